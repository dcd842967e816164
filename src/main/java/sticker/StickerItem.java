/*
 * Wraps one drawable resource id, fixed at construction, with nothing else stored.
 */
package sticker;

/**
 * A built-in sticker, given by its drawable.
 */
public class StickerItem {
    private final int resId;

    public StickerItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
