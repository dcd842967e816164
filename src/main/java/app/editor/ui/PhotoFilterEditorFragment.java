/*
 * Runs a photo filter editor over the cropped bitmap held in StorageUtils.croppedBitmap.
 * onCreateView binds the views and the menu, sizes the drawing area once the image is measured,
 * fills the curve and blend lists, and then initFilters builds a chain of GPUImage filters on
 * gpuImageView. Menu taps go through onClick, which shows bottom panels through static animation
 * helpers that share currentAnimation, activePanel and pendingPanel, and these helpers need
 * appContext set first. Slider moves reach onProgressChanged, which stores progress plus 20 for
 * the active adjustment, passes it to that filter's FilterRegistry.FilterParameter and requests a
 * render. Stickers and text images become StickerView children of stickerContainer, and saving
 * runs SaveImageTask, which merges the drawing layer over the captured GPU image, writes a JPEG,
 * registers it with the media store and opens the share screen.
 */
package app.editor.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import filter.FilterAdapter;
import filter.FilterRepository;
import filter.FilterItem;

import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.inner_activities.crop_done_image.DSLR_Filter_Activity;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;
import silent.bestphotoeditor.com.R;
import silent.bestphotoeditor.com.SplashExit.activities.ShareActivity;

import models.AbcCategory;
import app.adapter.DownloadAdapter;
import app.adapter.StickerAdapter;
import colorpicker.ColorPickerConfig;
import colorpicker.ColorSelectListener;
import app.database.ShayariDatabase;
import gpufilter.FilterRegistry;
import com.squareup.picasso.Picasso;
import pickerdialog.ColorPickerDialogBuilder;
import pickerdialog.ColorPickerOkListener;
import sticker.StickerItem;
import textedit.TextEditDialog;
import touch.FrameTouchListener;
import utils.StorageUtils;
import utils.ImageUrlBuilder;

public class PhotoFilterEditorFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextEditDialog.TextEditListener {

    /**
     * Set by initFilters to the decoded filterPreviewIds[0] and given to blendFilter as its second
     * input when the chain is first built or reset.
     */
    public static Bitmap blendBitmap;
    /**
     * Bound by initHeader; onClick swaps its icon to ic_true as soon as a save starts.
     */
    public static ImageView saveButton;
    /**
     * Parent of every StickerView made by addSticker; a sticker's delete callback removes it from
     * here and from stickerViews together.
     */
    public static FrameLayout stickerContainer;
    public static RecyclerView stickerCategoryRecyclerView;
    public static RecyclerView stickerRecyclerView;
    /**
     * The text shown in textFrame; setTextColor recolours it, the Opacity slider sets its alpha,
     * and the text edit dialog writes into it.
     */
    public static TextView textBubble;
    /**
     * Holds the last sticker decoded from the sticker grid before it is passed to addSticker.
     */
    public static Bitmap stickerBitmap;
    public static HListView blendListView;
    /**
     * Numeric tag written on each tool tap: 1 curve, 2 any adjustment slider, 3 blend, 4 ABC
     * categories, 5 stickers, 6 text, 7 fonts, 8 opacity, 11 ABC items from the category adapter.
     */
    public static int selectedToolId;
    /**
     * The panel that showAdjustPanel brings up for every slider tool and that the Opacity tool
     * switches to from the text panel.
     */
    public static LinearLayout blurLayout;
    /**
     * Hidden at the start of every onClick and made visible again only by the blend tool.
     */
    public static LinearLayout paddingLayout;
    public static ImageView textCloseButton;
    public static RecyclerView abcCategoryRecyclerView;
    public static RecyclerView abcRecyclerView;
    public static DownloadAdapter abcAdapter;
    public static LinearLayout textMainLayout;
    public static LinearLayout fontsLayout;
    public static ImageView resetButton;
    public static HListView curveListView;
    /**
     * Shared by all static panel helpers; each call overwrites it with a freshly loaded animation,
     * and each listener clears the listener of whatever animation it then holds.
     */
    private static Animation currentAnimation;
    /**
     * Set at the start of onCreateView; every static panel helper loads its animation from it, so
     * none of them may run before that.
     */
    private static Context appContext;
    public static View mainMenuView;
    /**
     * When non-null, showAdjustPanel and showListPanel slide it out, and hidePendingPanel sets it
     * back to null once that animation ends.
     */
    public static View pendingPanel;
    /**
     * The bottom panel currently on screen; showAdjustPanel and showListPanel compare against it
     * to choose between a plain slide-in, a switch, or nothing.
     */
    public static View activePanel;

    /**
     * Index of the tone curve chosen in the curve list; reset returns it to 0, matching the curve
     * initFilters loads.
     */
    int selectedCurveIndex;
    /**
     * The one sticker in edit mode; null until the first sticker is added, after which
     * setCurrentEdit and onEdit keep it pointing at the latest selected one.
     */
    StickerView selectedSticker;
    private ImageView addButton;

