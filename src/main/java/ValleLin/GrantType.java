package ValleLin;

/** The step of an OAuth exchange a token store is told about. */
public enum GrantType {
    AUTHORIZATION_GRANT
}
