package ValleLin;

public class FolderNode extends TreeNode {
	
	private String prefixUnused;
	private String schema;
	private String name;

	public FolderNode() {
		prefixUnused = "";
		schema = "";
		name = "";
		super.setKind(0);
	}

	public String getQualifiedName() {
		return schema + '-' + name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getSchema() {
		return schema;
	}
	
	public ProcedureNode findProcedure(String name) {
		TreeNode t = findNode(this, name);
		if (t != null && t.getKind() == 1) {
			return (ProcedureNode)t;
		}
		return null;
	}

	private static String stripLeadingSlash(String param) {
		if (param.startsWith("/")) {
			return param.substring(1);
		}
		return param;
	}
	
	private static TreeNode findNode(TreeNode parent, String name) {
		String part1 = stripLeadingSlash(name);
		String part2 = null;

		int index = part1.indexOf('/');
		if (index > 0) {
			part2 = part1.substring(index + 1);
			part1 = part1.substring(0, index);
		}

		TreeNode child = null;
		for (int i=0; i<parent.getChildCount(); ++i) {
			child = parent.getChild(i);
			if (part1.equals(child.getKey()))
				break;
			child = null;
		}

		if (child == null) {
			for (int i=0; i<parent.getChildCount(); ++i) {
				child = parent.getChild(i);
				if (part1.equals(child.getLabel()))
					break;
				child = null;
			}
		}

		if (child == null)
			return null;
		
		if (part2 == null)
			return child;
		
		// Recursively search down the tree
		return findNode(child, part2);
	}
}
