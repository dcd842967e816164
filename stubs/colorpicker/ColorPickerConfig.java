// Stand-in for the colour picker library's configuration (colorpicker.ColorPickerConfig): the
// wheel types a ColorPickerDialogBuilder can be asked for.
package colorpicker;

public class ColorPickerConfig {
    public enum WheelType {
        FLOWER
    }
}
