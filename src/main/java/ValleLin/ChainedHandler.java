/*
 * A chain of handlers, each of which walks the plan of a session context and calls visit for every
 * SelectStatement it finds, then passes the same context to the next handler. The last handler
 * returns the context. setLogger and setLogContext set the value on this handler and on every
 * handler after it.
 */
package ValleLin;

public abstract class ChainedHandler {

    protected final ChainedHandler next;
    protected LogWriter logger;
    protected String logContext;

    protected ChainedHandler(ChainedHandler next) {
        this.next = next;
    }

    public SessionContext handle(SessionContext context) {
        if (context.getPlan() != null) {
            try {
                dispatch(context.getPlan());
            }
            catch (Exception err) {
                if (logger != null && logger.isEnabled(2)) {
                    logger.log(2, logContext, StringUtil
                            .stackTraceToString(err));
                }
            }
        }
        if (next != null) {
            return next.handle(context);
        }
        return context;
    }

    protected void dispatch(Plan plan) throws Exception {
        // Recurses into the left plan and then the right, so selects are visited left to right.
        // Plans of any other type are skipped.
        if (plan instanceof CompoundPlan) {
            dispatch(((CompoundPlan) plan).getLeftPlan());
            dispatch(((CompoundPlan) plan).getRightPlan());
        }
        else if (plan instanceof SelectStatement) {
            visit((SelectStatement) plan);
        }
    }

    /**
     * Does nothing by default, so dispatch has no effect unless a subclass overrides this.
     */
    protected void visit(SelectStatement select) throws Exception {}

    public void setLogger(LogWriter logger) {
        this.logger = logger;
        if (next != null) {
            next.setLogger(logger);
        }
    }

    public void setLogContext(String context) {
        this.logContext = context;
        if (next != null) {
            next.setLogContext(context);
        }
    }
}
