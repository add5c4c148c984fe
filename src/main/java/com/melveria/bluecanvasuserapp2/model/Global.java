package com.melveria.bluecanvasuserapp2.model;

import com.melveria.bluecanvasuserapp2.model.vo.DeviceGroupVo;
import com.melveria.bluecanvasuserapp2.model.vo.ScheduleVo;
import com.melveria.bluecanvasuserapp2.model.vo.TemplateTypeVo;

import java.util.List;

/**
 * @ Class name : Global
 * @ Class info : Static state shared by the schedule and device group screens.
 */
public class Global {

    // Schedule being edited (a working copy)
    public static ScheduleVo editSchedule;

    // Schedule chosen in the schedule list
    public static ScheduleVo selectedSchedule;

    // Device group chosen in the device list
    public static DeviceGroupVo selectedDeviceGroup;

    // Template types from the server; null until they are loaded
    public static List<TemplateTypeVo> templateTypeList = null;

    // Template slot being filled (1..4)
    public static int templateSelectSlotNo;

    // true: the date/time screen sets the start date time, false: the end date time
    public static boolean selectStartDatetime;

    // true: the contents zoom screen shows a single image only
    public static boolean selectSingleImage;

    // true: the schedule edit screen works on a copy of an existing schedule
    public static boolean bCopyScheduleEdit;

    /**
     * Returns the entry of templateTypeList whose templateId equals vo's templateId, or null when
     * the list is not loaded, vo is null or no entry matches.
     */
    public static TemplateTypeVo getSelectedTemplateType(ScheduleVo vo) {
        if (templateTypeList == null || vo == null) {
            return null;
        }
        for (TemplateTypeVo typeVo : templateTypeList) {
            if (typeVo != null && typeVo.templateId == vo.templateId) {
                return typeVo;
            }
        }
        return null;
    }
}
