/*
 * Wraps a list of procedure descriptions and supplies the procedure-specific hooks the base
 * collection calls for lookup, matching, column access, naming, ordering, and invalid-index or
 * invalid-name errors.
 */
package ValleLin;

public class ProcedureList extends ParameterCollection {

	public ProcedureList(ProcedureInfo[] procedureList) {
		super(procedureList);
	}

	public ProcedureList() {
		super(new ProcedureInfo[0]);
	}

	public String getCatalogName(int index) throws ConnectorException {
		return ((ProcedureInfo)getItem(index)).getCatalogName();
	}

	public String getSchemaName(int index) throws ConnectorException {
		return ((ProcedureInfo)getItem(index)).getSchemaName();
	}

	public String getProcedureName(int index) throws ConnectorException {
		return ((ProcedureInfo)getItem(index)).getProcedureName();
	}

	/**
	 * Copies the items into a new array of matching size.
	 */
	public ProcedureInfo[] getProcedures() {
		ProcedureInfo[] procedureList = new ProcedureInfo[items.size()];
		items.toArray(procedureList);
		return procedureList;
	}

	@Override
	public String getValueAt(int index, String columnName) throws ConnectorException {
		// Reads through the item's own getValue, not through getColumnValue.
		return ((ProcedureInfo)getItem(index)).getValue(columnName);
	}

	@Override
	public String getValueByName(String procedureName, String columnName) throws ConnectorException {
		return ((ProcedureInfo)findItem(procedureName)).getValue(columnName);
	}

	/**
	 * Column names match case-insensitively, and any unrecognized name falls back to the procedure
	 * name.
	 */
	protected String getColumnValue(ProcedureInfo item, String columnName) {
		if (StringUtil.equalsIgnoreCase("CatalogName", columnName)) {
			return item.getCatalogName();
		} else if (StringUtil.equalsIgnoreCase("SchemaName", columnName)) {
			return item.getSchemaName();
		} else if (StringUtil.equalsIgnoreCase("ProcedureName", columnName)) {
			return item.getProcedureName();
		} else if (StringUtil.equalsIgnoreCase("ProcedureType", columnName)) {
			return item.getProcedureType();
		}
		return item.getProcedureName();
	}
	
	/**
	 * Null entries sort before non-null ones. Otherwise catalog, schema and procedure name are
	 * compared in that order, each consulted only when the earlier ones tie.
	 */
	public int compareProcedures(ProcedureInfo first, ProcedureInfo second) {
		if (first == null) {
			if (second == null) {
				return 0;
			} else {
				return -1;
			}
		} else if (second == null) {
			return 1;
		}
		
		int result = compareNames(first.getCatalogName(), second.getCatalogName());
		if (result != 0) {
			return result;
		} else {
            result = compareNames(first.getSchemaName(), second.getSchemaName());
			if (result != 0) {
				return result;
			} else {
				return compareNames(first.getProcedureName(), second.getProcedureName());
			}
		}
	}

	protected String getNameOf(ProcedureInfo procedure) {
		return procedure.getProcedureName();
	}

	@Override
	protected void onInvalidIndex(int index) throws ConnectorException {
		throw ErrorFactory.create(ErrorCategory.CORE, "Invalid procedure index [{0}].",
				Integer.valueOf(index));
	}

	@Override
	protected void onInvalidName(String name) throws ConnectorException {
		throw ErrorFactory.create(ErrorCategory.CORE, "Invalid procedure name '{0}'",
				new Object[] {name});
	}
	
	protected boolean matchesProcedure(ProcedureInfo procedure, int type, String searchPattern, String searchType) {
		// Type 1001 accepts every non-hidden procedure without consulting the pattern or search
		// type; other types use the base matching.
		if (type == 1001) {
			return !(procedure.isHidden());
		}
		
		return super.matches(procedure, type, searchPattern, searchType);
	}
	
	@Override
	protected boolean matches(Object item, int type, String searchPattern, String searchType) {
		return matchesProcedure((ProcedureInfo) item, type, searchPattern, searchType);
	}

	@Override
	protected String columnValueOf(Object item, String columnName) {
		return getColumnValue((ProcedureInfo) item, columnName);
	}

	@Override
	protected String nameOf(Object item) {
		return getNameOf((ProcedureInfo) item);
	}

	/**
	 * Casts both items to ProcedureInfo, so any other item type raises ClassCastException.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		return compareProcedures((ProcedureInfo)o1, (ProcedureInfo)o2);
	}	
}
