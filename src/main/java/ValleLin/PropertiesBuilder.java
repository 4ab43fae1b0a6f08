package ValleLin;

/** Starts an operation context with no inputs. */
public class PropertiesBuilder {
    public ConnectionProperties build() {
        return new ConnectionProperties(null);
    }
}
