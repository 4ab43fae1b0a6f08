/*
 * Implements the SQL STR scalar function, which returns a VARCHAR and takes one to three
 * arguments. It formats a number into a text of at most the given length (default 10) with up to
 * the given number of decimals (default none, capped at 16). A negative sign takes one position.
 * An integer part too wide for the length yields that many asterisks, and decimals appear only
 * while positions remain after the point.
 */
package ValleLin;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StrFunction extends ScalarFunction {
  public StrFunction() {
    super("STR", java.sql.Types.VARCHAR, 1, 3);
  }
  
  @Override
  public Object evaluate(CallContext callContext, Object[] args) throws Exception {
    if (!checkArguments(args, true))
      return null; 
    double number = 0.0D;
    try {
      number = ValueConverter.toDouble(args[0], 0.0D);
    } catch (Exception exception) {
      throw FunctionErrors.create("Function", FunctionErrors.localize("You must provide a number to convert."), new Object[0]);
    } 
    int length = 10;
    int decimals = -1;
    if (args.length > 1) {
      length = ValueConverter.toInt(args[1], 0);
      if (length < 0)
        throw FunctionErrors.create("Function", FunctionErrors.localize("You must specify a positive number for the length."), new Object[0]); 
    } 
    // A length of 0 returns null instead of an empty string.
    if (length == 0)
      return null; 
    if (args.length > 2) {
      decimals = ValueConverter.toInt(args[2], 0);
      if (decimals < 0)
        throw FunctionErrors.create("Function", FunctionErrors.localize("You must provide a positive number for the decimal parameter."), new Object[0]); 
      if (decimals > 16)
        decimals = 16; 
    } 
    String sign = "";
    if (number < 0.0D) {
      sign = "-";
      number = Math.abs(number);
      length--;
    } 
    long wholePart = toLongValue(Math.floor(number));
    String digits = "";
    // An integer part wider than the requested length is shown as asterisks
    if (longToString(wholePart).length() > length) {
      // For example, STR(12345, 3) returns "***". For a negative number the sign's position is
      // already deducted, so STR(-12345, 3) gives "**" and no sign.
      while (length-- > 0)
        digits = digits + "*"; 
      return digits;
    } 
    digits = longToString(wholePart);
    int remaining = length - digits.length();
    if (decimals <= 0)
      return sign + digits; 
    // A single remaining position could hold only the point, so the integer part is returned
    // alone; STR(123.4, 4, 1) gives "123".
    if (remaining <= 1)
      return sign + digits; 
    // Example: STR(123.456, 8, 2) gives digits "123" and remaining 5. One position goes to the
    // point, fractionDigits is min(4, 2) = 2, and the fraction rounds to 0.46, so the result is
    // "123.46".
    remaining--;
    digits = digits + ".";
    int fractionDigits = Math.min(remaining, decimals);
    double fraction = roundToScale(fractionDigits, number % 1.0D);
    // Rounding can carry into the integer part. With 2 decimals, 9.996 rounds its fraction to 1.0,
    // so digits become "10." and the fraction prints as "00", giving "10.00".
    if (fraction >= 1.0D)
      digits = longToString(wholePart + 1) + ".";
    // Adding 1.0 keeps leading zeros of the fraction; the leading "1" is cut off again
    return sign + digits + String.valueOf(Math.round((fraction + 1.0D) * Math.pow(10.0D, fractionDigits))).substring(1);
  }
  
  private static long toLongValue(double d) {
    return (new Double(d)).longValue();
  }
  
  private static String longToString(long l) {
    return "" + l;
  }
  
  private static double roundToScale(int scale, double value) {
    return (new BigDecimal(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
  }
}
