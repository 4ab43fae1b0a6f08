package ValleLin;

/** Legal sizes in bits: from min to max in steps of skip (the .NET KeySizes). */
class SizeRange {
    public final int min;
    public final int max;
    public final int skip;

    public SizeRange(int min, int max, int skip) {
        this.min = min;
        this.max = max;
        this.skip = skip;
    }
}
