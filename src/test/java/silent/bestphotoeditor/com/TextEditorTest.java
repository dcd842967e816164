/*
 * Drives TextEditingActivity through Robolectric, both as the photo editor's Text tool starts it
 * and from a bare intent. Every helper idles the main looper after opening or clicking, so work
 * the screen posted has run before any assertion reads a view. Done (btn_share) must finish with
 * RESULT_OK and hand back the typed text and a glyph-cropped bitmap through the activity's static
 * fields, or refuse with a toast when the field is empty. The font, colour and background grids,
 * opacity slider, shadow toggle, tabs and home button are checked against the EditText and panel
 * visibility.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {
    /** Opens the text screen with the intent the editors' Text tool builds. */
    private static TextEditingActivity open(Intent intent) {
        TextEditingActivity screen = Robolectric.buildActivity(TextEditingActivity.class, intent).setup().get();
        // Runs whatever the screen posted to the main looper during setup, so the grids and
        // listeners are in their settled state when the test touches them.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static TextEditingActivity open() {
        // A bare intent with no extras, for tests that do not need the editor's launch path.
        return open(new Intent(RuntimeEnvironment.getApplication(), TextEditingActivity.class));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Handlers or posts triggered by the click run here, before the caller asserts on their
        // effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void doneRendersTypedTextCroppedAndReturnsIt() throws Exception {
        Photo_Editore_Activity editor = AppHost.openEditor(R.id.ll_PhotoEditor, Photo_Editore_Activity.class);
        click(editor, R.id.iv_Text);
        // The Text tool must start the screen for a result, not a plain start; its intent is
        // reused below so the screen sees exactly the extras the editor sent.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(124, started.requestCode);
        TextEditingActivity screen = open(started.intent);
        EditText text = screen.findViewById(R.id.edittext);
        text.setText("Hello");
        // Lets any work queued by the text change run before Done reads the field.
        ShadowLooper.idleMainLooper();
        // btn_share is the screen's Done button.
        click(screen, R.id.btn_share);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The text and bitmap come back through static fields on TextEditingActivity rather than
        // through the result intent.
        assertEquals("Hello", TextEditingActivity.text);
        Bitmap bitmap = TextEditingActivity.bitmap;
        assertNotNull(bitmap);
        // Cropped to the glyphs: smaller than the padded field, and opaque pixels touch each edge.
        assertTrue(bitmap.getWidth() < text.getWidth() && bitmap.getHeight() < text.getHeight());
        // Only the first and last columns are checked: an opaque pixel in each shows no
        // transparent margin was left at the left or right.
        assertTrue(opaqueInColumn(bitmap, 0) && opaqueInColumn(bitmap, bitmap.getWidth() - 1));
    }

    private static boolean opaqueInColumn(Bitmap bitmap, int x) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Unsigned >>> 24 isolates the alpha byte as 0..255. For example, 0x80FFFFFF gives
            // 128, where a signed shift would give -128.
            if ((bitmap.getPixel(x, y) >>> 24) > 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void doneWithEmptyTextAsksForText() {
        TextEditingActivity screen = open();
        click(screen, R.id.btn_share);
        // The assertion must match the screen's toast text character for character, spelling
        // included.
        assertEquals("PLASE ENTER TEXT", ShadowToast.getTextOfLatestToast());
        // An empty field must keep the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void gridsSetFontTextColourAndBackground() throws Exception {
        TextEditingActivity screen = open();
        EditText text = screen.findViewById(R.id.edittext);
        GridView fonts = screen.findViewById(R.id.fontGV);
        // Each file under assets/font must become exactly one grid cell.
        assertEquals(screen.getAssets().list("font").length, fonts.getAdapter().getCount());
        Typeface before = text.getTypeface();
        // Passing a null view and position 1 picks the second font; assertNotSame checks that a
        // different Typeface object was applied.
        fonts.performItemClick(null, 1, 1);
        assertNotSame(before, text.getTypeface());

        GridView colours = screen.findViewById(R.id.colorGV);
        colours.performItemClick(null, 2, 2);
        assertEquals(screen.colorArray[2], text.getCurrentTextColor());
        // The hint colour is set along with the text colour, so an empty field also shows the
        // chosen colour.
        assertEquals(screen.colorArray[2], text.getCurrentHintTextColor());

        GridView backgrounds = screen.findViewById(R.id.bgGV);
        // The background grid uses the same colorArray as the text colour grid.
        assertEquals(screen.colorArray.length, backgrounds.getAdapter().getCount());
        backgrounds.performItemClick(null, 3, 3);
        // The cast requires the background to be a ColorDrawable; any other drawable would throw
        // ClassCastException.
        assertEquals(screen.colorArray[3], ((ColorDrawable) text.getBackground()).getColor());
    }

    @Test
    public void opacitySliderAndShadowToggle() {
        TextEditingActivity screen = open();
        EditText text = screen.findViewById(R.id.edittext);
        ((SeekBar) screen.findViewById(R.id.seek_opacity)).setProgress(51);
        // Progress 51 gives alpha 0.2, which matches progress divided by 255 (51 / 255 = 0.2).
        assertEquals(0.2f, text.getAlpha(), 0.001f);

        click(screen, R.id.text_shadow);
        // The first click turns the shadow on with radius 3, and the second turns it off again
        // with radius 0.
        assertEquals(3.0f, text.getShadowRadius(), 0f);
        click(screen, R.id.text_shadow);
        assertEquals(0.0f, text.getShadowRadius(), 0f);
    }

    @Test
    public void tabsSwitchPanels() {
        TextEditingActivity screen = open();
        int[] tabs = {R.id.text_color, R.id.text_bg, R.id.text_opacity, R.id.text_font};
        int[] panels = {R.id.textcolorLL, R.id.textbgLL, R.id.textopacityLL, R.id.textfontLL};
        for (int i = 0; i < tabs.length; i++) {
            click(screen, tabs[i]);
            for (int j = 0; j < panels.length; j++) {
                // Each tab must show only its own panel; the others must be GONE, not INVISIBLE.
                assertEquals(i == j ? View.VISIBLE : View.GONE, screen.findViewById(panels[j]).getVisibility());
            }
        }
    }

    @Test
    public void homeClosesTheScreen() {
        TextEditingActivity screen = open();
        click(screen, R.id.btn_home);
        assertTrue(screen.isFinishing());
    }
}
