/*
 * Shows a dust level label and value in one of four layouts chosen by formatID, using four
 * TextViews. getMeasuredContentsSize fills them with the very-bad label and 999, shows only the
 * views for the current layout, and measures the area. That sizing leaves the worst-case text
 * scaled to fit. showUI then writes the good label and 25 into the same views and leaves their
 * visibility as the measure step set it.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melveria.bluecanvasuserapp2.R;

public class Widget2DustView extends Widget2BaseView {
    static final String TAG4 = Widget2DustView.class.getSimpleName();
    public static Widget2DustView mInstance;

    private TextView todayTemp1, todayTemp2;
    private TextView todayTempTop, todayTempBottom;
    private LinearLayout view_area;

    public Widget2DustView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public Widget2DustView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    View inflateContent(LayoutInflater li) {
        return li.inflate(R.layout.widget2_dust_view, this);
    }

    @Override
    void bindViews(View v) {
        // v is this view, because inflateContent attaches to this; these lookups search the same
        // tree.
        view_area = findViewById(R.id.view_area);
        contentView = view_area;
        todayTemp1 = findViewById(R.id.txt_temp1);
        todayTemp2 = findViewById(R.id.txt_temp2);
        todayTempTop = findViewById(R.id.txt_temp_top);
        todayTempBottom = findViewById(R.id.txt_temp_bottom);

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
        // Uses the very-bad label with 999 so the measured size covers a long label and a
        // three-digit value.
        String str = getResources().getString(R.string.txt_dust_verybad);
        String strWithValue = str + "("+999+")";
        todayTemp1.setText(strWithValue +" ");
        todayTemp2.setText(" " +strWithValue);

        todayTempTop.setText(strWithValue);
        todayTempBottom.setText(strWithValue);

        todayTempTop.setVisibility(GONE);
        todayTempBottom.setVisibility(GONE);
        todayTemp1.setVisibility(GONE);
        todayTemp2.setVisibility(GONE);
        // widgetData is non-null here because initScaleAndPos returns before measuring when it is
        // null; formatID 0 and any value outside 1 to 3 show only todayTemp2.
        switch (widgetData.formatID) {
            // Label and value together in todayTemp1, with the space trailing.
            case 1:
                todayTemp1.setVisibility(VISIBLE);
                break;
            // Label alone in todayTempBottom, with the bare number in todayTemp2.
            case 2:
                todayTempBottom.setText(str);
                todayTempBottom.setVisibility(VISIBLE);
                todayTemp2.setText("" + 999);
                todayTemp2.setVisibility(VISIBLE);
                break;
            // Label alone in todayTempTop, with the bare number in todayTemp2.
            case 3:
                todayTempTop.setText(str);
                todayTempTop.setVisibility(VISIBLE);
                todayTemp2.setText("" + 999);
                todayTemp2.setVisibility(VISIBLE);
                break;
            default:
                todayTemp2.setVisibility(VISIBLE);
                break;
        }

        view_area.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); //これ必要
        return new Point(view_area.getMeasuredWidth(), view_area.getMeasuredHeight());
    }

    @Override
    void setContentsScale(float scale) {
        view_area.setScaleX(scale);
        view_area.setScaleY(scale);
    }

    @Override
    public void showUI() {
        if (this.widgetData == null) return;

        // Shows the root again for callers that reach showUI without initScaleAndPos.
        rootView.setVisibility(VISIBLE);

        String str = getResources().getString(R.string.txt_dust_good);
        String strWithValue = str + "("+25+")";
        todayTemp1.setText(strWithValue +" ");
        todayTemp2.setText(" " +strWithValue);

        todayTempTop.setText(strWithValue);
        todayTempBottom.setText(strWithValue);

        // Cases 0 and 1, and any formatID above 3, keep the combined label and value set above;
        // cases 2 and 3 split the label from the bare number, matching the views made visible
        // while measuring.
        switch (widgetData.formatID) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                todayTempBottom.setText(str);
                todayTemp2.setText("" + 25);
                break;
            case 3:
                todayTempTop.setText(str);
                todayTemp2.setText("" + 25);
                break;
        }
    }
}
