package com.melveria.bluecanvasuserapp2.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @ Class name : ContentsPager
 * @ Class info : ViewPager of the contents zoom screen, whose pages hold zoomable PhotoViews.
 *                A pinch on a page can hand the pager a pointer index it no longer tracks; the
 *                pager then ignores that event instead of failing.
 */
public class ContentsPager extends ViewPager {

    public ContentsPager(Context context) {
        super(context);
    }

    public ContentsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
