package ValleLin;

import java.util.Iterator;
import java.util.List;

/** The groups of rows of a response, and the columns of rows that no schema rows describe. */
public interface ItemSource {
    List<Row> next();

    boolean hasNext();

    ItemMap getItemMap();

    /** Groups each begun by schema rows. */
    static ItemSource of(List<List<Row>> groups) {
        Iterator<List<Row>> it = groups.iterator();
        return new ItemSource() {
            @Override
            public List<Row> next() {
                return it.hasNext() ? it.next() : null;
            }

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public ItemMap getItemMap() {
                return new ItemMap(new Column[0]);
            }
        };
    }
}
