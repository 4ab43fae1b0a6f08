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
        this._$listener = listener;
        try {
            this._session = new Session(this, (caller != null) ? caller : this);
            this._session._$stringOnDemand = true;
            this._session.setActive(false);
            this._session.setUser("");
            this._session.setPassword("");
            this._session.setDatabase("");
            this._session.setTimeout(0);
        } catch (BaseException exc) {
            // initialization errors are ignored
        }
        this._session._$stringOnDemand = false;
    }
    
    public String translate(String text) {
        try {
            return this._session.translate(text);
        } catch (BaseException exc) {
            throw new EngineException(exc);
        }
    }

    @Override
    public void onEvent(int code, boolean[] handled) {
        if (this._$listener != null) {
            this._$listener.onEvent(code, handled);
        }
    }

    @Override
    public void onProgress(int value) {
        if (this._$listener != null) {
            this._$listener.onProgress(value);
        }
    }

    @Override
    public void onError(String source, int num1, int num2, String text, boolean[] handled) {
        if (this._$listener != null) {
            this._$listener.onError(source, num1, num2, text, handled);
        }
    }

    @Override
    public void onMessages(String[] messages, boolean[] handled) {
        if (this._$listener != null) {
            this._$listener.onMessages(messages, handled);
        }
    }

    @Override
    public void onData(byte[] data, String name, long num1, int num2) {
        if (this._$listener != null) {
            this._$listener.onData(data, name, num1, num2);
        }
    }

    private Session _session = null;
    private EngineCallback _$listener = null;
}
