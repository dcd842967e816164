// Stand-in for the colour picker library's dialog builder (pickerdialog.ColorPickerDialogBuilder):
// builds an AlertDialog with a row of swatches (the initial colour and `density` hues), a lightness
// bar and, when asked, a hex field. A tap or an edit selects a colour and reports it at once; OK
// reports the selected colour.
package pickerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import colorpicker.ColorPickerConfig;
import colorpicker.ColorSelectListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private CharSequence title;
    private int selectedColor = Color.WHITE;
    private int density = 8;
    private ColorSelectListener selectListener;
    private CharSequence positiveText;
    private ColorPickerOkListener okListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;

    private View preview;
    private EditText colorEdit;
    private boolean editing;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerConfig.WheelType wheelType) {
        // The wheel type is ignored in this stub, which always shows a row of swatches. The
        // library uses it to choose how its colour wheel is drawn.
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        // In this stub the density is the number of hue swatches, at least 1. In the library it
        // sets how densely the colour wheel is filled.
        this.density = Math.max(1, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(ColorSelectListener listener) {
        selectListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerOkListener listener) {
        positiveText = text;
        okListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showColorEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        int size = dp(40);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(16), dp(8), dp(16), dp(8));

        preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(32)));

        final int initial = selectedColor;
        final View[] swatches = new View[density + 1];
        final int[] swatchColors = new int[density + 1];
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i <= density; i++) {
            final int index = i;
            swatchColors[i] = i == 0 ? initial : hueColor(i - 1, 50);
            swatches[i] = new View(context);
            swatches[i].setBackgroundColor(swatchColors[i]);
            swatches[i].setContentDescription("swatch " + i);
            swatches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(swatchColors[index]);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(dp(2), dp(2), dp(2), dp(2));
            row.addView(swatches[i], lp);
        }
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.addView(row);
        content.addView(scroller);

        // Lightness: 0 black, 50 the full hue, 100 white; it recolours the hue swatches.
        SeekBar lightness = new SeekBar(context);
        lightness.setMax(100);
        lightness.setProgress(50);
        lightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                for (int i = 1; i <= density; i++) {
                    swatchColors[i] = hueColor(i - 1, progress);
                    swatches[i].setBackgroundColor(swatchColors[i]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        content.addView(lightness);

        if (showColorEdit) {
            colorEdit = new EditText(context);
            colorEdit.setSingleLine(true);
            colorEdit.setTextColor(colorEditTextColor);
            colorEdit.setText(hex(selectedColor));
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (editing) {
                        return;
                    }
                    try {
                        editing = true;
                        select(Color.parseColor(s.toString().trim()));
                    } catch (IllegalArgumentException e) {
                        // Not a colour yet while the user types.
                    } finally {
                        editing = false;
                    }
                }
            });
            content.addView(colorEdit);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (okListener != null) {
                        // Only the selected colour is passed here, as a one-element array. The
                        // library fills the array with the colours of all its colour slots.
                        okListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                    }
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private void select(int color) {
        selectedColor = color;
        preview.setBackgroundColor(color);
        if (colorEdit != null && !editing) {
            editing = true;
            colorEdit.setText(hex(color));
            editing = false;
        }
        if (selectListener != null) {
            selectListener.onColorSelected(color);
        }
    }

    private int hueColor(int index, int lightness) {
        float hue = 360f * index / density;
        float saturation = lightness <= 50 ? 1f : (100 - lightness) / 50f;
        float value = lightness >= 50 ? 1f : lightness / 50f;
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
