/*
 * Each route checks one option and writes it onto the frame's device row: brightness 0 to 255,
 * matt 0 to 11, a non-blank name, orientation 1 or 2, and the raw widget text. The frame must
 * exist, and when the request sends a userId, the frame must belong to that user.
 */
package stub.server;

import java.util.Map;

/**
 * A frame's options, each written to the frame's record in the "device" table: brightness, matt,
 * name, orientation, slide animation, and the overlay widgets (the old three-slot list and V2).
 */
public class DeviceOptionRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/mobileDeviceChangeBrightness.do", req -> {
            int brightness = req.getInt("brightness", -1);
            if (brightness < 0 || brightness > 255) {
                return Reply.fail("01", "brightness must be 0 to 255");
            }
            return update(store, req, "brightness", brightness);
        });

        server.route("/updateDeviceMatt.do", req -> {
            int matt = req.getInt("matt", -1);
            if (matt < 0 || matt > 11) {
                return Reply.fail("01", "matt must be 0 to 11");
            }
            return update(store, req, "matt", matt);
        });

        server.route("/mobileChangeDeviceName.do", req -> {
            String name = req.get("deviceName", "").trim();
            if (name.isEmpty()) {
                return Reply.fail("01", "deviceName is required");
            }
            return update(store, req, "deviceName", name);
        });

        server.route("/updateDeviceOrientation.do", req -> {
            int value = req.getInt("value", 0);
            if (value != 1 && value != 2) {
                return Reply.fail("01", "value must be 1 (landscape) or 2 (portrait)");
            }
            return update(store, req, "orientation", value);
        });

        server.route("/mobileDeviceUpdateAnimation.do", req -> {
            Map<String, Object> device = device(store, req);
            String type = req.get("slideShowAnimationType", "");
            if (device == null || type.isEmpty()) {
                return Reply.fail("01", device == null ? "no such device" : "slideShowAnimationType is required");
            }
            device.put("slideShowAnimationType", type);
            // The app sends back the interval it holds; "null" or nothing keeps the stored one.
            device.put("slideShowInterval", req.getInt("slideShowInterval", ((Number) device.getOrDefault("slideShowInterval", 0)).intValue()));
            String unit = req.get("slideShowIntervalUnit", "null");
            if (!"null".equals(unit)) {
                device.put("slideShowIntervalUnit", unit);
            }
            return Reply.ok(null);
        });

        server.route("/updateDeviceWidget.do", req -> update(store, req, "widget", req.get("widget", "")));
        server.route("/updateDeviceWidgetV2.do", req -> update(store, req, "widgetV2", req.get("widget", "")));
    }

    /** The frame named by deviceId; when the request names a user too, only that user's frame. */
    private static Map<String, Object> device(Store store, Request req) {
        Map<String, Object> device = store.first("device", "deviceId", req.get("deviceId"));
        String userId = req.get("userId");
        return device == null || (userId != null && !Store.same(device.get("userId"), userId)) ? null : device;
    }

    private static Reply update(Store store, Request req, String column, Object value) {
        Map<String, Object> device = device(store, req);
        if (device == null) {
            return Reply.fail("01", "no such device");
        }
        device.put(column, value);
        return Reply.ok(null);
    }
}
