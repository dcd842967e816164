/*
 * Static members shared across screens: bitmaps that one screen leaves for the next, path pieces
 * for downloaded ABC images and sticker packs, a separable box blur, a dp converter and a zip
 * unpacker. The bitmaps are plain static fields, so whichever screen writes last wins. The blur
 * scales the image first, then runs one horizontal and one vertical running-sum pass over an int
 * pixel array.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * State shared between the screens (the picked photo and the edited result), the folders and
 * server paths of downloaded content, and small image helpers.
 */
public class StorageUtils {
    /** The picked and cropped photo every editor starts from. */
    public static Bitmap croppedBitmap;
    /** The edited result handed on to the next screen. */
    public static Bitmap resultBitmap;
    /** The app's folder under external storage. */
    public static String appFolder = "/Best Photo Editor/";
    /** ABC images on the content server, below its base url. */
    public static String serverPath = "ABCs/";
    /** Sticker packs on the content server, below its base url. */
    public static String stickersUrlPath = "Stickers/";

    /** True when the ABC image is on disk under appFolder/ABCs/category/. */
    public static boolean isDownloaded(String category, String fileName) {
        // Example: category "A" and file "a.png" check <external storage>/Best Photo
        // Editor/ABCs/A/a.png. appFolder supplies the slashes on both sides of the folder name.
        return new File(Environment.getExternalStorageDirectory() + appFolder + "ABCs/" + category + "/" + fileName).exists();
    }

    /** True when the sticker pack file is on disk under appFolder/Stickers/pack/. */
    public static boolean containsFile(String pack, String fileName) {
        return new File(Environment.getExternalStorageDirectory() + appFolder + "Stickers/" + pack + "/" + fileName).exists();
    }

    /**
     * Box blur of src, scaled by scale first; radius is in pixels of the scaled image. Returns a
     * new bitmap of the scaled size.
     */
    public static Bitmap blur(Bitmap src, float scale, int radius) {
        // Sizes are rounded and kept at 1 pixel or more: a 320x240 bitmap at scale 0.25 becomes
        // 80x60, and a very small scale still gives a 1x1 bitmap.
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, which setPixels needs, and it has the four 8-bit
        // channels that the passes unpack.
        Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        // A radius under 1 returns the scaled copy without blurring it.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rows = new int[pixels.length];
        // One pass along the rows, then one along the columns.
        boxPass(pixels, rows, width, height, 1, width, radius);
        // The second pass reads the row result and writes back into pixels. It swaps length and
        // lines and uses a step of width, so it walks down each column.
        boxPass(rows, pixels, height, width, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its radius neighbours along one direction: lines of length
     * "length" start every lineStep pixels, and neighbours lie step pixels apart. A running sum
     * per channel keeps the cost independent of the radius.
     */
    private static void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        long[] sum = new long[4];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            Arrays.fill(sum, 0);
            // Fills the window for position 0 with indices 0..radius, clipped to the end of the
            // line.
            for (int j = 0; j <= Math.min(radius, length - 1); j++) {
                accumulate(sum, in[base + j * step], 1);
            }
            for (int i = 0; i < length; i++) {
                // n counts the pixels of the window that lie inside the line, so pixels near an
                // edge average fewer values: with length 5 and radius 2, n is 3 at i = 0 and 5 at
                // i = 2.
                int n = Math.min(length - 1, i + radius) - Math.max(0, i - radius) + 1;
                out[base + i * step] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16
                        | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                // Slides the window from i to i+1: it adds the pixel entering on the right and
                // drops the pixel leaving on the left, each only if that pixel lies inside the
                // line.
                if (i + radius + 1 < length) {
                    accumulate(sum, in[base + (i + radius + 1) * step], 1);
                }
                if (i - radius >= 0) {
                    accumulate(sum, in[base + (i - radius) * step], -1);
                }
            }
        }
    }

    private static void accumulate(long[] sum, int color, int sign) {
        // The unsigned shift keeps alpha in 0..255; a signed shift would make it negative whenever
        // alpha is 128 or more.
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xFF);
        sum[2] += sign * ((color >> 8) & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }

    public static float toElevation(int dp, Context context) {
        // Converts dp to pixels using the display density: 4 dp at density 2 gives 8.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float toMaxElevation(int dp, Context context) {
        // Returns the same value as toElevation.
        return toElevation(dp, context);
    }

    /**
     * Unpacks the downloaded zip so each of its files stands in destFolder.
     */
    public static void copyFile(File zip, String destFolder) throws IOException {
        File folder = new File(destFolder);
        // mkdirs creates a missing destination, including missing parent folders; an existing
        // folder is left as it is.
        folder.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // Entry names are resolved under the folder, so a name that contains subfolders
                // lands in matching subfolders.
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates the parent folders of an entry whose folder had no entry of its own
                // earlier in the zip.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // read returns -1 at the end of each entry, which ends the copy of that file.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
