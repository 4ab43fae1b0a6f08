package ValleLin;

/** UPDATE table SET column = value, ... WHERE condition. */
public class UpdateStatement extends ValuesStatement implements UpdatePlan {
    public UpdateStatement(Aggregate from) {
        super(from);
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
