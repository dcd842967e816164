/*
 * Backs a grid of text color swatches from an int array of colors. Each cell is inflated from
 * textbg_item and its ImageView tinted with the color at that position through a color filter.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import silent.bestphotoeditor.com.R;

public class TextColorAdapter extends BaseAdapter {

    int[] colors;
    Context context;

    public TextColorAdapter(Context mContext, int[] cl){
        context = mContext;
        colors = cl;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position; callers read colors themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.textbg_item, null);
        ImageView imageView = (ImageView) gridView.findViewById(R.id.bg_img);
        // The raw int is used as the filter color, so entries must be ARGB values rather than
        // resource ids.
        imageView.setColorFilter(colors[position]);
        return gridView;
    }
}
