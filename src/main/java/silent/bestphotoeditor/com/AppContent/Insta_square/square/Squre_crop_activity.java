/*
 * Edits a square photo post: the cropped image from StorageUtils.croppedBitmap sits in
 * cropImageView over a background in blurImageView, both inside mainFrame, which is sized
 * screenWidth by screenWidth. onCreate measures the screen and then calls initViews, which binds
 * views, seeds padding, elevation and blur, and routes clicks, touches and seek bars to this
 * activity; onClick then dispatches on the view id. Bottom panels slide in and out through static
 * helpers that share one animation field and record the shown second- and third-level panels in
 * activePanel and thirdPanel. Stickers are StickerViews in stickerContainer, and Done copies
 * mainFrame's drawing cache to StorageUtils.resultBitmap before starting Squre_Filtering.
 */
package silent.bestphotoeditor.com.AppContent.Insta_square.square;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import colorpicker.ColorPickerConfig;
import colorpicker.ColorSelectListener;
import pickerdialog.ColorPickerDialogBuilder;
import pickerdialog.ColorPickerOkListener;
import app.database.ShayariDatabase;
import textedit.TextEditDialog;
import app.adapter.BackgroundAdapter;
import app.adapter.StickerAdapter;
import sticker.StickerItem;
import motion.MotionUtils;
import recycleradapter.ColorSwatchAdapter;
import recycleradapter.FontListAdapter;
import touch.FrameTouchListener;
import utils.ImageUrlBuilder;
import utils.StorageUtils;

import silent.bestphotoeditor.com.R;
import silent.bestphotoeditor.com.AppContent.Insta_square.frag.Squre_Filtering;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.sticker.HorizontalListView;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;

/**
 * One instance is the click, touch, seek-bar and text-edit listener for its views, so each handler
 * switches on the view id to tell sources apart. Much of the state is static, which lets the
 * animation helpers and launch run without an instance; most of the view statics are reassigned
 * whenever a new screen runs onCreate and initViews.
 */
public class Squre_crop_activity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, TextEditDialog.TextEditListener
{

    /**
     * Square container holding background, photo, text and stickers; initViews enables its drawing
     * cache so LL_Done can copy what it shows.
     */
    public static FrameLayout mainFrame;
    /**
     * Set to the activity at the start of initViews; every static animation helper loads its
     * animation through it, so none of them can run before initViews.
     */
    private static Context context;
    private static RecyclerView colorRecyclerView;
    public static RecyclerView fontRecyclerView;
    public static TextView textBubble;
    public static TextView buttonText;
    /**
     * Last sticker bitmap decoded from the picker dialog before being handed to addSticker.
     */
    public static Bitmap stickerBitmap;
    public static Bitmap blendBitmap;
    public static InterstitialAd interstitialAd;
    /**
     * Set in onCreate to the screen created most recently.
     */
    public static Activity instance;
    public static Bitmap sourceBitmap;
    /**
     * Display width in pixels, read in onCreate before initViews uses it for both sides of
     * mainFrame.
     */
    public static int screenWidth;
    /**
     * Blur strength passed to StorageUtils.blur: 30 for the first render in initViews, set to 40
     * by the clear-blur button.
     */
    public static int blurRadius = 30;
    public static FrameLayout textFrameLayout;
    /**
     * Panels and menus bound in initViews; several are passed to the animation helpers as the
     * views that slide in and out.
     */
    public static LinearLayout addTextPanel, blurPanel, colorPanel, backgroundMenuPanel, fontStylePanel, cropPanel, textColorPanel, textMainPanel, textOpacityButton;
    public static LinearLayout backgroundPanel, borderPanel, dropShadowPanel, paddingPanel, doneButton;
    /**
     * Second-level bottom panel now shown, or null when none; switchPanel replaces it only once
     * the slide-out ends, so during the animation it still names the outgoing view.
     */
    public static View activePanel;
    public static LinearLayout textOpacityPanel;
    /**
     * Third-level panel now shown (color grid, background list or blur panel), or null;
     * SingleflyOutThirdView sets it back to null when its slide-out ends.
     */
    public static View thirdPanel;
    /**
     * Incremented at the start of every onClick.
     */
    public static int clickCount = 1;
    /**
     * Shared by all animation helpers; each call overwrites it with a freshly loaded animation,
     * and each listener works on the animation it is handed rather than on this field.
     */
    private static Animation animation;
    private static HorizontalListView backgroundList;
    private static RecyclerView.Adapter colorAdapter;
    /**
     * Reset to 0 by the background rotate button and copied into a local on touch down.
     */
    public static int rotation;
    public static ImageView blurImageView, cropImageView, textCloseButton;
    /**
     * Fifteen background drawables; a tap at position p in the background list sets blurImageView
     * to backgroundImages[p], so list positions must follow this order.
     */
    public static int[] backgroundImages = {
            R.drawable.bgimg1, R.drawable.bgimg2, R.drawable.bgimg3, R.drawable.bgimg4,
            R.drawable.bgimg5, R.drawable.bgimg6, R.drawable.bgimg7, R.drawable.bgimg8,
            R.drawable.bgimg9, R.drawable.bgimg10, R.drawable.bgimg11, R.drawable.bgimg12,
            R.drawable.bgimg13, R.drawable.bgimg14, R.drawable.bgimg15
    };

    ImageView clearDropShadowButton;
    ImageView clearMarginButton;
    ImageView clearOpacityButton;
    private LinearLayoutManager colorLayoutManager;
    private RecyclerView.Adapter fontAdapter;
    TextEditDialog textDialog;
    SeekBar textOpacitySeekBar;
    public SeekBar blurSeekBar;
    public SeekBar borderSeekBar;
    public SeekBar dropShadowSeekBar;
    public SeekBar marginSeekBar;
    public TextView blurValueText;
    public TextView borderValueText;
    TextView buttonTextView;
    public TextView dropShadowValueText;
    public TextView marginValueText;
    TextView opacityValueText;
    View mainMenuView, borderColorView;
    /**
     * The one sticker in edit mode, or null before any sticker exists; deselectSticker turns edit
     * mode off but keeps the reference.
     */
    StickerView selectedSticker;

