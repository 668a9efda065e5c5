package com.elvadex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elvadex.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text entries: the selected entry sits large in the middle, its neighbours
 * shrink and fade above and below. Dragging moves the wheel one entry per row height; on release
 * it settles and reports the selected entry to the onSelectListener.
 */
public class PickerView extends View {
    /**
     * Number of rows the view height is divided into.
     */
    private static final int VISIBLE_ROWS = 5;

    private List<DataInfo> data = new ArrayList<>();
    private int selected = 0;
    /**
     * How far (px) the finger has pulled the wheel from the selected entry's resting place.
     */
    private float moveLen = 0;
    private float lastY;
    private Paint paint;
    private int selectedColor;
    private int otherColor;
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        selectedColor = getResources().getColor(R.color.colorPrimary);
        otherColor = getResources().getColor(R.color.gray_font);
    }

    /**
     * Replaces the entries and selects the first one.
     */
    public void setData(List<DataInfo> data) {
        // The caller's list itself is kept, so later changes to it show on the next draw.
        this.data = data;
        selected = 0;
        moveLen = 0;
        invalidate();
    }

    /**
     * Selects the entry at this index without notifying the listener.
     */
    public void setSelected(int index) {
        // Indices outside the entries are ignored and the selection stays.
        if (index >= 0 && index < data.size()) {
            selected = index;
            moveLen = 0;
            invalidate();
        }
    }

    /**
     * Selects the first entry whose name equals the text, without notifying the listener.
     */
    public void setSelected(String name) {
        for (int i = 0; i < data.size(); i++) {
            // Entries are matched by name; with no match the selection stays.
            if (data.get(i).getName().equals(name)) {
                setSelected(i);
                return;
            }
        }
    }

    public void setOnSelectListener(onSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    private float rowHeight() {
        // For example, a view 250 px tall gives rows of 50 px.
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        if (data.isEmpty() || row <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        // With a 50 px row, text runs from 17.5 px far out to 30 px in the middle.
        float maxTextSize = row * 0.6f;
        float minTextSize = row * 0.35f;
        // Three entries each side, one more than the two and a half rows visible, so an entry
        // sliding in during a drag is already drawn.
        int reach = VISIBLE_ROWS / 2 + 1;
        for (int i = selected - reach; i <= selected + reach; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + (i - selected) * row + moveLen;
            // The scale is 1 in the middle and 0 at two and a half rows away. An entry one row off
            // at rest gets 1 - 1/2.5 = 0.6.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2f)));
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            paint.setColor(i == selected ? selectedColor : otherColor);
            // Alpha runs from 80 to 255. It has to follow setColor, which replaces the alpha too.
            paint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // This centres the glyphs vertically on y rather than sitting them on it.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(data.get(i).getName(), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Claiming ACTION_DOWN is what brings the later MOVE and UP events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float half = rowHeight() / 2f;
                if (half <= 0) {
                    return true;
                }
                // moveLen stays within one half row either side: whole rows are turned into
                // selection changes and the rest is clamped. With half = 25, a 30 px pull down
                // selects the entry above and leaves -20.
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                // Pulling down brings the entry above to the middle, pulling up the one below.
                while (moveLen > half && selected > 0) {
                    selected--;
                    moveLen -= 2 * half;
                }
                while (moveLen < -half && selected < data.size() - 1) {
                    selected++;
                    moveLen += 2 * half;
                }
                // At the first or last entry the clamp stops the wheel from being dragged past it.
                moveLen = Math.max(-half, Math.min(half, moveLen));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Kept for accessibility tools that watch clicks.
                performClick();
                // fall through: settle and report
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps back without animation. The listener hears the selection on
                // every release or cancel, even when it did not change.
                moveLen = 0;
                invalidate();
                if (selectListener != null && !data.isEmpty()) {
                    selectListener.onSelect(data.get(selected));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface onSelectListener {
        void onSelect(DataInfo text);
    }
}
