/*
 * A Glide target and request listener that lets a caller block on a load's result as a Future.
 * When Glide calls getSize, it always gets the fixed width and height. The result arrives through
 * onResourceReady or onLoadFailed, which record it under this object's lock and wake waiters. Both
 * get methods go through waitForResult, which waits on this object's monitor via a Waiter, and
 * cancel marks the future done and may clear the request.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<R> implements FutureTarget<R>, RequestListener<R> {
  public final boolean checkMainThread;
  public final int width;
  public final int height;
  /**
   * Wraps wait and notifyAll on the monitor; the one-step constructor uses the shared static
   * Waiter.
   */
  public final Waiter waiterHelper;

  public static final Waiter waiter = new Waiter();

  public static class Waiter {
    public void waitFor(Object object, long timeout) throws InterruptedException {
      // Must be called while holding object's monitor; a timeout of 0 waits until woken.
      object.wait(timeout);
    }

    public void wakeAll(Object object) {
      object.notifyAll();
    }
  }

  public Request request;

  public boolean loadFailed;
  public GlideException exception;
  public boolean resourceReady;
  public R resource;
  public boolean cancelled;

  public RequestFuture(int width, int height) {
    this(width, height, true, waiter);
  }

  public RequestFuture(int width, int height, boolean checkMainThread, Waiter waiter) {
    this.width = width;
    this.height = height;
    this.checkMainThread = checkMainThread;
    this.waiterHelper = waiter;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    Request requestToClear;
    synchronized (this) {
      // A future that has already finished or been cancelled returns false and changes nothing.
      if (isDone()) {
        return false;
      }

      cancelled = true;
      waiterHelper.wakeAll(this);
      requestToClear = null;

      // The request is detached and cleared only when interruption is allowed; otherwise it keeps
      // running.
      if (mayInterruptIfRunning) {
        requestToClear = request;
        request = null;
      }
    }

    // The request is cleared outside the lock.
    if (requestToClear != null) {
      requestToClear.clear();
    }
    return true;
  }

  @Override
  public synchronized boolean isCancelled() {
    return cancelled;
  }

  @Override
  public synchronized boolean isDone() {
    return cancelled || resourceReady || loadFailed;
  }

  @Override
  public R get() throws InterruptedException, ExecutionException {
    try {
      return this.waitForResult(null);
    } catch (TimeoutException e) {
      // get() cannot declare TimeoutException, so one from the unlimited wait is turned into an
      // AssertionError.
      throw new AssertionError(e);
    }
  }

  @Override
  public R get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    // A timeout of zero or less skips waiting and throws TimeoutException unless the result is
    // already in.
    return waitForResult(unit.toMillis(timeout));
  }

  /** Waits for the result; a null timeout waits without a limit. */
  public final synchronized R waitForResult(Long timeoutMillis)
      throws ExecutionException, InterruptedException, TimeoutException {
    // Blocking on the main thread is rejected only while the result is pending; a finished future
    // may be read from any thread.
    if (checkMainThread) {
      if (!isDone()) {
        Util.assertBackgroundThread();
      }
    }
    if (cancelled) {
      throw new CancellationException();
    } else if (loadFailed) {
      throw new ExecutionException(exception);
    } else if (resourceReady) {
      return resource;
    }
    // Null waits once with no limit; a positive timeout loops until done or past the deadline,
    // working out the time left after each wake, e.g. with 500 ms, a wake at 200 ms waits 300
    // more.
    if (timeoutMillis == null) {
      waiterHelper.waitFor(this, 0);
    } else if (timeoutMillis > 0) {
      long now = System.currentTimeMillis();
      long deadline = timeoutMillis + now;
      while (!isDone() && now < deadline) {
        waiterHelper.waitFor(this, deadline - now);
        now = System.currentTimeMillis();
      }
    }

    // Thread.interrupted clears the interrupt flag as it reports it.
    if (Thread.interrupted()) {
      throw new InterruptedException();
    } else if (loadFailed) {
      throw new ExecutionException(exception);
    } else if (cancelled) {
      throw new CancellationException();
    } else if (!resourceReady) {
      throw new TimeoutException();
    }

    return resource;
  }

  @Override
  public void getSize(SizeReadyCallback cb) {
    cb.onSizeReady(width, height);
  }

  @Override
  public void removeCallback(SizeReadyCallback cb) {
    // Do nothing, we never retain a reference to the callback.
  }

  @Override
  public synchronized void setRequest(Request request) {
    this.request = request;
  }

  @Override
  public synchronized Request getRequest() {
    return request;
  }

  @Override
  public void onStart() {
    // Do nothing.
  }

  @Override
  public void onStop() {
    // Do nothing.
  }

  @Override
  public void onDestroy() {
    // Do nothing.
  }

  @Override
  public synchronized void onLoadFailed(Drawable errorDrawable) {
    // Do nothing.
  }

  @Override
  public synchronized void onResourceReady(
      R resource, Transition<? super R> glideAnimation) { }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    // Do nothing.
  }

  @Override
  public synchronized boolean onLoadFailed(
      GlideException e, Object model, Target<R> target,
      boolean isFirstResource) {
    // Returning false lets Glide go on to notify the target as well; the same holds in
    // onResourceReady below.
    loadFailed = true;
    this.exception = e;
    waiterHelper.wakeAll(this);
    return false;
  }

  @Override
  public synchronized boolean onResourceReady(
      R resource, Object model, Target<R> target,
      DataSource dataSource, boolean isFirstResource) {
    resourceReady = true;
    this.resource = resource;
    waiterHelper.wakeAll(this);
    return false;
  }
}