    ImageView backgroundButton, flipHorizontalButton, flipVerticalButton, paddingButton, borderButton, rotateButton, dropShadowButton, textButton, stickerButton;
    ImageView backgroundBlurButton, backgroundPatternButton, backgroundColorButton, backgroundGradientButton, backgroundTextureButton, backgroundRotateButton;
    private FrameLayout stickerContainer;
    private RecyclerView.LayoutManager textLayoutManager;
    ArrayList<String> colorOrFontNames;
    CardView cardView;
    ImageView clearBlurButton;
    ImageView clearBorderButton;
    /**
     * Padding in pixels around the photo in cropImageView; the view's background color shows in
     * that padding as the border, so a width of 0 shows no border at all.
     */
    public int borderWidth = 2;
    /**
     * Last drop-shadow seek value, applied directly as card elevation; 26 mirrors the elevation
     * seeded in initViews.
     */
    public int dropShadowValue = 26;
    /**
     * Padding in pixels of cropPanel; the margin seek bar sets it to twice its progress, so
     * progress 20 gives 40.
     */
    public int marginPadding = 10;
    /**
     * Whether the text frame is shown; the close button sets it false, and LL_AddText then
     * re-shows the frame instead of opening the edit dialog.
     */
    Boolean textVisible = true;
    /**
     * Sticker choices for the picker dialog, rebuilt by loadStickers each time the dialog opens.
     */
    ArrayList<StickerItem> stickerItems = new ArrayList<>();
    /**
     * Sticker views in stacking order as tracked here: appended on add, moved to the end by onTop
     * and removed on delete.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();


    /**
     * Slides a view down with the fast back animation and sets it GONE when the slide ends;
     * activePanel and thirdPanel are left as they were, so callers must keep them in step.
     */
    public static void SingleflyOut(final View view) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears this animation's own listener, not that of the one loaded last into the
                // shared static field, which may still have to run its end handling.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Like SingleflyOut, but also clears thirdPanel at the end, so the next third-level tab click
     * takes the showPanel branch. Until the slide ends thirdPanel still names the view, so a click
     * in that window goes through switchThirdPanel instead.
     */
    public static void SingleflyOutThirdView(final View view) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                thirdPanel = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding a Gaussian blur of the input,
     * leaving the input untouched. A RenderScript context is created and destroyed on each call,
     * so the blur seek bar pays that cost on every release.
     */
    @SuppressLint("NewApi")
    private Bitmap blurBitmap(Bitmap bitmap, float radius) {
        // ScriptIntrinsicBlur accepts radii in (0, 25]
        if (radius <= 0) {
            // Example: blur seek progress 0 becomes radius 0.1 and progress 40 becomes 25, so
            // every progress from 25 to 50 on the blur bar gives the same blur.
            radius = 0.1f;
        } else if (radius > 25) {
            radius = 25.0f;
        }
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(Squre_crop_activity.this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);
        // The U8_4 element is four 8-bit channels per pixel, matching the ARGB_8888 layout of the
        // output allocation.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(radius);
        // forEach writes the blurred pixels into tmpOut; copyTo moves them into outBitmap before
        // the context is destroyed, after which the allocations can no longer be read.
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outBitmap);
        renderScript.destroy();
        return outBitmap;
    }

    /**
     * Builds a new interstitial, starts loading it and stores it in the static field, replacing
     * any earlier one; onResume calls this, so each return to the screen requests a fresh ad.
     */
    private void initInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        // set the ad unit ID
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Dropping the reference makes showInterstitialAd skip this ad; onResume
                // creates a new one.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load also drops the reference, so showInterstitialAd sees null.
                interstitialAd = null;
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);


            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }

    /**
     * Starts the editor with uri as the intent data, then tries to show the interstitial held in
     * the static field, which an earlier onResume of this screen created, provided it loaded and
     * was neither closed nor failed. The new screen takes its picture from
     * StorageUtils.croppedBitmap.
     */
    public static void launch(Context activity, Uri uri) {
        Intent intent = new Intent(activity, Squre_crop_activity.class);
        intent.setData(uri);
        activity.startActivity(intent);
        showInterstitialAd();
    }


    /**
     * Wraps a bitmap in a new StickerView, adds it over the whole container, appends it to
     * stickerViews and gives it edit mode, taking edit mode from the previous sticker.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Delete removes the view from both the list and the container, so the two stay in
                // step.
                Squre_crop_activity.this.stickerViews.remove(sticker);
                Squre_crop_activity.this.stickerContainer.removeView(sticker);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Only the list order changes here; the container's child views are left in their
                // order.
                int currentIndex = Squre_crop_activity.this.stickerViews.indexOf(stickerView);
                if (currentIndex != Squre_crop_activity.this.stickerViews.size() - 1) {
                    Squre_crop_activity.this.stickerViews.add(Squre_crop_activity.this.stickerViews.remove(currentIndex));
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Tapping edit on a sticker gives it edit mode and takes it from the previous one.
                setSelectedSticker(stickerView);
            }
        });
        // Each sticker view spans the container.
        this.stickerContainer.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.stickerViews.add(sticker);
        setSelectedSticker(sticker);
    }




    /**
     * Makes the view VISIBLE before starting the slide-in, since a GONE view is not drawn; callers
     * record the view in activePanel or thirdPanel themselves.
     */
    private static void showPanel(final View view) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Slides outView out and, only when that ends, hides it, slides inView in and records inView
     * as activePanel. The text tools use it too, so activePanel can name fontRecyclerView or
     * textOpacityPanel.
     */
    public static void switchPanel(final View outView, final View inView) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        outView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                outView.clearAnimation();
                outView.setVisibility(View.GONE);
                // flyIn starts the slide before the next line makes the view VISIBLE; both run in
                // the same callback, so the view is visible by the next draw.
                flyIn(inView);
                activePanel = inView;
                activePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Takes edit mode from the previous sticker and gives it to sticker, which must not be null;
     * passing the already selected sticker leaves it in edit mode.
     */
    private void setSelectedSticker(StickerView sticker) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = sticker;
        this.selectedSticker.setInEdit(true);
    }


    /**
     * Third-level counterpart of switchPanel: thirdPanel becomes inView only after outView's
     * slide-out ends.
     */
    public static void switchThirdPanel(final View outView, final View inView) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        outView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                outView.clearAnimation();
                outView.setVisibility(View.GONE);
                flyIn(inView);
                thirdPanel = inView;
                thirdPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Starts the slide-in animation without changing visibility, so the caller must make the view
     * VISIBLE; at the end the animation is cleared and the view stays shown.
     */
    public static void flyIn(final View view) {

        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Binds every view, seeds the starting padding, elevation and blur, and registers listeners.
     * It must run after setContentView and after screenWidth is set, and it sets context first
     * because flyIn further down needs it.
     */
    private void initViews() {
        context = this;
        blurImageView = (ImageView) findViewById(R.id.blurImage);
        cropImageView = (ImageView) findViewById(R.id.CropImage);
        ImageView shadowImageView = (ImageView) findViewById(R.id.shadowImage);
        mainMenuView = findViewById(R.id.mainMenu);
        mainFrame = (FrameLayout) findViewById(R.id.LL_Main);

        // Keeps a drawing cache of the composed frame so LL_Done can copy it with
        // Bitmap.createBitmap.
        mainFrame.setDrawingCacheEnabled(true);
        mainFrame.buildDrawingCache();

        // Both sides use the screen width, which makes the frame square.
        mainFrame.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth));
        mainFrame.setOnTouchListener(this);

        cropPanel = (LinearLayout) findViewById(R.id.LL_ImageCrop);
        LinearLayout flipHorizontal = (LinearLayout) findViewById(R.id.LL_FLIP_HORIZONTAL);
        LinearLayout flipVertical = (LinearLayout) findViewById(R.id.LL_FLIP_VERTICAL);
        LinearLayout padding = (LinearLayout) findViewById(R.id.LL_Padding);
        LinearLayout border = (LinearLayout) findViewById(R.id.LL_Border);
        LinearLayout rotate = (LinearLayout) findViewById(R.id.LL_Rotate);
        LinearLayout dropShadow = (LinearLayout) findViewById(R.id.LL_Drop_Shadow);
        LinearLayout background = (LinearLayout) findViewById(R.id.LL_BackGround);
        doneButton = (LinearLayout) findViewById(R.id.LL_Done);
        LinearLayout mainMenu = (LinearLayout) findViewById(R.id.LL_Main_Menu);
        borderPanel = (LinearLayout) findViewById(R.id.fragment_border);
        paddingPanel = (LinearLayout) findViewById(R.id.fragment_padding);
        dropShadowPanel = (LinearLayout) findViewById(R.id.fragment_drop_shadow);
        backgroundPanel = (LinearLayout) findViewById(R.id.fragment_background);
        buttonText = (TextView) findViewById(R.id.txtButtonText);

        LinearLayout text = (LinearLayout) findViewById(R.id.LL_Text);
        FrameLayout frameText = (FrameLayout) findViewById(R.id.FL_View_Text);
        LinearLayout sticker = (LinearLayout) findViewById(R.id.LL_Sticker);

        doneButton.setVisibility(View.VISIBLE);
        backgroundButton = (ImageView) findViewById(R.id.iv_BackGround);
        flipHorizontalButton = (ImageView) findViewById(R.id.iv_FLIP_HORIZONTAL);
        flipVerticalButton = (ImageView) findViewById(R.id.iv_FLIP_VERTICAL);
        paddingButton = (ImageView) findViewById(R.id.iv_Padding);
        borderButton = (ImageView) findViewById(R.id.iv_Border);
        rotateButton = (ImageView) findViewById(R.id.iv_Rotate);
        dropShadowButton = (ImageView) findViewById(R.id.iv_Drop_Shadow);
        textButton = (ImageView) findViewById(R.id.iv_Text);
        stickerButton = (ImageView) findViewById(R.id.iv_Sticker);

        // Tapping the background takes edit mode from the current sticker.
        blurImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectSticker();
            }
        });

        buttonText.setText("Next");
        TextView appName = (TextView) findViewById(R.id.AppName);
        appName.setText("Square Blur Main");

        try {

            // With a cropped photo, the background is a blurred copy of it at blurRadius; without
            // one, a stock drawable becomes the view background and the photo view gets a null
            // bitmap.
            if (StorageUtils.croppedBitmap != null) {

                blurImageView.setImageBitmap(StorageUtils.blur(StorageUtils.croppedBitmap, 1, blurRadius));

            } else {
                blurImageView.setBackgroundResource(R.drawable.img1);
            }

            cropImageView.setImageBitmap(StorageUtils.croppedBitmap);
            flyIn(mainMenuView);
        } catch (Exception e) {
            // An exception here, for example from the blur, is only printed; the listener wiring
            // below still runs.
            e.printStackTrace();
        }

        backgroundButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        paddingButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        dropShadowButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        mainFrame.setOnTouchListener(this);
        stickerButton.setOnClickListener(this);
        paddingPanel.setOnClickListener(this);
        borderPanel.setOnClickListener(this);


        cropPanel.setDrawingCacheEnabled(true);
        cropPanel.buildDrawingCache();


        marginSeekBar = (SeekBar) findViewById(R.id.seekBarMargin);
        marginValueText = (TextView) findViewById(R.id.txtMarginProgressValue);
        clearMarginButton = (ImageView) findViewById(R.id.ic_clear_margin);
        clearMarginButton.setOnClickListener(this);
        marginSeekBar.setOnSeekBarChangeListener(this);
        // The label shows 20 %, the same value the clear-margin button restores.
        marginValueText.setText("20 %");
        cropPanel.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);


        borderSeekBar = (SeekBar) findViewById(R.id.seekBarBorder);
        borderValueText = (TextView) findViewById(R.id.txtBorderProgressValue);
        clearBorderButton = (ImageView) findViewById(R.id.ic_clear_border);

        borderColorView = (View) findViewById(R.id.view_border_color);
        borderColorView.setOnClickListener(this);

        clearBorderButton.setOnClickListener(this);
        borderSeekBar.setOnSeekBarChangeListener(this);
        // Progress 0 is the seek bar's default, so no change callback fires and the padding set
        // two lines further stays at borderWidth.
        borderSeekBar.setProgress(0);
        borderValueText.setText("0");
        cropImageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);


        dropShadowSeekBar = (SeekBar) findViewById(R.id.seekBarDropShadow);
        dropShadowValueText = (TextView) findViewById(R.id.txtDropShadowProgressValue);
        clearDropShadowButton = (ImageView) findViewById(R.id.ic_clear_drop_shadow);
        clearDropShadowButton.setOnClickListener(this);

        dropShadowSeekBar.setOnSeekBarChangeListener(this);
        dropShadowSeekBar.setProgress(0);
        dropShadowValueText.setText("0");

        cardView = (CardView) findViewById(R.id.card_view_left);
        // Maximum elevation is seeded from 100 and the current one from 26, both through
        // StorageUtils conversions; the drop-shadow seek bar later sets elevation straight from
        // its progress.
        cardView.setMaxCardElevation(StorageUtils.toMaxElevation(100, Squre_crop_activity.this));
        cardView.setCardElevation(StorageUtils.toElevation(26, Squre_crop_activity.this));


        blurSeekBar = (SeekBar) findViewById(R.id.seekBarBlur);
        blurValueText = (TextView) findViewById(R.id.txtBlurProgressValue);


        clearBlurButton = (ImageView) findViewById(R.id.ic_clear_blur);
        clearBlurButton.setOnClickListener(this);
        // Progress runs 0 to 50 and is shown as a percent label; blurBitmap caps the radius at 25.
        blurSeekBar.setMax(50);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the blur itself waits until the finger lifts.
                blurValueText.setText(progress + " %");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Without a cropped photo there is nothing to blur, so the background stays as it
                // is.
                if (StorageUtils.croppedBitmap == null) return;
                float progress = blurSeekBar.getProgress();
                Bitmap bitmap = blurBitmap(StorageUtils.croppedBitmap, progress);
                blurImageView.setImageBitmap(bitmap);

            }
        });

        LinearLayout backgroundBlur = (LinearLayout) findViewById(R.id.LL_Background_Blur);
        colorPanel = (LinearLayout) findViewById(R.id.LL_Background_Color);
        LinearLayout backgroundPattern = (LinearLayout) findViewById(R.id.LL_Background_Pattern);
        LinearLayout backgroundTexture = (LinearLayout) findViewById(R.id.LL_Background_Texture);
        LinearLayout backgroundRotate = (LinearLayout) findViewById(R.id.LL_Background_Rotate);
        backgroundMenuPanel = (LinearLayout) findViewById(R.id.LL_Background_MainMenu);
        blurPanel = (LinearLayout) findViewById(R.id.fragment_Blur);
        LinearLayout backgroundBackground = (LinearLayout) findViewById(R.id.LL_Background_Background);
        LinearLayout backgroundGradiant = (LinearLayout) findViewById(R.id.LL_Background_Gradiant);

        colorPanel.setOnClickListener(this);
        backgroundMenuPanel.setOnClickListener(this);
        blurPanel.setOnClickListener(this);

        backgroundBlurButton = (ImageView) findViewById(R.id.iv_Background_Blur);
        backgroundPatternButton = (ImageView) findViewById(R.id.iv_Background_Pattern);
        backgroundColorButton = (ImageView) findViewById(R.id.iv_Background_Background);
        backgroundGradientButton = (ImageView) findViewById(R.id.iv_Background_Gradiant);
        backgroundTextureButton = (ImageView) findViewById(R.id.iv_Background_Texture);
        backgroundRotateButton = (ImageView) findViewById(R.id.iv_Background_Rotate);

        backgroundPatternButton.setOnClickListener(this);
        backgroundTextureButton.setOnClickListener(this);
        backgroundRotateButton.setOnClickListener(this);
        backgroundBlurButton.setOnClickListener(this);
        backgroundColorButton.setOnClickListener(this);
        backgroundGradientButton.setOnClickListener(this);

        RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.MainContainer);

        colorRecyclerView = (RecyclerView) findViewById(R.id.color_recycler_view);
        backgroundList = (HorizontalListView) findViewById(R.id.background_recycler_view);

        // Six-column grid for the color swatches.
        colorLayoutManager = new GridLayoutManager(Squre_crop_activity.this, 6);
        colorRecyclerView.setHasFixedSize(true);
        colorLayoutManager = new GridLayoutManager(Squre_crop_activity.this, 6);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorRecyclerView.setItemAnimator(new DefaultItemAnimator());

        colorOrFontNames = new ArrayList<>();

        // Each color int from the BackColor array is stored as its decimal string, so opaque
        // white, 0xFFFFFFFF, becomes "-1".
        final int[] colors = getResources().getIntArray(R.array.BackColor);
        for (int color : colors)
            colorOrFontNames.add(String.valueOf(color));
        colorAdapter = new ColorSwatchAdapter(colorOrFontNames, Squre_crop_activity.this);
        colorRecyclerView.setAdapter(colorAdapter);

        addTextPanel = (LinearLayout) findViewById(R.id.LL_AddText);
        fontStylePanel = (LinearLayout) findViewById(R.id.LL_FontStyle);
        textColorPanel = (LinearLayout) findViewById(R.id.LL_TextColor);
        textOpacityButton = (LinearLayout) findViewById(R.id.LL_TextOpacity);
        textFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutText);

        // Touches on the text frame go to FrameTouchListener.
        textFrameLayout.setOnTouchListener(new FrameTouchListener());
        textCloseButton = (ImageView) findViewById(R.id.imgTextClose);
        textBubble = (TextView) findViewById(R.id.textbubble);
        buttonTextView = (TextView) findViewById(R.id.txtButtonText);
        LinearLayout doneLayout = (LinearLayout) findViewById(R.id.LL_Done);
        LinearLayout addTextLayout = (LinearLayout) findViewById(R.id.LL_AddText);
        textMainPanel = (LinearLayout) findViewById(R.id.LL_TextMainLayout);
        textOpacityPanel = (LinearLayout) findViewById(R.id.fragment_TextOpacity);

        buttonTextView.setText("Next");
        // The dialog reports edits back through onTextEdited, registered a few lines below.
        textDialog = new TextEditDialog(this);

        textOpacitySeekBar = (SeekBar) findViewById(R.id.seekBarTextOpacity);
        textOpacitySeekBar.setMax(255);
        // Starts fully opaque: 255 of 255, shown as 255 * 100 / 255 = 100%.
        textOpacitySeekBar.setProgress(255);
        clearOpacityButton = (ImageView) findViewById(R.id.ic_clear_opacity);
        clearOpacityButton.setOnClickListener(this);
        opacityValueText = (TextView) findViewById(R.id.txtProgressValue);
        // Integer arithmetic truncates to a whole percent, multiplying before dividing: progress
        // 128 gives 12800 / 255 = 50.
        opacityValueText.setText(textOpacitySeekBar.getProgress() * 100 / textOpacitySeekBar.getMax() + "%");

        textCloseButton.setOnClickListener(this);

        textDialog.setTextEditListener(this);
        textOpacitySeekBar.setOnSeekBarChangeListener(this);
        addTextPanel.setOnClickListener(this);
        fontStylePanel.setOnClickListener(this);
        textColorPanel.setOnClickListener(this);
        textOpacityButton.setOnClickListener(this);

        fontRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        fontRecyclerView.setHasFixedSize(true);
        textLayoutManager = new LinearLayoutManager(Squre_crop_activity.this, LinearLayoutManager.HORIZONTAL, false);
        fontRecyclerView.setLayoutManager(textLayoutManager);
        fontRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A fresh list replaces the field, so the color list handed to ColorSwatchAdapter above is
        // not extended with font names.
        colorOrFontNames = new ArrayList<>();

        // Font names from fonts_array, in resource order, feed the horizontal font list.
        Collections.addAll(colorOrFontNames, getResources().getStringArray(R.array.fonts_array));
        fontAdapter = new FontListAdapter(colorOrFontNames, Squre_crop_activity.this);
        fontRecyclerView.setAdapter(fontAdapter);
        textOpacitySeekBar = (SeekBar) findViewById(R.id.seekBarTextOpacity);
        textOpacitySeekBar.setMax(255);
        // The listener is already attached, but 255 equals the current progress, so no callback
        // fires.
        textOpacitySeekBar.setProgress(255);
        clearOpacityButton = (ImageView) findViewById(R.id.ic_clear_opacity);
        clearOpacityButton.setOnClickListener(this);
        opacityValueText = (TextView) findViewById(R.id.txtProgressValue);
        opacityValueText.setText(textOpacitySeekBar.getProgress() * 100 / textOpacitySeekBar.getMax() + "%");

        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view);
        // The touch handler returns false, so touches on the sticker layer are not consumed here.
        stickerContainer.setOnTouchListener(this);
        doneButton = (LinearLayout) findViewById(R.id.LL_Done);
        doneButton.setVisibility(View.VISIBLE);
        new ImageUrlBuilder(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_sticker_category);
        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recycler_sticker);
        new ShayariDatabase(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Turns edit mode off on the selected sticker but keeps it as selectedSticker; a tap on the
     * background and the Done button both call this.
     */
    private void deselectSticker() {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
    }

    public static void showInterstitialAd() {
        // show() is called only when an ad exists and isLoaded() returns true.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Opens the flower-wheel color dialog starting at white; the chosen color paints both the
     * swatch view and cropImageView's background, which shows as the border inside its padding.
     */
    @SuppressLint("ResourceType")
    private void showBorderColorPicker() {
        final ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);

        builder.setTitle("Border Color");

        builder.initialColor(Color.parseColor("#ffffff"));

        builder.wheelType(ColorPickerConfig.WheelType.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // Each pick applies at once as a preview; cancel below does nothing, so a
                // previewed color stays.
                borderColorView.setBackgroundColor(color);

                cropImageView.setBackgroundColor(color);

            }
        });
        builder.setPositiveButton("ok", new ColorPickerOkListener() {
            @Override
            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                borderColorView.setBackgroundColor(color);

                cropImageView.setBackgroundColor(color);
                if (allColors != null) {
                    // Collects the non-null entries as uppercase hex lines: for 0xFFFF0000,
                    // toHexString gives ffff0000 and the line reads #FFFF0000. sb stays null when
                    // every entry is null.
                    StringBuilder sb = null;
                    for (Integer c : allColors) {
                        if (c == null) continue;
                        if (sb == null) sb = new StringBuilder("Color List:");
                        String hexColor = Integer.toHexString(c);
                        sb.append("\r\n#" + hexColor.toUpperCase());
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
        builder.setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright));
        builder.build().show();
    }

    /**
     * Same dialog setup as the border picker, but the color goes to textBubble's text color, again
     * applied live on each pick and kept on cancel.
     */
    @SuppressLint("ResourceType")
    private void showTextColorPicker() {
        final ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);

        builder.setTitle("Border Color");

        builder.initialColor(Color.parseColor("#ffffff"));

        builder.wheelType(ColorPickerConfig.WheelType.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                textBubble.setTextColor(color);
            }
        });
        builder.setPositiveButton("ok", new ColorPickerOkListener() {
            @Override
            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {

                textBubble.setTextColor(color);

                // Same hex collection as in showBorderColorPicker.
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer c : allColors) {
                        if (c == null) continue;
                        if (sb == null) sb = new StringBuilder("Color List:");
                        String hexColor = Integer.toHexString(c);
                        sb.append("\r\n#" + hexColor.toUpperCase());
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
        builder.setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright));
        builder.build().show();
    }


    /**
     * Called by TextEditDialog; v is the target set in onClick, textBubble, so the cast to
     * TextView holds. The frame is shown again because the close button may have hidden it.
     */
    @Override
    public void onTextEdited(View v, String text) {
        ((TextView) v).setText(text);
        textFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tints all fifteen tool icons white and then the given one with icon_background; the selected
     * icon is painted last so the reset does not undo it.
     */
    @SuppressLint("NewApi")
    public void highlightTab(ImageView buttonType) {

        backgroundButton.setColorFilter(getResources().getColor(R.color.white));
        flipHorizontalButton.setColorFilter(getResources().getColor(R.color.white));
        flipVerticalButton.setColorFilter(getResources().getColor(R.color.white));
        paddingButton.setColorFilter(getResources().getColor(R.color.white));
        borderButton.setColorFilter(getResources().getColor(R.color.white));
        rotateButton.setColorFilter(getResources().getColor(R.color.white));
        dropShadowButton.setColorFilter(getResources().getColor(R.color.white));
        textButton.setColorFilter(getResources().getColor(R.color.white));
        stickerButton.setColorFilter(getResources().getColor(R.color.white));


        backgroundBlurButton.setColorFilter(getResources().getColor(R.color.white));
        backgroundPatternButton.setColorFilter(getResources().getColor(R.color.white));
        backgroundColorButton.setColorFilter(getResources().getColor(R.color.white));
        backgroundGradientButton.setColorFilter(getResources().getColor(R.color.white));
        backgroundTextureButton.setColorFilter(getResources().getColor(R.color.white));
        backgroundRotateButton.setColorFilter(getResources().getColor(R.color.white));
        buttonType.setColorFilter(getResources().getColor(R.color.icon_background));
    }

    /**
     * Rebuilds the 24-item sticker list; clearing first keeps repeated dialog openings from
     * doubling it. Grid position 0 is sticker1 and position 23 is sticker24.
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124 is the request code used when starting
        // TextEditingActivity from the text tab. The sticker bitmap is read from that activity's
        // static result field.
        if (resultCode == RESULT_OK && requestCode == 124) {
            addSticker(TextEditingActivity.bitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() marks the screen to close; super.onBackPressed then runs the default back
        // handling.
        finish();
        super.onBackPressed();

    }


    /**
     * Routes every click by view id. Main tools open a second-level panel tracked in activePanel
     * and close any third-level panel; background sub-tools open a third-level panel tracked in
     * thirdPanel; flip and rotate replace the photo bitmap directly.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        clickCount++;
        switch (v.getId()) {
            case R.id.LL_AddText:
                // The first tap opens the edit dialog for textBubble; after the close button, a
                // tap only re-shows the frame with placeholder text, and the tap after that opens
                // the dialog.
                if (textVisible) {
                    textDialog.setTargetView(textBubble);
                    textDialog.show();
                } else {
                    textFrameLayout.setVisibility(View.VISIBLE);
                    textBubble.setText("Enter Text..");

                    textVisible = true;
                }

                break;


            case R.id.LL_Background_Color:
                // Hides the other third-level contents so only the color grid shows in that slot.
                backgroundList.setVisibility(View.GONE);
                blurPanel.setVisibility(View.GONE);
                buttonText.setText("Apply");
                // Already showing the grid: no animation. Another third panel: it slides out
                // before the grid slides in.
                if (thirdPanel == null) {
                    showPanel(colorRecyclerView);
                    thirdPanel = colorRecyclerView;
                } else {
                    if (thirdPanel != colorRecyclerView) {
                        switchThirdPanel(thirdPanel, colorRecyclerView);
                    }
                }
                break;


            case R.id.LL_Done:
                // Taking edit mode off first means the captured frame shows the sticker outside
                // edit mode.
                deselectSticker();
                // Copies the cached frame into a new bitmap stored in StorageUtils.resultBitmap
                // before Squre_Filtering starts.
                StorageUtils.resultBitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
                startActivity(new Intent(Squre_crop_activity.this, Squre_Filtering.class));
                break;
            case R.id.iv_BackGround:

                highlightTab(backgroundButton);
                // The background menu becomes the active second-level panel; an open third-level
                // panel slides out after the switch starts.
                backgroundMenuPanel.setVisibility(View.VISIBLE);
                paddingPanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.VISIBLE);
                buttonText.setText("Done");
                if (activePanel == null) {
                    showPanel(backgroundPanel);
                    activePanel = backgroundPanel;
                } else if (activePanel != backgroundPanel) {
                    switchPanel(activePanel, backgroundPanel);
                }
                if (thirdPanel != null) {
                    SingleflyOutThirdView(thirdPanel);
                }
                break;

            case R.id.iv_Background_Background:
                highlightTab(backgroundColorButton);
                colorRecyclerView.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                blurPanel.setVisibility(View.GONE);
                buttonText.setText("Apply");
                backgroundList.setVisibility(View.VISIBLE);
                // A fresh adapter over backgroundImages is set on each press, and the item
                // listener maps the tapped position into that same array. This case does not touch
                // thirdPanel; it only makes the list visible.
                BackgroundAdapter backgroundAdapter = new BackgroundAdapter(Squre_crop_activity.this, backgroundImages);
                backgroundList.setAdapter(backgroundAdapter);
                backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        blurImageView.setImageResource(backgroundImages[position]);

                    }
                });
                break;

            case R.id.iv_Background_Gradiant:
                highlightTab(backgroundGradientButton);

                // Gradient, texture and pattern set no adapter; each shows backgroundList with
                // whatever adapter the background button last set, if any.
                buttonText.setText("Apply");

                if (thirdPanel == null) {
                    showPanel(backgroundList);
                    thirdPanel = backgroundList;
                } else {
                    if (thirdPanel != backgroundList) {
                        switchThirdPanel(thirdPanel, backgroundList);
                    }
                }
                break;

            case R.id.imgTextClose:
                // Hides the text and records it, so LL_AddText re-shows the frame rather than
                // opening the dialog.
                textFrameLayout.setVisibility(View.GONE);
                textVisible = false;
                break;
            case R.id.LL_FontStyle:

                // Switches from the text menu to the font list; activePanel then names the font
                // list.
                textOpacityPanel.setVisibility(View.GONE);

                buttonTextView.setText("Apply");
                switchPanel(textMainPanel, fontRecyclerView);

                break;
            case R.id.LL_TextColor:
                showTextColorPicker();
                break;
            case R.id.LL_TextOpacity:

                // Same switch as the font style case, into the opacity panel.
                fontRecyclerView.setVisibility(View.GONE);

                buttonTextView.setText("Apply");
                switchPanel(textMainPanel, textOpacityPanel);

                break;
            case R.id.iv_Background_Blur:

                highlightTab(backgroundBlurButton);
                blurPanel.setVisibility(View.VISIBLE);

                blurSeekBar.setVisibility(View.VISIBLE);

                colorRecyclerView.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);

                // Shows the unblurred photo; blur returns when the blur seek bar is released.
                blurImageView.setImageBitmap(StorageUtils.croppedBitmap);

                buttonText.setText("Apply");

                if (thirdPanel == null) {
                    showPanel(blurPanel);
                    thirdPanel = blurPanel;
                } else {
                    if (thirdPanel != blurPanel) {
                        switchThirdPanel(thirdPanel, blurPanel);
                    }
                }
                break;



            case R.id.iv_Background_Texture:
                highlightTab(backgroundTextureButton);

                buttonText.setText("Apply");

                if (thirdPanel == null) {
                    showPanel(backgroundList);
                    thirdPanel = backgroundList;
                } else {
                    if (thirdPanel != backgroundList) {
                        switchThirdPanel(thirdPanel, backgroundList);
                    }
                }
                break;

            case R.id.iv_Background_Rotate:
                highlightTab(backgroundRotateButton);
                try {

                    // Turns the background 90 degrees clockwise, so a w by h bitmap becomes h by
                    // w. If the drawable is missing or not a BitmapDrawable, the exception is
                    // swallowed and nothing changes; that is the case after initViews' fallback,
                    // which sets a background resource rather than an image.
                    Bitmap drawingBitmap = ((BitmapDrawable) blurImageView.getDrawable()).getBitmap();
                    Matrix matrix = new Matrix();

                    matrix.setRotate(90);
                    blurImageView.setImageBitmap(Bitmap.createBitmap(drawingBitmap, 0, 0, drawingBitmap.getWidth(), drawingBitmap.getHeight(), matrix, true));
                } catch (Exception e) {
                }
                // rotation is reset after each background turn.
                rotation = 0;
                break;

            case R.id.iv_Background_Pattern:
                highlightTab(backgroundPatternButton);

                buttonText.setText("Apply");

                if (thirdPanel == null) {
                    showPanel(backgroundList);
                    thirdPanel = backgroundList;
                } else {
                    if (thirdPanel != backgroundList) {
                        switchThirdPanel(thirdPanel, backgroundList);
                    }
                }
                break;

            case R.id.iv_FLIP_HORIZONTAL: {
                highlightTab(flipHorizontalButton);
                // Hides the background and seek-bar controls; no panel opens for flipping.
                backgroundMenuPanel.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);

                blurSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);

                // cropImageView holds a BitmapDrawable; with no photo (the fallback in initViews) it
                // has no bitmap and there is nothing to mirror. Mirroring twice restores the image.
                Bitmap originalBitmap = ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
                if (originalBitmap == null) break;
                Matrix matrix = new Matrix();

                matrix.preScale(-1.0f, 1.0f);
                cropImageView.setImageBitmap(Bitmap.createBitmap(
                        originalBitmap, 0, 0,
                        originalBitmap.getWidth(),
                        originalBitmap.getHeight(), matrix, true));
                break;
            }
            case R.id.iv_FLIP_VERTICAL: {
                highlightTab(flipVerticalButton);
                backgroundMenuPanel.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);

                blurSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);

                // preScale(1, -1) mirrors top to bottom, the counterpart of the horizontal case's
                // (-1, 1).
                Bitmap drawingBitmap = ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
                if (drawingBitmap == null) break;
                Matrix matrix = new Matrix();

                matrix.preScale(1.0f, -1.0f);
                cropImageView.setImageBitmap(Bitmap.createBitmap(drawingBitmap, 0, 0, drawingBitmap.getWidth(), drawingBitmap.getHeight(), matrix, true));

                break;
            }
            case R.id.iv_Padding:
                highlightTab(paddingButton);
                backgroundList.setVisibility(View.GONE);
                backgroundMenuPanel.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                // The padding panel, with only the margin seek bar visible, becomes the active
                // second-level panel.
                paddingPanel.setVisibility(View.VISIBLE);

                blurSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.VISIBLE);

                buttonText.setText("Apply");
                if (activePanel == null) {
                    showPanel(paddingPanel);
                    activePanel = paddingPanel;
                } else {
                    if (activePanel != paddingPanel) {
                        switchPanel(activePanel, paddingPanel);
                    }
                }
                if (thirdPanel != null) {
                    SingleflyOutThirdView(thirdPanel);
                }
                break;
            case R.id.iv_Border:
                // Same shape as the padding case, with the border seek bar.
                highlightTab(borderButton);
                backgroundMenuPanel.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                backgroundMenuPanel.setVisibility(View.GONE);

                blurSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.VISIBLE);

                buttonText.setText("Apply");
                if (activePanel == null) {
                    showPanel(borderPanel);
                    activePanel = borderPanel;
                } else {
                    if (activePanel != borderPanel) {
                        switchPanel(activePanel, borderPanel);
                    }
                }
                if (thirdPanel != null) {
                    SingleflyOutThirdView(thirdPanel);
                }
                break;

            case R.id.iv_Rotate: {
                highlightTab(rotateButton);
                backgroundList.setVisibility(View.GONE);
                backgroundMenuPanel.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);

                backgroundMenuPanel.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);

                // Turns the photo 90 degrees clockwise per press; each press swaps width and
                // height, and four presses return it to its starting orientation.
                Bitmap bitmap = ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
                if (bitmap == null) break;
                Matrix rotateMatrix = new Matrix();

                rotateMatrix.setRotate(90f);
                cropImageView.setImageBitmap(Bitmap.createBitmap
                        (bitmap, 0, 0,
                                bitmap.getWidth(),
                                bitmap.getHeight(),
                                rotateMatrix, true));
                break;
            }
            case R.id.iv_Drop_Shadow:
                // Same shape as the padding case, with the drop-shadow seek bar.
                highlightTab(dropShadowButton);
                backgroundMenuPanel.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);

                blurSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.VISIBLE);

                buttonText.setText("Apply");
                if (activePanel == null) {
                    showPanel(dropShadowPanel);
                    activePanel = dropShadowPanel;
                } else {
                    if (activePanel != dropShadowPanel) {
                        switchPanel(activePanel, dropShadowPanel);
                    }
                }
                if (thirdPanel != null) {
                    SingleflyOutThirdView(thirdPanel);
                }
                break;

            case R.id.view_border_color:
                showBorderColorPicker();
                break;

            case R.id.ic_clear_blur:
                try {

                    // Re-blurs from croppedBitmap at radius 40. Any exception leaves the previous
                    // image and label in place.
                    blurRadius = 40;
                    blurImageView.setImageBitmap(StorageUtils.blur(StorageUtils.croppedBitmap, 1, blurRadius));
                    blurValueText.setText(blurRadius + " %");
                } catch (Exception e) {

                }

                break;

            case R.id.ic_clear_border:
                // Zero padding hides the border color. Resetting the progress fires
                // onProgressChanged only when it was not already 0, and that callback applies the
                // same zero width again.
                borderWidth = 0;
                cropImageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                borderValueText.setText("0");
                borderSeekBar.setProgress(borderWidth);
                break;

            case R.id.ic_clear_drop_shadow:

                // Zero elevation removes the card shadow; the seek-bar reset can call
                // onProgressChanged, which applies 0 again.
                dropShadowValue = 0;
                dropShadowValueText.setText(dropShadowValue + " %");
                dropShadowSeekBar.setProgress(0);


                cardView.setCardElevation(dropShadowValue);
                break;

            case R.id.ic_clear_margin:
                // 40 px matches progress 20 under the twice-progress rule, hence the 20 % label;
                // the seek bar itself is not moved.
                marginPadding = 40;

                cropPanel.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);
                marginValueText.setText("20 %");

                break;

            case R.id.iv_Text:
                highlightTab(textButton);
                // Request code 124 is the one onActivityResult checks before adding the returned
                // bitmap as a sticker.
                startActivityForResult(new Intent(this, TextEditingActivity.class), 124);

                break;

            case R.id.iv_Sticker:
                highlightTab(stickerButton);

                // Full-screen translucent dialog; loadStickers must fill stickerItems before the
                // adapter is built from it.
                final Dialog dialog = new Dialog(Squre_crop_activity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dailog);

                loadStickers();

                GridView gridView = (GridView) dialog.findViewById(R.id.s_grid);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.btn_back);
                StickerAdapter packAdapter = new StickerAdapter(Squre_crop_activity.this, stickerItems);
                gridView.setAdapter(packAdapter);
                dialog.show();
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Decodes the drawable at the tapped grid position, adds it as a new
                        // sticker in edit mode and closes the dialog.
                        stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerItems.get(position).getResId());

                        addSticker(stickerBitmap);

                        dialog.dismiss();

                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Back closes only the dialog; the editor and its edits stay.
                        dialog.dismiss();
                    }
                });


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_activity_crop);
        // The static field now points at this screen for code that reaches it without an instance.
        instance = Squre_crop_activity.this;
        // A new screen opens with no panel shown; the static panel state may still name the views
        // of an editor closed earlier, whose animations would never end.
        activePanel = null;
        thirdPanel = null;
        // Measured before initViews, which sizes mainFrame from it.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();


        initViews();
    }


    /**
     * Applies seek-bar moves live, for user drags and code calls alike. Border: progress is pixel
     * padding. Margin: padding is twice progress, so 15 gives 30 px with label 15 %. Drop shadow:
     * progress is elevation in pixels. Text opacity: alpha is progress over max, so 128 gives
     * about 0.50 with label 50%.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBarBorder:
                borderWidth = progress;
                cropImageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                borderValueText.setText("".concat(String.valueOf(borderWidth)));
                // Setting the same progress again fires no further callback, so this does not
                // recurse.
                borderSeekBar.setProgress(borderWidth);

                break;

            case R.id.seekBarMargin:
                marginPadding = progress * 2;
                cropPanel.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);
                marginValueText.setText(progress + " %");
                break;

            case R.id.seekBarDropShadow:

                dropShadowValue = progress;
                dropShadowValueText.setText(dropShadowValue + " %");
                cardView.setCardElevation(dropShadowValue);

                break;

            case R.id.seekBarTextOpacity:
                opacityValueText.setText(progress * 100 / seekBar.getMax() + "%");

                // The float cast makes this a real fraction; integer division would give only 0 or
                // 1.
                textBubble.setAlpha((float) textOpacitySeekBar.getProgress() / seekBar.getMax());

                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad on each return to the screen, replacing the field, so an ad that was closed or
        // failed is followed by a fresh load.
        initInterstitialAd(Squre_crop_activity.this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Changes already apply live in onProgressChanged, and the blur bar has its own listener, so
     * release has nothing to apply here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getId();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs;
        // the touch-down branch only copies rotation into a local.
        if (MotionUtils.getAction(event) == MotionEvent.ACTION_DOWN) {
            int currentRotation = rotation;
        }
        return false;
    }
}
