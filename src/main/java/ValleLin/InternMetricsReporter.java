/*
 * Gathers counts during a string-interning pass and prints a report to standard output. Callers
 * bump the item, pool-hit and empty counters. recordAttributes sends attribute names to the intern
 * pool and, when enabled, records the distinct values and the number of appearances of each name.
 * printMetrics prints the totals and a reuse rate. When enabled, it also prints two tables of
 * attributes ranked by reuse factor, split by whether the normalized name is in internedNames.
 * reportPool hands the counters to the pool.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class InternMetricsReporter {

    private final boolean enabled;
    private final HashSet<String> internedNames;
    private final InternPool internPool;
    private int totalItems = 0;
    private int poolHits = 0;
    private int emptyItems = 0;
    /**
     * This list and the next two are parallel lists indexed by the slot number that attributeIndex
     * gives each name.
     */
    private final ArrayList<String> attributeNames = new ArrayList<>();
    private final ArrayList<HashSet<String>> attributeValues = new ArrayList<>();
    private final ArrayList<Integer> attributeCounts = new ArrayList<>();
    private final HashMap<String, Integer> attributeIndex = new HashMap<>();

    public InternMetricsReporter(boolean enabled, HashSet<String> internedNames, InternPool internPool) {
        this.enabled = enabled;
        this.internedNames = internedNames;
        this.internPool = internPool;
    }

    public void countItem() {
        this.totalItems++;
    }

    public void countPoolHit() {
        this.poolHits++;
    }

    public void countEmpty() {
        this.emptyItems++;
    }

    // fields holds alternating attribute names and values
    public void recordAttributes(ArrayList<String> fields) {
        // Returns early when neither the pool nor the statistics would use the data.
        if (fields == null || (internPool == null && !enabled)) {
            return;
        }
        int length = fields.size();
        // Stepping by two with i + 1 < length drops an unpaired trailing name: with 5 entries only
        // the pairs at indexes 0-1 and 2-3 are handled.
        for (int i = 0; i + 1 < length; i += 2) {
            String key = fields.get(i);
            if (internPool != null) {
                // Names are interned whether or not statistics are enabled.
                internPool.intern(key);
            }
            if (enabled) {
                String value = fields.get(i + 1);
                Integer index = attributeIndex.get(key);
                // A new name takes the next slot, and all three lists grow together so the slots
                // stay aligned.
                if (index == null) {
                    index = attributeNames.size();
                    attributeNames.add(key);
                    attributeValues.add(new HashSet<String>());
                    attributeCounts.add(0);
                    attributeIndex.put(key, index);
                }
                int slot = index;
                attributeValues.get(slot).add(value);
                int count = attributeCounts.get(slot);
                attributeCounts.set(slot, count + 1);
            }
        }
    }

    public void reportPool(int poolSize) {
        if (internPool != null) {
            internPool.report(poolHits, poolSize, emptyItems);
        }
    }

    public void printMetrics(int poolSize) {
        // The three counters are added together as separate categories.
        int processed = totalItems + poolHits + emptyItems;
        System.out.println("[ExtraInfoBuilder Metrics]");
        printMetricLine("Items processed", "" + processed);
        printMetricLine("Interned lists reused (pool hits)", "" + poolHits);
        printMetricLine("Interned lists created (pool size)", "" + poolSize);
        printMetricLine("Items with nothing interned", "" + emptyItems);
        if (totalItems + poolHits > 0) {
            // For example, 30 items and 10 pool hits give 10 / 40 * 100 = 25, printed as "25.00%".
            // The guard above prevents division by zero.
            double rate = (double) poolHits / (totalItems + poolHits) * 100.0;
            printMetricLine("Interned reuse rate", formatRate(rate) + "%");
        }
        if (enabled) {
            int[] sortedIndices = rankAttributes();
            printAttributes(sortedIndices, true, "  Interned attributes (most reused first):");
            printAttributes(sortedIndices, false, "  Not interned attributes - interning candidates (most reused first):");
        }
    }

    /**
     * Selection sort: each pass picks the best unused index according to compareAttributes. When
     * two attributes compare equal, the earlier index stays best because it is replaced only on a
     * strict win. No attributes gives an empty array.
     */
    private int[] rankAttributes() {
        int n = attributeNames.size();
        int[] indices = new int[n];
        boolean[] used = new boolean[n];
        for (int k = 0; k < n; k++) {
            int best = -1;
            for (int i = 0; i < n; i++) {
                if (used[i]) {
                    continue;
                }
                if (best < 0 || compareAttributes(i, best)) {
                    best = i;
                }
            }
            used[best] = true;
            indices[k] = best;
        }
        return indices;
    }

    private void printAttributes(int[] sortedIndices, boolean intern, String header) {
        int printed = 0;
        for (int idx : sortedIndices) {
            String name = attributeNames.get(idx);
            boolean isInterned = internedNames.contains(StringUtil.normalize(name));
            // Each table prints only its own half, and the header is printed before the first
            // matching row, so an empty half prints nothing.
            if (isInterned != intern) {
                continue;
            }
            if (printed == 0) {
                System.out.println(header);
                System.out.println("    " + padRight("Attribute")
                        + StringUtil.pad("Distinct", 14, false)
                        + StringUtil.pad("Appearances", 14, false)
                        + StringUtil.pad("Reuse factor", 14, false));
            }
            printed++;
            int distinct = attributeValues.get(idx).size();
            int appearances = attributeCounts.get(idx);
            // For example, 12 appearances over 3 distinct values give a reuse factor of 4.00. The
            // zero check keeps an empty value set from dividing by zero.
            double reuseFactor = distinct > 0 ? (double) appearances / distinct : 0.0;
            System.out.println("    " + padRight(name)
                    + StringUtil.pad("" + distinct, 14, false)
                    + StringUtil.pad("" + appearances, 14, false)
                    + StringUtil.pad(formatRate(reuseFactor), 14, false));
        }
    }

    private static String formatRate(double value) {
        // Rounds to hundredths and pads the fraction to two digits: 3.456 becomes 346, which
        // prints as "3.46", and 0.05 becomes 5, which prints as "0.05".
        long hundredths = Math.round(value * 100.0);
        long frac = hundredths % 100;
        return (hundredths / 100) + "." + (frac < 10 ? "0" : "") + frac;
    }

    private static void printMetricLine(String label, String value) {
        System.out.println("  " + padRight(label) + StringUtil.pad(value, 14, false));
    }

    /**
     * Pads to 40 characters and leaves longer strings as they are.
     */
    private static String padRight(String value) {
        StringBuilder buffer = new StringBuilder(value);
        while (buffer.length() < 40) {
            buffer.append(' ');
        }
        return buffer.toString();
    }

    // true if attribute a has a higher reuse factor than b; ties go to the one seen more often
    private boolean compareAttributes(int a, int b) {
        int distinctA = attributeValues.get(a).size();
        int distinctB = attributeValues.get(b).size();
        int countA = attributeCounts.get(a);
        int countB = attributeCounts.get(b);
        // Cross-multiplying compares count / distinct without division. For A = 12/3 and B = 10/2,
        // 12*2 = 24 and 10*3 = 30, so B ranks higher. The long type keeps the products from
        // overflowing.
        long productA = (long) countA * distinctB;
        long productB = (long) countB * distinctA;
        if (productA != productB) {
            return productA > productB;
        }
        return countA > countB;
    }
}
