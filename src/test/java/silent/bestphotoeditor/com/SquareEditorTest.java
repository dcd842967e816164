/*
 * Exercises the square-blur editor and the filter screen it leads to, using real clicks, seek bar
 * changes and touch events on Robolectric activities. Each test opens the editor with a generated
 * 320x240 photo and idles the main looper after every action, so posted and delayed UI work has
 * run. It then inspects views, bitmaps and static app state such as StorageUtils.croppedBitmap,
 * StorageUtils.resultBitmap and Squre_Filtering.savedPath. Pressing Done captures the framed
 * square into resultBitmap and starts Squre_Filtering, whose GPUImage filter group later tests
 * read back. Saving from there writes the gallery file, registers it in MediaStore and starts the
 * share screen.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering;
import silent.bestphotoeditor.com.AppContent.Insta_square.square.Squre_crop_activity;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.sticker.HorizontalListView;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;
import silent.bestphotoeditor.com.SplashExit.activities.ShareActivity;
import utils.StorageUtils;

/** The square editor from the Square Blur tile, its filter screen and the save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = SquareEditorTest.BlurScript.class)
public class SquareEditorTest {
    /** Robolectric runs no RenderScript kernels: the blur intrinsic's work is done here on its bitmap-backed allocations. */
    @Implements(ScriptIntrinsicBlur.class)
    public static class BlurScript {
        /**
         * The allocation last given to setInput; forEach reads its bitmap, so setInput must come
         * before forEach or the reflective read has no object to read from.
         */
        private Allocation input;
        /**
         * Stored as given and rounded only in forEach, so 29.5 blurs with radius 30; it stays 0 if
         * setRadius is never called.
         */
        private float radius;

        @Implementation
        protected void setInput(Allocation in) {
            input = in;
        }

        @Implementation
        protected void setRadius(float r) {
            radius = r;
        }

        @Implementation
        protected void forEach(Allocation out) {
            // Both allocations are read through their private mBitmap field, so this works only
            // for allocations that carry a bitmap. The output is written into that bitmap in
            // place, so the caller sees the pixels as if a kernel had run.
            Bitmap src = ReflectionHelpers.getField(input, "mBitmap");
            Bitmap dst = ReflectionHelpers.getField(out, "mBitmap");
            Bitmap blurred = StorageUtils.blur(src, 1, Math.round(radius));
            // The buffer and both copies use the source's width and height, so the output bitmap
            // must be at least that large. For a 320x240 input that is 76800 pixels.
            int[] pixels = new int[src.getWidth() * src.getHeight()];
            blurred.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
            dst.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        }
    }

    @Before
    public void clearPanels() {
        // The screens keep their open panels in static fields: start each test as a fresh app process would.
        Squre_crop_activity.activePanel = null;
        Squre_crop_activity.thirdPanel = null;
        Squre_crop_activity.blurRadius = 30;
        Squre_Filtering.menuState = 0;
    }

    /** Picks a four-colour 320x240 photo on the home screen's Square Blur tile and opens the editor it starts. */
    private static Squre_crop_activity open() throws Exception {
        Squre_crop_activity editor = AppHost.openEditor(R.id.ll_SquareBlur, Squre_crop_activity.class,
                AppHost.quarteredImage("square.png", 320, 240));
        // Idling before returning means no test reads sizes or bitmaps before the editor's posted
        // work has run.
        idle();
        return editor;
    }

    private static void idle() {
        // Advances the main looper's clock by two seconds, running everything posted or delayed
        // within that span; anything delayed longer would still be pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(Activity activity, int id) {
        // Every click is followed by an idle, so the handler's posted effects are visible to the
        // next assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Throws ClassCastException if the view shows a colour instead of a bitmap, as the
        // background does after a colour swatch is picked.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The shown bitmap was made from the one before by a matrix taking (1,0) to (x1,y1) and (0,1) to (x2,y2). */
    private static void assertTransform(Bitmap before, Bitmap after, float x1, float y1, float x2, float y2) {
        // Relies on legacy graphics mode, where the shadow bitmap records the bitmap and matrix it
        // was made from. assertSame fails if the shown bitmap came from anything but before.
        assertSame(before, shadowOf(after).getCreatedFromBitmap());
        float[] axes = {1, 0, 0, 1};
        // The unit axes are mapped as vectors, so any translation is ignored. For example, a
        // left-right mirror turns {1,0,0,1} into {-1,0,0,1}.
        shadowOf(after).getCreatedFromMatrix().mapVectors(axes);
        assertArrayEquals(new float[]{x1, y1, x2, y2}, axes, 0.001f);
    }

    private static boolean isMix(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // A pixel passes only if every channel lies strictly between 40 and 220; a channel of
        // exactly 40 or 220, or one near black or full intensity, fails.
        return r > 40 && r < 220 && g > 40 && g < 220 && b > 40 && b < 220;
    }

    /** Taps the given colour swatch of the colour picker dialog now showing, then presses its OK. */
    private static int pickColour(int swatch) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Finds the swatch by its content description "swatch N" and reads its background colour
        // before clicking. The returned value is what the swatch displays, for comparison with
        // wherever the dialog applied it.
        View view = AppHost.find(dialog.getWindow().getDecorView(), v -> ("swatch " + swatch).equals(v.getContentDescription()));
        int colour = ((ColorDrawable) view.getBackground()).getColor();
        view.performClick();
        // OK applies the choice, and the idle lets the result reach the views before the caller
        // asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return colour;
    }

    @Test
    public void opensWithPhotoSquaredOverBlurredCopy() throws Exception {
        Squre_crop_activity editor = open();
        View frame = editor.findViewById(R.id.LL_Main);
        // The editor's frame is a square whose side is the display width, regardless of the
        // 320x240 photo.
        int side = editor.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(side, frame.getWidth());
        assertEquals(side, frame.getHeight());
        Bitmap photo = bitmapOf(editor.findViewById(R.id.CropImage));
        assertSame(StorageUtils.croppedBitmap, photo);
        Bitmap blurred = bitmapOf(editor.findViewById(R.id.blurImage));
        // The background keeps the photo's width of 320. (159,119) is the pixel just left of and
        // above the centre (160,120), where the four quadrants meet, so a blurred copy must show a
        // mix there.
        assertEquals(320, blurred.getWidth());
        assertTrue(isMix(blurred.getPixel(159, 119)));
    }

    @Test
    public void backgroundBlurColourPictureAndRotate() throws Exception {
        Squre_crop_activity editor = open();
        ImageView background = editor.findViewById(R.id.blurImage);
        click(editor, R.id.iv_BackGround);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fragment_background).getVisibility());

        click(editor, R.id.iv_Background_Blur);
        // Opening the blur tool first shows the cropped bitmap itself, unblurred, as the
        // background.
        assertSame(StorageUtils.croppedBitmap, bitmapOf(background));
        SeekBar blur = editor.findViewById(R.id.seekBarBlur);
        blur.setProgress(20);
        assertEquals("20 %", ((TextView) editor.findViewById(R.id.txtBlurProgressValue)).getText().toString());
        // setProgress alone sends no touch callbacks, so the test delivers onStopTrackingTouch by
        // hand to make the editor blur at the new value.
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        assertTrue(isMix(bitmapOf(background).getPixel(159, 119)));
        click(editor, R.id.iv_Background_Blur);
        click(editor, R.id.ic_clear_blur);
        // After clear the label reads 40 % and the centre pixel is again a mix, so clear both
        // resets the slider and reblurs.
        assertEquals("40 %", ((TextView) editor.findViewById(R.id.txtBlurProgressValue)).getText().toString());
        assertTrue(isMix(bitmapOf(background).getPixel(159, 119)));

        click(editor, R.id.iv_Background_Rotate);
        // Rotating the background swaps its size from 320x240 to 240x320.
        assertEquals(240, bitmapOf(background).getWidth());
        assertEquals(320, bitmapOf(background).getHeight());

        click(editor, R.id.LL_Background_Color);
        RecyclerView swatches = editor.findViewById(R.id.color_recycler_view);
        assertEquals(View.VISIBLE, swatches.getVisibility());
        swatches.getChildAt(2).performClick();
        int[] colours = editor.getResources().getIntArray(R.array.BackColor);
        // The swatch at index 2 must give BackColor[2], and the background then holds a
        // ColorDrawable rather than a bitmap.
        assertEquals(colours[2], ((ColorDrawable) background.getDrawable()).getColor());

        click(editor, R.id.iv_Background_Background);
        HorizontalListView pictures = editor.findViewById(R.id.background_recycler_view);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        pictures.performItemClick(pictures.getChildAt(2), 2, 2);
        Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), R.drawable.bgimg3);
        // Item 2 of the picture list must show bgimg3; sameAs compares the decoded resource with
        // the shown bitmap pixel for pixel.
        assertTrue(expected.sameAs(bitmapOf(background)));
    }

    /** A main tool opened while a main panel and a sub-panel show slides both away, each to its end. */
    @Test
    public void mainToolOverMainPanelAndSubPanelHidesTheSubPanel() throws Exception {
        Squre_crop_activity editor = open();
        click(editor, R.id.iv_BackGround);
        click(editor, R.id.iv_Background_Blur);
        click(editor, R.id.iv_Border);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fragment_border).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.fragment_Blur).getVisibility());
        // The sub-panel is also dropped from the static thirdPanel, not only hidden, which is why
        // setup resets that field between tests.
        assertNull(Squre_crop_activity.thirdPanel);
    }

    @Test
    public void photoFlipRotateMarginBorderAndShadow() throws Exception {
        Squre_crop_activity editor = open();
        ImageView photo = editor.findViewById(R.id.CropImage);
        // Each press transforms the bitmap shown before it: mirror left-right, mirror top-bottom, turn 90 degrees.
        Bitmap start = bitmapOf(photo);
        click(editor, R.id.iv_FLIP_HORIZONTAL);
        // Horizontal mirror: (1,0) goes to (-1,0) and (0,1) is unchanged.
        assertTransform(start, bitmapOf(photo), -1, 0, 0, 1);
        Bitmap flipped = bitmapOf(photo);
        click(editor, R.id.iv_FLIP_VERTICAL);
        // Vertical mirror of the already mirrored bitmap: (0,1) goes to (0,-1).
        assertTransform(flipped, bitmapOf(photo), 1, 0, 0, -1);
        flipped = bitmapOf(photo);
        click(editor, R.id.iv_Rotate);
        // (1,0) to (0,1) and (0,1) to (-1,0) is a quarter turn clockwise in screen coordinates,
        // where y points down; the size swaps from 320x240 to 240x320.
        assertTransform(flipped, bitmapOf(photo), 0, 1, -1, 0);
        assertEquals(240, bitmapOf(photo).getWidth());
        assertEquals(320, bitmapOf(photo).getHeight());

        View crop = editor.findViewById(R.id.LL_ImageCrop);
        click(editor, R.id.iv_Padding);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fragment_padding).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBarMargin)).setProgress(15);
        // Margin progress 15 pads the crop frame by 30 on the left, twice the progress, while the
        // label shows the progress itself.
        assertEquals(30, crop.getPaddingLeft());
        assertEquals("15 %", ((TextView) editor.findViewById(R.id.txtMarginProgressValue)).getText().toString());
        click(editor, R.id.ic_clear_margin);
        // After clear the top padding is 40, which under the same doubling matches a margin of 20.
        assertEquals(40, crop.getPaddingTop());

        click(editor, R.id.iv_Border);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fragment_border).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBarBorder)).setProgress(6);
        // The border is the photo's own padding: progress 6 gives 6 px, and the photo's background
        // colour shows through it.
        assertEquals(6, photo.getPaddingLeft());
        click(editor, R.id.view_border_color);
        int colour = pickColour(3);
        assertEquals(colour, ((ColorDrawable) photo.getBackground()).getColor());
        // The picked colour goes both to the photo background and to the colour button, so the
        // button previews the current border colour.
        assertEquals(colour, ((ColorDrawable) editor.findViewById(R.id.view_border_color).getBackground()).getColor());
        click(editor, R.id.ic_clear_border);
        assertEquals(0, photo.getPaddingLeft());

        CardView card = editor.findViewById(R.id.card_view_left);
        click(editor, R.id.iv_Drop_Shadow);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fragment_drop_shadow).getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBarDropShadow)).setProgress(12);
        // Shadow progress maps one to one onto card elevation: 12 gives 12.0, and clear gives 0
        // with a 0 % label.
        assertEquals(12f, card.getCardElevation(), 0.01f);
        click(editor, R.id.ic_clear_drop_shadow);
        assertEquals(0f, card.getCardElevation(), 0.01f);
        assertEquals("0 %", ((TextView) editor.findViewById(R.id.txtDropShadowProgressValue)).getText().toString());
    }

    @Test
    public void textStickerAndTextBubble() throws Exception {
        Squre_crop_activity editor = open();
        click(editor, R.id.iv_Text);
        // The text tool starts TextEditingActivity for a result. The test builds that activity
        // from the same intent and later hands its result back to the editor by hand.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(TextEditingActivity.class.getName(), started.intent.getComponent().getClassName());
        TextEditingActivity texts = Robolectric.buildActivity(TextEditingActivity.class, started.intent).setup().get();
        idle();
        ((EditText) texts.findViewById(R.id.edittext)).setText("Hello");
        click(texts, R.id.btn_share);
        // btn_share serves as the text screen's confirm: it finishes with RESULT_OK and a result
        // intent.
        assertTrue(texts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(texts).getResultCode());
        shadowOf(editor).receiveResult(started.intent, shadowOf(texts).getResultCode(), shadowOf(texts).getResultIntent());
        idle();
        FrameLayout stickers = editor.findViewById(R.id.sticker_view);
        // The returned text arrives as exactly one StickerView in the sticker frame.
        assertEquals(1, stickers.getChildCount());
        assertTrue(stickers.getChildAt(0) instanceof StickerView);

        TextView bubble = editor.findViewById(R.id.textbubble);
        click(editor, R.id.LL_AddText);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = AppHost.find(edit.getWindow().getDecorView(), EditText.class);
        field.setText("Square");
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
        assertEquals("Square", bubble.getText().toString());

        click(editor, R.id.LL_FontStyle);
        RecyclerView fonts = editor.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        Typeface before = bubble.getTypeface();
        fonts.getChildAt(0).performClick();
        // Only checks that the first font changes the typeface object, not which font it is.
        assertNotSame(before, bubble.getTypeface());

        click(editor, R.id.LL_TextColor);
        // The swatch colour returned by pickColour must become the bubble's text colour.
        assertEquals(pickColour(2), bubble.getCurrentTextColor());

        click(editor, R.id.LL_TextOpacity);
        ((SeekBar) editor.findViewById(R.id.seekBarTextOpacity)).setProgress(128);
        // Progress 128 gives alpha 128/255 ≈ 0.502, within 0.01 of 0.5. This label reads "50%"
        // with no space, unlike the other panels' labels.
        assertEquals(0.5f, bubble.getAlpha(), 0.01f);
        assertEquals("50%", ((TextView) editor.findViewById(R.id.txtProgressValue)).getText().toString());

        View frame = editor.findViewById(R.id.FrameLayoutText);
        click(editor, R.id.imgTextClose);
        assertEquals(View.GONE, frame.getVisibility());
        click(editor, R.id.LL_AddText);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Reopening after close shows the placeholder text again, not the earlier "Square".
        assertEquals("Enter Text..", bubble.getText().toString());

        float x = frame.getX(), y = frame.getY();
        AppHost.touch(frame, MotionEvent.ACTION_DOWN, 10, 10);
        AppHost.touch(frame, MotionEvent.ACTION_MOVE, 40, 30);
        AppHost.touch(frame, MotionEvent.ACTION_UP, 40, 30);
        // A drag from (10,10) to (40,30) moves the frame by the same amount: 30 right and 20 down.
        assertEquals(x + 30, frame.getX(), 0.01f);
        assertEquals(y + 20, frame.getY(), 0.01f);
    }

    /** Opens the sticker dialog, checks it offers 24 stickers, and taps the one at position. */
    private static void addSticker(Squre_crop_activity editor, int position) {
        click(editor, R.id.iv_Sticker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.s_grid);
        // The picker must offer exactly 24 stickers. The item is clicked with a null view, so the
        // click handling may use only the position.
        assertEquals(24, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        // Choosing a sticker closes the picker even before the idle.
        assertFalse(dialog.isShowing());
        idle();
    }

    @Test
    public void stickersAddMoveTopSelectDelete() throws Exception {
        Squre_crop_activity editor = open();
        FrameLayout stickers = editor.findViewById(R.id.sticker_view);
        addSticker(editor, 0);
        addSticker(editor, 1);
        assertEquals(2, stickers.getChildCount());
        StickerView first = (StickerView) stickers.getChildAt(0), second = (StickerView) stickers.getChildAt(1);

        // Each sticker is drawn centred at its own size (at most half the view); its delete corner is its top left.
        Bitmap art = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker1);
        // Worked example: a 600x600 frame with 400x400 art gives scale min(1, 300/400) = 0.75. The
        // art is then drawn 300 wide, with left = (600 - 300) / 2 = 150.
        float scale = Math.min(1f, Math.min(stickers.getWidth() / 2f / art.getWidth(), stickers.getHeight() / 2f / art.getHeight()));
        float left = (stickers.getWidth() - art.getWidth() * scale) / 2, top = (stickers.getHeight() - art.getHeight() * scale) / 2;
        // Both stickers start centred on the same spot, so reusing these corner positions for the
        // second sticker assumes its art is the same size as sticker1's.
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;

        // Drag the selected second sticker away.
        AppHost.touch(stickers, MotionEvent.ACTION_DOWN, cx, cy);
        AppHost.touch(stickers, MotionEvent.ACTION_MOVE, cx + 60, cy + 60);
        AppHost.touch(stickers, MotionEvent.ACTION_UP, cx + 60, cy + 60);
        // The first is no longer selected: a tap on its corner selects it and brings it on top, not deletes it.
        AppHost.touch(stickers, MotionEvent.ACTION_DOWN, left, top);
        AppHost.touch(stickers, MotionEvent.ACTION_UP, left, top);
        assertEquals(2, stickers.getChildCount());
        // Selecting a sticker reorders the children: the touched one moves to the last index,
        // which draws on top.
        assertSame(first, stickers.getChildAt(1));
        // Only the touched sticker is in edit mode.
        assertTrue((Boolean) ReflectionHelpers.getField(first, "inEdit"));
        assertFalse((Boolean) ReflectionHelpers.getField(second, "inEdit"));
        // Now selected, its corner deletes it.
        AppHost.touch(stickers, MotionEvent.ACTION_DOWN, left, top);
        assertEquals(1, stickers.getChildCount());
        assertSame(second, stickers.getChildAt(0));

        // Tapping the background ends editing: the moved sticker's corner selects it, then deletes it.
        click(editor, R.id.blurImage);
        // The dragged sticker's corner is the original corner shifted by the (60,60) drag.
        AppHost.touch(stickers, MotionEvent.ACTION_DOWN, left + 60, top + 60);
        AppHost.touch(stickers, MotionEvent.ACTION_UP, left + 60, top + 60);
        assertEquals(1, stickers.getChildCount());
        AppHost.touch(stickers, MotionEvent.ACTION_DOWN, left + 60, top + 60);
        assertEquals(0, stickers.getChildCount());

        // The picker's back button closes the picker only.
        click(editor, R.id.iv_Sticker);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_back).performClick();
        assertFalse(picker.isShowing());
        assertFalse(editor.isFinishing());
    }

    /** Presses Next/Done on the editor and opens the filter screen it starts. */
    private static Squre_Filtering next(Squre_crop_activity editor) {
        click(editor, R.id.LL_Done);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(Squre_Filtering.class.getName(), started.getComponent().getClassName());
        // The filter screen is built from the exact intent the editor started, so any extras it
        // carries reach the new activity as they would in the app.
        Squre_Filtering filters = Robolectric.buildActivity(Squre_Filtering.class, started).setup().get();
        idle();
        return filters;
    }

    @Test
    public void doneCapturesFramedSquareAndOpensFilters() throws Exception {
        Squre_crop_activity editor = open();
        View frame = editor.findViewById(R.id.LL_Main);
        click(editor, R.id.LL_Done);
        Bitmap square = StorageUtils.resultBitmap;
        // Done captures the frame into StorageUtils.resultBitmap as a square whose side is the
        // frame's width.
        assertEquals(frame.getWidth(), square.getWidth());
        assertEquals(frame.getWidth(), square.getHeight());
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(Squre_Filtering.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Native graphics overrides the class's legacy mode for this test, so capture and sameAs
     * compare real rendered pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterScreenOpensWithTheSquare() throws Exception {
        Squre_crop_activity editor = open();
        Squre_Filtering filters = next(editor);
        GPUImageView preview = filters.findViewById(R.id.MainGPUImageView);
        assertTrue(preview.capture().sameAs(StorageUtils.resultBitmap));
        View container = filters.findViewById(R.id.drawing_view_container);
        assertEquals(container.getWidth(), container.getHeight());
        // The filter screen's drawing area is square and the same size as the editor's frame.
        assertEquals(editor.findViewById(R.id.LL_Main).getWidth(), container.getWidth());
    }

    private static GPUImageFilter filter(Squre_Filtering screen, Class<?> type) {
        // The view's current filter must be a GPUImageFilterGroup. The first member of the
        // requested type is returned, so if the group holds two of one type only the earlier one
        // counts.
        GPUImageFilterGroup group = (GPUImageFilterGroup) ((GPUImageView) screen.findViewById(R.id.MainGPUImageView)).getFilter();
        for (GPUImageFilter f : group.getFilters()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        // Failing with the class as the message names which filter the group lacked.
        throw new AssertionError(type);
    }

    @Test
    public void curvesBlendsSlidersAndReset() throws Exception {
        Squre_Filtering filters = next(open());
        GPUImageToneCurveFilter curve = (GPUImageToneCurveFilter) filter(filters, GPUImageToneCurveFilter.class);
        // The y of composite curve point 1 is the baseline for both the curve change and the reset
        // check.
        float start = curve.getRgbCompositeControlPoints()[1].y;
        click(filters, R.id.iv_Curve);
        HListView curves = filters.findViewById(R.id.curve_List);
        assertEquals(View.VISIBLE, curves.getVisibility());
        curves.performItemClick(null, 3, 3);
        assertNotEquals(start, curve.getRgbCompositeControlPoints()[1].y, 0.001f);
        // The open menu's tool closes it; the next tap opens it again.
        click(filters, R.id.iv_Curve);
        assertEquals(View.GONE, curves.getVisibility());
        click(filters, R.id.iv_Curve);
        assertEquals(View.VISIBLE, curves.getVisibility());

        click(filters, R.id.iv_blender);
        HListView blends = filters.findViewById(R.id.blend_List);
        assertEquals(View.VISIBLE, blends.getVisibility());
        // Blend item 4 loads img4 as the two-input filter's second image.
        blends.performItemClick(null, 4, 4);
        Bitmap img4 = BitmapFactory.decodeResource(filters.getResources(), R.drawable.img4);
        assertTrue(img4.sameAs(((GPUImageTwoInputFilter) filter(filters, GPUImageTwoInputFilter.class)).getBitmap()));

        SeekBar seek = filters.findViewById(R.id.seekbar);
        TextView value = filters.findViewById(R.id.txtProgressValue);
        click(filters, R.id.iv_Brightness);
        // Selecting a tool shows its stored value and leaves it as it was.
        assertEquals("50", value.getText().toString());
        seek.setProgress(30);
        assertEquals("50", value.getText().toString());
        assertEquals(0f, ((GPUImageBrightnessFilter) filter(filters, GPUImageBrightnessFilter.class)).getBrightness(), 0.01f);
        seek.setProgress(50);
        // At brightness progress 50 the filter's brightness is 0.4.
        assertEquals(0.4f, ((GPUImageBrightnessFilter) filter(filters, GPUImageBrightnessFilter.class)).getBrightness(), 0.01f);
        click(filters, R.id.iv_Contrast);
        // Every adjustment tool shares this one seek bar and value label inside fragment_Blur.
        assertEquals(View.VISIBLE, filters.findViewById(R.id.fragment_Blur).getVisibility());
        seek.setProgress(0);
        // At progress 0 the tools give contrast 0.4, saturation 0.4, sharpness -2.4 and vignette
        // start 0.2.
        assertEquals(0.4f, ((GPUImageContrastFilter) filter(filters, GPUImageContrastFilter.class)).getContrast(), 0.01f);
        click(filters, R.id.iv_Saturation);
        seek.setProgress(0);
        assertEquals(0.4f, ((GPUImageSaturationFilter) filter(filters, GPUImageSaturationFilter.class)).getSaturation(), 0.01f);
        click(filters, R.id.iv_Sharpness);
        seek.setProgress(0);
        assertEquals(-2.4f, ((GPUImageSharpenFilter) filter(filters, GPUImageSharpenFilter.class)).getSharpness(), 0.01f);
        click(filters, R.id.iv_Vignette);
        seek.setProgress(0);
        assertEquals(0.2f, ((GPUImageVignetteFilter) filter(filters, GPUImageVignetteFilter.class)).getVignetteStart(), 0.01f);
        click(filters, R.id.ic_clear);
        assertEquals("75", value.getText().toString());
        // Clear acts on the tool selected last, vignette here, setting its label to 75 and its
        // start to 0.75.
        assertEquals(0.75f, ((GPUImageVignetteFilter) filter(filters, GPUImageVignetteFilter.class)).getVignetteStart(), 0.01f);

        click(filters, R.id.imgReset);
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming rebuilds the filters: a new tone curve instance with the starting point,
        // brightness 0, and the transparent image as the blend input.
        ask.findViewById(R.id.confirm_button).performClick();
        idle();
        GPUImageToneCurveFilter fresh = (GPUImageToneCurveFilter) filter(filters, GPUImageToneCurveFilter.class);
        assertNotSame(curve, fresh);
        assertEquals(start, fresh.getRgbCompositeControlPoints()[1].y, 0.001f);
        assertEquals(0f, ((GPUImageBrightnessFilter) filter(filters, GPUImageBrightnessFilter.class)).getBrightness(), 0.01f);
        Bitmap clear = BitmapFactory.decodeResource(filters.getResources(), R.drawable.ic_full_transperent);
        assertTrue(clear.sameAs(((GPUImageTwoInputFilter) filter(filters, GPUImageTwoInputFilter.class)).getBitmap()));
    }

    @Test
    public void saveWritesGalleryFileAddsToMediaStoreAndShares() throws Exception {
        Squre_crop_activity editor = open();
        Squre_Filtering filters = next(editor);
        click(filters, R.id.imgButtonImage);
        // The save leaves its path in the static Squre_Filtering.savedPath, which is how the test
        // finds the file.
        File saved = new File(Squre_Filtering.savedPath);
        assertEquals(AppHost.appFolder("Gallery"), saved.getParentFile());
        // The name must be photox_ followed by digits and .jpg; the digits are not checked
        // further.
        assertTrue(saved.getName().matches("photox_\\d+\\.jpg"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(StorageUtils.resultBitmap.getWidth(), written.getWidth());
        try (Cursor row = filters.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null)) {
            // Exactly one MediaStore row with that display name shows the file was registered
            // once.
            assertEquals(1, row.getCount());
        }
        Intent share = shadowOf(filters).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // Saving finishes the earlier square editor as well as starting the share screen.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveThatCannotOpenItsFileEndsTheDialog() throws Exception {
        Squre_crop_activity editor = open();
        Squre_Filtering filters = next(editor);
        // A file stands where the gallery folder goes, so the image file cannot be opened.
        File gallery = AppHost.appFolder("Gallery");
        gallery.getParentFile().mkdirs();
        // createNewFile returning true confirms nothing stood at that path before, so the failure
        // comes from this file.
        assertTrue(gallery.createNewFile());
        // Clearing earlier started intents means the null check below can only see an activity
        // started by this save.
        shadowOf(filters).clearNextStartedActivities();
        click(filters, R.id.imgButtonImage);
        // On failure the latest dialog is dismissed, no activity is started and the editor stays
        // open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(filters).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }
}
