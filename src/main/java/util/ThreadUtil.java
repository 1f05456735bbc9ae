package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Runs the task on a background thread. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
