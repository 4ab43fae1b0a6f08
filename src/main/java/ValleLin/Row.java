package ValleLin;

/** A data row of a response (schema and data rows of several results); from DER, a SEQUENCE of (name, value). */
public class Row extends Item {
    public Row() {
        super(new ResultRow());
    }

    public Row(ResultRow record) {
        super(record);
    }

    /** Reads the row's values from DER. */
    public void read(ProtocolInput in) {
        in.enterSequence();
        while (in.hasMore()) {
            DetailReader value = DetailReader.read(in);
            getRecord().put(value.getName(), value.getValue());
        }
        in.leave();
    }
}
