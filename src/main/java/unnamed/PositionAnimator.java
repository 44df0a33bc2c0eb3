/*
 * Animates the start and end of a horizontal range in a shared ViewState, centered on x with a
 * radius. It uses two half-duration value animators played one after the other inside an
 * AnimatorSet. update rebuilds the set only when x, y, radius or direction change. Each animated
 * value is written into the state, which is then passed to the listener. seekFraction scrubs the
 * sequence by handing out a play time to the children in order.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PositionAnimator extends BaseAnimator<AnimatorSet> {
    /**
     * Written by every child animator and passed to the listener on each frame.
     */
    public ViewState state = new ViewState();
    public int x, y, radius;
    public int startOffset, endOffset;
    public boolean reversed;

    public PositionAnimator(AnimatorHost.Listener listener) {
        super(listener);
    }

    public PositionAnimator seekFraction(float fraction) {
        // There is nothing to seek before update has built a set.
        if (animator == null)
            return this;
        // With duration 400 and fraction 0.75, playTime is 300; with two 200 ms children the first
        // is set to 200 and the second to the remaining 100.
        long playTime = (long)(fraction * duration);
        long remaining = playTime;
        for (Animator animation : animator.getChildAnimations()) {
            ValueAnimator child = (ValueAnimator) animation;
            long animTime = child.getDuration();
            // A child longer than the time left is clamped to it, and every child after that gets
            // 0.
            if (remaining <= animTime)
                animTime = remaining;
            child.setCurrentPlayTime(animTime);
            remaining -= animTime;
        }
        return this;
    }

    @Override
    public AnimatorSet createAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        return set;
    }

    public PositionAnimator update(int x, int y, int radius, boolean reversed) {
        if (isChanged(x, y, radius, reversed)) {
            // A new set replaces the old one, and the stored fields are updated so that a later
            // call with the same values changes nothing.
            animator = createAnimator();
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.reversed = reversed;
            // The state is reset to the full range before the animators write into it; for
            // example, x 100 and radius 20 give 80 and 120.
            startOffset = x - radius;
            endOffset = x + radius;
            state.setRectStart(startOffset);
            state.setRectEnd(endOffset);
            Bounds bounds = computeBounds(reversed);
            // The two sequential children each get half the total; for an odd total such as 401
            // they get 200 each, which is 1 ms short.
            long duration = this.duration / 2;
            ValueAnimator first = createValueAnimator(bounds.left, bounds.top, duration, false, state);
            ValueAnimator second = createValueAnimator(bounds.right, bounds.bottom, duration, true, state);
            animator.playSequentially(first, second);
        }
        return this;
    }

    @Override
    public BaseAnimator setProgress(float fraction) {
        return this.seekFraction(fraction);
    }

    public final void applyValue(ViewState state, ValueAnimator animation, boolean applyEndValue) {
        int value = (int) animation.getAnimatedValue();
        // When reversed, the first animator moves the range end and the second moves the start;
        // otherwise the first moves the start and the second moves the end.
        if (reversed) {
            if (!applyEndValue)
                state.setRectEnd(value);
            else
                state.setRectStart(value);
        } else {
            if (!applyEndValue)
                state.setRectStart(value);
            else
                state.setRectEnd(value);
        }
        if (listener != null)
            listener.onValueUpdated(state);
    }

    public Bounds computeBounds(boolean reversed) {
        int left, top, right, bottom;
        // Reversing swaps the signs, so left and top become x+radius and y+radius, and right and
        // bottom become x-radius and y-radius.
        if (reversed) {
            left = x + radius;
            top = y + radius;
            right = x - radius;
            bottom = y - radius;
        } else {
            left = x - radius;
            top = y - radius;
            right = x + radius;
            bottom = y + radius;
        }
        return new Bounds(left, top, right, bottom);
    }

    public ValueAnimator createValueAnimator(int start, int end, long duration, final boolean applyEndValue, ViewState state) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> applyValue(state, animation, applyEndValue));

        return valueAnimator;
    }

    public PositionAnimator setDuration(long duration) {
        // Only the base duration changes. Children that are already built keep their old lengths
        // until update rebuilds them, and that happens only when x, y, radius or direction differ.
        super.applyDuration(duration);
        return this;
    }

    public class Bounds {
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public Bounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * The stored values start at 0 and false, so a first update with zeros and not reversed builds
     * no set and leaves animator unchanged.
     */
    public boolean isChanged(int x, int y, int radius, boolean reversed) {
        if (this.x != x) {
            return true;
        }
        if (this.y != y) {
            return true;
        }
        if (this.radius != radius) {
            return true;
        }
        if (this.reversed != reversed) {
            return true;
        }

        return false;
    }
}
