/*
 * Drives the share screen end to end: a save from the photo editor hands its result to
 * ShareActivity. The share screen must display the very bitmap kept in StorageUtils.resultBitmap.
 * It must also offer the saved file through a chooser whose stream reads back byte for byte as
 * that file. A second test checks that Home starts Main_Activity and finishes the share screen.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.SplashExit.activities.ShareActivity;
import utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Matches on the button's exact displayed text, so renaming a label in the layout or strings
     * breaks both tests here.
     */
    private static View button(View root, String text) {
        return AppHost.find(root, v -> v instanceof Button && text.equals(((Button) v).getText().toString()));
    }

    @Test
    public void showsTheSavedImageAndSharesItsFile() throws Exception {
        Photo_Editore_Activity editor = AppHost.openEditor(R.id.ll_PhotoEditor, Photo_Editore_Activity.class);
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.imgButtonImage).performClick();
        // Waiting on isFinishing, rather than checking once right after the click, lets the test
        // accept a save that completes after posted work.
        AppHost.waitFor(editor::isFinishing);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        View root = share.getWindow().getDecorView();
        ImageView image = AppHost.find(root, ImageView.class);
        // assertSame, not a pixel comparison: the share screen must show the same bitmap object
        // that StorageUtils.resultBitmap holds.
        assertSame(StorageUtils.resultBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        button(root, "Share").performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected bytes come from the path the save left in Squre_Filtering.savedPath. The
        // length check keeps an empty file from passing the byte comparison trivially.
        File saved = new File(Squre_Filtering.savedPath);
        assertTrue(saved.length() > 0);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void homeReturnsToHomeScreen() {
        // A bare intent with no extras is enough to reach the Home button and its behaviour.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
        button(share.getWindow().getDecorView(), "Home").performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(share.isFinishing());
    }
}
