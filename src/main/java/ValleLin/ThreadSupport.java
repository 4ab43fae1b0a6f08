package ValleLin;

import java.util.concurrent.ThreadFactory;

/** Makes the driver's worker threads; ThreadFactoryHolder sets the factory. */
public final class ThreadSupport {
    private static volatile ThreadFactory factory = Thread::new;

    private ThreadSupport() {
    }

    public static void setThreadFactory(ThreadFactory threadFactory) {
        factory = threadFactory;
    }

    public static Thread newThread(Runnable r) {
        Thread t = factory.newThread(r);
        t.setDaemon(true);
        return t;
    }
}
