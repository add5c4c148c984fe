package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Frames registering themselves: a new frame that has joined Wi-Fi (the app told it the network and
 * the user over Bluetooth) registers for that user, into that user's group. It acts on the device
 * table that DeviceRoutes serves, so the frame then shows in the user's device tab.
 */
public class BluetoothRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        // userId, deviceGroupId, deviceName, bluetoothMacAddress -> the new frame's record.
        server.route("/registDevice.do", req -> {
            Map<String, Object> user = store.first("user", "userId", req.get("userId"));
            Map<String, Object> group = store.first("deviceGroup", "deviceGroupId", req.get("deviceGroupId"));
            String mac = req.get("bluetoothMacAddress", "").toUpperCase();
            if (user == null || group == null || !Store.same(group.get("userId"), user.get("userId"))) {
                return Reply.fail("02", "no such user or group");
            }
            if (mac.isEmpty() || store.first("device", "bluetoothMacAddress", mac) != null) {
                return Reply.fail("03", "this frame is registered already");
            }
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("deviceId", store.nextId("device", "deviceId"));
            device.put("userId", user.get("userId"));
            device.put("deviceGroupId", group.get("deviceGroupId"));
            device.put("deviceName", req.get("deviceName", mac));
            device.put("bluetoothMacAddress", mac);
            device.put("mycollectionId", 0);
            device.put("connectYN", "Y");
            device.put("scheduleYN", "N");
            device.put("showStartTime", "");
            device.put("sleepStartTime", "");
            device.put("brightness", 200);
            device.put("scaleType", "FIT_CENTER");
            device.put("matt", 0);
            device.put("deviceWidth", "1920");
            device.put("deviceHeight", "1080");
            device.put("orientation", 1);
            device.put("slideShowAnimationType", "fade");
            device.put("slideShowInterval", 10);
            device.put("slideShowIntervalUnit", "S");
            device.put("widget", "");
            device.put("widgetV2", "");
            device.put("powerYN", "Y");
            device.put("restartCount", 0);
            device.put("presentationIndex", 999);
            store.table("device").add(device);
            user.put("deviceCount", String.valueOf(store.where("device", "userId", user.get("userId")).size()));
            return Reply.ok(Store.copy(device));
        });
    }
}
