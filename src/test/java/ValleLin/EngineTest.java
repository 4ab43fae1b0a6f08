package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** The engine's functions, rewrite rules, criteria folding, pseudo columns and dialect. */
class EngineTest {
    private static final StandIn STAND_IN = new StandIn();

    private static List<List<String>> rows(ResultSet rs) throws SQLException {
        List<List<String>> rows = new ArrayList<List<String>>();
        while (rs.next()) {
            List<String> row = new ArrayList<String>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(rs.getString(i));
            }
            rows.add(row);
        }
        return rows;
    }

    @Test
    void functionsAreEvaluatedOverTheRows() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            List<List<String>> rows = rows(s.executeQuery(
                "SELECT STR(Id, 6, 1), CHAR(65), LENGTH(Name), IF(Id > 115, 'new', 'old') FROM Administration.Users ORDER BY Id"));
            assertEquals(List.of("108.0", "A", "13", "old"), rows.get(0));
            assertEquals(List.of("122.0", "A", "5", "new"), rows.get(14));
            ResultSet rs = s.executeQuery("SELECT COUNT_BIG(*), MAX(Id) FROM Administration.Users WHERE STR(Id) <> '109'");
            assertEquals(List.of(List.of("14", "122")), rows(rs));
            assertEquals(java.sql.Types.BIGINT, rs.getMetaData().getColumnType(1));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT STR() FROM Administration.Users")).getMessage()
                .contains("The function [STR] takes 1 to 3 arguments."));
        }
    }

    @Test
    void strFormatsLikeItsRules() throws Exception {
        StrFunction str = new StrFunction();
        assertEquals("-12.35", str.evaluate(null, new Object[] { -12.345, 8, 2 }));
        assertEquals("***", str.evaluate(null, new Object[] { 12345, 3 }));
        assertEquals(null, str.evaluate(null, new Object[] { null }));
        assertThrows(ConnectorException.class, () -> str.evaluate(null, new Object[] { "x" }));
        assertThrows(ConnectorException.class, () -> str.evaluate(null, new Object[] { 1, -1 }));
        assertEquals(null, new CharFunction().evaluate(null, new Object[] { 300 }));
        assertEquals(List.of("2.0", "1.3", "0.57"), List.of(str.evaluate(null, new Object[] { 1.96, 6, 1 }),
            str.evaluate(null, new Object[] { 1.26, 3, 2 }), str.evaluate(null, new Object[] { 0.57, 6, 2 })));
        assertEquals(3, new MaxFunction(true).evaluate(null, new Object[] { 1, 3, 2 }));
    }

    @Test
    void rewriteRulesRunBeforeEvaluation() throws Exception {
        SelectStatement select = (SelectStatement) SqlParser.parse(
            "SELECT IF(Id = 1, 'one', Name) AS x, LENGTH(Name) FROM Users WHERE LENGTH(Name) > 2 OR IF(Id > 3, 1, 0) = 1");
        FunctionRewriter.rewrite(new ConnectionHandle(new TreeMap<String, String>()), select);
        CalculationPredicate ifCall = (CalculationPredicate) select.getColumns().get(0);
        CalculationPredicate length = (CalculationPredicate) select.getColumns().get(1);
        assertEquals("CASE", ifCall.getName());
        assertEquals("x", ifCall.getAlias());
        assertEquals(null, ifCall.getArguments().get(0));
        assertEquals("OCTET_LENGTH", length.getName());
        assertEquals("LENGTH", length.getNativeName());
        assertEquals("LENGTH(Name)", length.getAlias());
        assertEquals("(LENGTH([Name]) > 2 OR CASE WHEN [Id] > 3 THEN 1 ELSE 0 END = 1)", DatabaseDialect.DEFAULT.format(select.getCondition()));
        Column[] columns = users();
        Object[] row = new Object[columns.length];
        row[0] = 1;
        row[2] = "h\u00e9";
        List<Object[]> out = new RowEvaluator(columns, select).evaluate(List.<Object[]>of(row));
        assertEquals(List.of("one", 3), List.of(out.get(0)));
    }

    private static Column[] users() throws ConnectorException {
        return QueryBuilder.getItemMap(new ConnectionHandle(new TreeMap<String, String>()).forSchema("Administration"), "Users").getColumns();
    }

    private static boolean never(String where, boolean caseSensitive) throws Exception {
        SelectStatement select = (SelectStatement) SqlParser.parse("SELECT Id FROM Users WHERE " + where);
        List<AggregateValue> folded = new ArrayList<AggregateValue>();
        new ValuesConstraintBuilder(new RowEvaluator(users(), select), caseSensitive, (values, dictionary) -> {
            try {
                folded.add(values.getValueAtIndex(select.getFrom(), 0, PropagationMode.ValuePropagation, dictionary));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).visit(new StatementNode(select));
        return folded.get(0).isNever();
    }

    @Test
    void criteriaFoldToFalseWhenTheirValuesContradict() throws Exception {
        for (String never : new String[] { "Id = 1 AND Id = 2", "Id IN (1, 2) AND NOT (Id = 1 OR Id = 2)", "1 = 0 AND Name = 'x'",
                "(Id = 1 OR Id = 2) AND Name = 'x' AND Id = 3", "Id = 1 AND Id != 1", "STR(1) = '2' OR Id = 1 AND Id = 2" }) {
            assertTrue(never(never, false), never);
        }
        for (String maybe : new String[] { "Id = 1 AND Id > 5", "Id = 1 OR Id = 2", "Name = 'a' AND Name = 'A'", "NOT (Id = 1) AND Id != 2",
                "Id IN (1, 2) AND Name = 'x' AND Id = 2", "Id = 1 AND Name <> 'x'", "Id = '1' AND Id = '1.0'", "Name = 1 AND Name = '1.0'",
                "Updated = '2024-01-02' AND Updated = '2024-01-02 00:00:00'" }) {
            assertFalse(never(maybe, false), maybe);
        }
        assertTrue(never("Name = 'a' AND Name = 'A'", true));
        // a union of values that are all contradictions is false
        CacheConfig config = new CacheConfig(CriteriaType.ValuesConstrainedCriteria, new ValueDictionary(false));
        FilterCondition none = new FilterCondition(true, "1 = 0", null, false,
            new ValueSet("Id", new ValueRestriction("Id", List.of(), false), config));
        assertTrue(none.unionWith(none, true, config).isFalse());
    }

    @Test
    void aWhereThatFoldsToFalseSendsNoRequest() throws Exception {
        // nothing listens at this address: a request would fail
        try (Connection c = DriverManager.getConnection("jdbc:sapbusinessobjectsbi:URL=http://127.0.0.1:9/biprws;User=a;Password=b;");
                Statement s = c.createStatement()) {
            assertEquals(List.of(), rows(s.executeQuery("SELECT Id FROM Administration.Users WHERE Id = 1 AND Id = 2")));
            assertThrows(SQLException.class, () -> s.executeQuery("SELECT Id FROM Administration.Users WHERE Id = 1"));
        }
    }

    @Test
    void pseudoColumnsShowAsTheSettingSays() throws Exception {
        Hashtable<String, String> pseudo = new Hashtable<String, String>(Map.of("IsPseudoColumn", "true"));
        Column[] columns = { new Column(0, "", "", "", "", "Id", null, 0, 4, 0, 0, false, false, false, true, true, false, false, null, null, null),
            new Column(1, "", "", "", "", "Recent", null, 0, 12, 0, 0, false, false, false, true, true, false, false, null, null, pseudo),
            new Column(2, "", "", "", "", "Mine", null, 0, 12, 0, 0, false, false, false, true, true, false, false, null, null, pseudo) };
        assertEquals(List.of("Id"), names(PseudoColumnFilter.visible(handle(null), "Sales", columns)));
        assertEquals(List.of("Id", "Mine"), names(PseudoColumnFilter.visible(handle("Sales=Mine;Other=*"), "Sales", columns)));
        assertEquals(List.of("Id", "Recent", "Mine"), names(PseudoColumnFilter.visible(handle("*=*"), "sales", columns)));
        assertEquals(List.of("Id", "Recent"), names(PseudoColumnFilter.visible(handle("*=recent"), "Sales", columns)));
        ConnectorException e = assertThrows(ConnectorException.class, () -> PseudoColumnFilter.visible(handle("Sales"), "Sales", columns));
        assertEquals(327683, e.getCode());
    }

    private static ConnectionHandle handle(String pseudoColumns) {
        Map<String, String> settings = new TreeMap<String, String>();
        if (pseudoColumns != null) {
            settings.put("PseudoColumns", pseudoColumns);
        }
        return new ConnectionHandle(settings);
    }

    private static List<String> names(Column[] columns) {
        List<String> names = new ArrayList<String>();
        for (Column c : columns) {
            names.add(c.getColumnName());
        }
        return names;
    }

    @Test
    void aTransformerRewritesACopyOfTheTree() throws Exception {
        SelectStatement select = (SelectStatement) SqlParser.parse("SELECT Id FROM Users WHERE NOT (Name = 'x' AND MAX(Id) IN (1, 2))");
        Expression where = select.getCondition();
        ExpressionTransformer upper = new ExpressionTransformer() {
            @Override
            protected Predicate transformColumn(ColumnExpression column) {
                return new ColumnExpression(null, column.getColumnName().toUpperCase());
            }

            @Override
            protected Filter transformCriteria(Filter filter) throws Exception {
                return filter instanceof BinaryExpression ? new BinaryExpression(((BinaryExpression) filter).getOperator(),
                    transformExpression(((BinaryExpression) filter).getLeft()), transformExpression(((BinaryExpression) filter).getRight()))
                    : super.transformCriteria(filter);
            }
        };
        assertTrue(upper.transform(where));
        assertNotSame(where, upper.getOutput());
        assertEquals("NOT (NAME = 'x' AND MAX(ID) IN (1, 2))", upper.getOutput().toString());
        assertEquals("NOT (Name = 'x' AND MAX(Id) IN (1, 2))", where.toString());
    }

    @Test
    void theDialectWritesTheModelBackAsSql() throws Exception {
        String sql = "SELECT DISTINCT [u].[Id], [u].[Name] AS [n], COUNT(*) FROM [Administration].[Users] [u] WHERE ([Id] IN (1, 2) OR NOT ([Name] LIKE 'a''%'))"
            + " GROUP BY [Name] ORDER BY [n] DESC LIMIT 3 OFFSET 1";
        ExpressionVisitor dialect = new OracleDatabaseInfo().getVisitor();
        assertEquals(sql, dialect.formatStatement(SqlParser.parse(sql)));
        SelectStatement select = (SelectStatement) SqlParser.parse("SELECT IF(Id = 1, 'a', 'b') FROM Users");
        FunctionRewriter.rewrite(new ConnectionHandle(new TreeMap<String, String>()), select);
        assertEquals("CASE WHEN [Id] = 1 THEN 'a' ELSE 'b' END", DatabaseDialect.DEFAULT.format(select.getColumns().get(0)));
        DataTypeMapper id = new DataTypeMapper();
        id.name = "Id";
        id.sqlType = "decimal";
        id.precision = "10";
        id.scale = "2";
        id.nullable = false;
        DataTypeMapper name = (DataTypeMapper) id.clone();
        name.name = "Name";
        name.sqlType = "varchar";
        name.precision = null;
        ItemList<DataTypeMapper> columns = new ItemList<DataTypeMapper>();
        columns.add(id);
        columns.add(name);
        assertEquals("([Id] DECIMAL(10, 2) NOT NULL, [Name] VARCHAR NOT NULL)", dialect.formatDataTypes(columns));
        assertEquals("string", name.getDataType());
        name.sqlType = "blob";
        assertThrows(ConnectorException.class, () -> dialect.formatDataTypes(columns));
    }

    @Test
    void jsonPathsExtractPartsOfADocument() {
        JsonPathConverter json = JsonPathConverter.create("{\"Store\":{\"book\":[{\"title\":\"A \\\"b\\\"\",\"price\":8.5},"
            + "{\"title\":\"C\",\"price\":null}],\"open\":true}}");
        assertEquals("[{\"title\":\"A \\\"b\\\"\",\"price\":8.5},{\"title\":\"C\",\"price\":null}]", json.convert("$.Store.book"));
        assertEquals("C", json.convert("$['Store'].book[1].title"));
        assertEquals("A \\\"b\\\",8.5", json.convert("$.store['book'][0].*"));
        assertEquals("true", json.convert("$.Store.open"));
        assertEquals(null, json.convert("$.Store.nope"));
        assertEquals("A \\\"b\\\",8.5", json.convert("$.store.book[0].*"));
        assertEquals("[{\"title\":\"A \\\"b\\\"\",\"price\":8.5},{\"title\":\"C\",\"price\":null}],true", json.convert("$.store.*"));
    }
}
