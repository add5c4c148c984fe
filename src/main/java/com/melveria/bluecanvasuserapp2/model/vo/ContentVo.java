/*
 * Holds one content's fields, mostly private with getters, plus setters only for the values
 * screens change later: order, like count and flag, file name, registration date, row number and
 * check state. Four constructors fill different subsets. The no-argument one leaves everything at
 * its default. The full one copies server list values. The five-argument one builds a picker item.
 * The TemplateVo and ContentFileVo ones copy a schedule's slot or file. Two check flags exist: the
 * private checkedState, used through its accessors, and the public bChecked. They are independent,
 * so a screen must read the same flag it writes.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

/**
 * @ Class name : ContentVo
 * @ Class info : One content (image or video) as the server sends it in content lists. Also
 *                built from a schedule's template slot or content file, and used as a grid
 *                item with a check state.
 */
public class ContentVo {

    /**
     * Public, so callers can read or assign it directly as well as through getContentId. The
     * picker constructor leaves it 0.
     */
    public int contentId;
    private int userId;
    private int orderNum;
    private int deviceContentsId;       // id of the content in a collection
    private String contentInfo;
    private int likeCnt;
    private String likeYN;              // "Y": the user likes the content
    private String hashTag;
    private String profileImgPath;
    private String originFileNm;
    private String thumbnailPath;
    private String mimeType;            // "image" or "video"
    private int contentPathId;          // content file id
    private String locale;
    private int deviceId;
    private String authorName;
    private int stramingPayPrice;
    private int downloadPayPrice;
    private String title;
    private String size;
    private String meterial;
    private String makeYear;
    private String downloadContentYN;
    private String streamingContentYN;
    private String contentRegistType;

    private String contentPath;
    private String contentType;
    /**
     * Long, so sizes of 2 GB and more fit. No setter exists, and only the TemplateVo and
     * ContentFileVo constructors fill it, so any other instance reports 0.
     */
    private long contentFileSize;       // bytes
    private String payKind;             // "S": subscription
    private String catName;
    private String limitedContentYN;
    private int limitedPayPrice;
    private String limitedNumber;
    private String registDt;

    // Screen state
    private int rownum;                 // index of the item in the loaded list
    /**
     * Changed only by the five-argument constructor and setCheckedState. Setting it leaves
     * bChecked untouched.
     */
    private boolean checkedState = false;
    /**
     * Public with no accessor. Starts false in every constructor and is unrelated to checkedState.
     */
    public boolean bChecked = false;

    /**
     * Every int field starts at 0, every String at null and both check flags at false.
     */
    public ContentVo() {
    }

    /**
     * Copies its 24 arguments into the fields of the same name. likeYN, contentPath, contentType,
     * contentFileSize, payKind, catName, the limited fields, registDt and rownum keep their
     * defaults. Neighbouring parameters share types, such as stramingPayPrice and downloadPayPrice
     * or downloadContentYN and streamingContentYN, so swapped arguments still compile.
     */
    public ContentVo(int contentId, int userId, int orderNum, int deviceContentsId,
                     String contentInfo, int likeCnt, String hashTag, String profileImgPath,
                     String originFileNm, String thumbnailPath, String mimeType,
                     int contentPathId, String locale, int deviceId, String authorName,
                     int stramingPayPrice, int downloadPayPrice, String title, String size,
                     String meterial, String makeYear, String downloadContentYN,
                     String streamingContentYN, String contentRegistType) {
        this.contentId = contentId;
        this.userId = userId;
        this.orderNum = orderNum;
        this.deviceContentsId = deviceContentsId;
        this.contentInfo = contentInfo;
        this.likeCnt = likeCnt;
        this.hashTag = hashTag;
        this.profileImgPath = profileImgPath;
        this.originFileNm = originFileNm;
        this.thumbnailPath = thumbnailPath;
        this.mimeType = mimeType;
        this.contentPathId = contentPathId;
        this.locale = locale;
        this.deviceId = deviceId;
        this.authorName = authorName;
        this.stramingPayPrice = stramingPayPrice;
        this.downloadPayPrice = downloadPayPrice;
        this.title = title;
        this.size = size;
        this.meterial = meterial;
        this.makeYear = makeYear;
        this.downloadContentYN = downloadContentYN;
        this.streamingContentYN = streamingContentYN;
        this.contentRegistType = contentRegistType;
    }

