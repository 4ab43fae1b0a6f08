/*
 * Owns a ConversionEngine built with fixed settings and passes its text translation, and its
 * output, input and message callbacks, through to an optional listener.
 */
package ValleLin;

/**
 * Wraps a conversion engine and forwards its callbacks to a listener.
 */
public class EngineHandler implements EngineListener
{
	private ConversionEngine engine = null;

	private EngineListener listener = null;

	/**
	 * Creates the handler without a listener.
	 */
	public EngineHandler()
	{
		this(null);
	}

	/**
	 * Constructor.
	 */
	public EngineHandler(EngineListener listener)
	{
		this(listener, null);
	}

	/**
	 * Constructor.
	 */
	public EngineHandler(EngineListener listener, Object parent)
	{
		this.listener = listener;
		try
		{
			// The engine gets this handler as its listener, so its callbacks arrive here, and
			// parent falls back to this handler. configuring is raised only around the setter
			// calls, and a BaseException from any of them is rethrown as an EngineException.
			engine = new ConversionEngine(this, (parent != null ? parent : this));
			engine.configuring = true;
			engine.setStrict(false);
			engine.setEnabled(true);
			engine.setMode(4);
			engine.setBuffer(new byte[0]);
			engine.setLevel(0);
		}
		catch(BaseException e)
		{
			throw new EngineException(e);
		}
		engine.configuring = false;
	}

	/**
	 * Translates the text with the engine.
	 */
	public String translate(String text)
	{
		try
		{
			return engine.translate(text);
		}
		catch(BaseException e)
		{
			throw new EngineException(e);
		}
	}

	@Override
	public void onOutput(byte[] data)
	{
		// With no listener, callbacks are dropped without error.
		if(listener != null)
			listener.onOutput(data);
	}

	@Override
	public void onInput(byte[] data)
	{
		if(listener != null)
			listener.onInput(data);
	}

	@Override
	public void onMessage(int code, String text)
	{
		if(listener != null)
			listener.onMessage(code, text);
	}
}
