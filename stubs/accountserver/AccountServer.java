/*
 * Stand-in for the game's account server and for WeChat's OAuth endpoints (/sns/oauth2/...): a small
 * in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver, JSON by Gson), written from the
 * SDK's callers only. It answers the paths of net/service/APIService with the fields of net/bean/*
 * ("error" 0 on success, else one of the error_NNNNN codes), computed from the accounts, tokens and
 * third-party links it holds. Nothing is stored on disk; a new server starts empty.
 */
package accountserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountServer {

    static final int ACCOUNT_NOT_EXIST = 21001, WRONG_PASSWORD = 21002, REALNAME_INVALID = 21003,
            ACCOUNT_EXISTS = 21005, USERNAME_INVALID = 21006, PASSWORD_INVALID = 21007,
            TOKEN_INVALID = 21008, REFRESH_INVALID = 21009, EMAIL_INVALID = 21011, EMAIL_BOUND = 21012,
            PTOKEN_INVALID = 31001, THIRD_BOUND = 31002, ID_CARD_INVALID = 31004, MISSING_PARAM = 50001,
            ALREADY_BOUND = 50203;

    /** One account: an own (username) account, a third-party one, or both once bound. */
    static class Account {
        final String uuid = UUID.randomUUID().toString();
        final Set<String> thirdIds = ConcurrentHashMap.newKeySet(); // "ptype:openid-or-ptoken"
        String username, password, email = "";
        boolean quick, verified;
    }

    /** A login: the account and how it signed in (0 own account, 11-14 the third-party ptype). */
    static class Session {
        final Account account;
        final int authType;
        final String thirdId;
        final String accessToken = newToken(), refreshToken = newToken();

        Session(Account account, int authType, String thirdId) {
            this.account = account;
            this.authType = authType;
            this.thirdId = thirdId;
        }
    }

    /** Thrown inside a handler to answer {"error": code}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private final Map<String, Account> byName = new ConcurrentHashMap<>();
    private final Map<String, Account> byThird = new ConcurrentHashMap<>();
    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Session> byAccess = new ConcurrentHashMap<>();
    private final Map<String, Session> byRefresh = new ConcurrentHashMap<>();
    private final Map<String, String> wxOpenIdByCode = new ConcurrentHashMap<>();
    private final Map<String, String> wxOpenIdByRefresh = new ConcurrentHashMap<>();
    private final Map<String, Integer> initFlags = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private AccountServer(HttpServer server) {
        this.server = server;
        for (String name : new String[]{"bindaccount", "dentityVerification", "login", "pBindAccount",
                "pBindHmAccount", "pLogin", "quickreg", "tBindHmAccount", "user_create", "user_update",
                "userInfo", "authenticationVerify", "userRole", "userExist"}) {
            initFlags.put(name, 1);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port); its threads are daemons. */
    public static AccountServer start(int port) {
        AccountServer s;
        try {
            s = new AccountServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(s.server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Sets one of the get/initConfig flags (names of StartShowActivityResult's fields). */
    public void setInitFlag(String name, int value) {
        initFlags.put(name, value);
    }

    /** Runs on the port of args[0] until the process is ended. */
    public static void main(String[] args) throws Exception {
        AccountServer s = start(Integer.parseInt(args[0]));
        System.out.println("account server on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject reply;
        try {
            if (path.startsWith("/sns/oauth2/")) {
                reply = weChat(path.substring("/sns/oauth2/".length()), query(ex.getRequestURI().getRawQuery()));
            } else {
                String route = path.replaceFirst("^/+", "").replaceFirst("/@self/?$", "");
                synchronized (this) {
                    reply = api(route, body(ex.getRequestBody()));
                }
            }
        } catch (Fail f) {
            reply = new JsonObject();
            reply.addProperty("error", f.code);
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The account-server paths; null for an unknown one. */
    private JsonObject api(String route, Map<String, String> p) {
        switch (route) {
            case "get/initConfig": {
                JsonObject r = ok();
                initFlags.forEach(r::addProperty);
                return r;
            }
            case "create/user": {
                Account a = newAccount(need(p, "username"), need(p, "password"), p);
                return tokens(new Session(a, 0, null), true);
            }
            case "get/quickreg": {
                String name;
                do {
                    name = "hm" + newToken().substring(0, 10);
                } while (byName.containsKey(name));
                Account a = newAccount(name, newToken().substring(0, 8), p);
                a.quick = true;
                JsonObject r = tokens(new Session(a, 0, null), true);
                r.addProperty("password", a.password);
                r.addProperty("quick_reg", "1");
                return r;
            }
            case "get/login":
                return tokens(new Session(checkPassword(need(p, "username"), need(p, "password")), 0, null), false);
            case "update/refreshToken": {
                Session old = byRefresh.remove(need(p, "refresh_token"));
                fail(old == null, REFRESH_INVALID);
                byAccess.remove(old.accessToken);
                return userInfo(new Session(old.account, old.authType, old.thirdId));
            }
            case "get/userInfo":
            case "get/user":
                return userInfo(session(p));
            case "update/user":
                return updateUser(session(p), p);
            case "get/retrievePassword":
                fail(!byName.containsKey(need(p, "username")), ACCOUNT_NOT_EXIST);
                return ok();
            case "update/dentityVerification":
            case "update/authenticationVerify": {
                Account a = session(p).account;
                checkRealName(p);
                a.verified = true;
                return ok();
            }
            case "get/pLogin": {
                String id = thirdId(p);
                Account a = byThird.computeIfAbsent(id, k -> {
                    Account n = new Account();
                    n.thirdIds.add(k);
                    return n;
                });
                return tokens(new Session(a, Integer.parseInt(p.get("ptype")), id), false);
            }
            case "create/pBindAccount": {
                Session s = session(p);
                String id = thirdId(p);
                fail(byThird.containsKey(id), THIRD_BOUND);
                fail(s.account.thirdIds.stream().anyMatch(k -> k.startsWith(p.get("ptype") + ":")), ALREADY_BOUND);
                s.account.thirdIds.add(id);
                byThird.put(id, s.account);
                JsonObject r = tokens(s, false);
                r.addProperty("pType", p.get("ptype"));
                r.addProperty("openId", p.getOrDefault("openid", ""));
                r.addProperty("pToken", p.get("ptoken"));
                return r;
            }
            case "create/pBindHmAccount":
            case "create/tBindHmAccount":
                // RegBindAutherFragment sends the third-party login's token as ptoken, not access_token.
                return bindHmAccount(session(p.containsKey("access_token") ? p
                        : Map.of("access_token", p.getOrDefault("ptoken", ""))), p);
            case "update/bindaccount": {
                Account a = checkPassword(need(p, "old_username"), need(p, "old_password"));
                fail(!a.quick, ALREADY_BOUND);
                String name = need(p, "new_username"), pwd = need(p, "new_password");
                checkNew(name, pwd);
                if ("1".equals(p.get("ID_verify"))) {
                    checkRealName(p);
                    a.verified = true;
                }
                byName.remove(a.username);
                a.username = name;
                a.password = pwd;
                a.quick = false;
                byName.put(name, a);
                return tokens(new Session(a, 0, null), true);
            }
            default:
                return null;
        }
    }

    /** update/user: a password change (old_password + password) and/or an email bind (email). */
    private JsonObject updateUser(Session s, Map<String, String> p) {
        Account a = s.account;
        String pwd = p.get("password"), email = p.get("email");
        boolean changePwd = p.containsKey("old_password");
        fail(!changePwd && email == null, MISSING_PARAM);
        if (changePwd) {
            fail(a.password == null || !a.password.equals(p.get("old_password")), WRONG_PASSWORD);
            fail(pwd == null || !pwd.matches("\\S{6,20}"), PASSWORD_INVALID);
        }
        if (email != null) {
            fail(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), EMAIL_INVALID);
            Account holder = byEmail.get(email.toLowerCase());
            fail(holder != null && holder != a, EMAIL_BOUND);
            byEmail.remove(a.email.toLowerCase(), a);
            byEmail.put(email.toLowerCase(), a);
            a.email = email;
        }
        if (!changePwd) {
            return ok();
        }
        a.password = pwd;
        byAccess.values().removeIf(o -> o.account == a);
        byRefresh.values().removeIf(o -> o.account == a);
        JsonObject r = tokens(new Session(a, s.authType, s.thirdId), false);
        r.addProperty("expires_in", "7200");
        return r;
    }

    /** pBindHmAccount: gives the third-party account of access_token an own account. */
    private JsonObject bindHmAccount(Session s, Map<String, String> p) {
        Account a = s.account;
        fail(a.username != null || s.thirdId == null, ALREADY_BOUND);
        String name = need(p, "username"), pwd = need(p, "password");
        Account target;
        if ("1".equals(p.get("is_reg"))) {
            checkNew(name, pwd);
            if ("1".equals(p.get("ID_verify"))) {
                checkRealName(p);
                a.verified = true;
            }
            a.username = name;
            a.password = pwd;
            byName.put(name, a);
            target = a;
        } else {
            target = checkPassword(name, pwd);
            String ptype = s.thirdId.substring(0, s.thirdId.indexOf(':') + 1);
            fail(target.thirdIds.stream().anyMatch(k -> k.startsWith(ptype)), THIRD_BOUND);
            for (String id : a.thirdIds) {
                target.thirdIds.add(id);
                byThird.put(id, target);
            }
        }
        JsonObject r = tokens(new Session(target, 0, null), true);
        r.addProperty("password", pwd);
        r.addProperty("ptoken", p.getOrDefault("ptoken", ""));
        return r;
    }

    /** WeChat's OAuth: access_token from a code, refresh_token for a new access_token. */
    private JsonObject weChat(String route, Map<String, String> q) {
        JsonObject r = new JsonObject();
        String openId, refresh;
        if (route.equals("access_token")) {
            String code = q.getOrDefault("code", "");
            // Only the code and grant_type are checked. WeChat's endpoint also requires appid and
            // secret and refuses a wrong pair, but this stub ignores both.
            if (code.isEmpty() || !"authorization_code".equals(q.get("grant_type"))) {
                r.addProperty("errcode", 40029);
                r.addProperty("errmsg", "invalid code");
                return r;
            }
            // The same code gives the same openid on every call and can be redeemed any number of
            // times. WeChat accepts an authorization code only once and lets it expire after a few
            // minutes.
            openId = wxOpenIdByCode.computeIfAbsent(code, c -> "o" + newToken().substring(0, 27));
            refresh = newToken();
            wxOpenIdByRefresh.put(refresh, openId);
        } else if (route.equals("refresh_token")) {
            // Neither grant_type nor appid is checked here as WeChat's refresh endpoint does, and
            // a refresh token never expires in this stub, while WeChat's do.
            refresh = q.getOrDefault("refresh_token", "");
            openId = wxOpenIdByRefresh.get(refresh);
            if (openId == null) {
                r.addProperty("errcode", 40030);
                r.addProperty("errmsg", "invalid refresh_token");
                return r;
            }
        } else {
            return null;
        }
        r.addProperty("access_token", newToken());
        r.addProperty("expires_in", 7200);
        r.addProperty("refresh_token", refresh);
        r.addProperty("openid", openId);
        // The scope is always snsapi_userinfo here, while WeChat answers with the scope the user
        // actually authorized.
        r.addProperty("scope", "snsapi_userinfo");
        return r;
    }

    private Account newAccount(String name, String pwd, Map<String, String> p) {
        checkNew(name, pwd);
        Account a = new Account();
        if ("1".equals(p.get("ID_verify"))) {
            checkRealName(p);
            a.verified = true;
        }
        a.username = name;
        a.password = pwd;
        byName.put(name, a);
        return a;
    }

    private void checkNew(String name, String pwd) {
        fail(!name.matches("[A-Za-z][A-Za-z0-9_]{5,19}"), USERNAME_INVALID);
        fail(!pwd.matches("\\S{6,20}"), PASSWORD_INVALID);
        fail(byName.containsKey(name), ACCOUNT_EXISTS);
    }

    private static void checkRealName(Map<String, String> p) {
        fail(p.getOrDefault("realname", "").trim().length() < 2, REALNAME_INVALID);
        fail(!p.getOrDefault("ID_card", "").matches("\\d{17}[\\dXx]"), ID_CARD_INVALID);
    }

    private Account checkPassword(String name, String pwd) {
        Account a = byName.get(name);
        fail(a == null, ACCOUNT_NOT_EXIST);
        fail(!pwd.equals(a.password), WRONG_PASSWORD);
        return a;
    }

    private Session session(Map<String, String> p) {
        Session s = byAccess.get(need(p, "access_token"));
        fail(s == null, TOKEN_INVALID);
        return s;
    }

    /** "ptype:openid" (or "ptype:ptoken" without an openid) of a third-party login. */
    private static String thirdId(Map<String, String> p) {
        String ptype = need(p, "ptype");
        fail(!ptype.matches("1[1-4]"), MISSING_PARAM);
        String ptoken = p.getOrDefault("ptoken", "");
        fail(ptoken.isEmpty(), PTOKEN_INVALID);
        String openId = p.getOrDefault("openid", "");
        return ptype + ":" + (openId.isEmpty() ? ptoken : openId);
    }

    /** Registers the session and answers its tokens (and the account's name and uuid). */
    private JsonObject tokens(Session s, boolean withUser) {
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        JsonObject r = ok();
        r.addProperty("access_token", s.accessToken);
        r.addProperty("refresh_token", s.refreshToken);
        if (withUser) {
            r.addProperty("username", s.account.username);
            r.addProperty("uuid", s.account.uuid);
        }
        return r;
    }

    /** The user fields that both UserInfoResult (strings) and UserInforOtherResult (ints) parse. */
    private JsonObject userInfo(Session s) {
        if (!byAccess.containsKey(s.accessToken)) {
            tokens(s, false);
        }
        Account a = s.account;
        String name = a.username == null ? "" : a.username;
        JsonObject r = ok();
        r.addProperty("access_token", s.accessToken);
        r.addProperty("refresh_token", s.refreshToken);
        r.addProperty("uuid", a.uuid);
        r.addProperty("username", name);
        r.addProperty("userName", name);
        r.addProperty("quick_reg", a.quick ? "1" : "0");
        r.addProperty("ptype", s.authType);
        r.addProperty("auth_type", s.authType);
        r.addProperty("bind_status", a.username != null && !a.thirdIds.isEmpty() ? 0 : 1);
        r.addProperty("is_bind_email", a.email.isEmpty() ? "0" : "1");
        r.addProperty("is_ID_verified", a.verified ? 1 : 0);
        r.addProperty("gameAccountExists", 1);
        return r;
    }

    /** Answers {"error": code} when failed is true. */
    private static void fail(boolean failed, int code) {
        if (failed) {
            throw new Fail(code);
        }
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("error", 0);
        return r;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        fail(v == null || v.isEmpty(), MISSING_PARAM);
        return v;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The JSON object body Retrofit's Gson converter posts, as strings (nulls left out). */
    private static Map<String, String> body(InputStream in) throws IOException {
        Map<String, String> p = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                e.getAsJsonObject().entrySet().forEach(en -> {
                    if (!en.getValue().isJsonNull()) {
                        p.put(en.getKey(), en.getValue().getAsString());
                    }
                });
            }
        } catch (RuntimeException ignored) {
            // A body that is not a JSON object counts as no parameters.
        }
        return p;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