    /**
     * Sets only the id, thumbnail, mime type, payKind and check flag. contentId stays 0 and title
     * stays null, so code reading those from a picker item gets defaults.
     */
    public ContentVo(int contentPathId, String thumbnailPath, String mimeType, String payKind,
                     boolean checkedState) {
        this.contentPathId = contentPathId;
        this.thumbnailPath = thumbnailPath;
        this.mimeType = mimeType;
        this.payKind = payKind;
        this.checkedState = checkedState;
    }

    /**
     * Builds slot content from a schedule template entry. The template's contentFileId becomes
     * contentPathId.
     */
    public ContentVo(TemplateVo vo) {
        // A null vo throws NullPointerException here. The eight copied values are all the slot
        // gets, so userId, payKind and likeYN stay at defaults.
        this.contentPathId = vo.contentFileId;
        this.contentId = vo.contentId;
        this.title = vo.title;
        this.mimeType = vo.mimeType;
        this.contentPath = vo.contentPath;
        this.thumbnailPath = vo.thumbnailPath;
        this.contentFileSize = vo.contentFilesize;
        this.originFileNm = vo.originFileNm;
    }

    /**
     * Builds content from a schedule's content file. The file's contentFileId becomes
     * contentPathId.
     */
    public ContentVo(ContentFileVo vo) {
        // Twelve values come from the file. payKind, likeYN and likeCnt are not among them and
        // stay null or 0.
        this.contentId = vo.contentId;
        this.contentPathId = vo.contentFileId;
        this.userId = vo.userId;
        this.mimeType = vo.mimeType;
        this.contentRegistType = vo.contentRegistType;
        this.contentPath = vo.contentPath;
        this.thumbnailPath = vo.thumbnailPath;
        this.size = vo.size;
        this.title = vo.title;
        this.authorName = vo.authorName;
        this.originFileNm = vo.originFileNm;
        this.contentFileSize = vo.contentFileSize;
    }

    public int getContentId() {
        return contentId;
    }

    public int getUserId() {
        return userId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getDeviceContentsId() {
        return deviceContentsId;
    }

    public String getContentInfo() {
        return contentInfo;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    /**
     * Updated apart from setLikeYN, so a like toggle has to set both to keep the count and the
     * flag in step.
     */
    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public String getLikeYN() {
        return likeYN;
    }

    public void setLikeYN(String likeYN) {
        this.likeYN = likeYN;
    }

    public String getHashTag() {
        return hashTag;
    }

    public String getProfileImgPath() {
        return profileImgPath;
    }

    public String getOriginFileNm() {
        return originFileNm;
    }

    public void setOriginFileNm(String originFileNm) {
        this.originFileNm = originFileNm;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getContentPathId() {
        return contentPathId;
    }

    public String getLocale() {
        return locale;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public int getStramingPayPrice() {
        return stramingPayPrice;
    }

    public int getDownloadPayPrice() {
        return downloadPayPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getMeterial() {
        return meterial;
    }

    public String getMakeYear() {
        return makeYear;
    }

    public String getDownloadContentYN() {
        return downloadContentYN;
    }

    public String getStreamingContentYN() {
        return streamingContentYN;
    }

    public String getContentRegistType() {
        return contentRegistType;
    }

    public String getContentPath() {
        return contentPath;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * 0 when built by the full, picker or no-argument constructor.
     */
    public long getContentFileSize() {
        return contentFileSize;
    }

    public String getPayKind() {
        return payKind;
    }

    public String getCatName() {
        return catName;
    }

    public String getLimitedContentYN() {
        return limitedContentYN;
    }

    public int getLimitedPayPrice() {
        return limitedPayPrice;
    }

    public String getLimitedNumber() {
        return limitedNumber;
    }

    public String getRegistDt() {
        return registDt;
    }

    public void setRegistDt(String registDt) {
        this.registDt = registDt;
    }

    /**
     * 0 until setRownum is called, which is also the first position of a list.
     */
    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public boolean isCheckedState() {
        return checkedState;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }
}
