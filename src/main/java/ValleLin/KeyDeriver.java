package ValleLin;

public class KeyDeriver {

    private static final byte[] EMPTY = new byte[0];
    private String algorithm = "MD5";
    private String password   = "";
    private byte[] salt = new byte[0];


    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }


    /*==================================================
     * METHODS.
     *==================================================
     */

    public void deriveKeyAndIv(int iterationCount, byte[] key, byte[] iv) throws CryptoException {
        deriveKeyAndIvWithOrder(iterationCount, key, iv, false);
    }

    // Fills the given buffers, in order, with consecutive derived bytes.
    public void deriveKeyAndIvWithOrder(int iterationCount, byte[] key, byte[] iv, boolean hashPasswordFirst) throws CryptoException {
        // Null buffers take no bytes. With a 16-byte key and 8-byte iv, 24 bytes are derived: key
        // gets bytes 0-15 and iv gets 16-23.
        int totalLength = 0;

        if (key != null) {
            totalLength += key.length;
        }
        if (iv != null) {
            totalLength += iv.length;
        }

        byte[] derivedBytes = deriveBytes(
            iterationCount, algorithm, password, this.salt, totalLength, hashPasswordFirst);
        int offset = 0;

        if (key != null) {
            System.arraycopy(derivedBytes, offset, key, 0, key.length);
            offset += key.length;
        }
        if (iv != null) {
            System.arraycopy(derivedBytes, offset, iv, 0, iv.length);
            offset += iv.length;
        }
    }


    /*==================================================
     * STATICS.
     *==================================================
     */

    /**
     * Derive a key.
     * @param iterationCount The number of hash iterations.
     * @param algorithm      The digest algorithm.
     * @param password       The password.
     * @param salt           The salt.
     * @param lengthBytes    The number of bytes in the derived key.
     * @param hashPasswordFirst Whether the password is hashed before the previous block.
     * @return               A derived key.
     * @throws CryptoException If PBKDF1 is requested in FIPS approved mode,
     *                         or an error occurs.
     */
    public static byte[] deriveBytes(int iterationCount, String algorithm,
            String password, byte[] salt, int lengthBytes, boolean hashPasswordFirst) throws CryptoException {
        // Any algorithm whose name contains "hmac", in any case, goes to the HMAC derivation and
        // skips the FIPS check and PBKDF1 path below.
        if (algorithm.toLowerCase().indexOf("hmac") >= 0) {
            return DigestEngine.deriveHmacKey(algorithm, ByteUtil.toBytes(password), salt,
                iterationCount, lengthBytes);
        }

        if (DigestEngine.isFipsMode()) {
            //PBKDF1 is not supported in FIPS approved mode
            throw new CryptoException(
                "PBKDF1 is not supported in FIPS approved mode.");
        }

        // Use PBKDF1 algorithm.
        DigestEngine digestEngine = new DigestEngine();

        digestEngine.setAlgorithm(algorithm);

        // A null or empty password adds no bytes to the digest.
        byte[] passwordBytes = EMPTY;

        if (password != null && password.length() > 0) {
            passwordBytes = ByteUtil.toBytes(password);
        }

        byte[] saltCopy = salt != null ? salt : EMPTY;

        // A lengthBytes of 0 returns an empty array without hashing anything.
        byte[] derivedKey = new byte[lengthBytes];
        int keyOffset = 0;
        int blockOffset = 0;
        byte[] block = EMPTY;

        // Each new block chains the previous block's final digest. The first block uses an empty
        // previous block.
        while (keyOffset < lengthBytes) {
            // Start a new block
            digestEngine.reset();

            // hashPasswordFirst only changes the input order: previous block, password, salt, or
            // password, previous block, salt.
            if (! hashPasswordFirst) {
                digestEngine.update(block, false);
            }

            digestEngine.update(passwordBytes, false);

            if (hashPasswordFirst) {
                digestEngine.update(block, false);
            }

            digestEngine.update(saltCopy, true);

            block = digestEngine.digest();

            // With iterationCount of 1 or less, only the first digest is used.
            for (int j = 1; j < iterationCount; ++j) {
                block = digestEngine.rehash(block);
            }

            // Copies until the key or the block runs out. With a 20-byte digest and 24 bytes
            // requested, the first block gives 20 bytes and the second gives 4.
            while (keyOffset < lengthBytes && blockOffset < block.length) {
                derivedKey[keyOffset++] = block[blockOffset++];
            }

            // The next block must be copied from its start.
            blockOffset = 0; //Reset
        }

        return derivedKey;
    }
}
