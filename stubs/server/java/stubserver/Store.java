/*
 * Replacement for the app's backend (stub server), part 3 of 4: the in-memory store. It is loaded
 * from one hand-written seed file (stubs/server/seed.json) and holds everything the app sends while
 * the server runs (log-ins, channel choices, push tags, ...). Dates in the seed are written
 * "yyyy-MM-dd HH:mm" and kept as epoch seconds; user passwords are written plain and kept as their MD5.
 */
package stubserver;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
public final class Store {
    private static final Set<String> DATE_KEYS = new HashSet<String>(Arrays.asList("posttime", "changed", "created"));

    private final Map<String, Object> data;
    /** token -> uid of the users logged in since the start. */
    private final Map<String, String> tokens = new HashMap<String, String>();

    private Store(Map<String, Object> data) {
        this.data = data;
        prepare(data);
    }

    /** Puts the store's data back to the seed (tests start each test class from it); sessions stay. */
    public synchronized void reset(String path) throws IOException {
        Map<String, Object> seed = load(path).data;
        data.clear();
        data.putAll(seed);
    }

    private void prepare(Map<String, Object> data) {
        normalise(data);
        for (Map<String, Object> u : list("users")) {
            if (u.containsKey("password")) {
                u.put("pass", md5(str(u.get("password"))));
            }
        }
    }

    public static Store load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store((Map<String, Object>) Json.parse(text));
    }

    private static void normalise(Object node) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                Object v = e.getValue();
                if (DATE_KEYS.contains(e.getKey()) && v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2})?")) {
                    String s = (String) v;
                    try {
                        String pattern = s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
                        e.setValue(String.valueOf(new SimpleDateFormat(pattern).parse(s).getTime() / 1000));
                    } catch (ParseException ignored) {
                    }
                } else {
                    normalise(v);
                }
            }
        } else if (node instanceof List) {
            for (Object o : (List<Object>) node) {
                normalise(o);
            }
        }
    }

    /** A top-level list of the seed (created empty when absent). */
    public List<Map<String, Object>> list(String name) {
        Object v = data.get(name);
        if (!(v instanceof List)) {
            v = new ArrayList<Object>();
            data.put(name, v);
        }
        return (List<Map<String, Object>>) v;
    }

    /** A top-level object of the seed (created empty when absent). */
    public Map<String, Object> map(String name) {
        Object v = data.get(name);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<String, Object>();
            data.put(name, v);
        }
        return (Map<String, Object>) v;
    }

    /** The first element of a list whose key has the value, or null. */
    public Map<String, Object> find(String list, String key, String value) {
        for (Map<String, Object> m : list(list)) {
            if (value.equals(str(m.get(key)))) {
                return m;
            }
        }
        return null;
    }

    /** One more than the largest numeric _id of a list. */
    public String nextId(String list) {
        long max = 0;
        for (Map<String, Object> m : list(list)) {
            try {
                max = Math.max(max, Long.parseLong(str(m.get("_id"))));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    public Map<String, Object> user(String uid) {
        return find("users", "uid", uid);
    }

    /** Starts a session for the user and returns its new token. */
    public String logIn(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    /** Ends the session of a token. */
    public void logOut(String token) {
        tokens.remove(token);
    }

    /** The user a token belongs to, or null. */
    public Map<String, Object> userByToken(String token) {
        String uid = tokens.get(token);
        return uid == null ? null : user(uid);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o.toString();
    }

    public static String md5(String s) {
        return hash("MD5", s);
    }

    public static String hash(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + (d.length * 2) + "x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
