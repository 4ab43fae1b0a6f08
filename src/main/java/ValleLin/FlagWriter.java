/*
 * Interface for writing boolean flag arrays keyed by code, id or names, and for raw flag blocks.
 */
package ValleLin;

public interface FlagWriter {
    void setFlags(int code, boolean[] flags);

    void clearFlags(int code);

    void setNamedFlags(String id, int index, int count, String text, boolean[] flags);

    void setListFlags(String[] names, boolean[] flags);

    void writeFlagBlock(byte[] content, String id, long offset, int length);
}
