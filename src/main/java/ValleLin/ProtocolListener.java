/*
 * Callback contract through which protocol code reports log events and details, status and code
 * changes, byte data together with a flags array, plain messages, a level and numbered records.
 */
package ValleLin;

public abstract interface ProtocolListener
{
	public abstract void logEvent(String paramString1, int paramInt, String paramString2);

	public abstract void logDetails(String paramString1, String paramString2, boolean paramBoolean, long paramLong, String paramString3);

	public abstract void setStatus(int status);

	public abstract void setStatusMessage(int status, String message);

	public abstract void setCode(int code, String paramString);

	public abstract void processBytes(byte[] data, String paramString1, String paramString2, String paramString3, boolean[] flags);

	public abstract void logMessage(String message);

	public abstract void setLevel(int level);

	public abstract void writeRecord(int paramInt1, long paramLong, int paramInt2, byte[] data);
}
