package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My page: the user's nickname and password, the profile photo upload (and the stored photo), the
 * purchased and the liked contents, liking a content, adding a content to a collection; and the
 * Instagram endpoints that connecting an account calls (token exchange, user profile).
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

        // Turns the user's like of a content on or off: answers the content's detail with its new count.
        server.route("/updateContentsLike.do", req -> {
            Map<String, Object> content = store.first("content", "contentId", req.get("contentId"));
            if (content == null || store.first("user", "userId", req.get("userId")) == null) {
                return Reply.fail("01", "no such content or user");
            }
            boolean unliked = store.table("contentLike").removeIf(row -> Store.same(row.get("userId"), req.get("userId"))
                && Store.same(row.get("contentId"), content.get("contentId")));
            if (!unliked) {
                Map<String, Object> like = new LinkedHashMap<>();
                like.put("userId", req.getInt("userId", 0));
                like.put("contentId", content.get("contentId"));
                store.table("contentLike").add(like);
            }
            content.put("likeCnt", ((Number) content.get("likeCnt")).intValue() + (unliked ? -1 : 1));
            return Reply.ok(detail(store, content, req.get("userId")));
        });
    }

    /** A content's detail for a user: its fields and likeYN, "Y" where the user likes it. */
    static Map<String, Object> detail(Store store, Map<String, Object> content, String userId) {
        Map<String, Object> out = Store.copy(content);
        boolean liked = store.where("contentLike", "userId", userId).stream()
            .anyMatch(row -> Store.same(row.get("contentId"), content.get("contentId")));
        out.put("likeYN", liked ? "Y" : "N");
        return out;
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
}
