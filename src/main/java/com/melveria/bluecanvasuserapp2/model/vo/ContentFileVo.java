/*
 * Carries one content file's metadata in public fields. The three int ids and the long
 * contentFileSize start at -1 rather than 0. The copy constructor delegates to copydata, which
 * takes every field from another instance and overwrites this object's values in place, so an
 * existing object can also be refreshed from another.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class ContentFileVo {
    public int contentId = -1;
    public int contentFileId = -1;
    public int userId = -1;
    public String userName;
    public String mimeType;
    public String contentRegistType;
    public String contentPath;
    public String thumbnailPath;
    public String size;
    public String title;

    public int authorId = -1;
    public String authorName;
    public String visible;
    public String publicYN; //콘텐츠 공개여부

    public String businessName;
    public String originFileNm;

    public long contentFileSize = -1; //콘텐츠 파일 size
    public String fileSize; //콘텐츠 사이즈 보기좋게
    public String fileSizeUnit; //콘텐츠 사이즈 단위

    public ContentFileVo() {

    }

    public ContentFileVo(ContentFileVo targetVo) {
        copydata(targetVo);
    }

    /**
     * Fields are assigned one by one, so strings are shared by reference. Reassigning a field on
     * the source afterwards does not change this copy. A null targetVo throws NullPointerException
     * at the first field read.
     */
    public void copydata(ContentFileVo targetVo) {
        this.contentId = targetVo.contentId;
        this.contentFileId = targetVo.contentFileId;
        this.userId = targetVo.userId;
        this.userName = targetVo.userName;
        this.mimeType = targetVo.mimeType;
        this.contentRegistType = targetVo.contentRegistType;
        this.contentPath = targetVo.contentPath;
        this.thumbnailPath = targetVo.thumbnailPath;
        this.size = targetVo.size;
        this.title = targetVo.title;
        this.contentRegistType = targetVo.contentRegistType;
        this.originFileNm = targetVo.originFileNm;
        this.authorId = targetVo.authorId;
        this.authorName = targetVo.authorName;
        this.visible = targetVo.visible;
        this.publicYN = targetVo.publicYN;
        this.businessName = targetVo.businessName;
        this.contentFileSize = targetVo.contentFileSize;
        this.fileSize = targetVo.fileSize;
        this.fileSizeUnit = targetVo.fileSizeUnit;

    }

}
