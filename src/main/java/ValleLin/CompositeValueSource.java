/*
 * Marker interface that adds no members to ValueSource.
 */
package ValleLin;

public interface CompositeValueSource extends ValueSource {
}
