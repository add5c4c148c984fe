package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The shop (contents by kind, sort, category, theme and page; categories; themes; a content's
 * detail) and adding shop contents to the user's collections (collection list, a collection's
 * files, add, remove a content from every collection).
 */
public class ShopRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        // kind: contentRegistType values ("02" free, "03" paid), comma separated; paramHiddenHashtag
        // and paramHiddenHashtagColor: checked category codes joined with "|" (a content must have
        // one of the checked codes of each category group); siteManagementId: a theme (the seed's
        // themeIds are text), -1 for none.
        server.route("/getContentsListPageByDefault.do", req -> {
            List<String> kinds = Arrays.asList(req.get("kind", "").split(","));
            List<String> codes = new ArrayList<>();
            codes.addAll(Arrays.asList(req.get("paramHiddenHashtag", "").split("\\|")));
            codes.addAll(Arrays.asList(req.get("paramHiddenHashtagColor", "").split("\\|")));
            codes.removeIf(String::isEmpty);
            String themeId = String.valueOf(req.getInt("siteManagementId", -1));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> content : store.table("content")) {
                List<?> contentCodes = (List<?>) content.get("categoryCodes");
                boolean everyGroup = codes.stream().allMatch(code -> codes.stream()
                    .anyMatch(c -> c.startsWith(code.substring(0, 4)) && contentCodes.contains(c)));
                if ((kinds.contains("") || kinds.contains(content.get("contentRegistType"))) && everyGroup
                    && (themeId.equals("-1") || ((List<?>) content.get("themeIds")).contains(themeId))) {
                    rows.add(content);
                }
            }
            String orderby = req.get("orderby", "new");
            rows.sort(orderby.equals("popular") ? Comparator.comparing(r -> -((Number) r.get("likeCnt")).intValue())
                : orderby.equals("recommend") ? Comparator.comparing(r -> ((Number) r.get("recommendRank")).intValue())
                : Comparator.comparing(r -> String.valueOf(r.get("registDt")), Comparator.reverseOrder()));
            int index = Math.min(Math.max(req.getInt("index", 0), 0), rows.size());
            return Reply.ok(new ArrayList<>(rows.subList(index, Math.min(index + Math.max(req.getInt("limit", 18), 0), rows.size()))));
        });

        server.route("/getCotentsDetailForUser.do", req -> {
            Map<String, Object> content = store.first("content", "contentId", req.get("contentId"));
            return content == null ? Reply.fail("01", "no such content") : Reply.ok(content);
        });

        // The category tree under productClassCode: codes of at least paramLength characters.
        server.route("/mobileProductClassListSearch.do", req -> {
            String parent = req.get("productClassCode", "");
            int minLength = req.getInt("paramLength", 0);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : store.table("productClass")) {
                String code = String.valueOf(row.get("productClassCode"));
                if (code.startsWith(parent) && code.length() >= minLength) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing(r -> String.valueOf(r.get("productClassCode"))));
            return Reply.ok(rows);
        });

        server.route("/mobileSiteManagementList.do", req ->
            Reply.ok(store.where("siteManagement", "siteMenuCode", req.get("siteMenuCode", ""))));

        server.route("/getCollectionList.do", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> collection : store.where("collection", "userId", req.get("userId"))) {
                Map<String, Object> row = Store.copy(collection);
                int images = 0;
                int videos = 0;
                long size = 0;
                for (Map<String, Object> file : files(store, collection.get("myCollectionId"))) {
                    images += "video".equals(file.get("mimeType")) ? 0 : 1;
                    videos += "video".equals(file.get("mimeType")) ? 1 : 0;
                    size += ((Number) file.get("contentFileSize")).longValue();
                }
                row.put("imgCnt", images);
                row.put("videoCnt", videos);
                row.put("allCollectionFileSize", String.valueOf(size));
                rows.add(row);
            }
            rows.sort(Comparator.comparing(r -> ((Number) r.get("collectionOrder")).intValue()));
            return Reply.ok(rows);
        });

        server.route("/getCollectionFileList.do", req -> {
            if (ownCollection(store, req) == null) {
                return Reply.fail("01", "no such collection");
            }
            List<Map<String, Object>> rows = files(store, req.get("myCollectionId"));
            return Reply.ok(new ArrayList<>(rows.subList(0, Math.min(req.getInt("limit", rows.size()), rows.size()))));
        });

        // payKind "N" adds a free content; any other pay kind needs a purchase or a VIP membership,
        // which no seed user has.
        server.route("/downloadContentToCollection.do", req -> {
            Map<String, Object> collection = ownCollection(store, req);
            Map<String, Object> content = store.first("content", "contentId", req.get("contentId"));
            if (collection == null || content == null || !Store.same(content.get("contentPathId"), req.get("contentPathId"))) {
                return Reply.fail("01", "no such collection or content");
            }
            if (!"N".equals(req.get("payKind")) || !"02".equals(content.get("contentRegistType"))) {
                return Reply.fail("02", "This content is not free.");
            }
            List<Map<String, Object>> existing = files(store, collection.get("myCollectionId"));
            if (existing.size() >= 200) {
                return Reply.fail("77", "The collection is full.");
            }
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("deviceContentsId", store.nextId("collectionFile", "deviceContentsId"));
            file.put("myCollectionId", collection.get("myCollectionId"));
            file.put("contentId", content.get("contentId"));
            file.put("payKind", "N");
            file.put("fileOrder", existing.size() + 1);
            store.table("collectionFile").add(file);
            return Reply.ok(files(store, collection.get("myCollectionId")));
        });

        server.route("/deleteCollectionListFileAll.do", req -> {
            List<Object> collections = new ArrayList<>();
            for (Map<String, Object> collection : store.where("collection", "userId", req.get("userId"))) {
                collections.add(collection.get("myCollectionId"));
            }
            store.table("collectionFile").removeIf(file -> Store.same(file.get("contentId"), req.get("contentId"))
                && collections.stream().anyMatch(id -> Store.same(id, file.get("myCollectionId"))));
            return Reply.ok(null);
        });

        // The shop's pictures: a plain square PNG of the colour given (RRGGBB).
        server.route("/shopImage.do", req -> Reply.raw("image/png", png(Integer.parseInt(req.get("color", "9E9E9E"), 16))));
    }

    private static Map<String, Object> ownCollection(Store store, Request req) {
        Map<String, Object> collection = store.first("collection", "myCollectionId", req.get("myCollectionId"));
        return collection != null && Store.same(collection.get("userId"), req.get("userId")) ? collection : null;
    }

    /** A collection's files in their order, each with the fields of its content. */
    private static List<Map<String, Object>> files(Store store, Object myCollectionId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> file : store.where("collectionFile", "myCollectionId", myCollectionId)) {
            Map<String, Object> row = Store.copy(store.first("content", "contentId", file.get("contentId")));
            row.putAll(file);
            rows.add(row);
        }
        rows.sort(Comparator.comparing(r -> ((Number) r.get("fileOrder")).intValue()));
        return rows;
    }

    private static byte[] png(int rgb) throws Exception {
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                out.write(0);
                for (int x = 0; x < size; x++) {
                    out.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes("US-ASCII"));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
