package ValleLin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A function the engine evaluates itself, found by name in one registry. A ScalarFunction gives
 * the value of a call on a row; any other is an aggregate's value of one row, which the engine
 * folds over a group (MAX the largest, COUNT_BIG the sum). sqlType -99 means the type of the
 * arguments.
 */
public abstract class Function {
    private static final Map<String, Function> REGISTRY = new TreeMap<String, Function>();
    private static final FunctionHandler NAMES = new DefaultFunctionHandler();

    static {
        register(new StrFunction());
        register(new CharFunction());
        register(new MaxFunction(true));
        register(new CountBigFunction(false));
        register(new ScalarFunction("OCTET_LENGTH", java.sql.Types.INTEGER, 1, 1) {
            @Override
            public Object evaluate(CallContext context, Object[] args) throws Exception {
                checkArgs(args);
                return isNull(args[0]) ? null : args[0].toString().getBytes(StandardCharsets.UTF_8).length;
            }
        });
        // CASE(input, when1, then1, ..., [else]): a null input makes each when a condition (IF, CaseExpressionConverter)
        register(new ScalarFunction("CASE", -99, 3, Integer.MAX_VALUE) {
            @Override
            public Object evaluate(CallContext context, Object[] args) throws Exception {
                checkArgs(args);
                int i = 1;
                for (; i + 1 < args.length; i += 2) {
                    if (args[0] == null ? Boolean.TRUE.equals(args[i]) : args[i] != null && RowEvaluator.compare(args[0], args[i]) == 0) {
                        return args[i + 1];
                    }
                }
                return i < args.length ? args[i] : null;
            }
        });
    }

    private final String name;
    private final int sqlType;

    /** flag: deterministic (MAX) or taking nulls (COUNT_BIG); the engine calls a function on each row either way. */
    protected Function(String name, int sqlType, boolean flag) {
        this.name = name;
        this.sqlType = sqlType;
    }

    private static void register(Function f) {
        REGISTRY.put(key(f.name), f);
    }

    private static String key(String name) {
        try {
            return NAMES.transformValue(name, null);
        } catch (ConnectorException e) {
            return name;
        }
    }

    /** The function of this name, or null. */
    public static Function lookup(String name) {
        return REGISTRY.get(key(name));
    }

    public String getName() {
        return this.name;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    public abstract Object evaluate(CallContext context, Object[] args) throws Exception;
}
