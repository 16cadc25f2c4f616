/*
 * Stand-in for the app owner's account and licence server (api/register.php, api/login.php,
 * api/check_status.php), which can't be had here. Run with the JDK alone:
 *     java stubs/ApiServer.java [port]        (port 8080 when none is given)
 * It keeps accounts in memory. A new account waits for the admin's approval ("pending"), and as a
 * licence server's stand-in it has no way to approve one: it never answers "success".
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    record Account(String email, String password, String hardwareId, String status) {}

    private static final Map<String, Account> accountsByEmail = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/register.php", exchange -> reply(exchange, register(form(exchange))));
        server.createContext("/api/login.php", exchange -> reply(exchange, login(form(exchange))));
        server.createContext("/api/check_status.php", exchange -> reply(exchange, checkStatus(form(exchange))));
        server.start();
        System.out.println("ApiServer listening on 127.0.0.1:" + port);
    }

    static synchronized String register(Map<String, String> form) {
        if (anyBlank(form, "name", "channel_name", "whatsapp", "email", "password", "hardware_id")) return "missing_fields";
        if (accountsByEmail.containsKey(form.get("email"))) return "email_exists";
        if (accountOfDevice(form.get("hardware_id")) != null) return "hardware_exists";
        accountsByEmail.put(form.get("email"), new Account(form.get("email"), form.get("password"), form.get("hardware_id"), "pending"));
        return "success";
    }

    static synchronized String login(Map<String, String> form) {
        if (anyBlank(form, "email", "password", "hardware_id")) return "missing_fields";
        Account account = accountsByEmail.get(form.get("email"));
        if (account == null) return "not_found";
        if (!account.password().equals(form.get("password"))) return "wrong_password";
        if (!account.hardwareId().equals(form.get("hardware_id"))) return "device_mismatch";
        return account.status();
    }

    static synchronized String checkStatus(Map<String, String> form) {
        Account account = accountOfDevice(form.getOrDefault("hardware_id", ""));
        return account == null ? "not_found" : account.status();
    }

    private static Account accountOfDevice(String hardwareId) {
        return accountsByEmail.values().stream().filter(a -> a.hardwareId().equals(hardwareId)).findFirst().orElse(null);
    }

    private static boolean anyBlank(Map<String, String> form, String... names) {
        for (String name : names) if (form.getOrDefault(name, "").isBlank()) return true;
        return false;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String status) throws IOException {
        byte[] json = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(json); }
    }
}
