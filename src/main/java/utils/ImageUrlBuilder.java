/*
 * Reads the content server's base address from a string resource through the stored context, so
 * the address is set in resources, not in code.
 */
package utils;

import android.content.Context;

import silent.bestphotoeditor.com.R;

/**
 * Address of the content server that holds the ABC images and sticker packs.
 */
public class ImageUrlBuilder {
    private final Context context;

    public ImageUrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * The base url, ending in "/", read from the content_server_url setting.
     */
    public String getBaseUrl() {
        return context.getString(R.string.content_server_url);
    }
}
