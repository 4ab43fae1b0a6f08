package ValleLin;

/** Where a procedure input goes in a request body. */
public class ParameterNames {
    private ParameterNames() {
    }

    public static String jsonPathOf(ProcedureParameter parameter) {
        return StringUtil.ifEmpty(ServiceOptions.getXPath(parameter), "/json/" + parameter.getName());
    }
}
