package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Facebook Graph endpoints the app calls, answered from the store's Facebook users by access token. */
public class FacebookRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/me", req -> {
            Map<String, Object> fbUser = store.first("facebookUser", "accessToken", req.get("access_token"));
            if (fbUser == null) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("message", "Invalid OAuth access token.");
                error.put("type", "OAuthException");
                error.put("code", 190);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("error", error);
                return Reply.json(body);
            }
            Map<String, Object> me = new LinkedHashMap<>();
            for (String field : req.get("fields", "id,name").split(",")) {
                if (fbUser.containsKey(field)) {
                    me.put(field, fbUser.get(field));
                }
            }
            return Reply.json(me);
        });
    }
}
