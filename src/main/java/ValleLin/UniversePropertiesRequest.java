package ValleLin;

/**
 * Reads a universe's capabilities (GET raylight/v1/universes/{id}/capabilities) into one row
 * holding UniverseProperties.NAMES.
 */
public class UniversePropertiesRequest implements Initializable {
    private final RestSession session;
    private final String url;

    public UniversePropertiesRequest(RestSession session, String universeId) {
        this.session = session;
        this.url = session.getPathBuilder().appendPath(new String[] { "raylight", "v1", "universes", universeId, "capabilities" }).toString();
    }

    @Override
    public void initialize(ConnectionProperties properties) throws ConnectorException {
        ResponseBuffer buffer = new ResponseBuffer();
        HttpRequest request = this.session.createJsonRequest(this.url, null, buffer);
        this.session.sendRequest("GET", request);
        String[] values = UniverseProperties.read(JsonRequestOptions.parseJson(buffer.getContent().toString().trim()));
        for (int i = 0; i < values.length; i++) {
            properties.set(UniverseProperties.NAMES[i], values[i]);
        }
        properties.commitRow();
    }
}
