package ValleLin;

import java.util.ArrayList;

/** A list of statement parts. */
public class ItemList<T> extends ArrayList<T> {
    public ItemList() {
    }

    public ItemList(int capacity) {
        super(capacity);
    }

    public T removeAt(int index) {
        return remove(index);
    }
}
