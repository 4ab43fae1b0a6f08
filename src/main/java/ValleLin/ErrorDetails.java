package ValleLin;

/**
 * Name, message, status and cause of an error.
 */
public class ErrorDetails {

	private String message;
	private int status;
	private String name;
	private Throwable cause;
	
	/**
	 * default empty constructor
	 */
	public ErrorDetails() {
		// Leaves every field null and the status 0, so callers must check the getters for null.
		this(null, null, 0, null);
	}
	
	/**
	 * constructor for error details payload
	 */
	public ErrorDetails(String name, String message, int status, Throwable cause) {
		// Values are stored as given and none is checked, so any of them may be null.
		this.name = name;
		this.message = message;
		this.status = status;
		this.cause = cause;
	}
	
	/**
	 * Returns the error name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Returns the exception cause
	 */
	public Throwable getCause() {
		return this.cause;
	}	
	
	/**
	 * Returns the error message
	 */
	public String getMessage() {
		return this.message;
	}
	
	/**
	 * Returns the status code that goes with the error details
	 * @return the error status code
	 */
	public int getStatus() {
		return this.status;
	}
	
}
