package ValleLin;

/**
 * A DNS resolver's transport as the resolver drives it. DNS over HTTPS (DnsHttpsRequest) and DNS over
 * TCP (LengthPrefixedStream) name the same commands differently; each name hands on to its twin, so
 * either set reaches both.
 */
interface ControlSink {
    boolean isActive();

    /** Opens or closes the transport; it is an error to open it twice. */
    void setActive(boolean active);

    /** Ends the exchange under way. */
    void finish();

    /** Sends one query in DNS wire format. */
    default void sendQuery(byte[] query) throws BaseException {
        send(query);
    }

    default void send(byte[] query) throws BaseException {
        sendQuery(query);
    }

    /** Breaks off what the transport is doing. */
    default void stop() {
        cancel();
    }

    default void cancel() {
        stop();
    }

    /** Gets ready to send (a transport that connects as it sends needs nothing). */
    default void start() {
    }

    /** Lets the connection go. */
    default void close() {
        finish();
    }
}
