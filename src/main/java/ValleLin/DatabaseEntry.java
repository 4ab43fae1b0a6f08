package ValleLin;

/** A schema of the catalog ("database" in MySQL's terms) as the catalog tables list it: its name and its metadata. */
public class DatabaseEntry {
    public final String schema;
    public final MetadataProvider connection;

    public DatabaseEntry(String schema, MetadataProvider connection) {
        this.schema = schema;
        this.connection = connection;
    }
}
