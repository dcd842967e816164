/*
 * Builds the gallery's square grid cells in code. Each cell stacks an image, an album label and a
 * selection badge. Every bind loads the thumbnail through BitmapLoader and shows the label or the
 * badge depending on whether the item is an album.
 */
package gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import common.PhotoItem;

import silent.bestphotoeditor.com.R;

/**
 * Square grid cells of the gallery: album covers with name and count, or photos with a badge
 * that counts how often each is selected. The activity swaps items to change what is shown.
 */
public class GalleryAdapter extends BaseAdapter {
    /**
     * Public so the activity can replace the list. Callers then need to tell the adapter its data
     * changed.
     */
    public List<PhotoItem> items;
    private final Context context;
    /**
     * Side length of every cell in pixels, used for both the cell and its image.
     */
    private final int size;

    public GalleryAdapter(Context context, List<PhotoItem> items, int size) {
        this.context = context;
        this.items = items;
        this.size = size;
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
        // An item's id is its position, so ids change whenever items is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is one this method built earlier, so the cast holds. getView later reads
        // the children by index (0 image, 1 label, 2 badge), so they must be added in that order.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            TextView label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x88000000);
            label.setPadding(8, 4, 8, 4);
            cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            TextView badge = new TextView(context);
            badge.setId(R.id.tvSelectedItemCount);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(0xFFE91E63);
            badge.setPadding(12, 4, 12, 4);
            cell.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // Loads the thumbnail on the calling thread every time a cell is bound, including for
        // recycled cells.
        PhotoItem item = items.get(position);
        ((ImageView) cell.getChildAt(0)).setImageBitmap(BitmapLoader.loadBitmap(context, item.imageId, item.orientation));
        TextView label = (TextView) cell.getChildAt(1);
        label.setText(item.name + " (" + item.count + ")");
        // Only album covers show their name and count.
        label.setVisibility(item.isAlbum ? View.VISIBLE : View.GONE);
        TextView badge = (TextView) cell.getChildAt(2);
        badge.setText(String.valueOf(item.selectedCount));
        // The badge shows only on photos selected at least once. For example, a selectedCount of 2
        // shows "2".
        badge.setVisibility(!item.isAlbum && item.selectedCount > 0 ? View.VISIBLE : View.INVISIBLE);
        return cell;
    }
}
