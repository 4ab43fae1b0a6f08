package ValleLin;

/** A select-list item of two operands and an operator (a + b, a || b); kind says which family the operator is of. */
public class BinaryColumn extends Predicate {
    private final String kind;
    private final String name;
    private final Expression left;
    private final Expression right;
    private final String operator;

    public BinaryColumn(String kind, String name, Expression left, Expression right, String operator) {
        this.kind = kind;
        this.name = name;
        this.left = left;
        this.right = right;
        this.operator = operator;
    }

    public String getKind() {
        return this.kind;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public Expression getLeft() {
        return this.left;
    }

    public Expression getRight() {
        return this.right;
    }

    public String getOperator() {
        return this.operator;
    }

    @Override
    public String toString() {
        return this.left + " " + this.operator + " " + this.right;
    }
}
