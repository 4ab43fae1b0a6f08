package ValleLin;

/** Turns a value of a function call (its name, with its parameters) into the form the engine looks it up by. */
public interface FunctionHandler {
    String transformValue(String value, String[] parameters) throws ConnectorException;
}
