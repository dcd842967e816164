/*
 * Backs a sticker grid from a list of StickerItem, showing each item's drawable resource id in a
 * cell from stickeritem. Each cell is sized from the screen's pixel dimensions so about three fit
 * across and five down.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import sticker.StickerItem;

import silent.bestphotoeditor.com.R;

public class StickerAdapter extends BaseAdapter {

    ArrayList<StickerItem> stickers;
    Context context;
    /**
     * Holds only the image of the most recently built cell; each getView overwrites it.
     */
    ImageView stickerImage;


    public StickerAdapter(Context mContext, ArrayList<StickerItem> stickers) {
        this.context = mContext;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Cell size uses the full display metrics, not the parent grid's size.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = inflater.inflate(R.layout.stickeritem, null);
        RelativeLayout content = (RelativeLayout) gridView.findViewById(R.id.rl_sticker);
        // Width is a third of the screen and height a fifth, each minus 10 px; on a 1080x1920
        // screen that gives 350x374.
        content.setLayoutParams(new ViewGroup.LayoutParams((screenWidth / 3) - 10, (screenHeight / 5) - 10));

        stickerImage = (ImageView) gridView.findViewById(R.id.s_image);
        stickerImage.setImageResource(stickers.get(position).getResId());
        return gridView;
    }
}
