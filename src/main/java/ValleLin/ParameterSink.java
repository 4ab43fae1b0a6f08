/*
 * Receives parameter data keyed by position, ranging from single strings to binary buffers
 * carrying a type, label, description and flags.
 */
package ValleLin;

public interface ParameterSink {
    public void setString(int pos, String value);

    public void setStringPair(int pos, String value1, String value2);

    public void setParameter(int pos, String name, int index, String value, boolean isLong);

    public void setBinaryParameter(String value, int pos, byte[] buffer, String typ, String label, String description, boolean[] flags);

    public void setParameterType(String value, int pos, String typ);
}
