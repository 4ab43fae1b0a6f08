/*
 * Holds the product name, lowercased once when the class loads.
 */
package ValleLin;

public class ProductInfo {
  public static String productName = "SAPBusinessObjectsBI".toLowerCase();
}
