// Stand-in for the Statistics Korea (SGIS) region-list API (test support only), as
// OpenApi_Get_Addr_Area calls it: GET /OpenAPI3/auth/authentication.json issues access tokens and
// GET /OpenAPI3/addr/stage.json lists the regions under a code, read from data/regions.txt.
// The app URL-decodes every reply before parsing it, so replies never hold a raw '+' or '%'.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class AddrApi {
    static final String AUTH_PATH = "/OpenAPI3/auth/authentication.json";
    static final String STAGE_PATH = "/OpenAPI3/addr/stage.json";
    static final long TOKEN_LIFETIME_MS = 4 * 60 * 60 * 1000L;

    /** One region: code, parent code ("0" at the top level) and name, in file order. */
    private record Region(String code, String parent, String name) {}

    private final List<Region> regions = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>(); // token -> expiry (epoch ms)
    private final SecureRandom random = new SecureRandom();

    public AddrApi(File dataDir) {
        File f = new File(dataDir, "regions.txt");
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] p = line.split("\\|", -1);
                if (p.length != 3 || p[0].isBlank() || p[2].isBlank())
                    throw new IOException("bad line in " + f + ": " + line);
                regions.add(new Region(norm(p[0]), p[1].isBlank() ? "0" : norm(p[1]), p[2].strip()));
            }
        } catch (IOException | NumberFormatException e) {
            throw new UncheckedIOException(new IOException("cannot read " + f + ": " + e.getMessage(), e));
        }
    }

    public void register(StubServer server) {
        server.addHttpContext(AUTH_PATH, this::authenticate);
        server.addHttpContext(STAGE_PATH, this::stage);
    }

    /** Current time in epoch ms (a test may override it to move the clock). */
    protected long now() {
        return System.currentTimeMillis();
    }

    private void authenticate(HttpExchange ex) throws IOException {
        if (!check(ex, AUTH_PATH)) return;
        Map<String, String> q = query(ex);
        if (q.getOrDefault("consumer_key", "").isEmpty() || q.getOrDefault("consumer_secret", "").isEmpty()) {
            send(ex, error(-401, "consumer_key 와 consumer_secret 값이 필요합니다"));
            return;
        }
        String token = HexFormat.of().formatHex(bytes(16));
        long expiry = now() + TOKEN_LIFETIME_MS;
        synchronized (tokens) {
            tokens.values().removeIf(t -> t < now());
            tokens.put(token, expiry);
        }
        send(ex, "{\"result\":{\"accessToken\":\"" + token + "\",\"accessTimeout\":\"" + expiry
                + "\"},\"errMsg\":\"Success\",\"errCd\":0}");
    }

    private void stage(HttpExchange ex) throws IOException {
        if (!check(ex, STAGE_PATH)) return;
        Map<String, String> q = query(ex);
        Long expiry;
        synchronized (tokens) {
            expiry = tokens.get(q.getOrDefault("accessToken", ""));
        }
        if (expiry == null || expiry < now()) {
            send(ex, error(-401, "인증 정보가 존재하지 않습니다"));
            return;
        }
        String parent;
        try {
            parent = q.containsKey("cd") ? norm(q.get("cd")) : "0";
        } catch (NumberFormatException e) {
            send(ex, error(-100, "잘못된 행정구역 코드입니다"));
            return;
        }
        if (!parent.equals("0") && regions.stream().noneMatch(r -> r.code.equals(parent))) {
            send(ex, error(-100, "존재하지 않는 행정구역 코드입니다"));
            return;
        }
        StringBuilder sb = new StringBuilder("{\"result\":[");
        for (Region r : regions) {
            if (!r.parent.equals(parent)) continue;
            if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
            sb.append("{\"cd\":").append(str(r.code)).append(",\"addr_name\":").append(str(r.name)).append('}');
        }
        send(ex, sb.append("],\"errMsg\":\"Success\",\"errCd\":0}").toString());
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** Canonical form of a numeric region code ("011" and "11" are the same region). */
    private static String norm(String code) {
        return String.valueOf(Integer.parseInt(code.strip()));
    }

    private static String error(int code, String msg) {
        return "{\"errMsg\":" + str(msg) + ",\"errCd\":" + code + "}";
    }

    /**
     * JSON string literal. '+' and '%' are written as \\u escapes, so the app's URLDecoder pass
     * leaves them intact and the JSON parser restores them.
     */
    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c == '+' || c == '%') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Only GET on the exact path; anything else is answered here and gives false. */
    private static boolean check(HttpExchange ex, String path) throws IOException {
        int status = !ex.getRequestURI().getPath().equals(path) ? 404
                : !ex.getRequestMethod().equals("GET") ? 405 : 0;
        if (status == 0) return true;
        ex.sendResponseHeaders(status, -1);
        ex.close();
        return false;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> m = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException bad) {
                // a malformed %-escape: the parameter is ignored
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
