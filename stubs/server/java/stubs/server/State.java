// Stand-in for the app's own servers (test support only): the state kept in memory while the
// stub runs (members, points, orders, saved cards, pending push messages). Callers hold the
// State's monitor (synchronized (state)) while they read or change it.
package stubs.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class State {
    // Order states, as the app labels them (Activity_Order_Info).
    static final int READY = 0, SHIPPED = 1, DELIVERED = 3, CANCELLED = 4, AWAIT_DEPOSIT = 5;
    // Point history states (NET_GET_POINT_LIST_RES).
    static final int P_SAVE = 1, P_RECOMMENDER_SAVE = 2, P_USE = 3, P_CANCEL = 4, P_REG = 5, P_RECOMMENDER_REG = 6;
    // Results of register/update in the header's sub-protocol byte (NET_SUB_PROTOCOL).
    static final int R_OK = 3, R_FAIL = 4, R_ID_EXISTS = 5, R_AWAIT_APPROVAL = 7, R_PHONE_EXISTS = 8, R_BAD_RECOMMENDER = 12;

    static final class Member {
        int idx, regTime, points, recommenderType, recommenderIdx;
        String id, pw, name = "", user, phone, shopPhone = "", mail, recommender = "";
        String addr1, addr2, addr3, addr4;
        boolean approved;
        int pushSeen; // serial of the last push notice delivered to this member
        byte[] card;  // saved card record (request 112 body after nMemberIdx), null = none
        final List<PointEntry> history = new ArrayList<>();
        final Deque<String> pushOrders = new ArrayDeque<>();

        String address() {
            StringBuilder sb = new StringBuilder();
            for (String a : new String[] {addr1, addr2, addr3, addr4})
                if (a != null && !a.isEmpty()) sb.append(sb.length() == 0 ? "" : " ").append(a);
            return sb.toString();
        }
    }

    record PointEntry(int orderIdx, int time, String name, String moid, int amount, int state) {
    }

    record Line(int productId, String name, int count, int price) {
    }

    static final class Order {
        int idx, memberIdx, time, releaseTime, state, shipPrice, usePoint, goods;
        boolean card;
        String number, shipAddr, shipName, shipPhone;
        final List<Line> lines = new ArrayList<>();

        int toPay() {
            return goods + shipPrice - usePoint;
        }
    }

    final Catalogue cat;
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextMember = 1, nextOrder = 1;
    String pushText, pushImage;
    int pushSerial;

    State(Catalogue cat) {
        this.cat = cat;
        int now = now();
        for (Catalogue.MemberSeed s : cat.members) {
            Member m = new Member();
            m.idx = s.idx();
            m.id = s.id();
            m.pw = s.pw();
            m.user = s.user();
            m.phone = s.phone();
            m.mail = s.mail();
            m.approved = s.approved();
            m.addr1 = s.addr1();
            m.addr2 = s.addr2();
            m.addr3 = s.addr3();
            m.addr4 = s.addr4();
            m.regTime = now;
            m.recommender = s.recommenderId();
            m.recommenderType = 1;
            members.put(m.idx, m);
            nextMember = Math.max(nextMember, m.idx + 1);
            if (s.points() > 0) addPoints(m, P_REG, s.points(), "회원가입", "", 0);
        }
        for (Member m : members.values()) {
            Member r = byId(m.recommender);
            m.recommenderIdx = r == null || r == m ? 0 : r.idx;
        }
        pushText = cat.pushText;
        pushImage = cat.pushImage;
        pushSerial = pushText.isEmpty() ? 0 : 1;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    Member member(int idx) {
        return members.get(idx);
    }

    Member byId(String id) {
        if (id == null || id.isEmpty()) return null;
        for (Member m : members.values()) if (m.id.equals(id)) return m;
        return null;
    }

    Member byPhone(String phone) {
        String d = digits(phone);
        if (d.isEmpty()) return null;
        for (Member m : members.values()) if (digits(m.phone).equals(d)) return m;
        return null;
    }

    /** The recommender named by a registration (type 0 = phone, 1 = login ID). */
    Member recommender(int type, String text) {
        return type == 0 ? byPhone(text) : byId(text);
    }

    /** Adds a history entry and changes the balance (use subtracts, every other state adds). */
    void addPoints(Member m, int state, int amount, String moid, String name, int orderIdx) {
        m.points += state == P_USE ? -amount : amount;
        m.history.add(new PointEntry(orderIdx, now(), name, moid, amount, state));
    }

    /** Register (87) or update (86): returns the NET_SUB_PROTOCOL code. */
    int saveMember(boolean register, String user, String phone, String shopPhone, String[] addr, String mail,
                   String id, String pw, String recommender, int recType) {
        Member m = byId(id);
        if (id.isEmpty() || !id.matches("[A-Za-z0-9]+")) return R_FAIL;
        if (register ? m != null : m == null) return register ? R_ID_EXISTS : R_FAIL;
        if (register && pw.isEmpty()) return R_FAIL;
        Member samePhone = byPhone(phone);
        if (samePhone != null && samePhone != m) return R_PHONE_EXISTS;
        Member rec = null;
        if (!recommender.isEmpty()) {
            rec = recommender(recType, recommender);
            if (rec == null || rec == m) return R_BAD_RECOMMENDER;
        }
        if (register) {
            m = new Member();
            m.idx = nextMember++;
            m.id = id;
            m.regTime = now();
            m.approved = cat.setting("approve_new", 1) != 0;
            members.put(m.idx, m);
        }
        m.user = user;
        m.phone = phone;
        m.shopPhone = shopPhone;
        m.addr1 = addr[0];
        m.addr2 = addr[1];
        m.addr3 = addr[2];
        m.addr4 = addr[3];
        m.mail = mail;
        if (!pw.isEmpty()) m.pw = pw;
        m.recommender = recommender;
        m.recommenderType = recType;
        m.recommenderIdx = rec == null ? 0 : rec.idx;
        if (register) {
            int bonus = cat.setting("reg_bonus", 0), recBonus = cat.setting("recommender_bonus", 0);
            if (bonus > 0) addPoints(m, P_REG, bonus, "회원가입", "", 0);
            if (rec != null && recBonus > 0) addPoints(rec, P_RECOMMENDER_REG, recBonus, "추천인 가입", m.user, 0);
            return m.approved ? R_OK : R_AWAIT_APPROVAL;
        }
        return R_OK;
    }

    /** Order (44): returns 1 when accepted, 0 when refused. items: {productId, count}. */
    int placeOrder(int memberIdx, int usePoint, String addr, String name, String phone, String number,
                   boolean card, List<int[]> items) {
        Member m = member(memberIdx);
        if (m == null || !m.approved || number.isEmpty() || orders.containsKey(number) || items.isEmpty()) return 0;
        Order o = new Order();
        for (int[] it : items) {
            int id = it[0], count = it[1];
            if (count <= 0) return 0;
            if (id == cat.parcelProduct) {
                o.shipPrice += cat.parcelFee * count;
                continue;
            }
            Catalogue.Product p = cat.products.get(id);
            if (p == null || p.inventory() <= 0) return 0;
            o.lines.add(new Line(id, p.name(), count, p.price() * count));
            o.goods += p.price() * count;
        }
        if (o.lines.isEmpty() || usePoint < 0 || usePoint > m.points || usePoint > o.goods + o.shipPrice) return 0;
        o.idx = nextOrder++;
        o.number = number;
        o.memberIdx = memberIdx;
        o.time = now();
        o.card = card;
        o.state = card ? READY : AWAIT_DEPOSIT;
        o.usePoint = usePoint;
        o.shipAddr = addr;
        o.shipName = name;
        o.shipPhone = phone;
        orders.put(number, o);
        if (usePoint > 0) addPoints(m, P_USE, usePoint, number, "", o.idx);
        if (card) m.pushOrders.add("주문 " + number + " 이(가) 접수되었습니다.");
        else m.pushOrders.add(String.format(Locale.ROOT, "주문 %s 입금 대기: %s %s (%s) %,d원", number,
                cat.bankName, cat.bankAccount, cat.bankHolder, o.toPay()));
        return 1;
    }

    /** Cancel (23): refused once shipped, delivered or already cancelled. Used points go back. */
    boolean cancel(String number) {
        Order o = orders.get(number);
        if (o == null || o.state == SHIPPED || o.state == DELIVERED || o.state == CANCELLED) return false;
        o.state = CANCELLED;
        Member m = member(o.memberIdx);
        if (m != null) {
            if (o.usePoint > 0) addPoints(m, P_CANCEL, o.usePoint, number, "", o.idx);
            m.pushOrders.add("주문 " + number + " 이(가) 취소되었습니다.");
        }
        return true;
    }

    /** Moves an order on (e.g. deposit confirmed, shipped, delivered); delivery saves points. */
    boolean setOrderState(String number, int state) {
        Order o = orders.get(number);
        if (o == null || o.state == CANCELLED || o.state == state) return false;
        o.state = state;
        if (state == SHIPPED) o.releaseTime = now();
        Member m = member(o.memberIdx);
        if (m == null) return true;
        String[] label = {"출고 대기", "출고 완료", "", "배송 완료", "취소", "입금 대기"};
        if (state >= 0 && state < label.length && !label[state].isEmpty())
            m.pushOrders.add("주문 " + number + " : " + label[state]);
        if (state == DELIVERED) {
            int save = o.goods * cat.setting("point_rate", 0) / 100;
            if (save > 0) {
                addPoints(m, P_SAVE, save, number, "", o.idx);
                Member r = member(m.recommenderIdx);
                if (r != null) addPoints(r, P_RECOMMENDER_SAVE, save, number, m.user, o.idx);
            }
        }
        return true;
    }

    /** Orders listed by request 106: 1 = mine, 2 = mine awaiting deposit, 3 = my friends'. Newest first. */
    List<Order> orderList(int mode, int memberIdx) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.state == CANCELLED) continue;
            Member owner = member(o.memberIdx);
            boolean match = switch (mode) {
                case 1 -> o.memberIdx == memberIdx;
                case 2 -> o.memberIdx == memberIdx && o.state == AWAIT_DEPOSIT;
                case 3 -> owner != null && owner.recommenderIdx == memberIdx && memberIdx != 0;
                default -> false;
            };
            if (match) l.add(o);
        }
        l.sort(Comparator.comparingInt((Order o) -> o.time).thenComparingInt(o -> o.idx).reversed());
        return l;
    }

    /** Members who named this member as recommender, in joining order. */
    List<Member> friends(int memberIdx) {
        List<Member> l = new ArrayList<>();
        if (memberIdx == 0) return l;
        for (Member m : members.values()) if (m.recommenderIdx == memberIdx && m.idx != memberIdx) l.add(m);
        return l;
    }
}
