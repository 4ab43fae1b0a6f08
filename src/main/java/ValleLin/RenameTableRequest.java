package ValleLin;

/**
 * Request to rename a table on the server.
 */
public final class RenameTableRequest extends AbstractRequest {
	
	private Aggregate table;
	
	public RenameTableRequest (Aggregate table) {
		super(RequestType.RENAME_TABLE, new ItemList<DataTypeMapper>(), false, false, false);
		this.table = table;
	}
	
	//In case we have just a name we create the Aggregate. 
	public RenameTableRequest (String tableName) {
		super(RequestType.RENAME_TABLE, new ItemList<DataTypeMapper>(), false, false, false);
		// Builds an Aggregate that holds only the name. The empty item list and false flags match
		// the other constructor.
		this.table = Aggregate.builder(tableName).build();
	}
	
	public Aggregate getTable() {
		return table;
	}
	
	public void setTable(Aggregate table) {
		this.table = table;
	}
}
