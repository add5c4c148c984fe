/*
 * Holds one widget entry as four string fields (id, widget, data, text size). Each field starts as
 * "" rather than null, and the plain setters store whatever they are given.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class WidgetVo {
    private String id = "";
    private String widget = "";
    private String data = "";
    private String textSize = "";

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getTextSize() {
        return textSize;
    }

    public String getWidget() {
        return widget;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }
}
