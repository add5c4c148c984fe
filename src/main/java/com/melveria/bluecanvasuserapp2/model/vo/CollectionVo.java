package com.melveria.bluecanvasuserapp2.model.vo;

/**
 * @ Class name : CollectionVo
 * @ Class info : One collection of the user's contents, as the server sends it in the
 *                collection list.
 */
public class CollectionVo {

    private int myCollectionId;
    private String collectionName;
    private int collectionOrder;
    private int userId;
    private String deviceNames;             // names of the devices showing it, comma separated
    private String allCollectionFileSize;   // total size of the contents in bytes (decimal text)
    private int imgCnt;
    private int videoCnt;

    public String description;
    public String sizUpDeleteTargetYn;      // "Y": marked for deletion (shown with a warning)

    // Screen state
    private boolean checked = false;

    public CollectionVo() {
    }

    public CollectionVo(int myCollectionId, String collectionName, int collectionOrder, int userId,
                        String deviceNames, String sizUpDeleteTargetYn) {
        this.myCollectionId = myCollectionId;
        this.collectionName = collectionName;
        this.collectionOrder = collectionOrder;
        this.userId = userId;
        this.deviceNames = deviceNames;
        this.sizUpDeleteTargetYn = sizUpDeleteTargetYn;
    }

    public int getMyCollectionId() {
        return myCollectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public int getCollectionOrder() {
        return collectionOrder;
    }

    public int getUserId() {
        return userId;
    }

    public String getDeviceNames() {
        return deviceNames;
    }

    public String getAllCollectionFileSize() {
        return allCollectionFileSize;
    }

    public int getImgCnt() {
        return imgCnt;
    }

    public int getVideoCnt() {
        return videoCnt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * true when this collection is marked with sizUpDeleteTargetYn "Y".
     */
    public boolean isWarning() {
        return isWarning(sizUpDeleteTargetYn);
    }

    /**
     * true when the given sizUpDeleteTargetYn value is "Y".
     */
    public static boolean isWarning(String sizUpDeleteTargetYn) {
        return "Y".equals(sizUpDeleteTargetYn);
    }
}
