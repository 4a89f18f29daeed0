// Stand-in for the alert subscription service (MAIS) and the notification service's push destinations, part of the stand-in server (BankServer).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each customer's alert subscriptions, alert messages and push destinations, kept as the XML
 * elements the app sent (the server adds id, dates and status). Bodies are plain XML, read by
 * element name.
 */
final class AlertEndpoints {
    private static final String XML = "application/xml";
    private static final String[][] EVENT_TYPES = {
            {"LOWBAL", "Low balance"}, {"HIGHBAL", "High balance"},
            {"LRGDPST", "Large deposit"}, {"LRGWDRWL", "Large withdrawal"}};

    /** Customer id to (id to element). */
    final Map<String, Map<String, String>> subscriptions = new ConcurrentHashMap<>();
    final Map<String, Map<String, String>> destinations = new ConcurrentHashMap<>();
    /** Customer id to its alert messages: {id, eventTypeId, createdDateTime, text}. */
    final Map<String, List<String[]>> messages = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    private AlertEndpoints() {
    }

    static AlertEndpoints register(BankServer server) {
        AlertEndpoints a = new AlertEndpoints();
        a.routes(server);
        // the alerts a deposit account offers, in the user's configuration (its alerts section)
        server.userConfiguration = "{\"alerts\":{\"alertsByCategory\":{\"DEPOSIT\":[\"LOWBAL\",\"HIGHBAL\"]}},"
                + server.userConfiguration.substring(1);
        return a;
    }

    private void routes(BankServer server) {
        String subs = "/v1/fis/{fi}/fiCustomers/{customer}/subscriptions";
        server.route("GET", subs, call -> {
            Map<String, String> mine = of(subscriptions, call);
            if (mine.isEmpty()) {
                return new BankServer.Reply(204, null, null);
            }
            return new BankServer.Reply(200, XML, "<Subscriptions>" + String.join("", mine.values()) + "</Subscriptions>");
        });
        server.route("POST", subs, call -> store(subscriptions, call, "Subscription", 200, true));
        server.route("PUT", subs, call -> store(subscriptions, call, "Subscription", 200, false));
        server.route("DELETE", subs + "/{id}", call -> remove(subscriptions, call));
        server.route("GET", "/v1/fis/{fi}/eventTypes", call -> {
            StringBuilder b = new StringBuilder("<messageEventTypes>");
            for (String[] type : EVENT_TYPES) {
                b.append("<messageEventType><id>").append(type[0]).append("</id><name>").append(type[0])
                        .append("</name><displayName>").append(type[1]).append("</displayName><fiId>")
                        .append(call.params.get("fi")).append("</fiId><status>A</status></messageEventType>");
            }
            return new BankServer.Reply(200, XML, b.append("</messageEventTypes>").toString());
        });
        server.route("GET", "/v1/fis/{fi}/fiCustomers/{customer}/messages", call -> {
            if (call.query.containsKey("locations")) { // the accounts screen's promotions
                return AccountEndpoints.promotions(call.query.get("locations"));
            }
            String from = call.query.getOrDefault("fromDate", "");
            StringBuilder b = new StringBuilder("<Messages>");
            for (String[] m : messages.getOrDefault(call.params.get("customer"), new ArrayList<>())) {
                if (m[2].compareTo(from) >= 0) {
                    b.append("<message><id>").append(m[0]).append("</id><eventTypeId>").append(m[1])
                            .append("</eventTypeId><createdDateTime>").append(m[2])
                            .append("</createdDateTime><text>").append(m[3]).append("</text></message>");
                }
            }
            return new BankServer.Reply(200, XML, b.append("</Messages>").toString());
        });

        String dests = "/v2/fis/{fi}/fiCustomers/{customer}/destinations";
        server.route("GET", dests, call -> {
            Map<String, String> mine = of(destinations, call);
            if (mine.isEmpty()) {
                return new BankServer.Reply(404, XML, errorInfo("No destinations"));
            }
            return new BankServer.Reply(200, XML, "<Destinations>" + String.join("", mine.values()) + "</Destinations>");
        });
        server.route("POST", dests, call -> store(destinations, call, "destination", 201, true));
        server.route("PUT", dests, call -> store(destinations, call, "destination", 200, false));
        server.route("DELETE", dests + "/{id}", call -> remove(destinations, call));
    }

