/*
 * Shows the cropped picture in StorageUtils.croppedBitmap through a chain of GPU filters, lets the
 * user tune effects with one shared slider, pick tone curves and blend overlays, add stickers and
 * text, and then saves the composed result. onCreate binds the views, builds the tool menu and
 * lists, and then initFilters builds one GPUImageFilterGroup. Later clicks and slider moves change
 * the filter objects in that group in place and then ask the view to render again. Many views, the
 * open panel and a single Animation are static fields, shared by the static slide helpers and the
 * inner adapters. Saving runs in SaveImageTask: the drawing layer is captured on the UI thread,
 * then merged with the GPU render, written to storage and registered in MediaStore in the
 * background, and ShareActivity is opened.
 */
package silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AbcDownloadAdapter;
import app.ui.adapter.FontAdapter;
import app.ui.adapter.StickerAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import pickerdialog.ColorPickerDialogBuilder;
import pickerdialog.ColorPickerOkListener;

import colorpicker.ColorPickerConfig;
import colorpicker.ColorSelectListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.database.ShayariDatabase;

import filter.FilterAdapter;
import filter.FilterItem;
import filter.FilterRepository;

import gpufilter.FilterRegistry;

import com.squareup.picasso.Picasso;

import sticker.StickerItem;

import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;

import models.AbcCategory;
import models.StickerCategory;

import silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.filter_photo.Fragment_xpro_download_container;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;
import silent.bestphotoeditor.com.R;
import silent.bestphotoeditor.com.SplashExit.activities.ShareActivity;

import textedit.TextEditDialog;

import touch.FrameTouchListener;

import utils.ImageUrlBuilder;
import utils.StorageUtils;

/**
 * One onClick switch serves the menu icons and the text and top-bar buttons by view id.
 * TextEditDialog reports edits through onTextEdited. The seek bar callbacks serve both
 * effectSeekBar and marginSeekBar, so each callback checks the bar's id before it acts.
 */
