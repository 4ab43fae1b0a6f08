package ValleLin;

/** A value type of the engine, known by its type id. */
public class BaseType {
    protected int typeId;
}
