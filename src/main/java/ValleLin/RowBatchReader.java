/*
 * Reads rows from a data cursor in batches and pushes each row's values to registered handlers. It
 * also keeps a pool of spare row objects that acquireRow hands out.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.List;

class RowBatchReader extends RowSetReader implements BatchReader {
	private List<RowHandler> spareRows = new ArrayList<RowHandler>();
	private ReaderOptions options;
	private List<RowHandler> handlers;

	RowBatchReader(int spareCount, DataCursor source, QueryRule rule, ReaderOptions options) {
		super(source, rule, false);
		this.options = options;
		
		// Pre-creates spareCount rows; a zero or negative count leaves the pool empty.
		while (spareCount-- > 0) {
			spareRows.add(new BatchRow(this));
		}
	}
	
	private boolean fetchBatch() throws Exception {
		Column[] columns = getColumns();
		
		// Read rows from the rowset and assign values
		int index = 0;
		// The batch size is read once per batch. The loop stops early when the cursor runs out,
		// and true is returned only if at least one row was read.
		for (int maxRows = getBatchSize(); index < maxRows; index++) {
			if (!getSource().next()) {
				break;
			}
			
			// Each row gets a new array, so handlers never see one array reused across rows.
			Object[] values = new Object[columns.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = getSource().getValue(i);
			}
			
			// Pass the row values to each registered handler
			if (handlers != null) {
				for (RowHandler handler: handlers) {
					handler.accept(values);
				}
			}
		}
		
		return index > 0;
	}
	
	@Override
	public int getBatchSize() throws Exception {
		
		int fetchSize = BatchSizes.getFetchSize(getSource());
		
		// A positive cursor fetch size wins; zero or less falls back to the options default.
		return (fetchSize > 0 ? fetchSize : options.getDefaultBatchSize());
	}

	@Override
	public boolean fetchNext() throws Exception {
		return fetchBatch();
	}

	@Override
	public Object getValue(int column) throws Exception { return null; }

	@Override
	public Object getCell(int row, int column) throws Exception { return null; }

	@Override
	public QueryRule getRule() {
		return rule;
	}

	@Override
	public RowHandler acquireRow(String uniqueId) throws Exception {
		RowHandler row = null;
		// Takes the most recently added spare from the end of the list and creates a new row only
		// when the pool is empty.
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
	public void addHandler(RowHandler handler) {
		if (handlers == null) {
			handlers = new ArrayList<RowHandler>();
		}
		handlers.add(handler);
	}
}
