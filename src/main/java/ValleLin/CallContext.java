package ValleLin;

/** Where a function is evaluated: the engine's evaluator of the rows. */
public interface CallContext {
}
