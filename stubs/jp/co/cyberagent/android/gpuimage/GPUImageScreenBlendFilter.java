// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// screen blend of the image with the second bitmap.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    /**
     * The body is empty here. GPUImage passes its screen-blend fragment shader to the parent.
     */
    public GPUImageScreenBlendFilter() {
    }
}
