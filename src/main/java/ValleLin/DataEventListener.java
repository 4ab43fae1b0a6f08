/*
 * Declares the callbacks a session reports to: status, info, code and warning notices, named
 * values and byte payloads, streamed chunks, text, counts and records. Implementors decide what
 * each one does.
 */
package ValleLin;

/**
 * Callback interface for session events.
 */
public interface DataEventListener
{
    public void onStatus(int code, String text);
    
    public void onInfo(int code, String text);
    
    public void onCode(int status);
    
    public void onWarning(int level, String message);
    
    public void onValue(String name, String value);
    
    public void onBytes(String name, byte[] data);
    
    public void onBinary(String name, String field, String key, byte[] data);
    
    /**
     * done is an array, so an implementation can write into it and the caller sees the change.
     */
    public void onStream(byte[] buffer, String name, String offset, String size, 
    boolean[] done);
    
    public void onText(String text);
    
    public void onCount(int size);
    
    public void onRecord(int state, long orientation, int offset, byte[] rows);
}
