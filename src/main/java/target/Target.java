package target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import c4.h_2;

public interface Target {
    /**
     * Shown implementations return true only when the image was actually applied.
     */
    boolean setBitmap(Bitmap bitmap);
    boolean setDrawable(Drawable drawable);
    View getView();
    h_2 getScaleType();
    int getWidth();
    int getHeight();
    int getId();
    boolean isCleared();
}
