package ValleLin;

/** A node of the parser's syntax tree (JSqlParser's), as the dialect's visitor reads it. */
public class SyntaxNode {
    private final Object node;

    public SyntaxNode(Object node) {
        this.node = node;
    }

    public Object getNode() {
        return this.node;
    }
}
