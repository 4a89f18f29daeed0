// Stand-in for the bank's servers: one HTTP server on 127.0.0.1 that keeps its data in memory and computes each answer from the request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes are "METHOD /path/{param}" patterns; each handler reads the request and the bank's data
 * and writes its answer. The ids the app sends to match an answer to its request
 * (intuit_tid, transactionId, correlationId; di_tid of the receipts service) are echoed on every answer.
 */
public class BankServer {

    /** A signed-in user's data. */
    public static class User {
        public final String username;
        public final String password;
        public final String fiCustomerId;
        public final List<Account> accounts = new ArrayList<>();

        public User(String username, String password, String fiCustomerId) {
            this.username = username;
            this.password = password;
            this.fiCustomerId = fiCustomerId;
        }
    }

    /** One account and its balance, in the smallest unit the app shows (dollars with cents). */
    public static class Account {
        public final String id;
        public final String name;
        public final String type;
        public double balance;
        public boolean favorite;
        public boolean external;
        /** A loan's next payment due date (yyyy-MM-dd), or null. */
        public String dueDate;

        public Account(String id, String name, String type, double balance) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.balance = balance;
        }
    }

    /** A request as the handlers see it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final HttpExchange exchange;
        public final String body;
        /** The body as sent (binary posts: multipart forms). */
        public final byte[] bytes;

        Call(HttpExchange exchange, String body, byte[] bytes) {
            this.exchange = exchange;
            this.bytes = bytes;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, content type, body and extra headers. */
    public static class Reply {
        final int status;
        final String contentType;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final String[] ECHOED_HEADERS = {"intuit_tid", "transactionId", "correlationId", "di_tid"};

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Each account's transactions by account id, oldest first: the history lists them, a transfer posts to both accounts. */
    final Map<String, List<AccountEndpoints.Transaction>> histories = new ConcurrentHashMap<>();
    /** Session token to username. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Sign-in: wrong passwords in a row, temporary passwords. */
    public final AuthEndpoints auth;
    public final CryptoEndpoints crypto;
    public final CardControlsEndpoints cardControls;
    /** The marketing SDK's server (sessions, inbox, in-app and location events). */
    public final MarketingEndpoints marketing;
    /** Alert subscriptions, alert messages and push destinations. */
    final AlertEndpoints alerts;
    /** Her accounts' nicknames, visibility and order, which the account lists follow. */
    final AccountPreferencesEndpoints accountPreferences;

    private final List<Object[]> routes = new ArrayList<>();
    /** The FI's pre-login configuration and the signed-in user's configuration (JSON). */
    public String fiConfiguration = "{\"fi\":{\"quickBalance\":{\"enabled\":true,\"widget\":{\"enabled\":true}}},\"login\":{},\"pages\":[{\"type\":\"LOGIN_PAGE\",\"userNameLabel\":{\"en\":\"User name\"},\"passwordLabel\":{\"en\":\"Password\"},\"loginButtonLabel\":{\"en\":\"Log In\"},\"isRememberMeEnabled\":true,\"rememberMeLinkLabel\":{\"en\":\"Remember me\"}}],\"demo\":{\"enabled\":true,\"userIdPattern\":\"^demo$\"}}";
    public String userConfiguration = "{\"mobileAccessEnabled\":true,\"transfer\":{},\"accounts\":{},\"p2p\":{\"enabled\":true},\"navigation\":{\"tabBarItemIds\":[\"1\",\"2\",\"3\",\"4\"],\"items\":[{\"id\":\"1\",\"featureId\":\"Accounts\",\"type\":\"STANDARD\"},{\"id\":\"2\",\"featureId\":\"Transfers\",\"type\":\"STANDARD\"},{\"id\":\"3\",\"featureId\":\"RDC\",\"type\":\"STANDARD\"},{\"id\":\"4\",\"featureId\":\"More\",\"type\":\"PAGE\",\"widgetIds\":[\"1\"]},{\"id\":\"5\",\"featureId\":\"BillPay\",\"type\":\"STANDARD\"},{\"id\":\"6\",\"featureId\":\"P2P\",\"type\":\"STANDARD\"},{\"id\":\"7\",\"featureId\":\"Messages\",\"type\":\"STANDARD\"},{\"id\":\"8\",\"featureId\":\"Settings\",\"type\":\"STANDARD\"},{\"id\":\"9\",\"featureId\":\"Locations\",\"type\":\"STANDARD\"}],\"widgets\":[{\"id\":\"1\",\"type\":\"NAVIGATION_LIST\",\"itemIds\":[\"5\",\"6\",\"7\",\"8\",\"9\"]}]}}";
    public final BillPayEndpoints billPay = BillPayEndpoints.register(this);
    /** APX sign-in with a second factor (user bob), one-time codes and password change. */
    public final MfaEndpoints mfa = MfaEndpoints.register(this);
    public final MobileCashEndpoints mobileCash;
    public final BmaEndpoints bma;
    /** The remote deposit framework's server, reached over HTTPS (startHttps). */
    public final RdcEndpoints rdc;
    /** The receipts service's integration API. */
    public final ReceiptsEndpoints receipts;
    public final RewardsEndpoints rewards;
    /** Linked profiles and the switches between them. */
    public final ProfileEndpoints profiles;
    /** The bank's Glia feature configuration (site, API key and the chat queue), JSON. */
    public String gliaConfiguration = "{\"chat\":{\"siteId\":\"site-1\",\"siteApiKeyID\":\"key-1\",\"siteApiKeySecret\":\"secret-1\",\"queueId\":\"queue-support\"}}";
    /** The global log's events (XML), as the app sent them. */
    public final List<String> globalLogs = new ArrayList<>();
    /** The aspects the home screen runs. */
    public final AspectEndpoints aspects;
    public final CheckDepositEndpoints checkDeposit = new CheckDepositEndpoints(this);
    public final P2PEndpoints p2p = P2PEndpoints.register(this);
    private HttpServer http;
    private com.sun.net.httpserver.HttpsServer https;
    private javax.net.ssl.SSLContext sslContext;

    public BankServer() {
        User user = addUser("alice", "Passw0rd!", "C1001");
        user.accounts.add(new Account("A100", "Everyday Checking", "CHECKING", 1250.75));
        user.accounts.add(new Account("A200", "Rainy Day Savings", "SAVINGS", 5400.00));
        user.accounts.get(0).favorite = true;
        auth = AuthEndpoints.register(this);
        AccountEndpoints.register(this);
        accountPreferences = AccountPreferencesEndpoints.register(this);
        QuickBalanceEndpoints.register(this);
        TransferEndpoints.register(this);
        GatewayEndpoints.register(this);
        marketing = MarketingEndpoints.register(this);
        alerts = AlertEndpoints.register(this);
        alerts.addSubscription(user.fiCustomerId, "DI1234", "LOWBAL");
        alerts.addMessage(user.fiCustomerId, "LOWBAL", java.time.Instant.now().minus(java.time.Duration.ofDays(1)).toString(), "Everyday Checking fell below your low balance alert.");
        mobileCash = new MobileCashEndpoints(this);
        bma = new BmaEndpoints(this);
        BusinessEndpoints.register(this);
        rdc = new RdcEndpoints(this);
        receipts = new ReceiptsEndpoints(this);
        rewards = new RewardsEndpoints(this);
        crypto = CryptoEndpoints.register(this);
        cardControls = CardControlsEndpoints.register(this);
        LocationEndpoints.register(this);
        profiles = ProfileEndpoints.register(this);
        aspects = AspectEndpoints.register(this);
        MenuEndpoints.register(this);
    }

    /** The bank offers a feature: its navigation item (JSON, with its id) ends her More page's list. */
    void offerOnMore(String item) {
        com.google.gson.JsonObject config = com.google.gson.JsonParser.parseString(userConfiguration).getAsJsonObject();
        com.google.gson.JsonObject navigation = config.getAsJsonObject("navigation");
        com.google.gson.JsonObject added = com.google.gson.JsonParser.parseString(item).getAsJsonObject();
        navigation.getAsJsonArray("items").add(added);
        navigation.getAsJsonArray("widgets").get(0).getAsJsonObject().getAsJsonArray("itemIds").add(added.get("id"));
        userConfiguration = config.toString();
    }

    public User addUser(String username, String password, String fiCustomerId) {
        User user = new User(username, password, fiCustomerId);
        users.put(username, user);
        return user;
    }

    public void route(String method, String pathPattern, Handler handler) {
        Pattern pattern = Pattern.compile(pathPattern.replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+)"));
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pathPattern);
        while (m.find()) {
            names.add(m.group(1));
        }
        routes.add(new Object[]{method, pattern, names, handler});
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public BankServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    /** Runs the server on the port the app's base_url names (8080), or on the given one. */
    public static void main(String[] args) throws IOException {
        BankServer server = new BankServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Bank stand-in server at " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    /**
     * The same routes over HTTPS on 127.0.0.1 (any free port), with a certificate made now by the
     * JDK's keytool; answers the base URL. A client trusts it through clientSocketFactory().
     */
    public String startHttps() throws Exception {
        char[] pass = "standin".toCharArray();
        java.io.File store = java.io.File.createTempFile("bankserver", ".p12");
        store.delete();
        String keytool = System.getProperty("java.home") + java.io.File.separator + "bin" + java.io.File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "server",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(pass)).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(sslContext));
        https.createContext("/", this::serve);
        https.start();
        rdc.serverUrl = "https://127.0.0.1:" + https.getAddress().getPort() + "/rdc";
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
    }

    public javax.net.ssl.SSLSocketFactory clientSocketFactory() {
        return sslContext.getSocketFactory();
    }

    /**
     * The user of the session the request carries (sessionId header, session cookie or OAuth access token), or null.
     * The REST client's sessionId header is the app's own session id, not one of ours: then its access token names the session.
     */
    public User sessionUser(Call call) {
        String token = sessionToken(call);
        String username = token == null ? null : sessions.get(token);
        return username == null ? null : users.get(username);
    }

    /** The token of the session the request carries (as sessionUser reads it), or null. */
    public String sessionToken(Call call) {
        List<String> tokens = new ArrayList<>();
        tokens.add(call.header("sessionId"));
        String cookie = call.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("session=")) {
                    tokens.add(part.trim().substring(8));
                }
            }
        }
        if (call.header("Authorization") != null) {
            tokens.add(AuthEndpoints.oauthParams(call.header("Authorization")).get("oauth_token"));
        }
        for (String token : tokens) {
            if (token != null && sessions.containsKey(token)) {
                return token;
            }
        }
        return null;
    }

    public String openSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.username);
        return token;
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            Call call = new Call(exchange, new String(raw, StandardCharsets.UTF_8), raw);
            reply = new Reply(404, "application/json", jsonError("404", "No such endpoint: " + call.path));
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(call.path);
                if (route[0].equals(call.method) && m.matches()) {
                    for (String name : (List<String>) route[2]) {
                        call.params.put(name, m.group(name));
                    }
                    reply = ((Handler) route[3]).handle(call);
                    break;
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "application/json", jsonError("500", String.valueOf(e)));
        }
        for (String name : ECHOED_HEADERS) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) {
                exchange.getResponseHeaders().set(name, value);
            }
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            addAsNamed(exchange.getResponseHeaders(), h.getKey(), h.getValue());
        }
        // an image's body holds its bytes one char each
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(String.valueOf(reply.contentType).startsWith("image/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds a reply header under its name as given, as the bank's servers send it (the JDK's Headers would capitalise it). */
    @SuppressWarnings("unchecked")
    private static void addAsNamed(com.sun.net.httpserver.Headers headers, String name, String value) {
        try {
            java.lang.reflect.Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(com.sun.net.httpserver.Headers.class.getDeclaredField("map")));
            map.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
        } catch (ReflectiveOperationException e) {
            headers.add(name, value);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The REST error body BaseNetworkCommand reads. */
    public static String jsonError(String code, String message) {
        return "{\"errorInfo\":[{\"code\":\"" + code + "\",\"message\":" + quote(message)
                + ",\"localizedMessage\":" + quote(message) + "}]}";
    }

    public static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
