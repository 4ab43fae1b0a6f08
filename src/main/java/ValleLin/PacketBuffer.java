package ValleLin;

/**
 * Byte buffer for reading and writing packet data.
 */
public class PacketBuffer {

    protected byte[] data;
    protected int size;
    protected ByteCodec codec;
    protected int position;
    protected boolean growable;

    PacketBuffer() {
        this.data = ByteArrays.EMPTY;
        this.size = 0;
        this.codec = null;
        this.position = 0;
        this.growable = false;

        this.codec = this.createCodec();
    }

    PacketBuffer(byte[] data, int offset, int length) {
        this();
        this.setDataRange(data, offset, length);
    }

    PacketBuffer(byte[] data) {
        this(data, 0, data.length);
    }

    PacketBuffer(int initialCapacity) {
        this(new byte[initialCapacity]);
        this.size = 0;
    }

    protected ByteCodec createCodec() {
        return new DefaultByteCodec();
    }

    /**
     * Removes a range of bytes from the buffer.
     *
     * @param offset index to remove bytes
     * @param length length of the byte range to remove
     * @throws BaseException
     */
    public void removeRange(int offset, int length) throws BaseException {
        if ((offset + length) > this.size) {
            /* TODO change message */
            throw new BaseException("");
        }

        byte[] newData = new byte[this.size - length];

        /* Copy offset bytes */
        if (offset > 0) {
            System.arraycopy(this.data, 0, newData, 0, offset);
        }

        /* Copy remaining bytes */
        System.arraycopy(this.data, offset + length, newData, offset, newData.length - offset);

        this.data = newData;
        this.position = this.data.length;
        this.size = this.data.length;
    }

    /**
     * Sets the data and size to the given byte array. Owner takes ownership of
     * the given array; it is not copied. This method should be used with care
     * to avoid corrupting the buffer.
     *
     * @param data Input bytes
     */
    public void setData(byte[] data) {
        this.data = data;
        this.size = data.length;
    }

    /**
     * Sets the data based on a byte range.
     *
     * @param data Byte array from which to copy.
     * @param offset Offset in data to start copying.
     * @param length Number of bytes to copy.
     */
    public void setDataRange(byte[] data, int offset, int length) {
        if (offset == 0 && length == data.length) {
            this.setData(data);
        } else {
            this.setData(ByteUtil.copyRange(data, offset, length));
        }
    }

    /**
     * Sets a single byte at an absolute position.
     *
     * @param offset Offset in buffer at which to write byte
     * @param value Value to write
     */
    public void setByte(int offset, byte value) {
        this.data[offset] = value;
    }

    /**
     * Get a single byte at an absolute position.
     *
     * @param offset Offset in buffer
     * @return value at offset
     */
    public byte getByte(int offset) {
        return this.data[offset];
    }

    /**
     * Write a short at an absolute position.  This does not affect the
     * position.
     *
     * @param offset Offset in buffer to write short
     * @param value Value to write
     */
    public void setShort(int offset, long value) {
        this.codec.encode(value, this.data, offset, 2);
    }

    /**
     * Gets a short from an absolute position.
     *
     * @param offset Offset in buffer of short
     * @return Short value at offset
     */
    public int getShort(int offset) {
        return (short) this.codec.decode(data, offset, 2);
    }

    /**
     * Writes an int at an absolute position.  This does not affect the
     * position.
     *
     * @param offset Offset in buffer to write int
     * @param value Value to write
     */
    public void setInt(int offset, long value) {
        this.codec.encode(value, this.data, offset, 4);
    }

    /**
     * Gets an int from an absolute position.
     *
     * @param offset Offset in buffer of int
     * @return int value at offset
     */
    public int getInt(int offset) {
        return (int) this.codec.decode(data, offset, 4);
    }

    /**
     * Writes a medium int at an absolute position. This does not affect the
     * position.
     *
     * @param offset Offset in buffer at which to write int
     * @param value Value to write
     */
    public void setMedium(int offset, int value) {
        this.codec.encode(value, this.data, offset, 3);
    }

