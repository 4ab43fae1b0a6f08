/*
 * Cursor that forwards result-set navigation to the wrapped delegate when that delegate is itself
 * a Cursor. Otherwise it reports that there is no result set and no further result set.
 */
package ValleLin;

public class LobDelegate extends DelegatingScope implements Cursor {
    public LobDelegate(ResultContext context, Scope reader, License license) {
        super(context, reader, license);
    }

    @Override
    public boolean nextResultSet() throws Exception {
        // A delegate that is not a Cursor ends navigation at once by returning false.
        if (this.delegate instanceof Cursor) {
            return ((Cursor)this.delegate).nextResultSet();
        } else {
            return false;
        }
    }

    @Override
    public boolean isResultSet() {
        if (this.delegate instanceof Cursor) {
            return ((Cursor)this.delegate).isResultSet();
        } else {
            return false;
        }
    }
}
