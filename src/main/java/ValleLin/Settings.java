package ValleLin;

import java.util.Collection;

/** A connection's settings as the OAuth and Azure code reads them. */
public interface Settings {
    String get(String name);

    String getSetting(String name);

    String getProperty(String name);

    /** The names of the settings that are given. */
    Collection<String> getEntries();

    ConnectionHandle getConnection();
}