    /**
     * Gets a medium int from an absolute position.
     *
     * @param offset Offset in buffer of medium int
     * @return medium int value at offset
     */
    public int getMedium(int offset) {
        return (int) this.codec.decode(data, offset, 3);
    }

    /**
     * Gets a length range from the buffer.
     *
     * @param offset Offset in buffer from which to retrieve bytes
     * @param length Number of bytes to retrieve
     * @return Value returned from buffer
     */
    public byte[] getBytes(int offset, int length) {
        return ByteUtil.copyRange(this.data, offset, length);
    }

    /**
     * @return the size of this buffer in bytes.
     */
    public int size() {
        return this.size;
    }

    /**
     * Copies bytes to dest array from buffer.
     *
     * @param offset Offset in this buffer to get bytes
     * @param length Number of bytes to get
     * @param dest Array to copy into
     * @param destOffset Offset in dest to write values
     */
    public void copyBytes(int offset, int length, byte[] dest, int destOffset) {
        int read = Math.min(this.size - offset, length);
        int write = Math.min(dest.length - destOffset, read);

        System.arraycopy(this.data, offset, dest, destOffset, write);
    }

    /**
     * @return the current buffer position.
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Sets the current buffer position.
     *
     * @param position new position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Skips a certain number of bytes.
     *
     * @param count the number of bytes to skip
     */
    public void skip(int count) {
        this.position += count;
    }

    /**
     * Clears buffer data and resets position.
     */
    public void clear() {
        this.data = ByteArrays.EMPTY;
        this.size = 0;
        this.position = 0;
    }

    /**
     * Resets the position to the beginning of the buffer.
     */
    public void resetPosition() {
        this.position = 0;
    }

    /**
     * Gets the number of bytes remaining in this buffer that should be read
     * from.
     *
     * @return Number of bytes remaining
     */
    public int remaining() {
        return this.size() - this.getPosition();
    }

    /**
     * Returns the buffer contents up to its size.
     *
     * @return internal byte buffer, or a copy of its first size bytes
     */
    public byte[] toByteArray() {
        if (this.size == this.data.length) {
            return this.data;
        } else {
            return ByteUtil.copyRange(this.data, 0, this.size);
        }
    }

    /**
     * @return the internal byte buffer.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Gets bytes from a given offset to a buffer.
     *
     * @param offset to start getting bytes
     * @return remaining bytes in the buffer
     */
    public byte[] getBytesFrom(int offset) {
        return ByteUtil.copyRange(this.data, offset, this.size - offset);
    }

    /**
     * Ensures the buffer has the specified number of bytes remaining for
     * writing.
     *
     * @param capacity Number of remaining bytes required. (extends buffer size
     * if needed)
     */
    protected void ensureCapacity(int capacity) {
        int expandSize = this.position + capacity - this.data.length;
        if (expandSize > 0) {
            if (this.growable) {
                byte[] newData = new byte[this.data.length + expandSize + (this.data.length + expandSize) / 2];
                System.arraycopy(this.data, 0, newData, 0, this.position);
                this.data = newData;
            } else {
                byte[] newData = new byte[this.data.length + expandSize];
                System.arraycopy(this.data, 0, newData, 0, this.position);
                this.data = newData;
            }
        }
    }

    /**
     * Writes bytes into the buffer.
     *
     * @param bytes Byte values to write
     */
    public void writeBytes(byte[] bytes) {
        this.writeBytesRange(bytes, 0, bytes.length);
    }

    /**
     * Writes a range of bytes to the buffer.
     *
     * @param bytes Array of bytes to be written
     * @param offset Offset to use in values
     * @param length Number of bytes to be written
     */
    public void writeBytesRange(byte[] bytes, int offset, int length) {
        this.ensureCapacity(length);
        System.arraycopy(bytes, offset, this.data, this.position, length);
        this.position += length;
        this.size += length;
    }

