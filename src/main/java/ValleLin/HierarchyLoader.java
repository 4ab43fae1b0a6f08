package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** Reads the hierarchy levels a table's script lists in other:hierarchy (comma separated). */
public class HierarchyLoader {
    private HierarchyLoader() {
    }

    public static List<Hierarchy.Node> load(UniverseInfo info) {
        List<Hierarchy.Node> nodes = new ArrayList<Hierarchy.Node>();
        if (info != null) {
            for (String n : StringUtil.split(info.getProperty("other:hierarchy"), ',')) {
                nodes.add(new Hierarchy.Node(n));
            }
        }
        return nodes;
    }
}
