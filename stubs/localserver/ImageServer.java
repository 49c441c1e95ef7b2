// Stand-in for Cloudinary's image server (upload and destroy API, and the delivery urls) on the
// loopback server: the real Cloudinary client posts its multipart/form-data requests to
// /v1_1/<cloud>/image/upload and /v1_1/<cloud>/image/destroy (CLOUDINARY_URL's upload_prefix
// points here); uploaded files are kept in memory and served at /top5/image/upload/<public_id>.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImageServer {

    private static final String IMAGES = "/top5/image/upload/";
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static void register(HttpServer server) {
        server.createContext("/v1_1/", ImageServer::api);
        server.createContext(IMAGES, ImageServer::image);
    }

    private static void api(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] file = parse(exchange, fields);
        String path = exchange.getRequestURI().getPath();
        String publicId = fields.get("public_id");
        JSONObject answer = new JSONObject();
        try {
            // Every field but public_id is ignored, so no api key or signature is checked, unlike
            // Cloudinary, which rejects a signed upload whose signature does not match; a "file"
            // part holding a remote url is stored as that text instead of being fetched.
            if (path.endsWith("/image/upload") && file != null) {
                if (publicId == null) {
                    publicId = UUID.randomUUID().toString().replace("-", "");
                }
                files.put(publicId, file);
                String url = new URI("http", null, "127.0.0.1", exchange.getLocalAddress().getPort(),
                        IMAGES + publicId, null, null).toASCIIString();
                // The answer carries only these keys, without the version, format, width and
                // height that Cloudinary returns.
                answer.put("public_id", publicId).put("resource_type", "image").put("bytes", file.length)
                        .put("url", url).put("secure_url", url);
            } else if (path.endsWith("/image/destroy") && publicId != null) {
                answer.put("result", files.remove(publicId) != null ? "ok" : "not found");
            } else {
                answer.put("error", new JSONObject().put("message", "Unsupported request"));
                send(exchange, 400, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        // Only the exact stored public_id after the prefix is found, so a delivery url with
        // transformation, version or extension segments, which Cloudinary serves, gets 404 here.
        byte[] file = files.get(exchange.getRequestURI().getPath().substring(IMAGES.length()));
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.length > 0 && file[0] == (byte) 0x89 ? "image/png" : "image/jpeg", file);
        }
    }

    /**
     * Reads a multipart/form-data body: text parts go into fields, the "file" part is returned
     * (null if none). A "file" sent as text (a url) is kept as its bytes.
     */
    private static byte[] parse(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so indexes and bytes stay aligned.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int end = text.indexOf("\r\n" + boundary, headersStart);
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (end < 0 || headersEnd < 0 || headersEnd > end) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            String value = text.substring(headersEnd + 4, end);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            if (name.equals("file")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            start = end + 2;
        }
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
