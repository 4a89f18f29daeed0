// Stand-in for the mobile-cash vendor's REST API (PelnoViaApi), part of the stand-in server (BankServer).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Customers, enrolled accounts and access-code orders, kept per institution user id. A user the
 * vendor has never seen gets the customer-not-found error; enrolling an account makes the customer.
 */
public final class MobileCashEndpoints {
    static final long CODE_LIFETIME_MS = 15 * 60 * 1000;

    /** institutionUserId to customer id. */
    public final Map<String, String> customers = new ConcurrentHashMap<>();
    /** Enrolled accounts (id, pelnoViaCustomerId, institutionUserId, accountNumber, status). */
    public final List<JsonObject> accounts = new ArrayList<>();
    /** Orders as the vendor answers them. */
    public final List<JsonObject> orders = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    MobileCashEndpoints(BankServer server) {
        // the bank offers mobile cash (withdrawals up to 500.00): its configuration section and the More page's item
        server.userConfiguration = server.userConfiguration.replaceFirst("\\{", "{\"pelnoVia\":{\"enabled\":true,\"withdrawalAmount\":{\"maximum\":500}},");
        server.offerOnMore("{\"id\":\"MobileCash\",\"featureId\":\"MobileCash\",\"type\":\"STANDARD\"}");
        server.route("GET", "/pelnovia-accounts", this::fetchAccounts);
        server.route("PUT", "/pelnovia-accounts", this::updateAccounts);
        server.route("POST", "/pelnovia-accounts", this::checkEligibility);
        server.route("GET", "/pelnovia-orders", this::fetchOrders);
        server.route("POST", "/pelnovia-orders", this::createOrder);
    }

    private static BankServer.Reply json(int status, String body) {
        return new BankServer.Reply(status, "application/json", body);
    }

    private static BankServer.Reply notFound(String code, String message) {
        return json(404, "{\"code\":\"" + code + "\",\"message\":" + BankServer.quote(message) + "}");
    }

    private static BankServer.Reply unauthorized(BankServer.Call call) {
        String auth = call.header("Authorization");
        return auth == null || auth.isEmpty() ? json(401, "{\"message\":\"Missing authorization\"}") : null;
    }