    /**
     * Screen blend placed last in filterGroup; the blend list and BlendOpacityTask replace its
     * second input bitmap.
     */
    GPUImageTwoInputFilter blendFilter;
    GPUImageBrightnessFilter brightnessFilter;
    GPUImageColorBalanceFilter colorBalanceFilter;
    GPUImageContrastFilter contrastFilter;
    /**
     * First filter in the chain; loaded from a raw curve resource chosen by index into curveItems.
     */
    GPUImageToneCurveFilter toneCurveFilter;
    /**
     * Replaced by each showProgressDialog call, so it refers to the latest dialog; the tasks and
     * saveImage's main-thread runnable dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Resized once in onPreDraw to the measured image size; its drawing cache is what
     * captureDrawingLayer copies for saving.
     */
    RelativeLayout drawingContainer;
    GPUImageExposureFilter exposureFilter;
    GPUImageFilterGroup filterGroup;
    /**
     * Curve entries from FilterRepository; entry 0 is the curve initFilters loads, and list
     * positions index into this list.
     */
    List<FilterItem> curveItems;
    GPUImageHueFilter hueFilter;
    ImageView clearButton;
    FrameLayout textFrame;
    /**
     * Shows the cropped bitmap only long enough to be measured, then is hidden in onPreDraw.
     */
    ImageView tempImage;
    LinearLayout addTextLayout;
    /**
     * Reassigned by every list setup method, so the field ends up holding only the most recently
     * created manager.
     */
    LinearLayoutManager layoutManager;
    LinearLayout fontStyleLayout;
    GPUImageLevelsFilter levelsFilter;
    /**
     * Each FilterParameter wraps one filter; adjust takes the stored int slider value for that
     * filter.
     */
    private FilterRegistry.FilterParameter brightnessAdjuster;
    LinearLayout textColorLayout;
    TextEditDialog textEditDialog;
    LinearLayout textOpacityLayout;
    GPUImageView gpuImageView;
    private FilterRegistry.FilterParameter colorBalanceAdjuster;
    LinearLayout toolbarArea;
    private FilterRegistry.FilterParameter contrastAdjuster;
    ImageView curveIcon;
    private FilterRegistry.FilterParameter exposureAdjuster;
    ImageView blenderIcon;
    private FilterRegistry.FilterParameter hueAdjuster;
    ImageView brightnessIcon;
    private FilterRegistry.FilterParameter levelsAdjuster;
    ImageView contrastIcon;
    private FilterRegistry.FilterParameter monochromeAdjuster;
    ImageView saturationIcon;
    private FilterRegistry.FilterParameter saturationAdjuster;
    ImageView vignetteIcon;
    private FilterRegistry.FilterParameter sepiaAdjuster;
    ImageView sharpnessIcon;
    private FilterRegistry.FilterParameter sharpnessAdjuster;
    ImageView hueIcon;
    private FilterRegistry.FilterParameter vignetteAdjuster;
    ImageView sepiaIcon;
    private FilterRegistry.FilterParameter whiteBalanceAdjuster;
    ImageView monochromeIcon;
    GPUImageSaturationFilter saturationFilter;
    ImageView whiteBalanceIcon;
    /**
     * Range 0..255, used as the alpha for the blend image and applied only when the finger lifts,
     * in onStopTrackingTouch.
     */
    SeekBar marginSeekBar;
    ImageView colorBalanceIcon;
    /**
     * One bar shared by all slider tools; onClick changes its max between 50, 75 and 255 depending
     * on the tool.
     */
    SeekBar adjustSeekBar;
    ImageView levelIcon;
    GPUImageSharpenFilter sharpenFilter;
    ImageView exposureIcon;
    private Bitmap curvePreviewBitmap;
    /**
     * Snapshot of the drawing container taken on the UI thread in captureDrawingLayer and read by
     * captureAndSave in the background.
     */
    private Bitmap drawingLayer;
    ImageView textIcon;
    ImageView abcIcon;
    TextView marginProgressText;
    ImageView stickerIcon;
    TextView progressText;
    GPUImageVignetteFilter vignetteFilter;
    GPUImageWhiteBalanceFilter whiteBalanceFilter;

    /**
     * Stored values are slider progress plus 20; with a max of 50 they run 20..70, so a default of
     * 40 puts the thumb at 20. They survive panel switches and are re-sent by applyAllAdjusters.
     */
    int brightnessValue = 40;
    int colorBalanceAmount = 0;
    int contrastValue = 40;
    int exposureValue = 40;
    int hueValue = 0;
    int levelValue = 100;
    int monochromeValue = 0;
    int saturationValue = 40;
    int sepiaValue = 0;
    int sharpnessValue = 40;
    int vignetteValue = 75;
    int whiteBalanceValue = 50;
    /**
     * Eighteen drawables indexed by blend list position; entry 0 also becomes the first blend
     * input in initFilters.
     */
    int[] filterPreviewIds = new int[]{
            R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2, R.drawable.img3,
            R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7,
            R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11,
            R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15,
            R.drawable.img16, R.drawable.img17
    };

