// Stand-in for the Apigee connection module's client (the module is not in the tree nor on any registry): plain HTTP with Gson.
package com.banking.apigeeconnectionmodule.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import di.com.commonmodule.datacontainers.Transaction;
import di.com.commonmodule.datacontainers.WearBalance;

/**
 * Talks to the quick-balance API behind the Apigee gateway. Each request runs on a background
 * thread and answers through its callback on the main thread; the method itself returns SUCCESS
 * when the request was sent off and FAILURE when it could not be (missing URL or a released
 * connection). Accounts come as a JSON array, or an object holding it under "accounts";
 * transactions likewise under "transactions".
 */
public class ApigeeConnection {

    /** Why a request failed; SUCCESS is reported through some error callbacks too. */
    public enum ErrorType {
        SUCCESS,
        GENERIC_ERROR,
        DELAYED_RESPONSE,
        UNAUTHORIZED_ACCESS,
        FORBIDDEN_ACCESS,
        SERVER_DOWN,
        NO_ACCOUNTS,
        NO_TRANSACTIONS
    }

    public enum ReturnType {
        SUCCESS,
        FAILURE
    }

    /** The scope asked for with the OAuth token. */
    public enum OAuthScope {
        CBS
    }

    private static final int TIMEOUT_MS = 30000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String mode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private volatile boolean released;

