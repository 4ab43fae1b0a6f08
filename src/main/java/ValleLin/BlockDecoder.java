package ValleLin;

import java.util.Arrays;

/**
 * A block cipher's transform around the block function cryptBlock(), which a subclass runs on block in place: the modes
 * CBC (1), ECB (2), OFB (3) and CFB (4) of feedbackBits, and CTR (6); CBC and ECB take the padding none (1), PKCS#7 (2)
 * or zeros (3, kept on decryption). It decrypts unless encrypting is set, and starts from the IV again after process.
 */
abstract class BlockDecoder implements CipherTransform {
    protected int mode;
    protected byte[] block;
    protected boolean tablesLoaded;
    protected boolean ready;
    protected boolean encrypting;
    private final byte[] iv;
    private final int padding;
    private final int unit;
    private byte[] register;
    private byte[] pending = ByteArrays.EMPTY;

    BlockDecoder(byte[] iv, int inBlock, int outBlock, int mode, int padding, int feedbackBits) {
        this.iv = iv == null ? new byte[inBlock] : iv.clone();
        this.mode = mode;
        this.padding = padding;
        this.unit = mode == 3 || mode == 4 ? feedbackBits / 8 : inBlock;
        this.block = new byte[inBlock];
        this.register = this.iv.clone();
    }

    protected abstract void cryptBlock() throws Exception;

    @Override
    public boolean isReusable() {
        return ready;
    }

    @Override
    public int getInputBlockSize() {
        return block.length;
    }

    @Override
    public int getBlockSize() {
        return block.length;
    }

    @Override
    public int transform(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CryptoException {
        byte[] data = join(input, offset, length);
        int keep = data.length % unit;
        if (keep == 0 && data.length > 0 && !encrypting && mode <= 2 && padding == 2) {
            keep = unit;
        }
        pending = Arrays.copyOfRange(data, data.length - keep, data.length);
        byte[] result = run(Arrays.copyOf(data, data.length - keep));
        System.arraycopy(result, 0, output, outputOffset, result.length);
        return result.length;
    }

    @Override
    public byte[] process(byte[] input, int offset, int length) throws CryptoException {
        byte[] data = join(input, offset, length);
        pending = ByteArrays.EMPTY;
        int size = block.length;
        int fill = size - data.length % size;
        try {
            if (mode > 2) {
                return run(data);
            }
            if (encrypting && (padding == 2 || padding == 3 && fill < size)) {
                data = Arrays.copyOf(data, data.length + fill);
                Arrays.fill(data, data.length - fill, data.length, (byte) (padding == 2 ? fill : 0));
            } else if (fill < size) {
                throw new CryptoException("The data is not a whole number of blocks.");
            }
            byte[] result = run(data);
            if (encrypting || padding != 2) {
                return result;
            }
            int n = result.length == 0 ? 0 : result[result.length - 1];
            boolean valid = n >= 1 && n <= size;
            for (int i = 1; valid && i <= n; i++) {
                valid = result[result.length - i] == n;
            }
            if (!valid) {
                throw new CryptoException("Padding is invalid and cannot be removed.");
            }
            return Arrays.copyOf(result, result.length - n);
        } finally {
            register = iv.clone();
        }
    }

    private byte[] join(byte[] input, int offset, int length) {
        byte[] data = Arrays.copyOf(pending, pending.length + length);
        System.arraycopy(input, offset, data, pending.length, length);
        return data;
    }

    /** Runs the mode over whole units of the data (in OFB, CFB and CTR the last may be shorter). */
    private byte[] run(byte[] data) throws CryptoException {
        if (mode < 1 || mode > 6 || mode == 5) {
            throw new CryptoException("Cipher mode " + mode + " is not supported.");
        }
        byte[] out = new byte[data.length];
        int size = block.length;
        boolean direct = mode == 2 || mode == 1 && !encrypting;
        try {
            for (int at = 0; at < data.length; at += unit) {
                int n = Math.min(unit, data.length - at);
                for (int i = 0; i < size; i++) {
                    block[i] = direct ? data[at + i] : mode == 1 ? (byte) (data[at + i] ^ register[i]) : register[i];
                }
                cryptBlock();
                for (int i = 0; i < n; i++) {
                    out[at + i] = mode == 2 || mode == 1 && encrypting ? block[i]
                        : (byte) (block[i] ^ (mode == 1 ? register[i] : data[at + i]));
                }
                if (mode == 1) {
                    System.arraycopy(encrypting ? out : data, at, register, 0, size);
                } else if (mode == 6) {
                    int i = size - 1;
                    while (i >= 0 && ++register[i] == 0) {
                        i--;
                    }
                } else if (mode != 2) {
                    System.arraycopy(register, n, register, 0, size - n);
                    System.arraycopy(mode == 3 ? block : encrypting ? out : data, mode == 3 ? 0 : at, register, size - n, n);
                }
            }
        } catch (Exception e) {
            throw new CryptoException(e.toString());
        }
        return out;
    }
}
