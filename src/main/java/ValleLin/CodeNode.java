/*
 * Node of a binary code tree: leaves hold a weight and symbol, merged nodes sum their children's
 * weights and use symbol -1.
 */
package ValleLin;

class CodeNode {
    public int weight;
    public int symbol;
    public CodeNode left;
    public CodeNode right;

    public CodeNode(int weight, int symbol) {
        this.weight = weight;
        this.symbol = symbol;
        left = null;
        right = null;
    }

    public CodeNode(CodeNode left, CodeNode right) {
        this.left = left;
        this.right = right;
        weight = left.weight + right.weight;
        symbol = -1;
    }

    /**
     * Recurses to each leaf and stores its depth at its symbol's index, e.g. starting at 0, a leaf
     * two merges down gets 2.
     */
    public void assignDepths(byte[] depths, int depth) {
        if (left == null) {
            depths[symbol] = (byte) depth;
        } else {
            left.assignDepths(depths, depth + 1);
            right.assignDepths(depths, depth + 1);
        }
    }
}
