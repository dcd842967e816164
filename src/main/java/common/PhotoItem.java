/*
 * Holds the data for one grid cell, which GalleryAdapter draws as either an album cover or a
 * selectable photo.
 */
package common;

import android.content.Context;

/**
 * One cell of the gallery grid: an album cover (with its name and count) or a photo.
 */
public class PhotoItem {
    public String name;
    public String count;
    public boolean isAlbum;
    /**
     * Media store id of the image that BitmapLoader reads for this cell.
     */
    public int imageId;
    /**
     * Degrees that BitmapLoader turns the image by to show it upright.
     */
    public int orientation;
    /** How many times this photo is in the selection. */
    public int selectedCount;

    public PhotoItem(Context context, String name, String count, boolean isAlbum, int imageId, int orientation) {
        this.name = name;
        this.count = count;
        this.isAlbum = isAlbum;
        this.imageId = imageId;
        this.orientation = orientation;
    }
}
