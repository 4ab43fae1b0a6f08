package ValleLin;

import java.math.BigInteger;

// ECC key exchange class
class EccKeyExchange extends KeyExchangeBase
{
	// The local key pair
	private EccKey keyPair = null;

	// The curve parameters and the remote party's public value
	private EccKey domainParams = null;

	// ============= Initialization Methods ===========

	@Override
	public byte[] getPublicKey() {
		// A raw key is returned exactly as stored. Otherwise the point is encoded.
		if (keyPair.isRawKey()) 
			return keyPair.rawKey;
		return keyPair.encodePoint(false);
	}

	@Override
	public byte[] getPublicValue() {
		return getPublicKey();
	}

	/**
	 * Curve keys take their parameters from curveId, so a modulus or generator has no effect here.
	 */
	@Override
	public void setModulus(BigInteger modulus) {
		// Ignore (no-op)
	}

	@Override
	public void setGenerator(BigInteger generator) {
		// Ignore (no-op)
	}

	@Override
	public void prepare() {
		// Ignore (no-op)
	}

	@Override
	public void generateKeys(int keySize) throws CryptoException {
		// keySize is not used; the curve comes from domainParams. setCurveId or
		// setDomainParameters must run first.
		generateKeyPair();
	}

	@Override
	public byte[] computeSharedSecret() {
		return DigestEngine.computeAgreement(keyPair,domainParams);
	}

	@Override
	public byte[] getSharedSecret() {
		// The secret is computed again on every call and is never cached.
		return computeSharedSecret();
	}	

	// ================== ECC Specific methods ================

	public void generateKeyPair() throws CryptoException {
		keyPair = DigestEngine.generateKeyPair(domainParams.curveId);
	}

	public void setKeyPair(EccKey key) {
		keyPair = key;
	}

	// Sets the remote party's public value.
	@Override
	public void setRemotePublicKey(byte[] publicValue) {
		if (domainParams.isRawKey()) {
			domainParams.rawKey = publicValue;
			// For raw keys the size is the byte length, e.g. a 32-byte value gives 256 bits.
			keyBits = publicValue.length * 8;
		}
		else {
			domainParams.decodePoint(publicValue);
			// keyBits becomes 0 when decoding leaves no X coordinate.
			keyBits = (domainParams.pointX == null) ? 0 : domainParams.pointX.length*8;
		}
	}

	public void setDomainParameters(EccKey params) {
		// The existing instance is kept and overwritten, so a curveId set earlier is replaced by
		// the copy.
		if (domainParams == null) 
			domainParams = new EccKey();
		domainParams.copyFrom(params, false);
		keyBits = domainParams.getKeySize();
	}

	public void setCurveId(int curveId) {
		if (domainParams == null) 
			domainParams = new EccKey();
		domainParams.curveId = curveId;
	}

	public void setNamedCurve(int tlsCurveId, boolean remember) {
		setCurveId(fromTlsCurveId(tlsCurveId));
		// An unknown TLS id throws before namedCurve is touched.
		if (remember)
			this.namedCurve = tlsCurveId;
	}

	public int getTlsCurveId() {
		return toTlsCurveId(domainParams.curveId);
	}

	// Converts an internal curve id to a TLS named curve id.
	public static int toTlsCurveId(int curveId) {
		// Internal ids 3 and 5 both map to 29, and 4 and 6 both map to 30. fromTlsCurveId returns
		// 5 and 6, so 3 and 4 do not survive a round trip.
		switch (curveId) {
		case 0:
			return 23;
		case 1:
			return 24;
		case 2:
			return 25;
		case 3:
		case 5:
			return 29;
		case 4:
		case 6:
			return 30;
		default:
			throw new BaseException("Unknown ECC curve algorithm.");
		}
	}

	// Converts a TLS named curve id to an internal curve id.
	public static int fromTlsCurveId(int tlsCurveId) {
		switch (tlsCurveId) {
		case 23:
			return 0;
		case 24:
			return 1;
		case 25:
			return 2;
		case 29:
			return 5;
		case 30:
			return 6;
		default:	
			throw new BaseException("Unknown TLS ECC curve id.");
		}			
	}
}
