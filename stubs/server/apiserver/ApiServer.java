// Stand-in for the app's API server, for tests and local runs; not the real service (HTTP side and entry point).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Serves the API actions under api/v1/ plus generated images, audio, PDFs and uploads, on 127.0.0.1. */
public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String API = "/api/v1/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final ApiState state;

    private ApiServer(HttpServer http, ExecutorService pool, ApiState state) {
        this.http = http;
        this.pool = pool;
        this.state = state;
    }

    public static ApiServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        // All users, codes, payments and uploads live only in this ApiState. It is rebuilt from
        // api-data.json at each start, so stopping the server loses them.
        ApiState state = ApiState.load();
        HttpServer http;
        try {
            // The server binds to the loopback address only, so other machines cannot reach it.
            // Port 0 picks a free port, which baseUrl then reports.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService pool = Executors.newCachedThreadPool();
        ApiServer server = new ApiServer(http, pool, state);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server replacement at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to that mobile, or null. */
    public String codeSentTo(String mobile) {
        return state.codeSentTo(mobile);
    }

    /** The only way to put money in a wallet; the user must have registered. */
    public void creditWallet(String mobile, int amount) {
        state.creditWallet(mobile, amount);
    }

    /** Changes what main/list says about the app update. */
    public void setUpdate(int version, boolean force) {
        state.setUpdate(version, force);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = base(ex);
            // Ticket images posted during this run are served back under /uploads/name. They are
            // kept only in memory, so after a restart the path gives 404.
            ApiState.Upload upload = path.startsWith("/uploads/") ? state.upload(path.substring(9)) : null;
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()), base);
            } else if (path.matches("/images/[^/]+\\.png")) {
                send(ex, 200, "image/png", Media.png(path));
            } else if (path.matches("/files/[^/]+\\.wav")) {
                String name = path.substring("/files/".length(), path.length() - ".wav".length());
                send(ex, 200, "audio/wav", Media.wav(state.audioSeconds(name)));
            } else if (path.matches("/files/[^/]+\\.pdf")) {
                send(ex, 200, "application/pdf", Media.pdf(path.substring("/files/".length())));
            } else if (upload != null) {
                String type = upload.contentType == null ? "application/octet-stream" : upload.contentType;
                send(ex, 200, type, upload.bytes);
            } else if (path.equals("/bank/pay")) {
                bankPage(ex);
            } else {
                throw new ApiState.ApiError(404, "مسیر پیدا نشد");
            }
        } catch (ApiState.ApiError e) {
            sendJson(ex, e.status, ApiState.obj("messages", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, ApiState.obj("messages", "خطای سرور: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String action, String base) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        Map<String, ApiState.Upload> files = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, type, params, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        // Only the part named image reaches the actions. Any other uploaded file part is parsed
        // and then dropped.
        ApiState.Call call = new ApiState.Call(params, files.get("image"),
                ex.getRequestHeaders().getFirst("Authorization"),
                ex.getRequestHeaders().getFirst("Identification"), base);
        Object result = state.call(action, call);
        // Every accepted action comes back as status 200 with {success: true, result: ...}.
        // Refusals leave through the ApiError catch in handle as {messages: ...} with their own
        // status.
        sendJson(ex, 200, ApiState.obj("success", true, "result", result));
    }

    /** The wallet payment page. The bank is an outside service, so here a payment never completes. */
    private void bankPage(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), query);
        Integer price = null;
        try {
            price = state.paymentPrice(Integer.parseInt(query.getOrDefault("id", "")));
        } catch (NumberFormatException e) {
            // unknown payment
        }
        String text = price == null ? "پرداخت پیدا نشد."
                : "پرداخت " + price + " تومان انجام نشد و کیف پول شارژ نشد. (درگاه بانک در این نسخه آزمایشی در دسترس نیست)";
        String html = "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\">"
                + "<title>پرداخت</title></head><body><h1>پرداخت ناموفق</h1><p>" + text + "</p></body></html>";
        send(ex, price == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Links point back at the address the client used, so they also work through an emulator's host alias. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host + "/";
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                into.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"?)([^\";]+)\\1");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n;]+)");

    /** Splits a multipart/form-data body into text fields and files, keeping file bytes untouched. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields,
            Map<String, ApiState.Upload> files) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            throw new ApiState.ApiError(422, "درخواست نادرست است");
        }
        byte[] delimiter = ("--" + m.group(2)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break; // closing delimiter
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headersEnd + headerEnd.length;
            byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2)); // minus CRLF
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher fileName = FILE_NAME.matcher(headers);
                if (fileName.find()) {
                    Matcher type = PART_TYPE.matcher(headers);
                    files.put(name.group(1), new ApiState.Upload(fileName.group(1),
                            type.find() ? type.group(1).trim() : null, data));
                } else {
                    fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
