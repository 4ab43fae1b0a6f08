package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** The rows that a response gave. */
public class ResponseCollector {
    private final List<ResultRow> rows = new ArrayList<ResultRow>();

    public void add(ResultRow row) {
        this.rows.add(row);
    }

    /** The row at an index, or null when there is none. */
    public ResultRow getRow(int index) {
        return index < this.rows.size() ? this.rows.get(index) : null;
    }

    public List<ResultRow> getRows() {
        return this.rows;
    }
}
