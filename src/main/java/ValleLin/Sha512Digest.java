/*
 * A MessageDigestBase fixed to the SHA512 algorithm with an optional key passed through; the
 * no-argument form passes null.
 */
package ValleLin;

public class Sha512Digest extends MessageDigestBase
{
	public Sha512Digest() throws CryptoException
	{
		this(null);
	}

	public Sha512Digest(byte[] key) throws CryptoException
	{
		super("SHA512", key);
	}
}
