package ValleLin;

/**
 * Common marker.
 */
public interface Marker
{
}
