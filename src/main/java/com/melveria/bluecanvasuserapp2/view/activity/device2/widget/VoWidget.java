/*
 * Holds one widget's layout settings: format index, grid position, grid size, scale, and an option
 * number and string. clear() sets the defaults and copy() duplicates another instance.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

import android.graphics.Point;

public class VoWidget {

    public int formatID = 0;

    public Point pos;
    public Point size;
    public float scale = 1;
    public int optionNumber = 0;
    public String optionString = "";

    public VoWidget() {
        clear();
    }

    public VoWidget(VoWidget src) {
        copy(src);
    }

    public void clear() {
        formatID = 0;
        pos = new Point(0, 0);
        size = new Point(1, 1);
        scale = 1;
        optionNumber = 0;
        optionString = "";
    }

    /**
     * Builds new Point objects, so moving this copy's pos or size leaves src untouched; a null src
     * resets everything to the clear() defaults.
     */
    public void copy(VoWidget src) {
        if (src == null) {
            clear();
        } else {
            formatID = src.formatID;
            pos = new Point(src.pos.x, src.pos.y);
            size = new Point(src.size.x, src.size.y);
            scale = src.scale;
            optionNumber = src.optionNumber;
            optionString = src.optionString;
        }
    }

    public String getSizeName() {
        return "" + size.x + "x" + size.y;
    }

}
