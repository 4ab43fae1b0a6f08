/*
 * Immutable holder for one match value: any() gives a wildcard with a null value that is never
 * negated. of and ofValue give a concrete value, of always non-negated and ofValue with the
 * negation set by the caller.
 */
package ValleLin;

/**
 * Wildcard value.
 */
public class WildcardValue
{
	public static WildcardValue any()
	{
		return new WildcardValue(true, null, false);
	}
	
	public static WildcardValue of(String value)
	{
		return ofValue(value, false);
	}
	
	public static WildcardValue ofValue(String value, boolean negated)
	{
		return new WildcardValue(false, value, negated);
	}
	
	private final boolean wildcard;
	
	private final String value;
	
	private final boolean negated;
	
	private WildcardValue(boolean wildcard, String value, boolean negated)
	{
		this.wildcard = wildcard;
		this.value = value;
		this.negated = negated;
	}
	
	public boolean isWildcard()
	{
		return wildcard;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public boolean isNegated()
	{
		return negated;
	}
}
