package ValleLin;

import java.util.ArrayList;
import java.util.TreeSet;

/** The ids of a user connection's open iterators. */
public class UserQueue {
    private final TreeSet<Integer> ids = new TreeSet<Integer>();

    public synchronized int nextId() {
        int id = 1;
        while (this.ids.contains(id)) {
            id++;
        }
        this.ids.add(id);
        return id;
    }

    public synchronized void release(int id) {
        this.ids.remove(id);
    }

    public synchronized ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Integer id : this.ids) {
            names.add(String.valueOf(id));
        }
        return names;
    }

    public synchronized void clear() {
        this.ids.clear();
    }

    public void close() {
        clear();
    }
}
