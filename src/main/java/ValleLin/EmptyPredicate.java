package ValleLin;

/** A select list with no item of its own, such as SELECT * taken as the table's columns. */
public class EmptyPredicate extends StarPredicate {
}
