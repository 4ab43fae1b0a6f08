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

	public ProcedureInfo[] getProcedures() {
		ProcedureInfo[] procedureList = new ProcedureInfo[items.size()];
		items.toArray(procedureList);
		return procedureList;
	}

	@Override
	public String getValueAt(int index, String columnName) throws ConnectorException {
		return ((ProcedureInfo)getItem(index)).getValue(columnName);
	}

	@Override
	public String getValueByName(String procedureName, String columnName) throws ConnectorException {
		return ((ProcedureInfo)findItem(procedureName)).getValue(columnName);
	}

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
	
	public int compareProcedures(ProcedureInfo pDescription, ProcedureInfo pDescription2) {
		if (pDescription == null) {
			if (pDescription2 == null) {
				return 0;
			} else {
				return -1;
			}
		} else if (pDescription2 == null) {
			return 1;
		}
		
		int n = compareNames(pDescription.getCatalogName(), pDescription2.getCatalogName());
		if (n != 0) {
			return n;
		} else {
            n = compareNames(pDescription.getSchemaName(), pDescription2.getSchemaName());
			if (n != 0) {
				return n;
			} else {
				return compareNames(pDescription.getProcedureName(), pDescription2.getProcedureName());
			}
		}
	}

	protected String getNameOf(ProcedureInfo pDescription) {
		return pDescription.getProcedureName();
	}

	@Override
	protected void onInvalidIndex(int index) throws ConnectorException {
		throw ErrorFactory.create(ErrorCategory.CORE, "Invalid procedure index [{0}].",
				Integer.valueOf(index));
	}

	@Override
	protected void onInvalidName(String pName) throws ConnectorException {
		throw ErrorFactory.create(ErrorCategory.CORE, "Invalid procedure name '{0}'",
				new Object[] {pName});
	}
	
	protected boolean matchesProcedure(ProcedureInfo pd, int type, String searchPattern, String searchType) {
		if (type == 1001) {
			return !(pd.isHidden());
		}
		
		return super.matches(pd, type, searchPattern, searchType);
	}
	
	@Override
	protected boolean matches(Object obj, int type, String searchPattern, String searchType) {
		return matchesProcedure((ProcedureInfo) obj, type, searchPattern, searchType);
	}

	@Override
	protected String columnValueOf(Object obj, String columnName) {
		return getColumnValue((ProcedureInfo) obj, columnName);
	}

	@Override
	protected String nameOf(Object obj) {
		return getNameOf((ProcedureInfo) obj);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareProcedures((ProcedureInfo)o1, (ProcedureInfo)o2);
	}	
}
