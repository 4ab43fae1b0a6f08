package ValleLin;

/** What a query evaluation makes of a statement's WHERE: it says whether the request carries it. */
public interface ResolvedNode {
    boolean applyCondition(Expression condition);
}
