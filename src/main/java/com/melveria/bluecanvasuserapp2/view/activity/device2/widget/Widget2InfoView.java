/*
 * Shows two strings, which showUI takes from the author and art name resources, in one of four
 * arrangements chosen by formatID. Sizing measures 16-character sample strings at 10dip and caches
 * the first measured width in contentWidth. setContentsScale grows the text width and size instead
 * of applying a view scale, and then replaces the root margins set by the base class with its own.
 * showInfo writes the real strings in the arrangement's order, with the first and second swapped
 * for formats 1 and 3.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melveria.bluecanvasuserapp2.R;

public class Widget2InfoView extends Widget2BaseView {
    static final String TAG5 = Widget2InfoView.class.getSimpleName();
    public static Widget2InfoView mInstance;

    private LinearLayout view_area;
    private TextView textInfo1, textInfo2;
    /**
     * Set only on the first measure, while it is 0 or less, and reused afterwards; a later
     * formatID change does not re-measure the width.
     */
    float contentWidth = 0;

    public Widget2InfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public Widget2InfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    View inflateContent(LayoutInflater li) {
        return li.inflate(R.layout.widget2_info_view, this);
    }

    @Override
    void bindViews(View v) {
        view_area = findViewById(R.id.view_area);
        contentView = view_area;
        textInfo1 = v.findViewById(R.id.textInfo1);
        textInfo2 = v.findViewById(R.id.textInfo2);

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
        // Resets to 10dip because setContentsScale enlarges the text size, so the measurement
        // would otherwise include the earlier scale.
        textInfo1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        textInfo1.setVisibility(VISIBLE);
        textInfo2.setVisibility(VISIBLE);
        // Formats 2 and 3 measure two lines of 16 characters; every other formatID measures one
        // line holding two 16-character values joined by a slash.
        switch (widgetData.formatID) {
            case 2:
                textInfo1.setText(" " + "1234567890123456" +" ");
                textInfo2.setText(" " + "1234567890123456" +" ");
                break;
            case 3:
                textInfo1.setText(" " + "1234567890123456" +" ");
                textInfo2.setText(" " + "1234567890123456" +" ");
                break;
            default:
                textInfo1.setText(" " + "1234567890123456/" + "1234567890123456" +" ");
                textInfo2.setVisibility(GONE);
                break;
        }

        view_area.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); //これ必要
        if (contentWidth <= 0) contentWidth = view_area.getMeasuredWidth();
        Point ret = new Point((int) contentWidth, view_area.getMeasuredHeight());

        // Clears the sample text; initScaleAndPos calls showUI right after scaling, which writes
        // the real strings.
        textInfo1.setText(""); //↑で入れたテキストは消しておく
        textInfo2.setText("");

        return ret;
    }

    @Override
    void setContentsScale(float scale) {
        // Width and text size are scaled directly; for example, scale 1.5 with a 200px content
        // width gives 300px wide text at 15dip.
        textInfo1.setWidth((int) (contentWidth * scale));
        textInfo2.setWidth((int) (contentWidth * scale));
        textInfo1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * scale);
        textInfo2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10 * scale);

        // Unlike the base margins, there is no two-cell offset and no right margin: with pos (3,
        // 3), size.y 2 and a 1200px screen, left and top are 300 and bottom is (12 - 4 - 3) * 100
        // = 500.
        int marginLeft = widgetData.pos.x * screenSize.x / GRID_COUNT;
        int marginTop = widgetData.pos.y * screenSize.y / GRID_COUNT;
        int marginBottom = (GRID_COUNT - widgetData.size.y * SIZE_SCALE - widgetData.pos.y) * screenSize.y / GRID_COUNT;
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) rootView.getLayoutParams();
        params.setMargins(marginLeft, marginTop, 0, marginBottom);
        rootView.setLayoutParams(params);
    }

    public void showInfo(String str1, String str2) {
        if (this.widgetData == null) return;

        // The text "null" is treated as empty, the same as a null string.
        if (str1 == null || str1.equals("null")) str1 = "";
        if (str2 == null || str2.equals("null")) str2 = "";

        textInfo1.setText("");
        textInfo2.setText("");
        // When both strings are empty, both lines stay blank.
        if (str1.equals("") && str2.equals("")) return;

        // Formats 1 and 3 put str2 before str1; format 0 and any unknown formatID join str1/str2
        // on one line, and format 2 puts each on its own line.
        switch (widgetData.formatID) {
            case 1:
                textInfo1.setText(" " + str2 + "/" + str1 + " ");
                break;
            case 2:
                textInfo1.setText(" " + str1 + " ");
                textInfo2.setText(" " + str2 + " ");
                break;
            case 3:
                textInfo1.setText(" " + str2 + " ");
                textInfo2.setText(" " + str1 + " ");
                break;
            default:
                textInfo1.setText(" " + str1 + "/" + str2 + " ");
                break;
        }
    }

    @Override
    public void showUI() {
        final String AUTHOR_NAME = getResources().getString(R.string.txt_widget_text_author_name);
        final String TEXT_NAME = getResources().getString(R.string.txt_widget_text_art_name);
        showInfo(AUTHOR_NAME, TEXT_NAME);
    }
}
