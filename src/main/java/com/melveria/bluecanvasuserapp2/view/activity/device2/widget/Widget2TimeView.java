/*
 * Shows the current time in one of four patterns, chosen by the widget data's formatID.
 * Measurement uses a fixed sample string in the same pattern. This keeps the widget's size steady
 * as the digits change. showUI formats the current time with the matching pattern. It skips the
 * label update when the text is unchanged since the last call, so callers can run it often.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melveria.bluecanvasuserapp2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Widget2TimeView extends Widget2BaseView {
    public static Widget2TimeView mInstance;
    final static String TAG7 = Widget2TimeView.class.getSimpleName();
    private TextView textTime;
    private String savedString = "";

    public Widget2TimeView( @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initView(context, attrs);
    }

    public Widget2TimeView( @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private String getNowWidgetTime() {
        String widgetTime;
        String format;
        int formatIdx = 0;
        // A formatID at or past the end of the format array falls back to pattern 0.
        if (widgetData != null && widgetData.formatID  < this.format.length) {
            formatIdx = widgetData.formatID;
        }
        format = this.format[formatIdx];
        Calendar calendar = Calendar.getInstance();
        // The English locale fixes the AM/PM marker text from pattern letter "a". For example,
        // 14:05:09 in pattern 1 gives "PM 2:05:09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, new Locale("en"));
        widgetTime = simpleDateFormat.format(calendar.getTime());
        return widgetTime;
    }
    @Override
    protected View inflateContent(LayoutInflater inflater) {
        return inflater.inflate(R.layout.widget2_time_view, this);
    }

    @Override
    protected void bindViews(View rootView) {
        contentView = textTime = rootView.findViewById(R.id.textTime);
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

    /**
     * Matches format by index, so measuring uses a string of the same shape as the real output.
     */
    final private String[] sample = {"AM 10:00", "AM 10:00:00", "18:00", "18:00:00"};
    /**
     * Patterns "a h:mm" and "a h:mm:ss" give 12-hour time with a marker; "HH:mm" and "HH:mm:ss"
     * give 24-hour time.
     */
    final private String[] format = {"a h:mm", "a h:mm:ss", "HH:mm", "HH:mm:ss"};

    @Override
    protected Point getMeasuredContentsSize() {
        int formatIdx = 0;
        if (widgetData != null && widgetData.formatID  < format.length) {
            formatIdx = widgetData.formatID;
        }
        textTime.setText(sample[formatIdx]);
        // UNSPECIFIED measurement gives the natural size of the sample text.
        textTime.measure(0, 0);
        return new Point (textTime.getMeasuredWidth(), textTime.getMeasuredHeight());
    }


    @Override
    protected void setContentsScale(float scale) {
        // Scales the drawn label rather than its text size, so the measured layout size is
        // unchanged.
        textTime.setScaleX(scale);
        textTime.setScaleY(scale);
    }

    @Override
    public void showUI() {
        if (widgetData == null)
            return;
        String nowTime = getNowWidgetTime();
        // Returns early when the formatted time matches the last shown value, avoiding a setText
        // and relayout on every call.
        if (nowTime.equals(savedString)) {
            return;
        }
        savedString = nowTime;
        textTime.setText(nowTime);
    }

}
