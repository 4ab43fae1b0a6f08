package ValleLin;

/** The script invocation an operation runs for, with the plan of its statement when the engine plans one. */
public class SessionContext {
    private final SessionUser user;
    private final Plan plan;

    public SessionContext(SessionUser user) {
        this(user, null);
    }

    public SessionContext(SessionUser user, Plan plan) {
        this.user = user;
        this.plan = plan;
    }

    public Plan getPlan() {
        return this.plan;
    }

    public SessionUser getUser() {
        return this.user;
    }
}
