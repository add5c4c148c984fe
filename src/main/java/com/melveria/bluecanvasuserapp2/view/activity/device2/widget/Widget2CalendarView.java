/*
 * Shows a fixed calendar image, sized by the base class as a 128x128 block; it has no changing
 * content, so showUI does nothing. mInstance tracks the current instance through bindViews and
 * keepInstance.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melveria.bluecanvasuserapp2.R;

public class Widget2CalendarView extends Widget2BaseView {
    static final String TAG2 = Widget2CalendarView.class.getSimpleName();
    public static Widget2CalendarView mInstance;

    private ImageView img_calendar;

    public Widget2CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public Widget2CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    View inflateContent(LayoutInflater li) {
        return li.inflate(R.layout.widget2_calendar_view, this);
    }

    @Override
    void bindViews(View v) {
        img_calendar = v.findViewById(R.id.img_calendar);
        contentView = img_calendar;

        // mInstance holds the most recently constructed or attached calendar view until it detaches.
        mInstance = this;
    }

    @Override
    void keepInstance(boolean attached) {
        if (attached) {
            mInstance = this;
        } else if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    Point getMeasuredContentsSize() {
        // Fixed nominal size: on a 1200px-wide screen a widget of size 2 gets a 400px target,
        // which scales this to 3.125.
        return new Point(128, 128);
    }

    @Override
    void setContentsScale(float scale) {
        // Scaling is a view transform, so the image's layout size stays at its measured size.
        img_calendar.setScaleX(scale);
        img_calendar.setScaleY(scale);
    }

    @Override
    public void showUI() {

    }
}
