/*
 * Stand-in for the app's own content servers (app.example, api.example, recommend.example, apps.example,
 * events.example, www.source.example, www.host.example) and for the QQ user-info call on graph.qq.com, none of
 * which can be had here. The app keeps its URLs: the JVM's proxy settings (http.proxyHost/https.proxyHost =
 * 127.0.0.1, http.proxyPort/https.proxyPort = this port, http.nonProxyHosts empty) send every request here, and
 * requests are dispatched by path whatever the host. A CONNECT (the https call) is answered by speaking TLS on
 * the tunnel with a key made at start by the JDK's keytool; clients trust it through clientSocketFactory() or
 * javax.net.ssl.trustStore=<the key store>, password "changeit".
 * Answers are computed from the request and from data.json beside this file (contents, quizzes, recommended
 * apps); comments, votes, uids and nicknames are kept in memory for the run. The images and APKs that the data
 * names are served from files/.
 * Start: mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt &&
 *     java -cp target/classes:$(cat target/cp.txt) server.ContentServer 8088 target/content-server/graph.p12
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ContentServer {
    private static final int PAGE = 10;
    private static final int REPLIES = 5;
    private static final String DEFAULT_NICK = "Android用户";
    private static final char[] PASS = "changeit".toCharArray();

    private final File dir = new File(System.getProperty("content.dir", "stubs/server"));
    private final JSONObject data;
    private final File keyStore;
    private final SSLContext tls;
    private final ServerSocket serverSocket;

    // State of the run: uids by device ("dev:"+imei) and QQ account ("qq:"+openid), users by uid, comment floors
    // in posting order (each with its replies in "alist"), click statistics.
    private final Map<String, Long> uids = new HashMap<String, Long>();
    private final Map<Long, JSONObject> users = new HashMap<Long, JSONObject>();
    private final List<JSONObject> floors = new ArrayList<JSONObject>();
    private final Map<String, Integer> stats = new HashMap<String, Integer>();
    private long nextUid = 10001;
    private long nextCid = 1;

    /** An answer other than 200, with its message as the body. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Request {
        String method, path, query = "";
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> p = new HashMap<String, String>();
    }

    public ContentServer(int port, File keyStore) throws Exception {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8));
        this.keyStore = keyStore;
        tls = sslContext(true);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket s = serverSocket.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "content-server");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File ks = args.length > 1 ? new File(args[1])
                : new File(System.getProperty("java.io.tmpdir"), "content-server/graph.p12");
        ContentServer s = new ContentServer(port, ks);
        System.out.println("Content server on 127.0.0.1:" + s.getPort() + ", trust store " + ks + " (changeit)");
        Thread.currentThread().join();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The client side of the TLS key: trusts this server's certificate for graph.qq.com. */
    public SSLSocketFactory clientSocketFactory() throws Exception {
        return sslContext(false).getSocketFactory();
    }

    private SSLContext sslContext(boolean server) throws Exception {
        if (!keyStore.exists()) {
            keyStore.getAbsoluteFile().getParentFile().mkdirs();
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                    "-keypass", "changeit", "-alias", "graph", "-keyalg", "RSA", "-keysize", "2048", "-validity",
                    "3650", "-dname", "CN=graph.qq.com", "-ext", "SAN=dns:graph.qq.com").inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            ks.load(in, PASS);
        } finally {
            in.close();
        }
        // SunJSSE by name. Under Robolectric its Conscrypt provider breaks SunJSSE's TLS set-up (EC curves), so the
        // tests' robolectric.properties sets conscryptMode=OFF.
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        if (server) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, PASS);
            ctx.init(kmf.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(ks);
            ctx.init(null, tmf.getTrustManagers(), null);
        }
        return ctx;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Request r = read(in);
            if (r != null && "CONNECT".equals(r.method)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                ssl.setUseClientMode(false);
                in = new BufferedInputStream(ssl.getInputStream());
                out = ssl.getOutputStream();
                r = read(in);
            }
            if (r != null) {
                answer(r, out);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
    }

    private static Request read(InputStream in) throws IOException {
        String first = line(in);
        if (first == null || first.isEmpty()) {
            return null;
        }
        Request r = new Request();
        // The older GET forms send their JSON raw, so the URI is everything between the first and last space.
        int a = first.indexOf(' '), z = first.lastIndexOf(' ');
        r.method = first.substring(0, a);
        String uri = z > a ? first.substring(a + 1, z) : first.substring(a + 1);
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int c = h.indexOf(':');
            if (c > 0) {
                r.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
            }
        }
        if ("CONNECT".equals(r.method)) {
            return r;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            int s = uri.indexOf('/', uri.indexOf("//") + 2), q = uri.indexOf('?', uri.indexOf("//") + 2);
            int cut = s < 0 ? q : (q < 0 ? s : Math.min(s, q));
            uri = cut < 0 ? "/" : (uri.charAt(cut) == '?' ? "/" + uri.substring(cut) : uri.substring(cut));
        }
        int q = uri.indexOf('?');
        r.path = q < 0 ? uri : uri.substring(0, q);
        r.query = q < 0 ? "" : uri.substring(q + 1);
        fields(r.query, r.p);
        byte[] body = body(in, r.headers);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            r.p.put("data", text);
        } else {
            fields(text, r.p);
        }
        // A JSON param travels as the field "data"; its keys become plain params.
        String json = r.p.get("data");
        if (json != null && json.trim().startsWith("{")) {
            for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
                if (e.getValue() != null && !r.p.containsKey(e.getKey())) {
                    r.p.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return r;
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (headers.containsKey("content-length")) {
            copy(in, b, Integer.parseInt(headers.get("content-length")));
        }
        return b.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream b, int n) throws IOException {
        for (int i = 0, c; i < n && (c = in.read()) != -1; i++) {
            b.write(c);
        }
    }

    private static void fields(String s, Map<String, String> p) {
        for (String f : s.split("&")) {
            int e = f.indexOf('=');
            if (e > 0) {
                p.put(decode(f.substring(0, e)), decode(f.substring(e + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // sent raw
        }
    }

    private void answer(Request r, OutputStream out) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String range = null;
        try {
            Object o = route(r);
            if (o instanceof File) {
                File f = (File) o;
                body = Files.readAllBytes(f.toPath());
                String n = f.getName();
                type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                        : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                String h = r.headers.get("range");
                if (h != null && h.startsWith("bytes=")) {
                    String[] ab = h.substring(6).split("-", -1);
                    int from = Integer.parseInt(ab[0].trim());
                    int to = ab[1].trim().isEmpty() ? body.length - 1
                            : Math.min(body.length - 1, Integer.parseInt(ab[1].trim()));
                    if (from >= body.length) {
                        throw new Fail(416, "range");
                    }
                    range = "bytes " + from + "-" + to + "/" + body.length;
                    byte[] part = new byte[to - from + 1];
                    System.arraycopy(body, from, part, 0, part.length);
                    body = part;
                    code = 206;
                }
            } else if (o instanceof String) {
                type = ((String) o).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                body = ((String) o).getBytes(StandardCharsets.UTF_8);
            } else {
                body = JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            body = status(code, f.getMessage()).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(code).append(code < 300 ? " OK" : " Error")
                .append("\r\nContent-Type: ").append(type).append("\r\nContent-Length: ").append(body.length)
                .append("\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
        if (range != null) {
            h.append("Content-Range: ").append(range).append("\r\n");
        }
        out.write(h.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    // ---------------------------------------------------------------- endpoints

    private synchronized Object route(Request r) {
        Map<String, String> p = r.p;
        if (r.path.startsWith("//android/showpic.php")) {
            // Older form: the answer is the address of the week's picture.
            return url(splash(p));
        }
        String path = r.path.replaceAll("/+", "/");
        if (path.startsWith("/files/")) {
            File f = new File(new File(dir, "files"), path.substring(7));
            if (path.contains("..") || !f.isFile()) {
                throw new Fail(404, "no such file");
            }
            return f;
        }
        if (path.equals("/") || path.equals("/android/index.html") || path.equals("/android/source.html")
                || path.equals("/android/changehost.html")) {
            return data.getJSONObject("host");
        }
        if (path.equals("/android/index.php")) {
            return index(p);
        } else if (path.equals("/android/quiz4.php")) {
            return quiz(p);
        } else if (path.equals("/android/recommend2.php")) {
            return recommend(p);
        } else if (path.equals("/android/apptuijian.php")) {
            return apps(p);
        } else if (path.equals("/android/mobile/login.php")) {
            return login(p);
        } else if (path.equals("/android/userinfoname.php")) {
            return rename(p);
        } else if (path.equals("/android/mobile/home.php")) {
            return joined(p);
        } else if (path.equals("/android/mobile/homenum.php")) {
            JSONObject o = status(0, "ok");
            o.put("num", repliesTo(uidParam(p), null));
            return o;
        } else if (path.equals("/android/mobile/commentlist3.php") || path.equals("/android/commentlist2.php")) {
            return comments(p, path.endsWith("2.php"));
        } else if (path.equals("/android/mobile/commentadd.php")) {
            return addComment(p);
        } else if (path.equals("/android/commentadd.php")) {
            return addCommentOld(p);
        } else if (path.equals("/android/mobile/sortkv.php") || path.equals("/android/commentscore.php")) {
            JSONObject f = floor(lng(p, "cid"));
            if (f == null) {
                if (path.endsWith("sortkv.php")) {
                    throw new Fail(404, "no such comment");
                }
                return status(1, "没有这条评论");
            }
            if (lng(p, "score") > 0) {
                f.put("top", f.getIntValue("top") + 1);
            } else {
                f.put("buttom", f.getIntValue("buttom") - 1);
            }
            f.put("sortkv", f.getIntValue("top") + f.getIntValue("buttom"));
            return status(0, "ok");
        } else if (path.equals("/android/tongjiclick.php")) {
            if (lng(p, "id") <= 0) {
                throw new Fail(400, "missing id");
            }
            String key = p.get("tagid") + ":" + p.get("id") + ":" + p.get("type");
            stats.put(key, stats.containsKey(key) ? stats.get(key) + 1 : 1);
            return status(0, "ok");
        } else if (path.equals("/android/propell.php")) {
            JSONObject o = status(0, "ok");
            o.putAll(data.getJSONObject("push"));
            return o;
        } else if (path.equals("/android/showpic.php")) {
            return new File(new File(dir, "files"), splash(p));
        } else if (path.equals("/mapp/huodong/action.php")) {
            JSONObject e = data.getJSONObject("event");
            return page(e.getString("title"), e.getString("text"));
        } else if (path.equals("/android/editor.php")) {
            for (Object q : data.getJSONArray("quizzes")) {
                if (String.valueOf(((JSONObject) q).getString("Slink")).endsWith("/editor.php?id=" + p.get("id"))) {
                    return page(((JSONObject) q).getString("Qtitle"), ((JSONObject) q).getString("Qcontent"));
                }
            }
        } else if (path.equals("/user/get_simple_userinfo")) {
            return qqUser(p);
        }
        throw new Fail(404, "no such page");
    }

    /** Today's list of a type, with the device's user (index.php). */
    private JSONObject index(Map<String, String> p) {
        int type = (int) lng(p, "typeid");
        JSONArray list = new JSONArray();
        for (Object c : data.getJSONArray("contents")) {
            if (((JSONObject) c).getIntValue("type") == type && list.size() < PAGE) {
                list.add(content((JSONObject) c));
            }
        }
        if (list.isEmpty()) {
            return status(1, "没有这个类型的内容");
        }
        JSONObject o = status(0, "ok");
        o.putAll(data.getJSONObject("ad"));
        o.put("adimg", url(o.getString("adimg")));
        o.put("list", list);
        o.put("ln", list.size());
        o.put("tagfocus", type);
        long uid = uid(p);
        JSONObject user = new JSONObject();
        user.put("uid", uid);
        user.put("nickname", nick(uid));
        o.put("user", user);
        return o;
    }

    private JSONObject content(JSONObject c) {
        JSONObject o = new JSONObject();
        long id = c.getLongValue("id");
        int type = c.getIntValue("type");
        String img = c.getString("img");
        o.put("id", id);
        o.put("typeID", type);
        o.put("text", c.getString("text"));
        o.put("thumbimg", img == null ? "" : url(img));
        o.put("srcimg", img == null ? "" : url(img));
        o.put("gif", img != null && img.endsWith(".gif") ? 1 : 0);
        o.put("comment", floors(type, id).size());
        o.put("share", c.getLongValue("share"));
        o.put("shareurl", "http://app.example/android/share.php?id=" + id);
        return o;
    }

    /** A content item by type and id. */
    private JSONObject item(int type, long id) {
        for (Object c : data.getJSONArray("contents")) {
            JSONObject o = (JSONObject) c;
            if (o.getLongValue("id") == id && o.getIntValue("type") == type) {
                return o;
            }
        }
        throw new Fail(404, "no such content");
    }

    /** The quiz of a type: the type's quizzes in turn by the pull count (quiz4.php). */
    private JSONObject quiz(Map<String, String> p) {
        List<JSONObject> qs = new ArrayList<JSONObject>();
        for (Object q : data.getJSONArray("quizzes")) {
            if (((JSONObject) q).getLongValue("type") == lng(p, "type")) {
                qs.add((JSONObject) q);
            }
        }
        if (qs.isEmpty()) {
            return status(1, "没有这个类型的问答");
        }
        JSONObject o = status(0, "ok");
        o.putAll(qs.get((int) (Math.abs(lng(p, "pullNum")) % qs.size())));
        o.remove("type");
        for (String k : new String[]{"Spiclink", "Qicon", "Slink"}) {
            if (o.containsKey(k)) {
                o.put(k, url(o.getString(k)));
            }
        }
        return o;
    }

    /** The top banner (reqid 2), the menu app (3) and the pop-up app (4) for a type (recommend2.php). */
    private JSONObject recommend(Map<String, String> p) {
        int reqid = (int) lng(p, "reqid"), tagid = (int) lng(p, "tagid");
        if (reqid < 2 || reqid > 4) {
            return status(1, "没有推荐");
        }
        JSONObject ev = data.getJSONObject("event"), o = status(0, "ok");
        if (reqid == 2 && tagid == ev.getIntValue("tagid")) {
            o.put("type", 2);
            o.put("title", ev.getString("title"));
            o.put("text", ev.getString("text"));
            o.put("url", url(ev.getString("img")));
            o.put("loadurl", "http://events.example/mapp/huodong/action.php");
            return o;
        }
        JSONArray apps = data.getJSONArray("apps");
        JSONObject app = apps.getJSONObject((tagid + reqid) % apps.size());
        o.put("type", 1);
        o.put("title", app.getString("title"));
        o.put("text", app.getString("content"));
        o.put("size", app.getString("size"));
        o.put("url", url(reqid == 2 ? ev.getString("img") : app.getString("imgurl")));
        o.put("loadurl", url(app.getString("download")));
        return o;
    }

    /** A page of recommended apps from the 1-based index num (apptuijian.php, POST and the older GET form). */
    private JSONObject apps(Map<String, String> p) {
        JSONArray apps = data.getJSONArray("apps"), list = new JSONArray();
        for (int i = (int) Math.max(1, lng(p, "num")) - 1; i < apps.size() && list.size() < PAGE; i++) {
            JSONObject a = apps.getJSONObject(i).clone();
            a.put("imgurl", url(a.getString("imgurl")));
            a.put("download", url(a.getString("download")));
            list.add(a);
        }
        JSONObject o = list.isEmpty() ? status(1, "没有更多的应用") : status(0, "ok");
        o.put("message", o.getString("msg"));
        o.put("list", list);
        return o;
    }

    /** A uid per QQ account or device, or the uid sent when this run knows it; 0 when nothing names one. */
    private long uid(Map<String, String> p) {
        String qq = has(p, "openid") ? "qq:" + p.get("openid") : null;
        String dev = has(p, "imei") ? "dev:" + p.get("imei") : null;
        Long uid = qq != null ? uids.get(qq) : null;
        if (uid == null && users.containsKey(lng(p, "uid"))) {
            uid = lng(p, "uid");
        }
        if (uid == null && dev != null) {
            uid = uids.get(dev);
        }
        if (uid == null) {
            if (qq == null && dev == null) {
                return 0;
            }
            uid = nextUid++;
            JSONObject u = new JSONObject();
            u.put("nickname", DEFAULT_NICK);
            users.put(uid, u);
        }
        if (qq != null && !uids.containsKey(qq)) {
            uids.put(qq, uid);
        }
        if (dev != null && !uids.containsKey(dev)) {
            uids.put(dev, uid);
        }
        return uid;
    }

    /** Hands out the uid and takes the profile; a nickname that is too long or has bad characters gets 7. */
    private JSONObject login(Map<String, String> p) {
        long uid = uid(p);
        if (uid == 0) {
            return status(1, "缺少设备号");
        }
        JSONObject o = status(0, "ok"), u = users.get(uid);
        o.put("uid", uid);
        for (String k : new String[]{"gender", "userface"}) {
            if (has(p, k)) {
                u.put(k, p.get(k));
            }
        }
        if (has(p, "nickname")) {
            if (goodNick(p.get("nickname"))) {
                u.put("nickname", p.get("nickname"));
            } else {
                o.put("status", 7);
                o.put("msg", "昵称中包含不符合要求的字符");
            }
        }
        return o;
    }

    /** The older nickname change (userinfoname.php). */
    private JSONObject rename(Map<String, String> p) {
        JSONObject u = users.get(lng(p, "uid"));
        if (u == null) {
            return status(1, "没有这个用户");
        }
        if (!has(p, "nickname") || !goodNick(p.get("nickname"))) {
            return status(7, "昵称中包含不符合要求的字符");
        }
        u.put("nickname", p.get("nickname"));
        return status(0, "ok");
    }

    private static boolean goodNick(String nick) {
        return nick.getBytes(Charset.forName("GBK")).length <= 24 && nick.matches("[\\p{L}\\p{N}_\\-. ]+");
    }

    private String nick(long uid) {
        JSONObject u = users.get(uid);
        return u == null ? DEFAULT_NICK : u.getString("nickname");
    }

    private long uidParam(Map<String, String> p) {
        long uid = lng(p, "uid");
        if (uid <= 0) {
            throw new Fail(400, "missing uid");
        }
        return uid;
    }

    /**
     * The contents a user took part in, in the order of the first comment or reply, a page after the lbt cursor
     * (home.php). Each item's lbt is its position, has tells whether more follow, bn counts the replies to the user.
     * A uid this run never handed out is refused with status 1.
     */
    private JSONObject joined(Map<String, String> p) {
        long uid = uidParam(p);
        if (!users.containsKey(uid)) {
            return status(1, "没有这个用户");
        }
        List<String> keys = new ArrayList<String>();
        for (JSONObject f : floors) {
            String key = f.getIntValue("tagid") + ":" + f.getLongValue("id");
            boolean in = f.getLongValue("uid") == uid;
            for (Object a : f.getJSONArray("alist")) {
                in |= ((JSONObject) a).getLongValue("auid") == uid;
            }
            if (in && !keys.contains(key)) {
                keys.add(key);
            }
        }
        JSONArray list = new JSONArray();
        int lbt = (int) lng(p, "lbt");
        for (int i = lbt; (lbt == 0 || lng(p, "has") != 0) && i < keys.size() && list.size() < PAGE; i++) {
            String[] k = keys.get(i).split(":");
            JSONObject c = content(item(Integer.parseInt(k[0]), Long.parseLong(k[1])));
            c.put("lbt", i + 1);
            c.put("has", i + 1 < keys.size() ? 1 : 0);
            c.put("bn", repliesTo(uid, keys.get(i)));
            list.add(c);
        }
        JSONObject o = status(0, "ok");
        o.put("list", list);
        o.put("ln", list.size());
        return o;
    }

    /** Replies addressed to a user, on one content ("tagid:id") or on all (null). */
    private int repliesTo(long uid, String key) {
        int n = 0;
        for (JSONObject f : floors) {
            if (key == null || key.equals(f.getIntValue("tagid") + ":" + f.getLongValue("id"))) {
                for (Object a : f.getJSONArray("alist")) {
                    n += ((JSONObject) a).getLongValue("buid") == uid ? 1 : 0;
                }
            }
        }
        return n;
    }

    private List<JSONObject> floors(int tagid, long id) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject f : floors) {
            if (f.getIntValue("tagid") == tagid && f.getLongValue("id") == id) {
                l.add(f);
            }
        }
        return l;
    }

    private JSONObject floor(long cid) {
        for (JSONObject f : floors) {
            if (f.getLongValue("cid") == cid) {
                return f;
            }
        }
        return null;
    }

    /**
     * A page of a content's comments after the cid cursor, each with its first replies (commentlist3.php); the
     * older commentlist2.php starts at the cursor.
     */
    private JSONObject comments(Map<String, String> p, boolean old) {
        long id = lng(p, "id"), cid = lng(p, "cid");
        if (id <= 0) {
            throw new Fail(400, "missing id");
        }
        List<JSONObject> all = floors((int) lng(p, "tagid"), id);
        JSONArray list = new JSONArray();
        int top = 0;
        for (JSONObject f : all) {
            top += f.getIntValue("top") > 0 ? 1 : 0;
            long c = f.getLongValue("cid");
            if ((c > cid || old && c == cid) && list.size() < PAGE) {
                JSONObject v = f.clone();
                JSONArray replies = f.getJSONArray("alist");
                v.put("alist", new JSONArray(replies.subList(0, Math.min(REPLIES, replies.size()))));
                v.put("aln", replies.size());
                list.add(v);
            }
        }
        JSONObject o = status(0, "ok");
        o.put("totalfloor", all.size());
        o.put("tn", all.size());
        o.put("ln", list.size());
        o.put("topnum", top);
        o.put("list", list);
        return o;
    }

    /** A new comment (reqid 0), a reply on floor acid to backuid (1), or the replies after acid backuid (2). */
    private JSONObject addComment(Map<String, String> p) {
        int tagid = (int) lng(p, "tagid"), reqid = (int) lng(p, "reqid");
        long id = lng(p, "id"), uid = lng(p, "uid");
        String text = p.containsKey("content") ? p.get("content").trim() : "";
        if (id <= 0) {
            throw new Fail(400, "missing id");
        }
        item(tagid, id);
        if (reqid != 2 && text.isEmpty()) {
            throw new Fail(400, "empty comment");
        }
        JSONObject o = status(0, "评论成功");
        o.put("reqid", reqid);
        if (reqid == 0) {
            o.put("cid", newFloor(tagid, id, uid, text).getLongValue("cid"));
            return o;
        }
        JSONObject f = floor(lng(p, "acid"));
        if (f == null || f.getLongValue("id") != id || f.getIntValue("tagid") != tagid || reqid > 2) {
            throw new Fail(404, "no such comment");
        }
        JSONArray replies = f.getJSONArray("alist"), list = new JSONArray();
        if (reqid == 1) {
            JSONObject a = new JSONObject();
            a.put("acid", nextCid++);
            a.put("auid", uid);
            a.put("anickName", nick(uid));
            a.put("buid", lng(p, "backuid"));
            a.put("bnickName", nick(lng(p, "backuid")));
            a.put("atext", text);
            a.put("asortky", 0);
            a.put("isdel", 0);
            replies.add(a);
            list.addAll(replies);
        } else {
            for (Object a : replies) {
                if (((JSONObject) a).getLongValue("acid") > lng(p, "backuid") && list.size() < REPLIES) {
                    list.add(a);
                }
            }
        }
        o.put("alist", list);
        return o;
    }

    /** The older form (commentadd.php {tagid,id,uid,txt}): answers the new count and the new cid. */
    private JSONObject addCommentOld(Map<String, String> p) {
        int tagid = (int) lng(p, "tagid");
        long id = lng(p, "id");
        String text = p.containsKey("txt") ? p.get("txt").trim() : "";
        if (text.isEmpty()) {
            return status(1, "还没有说点什么");
        }
        try {
            item(tagid, id);
        } catch (Fail f) {
            return status(1, "没有这条内容");
        }
        JSONObject o = status(0, "评论成功");
        o.put("cid", newFloor(tagid, id, lng(p, "uid"), text).getLongValue("cid"));
        o.put("comment", floors(tagid, id).size());
        return o;
    }

    private JSONObject newFloor(int tagid, long id, long uid, String text) {
        JSONObject f = new JSONObject();
        f.put("cid", nextCid++);
        f.put("tagid", tagid);
        f.put("id", id);
        f.put("uid", uid);
        f.put("nickName", nick(uid));
        f.put("text", text);
        f.put("floor", floors(tagid, id).size() + 1);
        f.put("top", 0);
        f.put("buttom", 0);
        f.put("sortkv", 0);
        f.put("isdel", 0);
        f.put("alist", new JSONArray());
        floors.add(f);
        return f;
    }

    /** The QQ user info for an access token and openid. */
    private JSONObject qqUser(Map<String, String> p) {
        if (!has(p, "access_token") || !has(p, "openid")) {
            throw new Fail(400, "access token check failed");
        }
        String openid = p.get("openid");
        // Unlike graph.qq.com, which answers a valid call with ret 0 and the account's own
        // profile, this answer has no ret or msg field. Its nickname and gender come from the
        // openid itself: the nickname is the fixed prefix plus the openid's last four characters,
        // and the gender is picked by the low bit of the openid's hashCode.
        JSONObject o = new JSONObject();
        o.put("nickname", "QQ用户" + openid.substring(Math.max(0, openid.length() - 4)));
        o.put("gender", (openid.hashCode() & 1) == 0 ? "男" : "女");
        o.put("figureurl", url("face.png"));
        o.put("figureurl_2", url("face.png"));
        return o;
    }

    /** The week's splash picture (1-based week). */
    private String splash(Map<String, String> p) {
        JSONArray s = data.getJSONArray("splash");
        long week = lng(p, "week");
        if (week <= 0) {
            throw new Fail(404, "missing week");
        }
        return s.getString((int) ((week - 1) % s.size()));
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    private String url(String name) {
        return name.startsWith("http") ? name : data.getString("files") + name;
    }

    private static JSONObject status(int status, String msg) {
        JSONObject o = new JSONObject();
        o.put("status", status);
        o.put("msg", msg);
        return o;
    }

    private static boolean has(Map<String, String> p, String k) {
        String v = p.get(k);
        return v != null && !v.trim().isEmpty() && !"null".equals(v);
    }

    private static long lng(Map<String, String> p, String k) {
        try {
            return Long.parseLong(p.get(k).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
