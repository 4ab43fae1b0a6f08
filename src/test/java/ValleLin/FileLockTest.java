package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FileLock keeps a value in a file and guards it with a lock file. */
class FileLockTest {
    @Test
    void keepsAValueAndWaitsForTheLocksHolder(@TempDir Path dir) throws Exception {
        String path = dir.resolve("tokens/oauth.txt").toString();
        FileLock first = new FileLock(path);
        FileLock second = new FileLock(path);
        assertNull(first.readValue("token"));
        first.acquire("token", 5000);
        first.writeValue("token", "access=abc");
        CompletableFuture<String> waiting = CompletableFuture.supplyAsync(() -> {
            try {
                second.acquire("token", 5000);
                return second.readValue("token");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(300);
        assertFalse(waiting.isDone());
        first.release("token");
        assertEquals("access=abc", waiting.get(5, TimeUnit.SECONDS));
        second.release("token");
        assertFalse(new File(path + ".lock").exists());
    }

    @Test
    void takesOverALockLeftAloneLongerThanTheTimeout(@TempDir Path dir) throws Exception {
        File lock = dir.resolve("store.lock").toFile();
        FileLock store = new FileLock(dir.resolve("store").toString());
        assertTrue(lock.createNewFile() && lock.setLastModified(System.currentTimeMillis() - 60_000));
        store.acquire("k", 1000);
        assertTrue(lock.exists());
        lock.setLastModified(System.currentTimeMillis());
        long start = System.currentTimeMillis();
        new FileLock(dir.resolve("store").toString()).acquire("k", 300);
        assertTrue(System.currentTimeMillis() - start >= 300);
    }
}
