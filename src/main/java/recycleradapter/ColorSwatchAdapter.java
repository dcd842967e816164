/*
 * Shows one full-width square-height swatch per colour string. A tap puts that colour into
 * Squre_crop_activity's static blurImageView as a ColorDrawable.
 */
package recycleradapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import silent.bestphotoeditor.com.AppContent.Insta_square.square.Squre_crop_activity;

/**
 * Square colour swatches, each colour given as the decimal string of its ARGB int. A tap fills
 * the square editor's background with that colour.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.SwatchViewHolder> {
    /**
     * Each entry is a signed decimal int, so opaque colours are negative. For example, "-16777216"
     * is opaque black.
     */
    private final ArrayList<String> colors;
    private final int size;

    public ColorSwatchAdapter(ArrayList<String> colors, Context context) {
        this.colors = colors;
        // Swatch height of 40dp in pixels, e.g. 120 at 3x density.
        this.size = Math.round(40 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View swatch = new View(parent.getContext());
        swatch.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new SwatchViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchViewHolder holder, int position) {
        // A string that is not a decimal int makes parseInt throw NumberFormatException here while
        // binding.
        final int color = Integer.parseInt(colors.get(position));
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes to a static field, so Squre_crop_activity must have set blurImageView
                // before a swatch is tapped.
                Squre_crop_activity.blurImageView.setImageDrawable(new ColorDrawable(color));
            }
        });
    }

    static class SwatchViewHolder extends RecyclerView.ViewHolder {
        SwatchViewHolder(View itemView) {
            super(itemView);
        }
    }
}
