// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// saturation, 0..2 (1 = unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        // The value is only stored here. GPUImage also passes it to its shader as a uniform.
        this.saturation = saturation;
    }

    public float getSaturation() {
        return saturation;
    }
}
