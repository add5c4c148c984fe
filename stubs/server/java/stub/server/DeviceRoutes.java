/*
 * Serves group and frame routes from the store's deviceGroup, device and collectionFile tables,
 * changing rows in place. Group lists attach each group's frames and sort by sort, then by id.
 * Frame replies add the name of the linked collection. A group is not removed while frames or
 * child groups still point to it. Group power walks the subgroups breadth-first by adding child
 * ids to the list it is looping over, and applies power to each frame it finds: "Y" or "N" sets
 * powerYN, and null adds one to restartCount. Frame routes require the frame's userId to match the
 * request's, except the presentation index route, which takes 999 or any index below the linked
 * collection's file count.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Frames and their groups: the group tree, group add/modify/remove and power, the user's frames and
 * one frame's record, a frame's power, image scale, presentation index and linked collection, and the
 * collection list and files that a frame's home screen reads and shuffles.
 *
 * Tables: deviceGroup (deviceGroupId, userId, parentId 0 = top, deviceGroupName, description, sort),
 * device (the frame's record as DeviceVo reads it, plus userId, deviceGroupId, powerYN, restartCount,
 * presentationIndex), collection (myCollectionId, userId, collectionName, collectionOrder, ...),
 * collectionFile (deviceContentsId, myCollectionId, fileOrder, mimeType, ...).
 */
public class DeviceRoutes {

    static final List<String> SCALE_TYPES = Arrays.asList("CENTER_CROP", "FIT_CENTER", "PANORAMA");

