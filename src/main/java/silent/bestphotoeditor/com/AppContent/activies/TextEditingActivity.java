/*
 * Lets the user type a caption in an EditText, style it live, and then render the styled view to a
 * bitmap. onCreate binds the views, loads two color lists from resources, fills the font, text
 * color and background grids, and wires the tabs. The inner listener classes apply each choice
 * directly to the EditText. The font, color, background and opacity panels act as one-of-four:
 * opening any of them through its tab hides the other three. Pressing done captures the EditText
 * as an ARGB bitmap, trims its transparent border, stores the text and bitmap in the static
 * fields, and finishes with RESULT_OK.
 */
package silent.bestphotoeditor.com.AppContent.activies;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.adapter.TextColorAdapter;

import java.io.IOException;

import silent.bestphotoeditor.com.R;

public class TextEditingActivity extends AppCompatActivity {
    GridView bgGrid;
    LinearLayout bgPanel;
    LinearLayout bgTab;
    public int[] colorArray;
    GridView colorGrid;
    LinearLayout colorPanel;
    LinearLayout colorTab;
    /**
     * Asset paths under font/, shared statically; setupFontGrid rebuilds them on each onCreate.
     */
    public static String[] fontArray;

    /**
     * Text from the last accepted done press; it is set together with bitmap just before finish.
     */
    public static String text;
    /**
     * Cropped render of the EditText from the done press; it is null if cropToContent found no
     * visible pixel.
     */
    public static Bitmap bitmap;

    EditText editText;
    GridView fontGrid;
    LinearLayout fontPanel;
    LinearLayout fontTab;
    boolean isFontEnable;

    int last_pos;
    SeekBar opacitySeekBar;
    LinearLayout opacityTab;
    LinearLayout opacityPanel;
    private ImageView homeButton;
    public int[] rainbow;
    /**
     * True while no shadow is applied, so the next shadow tap adds one.
     */
    boolean shadowOpen = true;
    ImageView shadowImageView;
    LinearLayout shadowLayout;
    ImageView done;

