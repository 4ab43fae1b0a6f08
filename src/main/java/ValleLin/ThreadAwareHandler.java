package ValleLin;

/** A row handler told the thread that makes the rows, so that it can interrupt it. */
public interface ThreadAwareHandler extends RowHandler {
    void setThread(Thread thread);
}
