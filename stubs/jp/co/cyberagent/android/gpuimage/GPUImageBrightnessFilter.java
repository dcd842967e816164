// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// brightness, -1..1 (0 = unchanged).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        // The value is only stored here. GPUImage also passes it to its shader as a uniform.
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }
}
