/*
 * Holds one schedule's settings together with working state for editing a template of up to four
 * content slots. `copydata` (also used by the copy constructor) deep-copies `templateList` and
 * `contentFile` so edits do not reach the source object. Slot editing runs in order:
 * `makeSlotDataForEdit` loads `templateList` into `mSelectSlotContent`, `resetVideoSlot` moves the
 * video slot and drops contents of the wrong kind, and `makeTemplateForEdit` writes the slots back
 * into `templateList`. The remaining helpers turn stored codes into display text through Android
 * string resources, falling back to fixed defaults on null, short or unknown values.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

import android.content.Context;
import android.content.res.Resources;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.Global;

import java.util.ArrayList;

public class ScheduleVo {
    /**
     * Replaced by a fresh copy in `copydata` only when the source has one; a null source value
     * leaves this object's own value in place.
     */
    public ContentFileVo contentFile;

    /**
     * Ids default to -1, while `deviceId`, `deviceGroupId` and the type codes default to 0.
     */
    public int scheduleId = -1;
    public int userId = -1;
    public int scheduleMappingId = -1;
    public int targetType;
    public String targetTypeName;
    public int scheduleType;     // 1: exhibition, 2: subtitle, 3: control
    public String scheduleTypeName;
    public int deviceId;
    public int deviceGroupId;
    public String deviceGroupName;
    public String scheduleName;
    public String description;
    public String subtitle;
    public int iteration = 0;    // 0: 반복안함, 1:매분, 2:매시, 3:매일, 4:매달, 5:매년
    public int targetScope = 1;     // 1: single, 2: group
    public String status;
    public long startDate = 0;
    public String strStartDate;
    public long endDate = 0;
    public String strEndDate;
    public String executeStart;
    public String executeEnd;
    public String executeDay;
    public String command;
    public String templateYn;

    public int templateId = 0;
    public String templateName = "";
    public String templateTime = "00:10";
    public String templateRotation = "R";   // R: 랜덤, S: 고정
    public int templateCnt = 0;

    public int myCollectionId = -1;
    public String myCollectionName = "No Name";
    public long contentFileId = -1;

    /**
     * Private, and in this class assigned only by `copydata`; the slot methods read it without a
     * null check, so it must be set before they run.
     */
    private ArrayList<TemplateVo> templateList;
    public int payHasCount = 0;

    public int scheduleUsedCount = 0;
    public boolean bChecked = false;

    // 스케쥴 편집할때 사용하는 슬롯별 선택 컨텐츠
    public ContentVo[] mSelectSlotContent = new ContentVo[4];
    public int mTemplateSelectVideoSlotNo = 0;   // 동영상 컨텐츠가 배치된 슬롯 번호 (1부터, 0이면 없음)


    public ScheduleVo() {
    }

    /**
     * Copies through `copydata`, so it inherits that method's rule that the editing fields
     * (`mSelectSlotContent`, `mTemplateSelectVideoSlotNo`), the counters and `bChecked` keep their
     * defaults.
     */
    public ScheduleVo(ScheduleVo scheduleVoIn) {
        copydata(scheduleVoIn);
    }

    /**
     * Returns exactly the first 19 characters, so a 21-character stored value loses its last two;
     * anything shorter than 19 characters, or null, gives "".
     */
    public String GetEndDateTxt() {
        if (strEndDate == null) return "";
        if (strEndDate.length() < 19) return "";
        return strEndDate.substring(0, 19);
    }

    public String GetStartDateTxt() {
        if (strStartDate == null) return "";
        if (strStartDate.length() < 19) return "";
        return strStartDate.substring(0, 19);
    }

    /**
     * Strings and primitives are assigned directly, while the template list is rebuilt element by
     * element through the `TemplateVo` copy constructor. A missing source list therefore yields an
     * empty list, not null. Slot selections, usage counters and `bChecked` are not copied.
     */
    public void copydata(ScheduleVo svo) {
        this.scheduleId = svo.scheduleId;
        this.userId = svo.userId;
        this.scheduleMappingId = svo.scheduleMappingId;
        this.targetType = svo.targetType;
        this.targetTypeName = svo.targetTypeName;
        this.scheduleType = svo.scheduleType;
        this.scheduleTypeName = svo.scheduleTypeName;
        this.deviceId = svo.deviceId;
        this.deviceGroupId = svo.deviceGroupId;
        this.deviceGroupName = svo.deviceGroupName;
        this.scheduleName = svo.scheduleName;
        this.description = svo.description;
        this.subtitle = svo.subtitle;
        this.iteration = svo.iteration;
        this.targetScope = svo.targetScope;
        this.status = svo.status;
        this.startDate = svo.startDate;
        this.strStartDate = svo.strStartDate;
        this.endDate = svo.endDate;
        this.strEndDate = svo.strEndDate;
        this.executeStart = svo.executeStart;
        this.executeEnd = svo.executeEnd;
        this.executeDay = svo.executeDay;
        this.command = svo.command;
        this.templateYn = svo.templateYn;

        this.templateId = svo.templateId;
        this.templateName = svo.templateName;
        this.templateTime = svo.templateTime;
        this.templateRotation = svo.templateRotation;
        this.templateCnt = svo.templateCnt;

        this.myCollectionId = svo.myCollectionId;
        this.myCollectionName = svo.myCollectionName;
        this.contentFileId = svo.contentFileId;

        this.templateList = new ArrayList<>();
        for (int i = 0; svo.templateList != null && i < svo.templateList.size(); i++) {
            TemplateVo vo = new TemplateVo(svo.templateList.get(i));
            this.templateList.add(vo);
        }

        if (svo.contentFile != null) {
            this.contentFile = new ContentFileVo(svo.contentFile);
        }
    }

    /**
     * A null `executeDay` falls back to "1"; otherwise the stored string is returned unchanged.
     */
    public String getExecDayOfMonthCode() {
        if (executeDay == null) return "1";
        return executeDay;
    }

    /**
     * A null `executeDay` means every day, "1" through "7"; this shares the same field as
     * `getExecDayOfMonthCode`.
     */
    public String getExecDayOfWeekCode() {
        if (executeDay == null) return "1,2,3,4,5,6,7";
        return executeDay;
    }

    /**
     * Splits the code list on commas and maps each exact token "1" to "7" to the Monday to Sunday
     * resource text. Tokens that match nothing, including ones with spaces, are skipped, and the
     * results are joined with commas without spaces: "1, 3,9" gives only Monday's text, because "
     * 3" and "9" do not match.
     */
    public String getExecDayOfWeekText(Context context) {
        String dayList = getExecDayOfWeekCode();
        String[] days = dayList.split(",");
        String ret = "";
        for (int i = 0; i < days.length; i++) {
            String dayText = "";
            switch (days[i]) {
                case "1":
                    dayText = context.getResources().getString(R.string.week_text_mon);
                    break;
                case "2":
                    dayText = context.getResources().getString(R.string.week_text_tue);
                    break;
                case "3":
                    dayText = context.getResources().getString(R.string.week_text_wed);
                    break;
                case "4":
                    dayText = context.getResources().getString(R.string.week_text_thu);
                    break;
                case "5":
                    dayText = context.getResources().getString(R.string.week_text_fri);
                    break;
                case "6":
                    dayText = context.getResources().getString(R.string.week_text_sat);
                    break;
                case "7":
                    dayText = context.getResources().getString(R.string.week_text_sun);
                    break;
            }
            if (dayText.equals("")) continue;

            if (!ret.equals("")) {
                ret += ",";
            }
            ret += dayText;
        }
        return ret;
    }

    /**
     * Keeps only the first five characters, so "18:30:00" becomes "18:30"; a null or shorter value
     * means the full day's end, "24:00".
     */
    public String getExecEndTimeText() {
        if (executeEnd == null || executeEnd.length() < 5) return "24:00";
        return executeEnd.substring(0, 5);
    }

    /**
     * Mirrors `getExecEndTimeText`: "09:15:00" becomes "09:15", and a null or shorter value
     * becomes "00:00".
     */
    public String getExecStartTimeText() {
        if (executeStart == null || executeStart.length() < 5) return "00:00";
        return executeStart.substring(0, 5);
    }

    /**
     * A negative `iter` means "use this schedule's `iteration`". Codes 0, 1 and any unknown value
     * all resolve to the `txt_iteration_0` text.
     */
    public String getIterText(Context context, int iter) {
        if (iter < 0) {
            iter = iteration;
        }
        switch (iter) {
            case 2:         // 매 시
                return context.getResources().getString(R.string.txt_iteration_2);
            case 3:         // 매 일
                return context.getResources().getString(R.string.txt_iteration_3);
            case 4:         // 매 월
                return context.getResources().getString(R.string.txt_iteration_4);
            case 5:         // 매 년
                return context.getResources().getString(R.string.txt_iteration_5);
            case 0:         // 반복 안 함
            case 1:         // 매 분
            default:
                return context.getResources().getString(R.string.txt_iteration_0);
        }
    }

    /**
     * Only scope 1 maps to the device text; every other value, including 0, maps to the group
     * text.
     */
    public int getResourceIdFromTargetScope() {
        if (targetScope == 1)
            return R.string.txt_schedule_target_scope_device;
        else
            return R.string.txt_schedule_target_scope_group;
    }

    /**
     * A negative `type` selects this schedule's own `scheduleType`, and unknown codes return ""
     * rather than throwing.
     */
    public String getScheduleTypeText(Context context, int type) {
        if (type < 0) {
            type = scheduleType;
        }
        switch (type) {
            case 1:
                return context.getResources().getString(R.string.txt_schedule_type_exhibition);
            case 2:
                return context.getResources().getString(R.string.txt_schedule_type_subtitle);
            case 3:
                return context.getResources().getString(R.string.txt_schedule_type_control);
            default:
                return "";
        }
    }

    /**
     * Passing "" selects this schedule's own rotation. The argument must not be null, since
     * `equals` is called on it. Codes other than "R" and "S" give the literal "Nothing".
     */
    public String getTemplateRotationText(Context context, String rotation) {
        if (rotation.equals("")) {
            rotation = templateRotation;
        }
        String ret = "";
        if (rotation.equals("R")) {
            ret = context.getResources().getString(R.string.txt_template_rotation_random);
        } else if (rotation.equals("S")) {
            ret = context.getResources().getString(R.string.txt_template_rotation_fix);
        } else {
            ret = "Nothing";
        }
        return ret;
    }

    /**
     * Both the text and the numeric end date must be present; an `endDate` of 0 counts as having
     * no end date even when `strEndDate` is set.
     */
    public boolean hasEndDate() {
        if (strEndDate == null || endDate == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Converts each template into slot content and records the 1-based slot of the last video.
     * Templates of image, video, image give a video slot of 2, and with no video it stays 0.
     * `templateList` must be non-null and hold at most four entries, or the array write fails.
     */
    public void makeSlotDataForEdit() {
        mTemplateSelectVideoSlotNo = 0;
        for (int i = 0; i < templateList.size(); i++) {
            mSelectSlotContent[i] = new ContentVo(templateList.get(i));
            if (mSelectSlotContent[i].getMimeType().equals("video"))
                mTemplateSelectVideoSlotNo = i + 1;
        }
        // Clears slots past the list's end so that selections from an earlier edit do not survive.
        for (int i = templateList.size(); i < 4; i++)
            mSelectSlotContent[i] = null;

    }

    /**
     * In random mode ("R") the existing templates are kept and only relabelled: the slot equal to
     * `mTemplateSelectVideoSlotNo` becomes "video" and the rest "image". In any other mode the
     * list is rebuilt from the slots in order, stopping at the first empty one. Slots A, null, C
     * therefore leave only A.
     */
    public void makeTemplateForEdit() {
        // 콘텐츠 정보 저장.
        if (templateRotation.equals("R")) {
            for (int i = 0; i < templateList.size(); i++) {
                String mimeType = "image";
                if (i + 1 == mTemplateSelectVideoSlotNo) mimeType = "video";
                templateList.get(i).mimeType = mimeType;
            }
        }
        // 고정 모드일때는 선택된 슬롯으로 템플릿을 새로 만든다.
        else {
            templateList.clear();
            for (int i = 0; i < 4; i++) {
                if (mSelectSlotContent[i] == null) break;
                TemplateVo temp = new TemplateVo(mSelectSlotContent[i]);
                templateList.add(temp);
            }
        }
    }

    // 동영상 슬롯을 바꾸고, 슬롯 종류와 맞지 않는 선택 컨텐츠를 비운다.
    public void resetVideoSlot(int slotIdx) {
        // The slot number is set before the check, so it changes even when no template type is
        // found and nothing is cleared. Slot numbers are 1-based. With slot 0 no slot is the video
        // slot, so any video content is cleared.
        mTemplateSelectVideoSlotNo = slotIdx;
        TemplateTypeVo tempTypeVo = Global.getSelectedTemplateType(this);
        for (int i = 1; tempTypeVo != null && i <= tempTypeVo.templateCnt; i++) {
            if ((mSelectSlotContent[i - 1] != null) && mSelectSlotContent[i - 1].getMimeType().equals("image") && (mTemplateSelectVideoSlotNo == i)) {
                // 비디오 슬롯에 있는 이미지를 없애준다.
                mSelectSlotContent[i - 1] = null;
            } else if ((mSelectSlotContent[i - 1] != null) && mSelectSlotContent[i - 1].getMimeType().equals("video") && (mTemplateSelectVideoSlotNo != i)) {
                // 이미지 슬롯에 있는 비디오를 없애준다.
                mSelectSlotContent[i - 1] = null;
            }
        }
    }
}
