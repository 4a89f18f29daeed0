// Stand-in for the bank's person-to-person payment service, part of the stand-in server (BankServer).
package server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Person-to-person payments in the XML the app's P2P data containers read: the user's enrolment
 * status, the FI's limits, the accounts payments come from (the user's accounts), the contacts
 * (kept per user, added by the app) and the payments, which move the money out of the account;
 * and the tokens that open the Zelle service. A payment of oobThreshold or more, from a customer
 * with a phone on file for out-of-band codes, is held (ON_HOLD, no money moved) as a high-risk
 * transaction of the BMA stand-in's checks, under the payment's id; once that check is accepted,
 * continue (with its transaction id and state handle) lets the payment through; once it is refused, fail
 * marks the payment FAILED, and its money stays. Cancel (the payment's id in the body) cancels a
 * pending payment and gives its money and fee back to the account it came from. A route whose path
 * names a customer answers only for the signed-in one (another customer's id: the session has ended).
 * While stepUpRequired is on, the Zelle token is refused (ZELLE_10072) to a session whose customer has not
 * passed the step-up page, where her own password marks her session as stepped up. The configuration names the
 * registration page, where a customer not enrolled (carol starts so) accepts the terms and is enrolled.
 */
public final class P2PEndpoints {

    /** A contact and the tokens (e-mail addresses, phone numbers) payments go to. */
    public static final class Contact {
        public final String id;
        public final String firstName;
        public final String lastName;
        /** Token id to value. */
        public final Map<String, String> tokens = new java.util.LinkedHashMap<>();

        Contact(String id, String firstName, String lastName) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    /** A payment sent. */
    public static final class Payment {
        public final String id;
        public final Contact contact;
        public final String token;
        public final BankServer.Account account;
        public final BigDecimal amount;
        public final BigDecimal fee;
        public final String speed;
        public final String message;
        public String status = "PENDING";

        public Payment(String id, Contact contact, String token, BankServer.Account account, BigDecimal amount, BigDecimal fee, String speed, String message) {
            this.id = id;
            this.contact = contact;
            this.token = token;
            this.account = account;
            this.amount = amount;
            this.fee = fee;
            this.speed = speed;
            this.message = message;
        }
    }

    static final BigDecimal NEXT_DAY_FEE = new BigDecimal("5.00");
    public BigDecimal oobThreshold = new BigDecimal("500.00");

    /** Enrolment status by customer id (ACTIVE unless set: UNREGISTERED, TC_INCOMPLETE, SUSPENDED, ON_HOLD). */
    public final Map<String, String> status = new ConcurrentHashMap<>();
    /** Payments waiting for the customer's action, not counting those on hold, by customer id (0 unless set). */
    public final Map<String, Integer> todoCount = new ConcurrentHashMap<>();
    public final Map<String, List<Contact>> contacts = new ConcurrentHashMap<>();
    public final Map<String, List<Payment>> payments = new ConcurrentHashMap<>();
    /** Zelle tokens issued, to the customer id. */
    public final Map<String, String> zelleTokens = new ConcurrentHashMap<>();
    /** The Zelle token only for a session that passed the step-up page (off unless set). */
    public boolean stepUpRequired;
    /** The sessions (their tokens) whose customer passed the step-up page. */
    public final java.util.Set<String> steppedUp = ConcurrentHashMap.newKeySet();
    private int next = 1;

    private P2PEndpoints() {
    }

    static P2PEndpoints register(BankServer server) {
        P2PEndpoints p2p = new P2PEndpoints();
        String base = "/v1/fis/{fiid}/fiCustomers/{customer}/p2p";
        server.route("GET", base + "/user", call -> p2p.answer(server, call, user ->
                xml("<user><status>" + p2p.status.getOrDefault(user.fiCustomerId, "ACTIVE") + "</status><todoCountWithoutOnHold>" + p2p.todoCount.getOrDefault(user.fiCustomerId, 0) + "</todoCountWithoutOnHold></user>")));
        server.route("GET", "/v1/fis/{fiid}/p2p", call -> p2p.answer(server, call, user ->
                xml("<fi><phoneNumber>8005550100</phoneNumber><minTransferAmount>" + money(BigDecimal.ONE) + "</minTransferAmount>"
                        + "<sharedSecretThresholdAmount>" + money(new BigDecimal("1000")) + "</sharedSecretThresholdAmount></fi>")));
        server.route("GET", base + "/accounts", call -> p2p.answer(server, call, user -> {
            StringBuilder b = new StringBuilder("<accounts>");
            for (BankServer.Account a : user.accounts) {
                if (!a.external) {
                    b.append(account(a, a == user.accounts.get(0)));
                }
            }
            return xml(b.append("</accounts>").toString());
        }));
        server.route("GET", base + "/contacts", call -> p2p.answer(server, call, user -> {
            StringBuilder b = new StringBuilder("<contacts>");
            for (Contact c : p2p.contactsOf(user)) {
                b.append(contact(c));
            }
            return xml(b.append("</contacts>").toString());
        }));
        server.route("POST", base + "/contacts", call -> p2p.answer(server, call, user -> {
            Element body = parse(call.body);
            String first = text(body, "firstName");
            String last = text(body, "lastName");
            String token = text(body, "value");
            if (first.isEmpty()) {
                return error("p2p-INT057", "Enter the contact's first name.");
            } else if (last.isEmpty()) {
                return error("p2p-INT058", "Enter the contact's last name.");
            } else if (!token.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && token.replaceAll("[^0-9]", "").length() != 10) {
                return error(token.contains("@") ? "p2p-INT019" : "p2p-INT060", "Enter a valid e-mail address or phone number.");
            }
            return xml(contact(p2p.addContact(user, first, last, token)));
        }));
        server.route("POST", base + "/payments/fee", call -> p2p.answer(server, call, user -> {
            Element body = parse(call.body);
            BankServer.Account from = find(user, text(body, "fromAccountId"));
            BigDecimal amount = amount(body);
            if (from == null || amount == null) {
                return error("p2p-VAL001", "Choose an account and an amount.");
            }
            return xml("<paymentFee><status>OK</status><standardPayment>" + quote(from, amount, BigDecimal.ZERO, "STANDARD")
                    + "</standardPayment><expeditedPayment>" + quote(from, amount, NEXT_DAY_FEE, "NEXT_DAY") + "</expeditedPayment></paymentFee>");
        }));
        server.route("POST", base + "/payments", call -> p2p.answer(server, call, user -> {
            Element body = parse(call.body);
            BankServer.Account from = find(user, text(body, "fromAccountId"));
            BigDecimal amount = amount(body);
            String tokenId = text(body, "tokenId");
            Contact to = null;
            for (Contact c : p2p.contactsOf(user)) {
                if (c.tokens.containsKey(tokenId)) {
                    to = c;
                }
            }
            String speed = text(body, "transferSpeed").isEmpty() ? "STANDARD" : text(body, "transferSpeed");
            BigDecimal fee = "NEXT_DAY".equals(speed) ? NEXT_DAY_FEE : BigDecimal.ZERO;
            if (from == null || to == null || amount == null || amount.signum() <= 0) {
                return error("p2p-VAL001", "Choose an account, a contact and an amount.");
            } else if (BigDecimal.valueOf(from.balance).compareTo(amount.add(fee)) < 0) {
                return error("p2p-BIZ010", "The account's available balance is too low for this payment.");
            }
            Payment payment;
            synchronized (p2p) {
                payment = new Payment("P" + p2p.next++, to, to.tokens.get(tokenId), from, amount, fee, speed, text(body, "messageText"));
                if (amount.compareTo(p2p.oobThreshold) >= 0 && server.bma.phones.containsKey(user.fiCustomerId)) {
                    payment.status = "ON_HOLD";
                    server.bma.checks.put(payment.id, new BmaEndpoints.Check(user.fiCustomerId, payment.id));
                } else {
                    from.balance -= amount.add(fee).doubleValue();
                }
                p2p.payments.computeIfAbsent(user.fiCustomerId, k -> new ArrayList<>()).add(0, payment);
            }
            return xml(payment(payment));
        }));
        for (String outcome : new String[]{"continue", "fail"}) {
            boolean go = "continue".equals(outcome);
            server.route("POST", base + "/payments/" + outcome, call -> p2p.answer(server, call, user -> {
                java.util.regex.Matcher auth = java.util.regex.Pattern.compile("token=\"([^\"]*)\" state=\"([^\"]*)\"")
                        .matcher(String.valueOf(call.header("di_p2p_oob_auth")));
                BmaEndpoints.Check check = auth.find() ? server.bma.checks.get(auth.group(1)) : null;
                if (check == null || go != "ACCEPTED".equals(check.status) || !check.handle.equals(auth.group(2))) {
                    return error("p2p-OOB001", go ? "This payment has not been verified." : "This payment's check was not refused.");
                }
                synchronized (p2p) {
                    for (Payment p : p2p.payments.getOrDefault(user.fiCustomerId, new ArrayList<>())) {
                        if (p.id.equals(check.itemId) && "ON_HOLD".equals(p.status)) {
                            p.status = go ? "PENDING" : "FAILED";
                            p.account.balance -= go ? p.amount.add(p.fee).doubleValue() : 0;
                            return xml(payment(p));
                        }
                    }
                }
                return error("p2p-OOB002", "No payment is on hold for this check.");
            }));
        }
        server.route("POST", base + "/payments/cancel", call -> p2p.answer(server, call, user -> {
            String id = text(parse(call.body), "id");
            synchronized (p2p) {
                for (Payment p : p2p.payments.getOrDefault(user.fiCustomerId, new ArrayList<>())) {
                    if (p.id.equals(id) && "PENDING".equals(p.status)) {
                        p.status = "CANCELLED";
                        p.account.balance += p.amount.add(p.fee).doubleValue();
                        return xml(payment(p));
                    }
                }
            }
            return error("p2p-BIZ020", "This payment can no longer be cancelled.");
        }));
        server.route("GET", base + "/payments", call -> p2p.answer(server, call, user -> {
            StringBuilder b = new StringBuilder("<payments lastUpdatedDate=\""
                    + new java.text.SimpleDateFormat("MM-dd-yyyy HH:mm:ss Z", java.util.Locale.US).format(new java.util.Date()) + "\">");
            for (Payment p : p2p.payments.getOrDefault(user.fiCustomerId, new ArrayList<>())) {
                b.append(payment(p));
            }
            return xml(b.append("</payments>").toString());
        }));
        // the bank offers Zelle through both providers (JHA's pay center, Fiserv's): their configuration sections and the More page's items
        server.userConfiguration = "{\"jhapaycenter\":{\"fiId\":\"JHA-FI\",\"pId\":\"JHA-P\",\"environmentId\":\"local\",\"activity\":\"send\",\"stepUpUrl\":\"${server}stepup\"},"
                + "\"fiservZelle\":{\"institutionId\":\"FISERV-FI\",\"applicationName\":\"Banking\",\"product\":\"Zelle\",\"baseURL\":\"${server}zelle/\",\"stepUpUrl\":\"${server}stepup\"}," + server.userConfiguration.substring(1);
        server.offerOnMore("{\"id\":\"JackHenryZelle\",\"featureId\":\"JackHenryZelle\",\"type\":\"STANDARD\"}");
        server.offerOnMore("{\"id\":\"FiservZelle\",\"featureId\":\"FiservZelle\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Zelle (Fiserv)\"}}");
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/zelle/token", call -> p2p.answer(server, call, user -> {
            if (p2p.stepUpRequired && !p2p.steppedUp.contains(server.sessionToken(call))) {
                return error("ZELLE_10072", "Confirm it is you to use Zelle.");
            }
            String token = "ZT-" + java.util.UUID.randomUUID();
            p2p.zelleTokens.put(token, user.fiCustomerId);
            return xml("<zelleToken><token>" + token + "</token></zelleToken>");
        }));
        // the step-up page the Zelle sections name: it knows her by the session the app's step-up screen signs its request with,
        // and its form carries that on; her own password marks the session stepped up and hands her back (cma://?response=success)
        server.route("GET", "/stepup", call -> stepUpPage(server.sessionToken(call), ""));
        server.route("POST", "/stepup", call -> {
            Map<String, String> form = AuthEndpoints.form(call.body);
            String session = form.getOrDefault("session", "");
            BankServer.User user = server.users.get(server.sessions.getOrDefault(session, ""));
            if (user == null) {
                return stepUpPage(null, "");
            } else if (!user.password.equals(form.get("password"))) {
                return stepUpPage(session, "<p>That password is not right.</p>");
            }
            p2p.steppedUp.add(session);
            return new BankServer.Reply(302, "text/html", null).header("Location", "cma://?response=success");
        });
        // the registration page the P2P section names, for a customer not enrolled: it knows her by the session the registration
        // screen signs its request with, its form carries that on; accepting the terms enrols her (cma://P2PReg-Success), else cma://P2PReg-Fail
        p2p.status.put("C1003", "UNREGISTERED"); // carol (TransferEndpoints) has not enrolled
        server.userConfiguration = server.userConfiguration.replace("\"p2p\":{\"enabled\":true}",
                "\"p2p\":{\"enabled\":true,\"registration\":{\"url\":\"${server}p2p/registration\"}}");
        server.route("GET", "/p2p/registration", call -> formPage(server.sessionToken(call), "<p>Send money to people you know by their e-mail address or mobile number."
                + " A payment can be cancelled only while it is pending; next-day delivery costs $" + NEXT_DAY_FEE + ".</p>",
                "<label><input type='checkbox' name='accept' value='yes'> I accept the terms</label><button>Continue</button>"));
        server.route("POST", "/p2p/registration", call -> {
            Map<String, String> form = AuthEndpoints.form(call.body);
            BankServer.User user = server.users.get(server.sessions.getOrDefault(form.getOrDefault("session", ""), ""));
            boolean accepted = user != null && "yes".equals(form.get("accept"));
            if (accepted) {
                p2p.status.put(user.fiCustomerId, "ACTIVE");
            }
            return user == null ? formPage(null, "", "") : new BankServer.Reply(302, "text/html", null).header("Location", accepted ? "cma://P2PReg-Success" : "cma://P2PReg-Fail");
        });
        return p2p;
    }

    interface UserHandler {
        BankServer.Reply handle(BankServer.User user) throws Exception;
    }

    private BankServer.Reply answer(BankServer server, BankServer.Call call, UserHandler handler) throws Exception {
        BankServer.User user = server.sessionUser(call);
        boolean otherCustomer = user != null && call.params.containsKey("customer") && !user.fiCustomerId.equals(call.params.get("customer"));
        return user == null || otherCustomer ? GatewayEndpoints.sessionEnded() : handler.handle(user);
    }

    public synchronized List<Contact> contactsOf(BankServer.User user) {
        return contacts.computeIfAbsent(user.fiCustomerId, k -> {
            List<Contact> list = new ArrayList<>();
            Contact bob = new Contact("K" + next++, "Bob", "Miller");
            bob.tokens.put("T" + next++, "bob@example.com");
            list.add(bob);
            return list;
        });
    }

    public synchronized Contact addContact(BankServer.User user, String first, String last, String token) {
        Contact c = new Contact("K" + next++, first, last);
        c.tokens.put("T" + next++, token);
        contactsOf(user).add(c);
        return c;
    }

    static BankServer.Account find(BankServer.User user, String id) {
        for (BankServer.Account a : user.accounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    static String money(BigDecimal amount) {
        return "<amount>" + amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString() + "</amount><currencyCode>USD</currencyCode>";
    }

    static String account(BankServer.Account a, boolean isDefault) {
        String number = a.id.length() > 4 ? a.id.substring(a.id.length() - 4) : a.id;
        return "<account><id>" + a.id + "</id><nickname>" + GatewayEndpoints.xmlText(a.name) + "</nickname><displayAccountNumber>x" + number
                + "</displayAccountNumber><availableBalance>" + money(BigDecimal.valueOf(a.balance)) + "</availableBalance><default>" + isDefault
                + "</default><status>ACTIVE</status><transferSpeeds><transferSpeed>STANDARD</transferSpeed><transferSpeed>NEXT_DAY</transferSpeed></transferSpeeds></account>";
    }

    static String contact(Contact c) {
        StringBuilder b = new StringBuilder("<contact><id>" + c.id + "</id><firstName>" + GatewayEndpoints.xmlText(c.firstName)
                + "</firstName><lastName>" + GatewayEndpoints.xmlText(c.lastName) + "</lastName><contactInfo>");
        for (Map.Entry<String, String> t : c.tokens.entrySet()) {
            b.append("<token><id>").append(t.getKey()).append("</id><value>").append(GatewayEndpoints.xmlText(t.getValue())).append("</value></token>");
        }
        return b.append("</contactInfo></contact>").toString();
    }

    /** A payment as it would be at this speed (the fee answer). */
    static String quote(BankServer.Account from, BigDecimal amount, BigDecimal fee, String speed) {
        return "<amount>" + money(amount) + "</amount><paymentFee>" + money(fee) + "</paymentFee><transferSpeed>" + speed
                + "</transferSpeed><fromAccount><id>" + from.id + "</id></fromAccount>";
    }

    static String payment(Payment p) {
        String tokenElement = p.token.contains("@") ? "sentToEmailToken" : "sentToPhoneToken";
        return "<payment><id>" + p.id + "</id><providerId>CONF-" + p.id + "</providerId><paymentType>SENDER</paymentType><status>" + p.status
                + "</status><amount>" + money(p.amount) + "</amount><paymentFee>" + money(p.fee) + "</paymentFee><transferSpeed>" + p.speed
                + "</transferSpeed>" + account(p.account, false).replace("account>", "fromAccount>")
                + "<sentToContact>" + GatewayEndpoints.xmlText(p.contact.firstName + " " + p.contact.lastName) + "</sentToContact><" + tokenElement + ">"
                + GatewayEndpoints.xmlText(p.token) + "</" + tokenElement + "><messageText>" + GatewayEndpoints.xmlText(p.message)
                + "</messageText><cancelable>" + "PENDING".equals(p.status) + "</cancelable></payment>";
    }

    static Element parse(String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        return d.getDocumentElement();
    }

    static String text(Element e, String name) {
        Node n = e.getElementsByTagName(name).item(0);
        return n == null ? "" : n.getTextContent().trim();
    }

    /** The payment's amount (the amount element inside the amount element). */
    static BigDecimal amount(Element body) {
        Node outer = body.getElementsByTagName("amount").item(0);
        String value = outer == null ? "" : text((Element) outer, "amount");
        return value.isEmpty() ? null : new BigDecimal(value);
    }

    /** The step-up page for the session (its form carries it), after the line given; without a session, a sign-in is needed. */
    static BankServer.Reply stepUpPage(String session, String line) {
        return formPage(session, line, "Password <input name='password' type='password'><button>Continue</button>");
    }

    /** A page for the session: the line given, then a form that carries the session on with the fields given; without a session, a sign-in is needed. */
    static BankServer.Reply formPage(String session, String line, String fields) {
        return session == null ? new BankServer.Reply(401, "text/html", "<html><body><p>Please sign in again.</p></body></html>")
                : new BankServer.Reply(200, "text/html", "<html><body>" + line + "<form method='post'><input type='hidden' name='session' value='" + session
                        + "'>" + fields + "</form></body></html>");
    }

    static BankServer.Reply error(String code, String message) {
        return new BankServer.Reply(400, "application/xml", "<Error><code>" + code + "</code><message>" + GatewayEndpoints.xmlText(message) + "</message></Error>");
    }

    static BankServer.Reply xml(String body) {
        return BillPayEndpoints.xml(body);
    }
}
