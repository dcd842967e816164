/*
 * Shows a cropped photo in a GPU view and lets the user change it through one chain of GPU
 * filters, add stickers and a text bubble over it, then save the flattened result and open the
 * share screen. onCreateView binds the views, sizes the drawing area to the shown image on the
 * first pre-draw pass, and builds the menu, the curve and blend lists and the filter group, in
 * that order. onClick opens bottom panels through static animation helpers that track
 * currentPanel. It also sets currentAdjustment, so each move of the shared seek bar in
 * onProgressChanged reaches the matching filter adjuster. Saving runs in SaveImageTask: the UI
 * thread captures the sticker and text layer, and the background thread merges it with the GPU
 * capture and hands the result to saveBitmap. Much state is shared through static fields, both
 * inside this class and with Photo_Editore_Activity, StorageUtils and the adapters.
 */
package silent.bestphotoeditor.com.AppContent.photo_filter_packge.filter_photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.AbcDownloadAdapter;
import app.ui.adapter.FontAdapter;

import gpufilter.FilterRegistry;

import base.BaseFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.database.ShayariDatabase;

import textedit.TextEditDialog;

import filter.FilterAdapter;
import filter.FilterItem;
import filter.FilterRepository;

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

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import models.AbcCategory;
import models.StickerCategory;

import pickerdialog.ColorPickerDialogBuilder;
import pickerdialog.ColorPickerOkListener;

import silent.bestphotoeditor.com.R;
import silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering;
import silent.bestphotoeditor.com.AppContent.activies.Main_Activity;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;
import silent.bestphotoeditor.com.SplashExit.activities.ShareActivity;

import touch.FrameTouchListener;

import utils.ImageUrlBuilder;
import utils.StorageUtils;

import colorpicker.ColorPickerConfig;
import colorpicker.ColorSelectListener;

/**
 * The fragment handles three kinds of events itself: taps on the menu, text and header controls,
 * changes on both seek bars, and results from the text edit dialog. Each handler picks its action
 * from the id of the view or seek bar that called it.
 */
public class PhotoFilterFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TextEditDialog.TextEditListener {

    /**
     * Set to 9 or 10 by the sticker adapter and to 11 by the ABC category adapter just before they
     * switch panels.
     */
    public static int downloadType;
    /**
     * The sticker last decoded from the sticker grid, just before it is passed to addSticker.
     */
    public static Bitmap stickerBitmap;
    public static Bitmap blendBitmap;
    /**
     * These views are static so that the static animation helpers and the nested adapters can
     * reach them without a fragment reference. bindViews sets them again each time it runs.
     */
    public static RecyclerView stickerCategoryRecyclerView;
    public static RecyclerView fontsRecyclerView;
    public static RecyclerView stickerRecyclerView;
    public static RecyclerView abcCategoryRecyclerView;
    public static RecyclerView abcRecyclerView;
    public static LinearLayout textMainLayout;
    public static LinearLayout fontsLayout;
    public static LinearLayout paddingLayout;
    public static LinearLayout blurLayout;
    /**
     * The trimmed, unencoded name of the sticker category picked for download. The sticker adapter
     * passes it to the download container.
     */
    public static String selectedCategory = "";
    public static HListView blendList;
    public static HListView curveList;
    public static FrameLayout downloadContainer;
    public static RelativeLayout mainContainer;
    public static ImageView textCloseButton;
    public static View finalImageMenu;
    public static View stickerRow;
    public static TextView textBubble;
    public static AbcDownloadAdapter abcAdapter;
    /**
     * Whatever panel this holds is slid out on each tool tap. hidePanel sets it back to null when
     * its animation ends.
     */
    public static View pendingPanel;
    /**
     * The bottom panel now on screen, or null before any tool has opened one. Tool taps compare
     * against it to choose between revealing, swapping and replaying a panel.
     */
    public static View currentPanel;
    /**
     * Set in onCreateView. The static animation helpers load their animations through it, so they
     * need onCreateView to have run first.
     */
    private static Context appContext;
    /**
     * The animation that any of the helpers started most recently. Each end callback clears the
     * listener of whatever animation this holds when the callback runs.
     */
    private static Animation panelAnimation;
    public static StickerAdapter stickerAdapter;
    public static ImageView resetButton;
    public static ImageView saveButton;

    private ImageView addButton;
    LinearLayoutManager stickerLayoutManager;
    LinearLayoutManager horizontalLayoutManager;
    ImageView exposureButton;
    ImageView levelButton;
    ImageView colorBalanceButton;
    ImageView whiteBalanceButton;
    ImageView monochromeButton;
    ImageView sepiaButton;
    ImageView textButton;
    ImageView blenderButton;
    ImageView vignetteButton;
    ImageView sharpnessButton;
    ImageView saturationButton;
    ImageView contrastButton;
    ImageView brightnessButton;
    ImageView curveButton;
    ImageView hueButton;
    ImageView stickerButton;
    ImageView tempImage;
    TextEditDialog textEditDialog;
    // The drawing layer captured on the UI thread by SaveImageTask.onPreExecute, for captureDrawing.
    Bitmap drawingCapture;
    /**
     * Replaced by showLoadingDialog on every call, so both dismiss paths act on the dialog that
     * was created last.
     */
    ProgressDialog progressDialog;
    ArrayList<String> fontNames;
    FontAdapter fontAdapter;
    ImageView clearButton;
    ImageView abcButton;
    SeekBar adjustSeekBar;
    TextView progressValueText;
    SeekBar marginSeekBar;
    TextView marginValueText;
    GPUImageView gpuImageView;
    /**
     * The sticker now in edit mode, or the last one that was. It is null until the first sticker
     * is added.
     */
    StickerView currentSticker;
    private Bitmap sampleBitmap;
    GPUImageToneCurveFilter curveFilter;
    GPUImageBrightnessFilter brightnessFilter;
    GPUImageContrastFilter contrastFilter;
    GPUImageSaturationFilter saturationFilter;
    GPUImageVignetteFilter vignetteFilter;
    GPUImageSharpenFilter sharpnessFilter;
    GPUImageHueFilter hueFilter;
    GPUImageLevelsFilter levelFilter;
    GPUImageExposureFilter exposureFilter;
    GPUImageColorBalanceFilter colorBalanceFilter;
    GPUImageWhiteBalanceFilter whiteBalanceFilter;
    GPUImageTwoInputFilter blendFilter;
    GPUImageFilterGroup filterGroup;

