package ValleLin;

class DelegatingListener extends BaseListener {
  private EventSink delegate;

  public DelegatingListener(Object c, Object o) {
    super(c, o);
    if ((c instanceof EventSink))
      delegate = ((EventSink) c);
  }

  @Override
  public void onMessage(int i, String s) {
    if (delegate != null)
      delegate.handleMessage(i, s);
  }

  @Override
  public void onEvent(String s, String s2) {
    if (delegate != null)
      delegate.handleEvent(s, s2);
  }

  @Override
  public void onRecord(String t, String i, int o) {
    if (delegate != null)
      delegate.handleRecord(t, i, o);
  }
}
