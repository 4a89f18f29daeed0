// Stand-in for the rest of the bank's menu (its search and payments pages, its Help group) and the web page its Help links to, part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Search and Payments are pages of the app's React host and ask the bank for nothing here. Help, a menu group, is a
 * section of the More page: the bank's phone, e-mail and web site, its card app, and the Contact us group, whose
 * landing page lists the chat and the branches.
 */
final class MenuEndpoints {
    private MenuEndpoints() {
    }

    static void register(BankServer server) {
        server.offerOnMore("{\"id\":\"Search\",\"featureId\":\"Search\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Search\"}}");
        server.offerOnMore("{\"id\":\"NPM\",\"featureId\":\"NPM\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Payments\"}}");
        inHelp(server, "{\"id\":\"CallUs\",\"featureId\":\"CallUs\",\"type\":\"PUBLIC\",\"url\":\"tel:18005550100\",\"label\":{\"en\":\"Call us\"}}");
        inHelp(server, "{\"id\":\"EmailUs\",\"featureId\":\"EmailUs\",\"type\":\"PUBLIC\",\"url\":\"mailto:help@bank.example?subject=Help\",\"label\":{\"en\":\"Email us\"}}");
        inHelp(server, "{\"id\":\"Website\",\"featureId\":\"Website\",\"type\":\"CUSTOM\",\"url\":\"${server}about\",\"label\":{\"en\":\"Our website\"}}");
        inHelp(server, "{\"id\":\"CardApp\",\"featureId\":\"CardApp\",\"type\":\"APP\",\"appId\":\"com.bank.cards\",\"label\":{\"en\":\"Card app\"}}");
        inHelp(server, "{\"id\":\"ContactUs\",\"featureId\":\"ContactUs\",\"type\":\"MENU_GROUP\",\"itemIds\":[\"13\",\"9\"],\"label\":{\"en\":\"Contact us\"},\"description\":{\"en\":\"Chat with us or find a branch\"}}");
        server.offerOnMore("{\"id\":\"Help\",\"featureId\":\"Help\",\"type\":\"MENU_GROUP\",\"itemIds\":[\"CallUs\",\"EmailUs\",\"Website\",\"CardApp\",\"ContactUs\"],\"label\":{\"en\":\"Help\"}}");
        // the bank's web site: how to reach it, read from the Help group's links
        server.route("GET", "/about", call -> {
            StringBuilder page = new StringBuilder("<html><body><h1>Contact the bank</h1><ul>");
            for (JsonElement item : navigation(server).getAsJsonArray("items")) {
                JsonObject link = item.getAsJsonObject();
                if (link.has("url") && !link.get("url").getAsString().contains("${server}")) {
                    page.append("<li><a href=\"").append(link.get("url").getAsString()).append("\">")
                            .append(link.getAsJsonObject("label").get("en").getAsString()).append("</a></li>");
                }
            }
            return new BankServer.Reply(200, "text/html", page.append("</ul></body></html>").toString());
        });
    }

    private static JsonObject navigation(BankServer server) {
        return JsonParser.parseString(server.userConfiguration).getAsJsonObject().getAsJsonObject("navigation");
    }

    /** An item of the Help group: in her menu's items, not on the More page's list. */
    private static void inHelp(BankServer server, String item) {
        JsonObject config = JsonParser.parseString(server.userConfiguration).getAsJsonObject();
        JsonArray items = config.getAsJsonObject("navigation").getAsJsonArray("items");
        items.add(JsonParser.parseString(item));
        server.userConfiguration = config.toString();
    }
}
