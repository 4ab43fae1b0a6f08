package ValleLin;

/**
 * A function call in a statement: a scalar function or an aggregate such as COUNT(*). Its name is
 * the function's; its native name, when it has one, is how the source spells the call. Without an
 * alias its label is the call's text.
 */
public class CalculationPredicate extends Predicate {
    private final String function;
    private final String nativeName;
    private final ItemList<Expression> arguments;
    private final boolean distinct;

    public CalculationPredicate(String function, ItemList<Expression> arguments, boolean distinct) {
        this(function, null, arguments, distinct);
    }

    public CalculationPredicate(String function, String nativeName, ItemList<Expression> arguments) {
        this(function, nativeName, arguments, false);
    }

    private CalculationPredicate(String function, String nativeName, ItemList<Expression> arguments, boolean distinct) {
        this.function = function.toUpperCase();
        this.nativeName = nativeName;
        this.arguments = arguments;
        this.distinct = distinct;
        setAlias(toString());
    }

    public String getFunction() {
        return this.function;
    }

    public ItemList<Expression> getArguments() {
        return this.arguments;
    }

    public boolean isDistinct() {
        return this.distinct;
    }

    public boolean hasNativeName() {
        return this.nativeName != null;
    }

    public String getNativeName() {
        return this.nativeName;
    }

    /** The same call on other arguments, with this one's alias and table. */
    public CalculationPredicate withArguments(ItemList<Expression> arguments) {
        CalculationPredicate c = new CalculationPredicate(this.function, this.nativeName, arguments, this.distinct);
        c.setAlias(getAlias());
        c.setAggregate(getAggregate());
        return c;
    }

    @Override
    public String getName() {
        return this.function;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(hasNativeName() ? this.nativeName : this.function).append('(');
        if (this.distinct) {
            sb.append("DISTINCT ");
        }
        for (int i = 0; i < this.arguments.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(this.arguments.get(i));
        }
        return sb.append(')').toString();
    }
}
