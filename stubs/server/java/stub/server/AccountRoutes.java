/*
 * Registers handlers that act on rows of the shared store's "user" table. Sign-up refuses an empty
 * or already used e-mail or nickname, then adds a row with fixed defaults. Log-in finds the row by
 * e-mail and checks joinType first; it checks the password only for EMAIL accounts. User replies
 * leave out the password field. The find pages send a form while the key parameter is absent;
 * otherwise they send a script that passes "fail", "fail_sns" or a "success:" message to the app's
 * bridge.
 */
package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Accounts: sign-up (e-mail and SNS), log-in, the user record, find ID and find password pages. */
public class AccountRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        server.route("/mobileInsertUserInfo.do", req -> {
            String email = req.get("email", "");
            String nickname = req.get("nickname", "");
            if (email.isEmpty() || nickname.isEmpty()) {
                return Reply.fail("02", "email and nickname are required");
            }
            if (store.first("user", "email", email) != null || store.first("user", "nickname", nickname) != null) {
                return Reply.fail("01", "email or nickname already in use");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", store.nextId("user", "userId"));
            user.put("email", email);
            user.put("password", req.get("password", ""));
            user.put("nickname", nickname);
            user.put("joinType", req.get("joinType", "EMAIL"));
            user.put("joinRoute", req.get("joinRoute", ""));
            user.put("locale", req.get("locale", ""));
            user.put("gcmRegId", "push-" + user.get("userId")); // the account's own push topic
            user.put("deviceCount", "0");
            user.put("profileImgName", "");
            user.put("profileImgPath", "");
            user.put("maxDeviceCnt", 5);
            user.put("maxCollectionCnt", 10);
            user.put("collect", 0);
            user.put("useEndDate", "0");
            user.put("userGrade", "normal");
            user.put("streamingKind", "");
            user.put("vipYn", "N");
            user.put("loginAuth", "user");
            store.table("user").add(user);
            return Reply.ok(null);
        });

        server.route("/mobileUserLogin.do", req -> {
            Map<String, Object> user = store.first("user", "email", req.get("email", ""));
            String joinType = req.get("joinType", "EMAIL");
            if (user == null) {
                return Reply.fail("01", "No account uses this e-mail.");
            }
            if (!joinType.equals(user.get("joinType"))) {
                return Reply.fail("03", "This account signs in with " + user.get("joinType") + ".");
            }
            if ("EMAIL".equals(joinType) && !Store.same(user.get("password"), req.get("password", ""))) {
                return Reply.fail("02", "The password is wrong.");
            }
            user.put("lastLoginType", joinType);
            return Reply.ok(publicUser(user));
        });

        server.route("/mobileSelectUserInfo.do", req -> {
            Map<String, Object> user = store.first("user", "userId", req.get("userId"));
            return user == null ? Reply.fail("01", "no such user") : Reply.ok(publicUser(user));
        });

        // Find ID by nickname and find password by e-mail: a page with a form, whose answer calls the
        // app's bridge window.bluecanvas.setMessage("state:value").
        server.route("/searchId.do", req -> findPage(store, req, "nickname", "Find ID", true));
        server.route("/searchPassword.do", req -> findPage(store, req, "email", "Find password", false));
    }

    /** The user record as the app reads it: without the password. */
    static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> out = Store.copy(user);
        out.remove("password");
        return out;
    }

    private static Reply findPage(Store store, Request req, String key, String title, boolean giveEmail) {
        String value = req.get(key);
        String body;
        if (value == null) {
            body = "<form method=\"post\"><p>" + title + "</p><input name=\"" + key + "\" placeholder=\"" + key
                + "\"><button>OK</button></form>";
        } else {
            Map<String, Object> user = store.first("user", key, value);
            String message = user == null ? "fail"
                : !"EMAIL".equals(user.get("joinType")) ? "fail_sns"
                : giveEmail ? "success:" + user.get("email") : "success:sent";
            body = "<script>window.bluecanvas.setMessage('" + message.replace("'", "\\'") + "');</script>";
        }
        return Reply.raw("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
