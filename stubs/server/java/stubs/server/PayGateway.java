// Stand-in for the InnoPay card payment gateway (test support only), as fragment_order_page_3
// calls it: JSON POSTs to /api/regAutoCardBill, /api/payAutoCardBill and /api/delAutoCardBill.
// It answers unpaid: approves() is false, so card registration and charges are declined. Only a
// test may subclass it to approve; then bill keys and charges are kept in memory.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayGateway {
    static final String OK = "0000", DECLINED = "9001", BAD_INPUT = "9002", NO_BILLKEY = "9003", DUP_MOID = "9004";

    /** A registered card: owner and issuer; the card data itself is not kept. */
    private record Card(String userId, String code, String name) {}

    private final Map<String, Card> cards = new HashMap<>();
    private final List<String> charges = new ArrayList<>();
    private final List<String> moids = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public void register(StubServer server) {
        server.addHttpContext("/api/", this::handle);
    }

    /** Whether the card issuer approves. This stand-in never does; only a test subclass may. */
    protected boolean approves() {
        return false;
    }

    /** One line per approved charge: "billKey|amt|goodsName". */
    public synchronized List<String> charges() {
        return List.copyOf(charges);
    }

    public synchronized boolean hasBillKey(String billKey) {
        return cards.containsKey(billKey);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = !List.of("/api/regAutoCardBill", "/api/payAutoCardBill", "/api/delAutoCardBill").contains(path)
                ? 404 : !ex.getRequestMethod().equals("POST") ? 405 : 0;
        if (status != 0) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        Map<String, String> reply;
        try {
            Map<String, String> req = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = path.endsWith("/regAutoCardBill") ? reg(req) : path.endsWith("/payAutoCardBill") ? pay(req) : del(req);
        } catch (IllegalArgumentException bad) {
            reply = fill(path, Map.of(), BAD_INPUT, "요청 형식 오류: " + bad.getMessage());
        }
        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized Map<String, String> reg(Map<String, String> q) {
        String p = "/api/regAutoCardBill", num = v(q, "cardNum"), exp = v(q, "cardExpire");
        String bad = v(q, "mid").isEmpty() ? "상점아이디가 없습니다"
                : v(q, "userId").isEmpty() ? "사용자 아이디가 없습니다"
                : !num.matches("\\d{15,16}") ? "카드번호가 올바르지 않습니다"
                : !exp.matches("\\d{2}(0[1-9]|1[0-2])") ? "카드 유효기간이 올바르지 않습니다"
                : exp.compareTo(YearMonth.now().format(DateTimeFormatter.ofPattern("yyMM"))) < 0 ? "유효기간이 지난 카드입니다"
                : !v(q, "cardPwd").matches("\\d{2}") ? "카드 비밀번호가 올바르지 않습니다"
                : !v(q, "idNum").matches("\\d{6}|\\d{10}") ? "생년월일 또는 사업자번호가 올바르지 않습니다" : null;
        if (bad != null) return fill(p, q, BAD_INPUT, bad);
        if (!approves()) return fill(p, q, DECLINED, "카드 승인 거절");
        String billKey = "BK" + hex(12);
        String[] issuer = issuer(num);
        cards.put(billKey, new Card(v(q, "userId"), issuer[0], issuer[1]));
        Map<String, String> r = fill(p, q, OK, "정상 처리되었습니다");
        r.put("billKey", billKey);
        return r;
    }

    private synchronized Map<String, String> pay(Map<String, String> q) {
        String p = "/api/payAutoCardBill", amt = v(q, "amt"), quota = v(q, "cardQuota");
        String bad = v(q, "mid").isEmpty() ? "상점아이디가 없습니다"
                : v(q, "moid").isEmpty() ? "주문번호가 없습니다"
                : !amt.matches("[1-9]\\d{0,9}") ? "결제 금액이 올바르지 않습니다"
                : !quota.isEmpty() && !quota.matches("00|0[2-9]|1[0-2]") ? "할부 개월수가 올바르지 않습니다" : null;
        if (bad != null) return fill(p, q, BAD_INPUT, bad);
        if (!approves()) return fill(p, q, DECLINED, "카드 승인 거절");
        Card card = cards.get(v(q, "billKey"));
        if (card == null || !card.userId.equals(v(q, "userId"))) return fill(p, q, NO_BILLKEY, "등록되지 않은 빌키입니다");
        if (moids.contains(v(q, "moid"))) return fill(p, q, DUP_MOID, "이미 결제된 주문번호입니다");
        moids.add(v(q, "moid"));
        charges.add(v(q, "billKey") + "|" + amt + "|" + v(q, "goodsName"));
        Map<String, String> r = fill(p, q, OK, "정상 승인되었습니다");
        r.put("tid", "T" + hex(10));
        for (String k : List.of("acqu", "app")) {
            r.put(k + "CardCode", card.code);
            r.put(k + "CardName", card.name);
        }
        return r;
    }

    private synchronized Map<String, String> del(Map<String, String> q) {
        if (v(q, "mid").isEmpty()) return fill("/api/delAutoCardBill", q, BAD_INPUT, "상점아이디가 없습니다");
        Card card = cards.get(v(q, "billKey"));
        if (card == null || !card.userId.equals(v(q, "userId")))
            return fill("/api/delAutoCardBill", q, NO_BILLKEY, "등록되지 않은 빌키입니다");
        cards.remove(v(q, "billKey"));
        return fill("/api/delAutoCardBill", q, OK, "정상 삭제되었습니다");
    }

    /** Issuer code and name from the card number's first digits (names fit the app's 10-byte field). */
    private static String[] issuer(String num) {
        return num.startsWith("9") ? new String[] {"01", "비씨카드"}
                : num.startsWith("4") ? new String[] {"02", "국민카드"}
                : num.startsWith("37") ? new String[] {"04", "삼성카드"}
                : num.startsWith("5") ? new String[] {"06", "신한카드"}
                : num.startsWith("3") ? new String[] {"07", "현대카드"}
                : new String[] {"08", "롯데카드"};
    }

    /** The reply with every field the app reads for this call, empty unless set later. */
    private static Map<String, String> fill(String path, Map<String, String> q, String code, String msg) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("resultCode", code);
        r.put("resultMsg", msg);
        r.put("userId", v(q, "userId"));
        if (path.endsWith("/delAutoCardBill")) return r;
        r.put("moid", v(q, "moid"));
        for (String k : List.of("arsNo", "arsOrderKey", "arsTid", "payExpDate")) r.put(k, "");
        if (path.endsWith("/regAutoCardBill")) r.put("billKey", "");
        else for (String k : List.of("tid", "acquCardCode", "acquCardName", "appCardCode", "appCardName")) r.put(k, "");
        return r;
    }

    private String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return HexFormat.of().withUpperCase().formatHex(b);
    }

    private static String v(Map<String, String> q, String k) {
        return q.getOrDefault(k, "");
    }

    private static String json(Map<String, String> m) {
        StringBuilder sb = new StringBuilder("{");
        m.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(str(k)).append(':').append(str(v)));
        return sb.append('}').toString();
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /**
     * Reads a flat JSON object; strings are unescaped, numbers and true/false kept as written, null
     * and duplicate keys dropped. Nested objects or arrays are refused.
     */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        int[] i = {skip(s, 0)};
        expect(s, i, '{');
        if (peek(s, i) == '}') i[0]++;
        else while (true) {
            String k = string(s, i);
            expect(s, i, ':');
            String val = peek(s, i) == '"' ? string(s, i) : literal(s, i);
            if (val != null) m.putIfAbsent(k, val);
            if (peek(s, i) == '}') { i[0]++; break; }
            expect(s, i, ',');
        }
        if (skip(s, i[0]) != s.length()) throw new IllegalArgumentException("text after the object");
        return m;
    }

    private static String string(String s, int[] i) {
        expect(s, i, '"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (i[0] >= s.length()) throw new IllegalArgumentException("unterminated string");
            char c = s.charAt(i[0]++);
            if (c == '"') return sb.toString();
            if (c != '\\') { sb.append(c); continue; }
            if (i[0] >= s.length()) throw new IllegalArgumentException("unterminated string");
            char e = s.charAt(i[0]++);
            int at = "\"\\/bfnrt".indexOf(e);
            if (at >= 0) sb.append("\"\\/\b\f\n\r\t".charAt(at));
            else if (e == 'u' && i[0] + 4 <= s.length() && s.substring(i[0], i[0] + 4).matches("[0-9a-fA-F]{4}"))
                sb.append((char) Integer.parseInt(s.substring(i[0], i[0] += 4), 16));
            else throw new IllegalArgumentException("bad escape");
        }
    }

    private static String literal(String s, int[] i) {
        int start = i[0];
        while (i[0] < s.length() && "+-.0123456789eEtruefalsn".indexOf(s.charAt(i[0])) >= 0) i[0]++;
        String t = s.substring(start, i[0]);
        if (t.equals("null")) return null;
        if (t.equals("true") || t.equals("false") || t.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) return t;
        throw new IllegalArgumentException("bad value at " + start);
    }

    private static char peek(String s, int[] i) {
        i[0] = skip(s, i[0]);
        if (i[0] >= s.length()) throw new IllegalArgumentException("unexpected end");
        return s.charAt(i[0]);
    }

    private static void expect(String s, int[] i, char c) {
        if (peek(s, i) != c) throw new IllegalArgumentException("'" + c + "' expected at " + i[0]);
        i[0]++;
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }
}
