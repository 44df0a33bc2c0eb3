/*
 * A callback run by ProgressDrawer after each draw pass.
 */
package unnamed;

public interface ProgressListener {
    void onDrawn();
}
