/*
 * Lets the user pick up to nine device images for a collage and passes them to CollageActivity.
 * loadAlbums groups MediaStore images by bucket into albums and appends one extra album whose
 * items are the album covers. The grid starts on that cover list; a tap opens an album, and
 * further taps add photos to a footer strip. The footer views, selectedIds and
 * selectedOrientations are kept in the same order, so a removal by position stays in step, while
 * each PhotoItem's selectedCount drives its grid badge. The Next button submits, and Facebook and
 * AdMob interstitials are loaded alongside.
 */
package silent.bestphotoeditor.com.AppContent.PhotoCollage.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import common.BaseActivity;
import common.PhotoItem;
import common.ScreenInfo;
import gallery.Album;
import gallery.BitmapLoader;
import gallery.GalleryAdapter;

import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.R;

public class GalleryActivity extends BaseActivity

        implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * One album per media bucket, followed by a last entry whose items are the album covers shown
     * as the top-level list.
     */
    private List<Album> albums;
    private GalleryAdapter gridAdapter;
    private GridView gridView;
    private TextView titleView;
    private boolean submitPending = false;
    /**
     * True while the grid shows the cover list; decides whether a grid tap opens an album or
     * selects a photo.
     */
    private boolean inAlbumList = true;
    /**
     * Index into albums of the opened album; onItemClick reads its imageIds and orientations by
     * grid position.
     */
    private int currentAlbum;
    public boolean scrapBook = false;
    /**
     * Parallel to selectedOrientations and to the children of selectedContainer, so entry k of
     * each describes the same pick; the same image may appear more than once.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private List<Integer> selectedOrientations = new ArrayList<>();
    private LinearLayout selectedContainer;
    private HorizontalScrollView footerScroll;
    private TextView selectedCountView;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private ProgressDialog loadingDialog;
    private InterstitialAd fbInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ScreenInfo must be set before setupGrid reads its screen width, and the window feature
        // must be requested before setContentView adds content.
        ScreenInfo.init(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Log.e("GalleryActivity", "onCreate");
        setContentView(R.layout.gallery_activity);
        Intent intent = getIntent();
        if (intent != null) {
            // Carried through to CollageActivity as is_scrap_book when the selection is submitted.
            scrapBook = intent.getBooleanExtra(Main_Activity.scrapBookExtra, false);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backkkkkk);
        // The title lives in the custom action bar layout, so later title changes go through this
        // view.
        titleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.txtActionbar);
        titleView.setSingleLine();
        titleView.setGravity(Gravity.START);
        titleView.setText(getString(R.string.str_select_image));
        this.loadFbInterstitial();
        initViews();
    }



    /**
     * Maps an image id back to the album and item that display it, as Point(x = album index, y =
     * item index). It scans every album except the last cover list, the first match wins, and null
     * means no album holds the id; onClick uses it to decrement the right badge.
     */
    private Point findPhotoPosition(long imageId) {
        for (int albumIndex = 0; albumIndex < albums.size() - 1; albumIndex++) {
            List<PhotoItem> photos = albums.get(albumIndex)
                    .items;
            for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                if (photos.get(photoIndex).imageId == imageId) {
                    return new Point(albumIndex, photoIndex);
                }
            }

        }
        return null;

    }




    /**
     * Creates a fresh AdMob interstitial; both close and load failure clear the field, so
     * showInterstitialIfReady skips a used or failed ad.
     */
    private void loadInterstitial(Context context) {
        this.adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        this.adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.adMobInterstitial.loadAd((new AdRequest.Builder()).build());
        this.adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                GalleryActivity.this.adMobInterstitial = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                GalleryActivity.this.adMobInterstitial = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog while the Facebook interstitial loads, and onAdLoaded
     * shows the ad only if the field is still set. After 5000 ms the handler dismisses a
     * still-showing dialog and nulls the ad, so a late onAdLoaded finds null and shows nothing.
     */
    private void loadFbInterstitial() {
        this.loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        this.loadingDialog.setMessage("Loading Ads..");
        this.loadingDialog.show();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GalleryActivity.this.loadingDialog.isShowing()) {
                    GalleryActivity.this.loadingDialog.dismiss();
                    GalleryActivity.this.fbInterstitialAd = null;
                }

            }
        }, 5000L);
        this.loadingDialog.setCancelable(false);
        this.fbInterstitialAd = new InterstitialAd(this, this.getString(R.string.fb_interstitial));
        this.fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                GalleryActivity.this.fbInterstitialAd = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                GalleryActivity.this.fbInterstitialAd = null;
                // Dismissing here ends the wait early, so the timeout later finds the dialog
                // hidden and leaves things alone.
                GalleryActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (GalleryActivity.this.fbInterstitialAd != null && GalleryActivity.this.fbInterstitialAd.isAdLoaded()) {
                    GalleryActivity.this.loadingDialog.dismiss();
                    GalleryActivity.this.fbInterstitialAd.show();
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.fbInterstitialAd.loadAd();
    }

    /**
     * Shows the AdMob ad only when one exists and has finished loading; otherwise nothing happens.
     */
    private void showInterstitialIfReady() {
        if (this.adMobInterstitial != null) {
            if (this.adMobInterstitial.isLoaded()) {
                this.adMobInterstitial.show();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss the dialog so it does not outlive the window, then release the Facebook ad.
        this.loadingDialog.dismiss();
        if (this.fbInterstitialAd != null) {
            this.fbInterstitialAd.destroy();
            this.fbInterstitialAd = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume requests a new AdMob ad, replacing any previous one.
        this.loadInterstitial(this);
    }
    private void initViews() {
        selectedContainer = (LinearLayout) findViewById(R.id.llListImageSelect);
        ((LinearLayout) findViewById(R.id.llBtnNext)).setOnClickListener(this);
        selectedCountView = (TextView) findViewById(R.id.txtCount);
        // Count label format is (selected/9), matching the nine-photo cap in onItemClick.
        selectedCountView.setText("(0/9)");
        footerScroll = (HorizontalScrollView) findViewById(R.id.hzFooter);
        // Albums must exist before setupGrid hands the cover list to the adapter.
        loadAlbums();
        setupGrid();
    }

    /**
     * Builds albums from one MediaStore query sorted newest-modified first, so the first row seen
     * for a bucket becomes its cover. albumIds runs parallel to albums, letting indexOf find a
     * seen bucket's album. With a null cursor albums stays empty.
     */
    private void loadAlbums() {
        albums = new ArrayList<>();
        List<Integer> albumIds = new ArrayList<>();
        ContentResolver contentResolver = getContentResolver();
        Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (imageCursor != null) {
            int bucketNameIdx = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdIdx = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int imageIdIdx = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
            int orientationIdx = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            while (imageCursor.moveToNext()) {
                Album item = new Album();
                item.bucketId = imageCursor.getInt(bucketIdIdx);
                // Seen bucket: the Album created above is discarded and the image joins the
                // existing one.
                if (albumIds.contains(item.bucketId)) {
                    item = albums.get(albumIds.indexOf(item.bucketId));
                    item.imageIds.add(imageCursor.getInt(imageIdIdx));

                } else {
                    String albumName = imageCursor.getString(bucketNameIdx);
                    albumIds.add(item.bucketId);
                    item.name = albumName;
                    item.coverImageId = imageCursor.getInt(imageIdIdx);
                    item.imageIds.add(item.coverImageId);
                    albums.add(item);

                }
                // Runs in both branches, so item is the album that just received the image id and
                // orientations stays aligned with imageIds.
                item.orientations.add(imageCursor.getInt(orientationIdx));
            }
            // the last entry holds the list of all albums
            List<PhotoItem> recentAlbum = new ArrayList<>();
            for (int j = 0; j < albums.size(); j++) {
                // One cover entry per album in album order, so position i in the cover list is
                // album index i; orientations.get(0) is the cover's orientation because the cover
                // was the first id added.
                recentAlbum.add(new PhotoItem(
                        this, albums.get(j).name, "" + albums.get(j).imageIds.size(), true
                        , albums.get(j).coverImageId, albums.get(j).orientations.get(0)
                )
                );
            }
            // Added after the covers are built so it is not itself listed as an album; the
            // following loop stops at size - 1 to skip it.
            albums.add(new Album());
            albums.get(albums.size() - 1).items = recentAlbum;
            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).items = loadAlbumItems(i);
            }
            imageCursor.close();
        }

    }

    /**
     * Turns an album's parallel imageIds and orientations into unlabeled photo items, one per
     * image in query order.
     */
    private List<PhotoItem> loadAlbumItems(int albumIndex) {
        List<PhotoItem> items = new ArrayList<>();
        Album album = albums.get(albumIndex);
        List<Integer> ids = album.imageIds;
        List<Integer> orientations = album.orientations;
        for (int i = 0; i < ids.size(); i++) {
            items.add(new PhotoItem(
                    this, "", "", false
                    , ids.get(i), orientations.get(i)
            ));
        }
        return items;

    }

    /**
     * Three columns sized to the screen minus four 5 dp gaps: with a 1080 px width and
     * dpToPx(5.0F) returning 15, each cell is (1080 - 60) / 3 = 340 px. The adapter starts on the
     * cover list.
     */
    private void setupGrid() {
        gridView = findViewById(R.id.gridView);
        int size = (ScreenInfo.screenWidth - dpToPx(5.0F) * 4) / 3;
        gridView.setNumColumns(3);
        gridView.setColumnWidth(size);
        gridAdapter = new GalleryAdapter(
                this, albums.get(albums.size()-1).items, size
        );
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // Only the footer delete button and the Next button are handled; other ids return without
        // effect.
        int id = view.getId();
        if (id != R.id.imgeDel) {
            if (id != R.id.llBtnNext)
                return;
            submitSelection();
            return;
        }
        // The delete icon sits two levels inside the footer item, and the item's position in
        // selectedContainer equals its position in the parallel selection lists.
        View layout = (View) view.getParent()
                .getParent();
        int imageIndex = ((ViewGroup)
                layout.getParent())
                .indexOfChild(layout);
        selectedContainer.removeView(layout);
        selectedCountView.setText("(" + selectedContainer.getChildCount() + "/9)");
        // imageIndex is an int, so this is List.remove(int) and removes by position, not by value;
        // the matching orientation is removed next.
        int imageId = selectedIds.remove(imageIndex);
        selectedOrientations.remove(imageIndex);
        Point location = findPhotoPosition(imageId);
        if (location != null) {
            int c = (--albums.get(
                    location.x)
                    .items.get(location.y)
                    .selectedCount);     // decrement selection count
            // The badge is redrawn only if the grid is showing that same album list (reference
            // comparison) and the item is on screen. Child views are indexed from the first
            // visible position, so with first visible 6 and item 8 the view is child 2.
            if (albums.get(location.x)
                    .items == gridAdapter.items) {
                if (gridView.getFirstVisiblePosition() <= location.y
                        && location.y <= gridView.getLastVisiblePosition()
                        && gridView.getChildAt(location.y - gridView.getFirstVisiblePosition()) != null) {

                    TextView txt = gridView.getChildAt(
                            location.y - gridView.getFirstVisiblePosition())
                            .findViewById
                                    (R.id.tvSelectedItemCount);
                    txt.setText(String.valueOf(c));
                    // Hide the badge once no copies of the photo remain selected.
                    if (c <= 0 && txt.getVisibility() == View.VISIBLE) {
                        txt.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * From an opened album returns to the cover list and reports false; from the cover list
     * finishes the activity and reports true. onBackPressed ignores the result.
     */
    private boolean navigateUp() {
        if (inAlbumList) {
            finish();
            return true;
        }
        gridAdapter.items = albums.get(albums.size() - 1)
                .items;
        gridAdapter.notifyDataSetChanged();
        gridView.smoothScrollToPosition(0);
        inAlbumList = true;

        titleView.setText(getString(R.string
                .strAlbumSelect));

        return false;
    }
    @Override
    public void onBackPressed() {
        navigateUp();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            navigateUp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * An empty selection only shows a toast. Otherwise the parallel lists are copied to arrays in
     * selection order, with ids widened from int to long.
     */
    @SuppressLint("WrongConstant")
    private void submitSelection() {

        int count = selectedIds.size();
        if (count == 0) {
            Toast.makeText(this, getString(R.string.strMinPhotoCount), Toast.LENGTH_SHORT).show();
        } else {
            long[] photoIds = new long[count];
            for (int i = 0; i < count; i++) {
                photoIds[i] = selectedIds.get(i).intValue();

            }
            int[] orientations = new int[count];
            for (int i = 0; i < count; i++) {
                orientations[i] = selectedOrientations.get(i);
            }
            openCollage(photoIds, orientations, scrapBook);

        }
    }

    /**
     * Passes the selection under photo_id_list, photo_orientation_list and is_scrap_book, then
     * finishes this screen before showing a loaded AdMob ad.
     */
    private void openCollage(long[] photoIds, int[] orientations, boolean isScrapBook) {
        Intent intent = new Intent(this, CollageActivity.class);
        intent.putExtra("photo_id_list", photoIds);
        intent.putExtra("photo_orientation_list", orientations);
        intent.putExtra("is_scrap_book", isScrapBook);
        startActivity(intent);
        finish();
        showInterstitialIfReady();

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i
            , long l) {
        // In the cover list, position i is album index i, so the adapter switches to that album's
        // items and currentAlbum remembers it for later taps.
        if (inAlbumList) {
            gridAdapter.items = albums.get(i).items;
            gridAdapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            inAlbumList = false;
            currentAlbum = i;
            titleView.setText(albums.get(i).name);
        } else if (selectedContainer.getChildCount() >= 9) {
            Toast.makeText(this, String.format(getString(R.string.strMaxPhotoCount), 9), Toast.LENGTH_SHORT).show();
        } else {
            View layout = View.inflate(this, R.layout.gallery_footer_item, null);
            layout.findViewById(R.id.imgeDel).setOnClickListener(this);
            ImageView imageView = layout.findViewById(R.id.imgSelect);
            int photoId = albums.get(currentAlbum)
                    .imageIds.get(i);
            // A photo whose bitmap fails to load is not selected; a message is shown instead and
            // no list changes.
            Bitmap bitmap = BitmapLoader.loadBitmap(this, photoId, albums.get(currentAlbum)
                    .orientations.get(i));
            if (bitmap != null) {
                selectedIds.add(photoId);
                selectedOrientations.add(albums.get(currentAlbum)
                        .orientations.get(i));
                imageView.setImageBitmap(bitmap);
                selectedContainer.addView(layout);
                // Scroll after a short delay so the strip has laid out the new thumbnail and the
                // scroll reaches it.
                footerScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100);
                selectedCountView.setText("(" + selectedContainer.
                        getChildCount() + "/9)");
                // Repeated taps on one photo add it again and raise its badge count.
                gridAdapter.items.get(i).selectedCount++;
                TextView txt = view.findViewById(R.id.tvSelectedItemCount);
                txt.setText("" + gridAdapter.items.get(i).selectedCount);
                if (txt.getVisibility() == View.INVISIBLE) {
                    txt.setVisibility(View.VISIBLE);
                }
                // A pending submit request fires on the next successful pick and is then cleared.
                if (submitPending) {
                    submitSelection();
                    submitPending = false;
                }
            } else {
                showMessage(getString(R.string
                        .strImageNotAvailable));
            }


        }
    }
}
