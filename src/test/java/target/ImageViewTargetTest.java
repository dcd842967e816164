/*
 * Checks ImageViewTarget against real ImageViews. Images are applied only when set from the main
 * thread, and off-main calls return false without touching the view. The reported size prefers the
 * laid-out size, then the layout params, and falls back to the max sizes when the params are
 * WRAP_CONTENT. The scale type follows the ImageView's. Once the view has been garbage-collected,
 * the target reports cleared, returns a null view, refuses images and gives fallback values.
 */
package target;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTargetTest {
    private static ImageView imageView(int width, int height) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Layout params alone give the target a size for views that were never laid out.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    @Test
    public void setsImageOnlyOnMainThread() throws Exception {
        ImageView view = imageView(10, 10);
        ImageViewTarget target = new ImageViewTarget(view);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The worker lambda can only capture effectively final locals, so it writes its results
        // into an array.
        boolean[] offMain = new boolean[2];
        Thread worker = new Thread(() -> {
            offMain[0] = target.setBitmap(bitmap);
            offMain[1] = target.setDrawable(new ColorDrawable(Color.GREEN));
        });
        worker.start();
        // join makes sure both calls have finished and their results are visible before they are
        // read.
        worker.join();
        assertFalse(offMain[0] || offMain[1]);
        // A null drawable proves the off-main calls left the view untouched.
        assertNull(view.getDrawable());

        assertTrue(target.setBitmap(bitmap));
        assertNotNull(view.getDrawable());
        ColorDrawable drawable = new ColorDrawable(Color.RED);
        assertTrue(target.setDrawable(drawable));
        assertSame(drawable, view.getDrawable());
    }

    @Test
    public void sizeFollowsMeasuredThenParamsThenMaxSize() {
        ImageView measured = imageView(100, 100);
        // Laid out at 50×40, this view's real size must win over its 100×100 params.
        measured.layout(0, 0, 50, 40);
        ImageViewTarget target = new ImageViewTarget(measured);
        assertEquals(50, target.getWidth());
        assertEquals(40, target.getHeight());

        // This view was never laid out, so its 70×30 params are used.
        target = new ImageViewTarget(imageView(70, 30));
        assertEquals(70, target.getWidth());
        assertEquals(30, target.getHeight());

        ImageView wrapped = imageView(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapped.layout(0, 0, 50, 40);
        wrapped.setMaxWidth(120);
        wrapped.setMaxHeight(90);
        target = new ImageViewTarget(wrapped);
        // With WRAP_CONTENT params, the laid-out 50×40 is not used either; the expected 120×90 are
        // the max sizes.
        assertEquals(120, target.getWidth());
        assertEquals(90, target.getHeight());
    }

    @Test
    public void scaleTypeFollowsImageView() {
        ImageView view = imageView(10, 10);
        ImageViewTarget target = new ImageViewTarget(view);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        assertEquals(ViewScaleType.FIT_INSIDE, target.getScaleType());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        assertEquals(ViewScaleType.CROP, target.getScaleType());
    }

    @Test
    public void collectedViewReportsCleared() throws Exception {
        // The ImageView is not kept in a local, so only the target refers to it and GC can collect
        // it.
        ImageViewTarget target = new ImageViewTarget(imageView(70, 30));
        // GC is not guaranteed on request, so this retries up to 50 times with 20 ms pauses, about
        // one second, until the view is gone.
        for (int i = 0; i < 50 && !target.isCleared(); i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertTrue(target.isCleared());
        assertNull(target.getView());
        assertFalse(target.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals(0, target.getWidth());
        // With no view left, the width falls back to 0 and the scale type to CROP.
        assertEquals(ViewScaleType.CROP, target.getScaleType());
    }
}
