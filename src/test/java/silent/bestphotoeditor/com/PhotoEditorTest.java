/*
 * Drives Photo_Editore_Activity through the AppHost helpers, opened as the home screen's Photo
 * Editor tile opens it, one job per test. Each test calls open(), which clears the editor's static
 * panel state, opens a fresh editor and idles the main looper. It then clicks views, idles again,
 * and reads private fields or calls private methods by reflection. Three shadows cover what
 * Robolectric's legacy graphics lacks: blend-mode colour fills, decoding from a file descriptor,
 * and a record of finish() called off the main thread. The download tests start the content
 * server, then complete or fail the queued downloads through AppHost.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.filter_photo.Fragment_xpro_download_container;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;
import silent.bestphotoeditor.com.SplashExit.activities.ShareActivity;

/** The photo editor as the home screen's Photo Editor tile opens it, one test per job. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    /** LEGACY graphics records no colour drawn with a blend mode (the blend's fade): note it in the bitmap's description. */
    @Implements(value = Canvas.class, isInAndroidSdk = false)
    public static class ModeCanvas extends ShadowLegacyCanvas {
        @Implementation
        protected void drawColor(int color, PorterDuff.Mode mode) {
            // Records the fill in the canvas's description, for example "Color 80000000 DST_IN"
            // for an alpha of 128, which the blend test then waits for.
            appendDescription("Color " + Integer.toHexString(color) + " " + mode);
        }
    }

    /** LEGACY graphics creates no decoder from a file descriptor (ImageView.setImageURI on a file): read it as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source source) {
            // Wraps the descriptor in a stream and passes it to the stream overload with an
            // 8192-byte buffer; the stream is not closed here.
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
        }
    }

    /** Notes a finish() called off the main thread, where the save's activity calls do not belong. */
    @Implements(Activity.class)
    public static class FinishThread extends ShadowActivity {
        /**
         * Static and only ever set to true, so one off-main finish() anywhere in the run keeps it
         * true.
         */
        static boolean offMain;

        @Override
        @Implementation
        protected void finish() {
            // A thread with no looper has a null myLooper(), which also differs from the main
            // looper and counts as off main.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            super.finish();
        }
    }

    /**
     * The editor from the latest open(); a second open() in the same test replaces it.
     */
    private Photo_Editore_Activity editor;

    private void open() throws Exception {
        // A 320 by 240 photo made by AppHost and passed in as if picked.
        open(AppHost.imageFile("picked.jpg", 320, 240));
    }

    private void open(android.net.Uri photo) {
        // The editor keeps its open panels in static fields; each editor starts as in a fresh process.
        Photo_Editore_Activity.currentPanel = null;
        Photo_Editore_Activity.thirdView = null;
        Photo_Editore_Activity.pendingAction = 0;
        // Opened through the Photo Editor tile's id, as the home screen does.
        editor = AppHost.openEditor(R.id.ll_PhotoEditor, Photo_Editore_Activity.class, photo);
        // Lets layout and the opening animations finish before any test reads sizes or visibility.
        idle();
    }

    /** Runs what is due on the main looper, panel animations included. */
    private static void idle() {
        // Advances the main looper's clock by one second and runs everything due by then, long
        // enough for the panel animations.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void click(int id) {
        // Every click is followed by idle() so the panel changes it posts have taken effect before
        // the next assertion.
        editor.findViewById(id).performClick();
        idle();
    }

    private static <T> T get(Object owner, String field) {
        // The generic result is cast unchecked; a field of another type fails with
        // ClassCastException at the caller's assignment.
        return ReflectionHelpers.getField(owner, field);
    }

    private static <T> T call(Object owner, String method) {
        // Same unchecked cast as get(), applied to the return value of a private no-argument
        // method.
        return ReflectionHelpers.callInstanceMethod(owner, method);
    }

    private static View item(ViewGroup hListView, int position) {
        // The horizontal list holds one row view as child 0, and the items are that row's
        // children, so position indexes into the row.
        return ((ViewGroup) hListView.getChildAt(0)).getChildAt(position);
    }

    private StickerView addSticker(int position) {
        // Opens the sticker picker; the grid must hold 24 stickers, and a pick must close the
        // dialog.
        click(R.id.iv_Sticker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.s_grid);
        assertEquals(24, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        idle();
        assertFalse(dialog.isShowing());
        ViewGroup stickers = editor.findViewById(R.id.sticker_view);
        // A new sticker is added as the container's last child, so the last child is the one just
        // picked.
        return (StickerView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    private String nextStarted() {
        // Consumes the next started intent, so two calls read two successive starts.
        return shadowOf(editor).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensWithCroppedPhoto() throws Exception {
        open();
        // capture() renders what the GPU view shows; its width must equal the drawing container's,
        // so the photo fills the container's width.
        Bitmap shown = ((GPUImageView) editor.findViewById(R.id.MainGPUImageView)).capture();
        assertEquals(editor.findViewById(R.id.drawing_view_container).getWidth(), shown.getWidth());
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre pixel must match the picked photo's colour within 6 per channel.
        assertEquals(200, Color.red(pixel), 6);
        assertEquals(80, Color.green(pixel), 6);
        assertEquals(40, Color.blue(pixel), 6);
        // The temporary image view must be hidden once the photo is shown.
        assertEquals(View.GONE, editor.findViewById(R.id.imgTemp).getVisibility());
    }

    @Test
    @Config(shadows = ModeCanvas.class)
    public void adjustsCurvesSlidersAndBlend() throws Exception {
        open();
        ViewGroup curves = editor.findViewById(R.id.curve_List);
        click(R.id.iv_Curve);
        assertEquals(View.VISIBLE, curves.getVisibility());
        Object curve = get(editor, "curveEffect");
        Object points = call(curve, "getRgbCompositeControlPoints");
        // Choosing the fourth curve gives the curve filter a new control-point array rather than
        // editing the old one.
        item(curves, 3).performClick();
        assertNotSame(points, call(curve, "getRgbCompositeControlPoints"));

        // Each slider shows progress + 20 and sets its effect to that share of the effect's range.
        SeekBar bar = editor.findViewById(R.id.seekbar);
        TextView label = editor.findViewById(R.id.txtProgressValue);
        // Each row holds the tool's button, the editor field with its effect, the getter to read
        // back, and the low and high ends of the effect's range.
        Object[][] tools = {{R.id.iv_Brightness, "brightnessEffect", "getBrightness", -1f, 1f},
                {R.id.iv_Contrast, "contrastEffect", "getContrast", 0f, 2f},
                {R.id.iv_Saturation, "saturationEffect", "getSaturation", 0f, 2f},
                {R.id.iv_Vignette, "vignetteEffect", "getVignetteStart", 0f, 1f},
                {R.id.iv_Sharpness, "sharpnessEffect", "getSharpness", -4f, 4f},
                {R.id.iv_hue, "hueEffect", "getHue", 0f, 360f},
                {R.id.iv_WhiteBalance, "whiteBalanceEffect", "getTemperature", 2000f, 8000f},
                {R.id.iv_Exposure, "exposureEffect", "getExposure", -10f, 10f}};
        for (Object[] tool : tools) {
            click((Integer) tool[0]);
            // Progress 45 shows as 65, so brightness becomes -1 + 2 * 0.65 = 0.3, hue 234 and
            // white balance 2000 + 6000 * 0.65 = 5900.
            bar.setProgress(45);
            assertEquals("65", label.getText().toString());
            float low = (Float) tool[3];
            float high = (Float) tool[4];
            float value = call(get(editor, (String) tool[1]), (String) tool[2]);
            // The label's 65 is the share applied to the range, not the bar's raw progress.
            assertEquals((String) tool[2], low + (high - low) * 0.65f, value, 1e-3);
        }
        // Reopening a tool puts its stored value back on the bar and leaves it as it was.
        click(R.id.iv_Brightness);
        // Reopening brightness after seven other tools shows its own 45 again, not the last tool's
        // value.
        assertEquals(45, bar.getProgress());
        assertEquals("65", label.getText().toString());
        View sliderPanel = editor.findViewById(R.id.fragment_Blur);
        // Slider tools use the blur panel, and opening one hides the curve list.
        assertEquals(View.VISIBLE, sliderPanel.getVisibility());
        assertEquals(View.GONE, curves.getVisibility());
        click(R.id.ic_clear);
        // Clear puts both the bar and the label at 50.
        assertEquals(50, bar.getProgress());
        assertEquals("50", label.getText().toString());

        click(R.id.iv_blender);
        ViewGroup blends = editor.findViewById(R.id.blend_List);
        assertEquals(View.VISIBLE, blends.getVisibility());
        // Opening the blend list hides the slider panel and shows the padding panel with the
        // opacity bar.
        assertEquals(View.GONE, sliderPanel.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fragment_padding).getVisibility());
        Object blend = get(editor, "blendEffect");
        Bitmap transparent = call(blend, "getBitmap");
        item(blends, 2).performClick();
        Bitmap overlay = call(blend, "getBitmap");
        assertNotSame(transparent, overlay);
        // The third blend swaps the transparent overlay for a new bitmap with the same pixels as
        // R.drawable.img2.
        assertTrue(BitmapFactory.decodeResource(editor.getResources(), R.drawable.img2).sameAs(overlay));
        // Releasing the opacity bar fades the blend's overlay to the bar's alpha.
        SeekBar opacity = editor.findViewById(R.id.seekBarMargin);
        opacity.setProgress(128);
        // The fade runs on release, so the test calls the listener itself after setting progress.
        editor.onStopTrackingTouch(opacity);
        // Progress 128 is alpha 0x80; waitFor polls, so the fade may finish after
        // onStopTrackingTouch has returned.
        AppHost.waitFor(() -> shadowOf((Bitmap) call(blend, "getBitmap")).getDescription().contains("80000000 DST_IN"));
    }

    @Test
    public void slidersKeepTheirValuesAfterAToolWithAnotherMax() throws Exception {
        // On a new editor each tool opened after one with another max keeps its stored value and filter.
        open();
        SeekBar bar = editor.findViewById(R.id.seekbar);
        TextView label = editor.findViewById(R.id.txtProgressValue);
        // Each row adds the field holding the stored slider value and that stored value; the order
        // puts vignette, with another max, between the other two.
        Object[][] tools = {{R.id.iv_Brightness, "brightnessValue", "brightnessEffect", "getBrightness", -1f, 1f, 40},
                {R.id.iv_Vignette, "vignetteValue", "vignetteEffect", "getVignetteStart", 0f, 1f, 75},
                {R.id.iv_Contrast, "contrastValue", "contrastEffect", "getContrast", 0f, 2f, 40}};
        for (Object[] tool : tools) {
            click((Integer) tool[0]);
            int value = (Integer) tool[6];
            // The stored value must be the one the editor starts with, for example brightness 40.
            assertEquals((String) tool[1], value, (int) get(editor, (String) tool[1]));
            // The bar shows the stored value minus 20, so 40 gives progress 20 and 75 gives 55.
            assertEquals(value - 20, bar.getProgress());
            assertEquals("" + value, label.getText().toString());
            float low = (Float) tool[4];
            float high = (Float) tool[5];
            float effect = call(get(editor, (String) tool[2]), (String) tool[3]);
            // The effect must still match the stored value after the switch: brightness -1 + 2 *
            // 0.4 = -0.2, vignette 0.75, contrast 0.8.
            assertEquals((String) tool[3], low + (high - low) * value / 100f, effect, 1e-3);
        }
    }

    @Test
    public void addsMovesSelectsAndDeletesStickers() throws Exception {
        open();
        ViewGroup container = editor.findViewById(R.id.sticker_view);
        int before = container.getChildCount();
        StickerView first = addSticker(0);
        StickerView second = addSticker(5);
        assertEquals(before + 2, container.getChildCount());
        // The newest sticker is the one in edit, and adding it takes edit away from the older one.
        assertTrue((Boolean) get(second, "inEdit"));
        assertFalse((Boolean) get(first, "inEdit"));

        // Touching the first one selects it and brings it on top; dragging moves it.
        RectF rect = new RectF((RectF) get(first, "stickerRect"));
        // The down must land on the sticker's rectangle for the sticker to take the touch; its
        // copy is kept so the move can be measured.
        assertTrue(AppHost.touch(first, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY()));
        AppHost.touch(first, MotionEvent.ACTION_MOVE, rect.centerX() + 10, rect.centerY() + 8);
        AppHost.touch(first, MotionEvent.ACTION_UP, rect.centerX() + 10, rect.centerY() + 8);
        assertTrue((Boolean) get(first, "inEdit"));
        assertFalse((Boolean) get(second, "inEdit"));
        // Selecting brings the sticker to the top in both the container and the editor's sticker
        // list.
        assertSame(first, container.getChildAt(container.getChildCount() - 1));
        List<View> order = get(editor, "stickerViews");
        assertSame(first, order.get(order.size() - 1));
        RectF moved = get(first, "stickerRect");
        // A drag of (10, 8) moves the rectangle by exactly that amount.
        assertEquals(rect.left + 10, moved.left, 0.01);
        assertEquals(rect.top + 8, moved.top, 0.01);

        // A tap on the drawing area clears every selection.
        click(R.id.drawing_view_container);
        assertFalse((Boolean) get(first, "inEdit"));

        RectF secondRect = get(second, "stickerRect");
        // The first down selects the second sticker; a down on its rectangle's top-left corner
        // then removes it.
        AppHost.touch(second, MotionEvent.ACTION_DOWN, secondRect.centerX(), secondRect.centerY());
        AppHost.touch(second, MotionEvent.ACTION_DOWN, secondRect.left, secondRect.top);
        assertEquals(before + 1, container.getChildCount());
        assertEquals(-1, container.indexOfChild(second));
        // order is the editor's live list, so the removal shows in it without reading the field
        // again.
        assertEquals(1, order.size());

        // The sticker dialog's back button closes the dialog and keeps the editor.
        click(R.id.iv_Sticker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_back).performClick();
        assertFalse(dialog.isShowing());
        // Back closes only the dialog; the editor keeps running.
        assertFalse(editor.isFinishing());
    }

    @Test
    public void addsTextStickerAndEditsTextBubble() throws Exception {
        open();
        ViewGroup container = editor.findViewById(R.id.sticker_view);
        int before = container.getChildCount();
        click(R.id.iv_Text);
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(TextEditingActivity.class.getName(), started.intent.getComponent().getClassName());
        // The text editor is built separately from the intent the editor started, since
        // Robolectric does not launch it.
        TextEditingActivity text = Robolectric.buildActivity(TextEditingActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hi there");
        text.findViewById(R.id.btn_share).performClick();
        assertTrue(text.isFinishing());
        // Hands the text editor's result back to the photo editor, which adds one sticker for it.
        shadow.receiveResult(started.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals(before + 1, container.getChildCount());
        // The new sticker holds the very bitmap left in TextEditingActivity's static field, not a
        // copy.
        assertSame(TextEditingActivity.bitmap, get(container.getChildAt(before), "bitmap"));

        TextView bubble = editor.findViewById(R.id.textbubble);
        View frame = editor.findViewById(R.id.FrameLayoutText);
        click(R.id.LL_AddText);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The bubble's edit dialog is searched for its EditText and Button by type.
        AppHost.find(dialog, EditText.class).setText("Edited");
        AppHost.find(dialog, Button.class).performClick();
        assertEquals("Edited", bubble.getText().toString());
        assertEquals(View.VISIBLE, frame.getVisibility());

        click(R.id.LL_FontStyle);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.LL_Fonts).getVisibility());
        Typeface typeface = bubble.getTypeface();
        RecyclerView fonts = editor.findViewById(R.id.Fonts_recycler_view);
        // Picking the second font must change the bubble's typeface.
        fonts.getChildAt(1).findViewById(R.id.txtfonts).performClick();
        assertNotSame(typeface, bubble.getTypeface());

        click(R.id.LL_TextColor);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Typed into the colour picker's hex field, "#FF00FF00" must give Color.GREEN once
        // confirmed.
        AppHost.find(picker.getWindow().getDecorView(), EditText.class).setText("#FF00FF00");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Color.GREEN, bubble.getCurrentTextColor());

        click(R.id.LL_TextOpacity);
        assertEquals(1f, bubble.getAlpha(), 0.001);
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(100);
        // Progress 100 on the shared bar gives alpha 0.5, and clear restores full opacity.
        assertEquals(0.5f, bubble.getAlpha(), 0.001);
        click(R.id.ic_clear);
        assertEquals(1f, bubble.getAlpha(), 0.001);

        click(R.id.imgTextClose);
        assertEquals(View.GONE, frame.getVisibility());
        click(R.id.LL_AddText);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Closing the bubble drops its text, so adding text again starts from "Hello World" and
        // not from "Edited".
        assertEquals("Hello World", bubble.getText().toString());

        float x = frame.getX();
        AppHost.touch(frame, MotionEvent.ACTION_DOWN, 10, 10);
        AppHost.touch(frame, MotionEvent.ACTION_MOVE, 40, 10);
        // A horizontal drag of 30 moves the text frame by 30.
        assertEquals(x + 30, frame.getX(), 0.01);
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void downloadsAbcImagesInTurn() throws Exception {
        // The ABC and sticker downloads fetch from this server.
        AppHost.startContentServer();
        open();
        click(R.id.iv_ABCs);
        RecyclerView categories = editor.findViewById(R.id.ABCsCategory);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(2, categories.getAdapter().getItemCount());
        ImageView love = null;
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            if ("Love".equals(((TextView) row.findViewById(R.id.txtCategoryName)).getText().toString())) {
                love = row.findViewById(R.id.imgCategoryPreview);
            }
        }
        ImageView favicon = love;
        // Category previews load asynchronously, so the test waits for the Love favicon before
        // tapping it.
        AppHost.waitFor(() -> favicon.getDrawable() != null);
        favicon.performClick();
        idle();
        RecyclerView abcs = editor.findViewById(R.id.ABCs);
        // Tapping a category swaps the category list for that category's ABCs, two of them for
        // Love.
        assertEquals(View.VISIBLE, abcs.getVisibility());
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals(2, abcs.getChildCount());
        ImageView preview = abcs.getChildAt(0).findViewById(R.id.imgPIPFramePreview);
        AppHost.waitFor(() -> preview.getDrawable() != null);

        // The second tap only queues; the first download's completion starts it.
        preview.performClick();
        abcs.getChildAt(1).findViewById(R.id.imgPIPFramePreview).performClick();
        DownloadManager manager = (DownloadManager) editor.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only one request is made; the second tap shows its progress and waits in the queue.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(View.VISIBLE, abcs.getChildAt(1).findViewById(R.id.LL_Progress).getVisibility());
        AppHost.completeDownloads(editor);
        idle();
        // Completing the first download starts the queued one, and both files end in ABCs/Love.
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertTrue(AppHost.appFolder("ABCs/Love/love_a.png").isFile());
        assertTrue(AppHost.appFolder("ABCs/Love/love_b.png").isFile());
        for (int i = 0; i < 2; i++) {
            View row = abcs.getChildAt(i);
            assertEquals(View.GONE, row.findViewById(R.id.download_icon).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.LL_Progress).getVisibility());
            assertNotNull(((ImageView) row.findViewById(R.id.imgPIPFramePreview)).getDrawable());
        }
        // Once the queue is empty, no download receiver stays registered.
        assertEquals(0, AppHost.downloadReceivers());

        // A failed download moves the queue on as a completed one does, and a later tap starts again.
        preview.performClick();
        abcs.getChildAt(1).findViewById(R.id.imgPIPFramePreview).performClick();
        AppHost.failDownloads(editor);
        idle();
        // The failed first download still starts the queued one, making requests three and four.
        assertEquals(4, shadowOf(manager).getRequestCount());
        assertEquals(View.GONE, abcs.getChildAt(1).findViewById(R.id.LL_Progress).getVisibility());
        preview.performClick();
        // A tap after the queue has drained starts a new request and registers one receiver for
        // it.
        assertEquals(5, shadowOf(manager).getRequestCount());
        assertEquals(1, AppHost.downloadReceivers());
    }

    @Test
    public void downloadsStickerPack() throws Exception {
        AppHost.startContentServer();
        open();
        // The page keeps the storage path read when its class loads; each test has its own.
        ReflectionHelpers.setStaticField(Fragment_xpro_download_container.class, "externalStoragePath",
                Environment.getExternalStorageDirectory().toString());
        Fragment_xpro_download_container.showCategory("Hearts");
        idle();
        View page = editor.findViewById(R.id.DownloadFragment);
        assertEquals("Hearts", ((TextView) page.findViewById(R.id.txtCategoryName)).getText().toString());
        ImageView promo = page.findViewById(R.id.PreviewIcon);
        AppHost.waitFor(() -> promo.getDrawable() != null);

        Button button = page.findViewById(R.id.btnDownload);
        // The button goes from Free to Please Wait on the first tap, and a second tap makes no
        // request.
        assertEquals("Free", button.getText().toString());
        button.performClick();
        assertEquals("Please Wait ...", button.getText().toString());
        // A second tap while it downloads starts nothing more.
        button.performClick();
        DownloadManager manager = (DownloadManager) editor.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        AppHost.completeDownloads(editor);
        idle();
        assertEquals("Complete", button.getText().toString());
        assertTrue(AppHost.appFolder("Stickers/Hearts/hearts_1.png").isFile());
        assertTrue(AppHost.appFolder("Stickers/Hearts/hearts_2.png").isFile());
        // The pack's temporary folder must be gone once it has been unpacked into Stickers/Hearts.
        assertFalse(AppHost.appFolder("Stickers/temp/Hearts").exists());
        assertEquals(0, AppHost.downloadReceivers());
        button.performClick();
        // A tap on Complete starts nothing new.
        assertEquals(1, shadowOf(manager).getRequestCount());

        // A pack whose name has a space is saved and unpacked under the name with %20 for the space.
        try (var db = editor.openOrCreateDatabase("Shayari.db", Context.MODE_PRIVATE, null)) {
            // Adds a sticker row whose pack name has a space, for the second download.
            db.execSQL("INSERT INTO Sticker VALUES ('Love Hearts', 'hearts_1.png')");
        }
        // The button must read Free again before a tap starts a download.
        button.setText("Free");
        Fragment_xpro_download_container.showCategory("Love Hearts");
        AppHost.waitFor(() -> promo.getDrawable() != null);
        button.performClick();
        AppHost.completeDownloads(editor);
        idle();
        assertEquals("Complete", button.getText().toString());
        // The space in the pack's name becomes %20 in the folder it is unpacked into.
        assertTrue(AppHost.appFolder("Stickers/Love%20Hearts/hearts_1.png").isFile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = FinishThread.class)
    public void savesAndReturnsHome() throws Exception {
        // A photo larger than the drawing area, which shows it scaled down.
        open(AppHost.quarteredImage("large.png", 1400, 1000));
        StickerView sticker = addSticker(0);
        click(R.id.imgButtonImage);
        // Saving finishes the editor; the test polls until it has, then checks that finish() ran
        // on the main thread.
        AppHost.waitFor(() -> editor.isFinishing());
        assertFalse(FinishThread.offMain);
        File[] saved = AppHost.appFolder("Gallery").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file, named photox_ followed by digits and .jpg.
        assertTrue(saved[0].getName().matches("photox_\\d+\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // AppHost compares the saved image with the drawing area and the sticker as they are
        // shown.
        AppHost.assertSavedAsShown(image, editor.findViewById(R.id.drawing_view_container), sticker);
        assertEquals(ShareActivity.class.getName(), nextStarted());
        try (Cursor rows = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{saved[0].getName()}, null)) {
            // The saved file must also be listed in MediaStore under its display name.
            assertEquals(1, rows.getCount());
        }

        // A second, fresh editor, used for the two ways back home.
        open();
        click(R.id.imgButtonAdd);
        assertEquals(Main_Activity.class.getName(), nextStarted());
        editor.onBackPressed();
        // Back starts Main_Activity too, and finishes the editor.
        assertEquals(Main_Activity.class.getName(), nextStarted());
        assertTrue(editor.isFinishing());
    }
}
