package ValleLin;

/** Where a caller keeps the state of its OAuth exchanges; told when the user has authorized the client. */
public interface TokenStore {
    void update(OAuthSession settings, GrantType step) throws ConnectorException;
}
