/* Stand-in for the unserved library class com.appyvet.rangebar.RangeBar: only the members this app calls. */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-pin slider over ticks tickStart..tickEnd (step tickInterval, read by name from the layout;
 * by default 0..1440, the minutes of a day the app's bar counts). Pins may cross; the listener
 * hears every change of either pin index.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    public interface PinTextFormatter {
        String getText(String value);
    }

    private float tickStart = 0f;
    /**
     * The default tick end is 1440 in this stub, while the library's default is 5, so a layout
     * that sets no tickEnd behaves differently.
     */
    private float tickEnd = 1440f;
    private float tickInterval = 1f;
    private int leftIndex;
    private int rightIndex;
    private boolean drawTicks = true;
    private int barColor = Color.LTGRAY;
    private int connectingLineColor = Color.BLUE;
    private OnRangeBarChangeListener listener;
    private PinTextFormatter formatter;
    private boolean draggingLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads tickStart, tickEnd and tickInterval by bare attribute name, whatever the
        // namespace, and parses them as plain numbers, so a resource reference would fail
        // Float.parseFloat here. The library reads them through styled attributes, which resolves
        // references.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("tickStart".equals(name)) {
                tickStart = Float.parseFloat(attrs.getAttributeValue(i));
            } else if ("tickEnd".equals(name)) {
                tickEnd = Float.parseFloat(attrs.getAttributeValue(i));
            } else if ("tickInterval".equals(name)) {
                tickInterval = Float.parseFloat(attrs.getAttributeValue(i));
            }
        }
        rightIndex = getTickCount() - 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int getTickCount() {
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    private String valueAt(int index) {
        float value = tickStart + index * tickInterval;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setPinTextFormatter(PinTextFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setDrawTicks(boolean drawTicks) {
        this.drawTicks = drawTicks;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setConnectingLineColor(int color) {
        connectingLineColor = color;
        invalidate();
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        int count = getTickCount();
        if (leftPinIndex < 0 || leftPinIndex >= count || rightPinIndex < 0 || rightPinIndex >= count) {
            throw new IllegalArgumentException("Pin index out of range 0.." + (count - 1) + ": "
                    + leftPinIndex + ", " + rightPinIndex);
        }
        movePins(leftPinIndex, rightPinIndex);
    }

    private void movePins(int left, int right) {
        if (left == leftIndex && right == rightIndex) {
            return;
        }
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, left, right, valueAt(left), valueAt(right));
        }
    }

    private float xOf(int index) {
        float margin = getHeight() / 4f;
        return margin + (getWidth() - 2 * margin) * index / Math.max(1, getTickCount() - 1);
    }

    private int indexAt(float x) {
        float margin = getHeight() / 4f;
        float fraction = (x - margin) / Math.max(1f, getWidth() - 2 * margin);
        return Math.max(0, Math.min(getTickCount() - 1, Math.round(fraction * (getTickCount() - 1))));
    }

    @Override
    @SuppressWarnings("fallthrough")
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(index - leftIndex) <= Math.abs(index - rightIndex);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the pin jumps to the touched tick
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                movePins(draggingLeft ? index : leftIndex, draggingLeft ? rightIndex : index);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.75f;
        paint.setStrokeWidth(4f);
        paint.setColor(barColor);
        canvas.drawLine(xOf(0), y, xOf(getTickCount() - 1), y, paint);
        if (drawTicks) {
            for (int i = 0; i < getTickCount(); i++) {
                canvas.drawCircle(xOf(i), y, 3f, paint);
            }
        }
        paint.setColor(connectingLineColor);
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        float radius = getHeight() / 8f;
        paint.setTextSize(radius * 1.5f);
        for (int index : new int[] {leftIndex, rightIndex}) {
            canvas.drawCircle(xOf(index), y, radius, paint);
            String text = formatter != null ? formatter.getText(valueAt(index)) : valueAt(index);
            canvas.drawText(text, xOf(index), y - radius * 1.5f, paint);
        }
    }
}
