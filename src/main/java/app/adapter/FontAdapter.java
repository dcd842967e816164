/*
 * Backs a grid of font previews from an array of asset paths. Each cell is a font_item TextView
 * whose typeface is loaded from the app's assets at that path, so each entry must name a font file
 * under assets.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import silent.bestphotoeditor.com.R;

public class FontAdapter extends BaseAdapter {

    String fontPaths[];
    Context context;

    public FontAdapter(Context mContext, String[] fonts){
        context = mContext;
        fontPaths = fonts;
    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position; callers index fontPaths themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new cell is inflated on every call, so recycled views are not used.
        View gridView = inflater.inflate(R.layout.font_item, null);
        TextView textView = (TextView) gridView.findViewById(R.id.font_tv);
        // The font is read from assets again on every getView call; an invalid path makes
        // createFromAsset throw.
        Typeface tf=Typeface.createFromAsset(context.getAssets(), fontPaths[position]);
        textView.setTypeface(tf);
        return gridView;
    }
}
