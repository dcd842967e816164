package silent.bestphotoeditor.com.AppContent.Insta_square.frag;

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
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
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

import java.util.ArrayList;
import java.util.Collections;

import app.adapter.BackgroundAdapter;
import app.adapter.StickerAdapter;

import app.database.ShayariDatabase;

import textedit.TextEditDialog;

import sticker.StickerItem;

import motion.MotionUtils;

import pickerdialog.ColorPickerDialogBuilder;
import pickerdialog.ColorPickerOkListener;
import colorpicker.ColorPickerConfig;
import colorpicker.ColorSelectListener;

import recycleradapter.ColorSwatchAdapter;
import recycleradapter.FontListAdapter;

import silent.bestphotoeditor.com.AppContent.Insta_square.square.Squre_crop_activity;
import silent.bestphotoeditor.com.AppContent.activies.TextEditingActivity;
import silent.bestphotoeditor.com.AppContent.sticker.HorizontalListView;
import silent.bestphotoeditor.com.AppContent.sticker.StickerView;
import silent.bestphotoeditor.com.R;

import touch.FrameTouchListener;

import utils.StorageUtils;
import utils.ImageUrlBuilder;

/**
 * The activity is its own click handler for the toolbar and panel buttons, its own change listener
 * for the border, drop shadow, margin and text opacity bars, the touch listener of mainLayout and
 * stickerContainer, and the listener of its TextEditDialog.
 */
public class SquareBlurEditorActivity extends Activity implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, TextEditDialog.TextEditListener {

    /**
     * Background picture: starts as a blurred copy of the cropped bitmap, and is later replaced by
     * the unblurred bitmap, a RenderScript blur, a bundled background image or a rotated copy of
     * itself.
     */
    public static ImageView blurImageView;
    /**
     * Foreground picture; its padding is the border width and its background colour is the border
     * colour, so the border is the background showing through the padding.
     */
    public static ImageView cropImageView;
    /**
     * The square canvas that holds both pictures; its drawing cache is what Done copies out as the
     * result.
     */
    public static FrameLayout mainLayout;
    /**
     * Last sticker bitmap decoded from a resource in the sticker dialog before it is handed to
     * addStickerFromBitmap.
     */
    public static Bitmap stickerBitmap;
    /**
     * The text shown in textFrameLayout; the edit dialog, the text colour picker and the opacity
     * bar all act on this view.
     */
    public static TextView textBubble;
    /**
     * Looked up by the same id as textEditButtonText, so both fields name one label and a write
     * through either changes the same "Next", "Apply" or "Done" text.
     */
    public static TextView nextButtonText;
    public static ImageView textCloseButton;
    /**
     * Horizontal font list, shown as a main panel in place of textMainLayout by the font style
     * button.
     */
    public static RecyclerView fontRecyclerView;

    /**
     * Blur strength passed to StorageUtils.blur for the first background and after the blur clear
     * button, which sets it to 40; the blur bar does not use it and goes through blurBitmap
     * instead.
     */
    public static int blurAmount = 30;
    public static int clickCount = 1;
    /**
     * Set to 0 after a background rotation and copied into a local on each touch down in onTouch.
     */
    public static int rotation;
    /**
     * Menu rows and panels bound in initViews; the fragment layouts, blurLayout, textMainLayout
     * and textOpacityFragmentLayout are the panels the slide helpers move.
     */
    public static LinearLayout textOpacityLayout;
    public static LinearLayout textColorLayout;
    public static LinearLayout fontStyleLayout;
    public static LinearLayout addTextLayout;
    public static LinearLayout textLayout;
    public static LinearLayout textMainLayout;
    public static LinearLayout stickerLayout;
    public static LinearLayout paddingLayout;
    public static LinearLayout imageCropLayout;
    public static LinearLayout backgroundLayout;
    public static LinearLayout dropShadowLayout;
    public static LinearLayout borderLayout;
    public static LinearLayout paddingFragmentLayout;
    public static LinearLayout rotateLayout;
    public static LinearLayout doneLayout;
    public static LinearLayout flipHorizontalLayout;
    public static LinearLayout flipVerticalLayout;
    public static LinearLayout backgroundMenuLayout;
    public static LinearLayout backgroundFragmentLayout;
    public static LinearLayout borderFragmentLayout;
    public static LinearLayout dropShadowFragmentLayout;
    public static LinearLayout colorLayout;
    public static LinearLayout textOpacityFragmentLayout;
    public static LinearLayout blurLayout;

    /**
     * Main tool panel now on screen, or null; the border, drop shadow, padding and background
     * buttons compare against it to choose between a fresh slide-in, a swap or nothing.
     */
    public static View activeView;
    /**
     * Background sub-panel now on screen (colour grid, background list or blur panel), or null; it
     * is cleared only when SingleflyOutThirdView finishes sliding it out.
     */
    public static View secondaryView;
    public static FrameLayout textFrameLayout;
    /**
     * One list shared by the pattern, gradient, texture and solid background buttons; its adapter
     * is assigned only in the solid background case.
     */
    private static HorizontalListView backgroundList;

    /**
     * Static context the static slide helpers load their animations from; onCreate assigns it
     * before any helper runs.
     */
    private static Context context;
    private static RecyclerView colorRecyclerView;
    /**
     * Shows the colours of R.array.BackColor six to a row.
     */
    private static RecyclerView.Adapter colorAdapter;
    private LinearLayoutManager colorLayoutManager;
    private RecyclerView.Adapter fontAdapter;
    private RecyclerView.LayoutManager fontLayoutManager;

