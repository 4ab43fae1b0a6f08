package ValleLin;

/**
 * State machine that reads the header of a gzip stream (RFC 1952): the optional
 * sections after the fixed fields are selected by its flags byte.
 */
class StateMachineParser extends AbstractByteParser {

    protected static final int EXPECTING_MAGIC = 100;

    protected static final int EXPECTING_FLAGS = 110;

    protected static final int EXPECTING_TIME_AND_OS = 120;

    protected static final int EXPECTING_EXTRA_LENGTH = 130;

    protected static final int EXPECTING_FILE_NAME = 140;

    protected static final int EXPECTING_COMMENT = 150;

    protected static final int EXPECTING_HEADER_CRC = 160;

    int flags = 0;

    int state = EXPECTING_MAGIC;

    TextBuffer buffer = new TextBuffer();

    /**
     * Create a new state machine parser
     */
    public StateMachineParser() {
        // The first three bytes are the two magic bytes and the compression method. They are read
        // past, not kept.
        requestBytes(3);
        state = EXPECTING_MAGIC;
    }

    /**
     * Implement abstract byte parser method: process bytes.
     * 
     * @param buf
     *            - The byte buffer that needs to be processed.
     * @param start
     *            - The start position to process the buffer.
     * @param length
     *            - The length of the buffer.
     */
    @Override
	public void processBytes(byte[] buf, int start, int length) {
        switch (state) {
        case EXPECTING_MAGIC:
            state = EXPECTING_FLAGS;
            requestBytes(1);
            break;
        case EXPECTING_FLAGS:
            // Widening sign-extends the byte, but only low bits are tested, so the sign does not
            // matter.
            flags = buf[start];
            state = EXPECTING_TIME_AND_OS;
            // Six bytes: four of modification time, one of extra flags and one of OS. All are
            // skipped.
            requestBytes(6);
            break;
        // Optional sections always come in this order: extra field, file name, comment, header
        // CRC. Each branch jumps to the first one still flagged.
        case EXPECTING_TIME_AND_OS:
            // each flag bit announces an optional section
            if ((flags & 4) != 0) {
                state = EXPECTING_EXTRA_LENGTH;
                requestBytes(2);
                break;
            }
            if ((flags & 8) != 0) {
                state = EXPECTING_FILE_NAME;
                requestBytes(1);
                break;
            }
            if ((flags & 0x10) != 0) {
                state = EXPECTING_COMMENT;
                requestBytes(1);
                break;
            }
            if ((flags & 2) != 0) {
                state = EXPECTING_HEADER_CRC;
                requestBytes(2);
                break;
            }
            // No optional section is flagged, so no further bytes are requested.
            requestBytes(0);
            break;

        case EXPECTING_EXTRA_LENGTH:
            // two-byte little-endian length
            int len = (buf[start] & 255) + ((buf[start + 1] & 255) << 8); // unsigned
            // The two bytes are read as an unsigned little-endian length. Bytes 0x10, 0x01 give 16
            // + 256 = 272 bytes to skip. Masking with 255 keeps 0xFF at 255 instead of -1.
            if (len > 0) {
                state = 131; // start EXPECTING_EXTRA_FIELD
                requestBytes(len);
                break;
            }

            // nothing to skip, see what section we have next
            if ((flags & 8) != 0) {
                state = EXPECTING_FILE_NAME;
                requestBytes(1);
                break;
            }
            if ((flags & 0x10) != 0) {
                state = EXPECTING_COMMENT;
                requestBytes(1);
                break;
            }
            if ((flags & 2) != 0) {
                state = EXPECTING_HEADER_CRC;
                requestBytes(2);
                break;
            }
            requestBytes(0);
            break;

        case 131: // EXPECTING_EXTRA_FIELD:
            // ignore this
            requestBytes(0);
            if ((flags & 8) != 0) {
                state = EXPECTING_FILE_NAME;
                requestBytes(1);
                break;
            }
            if ((flags & 0x10) != 0) {
                state = EXPECTING_COMMENT;
                requestBytes(1);
                break;
            }
            if ((flags & 2) != 0) {
                state = EXPECTING_HEADER_CRC;
                requestBytes(2);
                break;
            }
            requestBytes(0);
            break;

        case EXPECTING_FILE_NAME:
            // The file name and comment are read one byte at a time. Any byte other than the zero
            // terminator leaves the state as it is.
            if (buf[start] == 0) {
                if ((flags & 0x10) != 0) {
                    state = EXPECTING_COMMENT;
                    requestBytes(1);
                    break;
                }
                if ((flags & 2) != 0) {
                    state = EXPECTING_HEADER_CRC;
                    requestBytes(2);
                    break;
                }
                requestBytes(0);
            }
            break;

        case EXPECTING_COMMENT:
            if (buf[start] == 0) {
                if ((flags & 2) != 0) {
                    state = EXPECTING_HEADER_CRC;
                    requestBytes(2);
                    break;
                }
                requestBytes(0);
            }
            break;

        case EXPECTING_HEADER_CRC:
            // The two CRC bytes end the header.
            requestBytes(0);
            break;

        default:
            break;
        }
    }
}
