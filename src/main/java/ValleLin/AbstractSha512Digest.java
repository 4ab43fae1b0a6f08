package ValleLin;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;

/** SHA-512 (FIPS 180-4) for SHA-512/t: a subclass sets the initial state (in reset) and digestBits. */
abstract class AbstractSha512Digest extends AbstractByteTransformer {
    /** The round constants: 64 bits of the fractions of the cube roots of the first 80 primes. */
    private static final long[] K = new long[80];

    static {
        for (int p = 2, n = 0; n < 80; p++) {
            if (BigInteger.valueOf(p).isProbablePrime(20)) {
                BigInteger a = BigInteger.valueOf(p).shiftLeft(192);
                BigInteger x = BigInteger.ONE.shiftLeft(a.bitLength() / 3 + 1);
                for (BigInteger y; (y = x.shiftLeft(1).add(a.divide(x.multiply(x))).divide(BigInteger.valueOf(3))).compareTo(x) < 0; ) {
                    x = y;
                }
                K[n++] = x.longValue();
            }
        }
    }

    protected int digestBits = 512;
    protected long[] state = new long[8];
    private byte[] buffer = new byte[128];
    private int buffered;
    private long length;

    @Override
    public void reset() {
        Arrays.fill(state, 0);
        buffered = 0;
        length = 0;
        hashSize = digestBits;
    }

    protected void copyStateTo(AbstractSha512Digest other) {
        other.digestBits = digestBits;
        other.state = state.clone();
        other.buffer = buffer.clone();
        other.buffered = buffered;
        other.length = length;
    }

    @Override
    protected void update(byte[] data, int offset, int length) {
        this.length += length;
        while (length > 0) {
            int n = Math.min(128 - buffered, length);
            System.arraycopy(data, offset, buffer, buffered, n);
            buffered += n;
            offset += n;
            length -= n;
            if (buffered == 128) {
                compress();
                buffered = 0;
            }
        }
    }

    @Override
    protected byte[] finish() {
        long bits = length * 8;
        byte[] tail = new byte[(buffered < 112 ? 128 : 256) - buffered];
        tail[0] = (byte) 0x80;
        ByteBuffer.wrap(tail).putLong(tail.length - 8, bits);
        update(tail, 0, tail.length);
        ByteBuffer out = ByteBuffer.allocate(64);
        for (long word : state) {
            out.putLong(word);
        }
        reset();
        return Arrays.copyOf(out.array(), digestBits / 8);
    }

    private void compress() {
        long[] w = new long[80];
        ByteBuffer.wrap(buffer).asLongBuffer().get(w, 0, 16);
        for (int t = 16; t < 80; t++) {
            long s0 = Long.rotateRight(w[t - 15], 1) ^ Long.rotateRight(w[t - 15], 8) ^ (w[t - 15] >>> 7);
            long s1 = Long.rotateRight(w[t - 2], 19) ^ Long.rotateRight(w[t - 2], 61) ^ (w[t - 2] >>> 6);
            w[t] = w[t - 16] + s0 + w[t - 7] + s1;
        }
        long a = state[0], b = state[1], c = state[2], d = state[3];
        long e = state[4], f = state[5], g = state[6], h = state[7];
        for (int t = 0; t < 80; t++) {
            long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41)) + ((e & f) ^ (~e & g)) + K[t] + w[t];
            long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39)) + ((a & b) ^ (a & c) ^ (b & c));
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        long[] add = {a, b, c, d, e, f, g, h};
        for (int i = 0; i < 8; i++) {
            state[i] += add[i];
        }
    }
}
