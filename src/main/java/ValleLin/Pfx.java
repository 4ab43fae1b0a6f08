package ValleLin;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;

/**
 * PFX ::= SEQUENCE { version INTEGER, authSafe ContentInfo, macData MacData OPTIONAL }, MacData ::= SEQUENCE { mac DigestInfo,
 * macSalt OCTET STRING, iterations INTEGER DEFAULT 1 } (mac null: no macData).
 */
class Pfx {
    public int version;
    public SafeContentInfo authSafe = new SafeContentInfo();
    public AlgorithmIdentifier macAlgorithm = new AlgorithmIdentifier();
    public byte[] mac;
    public byte[] macSalt;
    public int macIterations = 1;

    public void decode(byte[] bytes) {
        ProtocolInput in = new ProtocolInput(bytes);
        in.enterSequence();
        this.version = in.readInteger();
        this.authSafe.read(in);
        if (in.hasMore()) {
            in.enterSequence();
            in.enterSequence();
            this.macAlgorithm.decode(in);
            this.mac = in.readOctetString();
            in.leave();
            this.macSalt = in.readOctetString();
            if (in.hasMore()) {
                this.macIterations = in.readInteger();
            }
            in.leave();
        }
        in.leave();
    }

    /** Whether the MAC, if there is one, is the HMAC of the authSafe's data with the key of one of the passwords (RFC 7292, B.2). */
    public boolean checkMac(String... passwords) {
        if (this.mac == null) {
            return true;
        }
        Provider.Service digest = Security.getProvider("SUN").getService("MessageDigest", this.macAlgorithm.oid);
        String hash = digest == null ? this.macAlgorithm.oid : digest.getAlgorithm();
        try {
            for (String password : passwords) {
                Pkcs12KeyGenerator generator = new Pkcs12KeyGenerator();
                generator.setSalt(this.macSalt);
                generator.setHashAlgorithm(hash);
                generator.setPassword(password);
                DigestBase hmac = new DigestBase(hash, generator.deriveMacKey(this.macIterations, this.mac.length));
                if (MessageDigest.isEqual(this.mac, hmac.processAll(this.authSafe.data))) {
                    return true;
                }
            }
        } catch (GeneralSecurityException | CryptoException e) {
            throw new BaseException(e, 271, "Cannot open certificate store: The MAC algorithm is not supported, oid=" + this.macAlgorithm.oid);
        }
        return false;
    }
}
