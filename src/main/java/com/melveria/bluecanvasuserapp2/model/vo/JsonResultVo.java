/*
 * Holds one result envelope: a code and message, paging counters (current, total and displayed
 * page numbers, data size) and a payload of any type `T`. Each field is a plain getter/setter pair
 * with no validation and no link between fields, so keeping the counters consistent with `data` is
 * up to the caller.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class JsonResultVo<T> {
    private String code = null;
    private String message = null;
    /**
     * Paging counters start at 0, and strings and payload start at null, so an envelope that was
     * never filled in reports zero pages rather than failing.
     */
    private int currentPageNum = 0;
    private int totalPageNum = 0;
    private int displayPageNum = 0;
    private int dataSize = 0;
    private T data = null;

    public String getCode() {
        return code;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public T getData() {
        return data;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDisplayPageNum() {
        return displayPageNum;
    }

    public String getMessage() {
        return message;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurrentPageNum(int currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setDisplayPageNum(int displayPageNum) {
        this.displayPageNum = displayPageNum;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }
}
