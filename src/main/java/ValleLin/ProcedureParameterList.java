/*
 * Holds a list of stored-procedure parameters on top of ParameterCollection, with per-index
 * accessors that each cast the stored item to ProcedureParameter. The overridden hooks (compare,
 * nameOf, propertyOf, throwInvalidIndex, throwInvalidName) tie sorting, name lookup and error text
 * to each parameter's column name or procedure name. The sortMode field, changed through
 * setSortMode, is the only state this class declares. It decides whether compare orders by column
 * name or by procedure name and then ordinal.
 */
package ValleLin;

public class ProcedureParameterList extends ParameterCollection {

    /**
     * Defaults to 1, which takes the column-name branch of compareParameters; only the value 2
     * selects procedure name then ordinal.
     */
    private int sortMode = 1;

    public ProcedureParameterList() {
    	// Starts empty; the base collection gets a zero-length array rather than null.
    	super(new ProcedureParameter[0]);
    }

    public ProcedureParameterList(ProcedureParameter[] parameters) {
        super(parameters);
    }

	// Parameter retrieval

	public ProcedureParameter getParameter(int i) throws ConnectorException {
		// Every accessor below casts getItem's result, so the list must hold only
		// ProcedureParameter instances or these calls fail with a ClassCastException.
		return (ProcedureParameter)getItem(i);
	}
	
	public String getName(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getName();
	}
	
	public String getCatalogName(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getCatalogName();
	}

	public String getSchemaName(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getSchemaName();
	}
	
	public String getProcedureName(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getProcedureName();
	}

	public String getColumnName(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getColumnName();
	}
	
	public int getType(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getType();
	}

	public int getLength(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getLength();
	}

	public boolean isOptional(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).isOptional();
	}

	public int getDirection(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getDirection();
	}

	public int getOrdinal(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getOrdinal();
	}
		
	public int getScale(int i) throws ConnectorException {
		return ((ProcedureParameter)getItem(i)).getScale();
	}

	@Override
	public String getProperty(int i, String property) throws ConnectorException {
		// Defers to the parameter's own getProperty; getPropertyFor below is the path propertyOf
		// uses.
		return ((ProcedureParameter)getItem(i)).getProperty(property);
	}

	@Override
	public String getPropertyByName(String name, String property) throws ConnectorException {
		return ((ProcedureParameter)getItemByName(name)).getProperty(property);
	}
	
	// Sorting support
	// Sort mode 2 orders by procedure name and ordinal, other modes by column name.

	public int compareParameters(ProcedureParameter first, ProcedureParameter second) {
		// Nulls sort first: null against non-null gives -1, non-null against null gives 1, and two
		// nulls compare equal.
		if (first != null) {
			if (second != null) {
				int result;
				if (sortMode == 2) {
					result = compareStrings(first.getProcedureName(),second.getProcedureName());
					if (result == 0) {
						// A tie on procedure name falls back to the ordinal difference; ordinals 3
						// and 1 give 2, so the first parameter sorts after the second.
						result = first.getOrdinal()-second.getOrdinal();
					}
				}
				else {
					result = compareStrings(first.getColumnName(),second.getColumnName());
				}
				return result;
			}
			else {
				// a non-null parameter sorts after null
				return 1;
			}
		}
		else {
			if (second != null) {
				// null sorts before a non-null parameter
				return -1;			
			}
			else {
				// return 0 if null == null
				return 0;
			}
		}
	}
	
	// Lookup utilities

	protected String getPropertyFor(ProcedureParameter parameter, String property) {
		// Recognised names are CatalogName, SchemaName, ProcedureName, ColumnName and Direction;
		// any other property name yields the procedure name, and Direction is returned as its
		// decimal text.
		if (StringUtil.isEqual("CatalogName",property))
			return parameter.getCatalogName();
		else if (StringUtil.isEqual("SchemaName",property))
			return parameter.getSchemaName();
		else if (StringUtil.isEqual("ProcedureName",property))
			return parameter.getProcedureName();
		else if (StringUtil.isEqual("ColumnName",property))
			return parameter.getColumnName();
		else if (StringUtil.isEqual("Direction",property))
			return parameter.getDirection()+"";
		else
			return parameter.getProcedureName();		
	}
	
	public int findIndexByColumn(String name) {
		// A null procedure removes the procedure filter, so the first parameter with this column
		// name in any procedure wins.
		return findIndexByProcedureAndColumn(null,name);
	}	

	public int findIndexByProcedureAndColumn(String proc, String name) {
		try {
			for (int i = 0; i < getCount(); i++) {			
				ProcedureParameter param = (ProcedureParameter)getItem(i);				
				// When proc has content, parameters of other procedures are skipped; both
				// procedure and column names are compared ignoring case.
				if (!StringUtil.isEmpty(proc))
					if (!proc.equalsIgnoreCase(param.getProcedureName()))
						continue;
				// A null name never matches, so the loop runs to the end and -1 comes back.
				if (name != null) {
					if (name.equalsIgnoreCase(param.getColumnName())) {
						return i;
					}
				}
			}
			// -1 means no match; the catch below also turns any exception, such as a failing cast,
			// into -1.
			return -1;
		}
		catch (Exception e) {
			// failures report as not found
			return -1;
		}		
	}
	
	// Misc 

	public ProcedureParameter[] toArray() {
		// Copies the current items into a new typed array in list order.
		return items.toArray(new ProcedureParameter[items.size()]);
	}	

	public void setSortMode(int mode) {
		sortMode = mode;
	}

	// Abstract ParameterCollection implementation 

	protected String columnNameOf(ProcedureParameter parameter) {
		return parameter.getColumnName();
	}

	@Override
	protected void throwInvalidIndex(int i) throws ConnectorException {
		// The message names the procedure of the parameter at index 0, which exists whenever the
		// count is above zero.
		if (getCount() > 0) {
			throw ErrorFactory.create(ErrorCategory.CORE,"Invalid parameter index [{0}] for procedure '{1}'.",i,getProcedureName(0));
		}
		else {
			throw ErrorFactory.create(ErrorCategory.CORE,"Invalid parameter index [{0}].",i);
		}
	}

	@Override
	protected void throwInvalidName(String name) throws ConnectorException {
		if (getCount() > 0) {
			throw ErrorFactory.create(ErrorCategory.CORE,"Invalid parameter name '{0}' for procedure '{1}'",name,getProcedureName(0));
		}
		else {
			throw ErrorFactory.create(ErrorCategory.CORE,"Invalid parameter name '{0}'.",name);
		}		
	}

	@Override
	protected String propertyOf(Object item, String property) {
		return getPropertyFor((ProcedureParameter)item,property);
	}

	@Override
	protected String nameOf(Object item) {
		// Names used for by-name lookup are column names, not procedure names.
		return columnNameOf((ProcedureParameter)item);
	}

	// Base ParameterCollection implementation

	@Override
	public int compare(Object a, Object b) {
		// Casts both sides and delegates, so sortMode decides the result.
		return compareParameters((ProcedureParameter)a, (ProcedureParameter)b);
	}



}
