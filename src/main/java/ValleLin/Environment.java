package ValleLin;

/** The environment a ValueFactory creates values in. */
public interface Environment {
}
