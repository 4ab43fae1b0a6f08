package ValleLin;

/**
 * The definition of a column a row source binds: its name, a path when its value is found by
 * evaluating one, and the table it belongs to.
 */
public class ItemDefinition {
    /** The table a column belongs to. */
    public static class Owner {
        private final Aggregate table;

        public Owner(Aggregate table) {
            this.table = table;
        }

        public String getShortName() {
            return this.table == null ? null : this.table.getName();
        }

        /** schema.table, or the table's name when it has no schema. */
        public String getFullName() {
            if (this.table == null) {
                return null;
            }
            return StringUtil.isEmpty(this.table.getSchema()) ? this.table.getName() : this.table.getSchema() + "." + this.table.getName();
        }
    }

    public String name;
    public String path;
    private final Owner owner;

    public ItemDefinition(String name, String path, Aggregate table) {
        this.name = name;
        this.path = path;
        this.owner = new Owner(table);
    }

    public Owner getOwner() {
        return this.owner;
    }
}
