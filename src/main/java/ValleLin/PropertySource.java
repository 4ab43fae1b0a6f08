package ValleLin;

/** What has attributes by name: a table's or column's script attributes ("other:selectPath" ...), a connection's settings. */
public interface PropertySource {
    String getProperty(String name);
}