    /**
     * Fifteen bundled backgrounds; item i of the solid background list sets backgroundImageIds[i]
     * on the background picture, so the list and this array share positions.
     */
    public static int[] backgroundImageIds = new int[]{R.drawable.bgimg1, R.drawable.bgimg2, R.drawable.bgimg3, R.drawable.bgimg4, R.drawable.bgimg5, R.drawable.bgimg6,
            R.drawable.bgimg7, R.drawable.bgimg8, R.drawable.bgimg9, R.drawable.bgimg10, R.drawable.bgimg11, R.drawable.bgimg12, R.drawable.bgimg13,
            R.drawable.bgimg14, R.drawable.bgimg15};
    ImageView clearDropShadowButton;
    ImageView clearMarginButton;
    ImageView clearOpacityButton;
    TextEditDialog textEditDialog;
    /**
     * Text alpha bar, 0 to 255, starting fully opaque.
     */
    SeekBar textOpacitySeekBar;
    public TextView blurProgressText;
    /**
     * Blur bar, 0 to 50, whose own listener only updates the label while dragging and applies the
     * blur on release.
     */
    public SeekBar blurSeekBar;
    public SeekBar borderSeekBar;
    public TextView borderProgressText;

    public SeekBar dropShadowSeekBar;

    public TextView dropShadowProgressText;

    public SeekBar marginSeekBar;
    public TextView marginProgressText;
    TextView textEditButtonText;
    TextView opacityProgressText;
    View mainMenuView;
    /**
     * Swatch showing the chosen border colour; tapping it opens the border colour picker.
     */
    View borderColorView;
    /**
     * The sticker last put in edit mode, kept after deselectSticker so a later selection can take
     * it out of edit mode first.
     */
    StickerView selectedSticker;
    ImageView backgroundButton;
    ImageView flipHorizontalButton;
    ImageView flipVerticalButton;
    ImageView paddingButton;
    ImageView borderButton;
    ImageView rotateButton;
    ImageView dropShadowButton;
    ImageView textButton;
    ImageView stickerButton;
    ImageView blurBackgroundButton;
    ImageView patternButton;
    ImageView solidBackgroundButton;
    ImageView gradientButton;
    ImageView textureButton;
    ImageView backgroundRotateButton;
    /**
     * Holds every StickerView; each is added with full-size layout parameters so it can be dragged
     * anywhere over the canvas.
     */
    private FrameLayout stickerContainer;
    /**
     * Filled first with the colour values as strings for the colour adapter, then replaced by a
     * new list of font names; replacing the field leaves the list already given to the colour
     * adapter as it was.
     */
    ArrayList<String> itemLabels;
    /**
     * The card around the foreground picture; its elevation is what the drop shadow bar changes.
     */
    CardView leftCardView;
    ImageView clearBlurButton;
    ImageView clearBorderButton;
/**
 * Border padding in pixels around cropImageView; it starts at 2 while the border bar and its label
 * start at 0.
 */
public int borderWidth= 2;
    /**
     * Card elevation last set from the drop shadow bar; 26 matches the starting value passed to
     * StorageUtils.toElevation.
     */
    public int dropShadowElevation = 26;
    /**
     * Margin padding in pixels around the crop layout; the margin bar maps progress p to 2p, so
     * the clear value 40 matches progress 20 and the "20 %" label.
     */
    public  int marginPadding = 10;
    /**
     * Shared by every slide helper and replaced on each call, so it always names the most recently
     * started animation only.
     */
    private static Animation flyAnimation;
    /**
     * True while the text frame is showing; the Add Text button opens the edit dialog when true
     * and brings the frame back with placeholder text when false.
     */
    Boolean textVisible = true;
    /**
     * Sticker choices rebuilt by loadStickers each time the dialog opens; grid position i picks
     * stickerItems.get(i).
     */
    ArrayList<StickerItem> stickerItems = new ArrayList<>();
    /**
     * Stickers in stacking order as tracked here, with the most recently raised or added one last.
     */
    private ArrayList<View> stickerViews = new ArrayList();

