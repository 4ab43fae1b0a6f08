package ValleLin;

// A request handler evaluates and handles a request.
public interface RequestHandler {
	
	// check to see if this handler needs to evaluate the request.
	public boolean canHandle(Predicate request);
	
	// Handle the request
	public Expression handleRequest(Predicate request) throws Exception;	
}
