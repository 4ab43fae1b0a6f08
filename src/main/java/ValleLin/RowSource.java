package ValleLin;

import java.util.List;

/** Rows held for reading by position. */
public interface RowSource {
    int getCount();

    /** The value of column n in the 0-based row index. */
    Object getRow(int index, int n);

    void close();

    /** The rows of a list, each an Object[] in column order. */
    static RowSource of(List<Object[]> rows) {
        return new RowSource() {
            private List<Object[]> list = rows;

            @Override
            public int getCount() {
                return this.list == null ? 0 : this.list.size();
            }

            @Override
            public Object getRow(int index, int n) {
                Object[] row = this.list.get(index);
                return n < row.length ? row[n] : null;
            }

            @Override
            public void close() {
                this.list = null;
            }
        };
    }
}
