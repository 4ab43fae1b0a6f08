package ValleLin;

import java.util.Vector;

/** A named value of a DER structure: SEQUENCE { name, value }, both strings; the value may be left out. */
public class DetailReader {
    private final String name;
    private final String value;

    private DetailReader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    static DetailReader read(ProtocolInput in) {
        in.enterSequence();
        String name = in.readString();
        String value = in.hasMore() ? in.readString() : null;
        in.end();
        return new DetailReader(name, value);
    }

    /** Reads the named values up to the end of the structure entered. */
    public static void a(ProtocolInput in, Vector<DetailReader> details) {
        while (in.hasMore()) {
            details.add(read(in));
        }
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
