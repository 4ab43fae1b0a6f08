/*
 * Declares clone as public, so callers can copy any implementer through this type.
 */
package ValleLin;

public interface Copyable {
    Object clone();
}
