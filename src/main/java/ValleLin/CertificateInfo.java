package ValleLin;

/** A certificate with the slot for its private key. */
class CertificateInfo {
    public CertificateData data;
    public CryptoKey key;

    public CertificateInfo(CertificateData data) {
        this.data = data;
    }
}
