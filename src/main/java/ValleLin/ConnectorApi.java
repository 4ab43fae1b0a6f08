package ValleLin;

/** The base of the connector interfaces. */
public interface ConnectorApi {
}
