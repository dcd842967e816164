/*
 * Lists font file names from assets/fonts as samples drawn in each font. A tap applies the tapped
 * font to Squre_crop_activity's static textBubble. Typefaces are created anew on every bind and
 * never cached.
 */
package recycleradapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import silent.bestphotoeditor.com.AppContent.Insta_square.square.Squre_crop_activity;

/**
 * Shows the sample "Abcd" in each font of assets/fonts. A tap sets that font on the square
 * editor's text bubble.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    /**
     * File names relative to assets/fonts, e.g. "x.ttf" is opened as "fonts/x.ttf".
     */
    private final ArrayList<String> fontNames;
    private final Context context;

    public FontListAdapter(ArrayList<String> fontNames, Context context) {
        this.fontNames = fontNames;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView sample = new TextView(parent.getContext());
        // Each sample is as wide as its text and fills the list's height.
        sample.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sample.setGravity(Gravity.CENTER);
        sample.setPadding(24, 0, 24, 0);
        sample.setTextColor(Color.WHITE);
        sample.setTextSize(20);
        sample.setText("Abcd");
        return new FontViewHolder(sample);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // Loads the font on each bind. A name with no matching asset makes createFromAsset throw.
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(position));
        ((TextView) holder.itemView).setTypeface(typeface);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static textBubble must already exist when a sample is tapped.
                Squre_crop_activity.textBubble.setTypeface(typeface);
            }
        });
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        FontViewHolder(View itemView) {
            super(itemView);
        }
    }
}
