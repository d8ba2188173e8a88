package standin.sms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SMS verification server at https://api.sms-verify.example (it can't be had):
 * HTTPS on port 443 of a loopback address of this JVM's own, which it names in the JVM hosts file
 * (jdk.net.hosts.file, made from stubs/server/data/hosts), with the key pair that the build makes
 * with keytool (target/sms-keystore.p12). It makes a code for each phone and session and keeps it
 * as the SMS it "sent", for a test or run to read.
 */
public class SmsVerifyServer {
    private static final String PASSWORD = "changeit";
    private final HttpsServer mServer;
    private final JSONArray mApps;
    private final Map<String, String> mSent = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private String mLastSecurityFlag;
    private int mNextStatus;
    private String mNextBody;

    public SmsVerifyServer() throws Exception {
        mApps = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/sms-apps.json")),
                StandardCharsets.UTF_8)).getJSONArray("apps");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/sms-keystore.p12")) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        // One loopback address per JVM (from its pid), so that test runs side by side each have a port 443.
        long pid = ProcessHandle.current().pid();
        InetAddress address = InetAddress.getByAddress(new byte[] {127, (byte) (1 + (pid >> 16)), (byte) (pid >> 8), (byte) pid});
        String hosts = new String(Files.readAllBytes(Paths.get("stubs/server/data/hosts")), StandardCharsets.UTF_8)
                + address.getHostAddress() + " api.sms-verify.example\n";
        Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), hosts.getBytes(StandardCharsets.UTF_8));
        mServer = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/vfs/verify/", this::handle);
        mServer.start();
    }

    /** The code "sent" by SMS to the phone for the session, or null. */
    public synchronized String sentCode(String phone, String sessionId) {
        return mSent.get(phone + "|" + sessionId);
    }

    /** The SecurityFlag header of the last request. */
    public synchronized String lastSecurityFlag() {
        return mLastSecurityFlag;
    }

    /** The next request gets this status and body instead of its answer. */
    public synchronized void answerNext(int status, String body) {
        mNextStatus = status;
        mNextBody = body;
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        mLastSecurityFlag = exchange.getRequestHeaders().getFirst("SecurityFlag");
        int status = 200;
        String body;
        if (mNextBody != null) {
            status = mNextStatus;
            body = mNextBody;
            mNextBody = null;
        } else {
            body = answer(exchange.getRequestURI().getPath(), parse(exchange.getRequestURI().getRawQuery())).toString();
            exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + Integer.toHexString(mRandom.nextInt()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> q) {
        try {
            if (!known(q.get("appid"))) {
                return new JSONObject().put("result", 10001);
            }
            String key = q.get("phone") + "|" + q.get("sid");
            if (path.endsWith("/requestverify.do")) {
                if (!String.valueOf(q.get("phone")).matches("1\\d{10}") || q.get("sid") == null) {
                    return new JSONObject().put("result", 10002);
                }
                mSent.put(key, String.format("%06d", mRandom.nextInt(1000000)));
                return new JSONObject().put("result", 0).put("verfiytype", Integer.parseInt(q.get("codetype")));
            }
            if (path.endsWith("/checkcode.do")) {
                String code = mSent.get(key);
                return new JSONObject().put("result", code != null && code.equals(q.get("verifycode")) ? 0 : 10003);
            }
            return new JSONObject().put("result", 10004);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean known(String appId) throws Exception {
        for (int i = 0; i < mApps.length(); i++) {
            if (mApps.getString(i).equals(appId)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
