/*
 * Holds one ProgressState that is shared by a drawer and an initializer created with it. It hands
 * drawing, setup from layout attributes, measuring and listener registration to these helpers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;

public class ProgressView {

    public ProgressDrawer drawer;
    public ProgressMeasurer measurer;
    public ProgressState state;
    public ProgressInitializer initializer;

    public ProgressView() {
        this.state = new ProgressState();
        this.drawer = new ProgressDrawer(this.state);
        this.measurer = new ProgressMeasurer();
        this.initializer = new ProgressInitializer(this.state);
    }

    public void draw(Canvas canvas) {
        drawer.draw(canvas);
    }

    public ProgressState getState() {
        if (state == null) {
            this.state = new ProgressState();
        }
        return state;
    }

    public void init(Context context, AttributeSet attrs) {
        this.initializer.init(context, attrs);
    }

    /**
     * The measurer is given the state field at call time rather than at construction; the result
     * pairs the measured width and height.
     */
    public Pair<Integer, Integer> measure(int specWidth, int specHeight) {
        return this.measurer.measure(this.state, specWidth, specHeight);
    }

    public void setListener(ProgressListener listener) {
        this.drawer.setListener(listener);
    }
}
