// Stand-in for the bank's bill-pay service, part of the stand-in server (BankServer).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bill pay in the payment CDM's XML: the user's bill-pay id, the data-change check, the payees,
 * the funding accounts (the user's deposit accounts), and payments scheduled (the amount leaves
 * the funding account), listed and cancelled (it comes back), and the payees' automatic payment
 * rules (added, changed, listed and turned off), and e-bills: a payee enrolled in them gets its
 * biller's statement, which the user can list, view, pay and stop. Each user starts with one payee;
 * she adds others from the billers' directory (searched by name or alias). A user who has not
 * registered for bill pay is sent to the bank's registration page first; an app that shows the
 * bill-pay terms (intuit_ldd_required) gets them to accept before bill pay starts.
 */
public final class BillPayEndpoints {
    static final String NS = "http://www.intuit.com/payment/cdm/v1";

    /** A payee of a user. */
    public static final class Payee {
        final String id;
        public String name;
        public String nickname;
        public String accountNumber;
        public String eBillStatus = "BILLS_AVAILABLE";

        Payee(String id, String name, String accountNumber) {
            this.id = id;
            this.name = name;
            this.accountNumber = accountNumber;
        }
    }

    /** A scheduled payment. */
    public static final class Payment {
        public final String id;
        final Payee payee;
        BankServer.Account account;
        public double amount;
        public String date;
        String memo;
        public String status = "SCHEDULED";
        /** How it is sent; an overnight check goes to the address given, for a fee. */
        public String deliveryMethod = "STANDARD_ELECTRONIC";
        public double fee;
        public String checkAddress;

        Payment(String id, Payee payee, BankServer.Account account, double amount, String date, String memo) {
            this.id = id;
            this.payee = payee;
            this.account = account;
            this.amount = amount;
            this.date = date;
            this.memo = memo;
        }
    }

    /** An automatic payment rule of a payee: what it pays of each e-bill, when, and from which account. */
    public static final class Rule {
        final String id;
        final Payee payee;
        public BankServer.Account account;
        public String action;
        public String amount;
        public boolean payWhenBillArrives;
        public int daysBeforeDueDate;
        /** Whether the bank e-mails her when a payment is scheduled, and when it is sent. */
        public boolean paymentScheduledAlert;
        public boolean paymentSentAlert;
        /** When it ends: on this date (yyyy-MM-dd), after this many payments, or (neither) when she cancels it. */
        public String endDate;
        public int numberOfPayments;

        Rule(String id, Payee payee) {
            this.id = id;
            this.payee = payee;
        }
    }

    /** An e-bill: a biller's statement to a payee enrolled in e-bills. */
    public static final class Bill {
        public final String id;
        final Payee payee;
        public String status = "UNPAID";
        final String dueDate;
        final String statementDate;
        public final double dueAmount;
        final double minDueAmount;
        public String viewDate;

        Bill(String id, Payee payee, String statementDate, String dueDate, double dueAmount, double minDueAmount) {
            this.id = id;
            this.payee = payee;
            this.statementDate = statementDate;
            this.dueDate = dueDate;
            this.dueAmount = dueAmount;
            this.minDueAmount = minDueAmount;
        }
    }

    /** The billers' directory: id, name, group, account-number help, aliases (comma-separated). */
    static final String[][] MERCHANTS = {
            {"M100", "City Water Works", "Utilities", "The 8 digits under Account on your water bill", "Water Department"},
            {"M200", "Metro Gas Company", "Utilities", "Your account number, without dashes", "Metro Gas"},
            {"M300", "Sunrise Telecom", "Phone and internet", "The account number on your monthly statement", "Sunrise Wireless,Sunrise Fiber"},
            {"M400", "Evergreen Auto Insurance", "Insurance", "Your policy number", "Evergreen Insurance"},
    };

    /** What the bank charges for an overnight check. */
    static final double OVERNIGHT_CHECK_FEE = 14.95;

    public final Map<String, List<Payee>> payees = new ConcurrentHashMap<>();
    public final Map<String, List<Bill>> bills = new ConcurrentHashMap<>();
    public final Map<String, List<Rule>> rules = new ConcurrentHashMap<>();
    public final Map<String, List<Payment>> payments = new ConcurrentHashMap<>();
    /** The users who have not registered for bill pay yet. */
    public final java.util.Set<String> unregistered = ConcurrentHashMap.newKeySet();
    /** The users who have accepted the bill-pay terms. */
    public final java.util.Set<String> termsAccepted = ConcurrentHashMap.newKeySet();
    /** The bill-pay terms: id, type, when they were written. */
    static final String[] TERMS = {"BPT-2026-1", "BILL_PAY_TERMS", "2026-01-01T00:00:00Z"};

