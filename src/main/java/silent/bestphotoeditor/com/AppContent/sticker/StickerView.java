/*
 * Draws one sticker bitmap inside a movable rectangle within the view. placeSticker centres and
 * scales the bitmap whenever the bitmap or size changes. onTouchEvent handles the delete corner,
 * selection and dragging by shifting that rectangle. The OperationListener receives delete,
 * bring-to-front and edit calls, and returning false for touches outside the sticker lets views
 * below handle them.
 */
package silent.bestphotoeditor.com.AppContent.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one sticker bitmap over the whole view. In edit mode the sticker has a frame and a
 * delete corner at its top left. A touch on the sticker brings it on top and selects it; a drag
 * moves it. Touches beside the sticker pass on to the views below.
 */
public class StickerView extends View {
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * May stay null, in which case taps still select and drag but report nothing.
     */
    private OperationListener operationListener;
    /** Where the sticker is drawn; empty until the view has a size. */
    private final RectF stickerRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels, e.g. 36 at 3x density. Frame and cross strokes are a quarter of it.
     */
    private final float deleteRadius;
    /**
     * True only from a down on the sticker until the gesture ends.
     */
    private boolean dragging;
    private float lastX;
    private float lastY;

    public interface OperationListener {
        void onDeleteClick();

        void onTop(StickerView stickerView);

        void onEdit(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(deleteRadius / 4);
        framePaint.setColor(Color.WHITE);
        deletePaint.setStrokeWidth(deleteRadius / 4);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Re-centres the sticker, so any earlier drag position is lost.
        placeSticker();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change also re-centres, discarding the drag position.
        placeSticker();
    }

    /**
     * Centres the sticker, scaled down to at most half of the view's width and height.
     */
    private void placeSticker() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Never scales up. For a 1080x1920 view and an 800x600 bitmap, min(540/800, 960/600) =
        // 0.675 gives 540x405, placed at left 270 and top 757.5.
        float scale = Math.min(1.0F, Math.min(getWidth() / 2.0F / bitmap.getWidth(), getHeight() / 2.0F / bitmap.getHeight()));
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        stickerRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The bitmap is stretched into stickerRect, which keeps its aspect ratio from
        // placeSticker.
        canvas.drawBitmap(bitmap, null, stickerRect, null);
        if (inEdit) {
            canvas.drawRect(stickerRect, framePaint);
            float x = stickerRect.left;
            float y = stickerRect.top;
            // The same paint draws the filled red disc first and then the white cross, so its
            // colour is set before each part.
            deletePaint.setColor(Color.RED);
            canvas.drawCircle(x, y, deleteRadius, deletePaint);
            deletePaint.setColor(Color.WHITE);
            float arm = deleteRadius / 2;
            canvas.drawLine(x - arm, y - arm, x + arm, y + arm, deletePaint);
            canvas.drawLine(x - arm, y + arm, x + arm, y - arm, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before the rectangle test, so the half of the delete disc lying outside
                // the sticker still works.
                if (inEdit && Math.hypot(x - stickerRect.left, y - stickerRect.top) <= deleteRadius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (!stickerRect.contains(x, y)) {
                    // Not consuming the down lets the views beneath receive this gesture.
                    return false;
                }
                // Raises this view above its siblings before the listener hears of it.
                bringToFront();
                if (operationListener != null) {
                    operationListener.onTop(this);
                    operationListener.onEdit(this);
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves the rectangle by the finger's travel since the last event.
                    stickerRect.offset(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                // Moves that did not start on the sticker are not consumed.
                return dragging;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return true;
        }
    }
}
