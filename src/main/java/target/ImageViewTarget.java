/*
 * Adapts an ImageView as an image-loading target. Bitmaps and drawables go straight onto the view,
 * and the scale type comes from the view's own setting. When the base class reports no positive
 * width or height, the view's maximum width or height is read by reflection instead.
 */
package target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

public class ImageViewTarget extends ViewTarget {
    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public ImageView getView() {
        return (ImageView) super.getView();
    }

    @Override
    protected void setBitmapOnView(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    protected void setDrawableOnView(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public ViewScaleType getScaleType() {
        // The view is only weakly held and may already be gone; in that case the base default of
        // CROP is used.
        final ImageView imageView = (ImageView) viewReference.get();
        return imageView != null ? ViewScaleType.fromImageView(imageView) : super.getScaleType();
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        // A result of zero or below falls back to the private maximum height field. This happens
        // with a WRAP_CONTENT (-2) or MATCH_PARENT (-1) param on an unmeasured view.
        if (height <= 0) {
            final ImageView imageView = (ImageView) viewReference.get();
            if (imageView != null) {
                height = getIntField(imageView, "mMaxHeight");
            }
        }
        return height;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        // Same fallback as getHeight, using the maximum width field.
        if (width <= 0) {
            final ImageView imageView = (ImageView) viewReference.get();
            if (imageView != null) {
                width = getIntField(imageView, "mMaxWidth");
            }
        }
        return width;
    }

    // Reads a private int field of ImageView via reflection; 0 if unset or unavailable
    private static int getIntField(Object object, String fieldName) {
        int value = 0;
        try {
            // The field is looked up on ImageView itself, so it must be declared there. Any
            // lookup, access or cast failure is logged and yields 0.
            final Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            final int fieldValue = (Integer) field.get(object);
            // Only values strictly between 0 and Integer.MAX_VALUE are taken; either limit counts
            // as unset and leaves 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            L.e(e);
        }
        return value;
    }
}
