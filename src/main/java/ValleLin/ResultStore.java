/*
 * Extends a result sink with ways to store flags, text, named text values and binary data.
 */
package ValleLin;

public interface ResultStore extends ResultSink {

    public void putFlags(String str, String typ, boolean[] flags);

    public void putText(int str, String value);

    public void putTextValues(String str, String name, String value, String typ);

    public void putBinary(String str, String value, String index, byte[] data);

    public void putBytes(String str, byte[] value);

}
