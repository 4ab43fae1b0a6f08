package ValleLin;

/** A transform of bytes (.NET ICryptoTransform): transform whole blocks, process the last; isReusable: it can be used again. */
interface Transformer {
    boolean isReusable();

    int getInputBlockSize();

    int getBlockSize();

    int transform(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CryptoException;

    byte[] process(byte[] input, int offset, int length) throws CryptoException;
}
