package ValleLin;

/** What a statement runs against. */
public interface Plan {
    String getTableName();
}
