// Stand-in for the marketing SDK's server (sessions, users, inbox, threads, events) and its crash-log upload, part of the stand-in server (BankServer).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per user alias, the sessions started, the profile sent, the inbox items, the thread
 * messages and the location events; every answer is made from the request and that state. Calls
 * without the SDK's "Authorization: Token token=..." header are refused.
 */
public final class MarketingEndpoints {

    /** One user alias as the server knows it. */
    public static final class MarketingUser {
        public int sessionsStarted;
        public int sessionsEnded;
        public boolean loggedOut;
        public String deviceGuid;
        public final Map<String, String> profile = new ConcurrentHashMap<>();
        public final List<JsonObject> inbox = new ArrayList<>();
        public final Map<String, List<JsonObject>> threads = new ConcurrentHashMap<>();
        public final List<JsonObject> geofenceEvents = new ArrayList<>();
        public final List<JsonObject> beaconEvents = new ArrayList<>();
        public final List<String> customEvents = new ArrayList<>();
        /** Screen times the SDK reported: name, start_at, end_at, time_spent. */
        public final List<JsonObject> screenRecords = new ArrayList<>();
        /** The in-app message the next session start hands this user (then it is delivered). */
        public JsonObject inApp;
    }

    public final Map<String, MarketingUser> users = new ConcurrentHashMap<>();
    /** Geofences handed out at session start: guid, name, lat, lng, radius. */
    public final List<JsonObject> geofences = new ArrayList<>();
    public final List<JsonObject> beacons = new ArrayList<>();
    /** In-app messages by the custom event that brings them. */
    public final Map<String, JsonObject> inApps = new ConcurrentHashMap<>();
    public final List<JsonObject> crashLogs = new ArrayList<>();
    public boolean locationTrackingEnabled = true;

    private static final String API = "/api/mobile";
    private static final Gson GSON = new Gson();

    public static MarketingEndpoints register(BankServer server) {
        MarketingEndpoints endpoints = new MarketingEndpoints();
        endpoints.routes(server);
        // the bank offers the marketing feed (the SDK's inbox, served below) on the More page
        server.offerOnMore("{\"id\":\"MarketingFeed\",\"featureId\":\"MarketingFeed\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Offers\"}}");
        return endpoints;
    }

    public MarketingUser user(String alias) {
        return users.computeIfAbsent(alias == null ? "" : alias, a -> new MarketingUser());
    }

    /** Puts a card whose front's call to action opens its back, which shows [backHeadline]. */
    public String addCard(String alias, String headline, String backHeadline) {
        String guid = addCard(alias, headline);
        JsonObject card = user(alias).inbox.get(0);
        JsonObject cta = new JsonObject();
        cta.addProperty("label", "View more");
        cta.addProperty("destination", "card_back");
        cta.addProperty("destination_type", "card_back");
        card.getAsJsonArray("front").add(part("call_to_action", cta));
        card.getAsJsonArray("back").add(part("headline", backHeadlineAttrs(backHeadline)));
        return guid;
    }

    private static JsonObject backHeadlineAttrs(String text) {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("text", text);
        return attrs;
    }

    private static JsonObject part(String type, JsonObject attrs) {
        JsonArray list = new JsonArray();
        list.add(attrs);
        JsonObject part = new JsonObject();
        part.addProperty("type", type);
        part.add("attrs", list);
        return part;
    }

    /** Puts a campaign card with a headline into the alias's inbox; returns its guid. */
    public String addCard(String alias, String headline) {
        String guid = UUID.randomUUID().toString();
        JsonObject attrs = new JsonObject();
        attrs.addProperty("text", headline);
        JsonObject part = new JsonObject();
        part.addProperty("type", "headline");
        JsonArray partAttrs = new JsonArray();
        partAttrs.add(attrs);
        part.add("attrs", partAttrs);
        JsonArray front = new JsonArray();
        front.add(part);
        JsonObject card = new JsonObject();
        card.addProperty("type", "card");
        card.addProperty("campaign_guid", guid);
        card.addProperty("allow_reply", true);
        card.add("front", front);
        card.add("back", new JsonArray());
        card.addProperty("last_interaction_at", System.currentTimeMillis() / 1000);
        user(alias).inbox.add(0, card);
        return guid;
    }

    /** A small in-app message from an admin that answers the custom event [event]. */
    public void addInApp(String event, String message) {
        inApps.put(event, inApp("small", message));
    }

    /** An in-app message of [size] ("small" or "big") that the alias's next session start delivers. */
    public void addSessionInApp(String alias, String size, String message) {
        user(alias).inApp = inApp(size, message);
    }

