/*
 * Order matters here. The content server on port 8089 over stubs/content-server/files starts
 * before the activity is built, so it is already serving when the launcher screen is created.
 * Robolectric then takes the screen to its resumed state, and its decor view is drawn onto an
 * ARGB_8888 bitmap. The bitmap is written at PNG quality 100, which is lossless, and the server is
 * stopped whatever happens.
 */
package silent.bestphotoeditor.com;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;

/** Run by ./start only: serves the sample content, opens the launcher screen and saves a screenshot of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(8089, new File("stubs/content-server/files"));
        try {
            // setup() runs create, start, post-create, resume and visible, so the window is
            // attached and laid out before the decor view is read.
            Main_Activity activity = Robolectric.buildActivity(Main_Activity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // The view must be laid out first, because a zero width or height would make
            // createBitmap throw IllegalArgumentException.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Native graphics mode makes this draw produce real pixels rather than an empty
            // bitmap.
            root.draw(new Canvas(screen));
            File file = new File("target/screenshots/home.png");
            // FileOutputStream fails when the folder is missing, so target/screenshots is created
            // first.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            // This runs even when drawing or writing fails, so port 8089 is freed for the next
            // run.
            server.stop();
        }
    }
}
