package ValleLin;

/**
 * What a catalog query (MetadataQuery) runs in: the connection, the SELECT on the catalog table
 * and the catalog, whose schemas each come with their metadata. The query's warnings go to the
 * connection's log.
 */
public class MetadataContext implements ResultHandler {
    private final ConnectionHandle connection;
    private final Statement statement;
    private final CatalogConnection catalog;

    public MetadataContext(ConnectionHandle connection, Statement statement) {
        this.connection = connection;
        this.statement = statement;
        DatabaseEntry[] databases = new DatabaseEntry[CatalogMetadata.SCHEMAS.length];
        for (int i = 0; i < databases.length; i++) {
            databases[i] = new DatabaseEntry(CatalogMetadata.SCHEMAS[i], CatalogMetadata.provider(connection, CatalogMetadata.SCHEMAS[i]));
        }
        this.catalog = new CatalogConnection(databases);
    }

    public ConnectionHandle getConnection() {
        return this.connection;
    }

    public Statement getStatement() {
        return this.statement;
    }

    public CatalogConnection getCatalog() {
        return this.catalog;
    }

    @Override
    public void handleMessage(int code, String content) {
        this.connection.getLogger().log(2, LogCategory.METADATA, content);
    }

    /** A warning: what it is about (the catalog table) and the message. */
    @Override
    public void handleWarning(int code, String source, String message) {
        this.connection.getLogger().log(2, LogCategory.METADATA, source + ": " + message);
    }

    @Override
    public void handleRecord(String object1, String object2, String object3, String object4) {
        this.connection.getLogger().log(3, LogCategory.METADATA, String.join(", ", object1, object2, object3, object4));
    }

    @Override
    public void handleBlock(String object1, String object2, String object3, byte[] object4) {
        this.connection.getLogger().log(3, LogCategory.METADATA, String.join(", ", object1, object2, object3) + " (" + object4.length + " bytes)");
    }
}