public class Photo_Editore_Activity extends AppCompatActivity implements View.OnClickListener,
        TextEditDialog.TextEditListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The last sticker bitmap decoded from the sticker dialog; it is passed straight to
     * addStickerView.
     */
    public static Bitmap selectedStickerBitmap;
    /**
     * onResume creates it again on every resume, and its listener sets it to null when the ad
     * closes or fails to load, so showInterstitial has to check for null before it uses it.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Set in onCreate. The UI runnable posted by saveBitmap finishes the editor through this field
     * rather than through the inner task's outer instance.
     */
    public static AppCompatActivity activityInstance;
    /**
     * Overlay input of the screen blend filter. onCreate and initFilters load the transparent
     * drawable, a tap in the blend list replaces it, and BlendTask passes a faded copy of it to
     * the filter.
     */
    public static Bitmap blendBitmap;
    public static RecyclerView abcRecycler;
    public static RecyclerView abcCategoryRecycler;
    public static int pendingAction;
    public static FrameLayout downloadContainer;
    public static RecyclerView fontsRecycler;
    public static LinearLayout fontsLayout;
    public static LinearLayout textMainLayout;
    public static RelativeLayout mainContainer;
    public static View menuView;
    /**
     * The bottom panel that is showing now, or null before the first tool opens one. Tool clicks
     * use it to choose between sliding a panel in, swapping panels, or doing nothing when the
     * panel is already shown.
     */
    public static View currentPanel;
    public static String selectedStickerName = "";
    public static RecyclerView stickerCategoryRecycler;
    public static RecyclerView stickerRecycler;
    /**
     * When it is not null, a tool click slides this view out; SingleflyOutThirdView sets it back
     * to null once the slide ends.
     */
    public static View thirdView;
    public static AbcDownloadAdapter abcAdapter;
    /**
     * One Animation shared by all the static slide helpers. Each helper overwrites it, and each
     * end callback clears the listener of whatever animation the field holds when the callback
     * runs, which is the one loaded most recently.
     */
    private static Animation animation;
    public static HListView blendList;
    public static HListView curveList;
    public static LinearLayout blurLayout;
    public static LinearLayout paddingLayout;
    public static ImageView saveButton;
    public static ImageView resetButton;
    public static ImageView textCloseButton;
    /**
     * The slide helpers are static and have no activity reference, so they load their animations
     * through this context, which onCreate sets.
     */
    private static Context appContext;
    public static StickerCategoryAdapter stickerCategoryAdapter;
    public static TextView textBubble;
    ImageView contrastIcon;
    /**
     * The FilterParameter fields wrap the matching GPU effect objects and are built in
     * initFilters. Their adjust calls take the int values stored below, and several call sites
     * check for null before they use them.
     */
    private FilterRegistry.FilterParameter contrastFilter;
    ImageView saturationIcon;
    private FilterRegistry.FilterParameter exposureFilter;
    ImageView vignetteIcon;
    private FilterRegistry.FilterParameter hueFilter;
    ImageView sharpnessIcon;
    private FilterRegistry.FilterParameter levelFilter;
    ImageView hueIcon;
    private FilterRegistry.FilterParameter monochromeFilter;
    ImageView sepiaIcon;
    private FilterRegistry.FilterParameter saturationFilter;
    ImageView monochromeIcon;
    private FilterRegistry.FilterParameter sepiaFilter;
    ImageView whiteBalanceIcon;
    private FilterRegistry.FilterParameter sharpnessFilter;
    ImageView colorBalanceIcon;
    private FilterRegistry.FilterParameter vignetteFilter;
    ImageView levelIcon;
    private FilterRegistry.FilterParameter whiteBalanceFilter;
    ImageView exposureIcon;
    GPUImageSaturationFilter saturationEffect;
    ImageView textIcon;
    SeekBar marginSeekBar;
    ImageView abcsIcon;
    SeekBar effectSeekBar;
    ImageView stickerIcon;
    GPUImageSharpenFilter sharpnessEffect;
    GPUImageView gpuImageView;
    /**
     * Set from StorageUtils.croppedBitmap in setupEffectLists and handed to the curve list's
     * FilterAdapter.
     */
    private Bitmap baseBitmap;
    LinearLayout toolbarArea;
    TextView marginValueText;
    TextView progressValueText;
    GPUImageVignetteFilter vignetteEffect;
    /**
     * Position of the chosen tone curve in filters; reset sets it back to 0, matching the curve
     * that initFilters loads.
     */
    int curveIndex;
    GPUImageWhiteBalanceFilter whiteBalanceEffect;
    StickerView currentStickerView;
    private ImageView addImageButton;
    GPUImageTwoInputFilter blendEffect;
    GPUImageBrightnessFilter brightnessEffect;
    GPUImageColorBalanceFilter colorBalanceEffect;
    GPUImageContrastFilter contrastEffect;
    GPUImageToneCurveFilter curveEffect;
    ProgressDialog progressDialog;
    RelativeLayout drawingContainer;
    GPUImageExposureFilter exposureEffect;
    /**
     * The chain built by initFilters. Changes to its member filters show up only after
     * requestRender or a fresh setFilter on gpuImageView.
     */
    GPUImageFilterGroup filterGroup;
    /**
     * Tone curve entries from FilterRepository. Entry 0 is the curve initFilters starts with, and
     * a position in the curve list indexes this list.
     */
    List<FilterItem> filters;
    public FrameLayout stickerContainer;
    FontAdapter fontsAdapter;
    ArrayList<String> fontNames;
    GPUImageHueFilter hueEffect;
    FrameLayout textFrame;
    ImageView clearButton;
    LinearLayout addTextButton;
    ImageView tempImage;
    LinearLayout fontStyleButton;
    LinearLayoutManager horizontalLayoutManager;
    LinearLayout textColorButton;
    GPUImageLevelsFilter levelEffect;
    LinearLayout textOpacityButton;
    LinearLayoutManager stickerLayoutManager;
    ImageView curveIcon;
    private FilterRegistry.FilterParameter brightnessFilter;
    ImageView blenderIcon;
    TextEditDialog textEditDialog;
    // The drawing layer captured on the UI thread by captureOverlay, for captureAndSave.
    Bitmap overlayCapture;
    ImageView brightnessIcon;
    private FilterRegistry.FilterParameter colorBalanceFilter;
    /**
     * Each value holds the last slider result for its effect as progress + 20, the form
     * onProgressChanged stores. A tool click puts the bar back at value - 20: brightness 40 shows
     * the bar at 20 out of 50, vignette 75 shows it at 55 out of 75.
     */
    int brightnessValue = 40;
    int colorBalanceValue = 0;
    int contrastValue = 40;
    int exposureValue = 50;
    int hueValue = 0;
    int levelValue = 100;
    int monochromeValue = 0;
    int saturationValue = 40;
    int sepiaValue = 0;
    int sharpnessValue = 40;
    int vignetteValue = 75;
    int whiteBalanceValue = 50;
    /**
     * Blend overlays, 18 drawables. Index 0 is the transparent image that initFilters loads first,
     * and a position in the blend list indexes this array.
     */
    int[] imageResources = {R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2, R.drawable.img3,
            R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7,
            R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11,
            R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15,
            R.drawable.img16, R.drawable.img17};
    /**
     * Selects which value onProgressChanged and the clear button act on. It stays empty until a
     * slider tool is chosen, and while empty the bar changes nothing.
     * A slider tool empties it while it sets the bar's max.
     */
    String currentAdjustment = "";
    /**
     * Makes the pre-draw listener in onCreate size the drawing area and hand the image to the GPU
     * view just once, although the listener stays registered and runs before every frame.
     */
    boolean firstLayout = true;
    /**
     * Decides what the Add Text button does: edit the text while the text frame is shown, or bring
     * it back with fresh text after the close button hid it.
     */
    Boolean textVisible = true;
    /**
     * Sticker views in the order onTop keeps, with the last one on top. The delete callback
     * removes a sticker from both this list and the container.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Filled again by loadStickers each time the sticker dialog opens, so a grid position indexes
     * the current set.
     */
    ArrayList<StickerItem> stickerItems = new ArrayList<>();

    /**
     * Loads the letter categories from ShayariDatabase into AbcCategoryAdapter. Each setup method
     * creates its own LinearLayoutManager, because a RecyclerView cannot share a layout manager
     * with another RecyclerView.
     */
    private void setupAbcCategories() {
        horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        abcCategoryRecycler.setLayoutManager(horizontalLayoutManager);
        abcCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList<AbcCategory> categoryLst = new ArrayList<>();
        categoryLst.addAll(new ShayariDatabase(this).getCategories());
        abcCategoryRecycler.setAdapter(new AbcCategoryAdapter(categoryLst, this));
    }

    /**
     * The blend list's adapter supplies the rows, and a tap swaps the overlay bitmap inside the
     * existing blend filter rather than building a new chain.
     */
    private void setupBlendList() {
        blendList.setAdapter(new app.adapter.FilterAdapter(this));
        blendList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The position indexes imageResources directly, so the blend adapter must not
                // offer more than its 18 entries. The picked image replaces blendBitmap, which
                // BlendTask later fades.
                blendBitmap = BitmapFactory.decodeResource(getResources(), imageResources[position]);
                // Setting the group on the view again makes it render with the new overlay input.
                blendEffect.setBitmap(blendBitmap);
                gpuImageView.setFilter(filterGroup);
            }
        });
    }

    /**
     * The adapter gets the tone curve list and the base bitmap, and a tap loads the chosen curve
     * file into the same curveEffect that the filter group already holds.
     */
    private void setupCurveList() {
        final FilterAdapter filterAdapter = new FilterAdapter(this, filters, baseBitmap);
        curveList.setAdapter(filterAdapter);
        curveList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // A tap on the row that is already selected is ignored, so the curve file is not
                // read and parsed again for no change.
                if (filterAdapter.getSelectedIndex() != position) {
                    filterAdapter.setSelectedIndex(position);
                    curveIndex = position;
                    // The curve data comes from a raw resource whose id is stored in the
                    // FilterItem at the tapped position.
                    curveEffect.setFromCurveFileInputStream(
                            getResources().openRawResource(filters.get(position).getResourceId()));
                    gpuImageView.setFilter(filterGroup);
                }
            }
        });
    }

    private void clearStickerEdit() {
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
    }

    /**
     * Builds fresh filter objects and their FilterParameter wrappers, chains them into a new group
     * and sets it on the view. onCreate calls it, and so does reset, which is how reset drops the
     * chosen curve, the blend overlay and all slider effects at once.
     */
    private void initFilters() {
        curveEffect = new GPUImageToneCurveFilter();
        curveEffect.setFromCurveFileInputStream(getResources().openRawResource(filters.get(0).getResourceId()));

        // Contrast 1.0, brightness 0 and saturation 1.0 are the neutral values for these GPUImage
        // filters, so the first render matches the input image until a slider moves.
        contrastEffect = new GPUImageContrastFilter(1.0f);
        contrastFilter = new FilterRegistry.FilterParameter(contrastEffect);

        brightnessEffect = new GPUImageBrightnessFilter(0.0f);
        brightnessFilter = new FilterRegistry.FilterParameter(brightnessEffect);

        saturationEffect = new GPUImageSaturationFilter(1.0f);
        saturationFilter = new FilterRegistry.FilterParameter(saturationEffect);

        // The vignette is centred at (0.5, 0.5), the middle of the image in normalized texture
        // coordinates, with a black color and a start of 0 and an end of 1.
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        vignetteEffect = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1.0f);
        vignetteFilter = new FilterRegistry.FilterParameter(vignetteEffect);

        sharpnessEffect = new GPUImageSharpenFilter(0.0f);
        sharpnessFilter = new FilterRegistry.FilterParameter(sharpnessEffect);

        hueEffect = new GPUImageHueFilter(0.0f);
        hueFilter = new FilterRegistry.FilterParameter(hueEffect);

        // A temperature of 5000 with tint 0 is the neutral setting of the GPUImage white balance
        // filter.
        whiteBalanceEffect = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
        whiteBalanceFilter = new FilterRegistry.FilterParameter(whiteBalanceEffect);

        colorBalanceEffect = new GPUImageColorBalanceFilter();
        colorBalanceFilter = new FilterRegistry.FilterParameter(colorBalanceEffect);

        exposureEffect = new GPUImageExposureFilter(0.0f);
        exposureFilter = new FilterRegistry.FilterParameter(exposureEffect);

        levelEffect = new GPUImageLevelsFilter();
        levelEffect.setMin(0.0f, 3.0f, 1.0f);
        levelFilter = new FilterRegistry.FilterParameter(levelEffect);

        // The blend starts with the transparent drawable, so the screen blend leaves the picture
        // unchanged until an overlay is picked.
        blendBitmap = BitmapFactory.decodeResource(getResources(), imageResources[0]);
        blendEffect = new GPUImageScreenBlendFilter();
        blendEffect.setBitmap(blendBitmap);

        // Filters run in the order they are added: tone curve first, then the adjustments, with
        // the screen blend last so the overlay lies on top of the adjusted picture.
        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(curveEffect);
        filterGroup.addFilter(contrastEffect);
        filterGroup.addFilter(brightnessEffect);
        filterGroup.addFilter(saturationEffect);
        filterGroup.addFilter(vignetteEffect);
        filterGroup.addFilter(sharpnessEffect);
        filterGroup.addFilter(hueEffect);
        filterGroup.addFilter(whiteBalanceEffect);
        filterGroup.addFilter(colorBalanceEffect);
        filterGroup.addFilter(exposureEffect);
        filterGroup.addFilter(blendEffect);

        gpuImageView.setFilter(filterGroup);
    }

    /**
     * Shows the ad only when one exists and has finished loading; otherwise it does nothing.
     */
    private static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The category adapter starts with an empty list and is kept in the static
     * stickerCategoryAdapter field, so the row shows no entries until items reach that adapter's
     * list.
     */
    private void setupStickerCategories() {
        horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerCategoryRecycler.setLayoutManager(horizontalLayoutManager);
        stickerCategoryRecycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList<StickerCategory> categoryLst = new ArrayList<>();
        stickerCategoryAdapter = new StickerCategoryAdapter(categoryLst, this);
        stickerCategoryRecycler.setAdapter(stickerCategoryAdapter);
    }

    /**
     * The live selection callback and the OK button both pass the color to setTextColorValue, so
     * the text follows the picker while it is open. Cancel does nothing, which leaves the last
     * live color in place.
     */
    @SuppressLint("ResourceType")
    private void showColorPicker() {
        ColorPickerDialogBuilder colorPickerDialogBuilder = ColorPickerDialogBuilder.with(this);
        colorPickerDialogBuilder.setTitle("Border Color");
        colorPickerDialogBuilder.initialColor(Color.parseColor("#ffffff"));
        colorPickerDialogBuilder.wheelType(ColorPickerConfig.WheelType.FLOWER);
        colorPickerDialogBuilder.density(12);
        // Called while the user moves over the wheel, before any button is pressed.
        colorPickerDialogBuilder.setOnColorSelectedListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int pickedColor) {
                setTextColorValue(pickedColor);
            }
        });
        // Applies the final color again on OK. allColors can hold null entries, which the loop
        // skips.
        colorPickerDialogBuilder.setPositiveButton("ok", new ColorPickerOkListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                setTextColorValue(selectedColor);
                if (allColors != null) {
                    StringBuilder stringBuilder = null;
                    for (Integer color : allColors) {
                        if (color != null) {
                            if (stringBuilder == null) {
                                stringBuilder = new StringBuilder("Color List:");
                            }
                            stringBuilder.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            }
        });
        colorPickerDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        colorPickerDialogBuilder.showColorEdit(true);
        colorPickerDialogBuilder.setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright));
        colorPickerDialogBuilder.build().show();
    }

    /**
     * Slides the view out with the back animation and sets it to GONE only when the animation
     * ends, so the view stays visible for the whole slide.
     */
    public static void SingleflyOut(final View view) {
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                Photo_Editore_Activity.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {
            }

            @Override
            public void onAnimationStart(Animation startedAnimation) {
            }
        });
    }

    /**
     * Works like SingleflyOut but also clears thirdView at the end, so later tool clicks stop
     * trying to slide it out.
     */
    public static void SingleflyOutThirdView(final View view) {
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                Photo_Editore_Activity.animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                Photo_Editore_Activity.thirdView = null;
            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {
            }

            @Override
            public void onAnimationStart(Animation startedAnimation) {
            }
        });
    }

    /**
     * Both bounds are included: nextInt gets max - min + 1 as its bound. For 1000000 and 5000000
     * that is 4000001 possible results, each seven digits long.
     */
    private int randomInRange(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Fades a bitmap by scaling its alpha. An immutable input, which is what BitmapFactory returns
     * by default, is copied first, so blendBitmap itself keeps full opacity and each BlendTask
     * fades it again from the original.
     */
    private Bitmap applyOpacity(Bitmap bitmap, int opacity) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The opacity's low 8 bits become the alpha byte of the color. DST_IN keeps the existing
        // pixels, with their alpha scaled by that alpha: 255 leaves the bitmap as it was, 128
        // roughly halves it, 0 makes it fully transparent.
        new Canvas(bitmap).drawColor((opacity & 0xff) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    /**
     * The output takes the size of bottomBitmap. topBitmap is drawn unscaled at the top-left
     * corner, so any part of it beyond the bottom's bounds is cut off. In captureAndSave the top
     * is the captured drawing layer and the bottom is the GPU render.
     */
    public static Bitmap mergeBitmaps(Bitmap topBitmap, Bitmap bottomBitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The identity Matrix draws the bottom image at its own size and position.
        canvas.drawBitmap(bottomBitmap, new Matrix(), null);
        canvas.drawBitmap(topBitmap, 0.0f, 0.0f, null);
        Log.i("TAG", "Image Created");
        return newBitmap;
    }

    /**
     * Each call makes and starts loading a new ad and replaces the static reference; the listener
     * only logs and clears the field.
     */
    private void initInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing or failing to load sets the field to null, so a later showInterstitial does
        // nothing until the next onResume loads another ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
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
     * Static entry point that starts the editor with the uri as the intent data. onCreate takes
     * its picture from StorageUtils.croppedBitmap, not from the intent. The ad is shown after the
     * start request.
     */
    public static void launchEditor(Context context, Uri uri) {
        Intent intent = new Intent(context, Photo_Editore_Activity.class);
        intent.setData(uri);
        context.startActivity(intent);
        showInterstitial();
    }

    /**
     * Wraps the bitmap in a new StickerView that fills the sticker container, records it in
     * stickerViews and makes it the sticker in edit mode. The callbacks keep the list and the
     * container in step on delete, reorder the list on bring-to-top, and move edit mode on edit.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The view must leave both the list and the container, or a deleted sticker would
                // stay in the layout or in the ordering list.
                stickerViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }

            @Override
            public void onTop(StickerView view) {
                // Moves the view to the end of the list unless it is already last; remove(index)
                // returns the view, and add puts it back at the end.
                int index = stickerViews.indexOf(view);
                if (index != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.remove(index));
                }
            }

            @Override
            public void onEdit(StickerView view) {
                // Clears edit mode on the sticker edited before and gives it to the one that
                // reported the edit.
                currentStickerView.setInEdit(false);
                currentStickerView = view;
                currentStickerView.setInEdit(true);
            }
        });
        // The sticker fills the whole container, so it can be dragged anywhere over the picture.
        stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * The view is made VISIBLE before the slide starts, so the slide-in can be seen; the end
     * callback only clears the animation.
     */
    private static void animateIn(final View view) {
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                Photo_Editore_Activity.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {
            }

            @Override
            public void onAnimationStart(Animation startedAnimation) {
            }
        });
    }

    /**
     * Slides startView out, hides it, then slides endView in. The tool clicks pass the same view
     * twice, so an open slider panel slides out and back in.
     */
    public static void animateSwap(final View startView, final View endView) {
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        startView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                Photo_Editore_Activity.animation.setAnimationListener(null);
                startView.clearAnimation();
                startView.setVisibility(View.GONE);
                flyIn(endView);
                endView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {
            }

            @Override
            public void onAnimationStart(Animation startedAnimation) {
            }
        });
    }

    /**
     * Takes edit mode from the previous sticker, if there is one, before giving it to the new one,
     * so one sticker at most shows its edit frame at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
        currentStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    public static void swapViews(final View oldView, final View newView) {
        // Like animateSwap, but records newView as currentPanel once oldView has slid out.
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        oldView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                Photo_Editore_Activity.animation.setAnimationListener(null);
                oldView.clearAnimation();
                oldView.setVisibility(View.GONE);
                flyIn(newView);
                newView.setVisibility(View.VISIBLE);
                Photo_Editore_Activity.currentPanel = newView;
            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {
            }

            @Override
            public void onAnimationStart(Animation startedAnimation) {
            }
        });
    }

    /**
     * Static so that the color picker callbacks can reach the shared text bubble.
     */
    public static void setTextColorValue(int pickedColor) {
        textBubble.setTextColor(pickedColor);
    }

    /**
     * Starts the slide-in but does not change visibility; callers make the view VISIBLE
     * themselves.
     */
    public static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation endedAnimation) {
                Photo_Editore_Activity.animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation repeatedAnimation) {
            }

            @Override
            public void onAnimationStart(Animation startedAnimation) {
            }
        });
    }

    /**
     * Creates a new non-cancelable dialog on every call and replaces the field, so a dismiss
     * through progressDialog reaches the dialog shown most recently.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Writes b to the gallery folder on external storage, registers it in MediaStore and opens
     * ShareActivity. Returns the file path, or "" when an outer NullPointerException ends the save
     * early. SaveImageTask calls it in the background, so the dialog and activity calls are posted
     * to the UI thread.
     */
    public String saveBitmap(Bitmap b, String strFileName, Bitmap.CompressFormat format) {
        File file;
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            // The whole image is compressed at quality 100 into memory first, and those bytes are
            // written to the file in one call below.
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            b.compress(format, 100, outstr);
            File galleryDir = new File(path + "/Best Photo Editor/Gallery/");
            // Creates the gallery folder and any missing parent folders on first use.
            if (!galleryDir.exists()) {
                galleryDir.mkdirs();
            }
            file = new File(galleryDir, strFileName);
            // A failure to create the file is only printed; the FileOutputStream below creates or
            // truncates the file anyway.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the stream cannot be opened, fOut stays null and the write below throws
            // NullPointerException, which the outer catch turns into an empty return.
            FileOutputStream fOut;
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                fOut = null;
            }
            // The inner finally closes the stream even when the write throws, and an IOException
            // from either call is only printed.
            try {
                try {
                    fOut.write(outstr.toByteArray());
                } finally {
                    fOut.close();
                }
                Log.e("Success", "Final Image Saved - " + strFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The bitmap and the saved path are also left in static fields of StorageUtils and
                // Squre_Filtering for the screens that follow.
                StorageUtils.resultBitmap = b;
                final Intent intent = new Intent(this, ShareActivity.class);
                Squre_Filtering.savedPath = path + "/Best Photo Editor/Gallery/" + strFileName;
                ContentValues image = new ContentValues();
                image.put("title", strFileName);
                image.put("_display_name", strFileName);
                image.put("description", strFileName);
                // The media store counts date_added in seconds.
                image.put("date_added", System.currentTimeMillis() / 1000);
                image.put("datetaken", "");
                image.put("date_modified", "");
                image.put("mime_type", "image/jpeg");
                image.put("orientation", 0);
                // The bucket fields group the picture under its folder in gallery views; the
                // folder path and name are lowercased first.
                File parentFile = file.getParentFile();
                String parentPath = parentFile.toString().toLowerCase();
                String parentName = parentFile.getName().toLowerCase();
                // bucket_id is the hash code of the lowercased folder path, so every picture saved
                // to this folder gets the same bucket id.
                image.put("bucket_id", parentPath.hashCode());
                image.put("bucket_display_name", parentName);
                // Read after the write, so the size recorded is the size of the finished file.
                image.put("_size", file.length());
                image.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                // Once the MediaStore row is inserted, the UI thread dismisses the dialog, starts
                // ShareActivity and finishes the editor through the static activityInstance. A
                // NullPointerException before that is swallowed, and the path is still returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already be gone, so it is dismissed only while it is
                        // still showing.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        startActivity(intent);
                        activityInstance.finish();
                    }
                });
            } catch (NullPointerException e) {
            }
        } catch (NullPointerException e) {
            // Reached when a NullPointerException escapes the file steps; the caller gets ""
            // instead of a path.
            Log.e("error", "SAve to disk");
            return "";
        }
        // file is assigned before any step that can throw a NullPointerException, so it is set by
        // the time this line runs.
        return file.getPath();
    }

    /**
     * The dialog's target is textBubble, set in the Add Text case, so the cast to TextView holds.
     * The frame is shown again in case it was hidden.
     */
    @Override
    public void onTextEdited(View view, String text) {
        ((TextView) view).setText(text);
        textFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the letter list with the entries ShayariDatabase returns for the tapped category and
     * keeps its adapter in the static abcAdapter field.
     */
    public void setupAbcList(String category) {
        horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        abcRecycler.setLayoutManager(horizontalLayoutManager);
        abcRecycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList<AbcCategory> abcLst = new ArrayList<>();
        abcLst.addAll(new ShayariDatabase(this).getAbcsByCategory(category));
        abcAdapter = new AbcDownloadAdapter(abcLst, this);
        abcRecycler.setAdapter(abcAdapter);
    }

    /**
     * Lists the downloaded sticker files of one category folder under the app folder. When the
     * folder is missing, listFiles returns null and the list gets an empty adapter; both branches
     * attach a new layout manager.
     */
    public void setupStickerList(String category) {
        File[] stickerFiles = new File(Environment.getExternalStorageDirectory().toString() + StorageUtils.appFolder
                + "Stickers/" + category).listFiles();
        ArrayList<StickerCategory> stickerLst = new ArrayList<>();
        // Folders are skipped, and so is any file whose name contains favicon, promo or the
        // category name. For category cats, cats_01.png and favicon.png are left out and
        // sticker_01.png is kept.
        if (stickerFiles != null) {
            for (File f : stickerFiles) {
                if (f.isFile()) {
                    if (!f.getName().contains("favicon") && !f.getName().contains("promo")
                            && !f.getName().contains(category)) {
                        stickerLst.add(new StickerCategory(category, f.getName()));
                    } else {
                        Log.e("Not Add", " " + f.getName());
                    }
                }
            }
            stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            stickerRecycler.setLayoutManager(stickerLayoutManager);
            stickerRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerRecycler.setAdapter(new StickerAdapter(stickerLst, this));
        } else {
            stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            stickerRecycler.setLayoutManager(stickerLayoutManager);
            stickerRecycler.setItemAnimator(new DefaultItemAnimator());
            stickerRecycler.setAdapter(new StickerAdapter(stickerLst, this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 124 is the request code used by the Text button. The bitmap is read from
        // TextEditingActivity's static field.
        if (resultCode == RESULT_OK && requestCode == 124) {
            addStickerView(TextEditingActivity.bitmap);
        }
    }

    /**
     * Goes back to Main_Activity with CLEAR_TOP and CLEAR_TASK, so it starts in a fresh task and
     * the editor finishes instead of staying on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Main_Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The margin panel is hidden on every click; only the blender case shows it again.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        paddingLayout.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.LL_AddText:
                // While the text frame is shown, the button opens the edit dialog on textBubble.
                // After the close button hid it, the button brings the frame back with default
                // text instead.
                if (textVisible) {
                    textEditDialog.setTargetView(textBubble);
                    textEditDialog.show();
                    return;
                }
                textFrame.setVisibility(View.VISIBLE);
                textBubble.setText("Hello World");
                textVisible = true;
                return;
            case R.id.LL_FontStyle:
                swapViews(textMainLayout, fontsLayout);
                return;
            case R.id.LL_TextColor:
                showColorPicker();
                return;
            // Opacity is named before setMax, so any progress report from the change goes to the
            // opacity case. setProgress clamps 255 to the new max of 200, which the label shows as
            // 100%.
            case R.id.LL_TextOpacity:
                swapViews(textMainLayout, blurLayout);
                currentAdjustment = "Opacity";
                effectSeekBar.setMax(200);
                effectSeekBar.setProgress(255);
                progressValueText.setText("100%");
                return;
            // Moves the bar to a preset for the current tool. setProgress reports to
            // onProgressChanged only when the position changes; that stores progress + 20 and sets
            // the label, and the label text here then replaces it.
            case R.id.ic_clear:
                switch (currentAdjustment) {
                    case "Exposure":
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("50");
                        return;
                    case "WhiteBalance":
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("50");
                        return;
                    case "Contrast":
                        effectSeekBar.setProgress(75);
                        progressValueText.setText("75");
                        return;
                    case "Hue":
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("50%");
                        return;
                    case "Level":
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("100%");
                        return;
                    case "Sepia":
                        effectSeekBar.setProgress(0);
                        progressValueText.setText("0%");
                        return;
                    case "Monochrome":
                        effectSeekBar.setProgress(0);
                        progressValueText.setText("0%");
                        return;
                    case "Opacity":
                        effectSeekBar.setProgress(200);
                        progressValueText.setText("100%");
                        return;
                    case "Sharpness":
                        effectSeekBar.setProgress(0);
                        progressValueText.setText("0%");
                        return;
                    case "Vignette":
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("100%");
                        return;
                    case "Saturation":
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("50%");
                        return;
                    case "ColorBalance":
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("100%");
                        return;
                    default:
                        // "Brightness" and any other value
                        effectSeekBar.setProgress(50);
                        progressValueText.setText("50");
                        return;
                }
            // The sticker is taken out of edit mode before the capture, so its edit frame does not
            // end up in the saved image.
            case R.id.imgButtonImage:
                clearStickerEdit();
                new SaveImageTask().execute();
                return;
            // Asks for confirmation first. Only the Yes button restores the picture, the stored
            // values and the filter chain; No just closes the dialog.
            case R.id.imgReset:
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes").showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The view goes back to the cropped bitmap, so every effect built
                                // on it starts over from the original picture.
                                gpuImageView.setImage(StorageUtils.croppedBitmap);
                                curveIndex = 0;
                                brightnessValue = 50;
                                contrastValue = 50;
                                saturationValue = 50;
                                vignetteValue = 75;
                                sharpnessValue = 50;
                                sepiaValue = 0;
                                hueValue = 100;
                                exposureValue = 50;
                                levelValue = 100;
                                colorBalanceValue = 0;
                                whiteBalanceValue = 100;
                                monochromeValue = 0;
                                // Builds a new filter group with new default filters; the adjust
                                // wrappers are replaced too, so later slider moves act on the new
                                // filters.
                                initFilters();
                                sweetAlertDialog.cancel();
                            }
                        }).show();
                return;
            case R.id.imgTextClose:
                textFrame.setVisibility(View.GONE);
                textVisible = false;
                return;
            // Opens the letter category row: it slides in when no panel is open, is swapped in for
            // another panel, and is left alone when it is already open.
            case R.id.iv_ABCs:
                if (currentPanel == null) {
                    animateIn(abcCategoryRecycler);
                    currentPanel = abcCategoryRecycler;
                } else if (currentPanel != abcCategoryRecycler) {
                    swapViews(currentPanel, abcCategoryRecycler);
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                return;
            // Tints the brightness icon with the accent color. The name is cleared first so the
            // setMax below cannot store the old bar position as a brightness value.
            case R.id.iv_Brightness:
                brightnessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                currentAdjustment = "";
                // Three panel cases. With no panel open, the slider panel slides in and becomes
                // current. With another panel open, swapViews replaces it and records the slider
                // panel once the slide ends. With the slider panel already open, it slides out and
                // back in.
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                // An extra view still left open is slid out whenever a tool is picked.
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                // The max is set first, so the progress is not clamped to the previous tool's max.
                // The stored value is progress + 20, so the bar takes it back less 20, and the
                // onProgressChanged this fires stores the same value again. No tool is named while
                // the max changes: setMax reports the bar's old position to onProgressChanged, which
                // would store it as this tool's value.
                effectSeekBar.setMax(50);
                currentAdjustment = "Brightness";
                effectSeekBar.setProgress(brightnessValue - 20);
                progressValueText.setText("" + brightnessValue);
                return;
            case R.id.iv_Contrast:
                currentAdjustment = "";
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                // Same order as the brightness case. The default contrastValue of 40 puts the bar
                // at 20 out of 50, and moving to 50 stores 70.
                effectSeekBar.setMax(50);
                currentAdjustment = "Contrast";
                effectSeekBar.setProgress(contrastValue - 20);
                progressValueText.setText("" + contrastValue);
                return;
            // Opens the curve list and then pushes every stored value through its wrapper, where
            // one exists, before a render, so the picture shows the current settings together with
            // the curves.
            case R.id.iv_Curve:
                if (currentPanel == null) {
                    animateIn(curveList);
                    currentPanel = curveList;
                } else if (currentPanel != curveList) {
                    swapViews(currentPanel, curveList);
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                // The wrappers are null until initFilters has run, so each adjust call is guarded.
                if (contrastFilter != null) {
                    contrastFilter.adjust(contrastValue);
                }
                if (saturationFilter != null) {
                    saturationFilter.adjust(saturationValue);
                }
                if (vignetteFilter != null) {
                    vignetteFilter.adjust(vignetteValue);
                }
                if (brightnessFilter != null) {
                    brightnessFilter.adjust(brightnessValue);
                }
                if (sharpnessFilter != null) {
                    sharpnessFilter.adjust(sharpnessValue);
                }
                if (hueFilter != null) {
                    hueFilter.adjust(hueValue);
                }
                if (sepiaFilter != null) {
                    sepiaFilter.adjust(sepiaValue);
                }
                if (monochromeFilter != null) {
                    monochromeFilter.adjust(monochromeValue);
                }
                if (whiteBalanceFilter != null) {
                    whiteBalanceFilter.adjust(whiteBalanceValue);
                }
                if (colorBalanceFilter != null) {
                    colorBalanceFilter.adjust(colorBalanceValue);
                }
                if (levelFilter != null) {
                    levelFilter.adjust(levelValue);
                }
                if (exposureFilter != null) {
                    exposureFilter.adjust(exposureValue);
                }
                gpuImageView.requestRender();
                return;
            case R.id.iv_Exposure:
                currentAdjustment = "";
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                effectSeekBar.setMax(50);
                currentAdjustment = "Exposure";
                effectSeekBar.setProgress(exposureValue - 20);
                progressValueText.setText("" + exposureValue);
                return;
            case R.id.iv_Saturation:
                currentAdjustment = "";
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                effectSeekBar.setMax(50);
                currentAdjustment = "Saturation";
                effectSeekBar.setProgress(saturationValue - 20);
                progressValueText.setText("" + saturationValue);
                return;
            case R.id.iv_Sharpness:
                currentAdjustment = "";
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                effectSeekBar.setMax(50);
                currentAdjustment = "Sharpness";
                effectSeekBar.setProgress(sharpnessValue - 20);
                progressValueText.setText("" + sharpnessValue);
                return;
            // Opens a full-screen translucent dialog with a grid of the bundled stickers. The list
            // is rebuilt before the grid adapter is made, so positions match.
            case R.id.iv_Sticker: {
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dailog);
                // Clears and fills stickerItems with the 24 bundled drawables before the adapter
                // reads it.
                loadStickers();
                GridView grid = (GridView) dialog.findViewById(R.id.s_grid);
                ImageView btnBack = (ImageView) dialog.findViewById(R.id.btn_back);
                grid.setAdapter(new app.adapter.StickerAdapter(this, stickerItems));
                dialog.show();
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The tapped position picks the drawable id from stickerItems; the decoded
                        // bitmap becomes a new sticker, and the dialog closes.
                        selectedStickerBitmap = BitmapFactory.decodeResource(getResources(),
                                stickerItems.get(position).getResId());
                        addStickerView(selectedStickerBitmap);
                        dialog.dismiss();
                    }
                });
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes only the dialog; the editor and its edits stay.
                        dialog.dismiss();
                    }
                });
                return;
            }
            // TextEditingActivity is started with request code 124, and onActivityResult turns its
            // result bitmap into a sticker.
            case R.id.iv_Text:
                startActivityForResult(new Intent(this, TextEditingActivity.class), 124);
                return;
            case R.id.iv_Vignette:
                currentAdjustment = "";
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                // Vignette uses a max of 75, so stored values run from 20 to 95, and the default
                // 75 puts the bar at 55.
                effectSeekBar.setMax(75);
                currentAdjustment = "Vignette";
                effectSeekBar.setProgress(vignetteValue - 20);
                progressValueText.setText("" + vignetteValue);
                return;
            case R.id.iv_WhiteBalance:
                currentAdjustment = "";
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                effectSeekBar.setMax(50);
                currentAdjustment = "WhiteBalance";
                effectSeekBar.setProgress(whiteBalanceValue - 20);
                progressValueText.setText("" + whiteBalanceValue);
                return;
            // The blender shows the margin panel, whose bar sets the overlay's opacity, next to
            // the blend list.
            case R.id.iv_blender:
                paddingLayout.setVisibility(View.VISIBLE);
                if (currentPanel == null) {
                    animateIn(blendList);
                    currentPanel = blendList;
                } else if (currentPanel != blendList) {
                    swapViews(currentPanel, blendList);
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                if (contrastFilter != null) {
                    contrastFilter.adjust(contrastValue);
                }
                if (saturationFilter != null) {
                    saturationFilter.adjust(saturationValue);
                }
                if (vignetteFilter != null) {
                    vignetteFilter.adjust(vignetteValue);
                }
                if (brightnessFilter != null) {
                    brightnessFilter.adjust(brightnessValue);
                }
                if (sharpnessFilter != null) {
                    sharpnessFilter.adjust(sharpnessValue);
                }
                if (hueFilter != null) {
                    hueFilter.adjust(hueValue);
                }
                if (sepiaFilter != null) {
                    sepiaFilter.adjust(sepiaValue);
                }
                if (monochromeFilter != null) {
                    monochromeFilter.adjust(monochromeValue);
                }
                if (whiteBalanceFilter != null) {
                    whiteBalanceFilter.adjust(whiteBalanceValue);
                }
                if (colorBalanceFilter != null) {
                    colorBalanceFilter.adjust(colorBalanceValue);
                }
                if (levelFilter != null) {
                    levelFilter.adjust(levelValue);
                }
                if (exposureFilter != null) {
                    exposureFilter.adjust(exposureValue);
                }
                gpuImageView.requestRender();
                return;
            case R.id.iv_hue:
                currentAdjustment = "";
                if (currentPanel == null) {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else if (currentPanel != blurLayout) {
                    swapViews(currentPanel, blurLayout);
                } else {
                    animateSwap(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                }
                if (thirdView != null) {
                    SingleflyOutThirdView(thirdView);
                }
                // The default hueValue of 0 gives a progress of -20, which setProgress clamps to
                // 0.
                effectSeekBar.setMax(50);
                currentAdjustment = "Hue";
                effectSeekBar.setProgress(hueValue - 20);
                progressValueText.setText("" + hueValue);
                return;
            // Any other view id does nothing.
            default:
                return;
        }
    }

    /**
     * The layout is set before any findViewById. Everything after the blend bitmap is inside one
     * try, so a failure is only printed and the editor stays open with whatever got set up.
     * bindViews and bindTopBar must run before setupMenu, setupEffectLists and initFilters, which
     * use the views they bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_photoeditor);
        activityInstance = this;
        // Gives blendBitmap the transparent image even if the try below fails before initFilters
        // loads it again.
        blendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_full_transperent);
        try {
            appContext = this;
            filters = FilterRepository.getInstance().getFilters();
            setTitle("Filters");
            bindViews();
            bindTopBar();
            Display display = getWindowManager().getDefaultDisplay();
            display.getWidth();
            display.getHeight();
            // tempImage shows the cropped bitmap so that layout measures the picture at its
            // on-screen size before the GPU view takes over.
            tempImage = (ImageView) findViewById(R.id.imgTemp);
            addImageButton = (ImageView) findViewById(R.id.imgButtonAdd);
            addImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getApplicationContext(), Main_Activity.class));
                }
            });
            // Until the pre-draw listener hides it, tempImage is what the user sees.
            tempImage.setImageBitmap(StorageUtils.croppedBitmap);
            // Size the drawing area to the measured image once, then show the image in the GPU view
            tempImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (firstLayout) {
                        // The measured size of tempImage becomes the exact size of the drawing
                        // area, centered in its parent. Stickers, text and the GPU view then line
                        // up with the picture, and captureOverlay captures an area of the same
                        // size.
                        int measuredHeight = tempImage.getMeasuredHeight();
                        int measuredWidth = tempImage.getMeasuredWidth();
                        firstLayout = false;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(measuredWidth,
                                measuredHeight);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // Margins of 50 pixels above and below; setMargins takes pixels, not dp.
                        params.setMargins(0, 50, 0, 50);
                        drawingContainer.setLayoutParams(params);
                        tempImage.setVisibility(View.GONE);
                        gpuImageView.setImage(StorageUtils.croppedBitmap);
                    }
                    return true;
                }
            });
            setupMenu();
            setupEffectLists();
            initFilters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every adjustment value is the raw progress plus 20. A bar with max 50 therefore yields
        // 20 to 70, and progress 20 stores 40. The Opacity case below uses the raw progress.
        int incrementalValue = progress + 20;
        // The margin bar uses the same listener, so only the effect bar's changes are handled
        // here; margin changes wait for onStopTrackingTouch.
        if (seekBar.getId() == R.id.seekbar) {
            switch (currentAdjustment) {
                case "Brightness":
                    brightnessValue = incrementalValue;
                    progressValueText.setText("" + brightnessValue);
                    if (brightnessFilter != null) {
                        brightnessFilter.adjust(brightnessValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Contrast":
                    contrastValue = incrementalValue;
                    progressValueText.setText("" + incrementalValue);
                    if (contrastFilter != null) {
                        contrastFilter.adjust(contrastValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Saturation":
                    saturationValue = incrementalValue;
                    progressValueText.setText("" + saturationValue);
                    if (saturationFilter != null) {
                        saturationFilter.adjust(saturationValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Vignette":
                    vignetteValue = incrementalValue;
                    progressValueText.setText("" + vignetteValue);
                    if (vignetteFilter != null) {
                        vignetteFilter.adjust(vignetteValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Sharpness":
                    sharpnessValue = incrementalValue;
                    progressValueText.setText("" + sharpnessValue);
                    if (sharpnessFilter != null) {
                        sharpnessFilter.adjust(sharpnessValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Hue":
                    hueValue = incrementalValue;
                    progressValueText.setText("" + hueValue);
                    if (hueFilter != null) {
                        hueFilter.adjust(hueValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Sepia":
                    sepiaValue = incrementalValue;
                    progressValueText.setText("" + sepiaValue);
                    if (sepiaFilter != null) {
                        sepiaFilter.adjust(sepiaValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Monochrome":
                    monochromeValue = incrementalValue;
                    progressValueText.setText("" + monochromeValue);
                    if (monochromeFilter != null) {
                        monochromeFilter.adjust(monochromeValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "WhiteBalance":
                    whiteBalanceValue = incrementalValue;
                    progressValueText.setText("" + whiteBalanceValue);
                    if (whiteBalanceFilter != null) {
                        whiteBalanceFilter.adjust(whiteBalanceValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "ColorBalance":
                    colorBalanceValue = incrementalValue;
                    progressValueText.setText("" + colorBalanceValue);
                    if (colorBalanceFilter != null) {
                        colorBalanceFilter.adjust(colorBalanceValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Level":
                    levelValue = incrementalValue;
                    progressValueText.setText("" + levelValue);
                    if (levelFilter != null) {
                        levelFilter.adjust(levelValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Exposure":
                    exposureValue = incrementalValue;
                    progressValueText.setText("" + exposureValue);
                    if (exposureFilter != null) {
                        exposureFilter.adjust(exposureValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Opacity":
                    // The label and the alpha both use the raw progress. With max 200 and progress
                    // 100, the label reads 50% and the text alpha is 0.5.
                    progressValueText.setText(progress * 100 / seekBar.getMax() + "%");
                    textBubble.setAlpha((float) effectSeekBar.getProgress() / seekBar.getMax());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A new interstitial starts loading on every resume, replacing the one before it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initInterstitialAd(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The blend fade runs once, when the finger leaves the margin bar, not on every step. The bar
     * runs from 0 to 255, so 128 roughly halves the overlay's alpha.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekBarMargin) {
            try {
                // Uses the bar position at the moment the finger lifts as the alpha for
                // applyOpacity.
                new BlendTask(marginSeekBar.getProgress()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The font names come from the fonts_array string array resource, and the adapter is kept in
     * fontsAdapter.
     */
    public void setupFontList() {
        fontNames = new ArrayList<>();
        horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontsRecycler.setLayoutManager(horizontalLayoutManager);
        fontsRecycler.setItemAnimator(new DefaultItemAnimator());
        fontNames = new ArrayList<>();
        Collections.addAll(fontNames, getResources().getStringArray(R.array.fonts_array));
        fontsAdapter = new FontAdapter(fontNames, this);
        fontsRecycler.setAdapter(fontsAdapter);
    }

    /**
     * baseBitmap must be set before setupCurveList, which hands it to the curve adapter.
     */
    public void setupEffectLists() {
        baseBitmap = StorageUtils.croppedBitmap;
        setupCurveList();
        setupBlendList();
    }

    /**
     * Binds the views shared by the tools and registers this activity as the click and seek bar
     * listener for them. The menu icons are wired later in setupMenu.
     */
    public void bindViews() {
        gpuImageView = (GPUImageView) findViewById(R.id.MainGPUImageView);
        curveList = (HListView) findViewById(R.id.curve_List);
        blendList = (HListView) findViewById(R.id.blend_List);
        toolbarArea = (LinearLayout) findViewById(R.id.toolbar_area);
        drawingContainer = (RelativeLayout) findViewById(R.id.drawing_view_container);
        // The drawing cache is turned on here because captureOverlay reads
        // drawingContainer.getDrawingCache() when saving.
        drawingContainer.setDrawingCacheEnabled(true);
        drawingContainer.buildDrawingCache();
        drawingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerEdit();
            }
        });
        mainContainer = (RelativeLayout) findViewById(R.id.MainContainer);
        downloadContainer = (FrameLayout) findViewById(R.id.DownloadFragment);
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view);
        textFrame = (FrameLayout) findViewById(R.id.FrameLayoutText);
        textCloseButton = (ImageView) findViewById(R.id.imgTextClose);
        textBubble = (TextView) findViewById(R.id.textbubble);
        // FrameTouchListener handles touches on the text frame.
        textFrame.setOnTouchListener(new FrameTouchListener());
        textCloseButton.setOnClickListener(this);
        paddingLayout = (LinearLayout) findViewById(R.id.fragment_padding);
        ImageView clearMarginButton = (ImageView) findViewById(R.id.ic_clear_margin);
        marginSeekBar = (SeekBar) findViewById(R.id.seekBarMargin);
        marginValueText = (TextView) findViewById(R.id.txtMarginProgressValue);
        marginSeekBar.setOnSeekBarChangeListener(this);
        // The margin bar starts at full opacity: 255 of 255, shown as 100%, which matches an
        // overlay that has not been faded yet.
        marginSeekBar.setMax(255);
        marginSeekBar.setProgress(255);
        marginValueText.setText("100%");
        blurLayout = (LinearLayout) findViewById(R.id.fragment_Blur);
        clearButton = (ImageView) findViewById(R.id.ic_clear);
        effectSeekBar = (SeekBar) findViewById(R.id.seekbar);
        progressValueText = (TextView) findViewById(R.id.txtProgressValue);
        stickerRecycler = (RecyclerView) findViewById(R.id.Sticker_recycler_view);
        stickerCategoryRecycler = (RecyclerView) findViewById(R.id.Sticker_Category_recycler_view);
        fontsRecycler = (RecyclerView) findViewById(R.id.Fonts_recycler_view);
        abcCategoryRecycler = (RecyclerView) findViewById(R.id.ABCsCategory);
        abcRecycler = (RecyclerView) findViewById(R.id.ABCs);
        textMainLayout = (LinearLayout) findViewById(R.id.LL_TextMainLayout);
        fontsLayout = (LinearLayout) findViewById(R.id.LL_Fonts);
        addTextButton = (LinearLayout) findViewById(R.id.LL_AddText);
        fontStyleButton = (LinearLayout) findViewById(R.id.LL_FontStyle);
        textColorButton = (LinearLayout) findViewById(R.id.LL_TextColor);
        textOpacityButton = (LinearLayout) findViewById(R.id.LL_TextOpacity);
        addTextButton.setOnClickListener(this);
        fontStyleButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        textOpacityButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // After this the effect bar reports to onProgressChanged, which ignores it until a slider
        // tool sets currentAdjustment.
        effectSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The save button gets its icon here and the reset button is hidden; both still route to
     * onClick.
     */
    public void bindTopBar() {
        saveButton = (ImageView) findViewById(R.id.imgButtonImage);
        resetButton = (ImageView) findViewById(R.id.imgReset);
        // Reset is hidden from the start, so its confirmation dialog can open only if something
        // makes the button visible again.
        resetButton.setVisibility(View.GONE);
        saveButton.setImageResource(R.drawable.save);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
    }

    public void setupMenu() {
        try {
            // The menu is inflated with toolbarArea as its parent but attachToRoot false, so the
            // parent's layout params apply and addView then attaches it once.
            menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.photoeditor_final_image_menu, toolbarArea, false);
            toolbarArea.addView(menuView);
            LinearLayout LL_MainMenu = (LinearLayout) menuView.findViewById(R.id.LL_MainMenu);
            LinearLayout LL_Text = (LinearLayout) menuView.findViewById(R.id.LL_Text);
            curveIcon = (ImageView) menuView.findViewById(R.id.iv_Curve);
            blenderIcon = (ImageView) menuView.findViewById(R.id.iv_blender);
            brightnessIcon = (ImageView) menuView.findViewById(R.id.iv_Brightness);
            contrastIcon = (ImageView) menuView.findViewById(R.id.iv_Contrast);
            saturationIcon = (ImageView) menuView.findViewById(R.id.iv_Saturation);
            vignetteIcon = (ImageView) menuView.findViewById(R.id.iv_Vignette);
            sharpnessIcon = (ImageView) menuView.findViewById(R.id.iv_Sharpness);
            hueIcon = (ImageView) menuView.findViewById(R.id.iv_hue);
            sepiaIcon = (ImageView) menuView.findViewById(R.id.iv_Sepia);
            monochromeIcon = (ImageView) menuView.findViewById(R.id.iv_Monochrome);
            whiteBalanceIcon = (ImageView) menuView.findViewById(R.id.iv_WhiteBalance);
            colorBalanceIcon = (ImageView) menuView.findViewById(R.id.iv_ColorBalance);
            levelIcon = (ImageView) menuView.findViewById(R.id.iv_Level);
            exposureIcon = (ImageView) menuView.findViewById(R.id.iv_Exposure);
            textIcon = (ImageView) menuView.findViewById(R.id.iv_Text);
            abcsIcon = (ImageView) menuView.findViewById(R.id.iv_ABCs);
            stickerIcon = (ImageView) menuView.findViewById(R.id.iv_Sticker);
            curveIcon.setOnClickListener(this);
            brightnessIcon.setOnClickListener(this);
            contrastIcon.setOnClickListener(this);
            saturationIcon.setOnClickListener(this);
            vignetteIcon.setOnClickListener(this);
            sharpnessIcon.setOnClickListener(this);
            blenderIcon.setOnClickListener(this);
            hueIcon.setOnClickListener(this);
            sepiaIcon.setOnClickListener(this);
            textIcon.setOnClickListener(this);
            monochromeIcon.setOnClickListener(this);
            whiteBalanceIcon.setOnClickListener(this);
            colorBalanceIcon.setOnClickListener(this);
            levelIcon.setOnClickListener(this);
            exposureIcon.setOnClickListener(this);
            stickerIcon.setOnClickListener(this);
            abcsIcon.setOnClickListener(this);
            // The text dialog is created once here, and setTargetView in the Add Text case points
            // it at textBubble before each show.
            textEditDialog = new TextEditDialog(this);
            textEditDialog.setTextEditListener(this);
            setupFontList();
            setupStickerCategories();
            setupAbcCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the list first, so opening the dialog again does not repeat the 24 bundled stickers.
     */
    public void loadStickers() {
        stickerItems.clear();
        stickerItems.add(new StickerItem(R.drawable.sticker1));
        stickerItems.add(new StickerItem(R.drawable.sticker2));
        stickerItems.add(new StickerItem(R.drawable.sticker3));
        stickerItems.add(new StickerItem(R.drawable.sticker4));
        stickerItems.add(new StickerItem(R.drawable.sticker5));
        stickerItems.add(new StickerItem(R.drawable.sticker6));
        stickerItems.add(new StickerItem(R.drawable.sticker7));
        stickerItems.add(new StickerItem(R.drawable.sticker8));
        stickerItems.add(new StickerItem(R.drawable.sticker9));
        stickerItems.add(new StickerItem(R.drawable.sticker10));
        stickerItems.add(new StickerItem(R.drawable.sticker11));
        stickerItems.add(new StickerItem(R.drawable.sticker12));
        stickerItems.add(new StickerItem(R.drawable.sticker13));
        stickerItems.add(new StickerItem(R.drawable.sticker14));
        stickerItems.add(new StickerItem(R.drawable.sticker15));
        stickerItems.add(new StickerItem(R.drawable.sticker16));
        stickerItems.add(new StickerItem(R.drawable.sticker17));
        stickerItems.add(new StickerItem(R.drawable.sticker18));
        stickerItems.add(new StickerItem(R.drawable.sticker19));
        stickerItems.add(new StickerItem(R.drawable.sticker20));
        stickerItems.add(new StickerItem(R.drawable.sticker21));
        stickerItems.add(new StickerItem(R.drawable.sticker22));
        stickerItems.add(new StickerItem(R.drawable.sticker23));
        stickerItems.add(new StickerItem(R.drawable.sticker24));
    }

    /**
     * The view part of the save. Views may only be touched on the UI thread, so SaveImageTask
     * calls this in onPreExecute and captureAndSave composes and writes in the background.
     */
    public void captureOverlay() {
        // Hides the text close button first, so it is not captured with the text.
        textCloseButton.setVisibility(View.GONE);
        // The copy is made at the drawing area's current size and draws the drawing cache at the
        // origin.
        Bitmap resultBitmap = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(resultBitmap).drawBitmap(drawingContainer.getDrawingCache(), 0.0f, 0.0f, null);
        overlayCapture = resultBitmap;
    }

    /**
     * Runs on the background thread of SaveImageTask and relies on captureOverlay having filled
     * overlayCapture in onPreExecute.
     */
    public void captureAndSave() {
        Bitmap resultBitmap = overlayCapture;
        try {
            // The overlay is laid over the GPU render. If the capture is interrupted, resultBitmap
            // stays the overlay alone and that is what gets saved.
            resultBitmap = mergeBitmaps(resultBitmap, gpuImageView.capture());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The name is photox_ plus a seven-digit random number, for example photox_2481937.jpg;
        // the JPEG format matches the mime type that saveBitmap records.
        saveBitmap(resultBitmap, "photox_" + randomInRange(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Each row shows a category icon, taken from the local favicon once the category has been
     * downloaded and from the server otherwise. A tap opens the downloaded stickers or hands the
     * category to the download screen.
     */
    public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.StickerCategoryViewHolder> {
        public ArrayList<StickerCategory> stickers = new ArrayList<>();
        private Context context;
        ImageUrlBuilder urlBuilder;

        /**
         * Keeps the list it is given rather than a copy, so changes to that list show up here
         * after the adapter is notified.
         */
        public StickerCategoryAdapter(ArrayList<StickerCategory> arrayList, Context context) {
            this.stickers = arrayList;
            this.context = context;
            this.urlBuilder = new ImageUrlBuilder(context);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        public void onBindViewHolder(StickerCategoryViewHolder holder, final int position) {
            holder.previewImage.setTag("" + position);
            // Spaces become %20 for both the server URL and the local folder check: Love Birds
            // becomes Love%20Birds.
            String category = stickers.get(position).getCategory().trim().replaceAll(" ", "%20");
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // The download icon is shown by default and hidden when the category folder already
            // has favicon.png.
            if (StorageUtils.containsFile(category, "favicon.png")) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.previewImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                        .toString() + StorageUtils.appFolder + "Stickers/" + category + "/favicon.png")));
            } else {
                // Picasso loads the server favicon from the base URL plus the stickers path and
                // the encoded category name.
                Picasso.with(context).load(urlBuilder.getBaseUrl() + StorageUtils.stickersUrlPath + category
                        + "/favicon.png").into(holder.previewImage);
            }
            holder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception during the tap is only printed, so a failed tap leaves the
                    // panels as they were.
                    try {
                        String categoryName = stickers.get(position).getCategory().trim();
                        categoryName = categoryName.replaceAll(" ", "%20");
                        // A downloaded category lists its files and swaps the category row for the
                        // sticker row.
                        if (StorageUtils.containsFile(categoryName, "favicon.png")) {
                            setupStickerList(categoryName);
                            swapViews(stickerCategoryRecycler, stickerRecycler);
                            pendingAction = 10;
                            return;
                        }
                        // A category not yet downloaded sets up the download fragment's button and
                        // name and swaps the main container for the download container.
                        pendingAction = 9;
                        selectedStickerName = stickers.get(position).getCategory().trim();
                        Fragment_xpro_download_container.downloadButton.setVisibility(View.VISIBLE);
                        Fragment_xpro_download_container.downloadButton.setText("Free");
                        // The swap starts before showCategory runs; the container becomes visible
                        // once the main view's slide-out ends.
                        animateSwap(mainContainer, downloadContainer);
                        Fragment_xpro_download_container.showCategory(selectedStickerName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public StickerCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerCategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_tab_image_card_row, parent, false));
        }

        /**
         * Holds the preview image and the download marker of one row.
         */
        public class StickerCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView previewImage;
            ImageView downloadIcon;

            public StickerCategoryViewHolder(View itemView) {
                super(itemView);
                previewImage = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
                FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }
    }

    /**
     * Splits saving by thread: onPreExecute shows the dialog and captures the overlay on the UI
     * thread, doInBackground composes and writes the file, and onPostExecute dismisses the dialog.
     */
    private class SaveImageTask extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // saveBitmap's UI runnable may already have closed the dialog and started
            // ShareActivity by the time this runs.
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Object... inputs) {
            try {
                captureAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * onPreExecute runs on the UI thread, which is why the view capture is done here and not
         * in doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            captureOverlay();
        }
    }

    /**
     * Fades the blend overlay off the UI thread by the margin bar's value and then sets the filter
     * group on the view again, so the render uses the new overlay.
     */
    private class BlendTask extends AsyncTask<Object, Integer, String> {
        int blendAmount;

        public BlendTask(int blend) {
            blendAmount = blend;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            gpuImageView.setFilter(filterGroup);
        }

        /**
         * Exceptions are only printed, so a failed fade leaves the previous overlay in the filter.
         */
        @Override
        protected String doInBackground(Object... inputs) {
            try {
                // applyOpacity works on a copy when blendBitmap is immutable, so repeated fades
                // start from the full-opacity overlay and do not add up.
                blendEffect.setBitmap(applyOpacity(blendBitmap, blendAmount));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }

    /**
     * Each row shows a letter category with its server icon; a tap fills the letter list for that
     * category and swaps it in.
     */
    public class AbcCategoryAdapter extends RecyclerView.Adapter<AbcCategoryAdapter.AbcCategoryViewHolder> {
        public ArrayList<AbcCategory> abcItems;
        private Context context;
        ImageUrlBuilder urlBuilder;

        public AbcCategoryAdapter(ArrayList<AbcCategory> arrayList, Context context) {
            this.abcItems = arrayList;
            this.context = context;
            this.urlBuilder = new ImageUrlBuilder(context);
        }

        @Override
        public int getItemCount() {
            return abcItems.size();
        }

        /**
         * The category name is shown as it is, while the icon URL uses the trimmed name with
         * spaces replaced by %20.
         */
        @Override
        public void onBindViewHolder(AbcCategoryViewHolder holder, int position) {
            holder.previewImage.setTag("" + position);
            holder.nameText.setText(abcItems.get(position).getCategory());
            // The icon is always loaded from the server, with no local check as in the sticker
            // adapter.
            Picasso.with(context).load(urlBuilder.getBaseUrl() + StorageUtils.serverPath
                    + abcItems.get(position).getCategory().trim().replaceAll(" ", "%20") + "/favicon.png")
                    .into(holder.previewImage);
            // The click reads the position back from the view's tag, which each bind sets again,
            // so a recycled row uses the position it is showing now.
            holder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The tag text is parsed back to an int to find the category; a parse
                        // failure is caught and printed below.
                        setupAbcList(abcItems.get(Integer.parseInt(v.getTag().toString())).getCategory());
                        swapViews(abcCategoryRecycler, abcRecycler);
                        pendingAction = 11;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public AbcCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AbcCategoryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_editor_abc_category_row, parent, false));
        }

        /**
         * Holds the preview image and the category name of one row.
         */
        public class AbcCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView previewImage;
            TextView nameText;

            public AbcCategoryViewHolder(View itemView) {
                super(itemView);
                previewImage = (ImageView) itemView.findViewById(R.id.imgCategoryPreview);
                nameText = (TextView) itemView.findViewById(R.id.txtCategoryName);
            }
        }
    }
}
