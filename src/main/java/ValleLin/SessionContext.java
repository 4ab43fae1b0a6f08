package ValleLin;

/** The script invocation an operation runs for: its statement, or the plan of its statement when the engine plans one. */
public class SessionContext {
    private final SessionUser user;
    private final Plan plan;
    private final Statement statement;

    public SessionContext(SessionUser user) {
        this(user, null, null);
    }

    public SessionContext(SessionUser user, Plan plan) {
        this(user, plan, null);
    }

    public SessionContext(SessionUser user, Statement statement) {
        this(user, null, statement);
    }

    private SessionContext(SessionUser user, Plan plan, Statement statement) {
        this.user = user;
        this.plan = plan;
        this.statement = statement;
    }

    public Plan getPlan() {
        return this.plan;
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
