package ValleLin;

/** INSERT INTO table (columns) VALUES (values). */
public class InsertStatement extends Statement implements InsertPlan {
    private final ItemList<String> columns = new ItemList<String>();
    private final ItemList<Expression> values = new ItemList<Expression>();

    public InsertStatement(Aggregate from) {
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
        return "POST";
    }

    @Override
    public InsertPlan asInsert() {
        return this;
    }
}
