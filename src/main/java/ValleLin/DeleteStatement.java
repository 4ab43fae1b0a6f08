package ValleLin;

/** DELETE FROM table WHERE condition. */
public class DeleteStatement extends Statement implements DeletePlan {
    public DeleteStatement(Aggregate from) {
        super(from);
    }

    @Override
    public String getMethod() {
        return "DELETE";
    }

    @Override
    public DeletePlan asDelete() {
        return this;
    }
}