    /** Records an active alert subscription of a customer (as made through the alert settings) and answers its id. */
    String addSubscription(String customer, String fiId, String eventTypeId) {
        String id = "S" + ids.getAndIncrement();
        of(subscriptions, customer).put(id, "<subscription><id>" + id + "</id><fiId>" + fiId + "</fiId><fiCustomerId>" + customer
                + "</fiCustomerId><eventTypeId>" + eventTypeId + "</eventTypeId><createdDateTime>" + java.time.OffsetDateTime.now()
                + "</createdDateTime><status>A</status></subscription>");
        return id;
    }

    /** Records an alert message for a customer, as the bank does when one of its alerts fires. */
    void addMessage(String customer, String eventTypeId, String createdDateTime, String text) {
        messages.computeIfAbsent(customer, k -> new ArrayList<>())
                .add(new String[]{"M" + ids.getAndIncrement(), eventTypeId, createdDateTime, text});
    }

    private static Map<String, String> of(Map<String, Map<String, String>> all, BankServer.Call call) {
        return of(all, call.params.get("customer"));
    }

    private static Map<String, String> of(Map<String, Map<String, String>> all, String customer) {
        return all.computeIfAbsent(customer, k -> new LinkedHashMap<>());
    }

    /** Create gives the element a new id; update replaces the element with the id it carries. */
    private BankServer.Reply store(Map<String, Map<String, String>> all, BankServer.Call call,
                                          String root, int status, boolean create) {
        Matcher m = Pattern.compile("<(\\w+:)?" + root + "\\b.*</(\\w+:)?" + root + ">", Pattern.DOTALL).matcher(call.body);
        if (!m.find()) {
            return new BankServer.Reply(400, XML, errorInfo("Expected a " + root + " element"));
        }
        String element = m.group();
        String id = text(element, "id");
        Map<String, String> mine = of(all, call);
        if (create) {
            id = (root.equals("destination") ? "D" : "S") + ids.getAndIncrement();
            element = set(element, "id", id);
            element = set(element, root.equals("destination") ? "enrolledDateTime" : "createdDateTime",
                    java.time.OffsetDateTime.now().toString());
            if (!root.equals("destination")) {
                element = set(element, "status", "A");
            }
        } else if (id == null || !mine.containsKey(id)) {
            return new BankServer.Reply(404, XML, errorInfo("No such " + root + ": " + id));
        }
        mine.put(id, element);
        return new BankServer.Reply(status, XML, element);
    }

    private BankServer.Reply remove(Map<String, Map<String, String>> all, BankServer.Call call) {
        String id = call.params.get("id");
        if (of(all, call).remove(id) == null) {
            return new BankServer.Reply(404, XML, errorInfo("No such item: " + id));
        }
        return new BankServer.Reply(204, null, null);
    }

    /** The text of the first element with this local name (its XML entities decoded), or null. */
    static String text(String xml, String name) {
        Matcher m = Pattern.compile("<(\\w+:)?" + name + ">([^<]*)</(\\w+:)?" + name + ">").matcher(xml);
        return m.find() ? m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&") : null;
    }

    /** Sets the element's child to the value, adding the child right after the opening tag when absent. */
    private static String set(String element, String name, String value) {
        Pattern child = Pattern.compile("<(\\w+:)?" + name + ">[^<]*</(\\w+:)?" + name + ">|<(\\w+:)?" + name + "/>");
        Matcher m = child.matcher(element);
        if (m.find()) {
            return element.substring(0, m.start()) + "<" + name + ">" + value + "</" + name + ">" + element.substring(m.end());
        }
        int open = element.indexOf('>') + 1;
        return element.substring(0, open) + "<" + name + ">" + value + "</" + name + ">" + element.substring(open);
    }

    static String errorInfo(String message) {
        return "<ErrorInfo><statusMessage>" + message + "</statusMessage></ErrorInfo>";
    }
}
