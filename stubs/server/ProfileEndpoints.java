// Stand-in for the bank's profile-linking endpoint (a business user's linked personal profiles), part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in user's configuration keeps her linked personal profiles (userProfile.linkedUserProfiles).
 * A LINK of her business customer adds the users whose FI customer ids the request names, an UNLINK drops
 * them; the answer is the business customer with the profiles now linked, and her next configuration says
 * whether any are.
 */
final class ProfileEndpoints {
    private ProfileEndpoints() {
    }

    static void register(BankServer server) {
        server.route("PUT", "/v1/fis/{fiid}/businessCustomers/{authId}", call -> {
            BankServer.User user = server.sessionUser(call);
            String authId = call.params.get("authId");
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("401", "Not signed in."));
            }
            if (!user.fiCustomerId.equals(authId)) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("BUS-404", "No business for this user."));
            }
            String action = call.query.get("profileAction");
            if (!"UNLINK".equals(action) && !"LINK".equals(action)) {
                return new BankServer.Reply(400, "application/json", BankServer.jsonError("400", "Unknown profile action."));
            }
            Set<String> named = new HashSet<>();
            for (JsonElement p : JsonParser.parseString(call.body).getAsJsonObject().getAsJsonObject("linkedUserProfiles").getAsJsonArray("linkedUserProfile")) {
                named.add(p.getAsJsonObject().get("id").getAsString());
            }
            JsonObject configuration = JsonParser.parseString(server.userConfiguration).getAsJsonObject();
            JsonObject profile = configuration.getAsJsonObject("userProfile");
            if (profile == null) {
                configuration.add("userProfile", profile = new JsonObject());
            }
            JsonArray linked = new JsonArray();
            if (profile.has("linkedUserProfiles")) {
                for (JsonElement p : profile.getAsJsonObject("linkedUserProfiles").getAsJsonArray("linkedUserProfile")) {
                    if (!named.remove(p.getAsJsonObject().get("id").getAsString()) || "LINK".equals(action)) {
                        linked.add(p);
                    }
                }
            }
            if ("LINK".equals(action)) {
                for (String id : named) {
                    BankServer.User personal = server.users.values().stream().filter(u -> u.fiCustomerId.equals(id)).findFirst().orElse(null);
                    if (personal == null || personal == user) {
                        return new BankServer.Reply(404, "application/json", BankServer.jsonError("PRF-404", "No personal profile " + id));
                    }
                    JsonObject p = new JsonObject();
                    p.addProperty("id", id);
                    p.addProperty("displayName", personal.username);
                    p.addProperty("name", personal.username);
                    p.addProperty("firstName", personal.username);
                    p.addProperty("lastName", "");
                    p.addProperty("loginId", personal.username);
                    p.addProperty("memberNumber", id);
                    p.addProperty("customerType", "RETAIL");
                    linked.add(p);
                }
            } else if (!named.isEmpty()) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("PRF-404", "Profile not linked: " + named));
            }
            JsonObject profiles = new JsonObject();
            profiles.add("linkedUserProfile", linked);
            profile.add("linkedUserProfiles", profiles);
            profile.addProperty("profileLinked", linked.size() > 0);
            server.userConfiguration = configuration.toString();

            JsonObject id = new JsonObject();
            id.addProperty("type", "BUSINESS_CUSTOMER");
            id.addProperty("value", authId);
            JsonObject body = new JsonObject();
            body.addProperty("approvalStatus", "APPROVED");
            body.addProperty("authId", authId);
            body.addProperty("companyId", "CO-" + authId);
            body.add("id", id);
            body.addProperty("fiId", call.params.get("fiid"));
            body.addProperty("role", "ADMIN");
            body.addProperty("person", user.username);
            body.addProperty("insertUser", user.username);
            long now = System.currentTimeMillis();
            body.addProperty("insertDttm", now);
            body.addProperty("updateDttm", now);
            body.addProperty("billPayIdUpdatedOn", 0);
            body.add("secondaryAdministratorDetails", new JsonArray());
            body.add("segment", new JsonArray());
            JsonArray userIds = new JsonArray();
            userIds.add(user.username);
            body.add("userIds", userIds);
            body.addProperty("userWeight", 0);
            body.add("linkedUserProfiles", profiles);
            return new BankServer.Reply(200, "application/json", body.toString());
        });
    }
}
