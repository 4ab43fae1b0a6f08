package ValleLin;

/**
 * A DNS resolver's transport as the resolver drives it: DNS over HTTPS (DnsHttpsRequest) or DNS over
 * TCP (LengthPrefixedStream).
 */
interface ControlSink {
    boolean isActive();

    /** Opens or closes the transport; it is an error to open it twice. */
    void setActive(boolean active);

    /** Ends the exchange under way. */
    void finish();

    /** Sends one query in DNS wire format. */
    void send(byte[] query) throws BaseException;

    /** Breaks off what the transport is doing. */
    void cancel();

    /** Gets ready to send (a transport that connects as it sends needs nothing). */
    default void start() {
    }

    /** Lets the connection go. */
    default void close() {
        finish();
    }
}
