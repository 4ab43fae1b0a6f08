package ValleLin;

/** The AES encrypting transform, BitTableDecoder's sibling: the forward block function in every mode. */
class BitTableEncoder extends BlockDecoder {
    private int[] keyWords = new int[64];

    private int rounds;

    BitTableEncoder(byte[] key, byte[] iv, int mode, int padding, int feedbackBits) {
        super(iv, 16, 16, mode, padding, feedbackBits);
        this.encrypting = true;
        this.rounds = BlockTransform.readKey(key, 0, key.length, this.keyWords, new int[64]);
        this.tablesLoaded = true;
        this.ready = true;
    }

    @Override
    protected void cryptBlock() throws Exception {
        BlockTransform.encryptBlock(this.block, this.keyWords, this.rounds);
    }
}
