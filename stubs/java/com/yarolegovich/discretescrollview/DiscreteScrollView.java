/* Stand-in for the unserved library class com.yarolegovich.discretescrollview.DiscreteScrollView: only the members this app calls. */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that snaps one item to the centre and keeps it as the current item. Position
 * changes from scrollToPosition / smoothScrollToPosition are reported at once; swipes are
 * reported when the list settles; the current item is reported again after the first layout.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                @Nullable T currentHolder, @Nullable T newCurrent);
    }

    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener> scrollStateListeners = new ArrayList<>();
    private SnapHelper snapHelper = new PagerSnapHelper();
    private ScaleTransformer transformer;
    private int currentItem = NO_POSITION;
    private int transitionTimeMillis = 150;
    private boolean laidOut;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub lays items out with a plain horizontal LinearLayoutManager and leaves
        // setLayoutManager open to callers, while the library uses its own layout manager and
        // throws if setLayoutManager is called.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    /** true: a fling may pass several items; false: a fling moves one item. */
    public void setSlideOnFling(boolean slideOnFling) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        this.transformer = transformer;
        applyTransform();
    }

    /** Kept for callers; this stand-in leaves smooth-scroll timing to RecyclerView. */
    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrentItem(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Unlike the library, which reports scroll start, progress and end as the items move, this
        // stub sends all three at once, before any frame scrolls. The holders it passes may be
        // null for items not laid out, even though the start and end holders are marked NonNull.
        int from = currentItem;
        for (ScrollStateChangeListener l : scrollStateListeners) {
            l.onScrollStart(findViewHolderForAdapterPosition(from), from);
        }
        super.smoothScrollToPosition(position);
        setCurrentItem(position);
        for (ScrollStateChangeListener l : scrollStateListeners) {
            l.onScroll(from < position ? -1f : 1f, from, position,
                    findViewHolderForAdapterPosition(from), findViewHolderForAdapterPosition(position));
            l.onScrollEnd(findViewHolderForAdapterPosition(position), position);
        }
    }

    private void setCurrentItem(int position) {
        if (position == currentItem) {
            return;
        }
        currentItem = position;
        notifyCurrentItem();
    }

    private void notifyCurrentItem() {
        int position = currentItem;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener l : new ArrayList<>(itemChangedListeners)) {
            l.onCurrentItemChanged(holder, position);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View snapped = snapHelper.findSnapView(getLayoutManager());
            if (snapped != null) {
                setCurrentItem(getChildAdapterPosition(snapped));
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransform();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransform();
        if (!laidOut && getChildCount() > 0) {
            laidOut = true;
            post(this::notifyCurrentItem);
        }
    }

    private void applyTransform() {
        if (transformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (child.getLeft() + child.getRight()) / 2f;
            transformer.transformItem(child, (childCentre - centre) / Math.max(1, child.getWidth()));
        }
    }
}
