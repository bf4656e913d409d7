// Stands in for the clinic backend that the app calls at LinksAndKeys.BASE_URL, which can't be had
// here. It serves every endpoint the app calls on loopback, from the seed data in clinic-data.json;
// users, family members, bookings and purchases are made by requests and kept in memory.
// Start it on its own (README): java -cp target/test-classes:<gson> clinic.ClinicServer <port> [data file]
package clinic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One handler takes every request. handle turns the path into an endpoint and an optional id,
 * merges query and body fields into one form, and runs route with the instance locked, so no two
 * request threads touch the in-memory lists at once. Every endpoint answers a JSON object with
 * code, msg and data, and only an unknown endpoint gets a real HTTP 404.
 */
public class ClinicServer implements HttpHandler {
    /**
     * The parsed data file is read but never changed: endpoints that drop fields from a seed
     * object work on a deep copy of it.
     */
    private final JsonObject seed;
    /**
     * Bytes of placeholder.png, sent for every path under images, whatever file it names.
     */
    private final byte[] image;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> members = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    /** The emergency calls answered, each with the caller's user_id and position. */
    private final List<Map<String, String>> emergencies = new ArrayList<>();
    /** User id to the id of the package bought. */
    private final Map<String, String> purchases = new HashMap<>();
    /**
     * One counter serves users and members alike, so their ids never clash: register gives "1",
     * add-member then "2", and the next register "3".
     */
    private int nextId = 1;
    /**
     * Set only by start, so port() works only on an instance that start made.
     */
    private HttpServer server;

    /**
     * Reads the data file and the placeholder.png beside it; if either is missing this throws
     * IOException before anything is served.
     */
    public ClinicServer(Path dataFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        image = Files.readAllBytes(dataFile.resolveSibling("placeholder.png"));
    }

