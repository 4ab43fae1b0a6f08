/*
 * Output target with overloaded write methods for counts, status text, row marks, string ranges,
 * numeric ranges, level and state records, labels and byte chunks at offsets, plus finish, which
 * takes a final status.
 */
package ValleLin;

public interface RecordSink {
    void write(int count);
    void write(int count, String status);
    void write(int row, int line, boolean[] marks);
    void write(String start, String end);
    void write(int flags, String start, String end);
    void write(int id, long left, long right, int width);
    void write(byte[] level, String state, String reason, String enforced,
            boolean[] flags);
    void write(String label);
    void finish(int status);
    void write(int flags, long lastOffset, int transferred, byte[] chunk);
}
