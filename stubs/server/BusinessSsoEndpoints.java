// Stand-in for the bank's business single sign-on pages (bill payments, ACH and check positive pay, ACH decisions, a pending approval's detail, a business user's access details), served over HTTPS at the business configuration's fiBaseUrl, part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The app opens each page as fiBaseUrl + "app/m?appcode=" + its menu item's feature id, signed for the signed-in user. */
final class BusinessSsoEndpoints {
    /** The appcode of the page that shows one of her business's pending approvals (its itemId). */
    static final String APPROVAL_DETAIL = "BmaApprovalDetail";
    /** The appcode of the page that shows one of her business's users, named by the cookie USER_COOKIE. */
    static final String USER_DETAIL = "BBEntitlementsPrintView.Page";
    static final String USER_COOKIE = "bbViewCustomerId";
    /** Each page's title by its appcode. */
    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("BmaBBPayment", "Bill payments");
        PAGES.put("BmaManageAchPositivePay", "ACH positive pay");
        PAGES.put("BmaManageCheckPositivePay", "Check positive pay");
        PAGES.put("BmaDecisionAchPositivePay", "ACH positive pay decisions");
    }

    private BusinessSsoEndpoints() {
    }

    /** A business user's configuration: each page on her More page's list, and the bank's HTTPS host (started on first ask) as fiBaseUrl. */
    static void offer(BankServer server, JsonObject config) {
        JsonObject navigation = config.getAsJsonObject("navigation");
        for (Map.Entry<String, String> page : PAGES.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", page.getKey());
            item.addProperty("featureId", page.getKey());
            item.addProperty("type", "STANDARD");
            JsonObject label = new JsonObject();
            label.addProperty("en", page.getValue());
            item.add("label", label);
            navigation.getAsJsonArray("items").add(item);
            navigation.getAsJsonArray("widgets").get(0).getAsJsonObject().getAsJsonArray("itemIds").add(page.getKey());
        }
        try {
            if (server.rdc.serverUrl.isEmpty()) {
                server.startHttps(); // names its base in the deposit framework's server URL
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        config.addProperty("fiBaseUrl", server.rdc.serverUrl.replaceFirst("^https://", "").replaceFirst("rdc$", ""));
    }

    static void register(BankServer server) {
        server.route("GET", "/app/m", call -> {
            BankServer.User user = server.sessionUser(call);
            String title = PAGES.get(call.query.get("appcode"));
            if (user == null) {
                return new BankServer.Reply(401, "text/html", "<html><body><p>Please sign in again.</p></body></html>");
            }
            if (APPROVAL_DETAIL.equals(call.query.get("appcode"))) {
                return approvalPage(server, user, call.query.get("itemId"));
            }
            if (USER_DETAIL.equals(call.query.get("appcode"))) {
                return userPage(server, user, call);
            }
            return title == null ? new BankServer.Reply(404, "text/html", "<html><body><p>No such page.</p></body></html>")
                    : new BankServer.Reply(200, "text/html", "<html><body><h1>" + title + "</h1><p>Business " + user.fiCustomerId + "</p></body></html>");
        });
    }

    /** One of her business's pending approvals: its type and the fields of its description. */
    private static BankServer.Reply approvalPage(BankServer server, BankServer.User user, String itemId) {
        BmaEndpoints.Approval approval = server.bma.approvals.getOrDefault(user.fiCustomerId, new LinkedHashMap<>()).get(itemId);
        if (approval == null || !"PENDING".equals(approval.state)) {
            return new BankServer.Reply(404, "text/html", "<html><body><p>No such pending item.</p></body></html>");
        }
        StringBuilder page = new StringBuilder("<html><body><h1>").append(approval.type).append("</h1><dl>");
        for (Map.Entry<String, JsonElement> field : approval.description.entrySet()) {
            if (!field.getKey().equals("detailUrl")) {
                page.append("<dt>").append(field.getKey()).append("</dt><dd>").append(field.getValue().getAsString()).append("</dd>");
            }
        }
        return new BankServer.Reply(200, "text/html", page.append("</dl></body></html>").toString());
    }

    /**
     * One of her business's users, by the user id in the cookie the app's page client sets: the address as the app first asks
     * for it is sent on to itself with "redirected" added (a redirect, on which the client sets the cookie), and only that
     * one is answered with the page of the user the cookie names; an id her business does not have reads as unknown.
     */
    private static BankServer.Reply userPage(BankServer server, BankServer.User user, BankServer.Call call) {
        String userId = null;
        for (String part : String.valueOf(call.header("Cookie")).split(";")) {
            if (part.trim().startsWith(USER_COOKIE + "=")) {
                userId = part.trim().substring(USER_COOKIE.length() + 1);
            }
        }
        if (!call.query.containsKey("redirected")) {
            return new BankServer.Reply(302, "text/html", null)
                    .header("Location", "https://" + call.header("Host") + call.exchange.getRequestURI() + "&redirected");
        }
        JsonObject target = server.bma.users.getOrDefault(user.fiCustomerId, new LinkedHashMap<>()).get(userId);
        if (target == null) {
            return new BankServer.Reply(404, "text/html", "<html><body><p>Unknown user: " + userId + "</p></body></html>");
        }
        return new BankServer.Reply(200, "text/html", "<html><body><h1>" + target.get("firstName").getAsString() + " "
                + target.get("lastName").getAsString() + "</h1><dl><dt>Status</dt><dd>" + target.get("status").getAsString()
                + "</dd><dt>Administrator</dt><dd>" + (target.get("admin").getAsBoolean() ? "Yes" : "No")
                + "</dd><dt>Access</dt><dd>" + (target.get("access").getAsBoolean() ? "On" : "On hold") + "</dd></dl></body></html>");
    }
}
