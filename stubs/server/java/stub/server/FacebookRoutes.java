package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook Graph endpoints the app calls, answered from the store's Facebook users by access token:
 * the profile, a user's albums and an album's photos (tables facebookUser, facebookAlbum, facebookPhoto).
 */
public class FacebookRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/me", req -> {
            Map<String, Object> fbUser = store.first("facebookUser", "accessToken", req.get("access_token"));
            if (fbUser == null) {
                return invalidToken();
            }
            Map<String, Object> me = new LinkedHashMap<>();
            for (String field : req.get("fields", "id,name").split(",")) {
                if (fbUser.containsKey(field)) {
                    me.put(field, fbUser.get(field));
                }
            }
            return Reply.json(me);
        });

        // A user's albums (the token's user), each with its photo count and first photo.
        server.route("/*/albums", req -> {
            Map<String, Object> fbUser = store.first("facebookUser", "accessToken", req.get("access_token"));
            if (fbUser == null || !(Store.same(fbUser.get("id"), req.wild) || "me".equals(req.wild))) {
                return invalidToken();
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> album : store.where("facebookAlbum", "userId", fbUser.get("id"))) {
                List<Map<String, Object>> photos = store.where("facebookPhoto", "albumId", album.get("id"));
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("url", photos.isEmpty() ? "" : photos.get(0).get("source"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", album.get("id"));
                row.put("name", album.get("name"));
                row.put("count", photos.size());
                row.put("picture", Collections.singletonMap("data", picture));
                data.add(row);
            }
            return page(data);
        });

        // An album's photos, "limit" a page from the cursor "after" (the id of the last one seen).
        server.route("/*/photos", req -> {
            Map<String, Object> fbUser = store.first("facebookUser", "accessToken", req.get("access_token"));
            Map<String, Object> album = store.first("facebookAlbum", "id", req.wild);
            if (fbUser == null || album == null || !Store.same(album.get("userId"), fbUser.get("id"))) {
                return invalidToken();
            }
            List<Map<String, Object>> photos = store.where("facebookPhoto", "albumId", album.get("id"));
            int from = 0;
            for (int i = 0; i < photos.size(); i++) {
                if (Store.same(photos.get(i).get("id"), req.get("after"))) {
                    from = i + 1;
                }
            }
            int to = Math.min(photos.size(), from + Math.max(req.getInt("limit", 25), 1));
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> photo : photos.subList(from, to)) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("source", photo.get("source"));
                image.put("width", photo.get("width"));
                image.put("height", photo.get("height"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", photo.get("id"));
                row.put("images", Collections.singletonList(image));
                data.add(row);
            }
            return page(data);
        });
    }

    /** Graph's list reply: the rows and the cursors of the first and last (an empty page: none). */
    private static Reply page(List<Map<String, Object>> data) {
        Map<String, Object> cursors = new LinkedHashMap<>();
        cursors.put("before", data.isEmpty() ? null : data.get(0).get("id"));
        cursors.put("after", data.isEmpty() ? null : data.get(data.size() - 1).get("id"));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        body.put("paging", Collections.singletonMap("cursors", cursors));
        return Reply.json(body);
    }

    private static Reply invalidToken() {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", "Invalid OAuth access token.");
        error.put("type", "OAuthException");
        error.put("code", 190);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        return Reply.json(body);
    }
}
