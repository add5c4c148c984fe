package stub.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search by author or tag and a brand's contents (filters that the shop's content list applies
 * through matches), coupons (look up, use) and the art-package rental page. Tables: content,
 * brandContent (salesId, contentId), siteManagement (brands: siteMenuCode "01"; art packages:
 * the VIP themes, "03"), coupon (couponNum, refId, option1, couponType, useYn; none in the seed),
 * purchase, user.
 */
public class SearchRoutes {

    static void register(StubServer server) {
        Store store = server.store;

        // code "00" with no data: no coupon has this number.
        server.route("/getCouponInfo.do", req -> {
            Map<String, Object> coupon = store.first("coupon", "couponNum", req.get("couponNum", ""));
            return Reply.ok(coupon == null ? null : Store.copy(coupon));
        });

        // Using a coupon marks it used and buys its content for the user, so that
        // addContentToCollection.do takes it.
        server.route("/couponUse.do", req -> {
            Map<String, Object> coupon = store.first("coupon", "couponNum", req.get("couponNum", ""));
            Map<String, Object> user = store.first("user", "userId", req.get("userId"));
            if (coupon == null || user == null) {
                return Reply.fail("01", "No such coupon or user.");
            }
            if ("Y".equals(coupon.get("useYn"))) {
                return Reply.fail("02", "This coupon has been used.");
            }
            Map<String, Object> content = store.first("content", "contentId", coupon.get("refId"));
            if (content == null) {
                return Reply.fail("03", "The coupon's content is gone.");
            }
            coupon.put("useYn", "Y");
            coupon.put("useUserId", user.get("userId"));
            Map<String, Object> purchase = new LinkedHashMap<>();
            purchase.put("userId", user.get("userId"));
            purchase.put("contentPathId", content.get("contentPathId"));
            purchase.put("couponNum", coupon.get("couponNum"));
            purchase.put("registDt", LocalDate.now().toString());
            store.table("purchase").add(purchase);
            return Reply.ok(null);
        });

        // The art packages (the VIP themes) for the user of mobileEmail, who rents them as a member.
        server.route("/product/rentalArtPackage/listM", req -> {
            Map<String, Object> user = store.first("user", "email", req.get("mobileEmail", ""));
            StringBuilder body = new StringBuilder("<html><body><h1>Art packages</h1>");
            for (Map<String, Object> theme : store.where("siteManagement", "siteMenuCode", "03")) {
                body.append("<p>").append(theme.get("title")).append("</p>");
            }
            body.append(user == null ? "<p>Sign in to rent an art package.</p>"
                : "Y".equals(user.get("vipYn")) ? "<p>" + user.get("nickname") + ", your membership includes these packages.</p>"
                : "<p>" + user.get("nickname") + ", renting a package needs a VIP membership.</p>");
            return Reply.raw("text/html; charset=utf-8", body.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * The search and brand filters of getContentsListPageByDefault.do: authorName and tagName
     * (parts of the author's name or of the hash tags, any case; searchKind "OR" takes a content
     * that matches either given one, otherwise both), salesId (the brand's contents).
     */
    static boolean matches(Store store, Request req, Map<String, Object> content) {
        List<Boolean> found = new ArrayList<>();
        String author = req.get("authorName", "").toLowerCase();
        String tag = req.get("tagName", "").toLowerCase();
        if (!author.isEmpty()) {
            found.add(String.valueOf(content.get("authorName")).toLowerCase().contains(author));
        }
        if (!tag.isEmpty()) {
            found.add(String.valueOf(content.get("hashTag")).toLowerCase().contains(tag));
        }
        boolean keyword = found.isEmpty() || ("OR".equals(req.get("searchKind")) ? found.contains(true) : !found.contains(false));
        String salesId = req.get("salesId");
        return keyword && (salesId == null || store.where("brandContent", "salesId", salesId).stream()
            .anyMatch(link -> Store.same(link.get("contentId"), content.get("contentId"))));
    }
}
