package ValleLin;

import ValleLin.stub.BoServer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** Starts the SAP BO BI stand-in once per test JVM and opens connections to it. */
final class StandIn {
    static final BoServer SERVER = BoServer.start(0);

    private StandIn() {
    }

    static String url(String settings) {
        return "jdbc:sapbusinessobjectsbi:URL=" + SERVER.getBaseUrl() + ";" + settings;
    }

    static Connection connect() throws SQLException {
        return DriverManager.getConnection(url("User=Administrator;Password=Password1;"));
    }
}
