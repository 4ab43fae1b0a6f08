package ValleLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/** PacketBuffer's reads and writes, and QUIC Retry packets over it. */
class PacketTest {
    private static final HexFormat HEX = HexFormat.of();

    @Test
    void packetBufferReadsBackWhatWasWrittenInOrder() {
        PacketBuffer b = new PacketBuffer(64);
        b.writeByte((byte) -2);
        b.writeShort(0xBEEF);
        b.writeMedium(0x123456);
        b.writeInt(-5);
        b.writeLong(0x0102030405060708L);
        b.writeString("héllo");
        b.writeCString("dns");
        b.writeInt(12);
        b.writeBytes(new byte[] { (byte) 0xFF, 0x0F });
        b.writeZeros(2);
        b.resetPosition();
        assertEquals(-2, b.readByte());
        assertEquals(0xBEEF, b.readUnsignedShort());
        assertEquals(0x123456, b.readMedium());
        assertEquals(-5, b.readInt());
        assertEquals(0x0102030405060708L, b.readLong());
        assertEquals("héllo", b.readString());
        assertEquals("dns", b.readCString());
        assertArrayEquals(new byte[] { (byte) 0xFF, 0x0F }, b.readBitmask());
        assertEquals(2, b.remaining());
        assertEquals("Packet too short.", assertThrows(BaseException.class, () -> b.readBytes(3)).getMessage());

        b.removeRange(0, b.size() - 4);
        assertEquals("ff0f0000", HEX.formatHex(b.toByteArray()));
        assertThrows(BaseException.class, () -> b.removeRange(2, 3));
        PacketBuffer noTerminator = new PacketBuffer(new byte[] { 'a', 'b' });
        assertThrows(BaseException.class, noTerminator::readCString);
        assertThrows(BaseException.class, new PacketBuffer(HEX.parseHex("7fffffff"))::readLengthPrefixed);
        PacketBuffer cut = new PacketBuffer();
        cut.writeCString("a\0b");
        assertEquals("6100", HEX.formatHex(cut.toByteArray()));
    }

    @Test
    void retryPacketsOfQuicV1AndV2ReadAndWriteBack() {
        String tag = "00112233445566778899aabbccddeeff";
        for (long version : new long[] { 1L, 0x6b3343cfL }) {
            String first = version == 1L ? "f0" : "c0";
            byte[] wire = HEX.parseHex(first + String.format("%08x", version) + "04a1b2c3d4" + "02e5f6" + "746f6b656e" + tag);
            RetryPacket read = new RetryPacket(version);
            read.read(new PacketBuffer(wire), null);
            assertEquals("token", new String(read.getToken()));
            assertEquals(tag, HEX.formatHex(read.getTrailer()));
            assertEquals(HEX.formatHex(wire, 0, wire.length - 16), HEX.formatHex(read.getPayload()));
            assertEquals("[RETRY      ] Version(" + Long.toHexString(version) + "), DCID(a1b2c3d4), SCID(e5f6), Token(746f6b656e)", read.toString());
            PacketBuffer out = new PacketBuffer();
            read.write(out, null);
            assertArrayEquals(wire, out.toByteArray());

            PacketBuffer fresh = new PacketBuffer();
            new RetryPacket(version).write(fresh, null);
            assertEquals(first + String.format("%08x", version) + "0000", HEX.formatHex(fresh.toByteArray()));
        }
        assertThrows(BaseException.class, () -> new RetryPacket(1L).read(new PacketBuffer(HEX.parseHex("f0000000010a00")), null));
    }

    @Test
    void packetPayloadReadsEitherAlternative() {
        PacketPayload tagged = new PacketPayload();
        tagged.readPayload(new ProtocolInput(HEX.parseHex("a1030201053000")));
        assertEquals("020105", HEX.formatHex(tagged.extendedPayload.content));
        PacketPayload plain = new PacketPayload();
        plain.readPayload(new ProtocolInput(HEX.parseHex("3081020400")));
        assertEquals("0400", HEX.formatHex(plain.defaultPayload.content));
        assertThrows(BaseException.class, () -> new PacketPayload().readPayload(new ProtocolInput(HEX.parseHex("0401ff"))));
    }
}
