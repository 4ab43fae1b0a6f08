package ValleLin;

/** The script invocation an operation runs for. */
public class SessionContext {
    private final SessionUser user;

    public SessionContext(SessionUser user) {
        this.user = user;
    }

    public SessionUser getUser() {
        return this.user;
    }
}
