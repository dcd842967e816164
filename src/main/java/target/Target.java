/*
 * Describes where a loaded image goes: the setters report whether the image was applied, and size,
 * scale type and id describe the destination.
 */
package target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface Target {
    boolean setBitmap(Bitmap bitmap);
    boolean setDrawable(Drawable drawable);
    View getView();
    ViewScaleType getScaleType();
    int getWidth();
    int getHeight();
    int getId();
    boolean isCleared();
}
