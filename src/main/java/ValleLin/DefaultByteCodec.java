package ValleLin;

/** Big-endian (network order) numbers, PacketBuffer's default. */
class DefaultByteCodec implements ByteCodec {
    @Override
    public void encode(long value, byte[] dst, int offset, int size) {
        for (int i = size - 1; i >= 0; i--) {
            dst[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    @Override
    public long decode(byte[] src, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (src[offset + i] & 0xff);
        }
        return value;
    }
}
