// Stand-in for the app's own servers (test support only): the fixed catalogue, read from
// data/catalogue.txt (format documented at the top of that file) and data/images/.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {
    record Category(int id, int seq, String name) {
    }

    record Product(int id, int category, int code, int price, int shopPrice, int factoryPrice,
                   int inventory, String image, String name, String desc,
                   List<String> details, List<String> detailImages) {
    }

    record Event(String image, String message) {
    }

    record QA(String question, String answer) {
    }

    /** A member as the file defines it; State turns these into live accounts. */
    record MemberSeed(int idx, String id, String pw, String user, String phone, String mail,
                      int points, boolean approved, String recommenderId,
                      String addr1, String addr2, String addr3, String addr4) {
    }

    final Map<String, String> settings = new HashMap<>();
    final List<Category> categories = new ArrayList<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final List<Integer> featured = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    final List<String> noticeImages = new ArrayList<>();
    final List<String> eventMsgImages = new ArrayList<>();
    final List<QA> qas = new ArrayList<>();
    final List<MemberSeed> members = new ArrayList<>();
    String notice = "";
    String eventMsg = "";
    String pushText = "";
    String pushImage = "";
    int parcelProduct = -1;
    int parcelFee;
    String bankName = "", bankHolder = "", bankAccount = "";

    private final File imageDir;
    private final Map<String, byte[]> imageCache = new HashMap<>();

    Catalogue(File dataDir) throws IOException {
        imageDir = new File(dataDir, "images");
        File file = new File(dataDir, "catalogue.txt");
        int lineNo = 0;
        Map<Integer, List<String>> details = new HashMap<>();
        Map<Integer, List<String>> detailImages = new HashMap<>();
        List<String[]> productLines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            lineNo++;
            if (line.isBlank() || line.stripLeading().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim().replace("\\n", "\n");
            try {
                switch (f[0]) {
                    case "setting" -> settings.put(f[1], f[2]);
                    case "category" -> categories.add(new Category(num(f[1]), num(f[2]), f[3]));
                    case "product" -> productLines.add(f);
                    case "detail" -> details.computeIfAbsent(num(f[1]), k -> new ArrayList<>()).add(f[2]);
                    case "detailimage" -> detailImages.computeIfAbsent(num(f[1]), k -> new ArrayList<>()).add(f[2]);
                    case "featured" -> featured.add(num(f[1]));
                    case "event" -> events.add(new Event(f[1], f[2]));
                    case "notice" -> notice = notice.isEmpty() ? f[1] : notice + "\n" + f[1];
                    case "noticeimage" -> noticeImages.add(f[1]);
                    case "eventmsg" -> eventMsg = eventMsg.isEmpty() ? f[1] : eventMsg + "\n" + f[1];
                    case "eventmsgimage" -> eventMsgImages.add(f[1]);
                    case "qa" -> qas.add(new QA(f[1], f[2]));
                    case "push" -> {
                        pushImage = f[1];
                        pushText = f[2];
                    }
                    case "parcel" -> {
                        parcelProduct = num(f[1]);
                        parcelFee = num(f[2]);
                    }
                    case "bank" -> {
                        bankName = f[1];
                        bankHolder = f[2];
                        bankAccount = f[3];
                    }
                    case "member" -> members.add(new MemberSeed(num(f[1]), f[2], f[3], f[4], f[5], f[6],
                            num(f[7]), "1".equals(f[8]), f[9], f[10], f[11], f[12], f[13]));
                    default -> throw new IllegalArgumentException("unknown record kind " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + lineNo + ": " + e.getMessage(), e);
            }
        }
        for (String[] f : productLines) {
            int id = num(f[1]);
            products.put(id, new Product(id, num(f[2]), num(f[3]), num(f[4]), num(f[5]), num(f[6]), num(f[7]),
                    f[8], f[9], f[10], limit(details.get(id), 5), limit(detailImages.get(id), 2)));
        }
        for (Category c : categories)
            if (c.id() != (short) c.id()) throw new IOException("category id " + c.id() + " does not fit in int16");
        if (products.containsKey(parcelProduct))
            throw new IOException("parcel product id " + parcelProduct + " is also a product");
    }

    int setting(String key, int def) {
        String v = settings.get(key);
        return v == null ? def : Integer.parseInt(v);
    }

    String setting(String key, String def) {
        return settings.getOrDefault(key, def);
    }

    /** Bytes of an image in data/images, or an empty array when the name is unknown. */
    synchronized byte[] image(String name) {
        if (name == null || name.isEmpty() || !name.matches("[A-Za-z0-9._-]+") || name.startsWith(".")) return new byte[0];
        return imageCache.computeIfAbsent(name, n -> {
            try {
                return Files.readAllBytes(new File(imageDir, n).toPath());
            } catch (IOException e) {
                System.err.println("StubServer: no image " + n);
                return new byte[0];
            }
        }).clone();
    }

    /** The file extension as the app expects it in btExt ("png"). */
    static String ext(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static List<String> limit(List<String> l, int max) {
        if (l == null) return List.of();
        return List.copyOf(l.subList(0, Math.min(max, l.size())));
    }
}
