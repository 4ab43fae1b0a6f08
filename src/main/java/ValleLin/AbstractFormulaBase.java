/*
 * Declares an empty package-private abstract class with no members.
 */
package ValleLin;

abstract class AbstractFormulaBase {}