    /**
     * Plays the slide-out animation and sets the view to GONE only when it ends. The shared static
     * flyAnimation is replaced on every helper call, so each end callback clears the listener of its
     * own animation, not that of one started meanwhile.
     */
    public static void SingleflyOut(final View view) {
        // startAnimation only schedules the animation for the next drawn frame, so attaching the
        // listener right after it still catches the end.
        flyAnimation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        view.startAnimation(flyAnimation);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible while it slides, so the hide happens here at the end;
                // clearing the animation first stops its final transform from lingering on the
                // view.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same slide-out as SingleflyOut, used for the background sub-panel, and also empties the
     * secondaryView slot so the next sub-button slides its panel in from scratch.
     */
    public static void SingleflyOutThirdView(final View view) {
        flyAnimation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        view.startAnimation(flyAnimation);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                // Until this runs secondaryView still names the sliding view, so a sub-button
                // tapped during the slide takes the swap path through flyOutAndInSecondary.
                secondaryView = null;
            }
        });
    }

    /**
     * Blurs with RenderScript's intrinsic Gaussian blur into a new ARGB_8888 bitmap of the same
     * size and returns it; the input bitmap is only read, and a new RenderScript context is made
     * and destroyed on every call.
     */
    @SuppressLint("NewApi")
    private Bitmap blurBitmap(Bitmap bitmap, float f) {
        // ScriptIntrinsicBlur only accepts radii in (0, 25]
        if (f <= 0.0f) {
            // Progress 0 from the blur bar becomes radius 0.1, which leaves the picture nearly
            // sharp instead of failing.
            f = 0.1f;
        } else if (f > 25.0f) {
            // The blur bar goes up to 50, so every position from 25 to 50 gives the same radius
            // 25; for example 40 and 50 look the same.
            f = 25.0f;
        }
        // The blur writes into a separate output allocation, so a second bitmap is made to receive
        // the pixels.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(f);
        theIntrinsic.forEach(tmpOut);
        // The blurred pixels live in the output allocation until this copy; without it outBitmap
        // would stay blank.
        tmpOut.copyTo(outBitmap);
        renderScript.destroy();
        return outBitmap;
    }

    /**
     * Wraps a bitmap in a StickerView, puts it on top of stickerContainer and in stickerViews, and
     * makes it the sticker in edit mode; picked stickers and rendered text both arrive here.
     */
    private void addStickerFromBitmap(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView stickerView) {
                // Moves the touched sticker to the end of stickerViews. Example: [A, B, C] with A
                // raised gives index 0, not 2, so A is removed and appended to give [B, C, A];
                // only this list changes, not the container's child order.
                int currentIndex = stickerViews.indexOf(stickerView);
                if (currentIndex != stickerViews.size() - 1) {
                    stickerViews.add(stickerViews.size(), stickerViews.remove(currentIndex));
                }
            }

            @Override
            public void onDeleteClick() {
                // A deleted sticker leaves both the list and the container so neither keeps
                // drawing or tracking it.
                stickerViews.remove(stickerView);
                stickerContainer.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                setSelectedSticker(stickerView);
            }
        });
        stickerContainer.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        setSelectedSticker(stickerView);
    }

    /**
     * Makes the view visible and slides it in; used when no panel occupies the slot, since flyIn
     * alone does not change visibility.
     */
    private static void showAndFlyIn(final View view) {
        flyAnimation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(flyAnimation);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Slides the current main panel out and, when that ends, hides it, slides the new one in and
     * records it in activeView, so until then activeView still names the old panel.
     */
    public static void flyOutAndIn(final View currentView, final View newView) {
        flyAnimation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        currentView.startAnimation(flyAnimation);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                currentView.clearAnimation();
                currentView.setVisibility(View.GONE);
                // flyIn only animates, so the new panel is made visible right after the slide-in
                // is started, before the next frame draws it.
                flyIn(newView);
                activeView = newView;
                activeView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps a single sticker in edit mode: the previous one leaves edit mode before the new one
     * enters it.
     */
    private void setSelectedSticker(StickerView stickerView) {
        if (this.selectedSticker != null) {
            this.selectedSticker.setInEdit(false);
        }
        this.selectedSticker = stickerView;
        this.selectedSticker.setInEdit(true);
    }

    /**
     * Same swap as flyOutAndIn, but for the background sub-panel slot, so secondaryView changes to
     * the new panel only when the old one has finished sliding out.
     */
    public static void flyOutAndInSecondary(final View currentView, final View newView) {
        flyAnimation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        currentView.startAnimation(flyAnimation);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                currentView.clearAnimation();
                currentView.setVisibility(View.GONE);
                flyIn(newView);
                secondaryView = newView;
                secondaryView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Slides a view in without touching its visibility; callers make the view visible themselves,
     * or it is already visible from the layout.
     */
    public static void flyIn(final View view) {
        flyAnimation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast);
        view.startAnimation(flyAnimation);
        flyAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * Binds the views, puts the starting images in place, wires every listener and seeds the bars
     * and labels; flyIn inside it loads its animation through the static context, which onCreate
     * sets before calling this.
     */
    private void initViews() {
        blurImageView = findViewById(R.id.blurImage);
        cropImageView = findViewById(R.id.CropImage);
        ImageView shadowImageView = findViewById(R.id.shadowImage);
        mainMenuView = findViewById(R.id.mainMenu);
        mainLayout = findViewById(R.id.LL_Main);
        // The drawing cache is switched on here so that Done can copy mainLayout's drawing cache
        // later.
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        // Sizes the canvas as a square whose side is Squre_crop_activity.screenWidth, in pixels.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(Squre_crop_activity.screenWidth, Squre_crop_activity.screenWidth));
        mainLayout.setOnTouchListener(this);

        imageCropLayout = findViewById(R.id.LL_ImageCrop);
        flipHorizontalLayout = findViewById(R.id.LL_FLIP_HORIZONTAL);
        flipVerticalLayout = findViewById(R.id.LL_FLIP_VERTICAL);
        paddingLayout = findViewById(R.id.LL_Padding);
        borderLayout = findViewById(R.id.LL_Border);
        rotateLayout = findViewById(R.id.LL_Rotate);
        dropShadowLayout = findViewById(R.id.LL_Drop_Shadow);
        backgroundLayout = findViewById(R.id.LL_BackGround);
        doneLayout = findViewById(R.id.LL_Done);
        LinearLayout mainMenu = findViewById(R.id.LL_Main_Menu);
        borderFragmentLayout = findViewById(R.id.fragment_border);
        paddingFragmentLayout = findViewById(R.id.fragment_padding);
        dropShadowFragmentLayout = findViewById(R.id.fragment_drop_shadow);
        backgroundFragmentLayout = findViewById(R.id.fragment_background);
        nextButtonText = findViewById(R.id.txtButtonText);
        textLayout = findViewById(R.id.LL_Text);
        FrameLayout textViewFrame = findViewById(R.id.FL_View_Text);
        stickerLayout = findViewById(R.id.LL_Sticker);
        backgroundButton = findViewById(R.id.iv_BackGround);
        flipHorizontalButton = findViewById(R.id.iv_FLIP_HORIZONTAL);
        flipVerticalButton = findViewById(R.id.iv_FLIP_VERTICAL);
        paddingButton = findViewById(R.id.iv_Padding);
        borderButton = findViewById(R.id.iv_Border);
        rotateButton = findViewById(R.id.iv_Rotate);
        dropShadowButton = findViewById(R.id.iv_Drop_Shadow);
        textButton = findViewById(R.id.iv_Text);
        stickerButton = findViewById(R.id.iv_Sticker);
        doneLayout.setVisibility(View.VISIBLE);

        // Tapping the background picture takes the selected sticker out of edit mode.
        blurImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselectSticker();
            }
        });

        nextButtonText.setText("Next");
        ((TextView) findViewById(R.id.AppName)).setText("Square Blur Main");
        try {
            // With no cropped bitmap a bundled picture is set as the view background instead,
            // leaving the image itself empty.
            if (StorageUtils.croppedBitmap != null) {
            blurImageView.setImageBitmap(StorageUtils.blur(StorageUtils.croppedBitmap, 1.0f, blurAmount));
           } else {
               blurImageView.setBackgroundResource(R.drawable.img1);
           }
            cropImageView.setImageBitmap(StorageUtils.croppedBitmap);
            flyIn(mainMenuView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundButton.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        paddingButton.setOnClickListener(this);
        borderButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        dropShadowButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        mainLayout.setOnTouchListener(this);
        stickerButton.setOnClickListener(this);
        paddingFragmentLayout.setOnClickListener(this);
        borderFragmentLayout.setOnClickListener(this);
        imageCropLayout.setDrawingCacheEnabled(true);
        imageCropLayout.buildDrawingCache();
        marginSeekBar =  findViewById(R.id.seekBarMargin);
        marginProgressText = findViewById(R.id.txtMarginProgressValue);
        clearMarginButton = findViewById(R.id.ic_clear_margin);
        clearMarginButton.setOnClickListener(this);
        marginSeekBar.setOnSeekBarChangeListener(this);
        marginProgressText.setText("20 %");
        // Starting margin is marginPadding, 10 px, until the margin bar or its clear button sets a
        // new value.
        imageCropLayout.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);
        borderSeekBar =  findViewById(R.id.seekBarBorder);
        borderProgressText =  findViewById(R.id.txtBorderProgressValue);
        clearBorderButton =  findViewById(R.id.ic_clear_border);
        borderColorView = findViewById(R.id.view_border_color);
        borderColorView.setOnClickListener(this);
        clearBorderButton.setOnClickListener(this);
        borderSeekBar.setOnSeekBarChangeListener(this);
        borderSeekBar.setProgress(0);
        borderProgressText.setText("0");
        // Applies the starting border of borderWidth, 2 px, on every side of the foreground
        // picture.
        cropImageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        dropShadowSeekBar =  findViewById(R.id.seekBarDropShadow);
        dropShadowProgressText = findViewById(R.id.txtDropShadowProgressValue);
        clearDropShadowButton = findViewById(R.id.ic_clear_drop_shadow);
        clearDropShadowButton.setOnClickListener(this);
        dropShadowSeekBar.setOnSeekBarChangeListener(this);
        dropShadowSeekBar.setProgress(0);
        dropShadowProgressText.setText("0");
        leftCardView = findViewById(R.id.card_view_left);
        // The maximum and starting elevations both go through StorageUtils conversions.
        leftCardView.setMaxCardElevation(StorageUtils.toMaxElevation(100, this));
        leftCardView.setCardElevation(StorageUtils.toElevation(26, this));



        blurSeekBar =  findViewById(R.id.seekBarBlur);
        blurProgressText =  findViewById(R.id.txtBlurProgressValue);
        clearBlurButton = (ImageView) findViewById(R.id.ic_clear_blur);
        clearBlurButton.setOnClickListener(this);
        blurSeekBar.setMax(50);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the costly blur waits for release.
                blurProgressText.setText("" + progress + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no cropped bitmap, releasing the bar changes nothing and the placeholder
                // stays.
                if (StorageUtils.croppedBitmap == null) return;
                // The radius is the bar value itself. Example: 12 blurs with radius 12, while 50
                // is clamped to 25 inside blurBitmap.
                float progress = blurSeekBar.getProgress();
                blurImageView.setImageBitmap(blurBitmap(StorageUtils.croppedBitmap, progress));
            }
        });

        LinearLayout colorBackgroundLayout =  findViewById(R.id.LL_Background_Blur);
        colorLayout  = findViewById(R.id.LL_Background_Color);
        LinearLayout patternBackgroundLayout =  findViewById(R.id.LL_Background_Pattern);
        LinearLayout textureLayout = findViewById(R.id.LL_Background_Texture);
        LinearLayout backgroundRotateLayout =  findViewById(R.id.LL_Background_Rotate);
        backgroundMenuLayout =  findViewById(R.id.LL_Background_MainMenu);
        blurLayout =  findViewById(R.id.fragment_Blur);
        LinearLayout solidBackgroundLayout =  findViewById(R.id.LL_Background_Background);
        LinearLayout gradientLayout = findViewById(R.id.LL_Background_Gradiant);
        colorLayout.setOnClickListener(this);
        backgroundMenuLayout.setOnClickListener(this);
        blurLayout.setOnClickListener(this);
        blurBackgroundButton =  findViewById(R.id.iv_Background_Blur);
        patternButton =  findViewById(R.id.iv_Background_Pattern);
        solidBackgroundButton =  findViewById(R.id.iv_Background_Background);
        gradientButton =  findViewById(R.id.iv_Background_Gradiant);
        textureButton =  findViewById(R.id.iv_Background_Texture);
        backgroundRotateButton =  findViewById(R.id.iv_Background_Rotate);
        patternButton.setOnClickListener(this);
        textureButton.setOnClickListener(this);
        backgroundRotateButton.setOnClickListener(this);
        blurBackgroundButton.setOnClickListener(this);
        solidBackgroundButton.setOnClickListener(this);
        gradientButton.setOnClickListener(this);
        RelativeLayout mainContainer = findViewById(R.id.MainContainer);
        colorRecyclerView = findViewById(R.id.color_recycler_view);
        backgroundList = findViewById(R.id.background_recycler_view);
        colorLayoutManager = new GridLayoutManager(this, 6);
        colorRecyclerView.setHasFixedSize(true);
        colorLayoutManager =  new GridLayoutManager(this, 6);
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        colorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        itemLabels = new ArrayList<>();
        // Each colour int becomes its decimal string for ColorSwatchAdapter; opaque white,
        // 0xFFFFFFFF, is stored as "-1".
        for (int color : getResources().getIntArray(R.array.BackColor)) {
            itemLabels.add(String.valueOf(color));
        }
        colorAdapter =  new ColorSwatchAdapter(itemLabels, this);
        colorRecyclerView.setAdapter(colorAdapter);
        addTextLayout = (LinearLayout) findViewById(R.id.LL_AddText);
        fontStyleLayout = (LinearLayout) findViewById(R.id.LL_FontStyle);
        textColorLayout = (LinearLayout) findViewById(R.id.LL_TextColor);
        textOpacityLayout = (LinearLayout) findViewById(R.id.LL_TextOpacity);
        textFrameLayout = (FrameLayout) findViewById(R.id.FrameLayoutText);
        // Drags on the text frame are handled by a FrameTouchListener, not by this activity's
        // onTouch.
        textFrameLayout.setOnTouchListener(new FrameTouchListener());
        textCloseButton = (ImageView) findViewById(R.id.imgTextClose);
        textBubble = (TextView) findViewById(R.id.textbubble);
        textEditButtonText = (TextView) findViewById(R.id.txtButtonText);
        LinearLayout doneButtonLayout = (LinearLayout) findViewById(R.id.LL_Done);
        addTextLayout = (LinearLayout) findViewById(R.id.LL_AddText);
        textMainLayout = (LinearLayout) findViewById(R.id.LL_TextMainLayout);
        textOpacityFragmentLayout = (LinearLayout) findViewById(R.id.fragment_TextOpacity);
        textEditButtonText.setText("Next");
        textEditDialog = new TextEditDialog(this);
        textOpacitySeekBar = (SeekBar) findViewById(R.id.seekBarTextOpacity);
        textOpacitySeekBar.setMax(255);
        textOpacitySeekBar.setProgress(255);
        clearOpacityButton = (ImageView) findViewById(R.id.ic_clear_opacity);
        clearOpacityButton.setOnClickListener(this);
        opacityProgressText = (TextView) findViewById(R.id.txtProgressValue);
        // Integer percent of the alpha bar: 255 gives 255 * 100 / 255 = 100, shown as "100%".
        opacityProgressText.setText(((textOpacitySeekBar.getProgress() * 100) / textOpacitySeekBar.getMax()) + "%");
        textCloseButton.setOnClickListener(this);
        textEditDialog.setTextEditListener(this);
        textOpacitySeekBar.setOnSeekBarChangeListener(this);
        addTextLayout.setOnClickListener(this);
        fontStyleLayout.setOnClickListener(this);
        textColorLayout.setOnClickListener(this);
        textOpacityLayout.setOnClickListener(this);
        fontRecyclerView = findViewById(R.id.recycler_view);
        fontRecyclerView.setHasFixedSize(true);
        fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        fontRecyclerView.setItemAnimator(new DefaultItemAnimator());
        itemLabels = new ArrayList<>();
        // The field now points at a new list of font names for FontListAdapter.
        Collections.addAll(this.itemLabels, getResources().getStringArray(R.array.fonts_array));
        fontAdapter = new FontListAdapter(this.itemLabels, this);
        fontRecyclerView.setAdapter(fontAdapter);
        textOpacitySeekBar = (SeekBar) findViewById(R.id.seekBarTextOpacity);
        textOpacitySeekBar.setMax(255);
        textOpacitySeekBar.setProgress(255);
        clearOpacityButton = (ImageView) findViewById(R.id.ic_clear_opacity);
        clearOpacityButton.setOnClickListener(this);
        opacityProgressText = (TextView) findViewById(R.id.txtProgressValue);
        opacityProgressText.setText(((textOpacitySeekBar.getProgress() * 100) / textOpacitySeekBar.getMax()) + "%");
        stickerContainer =  findViewById(R.id.sticker_view);
        // Touches on the sticker container also reach onTouch, which lets them pass on.
        stickerContainer.setOnTouchListener(this);
        doneLayout =  findViewById(R.id.LL_Done);
        doneLayout.setVisibility(View.VISIBLE);
        ImageUrlBuilder urlProvider = new ImageUrlBuilder(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_sticker_category);
        RecyclerView recyclerView2 =  findViewById(R.id.recycler_sticker);
        ShayariDatabase shayariDatabase = new ShayariDatabase(this);
        doneLayout.setOnClickListener(this);
    }
    /**
     * Leaves the selected sticker out of edit mode but keeps the reference; Done calls it so the
     * canvas is captured with no sticker in edit mode.
     */
    private void deselectSticker() {
        StickerView stickerView = this.selectedSticker;
        if (stickerView != null) {
            stickerView.setInEdit(false);
        }
    }
    /**
     * Opens a colour wheel dialog starting at white; both live selection and OK paint the swatch
     * and the foreground picture's background, which shows as the border in its padding. Cancel
     * has an empty handler, so a colour previewed by selection stays.
     */
    @SuppressLint("ResourceType")
    private void showBorderColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle("Border Color");
        builder.initialColor(Color.parseColor("#ffffff"));
        builder.wheelType(ColorPickerConfig.WheelType.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(new ColorSelectListener() {
            public void onColorSelected(int i) {
                borderColorView.setBackgroundColor(i);
                cropImageView.setBackgroundColor(i);
            }
        });
        builder.setPositiveButton("ok", new ColorPickerOkListener() {
            public void onClick(DialogInterface dialogInterface, int i, Integer[] allColors) {
                borderColorView.setBackgroundColor(i);
                cropImageView.setBackgroundColor(i);
                // Gathers the non-null colours as upper-case hex lines; for example 0xFFFF0000
                // becomes "#FFFF0000".
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer num : allColors) {
                        if (num != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }
                            sb.append("\r\n#" + Integer.toHexString(num).toUpperCase());
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.showColorEdit(true);
        builder.setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright));
        builder.build().show();
    }

    /**
     * Same colour wheel dialog as the border picker, but both live selection and OK set the text
     * colour of textBubble, and cancel leaves a previewed colour in place.
     */
    @SuppressLint("ResourceType")
    private void showTextColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle("Border Color");
        builder.initialColor(Color.parseColor("#ffffff"));
        builder.wheelType(ColorPickerConfig.WheelType.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(new ColorSelectListener() {
            public void onColorSelected(int i) {
                textBubble.setTextColor(i);
            }
        });
        builder.setPositiveButton("ok", new ColorPickerOkListener() {
            public void onClick(DialogInterface dialogInterface, int i, Integer[] allColors) {
                textBubble.setTextColor(i);
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer num : allColors) {
                        if (num != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }
                            sb.append("\r\n#" + Integer.toHexString(num).toUpperCase());
                        }
                    }
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.showColorEdit(true);
        builder.setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright));
        builder.build().show();
    }

    /**
     * Called by TextEditDialog with the view it edits, which the Add Text button sets to
     * textBubble; the new text is written and the frame shown again.
     */
    @Override
    public void onTextEdited(View view, String text) {
        ((TextView) view).setText(text);
        textFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all fifteen toolbar and background icons to a white tint and then tints only the
     * tapped one, so exactly one listed icon looks selected.
     */
    @SuppressLint("NewApi")
    public void highlightSelectedButton(ImageView imageView) {
        backgroundButton.setColorFilter(getResources().getColor(R.color.white));
        flipHorizontalButton.setColorFilter(getResources().getColor(R.color.white));
        flipVerticalButton.setColorFilter(getResources().getColor(R.color.white));
        paddingButton.setColorFilter(getResources().getColor(R.color.white));
        borderButton.setColorFilter(getResources().getColor(R.color.white));
        rotateButton.setColorFilter(getResources().getColor(R.color.white));
        dropShadowButton.setColorFilter(getResources().getColor(R.color.white));
        textButton.setColorFilter(getResources().getColor(R.color.white));
        stickerButton.setColorFilter(getResources().getColor(R.color.white));
        blurBackgroundButton.setColorFilter(getResources().getColor(R.color.white));
        patternButton.setColorFilter(getResources().getColor(R.color.white));
        solidBackgroundButton.setColorFilter(getResources().getColor(R.color.white));
        gradientButton.setColorFilter(getResources().getColor(R.color.white));
        textureButton.setColorFilter(getResources().getColor(R.color.white));
        backgroundRotateButton.setColorFilter(getResources().getColor(R.color.white));
        imageView.setColorFilter(getResources().getColor(R.color.icon_background));
    }

    /**
     * Clears and refills the twenty-four sticker choices, so opening the dialog again does not add
     * duplicates; position 0 is sticker1 and position 23 is sticker24.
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
     * 124 is the request code used when TextEditingActivity is started. The rendered text comes
     * back through that class's static bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; the rendered text joins the
        // canvas through the same path as a picked sticker.
        if (resultCode == RESULT_OK && requestCode == 124) {
            addStickerFromBitmap(TextEditingActivity.bitmap);
        }
    }

    /**
     * Each tap is handled by view id: main tools go through the activeView slot, background
     * sub-tools through the secondaryView slot, and flips and rotations change the pictures at
     * once without touching either slot.
     */
    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        clickCount++;

        switch (view.getId()) {
            case R.id.LL_AddText:
                // While the text frame shows, Add Text opens the edit dialog on textBubble; after
                // the frame was closed it comes back with placeholder text and no dialog.
                if (textVisible) {
                    textEditDialog.setTargetView(textBubble);
                    textEditDialog.show();
                } else {
                    textFrameLayout.setVisibility(View.VISIBLE);
                    textBubble.setText("Enter Text..");
                    textVisible = true;
                }
                break;
            // The other sub-panels are hidden directly first. For the slot: empty means slide the
            // colour grid in and record it, another panel means swap through flyOutAndInSecondary,
            // and the grid already showing means nothing to do.
            case R.id.LL_Background_Color: {
                backgroundList.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                nextButtonText.setText("Apply");
                if (secondaryView == null) {
                    showAndFlyIn(colorRecyclerView);
                    secondaryView = colorRecyclerView;
                    return;
                } else if (secondaryView != colorRecyclerView) {
                    flyOutAndInSecondary(secondaryView, colorRecyclerView);
                    return;
                } else {
                    return;
                }
            }
            // Pattern, gradient and texture all show the one backgroundList through the same
            // three-way slot check, with whatever adapter it last received.
            case R.id.iv_Background_Pattern: {
                nextButtonText.setText("Apply");
                if (secondaryView == null) {
                    showAndFlyIn(backgroundList);
                    secondaryView = backgroundList;
                    return;
                } else if (secondaryView != backgroundList) {
                    flyOutAndInSecondary(secondaryView, backgroundList);
                    return;
                } else {
                    return;
                }
            }
            // Leaves sticker edit mode before the copy, then stores the copy of the canvas drawing
            // cache in StorageUtils.resultBitmap before Squre_Filtering starts.
            case R.id.LL_Done:
                deselectSticker();
                StorageUtils.resultBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
                startActivity(new Intent(this, Squre_Filtering.class));
                break;
            // The opacity panel is hidden first, and the swap then puts the font list in the main
            // slot in place of the text menu.
            case R.id.LL_FontStyle:
                textOpacityFragmentLayout.setVisibility(View.GONE);
                textEditButtonText.setText("Apply");
                flyOutAndIn(textMainLayout, fontRecyclerView);
                break;
            case R.id.LL_TextColor:
                showTextColorPicker();
                break;
            // The font list is hidden first, and the swap then puts the opacity panel in the main
            // slot in place of the text menu.
            case R.id.LL_TextOpacity:
                fontRecyclerView.setVisibility(View.GONE);
                textEditButtonText.setText("Apply");
                flyOutAndIn(textMainLayout, textOpacityFragmentLayout);
                break;
            // Reblurs the background at strength 40 and labels it "40 %" without moving the bar;
            // any failure, such as having no cropped bitmap, is ignored and the picture stays.
            case R.id.ic_clear_blur:
                try {
                    blurAmount = 40;
                    blurImageView.setImageBitmap(StorageUtils.blur
                            (StorageUtils.croppedBitmap, 1.0f, blurAmount));
                    blurProgressText.setText(blurAmount + " %");
                } catch (Exception ex) {
                }
                break;
            // Zero padding leaves no space for the border colour to show; setProgress(0) reaches
            // onProgressChanged only if the bar held another value, which applies the same zero.
            case R.id.ic_clear_border:
                borderWidth = 0;
                cropImageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                borderProgressText.setText("0");
                borderSeekBar.setProgress(borderWidth);
                break;
            case R.id.ic_clear_drop_shadow:
                dropShadowElevation = 0;
                dropShadowProgressText.setText(dropShadowElevation + " %");
                // As with the border, setProgress(0) calls back only when the bar was not already
                // at 0.
                dropShadowSeekBar.setProgress(0);
                // The bar value is passed directly as the elevation in pixels, unlike the start
                // value 26, which goes through StorageUtils.toElevation.
                leftCardView.setCardElevation(dropShadowElevation);
                break;
            // 40 px is the margin for progress 20 under the 2p rule; only the padding and label
            // change, the bar keeps its position.
            case R.id.ic_clear_margin:
                marginPadding = 40;
                imageCropLayout.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);
                marginProgressText.setText("20 %");
                break;
            // Clearing textVisible makes the next Add Text tap bring the frame back instead of
            // opening the dialog.
            case R.id.imgTextClose:
                textFrameLayout.setVisibility(View.GONE);
                textVisible = false;
                break;
            // Shows the background menu and moves the background panel into the main slot; after
            // the main slot is settled, any open sub-panel slides out and its slot empties when
            // that ends. The border, drop shadow and padding cases below follow the same pattern.
            case R.id.iv_BackGround: {
                highlightSelectedButton(backgroundButton);
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                this.backgroundMenuLayout.setVisibility(View.VISIBLE);
                paddingFragmentLayout.setVisibility(View.GONE);
                this.backgroundFragmentLayout.setVisibility(View.VISIBLE);
                nextButtonText.setText("Done");
                if (activeView == null) {
                    showAndFlyIn(this.backgroundFragmentLayout);
                    activeView = this.backgroundFragmentLayout;
                } else if (activeView != this.backgroundFragmentLayout) {
                    flyOutAndIn(activeView, this.backgroundFragmentLayout);
                }
                if (secondaryView != null) {
                    SingleflyOutThirdView(secondaryView);
                    return;
                }
                return;
            }
            // Shows the background list at once with no slide and no slot change, gives it a new
            // adapter over backgroundImageIds on each tap, and makes an item tap replace the
            // background with that image; the third item sets bgimg3.
            case R.id.iv_Background_Background: {
                highlightSelectedButton(solidBackgroundButton);
                colorRecyclerView.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                nextButtonText.setText("Apply");
                backgroundList.setVisibility(View.VISIBLE);
                BackgroundAdapter backgroundAdapter = new BackgroundAdapter(this, backgroundImageIds);
                backgroundList.setAdapter(backgroundAdapter);
                backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                        blurImageView.setImageResource(backgroundImageIds[i]);
                    }
                });
                break;
            }
            // Puts the unblurred cropped bitmap back as the background, so the blur only appears
            // once the blur bar is released; the blur panel then enters the sub-panel slot by the
            // three-way check.
            case R.id.iv_Background_Blur: {
                highlightSelectedButton(blurBackgroundButton);

                blurLayout.setVisibility(View.VISIBLE);
                blurSeekBar.setVisibility(View.VISIBLE);
                colorRecyclerView.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                blurImageView.setImageBitmap(StorageUtils.croppedBitmap);
                nextButtonText.setText("Apply");
                if (secondaryView == null) {
                    showAndFlyIn(blurLayout);
                    secondaryView = blurLayout;
                    return;
                } else if (secondaryView != blurLayout) {
                    flyOutAndInSecondary(secondaryView, blurLayout);
                    return;
                } else {
                    return;
                }
            }
            case R.id.iv_Background_Gradiant: {
                highlightSelectedButton(gradientButton);
                nextButtonText.setText("Apply");
                if (secondaryView == null) {
                    showAndFlyIn(backgroundList);
                    secondaryView = backgroundList;
                    return;
                } else if (secondaryView != backgroundList) {
                    flyOutAndInSecondary(secondaryView, backgroundList);
                    return;
                } else {
                    return;
                }
            }
            // Turns the current background a quarter turn clockwise into a new bitmap whose sides
            // swap, so 1080 by 720 becomes 720 by 1080.
            case R.id.iv_Background_Rotate:
                highlightSelectedButton(backgroundRotateButton);
                try {
                    // When the background picture holds no BitmapDrawable, as in the placeholder
                    // case where the picture is set as the view background, the cast or bitmap
                    // read fails and the catch leaves it unchanged.
                    Bitmap bitmap = ((BitmapDrawable) blurImageView.getDrawable()).getBitmap();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90.0f);
                    blurImageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                } catch (Exception e) {
                }
                // The rotation field is reset after every background turn, whether or not the turn
                // happened.
                rotation = 0;
                break;
            case R.id.iv_Background_Texture: {
                highlightSelectedButton(textureButton);
                nextButtonText.setText("Apply");
                if (secondaryView == null) {
                    showAndFlyIn(backgroundList);
                    secondaryView = backgroundList;
                    return;
                } else if (secondaryView != backgroundList) {
                    flyOutAndInSecondary(secondaryView, backgroundList);
                    return;
                } else {
                    return;
                }
            }
            // Hides the background menus and every bar but the border one, then brings the border
            // panel into the main slot.
            case R.id.iv_Border: {
                highlightSelectedButton(borderButton);
                backgroundLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                borderLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                backgroundMenuLayout.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                backgroundMenuLayout.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.VISIBLE);
                nextButtonText.setText("Apply");
                if (activeView == null) {
                    showAndFlyIn(borderFragmentLayout);
                    activeView = borderFragmentLayout;
                } else if (activeView != borderFragmentLayout) {
                    flyOutAndIn(activeView, borderFragmentLayout);
                }
                if (secondaryView != null) {
                    SingleflyOutThirdView(secondaryView);
                    return;
                }
                return;
            }
            // Hides the background menus and every bar but the drop shadow one, then brings the
            // drop shadow panel into the main slot.
            case R.id.iv_Drop_Shadow: {
                highlightSelectedButton(dropShadowButton);
                dropShadowLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                backgroundMenuLayout.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.VISIBLE);
                nextButtonText.setText("Apply");
                if (activeView == null) {
                    showAndFlyIn(dropShadowFragmentLayout);
                    activeView = dropShadowFragmentLayout;
                } else if (activeView != dropShadowFragmentLayout) {
                    flyOutAndIn(activeView, dropShadowFragmentLayout);
                }
                if (secondaryView != null) {
                    SingleflyOutThirdView(secondaryView);
                    return;
                }
                return;
            }
            case R.id.iv_FLIP_HORIZONTAL: {
                highlightSelectedButton(flipHorizontalButton);
                // Flips change only the picture and bars; activeView and secondaryView are left as
                // they are.
                flipHorizontalLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                backgroundMenuLayout.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                // cropImageView holds a BitmapDrawable; with no source bitmap (the fallback in
                // initViews) it has no bitmap and there is nothing to mirror.
                // createBitmap maps the mirrored pixels back into the new bitmap's bounds, so no
                // translate step is needed.
                Bitmap bitmap = ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
                if (bitmap == null) break;
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                cropImageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                break;
            }
            case R.id.iv_FLIP_VERTICAL: {
                highlightSelectedButton(flipVerticalButton);
                flipVerticalLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                backgroundMenuLayout.setVisibility(View.GONE);
                backgroundList.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                Bitmap bitmap = ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
                if (bitmap == null) break;
                Matrix matrix = new Matrix();
                // Scaling y by -1 mirrors top to bottom; the same empty-bitmap check as the
                // horizontal flip applies above.
                matrix.preScale(1.0f, -1.0f);
                cropImageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                break;
            }
            // Shows the padding panel and only the margin bar, then brings the panel into the main
            // slot.
            case R.id.iv_Padding: {
                highlightSelectedButton(paddingButton);
                paddingLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                backgroundList.setVisibility(View.GONE);
                backgroundMenuLayout.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                paddingFragmentLayout.setVisibility(View.VISIBLE);
                blurSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.VISIBLE);
                nextButtonText.setText("Apply");
                if (activeView == null) {
                    showAndFlyIn(paddingFragmentLayout);
                    activeView = paddingFragmentLayout;
                } else if (activeView != paddingFragmentLayout) {
                    flyOutAndIn(activeView, paddingFragmentLayout);
                }
                if (secondaryView != null) {
                    SingleflyOutThirdView(secondaryView);
                    return;
                }
                return;
            }
            // Each tap turns the foreground picture a further quarter turn clockwise into a new
            // bitmap, so four taps return it to its first orientation and a non-square picture
            // swaps width and height each time.
            case R.id.iv_Rotate: {
                highlightSelectedButton(rotateButton);
                rotateLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                backgroundList.setVisibility(View.GONE);
                backgroundMenuLayout.setVisibility(View.GONE);
                colorRecyclerView.setVisibility(View.GONE);
                backgroundMenuLayout.setVisibility(View.GONE);
                marginSeekBar.setVisibility(View.GONE);
                dropShadowSeekBar.setVisibility(View.GONE);
                borderSeekBar.setVisibility(View.GONE);
                blurSeekBar.setVisibility(View.GONE);
                Bitmap bitmap = ((BitmapDrawable) cropImageView.getDrawable()).getBitmap();
                if (bitmap == null) break;
                Matrix matrix = new Matrix();
                matrix.setRotate(90.0f);
                cropImageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                break;
            }
            case R.id.iv_Sticker: {
                highlightSelectedButton(stickerButton);
                stickerLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));

                // A full-screen translucent dialog shows the sticker grid; loadStickers refills
                // the list before the adapter is built from it.
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.custom_dailog);
                loadStickers();
                GridView stickerGrid = (GridView) dialog.findViewById(R.id.s_grid);
                ImageView backImageView = (ImageView) dialog.findViewById(R.id.btn_back);
                stickerGrid.setAdapter(new StickerAdapter(this, stickerItems));
                dialog.show();

                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The adapter was built from stickerItems, so grid position i and
                        // stickerItems.get(i) name the same sticker; its resource is decoded,
                        // added as a sticker and the dialog closes.
                        stickerBitmap = BitmapFactory.decodeResource(getResources(), stickerItems.get(i).getResId());
                        addStickerFromBitmap(stickerBitmap);
                        dialog.dismiss();
                    }
                });
                // The back button closes only the dialog; the editor and its edits stay.
                backImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            }
            case R.id.iv_Text:
                highlightSelectedButton(textButton);
                textLayout.setBackground(getResources().getDrawable(R.drawable.managedrow));
                // Request code 124 ties the result to the check in onActivityResult.
                startActivityForResult(new Intent(this, TextEditingActivity.class), 124);
                break;
            case R.id.view_border_color:
                showBorderColorPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static slide helpers load animations through this context, and flyIn runs inside
        // initViews, so it must be set first.
        context = this;
        // A new screen opens with no panel shown; the static panel state may still name the views
        // of an editor closed earlier, whose animations would never end.
        activeView = null;
        secondaryView = null;
        // The layout has to be in place before initViews looks up its views.
        setContentView(R.layout.square_fragment_main);
        initViews();

    }

    /**
     * Runs for user drags and for setProgress calls that change a bar's value; the blur bar has
     * its own listener and never reaches here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBarBorder:
                borderWidth = progress;
                cropImageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                borderProgressText.setText("" + borderWidth);
                // The bar already holds this value, so this setProgress makes no further callback.
                borderSeekBar.setProgress(borderWidth);
                break;

            case R.id.seekBarDropShadow:
                // The label says "%" but the value applied is the bar position itself, so 26 gives
                // an elevation of 26.
                dropShadowElevation = progress;
                dropShadowProgressText.setText(dropShadowElevation + " %");
                leftCardView.setCardElevation(dropShadowElevation);

                break;

            case R.id.seekBarMargin:
                // Example: progress 15 gives 30 px of padding on every side and the label "15 %".
                marginPadding = progress * 2;
                imageCropLayout.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);
                marginProgressText.setText(progress + " %");
                break;

            case R.id.seekBarTextOpacity:
                // Example: progress 128 shows 12800 / 255 = 50, so "50%", and sets alpha 128 /
                // 255, about 0.50.
                opacityProgressText.setText(((progress * 100) / seekBar.getMax()) + "%");
                textBubble.setAlpha(((float) textOpacitySeekBar.getProgress()) / seekBar.getMax());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The border, shadow, margin and opacity bars apply on every change, so release needs no extra
     * step here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getId();
    }

    /**
     * Used for mainLayout and stickerContainer.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        if (MotionUtils.getAction(motionEvent) == MotionEvent.ACTION_DOWN) {
            // On each touch down the static rotation value is copied into a local.
            int currentRotation = rotation;
        }
        return false;

    }
}
