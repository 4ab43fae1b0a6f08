package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The universes as the tables of the SAPBusinessObjectsBI schema, queried through the Semantic Layer. */
class UniverseTest {
    private static final StandIn STAND_IN = new StandIn();

    private static Connection connect(String settings) throws SQLException {
        return DriverManager.getConnection(STAND_IN.url("User=Administrator;Password=Password1;" + settings));
    }

    /** The rows of a result, their values joined by "|". */
    private static List<String> rows(ResultSet rs) throws SQLException {
        List<String> rows = new ArrayList<String>();
        while (rs.next()) {
            List<String> values = new ArrayList<String>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                values.add(rs.getString(i));
            }
            rows.add(String.join("|", values));
        }
        return rows;
    }

    @Test
    void listsTheUniversesAsTables() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            ResultSet rs = c.getMetaData().getTables(null, "SAPBusinessObjectsBI", "%", new String[] { "VIEW" });
            List<String> tables = new ArrayList<String>();
            while (rs.next()) {
                tables.add(rs.getString("TABLE_NAME") + ":" + rs.getString("REMARKS"));
            }
            assertEquals(List.of("eFashion:Retail sales of a clothing chain", "Finance UNV:Legacy finance universe",
                "Sales Universe:Revenue by country and year"), tables);
            assertEquals(List.of("148|eFashion", "149|Sales Universe", "150|Finance UNV"), rows(s.executeQuery("SELECT Id, TableName FROM sys_tables")));
        }
    }

    @Test
    void listsAUniversesObjectsAsColumns() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            ResultSet rs = c.getMetaData().getColumns(null, "SAPBusinessObjectsBI", "eFashion", null);
            List<String> columns = new ArrayList<String>();
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME") + ":" + (rs.getInt("DATA_TYPE") == Types.VARCHAR ? "text" : "number"));
            }
            assertEquals(List.of("Year:text", "Quarter:text", "Country:text", "City:text", "Address:text", "Store:text", "Revenue:number", "Quantity:number"),
                columns);
            assertEquals(List.of("Country|Dimension|Country|Location", "Address|DimensionAttribute|Store|Store", "Revenue|Measure||Measures"),
                rows(s.executeQuery("SELECT ColumnName, OLAPType, Dimension, Hierarchy FROM sys_tablecolumns WHERE TableName = 'eFashion' "
                    + "AND ColumnName IN ('Country', 'Address', 'Revenue')")));
        }
    }

    @Test
    void selectsThroughASemanticLayerQueryPageByPage() throws Exception {
        try (Connection c = connect("PageSize=2;"); Statement s = c.createStatement()) {
            // the query filters on an object it does not return, and the server sums the revenue by store
            assertEquals(List.of("Paris Opera|46100.0", "Lyon Bellecour|8300.0", "Nice Massena|6400.0"),
                rows(s.executeQuery("SELECT Store, Revenue FROM eFashion WHERE Country = 'France' ORDER BY Revenue DESC")));
            // NOT of NOT is the condition itself, NOT of an OR the AND of the NOTs
            assertEquals(List.of("Paris Opera", "Lyon Bellecour", "Nice Massena"),
                rows(s.executeQuery("SELECT Store FROM eFashion WHERE NOT (NOT Country = 'France')")));
            assertEquals(List.of("NY 5th Avenue", "Austin Congress", "Berlin Mitte"),
                rows(s.executeQuery("SELECT Store FROM eFashion WHERE NOT (Country = 'France' OR Country = 'Italy')")));
        }
    }

    @Test
    void predefinedFiltersArePseudoColumnsThatTheQueryCarries() throws Exception {
        try (Connection c = connect("PseudoColumns=eFashion=*;"); Statement s = c.createStatement()) {
            ResultSet rs = c.getMetaData().getColumns(null, "SAPBusinessObjectsBI", "eFashion", "%2%");
            assertTrue(rs.next());
            assertEquals("Year2024:" + Types.BOOLEAN, rs.getString("COLUMN_NAME") + ":" + rs.getInt("DATA_TYPE"));
            assertEquals(List.of("Paris Opera|46100.0", "Lyon Bellecour|8300.0", "Nice Massena|6400.0"),
                rows(s.executeQuery("SELECT Store, Revenue FROM eFashion WHERE France = 'true'")));
            assertEquals(List.of("Paris Opera|16800.0"), rows(s.executeQuery("SELECT Store, Revenue FROM eFashion WHERE France = 'true' AND Year = '2024'")));
        }
    }

    @Test
    void createSchemaWritesATableThatAnswersSelect(@TempDir Path location) throws Exception {
        try (Connection c = connect("Location=" + location + ";"); Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("EXECUTE SAPBusinessObjectsBI.CreateSchema TableName = 'Ledger', Universe = 'Finance UNV', "
                + "Dimensions = 'Account', Measures = 'Amount'");
            assertTrue(rs.next());
            assertEquals(location.resolve("Ledger.rsd").toString(), rs.getString("SchemaFile"));
            assertTrue(Files.readString(location.resolve("Ledger.rsd")).contains("other:universetype=\"unv\""));
            assertEquals(List.of("Sales|120000.0"), rows(s.executeQuery("SELECT Account, Amount FROM Ledger WHERE Account = 'Sales'")));
        }
    }

    @Test
    void refusesWhatTheUniverseCannotDo() throws Exception {
        try (Connection c = connect(""); Statement s = c.createStatement()) {
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Nowhere")).getMessage().contains("Unknown table"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT Planet FROM eFashion")).getMessage().contains("Unknown column [Planet]"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT Account FROM [Finance UNV] ORDER BY Amount")).getMessage()
                .contains("Missing capability [ResultObjectCapabilities/sortNonResultObjectsAvailable]"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT Account FROM [Finance UNV] WHERE Amount > 0")).getMessage()
                .contains("cannot handle the specified criteria"));
            // a result object may be sorted on
            assertEquals(List.of("Salaries|-70000.0", "Rent|-12000.0", "Sales|120000.0"),
                rows(s.executeQuery("SELECT Account, Amount FROM [Finance UNV] ORDER BY Amount")));
        }
    }
}
