// Stand-in for uCrop (com.yalantis.ucrop.UCrop): collects the source and destination Uris, the
// ratio and the options, and starts the stand-in crop screen UCropActivity for a result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "ucrop.source";
    static final String EXTRA_OUTPUT_URI = "ucrop.output";
    static final String EXTRA_ERROR = "ucrop.error";
    static final String EXTRA_ASPECT_RATIO_X = "ucrop.ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "ucrop.ratio_y";
    static final String EXTRA_COMPRESSION_FORMAT = "ucrop.format";
    static final String EXTRA_COMPRESSION_QUALITY = "ucrop.quality";
    static final String EXTRA_ASPECT_RATIO_SELECTED = "ucrop.ratio_selected";
    static final String EXTRA_ASPECT_RATIO_OPTIONS = "ucrop.ratio_options";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped image's Uri from a RESULT_OK result, or null. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** The error from a RESULT_ERROR result, or null. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        /**
         * Ignored in this stub; the real Options stores this flag so the crop screen hides its
         * bottom controls.
         */
        public void setHideBottomControls(boolean hide) {
        }

        /**
         * Ignored in this stub; the real Options stores this flag so the user can resize the crop
         * frame freely.
         */
        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... ratios) {
            bundle.putInt(EXTRA_ASPECT_RATIO_SELECTED, selectedByDefault);
            bundle.putSerializable(EXTRA_ASPECT_RATIO_OPTIONS, new ArrayList<>(Arrays.asList(ratios)));
        }
    }
}