    /**
     * Write null-terminated string into buffer.
     *
     * @param value string to write
     */
    public void writeCString(String value) {
        byte[] bytes = StringUtil.toBytes(value);
        int len = 0;
        while (len < bytes.length) {
            if (bytes[len] == 0) {
                break;
            }

            len++;
        }

        this.writeBytesRange(bytes, 0, Math.min(len + 1, bytes.length));

        // Write string terminator only if it wasn't already a part of the string.
        if (len == bytes.length) {
            this.writeUnsignedByte(0);
        }
    }

    /**
     * Writes an boolean into the buffer.
     *
     * @param value value to write
     */
    public void writeBoolean(boolean value) {
        this.writeByte((byte) (value ? 1 : 0));
    }

    /**
     * Writes an unsigned byte into the buffer.
     *
     * @param value value to write
     */
    public void writeUnsignedByte(int value) {
        this.writeByte((byte) value);
    }

    /**
     * Writes an byte into the buffer.
     *
     * @param value value to write
     */
    public void writeByte(byte value) {
        this.ensureCapacity(1);
        this.data[this.position++] = value;
        this.size++;
    }

    /**
     * Writes a short into the buffer.
     *
     * @param value Represents a short as an int to avoid sign extensions.
     */
    public void writeShort(int value) {
        this.writeNumber(value, 2);
    }

    /**
     * Writes a short into the buffer.
     *
     * @param value value to write
     */
    public void writeShort(short value) {
        this.writeNumber(value, 2);
    }

    /**
     * Writes a medium int into the buffer.
     *
     * @param value value to write
     */
    public void writeMedium(int value) {
        this.writeNumber(value, 3);
    }

    /**
     * Writes an int into the buffer.
     *
     * @param value value to write
     */
    public void writeInt(int value) {
        this.writeNumber(value, 4);
    }

    /**
     * Writes a long as a four-byte int into the buffer.
     *
     * @param value value to write
     */
    public void writeInt(long value) {
        this.writeNumber(value, 4);
    }

    /**
     * Writes a long into the buffer.
     *
     * @param value value to write
     */
    public void writeLong(long value) {
        this.writeNumber(value, 8);
    }

    /**
     * Writes a number into the buffer.
     *
     * @param value Value to write
     * @param size Size of value (bytes)
     */
    private void writeNumber(long value, int size) {
        this.ensureCapacity(size);
        this.codec.encode(value, this.data, this.position, size);
        this.position += size;
        this.size += size;
    }

    /**
     * Writes an String into the buffer in requested encoding.
     *
     * @param s Value to write
     * @param encoding Encoding to use in string
     */
    public void writeEncodedString(String s, String encoding) {
        this.writeLengthPrefixed(ByteUtil.getBytesInCharset(s, encoding));
    }

    /**
     * Writes an String into the buffer.
     *
     * @param s Value to write
     */
    public void writeString(String s) {
        this.writeLengthPrefixed(StringUtil.toBytes(s));
    }

    /**
     * Writes an length-prefixed array of bytes into the buffer.
     *
     * @param value Value to write
     */
    public void writeLengthPrefixed(byte[] value) {
        this.writeLengthPrefixedRange(value, 0, value.length);
    }

    /**
     * Writes a range from an array of length-prefixed bytes into the buffer.
     *
     * @param value array to write
     * @param offset index to start reading bytes
     * @param size number of bytes to copy
     */
    public void writeLengthPrefixedRange(byte[] value, int offset, int size) {
        this.ensureCapacity(4 + size);
        this.writeInt(size);
        this.writeBytesRange(value, offset, size);
    }

    /**
     * Writes the specified number of zeros into the buffer.
     *
     * @param n number of zeros to write
     */
    public void writeZeros(int n) {
        this.ensureCapacity(n);
        DigestEngine.zero(this.data, this.position, n);
        this.position += n;
        this.size += n;
    }

    /**
     * Verifies that specified number of bytes are available.
     *
     * @param size bytes to be available
     * @throws BaseException
     */
    protected void ensureAvailable(int size) {
        if (size < 0 || size > this.size - this.position) {
            throw new BaseException(0, "Packet too short.");
        }
    }

