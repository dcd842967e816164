/*
 * Feeds a list of filter entries to an AdapterView and shows each row as a GPUImageView that
 * displays the same source bitmap through that row's filter. getView reuses rows through a
 * ViewHolder stored in the view tag. It still sets the image and builds a new filter from
 * FilterRegistry on every call, so a recycled row always shows its current position's filter.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import gpufilter.FilterRegistry;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import silent.bestphotoeditor.com.R;

public class FilterAdapter extends BaseAdapter {
    private Bitmap sourceBitmap;
    List<FilterItem> items;
    Context context;
    /**
     * Selected position, starting at the first row. It is only stored for callers through the
     * getter and setter; getView does not read it.
     */
    private int selectedIndex = 0;

    public FilterAdapter(Context context, List<FilterItem> items, Bitmap sourceBitmap) {
        this.items = items;
        this.context = context;
        this.sourceBitmap = sourceBitmap;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the row layout's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.xpro_bottom_filter, null);
            holder = new ViewHolder();
            holder.filterView = (GPUImageView) convertView.findViewById(R.id.small_filter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both steps run for new and recycled rows alike, because a recycled row still holds the
        // filter of whatever position it showed before.
        FilterItem item = (FilterItem) getItem(position);
        holder.filterView.setImage(sourceBitmap);
        holder.filterView.setFilter(FilterRegistry.createFilter(context, item.getFilterType()));
        return convertView;
    }

    class ViewHolder {
        GPUImageView filterView;
    }
}
