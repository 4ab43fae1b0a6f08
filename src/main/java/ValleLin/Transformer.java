package ValleLin;

/** A transform of bytes (.NET ICryptoTransform): transform whole blocks, process the last; isComplete: reusable. */
interface Transformer {
    boolean isComplete();

    int getMinSize();

    int getBlockSize();

    int transform(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CryptoException;

    byte[] process(byte[] input, int offset, int length) throws CryptoException;
}
