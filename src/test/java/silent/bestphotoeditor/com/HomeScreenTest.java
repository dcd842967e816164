/*
 * Robolectric tests for the home screen. Each editor tile goes through the picker and the crop
 * into its editor, which must show the cropped photo passed along in the static
 * StorageUtils.croppedBitmap. The tests also cover the collage tile's intent, the creations screen
 * reading the app's Gallery folder, toasts for empty or unreadable picks and crops, the storage
 * permission request at start, and the tint that Main2Activity applies on tap.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.yalantis.ucrop.UCropActivity;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import silent.bestphotoeditor.com.AppContent.Insta_square.square.Squre_crop_activity;
import silent.bestphotoeditor.com.AppContent.PhotoCollage.Activity.GalleryActivity;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.inner_activities.crop_done_image.DSLR_Filter_Activity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.SplashExit.activities.MyCreationActivity;
import utils.StorageUtils;

/** The home screen's jobs: each tile through picker and crop to its editor, collage, creations, errors, ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RealMediaBitmap.class)
public class HomeScreenTest {

    private static <T extends Activity> T openEditor(int tile, Class<T> editor) throws Exception {
        // Cleared first, so the size checks prove that this run set the bitmap rather than an
        // earlier test.
        StorageUtils.croppedBitmap = null;
        T activity = AppHost.openEditor(tile, editor);
        ShadowLooper.idleMainLooper();
        // The picked 320x240 photo comes back whole from the free-ratio crop (mode 4).
        assertEquals(320, StorageUtils.croppedBitmap.getWidth());
        assertEquals(240, StorageUtils.croppedBitmap.getHeight());
        return activity;
    }

    private static void assertPreviewShowsCrop(Activity editor) throws Exception {
        GPUImageView preview = editor.findViewById(R.id.MainGPUImageView);
        ImageView shown = AppHost.find(preview, ImageView.class);
        // The ImageView is found inside the preview; assertSame requires the editor to show the
        // shared bitmap object itself.
        assertSame(StorageUtils.croppedBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void dslrTileOpensDslrEditorWithCroppedPhoto() throws Exception {
        assertPreviewShowsCrop(openEditor(R.id.ll_DSLR, DSLR_Filter_Activity.class));
    }

    @Test
    public void squareBlurTileOpensSquareEditorWithCroppedPhoto() throws Exception {
        Squre_crop_activity editor = openEditor(R.id.ll_SquareBlur, Squre_crop_activity.class);
        ImageView crop = editor.findViewById(R.id.CropImage);
        // The square editor shows the same shared bitmap object in its crop view.
        assertSame(StorageUtils.croppedBitmap, ((BitmapDrawable) crop.getDrawable()).getBitmap());
    }

    @Test
    public void photoEditorTileOpensPhotoEditorWithCroppedPhoto() throws Exception {
        assertPreviewShowsCrop(openEditor(R.id.ll_PhotoEditor, Photo_Editore_Activity.class));
    }

    @Test
    public void collageTileOpensGalleryNotAsScrapBook() {
        Main_Activity home = AppHost.home().get();
        home.findViewById(R.id.ll_Collage).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
        // hasExtra is checked too, because getBooleanExtra with a default of true would also pass
        // for a missing extra; together the two checks prove the extra is present and false.
        assertTrue(next.hasExtra("scrap_book"));
        assertFalse(next.getBooleanExtra("scrap_book", true));
    }

    /**
     * Each call builds a new home screen and opens the creations screen from the intent its button
     * starts, so a second call sees files written after the first.
     */
    private static GridView openCreations() {
        Main_Activity home = AppHost.home().get();
        home.findViewById(R.id.iv_creation).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The grid is taken as the first child of the content view.
        return (GridView) ((android.view.ViewGroup) creations.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void creationsListsSavedImagesAndOpensEmptyWithNone() throws Exception {
        // With no saved files, the creations grid opens with no items.
        assertEquals(0, openCreations().getAdapter().getCount());

        File folder = AppHost.appFolder("Gallery");
        folder.mkdirs();
        Bitmap saved = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A 64x48 JPEG is written straight into the Gallery folder.
        try (OutputStream out = new FileOutputStream(new File(folder, "Photo_1.jpg"))) {
            saved.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = openCreations();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, grid.getChildCount());
        ImageView shown = (ImageView) grid.getChildAt(0);
        Bitmap thumb = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The thumbnail keeps the saved 64x48 size, so the grid shows the file unscaled.
        assertEquals(64, thumb.getWidth());
        assertEquals(48, thumb.getHeight());
    }

    @Test
    public void pickerAndCropErrorsShowToasts() throws Exception {
        Main_Activity home = AppHost.home().get();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.ll_DSLR).performClick();
        // A RESULT_OK pick that carries no data shows the retrieve error toast.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot Retrieve Selected Image", ShadowToast.getTextOfLatestToast());

        // A picked image that cannot be read makes the crop fail with UCrop.RESULT_ERROR and its error.
        Intent next = AppHost.pickAndCrop(home, R.id.ll_DSLR, Uri.fromFile(new File("/no/such/photo.jpg")));
        assertEquals(UCropActivity.class.getName(), next.getComponent().getClassName());
        // The toast names the file that could not be read.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("photo.jpg"));

        home.findViewById(R.id.ll_DSLR).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(AppHost.imageFile("picked.jpg", 32, 32)));
        // A RESULT_OK crop with no output shows the cropped-image error, and the intent left in
        // the record is the crop screen's, not an editor's.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve cropped image", ShadowToast.getTextOfLatestToast());
        assertEquals(UCropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksStoragePermissionsAndAdsStayHidden() {
        Main_Activity home = AppHost.home().get();
        ShadowLooper.idleMainLooper();
        // At start the home screen asks for both storage permissions with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, request.requestedPermissions);
        assertEquals(View.GONE, home.findViewById(R.id.cv_native_ad).getVisibility());

        // The creations tap would show a loaded interstitial next; only the creations screen opens.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // The loop above drains earlier start records, since getNextStartedActivity removes what
        // it returns, so the null check after this tap proves exactly one screen started.
        home.findViewById(R.id.iv_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void startAsksNothingWhenStorageIsGranted() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // With both storage permissions granted before the home screen starts, it asks for none.
        assertNull(shadowOf(AppHost.home().get()).getLastRequestedPermission());
    }

    @Test
    public void main2TapTintsImageWithAccent() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ImageView image = activity.findViewById(R.id.start);
        image.performClick();
        int accent = activity.getResources().getColor(R.color.colorAccent);
        // PorterDuffColorFilter compares by colour and mode, so equality with a new filter proves
        // the tap set the accent colour with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
    }
}
