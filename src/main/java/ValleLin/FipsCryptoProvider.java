/*
 * Maps algorithm names, in any letter case, to signature, hash, keyed-hash, random and symmetric
 * implementations, each created with the provider name "BCFIPS". The constructor fills fixed lists
 * of lowercase names. Each create method lowercases its argument and tests it against the matching
 * list or a few extra names. When nothing matches, it throws CryptoException quoting the caller's
 * original spelling.
 */
package ValleLin;

import java.util.List;
import java.util.Vector;

class FipsCryptoProvider extends CryptoProvider {
	/**
	 * Raw Vectors of accepted lowercase names; createSymmetric tests names directly instead of
	 * reading cipherAlgorithms.
	 */
	private List signatureAlgorithms;
	private List hashAlgorithms;
	private List macAlgorithms;
	private List rngAlgorithms;
	private List cipherAlgorithms;

	public FipsCryptoProvider() {
		this.signatureAlgorithms = new Vector();
		this.hashAlgorithms = new Vector();
		this.macAlgorithms = new Vector();
		this.rngAlgorithms = new Vector();
		this.cipherAlgorithms = new Vector();

		this.signatureAlgorithms.add("dsa");
		this.signatureAlgorithms.add("ecdsa");
		this.signatureAlgorithms.add("rsa");

		// Dashed and undashed spellings are both listed, so "SHA-256" and "sha256" both reach
		// BcHash, which receives the lowered spelling.
		this.hashAlgorithms.add("sha1");
		this.hashAlgorithms.add("sha224");
		this.hashAlgorithms.add("sha-224");
		this.hashAlgorithms.add("sha256");
		this.hashAlgorithms.add("sha-256");
		this.hashAlgorithms.add("sha384");
		this.hashAlgorithms.add("sha-384");
		this.hashAlgorithms.add("sha512");
		this.hashAlgorithms.add("sha-512");

		this.macAlgorithms.add("hmacsha1");
		this.macAlgorithms.add("hmacsha224");
		this.macAlgorithms.add("hmacsha256");
		this.macAlgorithms.add("hmacsha384");
		this.macAlgorithms.add("hmacsha512");

		this.rngAlgorithms.add("default");
		this.rngAlgorithms.add("nonceandiv");

		this.cipherAlgorithms.add("aes");
		this.cipherAlgorithms.add("aes-gcm");
	}

	@Override
	public String getName() {
		return "/n software FIPS-Compliant Crypto Provider";
	}

	@Override
	public List getAsymmetricAlgorithms() {
		return this.signatureAlgorithms;
	}

	@Override
	public AsymmetricAlgorithm createAsymmetric(String algorithm) throws CryptoException {
		String lowerAlgorithm = algorithm.toLowerCase();
		// ecdh is accepted here even though it is not in the list that getAsymmetricAlgorithms
		// reports.
		if ((this.signatureAlgorithms.contains(lowerAlgorithm)) || (lowerAlgorithm.equals("ecdh"))) {
			return new BcAsymmetric(lowerAlgorithm, "BCFIPS");
		}
		throw new CryptoException("Could not create asymmetric algorithm: \"" + algorithm + "\" not supported.");
	}

	@Override
	public AbstractByteTransformer createHash(String algorithm) throws CryptoException {
		String lowerAlgorithm = algorithm.toLowerCase();
		if (this.hashAlgorithms.contains(lowerAlgorithm))
			return new BcHash(lowerAlgorithm, "BCFIPS");
		// md5 and md2 get a message naming FIPS compliance mode instead of the generic unsupported
		// message.
		if ((lowerAlgorithm.equals("md5")) || (lowerAlgorithm.equals("md2"))) {
			throw new CryptoException("Hash algorithm \"" + algorithm + "\" is not supported in FIPS compliance mode.");
		}
		throw new CryptoException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");
	}

	@Override
	public KeyedHash createKeyedHash(String hmac) throws CryptoException {
		String lowerHmac = hmac.toLowerCase();
		if (this.macAlgorithms.contains(lowerHmac)) {
			return new BcKeyedHash(lowerHmac, "BCFIPS");
		}
		throw new CryptoException("Could not create keyed hash algorithm: \"" + hmac + "\" not supported.");
	}

	@Override
	public RandomGenerator createRandom(String algorithm) throws CryptoException {
		// Accepts "rng", "default" and "nonceandiv"; only "nonceandiv" passes true as the first
		// BcRandom argument.
		if (algorithm.toLowerCase().equals("rng") || this.rngAlgorithms.contains(algorithm.toLowerCase()))
			return new BcRandom(algorithm.toLowerCase().equals("nonceandiv"), "BCFIPS", null);
		throw new CryptoException("Could not create random number generator: \"" + algorithm + "\" not supported.");
	}

	@Override
	public SymmetricAlgorithm createSymmetric(String algorithm) throws CryptoException {
		String lowerAlgorithm = algorithm.toLowerCase();
		boolean validAlgorithmName = lowerAlgorithm.equals("aes");
		// 3des and tripledes pass only while ByteArrays.TRIPLE_DES_ALLOWED is true; otherwise they
		// fall through to the GCM checks and then to the exception.
		validAlgorithmName |= ((lowerAlgorithm.equals("3des")) || (lowerAlgorithm.equals("tripledes")))
				&& (ByteArrays.TRIPLE_DES_ALLOWED);

		if (validAlgorithmName) {
			return new BcSymmetric(lowerAlgorithm, "BCFIPS");
		}
		// Three spellings, aes-ccm among them, go to BcSymmetricGcm; plain aes was already handled
		// above.
		validAlgorithmName = lowerAlgorithm.equals("aes-gcm");
		validAlgorithmName |= lowerAlgorithm.equals("aesgcm");
		validAlgorithmName |= lowerAlgorithm.equals("aes-ccm");

		if (validAlgorithmName)
			return new BcSymmetricGcm(lowerAlgorithm, "BCFIPS");
		throw new CryptoException("Could not create symmetric algorithm: \"" + algorithm + "\" not supported.");
	}
}
