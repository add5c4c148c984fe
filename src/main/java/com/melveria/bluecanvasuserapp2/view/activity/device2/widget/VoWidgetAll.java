/*
 * Groups one VoWidget per widget kind with lat and lon strings; the widget fields start null and
 * the strings start empty.
 */
package com.melveria.bluecanvasuserapp2.view.activity.device2.widget;

public class VoWidgetAll {
    public VoWidget info;
    public VoWidget time;
    public VoWidget date;
    public VoWidget calendar;
    public VoWidget dust;
    public VoWidget memo;
    public VoWidget whether;

    public String lat = "";
    public String lon = "";
}
