// Stand-in for the SAP BusinessObjects BI RESTful web services (biprws), for tests and trying the driver; not the real server.
package ValleLin.stub;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * The in-memory data of the stand-in and its seed. Every item is a map of fields. Ids are shared by all
 * kinds (like the CMS SI_ID), except reports, report elements and comments, which count per document
 * (like Raylight). Kinds: folders, users, usergroups, documents, reports, elements, comments, schedules,
 * instances, connections, bwconnections, universes.
 */
@SuppressWarnings("unchecked")
final class BoStore {
    static final Instant BASE = Instant.parse("2024-03-05T09:15:30Z");

    private final Map<String, List<Map<String, Object>>> kinds = new LinkedHashMap<>();
    private int nextId = 100;

    List<Map<String, Object>> rows(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    List<String> kindNames() {
        return new ArrayList<>(kinds.keySet());
    }

    int newId() {
        return nextId++;
    }

    Map<String, Object> find(String kind, int id) {
        for (Map<String, Object> row : rows(kind)) {
            if (Objects.equals(row.get("id"), id)) {
                return row;
            }
        }
        return null;
    }

    Map<String, Object> findByName(String kind, String name) {
        for (Map<String, Object> row : rows(kind)) {
            if (name != null && name.equalsIgnoreCase((String) row.get("name"))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row; "id" and "cuid" are given when missing. */
    Map<String, Object> add(String kind, Map<String, Object> row) {
        if (!row.containsKey("id")) {
            row.put("id", newId());
        }
        row.putIfAbsent("cuid", cuid((Integer) row.get("id") * 31 + kind.length()));
        rows(kind).add(row);
        return row;
    }

    static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    static String cuid(int seed) {
        String hex = UUID.nameUUIDFromBytes(("cuid" + seed).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return "A" + hex.substring(0, 22);
    }

    static Instant now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS);
    }

    /** Next id of a report, element or comment within a document. */
    static int localId(Map<String, Object> doc) {
        int n = (Integer) doc.get("nextLocalId");
        doc.put("nextLocalId", n + 1);
        return n;
    }

    String folderPath(int folderId) {
        Map<String, Object> f = find("folders", folderId);
        if (f == null) {
            return "";
        }
        int parent = (Integer) f.get("parentid");
        String name = (String) f.get("name");
        return parent == 0 ? name : folderPath(parent) + "/" + name;
    }

    String folderPathIds(int folderId) {
        Map<String, Object> f = find("folders", folderId);
        if (f == null) {
            return "";
        }
        int parent = (Integer) f.get("parentid");
        return parent == 0 ? String.valueOf(folderId) : folderPathIds(parent) + "/" + folderId;
    }

    // ------------------------------------------------------------------ seed

    private static Instant at(int hours) {
        return BASE.plus(Duration.ofHours(hours));
    }

    private int folder(String name, int parent, int hours) {
        return (Integer) add("folders", row("name", name, "parentid", parent, "type", "Folder", "created", at(hours), "updated", at(hours))).get("id");
    }

    private Map<String, Object> user(String name, String fullName, String password, String title, int usersFolder, int hours) {
        String email = name.equalsIgnoreCase("Guest") ? "" : name.toLowerCase() + "@example.com";
        return add("users", row("name", name, "fullname", fullName, "email", email, "password", password,
                "description", fullName + " account", "title", title, "parentid", usersFolder, "inbox", 0,
                "disabled", false, "forcepasswordchange", false, "allowchangepassword", true, "passwordexpire", false,
                "connection", 0, "nameduser", true, "type", "User", "ownerid", 0, "lastlogon", null,
                "created", at(hours), "updated", at(hours + 1)));
    }

    private Map<String, Object> group(String name, String description, int parent, int hours, List<Map<String, Object>> users) {
        List<Integer> ids = new ArrayList<>();
        for (Map<String, Object> u : users) {
            ids.add((Integer) u.get("id"));
        }
        return add("usergroups", row("name", name, "description", description, "keywords", "", "parentid", parent,
                "type", "UserGroup", "users", ids, "groups", new ArrayList<Integer>(), "created", at(hours), "updated", at(hours + 2)));
    }

    Map<String, Object> document(String name, String type, int folder, Map<String, Object> owner, int hours) {
        Map<String, Object> d = add("documents", row("name", name, "description", name + " (" + type + ")", "type", type,
                "keywords", "", "ownerid", owner.get("id"), "parentid", folder, "created", at(hours), "updated", at(hours + 3),
                "createdBy", owner.get("name"), "lastAuthor", owner.get("name"), "size", 0, "content", null, "filename", null));
        if ("Webi".equals(type)) {
            d.putAll(row("state", "Original", "occurrence", "Original", "scheduled", false, "refreshOnOpen", false,
                    "revision", 1, "purged", false, "lastRefresh", at(hours + 3), "nextLocalId", 1,
                    "columns", new ArrayList<String>(), "sourceRows", new ArrayList<List<Object>>(),
                    "rows", new ArrayList<List<Object>>(), "parameters", new ArrayList<Map<String, Object>>(),
                    "answers", new LinkedHashMap<Integer, List<String>>()));
        }
        return d;
    }

    Map<String, Object> report(Map<String, Object> doc, String name) {
        int id = localId(doc);
        Map<String, Object> pageSettings = row(
                "records", row("@vertical", 100, "@horizontal", 20),
                "scaling", row("@factor", 100),
                "format", row("@papersizeId", "A4", "@height", 29700, "@width", 21000, "@orientation", "Portrait", "$", "A4"),
                "margins", row("@top", 1000, "@bottom", 1000, "@left", 1000, "@right", 1000));
        Map<String, Object> style = row("hyperLinkColors", row("@link", "#0000ff", "@active", "#ff0000", "@hover", "#00aaff", "@visited", "#800080"));
        return add("reports", row("docId", doc.get("id"), "id", id, "cuid", cuid(((Integer) doc.get("id")) * 1000 + id),
                "name", name, "reference", "R" + id, "section", "", "hasDatafilter", false, "hasDriller", false,
                "showDataChanges", false, "showFolding", false, "paginationMode", "Quick",
                "pageSettings", pageSettings, "style", style));
    }

    Map<String, Object> element(Map<String, Object> doc, Map<String, Object> report, String name, String type, int x, int y, int w, int h) {
        int id = localId(doc);
        return add("elements", row("docId", doc.get("id"), "reportId", report.get("id"), "id", id, "cuid", cuid(((Integer) doc.get("id")) * 1000 + id),
                "reference", "E" + id, "name", name, "type", type,
                "position", row("@x", x, "@y", y), "size", row("@width", w, "@height", h),
                "padding", row("@top", 0, "@bottom", 0, "@left", 0, "@right", 0)));
    }

    Map<String, Object> comment(Map<String, Object> doc, Map<String, Object> element, String value, Map<String, Object> author, Instant when) {
        int id = localId(doc);
        return add("comments", row("docId", doc.get("id"), "reportId", element.get("reportId"), "elementId", element.get("id"), "id", id,
                "cuid", cuid(((Integer) doc.get("id")) * 1000 + id), "value", value,
                "created", when, "createdByName", author.get("name"), "createdByCuid", author.get("cuid"),
                "updated", when, "lastAuthorName", author.get("name"), "lastAuthorCuid", author.get("cuid")));
    }

    Map<String, Object> schedule(Map<String, Object> doc, String name, String format, String recurrence, Object recurrenceValue,
                                 Object destination, Object parameters, Map<String, Object> serverGroup, int statusId, String status, Instant when) {
        doc.put("scheduled", true);
        return add("schedules", row("docId", doc.get("id"), "name", name, "format", format, "recurrence", recurrence,
                "recurrenceValue", recurrenceValue, "destination", destination, "parameters", parameters, "serverGroup", serverGroup,
                "statusId", statusId, "status", status, "created", when, "updated", when));
    }

    Map<String, Object> instance(Map<String, Object> doc, String name, Map<String, Object> owner, String status, Instant start, int seconds) {
        Instant end = start.plusSeconds(seconds);
        return add("instances", row("docId", doc.get("id"), "owner", owner.get("name"), "schedulestatus", status,
                "uistatus", status, "pid", doc.get("id"), "type", doc.get("type"), "duration", seconds + " s",
                "path", folderPath((Integer) doc.get("parentid")), "instancename", name, "parentdocname", doc.get("name"),
                "serverused", "WebIntelligenceProcessingServer", "starttime", start, "endtime", end,
                "expiry", end.plus(Duration.ofDays(30)), "created", start));
    }

    /** Standard data set of the seeded Web Intelligence documents: revenue by country and year. */
    static void salesData(Map<String, Object> doc, double factor) {
        List<String> columns = new ArrayList<>(Arrays.asList("Country", "Year", "Revenue"));
        List<List<Object>> source = new ArrayList<>();
        String[] countries = {"France", "Germany", "Italy", "Spain", "USA"};
        for (int c = 0; c < countries.length; c++) {
            for (int year = 2022; year <= 2023; year++) {
                double revenue = Math.round((1000 + c * 250.5 + (year - 2022) * 120.25) * factor * 100) / 100.0;
                source.add(new ArrayList<>(Arrays.asList(countries[c], year, revenue)));
            }
        }
        doc.put("columns", columns);
        doc.put("sourceRows", source);
        doc.put("rows", new ArrayList<>(source));
    }

    void seed() {
        int publicFolders = folder("Public Folders", 0, 0);
        int sales = folder("Sales", publicFolders, 1);
        int finance = folder("Finance", publicFolders, 2);
        int archive = folder("Archive", finance, 3);
        int usersFolder = folder("Users", 0, 0);
        int groupsFolder = folder("User Groups", 0, 0);
        int connectionsFolder = folder("Connections", 0, 0);
        int universesFolder = folder("Universes", 0, 0);

        Map<String, Object> admin = user("Administrator", "Administrator", "Password1", "System administrator", usersFolder, 4);
        Map<String, Object> guest = user("Guest", "Guest", "", "", usersFolder, 4);
        guest.put("disabled", true);
        Map<String, Object> alice = user("alice", "Alice Martin", "Alice123!", "Report designer", usersFolder, 5);
        Map<String, Object> bob = user("bob", "Bob Durand", "Bob123!", "Report designer", usersFolder, 6);
        Map<String, Object> carol = user("carol", "Carol Petit", "Carol123!", "Sales analyst", usersFolder, 7);
        String[][] more = {{"dave", "Dave Moreau"}, {"erin", "Erin Laurent"}, {"frank", "Frank Simon"}, {"grace", "Grace Michel"},
                {"heidi", "Heidi Lefebvre"}, {"ivan", "Ivan Leroy"}, {"judy", "Judy Roux"}, {"mallory", "Mallory David"},
                {"oscar", "Oscar Bertrand"}, {"peggy", "Peggy Morel"}};
        List<Map<String, Object>> others = new ArrayList<>();
        for (int i = 0; i < more.length; i++) {
            others.add(user(more[i][0], more[i][1], "Secret1", i < 2 ? "Sales analyst" : "Viewer", usersFolder, 8 + i));
        }
        for (Map<String, Object> u : rows("users")) {
            u.put("inbox", newId());
            u.put("ownerid", u.get("id"));
        }
        admin.put("lastlogon", at(30));

        group("Administrators", "Users who can administer the system", groupsFolder, 1, List.of(admin));
        group("Everyone", "All users", groupsFolder, 1, rows("users"));
        Map<String, Object> designers = group("Report Designers", "Users who design reports", groupsFolder, 2, List.of(alice, bob));
        Map<String, Object> analysts = group("Sales Analysts", "Sales analysis team", groupsFolder, 3, List.of(carol, others.get(0), others.get(1)));
        group("Finance Viewers", "Read-only finance users", groupsFolder, 4, List.of(others.get(2), others.get(3)));
        ((List<Integer>) designers.get("groups")).add((Integer) analysts.get("id"));

        add("connections", row("name", "Sales DB", "type", "Relational", "folderId", connectionsFolder,
                "database", "MS SQL Server 2019", "networkLayer", "ODBC", "createdBy", "Administrator", "updated", at(10)));
        add("connections", row("name", "Finance HANA", "type", "Relational", "folderId", connectionsFolder,
                "database", "SAP HANA database 2.0", "networkLayer", "JDBC", "createdBy", "Administrator", "updated", at(11)));
        add("connections", row("name", "eFashion Cube", "type", "OLAP", "folderId", connectionsFolder,
                "database", "Microsoft Analysis Services 2019", "networkLayer", "OLE DB for OLAP", "createdBy", "alice", "updated", at(12)));
        add("bwconnections", row("name", "BW Production", "type", "BICS", "folderId", connectionsFolder, "bwnodes", "BWP/100"));
        add("bwconnections", row("name", "BW Quality", "type", "BICS", "folderId", connectionsFolder, "bwnodes", "BWQ/200"));

        add("universes", row("name", "eFashion", "description", "Retail sales of a clothing chain", "folderId", universesFolder,
                "revision", 3, "type", "unx", "subType", "Relational", "connected", true, "maxRetrievalTime", 600, "maxRowsRetrieved", 90000,
                "aggregated", false, "outline", BoSemanticLayer.EFASHION, "data", BoSemanticLayer.EFASHION_ROWS));
        add("universes", row("name", "Sales Universe", "description", "Revenue by country and year", "folderId", universesFolder,
                "revision", 7, "type", "unx", "subType", "Relational", "connected", true, "maxRetrievalTime", 300, "maxRowsRetrieved", 50000,
                "aggregated", false, "outline", BoSemanticLayer.SALES, "data", BoSemanticLayer.SALES_ROWS));
        add("universes", row("name", "Finance UNV", "description", "Legacy finance universe", "folderId", universesFolder,
                "revision", 1, "type", "unv", "subType", "Relational", "connected", false, "maxRetrievalTime", 0, "maxRowsRetrieved", 0,
                "aggregated", true, "outline", BoSemanticLayer.FINANCE, "data", BoSemanticLayer.FINANCE_ROWS));

        // Web Intelligence documents; the first one carries every kind of child item.
        Map<String, Object> main = document("Sales by Country", "Webi", sales, admin, 20);
        salesData(main, 1.0);
        Map<String, Object> overview = report(main, "Overview");
        Map<String, Object> title = element(main, overview, "Title", "Cell", 20, 20, 400, 30);
        Map<String, Object> table = element(main, overview, "Revenue Table", "VTable", 20, 70, 500, 200);
        element(main, overview, "Revenue Chart", "Visualization", 20, 300, 500, 300);
        Map<String, Object> details = report(main, "Details");
        element(main, details, "Detail Table", "VTable", 20, 20, 600, 400);
        comment(main, table, "Check the Q3 figures", alice, at(40));
        comment(main, title, "Title approved", admin, at(41));
        List<Map<String, Object>> params = (List<Map<String, Object>>) main.get("parameters");
        params.add(row("id", 0, "name", "Enter Country:", "technicalName", "pmCountry", "dpId", "DP0", "type", "Text",
                "cardinality", "Multiple", "optional", false, "constrained", true, "column", "Country",
                "lov", List.of("France", "Germany", "Italy", "Spain", "USA")));
        params.add(row("id", 1, "name", "Enter Year:", "technicalName", "pmYear", "dpId", "DP0", "type", "Numeric",
                "cardinality", "Single", "optional", true, "constrained", false, "column", "Year", "lov", List.of("2022", "2023")));
        Map<Integer, List<String>> answers = (Map<Integer, List<String>>) main.get("answers");
        answers.put(0, new ArrayList<>(List.of("France", "Germany")));
        main.put("rows", filterRows(main));
        schedule(main, "Daily Sales PDF", "pdf", "daily", row("@retriesAllowed", 1, "@retryIntervalInSeconds", 1800, "startdate", "2024-03-06T06:00:00.000+01:00", "enddate", "2034-03-06T06:00:00.000+01:00", "dayinterval", 1),
                row("inbox", row()), null, null, 1, "Completed", at(44));
        schedule(main, "Weekly Webi", "webi", "weekly", row("startdate", "2024-03-08T07:00:00.000+01:00", "enddate", "2034-03-08T07:00:00.000+01:00", "monday", true),
                row("mail", row("from", "bo@example.com", "to", "alice@example.com", "subject", "Weekly sales")), null,
                row("@id", 0, "@required", false), 3, "Failed", at(45));
        instance(main, "Sales by Country - daily", admin, "Success", at(46), 12);
        instance(main, "Sales by Country - daily", admin, "Success", at(70), 9);
        instance(main, "Sales by Country - weekly", alice, "Failed", at(72), 3);

        Map<String, Object> quarterly = document("Quarterly Revenue", "Webi", sales, alice, 21);
        salesData(quarterly, 2.5);
        Map<String, Object> byQuarter = report(quarterly, "Revenue by Quarter");
        element(quarterly, byQuarter, "Quarter Table", "VTable", 20, 20, 500, 300);
        schedule(quarterly, "Quarterly run", "xlsx", "monthly", row("startdate", "2024-04-01T05:00:00.000+02:00", "enddate", "2030-04-01T05:00:00.000+02:00", "month", 3),
                row("inbox", row()), null, null, 9, "Pending", at(47));
        instance(quarterly, "Quarterly Revenue - Q1", alice, "Success", at(48), 21);

        Object[][] webi = {{"Inventory Status", sales, bob}, {"Customer List", sales, carol}, {"Finance Summary", finance, admin},
                {"Budget Variance", finance, others.get(2)}, {"Marketing Campaigns", sales, alice}, {"Regional Targets", archive, others.get(0)},
                {"Headcount", archive, others.get(4)}, {"Old Sales 2022", archive, bob}};
        int hours = 22;
        for (Object[] w : webi) {
            Map<String, Object> d = document((String) w[0], "Webi", (Integer) w[1], (Map<String, Object>) w[2], hours++);
            salesData(d, 0.5 + hours / 10.0);
            Map<String, Object> r = report(d, "Report 1");
            element(d, r, "Table 1", "VTable", 20, 20, 500, 300);
        }
        Map<String, Object> pdf = document("Annual Report 2023", "Pdf", finance, admin, 30);
        setContent(pdf, "annual-report-2023.pdf", BoExport.pdf("Annual Report 2023", List.of(List.of("Annual Report 2023", "Revenue grew by 12%."))));
        Map<String, Object> excel = document("Budget 2024", "Excel", finance, others.get(3), 31);
        setContent(excel, "budget-2024.xlsx", BoExport.xlsx(List.of("Budget"), List.of("Item", "Amount"), List.of(List.of("Travel", 12000.0), List.of("Training", 8000.0)), true));
        Map<String, Object> txt = document("Release Notes", "Txt", publicFolders, admin, 32);
        setContent(txt, "release-notes.txt", "Release 4.3 SP2\nNo known issues.\n".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> rpt = document("Invoice Template", "CrystalReport", finance, others.get(2), 33);
        setContent(rpt, "invoice-template.rpt", "CRYSTAL-REPORT-TEMPLATE".getBytes(StandardCharsets.US_ASCII));
        for (Map<String, Object> d : rows("documents")) {
            if ("Webi".equals(d.get("type"))) {
                d.put("size", webiSize(d));
            }
        }
    }

    static void setContent(Map<String, Object> doc, String filename, byte[] content) {
        doc.put("filename", filename);
        doc.put("content", content);
        doc.put("size", content.length);
    }

    /** Size of a Web Intelligence document: a fixed part plus its data, so a purge or refresh shows. */
    static int webiSize(Map<String, Object> doc) {
        return 16384 + 48 * ((List<?>) doc.get("rows")).size();
    }

    /** The rows of the document's source that match the current prompt answers (its "refresh"). */
    static List<List<Object>> filterRows(Map<String, Object> doc) {
        List<String> columns = (List<String>) doc.get("columns");
        List<Map<String, Object>> params = (List<Map<String, Object>>) doc.get("parameters");
        Map<Integer, List<String>> answers = (Map<Integer, List<String>>) doc.get("answers");
        List<List<Object>> result = new ArrayList<>();
        for (List<Object> source : (List<List<Object>>) doc.get("sourceRows")) {
            boolean keep = true;
            for (Map<String, Object> p : params) {
                List<String> values = answers.get((Integer) p.get("id"));
                int col = columns.indexOf((String) p.get("column"));
                if (values != null && !values.isEmpty() && col >= 0) {
                    boolean match = false;
                    for (String v : values) {
                        match |= v.equalsIgnoreCase(String.valueOf(source.get(col)));
                    }
                    keep &= match;
                }
            }
            if (keep) {
                result.add(source);
            }
        }
        return result;
    }
}
