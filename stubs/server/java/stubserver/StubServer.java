/*
 * Replacement for the app's backend (stub server), part 2 of 4: the HTTP side. The app's URLs stay as
 * written; the JVM's proxy properties send every host to this server (pointJvmAt), which answers by
 * path alone. Plain HTTP arrives with absolute URLs; HTTPS arrives as CONNECT host:443, answered with
 * "200 Connection established" and then TLS in server mode on the same socket, with a certificate for
 * the app's hosts (stubs/server/certs.sh) read lazily from the PKCS12 file named by the system
 * property stubserver.keystore (password stubserver.keystore.password, default "changeit").
 * Start: java -cp <classes> stubserver.StubServer [port]  (0 or nothing = a free port).
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StubServer {
    private static volatile StubServer last;

    private final ServerSocket serverSocket;
    private final Routes routes;
    private final Store store;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private SSLSocketFactory tls;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        this.routes = new Routes(store);
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening on " + server.port());
        Thread.currentThread().join();
    }

    /** Loads the seed (system property stubserver.seed) and listens on the loopback port (0 = free). */
    public static StubServer start(int port) throws IOException {
        final StubServer server = new StubServer(port, Store.load(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "stub-server-accept");
        t.setDaemon(true);
        t.start();
        last = server;
        return server;
    }

    /** The in-memory store the server answers from (tests read what the app sent). */
    public Store store() {
        return store;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Closes the listening socket and every open connection. */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            open.clear();
        }
    }

    /** Points the JVM's http and https proxy properties at the server started last. */
    public static void pointJvmAt() {
        if (last == null) {
            throw new IllegalStateException("no stub server started");
        }
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        String port = String.valueOf(last.port());
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port);
    }

    static void log(String line) {
        System.out.println("[stub server] " + line);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                open.add(socket);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Socket tunnel = null;
        try {
            InputStream raw = socket.getInputStream();
            String first = readLine(raw); // unbuffered: after CONNECT the same bytes carry TLS
            if (first == null) {
                return;
            }
            if (first.startsWith("CONNECT ")) {
                String authority = first.split(" ")[1];
                String line;
                while ((line = readLine(raw)) != null && !line.isEmpty()) {
                    // the proxy headers are not needed
                }
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                int colon = authority.lastIndexOf(':');
                String host = colon < 0 ? authority : authority.substring(0, colon);
                int port = colon < 0 ? 443 : Integer.parseInt(authority.substring(colon + 1));
                // A proxy answering CONNECT would open its own TCP connection to host:port and
                // relay bytes both ways; no outbound connection is made here, since host and port
                // only label the SSLSocket laid over the accepted socket, so every tunnelled
                // request is answered from this server's routes.
                SSLSocket ssl = (SSLSocket) tls().createSocket(socket, host, port, true);
                ssl.setUseClientMode(false);
                tunnel = ssl;
                open.add(ssl);
                requests(new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), null, "https", host, socket);
            } else {
                requests(new BufferedInputStream(raw), socket.getOutputStream(), first, "http", null, socket);
            }
        } catch (Exception e) {
            if (!serverSocket.isClosed() && !(e instanceof java.net.SocketException)) {
                log("connection error: " + e);
            }
        } finally {
            close(tunnel);
            close(socket);
        }
    }

    private void close(Socket s) {
        if (s != null) {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private synchronized SSLSocketFactory tls() throws Exception {
        if (tls == null) {
            String path = System.getProperty("stubserver.keystore");
            if (path == null) {
                throw new IOException("system property stubserver.keystore (server.p12 made by certs.sh) is not set");
            }
            char[] password = System.getProperty("stubserver.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(path);
            try {
                ks.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tls = context.getSocketFactory();
        }
        return tls;
    }

    /** Reads requests from one connection (keep-alive) until it closes. */
    private void requests(InputStream in, OutputStream rawOut, String line, String scheme, String host, Socket socket)
            throws IOException {
        OutputStream out = new BufferedOutputStream(rawOut);
        while (true) {
            if (line == null) {
                line = readLine(in);
            }
            if (line == null) {
                return;
            }
            if (line.isEmpty()) {
                line = null;
                continue;
            }
            Request q = Request.read(line, in, out, scheme, host, socket.getInetAddress().getHostAddress());
            Response r;
            try {
                r = routes.handle(q);
            } catch (Exception e) {
                log("error on " + q.path + ": " + e);
                e.printStackTrace(System.out);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("status", 500);
                m.put("msg", String.valueOf(e));
                r = new Response(500, "application/json; charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8));
            }
            log(q.method + " " + scheme + "://" + q.host + q.path + " -> " + r.code);
            boolean close = q.closes();
            String head = "HTTP/1.1 " + r.code + " " + (r.code == 200 ? "OK" : r.code == 404 ? "Not Found" : "Error") + "\r\n"
                    + "Content-Type: " + r.type + "\r\n"
                    + "Content-Length: " + r.body.length + "\r\n"
                    + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(q.method)) {
                out.write(r.body);
            }
            out.flush();
            if (close) {
                return;
            }
            line = null;
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        String s = new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** One request: path with "//" collapsed, query and body parameters (form or multipart text parts). */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public String remote;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        public byte[] body = new byte[0];

        static Request read(String line, InputStream in, OutputStream out, String scheme, String tunnelHost, String remote)
                throws IOException {
            Request q = new Request();
            q.remote = remote;
            String[] parts = line.split(" ");
            q.method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    q.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            q.host = tunnelHost != null ? tunnelHost : q.header("host");
            int scheme_ = target.indexOf("://");
            if (scheme_ > 0) {
                int slash = target.indexOf('/', scheme_ + 3);
                q.host = target.substring(scheme_ + 3, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int hash = target.indexOf('#');
            if (hash >= 0) {
                target = target.substring(0, hash);
            }
            int mark = target.indexOf('?');
            q.path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("/{2,}", "/");
            if (mark >= 0) {
                q.addForm(target.substring(mark + 1));
            }
            if ("100-continue".equalsIgnoreCase(q.header("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            if (q.header("transfer-encoding").toLowerCase(Locale.ROOT).contains("chunked")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                while (true) {
                    String size = readLine(in);
                    int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                    if (n == 0) {
                        while ((h = readLine(in)) != null && !h.isEmpty()) {
                            // trailers
                        }
                        break;
                    }
                    b.write(readFully(in, n));
                    readLine(in);
                }
                q.body = b.toByteArray();
            } else if (!q.header("content-length").isEmpty()) {
                q.body = readFully(in, Integer.parseInt(q.header("content-length")));
            }
            String type = q.header("content-type").toLowerCase(Locale.ROOT);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                q.addForm(new String(q.body, StandardCharsets.ISO_8859_1));
            } else if (type.startsWith("multipart/")) {
                q.addMultipart(q.header("content-type"));
            } else if (type.startsWith("application/json") && q.body.length > 0) { // Volley's JSON posts: fields as params
                Object json = Json.parse(new String(q.body, StandardCharsets.UTF_8));
                if (json instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                        q.add(String.valueOf(e.getKey()), Store.str(e.getValue()));
                    }
                }
            }
            return q;
        }

        private static byte[] readFully(InputStream in, int n) throws IOException {
            byte[] b = new byte[n];
            int off = 0;
            while (off < n) {
                int r = in.read(b, off, n - off);
                if (r < 0) {
                    throw new IOException("body cut short");
                }
                off += r;
            }
            return b;
        }

        private void add(String name, String value) {
            List<String> l = params.get(name);
            if (l == null) {
                l = new ArrayList<String>();
                params.put(name, l);
            }
            l.add(value);
        }

        private void addForm(String text) throws IOException {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                add(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void addMultipart(String contentType) {
            int at = contentType.indexOf("boundary=");
            if (at < 0) {
                return;
            }
            String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) {
                    continue;
                }
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                add(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }

        /** First value of a query or body parameter, or "" when absent. */
        public String p(String name) {
            List<String> l = params.get(name);
            return l == null || l.isEmpty() ? "" : l.get(0);
        }

        boolean closes() {
            return "close".equalsIgnoreCase(header("connection"));
        }
    }

    public static final class Response {
        final int code;
        final String type;
        final byte[] body;

        Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Response json(int code, Object value) {
            return new Response(code, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        /** A small solid PNG, its colour picked from the path so that different images differ. */
        static Response png(String path) {
            int[] palette = {0x8fb3d9, 0xd99a8f, 0x9fcf9f, 0xd9c78f, 0xb39fd9, 0x8fcfcf};
            int rgb = palette[(path.hashCode() & 0x7fffffff) % palette.length];
            int w = 64, h = 48;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0, k = 0; y < h; y++) {
                raw[k++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[k++] = (byte) (rgb >> 16);
                    raw[k++] = (byte) (rgb >> 8);
                    raw[k++] = (byte) rgb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
            byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
            chunk(png, "IHDR", ihdr);
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return new Response(200, "image/png", png.toByteArray());
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
            byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
            int n = data.length;
            out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
            out.write(t, 0, 4);
            out.write(data, 0, n);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            long c = crc.getValue();
            out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
        }
    }
}
