/*
 * Paints a row of dots from a ProgressState on a Canvas and then notifies an optional listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ProgressDrawer {
    public final ProgressState state;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ProgressListener listener;

    public ProgressDrawer(ProgressState state) {
        this.state = state;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /** Paints the dots left to right, the current one in the selected colour. */
    public void draw(Canvas canvas) {
        // Centre spacing: with the defaults, radius 6 and spacing 8, step is 20, so the centres
        // sit at x 6, 26 and 46.
        int step = state.radius * 2 + state.spacing;
        for (int i = 0; i < state.count; i++) {
            paint.setColor(i == state.selected ? state.selectedColor : state.color);
            // The y coordinate equals the radius, so the dots touch the top edge of the canvas.
            canvas.drawCircle(state.radius + i * step, state.radius, state.radius, paint);
        }
        // Notified after all dots are painted, and only if a listener has been set.
        if (listener != null) {
            listener.onDrawn();
        }
    }
}