    /**
     * Selects which value onProgressChanged updates and which default the clear button restores;
     * an empty string makes slider moves update nothing.
     */
    String activeAdjustment = "";
    /**
     * Cleared after the first pre-draw so the drawing container is sized and the GPU image set
     * exactly once.
     */
    boolean firstDrawPending = true;
    /**
     * Whether the text frame is showing; the close button sets it false, and LL_AddText either
     * edits the text or brings the frame back.
     */
    Boolean textVisible = true;
    /**
     * Rebuilt by loadStickerItems each time the sticker dialog opens; grid positions index into
     * it.
     */
    ArrayList<StickerItem> stickerItems = new ArrayList<>();
    /**
     * Tracks added stickers in order; onTop moves a touched sticker to the end and onDeleteClick
     * removes it.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Multiplies every pixel's alpha by alpha/255; alpha 128 gives the colour 0x80000000 and
     * roughly halves each pixel's opacity. An immutable input is first copied into a new ARGB_8888
     * bitmap, while a mutable one is changed in place and returned.
     */
    private Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // DST_IN keeps the pixels and scales their alpha by the given value
        new Canvas(bitmap).drawColor((alpha & 0xff) << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    /**
     * The result takes the size of base; overlay is drawn unscaled at the top-left, so with a
     * 1080x1080 base a 900x900 overlay covers only the top-left 900x900 and anything beyond the
     * base is cut off.
     */
    public static Bitmap overlayBitmaps(Bitmap overlay, Bitmap base) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, new Matrix(), null);
        canvas.drawBitmap(overlay, 0.0F, 0.0F, null);
        Log.i("TAG", "Image Created");
        return result;
    }

    /**
     * Wraps the bitmap in a StickerView that fills stickerContainer, records it in stickerViews
     * and puts it into edit mode, which takes edit mode away from the previous sticker.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(getActivity());
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing from both keeps stickerViews matching the stickers actually on screen.
                stickerViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }

            @Override
            public void onTop(StickerView view) {
                // With stickers [A, B, C], touching A at index 0 gives [B, C, A]; a sticker
                // already last is left alone. Only the list changes, not the child order of
                // stickerContainer.
                int index = stickerViews.indexOf(view);
                if (index != stickerViews.size() - 1) {
                    // move the touched sticker to the end of the list
                    View topView = stickerViews.remove(index);
                    stickerViews.add(stickerViews.size(), topView);
                }
            }

            @Override
            public void onEdit(StickerView view) {
                // selectedSticker is non-null here, because setCurrentEdit ran when this sticker
                // was added.
                selectedSticker.setInEdit(false);
                selectedSticker = view;
                selectedSticker.setInEdit(true);
            }
        });
        stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    // Hides "from" and slides "to" in once the hide animation ends
    public static void replacePanel(final View from, final View to) {
        // The listener is attached right after startAnimation; the animation runs on later frames,
        // so onAnimationEnd still reaches it.
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        from.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaching first stops this listener from firing again if the same animation
                // object is reused.
                currentAnimation.setAnimationListener(null);
                from.clearAnimation();
                from.setVisibility(View.GONE);
                // animateIn overwrites currentAnimation with the slide-in, so the slide-out
                // listener above is no longer reachable through it.
                animateIn(to);
                to.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Guarantees at most one sticker is in edit mode: the previous one is switched off before the
     * new one is switched on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        StickerView previous = selectedSticker;
        if (previous != null) {
            previous.setInEdit(false);
        }
        selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Both bounds are inclusive: for 1000000..5000000, nextInt(4000001) returns 0..4000000, and
     * adding min gives 1000000..5000000. A new Random is made on each call.
     */
    private int randomInRange(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    // Like replacePanel, and makes "to" the active panel
    public static void switchPanel(final View from, final View to) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        from.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                from.clearAnimation();
                from.setVisibility(View.GONE);
                animateIn(to);
                (activePanel = to).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Static so the colour picker callbacks can reach it; it acts on the static textBubble, which
     * initViews must have bound.
     */
    public static void setTextColor(int color) {
        textBubble.setTextColor(color);
    }

    /**
     * Unlike animateIn, this makes the panel visible before the slide-in starts, and the panel
     * stays visible after the animation ends.
     */
    private static void showPanel(final View panel) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        panel.setVisibility(View.VISIBLE);
        panel.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                panel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * The panel stays visible while it slides out and is set to GONE only when the animation ends.
     */
    public static void hidePanel(final View panel) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        panel.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                panel.clearAnimation();
                panel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Same as hidePanel, but also clears pendingPanel once the panel is gone.
     */
    public static void hidePendingPanel(final View panel) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        panel.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                panel.clearAnimation();
                panel.setVisibility(View.GONE);
                pendingPanel = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Leaves visibility unchanged; callers such as replacePanel and switchPanel make the panel
     * visible themselves.
     */
    public static void animateIn(final View panel) {
        currentAnimation = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        panel.startAnimation(currentAnimation);
        currentAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                currentAnimation.setAnimationListener(null);
                panel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Loads all categories from ShayariDatabase into a horizontal list, where each row opens that
     * category's items. Reassigns the shared layoutManager field.
     */
    private void setupAbcCategories() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        abcCategoryRecyclerView.setLayoutManager(layoutManager);
        abcCategoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<AbcCategory> categories = new ArrayList<>();
        // The query result is copied into a fresh list that the adapter then owns.
        categories.addAll(new ShayariDatabase(getActivity()).getCategories());
        abcCategoryRecyclerView.setAdapter(new AbcCategoryAdapter(categories, getActivity()));
    }

    /**
     * The tapped position is used directly as an index into filterPreviewIds, so the blend list
     * rows must line up with that array's eighteen entries.
     */
    private void setupBlendList() {
        blendListView.setAdapter(new app.adapter.FilterAdapter(getActivity()));
        blendListView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                // Storing the decoded image in DSLR_Filter_Activity.blendImage is what lets
                // BlendOpacityTask fade this same image later.
                DSLR_Filter_Activity.blendImage = BitmapFactory.decodeResource(getResources(), filterPreviewIds[position]);
                blendFilter.setBitmap(DSLR_Filter_Activity.blendImage);
                // Setting the group again makes the GPU view pick up the new second input of
                // blendFilter.
                gpuImageView.setFilter(filterGroup);
            }
        });
    }

    /**
     * A tap on the row that is already selected does nothing; any other row marks itself selected,
     * loads its raw curve file into toneCurveFilter and re-applies the group. Tapping row 3 twice
     * loads the curve once.
     */
    private void setupCurveList() {
        final FilterAdapter adapter = new FilterAdapter(getActivity(), curveItems, curvePreviewBitmap);
        curveListView.setAdapter(adapter);
        curveListView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getSelectedIndex() != position) {
                    adapter.setSelectedIndex(position);
                    selectedCurveIndex = position;
                    toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(curveItems.get(position).getResourceId()));
                    gpuImageView.setFilter(filterGroup);
                }
            }
        });
    }

    /**
     * Only switches edit mode off; selectedSticker keeps its reference, so the next setCurrentEdit
     * or onEdit still works.
     */
    private void clearStickerSelection() {
        StickerView current = selectedSticker;
        if (current != null) {
            current.setInEdit(false);
        }
    }

    /**
     * Builds every filter afresh, wraps each in a FilterParameter and installs the group. It needs
     * curveItems and gpuImageView set first, and after a reset the stored slider values reach the
     * new filters only when applyAllAdjusters runs or a slider moves.
     */
    private void initFilters() {
        toneCurveFilter = new GPUImageToneCurveFilter();
        toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(curveItems.get(0).getResourceId()));
        contrastFilter = new GPUImageContrastFilter(1.0F);
        contrastAdjuster = new FilterRegistry.FilterParameter(contrastFilter);
        brightnessFilter = new GPUImageBrightnessFilter(0.0F);
        brightnessAdjuster = new FilterRegistry.FilterParameter(brightnessFilter);
        saturationFilter = new GPUImageSaturationFilter(1.0F);
        saturationAdjuster = new FilterRegistry.FilterParameter(saturationFilter);
        PointF center = new PointF();
        center.x = 0.5F;
        center.y = 0.5F;
        // Vignette centred at the middle in normalised coordinates, with a black colour and start
        // 0, end 1 before any slider value is applied.
        vignetteFilter = new GPUImageVignetteFilter(center, new float[]{0.0F, 0.0F, 0.0F}, 0.0F, 1.0F);
        vignetteAdjuster = new FilterRegistry.FilterParameter(vignetteFilter);
        sharpenFilter = new GPUImageSharpenFilter(0.0F);
        sharpnessAdjuster = new FilterRegistry.FilterParameter(sharpenFilter);
        hueFilter = new GPUImageHueFilter(0.0F);
        hueAdjuster = new FilterRegistry.FilterParameter(hueFilter);
        // Starts at a temperature of 5000 with zero tint.
        whiteBalanceFilter = new GPUImageWhiteBalanceFilter(5000.0F, 0.0F);
        whiteBalanceAdjuster = new FilterRegistry.FilterParameter(whiteBalanceFilter);
        colorBalanceFilter = new GPUImageColorBalanceFilter();
        colorBalanceAdjuster = new FilterRegistry.FilterParameter(colorBalanceFilter);
        exposureFilter = new GPUImageExposureFilter(0.0F);
        exposureAdjuster = new FilterRegistry.FilterParameter(exposureFilter);
        levelsFilter = new GPUImageLevelsFilter();
        levelsFilter.setMin(0.0F, 3.0F, 1.0F);
        levelsAdjuster = new FilterRegistry.FilterParameter(levelsFilter);
        // The blend starts from preview entry 0, the same image row 0 of the blend list picks.
        blendBitmap = BitmapFactory.decodeResource(getResources(), filterPreviewIds[0]);
        blendFilter = new GPUImageScreenBlendFilter();
        blendFilter.setBitmap(blendBitmap);
        // Chain order is tone curve, contrast, brightness, saturation, vignette, sharpen, hue,
        // white balance, colour balance, exposure, then the screen blend last, so the blend image
        // is screened over the already adjusted photo.
        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(toneCurveFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(vignetteFilter);
        filterGroup.addFilter(sharpenFilter);
        filterGroup.addFilter(hueFilter);
        filterGroup.addFilter(whiteBalanceFilter);
        filterGroup.addFilter(colorBalanceFilter);
        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(blendFilter);
        gpuImageView.setFilter(filterGroup);
    }

    /**
     * Sets only the horizontal layout and item animator on the sticker category list, and
     * reassigns the shared layoutManager.
     */
    private void setupStickerCategories() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stickerCategoryRecyclerView.setLayoutManager(layoutManager);
        stickerCategoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @SuppressLint("ResourceType")
    private void showColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getActivity());
        builder.setTitle("Border Color");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerConfig.WheelType.FLOWER);
        builder.density(12);
        // The colour is applied live as the user picks it, so pressing cancel keeps the last
        // colour picked.
        builder.setOnColorSelectedListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                PhotoFilterEditorFragment.setTextColor(color);
            }
        });
        builder.setPositiveButton("ok", new ColorPickerOkListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // OK applies the final colour again; the colour list built below does not leave
                // this method.
                PhotoFilterEditorFragment.setTextColor(selectedColor);
                if (allColors != null) {
                    StringBuilder colorList = null;
                    for (Integer color : allColors) {
                        if (color != null) {
                            if (colorList == null) {
                                colorList = new StringBuilder("Color List:");
                            }
                            colorList.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.showColorEdit(true);
        builder.setColorEditTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_blue_bright));
        builder.build().show();
    }

    /**
     * Order matters: appContext must be set before any panel helper runs, curveItems before
     * setupLists and initFilters (which load entry 0), and initViews before initMenu, which adds
     * into toolbarArea. Any exception is printed and the partly set up view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dslr_fragment_filters, container, false);
        try {
            appContext = getActivity();
            curveItems = FilterRepository.getInstance().getFilters();
            getActivity().setTitle("Filters");
            initViews(view);
            initHeader(view);
            tempImage = (ImageView) view.findViewById(R.id.imgTemp);
            tempImage.setImageBitmap(StorageUtils.croppedBitmap);
            // Size the drawing container to the measured image once, then hand the image to the GPU view
            tempImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // onPreDraw runs before every frame, so the flag limits the sizing to the
                    // first one; returning true lets each frame draw.
                    if (firstDrawPending) {
                        int measuredHeight = tempImage.getMeasuredHeight();
                        int measuredWidth = tempImage.getMeasuredWidth();
                        firstDrawPending = false;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(measuredWidth, measuredHeight);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // The container takes the image's measured size, centred with a 50-pixel
                        // margin on every side.
                        params.setMargins(50, 50, 50, 50);
                        drawingContainer.setLayoutParams(params);
                        tempImage.setVisibility(View.GONE);
                        // The GPU view gets the image only after its container has been sized to
                        // match.
                        gpuImageView.setImage(StorageUtils.croppedBitmap);
                    }
                    return true;
                }
            });
            initMenu();
            setupLists();
            initFilters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Compresses the bitmap at quality 100, which lossless formats such as PNG ignore, and writes
     * it under external storage. It then registers the file with the media store and, on the main
     * thread, opens the share screen and finishes DSLR_Filter_Activity. Returns the file path, or ""
     * when a NullPointerException reaches the outer catch. An existing file with the same name is
     * overwritten: createNewFile returns false and the stream truncates the file.
     */
    public String saveImage(Bitmap bitmap, String fileName, Bitmap.CompressFormat format) {
        File file;
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compressed into memory first, so the file is written in one call below.
            bitmap.compress(format, 100, bytes);
            File folder = new File(root + "/Best Photo Editor/Gallery/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file = new File(folder, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outStream;
            try {
                outStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A failed open leaves the stream null, so the write below throws a
                // NullPointerException; it is not an IOException, so it reaches the outer catch,
                // which returns "" and skips the media store and share steps.
                outStream = null;
            }
            try (FileOutputStream stream = outStream) {
                stream.write(bytes.toByteArray());
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The merged bitmap is kept in StorageUtils.resultBitmap, and its path in
                // Squre_Filtering.savedPath, for the share screen.
                StorageUtils.resultBitmap = bitmap;
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                Squre_Filtering.savedPath = root + "/Best Photo Editor/Gallery/" + fileName;
                // Register the saved file with the media store
                ContentValues values = new ContentValues();
                values.put("title", fileName);
                values.put("_display_name", fileName);
                values.put("description", fileName);
                // In seconds, as the media store keeps it.
                values.put("date_added", System.currentTimeMillis() / 1000);
                values.put("datetaken", "");
                values.put("date_modified", "");
                // The MIME type is fixed as JPEG whatever format is passed; captureAndSave passes
                // JPEG.
                values.put("mime_type", "image/jpeg");
                values.put("orientation", 0);
                File parentFile = file.getParentFile();
                String bucketPath = parentFile.toString().toLowerCase();
                String bucketName = parentFile.getName().toLowerCase();
                // The bucket id is the hash of the lower-cased folder path, and the bucket name is
                // the lower-cased folder name.
                values.put("bucket_id", bucketPath.hashCode());
                values.put("bucket_display_name", bucketName);
                // Read after the stream is closed, so it is the size of the bytes just written.
                values.put("_size", file.length());
                // MediaColumns.DISPLAY_NAME names the same column as "_display_name", so this
                // rewrites it with file.getName(), which equals fileName here.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // This runs in SaveImageTask's background, so the dialog, the share screen and the
                // closing of the editor host behind it are left to the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check covers the dialog having been dismissed already, since
                        // SaveImageTask's onPostExecute also dismisses it.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        startActivity(intent);
                        // The share screen is started before the editor's host activity is
                        // finished through its static instance.
                        DSLR_Filter_Activity.instance.finish();
                    }
                });
            } catch (NullPointerException e) {
            }
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
            return "";
        }
        return file.getPath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124 is the request code used for TextEditingActivity in
        // onClick. The text comes back as the static TextEditingActivity.bitmap and is added
        // as a sticker.
        if (resultCode == Activity.RESULT_OK && requestCode == 124) {
            addSticker(TextEditingActivity.bitmap);
        }
    }

    /**
     * The view is cast to TextView; onClick sets textBubble as the dialog's target, and the frame
     * holding it is made visible again.
     */
    @Override
    public void onTextEdited(View view, String text) {
        ((TextView) view).setText(text);
        textFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all seventeen menu icons to white, then tints the chosen one with icon_background, so
     * exactly one icon stands out. Every icon must have been bound by initMenu first.
     */
    @SuppressLint("NewApi")
    public void highlightIcon(ImageView icon) {
        curveIcon.setColorFilter(getResources().getColor(R.color.white));
        blenderIcon.setColorFilter(getResources().getColor(R.color.white));
        brightnessIcon.setColorFilter(getResources().getColor(R.color.white));
        contrastIcon.setColorFilter(getResources().getColor(R.color.white));
        saturationIcon.setColorFilter(getResources().getColor(R.color.white));
        vignetteIcon.setColorFilter(getResources().getColor(R.color.white));
        sharpnessIcon.setColorFilter(getResources().getColor(R.color.white));
        hueIcon.setColorFilter(getResources().getColor(R.color.white));
        sepiaIcon.setColorFilter(getResources().getColor(R.color.white));
        monochromeIcon.setColorFilter(getResources().getColor(R.color.white));
        whiteBalanceIcon.setColorFilter(getResources().getColor(R.color.white));
        colorBalanceIcon.setColorFilter(getResources().getColor(R.color.white));
        levelIcon.setColorFilter(getResources().getColor(R.color.white));
        exposureIcon.setColorFilter(getResources().getColor(R.color.white));
        textIcon.setColorFilter(getResources().getColor(R.color.white));
        abcIcon.setColorFilter(getResources().getColor(R.color.white));
        stickerIcon.setColorFilter(getResources().getColor(R.color.white));
        icon.setColorFilter(getResources().getColor(R.color.icon_background));
    }

    public void initViews(View view) {
        gpuImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);
        curveListView = (HListView) view.findViewById(R.id.curve_List);
        blendListView = (HListView) view.findViewById(R.id.blend_List);
        toolbarArea = (LinearLayout) view.findViewById(R.id.toolbar_area);
        addButton = (ImageView) view.findViewById(R.id.imgButtonAdd);
        // Opens Main_Activity on top without finishing this screen.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Main_Activity.class));
            }
        });
        drawingContainer = (RelativeLayout) view.findViewById(R.id.drawing_view_container);
        // The drawing cache must be on for captureDrawingLayer to read getDrawingCache when
        // saving.
        drawingContainer.setDrawingCacheEnabled(true);
        drawingContainer.buildDrawingCache();
        drawingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image background takes edit mode off the selected sticker.
                clearStickerSelection();
            }
        });
        RelativeLayout mainContainer = (RelativeLayout) view.findViewById(R.id.MainContainer);
        stickerContainer = (FrameLayout) view.findViewById(R.id.sticker_view);
        textFrame = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        textCloseButton = (ImageView) view.findViewById(R.id.imgTextClose);
        textBubble = (TextView) view.findViewById(R.id.textbubble);
        textFrame.setOnTouchListener(new FrameTouchListener());
        textCloseButton.setOnClickListener(this);
        paddingLayout = (LinearLayout) view.findViewById(R.id.fragment_padding);
        ImageView clearMarginButton = (ImageView) view.findViewById(R.id.ic_clear_margin);
        marginSeekBar = (SeekBar) view.findViewById(R.id.seekBarMargin);
        marginProgressText = (TextView) view.findViewById(R.id.txtMarginProgressValue);
        marginSeekBar.setOnSeekBarChangeListener(this);
        // The margin bar starts at full opacity; its label is progress*100/max, so 128 shows 50%
        // and 255 shows 100%.
        marginSeekBar.setMax(255);
        marginSeekBar.setProgress(255);
        marginProgressText.setText("100%");
        blurLayout = (LinearLayout) view.findViewById(R.id.fragment_Blur);
        clearButton = (ImageView) view.findViewById(R.id.ic_clear);
        adjustSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        progressText = (TextView) view.findViewById(R.id.txtProgressValue);
        stickerRecyclerView = (RecyclerView) view.findViewById(R.id.Sticker_recycler_view);
        stickerCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.Sticker_Category_recycler_view);
        RecyclerView fontsRecyclerView = (RecyclerView) view.findViewById(R.id.Fonts_recycler_view);
        abcCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.ABCsCategory);
        abcRecyclerView = (RecyclerView) view.findViewById(R.id.ABCs);
        textMainLayout = (LinearLayout) view.findViewById(R.id.LL_TextMainLayout);
        fontsLayout = (LinearLayout) view.findViewById(R.id.LL_Fonts);
        addTextLayout = (LinearLayout) view.findViewById(R.id.LL_AddText);
        fontStyleLayout = (LinearLayout) view.findViewById(R.id.LL_FontStyle);
        textColorLayout = (LinearLayout) view.findViewById(R.id.LL_TextColor);
        textOpacityLayout = (LinearLayout) view.findViewById(R.id.LL_TextOpacity);
        addTextLayout.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        textColorLayout.setOnClickListener(this);
        textOpacityLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // This fragment handles both seek bars and decides which one moved by checking its id.
        adjustSeekBar.setOnSeekBarChangeListener(this);
    }

    public void initHeader(View view) {
        saveButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        resetButton = (ImageView) view.findViewById(R.id.imgReset);
        // The reset button starts hidden, while its click handler is still registered.
        resetButton.setVisibility(View.GONE);
        saveButton.setImageResource(R.drawable.save);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        TextView headerName = (TextView) view.findViewById(R.id.txtHeaderName);
    }

    /**
     * Queries the items of one category and installs a new DownloadAdapter, which stays reachable
     * through the static abcAdapter.
     */
    public void loadAbcItems(String categoryName) {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        abcRecyclerView.setLayoutManager(layoutManager);
        abcRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ArrayList<AbcCategory> items = new ArrayList<>();
        items.addAll(new ShayariDatabase(getActivity()).getAbcsByCategory(categoryName));
        abcAdapter = new DownloadAdapter(items, getActivity());
        abcRecyclerView.setAdapter(abcAdapter);
    }

    public void setupLists() {
        // Must come before setupCurveList, which hands this bitmap to FilterAdapter.
        curvePreviewBitmap = StorageUtils.croppedBitmap;
        setupCurveList();
        setupBlendList();
    }

    /**
     * Must run after initViews, because it adds into toolbarArea. An exception is printed, and
     * icons after the failing line stay null, so later highlightIcon calls would fail on them.
     */
    public void initMenu() {
        try {
            // Inflated without attaching, then added to toolbarArea explicitly.
            mainMenuView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.photoeditor_final_image_menu, toolbarArea, false);
            toolbarArea.addView(mainMenuView);
            LinearLayout mainMenuLayout = (LinearLayout) mainMenuView.findViewById(R.id.LL_MainMenu);
            LinearLayout textLayout = (LinearLayout) mainMenuView.findViewById(R.id.LL_Text);
            curveIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Curve);
            blenderIcon = (ImageView) mainMenuView.findViewById(R.id.iv_blender);
            brightnessIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Brightness);
            contrastIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Contrast);
            saturationIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Saturation);
            vignetteIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Vignette);
            sharpnessIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Sharpness);
            hueIcon = (ImageView) mainMenuView.findViewById(R.id.iv_hue);
            sepiaIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Sepia);
            monochromeIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Monochrome);
            whiteBalanceIcon = (ImageView) mainMenuView.findViewById(R.id.iv_WhiteBalance);
            colorBalanceIcon = (ImageView) mainMenuView.findViewById(R.id.iv_ColorBalance);
            levelIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Level);
            exposureIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Exposure);
            textIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Text);
            abcIcon = (ImageView) mainMenuView.findViewById(R.id.iv_ABCs);
            stickerIcon = (ImageView) mainMenuView.findViewById(R.id.iv_Sticker);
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
            abcIcon.setOnClickListener(this);
            // The dialog reports edited text back to onTextEdited.
            textEditDialog = new TextEditDialog(getActivity());
            textEditDialog.setTextEditListener(this);
            setupStickerCategories();
            setupAbcCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadStickerItems() {
        // Clearing first keeps the list at exactly twenty-four entries however often the dialog is
        // reopened.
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

    // Reads the drawing layer on the UI thread, before SaveImageTask runs captureAndSave
    private void captureDrawingLayer() {
        textCloseButton.setVisibility(View.GONE);
        // The bitmap takes the container's current size, and the cached drawing is copied in at
        // the origin.
        Bitmap bitmap = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(drawingContainer.getDrawingCache(), 0.0F, 0.0F, null);
        drawingLayer = bitmap;
    }

    // Merges the drawing layer over the filtered GPU image and saves the result
    public void captureAndSave() {
        Bitmap bitmap = drawingLayer;
        try {
            // capture() waits for the GPU view to render and can throw InterruptedException, so it
            // runs off the main thread here. If it is interrupted, only the drawing layer is
            // saved.
            bitmap = overlayBitmaps(bitmap, gpuImageView.capture());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The name is "photox_" followed by a random number from 1000000 to 5000000, such as
        // photox_1000000.jpg, so two saves can pick the same name and the second overwrites the
        // first.
        saveImage(bitmap, "photox_" + randomInRange(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    // Shows the adjustment seek bar panel
    private void showAdjustPanel() {
        // No active panel, or the adjustment panel already active, bounces the panel out and back
        // in and records it at once; any other active panel is switched, and activePanel changes
        // only when that animation ends.
        View current = activePanel;
        if (current == null) {
            replacePanel(blurLayout, blurLayout);
            activePanel = blurLayout;
        } else if (current != blurLayout) {
            switchPanel(current, blurLayout);
        } else {
            replacePanel(blurLayout, blurLayout);
            activePanel = blurLayout;
        }
        View pending = pendingPanel;
        if (pending != null) {
            hidePendingPanel(pending);
        }
    }

    /**
     * Does nothing when the panel is already active; with no active panel it slides in; otherwise
     * it replaces the current one through switchPanel.
     */
    private void showListPanel(View panel) {
        View current = activePanel;
        if (current == null) {
            showPanel(panel);
            activePanel = panel;
        } else if (current != panel) {
            switchPanel(current, panel);
        }
        View pending = pendingPanel;
        if (pending != null) {
            hidePendingPanel(pending);
        }
    }

    // Re-applies every stored adjustment value and re-renders
    private void applyAllAdjusters() {
        // The null checks cover adjusters not yet built. gpuImageView.requestRender() is called
        // once, after all values are set.
        if (contrastAdjuster != null) {
            contrastAdjuster.adjust(contrastValue);
        }
        if (saturationAdjuster != null) {
            saturationAdjuster.adjust(saturationValue);
        }
        if (vignetteAdjuster != null) {
            vignetteAdjuster.adjust(vignetteValue);
        }
        if (brightnessAdjuster != null) {
            brightnessAdjuster.adjust(brightnessValue);
        }
        if (sharpnessAdjuster != null) {
            sharpnessAdjuster.adjust(sharpnessValue);
        }
        if (hueAdjuster != null) {
            hueAdjuster.adjust(hueValue);
        }
        if (sepiaAdjuster != null) {
            sepiaAdjuster.adjust(sepiaValue);
        }
        if (monochromeAdjuster != null) {
            monochromeAdjuster.adjust(monochromeValue);
        }
        if (whiteBalanceAdjuster != null) {
            whiteBalanceAdjuster.adjust(whiteBalanceValue);
        }
        if (colorBalanceAdjuster != null) {
            colorBalanceAdjuster.adjust(colorBalanceAmount);
        }
        if (levelsAdjuster != null) {
            levelsAdjuster.adjust(levelValue);
        }
        if (exposureAdjuster != null) {
            exposureAdjuster.adjust(exposureValue);
        }
        // A single render request applies all the new values together.
        gpuImageView.requestRender();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        // Runs for every tap, so any tool other than blend leaves the padding panel hidden.
        paddingLayout.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.LL_AddText:
                // With the text showing, a tap opens the editor on textBubble; after the text was
                // closed, it comes back with "Hello World" and no dialog.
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
                switchPanel(textMainLayout, fontsLayout);
                selectedToolId = 7;
                return;
            case R.id.LL_TextColor:
                showColorPicker();
                return;
            case R.id.LL_TextOpacity:
                // The opacity slider replaces the text panel and, unlike the filter sliders, is
                // not reached through showAdjustPanel.
                switchPanel(textMainLayout, blurLayout);
                activeAdjustment = "Opacity";
                // Opacity uses the raw 0..255 progress, without the +20 offset used by the filter
                // sliders. The max comes first, so the progress is not clamped to a slider's max.
                adjustSeekBar.setMax(255);
                adjustSeekBar.setProgress(255);
                progressText.setText("100%");
                selectedToolId = 8;
                return;
            case R.id.ic_clear:
                // setProgress goes through onProgressChanged, so the stored value becomes the
                // progress, clamped to the current max, plus 20; the label set here then replaces
                // the one written there. Any adjustment not listed, including Brightness, uses the
                // default case.
                switch (activeAdjustment) {
                    case "Exposure":
                        adjustSeekBar.setProgress(50);
                        progressText.setText("50");
                        return;
                    case "WhiteBalance":
                        adjustSeekBar.setProgress(50);
                        progressText.setText("50");
                        return;
                    case "Contrast":
                        adjustSeekBar.setProgress(75);
                        progressText.setText("75");
                        return;
                    case "Hue":
                        adjustSeekBar.setProgress(50);
                        progressText.setText("50%");
                        return;
                    case "Level":
                        adjustSeekBar.setProgress(50);
                        progressText.setText("100%");
                        return;
                    case "Sepia":
                        adjustSeekBar.setProgress(0);
                        progressText.setText("0%");
                        return;
                    case "Monochrome":
                        adjustSeekBar.setProgress(0);
                        progressText.setText("0%");
                        return;
                    case "Opacity":
                        adjustSeekBar.setProgress(255);
                        progressText.setText("100%");
                        return;
                    case "Sharpness":
                        adjustSeekBar.setProgress(0);
                        progressText.setText("0%");
                        return;
                    case "Vignette":
                        adjustSeekBar.setProgress(50);
                        progressText.setText("100%");
                        return;
                    case "Saturation":
                        adjustSeekBar.setProgress(50);
                        progressText.setText("50%");
                        return;
                    case "ColorBalance":
                        adjustSeekBar.setProgress(50);
                        progressText.setText("100%");
                        return;
                    default:
                        adjustSeekBar.setProgress(50);
                        progressText.setText("50");
                        return;
                }
            case R.id.imgButtonImage:
                // Edit mode is cleared before the task starts, so the drawing cache copied in
                // onPreExecute is taken with no sticker selected.
                saveButton.setImageResource(R.drawable.ic_true);
                clearStickerSelection();
                new SaveImageTask().execute();
                return;
            case R.id.imgReset:
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("Are you sure?").setContentText("You want to Reset All Changes ...!").setCancelText("No").setConfirmText("Yes").showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.cancel();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                // Confirming restores the original cropped image, sets the stored
                                // values below and rebuilds every filter through initFilters.
                                gpuImageView.setImage(StorageUtils.croppedBitmap);
                                selectedCurveIndex = 0;
                                // These reset values differ from the field initialisers; they
                                // reach the new filters only through applyAllAdjusters or the next
                                // slider move.
                                brightnessValue = 50;
                                contrastValue = 50;
                                saturationValue = 50;
                                vignetteValue = 75;
                                sharpnessValue = 50;
                                sepiaValue = 0;
                                hueValue = 100;
                                exposureValue = 50;
                                levelValue = 100;
                                colorBalanceAmount = 0;
                                whiteBalanceValue = 100;
                                monochromeValue = 0;
                                initFilters();
                                dialog.cancel();
                            }
                        }).show();
                return;
            case R.id.imgTextClose:
                textFrame.setVisibility(View.GONE);
                textVisible = false;
                return;
            case R.id.iv_ABCs:
                // The ABC category list is shown as a bottom panel; tapping a category then
                // switches to its item list.
                showListPanel(abcCategoryRecyclerView);
                selectedToolId = 4;
                return;
            case R.id.iv_Brightness:
                highlightIcon(brightnessIcon);
                activeAdjustment = "Brightness";
                showAdjustPanel();
                // The bar shows the stored value minus 20: brightnessValue 40 puts the thumb at 20
                // of 50, and onProgressChanged adds the 20 back.
                adjustSeekBar.setProgress(brightnessValue - 20);
                adjustSeekBar.setMax(50);
                progressText.setText("" + brightnessValue);
                selectedToolId = 2;
                return;
            case R.id.iv_Contrast:
                highlightIcon(contrastIcon);
                activeAdjustment = "Contrast";
                showAdjustPanel();
                adjustSeekBar.setProgress(contrastValue - 20);
                adjustSeekBar.setMax(50);
                progressText.setText("" + contrastValue);
                selectedToolId = 2;
                return;
            case R.id.iv_Curve:
                showListPanel(curveListView);
                // Pushes every stored value into the current filters, which matters after a reset
                // has rebuilt them.
                applyAllAdjusters();
                selectedToolId = 1;
                return;
            case R.id.iv_Exposure:
                highlightIcon(exposureIcon);
                activeAdjustment = "Exposure";
                showAdjustPanel();
                adjustSeekBar.setProgress(exposureValue - 20);
                adjustSeekBar.setMax(50);
                progressText.setText("" + exposureValue);
                selectedToolId = 2;
                return;
            case R.id.iv_Saturation:
                highlightIcon(saturationIcon);
                activeAdjustment = "Saturation";
                showAdjustPanel();
                adjustSeekBar.setProgress(saturationValue - 20);
                adjustSeekBar.setMax(50);
                progressText.setText("" + saturationValue);
                selectedToolId = 2;
                return;
            case R.id.iv_Sharpness:
                highlightIcon(sharpnessIcon);
                activeAdjustment = "Sharpness";
                showAdjustPanel();
                adjustSeekBar.setProgress(sharpnessValue - 20);
                adjustSeekBar.setMax(50);
                progressText.setText("" + sharpnessValue);
                selectedToolId = 2;
                return;
            case R.id.iv_Sticker: {
                highlightIcon(stickerIcon);
                // A translucent full-screen dialog with a sticker grid; a tap decodes that
                // sticker, adds it to the image and closes the dialog.
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dailog);
                loadStickerItems();
                GridView stickerGrid = (GridView) dialog.findViewById(R.id.s_grid);
                ImageView backButton = (ImageView) dialog.findViewById(R.id.btn_back);
                stickerGrid.setAdapter(new StickerAdapter(getActivity(), stickerItems));
                dialog.show();
                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerItems.get(position).getResId());
                        addSticker(stickerBitmap);
                        dialog.dismiss();
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes only the dialog; the editor and its edits stay.
                        dialog.dismiss();
                    }
                });
                selectedToolId = 5;
                return;
            }
            case R.id.iv_Text:
                highlightIcon(textIcon);
                // The request code 124 is the one onActivityResult checks before adding the
                // returned text image as a sticker.
                startActivityForResult(new Intent(getActivity(), TextEditingActivity.class), 124);
                selectedToolId = 6;
                return;
            case R.id.iv_Vignette:
                highlightIcon(vignetteIcon);
                activeAdjustment = "";
                showAdjustPanel();
                // Only vignette allows progress up to 75, so its stored value spans 20..95; the
                // other sliders span 20..70. The max comes first, so the progress is not clamped
                // to the previous slider's max. No tool is named while the max changes: setMax
                // reports the bar's old position to onProgressChanged.
                adjustSeekBar.setMax(75);
                activeAdjustment = "Vignette";
                adjustSeekBar.setProgress(vignetteValue - 20);
                progressText.setText("" + vignetteValue);
                selectedToolId = 2;
                return;
            case R.id.iv_WhiteBalance:
                highlightIcon(whiteBalanceIcon);
                activeAdjustment = "WhiteBalance";
                showAdjustPanel();
                adjustSeekBar.setProgress(whiteBalanceValue - 20);
                adjustSeekBar.setMax(50);
                progressText.setText("" + whiteBalanceValue);
                selectedToolId = 2;
                return;
            case R.id.iv_blender:
                highlightIcon(blenderIcon);
                // Shown again after the hide at the top of onClick, so the padding panel appears
                // only alongside the blend list.
                paddingLayout.setVisibility(View.VISIBLE);
                showListPanel(blendListView);
                // Like the curve tool, re-sends all stored values before the blend list is used.
                applyAllAdjusters();
                selectedToolId = 3;
                return;
            case R.id.iv_hue:
                highlightIcon(hueIcon);
                activeAdjustment = "Hue";
                showAdjustPanel();
                // hueValue 0 from the field initialiser gives progress -20, which the bar clamps
                // to 0, so the first move stores at least 20.
                adjustSeekBar.setProgress(hueValue - 20);
                adjustSeekBar.setMax(50);
                progressText.setText("" + hueValue);
                selectedToolId = 2;
                return;
            default:
                return;
        }
    }

    /**
     * Fires for setProgress calls as well as drags, because fromUser is never checked, so the
     * programmatic updates in onClick also store and apply values.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The margin bar only updates its label here; it acts on release in onStopTrackingTouch.
        if (seekBar.getId() == R.id.seekBarMargin) {
            marginProgressText.setText(progress * 100 / seekBar.getMax() + "%");
        }
        if (seekBar.getId() == R.id.seekbar) {
            // Every filter slider stores progress plus 20: progress 0 stores 20, progress 50
            // stores 70.
            int value = progress + 20;
            switch (activeAdjustment) {
                case "Brightness":
                    brightnessValue = value;
                    progressText.setText("" + brightnessValue);
                    if (brightnessAdjuster != null) {
                        brightnessAdjuster.adjust(brightnessValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Contrast":
                    contrastValue = value;
                    progressText.setText("" + value);
                    if (contrastAdjuster != null) {
                        contrastAdjuster.adjust(contrastValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Saturation":
                    saturationValue = value;
                    progressText.setText("" + saturationValue);
                    if (saturationAdjuster != null) {
                        saturationAdjuster.adjust(saturationValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Vignette":
                    vignetteValue = value;
                    progressText.setText("" + vignetteValue);
                    if (vignetteAdjuster != null) {
                        vignetteAdjuster.adjust(vignetteValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Sharpness":
                    sharpnessValue = value;
                    progressText.setText("" + sharpnessValue);
                    if (sharpnessAdjuster != null) {
                        sharpnessAdjuster.adjust(sharpnessValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Hue":
                    hueValue = value;
                    progressText.setText("" + hueValue);
                    if (hueAdjuster != null) {
                        hueAdjuster.adjust(hueValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Sepia":
                    sepiaValue = value;
                    progressText.setText("" + sepiaValue);
                    if (sepiaAdjuster != null) {
                        sepiaAdjuster.adjust(sepiaValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Monochrome":
                    monochromeValue = value;
                    progressText.setText("" + monochromeValue);
                    if (monochromeAdjuster != null) {
                        monochromeAdjuster.adjust(monochromeValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "WhiteBalance":
                    whiteBalanceValue = value;
                    progressText.setText("" + whiteBalanceValue);
                    if (whiteBalanceAdjuster != null) {
                        whiteBalanceAdjuster.adjust(whiteBalanceValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "ColorBalance":
                    colorBalanceAmount = value;
                    progressText.setText("" + colorBalanceAmount);
                    if (colorBalanceAdjuster != null) {
                        colorBalanceAdjuster.adjust(colorBalanceAmount);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Level":
                    levelValue = value;
                    progressText.setText("" + levelValue);
                    if (levelsAdjuster != null) {
                        levelsAdjuster.adjust(levelValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Exposure":
                    exposureValue = value;
                    progressText.setText("" + exposureValue);
                    if (exposureAdjuster != null) {
                        exposureAdjuster.adjust(exposureValue);
                    }
                    gpuImageView.requestRender();
                    return;
                case "Opacity":
                    // Uses the raw 0..255 progress: 128 shows 50% and sets the text alpha to about
                    // 0.5.
                    progressText.setText(progress * 100 / seekBar.getMax() + "%");
                    textBubble.setAlpha((float) adjustSeekBar.getProgress() / seekBar.getMax());
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seekBarMargin) {
            try {
                // The new blend alpha is applied once per drag, when the finger lifts, rather than
                // on every move.
                new BlendOpacityTask(marginSeekBar.getProgress()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new non-cancellable dialog is created on every call, and the field always points at the
     * newest one.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Reads the drawing layer in onPreExecute, then runs captureAndSave in doInBackground between
     * showing and dismissing the progress dialog.
     * Exceptions are printed and the task still completes.
     */
    private class SaveImageTask extends AsyncTask<Object, Integer, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Runs on a worker thread, so captureAndSave can wait on the GPU capture; it uses
                // the drawing layer copied in onPreExecute.
                captureAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
            captureDrawingLayer();
        }
    }

    // Re-applies the blend image with the chosen alpha
    private class BlendOpacityTask extends AsyncTask<Object, Integer, String> {
        /**
         * Blend image alpha from 0 to 255, taken from the margin bar when the drag ends.
         */
        int alpha;

        public BlendOpacityTask(int alpha) {
            this.alpha = alpha;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The group is set again on the main thread after the dialog is dismissed, so the view
            // redraws with the faded blend image.
            gpuImageView.setFilter(filterGroup);
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Fades DSLR_Filter_Activity.blendImage, the image last picked in the blend list,
                // rather than blendBitmap; any failure is printed and the old blend input stays.
                blendFilter.setBitmap(applyAlpha(DSLR_Filter_Activity.blendImage, alpha));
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
     * Binds each category's name and loads its icon with Picasso from the base URL, then
     * StorageUtils.serverPath, then the category name, then "/favicon.png". Tapping the icon loads
     * that category's items and switches to their list.
     */
    public class AbcCategoryAdapter extends RecyclerView.Adapter<AbcCategoryAdapter.ViewHolder> {
        public ArrayList<AbcCategory> items;
        private Context context;
        ImageUrlBuilder urlBuilder;

        public AbcCategoryAdapter(ArrayList<AbcCategory> items, Context context) {
            this.items = items;
            this.context = context;
            urlBuilder = new ImageUrlBuilder(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position is stored as a string tag and parsed back in the click handler, and
            // each rebind rewrites it for the recycled row.
            holder.preview.setTag("" + position);
            holder.name.setText(items.get(position).getCategory());
            // The name is trimmed and its spaces turned into %20: "Love Quotes " becomes
            // "Love%20Quotes/favicon.png" at the end of the URL.
            Picasso.with(context).load(urlBuilder.getBaseUrl() + StorageUtils.serverPath
                    + items.get(position).getCategory().trim().replaceAll(" ", "%20") + "/favicon.png").into(holder.preview);
            holder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A bad tag or a failed query is printed and the panel stays on the
                        // category list.
                        loadAbcItems(items.get(Integer.parseInt(view.getTag().toString())).getCategory());
                        switchPanel(abcCategoryRecyclerView, abcRecyclerView);
                        selectedToolId = 11;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_editor_abc_category_row, parent, false));
        }

        /**
         * Holds the preview image and the category name of one row so onBindViewHolder can fill
         * them without further lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView preview;
            TextView name;

            public ViewHolder(View view) {
                super(view);
                preview = (ImageView) view.findViewById(R.id.imgCategoryPreview);
                name = (TextView) view.findViewById(R.id.txtCategoryName);
            }
        }
    }
}
