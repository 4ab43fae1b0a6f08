/*
 * Serves fixed resource definitions for three schema names, "SAPBusinessObjectsBI",
 * "Administration" and "Reporting", all built once in the static initializer when the class loads.
 * Two static maps are keyed by upper-cased schema name. One holds, per schema, a map from
 * upper-case resource file name to XML script text; the other holds a list of table metadata
 * arrays. forSchema upper-cases the requested name and returns a new catalog whose fields point at
 * that schema's shared map and list, or at empty ones when the name is unknown. Instance lookups
 * then upper-case the requested path, so they match only because every stored key is written in
 * upper case.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Instances can only be made through forSchema or getDefault, since the constructor is private.
 * Each instance is a thin view over one schema's static data and holds no state of its own beyond
 * two references: the resource map and the table list.
 */
public class ResourceCatalog
{
	/**
	 * Maps an upper-cased schema name to that schema's resources. Each resource is keyed by an
	 * upper-case file name such as "USERS.RSD" and holds the full XML script text. The map is
	 * filled only inside the static initializer and is read by hasSchema and forSchema. Hashtable
	 * refuses null keys and values, so every stored entry has a non-null script.
	 */
	private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Maps an upper-cased schema name to its table metadata list and is filled by
	 * initTableDefinitions. Keys are built with toUpperCase exactly as in schemas, so one lookup
	 * key works in both maps, and forSchema reads both under the same key. A schema added to
	 * schemas without a list here would leave getTables returning null for it.
	 */
	private static Hashtable<String, List<String[]>> tableDefinitions = new Hashtable<String, List<String[]>>();

	/**
	 * Starts as a private empty map, so a catalog for an unknown schema answers every lookup with
	 * null and lists no names. When the schema exists, forSchema replaces this with the shared
	 * static map, so the instance then reads the very object the static field holds.
	 */
	private Hashtable<String, String> resources = new Hashtable<String, String>();
	/**
	 * An empty list by default, for the same reason as resources. When the schema is known,
	 * forSchema points this at the list stored in tableDefinitions, so every catalog for that
	 * schema shares one list object.
	 */
	private List<String[]> tables = new ArrayList<String[]>();

	/**
	 * Private so callers cannot build a catalog with no schema data bound. The field initializers
	 * alone give an empty catalog, which is what forSchema returns for an unknown name.
	 */
	private ResourceCatalog()
	{
	}

	/**
	 * Looks up one resource's script text by file name, ignoring the caller's letter case. Returns
	 * null, and does not throw, for a null or empty path and for a name not stored in this schema.
	 * Example: on an Administration catalog, "users.rsd" is upper-cased to "USERS.RSD" and returns
	 * that table's script. "users" without the suffix returns null, because every key carries its
	 * ".RSD" or ".RSB" suffix.
	 */
	public String getResource(String resourcePath)
	{
		String result = null;
		// The guard comes first because toUpperCase on a null reference would throw
		// NullPointerException. An empty path skips the lookup and yields null, the same result as
		// a miss.
		if (resourcePath != null && resourcePath.length() > 0)
 		{
			// Upper-casing here is what makes lookups case-insensitive. It works only because
			// every key put into the schema maps is already upper case; a resource added with a
			// lower-case key could never be found through this method.
			String resourcePathUpper = resourcePath.toUpperCase();
			// containsKey followed by get reads the same key twice. The shared maps are written
			// only during class initialization, so the entry cannot disappear between the two
			// calls.
			if (this.resources.containsKey(resourcePathUpper))
			{
				result = this.resources.get(resourcePathUpper);
			}
		}

		// Stays null on every path that does not reach the get, which is how callers and
		// hasResource tell a miss from a hit.
		return result;
	}

	/**
	 * Returns the list object held in tableDefinitions itself, not a copy, so an add or remove by
	 * one caller is seen by every later catalog for the same schema. Each element is a String
	 * array: a kind word followed by name and value pairs, laid out as in the list builders below.
	 * For "SAPBusinessObjectsBI" the list is empty; for an unknown schema it is this instance's
	 * own empty list.
	 */
	public List<String[]> getTables()
	{
		return this.tables;
	}

	/**
	 * True exactly when getResource finds a script, so it follows the same rules: null and empty
	 * paths give false, letter case is ignored, and the file suffix must be part of the name.
	 */
	public boolean hasResource(String resourcePath)
	{
		return getResource(resourcePath) != null;
	}

	/**
	 * Copies the stored keys into a new array, so the caller may change the array without touching
	 * the catalog. Names come back in the upper case they were stored in, with their suffixes, in
	 * Hashtable enumeration order rather than insertion order. An Administration catalog yields 15
	 * names; a catalog for an unknown schema yields an empty array.
	 */
	public String[] getResourceNames()
	{
		Enumeration<String> e = this.resources.keys();
		// The array is sized from size() before enumerating. The shared maps are not written after
		// class initialization, so the key count cannot change between sizing and filling, and the
		// index stays inside the array.
		String[] resourceNames = new String[this.resources.size()];
		int count = 0;
		// count advances once per key, so after the loop it equals the array length and every slot
		// holds a name.
		while (e.hasMoreElements())
		{
			resourceNames[count++] = e.nextElement();
		}
		return resourceNames;
	}

	/**
	 * Shortcut for the "SAPBusinessObjectsBI" schema. Its catalog holds system resources such as
	 * the SYS_TABLES and CreateSchema scripts, but its table list is empty.
	 */
	public static ResourceCatalog getDefault() throws ConnectorException
	{
		return forSchema("SAPBusinessObjectsBI");
	}

	/**
	 * Reports whether a schema name was registered in the static initializer, ignoring case:
	 * "reporting" and "REPORTING" both give true. A null name throws NullPointerException from
	 * toUpperCase rather than returning false. Only the schemas map is consulted, not
	 * tableDefinitions.
	 */
	public static boolean hasSchema(String schema)
	{
		// toUpperCase uses the default locale. The stored keys were upper-cased by the same call
		// when the class loaded, so both sides go through the same conversion.
		String schemaUpper = schema.toUpperCase();
		return schemas.containsKey(schemaUpper);
	}

	/**
	 * Returns a new catalog instance, never null. A known schema name binds the instance to that
	 * schema's shared resource map and table list. An unknown name leaves the instance with its
	 * own empty map and list, so the caller gets null from every lookup instead of an error. A
	 * null name throws NullPointerException at the upper-casing step.
	 */
	public static ResourceCatalog forSchema(String schema) throws ConnectorException
	{
		String schemaUpper = schema.toUpperCase();
		// The instance is created before the check, so the unknown-schema path returns an object
		// that still has its empty field defaults.
		ResourceCatalog instance = new ResourceCatalog();
		// Membership is checked only in schemas. tableDefinitions is then read under the same key
		// without a check of its own; this works because initTableDefinitions registers a list
		// under each of the three names the static block registers a map for.
		if (schemas.containsKey(schemaUpper))
		{
			// Assigns the shared map itself rather than a copy, so every catalog for this schema
			// reads the same object.
			instance.resources = schemas.get(schemaUpper);
			// Hashtable.get returns null for a key it lacks, so this assignment depends on the two
			// static maps holding the same set of keys.
			instance.tables = tableDefinitions.get(schemaUpper);
		}
		return instance;
	}

	/**
	 * Builds one table metadata list per schema and registers it under the upper-cased schema
	 * name. Each list is stored by reference, so filling it before or after the put gives the same
	 * stored content. The static initializer calls this once, before it builds any resource map.
	 */
	private static void initTableDefinitions()
	{
		String schema = "";
		List<String[]> tables = null;

		// Here the put comes before the builder call, while the other schemas fill their list
		// before the put. Both orders work because the map holds the list reference and the
		// builder adds to that same object.
		schema = "SAPBusinessObjectsBI";
		tables = new ArrayList<String[]>();
		tableDefinitions.put(schema.toUpperCase(), tables);
		addSapBusinessObjectsTables(tables);

		// The Administration list is filled with six rows before it is registered under
		// "ADMINISTRATION".
		schema = "Administration";
		tables = new ArrayList<String[]>();
		addAdministrationTables(tables);
		tableDefinitions.put(schema.toUpperCase(), tables);

		// The Reporting list is filled with eighteen rows before it is registered under
		// "REPORTING".
		schema = "Reporting";
		tables = new ArrayList<String[]>();
		addReportingTables(tables);
		tableDefinitions.put(schema.toUpperCase(), tables);

		// Uses the same upper-cased key as the first registration in this method. A put under an
		// existing key replaces the stored list, so the list built here is the one catalogs for
		// "SAPBusinessObjectsBI" receive.
		schema = "SAPBusinessObjectsBI";
		tables = new ArrayList<String[]>();
		addSapBusinessObjectsBiTables(tables);
		tableDefinitions.put(schema.toUpperCase(), tables);
	}

	private static void addSapBusinessObjectsTables(List<String[]> tables)
	{
	}

