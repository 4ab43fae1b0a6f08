package ValleLin;

/** The parts of a SELECT. */
public enum Clause {
    Select, Where, GroupBy, Having, OrderBy, Limit
}
