package ValleLin;

public interface Evaluator {
    Object evaluate(Object left, Object right, OperationContext opContext) throws Exception;
}