    /**
     * Index into curveItems of the applied tone curve. Reset sets it back to 0, the curve that
     * initFilters loads.
     */
    int selectedCurve;
    /**
     * Each adjustment value is stored as the shared bar position plus 20, the way
     * onProgressChanged writes it. For example, a brightness of 40 reopens the bar at position 20.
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
     * Names the adjustment the shared bar now drives. onClick sets it before it moves the bar, so
     * both onProgressChanged and the clear button switch on it. It starts empty, and the clear
     * button treats an empty value like Brightness.
     */
    String currentAdjustment = "";
    /**
     * The tone curves from FilterRepository. initFilters loads entry 0, so the list must hold at
     * least one curve.
     */
    List<FilterItem> curveItems;
    /**
     * Blend images, indexed by blend list position. Index 0 also serves as the default blend
     * image.
     */
    int[] filterThumbnailIds = {R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2,
            R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6,
            R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10,
            R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14,
            R.drawable.img15, R.drawable.img16, R.drawable.img17};
    /**
     * Each adjuster wraps one filter and turns a stored value into that filter's parameter through
     * adjust. Every call site checks an adjuster for null before using it.
     */
    private FilterRegistry.FilterParameter contrastAdjuster;
    private FilterRegistry.FilterParameter brightnessAdjuster;
    private FilterRegistry.FilterParameter saturationAdjuster;
    private FilterRegistry.FilterParameter vignetteAdjuster;
    private FilterRegistry.FilterParameter sharpnessAdjuster;
    private FilterRegistry.FilterParameter hueAdjuster;
    private FilterRegistry.FilterParameter levelAdjuster;
    private FilterRegistry.FilterParameter exposureAdjuster;
    private FilterRegistry.FilterParameter sepiaAdjuster;
    private FilterRegistry.FilterParameter colorBalanceAdjuster;
    private FilterRegistry.FilterParameter monochromeAdjuster;
    private FilterRegistry.FilterParameter whiteBalanceAdjuster;
    /**
     * Stays true until the first pre-draw pass has copied the measured image size onto
     * drawingContainer.
     */
    boolean layoutPending = true;
    public FrameLayout stickerContainer;
    FrameLayout textContainer;
    RelativeLayout drawingContainer;
    /**
     * Menu and text-panel containers. textLayout is the row of the text tool and gets the
     * highlighted background when that tool is tapped.
     */
    LinearLayout textLayout, textColorLayout, textOpacityLayout,
            fontStyleLayout, toolbarLayout, addTextLayout;
    /**
     * The rows are the frames that hold the tool buttons; a tapped tool's row takes the managedrow
     * background.
     */
    View exposureRow, hueRow, vignetteRow, whiteBalanceRow, sharpnessRow, saturationRow, contrastRow,
            brightnessRow, blenderRow;
    /**
     * The added stickers in list order. A delete removes a sticker from this list and from
     * stickerContainer together, and onTop moves a sticker to the end of the list.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    ArrayList<StickerItem> stickerItems = new ArrayList<>();
    /**
     * Becomes false after the close button hides the text bubble. The next Add Text tap then
     * brings the bubble back instead of opening the edit dialog.
     */
    Boolean textVisible = true;

    /**
     * bindViews must run first, because every later step uses the views it finds. Sizing waits for
     * the first pre-draw pass; then the menu, the curve and blend lists and the filter chain are
     * built in that order. Any exception is printed, and the inflated view is still returned,
     * perhaps only partly set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photoeditor_fragment_filters, container, false);

        try {

            // Stored before any panel animation can start, because the static helpers read it.
            appContext = getActivity();
            // Loaded before initFilters, which reads entry 0 of this list.
            curveItems = FilterRepository.getInstance().getFilters();

            getActivity().setTitle("Filters");
            bindViews(view);
            bindHeader(view);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            tempImage = (ImageView) view.findViewById(R.id.imgTemp);
            addButton = (ImageView) view.findViewById(R.id.imgButtonAdd);

            // Opens Main_Activity on top. This fragment's screen is not finished here.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(getActivity(), Main_Activity.class));

                }
            });

            // The cropped bitmap goes into a plain ImageView first, so that its measured size on
            // screen can be read.
            tempImage.setImageBitmap(StorageUtils.croppedBitmap);
            ViewTreeObserver vto = tempImage.getViewTreeObserver();
            // This listener runs before every draw of tempImage, and layoutPending limits the work
            // to the first pass. Returning true lets that draw go ahead.
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    if (layoutPending) {
                        int height = tempImage.getMeasuredHeight();
                        int width = tempImage.getMeasuredWidth();
                        layoutPending = false;

                        // drawingContainer gets exactly the measured width and height of the shown
                        // image, centred, with 50 px top and bottom margins. Stickers and text
                        // placed in it therefore sit over the picture.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layoutParams.setMargins(0, 50, 0, 50);
                        drawingContainer.setLayoutParams(layoutParams);

                        // Once the container is sized, the ImageView is hidden and the GPU view
                        // shows the same bitmap in its place.
                        tempImage.setVisibility(View.GONE);
                        gpuImageView.setImage(StorageUtils.croppedBitmap);

                    }
                    return true;
                }
            });
            // Initialization
            initMenu();
            // initFilterLists sets sampleBitmap, which initCurveList hands to the curve adapter.
            // initFilters then builds curveFilter and blendFilter; the list click handlers use
            // these only when tapped, so they exist by then.
            initFilterLists();
            initFilters();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    // 应用透明度
    private Bitmap applyOpacity(Bitmap bitmap, int opacity) {
        // Scales each pixel's alpha by opacity / 255. DST_IN keeps the bitmap's colours and
        // multiplies its alpha by the alpha of the drawn colour, whose RGB is zero. For example,
        // 128 keeps about half the alpha, 255 leaves it unchanged and 0 clears the image. An
        // immutable input is copied to a mutable ARGB_8888 bitmap first; a mutable input is
        // changed in place and returned. Only the low 8 bits count, so 256 acts like 0.
        Bitmap mutableBitmap = bitmap.isMutable()
                ? bitmap
                : bitmap.copy(Bitmap.Config.ARGB_8888, true);

        new Canvas(mutableBitmap)
                .drawColor(
                        (opacity & 0xff) << 24,
                        PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }


    /**
     * The result has the size of overlay. overlay is drawn first and background is drawn on top of
     * it at the origin, so background ends up above. captureDrawing passes the drawing layer as
     * background, so the stickers and text land over the GPU image. Any part of background beyond
     * the size of overlay is cut off.
     */
    public static Bitmap overlayBitmaps(Bitmap background, Bitmap overlay) {
        int width = overlay.getWidth();
        int height = overlay.getHeight();
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        canvas.drawBitmap(overlay, new Matrix(), null);
        canvas.drawBitmap(background, 0f, 0f, null);

        Log.i("TAG", "Image Created");
        return merged;
    }


