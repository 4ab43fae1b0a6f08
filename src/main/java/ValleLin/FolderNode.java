/*
 * Represents a tree folder that holds a schema and a name. It resolves slash-separated paths to
 * descendant nodes and returns a match only when it is a procedure node.
 */
package ValleLin;

public class FolderNode extends TreeNode {
	
	private String prefix;
	private String schema;
	private String name;

	public FolderNode() {
		prefix = "";
		schema = "";
		name = "";
		super.setKind(0);
	}

	public String getQualifiedName() {
		// Joins schema and name with a hyphen; since both default to empty, a new folder gives
		// "-".
		return schema + '-' + name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getSchema() {
		return schema;
	}
	
	public ProcedureNode findProcedure(String name) {
		TreeNode node = findNode(this, name);
		if (node != null && node.getKind() == 1) {
			return (ProcedureNode)node;
		}
		return null;
	}

	private static String stripLeadingSlash(String path) {
		if (path.startsWith("/")) {
			return path.substring(1);
		}
		return path;
	}
	
	/**
	 * Resolves one path segment per call. One leading slash is stripped, the text splits at the
	 * first later slash, children are matched by key before label, and the rest recurses; "/a/b"
	 * looks up "a" then "b".
	 */
	private static TreeNode findNode(TreeNode parent, String name) {
		String head = stripLeadingSlash(name);
		String rest = null;

		int index = head.indexOf('/');
		if (index > 0) {
			rest = head.substring(index + 1);
			head = head.substring(0, index);
		}

		TreeNode child = null;
		for (int i=0; i<parent.getChildCount(); ++i) {
			child = parent.getChild(i);
			if (head.equals(child.getKey()))
				break;
			child = null;
		}

		if (child == null) {
			for (int i=0; i<parent.getChildCount(); ++i) {
				child = parent.getChild(i);
				if (head.equals(child.getLabel()))
					break;
				child = null;
			}
		}

		if (child == null)
			return null;
		
		if (rest == null)
			return child;
		
		// Recursively search down the tree
		return findNode(child, rest);
	}
}
