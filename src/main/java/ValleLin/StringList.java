/*
 * An ordered list of strings held in a Vector, with lenient reads: getString, lengthAt and getInt
 * do not fail on a bad index but give an empty string, length 0 or 0. The add, set and remove
 * methods return 0 whenever they return.
 */
package ValleLin;

import java.util.Vector;

/**
This class contains an ordered list of Strings.
*/
public class StringList
{
	private Vector items = null;

	public StringList() {
		items = new Vector();
	}

	public String getString(int index) {
		// An index outside 0 to size-1 and a null entry both read as an empty string.
		if (index >= 0 && index < items.size())
			if (items.elementAt(index) == null)
				return "";
			else
				return items.elementAt(index).toString();
		else
			return "";
	}

	public int addInt(int value) {
		// The int is stored as its decimal text, so 42 becomes "42" and getInt parses it back.
		items.addElement("" + value);
		return 0;
	}

	public int addString(String value) {
		items.addElement(value);
		return 0;
	}

	public int addPrefix(String value, int length) {
		// length is capped at the string's length, so addPrefix("abc", 5) adds "abc" and
		// addPrefix("abc", 2) adds "ab".
		if (length > value.length())
			length = value.length();
		items.addElement(value.substring(0, length));
		return 0;
	}
	public int setSize(int size)
	{
		// Growing pads with null entries, which read back as empty strings; shrinking drops the
		// tail.
		items.setSize(size);
		return 0;
	}
	public int setString(int index, String value)
	{
		items.setElementAt(value, index);
		return 0;
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.setSize(0);
	}

	public int getInt(int index)
	{
		int  i = 0;
		try
		{
		// Any parse failure, for "x" or an empty entry alike, leaves the result at 0.
		i = Integer.parseInt(getString(index));
		}
		catch (Exception exc)
		{
		}
		return i;
	}
	public int lengthAt(int index) {
		return getString(index).length();
	}

	public int indexOf(String value) {
		return items.indexOf(value);
	}
	public int removeAt(int index)
	{
		// An out-of-range index is ignored.
		if (index >= 0 && index < items.size())
			items.removeElementAt(index);
		return 0;
	}
	@Override
	public String toString() {
		// Entries are joined by commas without quotes, so a list holding a and a null entry prints
		// [a,].
		StringBuilder b = new StringBuilder();
		b.append("[");
		if (items.size() > 0) {
			b.append(getString(0));
			for (int i = 1; i < items.size(); i++) {
				b.append(",");
				b.append(getString(i));
			}
		}
		b.append("]");
		return b.toString();
	}
}
