/*
 * Defines a COUNT_BIG function typed BIGINT whose evaluate returns Integer 1 for every call.
 */
package ValleLin;

class CountBigFunction extends  Function {
  public CountBigFunction(boolean allowNulls) {
    super("COUNT_BIG", java.sql.Types.BIGINT, allowNulls);
  }

  @Override
  public  Object evaluate (CallContext context, Object[] parameters)
          throws Exception{
    return (1);
  }
}
