package ValleLin;

/** INSERT INTO table (columns) VALUES (values). */
public class InsertStatement extends ValuesStatement implements InsertPlan {
    public InsertStatement(Aggregate from) {
        super(from);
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
