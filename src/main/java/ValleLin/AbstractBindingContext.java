package ValleLin;

import java.util.Hashtable;

public abstract class AbstractBindingContext implements ContextConsumer, BindingResolver
{
	private ConnectionHandle context;

	private Hashtable<String, Binding> bindings;

	/**
	 * Assigns the connection context and clears the registered bindings.
	 *
	 * @param connection connection context
	 */
	@Override
	public void setContext(ConnectionHandle connection)
	{
		this.context = connection;
		this.bindings = new Hashtable<String, Binding>();
	}

	public ConnectionHandle getContext()
	{
		return this.context;
	}

	protected abstract String currentKey();

	/**
	 * Resolves one binding key through the binding registered for the current key.
	 *
	 * @param key binding key
	 * @return resolved binding instance
	 */
	@Override
	public Object resolve(BindingKey key)
	{
		return this.resolveBinding().resolve(key);
	}

	/**
	 * Resolves the binding instance for the current key.
	 *
	 * @return the current binding
	 */
	protected Binding resolveBinding()
	{
		String key = this.currentKey();
		if(key != null && this.bindings.containsKey(key))
		{
			return this.bindings.get(key);
		}
		else
		{
			return DefaultBinding.INSTANCE;
		}
	}

	/**
	 * Registers one binding for a key.
	 *
	 * @param key binding key
	 * @param value binding instance
	 */
	protected void putBinding(String key, Binding value)
	{
		this.bindings.put(key, value);
	}
}
