// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): reads the source image,
// crops it centred to the chosen ratio (the fixed ratio, else the preset selected among the
// options, else the whole image), writes it to the destination in the chosen format and quality
// and returns RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No crop screen is shown in this stub. The image is cropped centred and the activity
        // finishes at once, whereas uCrop's activity lets the user move, zoom and rotate the
        // picture before saving.
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bitmap;
            try (InputStream in = open(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + source);
            }
            Bitmap cropped = crop(bitmap, ratio(intent));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                    intent.hasExtra(UCrop.EXTRA_COMPRESSION_FORMAT)
                            ? intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT) : "JPEG");
            int quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
            try (OutputStream out = "file".equals(output.getScheme())
                    ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
                cropped.compress(format, quality, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No source image");
        }
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContentResolver().openInputStream(uri);
    }

    /** Width / height to crop to, or 0 to keep the whole image. */
    @SuppressWarnings("unchecked")
    private static float ratio(Intent intent) {
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        if (x > 0 && y > 0) {
            return x / y;
        }
        ArrayList<AspectRatio> options =
                (ArrayList<AspectRatio>) intent.getSerializableExtra(UCrop.EXTRA_ASPECT_RATIO_OPTIONS);
        int selected = intent.getIntExtra(UCrop.EXTRA_ASPECT_RATIO_SELECTED, 0);
        if (options != null && selected >= 0 && selected < options.size()) {
            AspectRatio chosen = options.get(selected);
            if (chosen.getX() > 0 && chosen.getY() > 0) {
                return chosen.getX() / chosen.getY();
            }
        }
        return 0f;
    }

    private static Bitmap crop(Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratio <= 0) {
            return bitmap;
        }
        int cropWidth = width;
        int cropHeight = height;
        if ((float) width / height > ratio) {
            cropWidth = Math.max(1, Math.round(height * ratio));
        } else {
            cropHeight = Math.max(1, Math.round(width / ratio));
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
