/*
 * Nests the Listener that receives each updated ViewState of an animation.
 */
package unnamed;

public interface AnimatorHost {
    interface Listener {
        void onValueUpdated(ViewState state);
    }
}
