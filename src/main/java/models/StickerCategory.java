/*
 * Immutable pair of a pack name and a file name for one sticker entry.
 */
package models;

/**
 * One sticker row: the pack it belongs to and its file name.
 */
public class StickerCategory {
    private final String category;
    private final String fileName;

    public StickerCategory(String category, String fileName) {
        this.category = category;
        this.fileName = fileName;
    }

    public String getCategory() {
        return category;
    }

    public String getFileName() {
        return fileName;
    }
}
