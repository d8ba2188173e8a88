package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import standin.KeyedDigest;

/**
 * Stand-in for the app's API server (it can't be had): the JDK's HttpServer on loopback at a free
 * port. It checks each request's sign with the digest of the native signing stand-in and its
 * current key (at first the empty key that the app starts with), answering result 403 with the
 * key (tk, an, kn) when the sign does not match. Users live in users.json, copied from
 * stubs/server/data into a folder of its own; the configuration answers come from config.json.
 */
public class ApiServer {
    public static final String BRAND = "ixlafen";
    private static final String PREFIX = "/2.0/" + BRAND;
    private static final Path DATA = Paths.get("stubs/server/data");

    private final HttpServer mServer;
    private final Path mUsersFile;
    private final JSONObject mConfig;
    private final JSONArray mUsers;
    private final Map<String, String> mBackups = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();
    private String mKey = "";
    private int mAn = 1;
    private int mKn = 1;

    public ApiServer() throws IOException, JSONException {
        Path dir = Files.createTempDirectory("api-server");
        mUsersFile = dir.resolve("users.json");
        Files.copy(DATA.resolve("users.json"), mUsersFile);
        mUsers = new JSONArray(new String(Files.readAllBytes(mUsersFile), StandardCharsets.UTF_8));
        mConfig = new JSONObject(new String(Files.readAllBytes(DATA.resolve("config.json")), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The access point to store in the app's settings. */
    public String getUri() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** Changes the signing key; requests signed with another key get 403 with this one. */
    public synchronized void setKey(String key, int an, int kn) {
        mKey = key;
        mAn = an;
        mKn = kn;
    }

    /** The paths asked for so far, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    /** The vCard text last backed up for the user. */
    public synchronized String getBackup(String uid) {
        return mBackups.get(uid);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        try {
            String form = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) {
                form = read(exchange.getRequestBody());
            }
            body = answer(exchange.getRequestURI().getPath(), parse(form));
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            status = 404;
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> params) throws Exception {
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        String target = path.substring(PREFIX.length());
        mRequests.add(target);
        if ("/ping".equals(target)) {
            return "{\"result\":0}";
        }
        JSONObject user = find("uid", params.get("uid"));
        String pwd = "uid".equals(params.get("auth_type")) && user != null ? md5(user.getString("passwd")) : "";
        if (!signOf(params, pwd).equals(params.get("sign"))) {
            return new JSONObject().put("result", 403).put("tk", mKey).put("an", mAn).put("kn", mKn).toString();
        }
        Map<String, String> data = parse(params.get("data"));
        switch (target) {
            case "/im_gw/token":
                String userId = data.get("userId");
                if (userId == null || find("uid", userId.substring(userId.indexOf('-') + 1)) == null) {
                    return new JSONObject().put("code", 404).toString();
                }
                JSONObject token = new JSONObject().put("code", 200).put("token", KeyedDigest.issueToken("im", userId));
                return new JSONObject().put("code", 200).put("result", token).toString();
            case "/user/reg":
                return register(data.get("phone"));
            case "/user/bind":
                return user == null ? result(-1) : bind(user, data.get("phone"));
            case "/voip/token":
                return user == null ? result(-1) : new JSONObject().put("result", 0)
                        .put("token", KeyedDigest.issueToken("voip", user.getString("uid"))).toString();
            case "/user/friends":
                return friends(data.get("numbers"));
            case "/contacts/backup":
                mBackups.put(params.get("uid"), data.get("vcard_contacts"));
                return contacts(params.get("uid"));
            case "/contacts/check":
                return contacts(params.get("uid"));
            case "/config/ads":
                JSONObject ads = mConfig.getJSONObject("ads");
                return ads.getString("flag").equals(data.get("flag")) ? result(101) : ads.toString();
            case "/stat/install":
            case "/stat/heartbeat":
            case "/callback":
            case "/report/list":
                return result(0);
            default:
                if (target.startsWith("/wap/")) {
                    return "<html><body>" + target + "</body></html>";
                }
                String name = target.substring(target.lastIndexOf('/') + 1);
                return mConfig.has(name) ? mConfig.getJSONObject(name).toString() : null;
        }
    }

    private String register(String phone) throws Exception {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(-2);
        }
        JSONObject user = find("mobile", phone);
        if (user == null) {
            String uid = String.valueOf(10001 + mUsers.length());
            user = new JSONObject().put("uid", uid).put("mobile", phone).put("passwd", md5(phone + uid).substring(0, 8))
                    .put("client_id", "c" + uid);
            mUsers.put(user);
            Files.write(mUsersFile, mUsers.toString(2).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject().put("result", 0).put("uid", user.getString("uid"))
                .put("passwd", user.getString("passwd")).put("mobile", phone).toString();
    }

    private String bind(JSONObject user, String phone) throws Exception {
        JSONObject answer = new JSONObject().put("result", 0);
        if (phone != null && phone.length() > 0) {
            user.put("mobile", phone);
            Files.write(mUsersFile, mUsers.toString(2).getBytes(StandardCharsets.UTF_8));
            answer.put("phone", phone);
        }
        return answer.toString();
    }

    /** Which of the comma-separated numbers belong to users: number → {user_id, client_id}. */
    private String friends(String numbers) throws Exception {
        JSONObject found = new JSONObject();
        for (String number : numbers == null ? new String[0] : numbers.split(",")) {
            JSONObject user = find("mobile", number);
            if (user != null) {
                found.put(number, new JSONObject().put("user_id", BRAND + "-" + user.getString("uid"))
                        .put("client_id", user.getString("client_id")));
            }
        }
        return new JSONObject().put("result", 0).put("numbers", found).put("flag", "friends-" + mUsers.length()).toString();
    }

    private String contacts(String uid) throws Exception {
        String cards = mBackups.get(uid);
        int count = cards == null ? 0 : cards.split("BEGIN:VCARD", -1).length - 1;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return new JSONObject().put("result", 0).put("contactnum", String.valueOf(count))
                .put("lastbackup", now).put("lastrenew", now).toString();
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (int i = 0; i < mUsers.length(); i++) {
            if (mUsers.getJSONObject(i).getString(key).equals(value)) {
                return mUsers.getJSONObject(i);
            }
        }
        return null;
    }

    /** The sign the app computes: key=value of the non-empty params but sign, in key order, then pwd. */
    private String signOf(Map<String, String> params, String pwd) {
        StringBuilder src = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey()) && entry.getValue().length() > 0) {
                src.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return KeyedDigest.sign(src.append(pwd).toString(), mKey, mAn, mKn);
    }

    private static String result(int code) {
        return "{\"result\":" + code + "}";
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form != null && form.length() > 0) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
