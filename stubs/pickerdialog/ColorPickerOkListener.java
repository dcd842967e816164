// Stand-in for the colour picker library's OK-button listener (pickerdialog.ColorPickerOkListener):
// told the chosen colour, and all colours picked, when the user confirms.
package pickerdialog;

import android.content.DialogInterface;

public interface ColorPickerOkListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
