package ValleLin;

/**
 * Single set of the stats.
 */
public class StatsSet implements Cloneable
{
	private TextBuffer first = new TextBuffer();

	private TextBuffer second = new TextBuffer();
	
	private TextBuffer third = new TextBuffer();
	
	private TextBuffer fourth = new TextBuffer();
	
	private TextBuffer fifth = new TextBuffer();
	
	private TextBuffer sixth = new TextBuffer();
	
	private long lowerBound;
	
	private long upperBound;
	
	/**
	 * Creates the new set of stats.
	 */
	public StatsSet()
	{
		reset();
	}
	
	/**
	 * Resets the bounds and clears all buffers.
	 */
	public void reset()
	{
		// -1 marks a bound as unset.
		lowerBound = -1;
		upperBound = -1;
		first.clear();
		second.clear();
		third.clear();
		fourth.clear();
		fifth.clear();
		sixth.clear();
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies both bounds but shares the buffer references. Each buffer is
		// therefore replaced with the result of copy(), so the clone does not share this
		// instance's buffers.
		StatsSet copy = (StatsSet) super.clone();
		copy.first = first.copy();
		copy.second = second.copy();
		copy.third = third.copy();
		copy.fourth = fourth.copy();
		copy.fifth = fifth.copy();
		copy.sixth = sixth.copy();
		return copy;
	}
}
