package ValleLin;

/** The kinds of passes over a statement's criteria. */
public enum CriteriaType {
    ValuesConstrainedCriteria
}
