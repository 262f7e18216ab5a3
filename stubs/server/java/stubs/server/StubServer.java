// Stand-in for the app's own servers (test support only): one process that serves the app's
// binary TCP protocol (NetClient, normally port 6498) and its web server (images and terms pages,
// normally port 8081) on 127.0.0.1. Wire format: as NetClient and the NET_* classes read and write it.
package stubs.server;

import com.garsabex.srincare.NetClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** Request sizes (header included) of the 31 request ids the app sends. */
    private static final Map<Integer, Integer> REQUEST_SIZE = Map.ofEntries(
            Map.entry(0, 78), Map.entry(23, 56), Map.entry(38, 48), Map.entry(40, 14), Map.entry(41, 26),
            Map.entry(44, 635), Map.entry(63, 30), Map.entry(65, 30), Map.entry(71, 26), Map.entry(73, 34),
            Map.entry(77, 18), Map.entry(86, 505), Map.entry(87, 529), Map.entry(89, 30), Map.entry(92, 34),
            Map.entry(96, 42), Map.entry(98, 30), Map.entry(99, 26), Map.entry(100, 26), Map.entry(101, 26),
            Map.entry(102, 26), Map.entry(103, 80), Map.entry(104, 14), Map.entry(105, 308), Map.entry(106, 34),
            Map.entry(107, 60), Map.entry(109, 30), Map.entry(110, 30), Map.entry(112, 130), Map.entry(113, 130),
            Map.entry(114, 130));
    private static final int FIRST_REQUEST_TIMEOUT_MS = 10_000;
    /** How long a connection stays open after a reply, for a further request on the same socket. */
    private static final int IDLE_TIMEOUT_MS = 2_000;

    private final Catalogue cat;
    private final State state;
    private final int startTime = State.now();
    private volatile int appVersion;
    private final boolean verbose = Boolean.getBoolean("srincare.stub.verbose");

    private final Map<String, HttpHandler> httpRoutes = new LinkedHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private ServerSocket tcp;
    private HttpServer http;
    private ExecutorService tcpPool, httpPool;

    /** Packets of one reply; {@code close} ends the connection after them (sequences ended by EOF). */
    private static final class Reply {
        final List<byte[]> packets = new ArrayList<>();
        boolean close;

        Reply add(byte[] p) {
            packets.add(p);
            return this;
        }
    }

    public StubServer(File dataDir) {
        try {
            cat = new Catalogue(dataDir);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read catalogue in " + dataDir + ": " + e.getMessage(), e);
        }
        state = new State(cat);
        appVersion = cat.setting("appver", 100);
        addHttpContext("/image/", this::serveImage);
        addHttpContext("/srincare/private_terms/", this::serveTerms);
        addHttpContext("/private_terms/", this::serveTerms);
        addHttpContext("/srincare/invitation.png", ex -> sendImage(ex, cat.setting("invitation_image", "")));
    }

    // ------------------------------------------------------------------ lifecycle and test API

    public synchronized void start(int tcpPort, int httpPort) {
        if (tcp != null) throw new IllegalStateException("already started");
        try {
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            tcpPool = Executors.newCachedThreadPool(daemon("stub-tcp-"));
            httpPool = Executors.newCachedThreadPool(daemon("stub-http-"));
            tcp = new ServerSocket();
            tcp.setReuseAddress(true);
            tcp.bind(new InetSocketAddress(lo, tcpPort), 50);
            http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
            httpRoutes.forEach(http::createContext);
            http.setExecutor(httpPool);
            http.start();
            ServerSocket server = tcp;
            Thread acceptor = new Thread(() -> acceptLoop(server), "stub-tcp-accept");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("cannot start stub server: " + e.getMessage(), e);
        }
    }

    public synchronized int tcpPort() {
        return tcp == null ? -1 : tcp.getLocalPort();
    }

    public synchronized int httpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    public synchronized void stop() {
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) closeQuietly(s);
        if (http != null) http.stop(0);
        if (tcpPool != null) tcpPool.shutdownNow();
        if (httpPool != null) httpPool.shutdownNow();
        tcp = null;
        http = null;
    }

    /** The lock each request is answered under: while a test holds it, replies wait. */
    public Object lock() {
        return state;
    }

    /** Version answered to request 40 (the app refuses to run when it is above its own). */
    public void setAppVersion(int version) {
        appVersion = version;
    }

    /**
     * Adds (or replaces) an HTTP route; {@code path} is a prefix as in HttpServer.createContext.
     * Works before and after start.
     */
    public synchronized void addHttpContext(String path, HttpHandler handler) {
        httpRoutes.put(path, handler);
        if (http != null) {
            try {
                http.removeContext(path);
            } catch (IllegalArgumentException notThere) {
                // first registration of this path
            }
            http.createContext(path, handler);
        }
    }

    /** Moves an order to another state (0 awaiting shipment, 1 shipped, 3 delivered, 5 awaiting deposit). */
    public boolean setOrderState(String orderNumber, int newState) {
        synchronized (state) {
            return state.setOrderState(orderNumber, newState);
        }
    }

    /** Publishes a new push notice (request 71); each member receives it once. */
    public void setPushNotice(String text, String imageFile) {
        synchronized (state) {
            state.pushText = text == null ? "" : text;
            state.pushImage = imageFile == null ? "" : imageFile;
            state.pushSerial++;
        }
    }

    /** Approves a member registered while approve_new is 0. */
    public boolean approveMember(String loginId) {
        synchronized (state) {
            State.Member m = state.byId(loginId);
            if (m == null) return false;
            m.approved = true;
            return true;
        }
    }

    /** Point balance of a member, or -1 when there is no such login ID. */
    public int points(String loginId) {
        synchronized (state) {
            State.Member m = state.byId(loginId);
            return m == null ? -1 : m.points;
        }
    }

    /** Usage: StubServer [tcpPort [httpPort [dataDir]]], defaults 6498, 8081, stubs/server/data. */
    public static void main(String[] args) {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : NetClient.SERVER_PORT;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        File data = new File(args.length > 2 ? args[2] : "stubs/server/data");
        if (args.length <= 2 && !new File(data, "catalogue.txt").isFile()) data = new File("data");
        StubServer s = new StubServer(data);
        new AddrApi(data).register(s);
        new PayGateway().register(s);
        s.start(tcpPort, httpPort);
        System.out.println("StubServer: data " + data.getAbsolutePath());
        System.out.println("StubServer: TCP 127.0.0.1:" + s.tcpPort() + "  HTTP http://127.0.0.1:" + s.httpPort());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    // ------------------------------------------------------------------ TCP

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                tcpPool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!server.isClosed()) System.err.println("StubServer: accept failed: " + e);
            } catch (RuntimeException e) { // pool shut down by stop()
                return;
            }
        }
    }

    /** Serves requests on one connection until EOF, an idle timeout, or a reply ended by EOF. */
    private void serve(Socket s) {
        try (s) {
            s.setTcpNoDelay(true);
            s.setSoTimeout(FIRST_REQUEST_TIMEOUT_MS);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[Wire.HEADER];
            while (readFully(in, header, true)) {
                if (!Arrays.equals(header, 0, 8, Wire.MARK, 0, 8)) {
                    System.err.println("StubServer: bad packet mark, closing");
                    return;
                }
                int id = header[8] & 0xff;
                int size = ByteBuffer.wrap(header, 10, 4).getInt();
                if (size < Wire.HEADER || size > 1 << 20) {
                    System.err.println("StubServer: bad packet size " + size + " for id " + id);
                    return;
                }
                byte[] body = new byte[size - Wire.HEADER];
                readFully(in, body, false);
                Integer expected = REQUEST_SIZE.get(id);
                if (expected == null) {
                    System.err.println("StubServer: unknown request id " + id + ", closing");
                    return;
                }
                // A size that differs from the table is only logged, and the body is still parsed
                // with the expected length, so short or long requests get an answer rather than a
                // closed connection.
                if (expected != size)
                    System.err.println("StubServer: request " + id + " is " + size + " bytes, expected " + expected);
                Wire.In req = new Wire.In(body, expected - Wire.HEADER);
                Reply reply;
                synchronized (state) {
                    reply = handle(id, req);
                }
                if (verbose) System.out.println("StubServer: request " + id + " -> " + reply.packets.size()
                        + " packet(s)" + (reply.close ? ", close" : ""));
                for (byte[] p : reply.packets) out.write(p);
                out.flush();
                if (reply.close) return;
                s.setSoTimeout(IDLE_TIMEOUT_MS);
            }
        } catch (SocketTimeoutException | EOFException e) {
            // idle client or client gone: just close
        } catch (IOException e) {
            if (verbose) System.err.println("StubServer: connection: " + e);
        } catch (RuntimeException e) {
            System.err.println("StubServer: request failed: " + e);
            e.printStackTrace();
        } finally {
            clients.remove(s);
        }
    }

    /** Reads b.length bytes. Returns false on EOF before the first byte when {@code eofOk}. */
    private static boolean readFully(InputStream in, byte[] b, boolean eofOk) throws IOException {
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0) {
                if (n == 0 && eofOk) return false;
                throw new EOFException();
            }
            n += r;
        }
        return true;
    }

    /** Computes the reply to one request from the stored state. Called holding the state lock. */
    private Reply handle(int id, Wire.In q) {
        Reply r = new Reply();
        switch (id) {
            case 40 -> r.add(new Wire.Out(40).i32(appVersion).packet(18));
            case 0 -> {
                String loginId = q.str(30, StandardCharsets.UTF_8), pw = q.str(30, StandardCharsets.UTF_8);
                State.Member m = state.byId(loginId);
                int res = m == null ? 0 : !m.pw.equals(pw) ? 1 : !m.approved ? 3 : 2;
                r.add(loginReply(res, m));
            }
            case 38 -> {
                State.Member m = state.byPhone(q.str(30, StandardCharsets.UTF_8));
                r.add(loginReply(m == null ? 4 : !m.approved ? 3 : 2, m));
            }
            case 77 -> categories(r, q.i32());
            case 92 -> products(r, q.i32());
            case 41 -> productDetail(r, q.i32());
            case 44 -> order(r, q);
            case 23 -> {
                String number = q.skip(8).str(30);
                r.add(commonAck(state.cancel(number) ? 1 : 0));
            }
            case 107 -> orderInfo(r, q.skip(12).str(30));
            case 89 -> r.add(memberInfo(state.member(q.skip(8).i32())));
            case 87, 86 -> registerOrUpdate(r, id, q);
            case 105 -> {
                State.Member m = state.member(q.i32());
                q.skip(60);
                String a1 = q.str(50), a2 = q.str(50), a3 = q.str(50), a4 = q.str(50);
                if (m != null) {
                    m.addr1 = a1;
                    m.addr2 = a2;
                    m.addr3 = a3;
                    m.addr4 = a4;
                }
                r.add(commonAck(m != null ? 1 : 0));
            }
            case 63 -> r.add(textWithImages(64, cat.notice, cat.noticeImages, q.i32()));
            case 109 -> r.add(textWithImages(109, cat.eventMsg, cat.eventMsgImages, q.i32()));
            case 65 -> r.add(indexedImage(cat.noticeImages, q.skip(4).i32()));
            case 110 -> r.add(indexedImage(cat.eventMsgImages, q.skip(4).i32()));
            case 101 -> {
                State.Member m = state.member(q.i32());
                r.add(new Wire.Out(101).str(m == null ? "" : m.address(), 300).str(m == null ? "" : m.user, 30)
                        .str(m == null ? "" : m.phone, 30).i32(cat.parcelProduct).i32(cat.parcelFee).i32(0).packet(386));
            }
            case 102 -> {
                State.Member m = state.member(q.i32());
                r.add(new Wire.Out(102).i32(m == null ? 0 : m.points).i32(0).i32(0).i32(0).packet(30));
            }
            case 96 -> pointList(r, q);
            case 98 -> {
                List<State.Member> l = state.friends(q.i32());
                paged(r, l.size(), 90, (page, total, from, n) -> {
                    Wire.Out o = new Wire.Out(98).i32(total).i32(page).i32(n).i32(0).i32(0);
                    for (State.Member f : l.subList(from, from + n)) o.i32(f.idx).i32(f.regTime).str(f.user, 30).i32(0);
                    return o.packet(34 + 42 * n);
                });
            }
            case 99 -> paged(r, cat.qas.size(), 9, (page, total, from, n) -> {
                Wire.Out o = new Wire.Out(99).i32(total).i32(page).i32(n).i32(0).i32(0);
                for (Catalogue.QA a : cat.qas.subList(from, from + n)) o.str(a.question(), 200).str(a.answer(), 200);
                return o.packet(34 + 400 * n);
            });
            case 100 -> paged(r, cat.events.size(), 9, (page, total, from, n) -> {
                Wire.Out o = new Wire.Out(100).i32(total).i32(page).i32(n).i32(0).i32(0);
                // Every event carries the server's start time as its timestamp rather than a time
                // of its own.
                for (Catalogue.Event e : cat.events.subList(from, from + n)) o.str(e.message(), 200).str(e.image(), 30).i32(startTime);
                return o.packet(34 + 234 * n);
            });
            case 104 -> featured(r);
            case 103 -> {
                int type = q.skip(4).i32();
                r.add(commonAck(state.recommender(type, q.str(50)) != null ? 1 : 0));
            }
            case 71 -> {
                State.Member m = state.member(q.i32());
                boolean fresh = m != null && state.pushSerial > m.pushSeen && !state.pushText.isEmpty();
                if (fresh) m.pushSeen = state.pushSerial;
                r.add(new Wire.Out(72).str(fresh ? state.pushText : "", 400).i32(0).i32(0)
                        .str(fresh ? state.pushImage : "", 100).i32(fresh ? State.now() : 0).packet(526));
            }
            case 73 -> {
                State.Member m = state.member(q.i32());
                String text = m == null || m.pushOrders.isEmpty() ? "" : m.pushOrders.poll();
                r.add(new Wire.Out(72).str(text, 400).i8(text.isEmpty() ? 0 : 1).i8(0).i16(0).i32(0).packet(422));
            }
            case 106 -> orderList(r, q);
            case 112, 113, 114 -> card(r, id, q);
            default -> throw new IllegalStateException("unhandled id " + id);
        }
        return r;
    }

    private byte[] loginReply(int result, State.Member m) {
        boolean ok = result == 2;
        return new Wire.Out(3).i8(result).i8(0).i8(0)
                .i32(ok ? m.idx : 0).i32(ok ? m.recommenderIdx : 0).i32(ok ? m.points : 0).i32(0).i32(0)
                .str(ok ? m.user : "", 30).str(ok ? m.phone : "", 20).packet(87);
    }

    private static byte[] commonAck(int result) {
        return new Wire.Out(0).i32(result).i32(0).i32(0).i32(0).packet(30);
    }

    /** Builds page {@code page} of {@code total}, holding items [from, from+n). */
    private interface PageBuilder {
        byte[] build(int page, int total, int from, int n);
    }

    /** Pages numbered 1..N, N in every page; an empty list is one page 1/1 with no items. */
    private static void paged(Reply r, int count, int perPage, PageBuilder b) {
        int total = Math.max(1, (count + perPage - 1) / perPage);
        for (int page = 1; page <= total; page++) {
            int from = (page - 1) * perPage;
            r.add(b.build(page, total, from, Math.min(perPage, count - from)));
        }
    }

    private void categories(Reply r, int rootId) {
        List<Catalogue.Category> l = cat.categories;
        paged(r, l.size(), 34, (page, total, from, n) -> {
            Wire.Out o = new Wire.Out(78).i32(rootId).i32(total).i32(page).i32(n);
            for (Catalogue.Category c : l.subList(from, from + n)) o.i16(c.id()).i16(c.seq()).i32(0).i32(0).str(c.name(), 30);
            return o.packet(30 + 42 * n);
        });
    }

    private void products(Reply r, int categoryId) {
        List<Catalogue.Product> l = new ArrayList<>();
        for (Catalogue.Product p : cat.products.values()) if (p.category() == categoryId) l.add(p);
        int no = 0;
        for (Catalogue.Product p : l) {
            byte[] img = cat.image(p.image());
            r.add(new Wire.Out(50).i32(++no).i32(l.size()).i32(p.id()).str(p.name(), 50)
                    .i32(p.price()).i32(p.shopPrice()).i32(p.factoryPrice())
                    .i32(p.factoryPrice()).i32(p.shopPrice()).i32(p.price()).i8(0)
                    .i32(p.inventory()).i32(p.code()).i32(0).i32(img.length).str(p.desc(), 100)
                    .bytes(ext(p.image())).bytes(img).packet(221 + img.length));
        }
        r.close = l.isEmpty(); // an empty category can only be told by sending nothing (EOF)
    }

    private void productDetail(Reply r, int productId) {
        Catalogue.Product p = cat.products.get(productId);
        Wire.Out o = new Wire.Out(42);
        for (int i = 0; i < 5; i++) o.str(p != null && i < p.details().size() ? p.details().get(i) : "", 300);
        r.add(o.i8(p != null ? 1 : 0).packet(1515));
        if (p == null) return;
        int slot = 0;
        for (String name : p.detailImages()) {
            byte[] img = cat.image(name);
            if (img.length == 0) continue;
            r.add(new Wire.Out(43).i32(++slot).i32(img.length).bytes(ext(name)).bytes(img).packet(26 + img.length));
        }
        // The terminator (size 0) hides the slot it names, so with both slots filled the sequence
        // ends by EOF instead; otherwise it names the first empty slot.
        if (slot < 2) r.add(new Wire.Out(43).i32(slot + 1).i32(0).bytes(new byte[4]).packet(26));
        else r.close = true;
    }

    private void order(Reply r, Wire.In q) {
        int memberId = q.i32();
        q.i32(); // nRecommenderIdx: the server knows the member's recommender itself
        int usePoint = q.i32();
        q.i32();
        int count = Math.min(Math.max(q.i32(), 0), 50);
        String addr = q.str(100), name = q.str(50), phone = q.str(20), number = q.str(30);
        boolean card = q.i8() == 1;
        List<int[]> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int product = q.i32(), n = q.i8();
            q.skip(3);
            items.add(new int[] {product, n});
        }
        int result = state.placeOrder(memberId, usePoint, addr, name, phone, number, card, items);
        r.add(new Wire.Out(20).i32(memberId).i32(0).i32(0).i32(result).packet(30));
    }

    private void orderInfo(Reply r, String number) {
        State.Order o = state.orders.get(number);
        if (o == null) {
            r.close = true; // unknown order: no page, the app's loop ends on EOF
            return;
        }
        paged(r, o.lines.size(), 20, (page, total, from, n) -> {
            Wire.Out p = new Wire.Out(108).i32(o.memberIdx).i32(o.time).i32(o.releaseTime).i8(o.state).i8(o.card ? 1 : 0)
                    .str(o.number, 30).str(o.shipAddr, 300).str(o.shipName, 30).str(o.shipPhone, 15)
                    .i32(o.shipPrice).i32(total).i32(page).i32(n);
            for (State.Line l : o.lines.subList(from, from + n))
                p.i32(o.idx).i32(l.productId()).i32(l.count()).i32(l.price()).str(l.name(), 40).i8(0);
            return p.packet(419 + 57 * n);
        });
    }

    private byte[] memberInfo(State.Member m) {
        if (m == null) m = new State.Member();
        String[] v = {m.name, m.user, m.id, m.phone, m.shopPhone, m.addr1, m.addr2, m.addr3, m.addr4, m.recommender, "", "", m.mail};
        int[] size = {30, 20, 30, 30, 30, 50, 50, 50, 50, 30, 10, 10, 30};
        Wire.Out o = new Wire.Out(88).i32(m.idx);
        for (int i = 0; i < v.length; i++) o.str(v[i] == null ? "" : v[i], size[i]);
        return o.i8(m.recommenderType).i8(m.approved ? 1 : 0).packet(440);
    }

    private void registerOrUpdate(Reply r, int id, Wire.In q) {
        q.str(30); // btName: always "" from the app
        String user = q.str(20), phone = q.str(30), shopPhone = q.str(30);
        String[] addr = {q.str(50), q.str(50), q.str(50), q.str(50)};
        String recommender = q.str(30);
        q.skip(60); // business conditions, event: never set
        String mail = q.str(30), loginId = q.str(30), pw = q.str(30);
        if (id == 87) q.skip(20); // invitation code: never set
        int recType = q.i8();
        int code = state.saveMember(id == 87, user, phone, shopPhone, addr, mail, loginId, pw, recommender, recType);
        r.add(new Wire.Out(id, code).packet(Wire.HEADER));
    }

    /** Notice (63) or event message (109): text plus which of the two image slots exist. */
    private byte[] textWithImages(int replyId, String text, List<String> images, int level) {
        byte[] t = Wire.encoded(text, 800);
        return new Wire.Out(replyId).i32(level).i8(hasImage(images, 0) ? 1 : 0).i8(hasImage(images, 1) ? 1 : 0)
                .bytes(t).packet(20 + t.length);
    }

    private boolean hasImage(List<String> images, int idx) {
        return idx < images.size() && cat.image(images.get(idx)).length > 0;
    }

    /** Notice/event image by 0-based index; size 0 when there is none. */
    private byte[] indexedImage(List<String> images, int idx) {
        String name = idx >= 0 && idx < images.size() ? images.get(idx) : "";
        byte[] img = cat.image(name);
        return new Wire.Out(60).i32(idx).i32(img.length).bytes(img.length > 0 ? ext(name) : new byte[4]).bytes(img)
                .packet(26 + img.length);
    }

    private void pointList(Reply r, Wire.In q) {
        State.Member m = state.member(q.i32());
        q.i32();
        long from = q.i32() & 0xffffffffL, to = q.i32() & 0xffffffffL;
        List<State.PointEntry> l = new ArrayList<>();
        if (m != null)
            for (State.PointEntry e : m.history) if (e.time() >= from && e.time() <= to) l.add(0, e); // newest first
        int points = m == null ? 0 : m.points;
        paged(r, l.size(), 40, (page, total, start, n) -> {
            Wire.Out o = new Wire.Out(72).i32(points).i32(total).i32(page).i32(n).i32(0).i32(0);
            for (State.PointEntry e : l.subList(start, start + n))
                o.i32(e.orderIdx()).i32(e.time()).str(e.name(), 30).str(e.moid(), 50).i32(e.amount()).i32(e.state());
            return o.packet(38 + 96 * n);
        });
    }

    private void featured(Reply r) {
        List<Catalogue.Product> l = new ArrayList<>();
        for (int id : cat.featured) {
            Catalogue.Product p = cat.products.get(id);
            if (p != null && l.size() < 8) l.add(p);
        }
        Wire.Out o = new Wire.Out(104).i32(1).i32(1).i32(l.size()).i32(0).i32(0);
        for (Catalogue.Product p : l) o.i32(p.category()).i32(p.id()).str(p.name(), 50).str(p.image(), 30);
        r.add(o.packet(34 + 88 * l.size()));
    }

    private void orderList(Reply r, Wire.In q) {
        int memberId = q.i32();
        int mode = q.skip(8).i8();
        List<State.Order> l = state.orderList(mode, memberId);
        paged(r, l.size(), 20, (page, total, from, n) -> {
            Wire.Out o = new Wire.Out(106).i32(memberId).i32(total).i32(page).i32(n).i32(0);
            for (State.Order x : l.subList(from, from + n)) {
                State.Member owner = state.member(x.memberIdx);
                o.str(x.number, 30).str(x.lines.get(0).name(), 50).i8(x.lines.size()).i8(x.card ? 1 : 0)
                        .i8(x.state).i8(0).i32(x.toPay()).i32(x.time).str(x.shipAddr, 100)
                        .i32(x.memberIdx).str(owner == null ? "" : owner.user, 30);
            }
            return o.packet(34 + 226 * n);
        });
    }

    /** Saved card: 112 stores it (no reply), 113 returns it, 114 deletes it. */
    private void card(Reply r, int id, Wire.In q) {
        int memberId = q.i32();
        byte[] fields = q.bytes(112); // bill key .. card name and two reserved ints, kept as sent
        State.Member m = state.member(memberId);
        if (id == 112) {
            if (m != null) m.card = fields;
            return;
        }
        if (id == 114 && m != null) m.card = null;
        byte[] stored = id == 113 && m != null && m.card != null ? m.card : new byte[112];
        r.add(new Wire.Out(112).i32(memberId).bytes(stored).packet(130));
    }

    private static byte[] ext(String fileName) {
        return Wire.fixed(Catalogue.ext(fileName), 4, StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ HTTP

    private void serveImage(HttpExchange ex) throws IOException {
        sendImage(ex, ex.getRequestURI().getPath().substring("/image/".length()));
    }

    private void sendImage(HttpExchange ex, String name) throws IOException {
        byte[] img = cat.image(name);
        if (img.length == 0) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = Catalogue.ext(name).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, img);
    }

    private static final Pattern TERMS = Pattern.compile("/(srincare/)?private_terms/terms_([1-3])\\.html");

    private void serveTerms(HttpExchange ex) throws IOException {
        Matcher mt = TERMS.matcher(ex.getRequestURI().getPath());
        if (!mt.matches()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The terms pages are built from a fixed template, and only the title changes with the
        // path. No terms document is read from the data folder.
        String title = mt.group(1) != null ? "이용약관 " + mt.group(2) : "개인정보 처리방침 " + mt.group(2);
        String html = "<!DOCTYPE html>\n<html lang=\"ko\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1>\n<p>시험용 서버가 제공하는 " + title
                + " 문서입니다.</p>\n<p>제1조 (목적) 이 약관은 시험을 위한 것입니다.</p>\n</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static java.util.concurrent.ThreadFactory daemon(String prefix) {
        AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
