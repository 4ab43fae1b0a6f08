package ValleLin;

/**
 * The AES decrypting transform: the inverse block function in CBC and ECB, the forward one in OFB, CFB and CTR.
 */
class BitTableDecoder extends BlockDecoder
{
	private int[] keyWords = new int[64];
	
	private int rounds = 10;
	
	/**
	 * Constructor.
	 */
	BitTableDecoder(byte[] key, byte[] iv, int mode, int padding, int feedbackBits)
	{
		super(iv, 16, 16, mode, padding, feedbackBits);
		// Modes 4, 3 and 6 run the forward block function, so readKey fills keyWords with the
		// encryption schedule; every other mode gets the decryption schedule in keyWords.
		if((mode == 4) || (mode == 3) || (mode == 6)) 
		{
			rounds = BlockTransform.readKey(key, 0, key.length, keyWords, new int[64]);
		}
		else
		{
			rounds = BlockTransform.readKey(key, 0, key.length, new int[64], keyWords);
		} 

		tablesLoaded = true;
		ready = true;
	}
	
	@Override
	protected void cryptBlock() throws Exception
	{
		// This must match the constructor's mode test, because keyWords holds only the schedule
		// chosen there.
		if((mode == 4) || (mode == 3) || (mode == 6)) 
			BlockTransform.encryptBlock(block, keyWords, rounds);
		else
			BlockTransform.decryptBlock(block, keyWords, rounds);
	}
}
