/*
 * MAX over any number of arguments, ignoring nulls.
 */
package ValleLin;

class MaxFunction extends Function {
    public MaxFunction(boolean deterministic) {
        super("MAX", -99, deterministic);
    }

    @Override
    public Object evaluate(CallContext callContext, Object[] args) throws Exception {
        if (args == null || args.length <= 0) {
            return null;
        }
        Object max = args[0];
        for (Object arg : args) {
            // A null running max takes the next argument; a non-null argument replaces it only
            // when compare ranks it higher, so (null, 3, 7) gives 7 and all nulls give null.
            max = max == null || arg != null && RowEvaluator.compare(arg, max) > 0 ? arg : max;
        }
        return max;
    }
}
