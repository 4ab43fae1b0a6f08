package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** A SELECT's pages through ParallelPagingCursor; IteratorQueueManager's iterators per user connection. */
class PagingTest {
    private static final StandIn STAND_IN = new StandIn();

    private static List<String> column(String settings, String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(STAND_IN.url("User=Administrator;Password=Password1;" + settings))) {
            ResultSet rs = c.createStatement().executeQuery(sql);
            List<String> values = new ArrayList<String>();
            while (rs.next()) {
                values.add(rs.getString(1));
            }
            return values;
        }
    }

    @Test
    void everyRowComesOnceAndInOrderAcrossPages() throws Exception {
        List<String> users = column("PageSize=50;", "SELECT Id FROM Administration.Users");
        assertEquals(15, users.size());
        // pages of 4, the last one short; of 5 asked for one at a time, the last one empty; offset paging
        assertEquals(users, column("PageSize=4;", "SELECT Id FROM Administration.Users"));
        assertEquals(users, column("PageSize=5;ParallelPaging=true;", "SELECT Id FROM Administration.Users"));
        assertEquals(List.of("Sales DB", "Finance HANA", "eFashion Cube"), column("PageSize=2;", "SELECT Name FROM Reporting.Connections"));
        assertTrue(assertThrows(SQLException.class, () -> column("", "SELECT * FROM Reporting.DocumentInstances WHERE DocumentId = 99999"))
            .getMessage().contains("RWS 00057"));
    }

    @Test
    void closingEarlyStopsThePrefetch() throws Exception {
        List<String> first = column("PageSize=50;", "SELECT Id FROM Administration.Users").subList(0, 5);
        List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        ThreadFactoryHolder.INSTANCE.setThreadFactory(r -> {
            threads.add(new Thread(r));
            return threads.get(threads.size() - 1);
        });
        try {
            assertEquals(first, column("PageSize=2;", "SELECT Id FROM Administration.Users LIMIT 5"));
        } finally {
            ThreadFactoryHolder.INSTANCE.setThreadFactory(Thread::new);
        }
        assertTrue(threads.size() > 3);
        for (Thread t : threads) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    void theIteratorsOfAUserConnectionStayWithinMaxThreads() throws Exception {
        ConnectionHandle handle = new ConnectionHandle(ConnectorFactory.parse(STAND_IN.url("User=Administrator;Password=Password1;MaxThreads=1;")
            .substring(DriverInfo.jdbcUrlPrefix.length())));
        String sql = "SELECT Name FROM Administration.Users WHERE Id = 110";
        IteratorQueueManager first = new IteratorQueueManager(new TaskContext(handle), new ConnectionProperties(handle), sql, null,
            new ConnectionInfo("q"), null);
        IteratorQueueManager second = new IteratorQueueManager(new TaskContext(handle), new ConnectionProperties(handle), sql, null,
            new ConnectionInfo("q"), null);
        first.open();
        assertEquals(List.of("1"), IteratorQueueManager.getUserQueueNames(handle));
        CompletableFuture<Void> waiting = CompletableFuture.runAsync(() -> {
            try {
                second.open();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(300);
        assertFalse(waiting.isDone());
        assertEquals("alice", first.fetchAll().get(0).getAttribute("Name"));
        waiting.get(5, TimeUnit.SECONDS);
        first.close();
        assertEquals(List.of("1"), IteratorQueueManager.getUserQueueNames(handle));
        IteratorQueueManager.releaseAll(handle);
        assertEquals(List.of(), IteratorQueueManager.getUserQueueNames(handle));
        assertEquals(1, second.fetchAll().size());
    }
}
