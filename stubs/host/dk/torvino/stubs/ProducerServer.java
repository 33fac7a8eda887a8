// Stand-in (stubs/): a small working replacement of the producers' server, on this machine.
package dk.torvino.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for the producers' server (json/TorvinoDataFetcher), for runs and tests on this
 * machine: one HTTP server on 127.0.0.1 answering every path the app calls with the JSON its
 * parsers read ({"errCode", "errMsg", "resultData"}). Its data (manufacturers with their login
 * keys, presets, models, customers, setting definitions, dongle MACs, registered controllers) is
 * loaded from stubs/server-data.json into memory at start; what the app sends is kept in memory
 * until stop. GET params come in the query string, POST and PUT params as one JSON object.
 * Errors answer errCode other than 0 and errMsg "hex:text" (SPFragment.getFormattedErrorMessage).
 * The app reaches it through the system property "torvino.url" (see startAtUrlSetting).
 */
public class ProducerServer {

    public static final String DATA_FILE = "stubs/server-data.json";

    private static final int UNKNOWN_KEY = 0x101, UNKNOWN_SESSION = 0x102, BAD_REQUEST = 0x103,
            UNKNOWN_LUMINAIRE = 0x104, UNKNOWN_SCHEDULE = 0x105, OTHER_MANUFACTURER = 0x106,
            UNKNOWN_REQUEST = 0x404;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> manufacturers = new LinkedHashMap<>();
    /** Open sessions: session id to manufacturer id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Registered records by upper-case MacAddress. */
    private final Map<String, JsonObject> controllers = new LinkedHashMap<>();
    private final Map<String, JsonObject> luminaires = new LinkedHashMap<>();
    private final List<JsonObject> failures = new ArrayList<>();
    /** By LuminaireId. */
    private final Map<String, JsonObject> gateways = new LinkedHashMap<>();
    private final Map<String, JsonObject> rssiTests = new LinkedHashMap<>();
    private int nextId = 1;

