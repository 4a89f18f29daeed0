// Stand-in for the RDC deposit server, part of the stand-in server (BankServer): multipart form posts in, XML out, deposits kept in memory; and the bank's list of the accounts a user may deposit to through it (JSON).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The deposit framework's requests, POST {@code /rdc/<request>} over the server's HTTPS listener
 * (the framework's client only speaks HTTPS): registration, terms, deposits and their items,
 * submit, status, history and deleting a deposit held for review. Each deposit is checked
 * (registered member, open deposit, amount above 0, both images, total against the deposit limit;
 * above the review amount it is held for review).
 */
public final class RdcEndpoints {
    public static class Item {
        public double amount;
        public byte[] front;
        public byte[] back;
    }

    public static class Deposit {
        public long id;
        public String member;
        public String account;
        public String memo;
        public String status = "Open";
        public long released;
        public final Map<Long, Item> items = new LinkedHashMap<>();

        double total() {
            double sum = 0;
            for (Item item : items.values()) sum += item.amount;
            return sum;
        }
    }

    // a deposit's total may not pass the limit; above the review amount it is held for review
    public double depositLimit = 5000.0;
    public double reviewAmount = 2500.0;
    public final Set<String> registered = new HashSet<>();
    public final Map<Long, Deposit> deposits = new LinkedHashMap<>();
    private long nextId = 1000;

    /** The framework's server as the bank hands it to the app (startHttps sets it). */
    public String serverUrl = "";

    RdcEndpoints(BankServer server) {
        // the bank's side (request 2025): the signed-in user's deposit accounts and what the framework needs to reach
        // this server for her: member, session, requestor, routing number, each account's MAC
        server.route("GET", "/v1/rdc/remoteDeposits", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) return new BankServer.Reply(401, "application/json", "{\"errorMessage\":\"Not signed in\"}");
            StringBuilder accounts = new StringBuilder();
            for (BankServer.Account a : user.accounts) {
                if (a.external || !(a.type.equals("CHECKING") || a.type.equals("SAVINGS"))) continue;
                accounts.append(accounts.length() == 0 ? "" : ",").append("{\"number\":\"").append(a.id).append("\",\"name\":\"")
                        .append(a.name).append("\",\"type\":\"").append(a.type).append("\",\"balance\":").append(a.balance)
                        .append(",\"profile\":\"retail\",\"hmac\":\"").append(mac(user.fiCustomerId + a.id)).append("\"}");
            }
            String[][] info = {{"requestor", "bank"}, {"routingNumber", "123456789"}, {"session", mac(user.username + System.nanoTime())},
                    {"timestamp", String.valueOf(System.currentTimeMillis() / 1000)}, {"serverURL", serverUrl}, {"testMode", "false"}};
            StringBuilder entries = new StringBuilder();
            for (String[] e : info) entries.append(entries.length() == 0 ? "" : ",").append("{\"key\":\"").append(e[0]).append("\",\"value\":\"").append(e[1]).append("\"}");
            return new BankServer.Reply(200, "application/json", "{\"userName\":\"" + user.username + "\",\"memberNumber\":\"" + user.fiCustomerId
                    + "\",\"fullName\":\"" + user.username + "\",\"accounts\":[" + accounts + "],\"additionalInfo\":{\"entry\":[" + entries + "]}}");
        });
        server.route("POST", "/rdc/{request}", call -> {
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(call.header("Content-Type"), call.bytes, fields, files);
            synchronized (this) {
                String path = call.params.get("request");
                if (path.equals("DepositStatus")) {
                    Deposit d = deposits.get(parseLong(fields.get("depositId")));
                    if (d != null && d.member.equals(fields.get("member"))) d.status = fields.get("status");
                    return new BankServer.Reply(200, "application/json", d == null ? "{\"error\":\"Unknown deposit\"}"
                            : "{\"depositId\":" + d.id + ",\"status\":\"" + d.status + "\"}");
                }
                return new BankServer.Reply(200, "text/xml", "<Response>" + answer(path, fields, files) + "</Response>");
            }
        });
    }

    private String answer(String path, Map<String, String> f, Map<String, byte[]> files) {
        String member = f.get("member");
        if (member == null || member.isEmpty() || empty(f.get("session")) || empty(f.get("MAC"))) return error("Invalid session");
        switch (path) {
            case "RegistrationQuery":
                return tag("Registration_Status", registered.contains(member) ? "REGISTERED" : "UNREGISTERED")
                        + tag("Deposit_Limit", money(depositLimit));
            case "RegistrationGetEUA":
                return tag("EUA", "Remote deposit terms for member " + member);
            case "RegistrationAccept":
                registered.add(member);
                return tag("Registration_Status", "REGISTERED") + tag("Registration", member)
                        + tag("Deposit_Limit", money(depositLimit));
            case "HistoryAuditQuery": {
                StringBuilder sb = new StringBuilder();
                for (Deposit d : deposits.values()) {
                    if (!d.member.equals(member) || d.status.equals("Open")) continue;
                    sb.append("<Deposit>").append(tag("Deposit_ID", String.valueOf(d.id)))
                            .append(tag("Deposit_Status", d.status)).append(tag("Account_Number", d.account))
                            .append(tag("Items", String.valueOf(d.items.size()))).append(tag("Amount", money(d.total())))
                            .append(tag("Release_Timestamp_UTC", String.valueOf(d.released)))
                            .append(tag("Memo", d.memo == null ? "" : d.memo)).append("</Deposit>");
                }
                return sb.toString();
            }
            case "HeldForReviewDelete": {
                Deposit d = deposits.get(parseLong(f.get("deposit_id")));
                if (d == null || !d.member.equals(member)) return error("Unknown deposit");
                if (!d.status.equals("Held for Review")) return error("Only a deposit held for review can be deleted");
                deposits.remove(d.id);
                return tag("Deleted", String.valueOf(d.id));
            }
            default:
                break;
        }
        if (!registered.contains(member)) return error("Not registered");
        switch (path) {
            case "DepositSend": {
                Deposit d = new Deposit();
                d.id = nextId++;
                d.member = member;
                d.account = f.get("account");
                d.memo = f.get("memo");
                deposits.put(d.id, d);
                return tag("Deposit_ID", String.valueOf(d.id));
            }
            case "DepositItemSend": {
                Deposit d = openDeposit(f, member);
                if (d == null) return error("Unknown deposit");
                long itemId = parseLong(f.get("itemId"));
                Item item = d.items.computeIfAbsent(itemId, k -> new Item());
                if (f.containsKey("amount")) {
                    double amount = parseAmount(f.get("amount"));
                    if (amount <= 0) return error("Amount required");
                    item.amount = amount;
                }
                if (files.containsKey("imageFront")) item.front = files.get("imageFront");
                if (files.containsKey("imageBack")) item.back = files.get("imageBack");
                return tag("Item_ID", String.valueOf(itemId));
            }
            case "DepositDelete": {
                Deposit d = openDeposit(f, member);
                if (d == null) return error("Unknown deposit");
                if (f.containsKey("itemId")) d.items.remove(parseLong(f.get("itemId")));
                else deposits.remove(d.id);
                return tag("Deleted", String.valueOf(d.id));
            }
            case "DepositSubmit": {
                Deposit d = openDeposit(f, member);
                if (d == null) return error("Unknown deposit");
                if (d.items.isEmpty() || d.items.size() != parseLong(f.get("items"))) return error("Item count mismatch");
                for (Item item : d.items.values()) {
                    if (item.amount <= 0) return error("Amount required");
                    if (item.front == null || item.front.length == 0) return error("Front image required");
                    if (item.back == null || item.back.length == 0) return error("Back image required");
                }
                if (Math.abs(d.total() - parseAmount(f.get("amount"))) > 0.005) return error("Amount mismatch");
                if (d.total() > depositLimit) return error("Deposit limit exceeded");
                d.status = d.total() > reviewAmount ? "Held for Review" : "Accepted";
                d.released = System.currentTimeMillis() / 1000;
                return tag("Deposit_ID", String.valueOf(d.id)) + tag("Deposit_Status", d.status)
                        + tag("Reference_Note", d.status.equals("Accepted") ? "Funds are available the next business day."
                        : "The deposit will be reviewed before funds are available.");
            }
            default:
                return error("Unknown request " + path);
        }
    }

    // 32 hex digits
    private static String mac(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Deposit openDeposit(Map<String, String> f, String member) {
        Deposit d = deposits.get(parseLong(f.get("depositId")));
        return d != null && d.member.equals(member) && d.status.equals("Open") ? d : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return -1;
        }
    }

    private static double parseAmount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String error(String message) {
        return tag("Error", message);
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    // multipart/form-data: each part's name, and its text or bytes
    private static void parseForm(String contentType, byte[] body, Map<String, String> fields, Map<String, byte[]> files) {
        if (contentType == null || !contentType.contains("boundary=")) return;
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i + delimiter.length <= body.length; i++) {
            if (matches(body, i, delimiter)) marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delimiter.length + 2;
            int end = marks.get(m + 1) - 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) continue;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = between(headers, "name=\"", "\"");
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headerEnd + 4, end - headerEnd - 4);
            if (headers.contains("filename=")) files.put(name, data.toByteArray());
            else fields.put(name, data.toString(StandardCharsets.UTF_8));
        }
    }

    private static boolean matches(byte[] body, int at, byte[] what) {
        for (int j = 0; j < what.length; j++) if (body[at + j] != what[j]) return false;
        return true;
    }

    private static int indexOf(byte[] body, byte[] what, int from) {
        for (int i = from; i + what.length <= body.length; i++) if (matches(body, i, what)) return i;
        return -1;
    }

    private static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return "";
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? "" : s.substring(i + a.length(), j);
    }
}
