package ValleLin;

/** What an operation request runs: a script operation called by name. */
public enum OperationType {
    CALL_OPERATION
}
