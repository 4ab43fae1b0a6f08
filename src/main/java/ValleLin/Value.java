package ValleLin;

/** A value a ValueFactory creates. */
public interface Value {
}