    /**
     * Reads bytes from the packet buffer into a target array.
     *
     * @param target Target array to put values into.
     * @param offset Offset in array to place values.
     * @param maxLength Maximum number of bytes to read.
     * @return Number of bytes read.
     */
    public int readInto(byte[] target, int offset, int maxLength) {
        int count = Math.min(this.size - this.position, maxLength);
        System.arraycopy(this.data, this.position, target, offset, count);
        this.position += count;
        return count;
    }

    /**
     * Reads a specified number of bytes into a new buffer.
     *
     * @param size bytes to read
     * @return a new array containing the specified number of bytes
     * @throws BaseException
     */
    public byte[] readBytes(int size) {
        this.ensureAvailable(size);
        byte[] result = new byte[size];
        this.readInto(result, 0, size);
        return result;
    }

    /**
     * Reads all remaining bytes in buffer.
     *
     * @return bytes remaining in buffer (empty buffer if position == size)
     */
    public byte[] readRemaining() {
        return this.readBytes(this.size - this.position);
    }

    /**
     * Reads a null-terminated string.
     *
     * @return string
     * @throws BaseException Thrown if string length is longer than readable.
     */
    public String readCString() {
        int end = this.position;
        while ((end < this.size) && (this.data[end] != 0)) {
            end++;
        }

        if (end >= this.size) {
            throw new BaseException(0, "Could not find null terminator for string.");
        }

        String resp = ByteUtil.decodeRange(this.data, this.position, end - this.position);
        this.position = end + 1;
        return resp;
    }

    /**
     * Reads a boolean.
     *
     * @return boolean
     */
    public boolean readBoolean() {
        return (this.readByte() & 0xFF) != 0;
    }

    /**
     * Reads a byte.
     *
     * @return byte
     */
    public byte readByte() {
        this.ensureAvailable(1);
        return this.data[this.position++];
    }

    /**
     * Reads a number from the buffer.
     *
     * @param size Number of bytes to read.
     * @return Number read.
     */
    public long readNumber(int size) {
        this.ensureAvailable(size);
        long result = this.codec.decode(this.data, this.position, size);
        this.position += size;
        return result;
    }

    /**
     * Reads a short.
     *
     * @return short
     */
    public short readShort() {
        return (short) this.readNumber(2);
    }

    /**
     * Reads an unsigned short.
     *
     * @return unsigned short
     */
    public int readUnsignedShort() {
        return (int) (this.readNumber(2) & 0xffffL);
    }

    /**
     * Reads a medium int.
     *
     * @return medium int
     */
    public int readMedium() {
        return (int) this.readNumber(3);
    }

    /**
     * Reads an int.
     *
     * @return integer
     */
    public int readInt() {
        return (int) this.readNumber(4);
    }

    /**
     * Reads a long.
     *
     * @return long
     */
    public long readLong() {
        return this.readNumber(8);
    }

    /**
     * Reads a length-prefixed string using the provided encoding.
     *
     * @param encoding Encoding to use when creating String.
     * @return string
     * @throws BaseException
     */
    public String readEncodedString(String encoding) {
        return ByteUtil.bytesToString(this.readLengthPrefixed(), encoding);
    }

    /**
     * Reads a length-prefixed string.
     *
     * @return string
     * @throws BaseException
     */
    public String readString() {
        return ByteUtil.toText(this.readLengthPrefixed());
    }

    /**
     * Reads an array of bytes whose length is given by a leading int. The
     * buffer's position is incremented to reflect the portion that was read.
     *
     * @return array of bytes from the buffer
     * @throws BaseException If there are not enough bytes in the buffer to
     * fulfil the request.
     */
    public byte[] readLengthPrefixed() {
        return this.readBytes(this.readInt());
    }

    /**
     * Reads a bitmask. The first four bytes are an int giving the number of
     * bits; the bitmask bytes follow.
     *
     * @return bitmask - byte array
     */
    public byte[] readBitmask() {
        return this.readBytes((this.readInt() + 7) / 8);
    }

}
