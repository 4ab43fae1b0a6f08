package ValleLin;

/**
 * The base address of the SAP BO BI RESTful web services, from the URL setting.
 */
public class ServiceUrls {
    private ServiceUrls() {
    }

    public static InfoStorePath forConnection(ConnectionHandle connection) throws ConnectorException {
        String url = connection.getProperty("URL");
        if (StringUtil.isEmpty(url)) {
            throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "The connection property URL is required, e.g. http://myserver:6405/biprws.");
        }
        return new InfoStorePath(url.endsWith("/") ? url : url + "/");
    }
}
