package com.melveria.bluecanvasuserapp2.model.vo;

/**
 * @ Class name : FacebookVo
 * @ Class info : One Facebook photo in the image picker: its source url, file size and check
 *                state.
 */
public class FacebookVo {

    private String source;          // image url
    private long fileSize;          // bytes (-1 when unknown)
    private boolean checkedState;

    public FacebookVo(String source, long fileSize, boolean checkedState) {
        this.source = source;
        this.fileSize = fileSize;
        this.checkedState = checkedState;
    }

    public String getSource() {
        return source;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isCheckedState() {
        return checkedState;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }
}
