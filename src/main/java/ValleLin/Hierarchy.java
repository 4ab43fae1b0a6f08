package ValleLin;

/** The levels of a table's hierarchy. */
public class Hierarchy {
    /** One level, by name. */
    public static class Node {
        public final String name;

        public Node(String name) {
            this.name = name;
        }
    }

    private Hierarchy() {
    }
}
