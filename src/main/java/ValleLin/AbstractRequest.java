package ValleLin;

/** A DDL request on a table: its kind, its column definitions and its IF EXISTS, IF NOT EXISTS and TEMPORARY flags. */
public abstract class AbstractRequest {
    private final RequestType type;
    private final ItemList<DataTypeMapper> columns;
    private final boolean ifExists;
    private final boolean ifNotExists;
    private final boolean temporary;

    protected AbstractRequest(RequestType type, ItemList<DataTypeMapper> columns, boolean ifExists, boolean ifNotExists, boolean temporary) {
        this.type = type;
        this.columns = columns;
        this.ifExists = ifExists;
        this.ifNotExists = ifNotExists;
        this.temporary = temporary;
    }

    public RequestType getType() {
        return this.type;
    }
}
