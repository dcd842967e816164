/*
 * Small shared helpers for the gallery screens: converting dp to screen pixels and showing brief
 * messages.
 */
package common;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base with small helpers for the gallery screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Pixels for dp on this screen, rounded; e.g. 5dp at 3x density gives 15.
     */
    public int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the text in a short toast over this activity.
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
