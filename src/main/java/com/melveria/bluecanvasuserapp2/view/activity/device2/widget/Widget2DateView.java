/*
 * Shows today's date in one of six English-locale patterns chosen by formatID; pattern 2 also
 * appends a weekday string resource. For sizing, a fixed sample of the chosen pattern is measured
 * and the shown text is restored afterwards. showUI formats the current date and sets the text
 * only when it differs from the last value written.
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

public class Widget2DateView extends Widget2BaseView {
    static final String TAG3 = Widget2DateView.class.getSimpleName();
    public static Widget2DateView mInstance;

    private TextView textDate;

    private String savedString = "";
    /**
     * Ordered Sunday first, so Calendar.DAY_OF_WEEK (SUNDAY is 1) minus 1 indexes it directly.
     */
    private final int[] weekId = {R.string.week_text_sun, R.string.week_text_mon, R.string.week_text_tue, R.string.week_text_wed, R.string.week_text_thu, R.string.week_text_fri, R.string.week_text_sat};
    /**
     * Paired index by index with format; these are measured only for sizing, and entry 2 keeps the
     * trailing space that its pattern has before the weekday.
     */
    private final String[] sample = {"12-31", "12-31", "12-31 ", "31 Dec", "2022-12-31", "12-31-2022"};
    private final String[] format = {"MM-dd", "dd-MM", "dd-MM ", "d MMM", "yyyy-MM-dd", "MM-dd-yyyy"};

    public Widget2DateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public Widget2DateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private String getNowWidgetDate() {
        int index = 0;
        // A formatID of 6 or more falls back to pattern 0.
        if (this.widgetData != null && this.widgetData.formatID < format.length) index = this.widgetData.formatID;

        Calendar now = Calendar.getInstance();
        Locale locale = new Locale("en");
        String nowDate = new SimpleDateFormat(format[index], locale).format(now.getTime());
        if (index == 2) nowDate += (getResources().getString(weekId[now.get(Calendar.DAY_OF_WEEK) - 1]));

        return nowDate;
    }

    @Override
    View inflateContent(LayoutInflater li) {
        return li.inflate(R.layout.widget2_date_view, this);
    }

    @Override
    void bindViews(View v) {
        textDate = v.findViewById(R.id.textDate);
        contentView = textDate;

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
        int index = 0;
        if (this.widgetData != null && this.widgetData.formatID < format.length) index = this.widgetData.formatID;

        String str = sample[index];
        // Adds weekId[0]'s text so the measured width leaves room for the weekday.
        if (index == 2) str += getResources().getString(weekId[0]);

        // Saves and restores the shown text, so measuring does not change what is displayed.
        CharSequence shownText = textDate.getText();
        textDate.setText(str);

        // UNSPECIFIED lets the TextView report the text's natural size, unconstrained by its
        // parent.
        textDate.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); //これ必要
        Point measured = new Point(textDate.getMeasuredWidth(), textDate.getMeasuredHeight());
        textDate.setText(shownText);
        return measured;
    }

    @Override
    void setContentsScale(float scale) {
        textDate.setScaleX(scale);
        textDate.setScaleY(scale);
    }

    @Override
    public void showUI() {
        if (this.widgetData == null) return;

        String nowString = getNowWidgetDate();
        // savedString avoids rewriting identical text on repeated showUI calls.
        if (nowString.equals(savedString)) return;

        savedString = nowString;
        textDate.setText(nowString);
    }
}
