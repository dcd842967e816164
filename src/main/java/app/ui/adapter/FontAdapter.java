/*
 * Each font is listed by its file name, and both each bound sample and each tap load the typeface
 * from assets/fonts/<name> anew. The name list and the context are static and set by the
 * constructor, because the static view holder's click listener reads them through the class. A
 * newer adapter therefore replaces them for every instance.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.R;

/**
 * Renders each font file from assets/fonts as the sample "Abcd". Tapping a sample applies that
 * font to Photo_Editore_Activity.textBubble.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    private static Context context;
    public static ArrayList<String> fontNames;


    public FontAdapter(ArrayList<String> names, Context context1) {
        fontNames = names;
        context = context1;
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, final int position) {
        // The position stored as text in the tag is how the holder's listener, created once per
        // view, knows which font the view shows now.
        holder.sampleText.setTag("" + position);
        holder.sampleText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames.get(position)));
        holder.sampleText.setText("Abcd");
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_font_adapter, parent, false));
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView sampleText;

        public FontViewHolder(final View itemView) {
            super(itemView);
            this.sampleText = (TextView) itemView.findViewById(R.id.txtfonts);
            // Set once per holder, so it reads the tag refreshed on each bind instead of a
            // captured position.
            this.sampleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // Errors such as an unset textBubble are printed, leaving the current font
                        // unchanged.
                        Photo_Editore_Activity.textBubble.setTypeface(Typeface.createFromAsset(FontAdapter.context.getAssets(), "fonts/" + FontAdapter.fontNames.get(pos)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
