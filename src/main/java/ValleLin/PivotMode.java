/*
 * Chooses between the two operations PIVOT and UNPIVOT; there are no other values.
 */
package ValleLin;

public enum PivotMode {
    PIVOT,
    UNPIVOT
}
