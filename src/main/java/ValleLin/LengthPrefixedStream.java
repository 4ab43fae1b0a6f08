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
            this.setRawMode(true);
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
            this.writeChar(this.settings.getTerminator());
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
            String stype = this.settings.getStreamType();
            int stream = this.settings.getStreamId();
            payload = ByteUtil.concat(ByteUtil.toBytes((long) length, 2), payload);
            length += 2;
            this.setMode(0);
            if (this.isStreamOpen()) {
                if (!this.getStreamType().equals(stype) || this.getStreamId() != stream) {
                    this.sendBracketed(false);
                    this.setStreamType(stype);
                    this.setStreamId(stream);
                    this.sendBracketed(true);
                }
            } else {
                this.writeHeader(this.settings.getPrimaryHeader());
                this.writeHeader(this.settings.getSecondaryHeader());
                this.setStreamType(stype);
                this.setStreamId(stream);
                this.sendBracketed(true);
            }

            this.write(payload, 0, length);
        }
    }

    /**
     * Writes the stream switch marker with the given flag.
     *
     * @param open flag written after the marker
     */
    private void sendBracketed(boolean open) {
        this.writeChar(60);
        this.writeFlag(open);
        this.writeChar(this.settings.getTerminator());
    }

    /**
     * Appends an incoming chunk and dispatches complete payloads.
     *
     * @param chunk incoming bytes
     * @param stype stream type
     * @param stream stream identifier
     */
    private void appendChunk(byte[] chunk, String stype, int stream) {
        String key = stype + ":" + stream;
        Object entry = null;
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
            this.settings.deliver(buffer.getBytes(2, length), stype, stream);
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
        this.appendChunk(chunk, this.getStreamType(), this.getStreamId());
    }

    /**
     * Delegates a protocol status to the optional listener.
     *
     * @param status protocol status code
     * @param message optional status message
     */
    @Override
    public void onStatus(int status, String message) {
        if (this.listener != null) {
            this.listener.onStatus(status, message);
        }

    }

    /**
     * Notifies the listener about an incoming message body.
     *
     * @param body message body
     */
    @Override
    public void onMessage(String body) {
        if (this.listener != null) {
            this.listener.onMessage(this.getChannelId(), this.getStreamId(), body);
        }

    }

    /**
     * Notifies the listener about a binary payload.
     *
     * @param payload message payload
     * @param stype stream type
     * @param stream stream identifier
     * @param charset optional charset
     * @param binary binary flags
     */
    @Override
    public void onPayload(byte[] payload, String stype, String stream, String charset, boolean[] binary) {
        if (this.listener != null) {
            this.listener.onPayload(this.getStreamType(), this.getStreamId(), payload, stype, stream, charset, binary);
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
