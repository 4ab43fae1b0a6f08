package ValleLin;

//Byte Array with comma separator for the string representation.

class ByteArrayString extends ByteArrayBase {

	/**
	 * Fixed settings for this subclass; displayMode 3 differs from the other modes defined in the
	 * base class.
	 */
	public ByteArrayString() {
		init(11,4,false);
		displayMode = 3;
	}

	@Override
	public String toString() {
		super.toString();
		byte[] bytes = getBytes();
		// Each byte is appended as ", " followed by its hex form.
		for (int i = 0; i < getLength(); i++) {
			buffer.append(", ");
			buffer.append(HexUtil.toHex(bytes[i]));
		}
		return buffer.toText();
	}

}
