/*
 * Stand-in for the app's server, which cannot be had here. It answers the paths of
 * API/MPConnectAPI.java with the JSON names of APIResponse/*, computing each answer from the MP
 * data file (re-read on every request, so an edit of its version_code is seen at once) and from the
 * users it has registered. It binds 127.0.0.1 and prints every request it answers, the OTPs it
 * would mail and the contact reports it receives.
 *
 * Run alone: java -cp <gson> stubs/server/StandInServer.java [port] [data file]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StandInServer {

    private static final String API = "/v1/mpconnect_api.json";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

    private final Path dataFile;
    private final String credentials;
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    private static class User {
        final String id;
        final String email;
        String otp;
        boolean verified;

        User(String id, String email) {
            this.id = id;
            this.email = email;
        }
    }

    public StandInServer(Path dataFile, String user, String password) {
        this.dataFile = dataFile;
        this.credentials = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Starts on 127.0.0.1 at the given port (0 for a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        System.out.println("[stand-in] serving " + dataFile + " at " + url);
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        JsonObject answer;
        if (!credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
            answer = status("0", "Unauthorized");
        } else {
            try {
                JsonObject request = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                if (method.equals("GET") && path.equals(API)) {
                    answer = mpList();
                } else if (method.equals("POST") && path.equals(API + "/action/getvesion")) {
                    answer = status("1", null);
                    answer.add("version_code", readData().get("version_code"));
                } else if (method.equals("POST") && path.equals(API + "/action/add")) {
                    answer = addUser(request);
                } else if (method.equals("POST") && path.equals(API + "/action/verifyotp")) {
                    answer = verifyOtp(request);
                } else if (method.equals("POST") && path.equals(API)) {
                    answer = report(request);
                } else {
                    code = 404;
                    answer = status("0", "Not found");
                }
            } catch (IOException | RuntimeException e) {
                code = 500;
                answer = status("0", "Stand-in failed: " + e);
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        System.out.println("[stand-in] " + method + " " + path + (body.isEmpty() ? "" : " " + body)
                + " -> " + code + " " + abbreviate(answer.toString()));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject readData() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private JsonObject mpList() throws IOException {
        JsonObject data = readData();
        JsonObject answer = status("1", null);
        answer.add("version_code", data.get("version_code"));
        answer.add("ConstituencyList", data.get("ConstituencyList"));
        return answer;
    }

    private JsonObject addUser(JsonObject request) {
        String email = text(request, "email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return status("0", "Please enter a valid e-mail address.");
        }
        User user = null;
        for (User known : usersById.values()) {
            if (known.email.equalsIgnoreCase(email)) {
                user = known;
            }
        }
        if (user == null) {
            user = new User(String.valueOf(usersById.size() + 1), email);
            usersById.put(user.id, user);
        }
        JsonObject answer = status("1", null);
        answer.addProperty("id", user.id);
        if (user.verified) {
            answer.addProperty("is_verified_user", "1");
        } else {
            user.otp = String.format("%06d", random.nextInt(1000000));
            System.out.println("[stand-in] OTP for " + email + " (user " + user.id + "): " + user.otp);
            answer.addProperty("is_verified_user", "0");
        }
        return answer;
    }

    private JsonObject verifyOtp(JsonObject request) {
        User user = usersById.get(text(request, "id"));
        String otp = text(request, "otp");
        if (user == null || user.otp == null || !user.otp.equals(otp)) {
            return status("0", "The OTP is not valid.");
        }
        user.verified = true;
        user.otp = null;
        JsonObject answer = status("1", "Verified");
        answer.addProperty("id", user.id);
        return answer;
    }

    private JsonObject report(JsonObject request) {
        for (String field : new String[]{"type", "mp", "constituency", "id_citizen"}) {
            if (text(request, field) == null) {
                return status("0", "Missing " + field + ".");
            }
        }
        User user = usersById.get(text(request, "id_citizen"));
        if (user == null || !user.verified) {
            return status("0", "Unknown or unverified citizen.");
        }
        System.out.println("[stand-in] REPORT " + new Gson().toJson(request));
        return status("1", "Saved");
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() || element.getAsString().isEmpty() ? null : element.getAsString();
    }

    private static JsonObject status(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", code);
        if (message != null) {
            answer.addProperty("status_message", message);
        }
        return answer;
    }

    private static String abbreviate(String text) {
        return text.length() > 160 ? text.substring(0, 160) + "..." : text;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/mps.json");
        new StandInServer(data, "user", "pass").start(port);
    }
}
