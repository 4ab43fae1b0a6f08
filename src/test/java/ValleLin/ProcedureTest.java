package ValleLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stored procedures of Administration and Reporting. */
class ProcedureTest {
    private static final StandIn STAND_IN = new StandIn();

    /** Runs a procedure and gives its output row. */
    private static ResultSet call(Statement s, String sql) throws SQLException {
        ResultSet rs = s.executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs;
    }

    private static Object detail(String kind, int id, String field) {
        return STAND_IN.server.item(kind, id).get(field);
    }

    @Test
    void createUser() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            ResultSet rs = call(s, "EXECUTE Administration.CreateUser Name = 'zed', FullName = 'Zed Z', Password = 'Pw123456!', IsNamedUser = 'false'");
            assertEquals("true", rs.getString("Success"));
            int id = rs.getInt("Id");
            ResultSet user = s.executeQuery("SELECT Name, FullName, IsNamedUser FROM Administration.UserDetails WHERE Id = " + id);
            assertTrue(user.next());
            assertEquals("Zed Z", user.getString(2));
            assertFalse(user.getBoolean(3));
        }
    }

    @Test
    void purgeReport() throws Exception {
        try (Connection c = STAND_IN.connect(); CallableStatement s = c.prepareCall("{call Reporting.PurgeReport(?, ?)}")) {
            s.setString(1, "157");
            s.setString(2, "true");
            s.execute();
            assertEquals("true", s.getString("Success"));
            assertEquals(0, ((java.util.List<?>) detail("documents", 157, "rows")).size());
        }
    }

    @Test
    void updateDocumentState() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertEquals("true", call(s, "EXECUTE Reporting.UpdateDocumentState DocumentID = '160', State = 'Unused'").getString("Success"));
            assertEquals(java.util.List.of("Unused"), java.util.List.of(call(s, "SELECT State FROM Reporting.WebIntelligenceDocumentDetails WHERE Id = 160")
                .getString(1)));
        }
    }

    @Test
    void createSchedule() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            ResultSet rs = call(s, "EXECUTE Reporting.CreateSchedule DocumentID = '151', Name = 'Nightly', Type = 'pdf', RecurrenceType = 'daily', "
                + "RecurrenceExpression = '{\"startdate\":\"2025-01-01T00:00:00.000+01:00\",\"enddate\":\"2026-01-01T00:00:00.000+01:00\",\"dayinterval\":1}', "
                + "ServerGroupId = '2', ServerGroupRequired = 'true'");
            String id = rs.getString("Id");
            ResultSet schedule = call(s, "SELECT Name, ServerGroupId, ServerGroupRequired FROM Reporting.DocumentScheduleDetails WHERE DocumentId = 151 AND ID = " + id);
            assertEquals("Nightly", schedule.getString(1));
            assertEquals(2, schedule.getInt(2));
            assertTrue(schedule.getBoolean(3));
        }
    }

    @Test
    void saveDocument() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            Object before = detail("documents", 161, "revision");
            assertEquals("true", call(s, "EXECUTE Reporting.SaveDocument DocumentID = '161'").getString("Success"));
            assertEquals(((Number) before).intValue() + 1, ((Number) detail("documents", 161, "revision")).intValue());
        }
    }

    @Test
    void getAndRefreshParameters() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            String parameters = call(s, "EXECUTE Reporting.GetDocumentRefreshParameters DocumentID = '151'").getString("Parameters");
            assertTrue(parameters.contains("pmCountry"), parameters);
            assertEquals("true", call(s, "EXECUTE Reporting.RefreshDocument DocumentID = '151', "
                + "Parameters = '{\"parameters\":{\"parameter\":[{\"id\":0,\"answer\":{\"values\":{\"value\":[\"Spain\"]}}}]}}'").getString("Success"));
            assertTrue(call(s, "EXECUTE Reporting.GetDocumentRefreshParameters DocumentID = '151'").getString("Parameters").contains("[\"Spain\"]"));
        }
    }

    @Test
    void exportReport(@TempDir Path dir) throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            String data = call(s, "EXECUTE Reporting.ExportReport DocumentID = '151', Type = 'XML'").getString("FileData");
            assertTrue(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8).contains("<report"));
            Path pdf = dir.resolve("out/report.pdf");
            assertEquals("true", call(s, "EXECUTE Reporting.ExportReport DocumentID = '151', Type = 'PDF', LocalPath = '" + pdf + "'").getString("Success"));
            assertTrue(new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
            try (CallableStatement cs = c.prepareCall("{call Reporting.ExportReport(?, ?, ?, ?, ?, ?, ?, ?)}")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                cs.setString(1, "151");
                cs.setString(2, "ZIP");
                cs.setObject(8, out);
                cs.execute();
                assertEquals('P', (char) out.toByteArray()[0]);
            }
        }
    }

    @Test
    void uploadDocument(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("notes.txt");
        Files.write(file, "uploaded text".getBytes(StandardCharsets.UTF_8));
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertEquals("true", call(s, "EXECUTE Reporting.UploadDocument FileName = 'notes.txt', FolderID = '101', LocalPath = '" + file + "'").getString("Success"));
            assertEquals("true", call(s, "EXECUTE Reporting.UploadDocument FileName = 'b64.txt', FolderID = '101', FileData = 'aGVsbG8='").getString("Success"));
            ResultSet rs = s.executeQuery("SELECT Id, Name FROM Reporting.Documents WHERE Name = 'notes' OR Name = 'b64' ORDER BY Name");
            assertTrue(rs.next());
            assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), STAND_IN.server.fileContent(rs.getInt(1)));
            assertTrue(rs.next());
            assertArrayEquals("uploaded text".getBytes(StandardCharsets.UTF_8), STAND_IN.server.fileContent(rs.getInt(1)));
        }
    }

    @Test
    void errorPaths() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("EXECUTE Reporting.PurgeReport Purge = 'true'")).getMessage()
                .contains("[DocumentID]"));
            SQLException recurrence = assertThrows(SQLException.class, () -> s.executeQuery("EXECUTE Reporting.CreateSchedule DocumentID = '151', "
                + "Name = 'x', Type = 'pdf', RecurrenceExpression = '{}'"));
            assertEquals(393219, recurrence.getErrorCode());
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("EXECUTE Reporting.SaveDocument DocumentID = '157', Overwrite = 'false'"))
                .getMessage().contains("WSR 00510"));
            ResultSet failed = call(s, "EXECUTE Reporting.SaveDocument DocumentID = ''");
            assertEquals("false", failed.getString("Success"));
            assertTrue(failed.getString("Details").contains("DocumentID"));
        }
        Map<String, String> settings = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        settings.put("URL", STAND_IN.server.getBaseUrl());
        ConnectionProperties properties = new ConnectionProperties(new ConnectionHandle(settings));
        properties.setInput("operationname", "Reporting.Nope");
        ConnectorException e = assertThrows(ConnectorException.class, () -> new BiOperationDispatcher().createRunner(properties.getConnection(), null,
            new RequestContext(properties, null, null, null)));
        assertTrue(e.getMessage().contains("Unknown operation name: [Reporting.Nope]"));
    }
}
