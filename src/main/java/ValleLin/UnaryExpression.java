package ValleLin;

/** NOT a. */
public class UnaryExpression extends Filter {
    private final Expression operand;

    public UnaryExpression(Expression operand) {
        this.operand = operand;
    }

    public Expression getOperand() {
        return this.operand;
    }

    @Override
    public String toString() {
        return "NOT " + this.operand;
    }
}
