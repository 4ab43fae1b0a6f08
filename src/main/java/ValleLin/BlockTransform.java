package ValleLin;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block function by the JDK's AES: readTables keeps the key's words (the schedule's first) and gives the
 * rounds; decodePrimary encrypts one block in place, decodeSecondary decrypts it.
 */
final class BlockTransform {
    private static final ThreadLocal<Cipher> AES = ThreadLocal.withInitial(() -> {
        try {
            return Cipher.getInstance("AES/ECB/NoPadding");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    });

    private BlockTransform() {
    }

    static int readTables(byte[] key, int offset, int length, int[] encryptTable, int[] decryptTable) {
        ByteBuffer words = ByteBuffer.wrap(key, offset, length);
        for (int i = 0; i < length / 4; i++) {
            encryptTable[i] = words.getInt();
            decryptTable[i] = encryptTable[i];
        }
        return length / 4 + 6;
    }

    static void decodePrimary(byte[] block, int[] table, int rounds) throws GeneralSecurityException {
        run(Cipher.ENCRYPT_MODE, block, table, rounds);
    }

    static void decodeSecondary(byte[] block, int[] table, int rounds) throws GeneralSecurityException {
        run(Cipher.DECRYPT_MODE, block, table, rounds);
    }

    private static void run(int mode, byte[] block, int[] table, int rounds) throws GeneralSecurityException {
        ByteBuffer key = ByteBuffer.allocate(4 * (rounds - 6));
        for (int i = 0; i < rounds - 6; i++) {
            key.putInt(table[i]);
        }
        Cipher aes = AES.get();
        aes.init(mode, new SecretKeySpec(key.array(), "AES"));
        aes.doFinal(block, 0, block.length, block, 0);
    }
}
