/*
 * Turns universe metadata fetched over the REST session into the universe object and into Column
 * descriptions. loadSchema runs up to two fetches through ConnectionProperties.fetch, feeding the
 * item rows to addItems and the first property row to addProperties. toColumns and toColumn map
 * named items to Columns whose flags come from getItemFlags and whose SQL type comes from
 * TypeMapper. Other helpers create a query, read its field list, and map SQL types and comparison
 * operators to request text.
 */
package ValleLin;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Factory of universe-related methods.
 */
public class UniverseLoader
{ 
    /** 
     * Load universe schema (list of dimensions and measures).
     * 
     * @param universe universe reference
     * @param dimensionsAndMeasures flag indicating whether dimensions and measures should be added
     * @param filtersAndProperties flag indicating whether filters and properties should be added
     * @throws ConnectorException
     */
    public static void loadSchema(UniverseRef universe, boolean dimensionsAndMeasures , boolean filtersAndProperties, 
            RestSession connection, ConnectionProperties props) throws ConnectorException
    {   
        // The two flags are independent; with both false nothing is fetched and the universe is
        // left as it was.
        if (dimensionsAndMeasures)
        {   
            ResultRow[] items = props.fetch(new UniverseTreeLoader(connection, universe.id), null);
            // add dimensions and measures to the universe object
            addItems(universe, items);
        }
        if (filtersAndProperties)
        {
            ResultRow[] items = props.fetch(new UniversePropertiesRequest(connection, universe.id), null);
            // add filters and properties to the universe object
            addProperties(universe, items);
        }        
    }

    
	/**
	 * universeType is copied from the first row only. Each row is then classified by itemtype, and
	 * rows that toItemType maps to OTHER, including those with no itemtype, are skipped without
	 * error. The data type passes through StringUtil.orDefault with "string" as the fallback.
	 */
	private static void addItems(UniverseRef universe, ResultRow[] items) throws ConnectorException 
	{
		//set universe type
        if (items.length >0) universe.universeType = items[0].get("universetype");
		for (ResultRow row : items) 
		{
	        UniverseItem item;
			String type = row.get("itemtype");
			String dataType = row.get("itemdatatype");
			UniverseItem.ItemType itemType = toItemType(type);
			dataType = StringUtil.orDefault(dataType, "string");

			if (itemType != UniverseItem.ItemType.OTHER) 
			{
				String itemid = row.get("itemid");
				String itemname = row.get("itemname");
				String itempath = row.get("itempath");
				item = new UniverseItem(itemid, itemname, itempath, itemType, dataType);
				universe.addItem(item);
			}				
		}
	}

	
	/**
	 * Only the first row is read, and for each name in UniverseProperties.NAMES, whatever row.get
	 * returns is passed to setProperty. A null or empty result counts as a failed schema load and
	 * raises the error built by ErrorFactory.
	 */
	private static void addProperties(UniverseRef universe, ResultRow[] properties) throws ConnectorException 
	{
		if (properties!=null && properties.length!=0) 
		{
            ResultRow row = properties[0];
			for (String p : UniverseProperties.NAMES) 
			{
				universe.setProperty(p, row.get(p));
			}
		} 
		else
		{
            throw ErrorFactory.create("Something went wrong. Could not create the schema. Please contact our support team.");
		}
	}
	
    /**
     * Matching is done on the lower-cased text, so "Dimension" and "DIMENSION" both give
     * DIMENSION; null and any unlisted word give OTHER.
     */
    private static UniverseItem.ItemType toItemType(String type) {
        if (type == null) return UniverseItem.ItemType.OTHER;
        switch (StringUtil.toLower(type)) {
            case "dimension": return UniverseItem.ItemType.DIMENSION;
            case "attribute": return UniverseItem.ItemType.ATTRIBUTE;
            case "measure":   return UniverseItem.ItemType.MEASURE;
            case "filter":    return UniverseItem.ItemType.FILTER;
            default:          return UniverseItem.ItemType.OTHER;
        }   
    }
    
    /**
     * Creates the query and returns its id.
     * 
     * @return query id.
     * @throws ConnectorException 
     */
    public static String createQuery(RestSession client, UniverseInfo info, Column[] columns, ConnectionProperties props) throws ConnectorException
    {
        // create query
        ResultRow[] queries = props.fetch(new CreateQueryRequest(client, info, columns), null);
        // Only the first returned row is consulted; an empty result, or a first row without an id,
        // is reported as a failed query instead of returning null.
        if (queries.length == 0 || queries[0].get("id") == null) 
        {
            throw ErrorFactory.create("The query execution failed."); 
        } 
        else
            return queries[0].get("id");        
    }  
   
    public static ArrayList<ColumnIndex> fetchQueryItems(RestSession client, String queryId, ConnectionHandle connection, ConnectionProperties props) throws ConnectorException
    {
        // The query id becomes its own path segment, so the path ends in
        // sl/v1/queries/{queryId}/data.svc under the session's base path.
        String endpoint = client.getPathBuilder()
                .appendPath("sl/v1/queries")
                .appendPath(new String[]{queryId, "data.svc"})
                .toString();
        final ResultRow request = client.createRequest(endpoint, "get", null);
        request.put("url", endpoint);
        request.put("getannotations", "true");
        
        FieldListLoader parser = new FieldListLoader(connection);
        // executeRequest fills the parser, so loadFields must run after it and before getFields
        // hands back the result.
        client.executeRequest(parser, props, request, null, false);
        parser.loadFields();
        return parser.getFields();
    }
    
