/*
 * Callback that receives a single string value through onValue.
 */
package ValleLin;

public interface StringCallback {
  public void onValue(String value);
}
