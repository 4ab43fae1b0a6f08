/*
 * Declares the sink that a result's values are written to, from single booleans, longs, text and
 * binary data to tagged, named and attribute entries, with flush and close to end output.
 */
package ValleLin;

/**
 *
 * Writes the values of a result.
 */
public interface ValueWriter
{
	void writeBoolean(boolean flag);
	
	void writeBooleans(boolean[] cell);
	
	void writeTagged(int i, String s);
	
	void writeAttribute(String s, int i, String s1);
	
	void writeNamed(int i, String s);
	
	void flush();

	void writeValue(int i, String s);

	void writeTriple(int i, String s, String s1);
	
	void writeBinary(byte[] bytes, String s, String s1, String s2, boolean[] flags);
	
	void writeText(String s);

	void close();

	void writeLong(long l, byte[] cell);
}
