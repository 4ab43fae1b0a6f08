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
	 * @param left the left scope
	 * @param next the aggregate
	 * @param types the types map.
	 */
	public TypeLookup(ResultContext root, Statement left, Aggregate next, Hashtable<String, ItemMap> types)
	{
		super(root, left, null);
		defaultKey = next != null ? next.getName().toLowerCase() : null;
		typesByName = types;
	}
	
	@Override
	public Column lookupType(Predicate p) throws Exception
	{
		String key = defaultKey;
		Aggregate next = p.getAggregate();
		if(next != null)
			key = next.getName().toLowerCase();
		
		if(!StringUtil.isEmpty(key) && typesByName.containsKey(key))
		{
			ItemMap map = typesByName.get(key);
			int i;
			if(p.hasId())
				i = map.indexOf(null, p.getId());
			else
				i = map.indexOf(p.getName(), null);
			
			if(i>-1)
				return (Column)map.getItem(i);
		}

		return null;
	}
}
