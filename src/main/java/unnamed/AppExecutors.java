/*
 * Supplies two executors: one posts work to the main thread's looper through a shared Handler, the
 * other is a serial wrapper around the background executor passed to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutorImpl;
import androidx.work.impl.utils.taskexecutor.SerialExecutor;

import java.util.concurrent.Executor;

public class AppExecutors implements TaskExecutors {

    public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    // Runs submitted work on the main thread.
    public final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainThreadHandler.post(command);
        }
    };

    public final SerialExecutor backgroundExecutor;

    public AppExecutors(Executor background) {
        // SerialExecutorImpl runs queued tasks one after another on the given executor, so
        // background tasks passed through it do not overlap.
        this.backgroundExecutor = new SerialExecutorImpl(background);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public SerialExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    @Override
    public void executeOnBackground(Runnable runnable) {
        // The task is handed to TaskExecutorDefaults.dispatch along with this object, rather than
        // being run here directly.
        TaskExecutorDefaults.dispatch(this, runnable);
    }
}
