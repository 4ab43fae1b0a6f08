package ValleLin;

/** The AES encrypting transform, BitTableDecoder's sibling: the forward block function in every mode. */
class BitTableEncoder extends BlockDecoder {
    private int[] table = new int[64];

    private int count;

    BitTableEncoder(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(iv, 16, 16, mode, padding, feedbackBits);
        this.encrypting = true;
        this.count = BlockTransform.readTables(key, 0, key.length, this.table, new int[64]);
        this.tablesLoaded = true;
        this.ready = true;
    }

    @Override
    protected void decode() throws Exception {
        BlockTransform.decodePrimary(this.block, this.table, this.count);
    }
}
