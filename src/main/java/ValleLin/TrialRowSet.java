package ValleLin;

/**
 * Wrapper RowSet to encapsulate the trial rows feature. Once the trial rows
 * are used up, string values are replaced by a trial notice.
 *
 */
public class TrialRowSet extends RowSetWrapper {
    // how many trial rows left to return
    private int trialRowsLeft;

    /**
     * Constructor.
     *
     * @param childRowSet row set to get data from
     * @param trialRowsLeft how many rows are left to return
     */
    public TrialRowSet(DataCursor childRowSet, int trialRowsLeft) {
        super(childRowSet);

        this.trialRowsLeft = trialRowsLeft;
    }

    @Override
    public boolean next() throws Exception {
        // Each row read uses one trial row, and the counter stops at -1. With 2 left, rows 1 and 2
        // are real and row 3 onward is masked.
        if (trialRowsLeft >= 0) {
            trialRowsLeft--;
        }

        return super.next();
    }

    @Override
    public Object getValue(int column) throws Exception {
        Object value = super.getValue(column);

        // Only String values are masked. Other types, trial-exempt columns and indexes beyond the
        // column array pass through.
        if (trialRowsLeft < 0 && value instanceof String) {
            Column[] columns = super.getColumns();
            if (columns != null && column < columns.length) {
                Column col = columns[column];
                if (!col.isTrialExempt()) {
                    value = "N/A-Trial Version";
                    // The notice is cut to a positive column length; for example, length 5 gives
                    // "N/A-T".
                    if (col.getLength() > 0 && col.getLength() < "N/A-Trial Version".length()) {
                        value = "N/A-Trial Version".substring(0, col.getLength());
                    }
                }
            }
        }

        return value;
    }

}
