package ValleLin;

/** DigestBase under the name Sha512Digest uses. */
class MessageDigestBase extends DigestBase {
    public MessageDigestBase(String algorithm, byte[] key) throws CryptoException {
        super(algorithm, key);
    }
}
