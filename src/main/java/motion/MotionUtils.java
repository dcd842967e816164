/*
 * Reads a touch event's action with the pointer index bits removed.
 */
package motion;

import android.view.MotionEvent;

public class MotionUtils {
    /**
     * The action without its pointer index, e.g. ACTION_POINTER_DOWN for any finger.
     */
    public static int getAction(MotionEvent event) {
        return event.getActionMasked();
    }
}
