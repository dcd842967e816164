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
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder viewHolder;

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

    class FilterViewHolder {
        ImageView thumbnail;
    }
}
