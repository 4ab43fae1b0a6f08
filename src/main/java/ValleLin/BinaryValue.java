package ValleLin;

/**
 * Wraps a blob data.
 *
 */
public class BinaryValue extends AbstractCopyable {

	/**
	 * A default instance holds an empty string and an empty array rather than null.
	 */
	private String value  = ""; //$NON-NLS-1$
	private byte[] bytes = new byte[0];
	private boolean flag  = false;

	public BinaryValue() {
		super();
	}

	public BinaryValue(String value, byte[] bytes, boolean flag) {
		super();
		this.value = value;
		// Keeps the caller's array itself, so later changes the caller makes to it show through
		// getBytes.
		this.bytes = bytes;
		this.flag  = flag;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * @return Returns the bytes
	 */
	public byte[] getBytes() {
		return this.bytes;
	}

	/**
	 * @return Returns the flag
	 */
	public boolean isFlag() {
		return this.flag;
	}

	public void setBytes(byte[] bs) {
		this.bytes = ByteUtil.copy(bs);
	}

	/**
	 * Clone this object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
