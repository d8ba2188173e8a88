package standin;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in helper shared by the stand-ins in stubs/: the digest of the native signing stand-in
 * (stubs/native/code.c) in Java, and the tokens that the API server stand-in issues and the IM
 * and softphone stand-ins check.
 */
public final class KeyedDigest {
    private static final String TOKEN_SECRET = "stand-in token secret";

    private KeyedDigest() {
    }

    public static String sign(String src, String key, int an, int kn) {
        String head = "|" + an + "|" + kn + "|";
        long a = fnv(fnv(fnv(0xcbf29ce484222325L, key), head), src);
        long b = fnv(fnv(fnv(a ^ 0x9e3779b97f4a7c15L, src), head), key);
        return String.format("%016x%016x", a, b);
    }

    private static long fnv(long h, String s) {
        for (byte c : s.getBytes(StandardCharsets.UTF_8)) {
            h ^= (c & 0xff);
            h *= 1099511628211L;
        }
        return h;
    }

    /** A token for one user of one service ("im" or "voip"). */
    public static String issueToken(String service, String userId) {
        return service + "." + userId + "." + sign(service + userId, TOKEN_SECRET, 0, 0);
    }

    /** The user a token was issued for, or null when the stand-in API server did not issue it. */
    public static String userOf(String service, String token) {
        if (token == null || !token.startsWith(service + ".")) {
            return null;
        }
        int end = token.lastIndexOf('.');
        if (end <= service.length()) {
            return null;
        }
        String userId = token.substring(service.length() + 1, end);
        return issueToken(service, userId).equals(token) ? userId : null;
    }
}
