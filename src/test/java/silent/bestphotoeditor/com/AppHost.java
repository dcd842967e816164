/*
 * Test helpers that play the parts Android would play. They make image files a picker could
 * return, answer the picker and crop requests, finish or fail DownloadManager requests, and run a
 * local content server. Tests drive screens through home, pickAndCrop and openEditor, which chain
 * together: home is set up, a tile is clicked, the picker is given an image, the crop result is
 * fed back, and the started editor is built. The rest are probes: a view search by predicate,
 * synthetic touches, looper-driven waiting, and colour checks that allow for compression error.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;

/** Does the Android host's part for the tests: the picker's answer, the crop screen, downloads. */
public final class AppHost {
    /**
     * One server per loaded copy of this class. It stays null when a server from another sandbox
     * already holds the port.
     */
    private static ContentServer server;

    private AppHost() {
    }

    /**
     * Serves the stand-in content at the address the app's setting names. Each Robolectric sandbox
     * loads this class anew, so a server that an earlier test class started keeps the port.
     */
    public static synchronized void startContentServer() throws Exception {
        // The method is synchronized and checks for null, so callers within one sandbox start at
        // most one server.
        if (server == null) {
            try {
                server = ContentServer.start(8089, new File("stubs/content-server/files"));
            } catch (java.net.BindException alreadyServed) {
                // served by the server of an earlier sandbox
            }
        }
    }

    /** A real JPEG file of the given size, as the picker would hand it on. */
    public static Uri imageFile(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill, so any crop or scale of this image keeps the same colour.
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The answer is a file uri, not a content uri.
        return Uri.fromFile(file);
    }

