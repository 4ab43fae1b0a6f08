package ValleLin;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.List;

/**
 * The capabilities of a universe that decide what a query on it may push to the server, under
 * the table property names the query builder reads, and where each is in the universe's
 * capabilities document (raylight/v1/universes/{id}/capabilities).
 */
public final class UniverseProperties {
    public static final String[] NAMES = {
        "other:logicaloperators", "other:supportedoperators", "other:supportedobjects", "other:constantcomparison",
        "other:valuesinlist", "other:objectcomparison", "other:objectinfilter", "other:sortobjects",
        "other:sortnonresultobjects", "other:sysreport" };

    /** The capability of each name; lists are joined by commas. */
    private static final String[] PATHS = {
        "filterCapabilities/supportedLogicalOperators/value", "filterCapabilities/supportedComparisonOperators/value",
        "filterCapabilities/supportedObjects/value", "filterCapabilities/constantComparisonSupported",
        "GeneralCapabilities/maxValuesForInList", "filterCapabilities/objectComparisonSupported",
        "filterCapabilities/resultObjectInFilterSupported", "ResultObjectCapabilities/sortObjectsAvailable",
        "ResultObjectCapabilities/sortNonResultObjectsAvailable", null };

    /** A hierarchical (OLAP) source answers through query flows whose columns the driver maps back: a "system report". */
    private static final String[] HIERARCHICAL = {
        "ResultObjectCapabilities/multipleIntraDimensionalHierarchiesSupported", "filterCapabilities/hierarchyConstantOperandSupported" };

    private UniverseProperties() {
    }

    /** The value of each of NAMES in a capabilities document whose root holds "capabilities". */
    public static String[] read(JsonNode document) {
        String[] values = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            values[i] = PATHS[i] == null ? null : text(document, PATHS[i]);
        }
        boolean hierarchical = false;
        for (String p : HIERARCHICAL) {
            hierarchical |= StringUtil.toBoolean(text(document, p), false);
        }
        values[NAMES.length - 1] = String.valueOf(hierarchical);
        // the query builder looks for "and" and "or"
        values[0] = StringUtil.toLower(values[0]);
        return values;
    }

    private static String text(JsonNode document, String path) {
        List<String> parts = new ArrayList<String>();
        for (JsonNode n : JsonRequestOptions.select(document, "/json/capabilities/" + path)) {
            String t = JsonRequestOptions.textOf(n);
            if (t != null) {
                parts.add(t);
            }
        }
        return parts.isEmpty() ? null : String.join(",", parts);
    }
}
