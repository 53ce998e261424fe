/*
 * Stand-in for the game's backend server. The real server cannot be had and is not rebuilt here;
 * this is a small local server that does the backend's part of the app's protocol for real, so
 * key submission, the start-up check, the red switch and server time run end to end on this machine.
 *
 * - Key submission (any path but the three below, including "/"): the body is RSA/ECB/PKCS1Padding
 *   blocks (one per modulus length) made with the public key in the app's asset host.bin; the server
 *   decrypts them with private_key.pem, keeps the JSON's "data" (the temp key) for the device named
 *   by the "deviceId" header, and answers AppResult<AppConfigData> JSON as raw XXTEA bytes under
 *   that temp key.
 * - POST /app/startup and /app/redswitch: XXTEA bytes both ways under the device's current temp key;
 *   answers AppResult<AppStartEvent> and AppResult<GameDataConfig>.
 * - POST /app/time: Base64 text of XXTEA bytes both ways; answers AppResult<TimeDataConfig>.
 * XXTEA and Base64 are the app's own code (app.common.AdjustHelper), called, not copied.
 * Config values, validity and the red switch come from the settings (backend.properties), read on
 * every request; dates and times come from this machine's clock. Bad requests get HTTP 400 with a
 * plain JSON AppResult (code != 0). Binds to the loopback address only.
 *
 * Run: java -cp <classes + jackson-databind> backend.BackendServer <port|0> <settings.properties>
 */
package backend;