    private BillPayEndpoints() {
    }

    static BillPayEndpoints register(BankServer server) {
        BillPayEndpoints bp = new BillPayEndpoints();
        server.userConfiguration = server.userConfiguration.replaceFirst("\\{", "{\"billPay\":{\"paymentDateModel\":\"SEND_ON\","
                + "\"requiresPayeePhoneNumber\":false,\"supportsDifferentLastPaymentAmount\":false,\"supportsFixedNumberOfPayments\":true,"
                + "\"supportsMultiplePaymentRules\":false,\"supportsEditablePaymentRuleEmail\":true,\"supportsPaymentDateBeforeDueDate\":true,"
                + "\"supportsPaymentDateOnDueDate\":true,\"supportsPaymentEndDate\":true,\"supportsExpeditedPaymentOptions\":true,"
                + "\"eBillEnrollmentScriptURL\":\"http://127.0.0.1:8080/v1/billpay/ebills/enrollment.js\","
                + "\"registration\":{\"url\":\"http://127.0.0.1:8080/billpay/registration\"},"
                + "\"automaticPaymentAmountTypes\":[\"MINIMUM_DUE\",\"FULL_BALANCE\",\"FIXED\"],\"payment\":{\"minimum\":\"1.00\",\"maximum\":\"9999.99\"}},");
        server.route("GET", "/v1/fis/{fiid}/billpay/users/{customer}", call -> {
            BankServer.User user = server.sessionUser(call);
            return user == null ? GatewayEndpoints.sessionEnded()
                    : bp.unregistered.contains(user.username) ? TransferEndpoints.error("BP_REGISTRATION", "Register for bill pay to pay your bills here.")
                    : xml("<billPayUser><customerId>BP-" + user.fiCustomerId + "</customerId></billPayUser>");
        });
        // The bill-pay terms: asked for (DisclosuresQuery) or accepted (AcceptDisclosure, naming the terms shown).
        server.route("POST", "/v1/billpay/documents", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            if (call.body.contains("DisclosuresQuery")) {
                return xml("<Disclosures xmlns=\"" + NS + "\"><Disclosure><id>" + TERMS[0] + "</id><type>" + TERMS[1]
                        + "</type><legalDisclosureUrl>http://127.0.0.1:8080/billpay/terms.html</legalDisclosureUrl><timestamp>" + TERMS[2]
                        + "</timestamp></Disclosure></Disclosures>");
            }
            if (!TERMS[0].equals(AlertEndpoints.text(call.body, "id"))) {
                return TransferEndpoints.error("INVALID_DISCLOSURE", "These are not the current bill pay terms.");
            }
            bp.termsAccepted.add(user.username);
            return xml("<AcceptDisclosure xmlns=\"" + NS + "\"><id>" + TERMS[0] + "</id><status>ACCEPTED</status></AcceptDisclosure>");
        });
        server.route("GET", "/billpay/terms.html", call -> new BankServer.Reply(200, "text/html",
                "<html><body><h1>Bill pay terms</h1><p>Payments leave your account on the date you choose.</p></body></html>"));
        // The bank's registration page: she agrees to the bill-pay terms and is registered; the page hands her back to
        // the app (cma://BPReg-Success).
        server.route("GET", "/billpay/registration/{fiid}/register", call -> new BankServer.Reply(200, "text/html",
                "<html><body><form method='post'><label><input type='checkbox' name='agree' value='true'> I agree to the bill pay terms</label>"
                        + "<button>Register</button></form></body></html>"));
        server.route("POST", "/billpay/registration/{fiid}/register", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            if (!String.valueOf(call.body).contains("agree=true")) {
                return new BankServer.Reply(400, "text/html", "<html><body>Agree to the bill pay terms to register.</body></html>");
            }
            bp.unregistered.remove(user.username);
            return new BankServer.Reply(302, "text/html", null).header("Location", "cma://BPReg-Success");
        });
        server.route("GET", "/v1/billpay/dataChanges", call -> server.sessionUser(call) == null ? GatewayEndpoints.sessionEnded()
                : "true".equals(call.header("intuit_ldd_required")) && !bp.termsAccepted.contains(server.sessionUser(call).username)
                ? TransferEndpoints.error("BP_DISCLOSURE_ACCEPTANCE_REQUIRED", "Accept the bill pay terms to go on.")
                : xml("<DataChange xmlns=\"" + NS + "\"><Entity><name>Account</name><fresh>true</fresh></Entity>"
                + "<Entity><name>Payment</name><fresh>true</fresh></Entity></DataChange>"));
        server.route("GET", "/v1/billpay/merchants", call -> {
            if (server.sessionUser(call) == null) {
                return GatewayEndpoints.sessionEnded();
            }
            String name = call.query.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
            StringBuilder body = new StringBuilder("<Merchants xmlns=\"" + NS + "\">");
            for (String[] m : MERCHANTS) {
                if (!name.isEmpty() && (m[1] + "," + m[4]).toLowerCase(Locale.ROOT).contains(name)) {
                    body.append("<Merchant><id domain=\"BILLERS\">").append(m[0]).append("</id><name>").append(GatewayEndpoints.xmlText(m[1]))
                            .append("</name><groupName>").append(GatewayEndpoints.xmlText(m[2])).append("</groupName><accountNumberHelpText>")
                            .append(GatewayEndpoints.xmlText(m[3])).append("</accountNumberHelpText><revision>1</revision>");
                    for (String alias : m[4].split(",")) {
                        body.append("<alias>").append(GatewayEndpoints.xmlText(alias)).append("</alias>");
                    }
                    body.append("</Merchant>");
                }
            }
            return xml(body.append("</Merchants>").toString());
        });
        server.route("POST", "/v1/billpay/payees", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            String merchantId = AlertEndpoints.text(call.body, "merchantId");
            if (merchantId != null) { // a new payee from the directory (the payee list is asked for with a PayeeQuery)
                String[] merchant = null;
                for (String[] m : MERCHANTS) {
                    merchant = m[0].equals(merchantId) ? m : merchant;
                }
                String account = AlertEndpoints.text(call.body, "accountNumber");
                if (merchant == null) {
                    return TransferEndpoints.error("INVALID_MERCHANT", "Choose a payee from the list.");
                }
                if (account == null || !account.matches("[0-9A-Za-z]{4,30}")) {
                    return TransferEndpoints.error("INVALID_ACCOUNT_NUMBER", "Enter the account number you have with this payee.");
                }
                List<Payee> list = bp.payeesOf(user);
                int n = list.size() + 1;
                while (bp.find(user, "PY" + n) != null) {
                    n++;
                }
                Payee payee = new Payee("PY" + n, merchant[1], account);
                String nickname = AlertEndpoints.text(call.body, "nickname");
                payee.nickname = nickname == null || nickname.isEmpty() ? null : nickname;
                list.add(payee);
                return xml("<PayeeResponse xmlns=\"" + NS + "\">" + bp.payee(payee) + "</PayeeResponse>");
            }
            StringBuilder body = new StringBuilder("<Payees xmlns=\"" + NS + "\">");
            for (Payee payee : bp.payeesOf(user)) {
                body.append(bp.payee(payee));
            }
            return xml(body.append("</Payees>").toString());
        });
        server.route("PUT", "/v1/billpay/payees", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            Payee payee = bp.find(user, AlertEndpoints.text(call.body, "id"));
            if (payee == null) {
                return new BankServer.Reply(404, "application/xml", "<Error><code>NOT_FOUND</code><message>No such payee.</message></Error>");
            }
            String account = AlertEndpoints.text(call.body, "accountNumber");
            if (account != null && !account.matches("[0-9A-Za-z]{4,30}")) {
                return TransferEndpoints.error("INVALID_ACCOUNT_NUMBER", "Enter the account number you have with this payee.");
            }
            payee.nickname = AlertEndpoints.text(call.body, "nickname");
            if (account != null) {
                payee.accountNumber = account;
            }
            return xml("<PayeeResponse xmlns=\"" + NS + "\">" + bp.payee(payee) + "</PayeeResponse>");
        });
        server.route("GET", "/v1/billpay/fundingAccounts", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            StringBuilder body = new StringBuilder("<FundingAccounts xmlns=\"" + NS + "\">");
            for (BankServer.Account account : user.accounts) {
                if (!account.external && !account.type.equals("LOAN")) {
                    body.append("<FundingAccount><id>").append(account.id).append("</id><name>").append(GatewayEndpoints.xmlText(account.name))
                            .append("</name><nickname>").append(GatewayEndpoints.xmlText(account.name)).append("</nickname><default>")
                            .append(account == user.accounts.get(0)).append("</default><providerAccountNumber>x").append(account.id.substring(1))
                            .append("</providerAccountNumber></FundingAccount>");
                }
            }
            return xml(body.append("</FundingAccounts>").toString());
        });
        server.route("POST", "/v1/billpay/businessDates", call -> {
            if (server.sessionUser(call) == null) {
                return GatewayEndpoints.sessionEnded();
            }
            java.time.LocalDate start = date(AlertEndpoints.text(call.body, "startDate"), java.time.LocalDate.now());
            java.time.LocalDate end = date(AlertEndpoints.text(call.body, "endDate"), start.plusYears(1));
            StringBuilder body = new StringBuilder("<businessDates>");
            for (java.time.LocalDate day = businessDay(start.plusDays(1)); !day.isAfter(end); day = businessDay(day.plusDays(1))) {
                body.append("<businessDate><paymentDate>").append(day).append("</paymentDate><expectedDeliveryDate>")
                        .append(businessDay(businessDay(day.plusDays(1)).plusDays(1))).append("</expectedDeliveryDate></businessDate>");
            }
            return xml(body.append("</businessDates>").toString());
        });
        server.route("POST", "/v1/billpay/payments", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            String payeeId = AlertEndpoints.text(call.body, "payeeId");
            if (call.body.contains("PaymentQuery")) {
                // a PaymentQuery: the payments still to be sent, or every payment to the payee it names
                StringBuilder body = new StringBuilder("<Payments xmlns=\"" + NS + "\">");
                for (Payment payment : bp.paymentsOf(user)) {
                    if (payeeId == null ? payment.status.equals("SCHEDULED") : payment.payee.id.equals(payeeId)) {
                        body.append(payment(payment));
                    }
                }
                return xml(body.append("</Payments>").toString());
            }
            Payee payee = bp.find(user, payeeId);
            BankServer.Account account = TransferEndpoints.account(user, AlertEndpoints.text(call.body, "fundingAccountId"));
            double amount;
            try {
                amount = Double.parseDouble(String.valueOf(AlertEndpoints.text(call.body, "amount")).replace(",", ""));
            } catch (NumberFormatException e) {
                return TransferEndpoints.error("INVALID_AMOUNT", "Enter a valid amount.");
            }
            String date = AlertEndpoints.text(call.body, "paymentDate");
            if (payee == null || account == null) {
                return TransferEndpoints.error("INVALID_PAYMENT", "Choose a payee and an account to pay from.");
            }
            if (amount <= 0) {
                return TransferEndpoints.error("INVALID_AMOUNT", "Enter an amount greater than zero.");
            }
            if (date == null || date.isEmpty()) {
                return TransferEndpoints.error("INVALID_DATE", "Choose the payment date.");
            }
            boolean overnightCheck = "OVERNIGHT_CHECK".equals(AlertEndpoints.text(call.body, "deliveryMethod"));
            String address = overnightCheck ? String.join(", ", java.util.Arrays.asList(AlertEndpoints.text(call.body, "address1"),
                    AlertEndpoints.text(call.body, "city"), AlertEndpoints.text(call.body, "state"), AlertEndpoints.text(call.body, "postalCode"))) : null;
            if (overnightCheck && address.contains("null")) {
                return TransferEndpoints.error("INVALID_ADDRESS", "Enter the address the check goes to.");
            }
            double fee = overnightCheck ? OVERNIGHT_CHECK_FEE : 0;
            if (amount + fee > account.balance) {
                return TransferEndpoints.error("INSUFFICIENT_FUNDS", "The amount is more than the available balance.");
            }
            Payment payment = new Payment("P" + UUID.randomUUID().toString().substring(0, 8), payee, account, amount, date,
                    AlertEndpoints.text(call.body, "memo"));
            if (overnightCheck) {
                payment.deliveryMethod = "OVERNIGHT_CHECK";
                payment.fee = fee;
                payment.checkAddress = address;
            }
            account.balance = Math.round((account.balance - amount - fee) * 100) / 100.0; // held from the funding account until sent
            bp.paymentsOf(user).add(payment);
            String billId = AlertEndpoints.text(call.body, "billId");
            bp.billsOf(user).stream().filter(bill -> bill.id.equals(billId)).forEach(bill -> bill.status = "PAID"); // the e-bill it pays
            return xml("<paymentConfirmation>" + payment(payment) + "</paymentConfirmation>");
        });
        server.route("GET", "/v1/billpay/payments/{id}", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            Payment payment = bp.payment(user, call.params.get("id"));
            return payment == null ? notFound() : xml("<paymentConfirmation>" + payment(payment) + "</paymentConfirmation>");
        });
        server.route("PUT", "/v1/billpay/payments", call -> {
            // an edit: the scheduled payment takes the new account, amount, date and memo (the money held moves with it)
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            Payment payment = bp.payment(user, AlertEndpoints.text(call.body, "id"));
            if (payment == null || !payment.status.equals("SCHEDULED")) {
                return notFound();
            }
            BankServer.Account account = TransferEndpoints.account(user, AlertEndpoints.text(call.body, "fundingAccountId"));
            double amount;
            try {
                amount = Double.parseDouble(String.valueOf(AlertEndpoints.text(call.body, "amount")).replace(",", ""));
            } catch (NumberFormatException e) {
                return TransferEndpoints.error("INVALID_AMOUNT", "Enter a valid amount.");
            }
            if (account == null || amount <= 0) {
                return TransferEndpoints.error("INVALID_PAYMENT", "Choose an account and an amount greater than zero.");
            }
            double available = account.balance + (account == payment.account ? payment.amount : 0);
            if (amount > available) {
                return TransferEndpoints.error("INSUFFICIENT_FUNDS", "The amount is more than the available balance.");
            }
            payment.account.balance = Math.round((payment.account.balance + payment.amount) * 100) / 100.0;
            account.balance = Math.round((account.balance - amount) * 100) / 100.0;
            payment.account = account;
            payment.amount = amount;
            String date = AlertEndpoints.text(call.body, "paymentDate");
            payment.date = date == null || date.isEmpty() ? payment.date : date.substring(0, 10);
            payment.memo = AlertEndpoints.text(call.body, "memo");
            return xml("<paymentConfirmation>" + payment(payment) + "</paymentConfirmation>");
        });
        server.route("DELETE", "/v1/billpay/payments/{id}", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            for (Payment payment : bp.paymentsOf(user)) {
                if (payment.id.equals(call.params.get("id")) && payment.status.equals("SCHEDULED")) {
                    payment.status = "CANCELED";
                    payment.account.balance = Math.round((payment.account.balance + payment.amount + payment.fee) * 100) / 100.0;
                    return xml("<paymentConfirmation>" + payment(payment) + "</paymentConfirmation>");
                }
            }
            return notFound();
        });
        server.route("POST", "/v1/billpay/ebills/enrollment", call -> {
            // the biller's enrollment form asks for the e-mail address of her account with it; an answer that is one enrolls her
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            Payee payee = bp.find(user, AlertEndpoints.text(call.body, "payeeId"));
            if (payee == null) {
                return TransferEndpoints.error("INVALID_PAYEE", "No such payee.");
            }
            java.util.regex.Matcher answers = java.util.regex.Pattern.compile("<(\\w+:)?responseValues[^>]*>(.*?)</(\\w+:)?responseValues>",
                    java.util.regex.Pattern.DOTALL).matcher(call.body);
            String email = answers.find() ? AlertEndpoints.text(answers.group(2), "value") : null;
            boolean enrolled = email != null && email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            if (enrolled) {
                // the biller sends its current statement: the balance due in three weeks, a quarter of it at least
                payee.eBillStatus = "ACTIVE";
                java.time.LocalDate today = java.time.LocalDate.now();
                // In this stub the e-bill's amounts are made up from the payee account number's
                // hash: the balance falls between 50 and 149.99, and the minimum due is a quarter
                // of it, rounded to cents. A real biller's e-bill carries the amounts from its own
                // statement.
                double balance = 50 + Math.abs(payee.accountNumber.hashCode() % 10000) / 100.0;
                bp.billsOf(user).add(new Bill("B" + UUID.randomUUID().toString().substring(0, 8), payee, today.toString(),
                        today.plusWeeks(3).toString(), balance, Math.round(balance * 25) / 100.0));
            }
            return xml("<eBillEnrollmentResponse><eBillEnrollment><payeeId>" + payee.id + "</payeeId><status>" + (enrolled ? "COMPLETE" : "IN_PROGRESS")
                    + "</status>" + (enrolled ? "" : "<tokens><token><tokenId>email</tokenId><displayType>TEXT</displayType><displayLabel>E-mail address on your "
                    + GatewayEndpoints.xmlText(payee.name) + " account</displayLabel><responseRequired>true</responseRequired></token></tokens>")
                    + "</eBillEnrollment></eBillEnrollmentResponse>");
        });
        server.route("GET", "/v1/billpay/payees/{payee}", call -> {
            BankServer.User user = server.sessionUser(call);
            Payee payee = user == null ? null : bp.find(user, call.params.get("payee"));
            return user == null ? GatewayEndpoints.sessionEnded() : payee == null ? notFound()
                    : xml("<PayeeResponse xmlns=\"" + NS + "\">" + bp.payee(payee) + "</PayeeResponse>");
        });
        server.route("GET", "/v1/billpay/payees/{payee}/expeditedPaymentOptions", call -> {
            // the bank sends an overnight check for a fee: sent the next business day, delivered the one after
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            if (bp.find(user, call.params.get("payee")) == null) {
                return notFound();
            }
            java.time.LocalDate sent = businessDay(java.time.LocalDate.now().plusDays(1));
            return xml("<PaymentOptions xmlns=\"" + NS + "\"><PaymentOption><deliveryMethod>OVERNIGHT_CHECK</deliveryMethod><feeAmount>"
                    + String.format(Locale.ROOT, "%.2f", OVERNIGHT_CHECK_FEE) + "</feeAmount><nextPaymentDate>" + sent
                    + "</nextPaymentDate><expectedDeliveryDate>" + businessDay(sent.plusDays(1)) + "</expectedDeliveryDate></PaymentOption></PaymentOptions>");
        });
        server.route("POST", "/v1/billpay/ebills", call -> {
            // a BillQuery: the unpaid e-bills of the payees its filter names, or of all her payees
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            List<String> payeeIds = new ArrayList<>();
            java.util.regex.Matcher ids = java.util.regex.Pattern.compile("<(\\w+:)?id value=\"([^\"]*)\"").matcher(call.body);
            while (ids.find()) {
                payeeIds.add(ids.group(2));
            }
            StringBuilder body = new StringBuilder("<Bills xmlns=\"" + NS + "\">");
            for (Bill bill : bp.billsOf(user)) {
                if (bill.status.equals("UNPAID") && (payeeIds.isEmpty() || payeeIds.contains(bill.payee.id))) {
                    body.append(bill(bill));
                }
            }
            return xml(body.append("</Bills>").toString());
        });
        server.route("PUT", "/v1/billpay/ebills", call -> {
            // a Bill she files: it takes the status the body gives (marked paid elsewhere) and leaves the unpaid ones
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            String id = AlertEndpoints.text(call.body, "id");
            String status = AlertEndpoints.text(call.body, "status");
            for (Bill bill : bp.billsOf(user)) {
                if (bill.id.equals(id) && status != null) {
                    bill.status = status;
                    return xml("<Bills xmlns=\"" + NS + "\">" + bill(bill) + "</Bills>");
                }
            }
            return notFound();
        });
        server.route("GET", "/v1/billpay/ebills/{id}/view", call -> {
            // she opened the bill: it is marked viewed
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            for (Bill bill : bp.billsOf(user)) {
                if (bill.id.equals(call.params.get("id"))) {
                    bill.viewDate = java.time.LocalDate.now().toString();
                    return xml(bill(bill));
                }
            }
            return notFound();
        });
        server.route("DELETE", "/v1/billpay/payees/{payee}/ebills/stop", call -> {
            // no more e-bills from this payee: its unpaid ones are dropped
            BankServer.User user = server.sessionUser(call);
            Payee payee = user == null ? null : bp.find(user, call.params.get("payee"));
            if (payee == null) {
                return user == null ? GatewayEndpoints.sessionEnded() : notFound();
            }
            payee.eBillStatus = "BILLS_AVAILABLE";
            bp.billsOf(user).removeIf(bill -> bill.payee == payee && bill.status.equals("UNPAID"));
            return xml("<PayeeResponse xmlns=\"" + NS + "\">" + bp.payee(payee) + "</PayeeResponse>");
        });
        server.route("GET", "/v1/billpay/payees/{payee}/paymentRules", call -> {
            BankServer.User user = server.sessionUser(call);
            return user == null ? GatewayEndpoints.sessionEnded() : bp.find(user, call.params.get("payee")) == null ? notFound()
                    : xml(bp.rules(user, call.params.get("payee")));
        });
        for (String method : new String[] {"POST", "PUT"}) {
            // a new rule (POST) or a change to the one the body names (PUT); the answer is the payee's rules
            server.route(method, "/v1/billpay/payees/{payee}/paymentRules", call -> {
                BankServer.User user = server.sessionUser(call);
                if (user == null) {
                    return GatewayEndpoints.sessionEnded();
                }
                Payee payee = bp.find(user, call.params.get("payee"));
                Rule rule = method.equals("POST") ? (payee == null ? null : new Rule("R" + UUID.randomUUID().toString().substring(0, 8), payee))
                        : bp.rule(user, AlertEndpoints.text(call.body, "id"));
                if (rule == null) {
                    return notFound();
                }
                BankServer.Account account = TransferEndpoints.account(user, AlertEndpoints.text(call.body, "accountId"));
                String action = AlertEndpoints.text(call.body, "action");
                String amount = AlertEndpoints.text(call.body, "amount");
                if (account == null || action == null) {
                    return TransferEndpoints.error("INVALID_PAYMENT_RULE", "Choose what to pay and an account to pay from.");
                }
                if (action.equals("PAY_FIXED") && (amount == null || Double.parseDouble(amount.replace(",", "")) <= 0)) {
                    return TransferEndpoints.error("INVALID_AMOUNT", "Enter the amount to pay.");
                }
                rule.account = account;
                rule.action = action;
                rule.amount = action.equals("PAY_FIXED") ? amount : null;
                rule.payWhenBillArrives = "true".equals(AlertEndpoints.text(call.body, "payWhenBillArrives"));
                String days = AlertEndpoints.text(call.body, "daysBeforeDueDate");
                rule.daysBeforeDueDate = days == null ? 0 : Integer.parseInt(days.trim());
                rule.paymentScheduledAlert = "true".equals(AlertEndpoints.text(call.body, "paymentScheduledAlert"));
                rule.paymentSentAlert = "true".equals(AlertEndpoints.text(call.body, "paymentSentAlert"));
                String endDate = AlertEndpoints.text(call.body, "endDate");
                rule.endDate = endDate == null || endDate.isBlank() ? null : endDate.trim();
                String payments = AlertEndpoints.text(call.body, "numberOfPayments");
                rule.numberOfPayments = payments == null ? 0 : Integer.parseInt(payments.trim());
                List<Rule> list = bp.rules.computeIfAbsent(user.username, u -> new java.util.concurrent.CopyOnWriteArrayList<>());
                if (!list.contains(rule)) {
                    list.add(rule);
                }
                return xml(bp.rules(user, rule.payee.id));
            });
        }
        server.route("DELETE", "/v1/billpay/payees/{payee}/paymentRules/{id}", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            Rule rule = bp.rule(user, call.params.get("id"));
            return rule == null ? notFound() : bp.rules.get(user.username).remove(rule) ? xml(bp.rules(user, rule.payee.id)) : notFound();
        });
        return bp;
    }

    Rule rule(BankServer.User user, String id) {
        for (Rule rule : rules.getOrDefault(user.username, List.of())) {
            if (rule.id.equals(id)) {
                return rule;
            }
        }
        return null;
    }

    /** The payee's rules in the form the app reads and sends. */
    String rules(BankServer.User user, String payeeId) {
        StringBuilder body = new StringBuilder("<PaymentRules xmlns=\"" + NS + "\">");
        for (Rule rule : rules.getOrDefault(user.username, List.of())) {
            if (rule.payee.id.equals(payeeId)) {
                body.append("<PaymentRule><id>").append(rule.id).append("</id><payeeId>").append(payeeId).append("</payeeId><accountId>")
                        .append(rule.account.id).append("</accountId><accountName>").append(GatewayEndpoints.xmlText(rule.account.name))
                        .append("</accountName><ruleType>AUTOMATIC</ruleType><automaticRule><payWhenBillArrives>").append(rule.payWhenBillArrives)
                        .append("</payWhenBillArrives><daysBeforeDueDate>").append(rule.daysBeforeDueDate).append("</daysBeforeDueDate><paymentAction><action>")
                        .append(rule.action).append("</action>").append(rule.amount == null ? "" : "<customizedAutomaticPayment><ruleAmount><amount>"
                                + rule.amount + "</amount><currencyCode>USD</currencyCode></ruleAmount></customizedAutomaticPayment>")
                        .append("</paymentAction></automaticRule>").append(rule.endDate == null && rule.numberOfPayments == 0 ? "" : "<recurringRule>"
                                + (rule.endDate == null ? "" : "<endDate>" + rule.endDate + "</endDate>")
                                + (rule.numberOfPayments == 0 ? "" : "<numberOfPayments>" + rule.numberOfPayments + "</numberOfPayments>") + "</recurringRule>")
                        .append("<paymentScheduledAlert>").append(rule.paymentScheduledAlert)
                        .append("</paymentScheduledAlert><paymentSentAlert>").append(rule.paymentSentAlert).append("</paymentSentAlert></PaymentRule>");
            }
        }
        return body.append("</PaymentRules>").toString();
    }

    List<Payee> payeesOf(BankServer.User user) {
        return payees.computeIfAbsent(user.username, u -> {
            List<Payee> list = new ArrayList<>();
            // In this stub every user starts with the same single payee, PY1, with a fixed name
            // and account number, rather than the payees she has set up with the bank.
            list.add(new Payee("PY1", "City Power & Light", "4410029"));
            return list;
        });
    }

    List<Bill> billsOf(BankServer.User user) {
        return bills.computeIfAbsent(user.username, u -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    static String bill(Bill bill) {
        return String.format(Locale.ROOT, "<Bill><id>%s</id><revision>1</revision><payeeId>%s</payeeId><payeeName>%s</payeeName><status>%s</status>"
                        + "<dueDate>%s</dueDate><statementDate>%s</statementDate>%s<dueAmount><amount>%.2f</amount></dueAmount>"
                        + "<minDueAmount><amount>%.2f</amount></minDueAmount><balanceAmount><amount>%.2f</amount></balanceAmount></Bill>",
                bill.id, bill.payee.id, GatewayEndpoints.xmlText(bill.payee.name), bill.status, bill.dueDate, bill.statementDate,
                bill.viewDate == null ? "" : "<viewDate>" + bill.viewDate + "</viewDate>", bill.dueAmount, bill.minDueAmount, bill.dueAmount);
    }

    List<Payment> paymentsOf(BankServer.User user) {
        return payments.computeIfAbsent(user.username, u -> new ArrayList<>());
    }

    Payment payment(BankServer.User user, String id) {
        for (Payment payment : paymentsOf(user)) {
            if (payment.id.equals(id)) {
                return payment;
            }
        }
        return null;
    }

    static BankServer.Reply notFound() {
        return new BankServer.Reply(404, "application/xml", "<Error><code>NOT_FOUND</code><message>No such scheduled payment.</message></Error>");
    }

    Payee find(BankServer.User user, String id) {
        for (Payee payee : payeesOf(user)) {
            if (payee.id.equals(id)) {
                return payee;
            }
        }
        return null;
    }

    static java.time.LocalDate date(String iso, java.time.LocalDate fallback) {
        try {
            return iso == null ? fallback : java.time.LocalDate.parse(iso.trim().substring(0, 10));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The day itself, or the Monday after it when it falls on a weekend. */
    static java.time.LocalDate businessDay(java.time.LocalDate day) {
        while (day.getDayOfWeek() == java.time.DayOfWeek.SATURDAY || day.getDayOfWeek() == java.time.DayOfWeek.SUNDAY) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** The payee in the form the app reads, with the date and amount of its latest payment that went out (neither scheduled nor canceled). */
    String payee(Payee payee) {
        Payment last = payments.values().stream().flatMap(List::stream).filter(p -> p.payee == payee && !p.status.matches("SCHEDULED|CANCELED"))
                .max(java.util.Comparator.comparing(p -> p.date)).orElse(null);
        return "<Payee><id>" + payee.id + "</id><name>" + GatewayEndpoints.xmlText(payee.name) + "</name>"
                + (last == null ? "" : String.format(Locale.ROOT, "<lastPaymentDate>%s</lastPaymentDate><lastPaymentAmount>%.2f</lastPaymentAmount>", last.date, last.amount))
                + (payee.nickname == null ? "" : "<nickname>" + GatewayEndpoints.xmlText(payee.nickname) + "</nickname>")
                + "<accountNumber>" + payee.accountNumber + "</accountNumber><payeeType>MANAGED</payeeType>"
                + "<eBillStatus>" + payee.eBillStatus + "</eBillStatus><eBillEditable>true</eBillEditable><deliveryMethod>STANDARD</deliveryMethod><leadDays>2</leadDays></Payee>";
    }

    static String payment(Payment payment) {
        return String.format(Locale.ROOT, "<payment><id>%s</id><revision>1</revision><paymentDate>%s</paymentDate><status>%s</status>"
                        + "<amount>%.2f</amount><payeeId>%s</payeeId><payeeName>%s</payeeName><payeeAccountNumber>%s</payeeAccountNumber>"
                        + "<confirmationNumber>%s</confirmationNumber><fundingAccountId>%s</fundingAccountId><accountNickName>%s</accountNickName><deliveryMethod>%s</deliveryMethod>%s</payment>",
                payment.id, payment.date, payment.status, payment.amount, payment.payee.id, GatewayEndpoints.xmlText(payment.payee.name),
                payment.payee.accountNumber, "C-" + payment.id, payment.account.id, GatewayEndpoints.xmlText(payment.account.name), payment.deliveryMethod,
                payment.memo == null ? "" : "<memo>" + GatewayEndpoints.xmlText(payment.memo) + "</memo>");
    }

    static BankServer.Reply xml(String body) {
        return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?>" + body);
    }
}
