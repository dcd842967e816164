/*
 * Runs the app's home screen. The three edit tiles open the system image picker, hand the picked
 * image to the uCrop cropper, and pass the cropped result to one of three editors; the other two
 * tiles open the collage gallery or the creations screen. The picker and crop steps are linked
 * through static fields: onClick stores cropDestination and cropAspectMode before the picker
 * opens, startCrop reads the mode, and handleCropResult reads the destination once
 * onActivityResult routes the crop back. onCreate must set currentActivity before any picker,
 * gallery or creations call, since those intents start from it. AdMob supplies a native ad loaded
 * on create and an interstitial reloaded on every resume, shown after a crop hand-off or after
 * opening creations when one is loaded.
 */
package silent.bestphotoeditor.com.AppContent.activies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

import com.yalantis.ucrop.model.AspectRatio;
import silent.bestphotoeditor.com.AppContent.Insta_square.square.Squre_crop_activity;
import silent.bestphotoeditor.com.AppContent.PhotoCollage.Activity.GalleryActivity;
import silent.bestphotoeditor.com.AppContent.inner_activities.crop_done_image.DslrFilterLauncher;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.R;
import silent.bestphotoeditor.com.SplashExit.activities.MyCreationActivity;
import utils.ImageUrlBuilder;
import utils.StorageUtils;

