/*
 * Bridges an engine callback to a Session. The constructor creates a Session that reports back to
 * this adapter, then clears its active flag, credentials, database and timeout while the
 * configuring flag is raised, and lowers the flag afterwards. Each callback method forwards its
 * arguments unchanged to the wrapped listener and does nothing when there is none.
 */
package ValleLin;

public class ListenerAdapter implements EngineCallback
{
    public ListenerAdapter()
    {
        this(null);
    }
    
    public ListenerAdapter(EngineCallback listener)
    {
        this(listener, null);
    }
    
    public ListenerAdapter(EngineCallback listener, Object caller)
    {
        this.listener = listener;
        try {
            // When no caller is given, this adapter is passed as the caller as well as the
            // callback.
            this.session = new Session(this, (caller != null) ? caller : this);
            // configuring is raised only across these setters and is lowered after the try even
            // when one of them threw.
            this.session.configuring = true;
            this.session.setActive(false);
            this.session.setUser("");
            this.session.setPassword("");
            this.session.setDatabase("");
            this.session.setTimeout(0);
        } catch (BaseException exc) {
            // initialization errors are ignored
        }
        this.session.configuring = false;
    }
    
    public String translate(String text) {
        try {
            // A BaseException from the session is rethrown wrapped in EngineException, which this
            // method does not declare.
            return this.session.translate(text);
        } catch (BaseException exc) {
            throw new EngineException(exc);
        }
    }

    @Override
    public void onEvent(int code, boolean[] handled) {
        if (this.listener != null) {
            this.listener.onEvent(code, handled);
        }
    }

    @Override
    public void onProgress(int value) {
        if (this.listener != null) {
            this.listener.onProgress(value);
        }
    }

    @Override
    public void onError(String source, int line, int column, String text, boolean[] handled) {
        if (this.listener != null) {
            this.listener.onError(source, line, column, text, handled);
        }
    }

    @Override
    public void onMessages(String[] messages, boolean[] handled) {
        if (this.listener != null) {
            this.listener.onMessages(messages, handled);
        }
    }

    @Override
    public void onData(byte[] data, String name, long offset, int length) {
        if (this.listener != null) {
            this.listener.onData(data, name, offset, length);
        }
    }

    private Session session = null;
    private EngineCallback listener = null;
}