    /**
     * Creates a StickerView that fills stickerContainer, adds it to stickerViews and makes it the
     * sticker in edit mode. Its listener keeps stickerViews and currentSticker in step with the
     * delete, bring-to-front and select actions that the view reports.
     */
    private void addSticker(Bitmap stickerBitmap) {

        final StickerView stickerView = new StickerView(getActivity());

        stickerView.setBitmap(stickerBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                stickerViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews unless it is already last. Only the
                // list order changes here; the container's children are not reordered.
                int j = stickerViews.indexOf(stickerView);
                if (j != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.size(), stickerViews.remove(j));
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // This relies on currentSticker being set. addSticker sets it for each new sticker
                // before any touch can reach that sticker.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }
        });
        stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        setCurrentSticker(stickerView);
    }


    /**
     * The previous sticker, if there is one, leaves edit mode before the new one enters it.
     * Through this path, only one sticker is in edit mode at a time.
     */
    private void setCurrentSticker(StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * Both ends are included: nextInt(end - start + 1) yields 0 to end - start, which is then
     * shifted by start. For 1000000 to 5000000 that is nextInt(4000001) + 1000000, which always
     * gives a seven-digit number.
     */
    private int randomInRange(int start, int end) {
        Random random = new Random();

        return random.nextInt((end - start) + 1) + start;
    }


    /* 这些方法用于控制动画效果。 */
    public static void hideThenShowPanel(final View hidePanel, final View showPanel) {
        // Slides hidePanel out. When that ends, it hides hidePanel and slides showPanel in.
        // Passing the same view twice, as onClick does with blurLayout, replays the out-and-in
        // animation. Unlike switchPanel it leaves currentPanel as it is, so callers that need it
        // updated set it themselves.
        Animation animateHolderOut = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        hidePanel.startAnimation(animateHolderOut);
        panelAnimation = animateHolderOut;
        animateHolderOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                // Clears the listener of the animation that a helper started last. That is this
                // animation unless another helper has started one in the meantime.
                panelAnimation.setAnimationListener(null);
                hidePanel.clearAnimation();
                hidePanel.setVisibility(View.GONE);
                PhotoFilterFragment.fadeInView(showPanel);
                showPanel.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * The same swap animation as hideThenShowPanel, but it records showPanel as currentPanel once
     * the swap has finished. Until then, currentPanel still names the old panel.
     */
    public static void switchPanel(final View hidePanel, final View showPanel) {
        Animation animateHolderOut = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        hidePanel.startAnimation(animateHolderOut);
        panelAnimation = animateHolderOut;
        animateHolderOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                panelAnimation.setAnimationListener(null);
                hidePanel.clearAnimation();
                hidePanel.setVisibility(View.GONE);
                PhotoFilterFragment.fadeInView(showPanel);
                showPanel.setVisibility(View.VISIBLE);
                PhotoFilterFragment.currentPanel = showPanel;
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Used by the colour dialog both for live picks and for the colour confirmed with OK.
     */
    public static void setTextBubbleColor(int color) {
        textBubble.setTextColor(color);
    }


    /**
     * Makes the view visible before the slide-in starts, so it is on screen from the first frame.
     * onClick uses it for list panels when no panel is open yet.
     */
    private static void revealView(final View viewToShow) {
        Animation animateHolderIn = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        viewToShow.setVisibility(View.VISIBLE);
        viewToShow.startAnimation(animateHolderIn);
        panelAnimation = animateHolderIn;
        animateHolderIn.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                panelAnimation.setAnimationListener(null);
                viewToShow.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Slides the given panel out and hides it. At the end it clears pendingPanel, whatever panel
     * was passed in. The parameter hides the static field of the same name, which this method does
     * not change.
     */
    public static void hidePanel(final View currentPanel) {
        Animation animateHolderOut = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_back_fast);
        currentPanel.startAnimation(animateHolderOut);
        panelAnimation = animateHolderOut;
        animateHolderOut.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                panelAnimation.setAnimationListener(null);
                currentPanel.clearAnimation();
                currentPanel.setVisibility(View.GONE);
                pendingPanel = null;
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }

    /**
     * Starts the slide-in only. Making the view visible is left to the caller; both swap helpers
     * do it right after calling this.
     */
    public static void fadeInView(final View viewToShow) {
        Animation animateHolderInVertical = AnimationUtils.loadAnimation(appContext, R.anim.holder_bottom_fast);
        viewToShow.startAnimation(animateHolderInVertical);
        panelAnimation = animateHolderInVertical;
        animateHolderInVertical.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                panelAnimation.setAnimationListener(null);
                viewToShow.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }


    /* 这些方法用于初始化界面中的各种部件，如滤镜列表、贴图选择框等，并配置它们的适配器和点击事件。 */
    private void initAbcCategories() {
        // Shows the categories read from ShayariDatabase in a horizontal row. Tapping a category
        // loads its items through loadAbcPage.
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        abcCategoryRecyclerView.setLayoutManager(horizontalLayoutManager);
        abcCategoryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<AbcCategory> stickerCategories = new ArrayList<>();
        ShayariDatabase db = new ShayariDatabase(getActivity());
        stickerCategories.addAll(db.getCategories());
        CategoryAdapter mAdapter = new CategoryAdapter(stickerCategories, getActivity());
        abcCategoryRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A tap replaces the second input of the screen blend filter and assigns the whole group to
     * the view again, so the view renders with the new image.
     */
    private void initBlendList() {
        app.adapter.FilterAdapter adapter = new app.adapter.FilterAdapter(getActivity());
        blendList.setAdapter(adapter);
        blendList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                // The picked image is stored in Photo_Editore_Activity.blendBitmap, which
                // MarginTask later reads as the base for opacity changes. The position indexes
                // filterThumbnailIds, so the blend adapter must list no more than its 18 entries,
                // in the same order.
                Photo_Editore_Activity.blendBitmap = BitmapFactory.decodeResource(getResources(), filterThumbnailIds[position]);
                blendFilter.setBitmap(Photo_Editore_Activity.blendBitmap);
                gpuImageView.setFilter(filterGroup);
            }
        });
    }

    /**
     * Tapping a different curve loads its curve file from the raw resources into the single tone
     * curve filter. Tapping the curve that is already selected does nothing. Assigning filterGroup
     * again makes the view render the change.
     */
    private void initCurveList() {
        final FilterAdapter adapter = new FilterAdapter(getActivity(), curveItems, sampleBitmap);
        curveList.setAdapter(adapter);
        curveList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getSelectedIndex() != position) {
                    adapter.setSelectedIndex(position);
                    selectedCurve = position;
                    curveFilter.setFromCurveFileInputStream(getResources().openRawResource(curveItems.get(position).getResourceId()));
                    gpuImageView.setFilter(filterGroup);
                }
            }
        });
    }

    /**
     * Turns edit mode off but keeps the reference in currentSticker. Does nothing when no sticker
     * has been added yet.
     */
    private void deselectSticker() {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Builds each filter at its starting value, wraps most of them in an adjuster, chains them
     * into one group and applies the group to the GPU view. It runs from onCreateView and again on
     * reset; each run replaces all filters and adjusters with new objects.
     */
    private void initFilters() {
        curveFilter = new GPUImageToneCurveFilter();

        // Needs curveItems to hold at least one entry.
        curveFilter.setFromCurveFileInputStream(getResources().openRawResource(curveItems.get(0).getResourceId()));

        contrastFilter = new GPUImageContrastFilter(1f);
        contrastAdjuster = new FilterRegistry.FilterParameter(contrastFilter);

        brightnessFilter = new GPUImageBrightnessFilter(0f);
        brightnessAdjuster = new FilterRegistry.FilterParameter(brightnessFilter);

        saturationFilter = new GPUImageSaturationFilter(1f);
        saturationAdjuster = new FilterRegistry.FilterParameter(saturationFilter);

        // The vignette is centred in the image and black, with start 0 and end 1.
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;
        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1.0f);
        vignetteAdjuster = new FilterRegistry.FilterParameter(vignetteFilter);

        sharpnessFilter = new GPUImageSharpenFilter(0f);
        sharpnessAdjuster = new FilterRegistry.FilterParameter(sharpnessFilter);

        hueFilter = new GPUImageHueFilter(0f);
        hueAdjuster = new FilterRegistry.FilterParameter(hueFilter);

        whiteBalanceFilter = new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
        whiteBalanceAdjuster = new FilterRegistry.FilterParameter(whiteBalanceFilter);

        colorBalanceFilter = new GPUImageColorBalanceFilter();
        colorBalanceAdjuster = new FilterRegistry.FilterParameter(colorBalanceFilter);

        exposureFilter = new GPUImageExposureFilter(0f);
        exposureAdjuster = new FilterRegistry.FilterParameter(exposureFilter);

        levelFilter = new GPUImageLevelsFilter();
        levelFilter.setMin(0.0f, 3.0f, 1.0f);
        levelAdjuster = new FilterRegistry.FilterParameter(levelFilter);

        // The default blend image is index 0 of filterThumbnailIds. It is kept in this class's own
        // blendBitmap, not in Photo_Editore_Activity.blendBitmap.
        blendBitmap = BitmapFactory.decodeResource(getResources(), filterThumbnailIds[0]);
        blendFilter = new GPUImageScreenBlendFilter();
        blendFilter.setBitmap(blendBitmap);

        // The group applies its filters in the order they are added. The curve runs first and the
        // blend runs last, so the blend image is screened over the already adjusted photo.
        filterGroup = new GPUImageFilterGroup();


        filterGroup.addFilter(curveFilter);
        filterGroup.addFilter(contrastFilter);
        filterGroup.addFilter(brightnessFilter);
        filterGroup.addFilter(saturationFilter);
        filterGroup.addFilter(vignetteFilter);
        filterGroup.addFilter(sharpnessFilter);
        filterGroup.addFilter(hueFilter);
        filterGroup.addFilter(whiteBalanceFilter);
        filterGroup.addFilter(colorBalanceFilter);
        filterGroup.addFilter(exposureFilter);
        filterGroup.addFilter(blendFilter);
        // Assigning the group is what makes the GPU view render with it. The click handlers assign
        // it again after they change the input of a filter.
        gpuImageView.setFilter(filterGroup);
    }

    /**
     * The category list starts empty. Its adapter is kept in the static stickerAdapter, where code
     * outside this method can reach it.
     */
    @SuppressLint("NewApi")
    private void initStickerCategories() {
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stickerCategoryRecyclerView.setLayoutManager(horizontalLayoutManager);
        stickerCategoryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<StickerCategory> stickerCategories = new ArrayList<>();
        stickerAdapter = new StickerAdapter(stickerCategories, getActivity());
        stickerCategoryRecyclerView.setAdapter(stickerAdapter);
    }


    /**
     * The bubble's text colour changes live while the user picks, and is set again on OK. Cancel
     * only closes the dialog, so the last live pick stays. The picker starts at white with a
     * flower wheel of density 12.
     */
    @SuppressLint("ResourceType")
    private void showBorderColorDialog() {
        final ColorPickerDialogBuilder builder = ColorPickerDialogBuilder
                .with(getActivity());
        builder.setTitle("Border Color");
        builder.initialColor(Color.parseColor("#ffffff"));
        builder.wheelType(ColorPickerConfig.WheelType.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                setTextBubbleColor(selectedColor);
            }
        });
        builder.setPositiveButton("ok", new ColorPickerOkListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                setTextBubbleColor(selectedColor);
                String hex = null;
                if (allColors != null) {
                    for (Integer color : allColors) {
                        if (color == null)
                            continue;
                        if (hex == null) {
                            hex = "Color List:";
                        }
                        hex += "\r\n#" + Integer.toHexString(color).toUpperCase();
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
        Dialog dialog = builder.build();

        dialog.show();
    }

    /**
     * Compresses at quality 100 into memory, writes the bytes to the gallery folder, then
     * registers the file with MediaStore. The UI thread then dismisses the loading dialog, opens
     * ShareActivity and finishes Photo_Editore_Activity. An outer NullPointerException returns "".
     * An inner one is swallowed and skips the remaining steps of that block, but the path is still
     * returned.
     */
    public  String saveBitmap(Bitmap imageToSave, String fileName, Bitmap.CompressFormat compressFormat) {
        String outer_path;
        File file = null;
        try {
            outer_path = Environment.getExternalStorageDirectory().toString();
            // The whole image is compressed into memory first and then written to the file with
            // one call.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            imageToSave.compress(compressFormat, 100, outStream);
            File galleryDir = new File(outer_path + "/Best Photo Editor/Gallery/");
            // Creates the folder path the first time an image is saved.
            if (!galleryDir.exists())
                galleryDir.mkdirs();
            file = new File(galleryDir, fileName);
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // If opening the stream fails, outputStream stays null. The write below then throws a
            // NullPointerException, which the outer handler catches, and the method returns an
            // empty string.
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                try {
                    outputStream.write(outStream.toByteArray());
                } finally {
                    outputStream.close();
                }
                Log.e("Success", "Final Image Saved - " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The saved bitmap and the full file path are published through two shared static
                // fields before the share screen opens.
                StorageUtils.resultBitmap = imageToSave;
                final Intent share_intent = new Intent(getActivity(), ShareActivity.class);
                Squre_Filtering.savedPath = outer_path + "/Best Photo Editor/Gallery/" + fileName;

                final ContentValues v = new ContentValues();
                v.put(MediaStore.Images.Media.TITLE, fileName);
                v.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                v.put(MediaStore.Images.Media.DESCRIPTION, fileName);
                // The media store counts DATE_ADDED in seconds.
                v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                v.put("datetaken", "");
                v.put(MediaStore.Images.Media.DATE_MODIFIED, "");
                // The MIME type is fixed to JPEG. captureDrawing, the caller shown, passes the
                // JPEG format to match it.
                v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                v.put(MediaStore.Images.Media.ORIENTATION, 0);
                // The bucket fields group the image under its folder. The id is the hash of the
                // lowercased folder path, and the name is the lowercased folder name, here
                // gallery.
                File parentFile = file.getParentFile();
                String parentPath = parentFile.toString().toLowerCase();
                String parentName = parentFile.getName().toLowerCase();
                v.put(MediaStore.Images.ImageColumns.BUCKET_ID, parentPath.hashCode());
                v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parentName);
                // The size and path are read from the file that was just written.
                v.put("_size", file.length());
                v.put("_data", file.getAbsolutePath());
                ContentResolver cr = getActivity().getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
                // This runs in the background, so the UI thread dismisses the loading dialog from
                // showLoadingDialog, opens the share screen and ends the editor screen that hosts
                // this fragment.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked because SaveImageTask.onPostExecute dismisses the same dialog,
                        // and either one may run first.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        startActivity(share_intent);
                        // Ends the editor screen through its static instance, after the share
                        // screen has been started.
                        Photo_Editore_Activity.activityInstance.finish();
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


    /**
     * Only a successful result for request 124, the code that the text tool uses to start
     * TextEditingActivity, adds the returned bitmap as a sticker. All other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The result image arrives through the static TextEditingActivity.bitmap, not
            // through the intent.
            if (requestCode == 124) {
                addSticker(TextEditingActivity.bitmap);
            }
        }
    }

    @Override
    public void onTextEdited(View view, String text) {

        // The dialog is given textBubble through setTargetView, so the view here is always a
        // TextView.
        TextView textView = (TextView) view;
        textView.setText(text);
        // Shows the container in case it was hidden.
        textContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Finds every view in the fragment layout and connects the text controls, the padding bar and
     * the shared adjustment bar to this fragment. The static view fields are overwritten on each
     * call, so they point at the most recently inflated layout.
     */
    public void bindViews(View view) {

        gpuImageView = (GPUImageView) view.findViewById(R.id.MainGPUImageView);

        curveList = (HListView) view.findViewById(R.id.curve_List);
        blendList = (HListView) view.findViewById(R.id.blend_List);

        toolbarLayout = (LinearLayout) view.findViewById(R.id.toolbar_area);
        drawingContainer = (RelativeLayout) view.findViewById(R.id.drawing_view_container);
        // Drawing cache is enabled so SaveImageTask can read the container, stickers and text
        // included, from getDrawingCache.
        drawingContainer.setDrawingCacheEnabled(true);
        drawingContainer.buildDrawingCache();

        // Tapping the picture area outside any sticker takes the current sticker out of edit mode.
        drawingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
            }
        });
        mainContainer = (RelativeLayout) view.findViewById(R.id.MainContainer);
        downloadContainer = (FrameLayout) view.findViewById(R.id.DownloadFragment);

        // Sticker container
        stickerContainer = (FrameLayout) view.findViewById(R.id.sticker_view);

        // Text Layout
        textContainer = (FrameLayout) view.findViewById(R.id.FrameLayoutText);
        textCloseButton = (ImageView) view.findViewById(R.id.imgTextClose);
        textBubble = (TextView) view.findViewById(R.id.textbubble);

        textContainer.setOnTouchListener(new FrameTouchListener());
        textCloseButton.setOnClickListener(this);

        // Padding Layout
        paddingLayout = (LinearLayout) view.findViewById(R.id.fragment_padding);
        ImageView padding_clearButton = (ImageView) view.findViewById(R.id.ic_clear_margin);

        // The padding bar sets the opacity of the blend image. Its value of 0 to 255 goes to
        // MarginTask when the finger lifts. It starts at 255, which the label shows as 100%.
        marginSeekBar = (SeekBar) view.findViewById(R.id.seekBarMargin);
        marginValueText = (TextView) view.findViewById(R.id.txtMarginProgressValue);
        marginSeekBar.setOnSeekBarChangeListener(this);
        marginSeekBar.setMax(255);
        marginSeekBar.setProgress(255);
        marginValueText.setText("100%");

        // Blur Layout
        blurLayout = (LinearLayout) view.findViewById(R.id.fragment_Blur);
        // The shared bar and its clear button serve every single-value adjustment and also the
        // text opacity.
        clearButton = (ImageView) view.findViewById(R.id.ic_clear);
        adjustSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
        progressValueText = (TextView) view.findViewById(R.id.txtProgressValue);

        stickerRecyclerView = (RecyclerView) view.findViewById(R.id.Sticker_recycler_view);
        stickerCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.Sticker_Category_recycler_view);

        fontsRecyclerView = (RecyclerView) view.findViewById(R.id.Fonts_recycler_view);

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
        adjustSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The reset button starts hidden. The save button starts SaveImageTask through onClick.
     */
    public void bindHeader(View view) {
        saveButton = (ImageView) view.findViewById(R.id.imgButtonImage);
        resetButton = (ImageView) view.findViewById(R.id.imgReset);

        resetButton.setVisibility(View.GONE);
        saveButton.setImageResource(R.drawable.save);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);

    }

    /**
     * Builds a new adapter on every call from the items stored under categoryName and keeps it in
     * the static abcAdapter.
     */
    public void loadAbcPage(String categoryName) {
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        abcRecyclerView.setLayoutManager(horizontalLayoutManager);
        abcRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ArrayList<AbcCategory> abcList = new ArrayList<>();
        ShayariDatabase db = new ShayariDatabase(getActivity());
        abcList.addAll(db.getAbcsByCategory(categoryName));
        abcAdapter = new AbcDownloadAdapter(abcList, getActivity());
        abcRecyclerView.setAdapter(abcAdapter);
    }


    /**
     * Lists the sticker files found in the local folder of category. The caller passes the name
     * with spaces turned into %20, so the folder on disk must be named in that form. When
     * listFiles returns null because the folder is missing or cannot be read, the list stays
     * empty. Either way, a new adapter replaces the old one.
     */
    public void loadStickers(String category) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString());
        sb.append(StorageUtils.appFolder);
        sb.append("Stickers/");
        sb.append(category);
        File directory = new File(sb.toString());
        File[] files = directory.listFiles();
        ArrayList<StickerCategory> myList = new ArrayList<>();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {


                    // Names are matched as case-sensitive substrings. For category Love, both
                    // favicon.png and Love_banner.png are skipped.
                    if (files[i].getName().contains("favicon") || files[i].getName().contains("promo") || files[i].getName().contains(category)) {
                        Log.e("Not Add", " " + files[i].getName());
                    } else {

                        myList.add(new StickerCategory(category, files[i].getName()));
                    }
                }
            }

            stickerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            stickerRecyclerView.setLayoutManager(stickerLayoutManager);
            stickerRecyclerView.setItemAnimator(new DefaultItemAnimator());
            app.ui.adapter.StickerAdapter mAdapter = new app.ui.adapter.StickerAdapter(myList, getActivity());
            stickerRecyclerView.setAdapter(mAdapter);

        } else {
            stickerLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            stickerRecyclerView.setLayoutManager(stickerLayoutManager);
            stickerRecyclerView.setItemAnimator(new DefaultItemAnimator());
            app.ui.adapter.StickerAdapter mAdapter = new app.ui.adapter.StickerAdapter(myList, getActivity());
            stickerRecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * Font names come from the fonts_array string resource, in resource order.
     */
    public void initFonts() {
        fontNames = new ArrayList<>();
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fontsRecyclerView.setLayoutManager(horizontalLayoutManager);
        fontsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        fontNames = new ArrayList<>();
        Collections.addAll(fontNames, getResources().getStringArray(R.array.fonts_array));
        fontAdapter = new FontAdapter(fontNames, getActivity());
        fontsRecyclerView.setAdapter(fontAdapter);
    }

    /**
     * The curve list previews each curve on the cropped photo, so sampleBitmap must be set before
     * initCurveList runs.
     */
    public void initFilterLists() {
        sampleBitmap = StorageUtils.croppedBitmap;

        initCurveList();
        initBlendList();
    }


    /**
     * Inflates the tool menu into the toolbar, finds each tool button and its parent row, and
     * sends all taps to onClick. Then it builds the font, sticker category and ABC lists. An
     * exception is printed and leaves the rest of the menu unconnected.
     */
    public void initMenu() {
        try {

            LayoutInflater imageMenuInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            finalImageMenu = imageMenuInflater.inflate(R.layout.photoeditor_final_image_menu, toolbarLayout, false);
            toolbarLayout.addView(finalImageMenu);

            LinearLayout mainMenuLayout = (LinearLayout) finalImageMenu.findViewById(R.id.LL_MainMenu);

            textLayout = (LinearLayout) finalImageMenu.findViewById(R.id.LL_Text);


            curveButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Curve);
            blenderButton = (ImageView) finalImageMenu.findViewById(R.id.iv_blender);
            brightnessButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Brightness);
            contrastButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Contrast);
            saturationButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Saturation);
            vignetteButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Vignette);
            sharpnessButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Sharpness);
            hueButton = (ImageView) finalImageMenu.findViewById(R.id.iv_hue);
            sepiaButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Sepia);
            monochromeButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Monochrome);
            whiteBalanceButton = (ImageView) finalImageMenu.findViewById(R.id.iv_WhiteBalance);
            colorBalanceButton = (ImageView) finalImageMenu.findViewById(R.id.iv_ColorBalance);
            levelButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Level);
            exposureButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Exposure);
            textButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Text);
            abcButton = (ImageView) finalImageMenu.findViewById(R.id.iv_ABCs);
            stickerButton = (ImageView) finalImageMenu.findViewById(R.id.iv_Sticker);

            // Each row is the direct parent of its button. onClick gives the row of the tapped
            // tool the highlighted background.
            contrastRow = (View) contrastButton.getParent();
            saturationRow = (View) saturationButton.getParent();
            brightnessRow = (View) brightnessButton.getParent();
            vignetteRow = (View) vignetteButton.getParent();
            sharpnessRow = (View) sharpnessButton.getParent();
            blenderRow = (View) blenderButton.getParent();
            hueRow = (View) hueButton.getParent();
            whiteBalanceRow = (View) whiteBalanceButton.getParent();
            exposureRow = (View) exposureButton.getParent();
            stickerRow = (View) stickerButton.getParent();

            curveButton.setOnClickListener(this);
            brightnessButton.setOnClickListener(this);
            contrastButton.setOnClickListener(this);
            saturationButton.setOnClickListener(this);
            vignetteButton.setOnClickListener(this);
            sharpnessButton.setOnClickListener(this);
            blenderButton.setOnClickListener(this);
            hueButton.setOnClickListener(this);
            sepiaButton.setOnClickListener(this);
            textButton.setOnClickListener(this);
            monochromeButton.setOnClickListener(this);
            whiteBalanceButton.setOnClickListener(this);
            colorBalanceButton.setOnClickListener(this);
            levelButton.setOnClickListener(this);
            exposureButton.setOnClickListener(this);
            stickerButton.setOnClickListener(this);
            abcButton.setOnClickListener(this);

            // One dialog is reused for every text edit. Its results come back through
            // onTextEdited.
            textEditDialog = new TextEditDialog(getActivity());
            textEditDialog.setTextEditListener(this);

            initFonts();
            initStickerCategories();
            initAbcCategories();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* 此方法加载预定义的贴纸项目，使它们可以在应用程序中使用。 */
    public void loadStickerItems() {

        // Clears the list first, so reopening the sticker dialog does not add duplicates. Grid
        // positions map directly to these 24 drawables, in the order added.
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
     * Handles every tap by view id. The padding bar is hidden on each tap and shown again only by
     * the blend tool. Slider tools set currentAdjustment, bring up blurLayout and load the stored
     * value into the shared bar. List tools bring up their list. The other cases handle text,
     * stickers, saving, reset and closing the text bubble.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        paddingLayout.setVisibility(View.GONE);
        switch (view.getId()) {

            case R.id.LL_AddText:

                // While the bubble is shown, a tap opens the dialog to edit its text. After the
                // bubble has been closed, the first tap only brings it back with the default text.
                if (textVisible) {
                    textEditDialog.setTargetView(textBubble);
                    textEditDialog.show();
                } else {
                    textContainer.setVisibility(View.VISIBLE);
                    textBubble.setText("Hello World");
                    textVisible = true;
                }

                break;
            case R.id.LL_FontStyle:
                // Swaps the text menu for the font list and records the font list as the current
                // panel.
                switchPanel(textMainLayout, fontsLayout);
                break;
            case R.id.iv_Text:
                textLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                // The result comes back in onActivityResult under the same request code, 124.
                startActivityForResult(new Intent(getActivity(), TextEditingActivity.class), 124);

                break;

            case R.id.LL_TextColor:
                showBorderColorDialog();
                break;

            case R.id.LL_TextOpacity:

                // The text opacity slider reuses blurLayout and the shared bar; the Opacity case
                // of onProgressChanged sets the bubble's alpha.
                switchPanel(textMainLayout, blurLayout);

                currentAdjustment = "Opacity";
                // The opacity bar is read against a max of 200. The max is set first, so 255 is
                // clamped to 200, full opacity, and not to the previous max.
                adjustSeekBar.setMax(200);
                adjustSeekBar.setProgress(255);
                progressValueText.setText("100%");

                break;

            case R.id.iv_Contrast:
                contrastRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "Contrast";

                // Three outcomes are possible. With no panel open, blurLayout plays its own
                // out-and-in animation. With another panel open, that panel is swapped for
                // blurLayout. With blurLayout already open, the same animation replays.
                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                // Whatever pendingPanel holds is slid out as well.
                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // currentAdjustment is assigned before setMax and setProgress. Because of that, the
                // onProgressChanged calls they may trigger are routed to this adjustment and not to
                // the previously open one. The max is set first, so the progress is not clamped to
                // the previous max; the stored value is position + 20, so the bar takes it back
                // less 20, and the last onProgressChanged stores the same value again.
                adjustSeekBar.setMax(50);
                adjustSeekBar.setProgress(contrastValue - 20);
                progressValueText.setText(contrastValue + "");
                break;
            case R.id.iv_Saturation:
                saturationRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "Saturation";

                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // A saturation of 40 opens the bar at position 20 of 50, so this slider can set
                // values from 20 to 70.
                adjustSeekBar.setMax(50);
                adjustSeekBar.setProgress(saturationValue - 20);
                progressValueText.setText(saturationValue + "");
                break;
            case R.id.iv_Brightness:
                brightnessRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "Brightness";

                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // A brightness of 40 puts the bar at position 20; moving it to 30 then stores 50
                // and pushes 50 through the brightness adjuster.
                adjustSeekBar.setMax(50);
                adjustSeekBar.setProgress(brightnessValue - 20);
                progressValueText.setText(brightnessValue + "");
                break;

            case R.id.iv_Vignette:
                vignetteRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "Vignette";

                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // The vignette bar has a max of 75, so its values run from 20 to 95.
                adjustSeekBar.setMax(75);
                adjustSeekBar.setProgress(vignetteValue - 20);
                progressValueText.setText(vignetteValue + "");
                break;
            case R.id.iv_Sharpness:
                sharpnessRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "Sharpness";

                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // A sharpness of 40 opens the bar at position 20 of 50.
                adjustSeekBar.setMax(50);
                adjustSeekBar.setProgress(sharpnessValue - 20);
                progressValueText.setText(sharpnessValue + "");
                break;
            case R.id.iv_blender:
                blenderRow.setBackground(getResources().getDrawable(R.drawable.managedrow));

                // The padding bar serves as the opacity control for the blend image, so it is
                // shown only together with the blend list.
                paddingLayout.setVisibility(View.VISIBLE);

                if (currentPanel == null) {
                    revealView(blendList);
                    currentPanel = blendList;
                } else {
                    if (currentPanel != blendList) {
                        switchPanel(currentPanel, blendList);
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // Pushes each stored value back through its adjuster, which brings filters rebuilt
                // by reset in line with the stored values. Null adjusters are skipped.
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
                    colorBalanceAdjuster.adjust(colorBalanceValue);
                }
                if (levelAdjuster != null) {
                    levelAdjuster.adjust(levelValue);
                }
                if (exposureAdjuster != null) {
                    exposureAdjuster.adjust(exposureValue);
                }
                // The view redraws with the new parameters; the group does not have to be assigned
                // again.
                gpuImageView.requestRender();

                break;

            case R.id.iv_Curve:

                // Handles the panel the same way as the blend tool, but without the padding bar or
                // a highlighted row.
                if (currentPanel == null) {
                    revealView(curveList);
                    currentPanel = curveList;
                } else {
                    if (currentPanel != curveList) {
                        switchPanel(currentPanel, curveList);
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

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
                    colorBalanceAdjuster.adjust(colorBalanceValue);
                }
                if (levelAdjuster != null) {
                    levelAdjuster.adjust(levelValue);
                }
                if (exposureAdjuster != null) {
                    exposureAdjuster.adjust(exposureValue);
                }

                gpuImageView.requestRender();
                break;

            case R.id.iv_hue:
                hueRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "Hue";

                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // Hue starts at 0, below the bar's floor of 20. setProgress(-20) is clamped to 0,
                // and if that moves the bar, onProgressChanged stores 20, which this label then
                // shows.
                adjustSeekBar.setMax(50);
                adjustSeekBar.setProgress(hueValue - 20);
                progressValueText.setText(hueValue + "");
                break;

            case R.id.iv_WhiteBalance:
                whiteBalanceRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "WhiteBalance";

                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // A white balance of 50 puts the bar at position 30.
                adjustSeekBar.setMax(50);
                adjustSeekBar.setProgress(whiteBalanceValue - 20);
                progressValueText.setText(whiteBalanceValue + "");
                break;

            case R.id.iv_Exposure:
                exposureRow.setBackground(getResources().getDrawable(R.drawable.managedrow));
                currentAdjustment = "Exposure";

                if (currentPanel == null) {
                    hideThenShowPanel(blurLayout, blurLayout);
                    currentPanel = blurLayout;
                } else {
                    if (currentPanel != blurLayout) {
                        switchPanel(currentPanel, blurLayout);
                    } else {
                        hideThenShowPanel(blurLayout, blurLayout);
                        currentPanel = blurLayout;
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                // An exposure of 50 puts the bar at position 30 of 50.
                adjustSeekBar.setMax(50);
                adjustSeekBar.setProgress(exposureValue - 20);
                progressValueText.setText(exposureValue + "");
                break;


            case R.id.iv_Sticker:

                stickerRow.setBackground(getResources().getDrawable(R.drawable.managedrow));

                // A full-screen translucent dialog holds the sticker grid. It is built again on
                // every tap.
                final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dailog);

                loadStickerItems();

                final GridView grid = (GridView) dialog.findViewById(R.id.s_grid);

                ImageView btn_back = (ImageView) dialog.findViewById(R.id.btn_back);

                grid.setAdapter(new app.adapter.StickerAdapter(getActivity(), stickerItems));
                dialog.show();

                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                        // The grid position indexes stickerItems, which loadStickerItems filled
                        // just before the adapter was set.
                        stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerItems.get(pos).getResId());
                        addSticker(stickerBitmap);
                        dialog.dismiss();

                    }
                });
                btn_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes only the dialog; the editor and its edits stay.
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.iv_ABCs:

                // Opens the ABC category list. Tapping a category there swaps the list for that
                // category's items.
                if (currentPanel == null) {
                    revealView(abcCategoryRecyclerView);
                    currentPanel = abcCategoryRecyclerView;
                } else {
                    if (currentPanel != abcCategoryRecyclerView) {
                        switchPanel(currentPanel, abcCategoryRecyclerView);
                    }
                }

                if (pendingPanel != null) {
                    hidePanel(pendingPanel);
                }

                break;

            case R.id.ic_clear:

                // Each branch moves the bar. If the position changes, onProgressChanged runs for
                // the current adjustment and stores the position plus 20, and the label text set
                // here then replaces the label it wrote. The default label sits above Brightness
                // and falls through into it, so an empty or unlisted adjustment resets like
                // Brightness. For Opacity, setProgress(200) on a max of 200 gives full alpha and
                // 100%.
                switch (currentAdjustment) {
                    default:
                    case "Brightness":
                    case "WhiteBalance":
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText("50");
                        break;
                    case "Contrast":
                        adjustSeekBar.setProgress(75);
                        progressValueText.setText("75");
                        break;
                    case "Saturation":
                    case "Hue":
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText("50%");
                        break;
                    case "Vignette":
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText("100%");
                        break;
                    case "Opacity":
                        adjustSeekBar.setProgress(200);
                        progressValueText.setText("100%");
                        break;
                    case "Sepia":
                        adjustSeekBar.setProgress(0);
                        progressValueText.setText("0%");
                        break;
                    case "Monochrome":
                        adjustSeekBar.setProgress(0);
                        progressValueText.setText("0%");
                        break;
                    case "Sharpness":
                        adjustSeekBar.setProgress(0);
                        progressValueText.setText("0%");
                        break;
                    case "ColorBalance":
                    case "Level":
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText("100%");
                        break;
                    case "Exposure":
                        adjustSeekBar.setProgress(50);
                        progressValueText.setText("50");
                        break;
                }
                break;


            case R.id.imgButtonImage:
                deselectSticker();
                // Deselecting first means no sticker is in edit mode when the drawing layer is
                // captured.
                new SaveImageTask().execute();
                break;

            case R.id.imgReset:
                // Asks for confirmation first. Only Yes resets anything.
                SweetAlertDialog resetDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // Restores the original bitmap and the stored values, then
                                // rebuilds the filter chain. The rebuilt filters keep their
                                // constructor values until the stored values are pushed again by
                                // the blend or curve tool or by a bar move.
                                gpuImageView.setImage(StorageUtils.croppedBitmap);
                                selectedCurve = 0;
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
                                initFilters();

                                sDialog.cancel();
                            }
                        });
                resetDialog.show();
                break;

            case R.id.imgTextClose:
                textContainer.setVisibility(View.GONE);
                textVisible = false;

                break;
        }
    }

    /**
     * Every position is first raised by 20, so each value written here is at least 20; for
     * example, contrast at position 30 stores 50. Calls from setProgress arrive here too, because
     * fromUser is not checked. Only the shared bar is handled; the padding bar acts on release in
     * onStopTrackingTouch. Each case stores its value, updates the label, pushes the value through
     * its adjuster and requests a render.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progress += 20;
        if (seekBar.getId() == R.id.seekbar) {

            switch (currentAdjustment) {
                case "Contrast":
                    contrastValue = progress;
                    progressValueText.setText(progress + "");
                    if (contrastAdjuster != null) {
                        contrastAdjuster.adjust(contrastValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Saturation":
                    saturationValue = progress;
                    progressValueText.setText(saturationValue + "");
                    if (saturationAdjuster != null) {
                        saturationAdjuster.adjust(saturationValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Vignette":
                    vignetteValue = progress;
                    progressValueText.setText(vignetteValue + "");
                    if (vignetteAdjuster != null) {
                        vignetteAdjuster.adjust(vignetteValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Sharpness":
                    sharpnessValue = progress;
                    progressValueText.setText(sharpnessValue + "");
                    if (sharpnessAdjuster != null) {
                        sharpnessAdjuster.adjust(sharpnessValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Hue":
                    hueValue = progress;
                    progressValueText.setText(hueValue + "");
                    if (hueAdjuster != null) {
                        hueAdjuster.adjust(hueValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Sepia":

                    sepiaValue = progress;
                    progressValueText.setText(sepiaValue + "");
                    if (sepiaAdjuster != null) {
                        sepiaAdjuster.adjust(sepiaValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Monochrome":
                    monochromeValue = progress;
                    progressValueText.setText(monochromeValue + "");
                    if (monochromeAdjuster != null) {
                        monochromeAdjuster.adjust(monochromeValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "WhiteBalance":
                    whiteBalanceValue = progress;
                    progressValueText.setText(whiteBalanceValue + "");
                    if (whiteBalanceAdjuster != null) {
                        whiteBalanceAdjuster.adjust(whiteBalanceValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "ColorBalance":
                    colorBalanceValue = progress;
                    progressValueText.setText(colorBalanceValue + "");
                    if (colorBalanceAdjuster != null) {
                        colorBalanceAdjuster.adjust(colorBalanceValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Level":
                    levelValue = progress;
                    progressValueText.setText(levelValue + "");
                    if (levelAdjuster != null) {
                        levelAdjuster.adjust(levelValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Exposure":
                    exposureValue = progress;
                    progressValueText.setText(exposureValue + "");
                    if (exposureAdjuster != null) {
                        exposureAdjuster.adjust(exposureValue);
                    }
                    gpuImageView.requestRender();
                    break;
                case "Brightness":
                    brightnessValue = progress;
                    progressValueText.setText(brightnessValue + "");
                    if (brightnessAdjuster != null) {
                        brightnessAdjuster.adjust(brightnessValue);
                    }
                    gpuImageView.requestRender();
                    break;

                case "Opacity":
                    // The label is computed from the unshifted bar position, like the alpha: position
                    // 100 on a bar of max 200 gives 100 * 100 / 200 = 50%, and the max gives 100%.
                    int opacityProgress = adjustSeekBar.getProgress() * 100 / seekBar.getMax();
                    progressValueText.setText(opacityProgress + "%");
                    textBubble.setAlpha((float) adjustSeekBar.getProgress() / seekBar.getMax());
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    /**
     * The blend image is rebuilt once per release of the padding bar, not at every step, and the
     * work runs off the UI thread in MarginTask.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (seekBar.getId() == R.id.seekBarMargin) {

            try {
                new MarginTask(marginSeekBar.getProgress()).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the background thread of SaveImageTask. It draws the GPU-rendered photo first and
     * the sticker and text layer over it, then saves the result as JPEG under a random seven-digit
     * name such as photox_2500000.jpg. If the capture is interrupted, the drawing layer is saved
     * on its own.
     */
    public void captureDrawing() {
        // The drawing layer was captured on the UI thread in SaveImageTask.onPreExecute.
        Bitmap drawing = drawingCapture;
        try {
            drawing = overlayBitmaps(drawing, gpuImageView.capture());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        saveBitmap(drawing, "photox_" + randomInRange(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Creates a new dialog on every call that the user cannot dismiss by tapping or by going back.
     * The dialog is stored in progressDialog, so the last task to start owns the field that the
     * dismiss calls use.
     */
    public void showLoadingDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Shows the loading dialog and captures the drawing layer on the UI thread, runs the GPU
     * capture and save off the UI thread, then dismisses the dialog. saveBitmap also dismisses it
     * when the dialog is still showing.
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
                // Exceptions are printed here, so onPostExecute still runs and closes the dialog.
                captureDrawing();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
            // Views may only be touched on the UI thread. The close button is hidden first so it
            // does not appear in the captured drawing. The capture has the size of
            // drawingContainer, which onPreDraw matched to the displayed image.
            textCloseButton.setVisibility(View.GONE);
            drawingCapture = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas drawingCanvas = new Canvas(drawingCapture);
            drawingCanvas.drawBitmap(drawingContainer.getDrawingCache(), 0, 0, null);
        }
    }

    /**
     * Rebuilds the blend input at the chosen opacity in the background, then assigns the filter
     * group again on the UI thread so the view renders it. The loading dialog stays up until the
     * task ends.
     */
    private class MarginTask extends AsyncTask<Object, Integer, String> {
        int marginProgress;

        public MarginTask(int marginProgress) {
            this.marginProgress = marginProgress;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // The group is assigned again because doInBackground replaced the bitmap of the blend
            // filter.
            gpuImageView.setFilter(filterGroup);
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Photo_Editore_Activity.blendBitmap is the blend image last picked in the
                // blend list. Each run starts again from that bitmap with the new opacity (0..255
                // from the margin bar).
                blendFilter.setBitmap(applyOpacity(Photo_Editore_Activity.blendBitmap, marginProgress));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
    }


    /**
     * Adapter for the ABC categories. Each row shows the name and an icon fetched from the server,
     * and a tap loads that category's items and swaps the lists.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public ArrayList<AbcCategory> items;
        ImageUrlBuilder baseUrlProvider;
        private Context context;

        public CategoryAdapter(ArrayList<AbcCategory> items, Context context) {
            this.items = items;
            this.context = context;
            this.baseUrlProvider = new ImageUrlBuilder(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.photo_editor_abc_category_row, viewGroup, false));

        }

        @Override
        public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int i) {
            // The position is stored as a string tag and parsed back in the click handler.
            categoryViewHolder.categoryImage.setTag("" + i);

            categoryViewHolder.categoryName.setText(items.get(i).getCategory());

            // Spaces become %20 in the URL: "Love Quotes" loads ".../Love%20Quotes/favicon.png"
            // from the base URL plus serverPath.
            Picasso.with(context)
                    .load(baseUrlProvider.getBaseUrl() + StorageUtils.serverPath +
                            items.get(i).getCategory().trim().replaceAll(" ", "%20") + "/favicon.png")
                    .into(categoryViewHolder.categoryImage);

            categoryViewHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Items are loaded under the category's plain name, while the icon URL
                        // uses the %20 form.
                        loadAbcPage(items.get(Integer.parseInt(v.getTag().toString())).getCategory());
                        PhotoFilterFragment.switchPanel(abcCategoryRecyclerView, abcRecyclerView);

                        PhotoFilterFragment.downloadType = 11;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            ImageView categoryImage;
            TextView categoryName;

            public CategoryViewHolder(View view) {
                super(view);

                categoryImage = (ImageView) view.findViewById(R.id.imgCategoryPreview);
                categoryName = (TextView) view.findViewById(R.id.txtCategoryName);

            }
        }
    }


    /**
     * Adapter for sticker categories. A category whose favicon.png is on the device counts as
     * downloaded: it shows the local icon and a tap opens its stickers. Otherwise the icon is
     * loaded from the server and a tap opens the download container.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        public ArrayList<StickerCategory> items = new ArrayList<>();
        ImageUrlBuilder baseUrlProvider;
        private Context context;

        public StickerAdapter(ArrayList<StickerCategory> items, Context context) {
            this.items = items;
            this.context = context;
            this.baseUrlProvider = new ImageUrlBuilder(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.pip_tab_image_card_row, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(StickerViewHolder stickerViewHolder, final int i) {
            stickerViewHolder.previewImage.setTag("" + i);
            String folderName = items.get(i).getCategory().trim().replaceAll(" ", "%20");

            // The download icon is set back to visible on every bind because rows are recycled. It
            // is hidden again only for downloaded categories.
            stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);

            if(StorageUtils.containsFile(folderName,"favicon.png")){
                stickerViewHolder.downloadIcon.setVisibility(View.GONE);
                Uri imgUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
                            + StorageUtils.appFolder + "Stickers/"+folderName
                            + "/favicon.png"));
                    stickerViewHolder.previewImage.setImageURI(imgUri);
            }else{
                // For a category not yet downloaded, the icon is fetched from the base URL plus
                // stickersUrlPath and the %20-encoded folder name.
                Picasso.with(context)
                        .load(baseUrlProvider.getBaseUrl()
                                + StorageUtils.stickersUrlPath + folderName + "/favicon.png")
                        .into(stickerViewHolder.previewImage);
            }

            stickerViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The name is worked out again when tapped, with the same %20 replacement,
                        // so the local folder is looked up under the encoded name, for example
                        // Love%20Quotes.
                        String folderName = items.get(i).getCategory().trim();
                        folderName = folderName.replaceAll(" ", "%20");

                        if (StorageUtils.containsFile(folderName, "favicon.png")) {
                            loadStickers(folderName);
                            PhotoFilterFragment.switchPanel(stickerCategoryRecyclerView, stickerRecyclerView);
                            PhotoFilterFragment.downloadType = 10;
                        } else {

                            // selectedCategory keeps the trimmed, unencoded name for the download
                            // container.
                            PhotoFilterFragment.downloadType = 9;
                            PhotoFilterFragment.selectedCategory = items.get(i).getCategory().trim();

                            Fragment_xpro_download_container.downloadButton.setVisibility(View.VISIBLE);
                            Fragment_xpro_download_container.downloadButton.setText("Free");

                            // The download container replaces the whole main area; currentPanel is
                            // left unchanged.
                            PhotoFilterFragment.hideThenShowPanel(mainContainer, downloadContainer);

                            Fragment_xpro_download_container.showCategory(selectedCategory);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

        }

        /**
         * Holds the preview image and the download icon of a sticker category row.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView previewImage;
            ImageView downloadIcon;


            public StickerViewHolder(View view) {
                super(view);
                previewImage = (ImageView) view.findViewById(R.id.imgPIPFramePreview);
                downloadIcon = (ImageView) view.findViewById(R.id.download_icon);

                FrameLayout LL_Progress = (FrameLayout) view.findViewById(R.id.LL_Progress);

            }
        }
    }
}
