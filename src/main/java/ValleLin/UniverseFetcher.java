/*
 * Issues a single GET for the universe list with limit=1; the URL is built once in the constructor
 * from the session's path builder and is reused on every run.
 */
package ValleLin;

/**
 * Requests the universe list, limited to one entry.
 */
public class UniverseFetcher implements Command
{
	private final RestSession client;
	
	private final String url;

	/**
	 * Constructor.
	 */
	public UniverseFetcher(RestSession client) throws ConnectorException
	{
		this.client = client;
		url = client.getPathBuilder()
				.appendPath(new String[]{"sl", "v1", "universes"})
				.addQuery("limit", "1")
				.toString();
	}
	
	@Override
	public void run() throws ConnectorException
	{
		HttpRequest request = client.createJsonRequest(url, null, null);
        client.sendRequest("GET", request);
	}
}
