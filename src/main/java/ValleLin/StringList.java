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
		if (index >= 0 && index < items.size())
			if (items.elementAt(index) == null)
				return "";
			else
				return items.elementAt(index).toString();
		else
			return "";
	}

	public int addInt(int i) {
		items.addElement("" + i);
		return 0;
	}

	public int addString(String s) {
		items.addElement(s);
		return 0;
	}

	public int addPrefix(String s, int i) {
		if (i > s.length())
			i = s.length();
		items.addElement(s.substring(0, i));
		return 0;
	}
	public int setSize(int i)
	{
		items.setSize(i);
		return 0;
	}
	public int setString(int i, String s)
	{
		items.setElementAt(s, i);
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

	public int indexOf(String s) {
		return items.indexOf(s);
	}
	public int removeAt(int index)
	{
		if (index >= 0 && index < items.size())
			items.removeElementAt(index);
		return 0;
	}
	@Override
	public String toString() {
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
