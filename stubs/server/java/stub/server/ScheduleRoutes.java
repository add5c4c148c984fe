package stub.server;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Schedules: a frame's and a group's schedules, attaching and detaching them, editing, copying,
 * deleting, their templates, the template types, and the collection lists the schedule screens read.
 * Tables: schedule, scheduleMapping (targetType 1: a group's, 2: a group's as seen on one of its
 * frames, 3: a frame's own), scheduleTemplate (slots), templateType, contentFile (a schedule's single
 * file); collection and collectionFile as the collection routes have them.
 */
public class ScheduleRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/getScheduleList.do", req -> {
            String userId = req.get("userId", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : store.table("scheduleMapping")) {
                boolean hit = req.get("deviceGroupId") != null
                    ? Store.same(m.get("deviceGroupId"), req.get("deviceGroupId")) && Store.same(m.get("targetType"), 1)
                    : Store.same(m.get("deviceId"), req.get("deviceId")) && !Store.same(m.get("targetType"), 1);
                if (hit && Store.same(m.get("userId"), userId)) {
                    rows.add(withMapping(store, store.first("schedule", "scheduleId", m.get("scheduleId")), m));
                }
            }
            return Reply.ok(rows);
        });

        // The user's schedules that the frame does not have yet, with how often each is in use.
        server.route("/getDeviceScheduleAddList.do", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> s : store.where("schedule", "userId", req.get("userId", ""))) {
                List<Map<String, Object>> used = store.where("scheduleMapping", "scheduleId", s.get("scheduleId"));
                if (used.stream().noneMatch(m -> Store.same(m.get("deviceId"), req.get("deviceId")))) {
                    Map<String, Object> row = full(store, s);
                    row.put("scheduleUsedCount", used.size());
                    rows.add(row);
                }
            }
            return Reply.ok(rows);
        });

        server.route("/registScheduleMapping.do", req -> {
            String userId = req.get("userId", "");
            List<Map<String, Object>> added = new ArrayList<>();
            for (int i = 0; req.get("list[" + i + "].scheduleId") != null; i++) {
                Map<String, Object> s = store.first("schedule", "scheduleId", req.get("list[" + i + "].scheduleId"));
                if (s == null || !Store.same(s.get("userId"), userId)) {
                    return Reply.fail("01", "no such schedule");
                }
                added.add(attach(store, s, req.getInt("targetType", 3), req.getInt("deviceId", 0)));
            }
            return added.isEmpty() ? Reply.fail("02", "no schedule given") : Reply.ok(added);
        });

        server.route("/removeScheduleMapping.do", req -> {
            int removed = 0;
            for (int i = 0; req.get("list[" + i + "].scheduleMappingId") != null; i++) {
                Map<String, Object> m = store.first("scheduleMapping", "scheduleMappingId", req.get("list[" + i + "].scheduleMappingId"));
                if (m != null && Store.same(m.get("userId"), req.get("userId"))) {
                    store.table("scheduleMapping").remove(m);
                    removed++;
                }
            }
            return removed == 0 ? Reply.fail("01", "no such mapping") : Reply.ok(null);
        });

        server.route("/removeSchedule.do", req -> {
            Map<String, Object> s = own(store, req);
            if (s == null) {
                return Reply.fail("01", "no such schedule");
            }
            store.table("schedule").remove(s);
            store.table("scheduleMapping").removeAll(store.where("scheduleMapping", "scheduleId", s.get("scheduleId")));
            store.table("scheduleTemplate").removeAll(store.where("scheduleTemplate", "scheduleId", s.get("scheduleId")));
            return Reply.ok(null);
        });

        server.route("/modifySchedule.do", req -> {
            Map<String, Object> s = own(store, req);
            if (s == null) {
                return Reply.fail("01", "no such schedule");
            }
            edit(s, req);
            return Reply.ok(full(store, s));
        });

        // A copy of the schedule with the edits, attached to the given frame.
        server.route("/cloneSchedule.do", req -> {
            Map<String, Object> original = own(store, req);
            if (original == null || req.get("deviceId") == null) {
                return Reply.fail("01", "no such schedule or frame");
            }
            Map<String, Object> copy = Store.copy(original);
            int id = store.nextId("schedule", "scheduleId");
            copy.put("scheduleId", id);
            edit(copy, req);
            store.table("schedule").add(copy);
            for (Map<String, Object> t : store.where("scheduleTemplate", "scheduleId", original.get("scheduleId"))) {
                Map<String, Object> slot = Store.copy(t);
                slot.put("scheduleTemplateMappingId", store.nextId("scheduleTemplate", "scheduleTemplateMappingId"));
                slot.put("scheduleId", id);
                store.table("scheduleTemplate").add(slot);
            }
            attach(store, copy, 3, req.getInt("deviceId", 0));
            return Reply.ok(full(store, copy));
        });

        server.route("/modifyScheduleTemplate.do", req -> {
            Map<String, Object> s = store.first("schedule", "scheduleId", req.get("scheduleId"));
            if (s == null) {
                return Reply.fail("01", "no such schedule");
            }
            boolean on = "Y".equals(req.get("templateYn"));
            Map<String, Object> type = store.first("templateType", "templateId", req.get("templateId"));
            if (on && type == null) {
                return Reply.fail("02", "no such template");
            }
            s.put("templateYn", on ? "Y" : "N");
            s.put("templateTime", req.get("templateTime", "00:10"));
            s.put("templateId", on ? type.get("templateId") : 0);
            s.put("templateName", on ? type.get("templateName") : "");
            s.put("templateCnt", on ? type.get("templateCnt") : 0);
            s.put("templateRotation", req.get("templateRotation", String.valueOf(s.get("templateRotation"))));
            store.table("scheduleTemplate").removeAll(store.where("scheduleTemplate", "scheduleId", s.get("scheduleId")));
            for (int i = 0; on && req.get("templateList[" + i + "].sort") != null; i++) {
                Map<String, Object> slot = new LinkedHashMap<>();
                slot.put("scheduleTemplateMappingId", store.nextId("scheduleTemplate", "scheduleTemplateMappingId"));
                slot.put("scheduleId", s.get("scheduleId"));
                slot.put("sort", req.getInt("templateList[" + i + "].sort", i + 1));
                slot.put("mimeType", req.get("templateList[" + i + "].mimeType", "image"));
                slot.put("contentFileId", req.getInt("templateList[" + i + "].contentFileId", -1));
                store.table("scheduleTemplate").add(slot);
            }
            return Reply.ok(full(store, s));
        });

        server.route("/getTemplateList.do", req -> {
            List<Map<String, Object>> rows = new ArrayList<>(store.where("templateType", "useYn", "Y"));
            rows.sort(Comparator.comparing(r -> ((Number) r.get("templateId")).intValue()));
            return Reply.ok(rows);
        });
    }

    /** Attaches a schedule to a frame. */
    private static Map<String, Object> attach(Store store, Map<String, Object> s, int targetType, int deviceId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("scheduleMappingId", store.nextId("scheduleMapping", "scheduleMappingId"));
        m.put("scheduleId", s.get("scheduleId"));
        m.put("userId", s.get("userId"));
        m.put("targetType", targetType);
        m.put("deviceId", deviceId);
        m.put("deviceGroupId", 0);
        store.table("scheduleMapping").add(m);
        return m;
    }

    /** The schedule named by scheduleId when it belongs to userId. */
    private static Map<String, Object> own(Store store, Request req) {
        Map<String, Object> s = store.first("schedule", "scheduleId", req.get("scheduleId"));
        return s != null && Store.same(s.get("userId"), req.get("userId")) ? s : null;
    }

    /** The edit screens' fields; the optional ones change only when sent. */
    private static void edit(Map<String, Object> s, Request req) {
        for (String key : new String[] {"scheduleName", "description"}) {
            s.put(key, req.get(key, ""));
        }
        s.put("iteration", req.getInt("iteration", 0));
        s.put("targetScope", req.getInt("targetScope", 1));
        String start = req.get("startDate", "");
        String end = req.get("endDate", "");
        s.put("strStartDate", start.isEmpty() ? null : start);
        s.put("startDate", millis(start));
        s.put("strEndDate", end.isEmpty() ? null : end);
        s.put("endDate", millis(end));
        for (String key : new String[] {"executeStart", "executeEnd", "executeDay", "subtitle", "command"}) {
            if (req.get(key) != null) {
                s.put(key, req.get(key));
            }
        }
    }

    private static long millis(String date) {
        return date.isEmpty() ? 0 : LocalDateTime.parse(date, DATE).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A schedule as the app reads it: its slots, its single content file and its collection's name. */
    private static Map<String, Object> full(Store store, Map<String, Object> s) {
        Map<String, Object> row = Store.copy(s);
        List<Map<String, Object>> slots = new ArrayList<>();
        for (Map<String, Object> t : store.where("scheduleTemplate", "scheduleId", s.get("scheduleId"))) {
            Map<String, Object> slot = Store.copy(t);
            Map<String, Object> f = store.first("collectionFile", "contentPathId", t.get("contentFileId"));
            if (f != null) {
                for (String key : new String[] {"contentId", "contentPath", "thumbnailPath", "originFileNm"}) {
                    slot.put(key, f.get(key));
                }
                slot.put("contentFilesize", f.get("contentFileSize"));
            }
            slots.add(slot);
        }
        slots.sort(Comparator.comparing(r -> ((Number) r.get("sort")).intValue()));
        row.put("templateList", slots);
        Map<String, Object> file = store.first("contentFile", "contentFileId", s.get("contentFileId"));
        row.put("contentFile", file);
        Map<String, Object> c = store.first("collection", "myCollectionId", s.get("myCollectionId"));
        if (c != null) {
            row.put("myCollectionName", c.get("collectionName"));
        }
        // Paid contents: any pay kind but "N" (the user's own files).
        List<Map<String, Object>> used = new ArrayList<>(store.where("collectionFile", "myCollectionId", s.get("myCollectionId")));
        if (file != null) {
            used.add(file);
        }
        row.put("payHasCount", used.stream().filter(f -> !"N".equals(f.get("payKind"))).count());
        return row;
    }

    private static Map<String, Object> withMapping(Store store, Map<String, Object> s, Map<String, Object> m) {
        Map<String, Object> row = full(store, s);
        for (String key : new String[] {"scheduleMappingId", "targetType", "deviceId", "deviceGroupId", "deviceGroupName"}) {
            row.put(key, m.get(key));
        }
        return row;
    }
}
