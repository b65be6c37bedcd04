/*
 * Stand-in for the app's own backend server (network/ApiClient + com.callalin.network.SneakerService),
 * which cannot be had here. A small working HTTP server on loopback (JDK com.sun.net.httpserver)
 * that serves the endpoints the app calls and the web pages it opens, doing the real work:
 * accounts, sessions, mailed check codes (printed to its log), profiles, cloud albums and files
 * (stored on disk, encrypted at rest), config. Premium stays unpaid: orders are placed but never
 * paid, restores find nothing, the free trial is refused; only setPaidPremiumForTest (a method,
 * no endpoint) can set a paid state.
 *
 * Start: BackendServer.start(port, dataDir) (port 0 = a free port) or main(--port N --data DIR);
 * point the app at baseUrl() with the system property sneaker.baseUrl.
 *
 * Wire format: every endpoint is POST under vault/..., answers HTTP 200 with
 * {"code":0,"msg":"success","data":...} on success, {"code":-1,"msg":"..."} on a refusal and
 * {"code":-1005,"msg":"..."} when the session is missing or unknown.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.backend.BackendState.CloudFile;
import standin.backend.BackendState.Dir;
import standin.backend.BackendState.Order;
import standin.backend.BackendState.Premium;
import standin.backend.BackendState.Report;
import standin.backend.BackendState.User;

public final class BackendServer {
    /** The system property that points the app at a server (read by network.ApiConstants). */
    public static final String BASE_URL_PROPERTY = "sneaker.baseUrl";

    static final int CODE_OK = 0;
    static final int CODE_FAIL = -1;
    static final int CODE_SESSION_EXPIRED = -1005;
    /** A mailed check code is good for ten minutes and for one use. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /**
     * The cipher of stored cloud files and thumbnails, the app's own (app/crypto/EncryptingOutputStream):
     * AES in CTR mode with a zero IV; the key is the UTF-8 bytes of a 16-character key text, which
     * the answers carry as encryptKey in Base64 (app/crypto/KeyCipher).
     */
    static final String FILE_CIPHER = "AES/CTR/NoPadding";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File dataDir;
    private final File stateFile;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final PrintStream logFile;
    private final BackendState state;
    /** account (lower case) -> the code last mailed to it */
    private final Map<String, MailedCode> codes = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private static final class MailedCode {
        final String code;
        final long expiresAt;

        MailedCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** What an endpoint gets: the request's fields (JSON body, form or query) and the caller. */
    private static final class Call {
        JsonObject body = new JsonObject();
        Map<String, byte[]> parts = new HashMap<>();
        User user;
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        if (!dataDir.isDirectory() && !dataDir.mkdirs()) {
            throw new IOException("cannot create " + dataDir);
        }
        this.stateFile = new File(dataDir, "state.json");
        this.state = BackendState.load(stateFile);
        this.logFile = new PrintStream(new FileOutputStream(new File(dataDir, "server.log"), true), true, "UTF-8");
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        });
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        registerEndpoints();
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    /**
     * Starts a server on loopback. port 0 takes a free port; dataDir holds state.json, server.log
     * and the stored files.
     */
    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer server = new BackendServer(port, dataDir);
        server.http.start();
        server.log("Backend stand-in listening on " + server.baseUrl + " (data in " + dataDir.getAbsolutePath() + ")");
        return server;
    }

    /** The base URL to give the app, with the trailing slash Retrofit needs. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        log("Backend stand-in stopped");
        logFile.close();
    }

    /** For tests only (no endpoint leads here): the code last mailed to the account and not yet used, or null. */
    public synchronized String mailedCodeForTest(String account) {
        MailedCode mailed = codes.get(account.trim().toLowerCase(Locale.ROOT));
        return mailed == null ? null : mailed.code;
    }

    /**
     * For tests only (no endpoint leads here): gives the account a paid premium that ends after
     * the given months (0: forever), with the given level ("SUPER" or "NORMAL"), premium type and
     * cloud storage in bytes.
     */
    public synchronized void setPaidPremiumForTest(String account, String level, int premiumType, int months,
                                                   long storageBytes) throws IOException {
        User user = findByAccount(account);
        if (user == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        Premium p = user.premium;
        Calendar end = Calendar.getInstance();
        p.startTime = formatTime(end.getTimeInMillis());
        if (months > 0) {
            end.add(Calendar.MONTH, months);
        } else {
            end.add(Calendar.YEAR, 100);
        }
        p.endTime = formatTime(end.getTimeInMillis());
        p.uid = String.valueOf(user.uid);
        p.premiumLevel = level;
        p.premiumState = "VALID";
        p.premiumMonth = months;
        p.premiumType = premiumType;
        p.storage = storageBytes;
        save();
        log("Test call: premium of " + account + " set to " + level + " (paid)");
    }

    /** For tests only (no endpoint): a copy of what the server keeps (users, orders, surveys, ...). */
    public synchronized JsonObject stateForTest() {
        return GSON.toJsonTree(state).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        File data = new File("target/backend-standin");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                data = new File(args[i + 1]);
            }
        }
        BackendServer server = start(port, data);
        System.out.println("Point the app at it with -D" + BASE_URL_PROPERTY + "=" + server.baseUrl());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("vault/")) {
                serveApi(ex, path);
            } else if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("Error: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String path) throws Exception {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            log("POST /" + path + " -> 404");
            send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Call call = readCall(ex);
        log("POST /" + path + " appType=" + ex.getRequestHeaders().getFirst("appType")
                + " appVersion=" + ex.getRequestHeaders().getFirst("appVersion")
                + " locale=" + ex.getRequestHeaders().getFirst("locale"));
        JsonObject answer = new JsonObject();
        try {
            Object data;
            synchronized (this) {
                if (path.startsWith("vault/auth/")) {
                    call.user = sessionUser(call.body);
                }
                data = endpoint.handle(call);
            }
            answer.addProperty("code", CODE_OK);
            answer.addProperty("msg", "success");
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Refusal r) {
            log("  refused (" + r.code + "): " + r.getMessage());
            answer.addProperty("code", r.code);
            answer.addProperty("msg", r.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Call readCall(HttpExchange ex) throws IOException {
        Call call = new Call();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            addForm(call.body, query);
        }
        byte[] raw = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            String header = ex.getRequestHeaders().getFirst("Content-Type");
            call.parts = parseMultipart(raw, header.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
            byte[] info = call.parts.get("requestInfo");
            if (info != null) {
                call.body = JsonParser.parseString(new String(info, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            addForm(call.body, new String(raw, StandardCharsets.UTF_8));
        } else if (raw.length > 0) {
            JsonElement json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    call.body.add(e.getKey(), e.getValue());
                }
            }
        }
        return call;
    }

    private static void addForm(JsonObject into, String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body into its parts, by the name in Content-Disposition. */
    static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?is).*content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\".*", "$1");
            int contentEnd = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            parts.put(name, content);
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        File file = null;
        String type = "application/octet-stream";
        if (path.startsWith("files/") || path.startsWith("avatars/")) {
            File f = new File(dataDir, path);
            if (f.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator) && f.isFile()) {
                file = f;
            }
            if (path.startsWith("avatars/")) {
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            }
        } else if (PAGES.containsKey(path)) {
            byte[] page = page(PAGES.get(path));
            log("GET /" + path);
            send(ex, 200, "text/html; charset=utf-8", "HEAD".equals(ex.getRequestMethod()) ? null : page);
            return;
        }
        if (file == null) {
            log("GET /" + path + " -> 404");
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        log("GET /" + path + " (" + file.length() + " bytes)");
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The web pages the app opens (SneakerService.HELP_CENTER, LOST_HINT, PRIVACY, POLICY, POLICY_EN). */
    private static final Map<String, String[]> PAGES = Map.of(
            "faq_en.html", new String[]{"Help center",
                    "Answers to common questions: hiding photos and videos in albums, locks, backup, "
                            + "moving to a new phone and cloud sync."},
            "prevent_lost_hint.html", new String[]{"How not to lose your files",
                    "Hidden files live inside the app. Back them up or turn on cloud sync before you "
                            + "uninstall the app, clear its data or change phones."},
            "private_policy_vault.html", new String[]{"Privacy policy",
                    "What data the app keeps, why, and how you can have it deleted."},
            "user_agreement_zh.html", new String[]{"User agreement (Chinese)",
                    "The terms of use of the app and its services."},
            "user_agreement_en.html", new String[]{"User agreement",
                    "The terms of use of the app and its services."});

    private static byte[] page(String[] titleAndText) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + titleAndText[0]
                + "</title></head><body><h1>" + titleAndText[0] + "</h1><p>" + titleAndText[1]
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- endpoints

    private void registerEndpoints() {
        // accounts and codes
        endpoints.put("vault/code/send.do", c -> {
            mailCode(requireText(c.body, "account"));
            return null;
        });
        endpoints.put("vault/code/check.do", c -> {
            useCode(requireText(c.body, "account"), text(c.body, "checkCode"));
            return null;
        });
        endpoints.put("vault/user/login_register.do", this::loginByCode);
        endpoints.put("vault/user/third_party/login.do", this::loginWithThirdParty);
        endpoints.put("vault/auth/user/account/update.do", this::updateAccount);
        endpoints.put("vault/auth/user/delete/get_code.do", c -> {
            if (isEmpty(c.user.account)) {
                throw new Refusal(CODE_FAIL, "This account has no e-mail address to send a code to");
            }
            mailCode(c.user.account);
            return null;
        });
        endpoints.put("vault/auth/user/delete/confirm.do", this::deleteAccount);
        // profile
        endpoints.put("vault/auth/user/update/nickname.do", c -> {
            c.user.nickName = text(c.body, "nickName");
            return saved(null);
        });
        endpoints.put("vault/auth/user/update/gender.do", c -> {
            c.user.gender = c.body.has("gender") ? c.body.get("gender").getAsInt() : 0;
            return saved(null);
        });
        endpoints.put("vault/auth/user/update/birthday.do", c -> {
            c.user.birthDate = text(c.body, "birthday");
            return saved(null);
        });
        endpoints.put("vault/auth/user/update/motto.do", c -> {
            c.user.motto = text(c.body, "motto");
            return saved(null);
        });
        endpoints.put("vault/auth/upload/base64/image.do", this::uploadAvatar);
        endpoints.put("vault/auth/chat/profile/view.do", c -> profile(userById(number(c.body, "viewUserId"))));
        endpoints.put("vault/auth/chat/profile/view_by_chat_id.do", c -> {
            String chatId = requireText(c.body, "chatUserId");
            try {
                return profile(userById(Long.parseLong(chatId.replaceFirst("^sneaker_", ""))));
            } catch (NumberFormatException e) {
                throw new Refusal(CODE_FAIL, "User not found");
            }
        });
        endpoints.put("vault/auth/profile/report/list.do", c -> {
            JsonArray list = new JsonArray();
            for (String reason : new String[]{"Spam or advertising", "Harassment", "Inappropriate content",
                    "Fraud", "Other"}) {
                JsonObject o = new JsonObject();
                o.addProperty("reportContent", reason);
                list.add(o);
            }
            return list;
        });
        endpoints.put("vault/auth/profile/report/reportSomebody.do", c -> {
            Report r = new Report();
            r.reporterUid = c.user.uid;
            r.reporteeUid = c.body.has("reporteeUid") && !c.body.get("reporteeUid").isJsonNull()
                    ? c.body.get("reporteeUid").getAsLong() : null;
            JsonObject info = c.body.has("reportInfo") && c.body.get("reportInfo").isJsonObject()
                    ? c.body.getAsJsonObject("reportInfo") : new JsonObject();
            r.reportContent = text(info, "reportContent");
            r.createdTime = formatTime(System.currentTimeMillis());
            state.reports.add(r);
            log("  report by " + r.reporterUid + " on " + r.reporteeUid + ": " + r.reportContent);
            return saved(null);
        });
        // premium: unpaid
        endpoints.put("vault/auth/premium/info/query.do", c -> premiumOf(c.user));
        endpoints.put("vault/auth/premium/free_trial/get.do", c -> {
            throw new Refusal(CODE_FAIL, "The free trial is not available");
        });
        endpoints.put("vault/guest/premium/vault/type.do", this::premiumTypes);
        endpoints.put("vault/auth/premium/order/place.do", this::placeOrder);
        endpoints.put("vault/auth/premium/order/query.do", this::queryOrder);
        endpoints.put("vault/auth/premium/order/google/restore.do", c -> {
            // No paid order exists here, so there is nothing to restore.
            JsonObject o = new JsonObject();
            o.addProperty("state", "FAIL");
            o.addProperty("stateDesc", "No paid order was found to restore");
            return o;
        });
        // config, logs, survey
        endpoints.put("vault/public/config/all.do", c -> state.config);
        endpoints.put("vault/contact/config.do", c -> state.contact);
        endpoints.put("vault/log/upload.do", c -> {
            String line = formatTime(System.currentTimeMillis()) + " device=" + text(c.body, "deviceId") + "\n"
                    + text(c.body, "errorLog") + "\n";
            Files.write(new File(dataDir, "error-logs.txt").toPath(), line.getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            log("  error log received (" + line.length() + " chars)");
            return null;
        });
        endpoints.put("vault/onboarding/survey.do", c -> {
            state.surveys.add(c.body);
            log("  survey: " + text(c.body, "contentProtection") + ", " + text(c.body, "usagePreference"));
            return saved(null);
        });
        // cloud storage settings
        endpoints.put("vault/auth/cloud/storage/info.do", c -> storageOf(c.user));
        endpoints.put("vault/auth/cloud/storage/updateSync.do", c -> {
            c.user.autoSync = bool(c.body, "autoSync");
            c.user.autoSyncUnderCellular = bool(c.body, "autoSyncUnderCellular");
            return saved(storageOf(c.user));
        });
        // cloud albums
        endpoints.put("vault/auth/cloud/directory/add.do", this::addDirectory);
        endpoints.put("vault/auth/cloud/directory/list.do", this::listDirectories);
        endpoints.put("vault/auth/cloud/directory/name/update.do", c -> {
            Dir d = dir(c.user, text(c.body, "dirId"));
            d.directoryName = text(c.body, "newDirectoryName");
            return touched(d);
        });
        endpoints.put("vault/auth/cloud/directory/lock/set.do", c -> {
            Dir d = dir(c.user, text(c.body, "dirId"));
            d.dirPassword = text(c.body, "password");
            d.locked = !isEmpty(d.dirPassword);
            return touched(d);
        });
        endpoints.put("vault/auth/cloud/directory/lock/cancel.do", c -> {
            Dir d = dir(c.user, text(c.body, "dirId"));
            if (!isEmpty(d.dirPassword) && !d.dirPassword.equals(text(c.body, "password"))) {
                throw new Refusal(CODE_FAIL, "Wrong album password");
            }
            d.dirPassword = null;
            d.locked = false;
            return touched(d);
        });
        endpoints.put("vault/auth/cloud/directory/trash.do", c -> {
            int newState = c.body.has("state") ? c.body.get("state").getAsInt() : -1;
            for (String dirId : strings(c.body, "dirIdList")) {
                Dir d = dir(c.user, dirId);
                d.state = newState;
                touched(d);
            }
            return null;
        });
        endpoints.put("vault/auth/cloud/directory/move.do", c -> {
            Dir d = dir(c.user, text(c.body, "sourceDirId"));
            d.parentDirId = text(c.body, "targetDirId");
            return touched(d);
        });
        endpoints.put("vault/auth/cloud/dir/query_all_ids.do", c -> {
            JsonArray list = new JsonArray();
            for (Dir d : c.user.dirs.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("dirId", d.dirId);
                o.addProperty("state", d.state);
                list.add(o);
            }
            return list;
        });
        // cloud files
        endpoints.put("vault/cloud/file/upload.do", this::uploadFile);
        endpoints.put("vault/auth/cloud/file/list.do", c -> listFiles(c, text(c.body, "dirId"),
                c.body.has("state") ? c.body.get("state").getAsInt() : 1));
        endpoints.put("vault/auth/cloud/file/trash/list.do", c -> listFiles(c, null, -1));
        endpoints.put("vault/auth/cloud/file/trash.do", c -> {
            for (CloudFile f : selectFiles(c, text(c.body, "dirId"), 1)) {
                f.state = -1;
                f.updateTime = formatTime(System.currentTimeMillis());
            }
            return saved(null);
        });
        endpoints.put("vault/auth/cloud/file/un_trash.do", c -> {
            for (CloudFile f : selectFiles(c, null, -1)) {
                f.state = 1;
                f.updateTime = formatTime(System.currentTimeMillis());
            }
            return saved(null);
        });
        endpoints.put("vault/auth/cloud/file/move.do", c -> {
            String target = requireText(c.body, "targetDirId");
            for (CloudFile f : selectFiles(c, text(c.body, "srcDirId"), 1)) {
                f.dirId = target;
                f.updateTime = formatTime(System.currentTimeMillis());
            }
            return saved(null);
        });
        endpoints.put("vault/auth/cloud/file/trash/delete.do", c -> {
            for (CloudFile f : selectFiles(c, null, -1)) {
                deleteFile(c.user, f);
            }
            return saved(null);
        });
        endpoints.put("vault/auth/cloud/file/delete.do", c -> {
            for (CloudFile f : selectFiles(c, text(c.body, "dirId"), null)) {
                deleteFile(c.user, f);
            }
            return saved(null);
        });
        endpoints.put("vault/auth/cloud/file/query_all_ids.do", c -> {
            JsonArray list = new JsonArray();
            for (CloudFile f : c.user.files.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("fileId", f.fileId);
                o.addProperty("state", f.state);
                list.add(o);
            }
            return list;
        });
    }

    // ---------------------------------------------------------------- accounts

    private User sessionUser(JsonObject body) throws Refusal {
        String key = text(body, "sessionKey");
        Long uid = key == null ? null : state.sessions.get(key);
        User user = uid == null ? null : state.users.get(uid);
        if (user == null || (body.has("uid") && !String.valueOf(uid).equals(text(body, "uid")))) {
            throw new Refusal(CODE_SESSION_EXPIRED, "Your session has expired, please sign in again");
        }
        return user;
    }

    private void mailCode(String account) throws IOException {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        codes.put(account.trim().toLowerCase(Locale.ROOT), new MailedCode(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        log("MAIL to " + account.trim() + ": check code " + code + " (valid 10 minutes)");
    }

    /** Accepts the code last mailed to the account once, within its lifetime. */
    private void useCode(String account, String code) throws Refusal {
        String key = account.trim().toLowerCase(Locale.ROOT);
        MailedCode mailed = codes.get(key);
        if (mailed == null || code == null || !mailed.code.equals(code.trim())) {
            throw new Refusal(CODE_FAIL, "Wrong check code");
        }
        codes.remove(key);
        if (System.currentTimeMillis() > mailed.expiresAt) {
            throw new Refusal(CODE_FAIL, "The check code has expired, please ask for a new one");
        }
    }

    private Object loginByCode(Call c) throws Exception {
        String account = requireText(c.body, "account").trim();
        useCode(account, text(c.body, "checkCode"));
        User user = findByAccount(account);
        if (user == null) {
            user = newUser();
            user.account = account;
            log("  new account " + account + " (uid " + user.uid + ")");
        }
        return signIn(user);
    }

    private Object loginWithThirdParty(Call c) throws Exception {
        String type = requireText(c.body, "type");
        String id = requireText(c.body, "thirdPartyId");
        // The provider's token cannot be checked against the provider from here.
        User user = null;
        for (User u : state.users.values()) {
            if (type.equals(u.thirdPartyType) && id.equals(u.thirdPartyId)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.thirdPartyType = type;
            user.thirdPartyId = id;
            user.nickName = text(c.body, "nickName");
            user.profileUrl = text(c.body, "avatarUrl");
            log("  new " + type + " account (uid " + user.uid + ")");
        }
        JsonObject info = new JsonObject();
        info.add("user", signIn(user));
        return info;
    }

    private Object updateAccount(Call c) throws Exception {
        String account = requireText(c.body, "newAccount").trim();
        useCode(account, text(c.body, "checkCode"));
        User other = findByAccount(account);
        if (other != null && other != c.user) {
            throw new Refusal(CODE_FAIL, "This e-mail address is already in use");
        }
        c.user.account = account;
        return saved(null);
    }

    private Object deleteAccount(Call c) throws Exception {
        useCode(c.user.account == null ? "" : c.user.account, text(c.body, "checkCode"));
        for (CloudFile f : new ArrayList<>(c.user.files.values())) {
            deleteFile(c.user, f);
        }
        state.users.remove(c.user.uid);
        state.sessions.values().removeIf(uid -> uid == c.user.uid);
        log("  account " + c.user.account + " (uid " + c.user.uid + ") deleted");
        return saved(null);
    }

    private User newUser() {
        User user = new User();
        user.uid = state.nextUid++;
        user.premium.uid = String.valueOf(user.uid);
        state.users.put(user.uid, user);
        return user;
    }

    private JsonObject signIn(User user) throws IOException {
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(sessionKey, user.uid);
        save();
        log("  signed in uid " + user.uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.uid);
        o.addProperty("account", user.account);
        o.addProperty("sessionKey", sessionKey);
        o.addProperty("nickName", user.nickName);
        o.addProperty("profileUrl", absolute(user.profileUrl));
        o.addProperty("gender", user.gender);
        o.addProperty("birthDate", user.birthDate);
        o.addProperty("motto", user.motto);
        return o;
    }

    private User findByAccount(String account) {
        for (User u : state.users.values()) {
            if (u.account != null && u.account.equalsIgnoreCase(account.trim())) {
                return u;
            }
        }
        return null;
    }

    private User userById(long uid) throws Refusal {
        User user = state.users.get(uid);
        if (user == null) {
            throw new Refusal(CODE_FAIL, "User not found");
        }
        return user;
    }

    private JsonObject profile(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.uid);
        o.addProperty("nickName", user.nickName);
        o.addProperty("age", age(user.birthDate));
        o.addProperty("motto", user.motto);
        o.addProperty("gender", user.gender);
        o.addProperty("avatarUrl", absolute(user.profileUrl));
        return o;
    }

    private static String age(String birthDate) {
        if (isEmpty(birthDate)) {
            return null;
        }
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(birthDate));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                years--;
            }
            return String.valueOf(years);
        } catch (Exception e) {
            return null;
        }
    }

    private Object uploadAvatar(Call c) throws Exception {
        String base64 = requireText(c.body, "base64");
        String format = text(c.body, "format");
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Refusal(CODE_FAIL, "The image is not valid Base64");
        }
        String name = "avatars/" + c.user.uid + "_" + System.currentTimeMillis() + "."
                + (isEmpty(format) ? "jpg" : format.replaceAll("[^A-Za-z0-9]", ""));
        File file = new File(dataDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
        c.user.profileUrl = name;
        save();
        JsonObject o = new JsonObject();
        o.addProperty("avatarUrl", absolute(name));
        return o;
    }

    // ---------------------------------------------------------------- premium

    private JsonElement premiumOf(User user) throws IOException {
        Premium p = user.premium;
        if ("VALID".equals(p.premiumState) && p.endTime != null && parseTime(p.endTime) < System.currentTimeMillis()) {
            p.premiumState = "EXPIRED";
            save();
        }
        return GSON.toJsonTree(p);
    }

    private static boolean paid(User user) {
        return "VALID".equals(user.premium.premiumState);
    }

    /** The plans on offer: premiumTypeId is the store's product id. */
    private Object premiumTypes(Call c) {
        String locale = text(c.body, "locale");
        JsonArray list = new JsonArray();
        list.add(plan("vault_super_month", 4, 1, "SUPER", 999, 499, 100L << 30, "Super Pro, monthly", "Cancel any time", locale));
        list.add(plan("vault_super_year", 4, 12, "SUPER", 5999, 2999, 1L << 40, "Super Pro, yearly", "Save 50%", locale));
        list.add(plan("vault_pro_forever", 2, 0, "NORMAL", 2999, 1999, 0, "Pro, forever", "One payment", locale));
        JsonObject o = new JsonObject();
        o.add("premiumTypeInfoList", list);
        o.addProperty("supportedPayType", "GOOGLEPLAY");
        return o;
    }

    private static JsonObject plan(String id, int type, int months, String level, int originalCents, int discountCents,
                                   long storage, String desc, String promote, String locale) {
        JsonObject o = new JsonObject();
        o.addProperty("premiumTypeId", id);
        o.addProperty("premiumType", type);
        o.addProperty("premiumMonth", months);
        o.addProperty("premiumLevel", level);
        o.addProperty("locale", locale);
        o.addProperty("originalPrice", originalCents);
        o.addProperty("discountPrice", discountCents);
        o.addProperty("currencySymbol", "$");
        o.addProperty("currencyType", "USD");
        o.addProperty("typeDesc", desc);
        o.addProperty("promoteDesc", promote);
        o.addProperty("state", "enabled");
        o.addProperty("storage", storage);
        return o;
    }

    private Object placeOrder(Call c) throws Exception {
        String typeId = requireText(c.body, "premiumTypeId");
        boolean known = false;
        for (JsonElement e : ((JsonObject) premiumTypes(c)).getAsJsonArray("premiumTypeInfoList")) {
            known |= typeId.equals(e.getAsJsonObject().get("premiumTypeId").getAsString());
        }
        if (!known) {
            throw new Refusal(CODE_FAIL, "Unknown premium type");
        }
        Order order = new Order();
        order.orderId = UUID.randomUUID().toString().replace("-", "");
        order.uid = c.user.uid;
        order.premiumTypeId = typeId;
        order.payType = text(c.body, "payType");
        order.deviceInfo = text(c.body, "deviceInfo");
        order.createdTime = formatTime(System.currentTimeMillis());
        state.orders.add(order);
        log("  order " + order.orderId + " placed for " + typeId + " (unpaid)");
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.orderId);
        return saved(o);
    }

    private Object queryOrder(Call c) throws Exception {
        String orderId = requireText(c.body, "orderId");
        for (Order order : state.orders) {
            if (order.orderId.equals(orderId) && order.uid == c.user.uid) {
                // The store's payment cannot be confirmed from here, so the order stays unpaid.
                JsonObject o = new JsonObject();
                o.addProperty("state", order.state);
                o.addProperty("stateDesc", "The payment has not been confirmed");
                return o;
            }
        }
        throw new Refusal(CODE_FAIL, "Order not found");
    }

    // ---------------------------------------------------------------- cloud storage

    private JsonObject storageOf(User user) throws IOException {
        premiumOf(user);
        long total = paid(user) ? user.premium.storage : 0;
        long used = usedStorage(user);
        JsonObject o = new JsonObject();
        o.addProperty("autoSync", user.autoSync);
        o.addProperty("autoSyncUnderCellular", user.autoSyncUnderCellular);
        o.addProperty("totalStorage", total);
        o.addProperty("usedStorage", used);
        o.addProperty("availableStorage", Math.max(0, total - used));
        return o;
    }

    private static long usedStorage(User user) {
        long used = 0;
        for (CloudFile f : user.files.values()) {
            used += f.storedSize;
        }
        return used;
    }

    private Dir dir(User user, String dirId) throws Refusal {
        Dir d = dirId == null ? null : user.dirs.get(dirId);
        if (d == null) {
            throw new Refusal(CODE_FAIL, "Album not found");
        }
        return d;
    }

    private Object touched(Dir d) throws IOException {
        d.updatedTime = formatTime(System.currentTimeMillis());
        save();
        return null;
    }

    private Object addDirectory(Call c) throws Exception {
        String dirId = requireText(c.body, "dirId");
        Dir d = c.user.dirs.get(dirId);
        if (d == null) {
            d = new Dir();
            d.dirId = dirId;
            d.uid = String.valueOf(c.user.uid);
            d.createdTime = formatTime(System.currentTimeMillis());
            c.user.dirs.put(dirId, d);
        }
        d.directoryName = text(c.body, "directoryName");
        d.coverUrl = text(c.body, "coverUrl");
        d.dirPassword = text(c.body, "dirPassword");
        d.locked = bool(c.body, "locked");
        d.state = c.body.has("state") ? c.body.get("state").getAsInt() : 1;
        d.directoryType = text(c.body, "directoryType");
        d.mode = text(c.body, "mode");
        d.parentDirId = text(c.body, "parentDirId");
        return touched(d);
    }

    private Object listDirectories(Call c) {
        int wantedState = c.body.has("state") ? c.body.get("state").getAsInt() : 0;
        String parent = text(c.body, "parentDirId");
        String mode = text(c.body, "mode");
        List<JsonElement> all = new ArrayList<>();
        for (Dir d : c.user.dirs.values()) {
            if ((wantedState == 0 || d.state == wantedState) && sameMode(d.mode, mode)
                    && Objects.equals(emptyToNull(d.parentDirId), emptyToNull(parent))) {
                int count = 0;
                for (CloudFile f : c.user.files.values()) {
                    if (d.dirId.equals(f.dirId) && f.state == 1) {
                        count++;
                    }
                }
                d.fileCount = count;
                JsonObject o = GSON.toJsonTree(d).getAsJsonObject();
                o.addProperty("coverUrl", absolute(d.coverUrl));
                all.add(o);
            }
        }
        return page(all, c.body);
    }

    private Object uploadFile(Call c) throws Exception {
        User user = sessionUser(c.body);
        byte[] content = c.parts.get("file");
        if (content == null) {
            throw new Refusal(CODE_FAIL, "No file in the upload");
        }
        String fileId = requireText(c.body, "fileId");
        CloudFile old = user.files.get(fileId);
        long available = (paid(user) ? user.premium.storage : 0) - usedStorage(user) + (old == null ? 0 : old.storedSize);
        if (content.length > available) {
            throw new Refusal(CODE_FAIL, "Cloud space is not enough");
        }
        boolean encrypted = bool(c.body, "isEncrypted");
        // A file the app has not encrypted is stored encrypted under a new key, which the answer
        // gives back as encryptKey; an encrypted one is stored as sent.
        String key = encrypted ? null : newKey();
        String sentKey = key == null ? null : Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
        String rel = "files/" + user.uid + "/" + fileId.replaceAll("[^A-Za-z0-9._-]", "_");
        File file = new File(dataDir, rel);
        file.getParentFile().mkdirs();
        store(file, content, key);
        byte[] thumb = c.parts.get("thumbnail");
        String thumbRel = null;
        if (thumb != null) {
            thumbRel = rel + ".thumbnail";
            store(new File(dataDir, thumbRel), thumb, key);
        }
        CloudFile f = new CloudFile();
        f.fileId = fileId;
        f.uid = String.valueOf(user.uid);
        f.url = rel;
        f.thumbnailUrl = thumbRel;
        f.dirId = text(c.body, "dirId");
        f.srcPath = text(c.body, "srcPath");
        f.srcDir = text(c.body, "srcDir");
        f.format = text(c.body, "format");
        f.type = c.body.has("type") ? c.body.get("type").getAsInt() : 0;
        f.state = 1;
        f.fileSize = c.body.has("fileSize") ? c.body.get("fileSize").getAsLong() : content.length;
        f.md5 = text(c.body, "md5");
        f.fileName = text(c.body, "fileName");
        f.isEncrypted = encrypted;
        f.encryptedKey = sentKey;
        f.encryptedAlgorithm = key == null ? null : FILE_CIPHER;
        f.mode = text(c.body, "mode");
        long now = System.currentTimeMillis();
        long created = c.body.has("createTime") ? c.body.get("createTime").getAsLong() : 0;
        long updated = c.body.has("updateTime") ? c.body.get("updateTime").getAsLong() : 0;
        f.createdTime = formatTime(created > 0 ? created : now);
        f.updateTime = formatTime(updated > 0 ? updated : now);
        f.storedSize = file.length() + (thumbRel == null ? 0 : new File(dataDir, thumbRel).length());
        user.files.put(fileId, f);
        save();
        log("  stored " + f.fileName + " (" + content.length + " bytes) as " + rel);
        JsonObject o = new JsonObject();
        o.addProperty("encryptKey", sentKey);
        o.addProperty("fileUrl", absolute(rel));
        o.addProperty("thumbnailUrl", absolute(thumbRel));
        return o;
    }

    private static void store(File file, byte[] content, String key) throws Exception {
        try (OutputStream out = key == null ? new FileOutputStream(file) : cipherStream(new FileOutputStream(file), key)) {
            out.write(content);
        }
    }

    private static OutputStream cipherStream(OutputStream out, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(FILE_CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        return new CipherOutputStream(out, cipher);
    }

    private static String newKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return key.toString();
    }

    private Object listFiles(Call c, String dirId, int wantedState) {
        String mode = text(c.body, "mode");
        List<CloudFile> found = new ArrayList<>();
        for (CloudFile f : c.user.files.values()) {
            if (f.state == wantedState && (dirId == null || dirId.equals(f.dirId)) && sameMode(f.mode, mode)) {
                found.add(f);
            }
        }
        int sortMode = c.body.has("sortMode") ? c.body.get("sortMode").getAsInt() : -1;
        Comparator<CloudFile> order = null;
        if (sortMode == 0 || sortMode == 1) {
            order = Comparator.comparing(f -> String.valueOf(f.fileName));
        } else if (sortMode == 2 || sortMode == 3) {
            order = Comparator.comparing(f -> String.valueOf(f.createdTime));
        } else if (sortMode == 4 || sortMode == 5) {
            order = Comparator.comparingLong(f -> f.fileSize);
        }
        if (order != null) {
            found.sort(sortMode % 2 == 1 ? order.reversed() : order);
        }
        List<JsonElement> all = new ArrayList<>();
        for (CloudFile f : found) {
            JsonObject o = GSON.toJsonTree(f).getAsJsonObject();
            o.remove("storedSize");
            o.addProperty("url", absolute(f.url));
            o.addProperty("thumbnailUrl", absolute(f.thumbnailUrl));
            all.add(o);
        }
        return page(all, c.body);
    }

    /** The files a request names (fileIdList), or with selectAll every file of dirId (any album if null). */
    private List<CloudFile> selectFiles(Call c, String dirId, Integer wantedState) {
        List<CloudFile> selected = new ArrayList<>();
        boolean all = bool(c.body, "selectAll");
        List<String> ids = strings(c.body, "fileIdList");
        for (CloudFile f : c.user.files.values()) {
            boolean named = all ? (dirId == null || dirId.equals(f.dirId)) : ids.contains(f.fileId);
            if (named && (wantedState == null || f.state == wantedState)) {
                selected.add(f);
            }
        }
        return selected;
    }

    private void deleteFile(User user, CloudFile f) {
        new File(dataDir, f.url).delete();
        if (f.thumbnailUrl != null) {
            new File(dataDir, f.thumbnailUrl).delete();
        }
        user.files.remove(f.fileId);
    }

    private static JsonArray page(List<JsonElement> all, JsonObject body) {
        int index = body.has("pageIndex") ? Math.max(1, body.get("pageIndex").getAsInt()) : 1;
        int size = body.has("pageSize") && body.get("pageSize").getAsInt() > 0 ? body.get("pageSize").getAsInt() : all.size();
        JsonArray out = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private Object saved(Object data) throws IOException {
        save();
        return data;
    }

    private void save() throws IOException {
        state.save(stateFile);
    }

    private synchronized void log(String line) {
        String stamped = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date()) + " [backend] " + line;
        System.out.println(stamped);
        logFile.println(stamped);
    }

    private String absolute(String relative) {
        if (isEmpty(relative) || relative.startsWith("http://") || relative.startsWith("https://")) {
            return relative;
        }
        return baseUrl + relative;
    }

    private static boolean sameMode(String a, String b) {
        return Objects.equals(emptyToNull(a), emptyToNull(b));
    }

    private static String emptyToNull(String s) {
        return isEmpty(s) ? null : s;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String requireText(JsonObject o, String name) throws Refusal {
        String s = text(o, name);
        if (isEmpty(s) || s.trim().isEmpty()) {
            throw new Refusal(CODE_FAIL, name + " is missing");
        }
        return s;
    }

    private static long number(JsonObject o, String name) throws Refusal {
        try {
            return Long.parseLong(requireText(o, name));
        } catch (NumberFormatException e) {
            throw new Refusal(CODE_FAIL, name + " is not a number");
        }
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsString());
            }
        }
        return out;
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
