package ValleLin;

/** The rule a query's rows are read under; a batch reader hands it on (getRule). */
public interface QueryRule {
}
