/*
 * Lets the user download one sticker category and shows its preview. The static showCategory reads
 * the category's stickers from the local database, shows the first item's category name and loads
 * a promo image. It then colours the header from that image. A click on the download button starts
 * startDownload, which queues a zip download through the system DownloadManager into a temp folder
 * and registers downloadReceiver. That receiver copies the finished file into the stickers folder
 * and deletes the temp copy. Views, context and repository sit in static fields set by
 * onCreateView, so showCategory works only after a view has been created.
 */
package silent.bestphotoeditor.com.AppContent.photo_filter_packge.filter_photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ShayariDatabase;

import base.BaseFragment;

import androidx.palette.graphics.Palette;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import models.StickerCategory;

import utils.ImageUrlBuilder;
import utils.StorageUtils;

import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.R;

public class Fragment_xpro_download_container extends BaseFragment implements View.OnClickListener {

    /**
     * These are static, so the last created instance's views are the ones showCategory and the
     * receiver update.
     */
    static TextView categoryNameText, appNameText;
    static ShayariDatabase stickerRepository;
    static RecyclerView stickerDetailRecycler;
    static GridLayoutManager gridLayoutManager;
    /**
     * Read once, when the class is first initialised, and returned unchanged by getExternalPath.
     */
    private static String externalStoragePath = Environment.getExternalStorageDirectory().toString();
    public static Button downloadButton;
    static FrameLayout paletteContainer;
    static ImageUrlBuilder urlProvider;
    static Context appContext;
    static Activity hostActivity;
    static ImageView previewIcon;
    LinearLayout doneLayout;
    static ArrayList<StickerCategory> stickerItems;
    DownloadManager downloadManager;
    /**
     * Kept as a field so the receiver can reach the same request after enqueue.
     */
    DownloadManager.Request downloadRequest;
    /**
     * The id returned by enqueue, which the receiver uses to query only this download's row.
     */
    long downloadId;

