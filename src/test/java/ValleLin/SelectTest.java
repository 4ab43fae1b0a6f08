package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** SELECT from the Administration and Reporting tables; pushdown and local evaluation. */
class SelectTest {
    private static final StandIn STAND_IN = new StandIn();

    private static List<String> column(ResultSet rs, int i) throws SQLException {
        List<String> values = new ArrayList<String>();
        while (rs.next()) {
            values.add(rs.getString(i));
        }
        return values;
    }

    @Test
    void selectsTheStandInsRows() throws Exception {
        try (Connection c = DriverManager.getConnection(STAND_IN.url("User=Administrator;Password=Password1;PageSize=4;"));
                Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT Id, Name FROM Administration.Users WHERE Name = 'alice' ORDER BY Name");
            assertEquals(List.of("110"), column(rs, 1));
            rs = s.executeQuery("SELECT * FROM Reporting.Documents LIMIT 3");
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(8, md.getColumnCount());
            assertEquals(Types.INTEGER, md.getColumnType(1));
            assertEquals("Updated", md.getColumnLabel(8));
            assertEquals(Types.TIMESTAMP, md.getColumnType(8));
            assertEquals(3, column(rs, 1).size());
            rs = s.executeQuery("SELECT EmailAddress FROM Administration.UserDetails WHERE Id = 110");
            assertEquals(List.of("alice@example.com"), column(rs, 1));
            rs = s.executeQuery("SELECT Name FROM Administration.Users WHERE Name LIKE 'a%' OR Id > 120 ORDER BY Id DESC");
            assertEquals(List.of("peggy", "oscar", "alice", "Administrator"), column(rs, 1));
            rs = s.executeQuery("SELECT Id FROM Administration.Users ORDER BY Id");
            List<String> ids = column(rs, 1);
            assertEquals(15, ids.size());
            assertEquals(15, ids.stream().distinct().count());
        }
    }

