package com.melveria.bluecanvasuserapp2.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @ Class name : ScrollSpeedControlRecyclerView
 * @ Class info : 스크롤 속도를 줄인 RecyclerView. A fling travels at a fraction of its speed, so
 *                the rows of the My page list pass slowly enough for their files to be fetched.
 */
public class ScrollSpeedControlRecyclerView extends RecyclerView {

    private static final double FLING_SPEED_FACTOR = 0.5;

    public ScrollSpeedControlRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ScrollSpeedControlRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_SPEED_FACTOR), (int) (velocityY * FLING_SPEED_FACTOR));
    }
}
