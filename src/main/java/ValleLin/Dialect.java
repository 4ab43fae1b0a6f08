package ValleLin;

/** The error dialect: SQL errors carry a vendor code. */
public enum Dialect {
    SQL, NATIVE
}
