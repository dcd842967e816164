/*
 * Hosts the photo filter editor fragment and routes the back button through the tool state that
 * the fragment exposes in static fields. onCreate publishes the activity in the static instance,
 * decodes a default blend image into blendImage, and adds the fragment once. Back presses step out
 * of the open tool panel one level at a time, using selectedToolId to choose which panel to close
 * or which parent panel to return to. With no tool open, back starts Main_Activity.
 */
package silent.bestphotoeditor.com.AppContent.inner_activities.crop_done_image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.editor.ui.PhotoFilterEditorFragment;

import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.R;

public class DSLR_Filter_Activity extends AppCompatActivity {
    public static AppCompatActivity instance;
    public static Bitmap blendImage;

    @Override
    public void onBackPressed() {
        // Any other fragment in the container gets the default back handling.
        if (!(getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof PhotoFilterEditorFragment)) {
            super.onBackPressed();
        } else if (PhotoFilterEditorFragment.selectedToolId != 0) {
            // Runs for every nonzero tool id before the switch, so the save icon and padding
            // layout reset even for unlisted ids.
            PhotoFilterEditorFragment.saveButton.setImageResource(R.drawable.save);
            PhotoFilterEditorFragment.paddingLayout.setVisibility(View.GONE);
            switch (PhotoFilterEditorFragment.selectedToolId) {
                // Ids 1 to 6 close a top-level tool panel and clear both panel references and the
                // tool id, leaving no tool selected.
                case 1:
                    PhotoFilterEditorFragment.hidePanel(PhotoFilterEditorFragment.curveListView);
                    PhotoFilterEditorFragment.activePanel = null;
                    PhotoFilterEditorFragment.pendingPanel = null;
                    PhotoFilterEditorFragment.selectedToolId = 0;
                    return;
                case 2:
                    PhotoFilterEditorFragment.hidePanel(PhotoFilterEditorFragment.blurLayout);
                    PhotoFilterEditorFragment.activePanel = null;
                    PhotoFilterEditorFragment.pendingPanel = null;
                    PhotoFilterEditorFragment.selectedToolId = 0;
                    return;
                case 3:
                    PhotoFilterEditorFragment.hidePanel(PhotoFilterEditorFragment.blendListView);
                    PhotoFilterEditorFragment.activePanel = null;
                    PhotoFilterEditorFragment.pendingPanel = null;
                    PhotoFilterEditorFragment.selectedToolId = 0;
                    return;
                case 4:
                    PhotoFilterEditorFragment.hidePanel(PhotoFilterEditorFragment.abcCategoryRecyclerView);
                    PhotoFilterEditorFragment.activePanel = null;
                    PhotoFilterEditorFragment.pendingPanel = null;
                    PhotoFilterEditorFragment.selectedToolId = 0;
                    return;
                case 5:
                    PhotoFilterEditorFragment.hidePanel(PhotoFilterEditorFragment.stickerCategoryRecyclerView);
                    PhotoFilterEditorFragment.activePanel = null;
                    PhotoFilterEditorFragment.pendingPanel = null;
                    PhotoFilterEditorFragment.selectedToolId = 0;
                    return;
                case 6:
                    PhotoFilterEditorFragment.hidePanel(PhotoFilterEditorFragment.textMainLayout);
                    PhotoFilterEditorFragment.activePanel = null;
                    PhotoFilterEditorFragment.pendingPanel = null;
                    PhotoFilterEditorFragment.selectedToolId = 0;
                    // The text tool also hides its close button.
                    PhotoFilterEditorFragment.textCloseButton.setVisibility(View.GONE);
                    return;
                case 7:
                    // Ids 7 and 8 are sub-panels of the text tool: back switches to the text main
                    // panel and sets the id back to 6 instead of closing it.
                    PhotoFilterEditorFragment.switchPanel(PhotoFilterEditorFragment.fontsLayout, PhotoFilterEditorFragment.textMainLayout);
                    PhotoFilterEditorFragment.selectedToolId = 6;
                    return;
                case 8:
                    PhotoFilterEditorFragment.switchPanel(PhotoFilterEditorFragment.blurLayout, PhotoFilterEditorFragment.textMainLayout);
                    PhotoFilterEditorFragment.selectedToolId = 6;
                    return;
                case 9:
                    // Ids 9 and 10 break out of the switch to the sticker step below; other
                    // unlisted ids return with nothing else changed.
                    PhotoFilterEditorFragment.selectedToolId = 5;
                    break;
                case 10:
                    break;
                case 11:
                    // Id 11 returns from the abc item list to its category list, setting the id to
                    // 4.
                    PhotoFilterEditorFragment.switchPanel(PhotoFilterEditorFragment.abcRecyclerView, PhotoFilterEditorFragment.abcCategoryRecyclerView);
                    PhotoFilterEditorFragment.selectedToolId = 4;
                    return;

                default:
                    return;
            }
            // Reached only from ids 9 and 10: back leaves the sticker item list for the sticker
            // category list.
            PhotoFilterEditorFragment.switchPanel(PhotoFilterEditorFragment.stickerRecyclerView, PhotoFilterEditorFragment.stickerCategoryRecyclerView);
            PhotoFilterEditorFragment.selectedToolId = 5;
            return;
        }
        // With no tool open, back starts Main_Activity instead of the default handling; this
        // activity is not finished here.
        startActivity(new Intent(this, Main_Activity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dslrfilter_main);
        // Static reference to the current instance, overwritten each time the activity is created.
        instance = this;

        // Decoded again on every onCreate, recreation included.
        blendImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_full_transperent);
        // The editor fragment is added on the first onCreate; on recreation the fragment manager
        // restores it.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.MainContainer, new PhotoFilterEditorFragment());
            transaction.commit();
        }
    }
}
