package ValleLin;

/** Answers the engine settings of the current schema. */
public interface BindingResolver {
    Object resolve(BindingKey key);

    void configure();
}
