/*
 * Shows a temperature widget with four label slots. formatID chooses which one slot is visible.
 * Measurement fills every slot with the sample "-10°C" and makes only the chosen slot visible. It
 * then measures the area's natural size. showUI writes the same temperature string into all four
 * labels but leaves their visibility alone. Only the slot measurement chose appears. The displayed
 * value is a fixed 20 degrees, converted to Fahrenheit when the option string is "F".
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

public class Widget2WhetherView extends Widget2BaseView {
    /**
     * Holds the most recently attached or bound instance; keepInstance clears it only when the
     * detaching view is the one held.
     */
    public static Widget2WhetherView mInstance;
    final static String TAG8 = Widget2WhetherView.class.getSimpleName();
    private LinearLayout view_area;
    private TextView  todayTemp1;
    private TextView  todayTemp2;
    private TextView  todayTempTop;
    private TextView  todayTempBottom;

    public Widget2WhetherView( @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initView(context, attrs);
    }

    public Widget2WhetherView( @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        return inflater.inflate(R.layout.widget2_whether_view, this);
    }

    @Override
    protected void bindViews(View rootView) {
        contentView = view_area = findViewById(R.id.view_area);
        todayTemp1 = findViewById(R.id.txt_temp1);
        todayTemp2 = findViewById(R.id.txt_temp2);
        todayTempTop = findViewById(R.id.txt_temp_top);
        todayTempBottom = findViewById(R.id.txt_temp_bottom);
        mInstance = this;
    }

    @Override
    protected Point getMeasuredContentsSize() {
        // The sample carries a minus sign and two digits, so measuring covers a wider reading than
        // the 20-degree value shown.
        String bigText = "-10°C";
        todayTemp1.setText(bigText + " ");
        todayTemp2.setText(" " + bigText);
        todayTempTop.setText(bigText);
        todayTempBottom.setText(bigText);

        todayTempTop.setVisibility(View.GONE);
        todayTempBottom.setVisibility(View.GONE);
        todayTemp1.setVisibility(View.GONE);
        todayTemp2.setVisibility(View.GONE);
        // formatID 1 shows temp1, 2 shows the bottom label, 3 shows the top label, and any other
        // value shows temp2; showUI keeps this choice.
        switch (widgetData.formatID) {
            case 1:
                todayTemp1.setVisibility(View.VISIBLE);
                break;
            case 2:
                todayTempBottom.setVisibility(View.VISIBLE);
                break;
            case 3:
                todayTempTop.setVisibility(View.VISIBLE);
                break;
            default:
                todayTemp2.setVisibility(View.VISIBLE);
                break;
        }

        // A spec of 0 means UNSPECIFIED, so the area reports the natural size of the visible slot.
        view_area.measure(0, 0);
        return new Point(view_area.getMeasuredWidth(),view_area.getMeasuredHeight());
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
    protected void setContentsScale(float scale) {
        // Scales the whole area as a drawing transform, so all slots grow together without
        // changing their measured layout size.
        view_area.setScaleX(scale);
        view_area.setScaleY(scale);
    }

    @Override
    public void showUI() {
        if (widgetData == null)
            return;

        String sensedTemp = "";
        rootView.setVisibility(View.VISIBLE);
        // The temperature is a constant 20, so the displayed value is fixed.
        double todayTemperature = 20;
        // Only an exact "F" selects Fahrenheit; any other option string gives Celsius.
        if (widgetData.optionString.equals("F")) {
            // Converts Celsius to Fahrenheit: 20 * 1.8 + 32 = 68, shown as "68°F".
            double fValue = (todayTemperature * 1.8) + 32;
            // The int cast truncates any fraction, so 68.9 would show as 68.
            sensedTemp = "" + (int) fValue + "°F";
        } else {
            sensedTemp = "" + (int) todayTemperature + "°C";
        }

        String bigText  = sensedTemp;
        // The side labels keep the padding spaces used in measuring, so their displayed width
        // matches the measured layout.
        todayTemp1.setText(bigText + " ");
        todayTemp2.setText(" " + bigText);
        todayTempTop.setText(bigText);
        todayTempBottom.setText(bigText);
    }
}