    public ApigeeConnection(String mode, Context context) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }

    /** Drops the answers still on their way; later requests return FAILURE. */
    public void release(Context context) {
        released = true;
    }

    // region quick-balance screen

    public ReturnType requestBalances(Context context, RequestIdentifiers identifiers, String appName, String token,
                                      String url, String fiId, String logicalId, String userAgent, BalanceListener listener) {
        return send("GET", url, identifiers, appName, bearer(token), fiId, logicalId, userAgent, null, null, answer -> {
            ArrayList<WearBalance> balances = parseList(answer, "accounts", new TypeToken<ArrayList<WearBalance>>() { });
            if (balances.isEmpty()) {
                listener.onBalanceError(ErrorType.NO_ACCOUNTS);
            } else {
                listener.onBalancesReceived(balances);
            }
        }, listener::onBalanceError);
    }

    public ReturnType requestTransactions(Context context, RequestIdentifiers identifiers, String appName, String token,
                                          String url, String fiId, String logicalId, String userAgent, TransactionListener listener) {
        return send("GET", url, identifiers, appName, bearer(token), fiId, logicalId, userAgent, null, null, answer -> {
            ArrayList<Transaction> transactions = parseList(answer, "transactions", new TypeToken<ArrayList<Transaction>>() { });
            if (transactions.isEmpty()) {
                listener.onTransactionsError(ErrorType.NO_TRANSACTIONS);
            } else {
                listener.onTransactionsReceived(transactions);
            }
        }, listener::onTransactionsError);
    }

    // endregion

    // region quick-balance settings

    public ReturnType getCompleteAccounts(Context context, RequestIdentifiers identifiers, String appName, String token,
                                          String url, String fiId, String logicalId, String userAgent,
                                          AccountsCallback callback, boolean complete) {
        // The answer lists every account with its quickBalanceEnabled flag.
        return send("GET", url, identifiers, appName, bearer(token), fiId, logicalId, userAgent, null, null, answer -> {
            callback.onSuccess(parseList(answer, "accounts", new TypeToken<ArrayList<WearBalance>>() { }));
        }, callback::onFailure);
    }

    public ReturnType setAccountSortOrder(Context context, RequestIdentifiers identifiers, String appName, String appId,
                                          String token, String url, String fiId, String logicalId, String userAgent,
                                          String accountsJson, RequestCallback callback) {
        return send("PUT", url, identifiers, appName, bearer(token), fiId, logicalId, userAgent,
                "application/json", accountsJson, answer -> callback.onSuccess(), callback::onFailure);
    }

    /**
     * Exchanges the signed sign-on URL for an access token: a form post with the application's
     * encoded credentials as Basic authorization; the answer's "access_token" is handed on.
     */
    public ReturnType getOAuthToken(Context context, RequestIdentifiers identifiers, String appName, String encodedCredentials,
                                    String signedUrl, OAuthScope scope, String url, String fiId, String logicalId,
                                    String userAgent, TokenCallback callback) {
        String form = "grant_type=" + encode("urn:ietf:params:oauth:grant-type:jwt-bearer")
                + "&scope=" + encode(scope.name()) + "&assertion=" + encode(signedUrl);
        return send("POST", url, identifiers, appName, "Basic " + encodedCredentials, fiId, logicalId, userAgent,
                "application/x-www-form-urlencoded", form, answer -> {
                    JsonElement token = answer.isJsonObject() ? answer.getAsJsonObject().get("access_token") : null;
                    if (token == null || token.isJsonNull()) {
                        callback.onFailure(ErrorType.GENERIC_ERROR);
                    } else {
                        callback.onSuccess(token.getAsString());
                    }
                }, callback::onFailure);
    }

    // endregion

    // region wear

    public ReturnType getAccounts(Context context, RequestIdentifiers identifiers, String appName, String token,
                                  String url, String fiId, String logicalId, String userAgent, GetBalanceRequestCallback callback) {
        return send("GET", url, identifiers, appName, bearer(token), fiId, logicalId, userAgent, null, null, answer -> {
            ArrayList<DataMap> accounts = toDataMaps(listOf(answer, "accounts"));
            if (accounts.isEmpty()) {
                callback.onError(ErrorType.NO_ACCOUNTS);
            } else {
                DataMap dataMap = new DataMap();
                dataMap.putDataMapArrayList("accounts", accounts);
                callback.onSuccess(dataMap);
            }
        }, callback::onError);
    }

    public ReturnType getTransactions(Context context, RequestIdentifiers identifiers, String appName, String token,
                                      String url, String fiId, String logicalId, String userAgent, GetTransactionMapCallback callback) {
        return send("GET", url, identifiers, appName, bearer(token), fiId, logicalId, userAgent, null, null, answer -> {
            ArrayList<DataMap> transactions = toDataMaps(listOf(answer, "transactions"));
            if (transactions.isEmpty()) {
                callback.onError(ErrorType.NO_TRANSACTIONS);
            } else {
                DataMap dataMap = new DataMap();
                dataMap.putDataMapArrayList("transactions", transactions);
                callback.onSuccess(dataMap);
            }
        }, callback::onError);
    }

    // endregion

    private interface Answer {
        void onAnswer(JsonElement body);
    }

    private interface Failure {
        void onFailure(ErrorType errorType);
    }

    private ReturnType send(String method, String url, RequestIdentifiers identifiers, String appName, String authorization,
                            String fiId, String logicalId, String userAgent, String contentType, String body,
                            Answer answer, Failure failure) {
        if (released || url == null || url.isEmpty()) {
            return ReturnType.FAILURE;
        }
        EXECUTOR.execute(() -> {
            ErrorType error;
            JsonElement parsed = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestProperty("Accept", "application/json");
                if (authorization != null) connection.setRequestProperty("Authorization", authorization);
                if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
                if (appName != null) connection.setRequestProperty("appName", appName);
                if (fiId != null) connection.setRequestProperty("fiId", fiId);
                if (logicalId != null) connection.setRequestProperty("logicalId", logicalId);
                if (identifiers != null) {
                    if (identifiers.getOriginatingIp() != null) connection.setRequestProperty("originatingIp", identifiers.getOriginatingIp());
                    if (identifiers.getClientId() != null) connection.setRequestProperty("clientId", identifiers.getClientId());
                    if (identifiers.getRequestId() != null) connection.setRequestProperty("requestId", identifiers.getRequestId());
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                error = errorFor(code);
                if (error == null) {
                    String text = read(connection.getInputStream());
                    parsed = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                }
                connection.disconnect();
            } catch (SocketTimeoutException e) {
                error = ErrorType.DELAYED_RESPONSE;
            } catch (IOException e) {
                error = ErrorType.SERVER_DOWN;
            } catch (RuntimeException e) {
                error = ErrorType.GENERIC_ERROR;
            }
            ErrorType finalError = error;
            JsonElement finalParsed = parsed;
            mainHandler.post(() -> {
                if (released) {
                    return;
                }
                if (finalError != null) {
                    failure.onFailure(finalError);
                } else {
                    try {
                        answer.onAnswer(finalParsed);
                    } catch (RuntimeException e) {
                        failure.onFailure(ErrorType.GENERIC_ERROR);
                    }
                }
            });
        });
        return ReturnType.SUCCESS;
    }

    private static ErrorType errorFor(int code) {
        if (code >= 200 && code < 300) return null;
        if (code == 401) return ErrorType.UNAUTHORIZED_ACCESS;
        if (code == 403) return ErrorType.FORBIDDEN_ACCESS;
        if (code == 408 || code == 504) return ErrorType.DELAYED_RESPONSE;
        if (code >= 500) return ErrorType.SERVER_DOWN;
        return ErrorType.GENERIC_ERROR;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static JsonArray listOf(JsonElement answer, String key) {
        if (answer != null && answer.isJsonArray()) {
            return answer.getAsJsonArray();
        }
        if (answer != null && answer.isJsonObject() && answer.getAsJsonObject().has(key)
                && answer.getAsJsonObject().get(key).isJsonArray()) {
            return answer.getAsJsonObject().getAsJsonArray(key);
        }
        return new JsonArray();
    }

    private <T> ArrayList<T> parseList(JsonElement answer, String key, TypeToken<ArrayList<T>> type) {
        ArrayList<T> list = gson.fromJson(listOf(answer, key), type.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Each JSON object becomes a DataMap of its plain values, kept as strings and booleans. */
    private static ArrayList<DataMap> toDataMaps(JsonArray array) {
        ArrayList<DataMap> maps = new ArrayList<>();
        for (JsonElement element : array) {
            if (!element.isJsonObject()) continue;
            DataMap map = new DataMap();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                    map.putBoolean(entry.getKey(), value.getAsBoolean());
                } else if (value.isJsonPrimitive()) {
                    map.putString(entry.getKey(), value.getAsString());
                }
            }
            maps.add(map);
        }
        return maps;
    }

    private static String bearer(String token) {
        return token == null || token.isEmpty() ? null : "Bearer " + token;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
