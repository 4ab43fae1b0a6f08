package ValleLin;

public abstract interface ServerCallback {
  public abstract void sendNamedString(String paramString1, int paramInt,
      String paramString2);

  public abstract void sendNamedFlags(String paramString, int paramInt,
      boolean[] paramArrayOfBoolean);

  public abstract void sendBinary(String paramString, byte[] paramArrayOfByte,
      boolean paramBoolean);

  public abstract void sendIndexedString(String paramString1, int paramInt,
      String paramString2);

  public abstract void sendOptionalString(String paramString1, int paramInt,
      String paramString2);

  public abstract void sendCommand(String paramString);

  public abstract void sendRecord(String paramString1, byte[] paramArrayOfByte,
      String paramString2, String paramString3, String paramString4,
      boolean[] paramArrayOfBoolean);

  public abstract void sendTable(String paramString1, String paramString2,
      String paramString3, int[] paramArrayOfInt, String[] paramArrayOfString1,
      String[] paramArrayOfString2, String[] paramArrayOfString3);

  public abstract void sendPair(String paramString1, String paramString2);
}
