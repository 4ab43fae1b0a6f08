package ValleLin;

public class ColumnData {
    public byte[] rawBytes = null;

    public byte[] encodedBytes = null;

    public byte[] outBytes = null;

    public byte[] tempBytes = null;

    public int columnCount = 0;

    public int rowCount = 0;

    public boolean open = true;

    public long minValue = 0L;

    public long maxValue = 0L;

    public long[] lowerBounds = null;

    public long[] upperBounds = null;

    public byte[] bitmap = null;

    public int[] offsets = null;

    public int size = 0;

    public int index = -1;
}
