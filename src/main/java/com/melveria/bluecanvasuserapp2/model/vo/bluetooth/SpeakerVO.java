package com.melveria.bluecanvasuserapp2.model.vo.bluetooth;

/**
 * @ Class name : SpeakerVO
 * @ Class info : One Bluetooth speaker in the list the frame reports (GsonService.getSpekaerList).
 */
public class SpeakerVO {

    private String speakerName;
    private String speakerAddress;      // the speaker's Bluetooth MAC address

    public SpeakerVO() {
    }

    public String getSpeakerName() {
        return speakerName;
    }

    public String getSpeakerAddress() {
        return speakerAddress;
    }
}
