package ValleLin;

import java.io.InputStream;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Locale;

/**
 * ValueFormatter is a formatter/holder of cell value(s).
 */
public class ValueFormatter {
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f' };

    /** The standard cell presenter/formatter. */
    public static final DateFormatSpec defaultFormat = new DateFormatSpec(null, "yyyy-MM-dd HH:mm:ss", null, null);

    /** The column identifier this value belongs to */
    private String name;

    /** The SQL type of this value */
    private int type;

    /** The scale of this value */
    private int scale;

    /** The real value */
    private Object value;

    /** The date type formatter */
    private DateFormatSpec format = null;

    /** Length of stream types */
    private int streamLength;

    /** Indicates if the value is signed */
    private boolean signed;

    /**
     * Creates a new string ValueFormatter.
     *
     * @param name the column ID this value belongs to
     * @param value the string value
     */
    public ValueFormatter(String name, Object value) {
        this(name, java.sql.Types.VARCHAR, 0, value);
    }

    /**
     * Creates a new typed ValueFormatter.
     *
     * @param name the column ID this value belongs to
     * @param type the type
     * @param value the value
     */
    public ValueFormatter(String name, int type, Object value) {
        this(name, type, 0, value);
    }

    /**
     * Creates a new ValueFormatter.
     *
     * @param name the column ID this value belongs to
     * @param type the type
     * @param scale the scale
     * @param value the value
     */
    public ValueFormatter(String name, int type, int scale, Object value) {
        this(name, type, scale, value, true);
    }

    /**
     * Creates a new ValueFormatter.
     *
     * @param name the column ID this value belongs to
     * @param type the type
     * @param scale the scale
     * @param value the value
     * @param signed indicates if the value is signed
     */
    public ValueFormatter(String name, int type, int scale, Object value, boolean signed) {
        this.name = name;
        this.type = type;
        this.scale = scale;
        this.value = value;
        this.signed = signed;
    }

    /**
     * Creates a new ValueFormatter.
     *
     * @param name the column ID this value belongs to
     * @param type the type
     * @param scale the scale
     * @param value the value
     * @param streamLength length of the stream
     */
    public ValueFormatter(String name, int type, int scale, InputStream value, int streamLength) {
        this.name = name;
        this.type = type;
        this.scale = scale;
        this.value = value;
        this.streamLength = streamLength;
        this.signed = true;
    }

    /**
     * Gets the name - column ID.
     *
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name - column ID.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the SQL type.
     *
     * @return see java.sql.Types for values
     */
    public int getType() {
        return this.type;
    }

    /**
     * Sets the SQL type.
     *
     * @param type see java.sql.Types for values
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Gets the scale of this value.
     *
     * @return the scale
     */
    public int getScale() {
        return this.scale;
    }

    /**
     * Get the length of a stream type.
     *
     * @return the length
     */
    public int getStreamLength() {
        return this.streamLength;
    }

    /**
     * Indicates if the value is signed.
     *
     * @return true if signed
     */
    public boolean isSigned() {
        return signed;
    }

    /**
     * Gets the raw value.
     *
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     *
     * @param value the value
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Sets the scale of this value.
     *
     * @param scale the scale
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Gets the format for date types.
     *
     * @return the format
     */
    public DateFormatSpec getFormat() {
        return this.format;
    }

    /**
     * Sets the format for date types.
     *
     * @param format the format
     */
    public void setFormat(DateFormatSpec format) {
        this.format = format;
    }

    /**
     * Gets the value formatted as string using the US locale. For null value null is returned.
     *
     * @return the formatted string
     */
    public String asString() {
        return formatAs(Locale.US);
    }

    /**
     * Gets the value formatted as string using locale. For null value null is returned.
     *
     * @param locale the locale
     * @return the formatted string
     */
    public String formatAs(Locale locale) {
        if (this.value == null) {
            return null;
        }
        if (this.value instanceof String) {
            return ((String) this.value);
        }
        return formatValue(this.value, locale, this.format, this.type, this.signed);
    }

