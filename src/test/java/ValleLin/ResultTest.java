package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** Issue 11: the result layer: sync columns, several results, batches, values by name, DER result sets, the licence. */
class ResultTest {
    private static final StandIn STAND_IN = new StandIn();

    private static List<String> row(ResultSet rs) throws SQLException {
        List<String> values = new ArrayList<String>();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
            values.add(rs.getString(i));
        }
        return values;
    }

    private static List<String> labels(ResultSetMetaData md) throws SQLException {
        List<String> labels = new ArrayList<String>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            labels.add(md.getColumnLabel(i));
        }
        return labels;
    }

    @Test
    void serviceOptionsReadTheScriptsOtherAttributesWithTheirDefaults() throws Exception {
        ConnectionHandle handle = new ConnectionHandle(new TreeMap<String, String>()).forSchema("Administration");
        UniverseInfo users = QueryBuilder.getUniverseInfo(handle, "Users", true);
        assertEquals("pages", ServiceOptions.getPagingMode(users));
        assertEquals("POST", ServiceOptions.getInsertMethod(users));
        assertEquals("PUT", ServiceOptions.getInsertMethod(QueryBuilder.getUniverseInfo(handle, "UserGroupMembershipUsers", true)));
        assertEquals(List.of("/json", "/json/entries"), ServiceOptions.getRepeatXPaths(QueryBuilder.getUniverseInfo(handle, "UserDetails", true)));
        assertEquals("disabled", ServiceOptions.getPagingMode(null));
        assertEquals(List.of("/json/result"), ServiceOptions.getRepeatXPaths(null));
        assertTrue(ServiceOptions.isPartialFilter(QueryBuilder.getItemMap(handle, "Users").getColumn("Name")));
        assertEquals(0, ServiceOptions.getXPaths(null).length);
    }

    @Test
    void syncTablesAddTheSyncColumns() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT Id, Name FROM Administration.Users_synch WHERE Id = 110");
            assertEquals(List.of("Id", "Name", "_cdatasync_active", "_cdatasync_start", "_cdatasync_end", "_cdatasync_deleted"), labels(rs.getMetaData()));
            assertTrue(rs.next());
            assertEquals(Arrays.asList("110", "alice", "true"), row(rs).subList(0, 3));
            assertTrue(rs.getTimestamp(4) != null && rs.getString(5) == null && !rs.getBoolean(6));
            assertFalse(rs.next());
            rs = s.executeQuery("SELECT Id FROM Administration.Users_enthubh WHERE Id = 110");
            assertEquals(List.of("Id", "_cdatasync_operation", "_cdatasync_version", "_cdatasync_start"), labels(rs.getMetaData()));
            assertTrue(rs.next());
            assertEquals("I", rs.getString(2));
            rs = s.executeQuery("SELECT Id FROM Administration.Users_jdbc WHERE Id = 110");
            assertEquals(List.of("Id"), labels(rs.getMetaData()));
        }
    }

    @Test
    void aTextOfSeveralStatementsGivesOneResultAfterAnother() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertTrue(s.execute("SELECT Id, Name FROM Administration.Users WHERE Id = 110; SELECT Name FROM Administration.Users WHERE Id > 120 ORDER BY Id"));
            ResultSet rs = s.getResultSet();
            assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(1));
            assertTrue(rs.next());
            assertEquals(List.of("110", "alice"), row(rs));
            assertFalse(rs.next());
            assertTrue(s.getMoreResults());
            assertTrue(rs.isClosed());
            rs = s.getResultSet();
            assertEquals(List.of("Name"), labels(rs.getMetaData()));
            List<String> names = new ArrayList<String>();
            while (rs.next()) {
                names.add(rs.getString("Name"));
            }
            assertEquals(List.of("oscar", "peggy"), names);
            assertFalse(s.getMoreResults());
            assertEquals(-1, s.getUpdateCount());
            s.executeQuery("SELECT Id FROM Administration.Users WHERE Id = 110");
            assertFalse(s.getMoreResults());
        }
    }

    @Test
    void rowsGoInBatchesToHandlersAndByNameThroughAScope() throws Exception {
        ConnectionHandle handle = new ConnectionHandle(ConnectorFactory.parse(STAND_IN.url("User=Administrator;Password=Password1;")
            .substring(DriverInfo.jdbcUrlPrefix.length())));
        RowCursor users = new OperationExecutor(handle, null).execute("SELECT Id, Name FROM Administration.Users ORDER BY Id LIMIT 5", List.of())
            .getCursor();
        RowBatchReader reader = new RowBatchReader(0, users, null, new ReaderOptions(2));
        List<Object[]> rows = new ArrayList<Object[]>();
        reader.addHandler(rows::add);
        List<Integer> batches = new ArrayList<Integer>();
        while (reader.fetchNext()) {
            batches.add(rows.size());
        }
        assertEquals(List.of(2, 4, 5), batches);
        assertEquals("alice", rows.get(2)[1]);

        ConnectionHandle admin = handle.forSchema("Administration");
        ItemMap table = QueryBuilder.getItemMap(admin, "Users");
        ResultCursor source = new ResultCursor(new ResultContext(admin), SqlParser.parse("SELECT * FROM Administration.Users"),
            RowSource.of(List.<Object[]>of(new Object[] { "110", "alice" })));
        Hashtable<String, ItemMap> tables = new Hashtable<String, ItemMap>();
        tables.put("users", new ItemMap(new Column[] { table.getColumn("Id"), table.getColumn("Name") }));
        source.bindParameters(tables);
        License trial = new License("TRIAL", "A trial licence.", 10);
        ValueProviderScope scope = new ValueProviderScope(new ResultContext(admin), source, trial);
        assertTrue(scope.moveNext());
        assertEquals("alice", scope.getValue("name", 0));
        assertEquals(110, scope.getValue("Id", Types.INTEGER));
        assertEquals(List.of("Id", "Name"), Arrays.stream(scope.getFields()).map(FieldInfo::getName).toList());
        assertEquals(2, trial.getUsage(3));

        Cursor items = new IteratorCursor(List.of("a", "b").iterator());
        assertTrue(items.advance() && "a".equals(items.current()) && items.advance() && "b".equals(items.current()));
        assertFalse(items.advance());
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            content.writeBytes(p);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        out.write(content.size());
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    private static byte[] pair(String name, String value) {
        return der(0x30, der(0x0C, name.getBytes(StandardCharsets.UTF_8)), der(0x0C, value.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void derResultSetsReadTheirRowsAndDetails() {
        byte[] rows = der(0x30, der(0x30, pair("Id", "1"), pair("Name", "a")), der(0x30, pair("Id", "2")));
        ResultSetReader reader = new ResultSetReader();
        reader.read(new ProtocolInput(der(0x30, rows, der(0xA0, pair("total", "2")))));
        assertEquals(2, reader.rows.size());
        assertEquals("a", reader.rows.get(0).getAttribute("Name"));
        assertEquals("2", reader.rows.get(1).getAttribute("Id"));
        assertEquals("total", reader.details.get(0).getName());
        reader = new ResultSetReader();
        reader.read(new ProtocolInput(der(0x30, rows)));
        assertNull(reader.details);
        byte[] cut = Arrays.copyOf(der(0x30, rows), 9);
        assertThrows(IllegalArgumentException.class, () -> new ResultSetReader().read(new ProtocolInput(cut)));
    }

    @Test
    void theLicenceProceduresAreRefusedAndATrialMasksTheStringsPastItsRows() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            for (String sql : List.of("EXECUTE SYS_ACTIVATELICENSE ProductKey = 'KEY', FileLocation = '/tmp/licence'",
                    "EXECUTE SYS_INSTALLTRIALLICENSE Name = 'n', Email = 'n@example.com', FileLocation = '/tmp/licence'")) {
                assertTrue(assertThrows(SQLException.class, () -> s.execute(sql)).getMessage().contains("refused"));
            }
            assertFalse(DriverInfo.getLicense().isLicensed());
            LicenseInfo.use(new License("TRIAL", "A trial licence.", 2));
            try {
                ResultSet rs = s.executeQuery("SELECT Id, Name FROM Administration.Users WHERE Id >= 110 ORDER BY Id LIMIT 4");
                List<List<String>> rows = new ArrayList<List<String>>();
                while (rs.next()) {
                    rows.add(row(rs));
                }
                assertEquals(List.of(List.of("110", "alice"), List.of("111", "bob"), List.of("112", "N/A-Trial Version"),
                    List.of("113", "N/A-Trial Version")), rows);
                rs = s.executeQuery("SELECT Name FROM Administration.Users WHERE Id >= 110 ORDER BY Id");
                assertTrue(rs.absolute(3));
                assertEquals("N/A-Trial Version", rs.getString(1));
                ColumnInfo key = new ColumnInfo(0, null, null, "T", "Code", Types.VARCHAR, 1, 4, 0, 4, false, false, false, true, false, false,
                    false, null, null, List.of("key=true"));
                ColumnInfo note = new ColumnInfo(1, null, null, "T", "Note", Types.VARCHAR, 1, 5, 0, 5, false, false, false, true, false, false,
                    false, null, null, null);
                RowCursor t = CursorFactory.decorate(CursorFactory.forRows(new ConnectionHandle(new TreeMap<String, String>()),
                    SqlParser.parse("SELECT * FROM T"), new Column[] { key, note }, List.<Object[]>of(new Object[] { "AB", "x" },
                        new Object[] { "CD", "y" }, new Object[] { "EF", "z" })), null, null);
                t.moveTo(2);
                assertEquals(List.of("EF", "N/A-T"), List.of(t.getValue(0), t.getValue(1)));
            } finally {
                LicenseInfo.use(null);
            }
        }
    }
}