    /** Starts serving on the loopback address; port 0 takes a free one. */
    public static ClinicServer start(int port, Path dataFile) throws IOException {
        ClinicServer clinic = new ClinicServer(dataFile);
        // Binds to loopback only, and a backlog of 0 leaves the queue size to the system.
        clinic.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        clinic.server.createContext("/", clinic);
        // A cached pool runs requests on many threads, which is why route and emergencies() lock
        // on the instance.
        clinic.server.setExecutor(Executors.newCachedThreadPool());
        clinic.server.start();
        return clinic;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> emergencies() {
        // A copy taken under the lock, so callers can read it while requests keep arriving.
        return new ArrayList<>(emergencies);
    }

    public static void main(String[] args) throws IOException {
        // Both arguments are optional: the port defaults to 8080 and the seed path is taken
        // relative to the working folder.
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/clinic-data.json");
        ClinicServer clinic = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, data);
        // Prints the bound port, which differs from the argument when 0 was asked for.
        System.out.println("Clinic server on -Dclinic.base_url=http://127.0.0.1:" + clinic.port() + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Repeated slashes count as one, as on a web server: "hospital//42" is "hospital/42".
        String[] path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
        // After the trim, "/hospital/42/" splits into hospital and 42, while "/" leaves one empty
        // endpoint that ends as a 404; segments past the second are ignored.
        if (path[0].equals("images")) {
            send(exchange, 200, "image/png", image);
            return;
        }
        Map<String, String> form = new HashMap<>();
        // The query is read first and then the body, so a field sent both ways takes the body's
        // value; the body is read for every method.
        readForm(exchange.getRequestURI().getRawQuery(), form);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        // Image links are built from the Host header, so they point back at whatever address the
        // client used.
        String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        JsonObject reply;
        synchronized (this) {
            reply = route(path[0], path.length > 1 ? path[1] : null, form, imageBase);
        }
        // Refusals such as an unknown phone still travel as HTTP 200 with code 400 inside.
        int status = reply == null ? 404 : 200;
        if (reply == null) {
            reply = reply(404, "Not found", null);
        }
        send(exchange, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject route(String endpoint, String id, Map<String, String> form, String imageBase) {
        switch (endpoint) {
            case "user-login": {
                // Login checks only that the phone is registered. The stored user object is itself
                // the data, so is_member and discount set by buy show up here.
                JsonObject user = find(users, "phone", form.get("phone"));
                return user == null ? reply(400, "Mobile number not registered", null) : reply(200, "Logged in", user);
            }
            case "user-register":
                return register(form);
            case "my-package": {
                // The path id is the user id. With no purchase or no id, purchases gives null,
                // find matches nothing, and the reply is "No package bought".
                JsonObject bought = find(seed.getAsJsonArray("packages"), "package_id", purchases.get(id));
                return bought == null ? reply(200, "No package bought", null)
                        : reply(200, "My package", wrap("mypackage", packageOf(bought)));
            }
            case "city":
                // Without an id the cities are listed; with one, that city's localities.
                if (id == null) {
                    return list("city", seed.getAsJsonArray("cities"), "id", "city_name");
                }
                JsonObject city = find(seed.getAsJsonArray("cities"), "id", id);
                return city == null ? reply(200, "No localities", null) : list("locality", city.getAsJsonArray("localities"), "locality_id", "locality_name");
            case "specialization":
                // Without an id all specializations are listed; with one, the localities where it
                // is practised.
                return id == null ? list("specializations", seed.getAsJsonArray("specializations"), "id", "specialization_name")
                        : localitiesWith(id);
            case "hospitals":
                return hospitals(form, imageBase);
            case "hospital":
                return hospital(id, imageBase);
            case "doctor":
                return doctor(id, imageBase);
            case "book-appoinment":
                return book(form);
            case "my-booking":
                return myBookings(id);
            case "get-member": {
                JsonArray list = new JsonArray();
                for (JsonObject member : members) {
                    // Members are filtered by the path id, and an empty result still answers
                    // "Members" with an empty array inside data.
                    if (member.get("user_id").getAsString().equals(id)) {
                        list.add(member);
                    }
                }
                return reply(200, "Members", wrap("members", list));
            }
            case "add-member":
                return addMember(form);
            case "delete-member": {
                JsonObject member = find(members, "id", form.get("member_id"));
                // Deleting needs the member's own user_id as well, and a mismatch answers as if
                // the member did not exist.
                if (member == null || !member.get("user_id").getAsString().equals(form.get("user_id"))) {
                    return reply(400, "Member not found", null);
                }
                members.remove(member);
                return reply(200, "Member deleted", null);
            }
            case "get-package": {
                JsonArray list = new JsonArray();
                for (JsonElement bought : seed.getAsJsonArray("packages")) {
                    // Packages are listed without their discount.
                    list.add(packageOf(bought.getAsJsonObject()));
                }
                return reply(200, "Packages", wrap("packages", list));
            }
            case "buy-package":
                return buy(form);
            case "emergency":
                return emergency(form);
            default:
                // null makes handle answer 404.
                return null;
        }
    }

    private JsonObject register(Map<String, String> form) {
        // All four fields are required, and the text "null" counts as missing.
        for (String field : new String[]{"name", "email", "phone", "dob"}) {
            if (empty(form.get(field))) {
                return reply(400, "Please fill in the " + field, null);
            }
        }
        // Checked before an id is taken, so a rejected sign-up uses no id.
        if (find(users, "phone", form.get("phone")) != null) {
            return reply(400, "Mobile number already registered", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(nextId++));
        for (String field : new String[]{"name", "email", "phone", "dob"}) {
            user.addProperty(field, form.get(field));
        }
        user.addProperty("status", "Active");
        // A new user starts as a non-member with no discount; only buy changes these.
        user.addProperty("is_member", 0);
        user.addProperty("discount", 0);
        users.add(user);
        return reply(200, "Registered", user);
    }

    /** Localities that have a hospital with a doctor of the given specialization. */
    private JsonObject localitiesWith(String specializationId) {
        JsonArray list = new JsonArray();
        for (JsonElement city : seed.getAsJsonArray("cities")) {
            for (JsonElement locality : city.getAsJsonObject().getAsJsonArray("localities")) {
                String localityId = locality.getAsJsonObject().get("locality_id").getAsString();
                for (JsonElement hospital : seed.getAsJsonArray("hospitals")) {
                    // The null city filter lets hospitals of any city count, and break adds each
                    // locality once even when several hospitals match.
                    if (matches(hospital.getAsJsonObject(), null, localityId, specializationId)) {
                        list.add(locality);
                        break;
                    }
                }
            }
        }
        // When nothing matches, the reply is "No localities" with data [], like the other empty
        // searches.
        return list.size() == 0 ? reply(200, "No localities", null) : reply(200, "Localities", wrap("locality", list));
    }

    private JsonObject hospitals(Map<String, String> form, String imageBase) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("hospitals")) {
            JsonObject hospital = element.getAsJsonObject();
            // Absent filters pass everything, so a bare request lists every hospital.
            if (matches(hospital, form.get("city_id"), form.get("locality_id"), form.get("specialization_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("hospital_id", hospital.get("hospital_id").getAsInt());
                row.addProperty("hospital_name", hospital.get("hospital_name").getAsString());
                row.addProperty("locality", localityName(hospital.get("locality_id").getAsString()));
                row.addProperty("hospital_logo", imageBase + "hospital-logo-" + hospital.get("hospital_id").getAsString() + ".png");
                list.add(row);
            }
        }
        return list.size() == 0 ? reply(200, "No hospitals found", null) : reply(200, "Hospitals", wrap("hospitals", list));
    }

    /** An empty or "null" filter lets every hospital through. */
    private boolean matches(JsonObject hospital, String cityId, String localityId, String specializationId) {
        if (!empty(cityId) && !hospital.get("city_id").getAsString().equals(cityId)) {
            return false;
        }
        if (!empty(localityId) && !hospital.get("locality_id").getAsString().equals(localityId)) {
            return false;
        }
        // A hospital passes the specialization filter when any one of its doctors has that
        // specialization_id. Ids are compared as strings, so 5 in the seed matches "5" from the
        // form.
        return empty(specializationId) || find(hospital.getAsJsonArray("doctors"), "specialization_id", specializationId) != null;
    }

    private JsonObject hospital(String id, String imageBase) {
        JsonObject hospital = find(seed.getAsJsonArray("hospitals"), "hospital_id", id);
        if (hospital == null) {
            return reply(200, "No hospital found", null);
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"hospital_name", "hospital_address", "founded_date"}) {
            info.add(field, hospital.get(field));
        }
        info.addProperty("hospital_image", imageBase + "hospital-" + id + ".png");
        info.addProperty("hospital_logo", imageBase + "hospital-logo-" + id + ".png");
        // The doctor count goes out as a string.
        info.addProperty("total_doctor", String.valueOf(hospital.getAsJsonArray("doctors").size()));
        info.add("rating", hospital.get("rating"));
        JsonArray doctors = new JsonArray();
        for (JsonElement element : hospital.getAsJsonArray("doctors")) {
            JsonObject doctor = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("doctor_id", doctor.get("doctor_id").getAsString());
            row.add("name", doctor.get("name"));
            row.addProperty("specialization", specializationName(doctor));
            row.addProperty("doctor_image", imageBase + "doctor-" + doctor.get("doctor_id").getAsString() + ".png");
            doctors.add(row);
        }
        JsonArray infoList = new JsonArray();
        infoList.add(info);
        // data takes the shape {info: [one object], doctors: [...]}.
        JsonObject data = wrap("info", infoList);
        data.add("doctors", doctors);
        return reply(200, "Hospital", data);
    }

    private JsonObject doctor(String id, String imageBase) {
        for (JsonElement hospital : seed.getAsJsonArray("hospitals")) {
            // Doctors are looked up hospital by hospital and the first match wins, taking that
            // hospital's address.
            JsonObject doctor = find(hospital.getAsJsonObject().getAsJsonArray("doctors"), "doctor_id", id);
            if (doctor != null) {
                // Copied, so removing specialization_id leaves the seed doctor intact for later
                // requests.
                JsonObject row = doctor.deepCopy();
                row.remove("specialization_id");
                row.addProperty("specialization", specializationName(doctor));
                row.add("doctor_address", hospital.getAsJsonObject().get("hospital_address"));
                row.addProperty("doctor_image", imageBase + "doctor-" + id + ".png");
                JsonArray list = new JsonArray();
                list.add(row);
                // Here data is a bare one-element array, not wrapped under a key.
                return reply(200, "Doctor", list);
            }
        }
        return reply(200, "No doctor found", null);
    }

    private JsonObject book(Map<String, String> form) {
        for (String field : new String[]{"user_id", "doctor_id", "hospital_id", "patient_name", "patient_phone", "booking_date"}) {
            if (empty(form.get(field))) {
                return reply(400, "Please fill in the " + field, null);
            }
        }
        if (find(users, "id", form.get("user_id")) == null) {
            return reply(400, "Unknown user", null);
        }
        JsonObject hospital = find(seed.getAsJsonArray("hospitals"), "hospital_id", form.get("hospital_id"));
        // The doctor must belong to the given hospital; myBookings relies on this when it looks
        // both up again.
        if (hospital == null || find(hospital.getAsJsonArray("doctors"), "doctor_id", form.get("doctor_id")) == null) {
            return reply(400, "The doctor does not work at this hospital", null);
        }
        JsonObject booking = new JsonObject();
        // patient_age is not required, and when absent it is stored as JSON null.
        for (String field : new String[]{"user_id", "doctor_id", "hospital_id", "patient_name", "patient_phone", "patient_age"}) {
            booking.addProperty(field, form.get(field));
        }
        // The requested date is kept as appinment_date, and the day of booking as book_date in ISO
        // yyyy-MM-dd form.
        booking.addProperty("appinment_date", form.get("booking_date"));
        booking.addProperty("book_date", LocalDate.now().toString());
        bookings.add(booking);
        return reply(200, "Booking added", null);
    }

    private JsonObject myBookings(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject booking : bookings) {
            if (booking.get("user_id").getAsString().equals(userId)) {
                JsonObject hospital = find(seed.getAsJsonArray("hospitals"), "hospital_id", booking.get("hospital_id").getAsString());
                JsonObject doctor = find(hospital.getAsJsonArray("doctors"), "doctor_id", booking.get("doctor_id").getAsString());
                // Copied, so the names added for the reply are not saved into the stored booking.
                JsonObject row = booking.deepCopy();
                row.add("doctor_name", doctor.get("name"));
                row.add("hospital_name", hospital.get("hospital_name"));
                list.add(row);
            }
        }
        return list.size() == 0 ? reply(200, "No bookings", null) : reply(200, "Bookings", wrap("mybooking", list));
    }

    private JsonObject addMember(Map<String, String> form) {
        // Only the owning user and a name are checked; the other fields are copied as sent, and
        // any that are absent become null.
        if (find(users, "id", form.get("user_id")) == null) {
            return reply(400, "Unknown user", null);
        }
        if (empty(form.get("name"))) {
            return reply(400, "Please enter the member's name", null);
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", String.valueOf(nextId++));
        for (String field : new String[]{"user_id", "name", "email", "phone", "aadhar_no", "dob"}) {
            member.addProperty(field, form.get(field));
        }
        members.add(member);
        return reply(200, "Member added", null);
    }

    /** Buying a package makes the user a member, with that package's discount. */
    private JsonObject buy(Map<String, String> form) {
        JsonObject user = find(users, "id", form.get("user_id"));
        JsonObject bought = find(seed.getAsJsonArray("packages"), "package_id", form.get("package_id"));
        if (user == null || bought == null) {
            return reply(400, "Unknown user or package", null);
        }
        // One purchase per user: a later buy replaces the earlier package id.
        purchases.put(form.get("user_id"), form.get("package_id"));
        user.addProperty("is_member", 1);
        // The package's discount goes onto the shared user object, so it shows at the next login.
        user.add("discount", bought.get("discount"));
        return reply(200, "Package purchased", null);
    }

    /** The nearest hospital within the set radius; call_no picks which of its numbers to give. */
    private JsonObject emergency(Map<String, String> form) {
        // The form is recorded before its coordinates are parsed, so every emergency request is
        // kept whatever happens next.
        emergencies.add(form);
        double latitude = Double.parseDouble(form.get("latitude"));
        double longitude = Double.parseDouble(form.get("longitude"));
        JsonObject nearest = null;
        // The search starts at the radius, so only hospitals within it can win, and each closer
        // one tightens the bound. With <=, a later hospital at an equal distance replaces an
        // earlier one: with a 10 km radius and hospitals at 12, 6 and 6 km, the third is chosen.
        double nearestKm = seed.get("emergency_radius_km").getAsDouble();
        for (JsonElement element : seed.getAsJsonArray("hospitals")) {
            JsonObject hospital = element.getAsJsonObject();
            double km = distanceKm(latitude, longitude, hospital.get("latitude").getAsDouble(), hospital.get("longitude").getAsDouble());
            if (km <= nearestKm) {
                nearest = hospital;
                nearestKm = km;
            }
        }
        if (nearest == null) {
            return reply(400, "No hospital found nearby", null);
        }
        JsonArray phones = nearest.getAsJsonArray("phones");
        // call_no counts from 1 and wraps around: with two phones, call 3 gives (3 − 1) % 2 = 0,
        // the first phone again. An absent or "null" value means 1.
        int callNo = empty(form.get("call_no")) ? 1 : Integer.parseInt(form.get("call_no"));
        JsonObject data = new JsonObject();
        data.add("hospital_phone", phones.get((callNo - 1) % phones.size()));
        return reply(200, "Nearest hospital", data);
    }

    /**
     * Great-circle distance by the haversine formula on a sphere of 6371 km; one degree of
     * latitude along a meridian comes to about 111.2 km.
     */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject packageOf(JsonObject bought) {
        // A deep copy, so dropping discount from the reply leaves it in the seed for buy.
        JsonObject row = bought.deepCopy();
        row.remove("discount");
        return row;
    }

    private String localityName(String localityId) {
        for (JsonElement city : seed.getAsJsonArray("cities")) {
            JsonObject locality = find(city.getAsJsonObject().getAsJsonArray("localities"), "locality_id", localityId);
            if (locality != null) {
                return locality.get("locality_name").getAsString();
            }
        }
        // An unknown locality id gives an empty name.
        return "";
    }

    private String specializationName(JsonObject doctor) {
        // Expects every doctor's specialization_id to be in the seed list.
        return find(seed.getAsJsonArray("specializations"), "id", doctor.get("specialization_id").getAsString())
                .get("specialization_name").getAsString();
    }

    /**
     * Each row keeps only the id, as a string, and the name; the key doubles as msg, for example
     * "city".
     */
    private JsonObject list(String key, JsonArray source, String idField, String nameField) {
        JsonArray list = new JsonArray();
        for (JsonElement element : source) {
            JsonObject row = new JsonObject();
            row.addProperty(idField, element.getAsJsonObject().get(idField).getAsString());
            row.add(nameField, element.getAsJsonObject().get(nameField));
            list.add(row);
        }
        return reply(200, key, wrap(key, list));
    }

    /**
     * Values are compared as strings, so a number and a string with the same digits match. Rows
     * without the field never match, nor does a null value, and the first hit is returned.
     */
    private static JsonObject find(Iterable<? extends JsonElement> rows, String field, String value) {
        for (JsonElement row : rows) {
            JsonElement found = row.getAsJsonObject().get(field);
            if (found != null && value != null && found.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean empty(String value) {
        // The text "null" also counts as empty, so a field sent as that text is treated as not
        // filled in.
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }

    /** Every reply starts with the code; "data" is [] when there is nothing to give. */
    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data == null ? new JsonArray() : data);
        return reply;
    }

    private static void readForm(String encoded, Map<String, String> form) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        // Each pair splits at its first =, so "a=b=c" gives a → "b=c" and a bare "flag" gives flag
        // → "". A later duplicate key overwrites an earlier one, and URLDecoder turns + into a
        // space.
        for (String pair : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The body length is sent as the exact content length, and closing the stream ends the
        // exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
