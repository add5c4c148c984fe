package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : SpeakerVO
 * @ Class info : One Bluetooth speaker in the list the frame reports (GsonService.getSpekaerList).
 *                No member is read in the app yet.
 */
public class SpeakerVO {

    public SpeakerVO() {
    }
}
