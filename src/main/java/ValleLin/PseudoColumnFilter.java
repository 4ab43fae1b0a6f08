package ValleLin;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a utility class used to parse and store the name-value filter
 * parameters passed to the Pseudo Columns connection option.  The Pseudo Columns
 * option accepts input like the following:
 * <p>
 * <code>'PseudoColumns'='option1=a,b;option2=c'</code>
 * <p>
 * This example defines two filter entries: <code>option1</code> with possible
 * values <code>a</code> and <code>b</code>, and <code>option2</code> with
 * possible values <code>c</code>.  The <code>matches()</code> method of this class
 * can be used to determine if a Pseudo Column object entry matches any of the
 * pseudo columns enabled by the Pseudo Columns connection option.  A wildcard
 * (<code>*</code>) can be used for either or both name and value and
 * matches anything.
 *
 */
public class PseudoColumnFilter {
	
	private List<PseudoColumnEntry> entries;

	/**
	 * Ensure this class cannot be instantiated directly.
	 */
	private PseudoColumnFilter() {
	}
	
	/**
	 * Factory method to create instances of this class.  This encapsulates the
	 * initialization logic required to prepare the instance.
	 * 
	 * @param value the Pseudo Columns connection option value. This is intended
	 *   to be passed directly from the connection option.
	 * @return the newly-created {@code PseudoColumnFilter} instance.
	 * 
	 * @throws Exception if parsing the <code>value</code> fails.  Any invalid 
	 *   values are reported in this exception.
	 */
	public static PseudoColumnFilter parse(String value) throws Exception {
		PseudoColumnFilter filter = new PseudoColumnFilter();
		filter.entries = parseEntries(value);
		return filter;
	}
	
	/**
	 * Parses the Pseudo Columns connection option value.
	 */
	private static List<PseudoColumnEntry> parseEntries(String str) throws ConnectorException {
		// No entries if no value is set
		if (StringUtil.isNullOrEmpty(str)) {
			// A null or empty option leaves entries null. matches() is then always false, and
			// every pseudo column is hidden.
			return null; 
		}

		List<PseudoColumnEntry> entries = null;

		// The Pseudo Columns connection option accepts multiple sets of filter
		// values in the following format:
		//   <NAME>=<VALUE1>(,<VALUE2>)*

		// Each filter set is separated by a semi-colon
		char semicolon = ';';
		String[] filterSets = StringUtil.tokenize(str, true, String.valueOf(semicolon));

		// Parse name and corresponding value(s)
		for (int i=0; i < filterSets.length; i++) {
			String filterSet = filterSets[i];

			// The name and value(s) are separated by an equals sign
			char equals = '=';
			String[] tokens = StringUtil.tokenize(filterSet, false, String.valueOf(equals));
			// A set that does not split into exactly a name and a value list is rejected. The
			// message quotes the whole option, not the bad set.
			if (tokens.length != 2) {
				throw ErrorFactory.createWithCode(ErrorCategory.CORE, 327683,
						"Invalid value for Pseudo Columns connection option [{0}]. Expected 'name=value' pairs.", //$NON-NLS-1$
						new Object[] {str});
			}

			// Check if the name is a wildcard
			String name = tokens[0];
			if (name.equals("*")) { //$NON-NLS-1$
				// If the name is a wildcard then treat the same as if it
				// were not specified.
				name = null;
			}

			// Parse each corresponding value
			char comma = ',';
			String[] values = StringUtil.splitOnChar(tokens[1], comma);
			// One entry is made per value. "option1=a,b" yields (option1, a) and (option1, b),
			// both sharing the name or its wildcard null.
			for (int j=0; j < values.length; j++) {
				// If the value is a wildcard then treat the same as if it
				// were not specified.
				String value = values[j];
				if (value.equals("*")) { //$NON-NLS-1$
					value = null;
				}

				// Create and populate new filter entry
				PseudoColumnEntry entry = new PseudoColumnEntry();
				entry.name = name;
				entry.value = value;

				if (entries == null) {
					entries = new ArrayList<PseudoColumnEntry>();
				}
				entries.add(entry);
			}
		}

		return entries;
	}
	
	/**
	 * The columns of a table that the connection shows and lets a statement use: all but the pseudo
	 * columns (IsPseudoColumn, a universe's predefined filters) that its PseudoColumns setting does
	 * not name for the table.
	 */
	static Column[] visible(ConnectionHandle connection, String table, Column[] columns) throws ConnectorException {
		PseudoColumnFilter filter;
		try {
			filter = parse(connection.getProperty("PseudoColumns"));
		} catch (Exception e) {
			// Parse failures surface as a ConnectorException that wraps the original.
			throw ExceptionFactory.wrap(e);
		}
		List<Column> shown = new ArrayList<Column>();
		for (Column c : columns) {
			// Columns not flagged IsPseudoColumn are always kept. Flagged ones are kept only when
			// an entry matches the table as name and the column name as value. For example,
			// "Orders=Region" shows only the Region pseudo column of Orders, and "*=*" shows them
			// all.
			if (!StringUtil.toBoolean(c.getProperty("IsPseudoColumn"), false) || filter.matches(table, c.getColumnName())) {
				shown.add(c);
			}
		}
		// When nothing was dropped, callers get back the same array they passed in.
		return shown.size() == columns.length ? columns : shown.toArray(new Column[0]);
	}

	/**
	 * Tests if the given name-value pair matches any of the pseudo columns
	 * entries.  If no pseudo column entries have been specified, then this
	 * method returns false.
	 * 
	 * @param name the name to test.
	 * @param value the value for the name to test.
	 * @return true if the name-value pair matches the configured pseudo column
	 *   entries. false otherwise.
	 */
	public boolean matches(String name, String value) {
		if (entries == null) {
			return false; // quick exit
		}
		
		for (int i=0; i < entries.size(); i++) {
			PseudoColumnEntry entry = entries.get(i);
			
			// A null name argument or a wildcard entry name matches any name. Entry values are
			// compared case-insensitively unless the entry value is a wildcard.
			if ((name == null || entry.name == null || StringUtil.equalsIgnoreCase(name, entry.name)) &&
				(entry.value == null || StringUtil.equalsIgnoreCase(value, entry.value))) {
				return true;
			}
		}
		
		return false;
	}
}
