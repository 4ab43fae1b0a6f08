/*
 * Holds seven text buffers and a retry count; reset empties every buffer but leaves the retry
 * count, and clone defers to the base class.
 */
package ValleLin;

public class CounterSet extends AbstractCopyable {
	private TextBuffer entries;
	private TextBuffer buckets;
	private TextBuffer sorted;
	private TextBuffer pending;
	private TextBuffer hits;
	private TextBuffer misses;
	private TextBuffer evictions;
	private int retryCount;

	public CounterSet() {
		this.entries = new TextBuffer();
		this.buckets = new TextBuffer();
		this.sorted = new TextBuffer();
		this.pending = new TextBuffer();
		this.hits = new TextBuffer();
		this.misses = new TextBuffer();
		this.evictions = new TextBuffer();
		// reset runs only after all buffers exist, since it clears each one, and the retry count
		// is set to 2 afterwards.
		reset();
		this.retryCount = 2;
	}

	public int getRetryCount() {
		return this.retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void reset() {
		this.entries.clear();
		this.buckets.clear();
		this.sorted.clear();
		this.pending.clear();
		this.hits.clear();
		this.misses.clear();
		this.evictions.clear();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
