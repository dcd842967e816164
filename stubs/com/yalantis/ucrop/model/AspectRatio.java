// Stand-in for uCrop's AspectRatio (com.yalantis.ucrop.model.AspectRatio): a named crop ratio
// x:y offered in the crop screen.
package com.yalantis.ucrop.model;

import java.io.Serializable;

public class AspectRatio implements Serializable {
    private final float x;
    private final float y;

    public AspectRatio(String title, float x, float y) {
        // The title is dropped in this stub. uCrop's AspectRatio keeps it to label the option.
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
