/*
 * Describes one template type (id, sort order, name, slot count, description, use flag);
 * `ScheduleVo.resetVideoSlot` reads `templateCnt` as the number of slots.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

public class TemplateTypeVo {
    public int templateId = -1;
    public int sort = -1;
    public String templateName = "";
    public int templateCnt = 0;
    public String description = "";
    public String useYn = "N";

    public TemplateTypeVo() {
    }
}
