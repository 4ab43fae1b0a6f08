package ValleLin;

import java.util.Hashtable;

/**
 * Column definition with a mapping from SQL type names to BO data types.
 * 
 *
 */
public class DataTypeMapper implements Copyable {

	private static final Hashtable<String, String> typeMap = new Hashtable<String, String>();
	public String 		name 			= "";			//$NON-NLS-1$
	public String 		description		= "";			//$NON-NLS-1$
	public String 		defaultValue	= null;
	public String 		sqlType			= "";			//$NON-NLS-1$
	public String  		comment		= "";			//$NON-NLS-1$
	public boolean		nullable		= true;
	public boolean		primaryKey		= false;
	public boolean 		autoIncrement	= false;
	public String		format			= "";			//$NON-NLS-1$
	public String		precision   	= null;
	public String		scale           = null;

	public DataTypeMapper() {
		super();
	}
	
	/**
	 * Returns the BO data type associated with the JDBC-compatible data type.
	 * 
	 * @return the BO data type.
	 * @throws Exception	If the specified JDBC-compatible data type is not supported. 
	 */
	public String getDataType() throws Exception {
		// Throws for any sqlType the map does not list. See mapType for how the name is matched.
		return DataTypeMapper.mapType(sqlType);
	}
	
	/**
	 * Fills the shared map on first use. The size check and the puts run under the map's own lock,
	 * so only one thread fills it, and later calls return it unchanged.
	 */
	private static Hashtable<String, String> buildTypeMap() {
		synchronized(typeMap) {
			if (typeMap.size() == 0) {
				typeMap.put("BIT", 			"bool");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("TINYINT",		"int");			//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("SMALLINT", 	"int");			//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("INT", 			"int");			//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("INTEGER",		"int");			//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("DOUBLE",		"double");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("BIGINT", 		"long");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("FLOAT", 		"double");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("DECIMAL", 		"decimal"); 	//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("NUMERIC",		"double");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("DATE",			"datetime");	//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("TIME", 		"datetime");	//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("TIMESTAMP", 	"datetime");	//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("DATETIME", 	"datetime");	//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("VARCHAR", 		"string");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("TEXT",			"string");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("NVARCHAR", 	"string");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("LONGTEXT",		"string");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("CHAR", 		"string");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("UUID",			"string");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("BINARY",		"binary");		//$NON-NLS-1$ //$NON-NLS-2$
				typeMap.put("VARBINARY",	"varbinary");	//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return typeMap;
	}

	/**
	 * Return the BO data type that maps to the given JDBC type name.
	 * 
	 * @param sqlType the JDBC type name.
	 * @return the corresponding BO data type.
	 */
	private static String mapType(String sqlType) throws Exception {
		// All keys are upper case, so upper-casing here makes the match case-insensitive. For
		// example, "varchar" maps to "string", while "NUMERIC" maps to "double" and "DECIMAL" to
		// "decimal". A null sqlType fails here with NullPointerException.
		String nativeType = sqlType.toUpperCase();
		if (buildTypeMap().containsKey(nativeType)) {
			return buildTypeMap().get(nativeType);
		} else {
			// The message shows the upper-cased name, not the caller's spelling.
			throw ErrorFactory.create("The value [{0}] is not valid as a data type.", nativeType); //$NON-NLS-1$
		}
	}

	/**
	 * Create a copy of this object.
	 * @return The cloned object.
	 */
	@Override
	public Object clone() {
		// Copies field by field into a fresh instance. A field added to the class must also be
		// copied here, or clones lose it.
		DataTypeMapper column = new DataTypeMapper();
		column.name = this.name;
		column.description = this.description;
		column.defaultValue = this.defaultValue;
		column.sqlType = this.sqlType;
		column.comment = this.comment;
		column.nullable = this.nullable;
		column.primaryKey = this.primaryKey;
		column.autoIncrement = this.autoIncrement;
		column.format = this.format;
		column.precision = this.precision;
		column.scale = this.scale;
		
		return column;
	}

}