    private synchronized BankServer.Reply fetchAccounts(BankServer.Call call) {
        BankServer.Reply refused = unauthorized(call);
        if (refused != null) {
            return refused;
        }
        String user = call.query.get("institutionUserId");
        if (!customers.containsKey(user)) {
            return notFound("MCX_10021", "Customer not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject account : accounts) {
            if (account.get("institutionUserId").getAsString().equals(user)) {
                list.add(account);
            }
        }
        return list.size() == 0 ? notFound("MCX_10022", "Account not found") : json(200, list.toString());
    }

    private boolean enrolled(String user, String accountNumber) {
        for (JsonObject account : accounts) {
            if (account.get("institutionUserId").getAsString().equals(user)
                    && account.get("accountNumber").getAsString().equals(accountNumber)) {
                return true;
            }
        }
        return false;
    }

    /** Provisional check: every offered account with a number and routing number not yet enrolled. */
    private synchronized BankServer.Reply checkEligibility(BankServer.Call call) {
        BankServer.Reply refused = unauthorized(call);
        if (refused != null) {
            return refused;
        }
        if (!"true".equals(call.query.get("provisional"))) {
            return json(400, "{\"message\":\"Only provisional checks are served\"}");
        }
        String user = call.query.get("institutionUserId");
        JsonArray eligible = new JsonArray();
        for (JsonElement element : gson.fromJson(call.body, JsonArray.class)) {
            JsonObject offered = element.getAsJsonObject();
            String number = offered.has("accountNumber") ? offered.get("accountNumber").getAsString() : "";
            JsonObject info = offered.has("additionalInfo") ? offered.getAsJsonObject("additionalInfo") : null;
            String routing = info != null && info.has("routingTransitNumber") ? info.get("routingTransitNumber").getAsString() : "";
            if (!number.isEmpty() && !routing.isEmpty() && !enrolled(user, number)) {
                eligible.add(offered);
            }
        }
        return json(200, eligible.toString());
    }

    /** Enrolls each account of the body (the customer is made on the first one) and answers them. */
    private synchronized BankServer.Reply updateAccounts(BankServer.Call call) {
        BankServer.Reply refused = unauthorized(call);
        if (refused != null) {
            return refused;
        }
        String user = call.query.get("institutionUserId");
        JsonArray created = new JsonArray();
        for (JsonElement element : gson.fromJson(call.body, JsonArray.class)) {
            JsonObject asked = element.getAsJsonObject();
            if (!user.equals(asked.get("institutionUserId").getAsString())) {
                return json(400, "{\"message\":\"institutionUserId differs from the query\"}");
            }
            String customer = customers.computeIfAbsent(user, u -> "PVC" + (customers.size() + 1));
            JsonObject account = new JsonObject();
            account.addProperty("id", "PVA" + (accounts.size() + 1));
            account.addProperty("pelnoViaCustomerId", customer);
            account.addProperty("institutionUserId", user);
            account.addProperty("accountNumber", asked.get("accountNumber").getAsString());
            account.addProperty("status", "ENABLED");
            accounts.add(account);
            created.add(account);
        }
        return json(200, created.toString());
    }

    private synchronized BankServer.Reply fetchOrders(BankServer.Call call) {
        BankServer.Reply refused = unauthorized(call);
        if (refused != null) {
            return refused;
        }
        String user = call.query.get("institutionUserId");
        String status = call.query.get("orderStatus");
        expireOrders();
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            if (order.get("institutionUserId").getAsString().equals(user)
                    && (status == null || order.get("orderStatus").getAsString().equals(status))) {
                list.add(order);
            }
        }
        return list.size() == 0 ? json(404, "{\"message\":\"Order not found\"}") : json(200, list.toString());
    }

    /** A new access code for an enrolled account; the user's earlier open orders are closed. */
    private synchronized BankServer.Reply createOrder(BankServer.Call call) {
        BankServer.Reply refused = unauthorized(call);
        if (refused != null) {
            return refused;
        }
        JsonObject asked = gson.fromJson(call.body, JsonObject.class);
        String user = asked.get("institutionUserId").getAsString();
        String customer = asked.get("pelnoViaCustomerId").getAsString();
        String accountId = asked.get("pelnoViaAccountId").getAsString();
        if (!customer.equals(customers.get(user))) {
            return notFound("MCX_10021", "Customer not found");
        }
        boolean known = false;
        for (JsonObject account : accounts) {
            known |= account.get("id").getAsString().equals(accountId)
                    && account.get("pelnoViaCustomerId").getAsString().equals(customer);
        }
        if (!known) {
            return notFound("MCX_10022", "Account not found");
        }
        for (JsonObject order : orders) {
            if (order.get("institutionUserId").getAsString().equals(user)) {
                order.addProperty("orderStatus", "CLOSED");
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("pelnoViaOrderId", "PVO" + (orders.size() + 1));
        order.addProperty("institutionId", asked.get("institutionId").getAsString());
        order.addProperty("institutionUserId", user);
        order.addProperty("orderType", asked.get("orderType").getAsString());
        order.addProperty("pelnoViaCustomerId", customer);
        order.addProperty("accessCode", String.format(Locale.ROOT, "%08d", random.nextInt(100_000_000)));
        order.addProperty("accessCodeType", "NUMERIC");
        order.addProperty("accessCodeExpiryDateTime", iso(new Date(System.currentTimeMillis() + CODE_LIFETIME_MS)));
        order.addProperty("orderStatus", "OPEN");
        orders.add(order);
        return json(200, order.toString());
    }

    private void expireOrders() {
        String now = iso(new Date());
        for (JsonObject order : orders) {
            if (order.get("accessCodeExpiryDateTime").getAsString().compareTo(now) <= 0) {
                order.addProperty("orderStatus", "CLOSED");
            }
        }
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
