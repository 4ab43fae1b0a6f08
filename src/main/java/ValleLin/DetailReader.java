package ValleLin;

import java.util.Vector;

/** A named value in DER: SEQUENCE { name, value }. */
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
        in.leave();
        return new DetailReader(name, value);
    }

    public static void readAll(ProtocolInput in, Vector<DetailReader> details) {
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
