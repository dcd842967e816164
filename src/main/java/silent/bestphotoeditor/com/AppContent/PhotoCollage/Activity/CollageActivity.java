/*
 * Reads the picked photo ids and orientations from the intent and shows them as one square-cell
 * collage as wide as the screen. buildCollage works out the grid, loads each photo at cell size
 * through BitmapLoader, and draws a centred square crop of it into its cell on a white bitmap.
 */
package silent.bestphotoeditor.com.AppContent.PhotoCollage.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import common.ScreenInfo;
import gallery.BitmapLoader;

/**
 * Shows the photos picked in GalleryActivity ("photo_id_list" with their
 * "photo_orientation_list") as one collage: a square grid of equal cells, each photo turned
 * upright and cropped to its cell.
 */
public class CollageActivity extends AppCompatActivity {
    /**
     * Pixel gap between cells and around the outer edge.
     */
    private static final int GAP = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before buildCollage reads ScreenInfo.screenWidth.
        ScreenInfo.init(this);
        long[] photoIds = getIntent().getLongArrayExtra("photo_id_list");
        int[] orientations = getIntent().getIntArrayExtra("photo_orientation_list");
        ImageView collageView = new ImageView(this);
        collageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With no ids the view stays empty.
        if (photoIds != null && photoIds.length > 0) {
            collageView.setImageBitmap(buildCollage(photoIds, orientations, ScreenInfo.screenWidth));
        }
        setContentView(collageView);
    }

    /**
     * Lays the photos row by row in a grid of ceil(sqrt(n)) columns; e.g. 5 photos give 3
     * columns and 2 rows. A photo that cannot be read leaves its cell blank.
     */
    private Bitmap buildCollage(long[] photoIds, int[] orientations, int width) {
        int columns = (int) Math.ceil(Math.sqrt(photoIds.length));
        int rows = (photoIds.length + columns - 1) / columns;
        // For width 1080 and 3 columns, (1080 - 16) / 3 = 354, dropping the remainder. Two rows
        // then make the bitmap 2 * 354 + 12 = 720 high.
        int cell = (width - GAP * (columns + 1)) / columns;
        Bitmap collage = Bitmap.createBitmap(width, rows * cell + GAP * (rows + 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < photoIds.length; i++) {
            // Assumes orientations holds an entry for every id. Passing cell as maxSize keeps the
            // photo's shorter side usually at least the cell, so it is seldom stretched.
            Bitmap photo = BitmapLoader.loadBitmap(this, photoIds[i], orientations[i], cell);
            if (photo == null) {
                continue;
            }
            // The largest centred square of the photo fills the cell.
            int side = Math.min(photo.getWidth(), photo.getHeight());
            // Trims the longer side evenly. For 500x375, side is 375 and left is 62.
            int left = (photo.getWidth() - side) / 2;
            int top = (photo.getHeight() - side) / 2;
            // Photo 4 in 3 columns sits at column 1, row 1, which is x = y = 4 + 354 + 4 = 362 for
            // cells of 354.
            int x = GAP + (i % columns) * (cell + GAP);
            int y = GAP + (i / columns) * (cell + GAP);
            canvas.drawBitmap(photo, new Rect(left, top, left + side, top + side), new Rect(x, y, x + cell, y + cell), null);
        }
        return collage;
    }
}
