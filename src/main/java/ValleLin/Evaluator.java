/*
 * Declares one operation that combines a left and right operand under a call context.
 */
package ValleLin;

public interface Evaluator {
    Object evaluate(Object left, Object right, CallContext opContext) throws Exception;
}
