/*
 * Draws a 3x3 grid of circles and turns a finger drag into an ordered list of selected cells,
 * which it reports through OnPatternListener when the finger lifts. onSizeChanged computes a
 * centered square area and cellSize, which hit testing and drawing share through centerX and
 * centerY. Touch events fill selectedCells through addCell, and onDraw paints the connecting
 * lines, a trailing line to the finger while drawing, and the circles. Hosts respond with
 * showError, clearPattern or setInputEnabled; each new touch-down clears the previous pattern and
 * the error state.
 */
package com.talnovel.dgx.ui.mine.setting.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talnovel.dgx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码控件。Cells are numbered 0-8 row by row; a finished pattern is reported as the
 * string of its cell numbers in drawing order, e.g. "0124678".
 */
public class LockPatternView extends View {
    private static final int GRID = 3;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;
    private final int errorColor;

    /**
     * Holds each cell at most once, in the order it was joined; addCell keeps this rule, so a
     * pattern has 1 to 9 digits.
     */
    private final List<Integer> selectedCells = new ArrayList<>();
    private float cellSize;
    private float offsetX;
    private float offsetY;
    private float touchX;
    private float touchY;
    private boolean drawing;
    private boolean errorMode;
    /**
     * Hosts clear this to ignore all touches, e.g. after too many failed unlock tries.
     */
    private boolean inputEnabled = true;
    private OnPatternListener onPatternListener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.text_color_6);
        selectedColor = ContextCompat.getColor(context, R.color.main_color);
        errorColor = ContextCompat.getColor(context, R.color.color_ff4a4a);
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(1.5f * density);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * 清除已绘制的手势
     */
    public void clearPattern() {
        selectedCells.clear();
        errorMode = false;
        drawing = false;
        invalidate();
    }

    /**
     * 以错误颜色显示当前手势，直到下一次 clearPattern 或重新绘制
     */
    public void showError() {
        errorMode = true;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The height follows the parent only when it gives a usable bound; otherwise the view is
        // as tall as it is wide. Example: width 600 with AT_MOST 1000 gives 600x600, while EXACTLY
        // 1000 keeps 600x1000.
        int size = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > 0) {
            size = Math.min(width, height);
        }
        setMeasuredDimension(width, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid is the largest square inside the padding, centered in the other direction.
        // Example: 600x800 with no padding gives side 600, cellSize 200, offsetX 0 and offsetY
        // 100, so cell 4 is centered at (300, 400).
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        cellSize = side / GRID;
        offsetX = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2;
        offsetY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2;
    }

    private float centerX(int cell) {
        return offsetX + (cell % GRID + 0.5f) * cellSize;
    }

    private float centerY(int cell) {
        return offsetY + (cell / GRID + 0.5f) * cellSize;
    }

    /**
     * 触点所在的圆，不在任何圆内时返回 -1
     */
    private int hitCell(float x, float y) {
        // The hit radius matches the drawn outer circle, 0.35 of a cell (70 px when cellSize is
        // 200). Circles 0.7 cells wide cannot overlap, so at most one cell matches.
        float radius = cellSize * 0.35f;
        for (int cell = 0; cell < GRID * GRID; cell++) {
            float dx = x - centerX(cell);
            float dy = y - centerY(cell);
            if (dx * dx + dy * dy <= radius * radius) {
                return cell;
            }
        }
        return -1;
    }

    private void addCell(int cell) {
        // -1 (no hit) and already joined cells are dropped, so dragging back over a cell changes
        // nothing.
        if (cell < 0 || selectedCells.contains(cell)) {
            return;
        }
        // A cell passed over on the way (e.g. 1 between 0 and 2) is joined as well.
        if (!selectedCells.isEmpty()) {
            int last = selectedCells.get(selectedCells.size() - 1);
            // A middle cell exists only when both row and column sums are even. Example: 0→8 gives
            // sums 2 and 2, so middle 1*3+1 = 4. 0→2 gives sums 0 and 2, so middle 1. 0→5 has row
            // sum 1, so no middle. The middle is added before the new cell to keep the drawing
            // order.
            int rowSum = last / GRID + cell / GRID;
            int colSum = last % GRID + cell % GRID;
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                int middle = rowSum / 2 * GRID + colSum / 2;
                if (!selectedCells.contains(middle)) {
                    selectedCells.add(middle);
                }
            }
        }
        selectedCells.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before layout (cellSize 0) or while disabled lets the touches pass to
        // views beneath.
        if (!inputEnabled || !isEnabled() || cellSize <= 0) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke starts from a clean grid, which also ends any error colour left by
                // showError.
                clearPattern();
                drawing = true;
                addCell(hitCell(touchX, touchY));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCell(hitCell(touchX, touchY));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addCell(hitCell(touchX, touchY));
                    drawing = false;
                    invalidate();
                    // An empty selection, such as a tap that hit no circle, is never reported. The
                    // finished pattern stays on screen after the callback, so the listener can
                    // still call showError or clearPattern on it.
                    if (!selectedCells.isEmpty() && onPatternListener != null) {
                        onPatternListener.onPatternComplete(getPattern());
                    }
                }
                return true;
            // A cancelled gesture is discarded without notifying the listener.
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private String getPattern() {
        StringBuilder builder = new StringBuilder();
        for (int cell : selectedCells) {
            builder.append(cell);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cellSize <= 0) {
            return;
        }
        // The whole pattern, lines and circles, uses the error colour while errorMode is set.
        int activeColor = errorMode ? errorColor : selectedColor;
        float outerRadius = cellSize * 0.35f;
        float innerRadius = cellSize * 0.1f;

        linePaint.setColor(activeColor);
        for (int i = 1; i < selectedCells.size(); i++) {
            int from = selectedCells.get(i - 1);
            int to = selectedCells.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        // While the finger is down, a line follows it from the last joined cell to the latest
        // touch point.
        if (drawing && !selectedCells.isEmpty()) {
            int last = selectedCells.get(selectedCells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }

        // Circles are drawn after the lines so the filled dots sit on top of the line ends.
        for (int cell = 0; cell < GRID * GRID; cell++) {
            boolean selected = selectedCells.contains(cell);
            circlePaint.setColor(selected ? activeColor : normalColor);
            canvas.drawCircle(centerX(cell), centerY(cell), outerRadius, circlePaint);
            if (selected) {
                dotPaint.setColor(activeColor);
                canvas.drawCircle(centerX(cell), centerY(cell), innerRadius, dotPaint);
            }
        }
    }

    public interface OnPatternListener {
        /**
         * @param pattern 按顺序连接的圆的编号（0-8）
         */
        void onPatternComplete(String pattern);
    }
}
