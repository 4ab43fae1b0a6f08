package ValleLin;

import java.util.Hashtable;

/** A query that a RowIterator runs on its thread: it adds its rows to the iterator. */
public interface RowQuery {
    void run(ConnectionProperties properties, Hashtable options, RowIterator out) throws Exception;
}
