package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** A node of a metadata tree: its kind (0 a folder, 1 a procedure), key, label and children. */
public class TreeNode {
    private final List<TreeNode> children = new ArrayList<TreeNode>();
    private int kind;
    private String key = "";
    private String label = "";

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return this.kind;
    }

    public int getChildCount() {
        return this.children.size();
    }

    public TreeNode getChild(int i) {
        return this.children.get(i);
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }
}
