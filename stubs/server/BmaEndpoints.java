// Stand-in for the bank's business-banking (BMA) endpoints: pending approvals and user access, part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pending approvals per business user (auth id) and the business's users per customer id. An
 * approve or decline takes the item off the pending list; an action the bank puts behind
 * out-of-band verification (OOB_ACTIONS) is refused until the request carries its credentials.
 * The refusal names a high-risk transaction: initOOB sends a code to one of the customer's
 * destinations (phones) and hands a state handle; verifyOOB answers the check's status, which the
 * user's phone settles ({@link #reply}); once accepted, the handle and transaction id approve it. A customer with a VIP
 * credential on file ({@link #tokens}) may instead type the code it shows: identity/verifyOOB checks it and hands a
 * short-lived token, with which the action goes through once.
 */
public final class BmaEndpoints {
    /** The actions that need the out-of-band step, as the list answer names them. */
    public static final String OOB_ACTIONS = "users_approve";
    static final String[] OOB_HEADERS = {"di-oob-statehandle", "di-vip-token", "di-oob-consumerkey"};

    /** One pending item: its id, its type and its description (the JSON the app reads per type). */
    public static final class Approval {
        public final String itemId;
        public final String type;
        public final JsonObject description;
        /** PENDING, APPROVED or REJECTED. */
        public String state = "PENDING";

        public Approval(String itemId, String type, JsonObject description) {
            this.itemId = itemId;
            this.type = type;
            this.description = description;
            // the page that shows it, on the business pages' host (fiBaseUrl): the app opens it as app/m?...
            description.addProperty("detailUrl", "/app/launchapp?appcode=" + BusinessSsoEndpoints.APPROVAL_DETAIL + "&itemId=" + itemId);
        }
    }

    /** A high-risk transaction: the action waiting for its out-of-band check. */
    public static final class Check {
        final String authId;
        final String itemId;
        final String handle = java.util.UUID.randomUUID().toString();
        /** The phone the code went to, and the code. */
        public String number;
        public String code;
        /** NEW until a code is sent, then INITIATED, ACCEPTED or EXCEEDED. */
        public String status = "NEW";
        int invalidAttempts;

        Check(String authId, String itemId) {
            this.authId = authId;
            this.itemId = itemId;
        }
    }

    /** A VIP credential (security-code token): its id and its secret, from which it shows a new six-digit code each 30 seconds (TOTP). */
    public static final class Token {
        public final String id;
        private final byte[] secret = new byte[20];

        Token(String id, SecureRandom random) {
            this.id = id;
            random.nextBytes(secret);
        }

        /** The code the token shows at the given time (milliseconds). */
        public String code(long millis) {
            try {
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
                mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA1"));
                byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(millis / 30_000).array());
                int at = h[h.length - 1] & 0xf;
                int value = ((h[at] & 0x7f) << 24) | ((h[at + 1] & 0xff) << 16) | ((h[at + 2] & 0xff) << 8) | (h[at + 3] & 0xff);
                return String.format(Locale.ROOT, "%06d", value % 1_000_000);
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Customer id to the VIP credential on file. */
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** The short-lived tokens a right security code got, each good for one action. */
    private final java.util.Set<String> vipTokens = ConcurrentHashMap.newKeySet();

    /** Customer id to the phone its out-of-band codes go to. */
    public final Map<String, String> phones = new ConcurrentHashMap<>();
    /** Transaction id to its check. */
    public final Map<String, Check> checks = new ConcurrentHashMap<>();

    /** Auth id to that approver's items, in arrival order. */
    public final Map<String, Map<String, Approval>> approvals = new ConcurrentHashMap<>();
    /** Business customer id to its users (userId to the user's fields). */
    public final Map<String, Map<String, JsonObject>> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    BmaEndpoints(BankServer server) {
        tokens.put("C2001", new Token("VSST52817064", random));
        JsonObject payment = new JsonObject();
        payment.addProperty("name", "Payroll to Acme Supplies");
        payment.addProperty("date", "12/18/2026");
        payment.addProperty("type", "ACH_PAYMENT");
        payment.addProperty("amount", "1250.00");
        addApproval("C2001", new Approval("AP-1", "ACH_PAYMENT", payment));
        JsonObject template = new JsonObject();
        template.addProperty("name", "Monthly rent");
        template.addProperty("type", "DOMESTIC_WIRE"); // its recipients' kind, as the list labels them
        template.addProperty("account", "Operating ...4321");
        template.addProperty("numOfRecipients", "1");
        addApproval("C2001", new Approval("AP-2", "WIRE_TEMPLATE", template));
        JsonObject user = new JsonObject();
        user.addProperty("firstName", "Sam");
        user.addProperty("lastName", "Ortiz");
        user.addProperty("admin", "Dana Reyes"); // the administrator who created the user
        addApproval("C2001", new Approval("AP-3", "USER_CREATION", user));
        addUser("C2001", "U1", "Dana", "Reyes", true);
        addUser("C2001", "U2", "Lee", "Moss", false);
        addUser("C2001", "U3", "Kim", "Park", false);
        // the phones a user's temporary password can go to (Lee has none on file); Kim is locked out
        users.get("C2001").get("U1").add("destinations", com.google.gson.JsonParser.parseString("{\"destination\":[{\"id\":{\"value\":\"D1\"},"
                + "\"contactInfo\":\"5550177\",\"protocol\":\"SMS\",\"activated\":true},{\"id\":{\"value\":\"D2\"},\"contactInfo\":\"5550177\",\"protocol\":\"VOICE\",\"activated\":true}]}"));
        users.get("C2001").get("U3").add("destinations", com.google.gson.JsonParser.parseString("{\"destination\":[{\"id\":{\"value\":\"D3\"},"
                + "\"contactInfo\":\"5550188\",\"protocol\":\"SMS\",\"activated\":true}]}"));
        users.get("C2001").get("U3").addProperty("status", "LOCKED");
        users.get("C2001").get("U3").addProperty("locked", true);

        server.route("GET", "/bma/v1/fis/{fiid}/users/{authId}/approvals/count", this::count);
        server.route("GET", "/bma/v1/fis/{fiid}/users/{authId}/approvals", this::list);
        server.route("PUT", "/bma/v1/fis/{fiid}/users/{authId}/approvals/{itemId}/{action}/{type}/channel/{channel}", this::act);
        server.route("PUT", "/bma/v1/fis/{fiid}/users/{authId}/approvals/{itemId}/{action}/{type}/channel/{channel}/delivery/{date}", this::act);
        server.route("GET", "/bma/v1/fis/{fiid}/customers/{customerId}/users", this::userList);
        server.route("POST", "/bma/v1/fis/{fiid}/customers/{customerId}/users/{userId}/hold", call -> setAccess(call, false));
        server.route("POST", "/bma/v1/fis/{fiid}/customers/{customerId}/users/{userId}/unhold", call -> setAccess(call, true));
        server.route("GET", "/bma/v1/fis/{fiid}/users/{authId}/users/{userId}/accesscode", this::accessCode);
        server.route("POST", "/v1/fis/{fiid}/businesses/{authId}/users/{userId}/unlock", this::unlock);
        server.route("PUT", "/v1/fis/{fiid}/businesses/{authId}/users/{userId}/resetPassword/{destinationId}", this::resetPassword);
        server.route("GET", "/v5/fis/{fiid}/fiCustomers/{customerId}/oobDestinations", this::destinations);
        server.route("POST", "/v5/fis/{fiid}/highRiskTransactions/{tid}/initOOB", this::initOob);
        server.route("POST", "/v5/fis/{fiid}/highRiskTransactions/{tid}/verifyOOB", this::verifyOob);
        server.route("POST", "/v5/fis/{fiid}/identity/verifyOOB", this::verifySecurityCode);
    }

    public void addApproval(String authId, Approval approval) {
        approvals.computeIfAbsent(authId, a -> new LinkedHashMap<>()).put(approval.itemId, approval);
    }

    public void addUser(String customerId, String userId, String first, String last, boolean admin) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("firstName", first);
        user.addProperty("lastName", last);
        user.addProperty("admin", admin);
        user.addProperty("access", true);
        user.addProperty("status", "ACTIVE");
        users.computeIfAbsent(customerId, c -> new LinkedHashMap<>()).put(userId, user);
    }

    private List<Approval> pending(String authId) {
        List<Approval> list = new ArrayList<>();
        for (Approval approval : approvals.getOrDefault(authId, new LinkedHashMap<>()).values()) {
            if ("PENDING".equals(approval.state)) {
                list.add(approval);
            }
        }
        return list;
    }

    private static BankServer.Reply json(int status, String body) {
        return new BankServer.Reply(status, "application/json", body);
    }

    private synchronized BankServer.Reply count(BankServer.Call call) {
        JsonObject body = new JsonObject();
        body.addProperty("approvalsTotalCount", String.valueOf(pending(call.params.get("authId")).size()));
        body.addProperty("oobEnabledActions", OOB_ACTIONS);
        return json(200, body.toString());
    }

    private synchronized BankServer.Reply list(BankServer.Call call) {
        JsonArray items = new JsonArray();
        for (Approval approval : pending(call.params.get("authId"))) {
            JsonObject item = new JsonObject();
            item.addProperty("approvalItemId", approval.itemId);
            item.addProperty("approvalType", approval.type);
            item.addProperty("description", approval.description.toString());
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("approvals", items);
        body.addProperty("modifyDeliveryDateEnabled", false);
        body.addProperty("oobEnabledActions", OOB_ACTIONS);
        return json(200, body.toString());
    }

    /** The area an item's type belongs to, as the OOB action list names it. */
    static String area(String type) {
        String t = type.toUpperCase(Locale.ROOT);
        return t.startsWith("USER_") ? "users" : t.endsWith("_TEMPLATE") ? "templates" : "payments";
    }

    private synchronized BankServer.Reply act(BankServer.Call call) {
        JsonObject body = new JsonObject();
        Approval approval = approvals.getOrDefault(call.params.get("authId"), new LinkedHashMap<>()).get(call.params.get("itemId"));
        String action = call.params.get("action").toUpperCase(Locale.ROOT);
        boolean approve = action.startsWith("APPROVE");
        body.addProperty("oobCached", false);
        if (approval == null || !"PENDING".equals(approval.state)) {
            body.addProperty("success", false);
            body.addProperty("errorCode", "PAYMENTS-APP001");
            body.addProperty("errorMessage", "This item is no longer pending.");
        } else if (!approve && !action.startsWith("REJECT") && !action.startsWith("DECLINE")) {
            body.addProperty("success", false);
            body.addProperty("errorCode", "PAYMENTS-APP002");
            body.addProperty("errorMessage", "Unknown action " + action + ".");
        } else if ((OOB_ACTIONS + ",").contains(area(approval.type) + "_" + (approve ? "approve" : "decline") + ",")
                && !verified(call)) {
            // Not done, with no error: the app then asks for the out-of-band check of this transaction.
            body.addProperty("success", false);
            String tid = "HR-" + java.util.UUID.randomUUID();
            checks.put(tid, new Check(call.params.get("authId"), approval.itemId));
            body.addProperty("guid", tid);
        } else {
            approval.state = approve ? "APPROVED" : "REJECTED";
            body.addProperty("success", true);
            body.addProperty("guid", approval.itemId);
        }
        return json(200, body.toString());
    }

    private boolean verified(BankServer.Call call) {
        if ("true".equals(call.header("di-oob-cached"))) {
            return true;
        }
        String tid = call.header("di-oob-tid");
        if (tid != null) {
            Check check = checks.get(tid);
            return check != null && "ACCEPTED".equals(check.status) && check.itemId.equals(call.params.get("itemId"))
                    && check.handle.equals(call.header("di-oob-statehandle"));
        }
        if (call.header("di-vip-token") != null) {
            return vipTokens.remove(call.header("di-vip-token"));
        }
        for (String name : OOB_HEADERS) {
            String value = call.header(name);
            if (value != null && !value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private synchronized BankServer.Reply userList(BankServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject user : users.getOrDefault(call.params.get("customerId"), new LinkedHashMap<>()).values()) {
            list.add(user);
        }
        JsonObject body = new JsonObject();
        body.add("landingPageInfo", list);
        return json(200, body.toString());
    }

    private synchronized BankServer.Reply setAccess(BankServer.Call call, boolean access) {
        JsonObject user = users.getOrDefault(call.params.get("customerId"), new LinkedHashMap<>()).get(call.params.get("userId"));
        if (user == null) {
            return json(404, BankServer.jsonError("USER-404", "No such user."));
        }
        user.addProperty("access", access);
        user.addProperty("status", access ? "ACTIVE" : "ON_HOLD");
        return json(200, user.toString());
    }

    private synchronized BankServer.Reply accessCode(BankServer.Call call) {
        JsonObject user = users.getOrDefault(call.params.get("authId"), new LinkedHashMap<>()).get(call.params.get("userId"));
        if (user == null) {
            return json(404, BankServer.jsonError("USER-404", "No such user."));
        }
        JsonObject body = new JsonObject();
        body.addProperty("otp", String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000)));
        user.addProperty("accessCode", body.get("otp").getAsString());
        body.addProperty("otpAge", "300");
        return json(200, body.toString());
    }

    /** A locked user of the business gets in again. */
    private synchronized BankServer.Reply unlock(BankServer.Call call) {
        JsonObject user = users.getOrDefault(call.params.get("authId"), new LinkedHashMap<>()).get(call.params.get("userId"));
        if (user == null || !user.has("locked") || !user.get("locked").getAsBoolean()) {
            return json(404, BankServer.jsonError("USER-404", "No such locked user."));
        }
        user.addProperty("locked", false);
        user.addProperty("status", "ACTIVE");
        return json(200, user.toString());
    }

    /** A temporary password goes to one of the user's destinations (a locked user is unlocked with it). */
    private synchronized BankServer.Reply resetPassword(BankServer.Call call) {
        JsonObject user = users.getOrDefault(call.params.get("authId"), new LinkedHashMap<>()).get(call.params.get("userId"));
        JsonObject body = new JsonObject();
        body.addProperty("resetSuccessful", false);
        body.addProperty("unlockSuccessful", false);
        if (user != null && user.has("destinations")) {
            for (com.google.gson.JsonElement d : user.getAsJsonObject("destinations").getAsJsonArray("destination")) {
                if (d.getAsJsonObject().getAsJsonObject("id").get("value").getAsString().equals(call.params.get("destinationId"))) {
                    user.addProperty("passwordSentTo", d.getAsJsonObject().get("contactInfo").getAsString());
                    body.addProperty("resetSuccessful", true);
                    body.addProperty("unlockSuccessful", user.has("locked") && user.get("locked").getAsBoolean());
                    user.addProperty("locked", false);
                    user.addProperty("status", "ACTIVE");
                }
            }
        }
        return json(200, body.toString());
    }

    private static BankServer.Reply xml(int status, String body) {
        return new BankServer.Reply(status, "application/xml", body);
    }

    /** The customer's phone, by text and by call, and her VIP credential if she has one. */
    private BankServer.Reply destinations(BankServer.Call call) {
        String phone = phones.get(call.params.get("customerId"));
        if (phone == null) {
            return json(404, BankServer.jsonError("OOB-404", "No destinations on file."));
        }
        StringBuilder body = new StringBuilder("<destinations>");
        for (String protocol : new String[]{"SMS", "VOICE"}) {
            body.append("<contact><protocol>").append(protocol).append("</protocol><idType>").append(protocol)
                    .append("-1</idType><contactInfo>").append(phone).append("</contactInfo></contact>");
        }
        Token token = tokens.get(call.params.get("customerId"));
        if (token != null) {
            body.append("<contact><protocol>VIP</protocol><idType>").append(token.id).append("</idType><contactInfo>")
                    .append(token.id).append("</contactInfo></contact>");
        }
        return xml(200, body.append("</destinations>").toString());
    }

    private static String status(Check check) {
        return "<initiateOOB><status>" + check.status + "</status><invalidAttempts>" + check.invalidAttempts
                + "</invalidAttempts></initiateOOB>";
    }

    /** A new code to the destination the body names, which must be the customer's phone. */
    private synchronized BankServer.Reply initOob(BankServer.Call call) {
        Check check = checks.get(call.params.get("tid"));
        String number = AuthEndpoints.element(call.body, "contactInfo");
        if (check == null || number == null || !number.equals(phones.get(check.authId))) {
            return json(404, BankServer.jsonError("OOB-404", "No such transaction or destination."));
        }
        check.number = number;
        check.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        check.status = "INITIATED";
        return xml(200, status(check)).header("intuit_ifs_statehandle", check.handle);
    }

    /** The check's status, for the state handle initOOB handed. */
    private synchronized BankServer.Reply verifyOob(BankServer.Call call) {
        Check check = checks.get(call.params.get("tid"));
        if (check == null || !check.handle.equals(call.header("intuit_ifs_statehandle"))) {
            return json(404, BankServer.jsonError("OOB-404", "No such transaction."));
        }
        return xml(200, status(check));
    }

    /** The user's phone answers the code sent to it: the right code accepts the check; three wrong ones end it. */
    public synchronized void reply(String number, String answer) {
        for (Check check : checks.values()) {
            if ("INITIATED".equals(check.status) && number.equals(check.number)) {
                if (check.code.equals(answer)) {
                    check.status = "ACCEPTED";
                } else if (++check.invalidAttempts == 3) {
                    check.status = "EXCEEDED";
                }
            }
        }
    }

    /** The code typed from her VIP credential: the one it shows now (or in the 30 seconds before) gets a short-lived token. */
    private BankServer.Reply verifySecurityCode(BankServer.Call call) {
        Token token = tokens.get(String.valueOf(AuthEndpoints.element(call.body, "authId")));
        String typed = AuthEndpoints.element(call.body, "oneTimePasscode");
        long now = System.currentTimeMillis();
        if (token == null || !token.id.equals(AuthEndpoints.element(call.body, "id"))
                || !(token.code(now).equals(typed) || token.code(now - 30_000).equals(typed))) {
            return xml(400, "<Error><code>OOB_10001</code><message>The security code is not correct.</message></Error>");
        }
        String shortLived = java.util.UUID.randomUUID().toString();
        vipTokens.add(shortLived);
        return xml(200, "<initiateOTP><mfaStatus>ACCEPTED</mfaStatus><shortLivedMfaToken>" + shortLived + "</shortLivedMfaToken></initiateOTP>");
    }
}
