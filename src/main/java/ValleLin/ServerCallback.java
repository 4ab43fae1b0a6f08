package ValleLin;

public abstract interface ServerCallback {
  public abstract void sendNamedString(String name, int paramInt,
      String value);

  public abstract void sendNamedFlags(String name, int paramInt,
      boolean[] flags);

  public abstract void sendBinary(String paramString, byte[] data,
      boolean paramBoolean);

  public abstract void sendIndexedString(String paramString1, int index,
      String paramString2);

  public abstract void sendOptionalString(String paramString1, int paramInt,
      String paramString2);

  public abstract void sendCommand(String command);

  public abstract void sendRecord(String paramString1, byte[] data,
      String paramString2, String paramString3, String paramString4,
      boolean[] flags);

  public abstract void sendTable(String paramString1, String paramString2,
      String paramString3, int[] paramArrayOfInt, String[] paramArrayOfString1,
      String[] paramArrayOfString2, String[] paramArrayOfString3);

  public abstract void sendPair(String paramString1, String paramString2);
}
