/*
 * Serves collection and collection-file routes from the shared store and changes rows in place, so
 * later replies show the change. own() accepts a collection only when its userId matches the
 * request's. Lists are sorted by their order column, then by id. Deletes renumber the rows that
 * remain from 1 to n, while order updates store the sent numbers as they are. Adding a purchased
 * content needs a purchase row and a content row. It fails once the collection holds MAX_FILES
 * files, or when the summed contentFileSize would pass MAX_BYTES. Linking a collection to a frame
 * fails when any file has payKind "S" and the user's useEndDate, compared as a string, is before
 * today's yyyyMMdd date, so the default "0" counts as ended. The image route draws a 96x96 PNG in
 * one colour, taken from the low 24 bits of the name's hash.
 */
package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Collections and their contents: a user's collections (create, rename, delete, order), the files in
 * them (list, delete, order, add a purchased content), the frames showing them, and the files' images.
 * Tables: collection, collectionFile, device (deviceName, userId, mycollectionId), purchase, content.
 */
public class CollectionRoutes {

    static final int MAX_FILES = 200;
    static final long MAX_BYTES = 2147483648L;

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/getCollectionList.do", req -> Reply.ok(collections(store, req.get("userId"))));

        server.route("/insertCollection.do", req -> {
            Map<String, Object> user = store.first("user", "userId", req.get("userId"));
            String name = req.get("collectionName", "");
            if (user == null) {
                return Reply.fail("01", "No such user.");
            }
            if (name.trim().isEmpty()) {
                return Reply.fail("02", "Enter a collection name.");
            }
            int count = store.where("collection", "userId", user.get("userId")).size();
            int max = ((Number) user.get("maxCollectionCnt")).intValue();
            if (!"super".equals(user.get("userGrade")) && count >= max) {
                return Reply.fail("03", "You can have up to " + max + " collections.");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("myCollectionId", store.nextId("collection", "myCollectionId"));
            row.put("userId", user.get("userId"));
            row.put("collectionName", name);
            row.put("description", "");
            row.put("collectionOrder", req.getInt("collectionOrder", count + 1));
            row.put("sizUpDeleteTargetYn", "N");
            store.table("collection").add(row);
            return Reply.ok(Store.copy(row));
        });

        server.route("/updateCollection.do", req -> {
            Map<String, Object> c = own(store, req);
            if (c == null) {
                return Reply.fail("01", "No such collection.");
            }
            if (req.get("collectionName", "").trim().isEmpty()) {
                return Reply.fail("02", "Enter a collection name.");
            }
            c.put("collectionName", req.get("collectionName"));
            c.put("description", req.get("description", ""));
            return Reply.ok(Store.copy(c));
        });

        server.route("/deleteCollection.do", req -> {
            Map<String, Object> c = own(store, req);
            if (c == null) {
                return Reply.fail("01", "No such collection.");
            }
            store.table("collection").remove(c);
            store.table("collectionFile").removeAll(store.where("collectionFile", "myCollectionId", c.get("myCollectionId")));
            for (Map<String, Object> device : store.where("device", "mycollectionId", c.get("myCollectionId"))) {
                device.put("mycollectionId", 0);
                device.put("collectionName", "");
            }
            renumber(sorted(store.where("collection", "userId", c.get("userId")), "collectionOrder", "myCollectionId"), "collectionOrder");
            return Reply.ok(null);
        });

        // The moved collections with their new 1-based places: comma lists of the same length.
        server.route("/updateCollectionOrder.do", req -> {
            List<String> ids = list(req.get("myCollectionIds"));
            List<String> orders = list(req.get("collectionOrders"));
            if (ids.size() != orders.size()) {
                return Reply.fail("02", "myCollectionIds and collectionOrders differ in length.");
            }
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> c = store.first("collection", "myCollectionId", ids.get(i));
                if (c == null || !Store.same(c.get("userId"), req.get("userId"))) {
                    return Reply.fail("01", "No such collection: " + ids.get(i));
                }
                c.put("collectionOrder", Integer.parseInt(orders.get(i)));
            }
            return Reply.ok(collections(store, req.get("userId")));
        });

        // A collection's files in order; "limit" gives only the first ones (previews).
        server.route("/getCollectionFileList.do", req -> {
            Map<String, Object> c = own(store, req);
            if (c == null) {
                return Reply.fail("01", "No such collection.");
            }
            List<Map<String, Object>> files = files(store, c);
            int limit = req.getInt("limit", files.size());
            return Reply.ok(new ArrayList<>(files.subList(0, Math.min(Math.max(limit, 0), files.size()))));
        });

        server.route("/deleteCollectionListFile.do", req -> {
            Map<String, Object> c = own(store, req);
            if (c == null) {
                return Reply.fail("01", "No such collection.");
            }
            List<String> ids = list(req.get("myCollectionFileIds"));
            List<Map<String, Object>> files = files(store, c);
            files.removeIf(f -> !ids.contains(String.valueOf(f.get("deviceContentsId"))));
            store.table("collectionFile").removeAll(files);
            renumber(files(store, c), "fileOrder");
            return Reply.ok(null);
        });

