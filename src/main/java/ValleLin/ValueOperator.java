/*
 * Declares operators that compare two Expressions or combine them into one.
 */
package ValleLin;

public interface ValueOperator {
  boolean compare(Expression left, Expression right);
  
  Expression combine(Expression left, Expression right);
}
