/*
 * Supplies a main-thread executor and a serial background executor, and runs work in the
 * background.
 */
package unnamed;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;

import java.util.concurrent.Executor;

public interface TaskExecutors {
    Executor getMainThreadExecutor();

    SerialExecutor getBackgroundExecutor();

    void executeOnBackground(Runnable runnable);
}
