package ValleLin;

/** A setting a statement gives the session: SET name = value (a parameter type of ExpressionVisitor.formatSetting). */
public class SessionSetting {
}
