// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// colour balance: the red/green/blue shift of the midtones.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
    private float[] midtones = {0f, 0f, 0f};

    public GPUImageColorBalanceFilter() {
    }

    public void setMidtones(float[] midtones) {
        // The shift is only stored here. GPUImage also passes it to its shader.
        this.midtones = midtones.clone();
    }

    public float[] getMidtones() {
        return midtones.clone();
    }
}