    /** A real PNG file of the given size in four quarters (red, green over blue, white), as the picker would hand it on. */
    public static Uri quarteredImage(String name, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Halves use integer division, so an odd size leaves the last column or row transparent: a
        // width of 101 fills only columns 0..99.
        int w = width / 2, h = height / 2;
        // Each entry gives the quarter's left edge, top edge and colour.
        for (int[] q : new int[][]{{0, 0, Color.RED}, {w, 0, Color.GREEN}, {0, h, Color.BLUE}, {w, h, Color.WHITE}}) {
            int[] block = new int[w * h];
            Arrays.fill(block, q[2]);
            photo.setPixels(block, 0, w, q[0], q[1], w, h);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 keeps the colours exact, unlike the JPEG written by imageFile.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void assertNear(int expected, int actual) {
        // Sums the red, green and blue differences and ignores alpha. A total under 24 passes:
        // drifts of 10, 5 and 5 (sum 20) pass, while 10, 10 and 5 (sum 25) fail.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), d < 24);
    }

    /**
     * The saved image is the quartered photo as the drawing area showed it, at the area's size: each quarter
     * where it stood (no seam) and the sticker's middle where the sticker stood.
     */
    public static void assertSavedAsShown(Bitmap saved, View area, StickerView sticker) {
        assertEquals(area.getWidth(), saved.getWidth());
        assertEquals(area.getHeight(), saved.getHeight());
        // Each entry gives x and y in fifths, then the colour. Probes at 1/5 and 4/5 of each side
        // stay clear of the seam at 1/2: a 500x400 image is read at x 100 and 400 and at y 80 and
        // 320.
        for (int[] q : new int[][]{{1, 1, Color.RED}, {4, 1, Color.GREEN}, {1, 4, Color.BLUE}, {4, 4, Color.WHITE}}) {
            assertNear(q[2], saved.getPixel(saved.getWidth() * q[0] / 5, saved.getHeight() * q[1] / 5));
        }
        // Reads the sticker's private rectangle and bitmap by reflection, so StickerView must keep
        // fields named stickerRect and bitmap.
        RectF place = ReflectionHelpers.getField(sticker, "stickerRect");
        Bitmap art = ReflectionHelpers.getField(sticker, "bitmap");
        assertNear(art.getPixel(art.getWidth() / 2, art.getHeight() / 2), saved.getPixel((int) place.centerX(), (int) place.centerY()));
    }

    /** Opens the home screen as the app starts it. */
    public static ActivityController<Main_Activity> home() {
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(Main_Activity.class).setup();
    }

    /** Answers the picker that the tile opened with the image, runs the crop screen, and returns its result intent. */
    public static Intent pickAndCrop(Main_Activity home, int tileId, Uri image) {
        home.findViewById(tileId).performClick();
        ShadowActivity shadow = shadowOf(home);
        // The tile is expected to start the picker for a result. Reading it here also removes it
        // from the queue of started activities.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Replies with the image uri as the picked data; the next request for a result that home
        // starts is taken to be the crop screen.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // Only create runs, so the crop screen must have set its result by the end of onCreate for
        // home to receive it.
        Activity cropScreen = Robolectric.buildActivity(classOf(crop.intent), crop.intent).create().get();
        ShadowActivity cropShadow = shadowOf(cropScreen);
        // Feeds the crop screen's result code and intent back as if that screen had finished. The
        // activity that home starts in response is returned.
        shadow.receiveResult(crop.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());
        return shadow.getNextStartedActivity();
    }

    /** Picks and crops an image from the given home-screen tile and opens the editor it starts. */
    public static <T extends Activity> T openEditor(int tileId, Class<T> editor) throws Exception {
        // Uses a 320x240 solid JPEG named picked.jpg in the cache folder.
        return openEditor(tileId, editor, imageFile("picked.jpg", 320, 240));
    }

    /** Picks and crops the given image from the home-screen tile and opens the editor it starts. */
    public static <T extends Activity> T openEditor(int tileId, Class<T> editor, Uri image) {
        Main_Activity home = home().get();
        Intent next = pickAndCrop(home, tileId, image);
        // The editor is built from home's intent, so it sees the same extras.
        return Robolectric.buildActivity(editor, next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent's component names the screen; a class that cannot be loaded fails the
            // test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Completes every queued download: fetches it from the content server, writes it where it asks, and broadcasts. */
    public static void completeDownloads(Context context) throws Exception {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Robolectric numbers requests from 0 after its reset (from 1 before the first one).
        for (long id = 0; id <= shadow.getRequestCount(); id++) {
            // Ids that the range covers but that were never used give null and are skipped.
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
            // Finished requests are skipped, so calling this again only completes requests queued
            // since the last call.
            if (shadowRequest.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            // The path of the destination uri the app set is used as a plain file.
            File target = new File(shadowRequest.getDestination().getPath());
            target.getParentFile().mkdirs();
            // Fetches the file over HTTP from the uri the app requested.
            try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The status is set before the broadcast, so the request reads as finished when the
            // receiver runs.
            shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // Runs the receiver now, before the next request is handled.
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Waits for background work (AsyncTasks, Picasso, the content server) that ends on the main looper,
     * running what is due there (a second at a time); fails when it is not done within 20 seconds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 tries with a real 50 ms sleep each, about 20 seconds in all. Each try also
        // moves the main looper's clock on by one second and runs the work that is due by then.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not done within 20 seconds");
        }
    }

    /** The first view under root, depth first, that is wanted. */
    public static View find(View root, Predicate<View> wanted) {
        // Pre-order search: the root is tested before its children, so a matching ancestor wins
        // over its descendants.
        if (wanted.test(root)) {
            return root;
        }
        // A view that is not a ViewGroup ends the loop at once, because it has no children to
        // search.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root of the given type. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Returns null when nothing matches, since Class.cast passes null through.
        return type.cast(find(root, type::isInstance));
    }

    /** Sends one touch event to the view and returns whether it was handled. */
    public static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same, x and y are in the view's own coordinates,
        // and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        // Returns the event to the pool; the result was read before this.
        event.recycle();
        return handled;
    }

    /** Where the editors save: the app folder on external storage. */
    public static File appFolder(String sub) {
        // Matches StorageUtils.appFolder under external storage; sub names a file or subfolder
        // inside it.
        return new File(Environment.getExternalStorageDirectory(), "Best Photo Editor/" + sub);
    }

    /**
     * Robolectric answers MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap; this shadow
     * (use with @Config(shadows = AppHost.RealMediaBitmap.class)) runs the framework's own decode of the Uri.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The @Direct binding calls the real framework method and bypasses Robolectric's
            // shadow of it.
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface MediaReflector {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    /** Fails every queued download not yet ended, as DownloadManager reports a failure, and broadcasts each. */
    public static void failDownloads(Context context) {
        ShadowDownloadManager shadow = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Uses the same id range as completeDownloads, for the same numbering.
        for (long id = 0; id <= shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            // Successful and already-failed requests are left alone, so each request is failed and
            // broadcast at most once.
            if (request != null && shadowOf(request).getStatus() != DownloadManager.STATUS_SUCCESSFUL
                    && shadowOf(request).getStatus() != DownloadManager.STATUS_FAILED) {
                shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
                context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /** How many receivers of finished downloads are registered. */
    public static int downloadReceivers() {
        // Counts the receivers registered for the completion action, so a test can compare the
        // count before and after a screen closes.
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }
}
