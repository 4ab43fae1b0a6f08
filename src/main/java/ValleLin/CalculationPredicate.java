package ValleLin;

/** A function call in a statement: a scalar function or an aggregate such as COUNT(*). */
public class CalculationPredicate extends Predicate {
    private final String function;
    private final ItemList<Expression> arguments;
    private final boolean distinct;

    public CalculationPredicate(String function, ItemList<Expression> arguments, boolean distinct) {
        this.function = function.toUpperCase();
        this.arguments = arguments;
        this.distinct = distinct;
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

    @Override
    public String getName() {
        StringBuilder sb = new StringBuilder(this.function).append('(');
        if (this.distinct) {
            sb.append("DISTINCT ");
        }
        for (int i = 0; i < this.arguments.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(this.arguments.get(i));
        }
        return sb.append(')').toString();
    }

    @Override
    public String toString() {
        return getName();
    }
}
