package ValleLin;

/** UPDATE table SET column = value, ... WHERE condition. */
public class UpdateStatement extends Statement implements UpdatePlan {
    private final ItemList<String> columns = new ItemList<String>();
    private final ItemList<Expression> values = new ItemList<Expression>();

    public UpdateStatement(Aggregate from) {
        super(from);
    }

    public ItemList<String> getColumns() {
        return this.columns;
    }

    public ItemList<Expression> getValues() {
        return this.values;
    }

    @Override
    public String getMethod() {
        return "MERGE";
    }

    @Override
    public UpdatePlan asUpdate() {
        return this;
    }
}
