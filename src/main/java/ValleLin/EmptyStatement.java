package ValleLin;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class EmptyStatement extends CursorBase {
	class SavedState {
		public List<Item> queries;
		public ColumnBinding[] columnBindings;
	}

	class ColumnBinding {
		public int columnIndex;
		public BindingLookup.Path binding;
	}

	private ColumnBinding[] columnBindings;
	private List<Item> queries;
	private Object nullValue;
	private boolean useRawName;
	private boolean useShortName;
	private boolean qualifyNames;

	public EmptyStatement(ResultContext resultContext, Statement statement, List<? extends Item> queries) {
		super(resultContext, statement);
		this.queries = (List<Item>) queries;
		this.useRawName = false;
		this.useShortName = true;
		this.qualifyNames = false;
	}

	@Override
	public void bindParameters(Hashtable<String, ItemMap> itemMaps) throws Exception {
		super.bindParameters(itemMaps);
		buildColumnBindings();
	}

	@Override
	void setResultSet(Object queries) throws Exception {
		this.queries = (List<Item>) queries;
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
		if (this.queries == null) {
			return 0;
		}
		return this.queries.size();
	}

	@Override
	public Object saveState() {
		SavedState savedState = new SavedState();
		savedState.columnBindings = this.columnBindings;
		savedState.queries = this.queries;
		return savedState;
	}

	@Override
	public void restoreState(Object state) {
		SavedState savedState = (SavedState) state;
		this.columnBindings = savedState.columnBindings;
		this.queries = savedState.queries;
		super.restoreState(state);
	}

	@Override
	public boolean moveNext() throws Exception {
		if (this.queries == null) {
			return false;
		}
		return super.moveNext();
	}

	@Override
	public boolean hasCurrent() throws Exception {
		if (this.queries == null) {
			return false;
		}
		return super.hasCurrent();
	}

	@Override
	public void close() throws Exception {
		if (!this.endReached) {
			this.columnBindings = null;
			this.queries = null;
			super.close();
		}
	}

	@Override
	protected Object fetchRow(int columnIndex) throws Exception {
		ColumnBinding columnBinding = this.columnBindings[columnIndex];
		int k = columnBinding.columnIndex;
		String value = null;
		Item item = this.queries.get(this.currentIndex);
		if (item == null) {
			return null;
		}
		if (k > -1) {
			Vector values = ((Item) item).getValues();
			if (values.size() > k) {
				value = (String) values.get(k);
			}
		} else if (!item.isDerived()) {
			value = ((Item) item).getEvaluator().evaluate(columnBinding.binding, true);
		}
		if (nullValue != null && nullValue.equals(value)) {
			return null;
		}
		return value;
	}

	private void buildColumnBindings() throws Exception {
		HashMap indexes = null;
		if ((this.queries != null) && (this.queries.size() > 0) && ((Item) this.queries.get(0)).isDerived()) {
			indexes = ((Item) this.queries.get(0)).getColumnIndexes();
		}
		if (this.items == null) {
			this.columnBindings = new ColumnBinding[0];
			return;
		}
		this.columnBindings = new ColumnBinding[this.items.size()];
		for (int i = 0; i < this.items.size(); i++) {
			int j = 0;
			ColumnBinding columnBinding = new ColumnBinding();
			ItemDefinition itemDefinition = this.items.get(i).getDefinition();
			if (!StringUtil.isNullOrEmpty(itemDefinition.path)) {
				columnBinding.columnIndex = -2;
				columnBinding.binding = BindingLookup.lookup(itemDefinition.name);
			} else if ((indexes != null) && (itemDefinition.name != null)) {
				String columnName = itemDefinition.name;
				String fullName = StringUtil.normalizeKey(columnName);
				String qualifiedName1 = null;
				String qualifiedName2 = null;
				if (!this.useRawName && this.qualifyNames) {
					String tableName = this.useShortName ? itemDefinition.owner().getShortName()
							: itemDefinition.owner().getFullName();
					if (!StringUtil.isNullOrEmpty(tableName)) {
						qualifiedName1 = tableName + "." + columnName;
						qualifiedName2 = StringUtil.normalizeKey(qualifiedName1);
					}
				}
				Object obj = null;
				if ((qualifiedName1 != null) && (indexes.containsKey(qualifiedName1))) {
					obj = indexes.get(qualifiedName1);
				} else if ((qualifiedName2 != null) && (indexes.containsKey(qualifiedName2))) {
					obj = indexes.get(qualifiedName2);
				} else if (indexes.containsKey(columnName)) {
					obj = indexes.get(columnName);
				} else if (indexes.containsKey(fullName)) {
					obj = indexes.get(fullName);
				}
				if (obj == null) {
					j = -1;
				} else {
					j = ((Integer) obj).intValue();
				}
				columnBinding.columnIndex = j;
			} else {
				columnBinding.columnIndex = -1;
				String expression;
				if (this.qualifyNames) {
					String tablePrefix = itemDefinition.owner().getFullName();
					if ((tablePrefix == null) && (this.schema != null)) {
						tablePrefix = this.schema.getName();
					}
					expression = tablePrefix + "." + itemDefinition.name;
				} else {
					expression = itemDefinition.name;
				}
				if (expression != null) {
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
