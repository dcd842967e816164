// Stand-in for GPUImage 1.x (jp.co.cyberagent.android.gpuimage), a GL renderer not available here:
// tone curves read from a Photoshop .acv curve file. The composite and blue control points are kept
// (0..1 each way).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private static final PointF[] IDENTITY = {new PointF(0f, 0f), new PointF(0.5f, 0.5f), new PointF(1f, 1f)};

    private PointF[] rgbCompositeControlPoints = IDENTITY;
    private PointF[] blueControlPoints = IDENTITY;

    public GPUImageToneCurveFilter() {
    }

    /**
     * Reads an .acv file: a version short, a curve count short, then per curve a point count
     * short and that many (output y, input x) short pairs in 0..255. Curves come in the order
     * composite, red, green, blue. The stream is closed; on a read error the curves are kept.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            in.readShort();
            int curveCount = in.readShort();
            PointF[][] curves = new PointF[curveCount][];
            for (int c = 0; c < curveCount; c++) {
                int pointCount = in.readShort();
                curves[c] = new PointF[pointCount];
                for (int p = 0; p < pointCount; p++) {
                    float y = in.readShort() / 255f;
                    float x = in.readShort() / 255f;
                    curves[c][p] = new PointF(x, y);
                }
            }
            if (curveCount > 0) rgbCompositeControlPoints = curves[0];
            // The red and green curves are read but dropped in this stub. GPUImage keeps all four
            // curves and turns them into a lookup texture for its shader.
            if (curveCount > 3) blueControlPoints = curves[3];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public PointF[] getRgbCompositeControlPoints() {
        return rgbCompositeControlPoints;
    }

    public PointF[] getBlueControlPoints() {
        return blueControlPoints;
    }
}
