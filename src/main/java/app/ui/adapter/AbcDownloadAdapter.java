/*
 * Shows a list of letter images for one category and downloads tapped ones to external storage,
 * one at a time. A row whose file is already on disk is shown from there; otherwise its preview is
 * loaded from the server URL with Picasso. Each tap appends the row position to pendingIds, and
 * only the head of that list is downloading. The download-complete receiver is registered on the
 * first tap of a chain. It advances the queue, refreshes this adapter and the editor's shared
 * abcAdapter, and unregisters itself when the list empties.
 * Photo_Editore_Activity.activityInstance must be set before any tap.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import com.squareup.picasso.Picasso;
import models.AbcCategory;
import utils.ImageUrlBuilder;
import utils.StorageUtils;

import silent.bestphotoeditor.com.AppContent.photo_filter_packge.editor.Photo_Editore_Activity;
import silent.bestphotoeditor.com.AppContent.photo_filter_packge.filter_photo.PhotoFilterFragment;
import silent.bestphotoeditor.com.R;

public class AbcDownloadAdapter extends RecyclerView.Adapter<AbcDownloadAdapter.AbcViewHolder> {
    public ArrayList<AbcCategory> categories;
    private Context context;
    String currentName;
    DownloadManager downloadManager;
    /**
     * Completion broadcasts for other downloads are checked against this id, so the queue advances
     * only when this download itself reports success or failure.
     */
    long downloadId;
    DownloadManager.Request downloadRequest;
    /**
     * True from the first queued download until the queue empties after a download ends.
     */
    boolean downloading = false;
    /**
     * Adapter positions waiting to download, head first; index 0 is the one in progress, and each
     * position appears at most once.
     */
    ArrayList<Integer> pendingIds;
    /**
     * Supplies the server base URL for both previews and downloads.
     */
    ImageUrlBuilder serverConfig;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Status is read from DownloadManager by downloadId rather than from the intent.
            Cursor c = downloadManager.query(query);
            // When no row matches downloadId, nothing advances and the queue stays where it is.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadRequest.setDescription("Please Wait ...");
                    downloadRequest.setDescription("Download Complete");
                    try {
                        // startNextDownload runs before the refresh so the finished position has
                        // already left pendingIds and its progress overlay is hidden on rebind.
                        startNextDownload();
                        notifyDataSetChanged();
                        // Also refreshes the shared adapter in Photo_Editore_Activity so the new
                        // image shows up there.
                        Photo_Editore_Activity.abcAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable th) {
                        notifyDataSetChanged();
                        Photo_Editore_Activity.abcAdapter.notifyDataSetChanged();
                    }
                } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    downloadRequest.setDescription("Download failed");
                    // A failed download leaves the queue as a completed one does.
                    try {
                        startNextDownload();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            c.close();
        }
    };

    @SuppressLint({"WrongConstant"})
    private void startDownload(int index) {
        // currentName names both the local folder and the server path segment for the row being
        // downloaded.
        this.currentName = this.categories.get(index).getCategory();
        // Files land in external storage + appFolder + "ABCs/<category>/<fileName>", the same path
        // onBindViewHolder reads back.
        File f = new File(Environment.getExternalStorageDirectory() + StorageUtils.appFolder + "ABCs/" + this.currentName + "/");
        if (!f.exists()) {
            f.mkdirs();
        }
        this.downloadManager = (DownloadManager) Photo_Editore_Activity.activityInstance.getSystemService(Context.DOWNLOAD_SERVICE);
        // In the URL only spaces are encoded, after trimming: category " Love Pack " becomes
        // "Love%20Pack". The local folder above keeps the untrimmed name.
        this.downloadRequest = new DownloadManager.Request(Uri.parse(this.serverConfig.getBaseUrl() + StorageUtils.serverPath + this.currentName.trim().replaceAll(" ", "%20") + "/" + this.categories.get(index).getFileName()));
        this.downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle("ABCs Downloading").setDescription("Something useful. No, really.").setDestinationUri(Uri.fromFile(new File(f, this.categories.get(index).getFileName())));
        this.downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once; completion arrives later through downloadReceiver.
        this.downloadId = this.downloadManager.enqueue(this.downloadRequest);
    }

    // Drops the ended download from the queue and starts the next queued position. When the queue
    // is empty, downloading is cleared so the next tap starts a new chain, and the receiver goes.
    private void startNextDownload() {
        // pendingIds must be non-empty here, since its head is taken to be the download that just
        // ended.
        pendingIds.remove(0);
        if (pendingIds.size() != 0) {
            startDownload(pendingIds.get(0));
        } else {
            downloading = false;
            Photo_Editore_Activity.activityInstance.unregisterReceiver(downloadReceiver);
        }
    }

    public AbcDownloadAdapter(ArrayList<AbcCategory> categories, Context context) {
        this.categories = categories;
        this.context = context;
        this.serverConfig = new ImageUrlBuilder(context);
        this.pendingIds = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final AbcViewHolder holder, final int position) {
        // The tag stores the position as text so the click listener can tell which row was tapped.
        holder.preview.setTag("" + position);
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // isDownloaded picks local or remote preview using the same category and file name that
        // startDownload writes to.
        if (StorageUtils.isDownloaded(this.categories.get(position).getCategory(), this.categories.get(position).getFileName())) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.preview.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + StorageUtils.appFolder + "ABCs/" + this.categories.get(position).getCategory() + "/" + this.categories.get(position).getFileName())));
        } else {
            Picasso.with(this.context).load(this.serverConfig.getBaseUrl() + StorageUtils.serverPath + this.categories.get(position).getCategory().trim().replaceAll(" ", "%20") + "/" + this.categories.get(position).getFileName()).into(holder.preview);
        }
        // Rows still in pendingIds, including the one downloading, keep their progress overlay
        // when rebound.
        if (this.pendingIds.contains(position)) {
            holder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
        }
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int pos = Integer.parseInt(v.getTag().toString());
                    // Repeated taps on a queued row don't queue it twice.
                    if (!pendingIds.contains(pos)) {
                        pendingIds.add(pos);
                    }
                    // While a chain is running, later taps only join pendingIds and are reached
                    // through startNextDownload.
                    if (!downloading) {
                        downloading = true;
                        startDownload(pos);
                        // One receiver serves the whole queue; it is unregistered when the queue empties.
                        Photo_Editore_Activity.activityInstance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    }
                    // Shows the overlay at once rather than waiting for a rebind.
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    downloading = false;
                    pendingIds.clear();
                }
            }
        });
    }

    @Override
    public AbcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AbcViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_editor_abc_card_row, parent, false));
    }

    /**
     * Looks up the preview, the download badge shown for rows not yet on disk, and the progress
     * overlay once per inflated row.
     */
    public class AbcViewHolder extends RecyclerView.ViewHolder {
        ImageView downloadIcon;
        ImageView preview;
        FrameLayout progressLayout;

        public AbcViewHolder(View itemView) {
            super(itemView);
            this.preview = (ImageView) itemView.findViewById(
                    R.id.imgPIPFramePreview);
            this.downloadIcon = (ImageView) itemView.findViewById(
                    R.id.download_icon);
            this.progressLayout = (FrameLayout) itemView.findViewById(
                    R.id.LL_Progress);
        }
    }
}
