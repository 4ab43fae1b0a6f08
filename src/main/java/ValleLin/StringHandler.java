package ValleLin;

/**
*   Receives strings for processing.
*/
public interface StringHandler
{
	/**
	*	@param s the string to process.
	*	@exception Exception when processing the string fails
 	*/
	public void handle(String s) throws Exception;

}
