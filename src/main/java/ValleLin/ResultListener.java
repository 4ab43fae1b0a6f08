package ValleLin;

/** Listens to a result; the decorators pass it on to the result they read. */
public interface ResultListener {
}
