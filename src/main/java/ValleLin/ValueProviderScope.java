/*
 * Exposes a DelegatingScope as a ValueProvider: field lists and values come from the delegate when
 * it is a ValueProvider; otherwise an empty field array or null is returned.
 */
package ValleLin;

/**
 * Scope that forwards value requests to its delegate.
 */
public class ValueProviderScope extends DelegatingScope implements ValueProvider
{
	/**
	 * Constructor.
	 */
	public ValueProviderScope(ResultContext root, Scope left, License next)
	{
		super(root, left, next);
	}

	@Override
	public FieldInfo[] getFields()
	{
		if(delegate instanceof ValueProvider)
			return ((ValueProvider)delegate).getFields();
		
		return new FieldInfo[0];
	}
	
	@Override
	public Object getValue(String name, int field) throws Exception
	{
		if(delegate instanceof ValueProvider)
		{
			// A read is recorded on the tracker before forwarding, only when a tracker is set and
			// disabled is false; getFields records nothing.
			if(tracker != null && !disabled)
				tracker.record(owner, 3, 1);

			return ((ValueProvider)delegate).getValue(name, field);
		}
		return null;
	}

	@Override
	public Object getValue(int i) throws Exception
	{
		if(delegate instanceof ValueProvider)
		{
			if(tracker != null && !disabled)
				tracker.record(owner, 3, 1);

			return ((ValueProvider)delegate).getValue(i);
		}
		return null;
	}
}
