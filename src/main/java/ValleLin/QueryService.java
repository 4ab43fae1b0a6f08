package ValleLin;

/**
 * Provides the engine service.
 */
public interface QueryService
{
    /**
     * Executes the query.
     * 
     * @param options query options.
     * @return query state.
     */
    QueryState execute(ConnectionInfo options) throws Exception;
    
    /**
     * Prepares the object to be executed.
     * 
     * @param query prepared query.
     * @return the object to be executed.
     */
    QueryState prepare(QueryDefinition query)
        throws Exception;
    
    /**
     * Prepares the query to be executed.
     * 
     * @param options prepared options.
     * @return prepared query.
     */
    QueryState prepareQuery(ConnectionInfo options)
        throws Exception;

    /**
     * Sets the listener.
     * 
     * @param listener the listener.
     */
    void setListener(ConnectionHandle listener);
}
