// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// hue rotation in degrees.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        // The value is only stored here. GPUImage also passes it to its shader.
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
