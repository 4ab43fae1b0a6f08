package ValleLin;

/**
 * State machine that reads the header sections of a response, selected by a
 * flags byte.
 */
class StateMachineParser extends AbstractByteParser {

    protected static final int EXPECTING_FLAGS_BYTE = 100;

    protected static final int EXPECTING_HEADER = 110;

    protected static final int EXPECTING_TABLE = 120;

    protected static final int EXPECTING_COLUMN = 130;

    protected static final int EXPECTING_EMPTY_COLUMN = 140;

    protected static final int EXPECTING_LAST_ROW = 150;

    protected static final int EXPECTING_END = 160;

    int flags = 0;

    int state = 100;

    TextBuffer buffer = new TextBuffer();

    /**
     * Create a new state machine parser
     */
    public StateMachineParser() {
        requestBytes(3);
        state = EXPECTING_FLAGS_BYTE;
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
        case EXPECTING_FLAGS_BYTE:
            state = EXPECTING_HEADER;
            requestBytes(1);
            break;
        case EXPECTING_HEADER:
            flags = buf[start];
            state = EXPECTING_TABLE;
            requestBytes(6);
            break;
        case EXPECTING_TABLE:
            // each flag bit announces an optional section
            if ((flags & 4) != 0) {
                state = EXPECTING_COLUMN;
                requestBytes(2);
                break;
            }
            if ((flags & 8) != 0) {
                state = EXPECTING_EMPTY_COLUMN;
                requestBytes(1);
                break;
            }
            if ((flags & 0x10) != 0) {
                state = EXPECTING_LAST_ROW;
                requestBytes(1);
                break;
            }
            if ((flags & 2) != 0) {
                state = EXPECTING_END;
                requestBytes(2);
                break;
            }
            requestBytes(0);
            break;

        case EXPECTING_COLUMN:
            // two-byte little-endian length
            int len = (buf[start] & 255) + ((buf[start + 1] & 255) << 8); // unsigned
            if (len > 0) {
                state = 131; // start EXPECTING_COLUMN_DATA
                requestBytes(len);
                break;
            }

            // nothing to skip, see what section we have next
            if ((flags & 8) != 0) {
                state = EXPECTING_EMPTY_COLUMN;
                requestBytes(1);
                break;
            }
            if ((flags & 0x10) != 0) {
                state = EXPECTING_LAST_ROW;
                requestBytes(1);
                break;
            }
            if ((flags & 2) != 0) {
                state = EXPECTING_END;
                requestBytes(2);
                break;
            }
            requestBytes(0);
            break;

        case 131: // EXPECTING_COLUMN_DATA:
            // ignore this
            requestBytes(0);
            if ((flags & 8) != 0) {
                state = EXPECTING_EMPTY_COLUMN;
                requestBytes(1);
                break;
            }
            if ((flags & 0x10) != 0) {
                state = EXPECTING_LAST_ROW;
                requestBytes(1);
                break;
            }
            if ((flags & 2) != 0) {
                state = EXPECTING_END;
                requestBytes(2);
                break;
            }
            requestBytes(0);
            break;

        case EXPECTING_EMPTY_COLUMN:
            if ((byte) (buf[start] & 255) == 0) {
                if ((flags & 0x10) != 0) {
                    state = EXPECTING_LAST_ROW;
                    requestBytes(1);
                    break;
                }
                if ((flags & 2) != 0) {
                    state = EXPECTING_END;
                    requestBytes(2);
                    break;
                }
                requestBytes(0);
            }
            break;

        case EXPECTING_LAST_ROW:
            if ((byte) (buf[start] & 255) == 0) {
                if ((flags & 2) != 0) {
                    state = EXPECTING_END;
                    requestBytes(2);
                    break;
                }
                requestBytes(0);
            }
            break;

        case EXPECTING_END:
            requestBytes(0);
            break;

        default:
            break;
        }
    }
}