import app.common.AdjustHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class BackendServer {

    public static final String STARTUP_PATH = "/app/startup";
    public static final String RED_SWITCH_PATH = "/app/redswitch";
    public static final String TIME_PATH = "/app/time";

    static final String DEFAULT_DIR = "stubs/backend";
    static final String PRIVATE_KEY_SETTING = "privateKeyFile";

    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final Properties settings;
    private final Properties defaults;
    private final PrivateKey privateKey;
    /** deviceId -> the temp key it last submitted. */
    private final Map<String, String> tempKeys = new ConcurrentHashMap<>();

    private BackendServer(HttpServer server, Properties settings, Properties defaults, PrivateKey privateKey) {
        this.server = server;
        this.settings = settings;
        this.defaults = defaults;
        this.privateKey = privateKey;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 2) {
            System.err.println("usage: backend.BackendServer [<port, 0 = free>] [<settings.properties>]");
            System.exit(2);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = Paths.get(args.length > 1 ? args[1] : DEFAULT_DIR + "/backend.properties");
        Properties settings = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            settings.load(r);
        }
        // Without an explicit key file, use the private_key.pem next to the settings file.
        if (settings.getProperty(PRIVATE_KEY_SETTING) == null) {
            Path sibling = file.toAbsolutePath().resolveSibling("private_key.pem");
            if (Files.exists(sibling)) {
                settings.setProperty(PRIVATE_KEY_SETTING, sibling.toString());
            }
        }
        BackendServer s = start(port, settings);
        System.out.println("backend listening on " + s.getUrl());
        // The server's dispatcher thread is not a daemon: it serves until the process is killed.
    }

    /**
     * Starts a server on the loopback address. Settings missing from {@code settings} fall back to
     * backend.properties (classpath backend/backend.properties, else stubs/backend/backend.properties).
     * The private key comes from the setting privateKeyFile, else the classpath
     * backend/private_key.pem, else stubs/backend/private_key.pem (relative to the working directory).
     */
    public static BackendServer start(int port, Properties settings) throws IOException {
        Properties live = settings != null ? settings : new Properties();
        Properties defaults = loadDefaults();
        PrivateKey key = loadPrivateKey(live.getProperty(PRIVATE_KEY_SETTING, defaults.getProperty(PRIVATE_KEY_SETTING)));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer s = new BackendServer(http, live, defaults, key);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        InetAddress a = InetAddress.getLoopbackAddress();
        String host = a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
        return "http://" + host + ":" + getPort();
    }

    /** The live settings: read on every request, so changes apply to the next request. */
    public Properties settings() {
        return settings;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- requests ----

    /** A request the server refuses: answered with HTTP 400 and a plain JSON AppResult. */
    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String msg) {
            super(msg);
        }
    }

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String deviceId = ex.getRequestHeaders().getFirst("deviceId");
        String outcome;
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                throw new BadRequest("only POST is served");
            }
            if (deviceId == null) {
                throw new BadRequest("missing deviceId header");
            }
            switch (path) {
                case STARTUP_PATH:
                    outcome = startUp(ex, deviceId, body);
                    break;
                case RED_SWITCH_PATH:
                    outcome = redSwitch(ex, deviceId, body);
                    break;
                case TIME_PATH:
                    outcome = time(ex, deviceId, body);
                    break;
                default:
                    outcome = submitKey(ex, deviceId, body);
            }
        } catch (BadRequest e) {
            outcome = error(ex, 400, e.getMessage());
        } catch (Exception e) {
            outcome = error(ex, 500, "server error: " + e);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " deviceId=" + deviceId + " -> " + outcome);
        ex.close();
    }

    private String submitKey(HttpExchange ex, String deviceId, byte[] body) throws Exception {
        Map<String, Object> request = parse(rsaDecrypt(body), "key request");
        Object data = request.get("data");
        if (!(data instanceof String) || ((String) data).isEmpty()) {
            throw new BadRequest("key request has no data (temp key)");
        }
        String tempKey = (String) data;
        tempKeys.put(deviceId, tempKey);

        long now = System.currentTimeMillis();
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("agreementUrl", get("agreementUrl"));
        config.put("privacyUrl", get("privacyUrl"));
        config.put("timestamp", now);
        config.put("utcDate", utc.format(new Date(now)));
        config.put("country", get("country"));
        config.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        config.put("province", get("province"));
        config.put("city", get("city"));
        config.put("taSwitch", get("taSwitch"));
        config.put("enterMainSceneDelayMillis", getLong("enterMainSceneDelayMillis", 500));
        config.put("rvIntAdBiddingSwitch", (int) getLong("rvIntAdBiddingSwitch", 0));
        config.put("ipuMap", parseIpuMap(get("ipuMap")));
        config.put("rewardMsgOn", get("rewardMsgOn"));
        config.put("taAppId", get("taAppId"));
        config.put("taServerUrl", get("taServerUrl"));

        send(ex, 200, "application/octet-stream", AdjustHelper.encryptBytes(success(config), tempKey));
        return "200 key stored, config sent";
    }

    private String startUp(HttpExchange ex, String deviceId, byte[] body) throws Exception {
        String key = keyOf(deviceId);
        parse(AdjustHelper.decryptToString(body, key), "start-up request");
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("userId", get("userId"));
        event.put("invalidMsg", get("invalidMsg"));
        event.put("prizeEnabled", (int) getLong("prizeEnabled", 0));
        int validCode = (int) getLong("validCode", 200);
        event.put("validCode", validCode);
        send(ex, 200, "application/octet-stream", AdjustHelper.encryptBytes(success(event), key));
        return "200 start-up validCode=" + validCode;
    }

    private String redSwitch(HttpExchange ex, String deviceId, byte[] body) throws Exception {
        String key = keyOf(deviceId);
        parse(AdjustHelper.decryptToString(body, key), "red switch request");
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("country", get("country"));
        int redSwitch = (int) getLong("redSwitch", 1);
        game.put("redSwitch", redSwitch);
        Long userId = null; // GameDataConfig.userId is a Long: a non-numeric userId setting is left out
        try {
            userId = Long.valueOf(get("userId").trim());
        } catch (NumberFormatException ignored) {
        }
        game.put("userId", userId);
        send(ex, 200, "application/octet-stream", AdjustHelper.encryptBytes(success(game), key));
        return "200 red switch=" + redSwitch;
    }

    private String time(HttpExchange ex, String deviceId, byte[] body) throws Exception {
        String key = keyOf(deviceId);
        String text;
        try {
            text = AdjustHelper.decryptString(new String(body, StandardCharsets.UTF_8).trim(), key);
        } catch (RuntimeException e) { // not Base64
            text = null;
        }
        Map<String, Object> request = parse(text, "time request");
        // Plain server-clock times: serverTimestamp and hostTime are the current epoch millis;
        // dateTime is the same instant shifted by the requesting zone's UTC offset (the request's
        // zoneId, as RequestData.getBaseParams puts it), i.e. that zone's wall clock read as if UTC.
        // Without a known zoneId, dateTime is the plain epoch millis.
        long now = System.currentTimeMillis();
        long dateTime = now;
        Object zone = request.get("zoneId");
        if (zone instanceof String) {
            try {
                dateTime = now + ZoneId.of((String) zone).getRules()
                        .getOffset(Instant.ofEpochMilli(now)).getTotalSeconds() * 1000L;
            } catch (RuntimeException ignored) { // unknown zone id
            }
        }
        Map<String, Object> times = new LinkedHashMap<>();
        times.put("dateTime", dateTime);
        times.put("serverTimestamp", now);
        times.put("hostTime", now);
        String answer = AdjustHelper.encryptToEncodedString(success(times), key);
        send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        return "200 time zoneId=" + zone;
    }

    // ---- helpers ----

    private String keyOf(String deviceId) throws BadRequest {
        String key = tempKeys.get(deviceId);
        if (key == null) {
            throw new BadRequest("no temp key submitted for this device");
        }
        return key;
    }

    private static Map<String, Object> parse(String json, String what) throws BadRequest {
        if (json == null || json.isEmpty()) {
            throw new BadRequest(what + " does not decrypt");
        }
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = JSON.readValue(json, Map.class);
            if (map == null) {
                throw new BadRequest(what + " is not a JSON object");
            }
            return map;
        } catch (IOException e) {
            throw new BadRequest(what + " is not JSON");
        }
    }

    /** Undoes RsaUtil.rsaEncrypt: each modulus-length block decrypts on its own. */
    private String rsaDecrypt(byte[] body) throws Exception {
        int block = (((RSAPrivateKey) privateKey).getModulus().bitLength() + 7) / 8;
        if (body.length == 0 || body.length % block != 0) {
            throw new BadRequest("key request is not whole RSA blocks of " + block + " bytes");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < body.length; i += block) {
                out.write(cipher.doFinal(body, i, block));
            }
        } catch (java.security.GeneralSecurityException e) {
            throw new BadRequest("key request does not decrypt with the private key");
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] success(Object data) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("msg", "success");
        result.put("data", data);
        return JSON.writeValueAsBytes(result);
    }

    private static String error(HttpExchange ex, int status, String msg) {
        try {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("code", status);
            result.put("msg", msg);
            send(ex, status, "application/json; charset=utf-8", JSON.writeValueAsBytes(result));
        } catch (IOException ignored) { // the client went away
        }
        return status + " " + msg;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /** "ipu1=abc123,ipu3=def456" -> {ipu1=abc123, ipu3=def456}. */
    static Map<String, String> parseIpuMap(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    private String get(String key) {
        String v = settings.getProperty(key);
        return v != null ? v : defaults.getProperty(key, "");
    }

    private long getLong(String key, long fallback) {
        try {
            return Long.parseLong(get(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Properties loadDefaults() throws IOException {
        Properties p = new Properties();
        InputStream in = BackendServer.class.getResourceAsStream("/backend/backend.properties");
        if (in == null) {
            Path file = Paths.get(DEFAULT_DIR, "backend.properties");
            if (!Files.exists(file)) {
                return p;
            }
            in = Files.newInputStream(file);
        }
        try (Reader r = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private static PrivateKey loadPrivateKey(String file) throws IOException {
        String pem;
        if (file != null && !file.isEmpty()) {
            pem = Files.readString(Paths.get(file));
        } else {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/private_key.pem");
            pem = in != null ? new String(readAll(in), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get(DEFAULT_DIR, "private_key.pem"));
        }
        String b64 = pem.replace("-----BEGIN PRIVATE KEY-----", "")
                .replace("-----END PRIVATE KEY-----", "")
                .replaceAll("\\s", "");
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        } catch (Exception e) {
            throw new IOException("bad PKCS#8 private key in " + (file != null ? file : "private_key.pem"), e);
        }
    }
}
