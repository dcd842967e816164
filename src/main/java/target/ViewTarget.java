/*
 * Base target for a view held only by weak reference, so the target itself does not keep the view
 * from being collected. An image is set only on the main thread and only while the view still
 * exists, and subclasses decide how the image is placed on the view. Width and height come from
 * the measured size or from the layout params.
 */
package target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewTarget implements Target {
    protected Reference<View> viewReference;
    /**
     * When true, the measured size is tried before the layout params; the one-argument constructor
     * sets it to true.
     */
    protected boolean useMeasuredSize;

    public ViewTarget(View view) {
        this(view, true);
    }

    public ViewTarget(View view, boolean useMeasuredSize) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }

        this.viewReference = new WeakReference<>(view);
        this.useMeasuredSize = useMeasuredSize;
    }

    @Override
    public boolean isCleared() {
        // True once the view has been collected.
        return viewReference.get() == null;
    }

    @Override
    public boolean setBitmap(final Bitmap bitmap) {
        // Off the main thread nothing is set and false is returned, since views may only be
        // touched on the UI thread. False is also returned when the view is gone.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final View view = viewReference.get();
            if (view != null) {
                setBitmapOnView(bitmap, view);
                return true;
            }
        } else {
            L.w("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public boolean setDrawable(final Drawable drawable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final View view = viewReference.get();
            if (view != null) {
                setDrawableOnView(drawable, view);
                return true;
            }
        } else {
            L.w("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override
    public View getView() {
        return viewReference.get();
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.CROP;
    }

    @Override
    public int getWidth() {
        int width = 0;
        final View view = viewReference.get();
        if (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (useMeasuredSize) { // Get actual image width
                // With WRAP_CONTENT the measured width is skipped, so the value falls through to
                // params.width and the result is WRAP_CONTENT (-2).
                if (params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    width = view.getWidth(); // Get actual image width
                }
            }
            // Example: a view that has not been laid out and has MATCH_PARENT width measures 0, so
            // the result is -1. Results can therefore be negative, and subclasses such as
            // ImageViewTarget treat 0 or less as unknown.
            if (width <= 0 && params != null) width = params.width; // Get layout width parameter
        }
        return width;
    }

    @Override
    public int getHeight() {
        int height = 0;
        final View view = viewReference.get();
        if (view != null) {
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            if (useMeasuredSize) { // Get actual image height
                if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = view.getHeight(); // Get actual image height
                }
            }
            // Same fallback as getWidth: with no positive measured height, the layout param is
            // returned, which may be negative.
            if (height <= 0 && params != null) {
                height = params.height; // Get layout height parameter
            }
        }
        return height;
    }

    @Override
    public int getId() {
        final View view = viewReference.get();
        // Once the view is gone this falls back to the target's own identity hash, so the id
        // changes after collection.
        return view == null ? super.hashCode() : view.hashCode();
    }

    protected abstract void setBitmapOnView(Bitmap bitmap, View view);

    protected abstract void setDrawableOnView(Drawable drawable, View view);
}
