package ValleLin;

/** How a table reference joins the statement's table. */
public class Join {
    public enum Type {
        Inner, Outer, Ultimate
    }

    private final Type type;

    public Join(Type type) {
        this.type = type;
    }

    public Type getType() {
        return this.type;
    }

    public boolean isOuter() {
        return this.type == Type.Outer;
    }
}
