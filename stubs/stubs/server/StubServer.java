// Stand-in for the app's two outside hosts: the video-status server and the DP image host. Not the
// real servers; a small HTTP server on this machine that serves a catalogue read from catalogue.tsv.
// Video API (POST, Base64 text of JSON, as the app parses it):
//   getLatestVideos/<page>, getPopularVideos/<page> (by likes), UserAllVideos/<page> (featured):
//       {"success":"true","total_videos":N,"data":[video...]}, success "false" past the last page
//   getVideoById/1 (VideoID): {"success":"true","related":[every other video]}
//   postLike (VideoID, UniqueKey): one like a key, {"success":"true"}
// Files (GET): videos/<id>.mp4, thumbs/<id>.jpg and idea/<category>/1 (n).jpg for n from 1 to the
// category's count, 404 beyond.
// Run alone: java -cp target/classes stubs.server.StubServer [port] [catalogue.tsv]
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    public static final int PAGE_SIZE = 10;
    /** The DP categories and how many images each has. */
    public static final Map<String, Integer> CATEGORIES = new HashMap<>();

    static {
        CATEGORIES.put("English", 144);
        CATEGORIES.put("Hindi", 60);
        CATEGORIES.put("hug", 144);
        CATEGORIES.put("love", 90);
        CATEGORIES.put("whatsup", 606);
        CATEGORIES.put("gujrati_romance", 180);
        CATEGORIES.put("importent_things", 300);
    }

    /** One catalogue row. */
    public static class Video {
        public String id, title;
        public int likes, size;
        public boolean featured;
        public Set<String> likedBy = new HashSet<>();
    }

    private final List<Video> videos = new ArrayList<>();
    private HttpServer server;
    private String base;

    public StubServer(File catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\t");
            Video v = new Video();
            v.id = f[0];
            v.title = f[1];
            v.likes = Integer.parseInt(f[2]);
            v.featured = f[3].equals("1");
            v.size = Integer.parseInt(f[4]);
            videos.add(v);
        }
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base address, ending in "/". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Video find(String id) {
        for (Video v : videos) if (v.id.equals(id)) return v;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(1);
        Map<String, String> params = form(ex.getRequestBody());
        Matcher m;
        if ((m = Pattern.compile("(getLatestVideos|getPopularVideos|UserAllVideos)/(\\d+)").matcher(path)).matches()) {
            send(ex, 200, "text/plain", base64(list(m.group(1), Integer.parseInt(m.group(2)))));
        } else if (path.startsWith("getVideoById/")) {
            send(ex, 200, "text/plain", base64(related(params.get("VideoID"))));
        } else if (path.equals("postLike")) {
            send(ex, 200, "text/plain", base64(like(params.get("VideoID"), params.get("UniqueKey"))));
        } else if ((m = Pattern.compile("videos/(\\w+)\\.mp4").matcher(path)).matches() && find(m.group(1)) != null) {
            send(ex, 200, "video/mp4", videoBytes(find(m.group(1))));
        } else if ((m = Pattern.compile("thumbs/(\\w+)\\.jpg").matcher(path)).matches() && find(m.group(1)) != null) {
            send(ex, 200, "image/jpeg", jpeg(Integer.parseInt(m.group(1))));
        } else if ((m = Pattern.compile("idea/(\\w+)/1 \\((\\d+)\\)\\.jpg").matcher(path)).matches()
                && CATEGORIES.containsKey(m.group(1))
                && Integer.parseInt(m.group(2)) >= 1 && Integer.parseInt(m.group(2)) <= CATEGORIES.get(m.group(1))) {
            send(ex, 200, "image/jpeg", jpeg(Integer.parseInt(m.group(2))));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized String list(String method, int page) {
        List<Video> chosen = new ArrayList<>();
        for (Video v : videos) if (!method.equals("UserAllVideos") || v.featured) chosen.add(v);
        if (method.equals("getLatestVideos")) {
            chosen.sort((a, b) -> Integer.parseInt(b.id) - Integer.parseInt(a.id));
        } else if (method.equals("getPopularVideos")) {
            chosen.sort((a, b) -> b.likes - a.likes);
        }
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= chosen.size()) return "{\"success\":\"false\",\"data\":[]}";
        List<Video> slice = chosen.subList(from, Math.min(from + PAGE_SIZE, chosen.size()));
        return "{\"success\":\"true\",\"total_videos\":" + chosen.size() + ",\"data\":" + json(slice) + "}";
    }

    synchronized String related(String id) {
        if (find(id) == null) return "{\"success\":\"false\",\"related\":[]}";
        List<Video> others = new ArrayList<>();
        for (Video v : videos) if (!v.id.equals(id)) others.add(v);
        return "{\"success\":\"true\",\"related\":" + json(others) + "}";
    }

    synchronized String like(String id, String key) {
        Video v = find(id);
        if (v == null || key == null) return "{\"success\":\"false\"}";
        if (v.likedBy.add(key)) v.likes++;
        return "{\"success\":\"true\",\"likes\":" + v.likes + "}";
    }

    private String json(List<Video> list) {
        StringBuilder sb = new StringBuilder("[");
        for (Video v : list) {
            if (sb.length() > 1) sb.append(',');
            sb.append("{\"video_id\":\"").append(v.id)
                    .append("\",\"title\":\"").append(v.title.replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"video_path\":\"").append(base).append("videos/").append(v.id).append(".mp4")
                    .append("\",\"thumb_image\":\"").append(base).append("thumbs/").append(v.id).append(".jpg")
                    .append("\",\"file_size\":").append(v.size)
                    .append(",\"likes\":").append(v.likes).append('}');
        }
        return sb.append(']').toString();
    }

    /** The video file: its catalogue size of bytes that depend on the id. */
    static byte[] videoBytes(Video v) {
        byte[] data = new byte[v.size];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + v.id.hashCode());
        return data;
    }

    /** A small solid-coloured JPEG whose colour depends on n. */
    static byte[] jpeg(int n) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n * 0.13f) % 1f, 0.6f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static byte[] base64(String json) {
        return Base64.getEncoder().encode(json.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> map = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File catalogue = new File(args.length > 1 ? args[1] : "stubs/stubs/server/catalogue.tsv");
        String base = new StubServer(catalogue).start(port);
        System.out.println("Stub server at " + base + " (video API) and " + base + "idea/ (DP images)");
    }
}
