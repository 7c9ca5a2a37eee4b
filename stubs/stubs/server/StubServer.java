// Stands in for the app's web servers (ka.*, i.*, sdk.*, app.*, api.*, pay.*, img.* ... as written
// in the app's code). A small HTTP server on the JDK's com.sun.net.httpserver: the app reaches it
// through the JVM proxy properties (http.proxyHost / http.proxyPort, see useAsProxy), so every
// request arrives with its original host and path; StubBackend answers it from its in-memory state,
// seeded from stubs/server-data.json. HTTPS hosts reach it too: https.proxyHost/https.proxyPort point
// at a CONNECT tunnel that ends TLS with a self-signed certificate (made with the JDK's keytool on
// first use) for those hosts, and useAsProxy makes that certificate trusted.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static StubBackend sBackend;
    private static ServerSocket sTunnel;

    /** The HTTPS hosts the app calls; the tunnel's certificate names them. */
    private static final String[] TLS_HOSTS = {"pay.example", "api.shop.example", "api.host.example", "api.payment.example"};
    private static final String TLS_PASS = "stubserver";
    private static File sKeyStore;
    private static File sTrustStore;

    /** One request as the backend sees it: host and path as the app wrote them, all parameters. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        /** Query parameters, then form or multipart text fields (a body value wins). */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** Multipart file parts by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        /** The Range header ("bytes=from-" or "bytes=from-to"), or "". */
        public String range = "";

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** A reply: status, content type and body. */
    public static class Response {
        final int status;
        final String type;
        final byte[] body;
        /** Extra response headers (e.g. Content-Range). */
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(UTF8));
        }

        static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(UTF8));
        }

        static Response notFound(String what) {
            return new Response(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(UTF8));
        }
    }

    /**
     * Starts the server on 127.0.0.1 with fresh state from the seed file (system property
     * stubserver.data, else stubs/server-data.json under the working directory). Port 0 picks a
     * free port. Returns the port. A running server is stopped first.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        sBackend = new StubBackend(StubBackend.readSeed(seedFile()));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        sExecutor = Executors.newFixedThreadPool(4);
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
        startTunnel(server.getAddress().getPort());
        return server.getAddress().getPort();
    }

    /** Stops the server (if running) and drops its state. */
    public static synchronized void stop() {
        if (sTunnel != null) {
            try {
                sTunnel.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            sTunnel = null;
        }
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
        if (sExecutor != null) {
            sExecutor.shutdownNow();
            sExecutor = null;
        }
        sBackend = null;
    }

    /** Port of the running server, or -1. */
    public static synchronized int port() {
        return sServer == null ? -1 : sServer.getAddress().getPort();
    }

    /** Port of the HTTPS (CONNECT) tunnel, or -1 when it is not running. */
    public static synchronized int tlsPort() {
        return sTunnel == null ? -1 : sTunnel.getLocalPort();
    }

    /**
     * Points the JVM's HTTP at the server: http.proxyHost=127.0.0.1, http.proxyPort=port. When the
     * tunnel runs, also https.proxyHost/https.proxyPort and javax.net.ssl.trustStore (its
     * certificate), and HttpsURLConnection's default socket factory trusts that certificate.
     */
    public static void useAsProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        int tls = tlsPort();
        if (tls > 0) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tls));
            System.setProperty("javax.net.ssl.trustStore", sTrustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(load(sTrustStore));
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, tmf.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            } catch (Exception e) {
                throw new IllegalStateException("cannot trust the stub certificate", e);
            }
        }
    }

    /** Removes the proxy properties set by useAsProxy. */
    public static void clearProxy() {
        for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(p);
        }
    }

    /** The state behind the running server, for tests (e.g. reading an SMS code, paying an order). */
    public static synchronized StubBackend backend() {
        return sBackend;
    }

    /** The SMS code last "sent" to this mobile number (what the phone would show), or null. */
    public static String smsCodeFor(String mobile) {
        StubBackend b = backend();
        return b == null ? null : b.smsCodeFor(mobile);
    }

    /** The cells the device's current gift captcha asks to tap, comma-joined in order ("5,2,11,7"), or null. */
    public static String captchaFor(String deviceId) {
        StubBackend b = backend();
        return b == null ? null : b.captchaFor(deviceId);
    }

    /** Marks an order paid, as the payment gateway's notify would. False if no such order. */
    public static boolean markOrderPaid(String orderId) {
        StubBackend b = backend();
        return b != null && b.markOrderPaid(orderId);
    }

    /** Start command: StubServer [port] — serves until killed and sets nothing else. */
    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on 127.0.0.1:" + port
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
        if (tlsPort() > 0) {
            System.out.println("HTTPS tunnel on 127.0.0.1:" + tlsPort() + " (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="
                    + tlsPort() + " -Djavax.net.ssl.trustStore=" + sTrustStore.getAbsolutePath()
                    + " -Djavax.net.ssl.trustStorePassword=" + TLS_PASS + " -Djavax.net.ssl.trustStoreType=PKCS12)");
        }
    }

    // ------------------------------------------------------------------ HTTPS tunnel

    private static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(file);
        try {
            ks.load(in, TLS_PASS.toCharArray());
        } finally {
            in.close();
        }
        return ks;
    }

    /** Makes (once per JVM) a key pair with a self-signed certificate for TLS_HOSTS, and a trust store holding it. */
    private static boolean ensureKeys() {
        if (sKeyStore != null) {
            return true;
        }
        try {
            File dir = Files.createTempDirectory("stubserver-tls").toFile();
            File keys = new File(dir, "server.p12");
            StringBuilder san = new StringBuilder("SAN=");
            for (int i = 0; i < TLS_HOSTS.length; i++) {
                san.append(i == 0 ? "" : ",").append("dns:").append(TLS_HOSTS[i]);
            }
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getAbsolutePath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keys.getAbsolutePath(), "-storetype",
                    "PKCS12", "-storepass", TLS_PASS, "-keypass", TLS_PASS, "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub server", "-ext", san.toString())
                    .redirectErrorStream(true).start();
            readAll(p.getInputStream());
            if (p.waitFor() != 0) {
                return false;
            }
            Certificate cert = load(keys).getCertificate("stub");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub", cert);
            File trustFile = new File(dir, "trust.p12");
            FileOutputStream out = new FileOutputStream(trustFile);
            try {
                trust.store(out, TLS_PASS.toCharArray());
            } finally {
                out.close();
            }
            sKeyStore = keys;
            sTrustStore = trustFile;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Accepts CONNECT host:port, answers 200, ends TLS and relays the plain request to the HTTP server. */
    private static void startTunnel(final int httpPort) {
        if (!ensureKeys()) {
            return;
        }
        final SSLContext ctx;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(load(sKeyStore), TLS_PASS.toCharArray());
            ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            sTunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            return;
        }
        final ServerSocket tunnel = sTunnel;
        final ExecutorService pool = sExecutor;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!tunnel.isClosed()) {
                    try {
                        final Socket client = tunnel.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                tunnelOne(client, ctx, httpPort);
                            }
                        });
                    } catch (Exception e) {
                        // closed, or the pool is gone
                    }
                }
            }
        }, "stubserver-tls");
        accept.setDaemon(true);
        accept.start();
    }

    private static void tunnelOne(Socket client, SSLContext ctx, int httpPort) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                head.append((char) c);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                    break;
                }
            }
            String[] line = head.toString().split(" ");
            if (line.length < 2 || !line[0].equals("CONNECT")) {
                client.close();
                return;
            }
            OutputStream out = client.getOutputStream();
            // Any CONNECT target gets 200 here, with no check of its host against TLS_HOSTS and
            // before anything is reached beyond this socket, whereas a real proxy answers 2xx only
            // once it has opened the connection to the named target. A CONNECT for a host outside
            // TLS_HOSTS still gets 200, but its handshake then presents a certificate naming only
            // TLS_HOSTS, so a client that checks host names drops it.
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
            out.flush();
            // Unlike a real CONNECT proxy, which connects to the named host and port and relays
            // the still-encrypted bytes, this tunnel keeps only the host name, drops the port and
            // ends TLS itself with the stub certificate. For example, "CONNECT pay.example:8443
            // HTTP/1.1" is handshaked as pay.example:443, and its requests go to the local HTTP
            // server, never to port 8443.
            String host = line[1].contains(":") ? line[1].substring(0, line[1].indexOf(':')) : line[1];
            SSLSocket tls = (SSLSocket) ctx.getSocketFactory().createSocket(client, host, 443, true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            // The decrypted request reaches the stub HTTP server on a new plain socket, as a
            // direct request with a bare path, not a proxied one with an absolute URI. So parse
            // finds no host in the URI and takes it from the Host header the client sent inside
            // the tunnel.
            Socket plain = new Socket("127.0.0.1", httpPort);
            pipe(plain.getInputStream(), tls.getOutputStream(), tls, plain);
            pipe(tls.getInputStream(), plain.getOutputStream(), tls, plain);
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // gone
            }
        }
    }

    private static void pipe(final InputStream from, final OutputStream to, final Socket a, final Socket b) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int n;
                    while ((n = from.read(buf)) > 0) {
                        to.write(buf, 0, n);
                        to.flush();
                    }
                } catch (IOException ignored) {
                    // one side closed
                }
                try {
                    a.close();
                    b.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }, "stubserver-pipe");
        t.setDaemon(true);
        t.start();
    }

    private static File seedFile() {
        String p = System.getProperty("stubserver.data");
        if (p != null && p.length() > 0) {
            return new File(p);
        }
        return new File(System.getProperty("user.dir"), "stubs/server-data.json");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = parse(exchange);
            StubBackend backend = backend();
            response = backend == null ? Response.notFound("server stopped") : backend.handle(request);
        } catch (Exception e) {
            response = new Response(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    static Request parse(HttpExchange exchange) throws IOException {
        Request r = new Request();
        r.method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        if (host == null) {
            host = "";
        }
        int colon = host.indexOf(':');
        r.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase();
        String path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        r.path = path;
        String range = exchange.getRequestHeaders().getFirst("Range");
        r.range = range == null ? "" : range.trim();
        parseForm(uri.getRawQuery(), r.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), r);
            } else {
                parseForm(new String(body, UTF8), r.params);
            }
        }
        return r;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return "";
    }

    /** Splits a multipart body on its boundary; text parts become params, file parts files. */
    static void parseMultipart(byte[] body, String boundary, Request r) {
        if (boundary.length() == 0) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            // part = CRLF headers CRLF CRLF content CRLF
            int headersStart = start + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, UTF8);
                int contentStart = headersEnd + 4;
                int contentEnd = next - 2;
                if (contentEnd < contentStart) {
                    contentEnd = contentStart;
                }
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                String name = headerParam(headers, "name");
                if (name != null) {
                    if (headerParam(headers, "filename") != null) {
                        r.files.put(name, content);
                    } else {
                        r.params.put(name, new String(content, UTF8));
                    }
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        String lower = headers.toLowerCase();
        int i = -1;
        int from = 0;
        while ((i = lower.indexOf(key + "=\"", from)) >= 0) {
            // "name=" must not match the tail of "filename="
            if (i == 0 || !Character.isLetter(lower.charAt(i - 1))) {
                int s = i + key.length() + 2;
                int e = headers.indexOf('"', s);
                return e < 0 ? null : headers.substring(s, e);
            }
            from = i + 1;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
