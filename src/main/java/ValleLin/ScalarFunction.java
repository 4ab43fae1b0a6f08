package ValleLin;

/** A function of a row's values, taking minArgs to maxArgs arguments. */
public abstract class ScalarFunction extends Function {
    protected final ValueConverter converter = new ValueConverter();
    private final int minArgs;
    private final int maxArgs;

    protected ScalarFunction(String name, int sqlType, int minArgs, int maxArgs) {
        super(name, sqlType, true);
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    /** Fails when the call has too few or too many arguments. */
    public void checkArgs(Object[] args) throws ConnectorException {
        int n = args == null ? 0 : args.length;
        if (n < this.minArgs || n > this.maxArgs) {
            throw FunctionErrors.create("Function", this.minArgs == this.maxArgs ? "The function [{0}] takes {1} argument(s)."
                : this.maxArgs == Integer.MAX_VALUE ? "The function [{0}] takes at least {1} arguments." : "The function [{0}] takes {1} to {2} arguments.",
                new Object[] { getName(), this.minArgs, this.maxArgs });
        }
    }

    /** checkArgs, then whether the call has a value: false when nullIfAnyNull and an argument is null. */
    public boolean checkArguments(Object[] args, boolean nullIfAnyNull) throws ConnectorException {
        checkArgs(args);
        for (Object a : args) {
            if (nullIfAnyNull && isNull(a)) {
                return false;
            }
        }
        return true;
    }

    public boolean isNull(Object value) {
        return value == null;
    }
}
