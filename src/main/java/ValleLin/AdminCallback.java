package ValleLin;

/**
 * A callback interface for the adminstration services.
 */
public interface AdminCallback {
	
	/**
	 * Inform the caller that a number of objects are being returned.
	 * The caller can expect a series of calls to this class, one for each object of the specified type.
	 * 
	 * @param count			the number of objects expected.
	 * @param objectType	the type of object returned.
	 */
	void beginObjects(int count, String objectType);

    /**
     * Inform the caller that an object is being returned. 
     * 
     * @param id
     * @param type
     * @param countOfChildren
     * @param name
     * @param description
     * @param owner
     * @param fullNamePath
     * @param silent
     */
	void addObject(
		int id, String type, int countOfChildren, String name, String description,
		String owner, String fullNamePath, int silent);

	/**
	 * Inform the caller that various metadata properties of the current object are to be returned.
	 * 
	 * @param objectType
	 * @param objectId
	 * @param ownerName
	 */
	void beginProperties(String objectType, String objectId, String ownerName);
	
	/**
	 * Inform the caller of the properties of the current object.
	 * 
	 * @param property
	 * @param value
	 */
	void setProperty(String property, String value);

	/**
	 * Inform the caller of the objects that are dependant on the current object.
	 * 
	 * @param id
	 * @param name
	 */
	public void addDependent(String id, String name, String type);
	
	/**
	 * Inform the caller of the objects that makes up the current object.
	 * 
	 * @param id
	 * @param name
	 * @param type
	 * @param qualification
	 */
	public void addComponent(String id, String name, String type, String qualification);

	/**
	 * Passes free text to the caller. The interface sets no format or length for it.
	 */
	void report(String text);

	/**
	 * Closes the current series of calls. Nothing here ties it to one particular begin method, so
	 * the call alone does not say which series ended.
	 */
	void end();

	/**
	 * Here id is a String, unlike the int id of addObject, so callers cannot rely on ids being
	 * numeric across the two calls.
	 */
	void addEntry(String id, String name, int rowCount, String label);

	/**
	 * index is a plain int, and the interface sets no range for it. typeName and workingType are
	 * passed separately and may differ.
	 */
	void addTypedEntry(String typeName, String id, int index, String workingType);

	/**
	 * Inform the caller about the number of repository object which will be returned
	 * The caller can expect a series of calls to this class, one for each object of the specified type
	 * 
	 * @param typeName
	 * @param id
	 * @param type
	 */
	void beginRepositoryObjects(String typeName, String id, String type);
	
	/**
	 * Inform the caller of an objects properties
	 * The caller can expect a series of calls to this class, one for each object of the specified type.
	 *
	 * @param key
	 * @param id
	 * @param type
	 * @param value
	 */
	public void setObjectProperty(String key, String id, String type, String value);
}
