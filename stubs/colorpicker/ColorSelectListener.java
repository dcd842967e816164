// Stand-in for the colour picker library's live-selection listener
// (colorpicker.ColorSelectListener): told each colour the user taps in the picker.
package colorpicker;

public interface ColorSelectListener {
    void onColorSelected(int color);
}
