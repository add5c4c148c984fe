/*
 * Shows a fixed-layout memo widget: the text in the widget data's option string, sized from a
 * digit-filled sample and placed by margins on a twelve-step screen grid. Size and position come
 * from the overridden base-class hooks. The measuring hook records the sample width in baseWidth.
 * The scaling hook turns that width into the memo label's width, so it reads baseWidth only after
 * measurement has set it. textInfo1 is used only for measuring, and textInfo2 only for display.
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

public class Widget2MemoView extends Widget2BaseView {
    /**
     * Holds the most recently attached or bound memo widget; keepInstance clears it on detach.
     */
    public static Widget2MemoView mInstance;
    final static String TAG6 = Widget2MemoView.class.getSimpleName();
    private LinearLayout view_area;
    private TextView textInfo1;
    private TextView textInfo2;

    public Widget2MemoView( @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initView(context, attrs);
    }

    public Widget2MemoView( @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected View inflateContent(LayoutInflater inflater) {
        return inflater.inflate(R.layout.widget2_memo_view, this);
    }

    @Override
    protected void bindViews(View rootView) {
        contentView = view_area = findViewById(R.id.view_area);
        textInfo1 = rootView.findViewById(R.id.textInfo1);
        textInfo2 = rootView.findViewById(R.id.textInfo2);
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

    int measuredWidth = 0;
    float baseWidth = 0;

    @Override
    protected Point getMeasuredContentsSize() {
        // Measure with a sample text sized to the widget's column count
        String bigText = "";
        // One seven-digit block per grid column: a size.x of 3 gives 21 digits, or 23 characters
        // with the padding spaces.
        for (int i=0; i<widgetData.size.x; i++) {
            bigText += "1234568";
        }
        textInfo1.setVisibility(View.VISIBLE);
        textInfo2.setVisibility(View.GONE);
        textInfo1.setText(" "+bigText+" ");
        // A spec of 0 means UNSPECIFIED, so the area reports the natural width of the sample text
        // instead of its current bounds.
        view_area.measure(0, 0);
        measuredWidth = view_area.getMeasuredWidth();
        baseWidth = view_area.getMeasuredWidth();
        Point sz = new Point ((int)baseWidth, view_area.getMeasuredHeight());
        // The sample text is cleared after measuring so it never stays on screen; the returned
        // size is unaffected.
        textInfo1.setText("");        return sz;
    }

    @Override
    protected void setContentsScale(float scale) {
        // The memo label gets the measured sample width times the scale, so its wrapping width
        // grows with the widget.
        textInfo2.setWidth((int)((float)baseWidth*scale));
        textInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 * scale);
        Point viewPos = widgetData.pos;
        // Position uses a twelve-step grid, multiplying before dividing to keep integer precision:
        // pos.x 3 on a 1200-pixel width gives a left margin of 300.
        int left = viewPos.x * screenSize.x /12;
        int top = viewPos.y * screenSize.y /12;
        // The bottom margin counts each size.y unit as two grid steps: pos.y 2, size.y 2 and a
        // 600-pixel height give (12-2-4)*600/12 = 300.
        int bottom = ((12-viewPos.y - widgetData.size.y*2) * screenSize.y)/12;
        ViewGroup.MarginLayoutParams param
                = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        param.setMargins(left,top,0,bottom);
        rootView.setLayoutParams(param);
    }

    @Override
    public void showUI() {
        String text = widgetData.optionString;
        // Hides the measuring label and shows the display label, reversing what measurement set.
        textInfo1.setVisibility(View.GONE);
        textInfo2.setVisibility(View.VISIBLE);
        textInfo2.setText(text);
    }
}
