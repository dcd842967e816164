/*
 * Shows sticker images for a category straight from external storage, under appFolder +
 * "Stickers/<category>/<fileName>". The download badge is always hidden. Unlike the letter
 * adapter, it never loads a preview from the server, so each sticker is expected to be on disk
 * already.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import models.StickerCategory;
import utils.ImageUrlBuilder;
import utils.StorageUtils;

import silent.bestphotoeditor.com.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Backs the rows; the bound position indexes it directly.
     */
    public ArrayList<StickerCategory> stickers;

    public StickerAdapter(ArrayList<StickerCategory> categories, Context context) {
        this.stickers = categories;
        new ImageUrlBuilder(context);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        holder.preview.setTag("" + position);
        // Here spaces become %20 in the local folder name too, after trimming, so category " Love
        // Pack " reads from Stickers/Love%20Pack/.
        String folder = this.stickers.get(position).getCategory().trim().replaceAll(" ", "%20");
        // The badge is hidden for every row because each preview is read from local storage.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.preview.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + StorageUtils.appFolder + "Stickers/" + folder + "/" + this.stickers.get(position).getFileName())));
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String name = stickers.get(position).getCategory();
                    final String fileName = stickers.get(position).getFileName();
                    String folder = name.trim().replaceAll(" ", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false));
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView downloadIcon;
        ImageView preview;

        /**
         * Looks up the preview and badge views once per inflated row.
         */
        public StickerViewHolder(View itemView) {
            super(itemView);
            this.preview = (ImageView) itemView.findViewById(
                    R.id.imgPIPFramePreview);
            this.downloadIcon = (ImageView) itemView.findViewById(
                    R.id.download_icon);
            FrameLayout progressLayout = (FrameLayout) itemView.findViewById(
                    R.id.LL_Progress);
        }
    }
}
