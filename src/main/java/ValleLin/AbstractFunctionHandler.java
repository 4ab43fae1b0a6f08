package ValleLin;

/** The base of the engine's FunctionHandlers. */
public abstract class AbstractFunctionHandler implements FunctionHandler {
}
