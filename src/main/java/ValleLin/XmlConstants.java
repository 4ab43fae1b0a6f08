package ValleLin;

/** How request values are typed by default. */
public class XmlConstants {
    /** Values are written as text. */
    public static final int DEFAULT_TYPE = ParamType.STRING;

    private XmlConstants() {
    }

    /** An element name that writes the element without a tag name (XmlElement). */
    public static final String EMPTY_NAME = "#noname";
}