    private ProducerServer(int port, File dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement m : data.getAsJsonArray("manufacturers"))
            manufacturers.put(text(m.getAsJsonObject(), "Id"), m.getAsJsonObject());
        for (JsonElement c : data.getAsJsonArray("controllers"))
            controllers.put(text(c.getAsJsonObject(), "MacAddress").toUpperCase(), c.getAsJsonObject());
        for (JsonElement l : data.getAsJsonArray("luminaires"))
            luminaires.put(text(l.getAsJsonObject(), "MacAddress").toUpperCase(), l.getAsJsonObject());

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: any free one) with the data of stubs/server-data.json. */
    public static ProducerServer start(int port) throws IOException {
        return new ProducerServer(port, new File(DATA_FILE));
    }

    /**
     * For tests: starts a server at the port of the "torvino.url" setting, first pointing the
     * setting at a free port if it is not set. TorvinoDataFetcher reads the setting once, when it
     * loads, so every server of a test run must listen where the first one did.
     */
    public static ProducerServer startAtUrlSetting() throws IOException {
        String url = System.getProperty("torvino.url");
        ProducerServer s = start(url == null ? 0 : URI.create(url).getPort());
        System.setProperty("torvino.url", s.getUrl());
        return s;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the server holds of one kind, as copies: "controllers", "luminaires", "failures",
     * "gateways" or "rssiTests".
     */
    public synchronized List<JsonObject> stored(String kind) {
        Map<String, List<JsonObject>> all = new HashMap<>();
        all.put("controllers", new ArrayList<>(controllers.values()));
        all.put("luminaires", new ArrayList<>(luminaires.values()));
        all.put("failures", failures);
        all.put("gateways", new ArrayList<>(gateways.values()));
        all.put("rssiTests", new ArrayList<>(rssiTests.values()));
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject o : all.get(kind))
            copies.add(o.deepCopy());
        return copies;
    }

    /** Starts the server on the port in args[0] (default 0: any) and prints its URL. */
    public static void main(String[] args) throws IOException {
        ProducerServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ProducerServer listening at " + s.getUrl());
    }

    /** An answer that is an error, with its code. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = respond(exchange).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // No kept-alive connections, so a client never reuses one to a stopped server.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String respond(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = params(exchange);
            synchronized (this) {
                JsonElement result = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), request);
                answer.addProperty("errCode", 0);
                answer.addProperty("errMsg", "");
                answer.add("resultData", result);
                return answer.toString();
            }
        } catch (Failure f) {
            answer.addProperty("errCode", f.code);
            answer.addProperty("errMsg", String.format("%04X:%s", f.code, f.getMessage().replace(':', ' ')));
        } catch (RuntimeException e) {
            answer.addProperty("errCode", BAD_REQUEST);
            answer.addProperty("errMsg", String.format("%04X:Bad request", BAD_REQUEST));
        }
        return answer.toString();
    }

    /** The query string's params, and for POST and PUT the members of the JSON body. */
    private static JsonObject params(HttpExchange exchange) throws IOException, Failure {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!exchange.getRequestMethod().equals("GET")) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                    params.add(e.getKey(), e.getValue());
            } catch (RuntimeException e) {
                throw new Failure(BAD_REQUEST, "Request body is not a JSON object");
            }
        }
        return params;
    }

    private JsonElement answer(String route, JsonObject req) throws Failure {
        switch (route) {
            case "GET /manufacturer/Login":
                return login(req);
            case "GET /manufacturer/ManufacturerData":
                return manufacturerData(manufacturer(req, "sessionId"));
            case "GET /manufacturer/NotInstalledLuminaires":
                return notInstalled(manufacturer(req, "sessionId"));
            case "POST /slp/manufacturer/Allowed":
                return allowed(req);
            case "PUT /slp/manufacturer/Controller":
                return put(controllers, req);
            case "PUT /slp/manufacturer/Luminaire":
                return put(luminaires, req);
            case "POST /production/SaveFailedProductionTest":
                return saveFailure(req);
            case "POST /slp/luminaire/daliexists":
                return daliExists(req);
            case "POST /setting/Setting":
                return setting(req);
            case "PUT /luminaire/RssiTest":
                return rssiTest(req);
            case "POST /manufacturer/gateway":
                return gateway(req);
            case "POST /luminaire/dimmingSchedule":
                return dimmingSchedule(req);
            default:
                throw new Failure(UNKNOWN_REQUEST, "Unknown request " + route);
        }
    }

    private JsonElement login(JsonObject req) throws Failure {
        String key = required(req, "login");
        for (JsonObject m : manufacturers.values()) {
            if (key.equals(text(m, "Key"))) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, text(m, "Id"));
                JsonObject manufacturer = new JsonObject();
                for (String field : new String[]{"Id", "Description", "Login", "Key"})
                    manufacturer.add(field, m.get(field));
                JsonObject result = new JsonObject();
                result.add("manufacturer", manufacturer);
                result.addProperty("session", session);
                return result;
            }
        }
        throw new Failure(UNKNOWN_KEY, "Unknown login key");
    }

    private JsonElement manufacturerData(JsonObject m) {
        JsonObject result = new JsonObject();
        result.add("preset", m.get("Presets"));
        result.add("model", m.get("Models"));
        result.add("customer", m.get("Customers"));
        result.add("setting", data.get("settings"));
        result.add("dongles", m.get("Dongles"));
        return result;
    }

    /** The manufacturer's registered records that no site holds yet. */
    private JsonElement notInstalled(JsonObject m) {
        JsonArray result = new JsonArray();
        for (JsonObject r : records()) {
            if (text(m, "Id").equals(text(r, "ManufacturerId")) && text(r, "SiteId") == null)
                result.add(r);
        }
        return result;
    }

    /**
     * A MAC may be tested when it lies in one of the manufacturer's MAC ranges and is not
     * registered to another manufacturer; it exists when it is registered.
     */
    private JsonElement allowed(JsonObject req) throws Failure {
        String mac = required(req, "MacAddress");
        JsonObject m = manufacturer(req, "ChangedBy");
        JsonObject registered = controllers.get(mac.toUpperCase());
        boolean allowed = registered == null || text(m, "Id").equals(text(registered, "ManufacturerId"));
        boolean inRange = false;
        for (JsonElement prefix : m.getAsJsonArray("MacPrefixes"))
            inRange |= mac.toUpperCase().startsWith(prefix.getAsString().toUpperCase());
        JsonObject result = new JsonObject();
        result.addProperty("MacAddress", mac);
        result.addProperty("allowed", allowed && inRange);
        result.addProperty("exists", registered != null);
        return result;
    }

    /** Registers the record, or updates the one with its MacAddress, and answers it. */
    private JsonElement put(Map<String, JsonObject> records, JsonObject req) throws Failure {
        String mac = required(req, "MacAddress");
        JsonObject m = manufacturer(req, "ChangedBy");
        JsonObject record = records.get(mac.toUpperCase());
        if (record != null && !text(m, "Id").equals(text(record, "ManufacturerId")))
            throw new Failure(OTHER_MANUFACTURER, "Registered to another manufacturer");
        if (record == null) {
            record = new JsonObject();
            record.addProperty("Id", String.format("L-%04d", 100 + nextId++));
            records.put(mac.toUpperCase(), record);
        }
        for (Map.Entry<String, JsonElement> e : req.entrySet())
            record.add(e.getKey(), e.getValue());
        record.addProperty("ManufacturerId", text(m, "Id"));
        return record;
    }

    private JsonElement saveFailure(JsonObject req) throws Failure {
        for (String key : new String[]{"MacAddress", "ManufacturerId", "ProjectId", "ProductionBatchId", "ProductionId", "PresetName"})
            required(req, key);
        manufacturer(req, "ChangedBy");
        failures.add(req);
        return req;
    }

    /** Whether a registered luminaire has the DALI driver. */
    private JsonElement daliExists(JsonObject req) throws Failure {
        String daliId = required(req, "DaliId");
        manufacturer(req, "LoginId");
        boolean exists = false;
        for (JsonObject r : records())
            exists |= daliId.equalsIgnoreCase(text(r, "LedDriverId"));
        JsonObject result = new JsonObject();
        result.addProperty("DaliId", daliId);
        result.addProperty("exists", exists);
        return result;
    }

    /** Stores the setting's value on the luminaire. */
    private JsonElement setting(JsonObject req) throws Failure {
        JsonObject luminaire = luminaire(req);
        String name = required(req, "SettingName");
        String value = required(req, "Value");
        manufacturer(req, req.has("SessionId") ? "SessionId" : "ChangedBy");
        luminaire.addProperty(name, value);
        JsonObject result = new JsonObject();
        result.add("LuminaireId", luminaire.get("Id"));
        result.addProperty("SettingName", name);
        result.addProperty("Value", value);
        return result;
    }

    private JsonElement rssiTest(JsonObject req) throws Failure {
        JsonObject luminaire = luminaire(req);
        required(req, "rssi_avg");
        JsonObject test = new JsonObject();
        test.add("LuminaireId", luminaire.get("Id"));
        for (String key : new String[]{"attempts", "successes", "rssi_min", "rssi_max", "rssi_avg"})
            test.addProperty(key, number(req, key));
        rssiTests.put(text(luminaire, "Id"), test);
        JsonObject result = new JsonObject();
        result.add("luminaire_rssi_test", test);
        return result;
    }

    /** With an Iccid, registers the luminaire's gateway; without, answers the registered one. */
    private JsonElement gateway(JsonObject req) throws Failure {
        JsonObject luminaire = luminaire(req);
        manufacturer(req, "SessionId");
        String id = text(luminaire, "Id");
        if (text(req, "Iccid") == null) {
            if (!gateways.containsKey(id))
                throw new Failure(UNKNOWN_LUMINAIRE, "No gateway for luminaire " + id);
            return gateways.get(id);
        }
        JsonObject gateway = new JsonObject();
        gateway.addProperty("Id", String.format("G-%04d", 100 + nextId++));
        gateway.addProperty("LuminaireId", id);
        gateway.addProperty("Iccid", text(req, "Iccid"));
        gateways.put(id, gateway);
        return gateway;
    }

    /** Gives the luminaire one of the manufacturer's dimming schedules. */
    private JsonElement dimmingSchedule(JsonObject req) throws Failure {
        JsonObject luminaire = luminaire(req);
        String schedule = required(req, "DimmingScheduleId");
        JsonObject m = manufacturer(req, "ChangedBy");
        boolean known = false;
        for (JsonElement p : m.getAsJsonArray("Presets"))
            known |= schedule.equals(text(p.getAsJsonObject().getAsJsonObject("DefaultDimSchedule"), "DimmingScheduleId"));
        if (!known)
            throw new Failure(UNKNOWN_SCHEDULE, "Unknown dimming schedule");
        luminaire.addProperty("DimScheduleId", schedule);
        JsonObject dimmingSchedule = new JsonObject();
        dimmingSchedule.addProperty("DimmingScheduleId", schedule);
        dimmingSchedule.add("LuminaireId", luminaire.get("Id"));
        JsonObject result = new JsonObject();
        result.add("dimmingSchedule", dimmingSchedule);
        return result;
    }

    /** The manufacturer of the session the request names under key. */
    private JsonObject manufacturer(JsonObject req, String key) throws Failure {
        String manufacturerId = sessions.get(required(req, key));
        if (manufacturerId == null)
            throw new Failure(UNKNOWN_SESSION, "Unknown session");
        return manufacturers.get(manufacturerId);
    }

    /** The registered record whose Id or MacAddress is the request's LuminaireId. */
    private JsonObject luminaire(JsonObject req) throws Failure {
        String id = required(req, "LuminaireId");
        for (JsonObject r : records()) {
            if (id.equals(text(r, "Id")) || id.equalsIgnoreCase(text(r, "MacAddress")))
                return r;
        }
        throw new Failure(UNKNOWN_LUMINAIRE, "Unknown luminaire " + id);
    }

    private List<JsonObject> records() {
        List<JsonObject> all = new ArrayList<>(controllers.values());
        all.addAll(luminaires.values());
        return all;
    }

    private static String required(JsonObject req, String key) throws Failure {
        String value = text(req, key);
        if (value == null)
            throw new Failure(BAD_REQUEST, "Missing " + key);
        return value;
    }

    private static int number(JsonObject req, String key) throws Failure {
        try {
            return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new Failure(BAD_REQUEST, key + " is not a number");
        }
    }

    /** The member as text, or null when it is absent or null. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : new Gson().toJson(e);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1)
            out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
