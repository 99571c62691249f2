/*
 * Stand-in for the app's servers (part of stubs/server): the data the replacement keeps in memory.
 * It is read once from seed.json and then changed by the calls (accounts, codes, cards, balances,
 * points, locations, play counts). Everything is public so that a run can read and change it.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    /** An account of the app server. Its key is the phone number. */
    public static class Account {
        public String username;
        public String password = "";
        /** false until the first login was confirmed with an SMS code */
        public boolean verified;
        public BigDecimal balance = BigDecimal.ZERO;
        public int point;
        public String vip1 = "0";
        public String expdate = "";
        /** "1" once the caller verification was passed */
        public String authMobile = "0";
        /** day of the last sign-in (yyyy-MM-dd), null when never */
        public String lastSignDay;
        /** last location sent with apisc/location, null when none */
        public Double lat;
        public Double lng;
        /** contact count sent with apisc/uploadcontact */
        public int contactCount;
    }

    /** A recharge card: number, password, value; it can be used once. */
    public static class Card {
        public String cardname;
        public String cardpass;
        public BigDecimal value = BigDecimal.ZERO;
        public boolean used;
        /** the number it was charged to */
        public String usedBy;
    }

    /** A business of the "nearby" list. */
    public static class Business {
        public String id;
        public String appname;
        public String brand_ico;
        public String address;
        public String hotcall;
        public double lat;
        public double lng;
        public boolean recommended;
    }

    /** A recommended product of a business, shown on the find page. */
    public static class Product {
        public String id;
        public String name;
        public String dec;
        public String product_thumb;
        public String max_price;
        /** id of the business that sells it (its location gives the distance) */
        public String business;
    }

    /** A goods item of the shop server (all values as text, as the app reads them). */
    public static class Goods {
        public String item_id;
        public String title;
        public String master_image;
        public String old_price;
        public String coupon_price;
        public String price;
        public String discount;
        public String sales;
    }

    /** The latest version of the app that the servers announce. */
    public static class Version {
        public int version;
        public boolean forced;
        public String msg;
        public String url;
    }

    /** A call-back request. */
    public static class Callback {
        public String username;
        public String phone;
        public long time;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** last SMS code sent to a number (login verification, registration) */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** last voice code called to a number (caller verification) */
    public final Map<String, String> voiceCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    public final Map<String, Card> cards = new LinkedHashMap<>();
    public final List<Business> businesses = new ArrayList<>();
    public final List<Product> products = new ArrayList<>();
    /** goods per cid, in their seed order */
    public final Map<String, List<Goods>> goods = new LinkedHashMap<>();
    public Version version = new Version();
    public final List<Callback> callbacks = new ArrayList<>();
    /** free plays used per "username|day" */
    public final Map<String, Integer> playCounts = new HashMap<>();

    /** contact numbers that the app writes into the phone's contacts, with their data version */
    public int contactDataVersion;
    public String contactName = "";
    public final List<String> contactNumbers = new ArrayList<>();

    /** point used for distances while an account has sent no location */
    public double defaultLat;
    public double defaultLng;
    /** points given for a sign-in */
    public int signPoints;
    /** free plays per user and day */
    public int freePlays;

    /**
     * The rest of the seed, used as it is by the answers: keys (id/key pairs per host group), sip,
     * ads, push_appid, app_config, wx, share, app, banner, module, clientapp, movie.
     */
    public JSONObject config;

    private final Random random = new SecureRandom();

    /**
     * All data lives in memory: each start reads the seed anew, and changes made by calls end with
     * the process; a missing section such as cards stops the load with an exception.
     */
    public static Store load(String seedPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        Store store = new Store();
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        for (Account a : seed.getJSONArray("accounts").toJavaList(Account.class)) {
            store.accounts.put(a.username, a);
        }
        for (Card c : seed.getJSONArray("cards").toJavaList(Card.class)) {
            store.cards.put(c.cardname, c);
        }
        store.businesses.addAll(seed.getJSONArray("businesses").toJavaList(Business.class));
        store.products.addAll(seed.getJSONArray("products").toJavaList(Product.class));
        JSONObject goods = seed.getJSONObject("goods");
        for (String cid : goods.keySet()) {
            store.goods.put(cid, new ArrayList<>(goods.getJSONArray(cid).toJavaList(Goods.class)));
        }
        store.version = seed.getObject("version", Version.class);
        JSONObject contacts = seed.getJSONObject("contacts");
        store.contactDataVersion = contacts.getIntValue("dataver");
        store.contactName = contacts.getString("name");
        store.contactNumbers.addAll(contacts.getJSONArray("numbers").toJavaList(String.class));
        JSONObject location = seed.getJSONObject("default_location");
        store.defaultLat = location.getDoubleValue("lat");
        store.defaultLng = location.getDoubleValue("lng");
        store.signPoints = seed.getIntValue("sign_points");
        store.freePlays = seed.getJSONObject("movie").getIntValue("free_plays");
        store.config = seed;
        return store;
    }

    public Account account(String username) {
        return username == null ? null : accounts.get(username);
    }

    /** The account when it exists and the password is the one it was registered with, else null. */
    public Account login(String username, String password) {
        Account a = account(username);
        // A null password counts as empty, so an account that a card created with password "" logs
        // in with no password.
        if (a == null || !a.password.equals(password == null ? "" : password)) {
            return null;
        }
        return a;
    }

    public Account addAccount(String username, String password, boolean verified) {
        Account a = new Account();
        a.username = username;
        a.password = password == null ? "" : password;
        a.verified = verified;
        // New accounts get an expdate a year ahead but keep vip1 "0", so isVip stays false for
        // them.
        a.expdate = LocalDate.now().plusYears(1).toString();
        accounts.put(username, a);
        return a;
    }

    /** Makes a new SMS code for the number and "sends" it (printed as a gateway would). */
    public String sendSms(String username) {
        String code = newCode();
        smsCodes.put(username, code);
        lastCodes.put(username, code);
        System.out.println("[SMS to " + username + "] 验证码 " + code);
        return code;
    }

    /** Makes a new voice code for the number and "calls" it (printed as a gateway would). */
    public String callVoice(String username) {
        String code = newCode();
        voiceCodes.put(username, code);
        lastCodes.put(username, code);
        System.out.println("[voice call to " + username + "] 验证码 " + code);
        return code;
    }

    /** The last code (SMS or voice) sent to the number, null when none. */
    public String lastCode(String username) {
        return lastCodes.get(username);
    }

    /** Checks an SMS code; a right code is used up. */
    public boolean checkSms(String username, String code) {
        return check(smsCodes, username, code);
    }

    /** Checks a voice code; a right code is used up. */
    public boolean checkVoice(String username, String code) {
        return check(voiceCodes, username, code);
    }

    private boolean check(Map<String, String> codes, String username, String code) {
        String sent = codes.get(username);
        // Codes never expire and a wrong try leaves the sent code in place; only the entered code
        // is trimmed.
        if (sent == null || code == null || !sent.equals(code.trim())) {
            return false;
        }
        codes.remove(username);
        return true;
    }

    private String newCode() {
        // Always six digits: 4217 becomes "004217".
        return String.format("%06d", random.nextInt(1000000));
    }

    public String today() {
        return LocalDate.now().toString();
    }

    /** Free plays the user has left today. */
    public int playsLeft(String username) {
        Integer used = playCounts.get(username + "|" + today());
        // With freePlays 3 and 5 plays counted, max keeps the result at 0; the count key changes
        // when the server's local date does.
        return Math.max(0, freePlays - (used == null ? 0 : used));
    }

    /** Counts one free play for the user today. */
    public void countPlay(String username) {
        playCounts.merge(username + "|" + today(), 1, Integer::sum);
    }

    /** An account is VIP while its vip1 is "1" and its expdate (yyyy-MM-dd) is not past. */
    public boolean isVip(Account a) {
        // An expdate that is not yyyy-MM-dd makes LocalDate.parse throw, which the server answers
        // with 500.
        return a != null && "1".equals(a.vip1) && !a.expdate.isEmpty() && !LocalDate.parse(a.expdate).isBefore(LocalDate.now());
    }

    public Business business(String id) {
        for (Business b : businesses) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The id/key pair configured for a host group ("shop" or "movies"). */
    public JSONObject keys(String group) {
        return config.getJSONObject("keys").getJSONObject(group);
    }
}
