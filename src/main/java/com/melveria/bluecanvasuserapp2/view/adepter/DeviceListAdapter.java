/*
 * Turns the list of found Bluetooth devices into rows, each showing a device's name and MAC
 * address. Count, items and views all read the shared list at call time, and each row's id is its
 * position.
 */
package com.melveria.bluecanvasuserapp2.view.adepter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melveria.bluecanvasuserapp2.R;
import com.melveria.bluecanvasuserapp2.model.vo.bluetooth.DeviceVo;

import java.util.ArrayList;

/**
 * 블루투스 기기 리스트: the devices a Bluetooth search found (name and MAC address). The list is the
 * caller's: it adds to it and calls notifyDataSetChanged.
 */
public class DeviceListAdapter extends BaseAdapter {

    private final ArrayList<DeviceVo> listItems;

    public DeviceListAdapter(ArrayList<DeviceVo> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public DeviceVo getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions as ids change whenever items move, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching applies the parent's layout params
            // while the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device, parent, false);
        }
        // Both texts are set on every call, so a recycled row never keeps an earlier device's
        // name.
        DeviceVo device = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_device_name)).setText(device.getDeviceName());
        ((TextView) convertView.findViewById(R.id.txt_device_mac)).setText(device.getBluetoothMacAddress());
        return convertView;
    }
}
