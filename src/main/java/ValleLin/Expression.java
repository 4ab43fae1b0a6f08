package ValleLin;

/** A node of a statement's expressions. */
public abstract class Expression {
}
