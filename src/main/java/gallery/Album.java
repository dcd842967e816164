/*
 * Groups one bucket's images for the gallery. The ids and orientations are parallel lists that
 * share each index.
 */
package gallery;

import java.util.ArrayList;
import java.util.List;

import common.PhotoItem;

/**
 * One media store bucket: its images (ids with their orientations, the cover first) and the grid
 * items made from them.
 */
public class Album {
    public int bucketId;
    public String name;
    public int coverImageId;
    public List<Integer> imageIds = new ArrayList<>();
    /**
     * orientations.get(i) belongs to imageIds.get(i).
     */
    public List<Integer> orientations = new ArrayList<>();
    public List<PhotoItem> items = new ArrayList<>();
}
