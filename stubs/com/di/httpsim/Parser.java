// Stand-in for the httpsim simulator SDK (not served by any registry): answers requests from a demo configuration text.
package com.di.httpsim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The configuration is a list of entries. Each starts with "=== METHOD /path" (a "*" in the path
 * matches any run of characters; a path without "?" ignores the request's query), followed by
 * "Name: value" header lines (a "Status: code" line sets the status), an empty line, and the body
 * up to the next entry. Lines starting with "#" before an entry are comments.
 */
public class Parser {
    private static final Parser INSTANCE = new Parser();

    /** The ids a client sends to match an answer to its request; each answer carries them back. */
    private static final String[] ECHOED_HEADERS = {"intuit_tid", "transactionId", "correlationId"};

    private final List<Entry> entries = new ArrayList<>();

    private static class Entry {
        String method;
        Pattern path;
        boolean withQuery;
        int status = 200;
        Map<String, String> headers = new LinkedHashMap<>();
        StringBuilder body = new StringBuilder();
    }

    public static Parser getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the loaded entries with those of the given text; true when it held at least one.
     */
    public synchronized boolean parse(String config) {
        entries.clear();
        Entry current = null;
        boolean inBody = false;
        for (String line : config.split("\r?\n", -1)) {
            if (line.startsWith("=== ")) {
                String[] parts = line.substring(4).trim().split("\\s+", 2);
                current = new Entry();
                current.method = parts[0];
                String path = parts.length > 1 ? parts[1] : "/";
                current.withQuery = path.contains("?");
                current.path = Pattern.compile(Pattern.quote(path).replace("*", "\\E.*\\Q"));
                entries.add(current);
                inBody = false;
            } else if (current == null) {
                continue;
            } else if (inBody) {
                current.body.append(current.body.length() > 0 ? "\n" : "").append(line);
            } else if (line.trim().isEmpty()) {
                inBody = true;
            } else {
                int colon = line.indexOf(':');
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Status")) {
                    current.status = Integer.parseInt(value);
                } else {
                    current.headers.put(name, value);
                }
            }
        }
        return !entries.isEmpty();
    }

    /**
     * Answers a request line such as "GET /v1/accounts?id=7 HTTP/1.1" with the first entry whose
     * method and path match, carrying back the request's ids; with none, a 404 without body.
     */
    public synchronized Response getResponse(String request, Map<String, String> headers, String body) {
        String[] parts = request.trim().split("\\s+");
        String method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        for (Entry entry : entries) {
            String path = entry.withQuery ? target : target.split("\\?", 2)[0];
            if (entry.method.equalsIgnoreCase(method) && entry.path.matcher(path).matches()) {
                String text = entry.body.toString().trim();
                Map<String, String> answerHeaders = new LinkedHashMap<>(entry.headers);
                for (String name : ECHOED_HEADERS) {
                    if (headers != null && headers.containsKey(name)) {
                        answerHeaders.put(name, headers.get(name));
                    }
                }
                return new Response(entry.status, answerHeaders, text.isEmpty() ? null : text);
            }
        }
        return new Response(404, Collections.<String, String>emptyMap(), null);
    }
}
