// Stand-in for the bank's business-customer endpoint (a signed-in user's business entitlement), part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The business a signed-in user acts for. dreyes (Dana Reyes) is the sample business's user: she signs in to the
 * business app only (the retail app's sign-in sends her there), and her FI customer id is both the
 * business's customer id and her approver (auth) id. alice, a retail user, administers a copy of it
 * for the tests that act for her business.
 */
final class BusinessEndpoints {
    private BusinessEndpoints() {
    }

    /** A business user's configuration: the bank's, with her approvals and her business's users in the More page's list. */
    static String configuration(BankServer server, BankServer.User user, String json) {
        JsonObject config = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        JsonObject navigation = config.getAsJsonObject("navigation");
        if (!server.auth.business.contains(user.username) || navigation == null) {
            return json;
        }
        config.addProperty("userSupportOptionsEnabled", true); // she may reset a user's password, unlock them or give them an access code
        for (String feature : new String[]{"BmaApproval", "BmaUserAccess"}) {
            JsonObject item = new JsonObject();
            item.addProperty("id", feature);
            item.addProperty("featureId", feature);
            item.addProperty("type", "STANDARD");
            navigation.getAsJsonArray("items").add(item);
            navigation.getAsJsonArray("widgets").get(0).getAsJsonObject().getAsJsonArray("itemIds").add(feature);
        }
        BusinessSsoEndpoints.offer(server, config);
        return config.toString();
    }

    static void register(BankServer server) {
        McwEndpoints.register(server);
        BusinessSsoEndpoints.register(server);
        BankServer.User dreyes = server.addUser("dreyes", "Passw0rd!", "C2001");
        dreyes.accounts.add(new BankServer.Account("A4321", "Operating Checking", "CHECKING", 18250.00));
        dreyes.accounts.add(new BankServer.Account("A4322", "Tax Reserve Savings", "SAVINGS", 3100.00));
        server.auth.business.add(dreyes.username);
        server.auth.businessDisclosure.add(dreyes.fiCustomerId);
        server.bma.phones.put(dreyes.fiCustomerId, "5550177");
        String id = server.users.get("alice").fiCustomerId;
        server.bma.phones.put(id, "5550142");
        for (BmaEndpoints.Approval a : server.bma.approvals.get("C2001").values()) {
            server.bma.addApproval(id, new BmaEndpoints.Approval(a.itemId, a.type, a.description.deepCopy()));
        }
        for (Map.Entry<String, JsonObject> u : server.bma.users.get("C2001").entrySet()) {
            server.bma.users.computeIfAbsent(id, c -> new java.util.LinkedHashMap<>()).put(u.getKey(), u.getValue().deepCopy());
        }
        // the business user's answer to the business app's disclosure, for her own customer
        server.route("PUT", "/v1/fis/{fiid}/fiCustomers/{customer}/disclosures/{answer}", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null || !user.fiCustomerId.equals(call.params.get("customer"))) {
                return GatewayEndpoints.sessionEnded();
            }
            if ("ACCEPT".equals(call.params.get("answer"))) {
                server.auth.businessDisclosure.add(user.fiCustomerId);
            } else {
                server.auth.businessDisclosure.remove(user.fiCustomerId);
            }
            return new BankServer.Reply(200, "application/xml", null);
        });
        // the business user's locations (the business she acts for) and what she may do with each of its accounts
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/tinAccounts", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null || !user.fiCustomerId.equals(call.params.get("customer"))) {
                return GatewayEndpoints.sessionEnded();
            }
            JsonObject location = new JsonObject();
            location.addProperty("locationName", "Business " + user.fiCustomerId);
            location.addProperty("productUserGuid", user.fiCustomerId);
            location.addProperty("defaultLocation", true);
            location.addProperty("active", true);
            com.google.gson.JsonArray locations = new com.google.gson.JsonArray();
            if (server.auth.business.contains(user.username)) {
                locations.add(location);
            }
            JsonObject body = new JsonObject();
            body.add("entitledLocations", locations);
            return new BankServer.Reply(200, "application/json", body.toString());
        });
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/tinAccountEntitlements", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null || !user.fiCustomerId.equals(call.params.get("customer"))) {
                return GatewayEndpoints.sessionEnded();
            }
            com.google.gson.JsonArray entitlements = new com.google.gson.JsonArray();
            for (BankServer.Account account : user.accounts) {
                entitlements.add(com.google.gson.JsonParser.parseString("{\"accountId\":{\"value\":\"" + account.id
                        + "\"},\"action\":{\"id\":{\"value\":\"VIEW\"}},\"resource\":{\"description\":\"" + account.name
                        + "\",\"productUserGuid\":{\"value\":\"" + user.fiCustomerId + "\"}}}"));
            }
            JsonObject body = new JsonObject();
            body.add("entitlements", entitlements);
            return new BankServer.Reply(200, "application/json", body.toString());
        });
        server.route("GET", "/v1/fis/{fiid}/businessCustomers/{authId}", call -> {
            BankServer.User user = server.sessionUser(call);
            String authId = call.params.get("authId");
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("401", "Not signed in."));
            }
            if (!user.fiCustomerId.equals(authId) || !server.bma.users.containsKey(authId)) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("BUS-404", "No business for this user."));
            }
            JsonObject fiid = new JsonObject();
            fiid.addProperty("value", call.params.get("fiid"));
            JsonObject body = new JsonObject();
            body.addProperty("id", authId);
            body.addProperty("authId", authId);
            body.addProperty("companyId", "CO-" + authId);
            body.addProperty("role", "ADMIN");
            body.addProperty("approvalStatus", "APPROVED");
            body.addProperty("person", user.username);
            body.add("fiid", fiid);
            return new BankServer.Reply(200, "application/json", body.toString());
        });
    }
}
