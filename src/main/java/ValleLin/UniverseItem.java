package ValleLin;

/**
 * An object of a universe's outline: a dimension, attribute, measure or predefined filter,
 * with its id, name, path (name|type segments joined by '\') and data type.
 */
public class UniverseItem {
    public enum ItemType {
        DIMENSION, ATTRIBUTE, MEASURE, FILTER, OTHER
    }

    public final String id;
    public final String name;
    public final String path;
    public final ItemType type;
    public final String dataType;

    public UniverseItem(String id, String name, String path, ItemType type, String dataType) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
