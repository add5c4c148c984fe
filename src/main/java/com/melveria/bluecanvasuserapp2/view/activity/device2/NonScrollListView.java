/*
 * A ListView that measures itself tall enough for all its rows and fixes its layout height to that
 * size, so it does not scroll by itself.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

// 스크롤 없이 모든 항목 높이만큼 펼쳐지는 리스트뷰
public class NonScrollListView extends ListView {
    public NonScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NonScrollListView(Context context)
    {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry; with AT_MOST it lets
        // every row be measured.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);

        // Stores the measured height in the layout params so the full height holds in the parent's
        // layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }
}
