/*
 * Serves a cursor over an in-memory list of items. buildColumnBindings maps each bound column
 * either to a position in the value vector of derived items, found through the first row's column
 * indexes, or to a binding looked up by name, and fetchValue reads the current row through that
 * map. The map is rebuilt when columns are bound and when the row list is replaced, so the naming
 * flags take effect only at the next rebuild.
 */
package ValleLin;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class EmptyStatement extends CursorBase {
	/**
	 * Holds references to the row list and binding array, not copies.
	 */
	class SavedState {
		public List<Item> rows;
		public ColumnBinding[] columnBindings;
	}

	/**
	 * columnIndex 0 or more is a position in a derived item's values; -1 and -2 read through
	 * binding, and only for non-derived items.
	 */
	class ColumnBinding {
		public int columnIndex;
		public BindingLookup.Path binding;
	}

	private ColumnBinding[] columnBindings;
	private List<Item> rows;
	/**
	 * Fetched values equal to this become null, e.g. with "NULL" set, a stored "NULL" reads as
	 * null.
	 */
	private Object nullValue;
	private boolean useRawName;
	private boolean useShortName;
	private boolean qualifyNames;

	public EmptyStatement(ResultContext resultContext, Statement statement, List<? extends Item> rows) {
		super(resultContext, statement);
		this.rows = (List<Item>) rows;
		this.useRawName = false;
		this.useShortName = true;
		this.qualifyNames = false;
	}

	@Override
	public void bindColumns(Hashtable<String, ItemMap> itemMaps) throws Exception {
		// boundColumns must be filled by the base class before the map is rebuilt.
		super.bindColumns(itemMaps);
		buildColumnBindings();
	}

	@Override
	void setResultSet(Object rows) throws Exception {
		// Old bindings hold positions from the previous list's first row, so they are dropped.
		this.rows = (List<Item>) rows;
		this.columnBindings = null;
		buildColumnBindings();
		setRowIndex(-1);
	}

	public void setNullValue(Object nullValue) {
		this.nullValue = nullValue;
	}

	public void setQualifyNames(boolean qualifyNames) {
		this.qualifyNames = qualifyNames;
	}

	public void setUseRawName(boolean useRawName) {
		this.useRawName = useRawName;
	}

	public void setUseShortName(boolean useShortName) {
		this.useShortName = useShortName;
	}

	@Override
	public int getRowCount() {
		// A null row list, as after close, counts as empty.
		if (this.rows == null) {
			return 0;
		}
		return this.rows.size();
	}

	@Override
	public Object saveState() {
		SavedState savedState = new SavedState();
		savedState.columnBindings = this.columnBindings;
		savedState.rows = this.rows;
		return savedState;
	}

	@Override
	public void restoreState(Object state) {
		SavedState savedState = (SavedState) state;
		this.columnBindings = savedState.columnBindings;
		this.rows = savedState.rows;
		super.restoreState(state);
	}

	@Override
	public boolean moveNext() throws Exception {
		if (this.rows == null) {
			return false;
		}
		return super.moveNext();
	}

	@Override
	public boolean hasCurrent() throws Exception {
		if (this.rows == null) {
			return false;
		}
		return super.hasCurrent();
	}

	@Override
	public void close() throws Exception {
		// Once endReached is set, this override releases nothing.
		if (!this.endReached) {
			this.columnBindings = null;
			this.rows = null;
			super.close();
		}
	}

	@Override
	protected Object fetchValue(int columnIndex) throws Exception {
		ColumnBinding columnBinding = this.columnBindings[columnIndex];
		int valueIndex = columnBinding.columnIndex;
		String value = null;
		Item item = this.rows.get(this.currentIndex);
		if (item == null) {
			return null;
		}
		// A position past the vector's end leaves value null.
		if (valueIndex > -1) {
			Vector values = item.getValues();
			if (values.size() > valueIndex) {
				value = (String) values.get(valueIndex);
			}
		} else if (!item.isDerived()) {
			value = item.getEvaluator().evaluate(columnBinding.binding, true);
		}
		if (nullValue != null && nullValue.equals(value)) {
			return null;
		}
		return value;
	}

	private void buildColumnBindings() throws Exception {
		HashMap indexes = null;
		// Only the first row's column indexes are read; the first row alone decides whether
		// positions are used.
		if ((this.rows != null) && (this.rows.size() > 0) && this.rows.get(0).isDerived()) {
			indexes = this.rows.get(0).getColumnIndexes();
		}
		if (this.boundColumns == null) {
			this.columnBindings = new ColumnBinding[0];
			return;
		}
		this.columnBindings = new ColumnBinding[this.boundColumns.size()];
		for (int i = 0; i < this.boundColumns.size(); i++) {
			int index = 0;
			ColumnBinding columnBinding = new ColumnBinding();
			ItemDefinition itemDefinition = this.boundColumns.get(i).getDefinition();
			// Path columns use a binding even for derived rows, where fetchValue then yields null.
			if (!StringUtil.isNullOrEmpty(itemDefinition.path)) {
				columnBinding.columnIndex = -2;
				columnBinding.binding = BindingLookup.lookup(itemDefinition.name);
			} else if ((indexes != null) && (itemDefinition.name != null)) {
				String columnName = itemDefinition.name;
				String key = StringUtil.normalizeKey(columnName);
				String qualifiedName = null;
				String qualifiedKey = null;
				// Example: owner short name T and column Id try T.Id, its normalized key, Id, then
				// Id's normalized key, in that order.
				if (!this.useRawName && this.qualifyNames) {
					String tableName = this.useShortName ? itemDefinition.getOwner().getShortName()
							: itemDefinition.getOwner().getFullName();
					if (!StringUtil.isNullOrEmpty(tableName)) {
						qualifiedName = tableName + "." + columnName;
						qualifiedKey = StringUtil.normalizeKey(qualifiedName);
					}
				}
				Object position = null;
				if ((qualifiedName != null) && (indexes.containsKey(qualifiedName))) {
					position = indexes.get(qualifiedName);
				} else if ((qualifiedKey != null) && (indexes.containsKey(qualifiedKey))) {
					position = indexes.get(qualifiedKey);
				} else if (indexes.containsKey(columnName)) {
					position = indexes.get(columnName);
				} else if (indexes.containsKey(key)) {
					position = indexes.get(key);
				}
				// A miss gives -1, which reads as null for derived rows.
				if (position == null) {
					index = -1;
				} else {
					index = ((Integer) position).intValue();
				}
				columnBinding.columnIndex = index;
			} else {
				columnBinding.columnIndex = -1;
				String expression;
				// The owner's full name is the prefix, else the cursor's table name.
				if (this.qualifyNames) {
					String tablePrefix = itemDefinition.getOwner().getFullName();
					if ((tablePrefix == null) && (this.table != null)) {
						tablePrefix = this.table.getName();
					}
					expression = tablePrefix + "." + itemDefinition.name;
				} else {
					expression = itemDefinition.name;
				}
				if (expression != null) {
					// On a miss the definition's name is cleaned in place and looked up again.
					String expressionWithEscapeChars = StringUtil.escape(expression, true);
					columnBinding.binding = (itemDefinition != null)
							? BindingLookup.lookup(expressionWithEscapeChars) : null;
					if (columnBinding.binding == null) {
						itemDefinition.name = StringUtil.cleanName(itemDefinition.name);
						columnBinding.binding = BindingLookup.lookup(itemDefinition.name);
					}
				}
			}
			this.columnBindings[i] = columnBinding;
		}
	}
}
