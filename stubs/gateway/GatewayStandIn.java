/*
 * Stand-in for the cloud gateway the app signs in through (its api/ endpoints), for tests and the
 * Robolectric start: a small HTTP server on loopback. It holds users, locales and translations,
 * answers login, demo login, logout, the current user, locales, translations, global and dynamic
 * properties, and keeps sessions by the remember-me cookie, with a CSRF token that state-changing
 * calls must send back as the X-CSRF-TOKEN header.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayStandIn {

    public static final String SESSION_COOKIE = "SPRING_SECURITY_REMEMBER_ME_COOKIE";
    public static final String CSRF_COOKIE = "CSRF-TOKEN";
    public static final String DEMO_USER = "demo@gateway.local";

    private static final class User {
        final String password;
        final String locale;
        final String firstName;
        final JsonObject dynamicProperties = new JsonObject();

        User(String password, String locale, String firstName) {
            this.password = password;
            this.locale = locale;
            this.firstName = firstName;
        }
    }

    private static final class Session {
        final String email;
        final String csrfToken = UUID.randomUUID().toString();

        Session(String email) {
            this.email = email;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> localeNames = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> translations = new ConcurrentHashMap<>();
    private HttpServer server;

    public GatewayStandIn() {
        users.put(DEMO_USER, new User(null, "en_US", "Demo"));
    }

    public GatewayStandIn addUser(String email, String password, String locale) {
        users.put(email, new User(password, locale, email.split("@")[0]));
        return this;
    }

    public GatewayStandIn addLocale(String code, String name, Map<String, String> texts) {
        localeNames.put(code, name);
        translations.put(code, new LinkedHashMap<>(texts));
        return this;
    }

    /**
     * Listens on a free loopback port; the app's server address is {@link #apiUrl()}.
     */
    public GatewayStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return this;
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The signed-in sessions, for checks that a logout ended one.
     */
    public int sessionCount() {
        return sessions.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        String method = exchange.getRequestMethod();
        Session session = sessions.get(cookie(exchange, SESSION_COOKIE));
        try {
            if (path.equals("login") && method.equals("POST")) {
                Map<String, String> form = form(read(exchange));
                User user = users.get(form.getOrDefault("username", ""));
                if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
                    send(exchange, 401, "application/xml", "<error>Bad credentials</error>");
                } else {
                    signIn(exchange, form.get("username"));
                }
            } else if (path.equals("demologin") || path.equals("mapperdemologin")) {
                signIn(exchange, DEMO_USER);
            } else if (path.equals("locales")) {
                StringBuilder xml = new StringBuilder("<locales>");
                for (Map.Entry<String, String> locale : localeNames.entrySet()) {
                    xml.append("<locale><code>").append(locale.getKey()).append("</code><name>")
                            .append(escape(locale.getValue())).append("</name></locale>");
                }
                send(exchange, 200, "application/xml", xml.append("</locales>").toString());
            } else if (path.startsWith("translations/")) {
                translations(exchange, path.substring("translations/".length()));
            } else if (path.equals("globalProperties")) {
                send(exchange, 200, "application/json", "{\"apps\":{}}");
            } else if (session == null) {
                send(exchange, 401, "application/xml", "<error>Not signed in</error>");
            } else if (!method.equals("GET") && !session.csrfToken.equals(exchange.getRequestHeaders().getFirst("X-CSRF-TOKEN"))) {
                send(exchange, 403, "application/xml", "<error>CSRF token missing</error>");
            } else if (path.equals("logout")) {
                sessions.values().remove(session);
                send(exchange, 200, "application/xml", "");
            } else if (path.equals("users/current")) {
                send(exchange, 200, "application/xml", userXml(session.email));
            } else if (path.equals("users/current/dynamicProperties")) {
                dynamicProperties(exchange, users.get(session.email));
            } else {
                send(exchange, 404, "application/xml", "<error>Not found</error>");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void signIn(HttpExchange exchange, String email) throws IOException {
        String token = UUID.randomUUID().toString();
        Session session = new Session(email);
        sessions.put(token, session);
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
        exchange.getResponseHeaders().add("Set-Cookie", CSRF_COOKIE + "=" + session.csrfToken + "; Path=/");
        send(exchange, 200, "application/xml", userXml(email));
    }

    private String userXml(String email) {
        User user = users.get(email);
        return "<user><email>" + escape(email) + "</email><firstName>" + escape(user.firstName)
                + "</firstName><lastName></lastName><locale>" + user.locale + "</locale>"
                + "<accountRole>INSTALLER</accountRole></user>";
    }

    private void translations(HttpExchange exchange, String rest) throws IOException {
        boolean json = rest.endsWith("/json");
        String locale = json ? rest.substring(0, rest.length() - "/json".length()) : rest;
        Map<String, String> texts = translations.get(locale);
        if (texts == null) {
            send(exchange, 404, "application/xml", "<error>Unknown locale</error>");
            return;
        }
        if (json) {
            send(exchange, 200, "application/json", new Gson().toJson(texts));
            return;
        }
        StringBuilder xml = new StringBuilder("<translations locale=\"" + locale + "\">");
        for (Map.Entry<String, String> text : texts.entrySet()) {
            xml.append("<translation><key>").append(text.getKey()).append("</key><value>")
                    .append(escape(text.getValue())).append("</value></translation>");
        }
        send(exchange, 200, "application/xml", xml.append("</translations>").toString());
    }

    private void dynamicProperties(HttpExchange exchange, User user) throws IOException {
        synchronized (user.dynamicProperties) {
            if (exchange.getRequestMethod().equals("PUT")) {
                for (Map.Entry<String, JsonElement> property : JsonParser.parseString(read(exchange)).getAsJsonObject().entrySet()) {
                    user.dynamicProperties.add(property.getKey(), property.getValue());
                }
                send(exchange, 200, "application/json", "");
                return;
            }
            send(exchange, 200, "application/json", user.dynamicProperties.toString());
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] nameValue = part.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return nameValue[1];
                }
            }
        }
        return "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
