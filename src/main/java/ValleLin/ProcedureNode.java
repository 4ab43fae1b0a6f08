package ValleLin;

/** A procedure in a metadata tree. */
public class ProcedureNode extends TreeNode {
    public ProcedureNode() {
        setKind(1);
    }
}
