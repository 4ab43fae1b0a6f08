package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** The result layer: sync columns, several results, batches, values by name, DER result sets, the licence. */
class ResultTest {
    private static final StandIn STAND_IN = new StandIn();

    /** The rows' values as text, the column labels first. */
    private static List<List<String>> rows(ResultSet rs) throws SQLException {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (int r = 0; r == 0 || rs.next(); r++) {
            List<String> row = new ArrayList<String>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(r == 0 ? rs.getMetaData().getColumnLabel(i) : rs.getString(i));
            }
            rows.add(row);
        }
        return rows;
    }

    @Test
    void serviceOptionsReadTheOtherAttributesWithTheirDefaults() throws Exception {
        UniverseInfo details = QueryBuilder.getUniverseInfo(new ConnectionHandle(new TreeMap<String, String>()).forSchema("Administration"),
            "UserDetails", true);
        assertEquals(List.of("/json", "/json/entries"), ServiceOptions.getRepeatXPaths(details));
        assertEquals(List.of("disabled", "POST", "/json/result"), List.of(ServiceOptions.getPagingMode(details), ServiceOptions.getInsertMethod(null),
            ServiceOptions.getRepeatXPaths(null).get(0)));
    }

    @Test
    void syncTablesAddTheSyncColumns() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            List<List<String>> rows = rows(s.executeQuery("SELECT Id, Name FROM Administration.Users_synch WHERE Id = 110"));
            assertEquals(List.of("Id", "Name", "_cdatasync_active", "_cdatasync_start", "_cdatasync_end", "_cdatasync_deleted"), rows.get(0));
            assertEquals(Arrays.asList("110", "alice", "true"), rows.get(1).subList(0, 3));
            assertEquals(Arrays.asList(null, "false"), rows.get(1).subList(4, 6));
            rows = rows(s.executeQuery("SELECT Id FROM Administration.Users_enthubh WHERE Id = 110"));
            assertEquals(List.of("Id", "_cdatasync_operation", "_cdatasync_version", "_cdatasync_start"), rows.get(0));
            assertEquals("I", rows.get(1).get(1));
            assertEquals(List.of(List.of("Id"), List.of("110")), rows(s.executeQuery("SELECT Id FROM Administration.Users_jdbc WHERE Id = 110")));
        }
        Column id = new ColumnInfo(0, null, null, "T", "Id", Types.VARCHAR, 1, 4, 0, 4, false, false, false, true, false, false, false, null, null, null);
        ConnectionHandle handle = new ConnectionHandle(new TreeMap<String, String>());
        SyncColumnResultSet keyed = new SyncColumnResultSet(CursorFactory.forRows(handle, SqlParser.parse("SELECT * FROM T"), new Column[] { id },
            List.<Object[]>of(new Object[] { "AB" })), false, "Id", false, true, true);
        assertEquals(4, keyed.getColumns().length);
        assertTrue(keyed.next());
        assertEquals(List.of("AB", true), List.of(keyed.getValue(0), keyed.getValue(1)));
        AppendedColumnResult deleted = new AppendedColumnResult(new SyncColumnResultSet(CursorFactory.forRows(handle, SqlParser.parse("SELECT * FROM T"),
            new Column[] { id }, List.<Object[]>of(new Object[] { "AB" })), false, "Id", false, false, false));
        assertEquals(5, deleted.getColumns().length);
        assertTrue(deleted.next());
        assertFalse(deleted.isNull(4));
    }

    @Test
    void copiesKeepTheirOwnValues() {
        ColumnList parameters = new ColumnList();
        parameters.resize(2);
        parameters.set(1, new ValueFormatter("p", "x"));
        ColumnList copy = (ColumnList) parameters.clone();
        assertEquals(Arrays.asList(null, "x"), Arrays.asList(copy.get(0), copy.get(1).getValue()));
        QueryOptions.DEFAULT.getNames().add("n");
        assertEquals(List.of(), QueryOptions.DEFAULT.getNames());
    }

    @Test
    void aTextOfSeveralStatementsGivesOneResultAfterAnother() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertTrue(s.execute("SELECT Id, Name FROM Administration.Users WHERE Id = 110; SELECT Name FROM Administration.Users WHERE Id > 120 ORDER BY Id"));
            ResultSet first = s.getResultSet();
            assertEquals(Types.INTEGER, first.getMetaData().getColumnType(1));
            assertEquals(List.of(List.of("Id", "Name"), List.of("110", "alice")), rows(first));
            assertTrue(s.getMoreResults());
            assertTrue(first.isClosed());
            assertEquals(List.of(List.of("Name"), List.of("oscar"), List.of("peggy")), rows(s.getResultSet()));
            assertFalse(s.getMoreResults());
            assertEquals(-1, s.getUpdateCount());
        }
    }

    @Test
    void rowsGoInBatchesToHandlersAndByNameThroughAScope() throws Exception {
        ConnectionHandle handle = new ConnectionHandle(ConnectorFactory.parse(STAND_IN.url("User=Administrator;Password=Password1;")
            .substring(DriverInfo.jdbcUrlPrefix.length()))).forSchema("Administration");
        RowBatchReader reader = new RowBatchReader(0, new OperationExecutor(handle, null).execute("SELECT Id, Name FROM Users ORDER BY Id LIMIT 5",
            List.of()).getCursor(), null, new ReaderOptions(2));
        List<Object[]> rows = new ArrayList<Object[]>();
        reader.addHandler(rows::add);
        List<Integer> batches = new ArrayList<Integer>();
        while (reader.fetchNext()) {
            batches.add(rows.size());
        }
        assertEquals(List.of(2, 4, 5), batches);
        assertEquals("alice", rows.get(2)[1]);

        ItemMap users = QueryBuilder.getItemMap(handle, "Users");
        ResultCursor source = new ResultCursor(new ResultContext(handle), SqlParser.parse("SELECT * FROM Users"),
            RowSource.of(List.<Object[]>of(new Object[] { "110", "alice" })));
        Hashtable<String, ItemMap> tables = new Hashtable<String, ItemMap>();
        tables.put("users", new ItemMap(new Column[] { users.getColumn("Id"), users.getColumn("Name") }));
        source.bindColumns(tables);
        License trial = new License("TRIAL", "A trial licence.", 10);
        ValueProviderScope scope = new ValueProviderScope(new ResultContext(handle), source, trial);
        assertTrue(scope.moveNext());
        assertEquals(List.of("alice", 110), List.of(scope.getValue("name", 0), scope.getValue("Id", Types.INTEGER)));
        assertEquals(2, trial.getUsage(3));

        Cursor items = new IteratorCursor(List.of("a", "b").iterator());
        assertTrue(items.advance() && items.advance() && "b".equals(items.current()) && !items.advance());
    }

    private static byte[] der(int tag, Object... parts) {
        ProtocolOutput out = new ProtocolOutput();
        for (Object p : parts) {
            out.write(p instanceof String ? der(0x0C, ((String) p).getBytes()) : (byte[]) p);
        }
        out.wrap(tag);
        return out.toByteArray();
    }

    @Test
    void columnsAndCellsKeepTheirNamesAndFormats() {
        TemplateEntry entry = new TemplateEntry(0, "Cat", "Sch", "Tbl", "Shown", "Id", "Desc", 4, 0, 10, 0, 0, false, false, false, true, true,
            false, false, null, null, (List<String>) null);
        TemplateEntry kept = TemplateEntry.normalizeCase(entry, 2);
        assertEquals(List.of("Cat", "Shown", "Desc"), Arrays.asList(kept.catalogName(), kept.tableAlias(), kept.label()));
        ValueFormatter cell = new ValueFormatter("At", Types.TIMESTAMP, new DateTimeValue(java.time.LocalDateTime.of(2024, 1, 2, 3, 4, 5)));
        cell.setFormat(new DateFormatSpec(null, "dd.MM.yyyy HH:mm", null, "HH:mm"));
        assertEquals("02.01.2024 03:04", cell.asString());
    }

    @Test
    void derResultSetsReadTheirRowsAndDetails() {
        byte[] rows = der(0x30, der(0x30, der(0x30, "Id", "1"), der(0x30, "Name", "a")), der(0x30, der(0x30, "Id", "2")));
        ResultSetReader reader = new ResultSetReader();
        reader.read(new ProtocolInput(der(0x30, rows, der(0x30, der(0x30, "total", "2")))));
        assertEquals(List.of("a", "2", "total"), List.of(reader.rows.get(0).getAttribute("Name"), reader.rows.get(1).getAttribute("Id"),
            reader.details.get(0).getName()));
        reader = new ResultSetReader();
        reader.read(new ProtocolInput(der(0x30, rows)));
        assertNull(reader.details);
        assertThrows(BaseException.class, () -> new ResultSetReader().read(new ProtocolInput(Arrays.copyOf(der(0x30, rows), 9))));
    }

    @Test
    void theLicenceProceduresAreRefusedAndATrialMasksTheStringsPastItsRows() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            for (String p : List.of("SYS_ACTIVATELICENSE ProductKey = 'KEY',", "SYS_INSTALLTRIALLICENSE Name = 'n', Email = 'n@example.com',")) {
                assertTrue(assertThrows(SQLException.class, () -> s.execute("EXECUTE " + p + " FileLocation = '/tmp/licence'")).getMessage()
                    .contains("license server refused"));
            }
            LicenseInfo.use(new License("TRIAL", "A trial licence.", 2));
            try {
                assertEquals(List.of(List.of("Id", "Name"), List.of("110", "alice"), List.of("111", "bob"), List.of("112", "N/A-Trial Version")),
                    rows(s.executeQuery("SELECT Id, Name FROM Administration.Users WHERE Id >= 110 ORDER BY Id LIMIT 3")));
                ResultSet rs = s.executeQuery("SELECT Name FROM Administration.Users WHERE Id >= 110 ORDER BY Id");
                assertTrue(rs.absolute(3));
                assertEquals("N/A-Trial Version", rs.getString(1));
                // a key column is kept, a short one gets the notice cut to its length
                Column key = new ColumnInfo(0, null, null, "T", "Code", Types.VARCHAR, 1, 4, 0, 4, false, false, false, true, false, false, false, null,
                    null, List.of("key=true"));
                Column note = new ColumnInfo(1, null, null, "T", "Note", Types.VARCHAR, 1, 5, 0, 5, false, false, false, true, false, false, false, null,
                    null, null);
                RowCursor t = CursorFactory.decorate(CursorFactory.forRows(new ConnectionHandle(new TreeMap<String, String>()),
                    SqlParser.parse("SELECT * FROM T"), new Column[] { key, note }, List.<Object[]>of(new Object[] { "AB", "x" },
                        new Object[] { "CD", "y" }, new Object[] { "EF", "z" })), null, null);
                assertTrue(t.moveTo(2));
                assertEquals(List.of("EF", "N/A-T"), List.of(t.getValue(0), t.getValue(1)));
            } finally {
                LicenseInfo.use(null);
            }
        }
    }
}
