/*
 * Interface exposing a list of ErrorDetails entries and a reset operation.
 */
package ValleLin;

import java.util.List;

public interface ColumnSource {
    List<ErrorDetails> getColumns();

    void reset();
}
