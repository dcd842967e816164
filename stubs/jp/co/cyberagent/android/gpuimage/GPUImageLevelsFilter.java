// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// levels: the input black point, mid (gamma) and white point of every channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter {
    private float min = 0f;
    private float mid = 1f;
    private float max = 1f;

    public GPUImageLevelsFilter() {
    }

    public void setMin(float min, float mid, float max) {
        // The values are only stored here. GPUImage also passes them to its shader.
        this.min = min;
        this.mid = mid;
        this.max = max;
    }

    /** min, mid, max. */
    public float[] getLevels() {
        return new float[]{min, mid, max};
    }
}
