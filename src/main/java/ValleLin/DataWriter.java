/*
 * Contract for writing named, typed, encoded bytes and setting a location.
 */
package ValleLin;

public interface DataWriter {
    public
    void writeData(byte[] data, String name, String type, String encoding, boolean[] flags);

    public
    void setLocation(String location);
}
