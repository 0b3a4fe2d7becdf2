/*
 * Draws nine dots in a square grid centred in the view and records, in touch order, each dot the
 * finger comes within a third of a cell of. A touch down clears the old pattern, moves add dots,
 * and lifting the finger calls the listener when at least one dot was hit; getPatternString then
 * gives the result. onSizeChanged sets cell and the offsets that place every dot, so it must run
 * before any touch or draw.
 */
package net.zenlavex.freemovie.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots joined by touch. The pattern string is the dot indexes (0..8, row by row)
 * in drawing order joined with "&".
 */
public class PatternView extends View {
    /** Told when a drawn pattern with at least one dot is finished. */
    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    /**
     * Holds the dot indexes in the order they were hit. Each index appears at most once, because
     * onTouchEvent checks contains before adding.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternDetectedListener listener;
    private boolean tactileFeedback = true;
    private float cell, offsetX, offsetY, touchX, touchY;
    private boolean drawing;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    public void setPathColor(int color) {
        pathPaint.setColor(color);
        invalidate();
    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    /**
     * Dots hit in the order 0, 4, 8 give "0&4&8".
     */
    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selected.size(); i++) {
            if (i > 0) sb.append('&');
            sb.append(selected.get(i));
        }
        return sb.toString();
    }

    public void clearPattern() {
        selected.clear();
        drawing = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid uses the shorter side. At 900x1200 the cell is 300, offsetX is 0 and offsetY is
        // 150, so the grid sits centred vertically.
        cell = Math.min(w, h) / 3f;
        offsetX = (w - cell * 3) / 2;
        offsetY = (h - cell * 3) / 2;
        pathPaint.setStrokeWidth(cell / 12);
        circlePaint.setStrokeWidth(cell / 24);
    }

    /**
     * Index i sits in column i % 3 and row i / 3. With cell 300 and no offsets, dot 5 is drawn at
     * (750, 450).
     */
    private float cx(int i) {
        return offsetX + (i % 3 + 0.5f) * cell;
    }

    private float cy(int i) {
        return offsetY + (i / 3 + 0.5f) * cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                // fall through: the down point may already hit a dot
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    // Every dot not yet picked that lies within cell / 3 of the touch point is
                    // added, in index order when one event reaches several. Only the current point
                    // is tested, so a dot crossed between two events is not added.
                    if (!selected.contains(i) && Math.hypot(touchX - cx(i), touchY - cy(i)) <= cell / 3) {
                        selected.add(i);
                        if (tactileFeedback) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                // A touch that hits no dot ends without a callback. The dots drawn stay on screen
                // until the next down or clearPattern.
                if (!selected.isEmpty() && listener != null) listener.onPatternDetected();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(cx(i), cy(i), cell / 10, dotPaint);
        }
        path.reset();
        for (int k = 0; k < selected.size(); k++) {
            int i = selected.get(k);
            canvas.drawCircle(cx(i), cy(i), cell / 3, circlePaint);
            if (k == 0) path.moveTo(cx(i), cy(i));
            else path.lineTo(cx(i), cy(i));
        }
        // While the finger is down, a trailing segment runs from the last dot to the touch point.
        // After ACTION_UP only the dot-to-dot path remains.
        if (drawing && !selected.isEmpty()) path.lineTo(touchX, touchY);
        canvas.drawPath(path, pathPaint);
    }
}
