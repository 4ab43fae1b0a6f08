package ValleLin;

/** Attributes by name: a table's or column's ("other:selectPath" ...), a connection's settings. */
public interface PropertySource {
    String getProperty(String name);
}
