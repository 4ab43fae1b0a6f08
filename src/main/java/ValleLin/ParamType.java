package ValleLin;

/** How a value is written into a JSON body. */
public class ParamType {
    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int BOOLEAN = 2;
    /** The value is JSON text and goes in as it is. */
    public static final int JSON = 3;

    private ParamType() {
    }
}
