// Stand-in for the bank's transfer endpoints, part of the stand-in server (BankServer).
package server;

import java.util.Locale;

/**
 * Transfers between the signed-in user's own accounts: the app posts the Transfer document
 * (amount, from and to account ids); the server checks it, moves the money and answers the
 * transfer's confirmation.
 */
final class TransferEndpoints {
    private TransferEndpoints() {
    }

    static void register(BankServer server) {
        server.route("POST", "/v1/fis/{fiid}/fiCustomers/{customer}/transfers", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null) {
                return GatewayEndpoints.sessionEnded();
            }
            BankServer.Account from = account(user, AlertEndpoints.text(call.body, "fromAccount"));
            BankServer.Account to = account(user, AlertEndpoints.text(call.body, "toAccount"));
            double amount;
            try {
                amount = Double.parseDouble(String.valueOf(AlertEndpoints.text(call.body, "amount")).replace(",", ""));
            } catch (NumberFormatException e) {
                return error("INVALID_AMOUNT", "Enter a valid amount.");
            }
            if (from == null || to == null) {
                return error("INVALID_ACCOUNT", "Choose the accounts to transfer from and to.");
            }
            if (from == to) {
                return error("SAME_ACCOUNT", "Choose two different accounts.");
            }
            if (amount <= 0) {
                return error("INVALID_AMOUNT", "Enter an amount greater than zero.");
            }
            if (amount > from.balance) {
                return error("INSUFFICIENT_FUNDS", "The amount is more than the available balance.");
            }
            from.balance = Math.round((from.balance - amount) * 100) / 100.0;
            to.balance = Math.round((to.balance + amount) * 100) / 100.0;
            String message = String.format(Locale.ROOT, "Transferred $%.2f from %s to %s.", amount, from.name, to.name);
            return new BankServer.Reply(200, "application/xml", "<?xml version='1.0' encoding='UTF-8'?><transferDetail><message>"
                    + GatewayEndpoints.xmlText(message) + "</message><transferFee>0.00</transferFee></transferDetail>");
        });
    }

    static BankServer.Account account(BankServer.User user, String id) {
        for (BankServer.Account account : user.accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    static BankServer.Reply error(String code, String message) {
        return new BankServer.Reply(400, "application/xml",
                "<Error><code>" + code + "</code><message>" + GatewayEndpoints.xmlText(message) + "</message></Error>");
    }
}
