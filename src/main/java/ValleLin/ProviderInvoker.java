package ValleLin;

/**
 * Evaluates, through the engine, an expression that names no column (the constant side of a
 * criterion), its text read as the values of the given column are (null: none).
 */
public interface ProviderInvoker {
    Object invoke(Expression constant, String column) throws Exception;
}
