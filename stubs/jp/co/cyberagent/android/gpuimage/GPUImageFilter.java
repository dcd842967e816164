// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// the base filter. Filters only keep the values set on them; nothing is rendered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    /**
     * The body is empty here. GPUImage's base filter sets up a pass-through vertex and fragment
     * shader pair.
     */
    public GPUImageFilter() {
    }
}
