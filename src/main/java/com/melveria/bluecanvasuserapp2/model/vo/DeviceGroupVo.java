/*
 * Holds one node of a device group tree: its own id, name, parent id and description, the devices
 * assigned to it, and its child groups. A tree can be built by looking up each group's parent with
 * findParent in a flat list and then calling addChildGroup on that parent.
 */
package com.melveria.bluecanvasuserapp2.model.vo;

import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupVo {

    /**
     * Ids start at -1 until set, and findParent compares them directly, so an unset parentId of -1
     * matches only a group whose id is also -1.
     */
    private int deviceGroupId = -1;
    private String deviceGroupName;
    private int parentId = -1;
    private String description;

    /**
     * Unlike deviceGroups, this list starts null and stays null until setDevices runs, so callers
     * of getDevices must handle null.
     */
    private ArrayList<DeviceVo> devices;
    private ArrayList<DeviceGroupVo> deviceGroups = new ArrayList<DeviceGroupVo>();

    public boolean bExpand = true; // For expand/collapsed view
    public boolean bChecked = false; // For check/uncheck

    public int getDeviceGroupId() { return deviceGroupId; }
    public String getDeviceGroupName() { return deviceGroupName; }
    public int getParentId() { return parentId; }
    public String getDescription() { return description; }

    public ArrayList<DeviceVo> getDevices() {
        return devices;
    }

    public ArrayList<DeviceGroupVo> getDeviceGroups() {
        return deviceGroups;
    }
    public void setDeviceGroupId(int deviceGroupId) { this.deviceGroupId = deviceGroupId; }
    public void setDeviceGroupName(String deviceGroupName) { this.deviceGroupName = deviceGroupName; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public void setDescription(String description) { this.description = description; }

    public void setDevices(ArrayList<DeviceVo> devices) {
        this.devices = devices;
    }

    // Add child device group
    public void addChildGroup( DeviceGroupVo deviceGroup ) {
        deviceGroups.add( deviceGroup );
    }

    // Iterate device group list & find the device group have same id with parentId
    public static DeviceGroupVo findParent( List<DeviceGroupVo> deviceGroupList, int parentId ) {
        // Scans only the given list, not nested children; with duplicate ids the first match wins,
        // and an empty list returns null.
        for( DeviceGroupVo deviceGroup : deviceGroupList ) {
            if( deviceGroup.getDeviceGroupId() == parentId )
                return deviceGroup;
        }

        return null;
    }
}
