package ValleLin;

/** One operation that the dispatcher runs for a statement. */
public interface Command {
    void run() throws Exception;
}