public class Main_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key under which openGallery passes its boolean flag to GalleryActivity.
     */
    public static String scrapBookExtra = "scrap_book";

    /**
     * Selects the uCrop setup in startCrop: 1 fixed square, 2 portrait ratio presets, 3 landscape
     * ratio presets, 4 free-style; any other value starts uCrop with its default options. onClick
     * only ever sets 4.
     */
    public static int cropAspectMode;

    /**
     * Assigned in onCreate; openImagePicker, openGallery and the creations tile build or start
     * intents from it, so they need onCreate to have run first.
     */
    public static AppCompatActivity currentActivity;
    /**
     * Chooses which editor receives the crop in handleCropResult: 1 DslrFilterLauncher, 2
     * Squre_crop_activity, 3 Photo_Editore_Activity; any other value drops the result without
     * launching anything or showing the interstitial.
     */
    public static int cropDestination;

    /**
     * Both storage permissions, asked for together in one request by requestStoragePermission.
     */
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    ImageView dslrView;
    ImageView photoEditorView;
    ImageView squareBlurView;
    ImageView collageView;
    ImageView creationView;
    private String logTag = "MainActivity";
    /**
     * Replaced on every onResume and reset to null when the ad closes or fails to load, which is
     * the null case showInterstitialAd tests for.
     */
    private InterstitialAd interstitialAd;

    public static void requestStoragePermission(Activity activity) {
        // Only the write permission is checked, but both storage
        // permissions are requested together.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 tags this permission request; this activity has no permission-result
            // callback, so the user's answer is not acted on here.
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Builds a fresh interstitial for the ad unit in the string resources and starts loading it;
     * the listener clears the field on close or failure, and the next onResume loads a new one.
     */
    private void loadInterstitialAd(final Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Dropping the reference after close means the same ad can't be shown twice; a new
                // one comes only with the next onResume.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialAd = null;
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
     * Launches uCrop on the picked image, writing the crop to SampleCropImage.jpg in the cache
     * directory, so each crop overwrites the previous one; the options depend on cropAspectMode.
     */
    private void startCrop(Uri uri) {
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg")));
        UCrop.Options options = new UCrop.Options();
        switch (cropAspectMode) {
            case 1:
                // Locks the crop box to 1:1 with free-style resizing off.
                uCrop.withAspectRatio(1.0f, 1.0f);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                uCrop.withOptions(options);
                break;
            case 2:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // The first argument is the index selected by default, here the third entry, 1:2;
                // all five presets are portrait.
                options.setAspectRatioOptions(2, new AspectRatio("3:4", 3.0f, 4.0f), new AspectRatio("9:16", 9.0f, 16.0f), new AspectRatio("1:2", 1.0f, 2.0f), new AspectRatio("3:7", 3.0f, 7.0f), new AspectRatio("9:24", 9.0f, 24.0f));
                uCrop.withOptions(options);
                break;
            case 3:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                options.setFreeStyleCropEnabled(false);
                // Same setup as case 2 with every ratio flipped to landscape, so index 2 starts on
                // 2:1.
                options.setAspectRatioOptions(2, new AspectRatio("4:3", 4.0f, 3.0f), new AspectRatio("16:9", 16.0f, 9.0f), new AspectRatio("2:1", 2.0f, 1.0f), new AspectRatio("7:3", 7.0f, 3.0f), new AspectRatio("24:9", 24.0f, 9.0f));
                uCrop.withOptions(options);
                break;
            case 4:
                options = new UCrop.Options();
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                options.setHideBottomControls(false);
                // Free-style lets the user drag the crop box to any shape; this is the only mode
                // onClick uses.
                options.setFreeStyleCropEnabled(true);
                uCrop.withOptions(options);
                break;
        }
        // Opens the crop screen for a result, which returns to onActivityResult under
        // UCrop.REQUEST_CROP.
        uCrop.start(this);
    }

    /**
     * Fills the inflated small-ad layout from the loaded native ad: a video ad uses the media view
     * and hides the still image, otherwise the first image is shown; then the text assets are
     * bound and optional assets hidden when absent.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Takes the first entry of getImages(), so that list must not be empty when this branch runs.
            NativeAd.Image image = nativeAd.getImages().get(0);
            mainImageView.setImageDrawable(image.getDrawable());
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE so its slot collapses, while a missing price, store, rating or
        // advertiser uses INVISIBLE and keeps its space in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Opens the collage gallery, passing isScrapBook under scrapBookExtra; the collage tile passes
     * false.
     */
    private void openGallery(boolean isScrapBook) {
        Intent i = new Intent(currentActivity, GalleryActivity.class);
        i.putExtra(scrapBookExtra, isScrapBook);
        startActivity(i);
    }

    /**
     * Shows uCrop's own error message when one is attached to the result intent, otherwise a
     * generic toast.
     */
    private void handleCropError(Intent data) {
        Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            Log.e(this.logTag, "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Unexpected error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the crop into the shared StorageUtils.croppedBitmap and shrinks it to fit the display.
     * It then opens the editor chosen by cropDestination with the result URI and tries to show the
     * interstitial.
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                StorageUtils.croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                Bitmap.createScaledBitmap(StorageUtils.croppedBitmap, (StorageUtils.croppedBitmap.getWidth() * 10) / 100, (StorageUtils.croppedBitmap.getHeight() * 10) / 100, false);
                // Shrink the cropped bitmap so that it fits within the screen size
                Display ldisplay = getWindowManager().getDefaultDisplay();
                int width = ldisplay.getWidth();
                int height = ldisplay.getHeight();
                // Tall images are fitted by height first, wide or square ones by width first; the
                // second check catches a side still too large after the first scale. Example:
                // 2000x3000 on a 1080x1920 display becomes 1280x1920 (2000*1920/3000), then
                // 1080x1620 (1920*1080/1280). Integer division truncates each scaled side.
                if (StorageUtils.croppedBitmap.getHeight() > StorageUtils.croppedBitmap.getWidth()) {
                    if (StorageUtils.croppedBitmap.getHeight() > height) {
                        StorageUtils.croppedBitmap = Bitmap.createScaledBitmap(StorageUtils.croppedBitmap, (StorageUtils.croppedBitmap.getWidth() * height) / StorageUtils.croppedBitmap.getHeight(), height, false);
                    }
                    if (StorageUtils.croppedBitmap.getWidth() > width) {
                        StorageUtils.croppedBitmap = Bitmap.createScaledBitmap(StorageUtils.croppedBitmap, width, (StorageUtils.croppedBitmap.getHeight() * width) / StorageUtils.croppedBitmap.getWidth(), false);
                    }
                } else {
                    if (StorageUtils.croppedBitmap.getWidth() > width) {
                        StorageUtils.croppedBitmap = Bitmap.createScaledBitmap(StorageUtils.croppedBitmap, width, (StorageUtils.croppedBitmap.getHeight() * width) / StorageUtils.croppedBitmap.getWidth(), false);
                    }
                    if (StorageUtils.croppedBitmap.getHeight() > height) {
                        StorageUtils.croppedBitmap = Bitmap.createScaledBitmap(StorageUtils.croppedBitmap, (StorageUtils.croppedBitmap.getWidth() * height) / StorageUtils.croppedBitmap.getHeight(), height, false);
                    }
                }
            } catch (IOException e) {
                // A failed decode is only logged; the switch below still launches the editor with
                // the URI.
                e.printStackTrace();
            }

            // Editors receive the crop URI, not the bitmap; the default case returns before the
            // interstitial.
            switch (cropDestination) {
                case 1:
                    DslrFilterLauncher.launch(this, resultUri);
                    break;
                case 2:
                    Squre_crop_activity.launch(this, resultUri);
                    break;
                case 3:
                    Photo_Editore_Activity.launchEditor(Main_Activity.this, resultUri);
                    break;
                default:
                    return;
            }
            Main_Activity.this.showInterstitialAd();

        } else {
            Toast.makeText(this, "Cannot retrieve cropped image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the five home tiles and routes every tap to onClick.
     */
    private void bindViews() {
        dslrView = findViewById(R.id.ll_DSLR);
        squareBlurView = findViewById(R.id.ll_SquareBlur);
        photoEditorView = findViewById(R.id.ll_PhotoEditor);
        collageView = findViewById(R.id.ll_Collage);
        creationView = findViewById(R.id.iv_creation);


        dslrView.setOnClickListener(this);
        squareBlurView.setOnClickListener(this);
        photoEditorView.setOnClickListener(this);
        collageView.setOnClickListener(this);
        creationView.setOnClickListener(this);


    }

    /**
     * Opens a chooser over the media store's image picker from currentActivity; request code 1
     * brings the chosen image back through onActivityResult to startCrop.
     */
    public static void openImagePicker() {

        Intent photoPickerIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        currentActivity.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 1);
    }

    private void showInterstitialAd() {
        // Shown only when the ad exists and the isLoaded() check passes. Otherwise the tap continues with
        // no ad.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }


    /**
     * Requests one native ad from the native ad unit; on success it is inflated into the small-ad
     * layout, populated, and swapped in as the container's only child.
     */
    public void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                populateNativeAd(nativeAd, adView);
                // Clearing first keeps a single ad in the container if the load callback fires
                // again.
                container.removeAllViews();
                container.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        // The card wrapping the ad is hidden on failure and shown once an ad loads.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ((CardView) findViewById(R.id.cv_native_ad)).setVisibility(View.VISIBLE);
            }
        });

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Routes two kinds of result: a successful pick under code 1 goes to startCrop, and a
     * successful crop goes to handleCropResult. A uCrop error result is handled whatever the
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // A picker can return OK with no URI; that case only gets a toast.
                if (data.getData() != null) {
                    startCrop(data.getData());

                } else {
                    Toast.makeText(this, "Cannot Retrieve Selected Image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }

        // RESULT_ERROR is a different code from RESULT_OK, so at most one of the two branches
        // runs.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Each tap is matched against all five ids. The three edit tiles set a destination and
     * free-style mode before opening the picker, so handleCropResult later knows where to send the
     * crop.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_DSLR) {
            cropDestination = 1;
            cropAspectMode = 4;
            openImagePicker();
        }
        if (v.getId() == R.id.ll_SquareBlur) {
            cropDestination = 2;
            cropAspectMode = 4;
            openImagePicker();
        }
        if (v.getId() == R.id.ll_PhotoEditor) {
            cropDestination = 3;
            cropAspectMode = 4;
            openImagePicker();
        }
        if (v.getId() == R.id.ll_Collage) {
            openGallery(false);
        }
        // The creations screen starts first, then the interstitial is shown if one is ready.
        if (v.getId() == R.id.iv_creation) {
            startActivity(new Intent(currentActivity, MyCreationActivity.class));
            showInterstitialAd();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asked on every create; the request is skipped when write permission is already granted.
        requestStoragePermission(this);

        // Must be assigned before any tile can be tapped, since the picker, gallery and creations
        // intents use it.
        currentActivity = this;
        ImageUrlBuilder imageUrlBuilder = new ImageUrlBuilder(this);
        LinearLayout linearLayout = findViewById(R.id.native_ad_container);
        loadNativeAd(linearLayout);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads a new interstitial on each resume, replacing any earlier one, so one may be ready
        // again after returning from an editor.
        loadInterstitialAd(this);
    }
}
