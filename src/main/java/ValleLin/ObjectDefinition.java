package ValleLin;

/** The objects a table's rows stand for. */
public class ObjectDefinition {
    /** A member object: the key column that identifies it, or the alias columns that do together. */
    public static class Member {
        public final String key;
        public final String[] aliases;

        public Member(String key, String[] aliases) {
            this.key = key;
            this.aliases = aliases;
        }
    }

    private ObjectDefinition() {
    }
}
