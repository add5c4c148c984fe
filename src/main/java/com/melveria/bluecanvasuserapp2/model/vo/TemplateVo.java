/*
 * Holds one content item placed in a schedule's template. It is built either from a `ContentVo` (a
 * newly selected slot) or from another `TemplateVo` (a deep copy made by `ScheduleVo.copydata`).
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class TemplateVo {
    public int scheduleTemplateMappingId = -1;
    public int scheduleId = -1;
    public int contentFileId = -1;
    public int contentId = -1;
    public String title;
    public String mimeType;
    public String contentPath;
    public String thumbnailPath;
    public long contentFilesize = 0;
    public String originFileNm;

    /**
     * Reads `contentFileId` from the content's path id, and leaves `scheduleTemplateMappingId` and
     * `scheduleId` at -1, so the result is not yet tied to any schedule.
     */
    public TemplateVo(ContentVo vo) {
        contentFileId = vo.getContentPathId();
        contentId = vo.getContentId();
        mimeType = vo.getMimeType();
        contentPath = vo.getContentPath();
        thumbnailPath = vo.getThumbnailPath();
        contentFilesize = vo.getContentFileSize();
        title = vo.getTitle();
        originFileNm = vo.getOriginFileNm();
    }

    public TemplateVo(TemplateVo vo) {
        copydata(vo);
    }

    /**
     * Copies all ten fields, including the mapping and schedule ids that the `ContentVo`
     * constructor leaves at -1; strings are shared, not duplicated.
     */
    public void copydata(TemplateVo vo) {
        this.scheduleTemplateMappingId = vo.scheduleTemplateMappingId;
        this.scheduleId = vo.scheduleId;
        this.contentFileId = vo.contentFileId;
        this.contentId = vo.contentId;
        this.mimeType = vo.mimeType;
        this.contentPath = vo.contentPath;
        this.thumbnailPath = vo.thumbnailPath;
        this.contentFilesize = vo.contentFilesize;
        this.title = vo.title;
        this.originFileNm = vo.originFileNm;
    }
}
