/*
 * Stand-in for the company server and the web services the app calls (Google Geocoding, Places
 * and Directions, Foursquare venue search), none of which can be reached here. A small
 * com.sun.net.httpserver server on 127.0.0.1 that computes every answer from its data file
 * (stubs/server/standin-data.json) and what it was sent. install() points HttpRequest's connection
 * factory at it, keeping each request's path and query, so no run or test reaches a real host.
 */
package standin;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    private static final double EARTH_RADIUS_METRES = 6371000;
    /** Venues further than this from the search point are not listed. */
    private static final double VENUE_SEARCH_RADIUS_METRES = 50000;
    /** Roads are longer than the straight line; the city's average speed gives the time. */
    private static final double ROUTE_FACTOR = 1.3;
    private static final double AVERAGE_SPEED_METRES_PER_SECOND = 25000 / 3600.0;

    private final JsonObject data;
    private final HttpServer server;
    private final List<JsonObject> calls = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    public StandInServer() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/standin-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request received, as path and query, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Sends every HttpRequest of the app to this server, whatever host the app names. */
    public void install() {
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                return (HttpURLConnection) new URL("http", "127.0.0.1", getPort(), url.getFile()).openConnection();
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        if (body.contains("=") && !body.startsWith("{")) params.putAll(parse(body));
        JsonElement answer;
        switch (path) {
            case "/portal/usuarioDeTaxi/recuperarSenha": answer = result(companyMatches(params) && user(params.get("email")) != null); break;
            case "/portal/usuarioDeTaxi/login": answer = login(params); break;
            case "/portal/usuarioDeTaxi/salvar": answer = saveUser(params); break;
            case "/portal/configuracao": answer = config(params); break;
            case "/portal/tarifas": answer = fares(params); break;
            case "/portal/radar": answer = radar(params); break;
            case "/portal/pedido/chamar": answer = call(JsonParser.parseString(body).getAsJsonObject()); break;
            case "/portal/pedido/listar": answer = listCalls(params); break;
            case "/portal/pedido/cancelar": answer = cancelCall(params); break;
            case "/portal/pedido/status": answer = callStatus(params); break;
            case "/maps/api/geocode/json": answer = geocode(params); break;
            case "/maps/api/place/autocomplete/json": answer = autocomplete(params); break;
            case "/maps/api/place/details/json": answer = placeDetails(params); break;
            case "/maps/api/directions/json": answer = directions(params); break;
            case "/v2/venues/search": answer = venues(params); break;
            default: answer = null;
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------------------------------
    // company server
    // ---------------------------------------------------------------------------------------

    private boolean companyMatches(Map<String, String> params) {
        return data.get("companyCode").getAsString().equals(params.get("codigoDeEmpresa"));
    }

    private JsonObject user(String email) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(String.valueOf(email))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user whose email and password these are, or null. */
    private JsonObject authenticated(String email, String password) {
        JsonObject user = user(email);
        return user != null && user.get("password").getAsString().equals(password) ? user : null;
    }

    private JsonObject authenticated(Map<String, String> params) {
        return companyMatches(params) ? authenticated(params.get("email"), params.get("senha")) : null;
    }

    private static JsonObject result(boolean success) {
        JsonObject result = new JsonObject();
        result.addProperty("sucesso", success);
        return result;
    }

    private JsonObject login(Map<String, String> params) {
        JsonObject user = authenticated(params);
        if (user == null) return result(false);
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.addProperty("sucesso", true);
        return answer;
    }

    private JsonObject saveUser(Map<String, String> params) {
        JsonObject user = authenticated(params);
        if (user == null) return result(false);
        user.addProperty("name", params.get("nome"));
        user.addProperty("cpf", params.get("cpf"));
        user.addProperty("mobile", params.get("celular"));
        user.addProperty("re", params.get("re"));
        return login(params);
    }

    private JsonObject config(Map<String, String> params) {
        JsonObject user = authenticated(params);
        if (user == null) return null;
        JsonObject config = data.getAsJsonObject("config").deepCopy();
        config.addProperty("qtdePedidosAgendados", String.valueOf(userCalls(user, true).size()));
        return config;
    }

    /** The fares of the city, or an answer with no city when there are none. */
    private JsonObject fares(Map<String, String> params) {
        for (JsonElement fare : data.getAsJsonArray("fares")) {
            JsonObject cityFare = fare.getAsJsonObject();
            if (sameText(cityFare.get("cidade").getAsString(), params.get("cidade"))
                    && (params.get("estado") == null || sameText(cityFare.get("estado").getAsString(), params.get("estado")))) {
                return cityFare;
            }
        }
        return new JsonObject();
    }

    private JsonArray radar(Map<String, String> params) {
        double lat = Double.parseDouble(params.get("lat"));
        double lng = Double.parseDouble(params.get("lng"));
        double radius = Double.parseDouble(params.get("raio"));
        JsonArray taxis = new JsonArray();
        for (JsonElement taxi : data.getAsJsonArray("taxis")) {
            JsonObject t = taxi.getAsJsonObject();
            if (distance(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble()) <= radius) taxis.add(t);
        }
        return taxis;
    }

    /**
     * "2" when the account does not check, "0" with the error when the origin is missing, "3" with a
     * question when a call is already under way and the request has not answered "yes", else the
     * call is stored and "1" answers with its code.
     */
    private JsonObject call(JsonObject request) {
        JsonObject answer = new JsonObject();
        JsonObject user = authenticated(string(request, "email"), string(request, "password"));
        if (user == null) {
            answer.addProperty("status", "2");
            answer.addProperty("error", "Usuário ou senha inválidos.");
            return answer;
        }
        if (string(request, "address") == null || string(request, "address").isEmpty()) {
            answer.addProperty("status", "0");
            answer.addProperty("error", "Endereço de origem não informado.");
            return answer;
        }
        boolean scheduled = request.has("date");
        List<JsonObject> current = userCalls(user, false);
        if (!scheduled && !current.isEmpty() && !"yes".equals(string(request, "answer"))
                && "Em andamento".equals(current.get(current.size() - 1).get("status").getAsString())) {
            answer.addProperty("status", "3");
            answer.addProperty("question", "Você já tem um táxi a caminho. Deseja chamar outro?");
            return answer;
        }
        JsonObject call = new JsonObject();
        call.addProperty("codigo", String.valueOf(1000 + calls.size() + 1));
        call.addProperty("email", user.get("email").getAsString());
        String address = string(request, "address");
        String number = string(request, "addressNumber");
        call.addProperty("endereco", number == null || address.contains(number) ? address : address + ", " + number);
        call.addProperty("pagamento", string(request, "payment"));
        call.addProperty("agendado", scheduled);
        call.addProperty("data", scheduled ? string(request, "date")
                : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
        call.addProperty("status", scheduled ? "Agendado" : "Em andamento");
        calls.add(call);
        answer.addProperty("status", "1");
        answer.addProperty("code", call.get("codigo").getAsString());
        answer.addProperty("obs", "");
        return answer;
    }

    /** The user's calls, scheduled or not, leaving out cancelled ones. */
    private List<JsonObject> userCalls(JsonObject user, boolean scheduled) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject call : calls) {
            if (call.get("email").getAsString().equals(user.get("email").getAsString())
                    && call.get("agendado").getAsBoolean() == scheduled && !"Cancelado".equals(call.get("status").getAsString())) {
                result.add(call);
            }
        }
        return result;
    }

    private JsonArray listCalls(Map<String, String> params) {
        JsonObject user = authenticated(params);
        JsonArray result = new JsonArray();
        if (user == null) return result;
        boolean scheduledOnly = Boolean.parseBoolean(params.get("agendados"));
        for (JsonObject call : calls) {
            if (call.get("email").getAsString().equals(user.get("email").getAsString())
                    && (!scheduledOnly || call.get("agendado").getAsBoolean() && !"Cancelado".equals(call.get("status").getAsString()))) {
                result.add(call);
            }
        }
        return result;
    }

    private JsonObject cancelCall(Map<String, String> params) {
        JsonObject user = authenticated(params);
        for (JsonObject call : user == null ? new ArrayList<JsonObject>() : userCalls(user, true)) {
            if (call.get("codigo").getAsString().equals(params.get("codigo"))) {
                call.addProperty("status", "Cancelado");
                return result(true);
            }
        }
        return result(false);
    }

    /** The user's latest call that is not scheduled, or an empty object. */
    private JsonObject callStatus(Map<String, String> params) {
        JsonObject user = authenticated(params);
        List<JsonObject> current = user == null ? new ArrayList<>() : userCalls(user, false);
        return current.isEmpty() ? new JsonObject() : current.get(current.size() - 1);
    }

    // ---------------------------------------------------------------------------------------
    // web services
    // ---------------------------------------------------------------------------------------

    private List<JsonObject> places() {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement place : data.getAsJsonArray("places")) places.add(place.getAsJsonObject());
        return places;
    }

    private static double lat(JsonObject place) {
        return place.get("lat").getAsDouble();
    }

    private static double lng(JsonObject place) {
        return place.get("lng").getAsDouble();
    }

    /** Whether the text is in the place's name, street or neighbourhood (case and accents aside). */
    private static boolean matches(JsonObject place, String text) {
        String wanted = plain(text);
        return plain(place.get("name").getAsString()).contains(wanted) || plain(place.get("street").getAsString()).contains(wanted)
                || plain(place.get("neighborhood").getAsString()).contains(wanted);
    }

    private static JsonObject googleResult(JsonObject place) {
        JsonObject result = new JsonObject();
        result.addProperty("name", place.get("name").getAsString());
        result.addProperty("place_id", place.get("id").getAsString());
        result.addProperty("formatted_address", place.get("street").getAsString() + ", " + place.get("number").getAsString()
                + " - " + place.get("city").getAsString());
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat(place));
        location.addProperty("lng", lng(place));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        JsonArray components = new JsonArray();
        components.add(component(place.get("number").getAsString(), "street_number"));
        components.add(component(place.get("street").getAsString(), "route"));
        components.add(component(place.get("neighborhood").getAsString(), "sublocality"));
        components.add(component(place.get("city").getAsString(), "administrative_area_level_2"));
        components.add(component(place.get("state").getAsString(), "administrative_area_level_1"));
        result.add("address_components", components);
        return result;
    }

    private static JsonObject component(String name, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", name);
        component.addProperty("short_name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        component.add("types", types);
        return component;
    }

    /** By "latlng": the nearest place. By "address": the matching places, inside "bounds" if given. */
    private JsonObject geocode(Map<String, String> params) {
        JsonArray results = new JsonArray();
        // By latlng only the single nearest place is returned here, while Google's reverse
        // geocoding returns several results, from most to least precise.
        if (params.containsKey("latlng")) {
            String[] point = params.get("latlng").split(",");
            JsonObject nearest = null;
            for (JsonObject place : places()) {
                if (nearest == null || distance(point, place) < distance(point, nearest)) nearest = place;
            }
            if (nearest != null) results.add(googleResult(nearest));
        } else {
            // Here bounds removes places outside the box, whereas in Google's Geocoding API bounds
            // only biases the results, and places outside can still come back.
            String[] bounds = params.containsKey("bounds") ? params.get("bounds").split("[,|]") : null;
            for (JsonObject place : places()) {
                if (matches(place, params.get("address")) && (bounds == null
                        || lat(place) >= Double.parseDouble(bounds[0]) && lng(place) >= Double.parseDouble(bounds[1])
                        && lat(place) <= Double.parseDouble(bounds[2]) && lng(place) <= Double.parseDouble(bounds[3]))) {
                    results.add(googleResult(place));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
        return answer;
    }

    private JsonObject autocomplete(Map<String, String> params) {
        JsonArray predictions = new JsonArray();
        // location and radius drop every prediction outside the circle here, while Google's Place
        // Autocomplete treats them as a bias unless strictbounds is set; this answer also has no
        // status field, which Google always sends.
        String[] location = params.containsKey("location") ? params.get("location").split(",") : null;
        for (JsonObject place : places()) {
            if (matches(place, params.get("input")) && (location == null
                    || distance(location, place) <= Double.parseDouble(params.get("radius")))) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", place.get("name").getAsString() + ", " + place.get("city").getAsString());
                prediction.addProperty("place_id", place.get("id").getAsString());
                predictions.add(prediction);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("predictions", predictions);
        return answer;
    }

    private JsonObject placeDetails(Map<String, String> params) {
        for (JsonObject place : places()) {
            if (place.get("id").getAsString().equals(params.get("placeid"))) {
                JsonObject answer = new JsonObject();
                answer.add("result", googleResult(place));
                return answer;
            }
        }
        // An unknown placeid gives a 404 with an empty body here (see handle), while Google's
        // Place Details answers with JSON and an error status.
        return null;
    }

    private JsonObject directions(Map<String, String> params) {
        String[] origin = params.get("origin").split(",");
        String[] destination = params.get("destination").split(",");
        // Distance is 1.3 times the great-circle distance, and duration is that distance at 25
        // km/h, with no roads involved. For example, 10 km in a straight line gives 13000 m and
        // 1872 s. Google's Directions answer also carries a status, steps and text values, none of
        // which are produced here.
        double metres = ROUTE_FACTOR * distance(Double.parseDouble(origin[0]), Double.parseDouble(origin[1]),
                Double.parseDouble(destination[0]), Double.parseDouble(destination[1]));
        JsonObject distance = new JsonObject();
        distance.addProperty("value", Math.round(metres));
        JsonObject duration = new JsonObject();
        duration.addProperty("value", Math.round(metres / AVERAGE_SPEED_METRES_PER_SECOND));
        JsonObject leg = new JsonObject();
        leg.add("distance", distance);
        leg.add("duration", duration);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject answer = new JsonObject();
        answer.add("routes", routes);
        return answer;
    }

    /** The places of the category near "ll" (any when no category is asked), nearest first. */
    private JsonObject venues(Map<String, String> params) {
        String[] point = params.get("ll").split(",");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places()) {
            if ((params.get("categoryId") == null || place.has("categoryId") && place.get("categoryId").getAsString().equals(params.get("categoryId")))
                    && distance(point, place) <= VENUE_SEARCH_RADIUS_METRES) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(distance(point, a), distance(point, b)));
        JsonArray venues = new JsonArray();
        for (JsonObject place : found) {
            JsonObject location = new JsonObject();
            location.addProperty("address", place.get("street").getAsString() + ", " + place.get("number").getAsString());
            location.addProperty("city", place.get("city").getAsString());
            location.addProperty("state", place.get("state").getAsString());
            location.addProperty("lat", lat(place));
            location.addProperty("lng", lng(place));
            JsonObject venue = new JsonObject();
            venue.addProperty("name", place.get("name").getAsString());
            venue.add("location", location);
            venues.add(venue);
        }
        JsonObject response = new JsonObject();
        response.add("venues", venues);
        JsonObject answer = new JsonObject();
        answer.add("response", response);
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------------------------

    private static double distance(String[] point, JsonObject place) {
        return distance(Double.parseDouble(point[0]), Double.parseDouble(point[1]), lat(place), lng(place));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static boolean sameText(String a, String b) {
        return b != null && plain(a).equals(plain(b));
    }

    private static String plain(String text) {
        return Normalizer.normalize(String.valueOf(text), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        StringBuilder text = new StringBuilder();
        for (int n; (n = in.read(buffer)) > 0; ) text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
        return text.toString();
    }
}
