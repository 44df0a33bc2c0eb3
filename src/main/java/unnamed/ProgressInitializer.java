/*
 * Fills a ProgressState from an AttributeSet, overwriting each field only when an attribute of the
 * same name exists. The integer fields go through getAttributeIntValue with the current value as
 * the default, and the two colours go through a helper that parses a colour string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** Reads the state from attributes named after its fields; a missing one keeps its default. */
public class ProgressInitializer {
    public final ProgressState state;

    public ProgressInitializer(ProgressState state) {
        this.state = state;
    }

    public void init(Context context, AttributeSet attrs) {
        // Without attributes, for example when the view is built in code, every field keeps its
        // default.
        if (attrs == null) {
            return;
        }
        // A null namespace means the attributes are looked up by bare name, such as count, with no
        // app or android prefix.
        state.count = attrs.getAttributeIntValue(null, "count", state.count);
        state.selected = attrs.getAttributeIntValue(null, "selected", state.selected);
        state.radius = attrs.getAttributeIntValue(null, "radius", state.radius);
        state.spacing = attrs.getAttributeIntValue(null, "spacing", state.spacing);
        state.color = color(attrs, "color", state.color);
        state.selectedColor = color(attrs, "selectedColor", state.selectedColor);
    }

    static int color(AttributeSet attrs, String name, int fallback) {
        String value = attrs.getAttributeValue(null, name);
        // Accepts the formats Color.parseColor knows, such as "#FF0000" or "red"; any other string
        // makes it throw.
        return value == null ? fallback : Color.parseColor(value);
    }
}
