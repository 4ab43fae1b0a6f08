package ValleLin;

/** The catalog as the catalog tables list it: its schemas, each with its metadata. */
public class CatalogConnection {
    public final DatabaseEntry[] databases;

    public CatalogConnection(DatabaseEntry[] databases) {
        this.databases = databases;
    }
}
