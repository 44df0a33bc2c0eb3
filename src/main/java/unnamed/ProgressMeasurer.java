package unnamed;

import android.util.Pair;
import android.view.View;

public class ProgressMeasurer {
    /** The size the dots need, held within the two MeasureSpecs. */
    public Pair<Integer, Integer> measure(ProgressState state, int specWidth, int specHeight) {
        int diameter = state.radius * 2;
        // Same layout as ProgressDrawer: count 3, radius 6 and spacing 8 give 3*12 + 2*8 = 52. A
        // count of 0 or less gives 0.
        int width = state.count > 0 ? state.count * diameter + (state.count - 1) * state.spacing : 0;
        // resolveSize uses the wanted size unless the parent's spec limits it. The height is one
        // diameter, 12 by default.
        return new Pair<>(View.resolveSize(width, specWidth), View.resolveSize(diameter, specHeight));
    }
}
