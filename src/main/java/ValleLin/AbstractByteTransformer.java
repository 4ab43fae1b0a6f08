/*
 * Feeds byte ranges into a running digest through the subclass hooks update and finish, while
 * handing the input bytes back unchanged. transform streams data in and can copy it to a target
 * without finishing the digest. process finishes the digest into hash and returns a copy of the
 * input. processAll, processChunk and processStream call reset first, so their result depends only
 * on the data they are given. The hash field holds the result and is replaced on each finishing
 * call.
 */
package ValleLin;

import java.io.IOException;
import java.io.InputStream;

abstract class AbstractByteTransformer implements Transformer {

    /**
     * Starts at 0 and hash starts as an empty array, and nothing here changes hashSize; hash
     * changes only when a finishing call runs.
     */
    protected int hashSize = 0;
    protected byte[] hash = new byte[0];

    @Override
    public boolean isReusable() {
        return true;
    }

    @Override
    public int getInputBlockSize() {
        return 0;
    }

    @Override
    public int getBlockSize() {
        return 0;
    }

    public int getHashSize() {
        return hashSize;
    }

    public byte[] getHash() {
        return hash;
    }

    @Override
    public int transform(byte[] input, int offset, int length, byte[] target, int targetOffset)
            throws CryptoException {
        // finish is not called here, so data keeps building up in the digest across calls until
        // process or one of the reset-and-finish methods runs.
        update(input, offset, length);
        if (target != null) {
            System.arraycopy(input, offset, target, targetOffset, length);
        }
        return length;
    }

    @Override
    public byte[] process(byte[] input, int offset, int length)
            throws CryptoException {
        // process does not call reset, so the digest also includes anything fed by earlier
        // transform calls.
        update(input, offset, length);
        hash = finish();
        byte[] result = new byte[length];
        System.arraycopy(input, offset, result, 0, length);
        return result;
    }

    public abstract void reset() throws CryptoException;

    public byte[] processAll(byte[] data) throws CryptoException {
        return processChunk(data, 0, data.length);
    }

    public byte[] processChunk(byte[] data, int offset, int length)
            throws CryptoException {
        // Drops any earlier data so the hash covers only this range.
        reset();
        update(data, offset, length);
        hash = finish();
        // A clone is returned so that callers can change their array without touching the stored
        // hash.
        return hash.clone();
    }

    public byte[] processStream(InputStream stream)
            throws CryptoException, IOException {
        reset();
        byte[] buffer = new byte[32768];
        int len;
        // Reads into a 32768-byte buffer until read returns 0 or -1.
        while ((len = stream.read(buffer, 0, buffer.length)) > 0) {
            update(buffer, 0, len);
        }
        hash = finish();
        return hash.clone();
    }

    protected abstract void update(byte[] data, int offset, int length)
            throws CryptoException;

    protected abstract byte[] finish() throws CryptoException;
}
