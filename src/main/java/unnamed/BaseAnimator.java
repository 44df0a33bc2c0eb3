/*
 * Base for animator wrappers that build an Android Animator, seek it to a fraction and report
 * values to a listener.
 */
package unnamed;

import android.animation.Animator;

public abstract class BaseAnimator<T extends Animator> {
    public T animator;
    /**
     * Default length in milliseconds; applyDuration changes it and returns this for chaining.
     */
    public long duration = 350;
    public AnimatorHost.Listener listener;

    public BaseAnimator(AnimatorHost.Listener listener) {
        this.listener = listener;
    }

    public abstract T createAnimator();

    public abstract BaseAnimator setProgress(float fraction);

    /** Takes effect when the animator is next built. */
    public BaseAnimator applyDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