    /**
     * Binds the layout's views into the static fields and routes button clicks to onClick.
     */
    private void initViews(View rootView) {
        previewIcon = (ImageView) rootView.findViewById(R.id.PreviewIcon);
        categoryNameText = (TextView) rootView.findViewById(R.id.txtCategoryName);
        appNameText = (TextView) rootView.findViewById(R.id.AppName);
        downloadButton = (Button) rootView.findViewById(R.id.btnDownload);
        paletteContainer = (FrameLayout) rootView.findViewById(R.id.PaletteContainer);
        stickerDetailRecycler = (RecyclerView) rootView.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView headerText = (TextView) rootView.findViewById(R.id.txtHeaderName);
        // Loaded from the app's assets on every view creation.
        Typeface headerTypeFace = Typeface.createFromAsset(getHostActivity().getAssets(), "fonts/Rochester-Regular.ttf");
        headerText.setTypeface(headerTypeFace);
        LinearLayout mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlayout);
        doneLayout = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        // Hidden from the start, and nothing else in this class shows it again.
        doneLayout.setVisibility(View.GONE);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Needs onCreateView to have run first, because it uses appContext, stickerRepository,
     * urlProvider and the static views.
     */
    public static void showCategory(String categoryName) {

        // Shows the category's stickers five per row.
        gridLayoutManager = new GridLayoutManager(appContext, 5);
        stickerDetailRecycler.setLayoutManager(gridLayoutManager);
        stickerDetailRecycler.setItemAnimator(new DefaultItemAnimator());

        stickerItems = new ArrayList<>();
        // If the category has no rows, the get(0) calls below throw IndexOutOfBoundsException.
        stickerItems.addAll(stickerRepository.getStickersByCategory(categoryName));

        categoryNameText.setText(stickerItems.get(0).getCategory());

        // Spaces become %20 for the URL, so "Love Quotes" loads base URL + stickers path +
        // "Love%20Quotes/promo.jpg".
        String imagePath = urlProvider.getBaseUrl() + StorageUtils.stickersUrlPath + stickerItems.get(0).getCategory().trim().replaceAll(" ", "%20") + "/promo.jpg";
        Picasso.with(appContext)
                .load(imagePath)
                .into(previewIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Colour the header, texts and status bar from the loaded preview image
                        Bitmap bitmap = ((BitmapDrawable) previewIcon.getDrawable()).getBitmap();
                        // Palette.generate runs synchronously on the loaded bitmap inside the
                        // Picasso success callback.
                        Palette palette = Palette.from(bitmap).generate();
                        Palette.Swatch paletteSwatch = palette.getDominantSwatch();

                        // The dominant swatch can be null, for example for an empty palette; then
                        // every colour stays as it was.
                        if (paletteSwatch != null) {

                            paletteContainer.setBackgroundColor(paletteSwatch.getRgb());
                            categoryNameText.setTextColor(Color.WHITE);
                            appNameText.setTextColor(paletteSwatch.getTitleTextColor());
                            downloadButton.setBackgroundColor(paletteSwatch.getBodyTextColor());

                            // setStatusBarColor exists only from API 21, and any failure here is
                            // swallowed so the colouring above still stands.
                            if (Build.VERSION.SDK_INT >= 21) {
                                try {
                                    Window window = hostActivity.getWindow();
                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                    window.setStatusBarColor(paletteSwatch.getRgb());
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });


    }


    @SuppressLint("WrongConstant")
    private void startDownload() {
        // The temp folder is created on demand; the finished file is later moved out of it.
        File downloadPath = new File(Environment.getExternalStorageDirectory() + StorageUtils.appFolder + "Stickers/temp/");

        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }
        // Uses the editor activity's static instance, not this fragment's host, as the Context for
        // DownloadManager and for receiver registration.
        downloadManager = (DownloadManager) Photo_Editore_Activity.activityInstance.getSystemService(Context.DOWNLOAD_SERVICE);

        // The displayed category name with spaces as %20. It is used both in the URL and as the
        // local file name, so "Love Quotes" is saved as "temp/Love%20Quotes" with no .zip
        // extension.
        String remoteFile = categoryNameText.getText().toString().trim().replaceAll(" ", "%20");

        // For "Love%20Quotes" this is base + stickers path + "Love%20Quotes/Love%20Quotes.zip".
        Uri downloadUri = Uri.parse(urlProvider.getBaseUrl() + StorageUtils.stickersUrlPath + remoteFile + "/" + remoteFile + ".zip");
        downloadRequest = new DownloadManager.Request(downloadUri);
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(categoryNameText.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationUri(Uri.fromFile(new File(downloadPath, remoteFile)));

        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue hands the request to the system service and returns the id stored for the
        // receiver.
        downloadId = downloadManager.enqueue(downloadRequest);


        // Registered while this download runs; the receiver unregisters itself when it ends.
        Photo_Editore_Activity.activityInstance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the completion broadcast. Only FAILED and SUCCESSFUL act, and both unregister the
     * receiver first so it runs once per download.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            // An empty cursor, for an id no longer known to the manager, skips all handling but
            // still closes the cursor.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                switch (status) {
                    case DownloadManager.STATUS_FAILED: {

                        downloadRequest.setDescription("Download failed");
                        Photo_Editore_Activity.activityInstance.unregisterReceiver(this);

                        downloadButton.setVisibility(View.VISIBLE);
                        // Resetting the text to "Free" lets onClick start a new download.
                        downloadButton.setText("Free");

                        break;
                    }
                    case DownloadManager.STATUS_PAUSED:
                        break;
                    case DownloadManager.STATUS_PENDING:
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL: {

                        Photo_Editore_Activity.activityInstance.unregisterReceiver(this);
                        try {
                            // "Complete" makes onClick ignore later taps, so the category is not
                            // downloaded twice.
                            downloadButton.setText("Complete");
                            downloadRequest.setDescription("Please Wait ...");
                            // Rebuilds the same %20 name as startDownload from the label. The
                            // label must not change while the download runs, or these paths miss
                            // the file.
                            String categoryName = categoryNameText.getText().toString().trim();
                            categoryName = categoryName.replaceAll(" ", "%20");
                            File downloadFile = new File(getExternalPath() + StorageUtils.appFolder + "Stickers/temp/" + categoryName);
                            String destinationFile = getExternalPath() + StorageUtils.appFolder + "Stickers/" + categoryName;

                            // Copies temp/<name> to Stickers/<name> under the storage path
                            // captured at class load.
                            StorageUtils.copyFile(downloadFile, destinationFile);

                            // The temp copy is removed only after the copy succeeded. An
                            // IOException from the copy skips this and goes to the catch.
                            boolean fileDeleted = downloadFile.delete();

                            if (!fileDeleted) {

                                downloadRequest.setDescription("Download Complete");
                                downloadButton.setVisibility(View.VISIBLE);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed copy puts the button back to "Free" so the user can retry.
                            downloadButton.setVisibility(View.VISIBLE);
                            downloadButton.setText("Free");
                        }
                    }
                    break;
                }
            }
            cursor.close();
        }
    };

    /**
     * Returns the storage root captured in the static initialiser, not a fresh lookup.
     */
    static String getExternalPath() {
        return externalStoragePath;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.xpro_fragment_download_container, container, false);

        // Any exception in setup is only printed, so a view is still returned even if the
        // repository or views were not set.
        try {
            getHostActivity().setTitle("Sticker Download");

            stickerRepository = new ShayariDatabase(getHostActivity());
            urlProvider = new ImageUrlBuilder(getHostActivity());

            initViews(rootView);

            // Stored statically for showCategory and the Palette callback, which have no instance
            // to reach the activity through.
            appContext = getHostActivity();
            hostActivity = getHostActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A download still running keeps its receiver registered until here.
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered or has already unregistered itself, so that case is ignored.
            Photo_Editore_Activity.activityInstance.unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks start a download only while the button reads neither "Complete"
        // (case-insensitive) nor "Please Wait ...", which blocks a second download while one runs
        // or after success.
        if(!downloadButton.getText().toString().equalsIgnoreCase("Complete")
                && !downloadButton.getText().toString().equals("Please Wait ..."))
        {
            downloadButton.setText("Please Wait ...");
            startDownload();
        }
    }
}