    private static JsonObject inApp(String size, String message) {
        JsonObject admin = new JsonObject();
        admin.addProperty("name", "Anna");
        admin.addProperty("job_title", "Adviser");
        JsonObject attrs = new JsonObject();
        attrs.add("admin", admin);
        attrs.addProperty("message", message);
        JsonObject inApp = new JsonObject();
        inApp.addProperty("guid", UUID.randomUUID().toString());
        inApp.addProperty("campaign_guid", UUID.randomUUID().toString());
        inApp.addProperty("type", "in_app");
        inApp.addProperty("size", size);
        inApp.addProperty("position", "top");
        inApp.addProperty("created_at", System.currentTimeMillis() / 1000);
        inApp.add("front", new JsonArray());
        inApp.getAsJsonArray("front").add(part("admin_header_with_message", attrs));
        return inApp;
    }

    public void addBeacon(String uuid, String major, String minor) {
        JsonObject beacon = new JsonObject();
        beacon.addProperty("uuid", uuid);
        beacon.addProperty("major", major);
        beacon.addProperty("minor", minor);
        beacons.add(beacon);
    }

    public void addGeofence(String guid, String name, double lat, double lng, int radius) {
        JsonObject geofence = new JsonObject();
        geofence.addProperty("guid", guid);
        geofence.addProperty("type", "circle");
        geofence.addProperty("name", name);
        geofence.addProperty("radius", radius);
        JsonArray location = new JsonArray();
        location.add(lng);
        location.add(lat);
        geofence.add("location", location);
        geofences.add(geofence);
    }

