/*
 * Describes an item by a name and revision, which are fixed at construction because they have no
 * setters. The label and the item and child lists can be replaced later. The lists are stored as
 * the references given and stay null until they are set.
 */
package ValleLin;

import java.util.List;

class ItemDescriptor {
    private String name;
    private int revision;
    private String label;
    private List<ItemEntry> items;
    private List<ChildEntry> children;

    public String getName() {
        return name;
    }

    public int getRevision() {
        return revision;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ItemEntry> getItems() {
        return items;
    }

    public void setItems(List<ItemEntry> items) {
        this.items = items;
    }

    public List<ChildEntry> getChildren() {
        return children;
    }

    public void setChildren(List<ChildEntry> children) {
        this.children = children;
    }

    public ItemDescriptor(String name, int revision) {
        this.name = name;
        this.revision = revision;
    }
}
