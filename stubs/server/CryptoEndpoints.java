// Stand-in for the crypto-trading API (/v1/epoxy/crypto-currency-*), part of the stand-in server (BankServer).
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Crypto users, their coin account, quotes and trades, kept in memory. A buy takes its money from
 * the user's checking account and a sell pays into it; every executed trade moves the coin's
 * price by {@link #PRICE_STEP} (up on a buy, down on a sell), and later quotes use the new price.
 */
public final class CryptoEndpoints {
    public static final String SYMBOL = "BTC";
    public static final double FEE_PERCENT = 1.0;
    public static final double PRICE_STEP = 0.01;
    public static final int QUOTE_SECONDS = 30;
    public static final String MIN_BUY = "1.00";
    public static final String MAX_BUY = "5000.00";
    /** The error code the app reads as "no crypto user yet" (it then opens registration). */
    public static final String USER_DOES_NOT_EXIST = "10007";

    /** A registered crypto user and the one coin account the stand-in keeps for it. */
    public static final class CryptoUser {
        public final String id;
        public final String accountId;
        public final String created;
        public double quantity;
        public final List<Trade> trades = new ArrayList<>();

        CryptoUser(String id, String accountId) {
            this.id = id;
            this.accountId = accountId;
            this.created = now();
        }
    }

    /** A quote (status "pending" until executed, then "settled"). */
    public static final class Trade {
        public final String id;
        public final String side;
        public final String created;
        public final Instant expires;
        public final double price;
        public final double quantity;
        public final double subtotal;
        public final double fee;
        public final double total;
        public String status = "pending";
        public String checkingAccountId;

        Trade(String id, String side, double price, double quantity, double subtotal, double fee, double total) {
            this.id = id;
            this.side = side;
            this.created = now();
            this.expires = Instant.now().plusSeconds(QUOTE_SECONDS);
            this.price = price;
            this.quantity = Math.round(quantity * 1e8) / 1e8; // in whole satoshis, as the quotes and the holding show it
            this.subtotal = subtotal;
            this.fee = fee;
            this.total = total;
        }
    }

    public final Map<String, CryptoUser> users = new ConcurrentHashMap<>();
    public final Map<String, Trade> trades = new ConcurrentHashMap<>();
    public double price = 40000.00;
    public double openingPrice = 40000.00;
    private int sequence = 1000;
    private final BankServer server;

    private CryptoEndpoints(BankServer server) {
        this.server = server;
    }

    /** A user who registered and bought before: its crypto user holding this quantity. */
    public CryptoUser registerHolder(String username, double quantity) {
        CryptoUser cu = users.computeIfAbsent(username, u -> new CryptoUser("CU" + next(), "CA" + next()));
        cu.quantity = quantity;
        return cu;
    }

    static CryptoEndpoints register(BankServer server) {
        CryptoEndpoints c = new CryptoEndpoints(server);
        // the bank offers crypto: the app's Nydig feature ends the More page's list
        server.offerOnMore("{\"id\":\"11\",\"featureId\":\"Nydig\",\"type\":\"STANDARD\"}");
        String base = "/v1/epoxy/crypto-currency-";
        server.route("GET", base + "users", call -> c.signedIn(call, user -> {
            CryptoUser cu = c.users.get(user.username);
            return cu == null ? error(404, USER_DOES_NOT_EXIST, "No crypto user is registered.") : ok(c.userJson(user, cu));
        }));
        server.route("POST", base + "users", call -> c.signedIn(call, user -> {
            if (!"true".equals(field(call.body, "isRegistrationEligible"))) {
                return error(400, "NOT_ELIGIBLE", "You are not eligible to register.");
            }
            CryptoUser cu = c.users.computeIfAbsent(user.username, u -> new CryptoUser("CU" + c.next(), "CA" + c.next()));
            return ok(c.userJson(user, cu));
        }));
        server.route("GET", base + "accounts", call -> c.registered(call, (user, cu) -> cu.accountId.equals(call.query.get("accountId"))
                ? ok("{\"results\":[" + c.accountJson(cu) + "]}") : error(404, "NOT_FOUND", "No such crypto account.")));
        server.route("GET", base + "configurations", call -> c.signedIn(call, user -> ok(c.configurations(user, call.query.get("src")))));
        server.route("GET", base + "ticker", call -> ok(String.format(Locale.ROOT,
                "{\"currentPrice\":%.2f,\"oldPrice\":%.2f,\"variationPercentage\":\"%.2f\"}",
                c.price, c.openingPrice, (c.price - c.openingPrice) * 100 / c.openingPrice)));
        server.route("GET", base + "transactions", call -> c.registered(call, (user, cu) -> {
            StringBuilder list = new StringBuilder();
            for (Trade t : cu.trades) {
                list.append(list.length() > 0 ? "," : "").append(c.summaryJson(cu, t));
            }
            return ok("{\"transactions\":[" + list + "]}");
        }));
        server.route("GET", base + "transaction", call -> c.registered(call, (user, cu) -> {
            Trade t = c.trades.get(String.valueOf(call.query.get("transactionId")));
            return t == null || !cu.trades.contains(t) ? error(404, "NOT_FOUND", "No such transaction.") : ok(c.detailJson(user, t));
        }));
        server.route("POST", base + "orders", call -> c.registered(call, (user, cu) -> c.quote(user, cu, call.body)));
        server.route("POST", base + "orders/{id}/execute", call -> c.registered(call, (user, cu) -> c.execute(user, cu, call.params.get("id"), call.body)));
        return c;
    }

    private interface UserHandler {
        BankServer.Reply handle(BankServer.User user) throws Exception;
    }

    private interface CryptoHandler {
        BankServer.Reply handle(BankServer.User user, CryptoUser cryptoUser) throws Exception;
    }

    private BankServer.Reply signedIn(BankServer.Call call, UserHandler handler) throws Exception {
        BankServer.User user = server.sessionUser(call);
        return user == null ? error(401, "ERR-401", "Your session has ended. Please sign in again.") : handler.handle(user);
    }

    private BankServer.Reply registered(BankServer.Call call, CryptoHandler handler) throws Exception {
        return signedIn(call, user -> {
            CryptoUser cu = users.get(user.username);
            return cu == null ? error(404, USER_DOES_NOT_EXIST, "No crypto user is registered.") : handler.handle(user, cu);
        });
    }

    private BankServer.Reply quote(BankServer.User user, CryptoUser cu, String body) {
        String side = String.valueOf(field(body, "side")).toLowerCase(Locale.ROOT);
        double amount = number(field(body, "amount"));
        double quantity = number(field(body, "quantity"));
        if (!"buy".equals(side) && !"sell".equals(side)) {
            return error(400, "INVALID_SIDE", "A trade is a buy or a sell.");
        }
        if (!cu.accountId.equals(field(body, "accountId"))) {
            return error(404, "NOT_FOUND", "No such crypto account.");
        }
        if (amount <= 0 && quantity <= 0) {
            return error(400, "INVALID_AMOUNT", "Enter an amount greater than zero.");
        }
        Trade t;
        if ("buy".equals(side)) {
            if (amount < Double.parseDouble(MIN_BUY) || amount > Double.parseDouble(MAX_BUY)) {
                return error(400, "AMOUNT_OUT_OF_RANGE", "Buys must be between $" + MIN_BUY + " and $" + MAX_BUY + ".");
            }
            double fee = round(amount * FEE_PERCENT / 100);
            t = new Trade("Q" + next(), side, price, (amount - fee) / price, round(amount - fee), fee, amount);
        } else {
            double q = quantity > 0 ? quantity : amount / price;
            if (q > cu.quantity + 1e-12) {
                return error(400, "INSUFFICIENT_COINS", "The amount exceeds your crypto balance.");
            }
            double subtotal = round(q * price);
            double fee = round(subtotal * FEE_PERCENT / 100);
            t = new Trade("Q" + next(), side, price, q, subtotal, fee, round(subtotal - fee));
        }
        trades.put(t.id, t);
        return ok(pendingJson(cu, t));
    }

    private synchronized BankServer.Reply execute(BankServer.User user, CryptoUser cu, String quoteId, String body) {
        Trade t = trades.get(quoteId);
        if (t == null || !"pending".equals(t.status)) {
            return error(404, "NOT_FOUND", "No such quote.");
        }
        if (Instant.now().isAfter(t.expires)) {
            return error(400, "QUOTE_EXPIRED", "This quote has expired. Please get a new quote.");
        }
        BankServer.Account checking = null;
        for (BankServer.Account a : user.accounts) {
            if (a.id.equals(field(body, "checkingAccountId"))) {
                checking = a;
            }
        }
        if (checking == null) {
            return error(404, "NOT_FOUND", "No such checking account.");
        }
        if ("buy".equals(t.side)) {
            if (checking.balance < t.total) {
                return error(400, "INSUFFICIENT_FUNDS", "You do not have enough money in this account.");
            }
            checking.balance = round(checking.balance - t.total);
            cu.quantity += t.quantity;
            price = round(price * (1 + PRICE_STEP));
        } else {
            if (t.quantity > cu.quantity + 1e-12) {
                return error(400, "INSUFFICIENT_COINS", "The amount exceeds your crypto balance.");
            }
            checking.balance = round(checking.balance + t.total);
            cu.quantity = Math.max(0, cu.quantity - t.quantity);
            price = round(price * (1 - PRICE_STEP));
        }
        t.status = "settled";
        t.checkingAccountId = checking.id;
        cu.trades.add(0, t);
        return ok(detailJson(user, t));
    }

    private String configurations(BankServer.User user, String src) {
        Map<String, String> sections = new LinkedHashMap<>();
        if ("featureConfigs".equals(src)) {
            sections.put("featureConfigs", "{\"fiName\":\"Stand-in Bank\",\"contactInfo\":\"1-800-555-0100\",\"learnMoreInfo\":\"https://127.0.0.1/crypto/learn\","
                    + "\"taxInfo\":\"https://127.0.0.1/crypto/tax\",\"sourceUrl\":\"https://127.0.0.1/crypto\",\"minBuyLimit\":\"" + MIN_BUY
                    + "\",\"maxBuyLimit\":\"" + MAX_BUY + "\",\"callInfo\":\"1-800-555-0100\",\"enableNydigSpeedBump\":\"true\"}");
            sections.put("agreements", "{\"TERMS_AND_CONDITIONS\":\"https://127.0.0.1/crypto/terms\",\"PRIVACY_POLICY\":\"https://127.0.0.1/crypto/privacy\","
                    + "\"ESIGN_CONSENT\":\"https://127.0.0.1/crypto/esign\"}");
        } else if ("regWidgetConfigs".equals(src)) {
            sections.put("regWidgetConfigs", "{\"title\":\"Buy and sell bitcoin\",\"signupButton\":\"Sign up\",\"yesLabel\":\"Yes\",\"noLabel\":\"No\","
                    + "\"ageQuestion\":\"Are you 18 or older?\",\"ageSubtext\":\"See our [terms|https://127.0.0.1/crypto/terms.pdf].\",\"backupWithholdingQuestion\":\"Are you subject to backup withholding?\",\"successPromptHeader\":\"You are registered\",\"successPromptButton\":\"Start trading\","
                    + "\"signupFailedHeader\":\"Sign-up failed\",\"signupFailedText\":\"We could not register you.\","
                    + "\"subtext\":\"Buy and sell bitcoin from your checking account.\",\"learnMoreText\":\"[Learn more about bitcoin|learnMoreInfo]\","
                    + "\"ageWarningText\":\"You must be 18 or older to sign up. [regSupportText]\",\"regSupportText\":\"Questions? [Call us|callInfo#]\","
                    + "\"backupWithholdingSubtext\":\"Backup withholding is a federal tax taken from some payments. [Tax information|taxInfo]\","
                    + "\"backupWithholdingWarningText\":\"You cannot sign up while you are subject to backup withholding. [regSupportText]\","
                    + "\"footerText\":\"By signing up you agree to the [terms|TERMS_AND_CONDITIONS] and the [privacy policy|PRIVACY_POLICY].\","
                    + "\"signupDisclaimerShort\":\"Bitcoin is not a bank deposit and is not FDIC insured. \",\"signupDisclaimerExpandLink\":\"Read more\","
                    + "\"signupDisclaimerLong\":\"Bitcoin is not a bank deposit and is not FDIC insured. Its price can go down as well as up, and you could lose money.\","
                    + "\"declineButton\":\"No thanks\",\"declinePromptHeader\":\"Not now?\",\"declinePromptText\":\"You can sign up for bitcoin later from the More menu.\","
                    + "\"declinePromptButton\":\"OK\",\"disallowedStateText\":\"Bitcoin trading is not offered in your state.\","
                    + "\"successPromptText\":\"You can now buy and sell bitcoin.\"}");
        } else if ("userRegConfigs".equals(src)) {
            sections.put("userRegConfigs", "{\"isRegistrationEligible\":true}");
        } else if ("tradeWidgetConfigs".equals(src)) {
            sections.put("tradeWidgetConfigs", "{\"buyBitcoinPanelHeadingText\":\"Buy bitcoin\",\"sellBitcoinPanelHeadingText\":\"Sell bitcoin\","
                    + "\"balanceHeadingText\":\"Bitcoin balance\",\"transactionsHeadingText\":\"History\",\"nextButtonText\":\"Next\","
                    + "\"fromLabelText\":\"From\",\"toLabelText\":\"To\",\"amountLabelText\":\"Amount\",\"sellAllButtonText\":\"Sell all\","
                    + "\"insufficientFundsErrorText\":\"Not enough money in this account\",\"amountExceedsBalanceErrorText\":\"Amount exceeds your balance\","
                    + "\"transactionsEmptyStateTitle\":\"No trades yet\",\"transactionReceiptsTitle\":\"Receipt\",\"genericSupportText\":\"Call us\","
                    + "\"sellAllCutOffPercentage\":\"90\",\"nydigModalTitle\":\"Before you trade\",\"nydigModalText\":\"Bitcoin is not a deposit and is not FDIC insured.\","
                    + "\"continueButtonText\":\"Continue\",\"cancelButtonText\":\"Cancel\",\"priceHeadingText\":\"Bitcoin price\","
                    + "\"tradeMoreBitcoinButtonText\":\"Trade more bitcoin\",\"goToAccountsButtonText\":\"Go to accounts\","
                    + "\"quoteProgressBarARIALabelText\":\"This quote is valid for\",\"priceRefreshBtnARIALabel\":\"Refresh price\",\"actionRestrictedButtonText\":\"OK\","
                    + "\"amountExceedsPortfolioBalanceErrorText\":\"Amount exceeds your bitcoin balance\",\"loadTransactionErrorText\":\"We could not load this trade.\","
                    + "\"balanceTooltip\":\"What your bitcoin is worth at the current price.\",\"priceTooltip\":\"The price of one bitcoin in US dollars.\","
                    + "\"balanceDisclaimer\":\"Bitcoin is not a bank deposit and is not FDIC insured. [Learn more|learnMoreInfo]\","
                    + "\"fiDisclaimer\":\"Your bitcoin is held by our crypto partner, not by the bank. [Tax information|taxInfo]\","
                    + "\"receiptDisclaimer\":\"Keep this receipt for your records. Questions? [Call us|callInfo#]\","
                    + "\"buyConfirmationText\":\"Your purchase is complete\",\"sellConfirmationText\":\"Your sale is complete\","
                    + "\"sellAllCutOffAlertHeadingText\":\"Sell all your bitcoin?\","
                    + "\"sellAllCutOffAlertBodyText\":\"You are selling [sellAllCutOffPercentage]% or more of your bitcoin. Sell all of it instead?\","
                    + "\"invalidAddressText\":\"We need a valid US address on file before you can trade bitcoin.\","
                    + "\"invalidAccountText\":\"You need an open checking account to trade bitcoin.\",\"invalidBuyText\":\"You cannot buy bitcoin right now.\","
                    + "\"invalidSellText\":\"You cannot sell bitcoin right now.\",\"invalidBuySellText\":\"You cannot buy or sell bitcoin right now.\"}");
        } else if ("userTradeConfigs".equals(src)) {
            StringBuilder checking = new StringBuilder();
            for (BankServer.Account a : user.accounts) {
                if ("CHECKING".equals(a.type)) {
                    checking.append(checking.length() > 0 ? "," : "").append(String.format(Locale.ROOT,
                            "{\"accountId\":%s,\"accountNumber\":\"%s\",\"availableBalance\":%.2f,\"ownershipType\":\"INDIVIDUAL\",\"accountName\":%s,\"closed\":false}",
                            BankServer.quote(a.id), a.id.replaceAll("\\D", ""), a.balance, BankServer.quote(a.name)));
                }
            }
            sections.put("userTradeConfigs", "{\"isBuyEligible\":true,\"isSellEligible\":true,\"hasValidAddress\":true,\"hasValidCheckingAccount\":"
                    + (checking.length() > 0) + ",\"checkingAccounts\":[" + checking + "]}");
        }
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, String> e : sections.entrySet()) {
            b.append(b.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
        }
        return b.append('}').toString();
    }

    private String userJson(BankServer.User user, CryptoUser cu) {
        return "{\"id\":" + BankServer.quote(cu.id) + ",\"institutionUserId\":" + BankServer.quote(user.fiCustomerId)
                + ",\"institutionId\":\"DI1234\",\"legalName\":" + BankServer.quote(user.username) + ",\"preferredName\":"
                + BankServer.quote(user.username) + ",\"address\":" + ADDRESS + ",\"accounts\":[" + accountJson(cu)
                + "],\"email\":" + BankServer.quote(user.username + "@example.com") + ",\"phone\":\"5550100\"}";
    }

    private String accountJson(CryptoUser cu) {
        return String.format(Locale.ROOT, "{\"id\":%s,\"created\":%s,\"status\":\"open\",\"balance\":%.2f,\"quantity\":%.8f,\"assetSymbol\":\"%s\",\"assetName\":\"Bitcoin\"}",
                BankServer.quote(cu.accountId), BankServer.quote(cu.created), round(cu.quantity * price), cu.quantity, SYMBOL);
    }

    /** A sell's receipt reads as the app's CryptoTransactionPendingModel does: subtotal what she gets after the fee, total the sale before it. */
    private String receiptJson(Trade t) {
        boolean sell = "sell".equals(t.side);
        return String.format(Locale.ROOT, "{\"subtotal\":%.2f,\"fee\":%.2f,\"total\":%.2f,\"feesPercentage\":%.2f}", sell ? t.total : t.subtotal, t.fee, sell ? t.subtotal : t.total, FEE_PERCENT);
    }

    private String pendingJson(CryptoUser cu, Trade t) {
        return String.format(Locale.ROOT, "{\"id\":%s,\"userId\":%s,\"accountId\":%s,\"side\":\"%s\",\"created\":%s,\"expiration\":\"%s\",\"timeToLive\":%d,"
                        + "\"status\":\"pending\",\"symbol\":\"%s\",\"quantity\":%.8f,\"price\":%.2f,\"receipt\":%s,\"notional\":{\"currency\":\"USD\",\"amount\":%.2f}}",
                BankServer.quote(t.id), BankServer.quote(cu.id), BankServer.quote(cu.accountId), t.side, BankServer.quote(t.created),
                t.expires.truncatedTo(ChronoUnit.SECONDS), QUOTE_SECONDS, SYMBOL, t.quantity, t.price, receiptJson(t), t.total);
    }

    private String summaryJson(CryptoUser cu, Trade t) {
        return String.format(Locale.ROOT, "{\"id\":%s,\"transactionId\":%s,\"accountId\":%s,\"created\":%s,\"settled\":\"%s\",\"symbol\":\"%s\","
                        + "\"quantity\":%.8f,\"amount\":%.2f,\"status\":\"%s\",\"transactionType\":\"TRADE\",\"side\":\"%s\",\"receipt\":%s}",
                BankServer.quote(t.id), BankServer.quote(t.id), BankServer.quote(cu.accountId), BankServer.quote(t.created),
                LocalDate.now(ZoneOffset.UTC), SYMBOL, t.quantity, t.total, t.status, t.side, receiptJson(t));
    }

    private String detailJson(BankServer.User user, Trade t) {
        return String.format(Locale.ROOT, "{\"id\":%s,\"created\":%s,\"settled\":\"%s\",\"symbol\":\"%s\",\"quantity\":%.8f,\"price\":%.2f,\"side\":\"%s\","
                        + "\"receipt\":%s,\"receiptInfo\":{\"name\":%s,\"source\":%s,\"address\":%s,\"phone\":\"5550100\"},\"transactionReceiptId\":%s}",
                BankServer.quote(t.id), BankServer.quote(t.created), LocalDate.now(ZoneOffset.UTC), SYMBOL, t.quantity, t.price, t.side,
                receiptJson(t), BankServer.quote(user.username), BankServer.quote(String.valueOf(t.checkingAccountId)), ADDRESS, BankServer.quote("R" + t.id));
    }

    private static final String ADDRESS = "{\"line1\":\"1 Main St\",\"city\":\"Springfield\",\"stateProvinceRegion\":\"IL\",\"zipcode\":\"62701\",\"country\":\"US\"}";

    private synchronized int next() {
        return ++sequence;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static BankServer.Reply ok(String body) {
        return new BankServer.Reply(200, "application/json", body);
    }

    private static BankServer.Reply error(int status, String code, String message) {
        return new BankServer.Reply(status, "application/json", BankServer.jsonError(code, message));
    }

    /** The value of a top-level scalar field of a flat JSON body, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(json == null ? "" : json);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : "null".equals(m.group(1)) ? null : m.group(1);
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