    /**
     * Sets the EditText background to the tapped entry of colorArray, the same list the text color
     * grid uses.
     */
    class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
        BackgroundItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            editText.setBackgroundColor(colorArray[position]);
        }
    }

    class DoneClickListener implements View.OnClickListener {
        DoneClickListener() {
        }

        @Override
        public void onClick(View view) {
            // An empty field is rejected with a toast and the activity stays open; whitespace-only
            // text passes this check.
            if ("".equals(editText.getText().toString())) {
                Toast.makeText(TextEditingActivity.this, "PLASE ENTER TEXT", Toast.LENGTH_SHORT).show();
                return;
            }
            text = editText.getText().toString();
            // The cursor is hidden before the capture so it is not drawn into the bitmap.
            editText.setCursorVisible(false);
            bitmap = createBitmapFromView(editText);
            // Trimming looks only at alpha, so an opaque background color keeps the full view
            // size; with no visible pixel the stored bitmap becomes null.
            bitmap = cropToContent(bitmap);
            setResult(RESULT_OK);
            finish();
        }
    }

    class FontItemClickListener implements AdapterView.OnItemClickListener {
        FontItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // A new Typeface is loaded from assets on every tap; the path already carries the
            // font/ prefix added in setupFontGrid.
            editText.setTypeface(Typeface.createFromAsset(getAssets(), fontArray[position]));
            isFontEnable = true;
            last_pos = position;
        }
    }

    class TextColorItemClickListener implements AdapterView.OnItemClickListener {
        TextColorItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The hint color follows the text color so the placeholder previews the chosen color
            // while the field is empty.
            editText.setTextColor(colorArray[position]);

            editText.setHintTextColor(colorArray[position]);
        }
    }

    class FontTabClickListener implements View.OnClickListener {
        FontTabClickListener() {
        }

        @Override
        public void onClick(View view) {
            hideKeyboard(TextEditingActivity.this);
            // Acts only when this panel is hidden; tapping the tab of the open panel again just
            // dismisses the keyboard.
            if (fontPanel.getVisibility() == View.GONE) {
                fontPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);

            }
        }
    }

    class ShadowClickListener implements View.OnClickListener {
        ShadowClickListener() {
        }

        @Override
        public void onClick(View view) {
            hideKeyboard(TextEditingActivity.this);
            // First tap adds a black shadow of radius 3, offset one pixel left and one down, and
            // switches the icon to the filled variant.
            if (shadowOpen) {
                editText.setShadowLayer(3.0f, -1.0f, 1.0f, ContextCompat.getColor(TextEditingActivity.this, R.color.Black));
                shadowImageView.setImageResource(R.drawable.ic_shadow_fill);
                shadowOpen = false;
                return;
            }
            shadowImageView.setImageResource(R.drawable.ic_shadow_off);
            // A radius of 0 removes the shadow layer, so the white color passed here is never
            // drawn.
            editText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
            shadowOpen = true;
        }
    }

    class BgTabClickListener implements View.OnClickListener {
        BgTabClickListener() {
        }

        @Override
        public void onClick(View view) {
            hideKeyboard(TextEditingActivity.this);
            if (bgPanel.getVisibility() == View.GONE) {
                bgPanel.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
            }
        }
    }

    class ColorTabClickListener implements View.OnClickListener {
        ColorTabClickListener() {
        }

        @Override
        public void onClick(View view) {
            hideKeyboard(TextEditingActivity.this);
            if (colorPanel.getVisibility() == View.GONE) {
                colorGrid.setVisibility(View.GONE);
                colorGrid.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
            }
        }
    }

    class OpacityTabClickListener implements View.OnClickListener {
        OpacityTabClickListener() {
        }

        @Override
        public void onClick(View view) {
            hideKeyboard(TextEditingActivity.this);
            if (opacityPanel.getVisibility() == View.GONE) {
                opacityPanel.setVisibility(View.VISIBLE);
                fontPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works from any activity; when nothing has focus, a new unattached View stands in so the call
     * still has a view to ask for a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap; a view with zero
     * width or height makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void setupBgGridAndShare() {
        bgGrid.setAdapter(new TextColorAdapter(this, colorArray));
        bgGrid.setOnItemClickListener(new BackgroundItemClickListener());
        done.setOnClickListener(new DoneClickListener());
    }

    private void setupFontGrid() {
        try {
            // list returns bare file names, so each is prefixed below to form a path
            // createFromAsset accepts; on an IOException fontArray keeps whatever it held before.
            fontArray = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With no array, the font grid gets neither an adapter nor a click listener.
        if (fontArray != null) {
            for (int i = 0; i < fontArray.length; i++) {
                fontArray[i] = "font/"+ fontArray[i];
            }
            fontGrid.setAdapter(new FontAdapter(this, fontArray));
            fontGrid.setOnItemClickListener(new FontItemClickListener());
        }
    }

    private void setupColorGrid() {
        colorGrid.setAdapter(new ColorAdapter(this, colorArray));
        colorGrid.setOnItemClickListener(new TextColorItemClickListener());
    }

    private void setupTabs() {
        // Hides three of the panels and leaves fontPanel as the layout declares it.
        colorPanel.setVisibility(View.GONE);
        bgPanel.setVisibility(View.GONE);
        opacityPanel.setVisibility(View.GONE);
        fontTab.setOnClickListener(new FontTabClickListener());
        colorTab.setOnClickListener(new ColorTabClickListener());
        shadowLayout.setOnClickListener(new ShadowClickListener());
        bgTab.setOnClickListener(new BgTabClickListener());
        opacityTab.setOnClickListener(new OpacityTabClickListener());
    }

    // Trims fully transparent borders; returns null when no pixel is visible.
    Bitmap cropToContent(Bitmap bitmap) {
        int y;
        int x;
        // width and height start at the bitmap size and are reused as the smallest visible x and
        // y; maxX and maxY start at -1 and track the largest.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (y = 0; y < bitmap.getHeight(); y++) {
            for (x = 0; x < bitmap.getWidth(); x++) {
                // A pixel counts as visible when its alpha byte, bits 24 to 31 of the ARGB int, is
                // above zero.
                if (((bitmap.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < width) {
                        width = x;
                    }
                    if (x > maxX) {
                        maxX = x;
                    }
                    if (y < height) {
                        height = y;
                    }
                    if (y > maxY) {
                        maxY = y;
                    }
                }
            }
        }
        // If no pixel was visible, maxX stays at -1, below width, and that is how the empty case
        // is detected. Example: in a 10x5 bitmap whose only visible pixels are at (2,1) and (6,3),
        // the bounds end as x 2..6 and y 1..3, giving a 5x3 crop that starts at (2,1).
        if (maxX < width || maxY < height) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, width, height, (maxX - width) + 1, (maxY - height) + 1);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every findViewById below depends on this layout, and the setup calls after them need all
        // fields bound first.
        setContentView(R.layout.activity_text_editing);
        LinearLayout textDemoLayout = (LinearLayout) findViewById(R.id.TextDemo);
        this.opacitySeekBar = (SeekBar) findViewById(R.id.seek_opacity);
        this.fontGrid = (GridView) findViewById(R.id.fontGV);
        this.homeButton = (ImageView) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.fontGrid = (GridView) findViewById(R.id.fontGV);
        this.colorGrid = (GridView) findViewById(R.id.colorGV);
        this.bgGrid = (GridView) findViewById(R.id.bgGV);
        LinearLayout mainTextLayout = (LinearLayout) findViewById(R.id.maintextLL);
        LinearLayout editTextLayout = (LinearLayout) findViewById(R.id.edittextLL);
        this.editText = (EditText) findViewById(R.id.edittext);
        this.fontPanel = (LinearLayout) findViewById(R.id.textfontLL);
        this.colorPanel = (LinearLayout) findViewById(R.id.textcolorLL);
        this.bgPanel = (LinearLayout) findViewById(R.id.textbgLL);
        this.opacityPanel = (LinearLayout) findViewById(R.id.textopacityLL);
        this.fontTab = (LinearLayout) findViewById(R.id.text_font);
        this.colorTab = (LinearLayout) findViewById(R.id.text_color);
        this.shadowLayout = (LinearLayout) findViewById(R.id.text_shadow);
        this.bgTab = (LinearLayout) findViewById(R.id.text_bg);
        this.opacityTab = (LinearLayout) findViewById(R.id.text_opacity);
        this.shadowImageView = (ImageView) findViewById(R.id.ic_shadow);
        this.done = (ImageView) findViewById(R.id.btn_share);
        // Colors must be loaded before the grids are built, since both color adapters receive
        // colorArray.
        loadColorArrays();
        setupColorGrid();
        setupFontGrid();
        setupBgGridAndShare();
        setupTabs();

        // Replaces the opacity tab listener that setupTabs installed with one that does the same
        // panel switch.
        opacityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(TextEditingActivity.this);
                if (opacityPanel.getVisibility() == View.GONE) {
                    opacityPanel.setVisibility(View.VISIBLE);
                    fontPanel.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    bgPanel.setVisibility(View.GONE);
                }
            }
        });

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar sbar) {
            }

            @Override
            public void onProgressChanged(SeekBar sbar, int progress, boolean fromUser) {
                // Maps progress to alpha on a 0 to 255 scale; for example, 128 gives about 0.50,
                // and alpha reaches 1.0 only at progress 255. The alpha applies to the whole
                // EditText, background included.
                editText.setAlpha(progress / 255.0f);
            }
        });
    }

    /**
     * Reads two color array resources into int arrays; any entry that is not a color becomes 0,
     * which is fully transparent.
     */
    public void loadColorArrays() {
        TypedArray colors = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        this.rainbow = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            this.rainbow[i] = colors.getColor(i, 0);
        }
        // Each TypedArray is recycled after use, so the second one is obtained fresh.
        colors.recycle();
        colors = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        this.colorArray = new int[colors.length()];
        for (int i = 0; i < colors.length(); i++) {
            this.colorArray[i] = colors.getColor(i, 0);
        }
        colors.recycle();
    }
}
