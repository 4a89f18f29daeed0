// Stand-in for the bank's business-customer endpoint (a signed-in user's business entitlement), part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The business a signed-in user acts for. alice administers one: her FI customer id is both the
 * business's customer id and her approver (auth) id, and her business starts with the pending
 * approvals and users the BMA stand-in seeds for its sample business.
 */
final class BusinessEndpoints {
    private BusinessEndpoints() {
    }

    static void register(BankServer server) {
        McwEndpoints.register(server);
        String id = server.users.get("alice").fiCustomerId;
        server.bma.phones.put(id, "5550142");
        for (BmaEndpoints.Approval a : server.bma.approvals.get("B2001").values()) {
            server.bma.addApproval(id, new BmaEndpoints.Approval(a.itemId, a.type, a.description.deepCopy()));
        }
        for (Map.Entry<String, JsonObject> u : server.bma.users.get("C2001").entrySet()) {
            server.bma.users.computeIfAbsent(id, c -> new java.util.LinkedHashMap<>()).put(u.getKey(), u.getValue().deepCopy());
        }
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
