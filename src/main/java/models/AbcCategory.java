/*
 * Immutable pair of a category name and a file name for one ABC image entry.
 */
package models;

/**
 * One ABC image row: the category it belongs to and its file name.
 */
public class AbcCategory {
    private final String category;
    private final String fileName;

    public AbcCategory(String category, String fileName) {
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