    /**
     * Returns a copy of the same ValueFormatter without format.
     *
     * @return a clone of the ValueFormatter
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        return new ValueFormatter(this.name, this.type, this.scale, this.value, this.signed);
    }

    private static String formatValue(Object value, Locale locale, DateFormatSpec format, int type, boolean signed) {
        if (value == null) {
            return "";
        }

        // Check ADO date types first
        if (value instanceof TimeValue) {
            int timeType = ((TimeValue) value).getKind();
            if (timeType == TimeValue.TIMESTAMP) {
                if (format == null || StringUtil.isNullOrEmpty(format.timestampPattern)) {
                    return ((TimeValue) value).format("yyyy-MM-dd HH:mm:ss");
                } else {
                    return ((TimeValue) value).format(format.timestampPattern);
                }
            } else if (timeType == TimeValue.DATE) {
                if (format == null || StringUtil.isNullOrEmpty(format.datePattern)) {
                    return ((TimeValue) value).format("yyyy-MM-dd HH:mm:ss");
                } else {
                    return ((TimeValue) value).format(format.datePattern);
                }
            } else if (timeType == TimeValue.TIME) {
                if (format == null || StringUtil.isNullOrEmpty(format.timePattern)) {
                    return ((TimeValue) value).format("yyyy-MM-dd HH:mm:ss");
                } else {
                    return ((TimeValue) value).format(format.timePattern);
                }
            }
        }
        if (value instanceof DateValue) {
            if (format == null || StringUtil.isNullOrEmpty(format.datePattern)) {
                return ((DateValue) value).format("yyyy-MM-dd HH:mm:ss");
            } else {
                return ((DateValue) value).format(format.datePattern);
            }
        }
        if (value instanceof DateTimeValue) {
            DateTimeValue.FormatOptions formatter = DateTimeValue.newFormatOptions();
            if (format == null || StringUtil.isNullOrEmpty(format.timestampPattern)) {
                formatter.pattern = "yyyy-MM-dd HH:mm:ss";
            } else {
                formatter.pattern = format.timestampPattern;
            }
            return ((DateTimeValue) value).format(formatter);
        }

        //Check date/time/timestamp types, type used as hint
        if (value instanceof java.util.Date) {
            SimpleDateFormat df = null;
            if (value instanceof Time) {
                if (format == null || StringUtil.isNullOrEmpty(format.timePattern)) {
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                } else {
                    df = new SimpleDateFormat(format.timePattern);
                }
            } else if (value instanceof java.sql.Date) {
                if (format == null || StringUtil.isNullOrEmpty(format.datePattern)) {
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                } else {
                    df = new SimpleDateFormat(format.datePattern);
                }
            } else if (value instanceof Timestamp) {
                if (format == null || StringUtil.isNullOrEmpty(format.timestampPattern)) {
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                } else {
                    df = new SimpleDateFormat(format.timestampPattern);
                }
            } else if (value instanceof java.util.Date) {
                if (java.sql.Types.TIMESTAMP == type) {
                    if (format == null || StringUtil.isNullOrEmpty(format.timestampPattern)) {
                        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    } else {
                        df = new SimpleDateFormat(format.timestampPattern);
                    }
                } else if (java.sql.Types.DATE == type) {
                    if (format == null || StringUtil.isNullOrEmpty(format.datePattern)) {
                        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    } else {
                        df = new SimpleDateFormat(format.datePattern);
                    }
                } else if (java.sql.Types.TIME == type) {
                    if (format == null || StringUtil.isNullOrEmpty(format.timePattern)) {
                        df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    } else {
                        df = new SimpleDateFormat(format.timePattern);
                    }
                } else {
                    //Unexpected type as hint, use date timestamp format
                    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
            }
            return df.format(value);
        }
        if (value instanceof LocalDateTime) {
            if (format == null || StringUtil.isNullOrEmpty(format.timestampPattern)) {
                return LocalDateTimeFormatter.format(((LocalDateTime) value), "yyyy-MM-dd HH:mm:ss");
            } else {
                return LocalDateTimeFormatter.format(((LocalDateTime) value), format.timestampPattern);
            }
        }
        if (value instanceof InputStream) {
            try {
                return toHex(((InputStream) value));
            } catch (Exception e) {
                // falls back to toString()
            }
        }
        if (value instanceof byte[]) {
            return toHex(((byte[]) value));
        }
        if (!signed) {
            if (value instanceof Byte && ((Byte) value).byteValue() < 0) {
                value = ((Byte) value).byteValue() & 0xFF;
            } else if (value instanceof Short && ((Short) value).shortValue() < 0) {
                value = ((Short) value).shortValue() & 0xFFFF;
            } else if (value instanceof Integer && ((Integer) value).intValue() < 0) {
                value = ((Integer) value).intValue() & 0xFFFFFFFFL;
            } else if (value instanceof Long && ((Long) value).longValue() < 0) {
                // Reinterprets the negative long as an unsigned 64-bit value.
                value = BigInteger.valueOf(Long.MAX_VALUE + ((Long) value).longValue() + 1);
                value = ((BigInteger) value).add(BigInteger.valueOf(Long.MAX_VALUE));
                value = ((BigInteger) value).add(BigInteger.valueOf(1L));
                value = ((BigInteger) value).toString();
            }
        }
        return value.toString();
    }

    private static String toHex(InputStream input) throws Exception {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[1024];
        int size;
        while ((size = input.read(buffer, 0, buffer.length)) > 0) {
            for (int index = 0; index < size; index++) {
                sb.append(HEX_DIGITS[(buffer[index] & 0xf0) >> 4]);
                sb.append(HEX_DIGITS[buffer[index] & 0x0f]);
            }
        }
        return sb.toString();
    }

    private static String toHex(byte[] buffer) {
        if (buffer == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < buffer.length; index++) {
            sb.append(HEX_DIGITS[(buffer[index] & 0xf0) >> 4]);
            sb.append(HEX_DIGITS[buffer[index] & 0x0f]);
        }
        return sb.toString();
    }
}
