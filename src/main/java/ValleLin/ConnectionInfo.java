package ValleLin;

/** A schema of the catalog, by its exact name. */
public class ConnectionInfo {
    private final String name;

    public ConnectionInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
