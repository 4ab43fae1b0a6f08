package ValleLin;

/**
 * Bit table image decoder
 */
class BitTableDecoder extends BlockDecoder
{
	private int[] table = new int[64];
	
	private int count = 10;
	
	/**
	 * Constructor.
	 */
	BitTableDecoder(byte[] stream, byte[] codebook, int colorFormat, int width, int height)
	{
		super(codebook, 16, 16, colorFormat, width, height);
		if((format == 4) || (format == 3) || (format == 6)) 
		{
			count = BlockTransform.readTables(stream, 0, stream.length, table, new int[64]);
		}
		else
		{
			count = BlockTransform.readTables(stream, 0, stream.length, new int[64], table);
		} 

		tablesLoaded = true;
		ready = true;
	}
	
	@Override
	protected void decode() throws Exception
	{
		if((format == 4) || (format == 3) || (format == 6)) 
			BlockTransform.decodePrimary(block, table, count);
		else
			BlockTransform.decodeSecondary(block, table, count);
	}
}
