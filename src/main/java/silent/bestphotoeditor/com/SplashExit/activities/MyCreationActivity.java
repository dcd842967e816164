/*
 * Lists the files in the app's Gallery folder on external storage and shows them in a three-column
 * grid of square thumbnails. listCreations gathers and sorts the files once when the screen is
 * created. The adapter decodes a downscaled bitmap for each cell as it is shown.
 */
package silent.bestphotoeditor.com.SplashExit.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.StorageUtils;

/**
 * Shows every image the editors saved under the app's Gallery folder, in name order.
 * The grid is empty when nothing was saved yet.
 */
public class MyCreationActivity extends AppCompatActivity {
    /**
     * Lower bound for a thumbnail's longer side in pixels.
     */
    private static final int THUMBNAIL_SIZE = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new ArrayAdapter<File>(this, 0, listCreations()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Cells are square at the grid's column width when first created.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(gridView.getColumnWidth(), gridView.getColumnWidth()));
                }
                // Decodes on the UI thread each time a cell is shown.
                imageView.setImageBitmap(decodeThumbnail(getItem(position)));
                return imageView;
            }
        });
        setContentView(gridView);
    }

    private List<File> listCreations() {
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = new File(Environment.getExternalStorageDirectory() + StorageUtils.appFolder + "Gallery/").listFiles();
        List<File> images = new ArrayList<>();
        if (files != null) {
            // File order is by path name, so names sort as text.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped.
                if (file.isFile()) {
                    images.add(file);
                }
            }
        }
        return images;
    }

    /**
     * Decodes the file scaled down by powers of two while its longer side stays at least
     * THUMBNAIL_SIZE.
     */
    private static Bitmap decodeThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // For a file that is not an image, the bounds stay at -1, so the sample stays 1 and the
        // final decode returns null, which leaves an empty cell.
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // A 1080x1920 image gets sample 4 (480 is at least 256, 240 is not), so it decodes to
        // 270x480.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
