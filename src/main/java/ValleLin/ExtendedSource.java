package ValleLin;

public abstract interface ExtendedSource extends ConnectorApi {
}
