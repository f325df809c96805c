// Stand-in for the app's server (sign-in, feedback, photo processing, billing, download), which can't be had:
// a small HTTP server on 127.0.0.1:18321 answering JSON POSTs. The sign-in code goes to the log in place of the SMS;
// billing answers unpaid unless a test calls setPaidForTest(true). Plain JVM code; run alone with its main.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Imitates the app's server in one JVM, with every request going through handle, which takes the
 * request name from the URL path and its fields from parse, then answers status 200 with a JSON
 * body whose error is 0 or 1. Any exception while answering also becomes error 1. State lives in
 * maps shared by all requests: a code is stored per phone by "code", and "login" removes it and
 * issues a token mapped back to the phone. "user" resolves that token to userId and account, while
 * "validate" issues a new token for a matching pair. "process" strips the background with a flood
 * fill from the border and keeps the PNG under a generated name that "download" then looks up.
 * start runs once per class loader and keeps the running server in the system properties, so a
 * later loader can stop it.
 */
public class PhotoServer {
    public static final int PORT = 18321;
    private static PhotoServer instance;
    private static volatile boolean paid;

    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();

    /** Starts the server once; a server left by another class loader of this JVM is stopped first. */
    public static synchronized PhotoServer start() throws IOException {
        if (instance == null) {
            Object old = System.getProperties().get(PhotoServer.class.getName());
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            instance = new PhotoServer();
            server.createContext("/", instance::handle);
            server.start();
            System.getProperties().put(PhotoServer.class.getName(), server);
            System.out.println("[PhotoServer] listening on http://127.0.0.1:" + PORT + "/");
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    public static String lastCode(String phone) {
        return instance == null ? null : instance.codes.get(phone);
    }

    /** The only way to make billing answer paid. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring(1),
                    parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            answer = "{\"error\":1}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> in) throws IOException {
        switch (path) {
            case "code": {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(in.get("phone"), code);
                System.out.println("[PhotoServer] SMS to " + in.get("phone") + ": code " + code);
                return "{\"error\":0}";
            }
            case "login": {
                String phone = in.get("phone");
                if (phone == null || in.get("code") == null || !in.get("code").equals(codes.get(phone))) {
                    return "{\"error\":1}";
                }
                codes.remove(phone);
                userIds.putIfAbsent(phone, "u" + (userIds.size() + 1));
                return "{\"error\":0,\"t\":\"" + newToken(phone) + "\"}";
            }
            case "user": {
                String phone = in.get("t") == null ? null : tokens.get(in.get("t"));
                if (phone == null) {
                    return "{\"error\":1}";
                }
                return "{\"error\":0,\"userId\":\"" + userIds.get(phone) + "\",\"account\":\"" + phone + "\"}";
            }
            case "validate": {
                String account = in.get("account");
                if (account == null || in.get("userId") == null || !in.get("userId").equals(userIds.get(account))) {
                    return "{\"error\":1}";
                }
                return "{\"error\":0,\"t\":\"" + newToken(account) + "\"}";
            }
            case "feedback": {
                String text = in.get("mail") + ": " + in.get("content");
                feedback.add(text);
                System.out.println("[PhotoServer] feedback from " + text);
                return "{\"error\":0}";
            }
            case "process": {
                byte[] png = removeBackground(Base64.getDecoder().decode(in.get("img")));
                String name = "photo_" + System.currentTimeMillis() + "_" + photos.size();
                photos.put(name, png);
                return "{\"error\":0,\"name\":\"" + name + "\",\"img\":\"" + Base64.getEncoder().encodeToString(png) + "\"}";
            }
            case "pay":
                return "{\"error\":0,\"paid\":" + (paid ? 1 : 0) + "}";
            case "download": {
                byte[] png = in.get("id") == null ? null : photos.get(in.get("id"));
                System.out.println("[PhotoServer] download " + in.get("id") + " as " + in.get("name"));
                if (png == null) {
                    return "{\"error\":1}";
                }
                return "{\"error\":0,\"img\":\"" + Base64.getEncoder().encodeToString(png) + "\"}";
            }
            default:
                return "{\"error\":1}";
        }
    }

    private String newToken(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        return token;
    }

    /** Flat JSON objects of string and integer values, as the app sends them: strings alternate key, value. */
    static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        String key = null;
        int i = 0;
        while (i < json.length()) {
            char c = json.charAt(i++);
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                while ((c = json.charAt(i++)) != '"') {
                    if (c == '\\') {
                        c = json.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(json.substring(i, i + 4), 16);
                            i += 4;
                        } else if ("bfnrt".indexOf(c) >= 0) {
                            c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                        }
                    }
                    b.append(c);
                }
                if (key == null) {
                    key = b.toString();
                } else {
                    map.put(key, b.toString());
                    key = null;
                }
            } else if (key != null && (c == '-' || Character.isDigit(c))) {
                int begin = i - 1;
                while (i < json.length() && Character.isDigit(json.charAt(i))) {
                    i++;
                }
                map.put(key, json.substring(begin, i));
                key = null;
            }
        }
        return map;
    }

    /**
     * Makes transparent the pixels joined to the border whose colour is near the border's average
     * colour; answers the PNG.
     */
    static byte[] removeBackground(byte[] data) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(data));
        int w = source.getWidth();
        int h = source.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.getGraphics().drawImage(source, 0, 0, null);
        int[] px = image.getRGB(0, 0, w, h, null, 0, w);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int i = 0; i < w * h; i++) {
            if (onBorder(i, w, h)) {
                r += (px[i] >> 16) & 255;
                g += (px[i] >> 8) & 255;
                b += px[i] & 255;
                n++;
            }
        }
        int border = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        boolean[] seen = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        for (int i = 0; i < w * h; i++) {
            if (onBorder(i, w, h) && near(px[i], border)) {
                seen[i] = true;
                stack[top++] = i;
            }
        }
        while (top > 0) {
            int i = stack[--top];
            px[i] = 0;
            int x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < w * h && !seen[j] && near(px[j], border)) {
                    seen[j] = true;
                    stack[top++] = j;
                }
            }
        }
        image.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static boolean onBorder(int i, int w, int h) {
        return i % w == 0 || i % w == w - 1 || i < w || i >= w * (h - 1);
    }

    private static boolean near(int a, int b) {
        return Math.abs(((a >> 16) & 255) - ((b >> 16) & 255)) <= 40
                && Math.abs(((a >> 8) & 255) - ((b >> 8) & 255)) <= 40
                && Math.abs((a & 255) - (b & 255)) <= 40;
    }
}
