package ValleLin;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Mode 7 of AesCipherConfig: AES key wrap (RFC 3394), which takes a key and no IV, by the JDK's AES/KW. */
class KeyOnlyTransform extends JcaCipherTransform {
    KeyOnlyTransform(byte[] key, boolean encrypt) throws CryptoException {
        super("AES/KW/NoPadding", null, encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), null);
    }
}
