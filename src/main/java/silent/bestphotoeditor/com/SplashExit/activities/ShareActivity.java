/*
 * Builds the share screen in code: the saved image fills a vertical layout above a row of two
 * equal-width buttons. The picture comes from StorageUtils.resultBitmap, or is decoded from the
 * file at Squre_Filtering.savedPath when no bitmap is held. Share always hands on the file at
 * savedPath, not the bitmap held in memory. Home goes back to Main_Activity.
 */
package silent.bestphotoeditor.com.SplashExit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import utils.StorageUtils;

import silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;

/**
 * Shows the image an editor has just saved (StorageUtils.resultBitmap, written to
 * Squre_Filtering.savedPath) and shares that file. Home returns to the home screen.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private Button shareButton;
    private Button homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Bitmap bitmap = StorageUtils.resultBitmap;
        // The file is decoded only when no bitmap is held in memory; with neither one, the view is
        // given null and shows nothing.
        if (bitmap == null && Squre_Filtering.savedPath != null) {
            bitmap = BitmapFactory.decodeFile(Squre_Filtering.savedPath);
        }
        imageView.setImageBitmap(bitmap);
        // Height 0 with weight 1 lets the image take all the height that the button row leaves
        // over.
        layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        LinearLayout buttons = new LinearLayout(this);
        shareButton = new Button(this);
        shareButton.setText("Share");
        shareButton.setOnClickListener(this);
        homeButton = new Button(this);
        homeButton.setText("Home");
        homeButton.setOnClickListener(this);
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(shareButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        buttons.addView(homeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the clicked view with the two stored buttons.
        if (v == shareButton) {
            // The file is offered as a content uri from the FileProvider whose authority is the
            // package name plus ".fileprovider". The read grant added below lets the chosen app
            // open that uri.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(Squre_Filtering.savedPath));
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, "Share Image"));
        } else if (v == homeButton) {
            Intent intent = new Intent(this, Main_Activity.class);
            // CLEAR_TOP brings back a running home screen and drops the screens above it; finish
            // then closes this screen as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
