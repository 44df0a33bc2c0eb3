/*
 * A loading indicator of three circles in a row whose sizes pulse in turn. createAnimators builds
 * one endless animator per circle, each starting after its own delay, writing that circle's scale
 * into scales and asking for a redraw; draw reads those scales.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ThreeBounceDrawable extends AnimatedIndicator {
  public float[] scales = {1.0f, 1.0f, 1.0f};

  @Override
  public void draw(Canvas canvas, Paint paint) {
    // Three diameters plus two 4-pixel gaps fill the shorter side, so radius = (min - 8) / 6, e.g.
    // 56 gives 8.
    float radius = (Math.min(getWidth(), getHeight()) - 8) / 6f;
    // Centre of the first circle, one diameter plus one gap to the left of the middle; each next
    // circle moves right by the same step.
    float x = getWidth() / 2 - (radius * 2 + 4);
    float y = getHeight() / 2;
    for (int i = 0; i < 3; i++) {
      canvas.save();
      canvas.translate(x + radius * 2 * i + 4 * i, y);
      canvas.scale(scales[i], scales[i]);
      canvas.drawCircle(0, 0, radius, paint);
      canvas.restore();
    }
  }

  @Override
  public ArrayList<ValueAnimator> createAnimators() {
    ArrayList<ValueAnimator> animators = new ArrayList<>();
    int[] delays = new int[]{120, 240, 360};
    for (int i = 0; i < 3; i++) {
      final int finalI = i;
      // Each cycle shrinks the circle to 30% and back over 750 ms, repeats forever (-1), and the
      // 120 ms steps in start delay keep the circles out of phase.
      ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.3f, 1f);
      scaleAnim.setDuration(750);
      scaleAnim.setRepeatCount(-1);
      scaleAnim.setStartDelay(delays[i]);
      addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          scales[finalI] = (Float) animation.getAnimatedValue();
          postInvalidate();
        }
      });
      animators.add(scaleAnim);
    }
    return animators;
  }
}
