/*
 * Extends ResultSink with write methods for rows, entries, counts, indexed text and binary data;
 * it fixes only their signatures, not how anything is stored.
 */
package ValleLin;

public interface ResultWriter extends ResultSink {
    void writeRow(String s, int index, String s1);

    void writeEntry(String s, String s1, boolean flag, long size, String s2);

    void writeCount(int count);

    void writeIndexedText(int index, String value);

    void writeIndexedLabel(int index, String value);

    void writeIndex(int index);

    void writeBlock(int index, long id, int count, byte[] data);

    void writeBytes(String name, byte[] bytes);
}
