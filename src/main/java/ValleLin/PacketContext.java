package ValleLin;

/** The connection state a QUIC packet is written or read in (its keys, its ids); a Retry packet needs none of it. */
interface PacketContext {
}
