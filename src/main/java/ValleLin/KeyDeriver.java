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

    public void deriveKeyAndIv(int iterationCount, byte[] salt, byte[] iv) throws CryptoException {
        deriveKeyAndIvWithOrder(iterationCount, salt, iv, false);
    }

    // Fills the given buffers, in order, with consecutive derived bytes.
    public void deriveKeyAndIvWithOrder(int iterationCount, byte[] salt, byte[] iv, boolean b) throws CryptoException {
        int totalLength = 0;

        if (salt != null) {
            totalLength += salt.length;
        }
        if (iv != null) {
            totalLength += iv.length;
        }

        byte[] derivedBytes = deriveBytes(
            iterationCount, algorithm, password, this.salt, totalLength, b);
        int offset = 0;

        if (salt != null) {
            System.arraycopy(derivedBytes, offset, salt, 0, salt.length);
            offset += salt.length;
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
     * @param b              Whether the password is hashed before the previous block.
     * @return               A derived key.
     * @throws CryptoException If PBKDF1 is requested in FIPS approved mode,
     *                         or an error occurs.
     */
    public static byte[] deriveBytes(int iterationCount, String algorithm,
            String password, byte[] salt, int lengthBytes, boolean b) throws CryptoException {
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

        byte[] passwordBytes = EMPTY;

        if (password != null && password.length() > 0) {
            passwordBytes = ByteUtil.toBytes(password);
        }

        byte[] saltCopy = salt != null ? salt : EMPTY;

        byte[] dK = new byte[lengthBytes];
        int k = 0;
        int i = 0;
        int blockCount = 0;
        byte[] T_i = EMPTY;

        while (k < lengthBytes) {
            // Start a new block
            digestEngine.reset();

            if (! b) {
                digestEngine.update(T_i, false);
            }

            digestEngine.update(passwordBytes, false);

            if (b) {
                digestEngine.update(T_i, false);
            }

            digestEngine.update(saltCopy, true);

            T_i = digestEngine.digest();

            for (int j = 1; j < iterationCount; ++j) {
                T_i = digestEngine.rehash(T_i);
            }

            while (k < lengthBytes && i < T_i.length) {
                dK[k++] = T_i[i++];
            }

            blockCount++;
            i = 0; //Reset
        }

        return dK;
    }
}
