/*
 * Function handler that ignores its parameters and returns the value passed through
 * StringUtil.normalize.
 */
package ValleLin;

public class DefaultFunctionHandler extends AbstractFunctionHandler implements FunctionHandler {
  @Override
  public String transformValue(String value, String[] parameters) throws ConnectorException {
    return StringUtil.normalize(value);
  }
}
