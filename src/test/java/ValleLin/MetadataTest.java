package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Schemas, tables, columns, keys, procedures and their parameters; the system and catalog tables; the metadata cache. */
class MetadataTest {
    private static final StandIn STAND_IN = new StandIn();

    private static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<String>();
        while (rs.next()) {
            values.add(rs.getString(name));
        }
        return values;
    }

    @Test
    void describesTheSchemasTablesColumnsKeysAndProcedures() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            DatabaseMetaData md = c.getMetaData();
            assertEquals(List.of("SAPBusinessObjectsBI"), column(md.getCatalogs(), "TABLE_CAT"));
            assertEquals(List.of("Administration", "Reporting", "SAPBusinessObjectsBI"), column(md.getSchemas(), "TABLE_SCHEM"));
            assertEquals(List.of("UserDetails", "UserGroupDetails", "UserGroupMembershipGroups", "UserGroupMembershipUsers", "UserGroups", "Users"),
                column(md.getTables(null, "Administration", null, new String[] { "TABLE" }), "TABLE_NAME"));
            assertEquals(List.of("SYSTEM TABLE", "TABLE", "VIEW"),
                column(md.getTables(null, "Reporting", null, null), "TABLE_TYPE").stream().distinct().toList());

            ResultSet rs = md.getColumns(null, "Administration", "Users", null);
            rs.next();
            assertEquals("Id", rs.getString("COLUMN_NAME"));
            assertEquals(Types.INTEGER, rs.getInt("DATA_TYPE"));
            assertEquals(1, rs.getInt("ORDINAL_POSITION"));
            assertEquals("NO", rs.getString("IS_NULLABLE"));
            assertEquals(List.of("CUID", "Name", "FullName", "Description", "Type", "OwnerId", "ParentId", "Updated"), column(rs, "COLUMN_NAME"));
            rs = md.getPrimaryKeys(null, "Reporting", "Reports");
            assertEquals(List.of("DocumentId", "Id"), column(rs, "COLUMN_NAME"));

            assertEquals(List.of("CreateSchedule", "ExportReport", "GetDocumentRefreshParameters", "PurgeReport", "RefreshDocument", "SaveDocument",
                "UpdateDocumentState", "UploadDocument"), column(md.getProcedures(null, "Reporting", null), "PROCEDURE_NAME"));
            rs = md.getProcedureColumns(null, "Administration", "CreateUser", null);
            List<String> columns = new ArrayList<String>();
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME") + ":" + rs.getShort("COLUMN_TYPE"));
            }
            assertEquals(List.of("Name:1", "FullName:1", "Email:1", "Password:1", "Description:1", "IsNamedUser:1", "ForcePasswordChange:1",
                "PasswordExpire:1", "AllowChangePassword:1", "Id:4", "Success:4", "Details:4"), columns);

            assertEquals(List.of("Id", "CUID", "Name", "FullName", "Description", "Type", "OwnerId", "ParentId", "Updated"),
                column(s.executeQuery("SELECT * FROM Administration.sys_tablecolumns WHERE TableName = 'Users'"), "ColumnName"));
            assertEquals(List.of("Updated"), column(s.executeQuery("SELECT ColumnName FROM Administration.sys_tablecolumns WHERE TableName = 'Users' "
                + "AND IsTimeCheckColumn = 'true'"), "ColumnName"));
            assertEquals(List.of("Users"), column(s.executeQuery("SELECT TableName FROM Administration.sys_tables WHERE TableType = 'TABLE' "
                + "AND TableName LIKE 'User_'"), "TableName"));
            rs = s.executeQuery("SELECT IndexName, ColumnName FROM Reporting.sys_indexes WHERE TableName = 'Reports'");
            columns.clear();
            while (rs.next()) {
                columns.add(rs.getString(1) + ":" + rs.getString(2));
            }
            assertEquals(List.of("PK_Reports:DocumentId", "PK_Reports:Id"), columns);
            assertEquals(List.of("CreateUser"), column(s.executeQuery("SELECT name FROM mysql.proc WHERE db = 'Administration'"), "name"));
            assertEquals(List.of("Id", "Success", "Details"), column(s.executeQuery("SELECT PARAMETER_NAME FROM information_schema.PARAMETERS "
                + "WHERE SPECIFIC_NAME = 'CreateUser' AND PARAMETER_MODE = 'OUT' ORDER BY ORDINAL_POSITION"), "PARAMETER_NAME"));
        }
    }

    @Test
    void namePatternsLeaveOutHiddenAndInternalScripts() throws Exception {
        try (Connection c = STAND_IN.connect()) {
            DatabaseMetaData md = c.getMetaData();
            assertEquals(List.of("Users"), column(md.getTables(null, "Admin%", "user_", null), "TABLE_NAME"));
            assertEquals(List.of("Administration", "Reporting", "SAPBusinessObjectsBI"),
                column(md.getTables(null, null, "sys\\_data", null), "TABLE_SCHEM"));
            assertEquals(List.of(), column(md.getTables(null, "Rep", null, null), "TABLE_NAME"));
            assertEquals(List.of(), column(md.getTables("other", null, null, null), "TABLE_NAME"));
            assertEquals(List.of("Name", "FullName"), column(md.getColumns(null, "Administration", "Users", "%name"), "COLUMN_NAME"));
            assertEquals(List.of("Name", "FullName"), Arrays.stream(CatalogMetadata.provider(c.unwrap(Connector.class).getHandle(), "Administration")
                .getColumns(ConnectionHandle.CATALOG, "Administration", "Users", "%name")).map(Column::getColumnName).toList());
            // sys_extensionColumns is internal, the SYS_ procedures hidden
            assertEquals(List.of(), column(md.getTables(null, null, "sys_extension%", null), "TABLE_NAME"));
            assertEquals(List.of(), column(md.getColumns(null, null, "sys_extensionColumns", null), "COLUMN_NAME"));
            assertEquals(List.of(), column(md.getProcedures(null, null, "SYS%"), "PROCEDURE_NAME"));
            assertEquals(List.of("CreateUser", "CreateSchedule", "CreateSchema"), column(md.getProcedures(null, null, "Create%"), "PROCEDURE_NAME"));
            assertEquals(List.of("DocumentID"), column(md.getProcedureColumns(null, "Reporting", "Save_ocument", "doc%"), "COLUMN_NAME"));
        }
    }

    @Test
    void procedureRowsKeepTheirSchemaAndFiltersTheirValues() {
        HashMap<String, Object> row = new HashMap<String, Object>(Map.of("CatalogName", "SAPBusinessObjectsBI", "SchemaName", "Administration",
            "ProcedureName", "CreateUser", "ColumnName", "Name", "IsRequired", true, "SupportsStreams", false, "Direction", 1));
        ProcedureInfo info = ProcedureInfo.fromMetadata(new HashMap[] { row });
        assertEquals(List.of("SAPBusinessObjectsBI", "Administration", "CreateUser"),
            Arrays.asList(info.getCatalogName(), info.getSchemaName(), info.getName()));
        ColumnFilter users = new ColumnFilter();
        ColumnFilter groups = new ColumnFilter();
        users.addValue("Users");
        groups.addValue("UserGroups");
        assertFalse(users.isSameAs(groups));
    }

    @Test
    void aClearOfTheMetadataCacheReadsTheScriptsAgain() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            ConnectionHandle handle = c.unwrap(Connector.class).getHandle().forSchema("Administration");
            DatabaseMetaData md = c.getMetaData();
            column(md.getColumns(null, "Administration", "Users", null), "COLUMN_NAME");
            ScriptInfo users = QueryBuilder.getScript(handle, "Users", false);
            column(md.getColumns(null, "Administration", "Users", null), "COLUMN_NAME");
            assertSame(users, QueryBuilder.getScript(handle, "Users", false));
            s.execute("EXECUTE Administration.SYS_CLEARMETADATACACHE CacheType = 'Procedures'");
            s.execute("EXECUTE Reporting.SYS_CLEARMETADATACACHE CacheType = 'Tables', Name = 'UserGroups'");
            column(md.getColumns(null, "Administration", "Users", null), "COLUMN_NAME");
            assertSame(users, QueryBuilder.getScript(handle, "Users", false));
            s.execute("EXECUTE Reporting.SYS_CLEARMETADATACACHE CacheType = 'TableColumns', Name = 'Users'");
            assertEquals(9, column(md.getColumns(null, "Administration", "Users", null), "COLUMN_NAME").size());
            ScriptInfo again = QueryBuilder.getScript(handle, "Users", false);
            assertNotSame(users, again);
            s.execute("EXECUTE Administration.SYS_CLEARMETADATACACHE");
            assertEquals(List.of("Users"), column(md.getTables(null, "Administration", "Users", null), "TABLE_NAME"));
            assertNotSame(again, QueryBuilder.getScript(handle, "Users", false));
        }
    }
}
