/*
 * Backs a grid of 18 fixed filter preview drawables, the first being ic_full_transperent. getView
 * uses the ViewHolder pattern: a new row from blend_screen_bottom_filter carries a
 * FilterViewHolder in its tag, and recycled rows reuse it and only swap the image.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import silent.bestphotoeditor.com.R;

public class FilterAdapter extends BaseAdapter {

    int[] filters = new int[]{
            R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2, R.drawable.img3,
            R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7,
            R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11,
            R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15,
            R.drawable.img16, R.drawable.img17
    };

    Context context;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public Object getItem(int position) {
        // Unlike the sibling adapters, this returns the drawable resource id at the position
        // rather than the position itself.
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder;

        // convertView is null only for rows not yet created; otherwise its tag must hold a
        // FilterViewHolder set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.blend_screen_bottom_filter, null);
            viewHolder = new FilterViewHolder();
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.small_filter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FilterViewHolder) convertView.getTag();
        }

        viewHolder.thumbnail.setImageResource(filters[position]);
        return convertView;
    }

    /**
     * Caches the thumbnail lookup so recycled rows skip findViewById.
     */
    class FilterViewHolder {
        ImageView thumbnail;
    }
}
