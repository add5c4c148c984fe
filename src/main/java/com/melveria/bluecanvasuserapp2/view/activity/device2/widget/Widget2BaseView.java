/*
 * Lays out widget views on a 12x12 grid over screenSize, with each unit of VoWidget.size spanning
 * two cells. Subclasses inflate a layout, bind its views, report the contents' unscaled size and
 * apply a scale. initScaleAndPos turns the widget data into a scale and margins, then calls
 * showUI. Static drag state is shared by all instances: setTouchStartPos records the starting
 * point, and setTouchMovePos then converts pixel movement into grid cells for selectWidget.
 * screenSize must be set before any layout or drag call, because both divide by it.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.view.activity.device2.DeviceOptionWidgetV2Activity;

public abstract class Widget2BaseView extends FrameLayout {
    static final String TAG = Widget2BaseView.class.getSimpleName();

    /**
     * Pixel size of the area the grid covers, shared by all widgets.
     */
    public static Point screenSize;
    protected static final int GRID_COUNT = 12;
    protected static final int HALF_GRID_COUNT = GRID_COUNT / 2;
    /**
     * Each size unit spans two grid cells, so a widget of size 3 covers 6 of the 12 cells.
     */
    protected static final int SIZE_SCALE = 2;

    /**
     * The one widget that drag calls move; set by outside code and shared across instances.
     */
    public static Widget2BaseView selectWidget = null;
    public VoWidget widgetData;
    protected View rootView;
    protected View contentView;
    protected float contentsScale;

    public static Point widgetStartPos;
    public static Point touchStartPos;

    public Widget2BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Widget2BaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs widgetStartPos and touchStartPos from a prior setTouchStartPos call.
     */
    public static void setTouchMovePos(Point pos) {
        if (selectWidget == null || selectWidget.widgetData == null) {
            return;
        }

        float gridW = screenSize.x / (float) GRID_COUNT;
        float gridH = screenSize.y / (float) GRID_COUNT;
        // With a 1200px width, gridW is 100; starting at cell 2, a +250px drag gives 4.5,
        // truncated to 4, while a -50px drag gives 1.5, truncated to 1.
        int posX = (int) (widgetStartPos.x + (pos.x - touchStartPos.x) / gridW);
        int posY = (int) (widgetStartPos.y + (pos.y - touchStartPos.y) / gridH);

        // With size.x 3 the largest cell is 12 - 6 = 6, which keeps the widget's span inside the
        // grid.
        int xlimitMax = GRID_COUNT - selectWidget.widgetData.size.x * SIZE_SCALE;
        int ylimitMax = GRID_COUNT - selectWidget.widgetData.size.y * SIZE_SCALE;

        posX = Math.min(xlimitMax, Math.max(0, posX));
        posY = Math.min(ylimitMax, Math.max(0, posY));

        //---前回の位置と変化ないなら何もしない---//
        VoWidget wd = selectWidget.widgetData;
        // Skips the relayout when the drag has not crossed into a new cell.
        if (wd.pos.x == posX && wd.pos.y == posY) return;

        //---位置更新する---//
        wd.pos.x = posX;
        wd.pos.y = posY;

        selectWidget.initScaleAndPos(wd);
    }

    public static void setTouchStartPos(Point pos) {
        if (selectWidget == null || selectWidget.widgetData == null) {
            return;
        }
        touchStartPos = pos;
        // Copies pos, so cell updates made during the drag do not shift the reference point.
        widgetStartPos = new Point(selectWidget.widgetData.pos);
    }

    /**
     * Subclass constructors call this after super; the content stays hidden until initScaleAndPos
     * places it.
     */
    void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflateContent(li);
        rootView.setVisibility(GONE);
        bindViews(rootView);
    }

    abstract View inflateContent(LayoutInflater li);

    abstract void bindViews(View v);

    abstract Point getMeasuredContentsSize();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        keepInstance(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        keepInstance(false);
        super.onDetachedFromWindow();
    }

    /**
     * Points the subclass's static mInstance at this view when it is attached, and clears it on
     * detach while it still points here, so a detached view and its activity are not kept.
     */
    abstract void keepInstance(boolean attached);

    public void initScaleAndPos(VoWidget wd) {
        rootView.setVisibility(GONE);

        this.widgetData = wd;

        // Null or zero-size data leaves the widget hidden with widgetData null, which makes later
        // showUI calls return early.
        if (this.widgetData == null || this.widgetData.size.x == 0 || this.widgetData.size.y == 0) {
            this.widgetData = null;
            return;
        }

        // Measured after widgetData is set, because subclasses read its formatID to choose what to
        // measure.
        Point size = getMeasuredContentsSize();

        //---縦横可変に対応---//
        int w = this.widgetData.size.x;
        int h = this.widgetData.size.y;

        // For w 2 on a 1200px width the target is 2 * 1200 / 6 = 400px, so a 128px content gives a
        // scale of 3.125; taking the smaller axis keeps the aspect ratio before the user scale is
        // applied.
        float scaleX = (w * screenSize.x / (float)HALF_GRID_COUNT) / size.x;
        float scaleY = (h * screenSize.y / (float)HALF_GRID_COUNT) / size.y;
        contentsScale = Math.min(scaleX, scaleY);
        contentsScale *= wd.scale;

        // For pos.x 4, size.x 2 and a 1200px width: left = (4 - 2) * 100 = 200 and right = (12 - 2
        // - 4 - 4) * 100 = 200.
        int marginLeft = (wd.pos.x -SIZE_SCALE) * screenSize.x / GRID_COUNT;
        int marginTop = (wd.pos.y -SIZE_SCALE) * screenSize.y / GRID_COUNT;
        int marginRight = (GRID_COUNT - 2 - wd.size.x * SIZE_SCALE - wd.pos.x) * screenSize.x / GRID_COUNT;
        int marginBottom = (GRID_COUNT - 2 - wd.size.y * SIZE_SCALE - wd.pos.y) * screenSize.y / GRID_COUNT;
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) rootView.getLayoutParams();
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        rootView.setLayoutParams(params);
        rootView.setVisibility(VISIBLE);
        setContentsScale(contentsScale);
        showUI();
    }

    /**
     * Highlights the content view with the activity's red colour while selected and clears it
     * otherwise.
     */
    public void select(boolean onoff) {
        if (contentView == null) return;
        contentView.setBackgroundColor(onoff ? DeviceOptionWidgetV2Activity.instance.getCol(R.color.red) : Color.TRANSPARENT);
    }

    abstract void setContentsScale(float scale);

    public abstract void showUI();
}
