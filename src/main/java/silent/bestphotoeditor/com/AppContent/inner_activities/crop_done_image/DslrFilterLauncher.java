/*
 * Starts DSLR_Filter_Activity from the given context, passing the image URI as the intent's data.
 */
package silent.bestphotoeditor.com.AppContent.inner_activities.crop_done_image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DslrFilterLauncher extends Activity {
    public static void launch(Context context, Uri imageUri) {
        Intent intent = new Intent(context, DSLR_Filter_Activity.class);
        intent.setData(imageUri);
        context.startActivity(intent);
    }
}
