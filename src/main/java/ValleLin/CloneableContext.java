/*
 * A DatabaseDialect whose options come from the parent visitor when it has any, and otherwise from
 * the global defaults; copy and clone both build a fresh instance.
 */
package ValleLin;

class CloneableContext extends DatabaseDialect
{
	public CloneableContext(ExpressionVisitor parent)
	{
		super(parent);
		if (parent != null && parent.getOptions() != null)
			this.setOptions(parent.getOptions());
		else
			this.setOptions(GlobalSettings.instance.getDefaultOptions());
	}

	@Override
	public DatabaseDialect copy()
	{
		// The copy is built from getVisitor(), so its options come from that visitor or the
		// defaults, not from options later set on this instance.
		return new CloneableContext(this.getVisitor());
	}

    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        return (this.copy());
    }

}
