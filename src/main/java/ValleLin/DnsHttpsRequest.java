package ValleLin;

import java.util.Hashtable;

class DnsHttpsRequest extends RequestChannel implements ControlSink {
  private ControlSettings config = null;

  private ControlListener listener = null;

  private Hashtable buffers = new Hashtable();

  private boolean active = Boolean.valueOf(false);

  public DnsHttpsRequest(Object paramObject1, Object paramObject2,
      ControlSettings paramControlSettings) {
    super(null, paramObject2);

    setAsync(Boolean.valueOf(true));

    this.config = paramControlSettings;
    if ((paramObject1 instanceof ControlListener)) {
      this.listener = ((ControlListener) paramObject1);
    }
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  @Override
  public void setActive(boolean paramBoolean) {
    if ((isActive()) && (paramBoolean)) {
      throw new BaseException(104, "Control is already Active.");
    }
    setTimeout(this.config.getTimeout());

    this.active = paramBoolean;

    this.buffers = new Hashtable();
  }

  @Override
  public void sendQuery(byte[] paramArrayOfByte) throws BaseException {
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length == 0)) {
      return;
    }
    int i = paramArrayOfByte.length;

    if (this.config.getMode() == 0) {
      setUrl(this.config.getUrl());
      writeBytes(paramArrayOfByte, 0, i);
      setContentType("application/dns-message");
      setAccept("application/dns-message");
      setMethod(2);
    } else if (this.config.getMode() == 1) {
      setUrl(EncodingUtil.trim(this.config.getUrl() + "?" + "dns="
          + EncodingUtil.encode(paramArrayOfByte), new char[] { '=' }));

      setAccept("application/dns-message");
      setMethod(1);
    } else if (this.config.getMode() == 2) {
      setUrl(this.config.getUrl() + "?" + "name="
          + this.config.getName() + "&" + "ct=application/dns-json&"
          + "do=false&" + "cd=1&" + "type="
          + this.config.getType());

      setMethod(1);
    }

    byte[] arrayOfByte = getBuffer();
    String str = getHost();
    int j = getPort();
    sendChunk(arrayOfByte, str, j);
  }

  private void sendChunk(byte[] paramArrayOfByte, String paramString, int paramInt) {
    Object localObject = null;
    String str = paramString + ":" + paramInt;

    if (!this.buffers.containsKey(str)) {
      localObject = new PacketBuffer();
      MapUtil.put(this.buffers, str, localObject);
    } else {
      localObject = (PacketBuffer) MapUtil.get(this.buffers,
          str);
    }

    ((PacketBuffer) localObject).writeBytes(paramArrayOfByte);

    this.config.apply(((PacketBuffer) localObject).toByteArray(),
        paramString, paramInt);

    try {
      processPending(Boolean.valueOf(false),
          Boolean.valueOf(false));
    } catch (BaseException localBaseException) {
    }
    ((PacketBuffer) localObject).clear();
  }

  @Override
  public void onError(int paramInt, String paramString) {
    if (this.listener != null)
      this.listener.onError(paramInt, paramString);
  }

  @Override
  public void onHeader(String paramString) {
    if (this.listener != null)
      this.listener.onHeader(getHost(), getPort(), paramString);
  }

  @Override
  public void onData(byte[] paramArrayOfByte, String paramString1,
      String paramString2, String paramString3, boolean[] paramArrayOfBoolean) {
    if (this.listener != null)
      this.listener.onData(getHost(), getPort(), paramArrayOfByte,
          paramString1, paramString2, paramString3, paramArrayOfBoolean);
  }

  @Override
  public void start() {
    super.startRequest();
  }

  @Override
  public void finish() {
    super.finishRequest();
  }

  @Override
  public void stop() {
    super.stopRequest();
  }
}
