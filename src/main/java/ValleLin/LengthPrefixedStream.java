package ValleLin;

import java.util.Hashtable;

/**
 * Assembles length-prefixed chunk streams and forwards complete payloads.
 */
class LengthPrefixedStream extends ControlChannel implements ControlSink {
    private ControlSettings settings = null;
    private ControlListener listener = null;
    private Hashtable pending = new Hashtable();
    private boolean active = false;

    /**
     * Creates a stream assembler bound to one control instance.
     *
     * @param listener optional listener
     * @param context passed to the base control
     * @param settings control settings
     */
    public LengthPrefixedStream(Object listener, Object context, ControlSettings settings) {
        super(null, context);
        this.settings = settings;
        if (listener instanceof ControlListener) {
            this.listener = (ControlListener) listener;
        }

        if (this.settings.getMode() == 2) {
            this.setTls(true);
        }

    }

    /**
     * Returns whether the stream is active.
     *
     * @return {@code true} when active
     */
    @Override
    public boolean isActive() {
        return this.active;
    }

    /**
     * Opens or closes the logical stream.
     *
     * @param active target active state
     * @throws BaseException if the stream is already active
     */
    @Override
    public void setActive(boolean active) {
        if (this.isActive() && active) {
            throw new BaseException(104, "Control is already Active.");
        } else {
            this.setTimeout(this.settings.getTimeout());
            this.active = active;
            this.pending = new Hashtable();
        }
    }

    /**
     * Sends one payload preceded by a two-byte length prefix.
     *
     * @param payload message payload
     * @throws BaseException if writing fails
     */
    @Override
    public void send(byte[] payload) throws BaseException {
        if (payload != null && payload.length != 0) {
            int length = payload.length;
            if (length > 0xFFFF) {
                throw new BaseException("Payload too long: " + length + " bytes (at most 65535).");
            }
            String host = this.settings.getHost();
            int port = this.settings.getPort();
            payload = ByteUtil.concat(ByteUtil.toBytes(length, 2), payload);
            length += 2;
            this.setReadSize(0);
            if (this.isStreamOpen()) {
                if (!this.getHost().equals(host) || this.getPort() != port) {
                    this.setConnection(false);
                    this.setHost(host);
                    this.setPort(port);
                    this.setConnection(true);
                }
            } else {
                this.setLocalHost(this.settings.getLocalHost());
                this.setLocalPort(this.settings.getLocalPort());
                this.setHost(host);
                this.setPort(port);
                this.setConnection(true);
            }

            this.write(payload, 0, length);
        }
    }

    /**
     * Connects (waiting up to 60 seconds) or disconnects, then sets the settings' timeout again.
     *
     * @param connect {@code true} to connect, {@code false} to disconnect
     */
    private void setConnection(boolean connect) {
        this.setTimeout(60);
        this.setConnected(connect);
        this.setTimeout(this.settings.getTimeout());
    }

    /**
     * Appends an incoming chunk and dispatches complete payloads.
     *
     * @param chunk incoming bytes
     * @param host server host
     * @param port server port
     */
    private void appendChunk(byte[] chunk, String host, int port) {
        String key = host + ":" + port;
        PacketBuffer buffer;
        if (!this.pending.containsKey(key)) {
            buffer = new PacketBuffer();
            MapUtil.put(this.pending, key, buffer);
        } else {
            buffer = (PacketBuffer) MapUtil.get(this.pending, key);
        }

        buffer.writeBytes(chunk);
        int length;
        while (buffer.size() >= 2 && buffer.size() >= (length = ByteUtil.toInt(buffer.toByteArray(), 0, 2)) + 2) {
            this.settings.deliver(buffer.getBytes(2, length), host, port);
            buffer.removeRange(0, length + 2);

            try {
                this.refresh(false, false);
            } catch (BaseException e) {
            }

        }
    }

    /**
     * Receives an incoming chunk from the transport.
     *
     * @param chunk incoming bytes
     * @param binary {@code true} when the payload is binary
     */
    @Override
    public void receive(byte[] chunk, boolean binary) {
        this.appendChunk(chunk, this.getHost(), this.getPort());
    }

    /**
     * Delegates an error to the optional listener.
     *
     * @param code error code
     * @param message optional status message
     */
    @Override
    public void onError(int code, String message) {
        if (this.listener != null) {
            this.listener.onError(code, message);
        }

    }

    /**
     * Notifies the listener about a status message.
     *
     * @param header status message
     */
    @Override
    public void onHeader(String header) {
        if (this.listener != null) {
            this.listener.onHeader(this.getRemoteAddress(), this.getPort(), header);
        }

    }

    /**
     * Notifies the listener about the server's certificate.
     *
     * @param certificate the certificate
     * @param subject its subject
     * @param issuer its issuer
     * @param status its status
     * @param accept whether it is accepted
     */
    @Override
    public void onData(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        if (this.listener != null) {
            this.listener.onData(this.getHost(), this.getPort(), certificate, subject, issuer, status, accept);
        }

    }

    /**
     * Delegates to the base control.
     */
    @Override
    public void cancel() {
        super.cancelTransfer();
    }

    /**
     * Delegates to the base control.
     */
    @Override
    public void close() {
        super.closeChannel();
    }

    /**
     * Delegates to the base control.
     */
    @Override
    public void finish() {
        super.finishTransfer();
    }
}
