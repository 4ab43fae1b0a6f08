package ValleLin;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block function by the JDK's AES: readKey keeps the key's words (the schedule's first) and gives the
 * rounds; encryptBlock encrypts one block in place, decryptBlock decrypts it.
 */
final class BlockTransform {
    private static final ThreadLocal<Aes> AES = ThreadLocal.withInitial(Aes::new);

    /** A thread's AES cipher, with the key words and direction it is set up for. */
    private static final class Aes {
        private final Cipher cipher;
        private int[] keyWords;
        private int mode;

        private Aes() {
            try {
                this.cipher = Cipher.getInstance("AES/ECB/NoPadding");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BlockTransform() {
    }

    static int readKey(byte[] key, int offset, int length, int[] encryptTable, int[] decryptTable) {
        ByteBuffer words = ByteBuffer.wrap(key, offset, length);
        for (int i = 0; i < length / 4; i++) {
            encryptTable[i] = words.getInt();
            decryptTable[i] = encryptTable[i];
        }
        return length / 4 + 6;
    }

    static void encryptBlock(byte[] block, int[] keyWords, int rounds) throws GeneralSecurityException {
        run(Cipher.ENCRYPT_MODE, block, keyWords, rounds);
    }

    static void decryptBlock(byte[] block, int[] keyWords, int rounds) throws GeneralSecurityException {
        run(Cipher.DECRYPT_MODE, block, keyWords, rounds);
    }

    /** Runs one block; the key schedule is made again only when the key words or the direction change. */
    private static void run(int mode, byte[] block, int[] keyWords, int rounds) throws GeneralSecurityException {
        Aes aes = AES.get();
        if (aes.keyWords != keyWords || aes.mode != mode) {
            ByteBuffer key = ByteBuffer.allocate(4 * (rounds - 6));
            for (int i = 0; i < rounds - 6; i++) {
                key.putInt(keyWords[i]);
            }
            aes.keyWords = null;
            aes.cipher.init(mode, new SecretKeySpec(key.array(), "AES"));
            aes.keyWords = keyWords;
            aes.mode = mode;
        }
        aes.cipher.doFinal(block, 0, block.length, block, 0);
    }
}
