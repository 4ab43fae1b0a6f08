package ValleLin;

/** The DDL requests of the engine. */
public enum RequestType {
    CREATE_TABLE, DROP_TABLE, RENAME_TABLE
}
