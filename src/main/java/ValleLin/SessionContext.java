package ValleLin;

/** The script invocation an operation runs for. */
public class SessionContext {
    private final SessionUser user;
    private final Statement statement;

    public SessionContext(SessionUser user) {
        this(user, null);
    }

    public SessionContext(SessionUser user, Statement statement) {
        this.user = user;
        this.statement = statement;
    }

    /** The procedure call run, or null. */
    public ExecuteStatement getCall() {
        return this.statement instanceof ExecuteStatement ? (ExecuteStatement) this.statement : null;
    }

    /** The statement run when it is not a call, or null. */
    public Statement getStatement() {
        return this.statement instanceof ExecuteStatement ? null : this.statement;
    }

    public SessionUser getUser() {
        return this.user;
    }
}
