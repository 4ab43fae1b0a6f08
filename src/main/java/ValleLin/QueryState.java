/*
 * Exposes a query's session, rows, per-clause sort lists and property table.
 */
package ValleLin;

import java.util.Hashtable;
import java.util.List;

public interface QueryState
{
    public Session getSession();
    public List<Object> getRows();
    public Hashtable<Clause, List<Object>> getSortMap();
    public Hashtable<Object, Object> getProperties();
}
