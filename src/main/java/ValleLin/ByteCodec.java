package ValleLin;

/** How PacketBuffer turns numbers of 1 to 8 bytes into bytes and back. */
interface ByteCodec {
    void encode(long value, byte[] dst, int offset, int size);

    long decode(byte[] src, int offset, int size);
}
