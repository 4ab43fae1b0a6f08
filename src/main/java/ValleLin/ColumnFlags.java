package ValleLin;

/** Packs a column's seven flags into one int, autoIncrement first. */
public class ColumnFlags {
    private ColumnFlags() {
    }

    public static int toFlags(boolean... flags) {
        int v = 0;
        for (int i = 0; i < flags.length; i++) {
            v |= flags[i] ? 1 << i : 0;
        }
        return v;
    }

    public static boolean[] fromFlags(int v) {
        boolean[] flags = new boolean[7];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = (v & (1 << i)) != 0;
        }
        return flags;
    }
}
