/*
 * Robolectric tests that open the DSLR filter editor through the home screen's tile and drive each
 * tool by clicking views, moving seek bars and sending touches. Each test then checks the result
 * on the GPU preview's filter group, the sticker layer, the text bubble, the download manager's
 * shadow, the app folders or the started intents. Every test gets a fresh editor from openEditor,
 * and the click helper idles the main looper so posted work has run before a check. Tool state
 * lives in static fields of PhotoFilterEditorFragment, so setup resets them. Several checks read
 * private fields through reflection, and filters are compared by their field values rather than by
 * identity.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.editor.ui.PhotoFilterEditorFragment;
import filter.FilterRepository;
import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.*;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.inner_activities.crop_done_image.DSLR_Filter_Activity;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;
import utils.StorageUtils;

/**
 * NATIVE graphics mode makes Bitmap and Canvas hold real pixels, which the pixel, alpha and sameAs
 * checks below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DslrEditorTest {
    /**
     * The editor under test; the save test replaces it with one opened on a larger photo, and the
     * helpers always read whichever editor is current.
     */
    private DSLR_Filter_Activity editor;

    @Before
    public void openEditor() throws Exception {
        // The editor keeps its tool state in static fields; each test starts as a fresh process does.
        PhotoFilterEditorFragment.selectedToolId = 0;
        PhotoFilterEditorFragment.activePanel = null;
        PhotoFilterEditorFragment.pendingPanel = null;
        // Opened through the DSLR tile, so the editor shows the 320x240 crop that this path
        // yields; the idle lets the editor's posted layout and loading run first.
        editor = AppHost.openEditor(R.id.ll_DSLR, DSLR_Filter_Activity.class);
        idle();
    }

    /**
     * Runs the tasks due within the next second on the paused main looper, so posted and
     * short-delayed UI work has finished before a check; anything scheduled later stays queued.
     */
    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Generic so callers assign to the view type they expect; a wrong type fails with
     * ClassCastException at the assignment, and an id missing from the layout gives null.
     */
    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    /**
     * Every click is followed by idle, so a panel the click shows through a post is already
     * visible when the caller checks it.
     */
    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * The preview's filter must be a GPUImageFilterGroup; tests index into its list, so fixed
     * positions such as 10 for the blend depend on the order the editor builds the group in.
     */
    private List<GPUImageFilter> filters() {
        GPUImageView preview = view(R.id.MainGPUImageView);
        return ((GPUImageFilterGroup) preview.getFilter()).getFilters();
    }

    /**
     * The slider's value text, such as "23" or "50%"; tests compare it as text, so a percent sign
     * counts as part of the value.
     */
    private String label() {
        return ((TextView) view(R.id.txtProgressValue)).getText().toString();
    }

    /** The activity started last (the host's record also holds those started before the editor). */
    private Intent lastStarted() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one record
        // and null means none is left.
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void opensWithCroppedPhotoAndSizesDrawingArea() throws Exception {
        GPUImageView preview = view(R.id.MainGPUImageView);
        View temp = view(R.id.imgTemp);
        ViewGroup.LayoutParams size = view(R.id.drawing_view_container).getLayoutParams();
        // capture renders the preview at the view's own size, so matching the container's layout
        // params shows the preview was sized to the drawing area.
        Bitmap shown = preview.capture();
        assertEquals(size.width, shown.getWidth());
        assertEquals(size.height, shown.getHeight());
        // (160,120) is the middle of the 320x240 crop; it is compared with the middle of the
        // capture through assertNear rather than exactly, since the preview resamples the photo.
        AppHost.assertNear(StorageUtils.croppedBitmap.getPixel(160, 120), shown.getPixel(size.width / 2, size.height / 2));
        // imgTemp stays hidden but is still measured to exactly the drawing area; the positive
        // width check rules out both sizes simply being zero.
        assertEquals(View.GONE, temp.getVisibility());
        assertTrue(temp.getMeasuredWidth() > 0);
        assertEquals(temp.getMeasuredWidth(), size.width);
        assertEquals(temp.getMeasuredHeight(), size.height);
    }

    @Test
    public void curveLoadsTappedCurveOnce() throws Exception {
        click(R.id.iv_Curve);
        HListView curves = view(R.id.curve_List);
        assertEquals(View.VISIBLE, curves.getVisibility());
        // The list's first child is the row holding one item per repository filter, so its child
        // count must equal the repository's size.
        assertEquals(FilterRepository.getInstance().getFilters().size(), ((ViewGroup) curves.getChildAt(0)).getChildCount());
        GPUImageToneCurveFilter expected = new GPUImageToneCurveFilter();
        // The expected curve is parsed from the same raw resource as the tapped item (item 8), so
        // control points are compared instead of filter objects.
        expected.setFromCurveFileInputStream(editor.getResources().openRawResource(R.raw.carousel));
        ((ViewGroup) curves.getChildAt(0)).getChildAt(8).performClick();
        // The tone curve always sits at index 0 of the preview's group.
        GPUImageToneCurveFilter tone = (GPUImageToneCurveFilter) filters().get(0);
        assertArrayEquals(expected.getRgbCompositeControlPoints(), tone.getRgbCompositeControlPoints());
        assertArrayEquals(expected.getBlueControlPoints(), tone.getBlueControlPoints());
        // Tapping the selected curve again leaves the preview as it is.
        GPUImageView preview = view(R.id.MainGPUImageView);
        // Clearing the preview's filter exposes any new setFilter call: if the repeat tap applied
        // the curve again, getFilter would no longer return null.
        preview.setFilter(null);
        ((ViewGroup) curves.getChildAt(0)).getChildAt(8).performClick();
        assertNull(preview.getFilter());
    }

    @Test
    public void slidersOpenSetAndClearTheirFilter() throws Exception {
        // The three arrays are parallel: icons[i] opens a slider whose filter sits at
        // filterIndex[i] in the group, and clearLabels[i] is the text that tool shows after clear.
        int[] icons = {R.id.iv_Brightness, R.id.iv_Contrast, R.id.iv_Saturation, R.id.iv_Vignette,
                R.id.iv_Sharpness, R.id.iv_hue, R.id.iv_WhiteBalance, R.id.iv_Exposure};
        int[] filterIndex = {2, 1, 3, 4, 5, 6, 7, 9};
        String[] clearLabels = {"50", "75", "50%", "100%", "0%", "50%", "50", "50"};
        SeekBar seek = view(R.id.seekbar);
        for (int i = 0; i < icons.length; i++) {
            click(icons[i]);
            assertEquals(View.VISIBLE, view(R.id.fragment_Blur).getVisibility());
            GPUImageFilter filter = filters().get(filterIndex[i]);
            // Integer.parseInt needs every tool's opening label to be a bare number, and the
            // filter must already hold that value as soon as the tool opens.
            assertSetTo(filter, Integer.parseInt(label()));
            // The snapshot is taken before moving the bar, so the later inequality proves the
            // filter really changed rather than only matching by chance.
            String before = state(filter);
            // Progress 3 shows "23": the value is the progress plus 20, the same offset the check
            // after clear uses.
            seek.setProgress(3);
            assertEquals("23", label());
            assertSetTo(filter, 23);
            assertNotEquals(before, state(filter));
            // Reopening the slider keeps its value.
            click(icons[i]);
            assertEquals("23", label());
            assertSetTo(filter, 23);
            // Clear resets each tool to its own default, for example "75" for contrast, and the
            // filter must then hold the bar's new progress plus 20.
            click(R.id.ic_clear);
            assertEquals(clearLabels[i], label());
            assertSetTo(filter, seek.getProgress() + 20);
        }
    }

    @Test
    public void slidersKeepTheirValuesAfterAToolWithAnotherMax() throws Exception {
        // On a new editor each tool opened after one with another max keeps its stored value and filter.
        Object fragment = editor.getSupportFragmentManager().getFragments().get(0);
        SeekBar seek = view(R.id.seekbar);
        // Each row gives the icon id, the index of its filter in the group, the fragment field
        // holding its value, and the value expected; for example, brightness 40 shows as progress
        // 20 and the label "40".
        Object[][] tools = {{R.id.iv_Brightness, 2, "brightnessValue", 40}, {R.id.iv_Vignette, 4, "vignetteValue", 75},
                {R.id.iv_Contrast, 1, "contrastValue", 40}};
        for (Object[] tool : tools) {
            click((Integer) tool[0]);
            int value = (Integer) tool[3];
            // The fragment is the first one in the manager, and its private field is read by the
            // row's name; that name is also the failure message, so a mismatch identifies the
            // tool.
            assertEquals((String) tool[2], value, (int) ReflectionHelpers.getField(fragment, (String) tool[2]));
            assertEquals(value - 20, seek.getProgress());
            assertEquals("" + value, label());
            assertSetTo(filters().get((Integer) tool[1]), value);
        }
    }

    /** The filter holds what FilterRegistry.FilterParameter gives for the value. */
    private static void assertSetTo(GPUImageFilter filter, int value) throws Exception {
        // Snapshot first, then apply the registry's mapping to the same filter: if the filter
        // already held the mapped value, its fields are unchanged and both snapshots match. Either
        // way the filter ends up holding the mapped value.
        String actual = state(filter);
        new gpufilter.FilterRegistry.FilterParameter(filter).adjust(value);
        assertEquals(state(filter), actual);
    }

    private static String state(Object filter) throws Exception {
        StringBuilder state = new StringBuilder();
        // Only fields declared on the filter's own class are read, not inherited ones. Float
        // arrays are rendered by content, so equal control points compare equal. Other values go
        // through String.valueOf, which for objects without their own toString includes the
        // identity hash, so such fields match only when they hold the same object.
        for (java.lang.reflect.Field field : filter.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(filter);
            state.append(value instanceof float[] ? java.util.Arrays.toString((float[]) value) : String.valueOf(value)).append(';');
        }
        return state.toString();
    }

    @Test
    public void blenderSetsOverlayAndOpacity() throws Exception {
        click(R.id.iv_blender);
        HListView blends = view(R.id.blend_List);
        assertEquals(View.VISIBLE, blends.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragment_padding).getVisibility());
        assertEquals(18, ((ViewGroup) blends.getChildAt(0)).getChildCount());
        // Index 10 of the group is the two-input filter whose second input carries the overlay
        // bitmap.
        GPUImageTwoInputFilter blend = (GPUImageTwoInputFilter) filters().get(10);
        // With no overlay picked, releasing the opacity bar applies the default overlay.
        Bitmap initial = blend.getBitmap();
        // The initial bitmap is kept so the check after release proves the overlay was replaced,
        // not left as it was.
        release(view(R.id.seekBarMargin), 0.5f);
        assertNotSame(initial, blend.getBitmap());
        assertOverlay(R.drawable.ic_full_transperent, blend.getBitmap());
        ((ViewGroup) blends.getChildAt(0)).getChildAt(3).performClick();
        // Tapping item 3 sets plain img3: it must equal the decoded resource pixel for pixel, with
        // no opacity applied yet.
        assertTrue(blend.getBitmap().sameAs(BitmapFactory.decodeResource(editor.getResources(), R.drawable.img3)));
        GPUImageView preview = view(R.id.MainGPUImageView);
        GPUImageFilter group = preview.getFilter();
        // Nulling the preview's filter shows that the next release puts the same group object back
        // rather than a new one.
        preview.setFilter(null);
        release(view(R.id.seekBarMargin), 0.25f);
        assertSame(group, preview.getFilter());
        // The overlay keeps img3, and only its alpha follows the new quarter position.
        assertOverlay(R.drawable.img3, blend.getBitmap());
    }

    /** The overlay's pixels with their alpha scaled by the opacity bar's progress / 255. */
    private void assertOverlay(int overlayId, Bitmap applied) {
        // Progress is read after the release, so the expected alpha follows where the bar ended;
        // for example, a centre alpha of 255 at progress 128 expects 255 * 128 / 255 = 128, within
        // 2 for rounding.
        int alpha = ((SeekBar) view(R.id.seekBarMargin)).getProgress();
        Bitmap overlay = BitmapFactory.decodeResource(editor.getResources(), overlayId);
        // The widths must match, so the overlay is applied at the image's own size.
        assertEquals(overlay.getWidth(), applied.getWidth());
        int centre = overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2);
        int actual = applied.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2);
        assertEquals(android.graphics.Color.alpha(centre) * alpha / 255f, android.graphics.Color.alpha(actual), 2);
    }

    /** Touches the bar at the given fraction of its track and lets go, then waits for the task it starts. */
    private void release(SeekBar bar, float fraction) throws Exception {
        // x is the given fraction of the track between the paddings; for example, width 300 with
        // 10 px padding on each side and fraction 0.5 gives 10 + 0.5 * 280 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        AppHost.touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        AppHost.touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        // The release must have shown a dialog: the wait ends once the latest dialog is dismissed,
        // and getLatestDialog returning null would throw here instead.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static RectF stickerRect(StickerView sticker) throws Exception {
        java.lang.reflect.Field field = StickerView.class.getDeclaredField("stickerRect");
        field.setAccessible(true);
        // A copy, so the caller can offset it and compare it with a later read without the
        // sticker's own rectangle changing with it.
        return new RectF((RectF) field.get(sticker));
    }

    @Test
    public void stickersAddMoveSelectAndDelete() throws Exception {
        click(R.id.iv_Sticker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.s_grid);
        // 24 stickers are offered, and picking position 0 closes the dialog.
        assertEquals(24, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertFalse(dialog.isShowing());
        click(R.id.iv_Sticker);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.s_grid)).performItemClick(null, 5, 5);
        // The second sticker is picked at position 5 from a freshly opened dialog.
        idle();
        ViewGroup layer = view(R.id.sticker_view);
        // Stickers start at child 1 of the layer, in the order they were added.
        StickerView first = (StickerView) layer.getChildAt(1);
        StickerView second = (StickerView) layer.getChildAt(2);
        RectF rect = stickerRect(first);
        // The first is no longer in edit mode: a touch on its corner selects it and brings it on top.
        AppHost.touch(first, MotionEvent.ACTION_DOWN, rect.left, rect.top);
        AppHost.touch(first, MotionEvent.ACTION_MOVE, rect.left + 10, rect.top + 5);
        AppHost.touch(first, MotionEvent.ACTION_UP, rect.left + 10, rect.top + 5);
        // The last child is drawn on top, so this shows that the corner touch both selected and
        // raised the sticker.
        assertSame(first, layer.getChildAt(layer.getChildCount() - 1));
        // The drag of (10,5) moves the sticker's rectangle by the same amount.
        rect.offset(10, 5);
        assertEquals(rect, stickerRect(first));
        // Tapping the photo ends editing, so the corner selects again instead of deleting.
        click(R.id.drawing_view_container);
        AppHost.touch(first, MotionEvent.ACTION_DOWN, rect.left, rect.top);
        AppHost.touch(first, MotionEvent.ACTION_UP, rect.left, rect.top);
        assertSame(first, layer.getChildAt(layer.getChildCount() - 1));
        // In edit mode the corner deletes it.
        AppHost.touch(first, MotionEvent.ACTION_DOWN, rect.left, rect.top);
        // indexOfChild returning -1 means the sticker was removed from the layer, while the second
        // one stays.
        assertEquals(-1, layer.indexOfChild(first));
        assertTrue(layer.indexOfChild(second) > 0);
        click(R.id.iv_Sticker);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_back).performClick();
        // Back closes only the dialog; the editor and its stickers stay.
        assertFalse(picker.isShowing());
        assertFalse(editor.isFinishing());
        assertTrue(layer.indexOfChild(second) > 0);
    }

    @Test
    public void textToolAddsItsResultAsSticker() throws Exception {
        click(R.id.iv_Text);
        // The text tool starts TextEditingActivity for a result; that same intent builds the text
        // screen and later routes its result back.
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextEditingActivity text = Robolectric.buildActivity(TextEditingActivity.class, started).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hello");
        // btn_share finishes the text screen with a result code and intent, which are then handed
        // to the editor as if the system had returned them.
        text.findViewById(R.id.btn_share).performClick();
        assertTrue(text.isFinishing());
        shadowOf(editor).receiveResult(started, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        idle();
        ViewGroup layer = view(R.id.sticker_view);
        StickerView sticker = (StickerView) layer.getChildAt(layer.getChildCount() - 1);
        java.lang.reflect.Field field = StickerView.class.getDeclaredField("bitmap");
        field.setAccessible(true);
        // The text and its rendered bitmap come back through static fields of TextEditingActivity,
        // and the new top sticker holds that very bitmap object.
        assertEquals("Hello", TextEditingActivity.text);
        assertNotNull(TextEditingActivity.bitmap);
        assertSame(TextEditingActivity.bitmap, field.get(sticker));
    }

    @Test
    public void textBubbleEditsColoursFadesClosesAndDrags() throws Exception {
        TextView bubble = view(R.id.textbubble);
        View frame = view(R.id.FrameLayoutText);
        click(R.id.LL_AddText);
        Dialog edit = ShadowDialog.getLatestDialog();
        AppHost.find(edit.getWindow().getDecorView(), EditText.class).setText("Hi there");
        // The dialog's EditText and Button are found by type; the button applies the text to the
        // bubble and shows its frame.
        AppHost.find(edit.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertEquals("Hi there", bubble.getText().toString());
        assertEquals(View.VISIBLE, frame.getVisibility());

        click(R.id.LL_TextColor);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> swatches = new java.util.ArrayList<>();
        // The swatch is found by its content description; clicking it recolours the bubble at
        // once, before the dialog is confirmed.
        picker.getWindow().getDecorView().findViewsWithText(swatches, "swatch 3", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        int picked = bubble.getCurrentTextColor();
        assertNotEquals(editor.getResources().getColor(R.color.white), picked);
        // Confirming the dialog keeps the colour already previewed.
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(picked, bubble.getCurrentTextColor());

        click(R.id.LL_TextOpacity);
        assertEquals(8, PhotoFilterEditorFragment.selectedToolId);
        assertEquals("100%", label());
        ((SeekBar) view(R.id.seekbar)).setProgress(51);
        // Progress 51 reads as 20% because 51 / 255 = 0.2, and that same fraction becomes the
        // bubble's alpha.
        assertEquals("20%", label());
        assertEquals(0.2f, bubble.getAlpha(), 0.001f);
        // Clear restores full opacity and leaves the slider panel open.
        click(R.id.ic_clear);
        assertEquals("100%", label());
        assertEquals(1f, bubble.getAlpha(), 0.001f);
        assertEquals(View.VISIBLE, view(R.id.fragment_Blur).getVisibility());

        click(R.id.LL_FontStyle);
        assertEquals(7, PhotoFilterEditorFragment.selectedToolId);
        assertEquals(View.VISIBLE, view(R.id.LL_Fonts).getVisibility());

        // Closing hides the frame; adding text again shows "Hello World" instead of the earlier
        // "Hi there".
        click(R.id.imgTextClose);
        assertEquals(View.GONE, frame.getVisibility());
        click(R.id.LL_AddText);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals("Hello World", bubble.getText().toString());

        float x = frame.getX();
        float y = frame.getY();
        // A drag from (30,30) to (55,40) moves the frame by the same (25,10), measured from where
        // it stood before the touch.
        AppHost.touch(frame, MotionEvent.ACTION_DOWN, 30, 30);
        AppHost.touch(frame, MotionEvent.ACTION_MOVE, 55, 40);
        assertEquals(x + 25, frame.getX(), 0.01f);
        assertEquals(y + 10, frame.getY(), 0.01f);
    }

    private static void waitForImage(android.widget.ImageView image) throws Exception {
        // Waits until the image's drawable is a BitmapDrawable, which marks that its picture has
        // arrived.
        AppHost.waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    private static View row(RecyclerView list, int position) {
        // The row must already be laid out; for a position with no view holder,
        // findViewHolderForAdapterPosition returns null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void abcCategoriesListAndDownloadImages() throws Exception {
        AppHost.startContentServer();
        click(R.id.iv_ABCs);
        RecyclerView categories = view(R.id.ABCsCategory);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(2, categories.getAdapter().getItemCount());
        // The two categories may arrive in either order, so the Love row's position is found by
        // its name.
        int love = "Love".equals(((TextView) row(categories, 0).findViewById(R.id.txtCategoryName)).getText().toString()) ? 0 : 1;
        assertEquals("Love", ((TextView) row(categories, love).findViewById(R.id.txtCategoryName)).getText().toString());
        waitForImage(row(categories, love).findViewById(R.id.imgCategoryPreview));

        // Tapping a category's preview swaps the category list for that category's images.
        row(categories, love).findViewById(R.id.imgCategoryPreview).performClick();
        idle();
        RecyclerView images = view(R.id.ABCs);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(View.GONE, categories.getVisibility());
        assertEquals(2, images.getAdapter().getItemCount());
        waitForImage(row(images, 0).findViewById(R.id.imgPIPFramePreview));

        android.app.DownloadManager manager = (android.app.DownloadManager) editor.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Two taps start only one request: the second image is queued, yet its progress row
        // already shows.
        row(images, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        row(images, 1).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(View.VISIBLE, row(images, 1).findViewById(R.id.LL_Progress).getVisibility());
        // The request id is found by probing 0 and then 1, so the test does not depend on which id
        // the shadow assigns first.
        long id = shadowOf(manager).getRequest(0) != null ? 0 : 1;
        String first = shadowOf(shadowOf(manager).getRequest(id)).getDestination().getPath();
        assertTrue(first, first.endsWith("Best Photo Editor/ABCs/Love/love_a.png"));

        // Completing the first starts the queued second one, which the host then completes too.
        AppHost.completeDownloads(editor);
        idle();
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertTrue(AppHost.appFolder("ABCs/Love/love_a.png").exists());
        assertEquals(View.GONE, row(images, 0).findViewById(R.id.download_icon).getVisibility());
        assertTrue(AppHost.appFolder("ABCs/Love/love_b.png").exists());
        assertEquals(View.GONE, row(images, 1).findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.GONE, row(images, 1).findViewById(R.id.LL_Progress).getVisibility());
        // Once the queue is empty, no download receiver remains registered.
        assertEquals(0, AppHost.downloadReceivers());

        // A failed download moves the queue on as a completed one does, and a later tap starts again.
        row(images, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        row(images, 1).findViewById(R.id.imgPIPFramePreview).performClick();
        AppHost.failDownloads(editor);
        idle();
        // Two earlier requests plus two now make 4, so the failure of the first still started the
        // queued second.
        assertEquals(4, shadowOf(manager).getRequestCount());
        assertEquals(View.GONE, row(images, 1).findViewById(R.id.LL_Progress).getVisibility());
        row(images, 0).findViewById(R.id.imgPIPFramePreview).performClick();
        // A further tap after the failures starts a fifth request, and exactly one receiver is
        // registered while it runs.
        assertEquals(5, shadowOf(manager).getRequestCount());
        assertEquals(1, AppHost.downloadReceivers());
    }

    @Test
    public void saveComposesWritesSharesAndCloses() throws Exception {
        // A photo larger than the drawing area, which shows it scaled down.
        editor = AppHost.openEditor(R.id.ll_DSLR, DSLR_Filter_Activity.class, AppHost.quarteredImage("large.png", 800, 1000));
        idle();
        click(R.id.iv_Sticker);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.s_grid)).performItemClick(null, 0, 0);
        idle();
        ViewGroup layer = view(R.id.sticker_view);
        // The sticker added last is the top child; it is passed on so the saved image can be
        // checked against what is shown.
        StickerView sticker = (StickerView) layer.getChildAt(layer.getChildCount() - 1);
        // The save's background work runs to its end before the main looper runs again: the file is
        // written there, while the dialog, the share screen and the closing wait for the main thread.
        ShadowPausedAsyncTask.overrideExecutor(work -> java.util.concurrent.CompletableFuture.runAsync(work).join());
        // Clicked directly without idle, so the state between the background write and the
        // main-thread steps can be observed.
        view(R.id.imgButtonImage).performClick();
        // The file exists as soon as the click returns, while the editor has not yet begun
        // finishing.
        assertEquals(1, AppHost.appFolder("Gallery").listFiles().length);
        assertFalse(editor.isFinishing());
        AppHost.waitFor(editor::isFinishing);
        java.io.File[] saved = AppHost.appFolder("Gallery").listFiles();
        assertEquals(1, saved.length);
        // The saved name is photox_ followed by seven digits and .jpg; the name itself is the
        // failure message.
        assertTrue(saved[0].getName(), saved[0].getName().matches("photox_\\d{7}\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        AppHost.assertSavedAsShown(image, view(R.id.drawing_view_container), sticker);
        Intent share = lastStarted();
        assertEquals(silent.bestphotoeditor.com.SplashExit.activities.ShareActivity.class.getName(), share.getComponent().getClassName());
        // The same path is stored in the static savedPath of Squre_Filtering.
        assertEquals(saved[0].getPath(), silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering.savedPath);
        // The media store must hold a row for the file under its display name; try-with-resources
        // closes the cursor.
        try (android.database.Cursor row = editor.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(saved[0].getName(), row.getString(row.getColumnIndex("_display_name")));
        }
    }

    @Test
    public void recreationKeepsOneEditor() throws Exception {
        // The editor is built from the intent that pick and crop would start, rather than from a
        // click, so recreate can be called on its controller.
        Intent next = AppHost.pickAndCrop(AppHost.home().get(), R.id.ll_DSLR, AppHost.imageFile("picked.jpg", 320, 240));
        org.robolectric.android.controller.ActivityController<DSLR_Filter_Activity> controller =
                Robolectric.buildActivity(DSLR_Filter_Activity.class, next).setup();
        controller.recreate();
        idle();
        // After recreation exactly one fragment is attached, so the editor must not add a second
        // one beside the one the system restores.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backClosesPanelsLevelByLevelThenGoesHome() throws Exception {
        // Back closes the open curve list and sets the tool id back to 0.
        click(R.id.iv_Curve);
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, view(R.id.curve_List).getVisibility());
        assertEquals(0, PhotoFilterEditorFragment.selectedToolId);

        click(R.id.iv_ABCs);
        RecyclerView categories = view(R.id.ABCsCategory);
        // Opening a category goes one level deeper, and each back then climbs one level: from
        // images to categories, then from categories to no panel.
        row(categories, 0).findViewById(R.id.imgCategoryPreview).performClick();
        idle();
        assertEquals(11, PhotoFilterEditorFragment.selectedToolId);
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, view(R.id.ABCs).getVisibility());
        assertEquals(View.VISIBLE, categories.getVisibility());
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, categories.getVisibility());

        // From the opacity slider, back returns to the text menu (tool 6); a second back closes
        // both that menu and the text close button.
        click(R.id.LL_TextOpacity);
        editor.onBackPressed();
        idle();
        assertEquals(6, PhotoFilterEditorFragment.selectedToolId);
        assertEquals(View.VISIBLE, view(R.id.LL_TextMainLayout).getVisibility());
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, view(R.id.LL_TextMainLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.imgTextClose).getVisibility());
        assertEquals(0, PhotoFilterEditorFragment.selectedToolId);

        // Since each call removes what it returns, this loop empties the record, so the next check
        // sees only what back starts.
        while (lastStarted() != null) {
            // Drops what was started before.
        }
        // With no panel open, back starts Main_Activity without finishing the editor, and the add
        // button does the same.
        editor.onBackPressed();
        assertEquals(Main_Activity.class.getName(), lastStarted().getComponent().getClassName());
        assertFalse(editor.isFinishing());
        click(R.id.imgButtonAdd);
        assertEquals(Main_Activity.class.getName(), lastStarted().getComponent().getClassName());
    }
}
