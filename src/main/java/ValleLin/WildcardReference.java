package ValleLin;

/** table.* in a select list. */
public class WildcardReference extends ObjectOperand {
    public WildcardReference(String qualifier) {
        super(qualifier, "*");
    }
}