        server.route("/updateCollectionFileOrder.do", req -> {
            Map<String, Object> c = own(store, req);
            List<String> ids = list(req.get("myCollectionFileIds"));
            List<String> orders = list(req.get("fileOrders"));
            if (c == null) {
                return Reply.fail("01", "No such collection.");
            }
            if (ids.size() != orders.size()) {
                return Reply.fail("02", "myCollectionFileIds and fileOrders differ in length.");
            }
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> f = store.first("collectionFile", "deviceContentsId", ids.get(i));
                if (f == null || !Store.same(f.get("myCollectionId"), c.get("myCollectionId"))) {
                    return Reply.fail("01", "No such file: " + ids.get(i));
                }
                f.put("fileOrder", Integer.parseInt(orders.get(i)));
            }
            return Reply.ok(files(store, c));
        });

        // A frame shows the collection; subscription contents need a subscription that has not ended.
        server.route("/addCollectionToDevice.do", req -> {
            Map<String, Object> c = store.first("collection", "myCollectionId", req.get("myCollectionId"));
            Map<String, Object> device = store.first("device", "deviceId", req.get("deviceId"));
            if (c == null || device == null || !Store.same(c.get("userId"), device.get("userId"))) {
                return Reply.fail("02", "No such frame or collection.");
            }
            Map<String, Object> user = store.first("user", "userId", c.get("userId"));
            String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            boolean ended = String.valueOf(user.get("useEndDate")).compareTo(today) < 0;
            for (Map<String, Object> f : files(store, c)) {
                if ("S".equals(f.get("payKind")) && ended) {
                    return Reply.fail("01", "The subscription for this collection's contents has ended.");
                }
            }
            device.put("mycollectionId", c.get("myCollectionId"));
            device.put("collectionName", c.get("collectionName"));
            return Reply.ok(null);
        });

        // A purchased content of the shop into a collection; the reply is the collection's files.
        server.route("/addContentToCollection.do", req -> {
            Map<String, Object> c = own(store, req);
            if (c == null) {
                return Reply.fail("01", "No such collection.");
            }
            String contentPathId = req.get("contentPathId");
            boolean bought = false;
            for (Map<String, Object> p : store.where("purchase", "userId", req.get("userId"))) {
                bought |= Store.same(p.get("contentPathId"), contentPathId);
            }
            Map<String, Object> content = store.first("content", "contentPathId", contentPathId);
            if (!bought || content == null) {
                return Reply.fail("03", "This content has not been purchased.");
            }
            List<Map<String, Object>> files = files(store, c);
            long size = ((Number) content.getOrDefault("contentFileSize", 0)).longValue();
            if (files.size() >= MAX_FILES || totalSize(files) + size > MAX_BYTES) {
                return Reply.fail("77", "The collection is full.");
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("deviceContentsId", store.nextId("collectionFile", "deviceContentsId"));
            f.put("myCollectionId", c.get("myCollectionId"));
            f.put("fileOrder", files.size() + 1);
            for (String k : Arrays.asList("contentPathId", "contentId", "originFileNm", "thumbnailPath", "contentPath", "mimeType", "contentType")) {
                f.put(k, content.get(k));
            }
            f.put("contentFileSize", size);
            f.put("payKind", req.get("payKind", "N"));
            f.put("limitedNumber", req.get("limitedNumber", ""));
            f.put("registDt", LocalDate.now().toString());
            store.table("collectionFile").add(f);
            return Reply.ok(files(store, c));
        });

        // The picture of a file: a square of a colour taken from its name.
        server.route("/collectionFileImage.do", req -> {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(req.get("name", "").hashCode() & 0xFFFFFF);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Reply.raw("image/png", out.toByteArray());
        });
    }

    /** The request's collection (myCollectionId), if it belongs to the request's user. */
    static Map<String, Object> own(Store store, Request req) {
        Map<String, Object> c = store.first("collection", "myCollectionId", req.get("myCollectionId"));
        return c != null && Store.same(c.get("userId"), req.get("userId")) ? c : null;
    }

    /** A user's collections in order, each with its frames' names, total size and counts. */
    static List<Map<String, Object>> collections(Store store, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : sorted(store.where("collection", "userId", userId), "collectionOrder", "myCollectionId")) {
            List<Map<String, Object>> files = files(store, c);
            List<String> devices = new ArrayList<>();
            for (Map<String, Object> d : store.where("device", "mycollectionId", c.get("myCollectionId"))) {
                devices.add(String.valueOf(d.get("deviceName")));
            }
            Map<String, Object> row = Store.copy(c);
            row.put("deviceNames", String.join(",", devices));
            row.put("allCollectionFileSize", String.valueOf(totalSize(files)));
            row.put("imgCnt", files.stream().filter(f -> "image".equals(f.get("mimeType"))).count());
            row.put("videoCnt", files.stream().filter(f -> "video".equals(f.get("mimeType"))).count());
            out.add(row);
        }
        return out;
    }

    /** A collection's files in their order. */
    static List<Map<String, Object>> files(Store store, Map<String, Object> c) {
        return sorted(store.where("collectionFile", "myCollectionId", c.get("myCollectionId")), "fileOrder", "deviceContentsId");
    }

    static long totalSize(List<Map<String, Object>> files) {
        long size = 0;
        for (Map<String, Object> f : files) {
            size += ((Number) f.get("contentFileSize")).longValue();
        }
        return size;
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String order, String id) {
        rows.sort(Comparator.comparingInt((Map<String, Object> r) -> ((Number) r.get(order)).intValue())
            .thenComparingInt(r -> ((Number) r.get(id)).intValue()));
        return rows;
    }

    /** Places 1..n in the rows' present order. */
    private static void renumber(List<Map<String, Object>> rows, String order) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put(order, i + 1);
        }
    }

    static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : (commaList == null ? "" : commaList).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }
}
