package ValleLin;

public abstract interface TraceListener {
  public abstract void notifyLine(int paramInt, String paramString);

  public abstract void notifyNamedInt(String paramString1, int paramInt,
      String paramString2);

  public abstract void notifyIndexed(int index, String paramString);

  public abstract void notifyCode(int code);

  public abstract void notifyCoded(int code, String paramString);

  public abstract void notifyPair(String paramString1, String paramString2);

  public abstract void notifyTriple(int paramInt, String paramString1,
      String paramString2);

  public abstract void notifyFlags(String paramString, boolean[] flags);

  public abstract void notifyRecord(String paramString1, String paramString2,
      String paramString3, String paramString4, String paramString5,
      boolean paramBoolean);

  public abstract void notifyBlock(byte[] data, String paramString1,
      String paramString2, String paramString3, boolean[] flags);

  public abstract void notifyMessage(String message);

  public abstract void notifyCount(int count);

  public abstract void notifyNamedValue(String name, int paramInt,
      String value);

  public abstract void notifyBinary(int paramInt1, long paramLong,
      int paramInt2, byte[] data);
}
