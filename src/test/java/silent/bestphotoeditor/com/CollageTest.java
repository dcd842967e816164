/*
 * Robolectric tests of the collage flow with native graphics, so bitmaps hold real pixels. Before
 * each test the media store gets two Holiday photos and one Family photo, each a 200x100 JPEG that
 * is red on the left and blue on the right. The modification times list Holiday before Family, and
 * holiday1, turned 90 degrees, before holiday2. The tests open the gallery from home, tap albums
 * and photos in its single grid, and check titles, labels, the footer of picks, the (n/9) counter,
 * the badges on each photo, the extras of the Next intent and the collage bitmap.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import silent.bestphotoeditor.com.AppContent.PhotoCollage.Activity.CollageActivity;
import silent.bestphotoeditor.com.AppContent.PhotoCollage.Activity.GalleryActivity;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;

/** Collage: the home screen's Collage tile, the gallery picker over the media store, and the collage it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    /**
     * Media store ids of the two Holiday photos, compared with the id list in the Next intent.
     */
    private long holiday1;
    private long holiday2;

    /** Three photos in two buckets, as the host's media store holds them, newest first: Holiday, then Family. */
    @Before
    public void fillMediaStore() throws Exception {
        // Modified 1000 is the oldest of the three, so Family is listed after Holiday.
        addPhoto("Family", "family1.jpg", 1000, 0, false);
        // Orientation 90 is the value the Next intent and the collage rotation check rely on.
        holiday1 = addPhoto("Holiday", "holiday1.jpg", 2000, 90, false);
        holiday2 = addPhoto("Holiday", "holiday2.jpg", 1500, 0, false);
    }

    /** Writes a 200x100 JPEG, left half red and right half blue, or bytes that are no image at all. */
    private static long addPhoto(String bucket, String name, long modified, int orientation, boolean broken)
            throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + bucket + "/");
        // The bucket id is the hash of the name, so photos with the same bucket name share an
        // album.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucket.hashCode());
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The host names the bucket after the photo's own folder; Robolectric's store takes the top one.
        ContentValues folder = new ContentValues();
        folder.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        resolver.update(uri, folder, null, null);
        // The bytes are written through the resolver's stream for the new row.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (broken) {
                // Text bytes make a row that cannot be decoded as an image.
                out.write("not an image".getBytes());
            } else {
                Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                // The two-colour split lets the collage test see rotation: an upright photo reads
                // red on the left, a turned one reads red on top.
                canvas.drawRect(0, 0, 100, 100, paint);
                paint.setColor(Color.BLUE);
                canvas.drawRect(100, 0, 200, 100, paint);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        // The row id is the last segment of the uri returned by insert.
        return ContentUris.parseId(uri);
    }

    /** Opens the gallery from the home screen's Collage tile. */
    private static GalleryActivity openGallery() {
        Main_Activity home = AppHost.home().get();
        home.findViewById(R.id.ll_Collage).performClick();
        // The tile must start the gallery as a plain start, not for a result.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started).setup().get();
        // Runs the work posted during setup, so the grid is filled before the tests read it.
        ShadowLooper.idleMainLooper();
        return gallery;
    }

    /** A grid cell: its photo, its album label, its selection badge. */
    private static ViewGroup cell(GridView grid, int position) {
        // A grid has children only for visible positions, so the position is shifted by the first
        // visible one.
        return (ViewGroup) grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static String label(GridView grid, int position) {
        // Child 1 of a cell is the album label and child 0 is the photo.
        return ((TextView) cell(grid, position).getChildAt(1)).getText().toString();
    }

    private static TextView badge(GridView grid, int position) {
        return cell(grid, position).findViewById(R.id.tvSelectedItemCount);
    }

    private static void tap(GridView grid, int position) {
        // Position and id are both given as the position; idling then runs what the click posted.
        grid.performItemClick(cell(grid, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static String text(GalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    private static String title(GalleryActivity gallery) {
        // The title is read from the action bar's custom view, not from its standard title.
        return ((TextView) gallery.getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar)).getText()
                .toString();
    }

    private static ViewGroup footer(GalleryActivity gallery) {
        return gallery.findViewById(R.id.llListImageSelect);
    }

    @Test
    public void opensWithTitleAndListsAlbums() {
        GalleryActivity gallery = openGallery();
        ActionBar bar = gallery.getSupportActionBar();
        assertEquals("Select Images", title(gallery));
        // DISPLAY_SHOW_CUSTOM must be on for the custom title view to show.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Holiday (2)", label(grid, 0));
        assertEquals("Family (1)", label(grid, 1));
        assertNotNull(((ImageView) cell(grid, 1).getChildAt(0)).getDrawable());
        // Counts the picks against the limit of nine.
        assertEquals("(0/9)", text(gallery, R.id.txtCount));
    }

    @Test
    public void closingWhileTheAdLoadsDismissesItsDialog() {
        Main_Activity home = AppHost.home().get();
        home.findViewById(R.id.ll_Collage).performClick();
        // Only create runs, so the loading dialog is still up while the gallery has not reached
        // resume.
        ActivityController<GalleryActivity> gallery =
                Robolectric.buildActivity(GalleryActivity.class, shadowOf(home).getNextStartedActivity()).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the gallery while the dialog is up must dismiss the dialog.
        gallery.destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void albumShowsItsPhotosAndBackReturnsThenCloses() {
        GalleryActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.gridView);
        tap(grid, 0);
        assertEquals("Holiday", title(gallery));
        assertEquals(2, grid.getAdapter().getCount());
        // Inside an album, photo cells hide their label.
        assertEquals(View.GONE, cell(grid, 0).getChildAt(1).getVisibility());
        gallery.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("Select Album", title(gallery));
        // Back returns to the album list, which shows its labels again.
        assertEquals("Family (1)", label(grid, 1));
        assertFalse(gallery.isFinishing());
        // The first back leaves the album without closing the gallery; a second back from the
        // album list finishes it.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void pickingAddsToFooterUpToNineAndRefusesBrokenPhotos() throws Exception {
        // Modified 500 is the oldest, so Broken is listed third, at position 2.
        addPhoto("Broken", "broken.jpg", 500, 0, true);
        GalleryActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.gridView);
        // Opens Broken, then taps its only photo.
        tap(grid, 2);
        tap(grid, 0);
        assertEquals("Image not available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, footer(gallery).getChildCount());
        assertEquals(View.INVISIBLE, badge(grid, 0).getVisibility());
        // Goes back to the album list, opens Holiday and picks its first photo.
        gallery.onBackPressed();
        tap(grid, 0);
        tap(grid, 0);
        assertEquals(1, footer(gallery).getChildCount());
        assertEquals("(1/9)", text(gallery, R.id.txtCount));
        assertEquals("1", badge(grid, 0).getText().toString());
        assertEquals(View.VISIBLE, badge(grid, 0).getVisibility());
        // i % 2 taps positions 1, 0, 1, 0 and so on, eight times. That adds four picks of photo 0
        // (five in all) and four of photo 1, which reaches nine, so the same photo can be picked
        // more than once.
        for (int i = 1; i < 9; i++) {
            tap(grid, i % 2);
        }
        assertEquals("(9/9)", text(gallery, R.id.txtCount));
        assertEquals("5", badge(grid, 0).getText().toString());
        // A tenth pick is refused with a toast and changes nothing.
        tap(grid, 1);
        assertEquals("You can select up to 9 photos", ShadowToast.getTextOfLatestToast());
        assertEquals(9, footer(gallery).getChildCount());
        assertEquals("4", badge(grid, 1).getText().toString());
    }

    @Test
    public void deleteRemovesFooterItemAndLowersBadge() {
        GalleryActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.gridView);
        // Opens Holiday, then picks photo 0, photo 1 and photo 0 again: the footer holds p0, p1,
        // p0, and photo 0's badge reads 2.
        tap(grid, 0);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 0);
        assertEquals("2", badge(grid, 0).getText().toString());
        // Deleting footer item 0 leaves p1, p0 and lowers photo 0's badge to 1.
        footer(gallery).getChildAt(0).findViewById(R.id.imgeDel).performClick();
        assertEquals(2, footer(gallery).getChildCount());
        assertEquals("(2/9)", text(gallery, R.id.txtCount));
        assertEquals("1", badge(grid, 0).getText().toString());
        // Footer item 1 is now the remaining p0. Removing it hides photo 0's badge, while photo 1
        // keeps a badge of 1.
        footer(gallery).getChildAt(1).findViewById(R.id.imgeDel).performClick();
        assertEquals("(1/9)", text(gallery, R.id.txtCount));
        assertEquals(View.INVISIBLE, badge(grid, 0).getVisibility());
        assertEquals("1", badge(grid, 1).getText().toString());
    }

    /** Picks both Holiday photos and presses Next. */
    private Intent pickHolidayAndNext(GalleryActivity gallery) {
        GridView grid = gallery.findViewById(R.id.gridView);
        // Opens Holiday, then picks photo 0 (holiday1) and photo 1 (holiday2).
        tap(grid, 0);
        tap(grid, 0);
        tap(grid, 1);
        gallery.findViewById(R.id.llBtnNext).performClick();
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void nextNeedsAPhotoThenOpensCollageWithThePicks() {
        GalleryActivity gallery = openGallery();
        // Next with no picks only shows a toast and keeps the gallery open.
        gallery.findViewById(R.id.llBtnNext).performClick();
        assertEquals("Select at least one photo", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        Intent next = pickHolidayAndNext(gallery);
        assertEquals(CollageActivity.class.getName(), next.getComponent().getClassName());
        // Ids and orientations are listed in pick order.
        assertArrayEquals(new long[]{holiday1, holiday2}, next.getLongArrayExtra("photo_id_list"));
        assertArrayEquals(new int[]{90, 0}, next.getIntArrayExtra("photo_orientation_list"));
        // The default here is true, so reading false shows the extra was set to false.
        assertFalse(next.getBooleanExtra("is_scrap_book", true));
        // The gallery finishes once it starts the collage.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void collageShowsThePhotosTurnedByTheirOrientation() {
        Intent next = pickHolidayAndNext(openGallery());
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, next).setup().get();
        ViewGroup content = collage.findViewById(android.R.id.content);
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
        // The layout checked here is a 4-pixel border and a 4-pixel gap around two square cells,
        // so width = 4 + cell + 4 + cell + 4. A 412-wide bitmap gives a cell of 200 and a height
        // of 208.
        int cell = (shown.getWidth() - 12) / 2;
        // First photo turned 90 degrees: red on top, blue below. Second upright: red left, blue right.
        assertColor(Color.RED, shown.getPixel(4 + cell / 2, 4 + cell / 4));
        assertColor(Color.BLUE, shown.getPixel(4 + cell / 2, 4 + cell * 3 / 4));
        // The second cell starts at x = 8 + cell; the probes sit a quarter and three quarters of
        // the way across it.
        assertColor(Color.RED, shown.getPixel(8 + cell + cell / 4, 4 + cell / 2));
        assertColor(Color.BLUE, shown.getPixel(8 + cell + cell * 3 / 4, 4 + cell / 2));
        assertEquals(cell + 8, shown.getHeight());
    }

    private static void assertColor(int expected, int actual) {
        // Red, blue and green must each be within 40 of the expected value; alpha is not compared.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40);
    }
}
