/*
 * Holds counters, start and end times, and nine TextBuffer collections for one file run. The
 * constructor calls reset, which zeroes every number and clears every buffer. clone copies each
 * buffer, so a snapshot can be taken before the original is reset or filled again.
 */
package ValleLin;

public class FileLimits implements Cloneable {

    private TextBuffer fileNames = new TextBuffer();
    private TextBuffer sourcePaths = new TextBuffer();
    private TextBuffer errors = new TextBuffer();
    private TextBuffer warnings = new TextBuffer();
    private TextBuffer tags = new TextBuffer();
    private long totalCount;
    private TextBuffer keys = new TextBuffer();
    private TextBuffer values = new TextBuffer();
    private TextBuffer labels = new TextBuffer();
    private int smallCount;
    private int mediumCount;
    private TextBuffer extras = new TextBuffer();
    private long startTime;
    private long endTime;

    public FileLimits() {
        this.reset();
    }

    /**
     * Run this before reusing an instance; it clears the buffers as well as the counters.
     */
    public void reset() {
        this.totalCount = 0L;
        this.smallCount = 0;
        this.mediumCount = 0;
        this.startTime = 0L;
        this.endTime = 0L;
        this.fileNames.clear();
        this.sourcePaths.clear();
        this.errors.clear();
        this.warnings.clear();
        this.tags.clear();
        this.keys.clear();
        this.values.clear();
        this.labels.clear();
        this.extras.clear();
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the primitive counters, but on its own it would share the buffer
        // references. Each buffer is therefore replaced with the result of its copy().
        FileLimits copy = (FileLimits) super.clone();
        copy.fileNames = this.fileNames.copy();
        copy.sourcePaths = this.sourcePaths.copy();
        copy.errors = this.errors.copy();
        copy.warnings = this.warnings.copy();
        copy.tags = this.tags.copy();
        copy.keys = this.keys.copy();
        copy.values = this.values.copy();
        copy.labels = this.labels.copy();
        copy.extras = this.extras.copy();
        return copy;
    }
}
