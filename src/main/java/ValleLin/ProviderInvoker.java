package ValleLin;

/** Evaluates, through the engine, an expression that names no column (the constant side of a criterion). */
public interface ProviderInvoker {
    Object invoke(Expression constant) throws Exception;
}
