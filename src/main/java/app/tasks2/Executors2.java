/*
 * Shared executors: one that posts to the main thread, and one package-private immediate executor.
 */
package app.tasks2;

import java.util.concurrent.Executor;

public final class Executors2 {
    public static final Executor mainThreadExecutor = new MainThreadExecutor();
    static final Executor immediateExecutor = new ImmediateExecutor();
}
