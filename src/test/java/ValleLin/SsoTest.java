package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ValleLin.stub.IdpServer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

/** SSO logon through CyberArk Identity and PingOne, their SAML response exchanged at SAP BO for a logon token. */
class SsoTest {
    private static final StandIn STAND_IN = new StandIn();
    private static final IdpServer IDP = IdpServer.start(0);
    private static final String CYBER_ARK = "AuthScheme=CyberArk;SSOLoginUrl=" + IDP.getBaseUrl() + "/run?appkey=sapbo;MFATimeout=2;_InternalMFAPollingInterval=1;";
    private static final String PING_ONE = "AuthScheme=PingOne;SSOLoginUrl=" + IDP.getBaseUrl() + "/env1/saml20/idp/startsso?spEntityId=sapbo;";

    private static String url(String settings) {
        return STAND_IN.url("SSOExchangeUrl=" + STAND_IN.server.getBaseUrl() + "saml/SSO;" + settings);
    }

    private static int countUsers(Statement s) throws SQLException {
        try (ResultSet rs = s.executeQuery("SELECT * FROM Administration.Users LIMIT 2")) {
            return rs.next() && rs.next() && !rs.next() ? 2 : -1;
        }
    }

    private static int countUsers(String settings) throws SQLException {
        try (Connection c = DriverManager.getConnection(url(settings))) {
            return countUsers(c.createStatement());
        }
    }

    private static String failure(String settings) {
        return assertThrows(SQLException.class, () -> countUsers(settings)).getMessage();
    }

    @Test
    void cyberArkWithMfaCodeAndItsCookieReusedWhenTheTokenIsRenewed() throws Exception {
        try (Connection c = DriverManager.getConnection(url(CYBER_ARK + "User=alice;Password=AliceSso1;MFACode=135790;")); Statement s = c.createStatement()) {
            assertEquals(2, countUsers(s));
            int starts = IDP.getStartCount();
            STAND_IN.server.expireTokens();
            assertEquals(2, countUsers(s));
            assertEquals(starts, IDP.getStartCount());
            IDP.endSessions();
            STAND_IN.server.expireTokens();
            assertTrue(assertThrows(SQLException.class, () -> countUsers(s)).getMessage().contains("CyberArk: Failed to authenticate."));
        }
    }

    @Test
    void cyberArkOutOfBandPushApproved() throws Exception {
        assertEquals(2, countUsers(CYBER_ARK + "User=alice;Password=AliceSso1;"));
    }

    @Test
    void pingOneAndTheFallbackToTheSamlSessionLogon() throws Exception {
        assertEquals(2, countUsers(PING_ONE + "User=carol;Password=CarolSso1;"));
        STAND_IN.server.setSamlRedirect(true);
        try {
            assertEquals(2, countUsers(PING_ONE + "User=carol;Password=CarolSso1;"));
        } finally {
            STAND_IN.server.setSamlRedirect(false);
        }
    }

    @Test
    void providersRefuseWithTheirMessages() {
        assertTrue(failure(CYBER_ARK + "User=alice;Password=nope;").contains("the answer to challenge UP-1 is not correct"));
        assertTrue(failure(CYBER_ARK + "User=bob;Password=BobSso1;MFACode=111111;").contains("Failed to authenticate with specified MFAType."));
        assertTrue(failure(PING_ONE + "User=carol;Password=nope;").contains("The username or password is not correct."));
        assertTrue(failure("User=carol;Password=x;AuthScheme=Okta;").contains("The AuthScheme [Okta] is not supported."));
    }
}
