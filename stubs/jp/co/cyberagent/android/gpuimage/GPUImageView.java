// Stand-in for GPUImage 1.x's GPUImageView (jp.co.cyberagent.android.gpuimage), a GL surface not
// available here: a plain view that shows the bitmap it is given. The filter set on it is kept;
// the picture is shown and captured unfiltered (no GL rendering), fitted into the view.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        // This only redraws the unfiltered ImageView. GPUImage's requestRender asks its GL surface
        // to render a new filtered frame.
        imageView.invalidate();
    }

    /** The picture as the view shows it, at the view's size (fitted and centred), or null when none was set. */
    public Bitmap capture() throws InterruptedException {
        if (image == null) {
            return null;
        }
        // The frame is drawn here on the caller's thread, whereas GPUImage waits for its GL thread
        // to render and read back the filtered frame.
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        new Canvas(shown).drawBitmap(image, fit, new Paint(Paint.FILTER_BITMAP_FLAG));
        return shown;
    }
}
