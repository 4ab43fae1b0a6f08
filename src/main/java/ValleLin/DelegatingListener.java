/*
 * Listener that forwards message, event and record callbacks to its owner when the owner is an
 * EventSink.
 */
package ValleLin;

class DelegatingListener extends BaseListener {
  private EventSink delegate;

  public DelegatingListener(Object owner, Object context) {
    super(owner, context);
    // Any other owner leaves delegate null, so every callback is silently dropped.
    if ((owner instanceof EventSink))
      delegate = ((EventSink) owner);
  }

  @Override
  public void onMessage(int code, String text) {
    if (delegate != null)
      delegate.handleMessage(code, text);
  }

  @Override
  public void onEvent(String name, String value) {
    if (delegate != null)
      delegate.handleEvent(name, value);
  }

  @Override
  public void onRecord(String text, String source, int line) {
    if (delegate != null)
      delegate.handleRecord(text, source, line);
  }
}
