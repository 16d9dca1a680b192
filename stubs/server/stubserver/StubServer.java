// Stand-in for the attendance server, which can't be had: a small HTTP server on 127.0.0.1 (the
// JDK's com.sun.net.httpserver), written from the app's calls in WebServiceClient. It works from a
// JSON data file of companies, each with its administrator accounts, staff and disabled terminals
// (see stubs/server/sample/data.json): it answers the company info with its own address as
// scanpointApiUrl, checks logins, registers terminals, lists the staff changed since a time,
// records uploaded punches, answers a terminal's record and serves staff photos. Replies are
// {"code": ..., "data": ...} with the app's codes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base32;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    static final int OK = 0, UNAUTHORIZED = 401, UNKNOWN_COMPANY = 404, UPLOAD_INVALID = 5002,
            DEVICE_DISABLED = 5004, LOGIN_ERROR = 9001;

    static class Data {
        List<CompanyData> companies = new ArrayList<>();
    }

    static class CompanyData {
        long id;
        String name;
        boolean active;
        List<Account> admins = new ArrayList<>();
        List<StaffData> staff = new ArrayList<>();
        List<String> disabledTerminals = new ArrayList<>();
    }

    static class Account {
        String number;
        String password;
    }

    static class StaffData {
        long id;
        String number;
        String name;
        String title;
        List<String> cardNos = new ArrayList<>();
        String photo;
    }

    /** A registered terminal, as the app stores it. */
    public static class Terminal {
        public long id;
        public String deviceSecret;
        public String base32Secret;
        transient long companyId;
        transient String deviceId;
    }

    /** An uploaded punch. */
    public static class Punch {
        public long id;
        public long staffId;
        public String time;
        transient long terminalId;
    }

    static class Upload {
        List<Punch> punchCardRequestDtos = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Path dataDir;
    private final HttpServer http;
    private final Date loaded;
    private final List<Terminal> terminals = new ArrayList<>();
    private final List<Punch> punches = new ArrayList<>();

    private StubServer(Path dataFile) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), Data.class);
        dataDir = dataFile.toAbsolutePath().getParent();
        loaded = new Date(new Date().getTime() / 1000 * 1000);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts a server on a free 127.0.0.1 port with the given data file. */
    public static StubServer start(Path dataFile) throws IOException {
        StubServer server = new StubServer(dataFile);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value for the app's company-info address setting, with the app's placeholders. */
    public String companyInfoUrl() {
        return address() + "/companyinfo?apikey=API_KEY&deviceid=DEVICE_ID&companyid=COMPANY_ID&model=DEVICE_MODEL";
    }

    public synchronized List<Punch> punches() {
        return new ArrayList<>(punches);
    }

    public synchronized List<Terminal> terminals() {
        return new ArrayList<>(terminals);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.length == 2 && path[1].equals("companyinfo")) {
            CompanyData company = company(query.get("companyid"));
            if (company == null) {
                reply(exchange, UNKNOWN_COMPANY, null);
                return;
            }
            Map<String, Object> info = new HashMap<>();
            info.put("companyId", company.id);
            info.put("name", company.name);
            info.put("active", company.active);
            info.put("scanpointApiUrl", address() + "/companies/" + company.id + "?model=" + query.get("model"));
            reply(exchange, OK, info);
        } else if (path.length == 4 && path[1].equals("companies")) {
            CompanyData company = company(path[2]);
            if (company == null) {
                reply(exchange, UNKNOWN_COMPANY, null);
                return;
            }
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            api(exchange, company, path[3], body, query);
        } else if (path.length == 4 && path[1].equals("photo")) {
            photo(exchange, company(path[2]), Long.parseLong(path[3]), query.get("secret"));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private void api(HttpExchange exchange, CompanyData company, String call, JsonObject body,
                     Map<String, String> query) throws IOException {
        if (call.equals("login")) {
            for (Account account : company.admins) {
                if (account.number.equals(text(body, "hrNo")) && account.password.equals(text(body, "password"))) {
                    reply(exchange, OK, null);
                    return;
                }
            }
            reply(exchange, LOGIN_ERROR, null);
        } else if (call.equals("registerDevice")) {
            String deviceId = text(body, "deviceId");
            if (deviceId == null || deviceId.isEmpty() || company.disabledTerminals.contains(deviceId)) {
                reply(exchange, DEVICE_DISABLED, null);
                return;
            }
            Terminal terminal = register(company.id, deviceId);
            reply(exchange, OK, terminal);
        } else {
            Terminal terminal = terminal(company, query.get("device_id"), query.get("device_secret"));
            if (terminal == null) {
                reply(exchange, UNAUTHORIZED, null);
            } else if (call.equals("listStaff")) {
                listStaff(exchange, company, text(body, "lastUpdateTime"));
            } else if (call.equals("uploadPunch")) {
                upload(exchange, company, terminal, gson.fromJson(body, Upload.class));
            } else if (call.equals("findDevice")) {
                reply(exchange, OK, terminal);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    /** Registers a terminal of the company; the same terminal asking again keeps its record. */
    public synchronized Terminal register(long companyId, String deviceId) {
        for (Terminal t : terminals) {
            if (t.companyId == companyId && t.deviceId.equals(deviceId)) return t;
        }
        Terminal terminal = new Terminal();
        terminal.id = terminals.size() + 1;
        terminal.companyId = companyId;
        terminal.deviceId = deviceId;
        terminal.deviceSecret = secret(16, false);
        terminal.base32Secret = secret(10, true);
        terminals.add(terminal);
        return terminal;
    }

    private void listStaff(HttpExchange exchange, CompanyData company, String since) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sinceDate;
        try {
            sinceDate = format.parse(since);
        } catch (ParseException | NullPointerException e) {
            sinceDate = new Date(0);
        }
        List<Map<String, Object>> changed = new ArrayList<>();
        for (StaffData staff : company.staff) {
            if (!loaded.after(sinceDate)) continue;
            Map<String, Object> dto = new HashMap<>();
            dto.put("id", staff.id);
            dto.put("staffNo", staff.number);
            dto.put("name", staff.name);
            dto.put("title", staff.title);
            for (int i = 0; i < staff.cardNos.size() && i < 3; i++) {
                dto.put(i == 0 ? "cardNo" : "cardNo" + (i + 1), staff.cardNos.get(i));
            }
            if (staff.photo != null) {
                dto.put("photoUrl", address() + "/photo/" + company.id + "/" + staff.id + "?secret=$N");
            }
            changed.add(dto);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", OK);
        reply.add("data", gson.toJsonTree(changed));
        reply.addProperty("serverTime", format.format(new Date()));
        send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange exchange, CompanyData company, Terminal terminal, Upload upload) throws IOException {
        for (Punch punch : upload.punchCardRequestDtos) {
            if (staff(company, punch.staffId) == null) {
                reply(exchange, UPLOAD_INVALID, null);
                return;
            }
        }
        for (Punch punch : upload.punchCardRequestDtos) {
            punch.terminalId = terminal.id;
            punches.add(punch);
        }
        reply(exchange, OK, null);
    }

    private void photo(HttpExchange exchange, CompanyData company, long staffId, String secret) throws IOException {
        StaffData staff = company == null ? null : staff(company, staffId);
        boolean allowed = false;
        for (Terminal t : terminals) {
            allowed |= company != null && t.companyId == company.id && t.deviceSecret.equals(secret);
        }
        if (staff == null || staff.photo == null || !allowed) {
            exchange.sendResponseHeaders(allowed ? 404 : 403, -1);
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        send(exchange, 200, Files.readAllBytes(dataDir.resolve(staff.photo)));
    }

    private CompanyData company(String id) {
        for (CompanyData company : data.companies) {
            if (String.valueOf(company.id).equals(id)) return company;
        }
        return null;
    }

    private StaffData staff(CompanyData company, long id) {
        for (StaffData staff : company.staff) {
            if (staff.id == id) return staff;
        }
        return null;
    }

    private Terminal terminal(CompanyData company, String id, String secret) {
        for (Terminal t : terminals) {
            if (t.companyId == company.id && String.valueOf(t.id).equals(id) && t.deviceSecret.equals(secret)) return t;
        }
        return null;
    }

    private String secret(int bytes, boolean base32) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        if (base32) return new Base32().encodeAsString(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }

    private static String text(JsonObject body, String name) {
        return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void reply(HttpExchange exchange, int code, Object data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (data != null) reply.add("data", gson.toJsonTree(data));
        send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