    @Test
    void havingFiltersTheGroupsAndTopOrFetchFirstLimitTheRows() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT Type, COUNT(*) FROM Reporting.Documents GROUP BY Type HAVING COUNT(*) > 2");
            assertTrue(rs.next());
            assertEquals("Webi|10", rs.getString(1) + "|" + rs.getString(2));
            assertFalse(rs.next());
            assertEquals(List.of("108", "109"), column(s.executeQuery("SELECT TOP 2 Id FROM Administration.Users"), 1));
            assertEquals(List.of("108", "109"), column(s.executeQuery("SELECT Id FROM Administration.Users ORDER BY Id FETCH FIRST 2 ROWS ONLY"), 1));
        }
    }

    @Test
    void errorsNameTheTableTheColumnOrTheServersMessage() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Administration.Nope")).getMessage().contains("Nope"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT Nope FROM Administration.Users")).getMessage().contains("[Nope]"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Administration.UserDetails")).getMessage().contains("[Id]"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Administration.UserDetails WHERE Id = 999"))
                .getMessage().contains("RWS 00057"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT Id FROM Administration.Users LIMIT 'x'")).getMessage()
                .contains("LIMIT"));
        }
    }

    private static SqlQueryBuilder pushdown(String sql) throws ConnectorException {
        Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        ConnectionHandle handle = new ConnectionHandle(settings).forSchema("Administration");
        ValleLin.Statement statement = SqlParser.parse(sql);
        ResolvedNode node = ((BaseDataProvider) new SecureDataProvider()).resolve(handle,
            QueryBuilder.getItemMap(handle, statement.getTableName()), statement, new QueryContext(statement));
        return (SqlQueryBuilder) node;
    }

    @Test
    void requestCarriesWhatTheColumnsAllow() throws Exception {
        SqlQueryBuilder b = pushdown("SELECT * FROM Users WHERE Name = 'bob' AND Updated >= '2024-03-06T00:00:00Z' AND CUID = 'c' AND Id < 5 ORDER BY Name DESC");
        InfoStorePath p = b.getRequest();
        assertEquals("v1/users", p.getPath());
        assertEquals("bob", p.getParameters().get("name"));
        assertEquals("2024-03-06T00:00:00.000Z", p.getParameters().get("updated"));
        assertEquals("-name", p.getParameters().get("sort"));
        assertFalse(p.getParameters().containsKey("cuid"));
        assertFalse(p.getParameters().containsKey("id"));
        assertFalse(b.isConditionApplied());
        assertTrue(b.isOrderByApplied());

        assertThrows(ConnectorException.class, () -> pushdown("SELECT * FROM UserDetails WHERE Id = 110 OR Name = 'x'"));
        p = pushdown("SELECT * FROM UserDetails WHERE Id = 110").getRequest();
        assertEquals("v1/users/110", p.getPath());
        assertTrue(p.getParameters().isEmpty());
        SqlQueryBuilder full = pushdown("SELECT * FROM UserGroups WHERE Name = 'x' ORDER BY Description");
        assertFalse(full.getRequest().hasParameter("sort"));
        assertFalse(full.isOrderByApplied());
    }

    @Test
    void normalizationRulesOfTheBindingRewriteTheStatement() throws Exception {
        ConnectionHandle handle = new ConnectionHandle(new TreeMap<String, String>()).forSchema("Reporting");
        SelectStatement st = (SelectStatement) SqlParser.parse("SELECT * FROM Users WHERE (Name = 'a' OR Name = 'b' OR Name = 'c') AND Id = 1");
        ((NormalizationRules) handle.getSettings().resolve(BindingKey.NormalizationOptions)).apply(st, QueryBuilder.getItemMap(
            handle.forSchema("Administration"), "Users").getColumns());
        assertEquals(9, st.getColumns().size());
        ComparisonExpression in = (ComparisonExpression) ((BinaryExpression) st.getCondition()).getLeft();
        assertEquals(ComparisonOperator.IN, in.getOperator());
        assertEquals(3, ((ExpressionList) in.getRight()).getExpressions().size());
        SelectStatement universe = (SelectStatement) SqlParser.parse("SELECT * FROM Items WHERE Name = 'a' OR Name = 'b'");
        ((NormalizationRules) handle.forSchema("SAPBusinessObjectsBI").getSettings().resolve(BindingKey.NormalizationOptions)).apply(universe,
            new Column[0]);
        assertTrue(universe.getCondition() instanceof BinaryExpression);
        assertTrue(universe.getColumns().get(0) instanceof StarPredicate);
    }

    private static List<Object[]> evaluate(String sql) throws ConnectorException {
        Column[] columns = QueryBuilder.getItemMap(new ConnectionHandle(new TreeMap<String, String>()).forSchema("Administration"), "Users")
            .getColumns();
        List<Object[]> rows = new ArrayList<Object[]>();
        Object[][] data = { { 1, "ann", "Ann A" }, { 2, "bob", null }, { 3, "Bea", "Bea B" }, { 4, "bob", "Bob 2" } };
        for (Object[] d : data) {
            Object[] r = new Object[columns.length];
            r[0] = d[0];
            r[2] = d[1];
            r[3] = d[2];
            rows.add(r);
        }
        return new RowEvaluator(columns, (SelectStatement) SqlParser.parse(sql)).evaluate(rows);
    }

    private static List<Object> first(List<Object[]> rows) {
        List<Object> values = new ArrayList<Object>();
        rows.forEach(r -> values.add(r[0]));
        return values;
    }

    @Test
    void evaluatesWhereOverTheRows() throws Exception {
        assertEquals(List.of(1, 3), first(evaluate("SELECT Id FROM Users WHERE FullName LIKE '%a%' AND NOT Name = 'bob'")));
        assertEquals(List.of(4), first(evaluate("SELECT Id FROM Users WHERE FullName NOT LIKE '%a%'")));
        assertEquals(List.of(1, 3, 4), first(evaluate("SELECT Id FROM Users WHERE FullName IS NOT NULL")));
        assertEquals(List.of(3), first(evaluate("SELECT Id FROM Users WHERE NOT (FullName <> 'Bea B')")));
        assertEquals(List.of(1, 2, 3), first(evaluate("SELECT Id FROM Users WHERE Id IN (1, 2) OR FullName = 'Bea B'")));
        assertEquals(List.of(4), first(evaluate("SELECT Id FROM Users WHERE Id NOT IN (1, 2, 3) AND Id >= 2")));
    }

    @Test
    void evaluatesOrderGroupsAndLimits() throws Exception {
        assertEquals(List.of(4, 2), first(evaluate("SELECT Id AS n FROM Users WHERE Name = 'bob' ORDER BY n DESC")));
        assertEquals(List.of("ann", "bob"), first(evaluate("SELECT Name FROM Users ORDER BY 1 LIMIT 2 OFFSET 1")));
        assertEquals(List.of(2, 1), first(evaluate("SELECT Id FROM Users ORDER BY FullName LIMIT 2")));
        List<Object[]> groups = evaluate("SELECT Name, COUNT(*), MIN(Id), MAX(FullName), SUM(Id), AVG(Id) FROM Users GROUP BY Name ORDER BY Name");
        assertEquals(Arrays.asList("Bea", 1L, 3, "Bea B", 3L, 3.0), Arrays.asList(groups.get(0)));
        assertEquals(Arrays.asList("bob", 2L, 2, "Bob 2", 6L, 3.0), Arrays.asList(groups.get(2)));
        assertEquals(List.of(2L), first(evaluate("SELECT COUNT(DISTINCT Name) FROM Users WHERE Id > 1")));
        assertEquals(List.of(0L), first(evaluate("SELECT COUNT(*) FROM Users WHERE Id > 9")));
        assertEquals(3, evaluate("SELECT DISTINCT Name FROM Users").size());
        assertNull(evaluate("SELECT MAX(FullName) FROM Users WHERE Id = 2").get(0)[0]);
        assertThrows(ConnectorException.class, () -> evaluate("SELECT Id FROM Users ORDER BY 3"));
        assertThrows(ConnectorException.class, () -> evaluate("SELECT UPPER(Name) FROM Users"));
    }
}
