package com.melveria.bluecanvasuserapp2.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Declared only, so that the contents zoom screen resolves: the collections issue writes this
 * pager. Left out of the build until then (pom.xml).
 */
public class ContentsPager extends ViewPager {

    public ContentsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
