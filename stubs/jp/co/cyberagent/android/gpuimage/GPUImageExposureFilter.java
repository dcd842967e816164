// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// exposure, -10..10 (0 = unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    public void setExposure(float exposure) {
        // The value is only stored here. GPUImage also passes it to its shader as a uniform.
        this.exposure = exposure;
    }

    public float getExposure() {
        return exposure;
    }
}
