/*
 * Runs the server side of a TLS session for one named connection, driving TlsEngine through a
 * fixed handshake sequence tracked in state. startHandshake moves to WAIT_CLIENT_HELLO; each
 * processHandshake call then steps through client hello, server hello and key change to
 * HAND_SHAKE_DONE. The engine gets this session as both its constructor arguments, and its bytes
 * reach the network through config.sendRaw. Alerts and warnings are passed to config with the
 * session name.
 */
package ValleLin;

final class TlsSession implements SecureChannel, TlsEngineListener {
   private final String name;
   private final TlsEngine engine;
   private TlsState state;
   private DataHandler handler;
   private final TlsConfig config;

   public TlsSession(String name, TlsConfig config) {
      this.state = TlsState.IDLE_STATE;
      this.name = name;
      this.engine = new TlsEngine(this, this);
      // Server mode, with no client certificate required.
      this.engine.setClientMode(false);
      if(config.getCertificateInfo() != null) {
         // The certificate info holds an Integer and three Strings in positions 0 to 3, passed in
         // that order.
         this.engine.setCertificate(((Integer)config.getCertificateInfo()[0]).intValue(), (String)config.getCertificateInfo()[1], (String)config.getCertificateInfo()[2], (String)config.getCertificateInfo()[3]);
      }

      this.engine.setCipherSuites(config.getCipherSuites());
      this.engine.setProtocols(config.getProtocols());
      this.engine.setNeedClientAuth(false);
      this.config = config;
      this.state = TlsState.IDLE_STATE;
   }

   @Override
   public void startHandshake() {
      this.engine.beginHandshake();
      this.state = TlsState.WAIT_CLIENT_HELLO_STATE;
   }

   @Override
   public void receiveData(byte[] data, int offset, int length) throws TlsException {
      // After the handshake bytes go to the engine; while idle they are sent raw; in any other
      // state only the monitor sees them.
      if(this.state == TlsState.HAND_SHAKE_DONE_STAGE) {
         this.engine.write(data, offset, length, 1);
      } else if(this.state == TlsState.IDLE_STATE) {
         this.config.sendRaw(this.name, data, offset, length);
      }

      if(this.config.monitor != null) {
         this.config.monitor.onData(this.name, data, offset, length);
      }

   }

   @Override
   public void processHandshake(byte[] data, int offset, int length) throws TlsException {
      // Each step sets an intermediate RECV state before process. If process throws, state stays
      // at that value, which no branch here handles.
      if(this.state == TlsState.WAIT_CLIENT_HELLO_STATE) {
         this.state = TlsState.RECV_CLIENT_HELLO_STATE;
         this.engine.process(data, offset, length);
         this.state = TlsState.SENT_SERVER_HELLO_STATE;
      } else if(this.state == TlsState.SENT_SERVER_HELLO_STATE) {
         this.state = TlsState.RECV_KEY_CHANGE_STATE;
         this.engine.process(data, offset, length);
         this.state = TlsState.HAND_SHAKE_DONE_STAGE;
      } else if(this.state == TlsState.HAND_SHAKE_DONE_STAGE) {
         this.engine.process(data, offset, length);
      } else if(this.state == TlsState.IDLE_STATE) {
         // While idle the data goes straight to the handler, so setHandler must have been called.
         this.handler.handle(data, offset, length);
      }

   }

   @Override
   public void setHandler(DataHandler handler) {
      this.handler = handler;
   }

   @Override
   public void deliverData(byte[] data, int offset, int length) {
      this.handler.handle(data, offset, length);
   }

   @Override
   public void onAlert(int code, String message) {
      this.config.onAlert(this.name, code, message);
   }

   @Override
   public void onCertificateRequest(byte[] certificate, String subject, String issuer, String serial, boolean[] result) {
   }

   @Override
   public void acceptCertificate(byte[] certificate, String subject, String issuer, String serial, boolean[] result) {
      result[0] = true;
   }

   @Override
   public void onHandshakeComplete() {
   }

   @Override
   public void sendRecords(byte[] data, int offset, int length) {
      try {
         // Failures are rethrown unchecked because this callback declares no exceptions.
         this.config.sendRaw(this.name, data, offset, length);
      } catch (Exception exception) {
         throw new RuntimeException(exception);
      }
   }

   @Override
   public void onWarning(String message) {
      this.config.onWarning(this.name, message);
   }

   @Override
   public void onClose() {
   }
}
