package unnamed;

import android.graphics.Color;

/** A row of dots, one of them the current one. Sizes are in pixels. */
public class ProgressState {
    public int count = 3;
    /**
     * 0 by default, which is the first dot.
     */
    public int selected;
    public int radius = 6;
    public int spacing = 8;
    public int color = Color.LTGRAY;
    public int selectedColor = Color.DKGRAY;
}
