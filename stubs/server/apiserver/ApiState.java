// Stand-in for the app's API server, for tests and local runs; not the real service (in-memory state and actions).
package apiserver;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Seed data, users with their money and messages, and the API actions. Every entry point is synchronized. */
final class ApiState {
    static final int PAGE_SIZE = 10;
    static final int MIN_WITHDRAWAL = 20000;

    /** A refused request: HTTP status plus the text for {"messages": ...}. */
    @SuppressWarnings("serial")
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A file from a multipart post. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One API call: parameters, optional "image" upload, auth headers, and the base URL for links. */
    static final class Call {
        final Map<String, String> params;
        final Upload image;
        final String token;
        final String userId;
        final String base;

        Call(Map<String, String> params, Upload image, String token, String userId, String base) {
            this.params = params;
            this.image = image;
            this.token = token;
            this.userId = userId;
            this.base = base;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    // Seed data, laid out as in api-data.json.
    static final class Seed { Update update; int referCent; boolean marketerSystem; List<Slider> sliders; List<Course> courses; }
    static final class Update { int version; boolean force; List<String> features; }
    static final class Slider { int id; String caption; }
    static final class Course { int id; String caption; String description; String pdf; int price; List<Month> months; }
    static final class Month { int id; String caption; String description; int price; int priceOffer; List<Audio> audio; }
    static final class Audio { int id; String caption; String file; int seconds; }

    // Live state.
    static final class User {
        int id;
        String mobile, name, token, refer, marketerCode = "", shaba = "";
        User referrer;
        int wallet, earnings;
        final Set<Integer> months = new HashSet<>();
        final List<Tx> walletTxs = new ArrayList<>(), revenueTxs = new ArrayList<>();
        final List<Ticket> tickets = new ArrayList<>();
    }

    static final class Tx {
        final String message, type, date = now();
        final int price;

        Tx(String message, String type, int price) {
            this.message = message;
            this.type = type;
            this.price = price;
        }
    }

    static final class Ticket {
        final int id;
        final String type, content, date = now();
        final boolean support;
        boolean read;

        Ticket(int id, String type, String content, boolean support) {
            this.id = id;
            this.type = type;
            this.content = content;
            this.support = support;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    private final Map<Integer, Month> months = new HashMap<>();
    private final Map<Integer, Course> courseOfMonth = new HashMap<>();
    private final Map<String, Audio> audioFiles = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>(); // by mobile
    private final Map<String, String> pendingCodes = new HashMap<>(), sentCodes = new HashMap<>();
    private final List<Integer> payments = new ArrayList<>(); // amounts of started wallet payments
    private final Map<String, Upload> uploads = new HashMap<>();
    private int nextTicketId = 1;

    ApiState(Seed seed) {
        this.seed = seed;
        for (Course course : seed.courses) {
            for (Month month : course.months) {
                months.put(month.id, month);
                courseOfMonth.put(month.id, course);
                for (Audio audio : month.audio) {
                    audioFiles.put(audio.file, audio);
                }
            }
        }
    }

    static ApiState load() {
        InputStream in = ApiServer.class.getResourceAsStream("/api-data.json");
        if (in == null) {
            throw new IllegalStateException("api-data.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ApiState(new Gson().fromJson(reader, Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- controls for tests, and lookups for the static routes ----

    synchronized String codeSentTo(String mobile) {
        return sentCodes.get(mobile);
    }

    synchronized void creditWallet(String mobile, int amount) {
        User user = users.get(mobile);
        if (user == null) {
            throw new IllegalArgumentException("no user with mobile " + mobile);
        }
        // The wallet is credited without any bank step. Tx type "1" marks money in and "0" money
        // out, in both the wallet and the revenue lists.
        user.wallet += amount;
        user.walletTxs.add(new Tx("شارژ کیف پول", "1", amount));
    }

    synchronized void setUpdate(int version, boolean force) {
        seed.update.version = version;
        seed.update.force = force;
    }

    /** Length of the named lesson audio; 1 second for names it does not know. */
    synchronized int audioSeconds(String file) {
        Audio audio = audioFiles.get(file);
        return audio == null ? 1 : audio.seconds;
    }

    synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    /** Amount of the started wallet payment with that id, or null. */
    synchronized Integer paymentPrice(int id) {
        return id >= 1 && id <= payments.size() ? payments.get(id - 1) : null;
    }

    // ---- API actions ----

    synchronized Object call(String action, Call c) {
        switch (action) {
            case "main/list":
                Update u = seed.update;
                return obj("android_update", obj("versoin", u.version, "force", u.force,
                                "link", c.base + "app.apk", "feacher", u.features),
                        "refer_cent", seed.referCent, "marketer_system", seed.marketerSystem);
            case "slider/list":
                List<Object> rows = new ArrayList<>();
                for (Slider s : seed.sliders) {
                    rows.add(obj("id", s.id, "image", c.base + "images/slider-" + s.id + ".png", "caption", s.caption));
                }
                return rows;
            case "user/register": return register(c);
            case "user/callme": return callMe(c);
            case "user/verify": return verify(c);
            case "course/list": return courses(c);
            case "user/profileMe":
                User me = user(c);
                return obj("id", me.id, "name", me.name, "wallet", String.valueOf(me.wallet),
                        "refer", me.refer, "shaba_number", me.shaba, "earnings", me.earnings);
            case "user/updateMe": return updateMe(user(c), c);
            case "month/show": return showMonth(user(c), c);
            case "transaction/buyMonth": return buyMonth(user(c), c);
            case "transaction/buyCourse": return buyCourse(user(c), c);
            case "transaction/walletCharging": return walletCharging(user(c), c);
            case "transaction/requestMoney": return requestMoney(user(c));
            case "transaction/list": return transactions(user(c), c);
            case "ticket/new":
                int unread = 0;
                for (Ticket t : user(c).tickets) {
                    unread += t.support && !t.read ? 1 : 0;
                }
                return obj("count", unread);
            case "ticket/list": return tickets(user(c), c);
            case "ticket/send": return sendTicket(user(c), c);
            default: throw new ApiError(404, "مسیر پیدا نشد");
        }
    }

    private Object register(Call c) {
        String mobile = c.param("mobile"), name = c.param("name"), referCode = c.param("refer_code");
        if (mobile.isEmpty() || name.isEmpty()) {
            throw new ApiError(422, "شماره موبایل و نام را وارد کنید");
        }
        User referrer = referCode.isEmpty() ? null : byReferCode(referCode);
        if (!referCode.isEmpty() && referrer == null) {
            throw new ApiError(422, "کد معرف معتبر نیست");
        }
        User user = users.get(mobile);
        if (user == null) {
            user = new User();
            // Ids run 1, 2, 3 in order of first registration. Users are never removed, so ids stay
            // unique.
            user.id = users.size() + 1;
            user.mobile = mobile;
            do {
                user.refer = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
            } while (byReferCode(user.refer) != null);
            users.put(mobile, user);
        }
        user.name = name;
        if (!c.param("marketer_code").isEmpty()) {
            user.marketerCode = c.param("marketer_code");
        }
        if (referrer != null && referrer != user && user.referrer == null) {
            user.referrer = referrer;
        }
        // The code has five digits, from 10000 to 99999. It is only printed to standard output and
        // never sent by SMS; tests read it through codeSentTo. Registering again replaces the
        // pending code.
        String code = String.valueOf(10000 + random.nextInt(90000));
        pendingCodes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": your code is " + code);
        return "کد تایید برای شما پیامک شد";
    }

    private Object callMe(Call c) {
        // The voice call only prints the pending code again. It needs an earlier register and
        // stops working once verify has used the code.
        String mobile = c.param("mobile"), code = pendingCodes.get(mobile);
        if (code == null) {
            throw new ApiError(422, "ابتدا شماره موبایل خود را ثبت کنید");
        }
        System.out.println("Voice call to " + mobile + ": your code is " + code);
        return "کد تایید با تماس صوتی به شما گفته می‌شود";
    }

    private Object verify(Call c) {
        String mobile = c.param("mobile"), code = pendingCodes.get(mobile);
        User user = users.get(mobile);
        if (code == null || user == null || !code.equals(c.param("verify"))) {
            throw new ApiError(422, "کد تایید درست نیست");
        }
        // Removing the code makes each code good for one sign-in only.
        pendingCodes.remove(mobile);
        user.token = randomCode("0123456789abcdef", 40); // a new sign-in replaces the old token
        return obj("user_id", user.id, "token", user.token);
    }

    private Object courses(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Course course : seed.courses) {
            List<Object> monthRows = new ArrayList<>();
            for (Month m : course.months) {
                monthRows.add(obj("id", m.id, "caption", m.caption, "image", c.base + "images/month-" + m.id + ".png",
                        "price", String.valueOf(m.price), "price_offer", String.valueOf(m.priceOffer)));
            }
            rows.add(obj("id", course.id, "caption", course.caption, "description", course.description,
                    "image", c.base + "images/course-" + course.id + ".png",
                    "pdf", course.pdf.isEmpty() ? "" : c.base + "files/" + course.pdf,
                    "price", String.valueOf(course.price), "months", monthRows));
        }
        return rows;
    }

    private Object updateMe(User user, Call c) {
        if (c.param("name").isEmpty()) {
            throw new ApiError(422, "نام را وارد کنید");
        }
        user.name = c.param("name");
        user.shaba = c.param("shaba_number");
        return "اطلاعات شما ذخیره شد";
    }

    private Object showMonth(User user, Call c) {
        Month m = month(c);
        boolean bought = user.months.contains(m.id);
        List<Object> media = new ArrayList<>();
        for (Audio a : bought ? m.audio : new ArrayList<Audio>()) {
            media.add(obj("id", a.id, "caption", a.caption, "full_url", c.base + "files/" + a.file + ".wav",
                    "time_file", Media.duration(a.seconds), "size_file", Media.size(Media.wavLength(a.seconds))));
        }
        return obj("caption", m.caption, "description", m.description, "is_buy", bought, "audio_media", media);
    }

    private Object buyMonth(User user, Call c) {
        Month m = month(c);
        if (user.months.contains(m.id)) {
            throw new ApiError(422, "این ماه را پیش‌تر خریده‌اید");
        }
        pay(user, m.priceOffer, "خرید " + m.caption + " " + courseOfMonth.get(m.id).caption);
        user.months.add(m.id);
        return obj("month_id", m.id);
    }

    private Object buyCourse(User user, Call c) {
        Course course = null;
        for (Course candidate : seed.courses) {
            // The loop keeps the last course whose id matches, so a duplicate id in the seed picks
            // the later course.
            course = candidate.id == c.intParam("course_id", -1) ? candidate : course;
        }
        if (course == null) {
            throw new ApiError(404, "دوره پیدا نشد");
        }
        List<Integer> missing = new ArrayList<>();
        for (Month m : course.months) {
            if (!user.months.contains(m.id)) {
                missing.add(m.id);
            }
        }
        if (missing.isEmpty()) {
            throw new ApiError(422, "همه ماه‌های این دوره را پیش‌تر خریده‌اید");
        }
        if (course.price <= 0) {
            throw new ApiError(422, "این دوره یکجا فروخته نمی‌شود");
        }
        pay(user, course.price, "خرید دوره " + course.caption);
        // Only the months not yet owned are added, while the charge is the full course price.
        user.months.addAll(missing);
        return obj("course_id", course.id, "month_ids", missing);
    }

    /** Takes the price from the wallet and gives the referrer their percentage as earnings. */
    private void pay(User user, int price, String message) {
        if (user.wallet < price) {
            throw new ApiError(435, "موجودی کیف پول شما کافی نیست؛ لطفا آن را شارژ کنید");
        }
        user.wallet -= price;
        user.walletTxs.add(new Tx(message, "0", price));
        // For example, price 50000 with refer_cent 10 gives 5000 to the referrer. Integer division
        // drops fractions, so price 5 at 10 percent gives 0 and no revenue Tx.
        int share = price * seed.referCent / 100;
        if (user.referrer != null && share > 0) {
            user.referrer.earnings += share;
            user.referrer.revenueTxs.add(new Tx("درآمد معرفی: " + message + " (" + user.name + ")", "1", share));
        }
    }

    private Object walletCharging(User user, Call c) {
        int price = c.intParam("price", -1);
        if (price <= 0) {
            throw new ApiError(422, "مبلغ شارژ درست نیست");
        }
        // A payment's id is its 1-based position in this list, which paymentPrice reads back.
        // Nothing ever credits the wallet from these entries.
        payments.add(price);
        return c.base + "bank/pay?id=" + payments.size();
    }

    private Object requestMoney(User user) {
        if (user.earnings < MIN_WITHDRAWAL) {
            throw new ApiError(422, "برای برداشت، درآمد شما باید دست‌کم " + MIN_WITHDRAWAL + " تومان باشد");
        }
        user.revenueTxs.add(new Tx("درخواست برداشت درآمد", "0", user.earnings));
        // Withdrawal only zeroes the earnings and logs the full amount. No transfer to the shaba
        // number takes place.
        user.earnings = 0;
        return "درخواست برداشت شما ثبت شد";
    }

    private Object transactions(User user, Call c) {
        List<Object> rows = new ArrayList<>();
        for (Tx tx : page("revenue".equals(c.param("type")) ? user.revenueTxs : user.walletTxs, c)) {
            rows.add(obj("message", tx.message, "type", tx.type, "date", tx.date, "price", String.valueOf(tx.price)));
        }
        return obj("data", rows);
    }

    /** Lists a page of messages as they were, then marks the support ones on it read. */
    private Object tickets(User user, Call c) {
        List<Object> rows = new ArrayList<>();
        for (Ticket t : page(user.tickets, c)) {
            rows.add(ticketRow(t));
            t.read |= t.support;
        }
        return obj("data", rows);
    }

    private Object sendTicket(User user, Call c) {
        String content = c.param("content");
        Upload image = c.image != null && c.image.bytes.length > 0 ? c.image : null;
        if (content.isEmpty() && image == null) {
            throw new ApiError(422, "متن یا تصویر پیام را وارد کنید");
        }
        List<Ticket> stored = new ArrayList<>();
        if (!content.isEmpty()) {
            stored.add(new Ticket(nextTicketId++, "text", content, false));
        }
        if (image != null) {
            // The file name uses the id the image ticket is about to get, for example 7.png, so
            // names cannot collide within a run.
            String name = nextTicketId + "." + extension(image);
            uploads.put(name, image);
            stored.add(new Ticket(nextTicketId++, "image", c.base + "uploads/" + name, false));
        }
        List<Object> rows = new ArrayList<>();
        for (Ticket t : stored) {
            t.read = true; // the automatic reply below stands for support having seen it
            user.tickets.add(t);
            rows.add(ticketRow(t));
        }
        // Each send adds an unread automatic support reply. ticket/new counts it until ticket/list
        // shows it.
        user.tickets.add(new Ticket(nextTicketId++, "text", "پیام شما دریافت شد", true));
        return obj("data", rows);
    }

    // ---- helpers ----

    /** The signed-in user named by the Identification and Authorization headers, or 401. */
    private User user(Call c) {
        // The token may come with or without a Bearer prefix, and both headers must match the same
        // user. A user who never verified has a null token and cannot sign in.
        String token = c.token == null ? "" : c.token.replaceFirst("^Bearer\\s+", "").trim();
        for (User user : users.values()) {
            if (String.valueOf(user.id).equals(c.userId == null ? "" : c.userId.trim())
                    && user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        throw new ApiError(401, "ابتدا وارد حساب کاربری خود شوید");
    }

    private Month month(Call c) {
        Month m = months.get(c.intParam("month_id", -1));
        if (m == null) {
            throw new ApiError(404, "ماه پیدا نشد");
        }
        return m;
    }

    private User byReferCode(String code) {
        for (User u : users.values()) {
            if (u.refer.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    /** Newest first, PAGE_SIZE rows of the 1-based "page". */
    private static <T> List<T> page(List<T> oldestFirst, Call c) {
        List<T> rows = new ArrayList<>();
        // For example, with 25 items, page 2 gives from = 24 - 10 = 14, so items 14 down to 5.
        // Page 4 gives a negative start and an empty list.
        int from = oldestFirst.size() - 1 - (Math.max(1, c.intParam("page", 1)) - 1) * PAGE_SIZE;
        for (int i = from; i >= 0 && rows.size() < PAGE_SIZE; i--) {
            rows.add(oldestFirst.get(i));
        }
        return rows;
    }

    private static Object ticketRow(Ticket t) {
        return obj("id", t.id, "type", t.type, "content", t.content, "j_created_at", t.date,
                "is_support", t.support, "is_read", t.read);
    }

    private static String extension(Upload image) {
        String name = image.fileName == null ? "" : image.fileName.toLowerCase(Locale.ROOT);
        if (name.matches(".*\\.[a-z0-9]{1,5}")) {
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return "image/png".equals(image.contentType) ? "png" : "jpg";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ROOT).format(new Date());
    }

    private String randomCode(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    /** A JSON object from alternating keys and values, in order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
