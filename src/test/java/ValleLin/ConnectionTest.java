package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

/** Log on, test the connection, renew an expired token, disconnect. */
class ConnectionTest {
    private static final StandIn STAND_IN = new StandIn();

    @Test
    void testConnectionLogsOnAndAnswers() throws Exception {
        for (String schema : new String[] { "Administration", "Reporting" }) {
            try (Connection c = DriverManager.getConnection(STAND_IN.url("User=Administrator;Password=Password1;AuthScheme=Enterprise;Schema=" + schema));
                    Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT * FROM sys_connect")) {
                assertFalse(rs.next());
            }
        }
    }

    @Test
    void wrongPasswordGivesTheServersMessage() {
        SQLException e = assertThrows(SQLException.class,
            () -> DriverManager.getConnection(STAND_IN.url("User=Administrator;Password=nope;")).createStatement().executeQuery("SELECT * FROM sys_connect"));
        assertTrue(e.getMessage().contains("FWB 00008"), e.getMessage());
    }

    @Test
    void expiredTokenIsRenewed() throws Exception {
        try (Connection c = STAND_IN.connect(); Statement s = c.createStatement()) {
            s.executeQuery("SELECT * FROM sys_connect").close();
            STAND_IN.server.expireTokens();
            try (ResultSet rs = s.executeQuery("SELECT Id FROM Administration.Users WHERE Name = 'Administrator'")) {
                assertTrue(rs.next());
                assertEquals(108, rs.getInt(1));
            }
        }
    }

    @Test
    void closingLogsOffOnlyAfterALogon() throws Exception {
        int before = STAND_IN.server.getLogoffCount();
        STAND_IN.connect().close();
        assertEquals(before, STAND_IN.server.getLogoffCount());
        Connection c = STAND_IN.connect();
        c.createStatement().executeQuery("SELECT * FROM sys_connect").close();
        c.close();
        assertEquals(before + 1, STAND_IN.server.getLogoffCount());
        new RestSession(null, null, null).logoff();
    }

    @Test
    void xmlAnswerNamingItsDtdIsRead() throws Exception {
        assertEquals("a", JsonRequestOptions.parseXml("<!DOCTYPE users SYSTEM \"users.dtd\"><users>a</users>").getDocumentElement().getTextContent());
    }

    @Test
    void serverTimeZoneComesFromTheSettingElseTheServer() throws Exception {
        Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        settings.put("URL", STAND_IN.server.getBaseUrl());
        settings.put("User", "Administrator");
        settings.put("Password", "Password1");
        assertEquals(STAND_IN.server.getTimeZone(), DefaultBinding.getConnection(new ConnectionHandle(settings)).getServerTimeZone().getID());
        settings.put("ServerTimeZone", "Asia/Tokyo");
        assertEquals("Asia/Tokyo", DefaultBinding.getConnection(new ConnectionHandle(settings)).getServerTimeZone().getID());
    }

    @Test
    void anItemRequestsRowsReachTheOperationsListener() throws Exception {
        ConnectionHandle handle = new ConnectionHandle(ConnectorFactory.parse(STAND_IN.url("User=Administrator;Password=Password1;")
            .substring(DriverInfo.jdbcUrlPrefix.length())));
        RestSession session = DefaultBinding.getConnection(handle);
        ConnectionProperties operation = new ConnectionProperties(handle);
        List<ResultRow> heard = new ArrayList<ResultRow>();
        operation.setListener(heard::add);
        ResultRow request = new ResultRow();
        request.put("url", session.getPathBuilder().appendPath(new String[] { "v1", "timezone" }).toString());
        request.put("repeatelementxpath", "/json");
        session.executeRequest(null, operation, request, null, false);
        assertEquals(1, heard.size());
        assertEquals(operation.getRows(), heard);
    }
}
