package ValleLin;

/** A row handler told the thread that makes the rows. */
public interface ThreadAwareHandler extends RowHandler {
    void setThread(Thread thread);
}
