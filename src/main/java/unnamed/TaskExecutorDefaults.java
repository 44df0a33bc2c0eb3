package unnamed;

public final class TaskExecutorDefaults {
    /** Runs the work on the executors' background executor. */
    public static void dispatch(TaskExecutors executors, Runnable runnable) {
        // Queued on the background executor, which is a SerialExecutor.
        executors.getBackgroundExecutor().execute(runnable);
    }
}
