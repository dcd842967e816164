// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// sharpness, -4..4 (0 = unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        // The value is only stored here. GPUImage also passes it to its shader.
        this.sharpness = sharpness;
    }

    public float getSharpness() {
        return sharpness;
    }
}
