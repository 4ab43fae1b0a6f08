package ValleLin;

public enum ErrorCategory {
    CORE, METADATA, DATA_SOURCE, AUTHENTICATION, USAGE, CONFIGURATION, HTTP, RSB
}
