/*
 * Receives Bluetooth events: state changes, each scanned device's name and address, connect
 * failure, errors, timeouts, response messages and disconnection.
 */
package com.melveria.bluecanvasuserapp2.controller.callback;

/**
 * 블루투스 콜백
 */
public interface IBluetoothCallback {
    void stateChange(int state);

    void scannedDevice(String name, String address);

    void connectFailed();

    void error(String error);

    void timeout();

    void responseMessage(String state);

    void disconnect(int state);
}
