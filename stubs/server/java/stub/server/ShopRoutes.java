package stub.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop (contents by kind, sort, category, theme and page; categories; themes; a content's
 * detail) and shop contents in the user's collections (add a free one, remove a content from every
 * collection). Tables: content, productClass, siteManagement; collection and collectionFile as
 * CollectionRoutes keeps them.
 */
public class ShopRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        // kind: contentRegistType values ("02" free, "03" paid), comma separated; paramHiddenHashtag
        // and paramHiddenHashtagColor: checked category codes joined with "|" (a content must have
        // one of the checked codes of each category group); siteManagementId: a theme (the seed's
        // themeIds are text), -1 for none; search and brand: SearchRoutes.matches.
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
                    && (themeId.equals("-1") || ((List<?>) content.get("themeIds")).contains(themeId))
                    && SearchRoutes.matches(store, req, content)) {
                    rows.add(content);
                }
            }
            String orderby = req.get("orderby", "new");
            rows.sort(orderby.equals("popular") ? Comparator.comparing(r -> -((Number) r.get("likeCnt")).intValue())
                : orderby.equals("recommend") ? Comparator.comparing(r -> ((Number) r.get("recommendRank")).intValue())
                : Comparator.comparing(r -> String.valueOf(r.get("registDt")), Comparator.reverseOrder()));
            int index = Math.min(Math.max(req.getInt("index", 0), 0), rows.size());
            int end = Math.min(index + Math.max(req.getInt("limit", 18), 0), rows.size());
            return Reply.ok(new ArrayList<>(rows.subList(index, end)));
        });

        server.route("/getCotentsDetailForUser.do", req -> {
            Map<String, Object> content = store.first("content", "contentId", req.get("contentId"));
            return content == null ? Reply.fail("01", "no such content") : Reply.ok(MypageRoutes.detail(store, content, req.get("userId")));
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

        // payKind "N" adds a free content; any other pay kind needs a purchase or a VIP membership,
        // which no seed user has.
        server.route("/downloadContentToCollection.do", req -> {
            Map<String, Object> collection = store.first("collection", "myCollectionId", req.get("myCollectionId"));
            Map<String, Object> content = store.first("content", "contentId", req.get("contentId"));
            if (collection == null || !Store.same(collection.get("userId"), req.get("userId")) || content == null
                || !Store.same(content.get("contentPathId"), req.get("contentPathId"))) {
                return Reply.fail("01", "No such collection or content.");
            }
            if (!"N".equals(req.get("payKind")) || !"02".equals(content.get("contentRegistType"))) {
                return Reply.fail("02", "This content is not free.");
            }
            List<Map<String, Object>> files = CollectionRoutes.files(store, collection);
            long size = ((Number) content.get("contentFileSize")).longValue();
            for (Map<String, Object> f : files) {
                size += ((Number) f.get("contentFileSize")).longValue();
            }
            if (files.size() >= CollectionRoutes.MAX_FILES || size > CollectionRoutes.MAX_BYTES) {
                return Reply.fail("77", "The collection is full.");
            }
            // A file row as the collection routes keep it: the content's fields, its place, its pay kind.
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("deviceContentsId", store.nextId("collectionFile", "deviceContentsId"));
            file.put("myCollectionId", collection.get("myCollectionId"));
            file.put("fileOrder", files.size() + 1);
            for (String k : Arrays.asList("contentPathId", "contentId", "originFileNm", "thumbnailPath", "contentPath",
                "mimeType", "contentType", "contentFileSize")) {
                file.put(k, content.get(k));
            }
            file.put("payKind", "N");
            file.put("limitedNumber", "");
            file.put("registDt", LocalDate.now().toString());
            store.table("collectionFile").add(file);
            return Reply.ok(CollectionRoutes.files(store, collection));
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
    }
}
