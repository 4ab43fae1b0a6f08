package ValleLin;

/** The body of a request, built from values at their JSON paths. */
public class SqlTextBuilder {
    private final JsonBodyBuilder body = new JsonBodyBuilder();
    private boolean empty = true;

    public void addParameter(String path, String value, int type) throws ConnectorException {
        this.body.set(path, value, type);
        this.empty = false;
    }

    public boolean isEmpty() {
        return this.empty;
    }

    @Override
    public String toString() {
        return this.empty ? "" : this.body.toString();
    }
}