    /**
     * Dimensions and attributes take their flags from their declared data type, filters are
     * boolean, and any other type, such as a measure, is treated as a fractional number.
     */
    private static int getItemFlags(UniverseItem item) 
    {
        if (item.type == UniverseItem.ItemType.DIMENSION || item.type == UniverseItem.ItemType.ATTRIBUTE) 
        {
            return TypeMapper.flagsForDataType(item.dataType);
        } 
        else if (item.type == UniverseItem.ItemType.FILTER) 
        {
            return TypeMapper.BOOLEAN;
        } 
        return TypeMapper.NUMBER | TypeMapper.FRACTION;
    }
    
    public static Column toColumn(ConnectionHandle connection, UniverseItem item) 
    {
    	Hashtable attributes = new Hashtable();

    	// The item path is stored only when it is non-empty, and the item id is always stored. A
    	// filter is marked as a pseudo column instead of getting an other:type entry, and any type
    	// other than filter, dimension or attribute is labelled measure.
    	if(!StringUtil.isEmpty(item.path))
    		attributes.put("other:itempath", item.path);
    	attributes.put("other:itemid", item.id);
    
    	if(item.type == UniverseItem.ItemType.FILTER)
    	{
    		attributes.put("IsPseudoColumn", "true");
    	}
    	else if(item.type == UniverseItem.ItemType.DIMENSION)
    	{
    		attributes.put("other:type", "dimension");
    	}
    	else if(item.type == UniverseItem.ItemType.ATTRIBUTE)
    	{
    		attributes.put("other:type", "attribute");
    	}
    	else
    	{
    		attributes.put("other:type", "measure");
    	}
    	
		int flags = getItemFlags(item);
		// Only the first SQL type returned by TypeMapper.resolveTypes is used for the column.
		int type = TypeMapper.resolveTypes(connection, flags, null, null, false)[0];

        return new Column(
    			-1, "", "", "", "",
    			item.name, null, flags,
    			type, 0, 0,
    			false, false, false, true, true, false, false, 
    			null, null,   			
    			attributes);
    }    
    
    /**
     * Converts the named dimensions and measures of the universe to columns.
     * 
     * @throws ConnectorException if an item is not found
     */
    public static Column[] toColumns(ConnectionHandle connection, UniverseRef universe, String[] dimensions, String[] measures) throws ConnectorException
    {
        // Columns keep request order, with all dimensions before all measures. The first name that
        // findItem cannot resolve aborts the call with an error naming the item kind and pointing
        // to the UniverseDetails view.
        ArrayList<Column> columns = new ArrayList<>();
        
        for (String name : dimensions)
        {
            UniverseItem item = universe.findItem(name);
            if (item == null)
                throw ErrorFactory.create("The {0} was not found in the specified universe. Please query {1} view to get the correct item's name.",
                        "dimension '" + name + "'", "UniverseDetails");
            columns.add(toColumn(connection, item));
        }
        
        for (String name : measures)
        {
            UniverseItem item = universe.findItem(name);
            if (item == null)
                throw ErrorFactory.create("The {0} was not found in the specified universe. Please query {1} view to get the correct item's name.",
                        "measure '" + name + "'", "UniverseDetails");
            columns.add(toColumn(connection, item));
        }
        
        return columns.toArray(new Column[0]);
    }
    
    /**
     * Converts to the type category.
     * 
     * @param dataType
     * @return type category.
     */
    public static String toTypeCategory(int dataType)
    {
        // Only the listed integer, decimal and floating types map to Numeric, and only DATE and
        // TIMESTAMP map to Date; anything else, for example Types.TIME or Types.VARCHAR, falls
        // through to String.
        switch(dataType)
        {
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.DOUBLE:
                return "Numeric";

            case Types.DATE:
            case Types.TIMESTAMP:
                return "Date";
        }
        
        return "String";
    }
    
    /** 
     * Converts to BusinessObjects operator name.
     * 
     * @param o operator identifier.
     * @return operator name.
     */
    public static String toOperatorName(ComparisonOperator o, boolean not)
    {
        // The not flag returns the logical complement, not a separate operator: SMALLER with not
        // gives GreaterThanOrEqualTo, and IS_NOT with not gives IsNull.
        if(o == ComparisonOperator.EQUAL)
            return not ? "NotEqualTo" : "EqualTo";
        else if(o == ComparisonOperator.NOT_EQUAL)
            return not ? "EqualTo" : "NotEqualTo";
        else if(o == ComparisonOperator.SMALLER_EQUAL)
            return not ? "GreaterThan" : "LessThanOrEqualTo";
        else if(o == ComparisonOperator.SMALLER)
            return not ? "GreaterThanOrEqualTo" : "LessThan";
        else if(o == ComparisonOperator.BIGGER_EQUAL)
            return not ? "LessThan" : "GreaterThanOrEqualTo";
        else if(o == ComparisonOperator.BIGGER)
            return not ? "LessThanOrEqualTo" : "GreaterThan";
        else if(o == ComparisonOperator.IS)
            return not ? "IsNotNull" : "IsNull";
        else if(o == ComparisonOperator.IS_NOT)
            return not ? "IsNull" : "IsNotNull";
        else if(o == ComparisonOperator.LIKE)
            return not ? "NotLike" : "Like";
        else if(o == ComparisonOperator.IN)
            return not ? "NotInList" : "InList";
        else if(o == ComparisonOperator.NOT_IN)
            return not ? "InList" : "NotInList";
        
        // Any operator not listed above, null included, yields an empty name.
        return "";
    }
    
    /**
     * Escape backslashes.
     * 
     * @param value
     * @return escaped string.
     */
    public static String escapeBackslashes(String value)
    {
        return StringUtil.replaceAll(value, "\\\\+", "\\\\");
    }
}
