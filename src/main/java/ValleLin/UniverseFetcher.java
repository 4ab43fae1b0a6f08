package ValleLin;

/**
 * Requests the universe list, limited to one entry.
 */
public class UniverseFetcher implements Command
{
	private final HttpConnection client;
	
	private final String query;

	/**
	 * Constructor.
	 */
	public UniverseFetcher(HttpConnection client) throws ConnectorException
	{
		this.client = client;
		query = client.getPathBuilder()
				.addSegments(new String[]{"sl", "v1", "universes"})
				.addParameter("limit", "1")
				.toString();
	}
	
	@Override
	public void fetchUniverses() throws ConnectorException
	{
		HttpRequest request = client.createJsonRequest(query, (String)null, (RequestOptions)null);
        client.sendRequest("GET", request);
	}
}
