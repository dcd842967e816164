// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// white balance: colour temperature in kelvin (5000 = unchanged) and green/magenta tint.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature;
    private float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    public void setTemperature(float temperature) {
        // The value is only stored here. GPUImage also converts it and passes it to its shader.
        this.temperature = temperature;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getTint() {
        return tint;
    }
}
