package unnamed;

import android.content.Context;
import android.util.AttributeSet;

/** Reads the state from attributes named after its fields; a missing one keeps its default. */
public class ProgressInitializer {
    public final ProgressState state;

    public ProgressInitializer(ProgressState state) {
        this.state = state;
    }

    public void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        state.count = attrs.getAttributeIntValue(null, "count", state.count);
        state.selected = attrs.getAttributeIntValue(null, "selected", state.selected);
        state.radius = attrs.getAttributeIntValue(null, "radius", state.radius);
        state.spacing = attrs.getAttributeIntValue(null, "spacing", state.spacing);
        state.color = attrs.getAttributeIntValue(null, "color", state.color);
        state.selectedColor = attrs.getAttributeIntValue(null, "selectedColor", state.selectedColor);
    }
}
