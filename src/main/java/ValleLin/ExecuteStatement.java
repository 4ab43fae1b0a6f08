package ValleLin;

import java.util.LinkedHashMap;
import java.util.List;

/** EXECUTE procedure Name = value, ... or {call procedure(?, ...)}: a stored procedure call. */
public class ExecuteStatement extends Statement {
    private final LinkedHashMap<String, Expression> namedInputs = new LinkedHashMap<String, Expression>();
    private final ItemList<Expression> positionalInputs = new ItemList<Expression>();

    public ExecuteStatement(Aggregate procedure) {
        super(procedure);
    }

    public LinkedHashMap<String, Expression> getNamedInputs() {
        return this.namedInputs;
    }

    public List<Expression> getPositionalInputs() {
        return this.positionalInputs;
    }

    @Override
    public String getMethod() {
        return "CALL";
    }
}
