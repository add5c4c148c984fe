package stub.server;

import java.net.URI;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads into a collection: phone files (multipart), images by their URLs (Facebook, Instagram),
 * contents copied from another collection of the user, and the stored files themselves; and the
 * Instagram endpoints the app calls (code for token, profile, recent media). A user who is not a
 * super user keeps the 200-file and 2 GB limits of a collection ("77").
 * Tables: uploadedFile (fileId, fileName, data), instagramUser, instagramMedia (parentId: in a carousel).
 */
public class UploadRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        // One phone file (part "file"); the collection and the user come in the URL.
        server.route("/uploadCollectionFile.do", req -> {
            Map<String, Object> c = CollectionRoutes.own(store, req);
            Request.Upload file = req.files.get("file");
            if (c == null || file == null) {
                return Reply.fail("01", "No such collection or no file.");
            }
            List<Request.Upload> uploads = new ArrayList<>();
            uploads.add(file);
            return add(store, c, req.get("userId"), uploads);
        });

        // Images by their URLs (comma list), fetched from where they are.
        server.route("/uploadCollectionFileUrl.do", req -> {
            Map<String, Object> c = CollectionRoutes.own(store, req);
            List<Request.Upload> uploads = new ArrayList<>();
            for (String url : CollectionRoutes.list(req.get("fileUrls"))) {
                URI uri = new URI(url);
                Request get = new Request();
                if (uri.getRawQuery() != null) {
                    get.parseForm(uri.getRawQuery());
                }
                StubServer.Route route = server.find(uri.getPath(), get);
                Reply image = route == null ? null : route.handle(get);
                if (image == null || image.status != 200) {
                    return Reply.fail("02", "Could not fetch " + url);
                }
                uploads.add(new Request.Upload(get.get("name", uri.getPath().replaceFirst(".*/", "")), image.body));
            }
            if (c == null || uploads.isEmpty()) {
                return Reply.fail("01", "No such collection or no file.");
            }
            return add(store, c, req.get("userId"), uploads);
        });

        // Contents of another collection of the same user, by their deviceContentsIds.
        server.route("/copyCollectionFile.do", req -> {
            Map<String, Object> c = CollectionRoutes.own(store, req);
            Map<String, Object> from = store.first("collection", "myCollectionId", req.get("fromMyCollectionId"));
            if (c == null || from == null || !Store.same(from.get("userId"), req.get("userId"))) {
                return Reply.fail("01", "No such collection.");
            }
            List<Map<String, Object>> copies = new ArrayList<>();
            for (String id : CollectionRoutes.list(req.get("deviceContentsIds"))) {
                Map<String, Object> f = store.first("collectionFile", "deviceContentsId", id);
                if (f == null || !Store.same(f.get("myCollectionId"), from.get("myCollectionId"))) {
                    return Reply.fail("01", "No such file: " + id);
                }
                copies.add(Store.copy(f));
            }
            if (copies.isEmpty()) {
                return Reply.fail("02", "No contents chosen.");
            }
            if (full(store, c, req.get("userId"), copies)) {
                return Reply.fail("77", "The collection is full.");
            }
            for (Map<String, Object> f : copies) {
                insert(store, c, f);
            }
            return Reply.ok(CollectionRoutes.files(store, c));
        });

        server.route("/uploadedFile.do", req -> {
            Map<String, Object> f = store.first("uploadedFile", "fileId", req.get("fileId"));
            if (f == null) {
                return Reply.status(404, "no such file");
            }
            return Reply.raw(video(String.valueOf(f.get("fileName"))) ? "video/mp4" : "image/jpeg", (byte[]) f.get("data"));
        });

        // ---- Instagram ----

        // The authorisation code that Instagram's sign-in gave, for the user's token.
        server.route("/oauth/access_token", req -> {
            // Only the code is checked here, and the code stays valid after it is used.
            // Instagram's own token endpoint also requires the client id, client secret and
            // redirect URI, and an authorization code there can be used only once.
            Map<String, Object> user = store.first("instagramUser", "authCode", req.get("code"));
            if (user == null) {
                return instagramError("OAuthException", "Matching code was not found or was already used.");
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("access_token", user.get("accessToken"));
            body.put("user", instagramProfile(user));
            return Reply.json(body);
        });

        server.route("/v1/users/*/", req -> {
            Map<String, Object> user = instagramUser(store, req);
            if (user == null) {
                return instagramError("OAuthAccessTokenException", "The access_token provided is invalid.");
            }
            Map<String, Object> data = instagramProfile(user);
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("media", posts(store, user).size());
            counts.put("follows", user.get("follows"));
            counts.put("followed_by", user.get("followed_by"));
            data.put("bio", user.get("bio"));
            data.put("website", user.get("website"));
            data.put("counts", counts);
            return instagramReply(data, null);
        });

        // The user's posts, newest first, "count" a page; max_id: the posts after that one.
        server.route("/v1/users/*/media/recent/", req -> {
            Map<String, Object> user = instagramUser(store, req);
            if (user == null) {
                return instagramError("OAuthAccessTokenException", "The access_token provided is invalid.");
            }
            List<Map<String, Object>> posts = posts(store, user);
            int from = 0;
            for (int i = 0; i < posts.size(); i++) {
                if (Store.same(posts.get(i).get("id"), req.get("max_id"))) {
                    from = i + 1;
                }
            }
            int to = Math.min(posts.size(), from + Math.max(req.getInt("count", 20), 1));
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> m : posts.subList(from, to)) {
                Map<String, Object> post = instagramMedia(m);
                if ("carousel".equals(m.get("type"))) {
                    List<Map<String, Object>> children = new ArrayList<>();
                    for (Map<String, Object> child : store.where("instagramMedia", "parentId", m.get("id"))) {
                        children.add(instagramMedia(child));
                    }
                    post.put("carousel_media", children);
                }
                data.add(post);
            }
            Map<String, Object> pagination = new LinkedHashMap<>();
            String last = to < posts.size() ? String.valueOf(posts.get(to - 1).get("id")) : null;
            pagination.put("next_max_id", last);
            pagination.put("next_url", last == null ? null : "https://api.instagram.com/v1/users/" + user.get("id")
                + "/media/recent/?access_token=" + user.get("accessToken") + "&count=" + req.getInt("count", 20) + "&max_id=" + last);
            return instagramReply(data, pagination);
        });
    }

    /** Adds the files to the collection, unless that would pass its limits. */
    private static Reply add(Store store, Map<String, Object> c, String userId, List<Request.Upload> uploads) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Request.Upload up : uploads) {
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("fileId", store.nextId("uploadedFile", "fileId") + rows.size());
            stored.put("fileName", up.fileName);
            stored.put("data", up.data);
            String url = "http://www.artframe.example/uploadedFile.do?fileId=" + stored.get("fileId");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("contentPathId", store.nextId("collectionFile", "contentPathId") + rows.size());
            f.put("contentId", 0);
            f.put("originFileNm", up.fileName);
            f.put("thumbnailPath", video(up.fileName) ? "http://www.artframe.example/collectionFileImage.do?name=" + up.fileName : url);
            f.put("contentPath", url);
            f.put("mimeType", video(up.fileName) ? "video" : "image");
            f.put("contentType", "upload");
            f.put("contentFileSize", (long) up.data.length);
            f.put("payKind", "N");
            f.put("limitedNumber", "");
            f.put("stored", stored);
            rows.add(f);
        }
        if (full(store, c, userId, rows)) {
            return Reply.fail("77", "The collection is full.");
        }
        Map<String, Object> last = null;
        for (Map<String, Object> f : rows) {
            store.table("uploadedFile").add((Map<String, Object>) f.remove("stored"));
            last = insert(store, c, f);
        }
        return Reply.ok(Store.copy(last));
    }

    /** Whether the new files pass the collection's 200 files or 2 GB, for a user who is not a super user. */
    private static boolean full(Store store, Map<String, Object> c, String userId, List<Map<String, Object>> added) {
        Map<String, Object> user = store.first("user", "userId", userId);
        List<Map<String, Object>> files = CollectionRoutes.files(store, c);
        return !"super".equals(user.get("userGrade")) && (files.size() + added.size() > CollectionRoutes.MAX_FILES
            || CollectionRoutes.totalSize(files) + CollectionRoutes.totalSize(added) > CollectionRoutes.MAX_BYTES);
    }

    /** Puts a file at the end of the collection, as a new row. */
    private static Map<String, Object> insert(Store store, Map<String, Object> c, Map<String, Object> file) {
        Map<String, Object> f = new LinkedHashMap<>(file);
        f.put("deviceContentsId", store.nextId("collectionFile", "deviceContentsId"));
        f.put("myCollectionId", c.get("myCollectionId"));
        f.put("fileOrder", CollectionRoutes.files(store, c).size() + 1);
        f.put("registDt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        store.table("collectionFile").add(f);
        return f;
    }

    private static boolean video(String fileName) {
        return fileName.toLowerCase().matches(".*\\.(mp4|mov|avi|3gp|mkv|webm)$");
    }

    /** The Instagram user of the request's token, if the path names that user (or "self"). */
    private static Map<String, Object> instagramUser(Store store, Request req) {
        Map<String, Object> user = store.first("instagramUser", "accessToken", req.get("access_token"));
        return user != null && (Store.same(user.get("id"), req.wild) || "self".equals(req.wild)) ? user : null;
    }

    /** A user's posts (a carousel's images are not posts of their own). */
    private static List<Map<String, Object>> posts(Store store, Map<String, Object> user) {
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> m : store.where("instagramMedia", "userId", user.get("id"))) {
            if (m.get("parentId") == null) {
                posts.add(m);
            }
        }
        return posts;
    }

    private static Map<String, Object> instagramProfile(Map<String, Object> user) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : new String[]{"id", "username", "full_name", "profile_picture"}) {
            p.put(k, user.get(k));
        }
        return p;
    }

    private static Map<String, Object> instagramMedia(Map<String, Object> m) {
        Map<String, Object> resolution = new LinkedHashMap<>();
        resolution.put("url", m.get("url"));
        resolution.put("width", 640);
        resolution.put("height", 640);
        Map<String, Object> images = new LinkedHashMap<>();
        images.put("standard_resolution", resolution);
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", m.get("id"));
        post.put("type", m.get("type"));
        post.put("images", images);
        return post;
    }

    private static Reply instagramReply(Object data, Object pagination) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", 200);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("pagination", pagination == null ? new LinkedHashMap<>() : pagination);
        body.put("data", data);
        body.put("meta", meta);
        return Reply.json(body);
    }

    private static Reply instagramError(String type, String message) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", 400);
        meta.put("error_type", type);
        meta.put("error_message", message);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("meta", meta);
        return new Reply(400, "application/json", Reply.json(body).body);
    }
}
