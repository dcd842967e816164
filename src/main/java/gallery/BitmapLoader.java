/*
 * Reads media store images by id and returns small, upright bitmaps, or null when an image cannot
 * be opened or decoded.
 */
package gallery;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads media store images as small bitmaps, turned upright by their orientation.
 */
public class BitmapLoader {
    private static final int THUMBNAIL_SIZE = 256;

    /**
     * A thumbnail whose longer side is THUMBNAIL_SIZE up to twice that, or null when the image
     * cannot be read.
     */
    public static Bitmap loadBitmap(Context context, long imageId, int orientation) {
        return loadBitmap(context, imageId, orientation, THUMBNAIL_SIZE);
    }

    /**
     * The image scaled down by powers of two while its longer side stays at least maxSize, turned by
     * orientation degrees; null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, long imageId, int orientation, int maxSize) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the width and height, so the size can be chosen before any
            // pixels are decoded.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // Doubles the sample while halving still leaves the longer side at least maxSize. For
            // 4000x3000 with maxSize 256, the sample reaches 8 (500 is still at least 256, but 250
            // is not), which gives 500x375.
            while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2;
            }
            // Starts from fresh options, because the old ones still ask for bounds only and would
            // decode no pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // A failed decode returns null, and an upright image returns without being copied.
            if (bitmap == null || orientation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // Creates a rotated, filtered copy. A 90 or 270 turn swaps its width and height.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
