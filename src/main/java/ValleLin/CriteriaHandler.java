package ValleLin;

import java.util.List;

/** A pass of one kind over a statement's criteria; its errors are kept in the list it is given, not thrown. */
public abstract class CriteriaHandler {
    protected final ProviderInvoker providerInvoker;
    protected final List<Exception> exceptions;

    protected CriteriaHandler(CriteriaType type, ProviderInvoker providerInvoker, List<Exception> exceptions) {
        this.providerInvoker = providerInvoker;
        this.exceptions = exceptions;
    }

    /** A SELECT with a WHERE. */
    public boolean isSupported(Statement stmt) {
        return stmt instanceof SelectStatement && stmt.getCondition() != null;
    }

    protected boolean accepts(Statement stmt) {
        return isSupported(stmt);
    }

    public abstract void process(Statement stmt, ValueSink sink);

    /** Processes the statement when the handler accepts it. */
    public void run(Statement stmt, ValueSink sink) {
        if (accepts(stmt)) {
            process(stmt, sink);
        }
    }
}
