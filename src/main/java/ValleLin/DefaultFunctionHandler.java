package ValleLin;

public class DefaultFunctionHandler extends AbstractFunctionHandler implements FunctionHandler {
  @Override
  public String transformValue(String s, String[] p) throws ConnectorException {
    return StringUtil.normalize(s);
  }
}
