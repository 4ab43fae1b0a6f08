/*
 * Stack of node groups searched innermost first. beginGroup only counts a pending group; the list
 * is created on the next add, which pads with null placeholders for groups begun with no nodes.
 * endGroup pops the newest group, and find scans groups from newest to oldest.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.List;

class NodeStack {
    private List<List<Node>> groups = new ArrayList();
    private List<Node> current;
    private int pendingGroups = 0;

    public List<Node> getCurrent() {
        return current;
    }

    public void clear() {
        groups.clear();
        current = null;
        pendingGroups = 0;
    }

    public void add(Node node) {
        if (current == null) {
            if (pendingGroups > 0) {
                // With n pending groups, n-1 null slots stand for the empty ones and the new list
                // takes the last, e.g. two begins then add append [null, list].
                for (int i = 0; i < pendingGroups - 1; i++) {
                    groups.add(null);
                }
                pendingGroups = 0;
            }
            current = new ArrayList();
            groups.add(current);
        }
        current.add(node);
    }

    public void beginGroup() {
        current = null;
        pendingGroups++;
    }

    public void endGroup() {
        // Ending a group that never got a list only decrements the count; removal from groups
        // happens only when no group was pending.
        int pendingEnded = 0;
        if (pendingGroups > 0) {
            pendingGroups--;
            if (pendingGroups != 0) {
                return;
            }
            pendingEnded = 1;
        }
        int size = groups.size();
        if (pendingEnded == 0 && size > 0) {
            size--;
            groups.remove(size);
        }
        // current becomes the last remaining entry, possibly a null placeholder, or null when
        // groups is empty.
        current = size > 0 ? groups.get(size - 1) : null;
    }

    public Node find(String path) {
        if (path == null) {
            path = "";
        }
        // Newest groups are checked first, so a node in an inner group shadows one with the same
        // path further out; null lists are skipped and a null path is searched as the empty
        // string.
        int j = groups.size() - 1;
        while (j >= 0) {
            List list = groups.get(j);
            if (list != null) {
                int k = 0;
                while (k < list.size()) {
                    Node node = (Node) list.get(k);
                    if (path.equals(node.getPath())) {
                        return node;
                    }
                    k++;
                }
            }
            j--;
        }
        return null;
    }
}
