package ValleLin;

public abstract interface ProtocolListener
{
	public abstract void logEvent(String paramString1, int paramInt, String paramString2);

	public abstract void logDetails(String paramString1, String paramString2, boolean paramBoolean, long paramLong, String paramString3);

	public abstract void setStatus(int paramInt);

	public abstract void setStatusMessage(int paramInt, String paramString);

	public abstract void setCode(int paramInt, String paramString);

	public abstract void processBytes(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3, boolean[] paramArrayOfBoolean);

	public abstract void logMessage(String paramString);

	public abstract void setLevel(int paramInt);

	public abstract void writeRecord(int paramInt1, long paramLong, int paramInt2, byte[] paramArrayOfByte);
}
