package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** INSERT, UPDATE and DELETE on the Administration and Reporting tables. */
class ChangeTest {
    private static final StandIn STAND_IN = new StandIn();

    private static List<String> rows(Statement s, String sql) throws SQLException {
        List<String> values = new ArrayList<String>();
        try (ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    @Test
    void changesShowInTheNextSelect() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertEquals(1, s.executeUpdate("INSERT INTO Administration.UserGroups (Name, Description) VALUES ('Testers', 'QA')",
                Statement.RETURN_GENERATED_KEYS));
            ResultSet keys = s.getGeneratedKeys();
            assertTrue(keys.next());
            String id = keys.getString("Id");
            assertEquals(List.of(id), rows(s, "SELECT Id FROM Administration.UserGroups WHERE Name = 'Testers'"));
            assertEquals(1, s.executeUpdate("UPDATE Administration.UserGroups SET Description = 'Quality' WHERE Id = " + id));
            assertEquals(List.of("Quality"), rows(s, "SELECT Description FROM Administration.UserGroupDetails WHERE Id = " + id));
            assertEquals(1, s.executeUpdate("INSERT INTO Administration.UserGroupMembershipUsers (GroupId, Id) VALUES (" + id + ", 111)"));
            assertEquals(List.of("bob"), rows(s, "SELECT Name FROM Administration.UserGroupMembershipUsers WHERE GroupId = " + id));
            assertEquals(1, s.executeUpdate("DELETE FROM Administration.UserGroupMembershipUsers WHERE GroupId = " + id + " AND Id = 111"));
            assertEquals(List.of(), rows(s, "SELECT Name FROM Administration.UserGroupMembershipUsers WHERE GroupId = " + id));
            assertEquals(1, s.executeUpdate("DELETE FROM Administration.UserGroups WHERE Id = " + id));
            assertEquals(List.of(), rows(s, "SELECT Id FROM Administration.UserGroups WHERE Name = 'Testers'"));

            assertEquals(1, s.executeUpdate("INSERT INTO Reporting.ReportComments (DocumentId, ReportId, ElementId, Value) VALUES (151, 1, 3, 'Looks fine')"));
            String comment = rows(s, "SELECT Id FROM Reporting.ReportComments WHERE DocumentId = 151 AND ReportId = 1 AND Value = 'Looks fine'").get(0);
            assertEquals(1, s.executeUpdate("UPDATE Reporting.ReportComments SET Value = 'Done' WHERE DocumentId = 151 AND ReportId = 1 AND ElementId = 3 AND Id = "
                + comment));
            assertEquals(List.of(comment), rows(s, "SELECT Id FROM Reporting.ReportComments WHERE DocumentId = 151 AND ReportId = 1 AND Value = 'Done'"));
        }
    }

    @Test
    void refusalsSayWhy() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            assertTrue(assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Administration.Users (Name) VALUES ('x')")).getMessage()
                .contains("does not support INSERT"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE Administration.UserGroups SET CUID = 'x' WHERE Id = 140"))
                .getMessage().contains("[CUID] of [UserGroups] is read-only"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE Administration.UserGroups SET Description = 'x'"))
                .getMessage().contains("key column [Id]"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM Administration.Users WHERE Name = 'bob'"))
                .getMessage().contains("key column [Id]"));
            assertTrue(assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO Reporting.WebIntelligenceDocuments (Name) VALUES ('x')"))
                .getMessage().contains("[FolderId] is required"));
            assertEquals(List.of("Administrator"), rows(s, "SELECT Name FROM Administration.Users WHERE Id = 108"));
        }
    }
}
