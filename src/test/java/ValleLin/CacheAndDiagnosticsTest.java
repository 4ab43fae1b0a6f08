package ValleLin;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

/** CacheMap keeps and evicts by its CacheConfig; InternMetricsReporter's report; NodeStack's find. */
class CacheAndDiagnosticsTest {
    @Test
    void cacheMapKeepsTheFirstValueAndEvictsTheLeastRecentlyUsed() {
        CacheKey k1 = new CacheKey();
        CacheKey k2 = new CacheKey();
        CacheKey k3 = new CacheKey();
        CacheValue v1 = new CacheValue();
        CacheMap cache = new CacheMap(new CacheConfig(2));
        cache.addIfAbsent(k1, v1);
        cache.addIfAbsent(k1, new CacheValue());
        cache.addIfAbsent(k2, new CacheValue());
        assertSame(v1, cache.get(k1));
        cache.addIfAbsent(k3, new CacheValue());
        assertNull(cache.get(k2));
        assertSame(v1, cache.get(k1));
        cache.removeAll(List.of(k1));
        assertNull(cache.get(k1));
        cache.removeAll(null);
        assertNull(cache.get(k3));
    }

    @Test
    void internMetricsReporterCountsAndPrints() {
        InternMetricsReporter reporter = new InternMetricsReporter(true, new HashSet<String>(List.of("name")), new InternPool());
        reporter.countItem();
        reporter.countPoolHit();
        reporter.countEmpty();
        reporter.recordAttributes(new ArrayList<String>(List.of("Name", "a", "Name", "a", "type", "x", "type", "y")));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            reporter.printMetrics(1);
            reporter.reportPool(1);
        } finally {
            System.setOut(out);
        }
        String report = printed.toString();
        assertTrue(report.contains("Items processed                                      3"), report);
        assertTrue(report.contains("Interned reuse rate                             50.00%"), report);
        assertTrue(report.matches("(?s).*Interned attributes.*\\n    Name +1 +2 +2\\.00\\n.*candidates.*\\n    type +2 +2 +1\\.00\\n.*"), report);
        assertTrue(report.contains("[InternPool] names 2, list hits 1, lists 1, empty 1"), report);
    }

    @Test
    void nodeStackFindsTheNewestGroupsNodeFirst() {
        NodeStack stack = new NodeStack();
        Node outer = new Node();
        outer.setPath("/a");
        Node inner = new Node();
        inner.setPath("/a");
        stack.add(outer);
        stack.beginGroup();
        stack.add(inner);
        assertSame(inner, stack.find("/a"));
        stack.endGroup();
        assertSame(outer, stack.find("/a"));
        assertNull(stack.find("/b"));
    }
}
