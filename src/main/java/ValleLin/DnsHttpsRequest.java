package ValleLin;

import java.util.Hashtable;

class DnsHttpsRequest extends RequestChannel implements ControlSink {
  private ControlSettings config = null;

  private ControlListener listener = null;

  private Hashtable buffers = new Hashtable();

  private boolean active = false;

  public DnsHttpsRequest(Object listener, Object context,
      ControlSettings settings) {
    super(null, context);

    setAsync(true);

    this.config = settings;
    if ((listener instanceof ControlListener)) {
      this.listener = ((ControlListener) listener);
    }
  }

  @Override
  public boolean isActive() {
    return this.active;
  }

  @Override
  public void setActive(boolean active) {
    if ((isActive()) && (active)) {
      throw new BaseException(104, "Control is already Active.");
    }
    setTimeout(this.config.getTimeout());

    this.active = active;

    this.buffers = new Hashtable();
  }

  @Override
  public void send(byte[] query) throws BaseException {
    if ((query == null) || (query.length == 0)) {
      return;
    }
    int length = query.length;

    if (this.config.getMode() == 0) {
      setUrl(this.config.getUrl());
      writeBytes(query, 0, length);
      setContentType("application/dns-message");
      setAccept("application/dns-message");
      sendRequest(2);
    } else if (this.config.getMode() == 1) {
      setUrl(EncodingUtil.trim(this.config.getUrl() + "?" + "dns="
          + EncodingUtil.encode(query), new char[] { '=' }));

      setAccept("application/dns-message");
      sendRequest(1);
    } else if (this.config.getMode() == 2) {
      setUrl(this.config.getUrl() + "?" + "name="
          + this.config.getName() + "&" + "ct=application/dns-json&"
          + "do=false&" + "cd=1&" + "type="
          + this.config.getType());

      sendRequest(1);
    }

    deliverAnswer(getResponseBody(), getHost(), getPort());
  }

  private void deliverAnswer(byte[] answer, String host, int port) {
    PacketBuffer buffer = null;
    String key = host + ":" + port;

    if (!this.buffers.containsKey(key)) {
      buffer = new PacketBuffer();
      MapUtil.put(this.buffers, key, buffer);
    } else {
      buffer = (PacketBuffer) MapUtil.get(this.buffers,
          key);
    }

    buffer.writeBytes(answer);

    this.config.deliver(buffer.toByteArray(),
        host, port);

    try {
      processPending(false,
          false);
    } catch (BaseException e) {
    }
    buffer.clear();
  }

  @Override
  public void onError(int code, String message) {
    if (this.listener != null)
      this.listener.onError(code, message);
  }

  @Override
  public void onHeader(String header) {
    if (this.listener != null)
      this.listener.onHeader(getHost(), getPort(), header);
  }

  @Override
  public void onData(byte[] certificate, String subject,
      String issuer, String status, boolean[] accept) {
    if (this.listener != null)
      this.listener.onData(getHost(), getPort(), certificate,
          subject, issuer, status, accept);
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
  public void cancel() {
    super.stopRequest();
  }
}
