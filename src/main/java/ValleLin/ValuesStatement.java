package ValleLin;

/** A statement that gives columns their values: INSERT and UPDATE. */
public abstract class ValuesStatement extends Statement {
    private final ItemList<String> columns = new ItemList<String>();
    private final ItemList<Expression> values = new ItemList<Expression>();

    protected ValuesStatement(Aggregate from) {
        super(from);
    }

    /** The columns given values, in the order of getValues. */
    public ItemList<String> getColumns() {
        return this.columns;
    }

    public ItemList<Expression> getValues() {
        return this.values;
    }
}