    private static JsonObject body(BankServer.Call call) {
        JsonElement element = call.body == null || call.body.isEmpty() ? null : JsonParser.parseString(call.body);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static BankServer.Reply json(Object body) {
        return new BankServer.Reply(200, "application/json", body instanceof String ? (String) body : GSON.toJson(body));
    }

    private interface Authorized {
        BankServer.Reply handle(BankServer.Call call) throws Exception;
    }

    private void route(BankServer server, String method, String path, Authorized handler) {
        server.route(method, path, call -> {
            String authorization = call.header("Authorization");
            if (authorization == null || !authorization.matches("Token token=\\S+")) {
                return new BankServer.Reply(401, "application/json", "{\"error\":\"Unauthorized\"}");
            }
            return handler.handle(call);
        });
    }

    private void routes(BankServer server) {
        route(server, "POST", API + "/v4/sessions/start", call -> {
            JsonObject body = body(call);
            MarketingUser user = user(str(body, "alias"));
            user.sessionsStarted++;
            user.loggedOut = false;
            user.deviceGuid = str(body, "guid");
            JsonObject reply = new JsonObject();
            reply.addProperty("location_tracking_enabled", locationTrackingEnabled);
            reply.addProperty("opted_out_of_push", false);
            reply.add("beacons", GSON.toJsonTree(beacons));
            reply.add("geofences", GSON.toJsonTree(geofences));
            reply.add("in_app_notification", user.inApp);
            user.inApp = null;
            return json(reply);
        });
        route(server, "POST", API + "/v4/sessions/end", call -> {
            MarketingUser user = user(str(body(call), "alias"));
            user.sessionsEnded++;
            updateProfile(user, body(call));
            return json("{}");
        });
        route(server, "POST", API + "/v4/users/update", call -> {
            updateProfile(user(str(body(call), "alias")), body(call));
            return json("{}");
        });
        route(server, "POST", API + "/v2/general/set_alias", call -> {
            user(str(body(call), "alias")).deviceGuid = str(body(call), "guid");
            return json("{}");
        });
        route(server, "POST", API + "/v2/general/logout", call -> {
            user(str(body(call), "alias")).loggedOut = true;
            return json("{}");
        });
        for (String setting : new String[]{"privacy", "update_location_tracking", "update_push_preferences"}) {
            route(server, "POST", API + "/v2/general/" + setting, call -> {
                JsonObject body = body(call);
                MarketingUser user = user(str(body, "alias"));
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!e.getKey().equals("guid") && !e.getKey().equals("alias")) {
                        user.profile.put(e.getKey(), e.getValue().getAsString());
                    }
                }
                return json("{}");
            });
        }
        route(server, "GET", API + "/v2/messages/get_inbox", call -> {
            MarketingUser user = user(call.query.get("alias"));
            int page = Integer.parseInt(call.query.getOrDefault("page", "1"));
            int perPage = Integer.parseInt(call.query.getOrDefault("per_page", "10"));
            JsonArray items = new JsonArray();
            int unread = 0;
            for (int i = 0; i < user.inbox.size(); i++) {
                JsonObject item = user.inbox.get(i);
                unread += item.has("user_messages_unread") ? item.get("user_messages_unread").getAsInt() : 0;
                if (i >= (page - 1) * perPage && i < page * perPage) {
                    items.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("inbox", items);
            reply.addProperty("total_unread", unread);
            return json(reply);
        });
        route(server, "GET", API + "/v2/messages/get_inbox_item", call -> {
            for (JsonObject item : user(call.query.get("alias")).inbox) {
                if (call.query.get("item[guid]").equals(str(item, "campaign_guid")) || call.query.get("item[guid]").equals(str(item, "guid"))) {
                    return json(item);
                }
            }
            return new BankServer.Reply(404, "application/json", "{}");
        });
        route(server, "GET", API + "/v2/messages/get_messages", call -> {
            String thread = call.query.containsKey("talk_guid") ? call.query.get("talk_guid") : call.query.get("campaign_guid");
            JsonObject reply = new JsonObject();
            reply.add("messages", GSON.toJsonTree(user(call.query.get("alias")).threads.getOrDefault(thread, new ArrayList<>())));
            return json(reply);
        });
        route(server, "POST", API + "/v2/messages/create_message", call -> {
            JsonObject body = body(call);
            boolean talk = body.has("talk_guid");
            String thread = talk ? str(body, "talk_guid") : str(body, "campaign_guid");
            boolean known = user(str(body, "alias")).inbox.stream().anyMatch(item -> talk
                ? "talk".equals(str(item, "type")) && thread.equals(str(item, "guid"))
                : "card".equals(str(item, "type")) && thread.equals(str(item, "campaign_guid")));
            if (!known) {
                return new BankServer.Reply(404, "application/json", "{\"error\":\"No such thread\"}");
            }
            JsonObject message = new JsonObject();
            message.addProperty("guid", UUID.randomUUID().toString());
            message.addProperty("content", str(body, "content"));
            message.addProperty("sender", "user");
            message.addProperty("created_at", System.currentTimeMillis() / 1000);
            user(str(body, "alias")).threads.computeIfAbsent(thread, t -> new ArrayList<>()).add(message);
            return json(message);
        });
        route(server, "POST", API + "/v2/messages/create_talk", call -> {
            JsonObject body = body(call);
            MarketingUser user = user(str(body, "alias"));
            String talk = UUID.randomUUID().toString();
            JsonObject message = new JsonObject();
            message.addProperty("guid", UUID.randomUUID().toString());
            message.addProperty("content", str(body, "message"));
            message.addProperty("sender", "user");
            message.addProperty("created_at", System.currentTimeMillis() / 1000);
            user.threads.computeIfAbsent(talk, t -> new ArrayList<>()).add(message);
            JsonObject item = new JsonObject();
            item.addProperty("type", "talk");
            item.addProperty("guid", talk);
            item.addProperty("last_interaction_at", System.currentTimeMillis() / 1000);
            user.inbox.add(0, item);
            JsonObject reply = new JsonObject();
            reply.addProperty("talk_guid", talk);
            reply.addProperty("message", str(body, "message"));
            return json(reply);
        });
        route(server, "POST", API + "/v2/general/archive", call -> {
            JsonObject body = body(call);
            user(str(body, "alias")).inbox.removeIf(i -> str(body, "campaign_guid").equals(str(i, "campaign_guid")) || str(body, "campaign_guid").equals(str(i, "guid")));
            return json("{}");
        });
        route(server, "POST", API + "/v2/general/send_in_app_events", call -> {
            JsonObject body = body(call);
            MarketingUser user = user(str(body, "alias"));
            JsonObject inApp = null;
            for (JsonElement event : body.getAsJsonArray("events")) {
                String name = str(event.getAsJsonObject(), "name");
                user.customEvents.add(name);
                inApp = inApps.getOrDefault(name, inApp);
            }
            return json(inApp == null ? "{}" : inApp);
        });
        route(server, "POST", API + "/v2/general/send_geofence_event", call -> {
            JsonObject body = body(call);
            user(str(body, "alias")).geofenceEvents.add(body);
            return json("{}");
        });
        route(server, "POST", API + "/v2/general/send_beacon_event", call -> {
            JsonObject body = body(call);
            user(str(body, "alias")).beaconEvents.add(body);
            return json("{}");
        });
        route(server, "GET", API + "/v4/localizations/data", call -> {
            JsonObject reply = new JsonObject();
            reply.add("geofences", GSON.toJsonTree(geofences));
            reply.add("beacons", GSON.toJsonTree(beacons));
            return json(reply);
        });
        server.route("POST", "/log/v1", call -> {
            JsonElement logs = JsonParser.parseString(call.body);
            for (JsonElement log : logs.getAsJsonArray()) {
                crashLogs.add(log.getAsJsonObject());
            }
            return json("{}");
        });
    }

    private static void updateProfile(MarketingUser user, JsonObject body) {
        if (body.has("user")) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("user").entrySet()) {
                user.profile.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (body.has("screen_records")) {
            for (JsonElement record : body.getAsJsonArray("screen_records")) {
                user.screenRecords.add(record.getAsJsonObject());
            }
        }
        if (body.has("user_updates")) {
            for (JsonElement update : body.getAsJsonArray("user_updates")) {
                user.profile.put(str(update.getAsJsonObject(), "key"), str(update.getAsJsonObject(), "value"));
            }
        }
    }
}