	/**
	 * Adds one metadata row per Administration table. Each row starts with its kind, "TABLE" or
	 * "VIEW", followed by name and value pairs: "title" with the table name, "description", then
	 * keys prefixed "other:" for service paths, repeat paths, paging mode and three flags held as
	 * the strings "true" or "false". The values repeat the attributes on the rsb:info element of
	 * the matching ".RSD" script in the Administration resource map, so a change to one needs the
	 * same change in the other.
	 */
	private static void addAdministrationTables(List<String[]> tables)
	{
		// With the kind at index 0, keys sit at odd indexes and their values at the next even
		// index. This row has nine pairs, so its length is 1 + 2 × 9 = 19, and a reader pairing
		// elements must start at index 1. The two comma-separated repeat paths here match the two
		// comma-separated xPath values on each column of the UserDetails script, one per repeat
		// path.
		tables.add(new String[]{"TABLE", "title", "UserDetails", "description", "Query details of users for a SAP Business Objects BI instance.", "other:updatePath", "v1/users/{Id}", "other:selectPath", "v1/users/{Id}", "other:repeatXPaths", "/json,/json/entries", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false"});
		tables.add(new String[]{"TABLE", "title", "UserGroupDetails", "description", "Query details of user groups for a SAP Business Objects BI instance.", "other:updatePath", "v1/usergroups/{Id}", "other:selectPath", "v1/usergroups/{Id}", "other:repeatXPaths", "/json", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false"});
		// Rows carry different keys in different orders, such as insertMethod and insertPath here
		// and neither of them in the Users row, so a reader must search the pairs by key rather
		// than rely on fixed positions. A name in braces, here {OwnerGroupId}, names a column of
		// the matching script.
		tables.add(new String[]{"TABLE", "title", "UserGroupMembershipGroups", "description", "Query group members of a user group for a SAP Business Objects BI instance.", "other:insertMethod", "PUT", "other:insertPath", "v1/usergroups/{OwnerGroupId}/usergroups", "other:deletePath", "v1/usergroups/{OwnerGroupId}/usergroups", "other:selectPath", "v1/usergroups/{OwnerGroupId}/usergroups", "other:repeatXPaths", "/json/entries", "other:pagingMode", "disabled", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
		tables.add(new String[]{"TABLE", "title", "UserGroupMembershipUsers", "description", "Query user members of a user group for a SAP Business Objects BI instance.", "other:insertMethod", "PUT", "other:insertPath", "v1/usergroups/{GroupId}/users", "other:deletePath", "v1/usergroups/{GroupId}/users", "other:selectPath", "v1/usergroups/{GroupId}/users", "other:repeatXPaths", "/json/entries", "other:pagingMode", "disabled", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
		// In the shown rows, each "true" flag goes with a method script in the matching resource:
		// isInsertable with POST, isUpdateable with MERGE and isDeletable with DELETE. UserGroups
		// sets all three, and its script defines GET, POST, MERGE and DELETE.
		tables.add(new String[]{"TABLE", "title", "UserGroups", "description", "Query user groups for a SAP Business Objects BI instance.", "other:insertPath", "v1/usergroups/usergroup", "other:updatePath", "v1/usergroups/{Id}", "other:deletePath", "v1/usergroups/{Id}", "other:selectPath", "v1/usergroups", "other:repeatXPaths", "/json/entries", "other:pagingMode", "pages", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		// Only three pagingMode values occur in these lists: "disabled", "pages" and "offset".
		// List tables such as Users use "pages" here, and every row whose selectPath ends in an
		// {Id} placeholder uses "disabled".
		tables.add(new String[]{"TABLE", "title", "Users", "description", "Query users for a SAP Business Objects BI instance.", "other:deletePath", "v1/users/{id}", "other:selectPath", "v1/users", "other:repeatXPaths", "/json/entries", "other:pagingMode", "pages", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
	}

	/**
	 * Adds one row per Reporting table, in the same layout as the Administration rows. Across both
	 * lists, "VIEW" marks exactly the rows whose three flags are all "false", and "TABLE" marks
	 * the rows where at least one flag is "true". The kind therefore follows the flags when a row
	 * changes.
	 */
	private static void addReportingTables(List<String[]> tables)
	{
		// The {Id} in selectPath names the Id column of the BWConnectionDetails script, which is
		// the key and accepts only "=" as an operator.
		tables.add(new String[]{"VIEW", "title", "BWConnectionDetails", "description", "Query BW connection details for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/bwconnections/{Id}", "other:repeatXPaths", "/json/bwconnection", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		// repeatXPaths here is a nested path, and each column xPath in the BWConnections script
		// begins with it; for example "/json/bwconnections/bwconnection/id" lies under
		// "/json/bwconnections/bwconnection".
		tables.add(new String[]{"VIEW", "title", "BWConnections", "description", "Query BW connections for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/bwconnections", "other:repeatXPaths", "/json/bwconnections/bwconnection", "other:pagingMode", "offset", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		tables.add(new String[]{"VIEW", "title", "ConnectionDetails", "description", "Query connection details for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/connections/{Id}", "other:repeatXPaths", "/json/connection", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		tables.add(new String[]{"VIEW", "title", "Connections", "description", "Query connections for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/connections", "other:repeatXPaths", "/json/connections/connection", "other:pagingMode", "offset", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		// Kind is "TABLE" although only isUpdateable is true; the matching DocumentDetails script
		// accordingly defines a MERGE script beside GET.
		tables.add(new String[]{"TABLE", "title", "DocumentDetails", "description", "Query all document details for a SAP Business Objects BI instance.", "other:updatePath", "v1/documents/{Id}", "other:selectPath", "v1/documents/{Id}", "other:repeatXPaths", "/json", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "false"});
		// The matching script marks DocumentId with mirror and gives it no xPath, so the response
		// is not read for it; its value is the one named by the {DocumentId} placeholder.
		tables.add(new String[]{"VIEW", "title", "DocumentInstances", "description", "Query document instances for a SAP Business Objects BI instance.", "other:selectPath", "v1/documents/{DocumentId}/instances", "other:repeatXPaths", "/json/entries", "other:pagingMode", "pages", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		tables.add(new String[]{"TABLE", "title", "Documents", "description", "Query all documents for a SAP Business Objects BI instance.", "other:selectPath", "v1/documents", "other:deletePath", "/v1/documents/{Id}", "other:repeatXPaths", "/json/entries", "other:pagingMode", "pages", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		tables.add(new String[]{"VIEW", "title", "DocumentScheduleDetails", "description", "Query document schedule details for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/documents/{DocumentId}/schedules/{Id}", "other:repeatXPaths", "/json/schedule", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		// Both deletePath and selectPath contain {DocumentId}; deletePath also names the
		// schedule's own key, making the delete address one schedule under one document.
		tables.add(new String[]{"TABLE", "title", "DocumentSchedules", "description", "Query document schedules for a SAP Business Objects BI instance.", "other:deletePath", "raylight/v1/documents/{DocumentId}/schedules/{ID}", "other:selectPath", "raylight/v1/documents/{DocumentId}/schedules", "other:repeatXPaths", "/json/schedules/schedule", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "true"});
		// The select path has no {ElementId} placeholder, while the insert, update and delete
		// paths do; this row carries four different paths, more than any other row.
		tables.add(new String[]{"TABLE", "title", "ReportComments", "description", "Query report comments for a SAP Business Objects BI instance.", "other:insertPath", "raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements/{ElementId}/comments", "other:updatePath", "raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements/{ElementId}/comments/{Id}", "other:deletePath", "raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements/{ElementId}/comments/{Id}", "other:selectPath", "raylight/v1/documents/{DocumentId}/reports/{ReportId}/pages/comments", "other:repeatXPaths", "/json/comments/comment", "other:pagingMode", "disabled", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		tables.add(new String[]{"VIEW", "title", "ReportDetails", "description", "Query report details for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/documents/{DocumentId}/reports/{Id}", "other:repeatXPaths", "/json/report", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		tables.add(new String[]{"VIEW", "title", "ReportElements", "description", "Query report elements for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements", "other:repeatXPaths", "/json/elements/element", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		// Reports is one of the rows with all three flags "true". Its script defines POST, MERGE
		// and DELETE beside GET, and marks DocumentId as required on insert, matching the
		// {DocumentId} placeholder present in every one of its paths.
		tables.add(new String[]{"TABLE", "title", "Reports", "description", "Query reports for a SAP Business Objects BI instance.", "other:insertPath", "raylight/v1/documents/{DocumentId}/reports", "other:updatePath", "raylight/v1/documents/{DocumentId}/reports/{Id}", "other:deletePath", "raylight/v1/documents/{DocumentId}/reports/{Id}", "other:selectPath", "raylight/v1/documents/{DocumentId}/reports", "other:repeatXPaths", "/json/reports/report", "other:pagingMode", "disabled", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"});
		tables.add(new String[]{"VIEW", "title", "UniverseCapabilities", "description", "Query universe capabilities for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/universes/{Id}/capabilities", "other:repeatXPaths", "/json/capabilities", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		tables.add(new String[]{"VIEW", "title", "UniverseDetails", "description", "Query universe details for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/universes/{Id}", "other:repeatXPaths", "/json/universe", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		// Universes, BWConnections, Connections and WebIntelligenceDocuments use "offset" paging,
		// while DocumentInstances and Documents use "pages" like the Administration list tables.
		tables.add(new String[]{"VIEW", "title", "Universes", "description", "Query universes for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/universes", "other:repeatXPaths", "/json/universes/universe", "other:pagingMode", "offset", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		tables.add(new String[]{"VIEW", "title", "WebIntelligenceDocumentDetails", "description", "Query document details for a SAP Business Objects BI instance.", "other:selectPath", "raylight/v1/documents/{Id}", "other:repeatXPaths", "/json/document", "other:pagingMode", "disabled", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
		// insertPath and selectPath are the same string here; the flags allow insert and delete
		// but not update, and the script defines POST and DELETE with no MERGE.
		tables.add(new String[]{"TABLE", "title", "WebIntelligenceDocuments", "description", "Query documents for a SAP Business Objects BI instance.", "other:deletePath", "raylight/v1/documents/{Id}", "other:insertPath", "raylight/v1/documents", "other:selectPath", "raylight/v1/documents", "other:repeatXPaths", "/json/documents/document", "other:pagingMode", "offset", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"});
	}

	private static void addSapBusinessObjectsBiTables(List<String[]> tables)
	{
	}

	/**
	 * Runs once during class initialization, which the Java language completes before any static
	 * method returns to a caller, so forSchema never sees a half-filled map. It builds the table
	 * lists first and then each schema's resource map in turn, reusing the locals schema,
	 * schemaName, resourcePrefix, resourceName and resourceData for every block. A runtime
	 * exception thrown here would fail class initialization, and every later use of the class
	 * would then fail as well.
	 */
	static
	{
		// The resource maps built below do not read the table lists; the only requirement is that
		// both are complete before initialization ends, which holding everything in this one block
		// ensures.
		initTableDefinitions();

		// Reassigned to a fresh map at the start of each schema block, so each put lands in the
		// map most recently registered.
		Hashtable<String, String> schema = null;

		// The stored key is the upper-cased name "SAPBUSINESSOBJECTSBI", which is what getDefault
		// and forSchema compute from the same text.
		String schemaName = "SAPBusinessObjectsBI";
		schema = new Hashtable<String, String>();
		// The empty map is registered before it is filled; this works because the outer map stores
		// the reference and the puts below land in the same object.
		schemas.put(schemaName.toUpperCase(), schema);
		// Every key below is resourcePrefix + resourceName. With the prefix empty the key is the
		// file name alone; any non-empty prefix would also have to be upper case, because
		// getResource upper-cases the whole requested path.
		String resourcePrefix = "";

        // Declared null here and set before each put below, so every key comes from the assignment
        // just above its put.
        String resourceName = null;

		// These four keys are literal strings already in upper case, written without
		// resourcePrefix. The same four scripts are put again under the same keys in every later
		// schema block, so each schema map holds its own entry for them.
		schema.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		// The CacheType input lists its allowed values as one comma-separated string in a values
		// attribute; inputs in later scripts use the same form.
		schema.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
		schema.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		// An ".RSD" script made only of an rsb:info block, with no method scripts; it carries
		// other:isinternal and declares a single column with columnsize 255.
		schema.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");

		// Administration block: four system scripts first, then six table scripts, then one stored
		// procedure, then the four system scripts shared by every schema.
		schemaName = "Administration";
		schema = new Hashtable<String, String>();
		// Registered under "ADMINISTRATION"; the six table scripts below pair one-to-one with the
		// six rows added by addAdministrationTables.
		schemas.put(schemaName.toUpperCase(), schema);
		resourcePrefix = "";

        // The script sets the operationName attribute to "TestConnection" with rsb:set before the
        // push, so the pushed operation runs with that attribute in place.
        resourceName = "SYS_CONNECT.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"TestConnection\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		// SYS_DATA's push is the only one here carrying an input attribute, "_input", and its
		// rsb:info declares a wildcard input named "*" beside the named inputs.
		resourceName = "SYS_DATA.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\"><attr name=\"Id\" desc=\"Name of the item being passed in.\" key=\"true\" /><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" desc=\"The name of the table.\" required=\"true\" /><input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\" /><input name=\"QueryOptions\" /><input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\" /><input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\" /><input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" input=\"_input\" /></rsb:script></rsb:script>");
		
		// Same shape as SYS_CONNECT, with operationName set to "Disconnect" before the push.
		resourceName = "SYS_DISCONNECT.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Disconnect\" description=\"This is a system table that disconnects the specified SAP BO BI connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"Disconnect\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		// Pushes to coreListIndexes rather than to the provider operation; inputs are declared
		// with input elements and result columns with attr elements inside the same rsb:info
		// block.
		resourceName = "SYS_INDEXES.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" desc=\"Indicates whether the index value is unique.\" xs:type=\"boolean\" /><attr name=\"IsPrimary\" desc=\"Indicates whether the column is primary key.\" xs:type=\"boolean\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>");
		
		// From here most resources are built in pieces: the opening rsb:info tag with table-level
		// attributes, one attr element per column, then closing text holding the method scripts.
		// The pieces are joined with += on a String, which copies the text each time, a cost paid
		// once when the class loads.
		resourceName = "USERDETAILS.RSD";
		// The rsb:info attributes here repeat the UserDetails row of addAdministrationTables:
		// title, description, updatePath, selectPath, repeatXPaths and pagingMode have to stay
		// equal in both places.
		String resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UserDetails\" description=\"Query details of users for a SAP Business Objects BI instance.\" other:updatePath=\"v1/users/{Id}\" other:selectPath=\"v1/users/{Id}\" other:repeatXPaths=\"/json,/json/entries\" other:pagingMode=\"disabled\">";
		
		// Each xPath holds two comma-separated paths, one under each repeat path declared above,
		// "/json" and "/json/entries". Id is the key and accepts only "=" as a filter operator.
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/id,/json/entries/id\" xs:type=\"integer\" desc=\"The user ID.\" other:supportedOperators=\"=\" key=\"true\" readonly=\"true\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/cuid,/json/entries/cuid\" xs:type=\"string\" desc=\"The user cluster unique ID.\" readonly=\"true\" />";
		// Columns that can be written carry an updateXPath naming where the value goes, and no
		// readonly mark; read-only columns carry readonly="true" instead. In the shown scripts,
		// every column with an updateXPath, insertXPath or isRequiredOnInsert also carries
		// ColumnCapabilities, and no other column does.
		resourceData += "<attr name=\"FullName\" other:xPath=\"/json/fullname,/json/entries/fullName\" xs:type=\"string\" desc=\"The full name of the user.\" other:updateXPath=\"/json/fullName\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"EmailAddress\" other:xPath=\"/json/email,/json/entries/emailAddress\" xs:type=\"string\" desc=\"The email address of the user.\" other:updateXPath=\"/json/emailAddress\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/description,/json/entries/description\" xs:type=\"string\" desc=\"The description of the user.\" other:updateXPath=\"/json/description\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"Title\" other:xPath=\"/json/title,/json/entries/title\" xs:type=\"string\" desc=\"The title of the user.\" other:updateXPath=\"/json/title\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"ParentID\" other:xPath=\"/json/parentid,/json/entries/parentid\" xs:type=\"string\" desc=\"The parent ID.\" readonly=\"true\" />";
		resourceData += "<attr name=\"ParentCUID\" other:xPath=\"/json/parentcuid,/json/entries/parentcuid\" xs:type=\"string\" desc=\"The parent CUID.\" readonly=\"true\" />";
		resourceData += "<attr name=\"InboxID\" other:xPath=\"/json/inbox,/json/entries/inboxID\" xs:type=\"integer\" desc=\"The user inbox ID.\" readonly=\"true\" />";
		// Both "bool" and "boolean" appear as xs:type spellings in these scripts, as do "integer"
		// and "int", and "string" and "String"; each is stored exactly as written.
		resourceData += "<attr name=\"IsAccountDisabled\" other:xPath=\"/json/disabled,/json/entries/isAccountDisabled\" xs:type=\"bool\" desc=\"If the user account is disabled.\" other:updateXPath=\"/json/isAccountDisabled\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"IsPasswordToChangeAtNextLogon\" other:xPath=\"/json/forcepasswordchange,/json/entries/isPasswordToChangeAtNextLogon\" xs:type=\"bool\" desc=\"If the password must be changed in the next logon.\" other:updateXPath=\"/json/isPasswordToChangeAtNextLogon\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"IsPasswordChangeAllowed\" other:xPath=\"/json/allowchangepassword,/json/entries/isPasswordChangeAllowed\" xs:type=\"bool\" desc=\"If user password change is allowed.\" other:updateXPath=\"/json/isPasswordChangeAllowed\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"IsPasswordExpiryAllowed\" other:xPath=\"/json/passwordexpire,/json/entries/isPasswordExpiryAllowed\" xs:type=\"bool\" desc=\"If password expiration is allowed.\" other:updateXPath=\"/json/isPasswordExpiryAllowed\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"UserGroups\" other:xPath=\"/json/usergroups,/json/entries/usergroups\" xs:type=\"string\" desc=\"The user groups of this user.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Connection\" other:xPath=\"/json/connection,/json/entries/connection\" xs:type=\"integer\" desc=\"The connection of this user.\" other:updateXPath=\"/json/connection\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"LastLogonTime\" other:xPath=\"/json/lastlogon,/json/entries/lastlogontime\" xs:type=\"datetime\" desc=\"The last logon time of the user.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/name,/json/entries/name\" xs:type=\"string\" desc=\"The name of the user.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Type\" other:xPath=\"/json/type,/json/entries/type\" xs:type=\"string\" desc=\"The type of the user.\" readonly=\"true\" />";
		resourceData += "<attr name=\"OwnerId\" other:xPath=\"/json/ownerid,/json/entries/ownerId\" xs:type=\"integer\" desc=\"The id of the user's owner.\" readonly=\"true\" />";
		resourceData += "<attr name=\"IsNamedUser\" other:xPath=\"/json/nameduser,/json/entries/namedUser\" xs:type=\"bool\" desc=\"If the user is a 'named user'.\" readonly=\"true\" />";
		resourceData += "<attr name=\"UpdatedAt\" other:xPath=\"/json/updated,/json/entries/updated\" xs:type=\"datetime\" desc=\"The datetime when the user was last updated.\" readonly=\"true\" />";
		
		// The closing text first ends rsb:info and then adds one rsb:script per supported method,
		// so any attr appended after this point would fall outside rsb:info. MERGE here goes with
		// the row's isUpdateable "true".
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		// The final "</rsb:script>" closes the outer element opened at the start of resourceData;
		// every built script has to end with it for the text to be well-formed XML.
		resourceData += "<rsb:script method=\"MERGE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		// Stored under "USERDETAILS.RSD"; the key does not have to match the title's casing, only
		// the upper-case form getResource computes from a request such as "UserDetails.rsd".
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		// UserGroupDetails has a single repeat path, "/json", so each of its columns has a single
		// xPath.
		resourceName = "USERGROUPDETAILS.RSD";
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UserGroupDetails\" description=\"Query details of user groups for a SAP Business Objects BI instance.\" other:updatePath=\"v1/usergroups/{Id}\" other:selectPath=\"v1/usergroups/{Id}\" other:repeatXPaths=\"/json\" other:pagingMode=\"disabled\">";
		
		// Id is read-only and the sole key, and it is the {Id} placeholder in both updatePath and
		// selectPath.
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/id\" xs:type=\"integer\" desc=\"The user group ID.\" readonly=\"true\" key=\"true\" other:supportedOperators=\"=\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/cuid\" xs:type=\"string\" desc=\"The user group cluster unique ID.\" readonly=\"true\" />";
		resourceData += "<attr name=\"ParentId\" other:xPath=\"/json/parentid\" xs:type=\"string\" desc=\"The user group parent ID.\" readonly=\"true\" />";
		resourceData += "<attr name=\"ParentCUID\" other:xPath=\"/json/parentcuid\" xs:type=\"string\" desc=\"The user group parent CUID.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/name\" xs:type=\"string\" desc=\"The user group name.\" other:updateXPath=\"/json/name\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/description\" xs:type=\"string\" desc=\"The user group description.\" other:updateXPath=\"/json/description\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"Keywords\" other:xPath=\"/json/keywords\" xs:type=\"string\" desc=\"Keywords of the user group.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Created\" other:xPath=\"/json/created\" xs:type=\"datetime\" desc=\"The date time when the user group was created.\" readonly=\"true\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		// As with UserDetails, MERGE is the only script besides GET, matching a row with
		// isUpdateable "true" and the other two flags "false".
		resourceData += "<rsb:script method=\"MERGE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "USERGROUPMEMBERSHIPGROUPS.RSD";
		// The insertMethod attribute carries "PUT", while the method script added for inserts
		// further down is named POST; both values are stored as written.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UserGroupMembershipGroups\" description=\"Query group members of a user group for a SAP Business Objects BI instance.\" other:insertMethod=\"PUT\" other:insertPath=\"v1/usergroups/{OwnerGroupId}/usergroups\" other:deletePath=\"v1/usergroups/{OwnerGroupId}/usergroups\" other:selectPath=\"v1/usergroups/{OwnerGroupId}/usergroups\" other:repeatXPaths=\"/json/entries\" other:pagingMode=\"disabled\">";
		
		// OwnerGroupId has mirror set and no xPath, and its name is the {OwnerGroupId} placeholder
		// in every path of this table. In the shown scripts, each mirror column lacks an xPath and
		// appears as a placeholder in its table's selectPath.
		resourceData += "<attr name=\"OwnerGroupId\" xs:type=\"integer\" desc=\"The group owner ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"3\" />";
		// Id reads from each entry but has separate indexed paths, "/json/entries[0]/id", for
		// insert and delete, placing the value at index 0 of entries in those requests.
		resourceData += "<attr name=\"Id\" xs:type=\"integer\" desc=\"The group identifier.\" key=\"true\" other:isRequiredOnInsert=\"true\" other:xPath=\"/json/entries/id\" other:deleteXPath=\"/json/entries[0]/id\" other:insertXPath=\"/json/entries[0]/id\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"CUID\" xs:type=\"string\" desc=\"The group cluster unique ID.\" other:xPath=\"/json/entries/cuid\" readonly=\"true\" />";
		// Name accepts "=" with isPartialFilter set; the same pair of marks appears on name and
		// time columns of several other list tables.
		resourceData += "<attr name=\"Name\" xs:type=\"string\" desc=\"The group name.\" other:supportedOperators=\"=\" other:xPath=\"/json/entries/name\" readonly=\"true\" other:isPartialFilter=\"true\" />";
		resourceData += "<attr name=\"Description\" xs:type=\"string\" desc=\"The group description.\" other:xPath=\"/json/entries/description\" readonly=\"true\" />";
		resourceData += "<attr name=\"Keywords\" xs:type=\"string\" desc=\"Keywords of the user group.\" other:xPath=\"/json/entries/keywords\" readonly=\"true\" />";
		resourceData += "<attr name=\"Created\" xs:type=\"datetime\" desc=\"The date time when the user group was created.\" other:xPath=\"/json/entries/created\" readonly=\"true\" />";
		resourceData += "<attr name=\"Updated\" xs:type=\"datetime\" desc=\"The date time when the user group was last updated.\" other:xPath=\"/json/entries/updated\" readonly=\"true\" />";
		
		// Three method scripts here, GET, POST and DELETE, matching isInsertable and isDeletable
		// "true" and isUpdateable "false" in the row.
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"POST\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		// Same layout as the group-membership table, keyed by {GroupId} instead of {OwnerGroupId}.
		resourceName = "USERGROUPMEMBERSHIPUSERS.RSD";
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UserGroupMembershipUsers\" description=\"Query user members of a user group for a SAP Business Objects BI instance.\" other:insertMethod=\"PUT\" other:insertPath=\"v1/usergroups/{GroupId}/users\" other:deletePath=\"v1/usergroups/{GroupId}/users\" other:selectPath=\"v1/usergroups/{GroupId}/users\" other:repeatXPaths=\"/json/entries\" other:pagingMode=\"disabled\">";
		
		// GroupId plays the part OwnerGroupId plays above: mirror set, no xPath, required on
		// insert, and present in each of the insert, delete and select paths.
		resourceData += "<attr name=\"GroupId\" xs:type=\"integer\" desc=\"The user group ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"Id\" xs:type=\"integer\" desc=\"The user ID.\" key=\"true\" other:isRequiredOnInsert=\"true\" other:xPath=\"/json/entries/id\" other:deleteXPath=\"/json/entries[0]/id\" other:insertXPath=\"/json/entries[0]/id\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"CUID\" xs:type=\"string\" desc=\"The user cluster unique ID.\" other:xPath=\"/json/entries/cuid\" readonly=\"true\" />";
		resourceData += "<attr name=\"Name\" xs:type=\"string\" desc=\"The user name.\" other:supportedOperators=\"=\" other:xPath=\"/json/entries/name\" readonly=\"true\" other:isPartialFilter=\"true\" />";
		resourceData += "<attr name=\"FullName\" xs:type=\"string\" desc=\"The user full name.\" other:xPath=\"/json/entries/fullname\" readonly=\"true\" />";
		resourceData += "<attr name=\"Email\" xs:type=\"string\" desc=\"The user email.\" other:xPath=\"/json/entries/email\" readonly=\"true\" />";
		resourceData += "<attr name=\"Description\" xs:type=\"string\" desc=\"The user description.\" other:xPath=\"/json/entries/description\" readonly=\"true\" />";
		resourceData += "<attr name=\"Keywords\" xs:type=\"string\" desc=\"Keywords of the user group.\" other:xPath=\"/json/entries/keywords\" readonly=\"true\" />";
		resourceData += "<attr name=\"Created\" xs:type=\"datetime\" desc=\"The date time when the user was created.\" other:xPath=\"/json/entries/created\" readonly=\"true\" />";
		resourceData += "<attr name=\"Updated\" xs:type=\"datetime\" desc=\"The date time when the user was last updated.\" other:xPath=\"/json/entries/updated\" readonly=\"true\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"POST\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "USERGROUPS.RSD";
		// Paging is "pages" here, and Id and Name carry sortName values, the only columns in this
		// script that do.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UserGroups\" description=\"Query user groups for a SAP Business Objects BI instance.\" other:insertPath=\"v1/usergroups/usergroup\" other:updatePath=\"v1/usergroups/{Id}\" other:deletePath=\"v1/usergroups/{Id}\" other:selectPath=\"v1/usergroups\" other:repeatXPaths=\"/json/entries\" other:pagingMode=\"pages\">";
		
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/entries/id\" xs:type=\"integer\" desc=\"The user group identifier.\" key=\"true\" readonly=\"true\" other:sortName=\"id\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/entries/cuid\" xs:type=\"string\" desc=\"The user group cluster unique identifier.\" readonly=\"true\" />";
		resourceData += "<attr name=\"ParentId\" other:xPath=\"/json/entries/parentid\" xs:type=\"string\" desc=\"The user group parent id.\" readonly=\"true\" />";
		// Name is the only column required on insert; both its insertXPath and updateXPath are
		// "/json/name", while reads come from "/json/entries/name".
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/entries/name\" xs:type=\"string\" desc=\"The user group name.\" other:sortName=\"name\" other:updateXPath=\"/json/name\" other:supportedOperators=\"=\" other:isPartialFilter=\"true\" other:insertXPath=\"/json/name\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"7\" />";
		// Description can be set on insert and on update but, unlike Name, is not required on
		// insert.
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/entries/description\" xs:type=\"string\" desc=\"The user group description.\" other:updateXPath=\"/json/description\" other:insertXPath=\"/json/description\" other:ColumnCapabilities=\"6\" />";
		resourceData += "<attr name=\"Type\" other:xPath=\"/json/entries/type\" xs:type=\"string\" desc=\"The type of the user group.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Keywords\" other:xPath=\"/json/entries/keywords\" xs:type=\"string\" desc=\"Keywords of the user group.\" readonly=\"true\" />";
		// Updated accepts only ">" and ">=", with IsTimeCheckColumn set. The operators sit
		// unescaped inside an XML attribute, which XML allows for ">"; a "<" would have to be
		// written as "&lt;".
		resourceData += "<attr name=\"Updated\" other:xPath=\"/json/entries/updated\" xs:type=\"datetime\" desc=\"The date time when the user group was last updated.\" readonly=\"true\" other:supportedOperators=\">,>=\" other:isPartialFilter=\"true\" other:IsTimeCheckColumn=\"true\" />";
		
		// GET, POST, MERGE and DELETE: the only Administration table with all four, matching the
		// only Administration row with all three flags "true".
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"POST\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"MERGE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "USERS.RSD";
		// Users allows only delete among the writes, and its list uses "pages" paging like
		// UserGroups.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Users\" description=\"Query users for a SAP Business Objects BI instance.\" other:deletePath=\"v1/users/{id}\" other:selectPath=\"v1/users\" other:repeatXPaths=\"/json/entries\" other:pagingMode=\"pages\">";
		
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/entries/id\" xs:type=\"integer\" desc=\"The user ID.\" key=\"true\" other:sortName=\"id\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/entries/cuid\" xs:type=\"string\" desc=\"The user cluster unique ID.\" />";
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/entries/name\" xs:type=\"string\" desc=\"The name of the user.\" other:sortName=\"name\" other:supportedOperators=\"=\" other:isPartialFilter=\"true\" />";
		resourceData += "<attr name=\"FullName\" other:xPath=\"/json/entries/fullname\" xs:type=\"string\" desc=\"The full name of the user.\" other:supportedOperators=\"=\" other:isPartialFilter=\"true\" />";
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/entries/description\" xs:type=\"string\" desc=\"The description of the user.\" />";
		resourceData += "<attr name=\"Type\" other:xPath=\"/json/entries/type\" xs:type=\"string\" desc=\"The type of the user.\" />";
		resourceData += "<attr name=\"OwnerId\" other:xPath=\"/json/entries/ownerid\" xs:type=\"string\" desc=\"The user owner ID.\" />";
		resourceData += "<attr name=\"ParentId\" other:xPath=\"/json/entries/parentid\" xs:type=\"string\" desc=\"The user parent ID.\" other:supportedOperators=\"=\" />";
		// Same ">" and ">=" operator set and time-check mark as UserGroups' Updated column.
		resourceData += "<attr name=\"Updated\" other:xPath=\"/json/entries/updated\" xs:type=\"datetime\" desc=\"The date time when the user was last updated.\" other:supportedOperators=\">,>=\" other:isPartialFilter=\"true\" other:IsTimeCheckColumn=\"true\" />";
		
		// GET and DELETE only, matching isDeletable as the row's only "true" flag.
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		// ".RSB" scripts declare input and output elements instead of columns. CreateUser sets
		// operationName to "Administration.CreateUser", prefixed with the schema name, and then
		// uses rsb:call wrapping an rsb:push rather than a plain push.
		resourceName = "CREATEUSER.RSB";
		// Inputs carry xPath values under "/json", and four boolean inputs declare defaults; the
		// outputs Success and Details follow the pattern the later stored procedures share, with
		// Success not nullable.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateUser\" description=\"Create a user.\"><input name=\"Name\" description=\"The name of the user.\" xs:type=\"string\" other:xPath=\"/json/name\" required=\"true\" /><input name=\"FullName\" description=\"The full name of the user.\" xs:type=\"string\" other:xPath=\"/json/fullname\" /><input name=\"Email\" description=\"The email of the user.\" xs:type=\"string\" other:xPath=\"/json/email\" /><input name=\"Password\" description=\"The password of the user.\" xs:type=\"string\" other:xPath=\"/json/password\" /><input name=\"Description\" description=\"The description of the user.\" xs:type=\"string\" other:xPath=\"/json/description\" /><input name=\"IsNamedUser\" description=\"The user connection type.\" xs:type=\"boolean\" other:xPath=\"/json/nameduser\" default=\"true\" /><input name=\"ForcePasswordChange\" description=\"To force the user to change the password.\" xs:type=\"boolean\" other:xPath=\"/json/forcepasswordchange\" default=\"true\" /><input name=\"PasswordExpire\" description=\"To enable password expiry.\" xs:type=\"boolean\" other:xPath=\"/json/passwordexpire\" default=\"false\" /><input name=\"AllowChangePassword\" description=\"Enable or disable password change.\" xs:type=\"boolean\" other:xPath=\"/json/allowchangepassword\" default=\"true\" /><output name=\"Id\" description=\"The Id of the created user.\" xs:type=\"integer\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" required=\"true\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" required=\"true\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Administration.CreateUser\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
		
		// The four shared system scripts follow, under the same keys as the literal puts at the
		// top of the static block, this time in the Administration map.
		resourceName = "SYS_ACTIVATELICENSE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		
		resourceName = "SYS_CLEARMETADATACACHE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
		
		resourceName = "SYS_INSTALLTRIALLICENSE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		
		resourceName = "SYS_EXTENSIONCOLUMNS.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");
		
		// Reporting block: thirteen table scripts, the system scripts, five more table scripts,
		// eight stored procedures, then the shared system scripts. It is registered under
		// "REPORTING", and its eighteen table scripts pair with the eighteen rows of
		// addReportingTables.
		schemaName = "Reporting";
		schema = new Hashtable<String, String>();
		schemas.put(schemaName.toUpperCase(), schema);
		resourcePrefix = "";

		resourceName = "BWCONNECTIONDETAILS.RSD";
		// A read-only table written as one literal. Type reads an "@type" path, and BWNodes reads
		// the whole bwnodes node into one string column.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"BWConnectionDetails\" description=\"Query BW connection details for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/bwconnections/{Id}\" other:repeatXPaths=\"/json/bwconnection\" other:pagingMode=\"disabled\"><attr name=\"Id\" other:xPath=\"/json/bwconnection/id\" xs:type=\"integer\" desc=\"The connection ID.\" key=\"true\" other:supportedOperators=\"=\" /><attr name=\"CUID\" other:xPath=\"/json/bwconnection/cuid\" xs:type=\"string\" desc=\"The connection CUID.\" /><attr name=\"Name\" other:xPath=\"/json/bwconnection/name\" xs:type=\"string\" desc=\"The connection name.\" /><attr name=\"Type\" other:xPath=\"/json/bwconnection/@type\" xs:type=\"string\" desc=\"The connection type.\" /><attr name=\"FolderId\" other:xPath=\"/json/bwconnection/folderId\" xs:type=\"integer\" desc=\"The connection folder id.\" /><attr name=\"Path\" other:xPath=\"/json/bwconnection/path\" xs:type=\"string\" desc=\"The path of the connection.\" /><attr name=\"BWNodes\" other:xPath=\"/json/bwconnection/bwnodes\" xs:type=\"string\" desc=\"The list of BW node aggregates.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "BWCONNECTIONS.RSD";
		// List form of the details table: no column here carries supportedOperators, and paging is
		// "offset".
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"BWConnections\" description=\"Query BW connections for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/bwconnections\" other:repeatXPaths=\"/json/bwconnections/bwconnection\" other:pagingMode=\"offset\"><attr name=\"Id\" other:xPath=\"/json/bwconnections/bwconnection/id\" xs:type=\"integer\" desc=\"The connection ID.\" key=\"true\" /><attr name=\"CUID\" other:xPath=\"/json/bwconnections/bwconnection/cuid\" xs:type=\"string\" desc=\"The connection CUID.\" /><attr name=\"Name\" other:xPath=\"/json/bwconnections/bwconnection/name\" xs:type=\"string\" desc=\"The connection name.\" /><attr name=\"Type\" other:xPath=\"/json/bwconnections/bwconnection/@type\" xs:type=\"string\" desc=\"The connection type.\" /><attr name=\"FolderId\" other:xPath=\"/json/bwconnections/bwconnection/folderId\" xs:type=\"integer\" desc=\"The connection folder id.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "CONNECTIONDETAILS.RSD";
		// Same shape as BWConnectionDetails with more columns; Updated is typed datetime.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"ConnectionDetails\" description=\"Query connection details for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/connections/{Id}\" other:repeatXPaths=\"/json/connection\" other:pagingMode=\"disabled\"><attr name=\"Id\" other:xPath=\"/json/connection/id\" xs:type=\"integer\" desc=\"The connection ID.\" key=\"true\" other:supportedOperators=\"=\" /><attr name=\"CUID\" other:xPath=\"/json/connection/cuid\" xs:type=\"string\" desc=\"The connection CUID.\" /><attr name=\"Name\" other:xPath=\"/json/connection/name\" xs:type=\"string\" desc=\"The connection name.\" /><attr name=\"Type\" other:xPath=\"/json/connection/@type\" xs:type=\"string\" desc=\"The connection type.\" /><attr name=\"FolderId\" other:xPath=\"/json/connection/folderId\" xs:type=\"integer\" desc=\"The connection folder id.\" /><attr name=\"Path\" other:xPath=\"/json/connection/path\" xs:type=\"string\" desc=\"The path of the connection.\" /><attr name=\"Database\" other:xPath=\"/json/connection/database\" xs:type=\"string\" desc=\"The database of the connection.\" /><attr name=\"NetworkLayer\" other:xPath=\"/json/connection/networkLayer\" xs:type=\"string\" desc=\"The network layer of the connection.\" /><attr name=\"CreatedBy\" other:xPath=\"/json/connection/createdBy\" xs:type=\"string\" desc=\"The user that created the connection.\" /><attr name=\"Updated\" other:xPath=\"/json/connection/updated\" xs:type=\"datetime\" desc=\"The datetime the connection was last updated.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "CONNECTIONS.RSD";
		// Type is the only column of Connections with "=" support.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Connections\" description=\"Query connections for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/connections\" other:repeatXPaths=\"/json/connections/connection\" other:pagingMode=\"offset\"><attr name=\"Id\" other:xPath=\"/json/connections/connection/id\" xs:type=\"integer\" desc=\"The connection ID.\" key=\"true\" /><attr name=\"CUID\" other:xPath=\"/json/connections/connection/cuid\" xs:type=\"string\" desc=\"The connection CUID.\" /><attr name=\"Name\" other:xPath=\"/json/connections/connection/name\" xs:type=\"string\" desc=\"The connection name.\" /><attr name=\"Type\" other:xPath=\"/json/connections/connection/@type\" xs:type=\"string\" desc=\"The connection type.\" other:supportedOperators=\"=\" /><attr name=\"FolderId\" other:xPath=\"/json/connections/connection/folderId\" xs:type=\"integer\" desc=\"The connection folder id.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "DOCUMENTDETAILS.RSD";
		// DocumentDetails marks its read-only columns with other:readonly rather than the plain
		// readonly attribute used by the Administration scripts.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DocumentDetails\" description=\"Query all document details for a SAP Business Objects BI instance.\" other:updatePath=\"v1/documents/{Id}\" other:selectPath=\"v1/documents/{Id}\" other:repeatXPaths=\"/json\" other:pagingMode=\"disabled\">";
		
		// Id is the {Id} placeholder in both updatePath and selectPath, and the only column here
		// with operator support.
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/id\" xs:type=\"integer\" desc=\"The document ID.\" other:readonly=\"true\" key=\"true\" other:supportedOperators=\"=\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/cuid\" xs:type=\"string\" desc=\"The document CUID.\" other:readonly=\"true\" />";
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/name\" xs:type=\"string\" desc=\"The document name.\" other:updateXPath=\"/json/name\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/description\" xs:type=\"string\" desc=\"The document description.\" other:updateXPath=\"/json/description\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"Type\" other:xPath=\"/json/type\" xs:type=\"string\" desc=\"The document type.\" other:readonly=\"true\" />";
		resourceData += "<attr name=\"Keywords\" other:xPath=\"/json/keywords\" xs:type=\"string\" desc=\"The document keywords.\" other:updateXPath=\"/json/keywords\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"OwnerID\" other:xPath=\"/json/ownerid\" xs:type=\"string\" desc=\"The document owner ID.\" other:readonly=\"true\" />";
		resourceData += "<attr name=\"ParentID\" other:xPath=\"/json/parentid\" xs:type=\"string\" desc=\"The document parent ID.\" other:updateXPath=\"/json/parentid\" other:ColumnCapabilities=\"4\" />";
		resourceData += "<attr name=\"ParentCUID\" other:xPath=\"/json/parentcuid\" xs:type=\"string\" desc=\"The document parent CUID.\" other:readonly=\"true\" />";
		resourceData += "<attr name=\"Created\" other:xPath=\"/json/created\" xs:type=\"datetime\" desc=\"The datetime when the document created.\" other:readonly=\"true\" />";
		resourceData += "<attr name=\"Updated\" other:xPath=\"/json/updated\" xs:type=\"datetime\" desc=\"The datetime when the document was last updated.\" other:readonly=\"true\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"MERGE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		// DocumentInstances and Documents are the two Reporting tables with "pages" paging.
		resourceName = "DOCUMENTINSTANCES.RSD";
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DocumentInstances\" description=\"Query document instances for a SAP Business Objects BI instance.\" other:selectPath=\"v1/documents/{DocumentId}/instances\" other:repeatXPaths=\"/json/entries\" other:pagingMode=\"pages\">";
		
		// DocumentId is a mirror key with "=" support and no xPath; the second key, ID, is read
		// from each entry.
		resourceData += "<attr name=\"DocumentId\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" />";
		resourceData += "<attr name=\"ID\" xs:type=\"integer\" desc=\"The document instance ID.\" key=\"true\" other:xPath=\"/json/entries/id\" />";
		resourceData += "<attr name=\"CUID\" xs:type=\"string\" desc=\"The document instance CUID.\" other:xPath=\"/json/entries/cuid\" />";
		resourceData += "<attr name=\"Owner\" xs:type=\"string\" desc=\"The owner of the document instance.\" other:xPath=\"/json/entries/owner\" />";
		resourceData += "<attr name=\"ScheduleStatus\" xs:type=\"string\" desc=\"The schedule status.\" other:xPath=\"/json/entries/schedulestatus\" />";
		resourceData += "<attr name=\"OpenDocLink\" xs:type=\"string\" desc=\"The open doc link.\" other:xPath=\"/json/entries/opendoclink\" />";
		resourceData += "<attr name=\"UIStatus\" xs:type=\"string\" desc=\"The UI status link.\" other:xPath=\"/json/entries/uistatus\" />";
		resourceData += "<attr name=\"PID\" xs:type=\"integer\" desc=\"The document instance PID.\" other:xPath=\"/json/entries/pid\" />";
		resourceData += "<attr name=\"Type\" xs:type=\"string\" desc=\"The document instance type.\" other:xPath=\"/json/entries/type\" />";
		resourceData += "<attr name=\"Duration\" xs:type=\"string\" desc=\"The document instance duration.\" other:xPath=\"/json/entries/duration\" />";
		resourceData += "<attr name=\"Path\" xs:type=\"string\" desc=\"The document instance path.\" other:xPath=\"/json/entries/path\" />";
		resourceData += "<attr name=\"InstanceName\" xs:type=\"string\" desc=\"The document instance name.\" other:xPath=\"/json/entries/instancename\" />";
		resourceData += "<attr name=\"ParentDocName\" xs:type=\"string\" desc=\"The parent doc name.\" other:xPath=\"/json/entries/parentdocname\" />";
		resourceData += "<attr name=\"ServerUsed\" xs:type=\"string\" desc=\"The server use by the document instance.\" other:xPath=\"/json/entries/serverused\" />";
		resourceData += "<attr name=\"StartTime\" xs:type=\"datetime\" desc=\"The start time.\" other:xPath=\"/json/entries/starttime\" />";
		resourceData += "<attr name=\"EndTime\" xs:type=\"datetime\" desc=\"The end time.\" other:xPath=\"/json/entries/endtime\" />";
		resourceData += "<attr name=\"Expiry\" xs:type=\"datetime\" desc=\"The expiry time.\" other:xPath=\"/json/entries/expiry\" />";
		resourceData += "<attr name=\"Created\" xs:type=\"datetime\" desc=\"The creation date time.\" other:xPath=\"/json/entries/created\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "DOCUMENTS.RSD";
		// Four Documents columns carry sortName: Id, Name, Description and Type. Updated has the
		// same time-check and operator marks as the Administration list tables.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Documents\" description=\"Query all documents for a SAP Business Objects BI instance.\" other:selectPath=\"v1/documents\" other:deletePath=\"/v1/documents/{Id}\" other:repeatXPaths=\"/json/entries\" other:pagingMode=\"pages\"><attr name=\"Id\" other:xPath=\"/json/entries/id\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:sortName=\"id\" /><attr name=\"CUID\" other:xPath=\"/json/entries/cuid\" xs:type=\"string\" desc=\"The document CUID.\" /><attr name=\"Name\" other:xPath=\"/json/entries/name\" xs:type=\"string\" desc=\"The document name.\" other:sortName=\"name\" /><attr name=\"Description\" other:xPath=\"/json/entries/description\" xs:type=\"string\" desc=\"The document description.\" other:sortName=\"description\" /><attr name=\"Type\" other:xPath=\"/json/entries/type\" xs:type=\"string\" desc=\"The document type.\" other:sortName=\"type\" /><attr name=\"OwnerID\" other:xPath=\"/json/entries/ownerid\" xs:type=\"string\" desc=\"The document owner ID.\" /><attr name=\"ParentID\" other:xPath=\"/json/entries/parentid\" xs:type=\"string\" desc=\"The document parent ID.\" /><attr name=\"Updated\" other:xPath=\"/json/entries/updated\" xs:type=\"datetime\" desc=\"The datetime when the document was last updated.\" other:IsTimeCheckColumn=\"true\" other:supportedOperators=\">,>=\" other:isPartialFilter=\"true\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script><rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "DOCUMENTSCHEDULEDETAILS.RSD";
		// selectPath names two placeholders, {DocumentId} and {Id}, so a single schedule is
		// addressed under a single document.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DocumentScheduleDetails\" description=\"Query document schedule details for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/documents/{DocumentId}/schedules/{Id}\" other:repeatXPaths=\"/json/schedule\" other:pagingMode=\"disabled\">";
		
		resourceData += "<attr name=\"DocumentId\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" />";
		resourceData += "<attr name=\"ID\" xs:type=\"integer\" desc=\"The schedule ID.\" key=\"true\" other:supportedOperators=\"=\" other:xPath=\"/json/schedule/id\" />";
		resourceData += "<attr name=\"Name\" xs:type=\"string\" desc=\"The schedule name.\" other:xPath=\"/json/schedule/name\" />";
		resourceData += "<attr name=\"Format\" xs:type=\"string\" desc=\"The schedule format.\" other:xPath=\"/json/schedule/format\" />";
		// The "$" step reads the text value of the status node, while StatusID on the next column
		// reads that node's "@id" attribute.
		resourceData += "<attr name=\"Status\" xs:type=\"string\" desc=\"The schedule status.\" other:xPath=\"/json/schedule/status/$\" />";
		resourceData += "<attr name=\"StatusID\" xs:type=\"integer\" desc=\"The schedule status id.\" other:xPath=\"/json/schedule/status/@id\" />";
		resourceData += "<attr name=\"Updated\" xs:type=\"datetime\" desc=\"The datetime when the schedule was last updated.\" other:xPath=\"/json/schedule/updated\" />";
		resourceData += "<attr name=\"Destination\" xs:type=\"string\" desc=\"The destination JSON aggregate.\" other:xPath=\"/json/schedule/destination\" />";
		resourceData += "<attr name=\"Parameters\" xs:type=\"string\" desc=\"The parameters JSON aggregate.\" other:xPath=\"/json/schedule/parameters\" />";
		// ServerGroupId and ServerGroupRequired read the "@id" and "@required" attributes of the
		// same serverGroup node.
		resourceData += "<attr name=\"ServerGroupId\" xs:type=\"integer\" desc=\"The server group ID as defined in the CMC.\" other:xPath=\"/json/schedule/serverGroup/@id\" />";
		resourceData += "<attr name=\"ServerGroupRequired\" xs:type=\"bool\" desc=\"If false, the schedule is run preferably on the server that belongs to the specified server group. If the specified server is not available, then the schedule is run on the next available server. If true, only the specified servers found within the selected server group is used. If all of the servers in the server group are unavailable, then the schedule is not processed.\" other:xPath=\"/json/schedule/serverGroup/@required\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "DOCUMENTSCHEDULES.RSD";
		// DocumentSchedules keeps the Status "$" and StatusID "@id" pair from the details table,
		// reading each schedule under "/json/schedules/schedule".
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"DocumentSchedules\" description=\"Query document schedules for a SAP Business Objects BI instance.\" other:deletePath=\"raylight/v1/documents/{DocumentId}/schedules/{ID}\" other:selectPath=\"raylight/v1/documents/{DocumentId}/schedules\" other:repeatXPaths=\"/json/schedules/schedule\" other:pagingMode=\"disabled\"><attr name=\"DocumentId\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" /><attr name=\"ID\" xs:type=\"integer\" desc=\"The schedule ID.\" key=\"true\" other:xPath=\"/json/schedules/schedule/id\" /><attr name=\"Name\" xs:type=\"string\" desc=\"The schedule name.\" other:xPath=\"/json/schedules/schedule/name\" /><attr name=\"Format\" xs:type=\"string\" desc=\"The schedule format.\" other:xPath=\"/json/schedules/schedule/format\" /><attr name=\"Status\" xs:type=\"string\" desc=\"The schedule status.\" other:xPath=\"/json/schedules/schedule/status/$\" /><attr name=\"StatusID\" xs:type=\"integer\" desc=\"The schedule status id.\" other:xPath=\"/json/schedules/schedule/status/@id\" /><attr name=\"Updated\" xs:type=\"datetime\" desc=\"The datetime when the schedule was last updated.\" other:xPath=\"/json/schedules/schedule/updated\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script><rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "REPORTCOMMENTS.RSD";
		// ReportComments is writable through three method scripts, and DocumentId, ReportId, Value
		// and ElementID are required on insert.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"ReportComments\" description=\"Query report comments for a SAP Business Objects BI instance.\" other:insertPath=\"raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements/{ElementId}/comments\" other:updatePath=\"raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements/{ElementId}/comments/{Id}\" other:deletePath=\"raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements/{ElementId}/comments/{Id}\" other:selectPath=\"raylight/v1/documents/{DocumentId}/reports/{ReportId}/pages/comments\" other:repeatXPaths=\"/json/comments/comment\" other:pagingMode=\"disabled\">";
		
		// DocumentId and ReportId are mirror keys; ElementID, though also required on insert, is
		// read through an xPath like an ordinary column.
		resourceData += "<attr name=\"DocumentId\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"ReportId\" xs:type=\"integer\" desc=\"The report ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"Id\" xs:type=\"integer\" desc=\"The comment ID.\" key=\"true\" other:xPath=\"/json/comments/comment/id\" readonly=\"true\" />";
		// Value reads from "/json/comments/comment/value" but writes through
		// "/json/comment/value", a single comment object in both insert and update.
		resourceData += "<attr name=\"Value\" xs:type=\"string\" desc=\"The comment value.\" other:xPath=\"/json/comments/comment/value\" other:updateXPath=\"/json/comment/value\" other:insertXPath=\"/json/comment/value\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"7\" />";
		resourceData += "<attr name=\"ElementID\" xs:type=\"string\" desc=\"The comment element ID.\" other:xPath=\"/json/comments/comment/element/id\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"ElementReference\" xs:type=\"string\" desc=\"The comment element Reference.\" other:xPath=\"/json/comments/comment/element/reference\" readonly=\"true\" />";
		resourceData += "<attr name=\"Created\" xs:type=\"datetime\" desc=\"The date time when the comment was created.\" other:xPath=\"/json/comments/comment/created\" readonly=\"true\" />";
		resourceData += "<attr name=\"CreatedByName\" xs:type=\"string\" desc=\"The comment creator name.\" other:xPath=\"/json/comments/comment/createdBy/name\" readonly=\"true\" />";
		resourceData += "<attr name=\"CreatedByCUID\" xs:type=\"string\" desc=\"The comment creator CUID.\" other:xPath=\"/json/comments/comment/createdBy/cuid\" readonly=\"true\" />";
		// Updated here is read-only and carries no operator support, unlike the Updated columns of
		// the list tables.
		resourceData += "<attr name=\"Updated\" xs:type=\"datetime\" desc=\"The date time when the comment was last updated.\" other:xPath=\"/json/comments/comment/updated\" readonly=\"true\" />";
		resourceData += "<attr name=\"LastAuthorName\" xs:type=\"string\" desc=\"The comment last author name.\" other:xPath=\"/json/comments/comment/lastAuthor/name\" readonly=\"true\" />";
		resourceData += "<attr name=\"LastAuthorCUID\" xs:type=\"string\" desc=\"The comment last author CUID.\" other:xPath=\"/json/comments/comment/lastAuthor/cuid\" readonly=\"true\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"POST\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"MERGE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "REPORTDETAILS.RSD";
		// ReportDetails maps nested settings into flat column names joined by underscores; for
		// example PageSettings_Margins_Top reads "@top" from margins under pageSettings.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"ReportDetails\" description=\"Query report details for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/documents/{DocumentId}/reports/{Id}\" other:repeatXPaths=\"/json/report\" other:pagingMode=\"disabled\">";
		
		resourceData += "<attr name=\"DocumentId\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" />";
		resourceData += "<attr name=\"Id\" xs:type=\"integer\" desc=\"The report ID.\" key=\"true\" other:supportedOperators=\"=\" other:xPath=\"/json/report/id\" />";
		resourceData += "<attr name=\"Name\" xs:type=\"string\" desc=\"The report name.\" other:xPath=\"/json/report/name\" />";
		resourceData += "<attr name=\"Reference\" xs:type=\"string\" desc=\"The report reference.\" other:xPath=\"/json/report/reference\" />";
		resourceData += "<attr name=\"Section\" xs:type=\"string\" desc=\"The report section.\" other:xPath=\"/json/report/section\" />";
		// "@" steps read attributes of the report node, here "@hasDatafilter" for HasDataFilter.
		resourceData += "<attr name=\"HasDataFilter\" xs:type=\"bool\" desc=\"If has data filter.\" other:xPath=\"/json/report/@hasDatafilter\" />";
		resourceData += "<attr name=\"HasDriller\" xs:type=\"bool\" desc=\"If has driller.\" other:xPath=\"/json/report/@hasDriller\" />";
		resourceData += "<attr name=\"ShowDataChanges\" xs:type=\"bool\" desc=\"If data changes are displayed.\" other:xPath=\"/json/report/showDataChanges\" />";
		resourceData += "<attr name=\"ShowFolding\" xs:type=\"bool\" desc=\"If folding is displayed.\" other:xPath=\"/json/report/showFolding\" />";
		resourceData += "<attr name=\"PaginationMode\" xs:type=\"string\" desc=\"The report pagination mode.\" other:xPath=\"/json/report/paginationMode\" />";
		// PageSettings reads the whole pageSettings node into one string, and the columns that
		// follow read single attributes beneath that same node.
		resourceData += "<attr name=\"PageSettings\" xs:type=\"string\" desc=\"The page settings aggregate.\" other:xPath=\"/json/report/pageSettings\" />";
		resourceData += "<attr name=\"PageSettings_Records_Vertical\" xs:type=\"int\" desc=\"The number of records vertically.\" other:xPath=\"/json/report/pageSettings/records/@vertical\" />";
		resourceData += "<attr name=\"PageSettings_Records_Horizontal\" xs:type=\"int\" desc=\"The number of records horizontally.\" other:xPath=\"/json/report/pageSettings/records/@horizontal\" />";
		resourceData += "<attr name=\"PageSettings_Scaling_Factor\" xs:type=\"int\" desc=\"The scaling factor.\" other:xPath=\"/json/report/pageSettings/scaling/@factor\" />";
		// "$" reads the text value of the format node, while the next four columns read its
		// "@papersizeId", "@height", "@width" and "@orientation" attributes.
		resourceData += "<attr name=\"PageSettings_Format\" xs:type=\"string\" desc=\"The page format.\" other:xPath=\"/json/report/pageSettings/format/$\" />";
		resourceData += "<attr name=\"PageSettings_Format_PaperSizeId\" xs:type=\"string\" desc=\"The page paper size ID.\" other:xPath=\"/json/report/pageSettings/format/@papersizeId\" />";
		resourceData += "<attr name=\"PageSettings_Format_Height\" xs:type=\"int\" desc=\"The page height.\" other:xPath=\"/json/report/pageSettings/format/@height\" />";
		resourceData += "<attr name=\"PageSettings_Format_Width\" xs:type=\"int\" desc=\"The page width.\" other:xPath=\"/json/report/pageSettings/format/@width\" />";
		resourceData += "<attr name=\"PageSettings_Format_Orientation\" xs:type=\"string\" desc=\"The page orientation.\" other:xPath=\"/json/report/pageSettings/format/@orientation\" />";
		resourceData += "<attr name=\"PageSettings_Margins_Top\" xs:type=\"int\" desc=\"The page top margin.\" other:xPath=\"/json/report/pageSettings/margins/@top\" />";
		resourceData += "<attr name=\"PageSettings_Margins_Bottom\" xs:type=\"int\" desc=\"The page bottom margin.\" other:xPath=\"/json/report/pageSettings/margins/@bottom\" />";
		resourceData += "<attr name=\"PageSettings_Margins_Left\" xs:type=\"int\" desc=\"The page left margin.\" other:xPath=\"/json/report/pageSettings/margins/@left\" />";
		resourceData += "<attr name=\"PageSettings_Margins_Right\" xs:type=\"int\" desc=\"The page right margin.\" other:xPath=\"/json/report/pageSettings/margins/@right\" />";
		// Style follows the same whole-node-plus-parts pattern as PageSettings.
		resourceData += "<attr name=\"Style\" xs:type=\"string\" desc=\"The style aggregate.\" other:xPath=\"/json/report/style\" />";
		resourceData += "<attr name=\"Style_HyperLinkColors_Link\" xs:type=\"string\" desc=\"The link color.\" other:xPath=\"/json/report/style/hyperLinkColors/@link\" />";
		resourceData += "<attr name=\"Style_HyperLinkColors_Active\" xs:type=\"string\" desc=\"The active link color.\" other:xPath=\"/json/report/style/hyperLinkColors/@active\" />";
		resourceData += "<attr name=\"Style_HyperLinkColors_Hover\" xs:type=\"string\" desc=\"The hover link color.\" other:xPath=\"/json/report/style/hyperLinkColors/@hover\" />";
		resourceData += "<attr name=\"Style_HyperLinkColors_Visited\" xs:type=\"string\" desc=\"The visited link color.\" other:xPath=\"/json/report/style/hyperLinkColors/@visited\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "REPORTELEMENTS.RSD";
		// ReportElements has two mirror keys, DocumentId and ReportId, both placeholders in
		// selectPath; Id is read from each element.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"ReportElements\" description=\"Query report elements for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/documents/{DocumentId}/reports/{ReportId}/elements\" other:repeatXPaths=\"/json/elements/element\" other:pagingMode=\"disabled\"><attr name=\"DocumentId\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" /><attr name=\"ReportId\" xs:type=\"integer\" desc=\"The report ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" /><attr name=\"Id\" xs:type=\"integer\" desc=\"The element ID.\" key=\"true\" other:xPath=\"/json/elements/element/id\" /><attr name=\"Reference\" xs:type=\"string\" desc=\"The element reference.\" other:xPath=\"/json/elements/element/reference\" /><attr name=\"Name\" xs:type=\"string\" desc=\"The element name.\" other:xPath=\"/json/elements/element/name\" /><attr name=\"Type\" xs:type=\"string\" desc=\"The element type.\" other:xPath=\"/json/elements/element/@type\" /><attr name=\"Position\" xs:type=\"string\" desc=\"The element position.\" other:xPath=\"/json/elements/element/position\" /><attr name=\"Size\" xs:type=\"string\" desc=\"The element size.\" other:xPath=\"/json/elements/element/size\" /><attr name=\"Padding\" xs:type=\"string\" desc=\"The element padding.\" other:xPath=\"/json/elements/element/padding\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "REPORTS.RSD";
		// insertPath has only {DocumentId}, while updatePath and deletePath also name {Id}.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Reports\" description=\"Query reports for a SAP Business Objects BI instance.\" other:insertPath=\"raylight/v1/documents/{DocumentId}/reports\" other:updatePath=\"raylight/v1/documents/{DocumentId}/reports/{Id}\" other:deletePath=\"raylight/v1/documents/{DocumentId}/reports/{Id}\" other:selectPath=\"raylight/v1/documents/{DocumentId}/reports\" other:repeatXPaths=\"/json/reports/report\" other:pagingMode=\"disabled\">";
		
		resourceData += "<attr name=\"DocumentId\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" other:mirror=\"true\" other:isRequiredOnInsert=\"true\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"Id\" xs:type=\"integer\" desc=\"The report ID.\" key=\"true\" other:xPath=\"/json/reports/report/id\" readonly=\"true\" />";
		// Name is the only column writable on both insert and update; both write paths point at
		// "/json/report/name".
		resourceData += "<attr name=\"Name\" xs:type=\"string\" desc=\"The report name.\" other:isRequiredOnInsert=\"true\" other:xPath=\"/json/reports/report/name\" other:insertXPath=\"/json/report/name\" other:updateXPath=\"/json/report/name\" other:ColumnCapabilities=\"7\" />";
		resourceData += "<attr name=\"Reference\" xs:type=\"string\" desc=\"The report reference.\" other:xPath=\"/json/reports/report/reference\" readonly=\"true\" />";
		resourceData += "<attr name=\"Section\" xs:type=\"string\" desc=\"The report section.\" other:xPath=\"/json/reports/report/section\" readonly=\"true\" />";
		resourceData += "<attr name=\"HasDataFilter\" xs:type=\"bool\" desc=\"If has data filter.\" other:xPath=\"/json/reports/report/@hasDatafilter\" readonly=\"true\" />";
		resourceData += "<attr name=\"HasDriller\" xs:type=\"bool\" desc=\"If has driller.\" other:xPath=\"/json/reports/report/@hasDriller\" readonly=\"true\" />";
		// ShowDataChanges can only be updated, not set on insert.
		resourceData += "<attr name=\"ShowDataChanges\" xs:type=\"bool\" desc=\"If data changes are displayed.\" other:xPath=\"/json/reports/report/showDataChanges\" other:updateXPath=\"/json/report/showDataChanges\" other:ColumnCapabilities=\"4\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"POST\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"MERGE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		// Reporting holds its own entries for the same system scripts as Administration; each
		// schema map stores separate entries under equal keys.
		resourceName = "SYS_CONNECT.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"TestConnection\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		resourceName = "SYS_DATA.RSD";
		// Same SYS_DATA script as in Administration, including the "_input" attribute on its push.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\"><attr name=\"Id\" desc=\"Name of the item being passed in.\" key=\"true\" /><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" desc=\"The name of the table.\" required=\"true\" /><input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\" /><input name=\"QueryOptions\" /><input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\" /><input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\" /><input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" input=\"_input\" /></rsb:script></rsb:script>");
		
		resourceName = "SYS_DISCONNECT.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Disconnect\" description=\"This is a system table that disconnects the specified SAP BO BI connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"Disconnect\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		resourceName = "SYS_INDEXES.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" desc=\"Indicates whether the index value is unique.\" xs:type=\"boolean\" /><attr name=\"IsPrimary\" desc=\"Indicates whether the column is primary key.\" xs:type=\"boolean\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>");
		
		resourceName = "UNIVERSECAPABILITIES.RSD";
		// UniverseCapabilities reads a single capabilities node per universe and has only GET.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UniverseCapabilities\" description=\"Query universe capabilities for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/universes/{Id}/capabilities\" other:repeatXPaths=\"/json/capabilities\" other:pagingMode=\"disabled\">";
		
		// Id is both the key and the {Id} placeholder in selectPath, marked mirror with no xPath.
		resourceData += "<attr name=\"Id\" xs:type=\"integer\" desc=\"The universe ID.\" key=\"true\" other:mirror=\"true\" other:supportedOperators=\"=\" />";
		// Column names join a capability group and a field with an underscore; for example
		// GeneralCapabilities_MaxValuesForInList reads maxValuesForInList under
		// GeneralCapabilities.
		resourceData += "<attr name=\"GeneralCapabilities_MaxValuesForInList\" xs:type=\"integer\" desc=\"Max number of values for IN value list.\" other:xPath=\"/json/capabilities/GeneralCapabilities/maxValuesForInList\" />";
		resourceData += "<attr name=\"GeneralCapabilities_CombinedQueriesSupported\" xs:type=\"bool\" desc=\"If combined queries are supported.\" other:xPath=\"/json/capabilities/GeneralCapabilities/combinedQueriesSupported\" />";
		resourceData += "<attr name=\"GeneralCapabilities_ViewQueryScriptAvailable\" xs:type=\"bool\" desc=\"If view query script is available.\" other:xPath=\"/json/capabilities/GeneralCapabilities/viewQueryScriptAvailable\" />";
		resourceData += "<attr name=\"GeneralCapabilities_CustomQueryScriptSupported\" xs:type=\"bool\" desc=\"If view custom query script is supported.\" other:xPath=\"/json/capabilities/GeneralCapabilities/customQueryScriptSupported\" />";
		resourceData += "<attr name=\"GeneralCapabilities_ContextMultipleSelectionSupported\" xs:type=\"bool\" desc=\"If context multiple selection is supported.\" other:xPath=\"/json/capabilities/GeneralCapabilities/contextMultipleSelectionSupported\" />";
		resourceData += "<attr name=\"GeneralCapabilities_ShowHideScopeSupported\" xs:type=\"bool\" desc=\"If show hide scope is supported.\" other:xPath=\"/json/capabilities/GeneralCapabilities/showHideScopeSupported\" />";
		resourceData += "<attr name=\"DataProcessingCapabilities_SamplingLevel\" xs:type=\"string\" desc=\"The sampling level.\" other:xPath=\"/json/capabilities/DataProcessingCapabilities/samplingLevel\" />";
		resourceData += "<attr name=\"DataProcessingCapabilities_RemoveDuplicateRowsAvailable\" xs:type=\"bool\" desc=\"If remove duplicate rows is available.\" other:xPath=\"/json/capabilities/DataProcessingCapabilities/removeDuplicateRowsAvailable\" />";
		resourceData += "<attr name=\"DataProcessingCapabilities_MaxRowRetrievedAvailable\" xs:type=\"bool\" desc=\"If max row retrieved is available.\" other:xPath=\"/json/capabilities/DataProcessingCapabilities/maxRowRetrievedAvailable\" />";
		resourceData += "<attr name=\"DataProcessingCapabilities_MaxRetrievalTimeAvailable\" xs:type=\"bool\" desc=\"If max row retrieval time is available.\" other:xPath=\"/json/capabilities/DataProcessingCapabilities/maxRetrievalTimeAvailable\" />";
		resourceData += "<attr name=\"DataProcessingCapabilities_RemoveEmptyRowsAvailable\" xs:type=\"bool\" desc=\"If remove empty rows is available.\" other:xPath=\"/json/capabilities/DataProcessingCapabilities/removeEmptyRowsAvailable\" />";
		resourceData += "<attr name=\"DataProcessingCapabilities_QueryStrippingAvailable\" xs:type=\"bool\" desc=\"If query stripping is available.\" other:xPath=\"/json/capabilities/DataProcessingCapabilities/queryStrippingAvailable\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_UseAttributeSeparatelyAvailable\" xs:type=\"bool\" desc=\"If use attribute separately is available.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/useAttributeSeparatelyAvailable\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_SortObjectsAvailable\" xs:type=\"bool\" desc=\"If sort objects is available.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/sortObjectsAvailable\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_SortNonResultObjectsAvailable\" xs:type=\"bool\" desc=\"If sort non result objects is available.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/sortNonResultObjectsAvailable\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_MultipleIntraDimensionalHierarchiesSupported\" xs:type=\"bool\" desc=\"If multiple intra dimensional hierarchies is supported.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/multipleIntraDimensionalHierarchiesSupported\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_BuildLogicalSetWithMetadataFunctionsAvailable\" xs:type=\"bool\" desc=\"If build logical set with metadata functions is available.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/buildLogicalSetWithMetadataFunctionsAvailable\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_BuildLogicalSetWithMemberFunctionsAvailable\" xs:type=\"bool\" desc=\"If build logical set with member functions is available.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/buildLogicalSetWithMemberFunctionsAvailable\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_MemberSelectionPromptSupported\" xs:type=\"bool\" desc=\"If member selection prompt is supported.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/memberSelectionPromptSupported\" />";
		resourceData += "<attr name=\"ResultObjectCapabilities_SupportsMemberSelectionCompletion\" xs:type=\"bool\" desc=\"If member selection completion is supported.\" other:xPath=\"/json/capabilities/ResultObjectCapabilities/supportsMemberSelectionCompletion\" />";
		resourceData += "<attr name=\"FilterCapabilities_SubQueriesSupported\" xs:type=\"bool\" desc=\"If sub queries are supported.\" other:xPath=\"/json/capabilities/filterCapabilities/subQueriesSupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_ResultObjectInFilterSupported\" xs:type=\"bool\" desc=\"If result object in filter is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/resultObjectInFilterSupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_ObjectComparisonSupported\" xs:type=\"bool\" desc=\"If object comparison is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/objectComparisonSupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_ConstantComparisonSupported\" xs:type=\"bool\" desc=\"If constant comparison is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/constantComparisonSupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_ResultHierarchyInFilterSupported\" xs:type=\"bool\" desc=\"If result hierarchy in filter is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/resultHierarchyInFilterSupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_QueryOnQuerySupported\" xs:type=\"bool\" desc=\"If query on query is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/queryOnQuerySupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_FreeValuesForMultiValuesPromptSupported\" xs:type=\"bool\" desc=\"If free values for multi values prompt is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/freeValuesForMultiValuesPromptSupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_HierarchyConstantOperandSupported\" xs:type=\"bool\" desc=\"If hierarchy constant operand is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/hierarchyConstantOperandSupported\" />";
		resourceData += "<attr name=\"FilterCapabilities_MultipleIntraDimensionalHierarchiesInFilterSupported\" xs:type=\"bool\" desc=\"If multiple intra dimensional hierarchies in filter is supported.\" other:xPath=\"/json/capabilities/filterCapabilities/multipleIntraDimensionalHierarchiesInFilterSupported\" />";
		// Each supported-operator column reads the "value" children of a list node into one column
		// typed "String".
		resourceData += "<attr name=\"FilterCapabilities_SupportedComparisonOperators\" xs:type=\"String\" desc=\"The list of supported comparison operators.\" other:xPath=\"/json/capabilities/filterCapabilities/supportedComparisonOperators/value\" />";
		resourceData += "<attr name=\"FilterCapabilities_SupportedLogicalOperators\" xs:type=\"String\" desc=\"The list of supported logical operators.\" other:xPath=\"/json/capabilities/filterCapabilities/supportedLogicalOperators/value\" />";
		resourceData += "<attr name=\"FilterCapabilities_SupportedObjects\" xs:type=\"String\" desc=\"The list of supported objects.\" other:xPath=\"/json/capabilities/filterCapabilities/supportedObjects/value\" />";
		resourceData += "<attr name=\"FilterCapabilities_SupportedRankings\" xs:type=\"String\" desc=\"The list of supported rankings.\" other:xPath=\"/json/capabilities/filterCapabilities/supportedRankings/value\" />";
		resourceData += "<attr name=\"FilterCapabilities_SupportedValueBasedHierarchyComparisonOperators\" xs:type=\"String\" desc=\"The list of supported value based hierarchy comparison operators.\" other:xPath=\"/json/capabilities/filterCapabilities/supportedValueBasedHierarchyComparisonOperators/value\" />";
		resourceData += "<attr name=\"FilterCapabilities_SupportedLevelBasedHierarchyComparisonOperators\" xs:type=\"String\" desc=\"The list of supported level based hierarchy comparison operators.\" other:xPath=\"/json/capabilities/filterCapabilities/supportedLevelBasedHierarchyComparisonOperators/value\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "UNIVERSEDETAILS.RSD";
		// UniverseDetails reads one universe addressed by {Id}, with only GET.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UniverseDetails\" description=\"Query universe details for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/universes/{Id}\" other:repeatXPaths=\"/json/universe\" other:pagingMode=\"disabled\">";
		
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/universe/id\" xs:type=\"integer\" desc=\"The universe ID.\" key=\"true\" other:supportedOperators=\"=\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/universe/cuid\" xs:type=\"string\" desc=\"The universe CUID.\" />";
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/universe/name\" xs:type=\"string\" desc=\"The universe name.\" />";
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/universe/description\" xs:type=\"string\" desc=\"The universe description.\" />";
		resourceData += "<attr name=\"Connected\" other:xPath=\"/json/universe/connected\" xs:type=\"bool\" desc=\"The universe connected status.\" />";
		resourceData += "<attr name=\"FolderId\" other:xPath=\"/json/universe/folderId\" xs:type=\"integer\" desc=\"The universe folder id.\" />";
		resourceData += "<attr name=\"Path\" other:xPath=\"/json/universe/path\" xs:type=\"string\" desc=\"The universe path.\" />";
		resourceData += "<attr name=\"Revision\" other:xPath=\"/json/universe/revision\" xs:type=\"integer\" desc=\"The universe revision number.\" />";
		resourceData += "<attr name=\"Type\" other:xPath=\"/json/universe/type\" xs:type=\"string\" desc=\"The universe type.\" />";
		resourceData += "<attr name=\"SubType\" other:xPath=\"/json/universe/subType\" xs:type=\"string\" desc=\"The universe sub type.\" />";
		resourceData += "<attr name=\"MaxRetrievalTime\" other:xPath=\"/json/universe/maxRetrievalTime\" xs:type=\"integer\" desc=\"The universe max retrieval time.\" />";
		resourceData += "<attr name=\"MaxRowsRetrieved\" other:xPath=\"/json/universe/maxRowsRetrieved\" xs:type=\"integer\" desc=\"The universe max rows retrieved.\" />";
		resourceData += "<attr name=\"Outline\" other:xPath=\"/json/universe/outline\" xs:type=\"string\" desc=\"The universe outline aggregate.\" />";
		// Aggregated reads the "@aggregated" attribute of the outline node whose whole content
		// Outline reads; Id and Aggregated are the columns here with "=" support.
		resourceData += "<attr name=\"Aggregated\" other:xPath=\"/json/universe/outline/@aggregated\" xs:type=\"bool\" desc=\"Indicates if the outline is aggregated.\" other:supportedOperators=\"=\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "UNIVERSES.RSD";
		// Universes uses "offset" paging, and Type is its only column with "=" support.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Universes\" description=\"Query universes for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/universes\" other:repeatXPaths=\"/json/universes/universe\" other:pagingMode=\"offset\"><attr name=\"Id\" other:xPath=\"/json/universes/universe/id\" xs:type=\"integer\" desc=\"The universe ID.\" key=\"true\" /><attr name=\"CUID\" other:xPath=\"/json/universes/universe/cuid\" xs:type=\"string\" desc=\"The universe CUID.\" /><attr name=\"Name\" other:xPath=\"/json/universes/universe/name\" xs:type=\"string\" desc=\"The universe name.\" /><attr name=\"Description\" other:xPath=\"/json/universes/universe/description\" xs:type=\"string\" desc=\"The universe description.\" /><attr name=\"FolderId\" other:xPath=\"/json/universes/universe/folderId\" xs:type=\"integer\" desc=\"The universe folder ID.\" /><attr name=\"Revision\" other:xPath=\"/json/universes/universe/revision\" xs:type=\"integer\" desc=\"The universe revision number.\" /><attr name=\"Type\" other:xPath=\"/json/universes/universe/type\" xs:type=\"string\" desc=\"The universe type.\" other:supportedOperators=\"=\" /><attr name=\"SubType\" other:xPath=\"/json/universes/universe/subType\" xs:type=\"string\" desc=\"The universe sub type.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>");
		
		resourceName = "WEBINTELLIGENCEDOCUMENTDETAILS.RSD";
		// A read-only detail table of one document addressed by {Id}, with only GET.
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"WebIntelligenceDocumentDetails\" description=\"Query document details for a SAP Business Objects BI instance.\" other:selectPath=\"raylight/v1/documents/{Id}\" other:repeatXPaths=\"/json/document\" other:pagingMode=\"disabled\">";
		
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/document/id\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" other:supportedOperators=\"=\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/document/cuid\" xs:type=\"string\" desc=\"The document CUID.\" />";
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/document/name\" xs:type=\"string\" desc=\"The document name.\" />";
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/document/description\" xs:type=\"string\" desc=\"The document description\" />";
		resourceData += "<attr name=\"State\" other:xPath=\"/json/document/state\" xs:type=\"string\" desc=\"The state of document used by the service.\" />";
		resourceData += "<attr name=\"Occurrence\" other:xPath=\"/json/document/occurrence\" xs:type=\"string\" desc=\"The occurrence of the document.\" />";
		resourceData += "<attr name=\"Scheduled\" other:xPath=\"/json/document/scheduled\" xs:type=\"bool\" desc=\"If the document is scheduled.\" />";
		resourceData += "<attr name=\"FolderId\" other:xPath=\"/json/document/folderId\" xs:type=\"integer\" desc=\"The identifier of the folder of the CMS repository that contains the document.\" />";
		resourceData += "<attr name=\"Path\" other:xPath=\"/json/document/path\" xs:type=\"string\" desc=\"The path to the document in the CMS repository directory.\" />";
		resourceData += "<attr name=\"PathIDs\" other:xPath=\"/json/document/pathIds\" xs:type=\"string\" desc=\"The ids of the path to the document in the CMS repository directory.\" />";
		resourceData += "<attr name=\"RefreshOnOpen\" other:xPath=\"/json/document/refreshOnOpen\" xs:type=\"bool\" desc=\"If the document is set to be refreshed at the open time.\" />";
		resourceData += "<attr name=\"Size\" other:xPath=\"/json/document/size\" xs:type=\"integer\" desc=\"The size of the document in bytes.\" />";
		resourceData += "<attr name=\"CreatedBy\" other:xPath=\"/json/document/createdBy\" xs:type=\"string\" desc=\"The name of the document creator.\" />";
		resourceData += "<attr name=\"LastAuthor\" other:xPath=\"/json/document/lastAuthor\" xs:type=\"string\" desc=\"The name of the last person who modified the document.\" />";
		resourceData += "<attr name=\"Updated\" other:xPath=\"/json/document/updated\" xs:type=\"datetime\" desc=\"The date and the time of the last update.\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "WEBINTELLIGENCEDOCUMENTS.RSD";
		// WebIntelligenceDocuments allows insert and delete; Name and FolderId are required on
		// insert and written under "/json/document".
		resourceData = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"WebIntelligenceDocuments\" description=\"Query documents for a SAP Business Objects BI instance.\" other:deletePath=\"raylight/v1/documents/{Id}\" other:insertPath=\"raylight/v1/documents\" other:selectPath=\"raylight/v1/documents\" other:repeatXPaths=\"/json/documents/document\" other:pagingMode=\"offset\">";
		
		resourceData += "<attr name=\"Id\" other:xPath=\"/json/documents/document/id\" xs:type=\"integer\" desc=\"The document ID.\" key=\"true\" readonly=\"true\" />";
		resourceData += "<attr name=\"CUID\" other:xPath=\"/json/documents/document/cuid\" xs:type=\"string\" desc=\"The document CUID.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Name\" other:xPath=\"/json/documents/document/name\" xs:type=\"string\" desc=\"The document name.\" other:isRequiredOnInsert=\"true\" other:insertXPath=\"/json/document/name\" other:ColumnCapabilities=\"3\" />";
		resourceData += "<attr name=\"Description\" other:xPath=\"/json/documents/document/description\" xs:type=\"string\" desc=\"The document description\" readonly=\"true\" />";
		resourceData += "<attr name=\"State\" other:xPath=\"/json/documents/document/state\" xs:type=\"string\" desc=\"The state of document used by the service.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Occurrence\" other:xPath=\"/json/documents/document/occurrence\" xs:type=\"string\" desc=\"The occurrence of the document.\" readonly=\"true\" />";
		resourceData += "<attr name=\"Scheduled\" other:xPath=\"/json/documents/document/scheduled\" xs:type=\"bool\" desc=\"If the document is scheduled.\" readonly=\"true\" />";
		// FolderId, like Name, carries ColumnCapabilities "3" and an insertXPath but no
		// updateXPath, since the table allows no update.
		resourceData += "<attr name=\"FolderId\" other:xPath=\"/json/documents/document/folderId\" xs:type=\"integer\" desc=\"The identifier of the folder of the CMS repository that contains the document\" other:isRequiredOnInsert=\"true\" other:insertXPath=\"/json/document/folderId\" other:ColumnCapabilities=\"3\" />";
		
		resourceData += "</rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"POST\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>";
		resourceData += "<rsb:script method=\"DELETE\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script></rsb:script>";
		
		schema.put(resourcePrefix + resourceName, resourceData);
		resourceData = "";
		
		resourceName = "CREATESCHEDULE.RSB";
		// CreateSchedule requires DocumentID, Name and Type; Destination, RecurrenceExpression and
		// Parameters take JSON text through string inputs.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateSchedule\" description=\"Adds a new schedule.\"><input name=\"DocumentID\" description=\"The identifier of the document to schedule the report.\" xs:type=\"string\" required=\"true\" /><input name=\"Name\" description=\"The name of the schedule.\" xs:type=\"string\" required=\"true\" /><input name=\"Type\" description=\"The format type of the schedule.\" xs:type=\"string\" required=\"true\" /><input name=\"ServerGroupId\" description=\"The server group ID as defined in the CMC.\" xs:type=\"integer\" /><input name=\"ServerGroupRequired\" description=\"If false, the schedule is run preferably on the server that belongs to the specified server group. If the specified server is not available, then the schedule is run on the next available server. If true, only the specified servers found within the selected server group is used. If all of the servers in the server group are unavailable, then the schedule is not processed.\" xs:type=\"bool\" /><input name=\"Destination\" description=\"The destination aggregate in JSON format.\" xs:type=\"string\" /><input name=\"RecurrenceType\" description=\"The recurrence type.\" xs:type=\"string\" /><input name=\"RecurrenceExpression\" description=\"The recurrence expression aggregate in JSON format.\" xs:type=\"string\" /><input name=\"Parameters\" description=\"The schedule parameters in JSON format.\" xs:type=\"string\" /><output name=\"Id\" description=\"The id of the created schedule.\" xs:type=\"string\" isnullable=\"true\" /><output name=\"Message\" description=\"The message returned from the server.\" xs:type=\"string\" isnullable=\"true\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.CreateSchedule\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
		
		resourceName = "EXPORTREPORT.RSB";
		// ExportReport declares an xs namespace on its root element, as UploadDocument does. Type
		// limits its values through a comma-separated values attribute, LocalPath is marked
		// other:ispath, and OutputStream is marked streamoutput.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\" xmlns:xs=\"http://www.w3.org/1999/xhtml\"><rsb:info title=\"ExportReport\" description=\"Exports the specified report.\"><input name=\"DocumentID\" description=\"The identifier of the document to export.\" xs:type=\"string\" required=\"true\" /><input name=\"Type\" description=\"The type of the document to export. Values are Excel 2007, Excel 2003, PDF, ZIP, XML.\" xs:type=\"string\" values=\"Excel 2007,Excel 2003,PDF,ZIP,XML\" required=\"true\" /><input name=\"DPI\" description=\"Resolution in dots per inch (dpi) for generated charts. Value between 75 and 9600. Default is 300 for PDF format, 96 for all other formats.\" xs:type=\"int\" /><input name=\"Unit\" description=\"A string that defines the unit that sizes will be reported in. Values are metric, millimeter, point, and pixel (default).\" xs:type=\"string\" values=\"metric,millimeter,point,pixel\" /><input name=\"RawValues\" description=\"Boolean. Default is false. If true, the raw values and their types are exported with the formatted values.\" xs:type=\"boolean\" /><input name=\"Optimized\" description=\"Boolean. Default is false. If true, the generated output is optimized for calculations inside Microsoft Excel.\" xs:type=\"boolean\" /><input name=\"LocalPath\" description=\"The absolute location where the file will be saved.\" other:ispath=\"true\" /><input name=\"OutputStream\" description=\"An instance of an output stream where file data is written to. Only used if LocalPath is not set.\" streamoutput=\"true\" /><output name=\"FileData\" description=\"If the LocalPath and FileStream inputs are empty, file data will be output encoded in base64.\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.ExportReport\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
		
		resourceName = "GETDOCUMENTREFRESHPARAMETERS.RSB";
		// GetDocumentRefreshParameters returns a Parameters output beside Success and Details.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetDocumentRefreshParameters\" description=\"Refreshes a Web Intelligence document by filling the refresh parameters if needed and running the query.\"><input name=\"DocumentID\" description=\"The identifier of the document.\" xs:type=\"string\" required=\"true\" /><input name=\"ListOfValuesInfo\" description=\"Specifies if the lists of values are computed and displayed.\" xs:type=\"bool\" default=\"true\" /><input name=\"Summary\" description=\"Specifies if a summary of the previous values will be returned.\" xs:type=\"bool\" default=\"false\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" isnullable=\"true\" /><output name=\"Parameters\" description=\"Parameters to be filled before running a document refresh.\" xs:type=\"string\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.GetDocumentRefreshParameters\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
		
		resourceName = "PURGEREPORT.RSB";
		// PurgeReport requires only DocumentID, and its Success and Details outputs are marked
		// required, as in CreateUser.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"PurgeReport\" description=\"Purges a document or its data providers.\"><input name=\"DocumentID\" description=\"The identifier of the document to purge.\" xs:type=\"string\" required=\"true\" /><input name=\"Purge\" description=\"An optional boolean that specifies whether the application should purge the document.\" xs:type=\"bool\" default=\"false\" /><input name=\"PurgeOptions\" description=\"An optional string parameter that manages the purge. For now, prompt is the only value allowed. If you don't set this parameter or leave it empty, the application only purges the data provider.\" xs:type=\"string\" /><input name=\"DataProviderIDs\" description=\"An optional string that specifies the data providers whose parameters should be retrieved. If you have multiple data providers, make sure to separate them using a comma.\" xs:type=\"string\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" required=\"true\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" required=\"true\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.PurgeReport\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
		
		resourceName = "REFRESHDOCUMENT.RSB";
		// RefreshDocument restricts DataProviderScope to "all" and "accessible", and takes
		// VariantIds as one comma-separated string.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RefreshDocument\" description=\"Refreshes a Web Intelligence document by filling the refresh parameters if needed and running the query.\"><input name=\"DocumentID\" description=\"The identifier of the document to refresh.\" xs:type=\"string\" required=\"true\" /><input name=\"DataProviderScope\" description=\"If set to accessible, a document can be refreshed even if one or more of the data providers is not accessible.\" xs:type=\"string\" values=\"all,accessible\" /><input name=\"ListOfValuesInfo\" description=\"Specifies if the lists of values are computed and displayed.\" xs:type=\"bool\" default=\"true\" /><input name=\"Refresh\" description=\"To avoid a data refresh at the end of the parameter workflow.\" xs:type=\"bool\" default=\"true\" /><input name=\"Strict\" description=\"To be used with VariantIds. If set to true, an error message is returned if the variant contents and the document parameters do not match, or if the cardinality of the answer in a variant is incorrect or the data type of the answer in a variant is incorrect.\" xs:type=\"bool\" default=\"false\" /><input name=\"VariantIds\" description=\"The list of variant identifiers separated with a comma that you can use to answer the prompt parameters of the document. The order of variants in the list is important. A value provided by a variant or the request body can overwrite the one provided by another variant. The last value is used to answer the parameter.\" xs:type=\"string\" /><input name=\"Parameters\" description=\"The parameters to be used to run the document refresh.\" xs:type=\"string\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.RefreshDocument\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
		
		resourceName = "SAVEDOCUMENT.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SaveDocument\" description=\"Saves a Web Intelligence document in the CMS repository.\"><input name=\"DocumentID\" description=\"The identifier of the document to save.\" xs:type=\"string\" required=\"true\" /><input name=\"Overwrite\" description=\"An optional parameter that can be used to avoid overwriting an existing version of the document. If set to false, an error will be returned if the document already exists.\" xs:type=\"bool\" default=\"true\" /><input name=\"WithComments\" description=\"An optional parameter that enables copying all the comments in the source document to the saved document. If set to true, all the comments of the source document will be copied to the target document.\" xs:type=\"bool\" default=\"false\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.SaveDocument\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");

		resourceName = "UPDATEDOCUMENTSTATE.RSB";
		// UpdateDocumentState requires DocumentID and State and returns a Message output beside
		// Success and Details.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"UpdateDocumentState\" description=\"Update the state of a document.\"><input name=\"DocumentID\" description=\"The identifier of the document.\" xs:type=\"string\" required=\"true\" /><input name=\"State\" description=\"The new state of the document.\" xs:type=\"string\" required=\"true\" /><output name=\"Message\" description=\"The message returned from the server.\" xs:type=\"string\" isnullable=\"true\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.UpdateDocumentState\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
		
		resourceName = "UPLOADDOCUMENT.RSB";
		// UploadDocument offers three input routes: LocalPath marked other:ispath, InputStream
		// marked streaminput, and FileData as text.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\" xmlns:xs=\"http://www.w3.org/1999/xhtml\"><rsb:info title=\"UploadDocument\" description=\"Uploads the specified document.\"><input name=\"FileName\" description=\"The name of the file to upload.\" xs:type=\"string\" required=\"true\" /><input name=\"FolderID\" description=\"The identifier of the folder to upload into.\" xs:type=\"string\" required=\"true\" /><input name=\"LocalPath\" description=\"The absolute location where the file will be read from.\" other:ispath=\"true\" /><input name=\"InputStream\" description=\"An instance of an input stream where file data is read from. Only used if LocalPath is not set.\" streaminput=\"true\" /><input name=\"FileData\" description=\"If the LocalPath and FileStream inputs are empty, you can input base64 encoded string.\" /><output name=\"Success\" description=\"Boolean indicating if the procedure was executed successfully. If false, the output parameter 'Details' will contain the failure details.\" xs:type=\"boolean\" isnullable=\"false\" /><output name=\"Details\" description=\"Details of execution failure. NULL if success=true.\" xs:type=\"string\" isnullable=\"true\" /></rsb:info><rsb:set attr=\"operationName\" value=\"Reporting.UploadDocument\" /><rsb:call op=\"sapbusinessobjectsbiadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");

		resourceName = "SYS_ACTIVATELICENSE.RSB";
		// The shared system scripts close the Reporting block.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		
		resourceName = "SYS_CLEARMETADATACACHE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
		
		resourceName = "SYS_INSTALLTRIALLICENSE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		
		resourceName = "SYS_EXTENSIONCOLUMNS.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");
		
		// Registers a new map under the same key as the first block, "SAPBUSINESSOBJECTSBI". A put
		// under an existing key replaces the stored map, so this map is the one forSchema and
		// getDefault bind to after initialization.
		schemaName = "SAPBusinessObjectsBI";
		schema = new Hashtable<String, String>();
		schemas.put(schemaName.toUpperCase(), schema);
		resourcePrefix = "";

		resourceName = "SYS_CONNECT.RSD";
		// This schema's system scripts push to the same provider operation as those of the other
		// schemas.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"TestConnection\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		resourceName = "SYS_DATA.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\"><attr name=\"Id\" desc=\"Name of the item being passed in.\" key=\"true\" /><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" desc=\"The name of the table.\" required=\"true\" /><input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\" /><input name=\"QueryOptions\" /><input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\" /><input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\" /><input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" input=\"_input\" /></rsb:script></rsb:script>");
		
		resourceName = "SYS_DISCONNECT.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Disconnect\" description=\"This is a system table that disconnects the specified SAP BO BI connection.\"></rsb:info><rsb:set attr=\"operationName\" value=\"Disconnect\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		resourceName = "SYS_INDEXES.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" desc=\"Indicates whether the index value is unique.\" xs:type=\"boolean\" /><attr name=\"IsPrimary\" desc=\"Indicates whether the column is primary key.\" xs:type=\"boolean\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>");
		
		resourceName = "SYS_TABLECOLUMNS.RSD";
		// SYS_TABLECOLUMNS and SYS_TABLES are stored only in this schema map; both set an
		// operationName prefixed "SAPBusinessObjectsBI." before the push.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\"><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" /><attr name=\"Description\" desc=\"The description of the column.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SAPBusinessObjectsBI.ListColumns\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		resourceName = "SYS_TABLES.RSD";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_tables\" description=\"This lists the available tables.\"><attr name=\"Id\" /><attr name=\"SchemaName\" /><attr name=\"CatalogName\" /><attr name=\"TableType#\" /><attr name=\"TableName\" desc=\"The name of the table.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SAPBusinessObjectsBI.ListTables\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		resourceName = "CREATESCHEMA.RSB";
		// CreateSchema uses desc attributes where the other procedures use description, and pushes
		// directly rather than through rsb:call as the Administration and Reporting procedures do.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"CreateSchema\" desc=\"Creates a custom report by providing dimensions and metrics.\"><input name=\"TableName\" desc=\"The name for the new table.\" required=\"true\" /><input name=\"Dimensions\" desc=\"A comma-separated list of dimensions' Ids to include in the schema file.\" required=\"true\" /><input name=\"Measures\" desc=\"A comma-separated list of metrics' Ids to include in the schema file.\" required=\"true\" /><input name=\"Universe\" desc=\"The unique identifier of the universe you want to create report against.\" required=\"true\" /><input name=\"WriteToFile\" desc=\"Whether to write the contents of this stored procedure to a file or not (Default = true) needs to be set to false to output FileStream of FileData\" /><input name=\"Description\" desc=\"An optional description for the table.\" /><input name=\"FileStream\" desc=\"An instance of an output stream where file data is written to. Only used if WriteToFile is false.\" streamoutput=\"true\" /><input name=\"FileStreamIndex\" desc=\"The index of the schema file to stream into the output stream parameter\" /><output name=\"FileData\" desc=\"Schema data, base64 encoded. Only returned if WriteToFile is false and FileStream is not specified.\" /><output name=\"Success\" desc=\"Whether or not the schema was created successfully.\" /><output name=\"SchemaFile\" desc=\"The generated schema file.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"SAPBusinessObjectsBI.CreateSchema\" /><rsb:push op=\"sapbusinessobjectsbiadoProviderOperationCaller\" /></rsb:script>");
		
		resourceName = "SYS_ACTIVATELICENSE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		
		resourceName = "SYS_CLEARMETADATACACHE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
		
		resourceName = "SYS_INSTALLTRIALLICENSE.RSB";
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
		
		resourceName = "SYS_EXTENSIONCOLUMNS.RSD";
		// With this last put the static initializer ends, and all three schema maps and table
		// lists are complete.
		schema.put(resourcePrefix + resourceName, "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");
	}
}
