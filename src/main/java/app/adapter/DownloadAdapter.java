/*
 * Lists AbcCategory items as thumbnails and downloads the tapped ones through the system
 * DownloadManager, one at a time. A tap adds the position to pendingPositions, whose head is the
 * active download. It also starts a download only when none is running, then registers
 * downloadReceiver. The receiver reads the status of downloadId, and on success or failure
 * startNextDownload pops the head and either enqueues the next position or clears downloading and
 * unregisters. Rebinding shows a progress overlay on pending rows and a local thumbnail once
 * StorageUtils reports the file present.
 */
package app.adapter;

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

import app.editor.ui.PhotoFilterEditorFragment;

import com.squareup.picasso.Picasso;
import models.AbcCategory;
import utils.ImageUrlBuilder;
import utils.StorageUtils;

import silent.bestphotoeditor.com.AppContent.inner_activities.crop_done_image.DSLR_Filter_Activity;
import silent.bestphotoeditor.com.R;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    private Context context;
    public ArrayList<AbcCategory> items;
    /**
     * request and downloadId always describe only the most recent enqueue, since startDownload
     * overwrites them.
     */
    DownloadManager.Request request;
    DownloadManager downloadManager;
    long downloadId;
    String category;
    ImageUrlBuilder server;
    /**
     * Queued positions, autoboxed; index 0 is the one currently downloading.
     */
    ArrayList<Integer> pendingPositions;
    /**
     * Guards against starting a second chain and a second registration of downloadReceiver.
     */
    boolean downloading = false;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            // The query filters by the current downloadId, so a broadcast for any other download
            // still reads the status of the current one; a status that is neither successful nor
            // failed leaves the queue untouched.
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    request.setDescription("Please Wait ...");
                    request.setDescription("Download Complete");
                    try {
                        startNextDownload();
                        // Rebinding lets the finished row switch to its local file and hide its
                        // overlay.
                        notifyDataSetChanged();
                        PhotoFilterEditorFragment.abcAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        // Refresh the lists even after an error
                        notifyDataSetChanged();
                        PhotoFilterEditorFragment.abcAdapter.notifyDataSetChanged();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    request.setDescription("Download failed");
                    // A failed download leaves the queue as a completed one does.
                    try {
                        startNextDownload();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            cursor.close();
        }
    };

    public DownloadAdapter(ArrayList<AbcCategory> abcCategories, Context context) {
        items = abcCategories;
        this.context = context;
        server = new ImageUrlBuilder(context);
        pendingPositions = new ArrayList<>();
    }

    @SuppressLint("WrongConstant")
    private void startDownload(int pos) {

        category = items.get(pos).getCategory();
        // Target folder is external storage + appFolder + "ABCs/" + category + "/", the same path
        // onBindViewHolder reads back, so the two must stay in step.
        File file = new File(Environment.getExternalStorageDirectory() + StorageUtils.appFolder + "ABCs/" + "" + category + "/");
        if (!file.exists())
            file.mkdirs();

        downloadManager = (DownloadManager) DSLR_Filter_Activity.instance.getSystemService(Context.DOWNLOAD_SERVICE);
        // Spaces in the category become %20 after trimming, e.g. " Love Letters " gives
        // "Love%20Letters" in the URL.
        request =
                new DownloadManager.Request(
                        Uri.parse(
                                server.getBaseUrl() + StorageUtils.serverPath + category.trim().replaceAll(" ", "%20") + "/" + items.get(pos).getFileName()));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("ABCs Downloading")
                .setDescription("Something useful. No, really.")
                .setDestinationUri(Uri.fromFile(new File(file,
                        items.get(pos).getFileName())));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadId = downloadManager.enqueue(request);
    }

    // Drops the ended download from the queue and starts the next queued position. When the queue
    // is empty, downloading is cleared so the next tap starts a new chain, and the receiver goes.
    private void startNextDownload() {
        // remove(int) drops by index, not the value 0, relying on the head being the download that
        // just ended.
        pendingPositions.remove(0);
        if (pendingPositions.size() != 0) {
            startDownload(pendingPositions.get(0));
        } else {
            downloading = false;
            DSLR_Filter_Activity.instance.unregisterReceiver(downloadReceiver);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, final int position) {
        // The position is stored as a string tag so the click listener parses the row's bound
        // position at click time.
        holder.thumbnail.setTag("" + position);
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // Chooses the local copy when present and hides the download icon; otherwise it loads the
        // remote thumbnail from the same URL pattern startDownload uses.
        if (StorageUtils.isDownloaded(items.get(position).getCategory(), items.get(position).getFileName())) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.thumbnail.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString()
                    + StorageUtils.appFolder + "ABCs/" + "" + items.get(position).getCategory() + "/" + items.get(position).getFileName())));
        } else {
            Picasso.with(context).load(server.getBaseUrl() + StorageUtils.serverPath + items.get(position).getCategory().trim().replaceAll(" ", "%20") + "/" + items.get(position).getFileName()).into(holder.thumbnail);
        }

        // Pending rows, queued or active, keep the overlay across rebinds.
        if (pendingPositions.contains(position)) {
            holder.progressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.GONE);
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int pos = Integer.parseInt(view.getTag().toString());
                    // A repeated tap on a queued row does not queue it twice.
                    if (!pendingPositions.contains(pos)) {
                        pendingPositions.add(pos);
                    }
                    // With a chain already running the position just waits in the queue;
                    // startNextDownload will reach it.
                    if (!downloading) {
                        downloading = true;
                        startDownload(pos);
                        // One receiver serves the whole queue; it is unregistered when the queue empties.
                        DSLR_Filter_Activity.instance.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    }
                    holder.progressLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // On any failure the queue and flag are reset so the next tap starts a fresh
                    // chain.
                    e.printStackTrace();
                    downloading = false;
                    pendingPositions.clear();
                }
            }
        });
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dslr_abc_card_row, parent, false);

        return new DownloadViewHolder(itemView);
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView downloadIcon;
        FrameLayout progressLayout;

        public DownloadViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imgPIPFramePreview);
            downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
            progressLayout = (FrameLayout) view.findViewById(R.id.LL_Progress);
        }
    }
}
