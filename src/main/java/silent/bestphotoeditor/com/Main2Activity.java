/*
 * Shows the activity_main2 layout and tints the image with id start in the accent color when it is
 * tapped; the tint is set, not toggled, so later taps change nothing.
 */
package silent.bestphotoeditor.com;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener {

    private ImageView targetImage;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start) {
            targetImage.setColorFilter(getResources().getColor(R.color.colorAccent));
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // This one view is both the click source checked in onClick and the tint target.
        targetImage=findViewById(R.id.start);
        targetImage.setOnClickListener(this);

    }
}
