package ValleLin;

/**
 * A data row of a response, such as the schema rows and data rows of several results
 * (SchemaStatementCursor). It can be read from DER too: a SEQUENCE of (name, value) SEQUENCEs.
 */
public class Row extends Item {
    public Row() {
        super(new ResultRow());
    }

    public Row(ResultRow record) {
        super(record);
    }

    /** Reads the row's values from DER. */
    public void a(ProtocolInput in) {
        in.enterSequence();
        while (in.hasMore()) {
            DetailReader value = DetailReader.read(in);
            getRecord().put(value.getName(), value.getValue());
        }
        in.end();
    }
}
