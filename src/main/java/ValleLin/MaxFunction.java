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
        return args[0];
    }
}
