// Stand-in for the bank's purchase-rewards (merchant offers) API, part of the stand-in server (BankServer).
package server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each user's first account has merchant offers: new ones, and ones on the card with the
 * payouts made for them. The app reads them grouped by account, marks those it showed as served,
 * and adds a new one to the card. The menu the server hands out gains the Rewards item.
 */
public final class RewardsEndpoints {

    /** One merchant offer of an account; status 0 is new, 1 on the card. */
    public static final class Offer {
        public final String id;
        public final String merchant;
        public final String type;
        public final LocalDate expiry;
        public int status;
        public boolean served;
        /** Payouts: amount and the day it was paid. */
        public final List<Object[]> payouts = new ArrayList<>();

        Offer(String id, String merchant, String type, LocalDate expiry, int status) {
            this.id = id;
            this.merchant = merchant;
            this.type = type;
            this.expiry = expiry;
            this.status = status;
        }
    }

    /** Account id to its offers. */
    public final Map<String, List<Offer>> offers = new ConcurrentHashMap<>();

    RewardsEndpoints(BankServer server) {
        LocalDate today = LocalDate.now();
        for (BankServer.User user : server.users.values()) {
            if (user.accounts.isEmpty()) {
                continue;
            }
            List<Offer> list = new ArrayList<>();
            list.add(new Offer("OF-" + user.username + "-1", "Corner Coffee", "NORMAL", today.plusDays(20), 0));
            Offer onCard = new Offer("OF-" + user.username + "-2", "Book Nook", "ONLINE_ONLY", today.plusDays(10), 1);
            onCard.payouts.add(new Object[]{4.50, today.minusDays(1)});
            onCard.payouts.add(new Object[]{3.00, today.minusDays(9)});
            list.add(onCard);
            list.add(new Offer("OF-" + user.username + "-3", "City Cinema", "LINKBASE", today.plusDays(3), 0));
            offers.put(user.accounts.get(0).id, list);
        }
        server.offerOnMore("{\"id\":\"20\",\"featureId\":\"Rewards\",\"type\":\"STANDARD\"}");
        server.route("GET", "/v1/fis/{fiid}/resources/{customer}/offers", call -> {
            BankServer.User user = customer(server, call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            StringBuilder xml = new StringBuilder("<userOffers>");
            for (BankServer.Account account : user.accounts) {
                List<Offer> list = offers.get(account.id);
                if (list == null) {
                    continue;
                }
                xml.append("<accountOffers><id>CBS-").append(account.id).append("</id><accountId>").append(account.id)
                        .append("</accountId><prAccountId>PR-").append(account.id).append("</prAccountId><offers>");
                for (Offer offer : list) {
                    offer(xml, offer);
                }
                xml.append("</offers><redemptions>");
                for (Offer offer : list) {
                    if (!offer.payouts.isEmpty()) {
                        offer(xml, offer);
                    }
                }
                xml.append("</redemptions></accountOffers>");
            }
            return BillPayEndpoints.xml(xml.append("</userOffers>").toString());
        });
        // The offers the app showed for an account (its CBS id, CBS-<account id>), named by id in the body.
        server.route("PUT", "/v1/fis/{fiid}/resources/{customer}/accounts/{account}/offers/served", call -> {
            BankServer.User user = customer(server, call);
            String accountId = call.params.get("account").replaceFirst("^CBS-", "");
            List<Offer> list = user == null ? null : offers.get(accountId);
            if (list == null || user.accounts.stream().noneMatch(a -> a.id.equals(accountId))) {
                return user == null ? GatewayEndpoints.sessionEnded() : TransferEndpoints.error("NO_OFFERS", "This account has no offers.");
            }
            Set<String> ids = new LinkedHashSet<>();
            Matcher m = Pattern.compile("<(?:\\w+:)?id>([^<]+)</").matcher(call.body == null ? "" : call.body);
            while (m.find()) {
                ids.add(m.group(1));
            }
            for (Offer offer : list) {
                offer.served |= ids.contains(offer.id);
            }
            return new BankServer.Reply(200, "application/xml", "");
        });
        // Adds a new offer to the card of the rewards account (PR-<account id>).
        server.route("PUT", "/v1/fis/{fiid}/resources/{customer}/accounts/{prAccount}/offers/{offer}/activate", call -> {
            BankServer.User user = customer(server, call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            for (BankServer.Account account : user.accounts) {
                for (Offer offer : offers.getOrDefault(account.id, new ArrayList<>())) {
                    if (("PR-" + account.id).equals(call.params.get("prAccount")) && offer.id.equals(call.params.get("offer"))) {
                        offer.status = 1;
                        return new BankServer.Reply(200, "application/xml", "");
                    }
                }
            }
            return TransferEndpoints.error("NO_SUCH_OFFER", "This offer is no longer available.");
        });
    }

    /** The session's user, when the path names her. */
    private static BankServer.User customer(BankServer server, BankServer.Call call) {
        BankServer.User user = server.sessionUser(call);
        return user != null && user.fiCustomerId.equals(call.params.get("customer")) ? user : null;
    }

    private static void offer(StringBuilder xml, Offer offer) {
        xml.append("<offer><id>").append(offer.id).append("</id><checksum>").append(Integer.toHexString((offer.id + offer.status).hashCode()))
                .append("</checksum><imageId>IMG-").append(offer.id).append("</imageId><merchantName>")
                .append(GatewayEndpoints.xmlText(offer.merchant)).append("</merchantName><offerType>").append(offer.type)
                .append("</offerType><postMessage>").append(GatewayEndpoints.xmlText("Earn cash back at " + offer.merchant + "."))
                .append("</postMessage><expiryDate>").append(offer.expiry).append("</expiryDate><daysLeft>")
                .append(ChronoUnit.DAYS.between(LocalDate.now(), offer.expiry)).append("</daysLeft><status>").append(offer.status).append("</status>");
        if (!offer.payouts.isEmpty()) {
            xml.append("<redemptions>");
            for (Object[] payout : offer.payouts) {
                xml.append("<redemption><redeemedAmount>").append(String.format(java.util.Locale.US, "%.2f", (Double) payout[0]))
                        .append("</redeemedAmount><paidDate>").append(payout[1]).append("</paidDate></redemption>");
            }
            xml.append("</redemptions>");
        }
        xml.append("</offer>");
    }
}
