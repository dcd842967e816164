// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// contrast, 0..4 (1 = unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        // The value is only stored here. GPUImage also passes it to its shader as a uniform.
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
