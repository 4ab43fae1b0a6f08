package ValleLin;

import ValleLin.stub.BoServer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** A SAP BO BI stand-in of a test class's own, and connections to it. */
final class StandIn {
    final BoServer server = BoServer.start(0);

    String url(String settings) {
        return "jdbc:sapbusinessobjectsbi:URL=" + this.server.getBaseUrl() + ";" + settings;
    }

    Connection connect() throws SQLException {
        return DriverManager.getConnection(url("User=Administrator;Password=Password1;"));
    }
}
