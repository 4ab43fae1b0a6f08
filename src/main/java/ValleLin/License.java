package ValleLin;

import java.util.HashMap;
import java.util.Map;

/** The driver's licence as installed on this machine; a trial licence masks the rows past its trial rows. */
public class License {
    private final String serialNumber;
    private final String text;
    private final int trialRows;
    private final Map<Integer, Integer> usage = new HashMap<Integer, Integer>();

    public License(String serialNumber, String text) {
        this(serialNumber, text, -1);
    }

    /** A trial licence when trialRows is 0 or more: the rows a result gives in full. */
    public License(String serialNumber, String text, int trialRows) {
        this.serialNumber = serialNumber;
        this.text = text;
        this.trialRows = trialRows;
    }

    public boolean isLicensed() {
        return this.serialNumber != null;
    }

    public boolean isTrial() {
        return this.trialRows >= 0;
    }

    public int getTrialRows() {
        return this.trialRows;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getText() {
        return this.text;
    }

    /** Counts what a reader read under the licence, by kind (3: values). */
    public synchronized void record(Object owner, int kind, int count) {
        this.usage.merge(kind, count, Integer::sum);
    }

    public synchronized int getUsage(int kind) {
        return this.usage.getOrDefault(kind, 0);
    }
}
