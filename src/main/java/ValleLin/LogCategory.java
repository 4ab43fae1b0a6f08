package ValleLin;

/** What a log line is about. */
public enum LogCategory {
    HTTP, SSO, SQL, METADATA, CONNECTION, DATA, PAGING, ERRORS, OAUTH
}
