package ValleLin;

/** A filter of metadata rows on one of their columns, known by its type. */
public abstract class AbstractFilter {
    public abstract int getType();

    /** The column filtered, -1 for none. */
    public int getColumnIndex() {
        return -1;
    }

    /** Whether an empty value passes the filter. */
    public boolean acceptsEmpty() {
        return false;
    }

    public boolean isSameAs(AbstractFilter other) {
        return other != null && other.getType() == getType() && other.getColumnIndex() == getColumnIndex();
    }
}
