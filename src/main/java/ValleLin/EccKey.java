package ValleLin;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import javax.crypto.KeyAgreement;

/**
 * An ECC key: 0 secp256r1, 1 secp384r1, 2 secp521r1 (point X, Y), 3 and 5 X25519, 4 and 6 X448 (raw key); a generated
 * one holds its private key and its X.509 encoding, which ends with the point or raw key.
 */
class EccKey {
    private static final String[] CURVES = {"secp256r1", "secp384r1", "secp521r1", "X25519", "X448", "X25519", "X448"};
    private static final int[] SIZES = {256, 384, 521, 256, 448, 256, 448};

    public int curveId;
    public byte[] rawKey;
    public byte[] pointX;
    public byte[] pointY;
    private PrivateKey privateKey;
    private byte[] encoded;

    public boolean isRawKey() {
        return curveId >= 3;
    }

    public int getKeySize() {
        return SIZES[curveId];
    }

    public void copyFrom(EccKey other, boolean withPrivate) {
        curveId = other.curveId;
        rawKey = other.rawKey;
        pointX = other.pointX;
        pointY = other.pointY;
        privateKey = withPrivate ? other.privateKey : null;
        encoded = other.encoded;
    }

    /** 04 X Y, or compressed 02/03 (the parity of Y) X. */
    public byte[] encodePoint(boolean compressed) {
        byte[] point = Arrays.copyOf(new byte[] {(byte) (compressed ? 2 + (pointY[pointY.length - 1] & 1) : 4)},
            1 + pointX.length * (compressed ? 1 : 2));
        System.arraycopy(pointX, 0, point, 1, pointX.length);
        if (!compressed) {
            System.arraycopy(pointY, 0, point, 1 + pointX.length, pointY.length);
        }
        return point;
    }

    /** Reads an uncompressed point (04 X Y). */
    public void decodePoint(byte[] point) {
        int n = (point.length - 1) / 2;
        pointX = Arrays.copyOfRange(point, 1, 1 + n);
        pointY = Arrays.copyOfRange(point, 1 + n, 1 + 2 * n);
    }

    static EccKey generate(int curveId) throws CryptoException {
        EccKey key = new EccKey();
        key.curveId = curveId;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(key.isRawKey() ? "XDH" : "EC");
            generator.initialize(key.isRawKey() ? new NamedParameterSpec(CURVES[curveId]) : new ECGenParameterSpec(CURVES[curveId]));
            KeyPair pair = generator.generateKeyPair();
            key.privateKey = pair.getPrivate();
            key.encoded = pair.getPublic().getEncoded();
            int n = (key.getKeySize() + 7) / 8;
            if (key.isRawKey()) {
                key.rawKey = Arrays.copyOfRange(key.encoded, key.encoded.length - n, key.encoded.length);
            } else {
                key.decodePoint(Arrays.copyOfRange(key.encoded, key.encoded.length - 2 * n - 1, key.encoded.length));
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CryptoException("Could not generate a key on ECC curve " + curveId + ": " + e.getMessage());
        }
        return key;
    }

    /** The shared secret of this private key and the peer's public key (put in this key's encoding). */
    byte[] agree(EccKey peer) {
        byte[] peerKey = isRawKey() ? peer.rawKey : peer.encodePoint(false);
        byte[] encodedPeer = encoded.clone();
        System.arraycopy(peerKey, 0, encodedPeer, encodedPeer.length - peerKey.length, peerKey.length);
        try {
            KeyAgreement agreement = KeyAgreement.getInstance(isRawKey() ? "XDH" : "ECDH");
            agreement.init(privateKey);
            agreement.doPhase(KeyFactory.getInstance(isRawKey() ? "XDH" : "EC").generatePublic(new X509EncodedKeySpec(encodedPeer)), true);
            return agreement.generateSecret();
        } catch (GeneralSecurityException e) {
            throw new BaseException(e, 446, "ECC key agreement failed: " + e.getMessage());
        }
    }
}
