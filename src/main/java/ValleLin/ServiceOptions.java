/*
 * Reads per-source settings kept as properties named with an "other:" prefix on universes, columns
 * and other property sources. Every getter goes through one lookup that treats a null source like
 * one without the property. Getters then return the raw value, null when it is unset, or apply a
 * default: paging mode "disabled", repeat paths "/json/result", insert method "POST", and false as
 * the fallback for the boolean flags. The XPath getters also turn one comma-separated property
 * into an array or list.
 */
package ValleLin;

import java.util.ArrayList;

public class ServiceOptions {

    private static String getOtherProperty(PropertySource source, String name) {
        if (source == null) {
            return null;
        }

        return source.getProperty(name);
    }

    public static String getPagingMode(UniverseInfo universe) {
        String opt = getOtherProperty(universe, "other:pagingMode");
        // Unset paging mode falls back to "disabled".
        return StringUtil.valueOrDefault(opt, "disabled");
    }

    public static ArrayList<String> getRepeatXPaths(PropertySource source) {
        String opt = getOtherProperty(source, "other:repeatXPaths");
        // The default is one path, and it goes through the same comma split as a configured value.
        opt = StringUtil.valueOrDefault(opt, "/json/result");
        String[] xpaths = StringUtil.split(opt, true, ",");

        return StringUtil.toList(xpaths);
    }

    public static String getXPath(PropertySource source) {
        return getOtherProperty(source, "other:xPath");
    }

    public static String[] getXPaths(PropertySource source) {
        // Firstly try to get other array of strings in "other:xPath"
        String[] tmp = StringUtil.split(getOtherProperty(source, "other:xPath"), false, ",", false);
        if (tmp != null) {
            return tmp;
        }

        // Try "other:xPath" as string
        String opt = getXPath(source);
        if (opt != null) {
            return new String[] { opt };
        }

        // With no property at all an empty array is returned, never null.
        return new String[] {};
    }

    public static String getInsertXPath(PropertySource source) {
        return getOtherProperty(source, "other:insertXPath");
    }

    public static String getUpdateXPath(PropertySource source) {
        return getOtherProperty(source, "other:updateXPath");
    }

    public static String getDeleteXPath(PropertySource source) {
        return getOtherProperty(source, "other:deleteXPath");
    }

    public static String getSelectPath(UniverseInfo universe) {
        return getOtherProperty(universe, "other:selectPath");
    }

    public static String getInsertPath(UniverseInfo universe) {
        return getOtherProperty(universe, "other:insertPath");
    }

    public static String getUpdatePath(UniverseInfo universe) {
        return getOtherProperty(universe, "other:updatePath");
    }

    public static String getDeletePath(UniverseInfo universe) {
        return getOtherProperty(universe, "other:deletePath");
    }

    public static boolean isMirror(Column column) {
        String opt = getOtherProperty(column, "other:mirror");
        // False is passed as the fallback, and the other boolean flags below use it too.
        return StringUtil.parseBoolean(opt, false);
    }

    public static String getInsertMethod(UniverseInfo universe) {
        String opt = getOtherProperty(universe, "other:insertMethod");
        // POST is used when no insert method is configured.
        return StringUtil.valueOrDefault(opt, "POST");
    }

    public static String getSortName(Column column) {
        return getOtherProperty(column, "other:sortName");
    }

    public static boolean isPartialFilter(Column column) {
        String opt = getOtherProperty(column, "other:isPartialFilter");
        return StringUtil.parseBoolean(opt, false);
    }

    public static boolean isRequiredOnInsert(Column column) {
        String opt = getOtherProperty(column, "other:isRequiredOnInsert");
        return StringUtil.parseBoolean(opt, false);
    }
}
