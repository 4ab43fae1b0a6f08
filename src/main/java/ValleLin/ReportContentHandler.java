/*
 * Declares callbacks that receive report content: sections, rows, cell texts and flags,
 * properties, ranges, binary data and byte chunks. No implementation or call order is defined
 * here.
 */
package ValleLin;

public interface ReportContentHandler {

    public void beginSection(String s);

    public void setCellText(int i, String s);

    public void setCellFlags(int i, int j, boolean flags[]);

    public void addProperty(String s, String s1);

    public void setCellTexts(int i, String s, String s1);

    public void setRange(int i, long l, long l1, int j);

    public void writeBinary(byte data[], String s, String s1, String s2, boolean flags[]);

    public void beginRow(int i);

    public void endRecord(int i);

    void writeBytes(int rowIndex, long offset, int length, byte[] content);
}
