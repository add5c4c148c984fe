package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My page: the user's nickname and password, the profile photo upload (and the stored photo), the
 * purchased and the liked contents, adding a content to a collection; and the Instagram endpoints
 * that connecting an account calls (token exchange, user profile).
 */
public class MypageRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        // nickname ("90": in use by another user) or password (newPassword, checked against password)
        server.route("/mobileUserInfoModify.do", req -> {
            Map<String, Object> user = store.first("user", "userId", req.get("userId"));
            if (user == null) {
                return Reply.fail("01", "no such user");
            }
            String nickname = req.get("nickname", "");
            if (!nickname.isEmpty()) {
                Map<String, Object> other = store.first("user", "nickname", nickname);
                if (other != null && other != user) {
                    return Reply.fail("90", "nickname already in use");
                }
                user.put("nickname", nickname);
            }
            String newPassword = req.get("newPassword", "");
            if (!newPassword.isEmpty()) {
                if (!Store.same(user.get("password"), req.get("password", ""))) {
                    return Reply.fail("02", "The password is wrong.");
                }
                user.put("password", newPassword);
            }
            return Reply.ok(AccountRoutes.publicUser(user));
        });

        // multipart: email, password, userId and the file part profileImg; answers the user with its new photo
        server.route("/mobileUserProfileRegister.do", req -> {
            Map<String, Object> user = store.first("user", "userId", req.get("userId"));
            Request.Upload file = req.files.get("profileImg");
            if (user == null || !Store.same(user.get("email"), req.get("email"))) {
                return Reply.fail("01", "no such user");
            }
            if (file == null || file.data.length == 0) {
                return Reply.fail("02", "no profile image");
            }
            String fileName = user.get("userId") + "_" + file.fileName;
            store.table("profileImage").removeAll(store.where("profileImage", "fileName", fileName));
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("fileName", fileName);
            image.put("data", file.data);
            store.table("profileImage").add(image);
            user.put("profileImgName", fileName);
            user.put("profileImgPath", "https://api.service.example/profileImage.do?file=" + fileName);
            return Reply.ok(AccountRoutes.publicUser(user));
        });

        server.route("/profileImage.do", req -> {
            Map<String, Object> image = store.first("profileImage", "fileName", req.get("file"));
            return image == null ? Reply.status(404, "no such image") : Reply.raw("image/png", (byte[]) image.get("data"));
        });

        server.route("/getPurchasedContentsList.do", req -> Reply.ok(contentsOf(store, "purchase", req.get("userId"))));

        server.route("/getCotentsDetailForUserlike.do", req -> Reply.ok(contentsOf(store, "contentLike", req.get("userId"))));

        // a content into one of the user's collections: paid contents need a purchase; "77": collection full
        server.route("/addContentToCollection.do", req -> {
            String userId = req.get("userId");
            Map<String, Object> collection = store.first("collection", "myCollectionId", req.get("myCollectionId"));
            Map<String, Object> content = store.first("content", "contentPathId", req.get("contentPathId"));
            if (collection == null || !Store.same(collection.get("userId"), userId) || content == null) {
                return Reply.fail("01", "no such collection or content");
            }
            if (!"N".equals(content.get("payKind")) && owned(store, "purchase", userId, content.get("contentId")) == null) {
                return Reply.fail("03", "not purchased");
            }
            List<Map<String, Object>> files = store.where("collectionFile", "myCollectionId", collection.get("myCollectionId"));
            long size = ((Number) content.getOrDefault("contentFileSize", 0)).longValue();
            for (Map<String, Object> f : files) {
                size += ((Number) f.getOrDefault("contentFileSize", 0)).longValue();
            }
            if (files.size() >= 200 || size > 2147483648L) {
                return Reply.fail("77", "collection full");
            }
            Map<String, Object> file = Store.copy(content);
            file.put("myCollectionId", collection.get("myCollectionId"));
            file.put("userId", Integer.valueOf(userId));
            file.put("limitedNumber", req.get("limitedNumber", ""));
            file.put("orderNum", files.size() + 1);
            store.table("collectionFile").add(file);
            files.add(file);
            return Reply.ok(files);
        });

        // Instagram: the authorisation code (from the sign-in stand-in) for a token, then the profile
        server.route("/oauth/access_token", req -> {
            Map<String, Object> ig = store.first("instagramUser", "code", req.get("code"));
            if (ig == null || req.get("client_id") == null || req.get("redirect_uri") == null) {
                return instagramError(400, "OAuthException", "Matching code was not found or was already used.");
            }
            ig.put("accessToken", "ig-token-" + ig.get("id") + "-" + System.nanoTime());
            Map<String, Object> user = new LinkedHashMap<>();
            for (String key : new String[] {"id", "username", "full_name", "profile_picture"}) {
                user.put(key, ig.get(key));
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("access_token", ig.get("accessToken"));
            body.put("user", user);
            return Reply.json(body);
        });
        for (Map<String, Object> seeded : store.table("instagramUser")) {
            String id = String.valueOf(seeded.get("id"));
            server.route("/users/" + id + "/", req -> {
                Map<String, Object> ig = store.first("instagramUser", "id", id);
                if (!Store.same(ig.get("accessToken"), req.get("access_token"))) {
                    return instagramError(400, "OAuthAccessTokenException", "The access_token provided is invalid.");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                for (String key : new String[] {"id", "username", "full_name", "profile_picture", "bio", "website"}) {
                    data.put(key, ig.get(key));
                }
                Map<String, Object> counts = new LinkedHashMap<>();
                for (String key : new String[] {"media", "follows", "followed_by"}) {
                    counts.put(key, ig.get(key));
                }
                data.put("counts", counts);
                Map<String, Object> meta = new LinkedHashMap<>();
                meta.put("code", 200);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("data", data);
                body.put("meta", meta);
                return Reply.json(body);
            });
        }
    }

    /** The contents that a table of (userId, contentId) rows links to the user. */
    private static List<Map<String, Object>> contentsOf(Store store, String table, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : store.where(table, "userId", userId)) {
            Map<String, Object> content = store.first("content", "contentId", row.get("contentId"));
            if (content != null) {
                out.add(content);
            }
        }
        return out;
    }

    private static Map<String, Object> owned(Store store, String table, String userId, Object contentId) {
        for (Map<String, Object> row : store.where(table, "userId", userId)) {
            if (Store.same(row.get("contentId"), contentId)) {
                return row;
            }
        }
        return null;
    }

    private static Reply instagramError(int status, String type, String message) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", status);
        meta.put("error_type", type);
        meta.put("error_message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("meta", meta);
        Reply json = Reply.json(body);
        return new Reply(status, json.contentType, json.body);
    }
}
