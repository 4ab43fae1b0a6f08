package ValleLin;

/** Who runs an operation: the script method (GET, POST, MERGE, DELETE) or the procedure. */
public class SessionUser {
    private final String method;

    public SessionUser(String method) {
        this.method = method;
    }

    public String getMethod() {
        return this.method;
    }
}
