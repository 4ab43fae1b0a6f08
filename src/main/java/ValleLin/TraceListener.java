package ValleLin;

public abstract interface TraceListener {
  public abstract void notifyLine(int paramInt, String paramString);

  public abstract void notifyNamedInt(String paramString1, int paramInt,
      String paramString2);

  public abstract void notifyIndexed(int paramInt, String paramString);

  public abstract void notifyCode(int paramInt);

  public abstract void notifyCoded(int paramInt, String paramString);

  public abstract void notifyPair(String paramString1, String paramString2);

  public abstract void notifyTriple(int paramInt, String paramString1,
      String paramString2);

  public abstract void notifyFlags(String paramString, boolean[] paramArrayOfBoolean);

  public abstract void notifyRecord(String paramString1, String paramString2,
      String paramString3, String paramString4, String paramString5,
      boolean paramBoolean);

  public abstract void notifyBlock(byte[] paramArrayOfByte, String paramString1,
      String paramString2, String paramString3, boolean[] paramArrayOfBoolean);

  public abstract void notifyMessage(String paramString);

  public abstract void notifyCount(int paramInt);

  public abstract void notifyNamedValue(String paramString1, int paramInt,
      String paramString2);

  public abstract void notifyBinary(int paramInt1, long paramLong,
      int paramInt2, byte[] paramArrayOfByte);
}
