package ValleLin;

import java.util.ArrayList;
import java.util.List;

class RowBatchReader extends RowSetReader implements BatchReader {
	private List<RowHandler> spareRows = new ArrayList<RowHandler>();
	private ReaderOptions rowLimit;
	private List<RowHandler> postProcessors;

	RowBatchReader(int pageSize, DataCursor scope, QueryRule rule, ReaderOptions rowLimit) {
		super(scope, rule, false);
		this.rowLimit = rowLimit;
		
		while (pageSize-- > 0) {
			spareRows.add(new BatchRow(this));
		}
	}
	
	private boolean fetchBatch() throws Exception {
		Column[] columns = getColumns();
		
		// Read rows from the rowset and assign values
		int index = 0;
		for (int maxRows = getBatchSize(); index < maxRows; index++) {
			if (!getSource().next()) {
				break;
			}
			
			Object[] values = new Object[columns.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = getSource().getValue(i);
			}
			
			// Pass the row values to each registered handler
			if (postProcessors != null) {
				for (RowHandler p: postProcessors) {
					p.accept(values);
				}
			}
		}
		
		return index > 0;
	}
	
	@Override
	public int getBatchSize() throws Exception {
		
		int result = BatchSizes.getFetchSize(getSource());
		
		return (result > 0 ? result : rowLimit.getDefaultBatchSize());
	}

	@Override
	public boolean fetchNext() throws Exception {
		return fetchBatch();
	}

	@Override
	public Object getValue(int p0) throws Exception { return null; }

	@Override
	public Object getCell(int p0, int p1) throws Exception { return null; }

	@Override
	public QueryRule getRule() {
		return rule;
	}

	@Override
	public RowHandler acquireRow(String uniqueId) throws Exception {
		RowHandler row = null;
		if (spareRows.size() > 0) {
			row = spareRows.get(spareRows.size() - 1);
			spareRows.remove(spareRows.size() - 1);
		} else {
			row = new BatchRow(this);
		}
		
		row.setId(uniqueId);
		return row;
	}

	@Override
	public void addHandler(RowHandler p) {
		if (postProcessors == null) {
			postProcessors = new ArrayList<RowHandler>();
		}
		postProcessors.add(p);
	}
}
