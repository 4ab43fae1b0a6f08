package ValleLin;

/** A DDL request on a table, of a kind; nothing reads the column definitions and flags its constructor takes, so they are not kept. */
public abstract class AbstractRequest {
    private final RequestType type;

    protected AbstractRequest(RequestType type, ItemList<DataTypeMapper> columns, boolean ifExists, boolean ifNotExists, boolean temporary) {
        this.type = type;
    }

    public RequestType getType() {
        return this.type;
    }
}
