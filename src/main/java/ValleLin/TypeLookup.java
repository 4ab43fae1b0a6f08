package ValleLin;

import java.util.Hashtable;

/**
 * Scope for looking up the type by column.
 */
class TypeLookup extends StatementScope
{
	private Hashtable<String, ItemMap> typesByName;
	
	private String defaultKey;
	
	/**
	 * Creates the scope.
	 * 
	 * @param root the context.
	 * @param statement the statement
	 * @param table the table of the items that name none
	 * @param types the types map.
	 */
	public TypeLookup(ResultContext root, Statement statement, Aggregate table, Hashtable<String, ItemMap> types)
	{
		super(root, statement, null);
		// The lowercased table name is the fallback key for predicates without their own
		// aggregate. It is null when no table is given.
		defaultKey = table != null ? table.getName().toLowerCase() : null;
		typesByName = types;
	}
	
	@Override
	public Column lookupType(Predicate p) throws Exception
	{
		String key = defaultKey;
		Aggregate table = p.getAggregate();
		if(table != null)
			key = table.getName().toLowerCase();
		
		// Keys are compared in lowercase, so the types map must be keyed in lowercase. An empty
		// key never matches.
		if(!StringUtil.isEmpty(key) && typesByName.containsKey(key))
		{
			ItemMap map = typesByName.get(key);
			int i;
			// A predicate's id takes precedence over its name.
			if(p.hasId())
				i = map.indexOf(null, p.getId());
			else
				i = map.indexOf(p.getName(), null);
			
			if(i>-1)
				return map.getItem(i);
		}

		// Returns null when there is no key, no map for it, or no matching item.
		return null;
	}
}