    static void register(StubServer server) {
        Store store = server.store;

        // Groups (each with its frames); the app links the subgroups to their parents itself.
        server.route("/getDeviceGroupList.do", req -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> row : store.where("deviceGroup", "userId", req.get("userId"))) {
                Map<String, Object> group = Store.copy(row);
                List<Map<String, Object>> devices = new ArrayList<>();
                for (Map<String, Object> device : store.where("device", "deviceGroupId", row.get("deviceGroupId"))) {
                    devices.add(deviceRecord(store, device));
                }
                group.put("devices", devices);
                groups.add(group);
            }
            groups.sort(Comparator.comparingInt((Map<String, Object> g) -> num(g.get("sort"))).thenComparingInt(g -> num(g.get("deviceGroupId"))));
            return Reply.ok(groups);
        });

        server.route("/registDeviceGroup.do", req -> {
            String name = req.get("deviceGroupName", "");
            int parentId = req.getInt("parentId", 0);
            if (name.isEmpty()) {
                return Reply.fail("01", "a group name is required");
            }
            if (parentId != 0 && !Store.same(userOf(store.first("deviceGroup", "deviceGroupId", parentId)), req.get("userId"))) {
                return Reply.fail("02", "no such parent group");
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("deviceGroupId", store.nextId("deviceGroup", "deviceGroupId"));
            group.put("userId", req.getInt("userId", 0));
            group.put("parentId", parentId);
            group.put("deviceGroupName", name);
            group.put("description", req.get("description", ""));
            group.put("sort", req.getInt("sort", 1));
            store.table("deviceGroup").add(group);
            return Reply.ok(null);
        });

        server.route("/modifyDeviceGroup.do", req -> {
            Map<String, Object> group = store.first("deviceGroup", "deviceGroupId", req.get("deviceGroupId"));
            if (group == null || req.get("deviceGroupName", "").isEmpty()) {
                return Reply.fail("01", "no such group, or no name");
            }
            group.put("deviceGroupName", req.get("deviceGroupName"));
            group.put("description", req.get("description", ""));
            return Reply.ok(null);
        });

        // A group that still holds frames or groups stays.
        server.route("/removeDeviceGroup.do", req -> {
            Map<String, Object> group = store.first("deviceGroup", "deviceGroupId", req.get("deviceGroupId"));
            if (group == null) {
                return Reply.fail("01", "no such group");
            }
            if (!store.where("device", "deviceGroupId", group.get("deviceGroupId")).isEmpty()
                || !store.where("deviceGroup", "parentId", group.get("deviceGroupId")).isEmpty()) {
                return Reply.fail("02", "the group still holds frames or groups");
            }
            store.table("deviceGroup").remove(group);
            return Reply.ok(null);
        });

        // Power of every frame of a group and of its subgroups.
        server.route("/setDeviceGroupScheduleOn.do", req -> groupPower(store, req, "Y"));
        server.route("/setDeviceGroupScheduleOff.do", req -> groupPower(store, req, "N"));
        server.route("/setDeviceGroupReStart.do", req -> groupPower(store, req, null));

        server.route("/mobileUserDeviceList.do", req -> {
            List<Map<String, Object>> devices = new ArrayList<>();
            for (Map<String, Object> device : store.where("device", "userId", req.get("userId"))) {
                devices.add(deviceRecord(store, device));
            }
            return Reply.ok(devices);
        });

        server.route("/mobileUserDeviceInfo.do", req -> {
            Map<String, Object> device = usersDevice(store, req);
            return device == null ? Reply.fail("01", "no such frame") : Reply.ok(deviceRecord(store, device));
        });

        // One frame's power.
        server.route("/mobileDeviceScheduleOn.do", req -> devicePower(store, req, "Y"));
        server.route("/mobileDeviceScheduleOff.do", req -> devicePower(store, req, "N"));
        server.route("/mobileDeviceReStartPush.do", req -> devicePower(store, req, null));

        server.route("/Server/device/scaleType/Change", req -> {
            Map<String, Object> device = usersDevice(store, req);
            if (device == null || !SCALE_TYPES.contains(req.get("scaleType", ""))) {
                return Reply.fail("01", "no such frame or scale type");
            }
            device.put("scaleType", req.get("scaleType"));
            return Reply.ok(null);
        });

        // The item a frame shows in presentation mode: 0..n-1 of its collection, 999 ends it.
        server.route("/setDeviceCollectionFileIndex.do", req -> {
            Map<String, Object> device = store.first("device", "deviceId", req.get("deviceId"));
            int index = req.getInt("index", -1);
            if (device == null) {
                return Reply.fail("01", "no such frame");
            }
            if (index != 999 && (index < 0 || index >= store.where("collectionFile", "myCollectionId", device.get("mycollectionId")).size())) {
                return Reply.fail("03", "no such item");
            }
            device.put("presentationIndex", index);
            return Reply.ok(null);
        });

    }

    /** A frame's record as the app reads it: with the name of the collection it shows. */
    static Map<String, Object> deviceRecord(Store store, Map<String, Object> device) {
        Map<String, Object> out = Store.copy(device);
        Map<String, Object> collection = store.first("collection", "myCollectionId", device.get("mycollectionId"));
        out.put("collectionName", collection == null ? "" : collection.get("collectionName"));
        return out;
    }

    static Map<String, Object> usersDevice(Store store, Request req) {
        Map<String, Object> device = store.first("device", "deviceId", req.get("deviceId"));
        return device != null && Store.same(device.get("userId"), req.get("userId")) ? device : null;
    }

    /** powerYN "Y" or "N", or null for a restart. */
    static void power(Map<String, Object> device, String powerYN) {
        if (powerYN == null) {
            device.put("restartCount", num(device.get("restartCount")) + 1);
        } else {
            device.put("powerYN", powerYN);
        }
    }

    static Reply devicePower(Store store, Request req, String powerYN) {
        Map<String, Object> device = usersDevice(store, req);
        if (device == null) {
            return Reply.fail("01", "no such frame");
        }
        power(device, powerYN);
        return Reply.ok(null);
    }

    static Reply groupPower(Store store, Request req, String powerYN) {
        Map<String, Object> group = store.first("deviceGroup", "deviceGroupId", req.get("deviceGroupId"));
        if (group == null) {
            return Reply.fail("01", "no such group");
        }
        List<Object> groupIds = new ArrayList<>();
        groupIds.add(group.get("deviceGroupId"));
        for (int i = 0; i < groupIds.size(); i++) {
            for (Map<String, Object> child : store.where("deviceGroup", "parentId", groupIds.get(i))) {
                groupIds.add(child.get("deviceGroupId"));
            }
            for (Map<String, Object> device : store.where("device", "deviceGroupId", groupIds.get(i))) {
                power(device, powerYN);
            }
        }
        return Reply.ok(null);
    }

    static Object userOf(Map<String, Object> row) {
        return row == null ? null : row.get("userId");
    }

    static int num(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
