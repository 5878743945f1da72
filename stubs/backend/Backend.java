/*
 * Stand-in for the app's own web service, which cannot be reached from this machine: a small HTTP
 * server on a loopback port (8765 unless given) serving the app configuration (app_config_url),
 * every endpoint of SostenibilitatApi under /api/, the geocoding call of MapsApi under
 * /maps/api/geocode/, the version-check (control_version_url) and rating (rate_url) documents,
 * placeholder images for the names in its data, uploaded files, and the web pages the config names.
 * Every answer is computed from stubs/backend/data.json (read from the working directory, the
 * project root) and from what was posted since it started (kept in memory; uploads in a temp dir).
 * Start: see README ("Stand-in backend"); tests call Backend.start(8765) and Backend.stop().
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    static final int PAGE_SIZE = 10;
    static final String SESSION = "sessionid", JSON = "application/json; charset=utf-8";
    static final String[] LANGS = {"ca", "es", "en"};
    /** The models the app names (like, favourites), each with its list in the data file. */
    static final Map<String, String> MODELS = Map.of("punts", "points", "itineraris", "routes",
            "fotografies", "pictures", "relats", "stories");

    static HttpServer server;
    static ExecutorService pool;
    static String base;
    static JsonObject data;
    static byte[] placeholder;
    static Path uploads;
    static final Map<String, String> sessions = new HashMap<>();
    /** "model/id" to (user id to the time of the like, in seconds). */
    static final Map<String, Map<String, Long>> likes = new HashMap<>();
    static final Map<String, String> uploadTypes = new HashMap<>();
    /** The paths asked since the start, oldest first (for tests: what the app asked of the server). */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }

    /** Starts the server with the data file's contents (a no-op when it runs); returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) return base;
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        placeholder = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
        uploads = Files.createTempDirectory("backend-uploads");
        sessions.clear();
        likes.clear();
        uploadTypes.clear();
        requests.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::handle);
        server.setExecutor(pool = Executors.newCachedThreadPool());
        server.start();
        return base = "http://localhost:" + server.getAddress().getPort();
    }

    /** Stops the server; what was posted is dropped. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /**
     * Serves value (JSON) under the data's top-level key, e.g. "version_control" or "rate_config", until the next
     * start; a test sets what the server says this way.
     */
    public static synchronized void setData(String key, String value) {
        data.add(key, JsonParser.parseString(value));
    }

    /** An answer other than 200, with the app's {"result": "fail"} body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its query, form or multipart fields, its raw body, an uploaded file, the session's user. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        String body = "", user, cookie, type = JSON, fileType;
        byte[] file;

        String param(String name) {
            return params.getOrDefault(name, "").trim();
        }

        String needUser() {
            if (user == null) throw new Fail(401, "login required");
            return user;
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        Req req = new Req();
        requests.add(exchange.getRequestURI().getPath());
        int code = 200;
        byte[] out;
        try {
            parse(exchange, req);
            Object res;
            synchronized (Backend.class) {
                res = route(exchange, req, exchange.getRequestURI().getPath());
            }
            out = res instanceof byte[] ? (byte[]) res : res.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // Unreadable numbers or JSON bodies are the client's fault; anything else is ours.
            code = e instanceof Fail ? ((Fail) e).code : e instanceof NumberFormatException
                    || e instanceof IllegalStateException || e instanceof JsonParseException ? 400 : 500;
            req.type = JSON;
            out = obj("result", "fail", "m", String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", req.type);
        if (req.cookie != null) exchange.getResponseHeaders().add("Set-Cookie", req.cookie);
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    static void parse(HttpExchange exchange, Req req) throws IOException {
        form(req, exchange.getRequestURI().getRawQuery());
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION) && sessions.containsKey(kv[1])) req.user = sessions.get(kv[1]);
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(req, new String(body, StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(req, new String(body, StandardCharsets.UTF_8));
        } else {
            req.body = new String(body, StandardCharsets.UTF_8);
        }
    }

    static void form(Req req, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            req.params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Reads the parts of a multipart body (as ISO-8859-1 text, one char a byte): fields, and the file part. */
    static void multipart(Req req, String body, String boundary) {
        String sep = "--" + boundary;
        for (int at = body.indexOf(sep), next; at >= 0; at = next) {
            int start = at + sep.length() + 2, headEnd = body.indexOf("\r\n\r\n", start);
            next = body.indexOf(sep, start);
            if (next < 0 || headEnd < 0) return;
            String head = body.substring(start, headEnd), content = body.substring(headEnd + 4, next - 2);
            if (head.contains("filename=")) {
                req.file = content.getBytes(StandardCharsets.ISO_8859_1);
                req.fileType = group(head, "(?i)content-type: *([^\r\n]+)");
            } else if (group(head, "name=\"([^\"]*)\"") != null) {
                req.params.put(group(head, "name=\"([^\"]*)\""), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    static String group(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    static Object route(HttpExchange exchange, Req req, String path) throws IOException {
        if (path.startsWith("/api/") || path.startsWith("/maps/")) {
            String accept = exchange.getRequestHeaders().getFirst("Accept");
            if (accept == null || !accept.contains("application/json")) throw new Fail(406, "JSON clients only");
            return path.startsWith("/api/") ? api(req, path.split("/")) : geocode(req);
        }
        if (path.equals("/app_config.json")) return appConfig();
        if (path.equals("/version_control.json")) return data.get("version_control");
        if (path.equals("/rate_config.json")) return data.get("rate_config");
        String[] seg = path.split("/");
        if (seg.length >= 4 && seg[1].equals("img")) return image(req, seg[3]);
        if (seg.length == 5 && seg[2].equals("web")) return webPage(req, seg[1], seg[3], seg[4]);
        throw new Fail(404, "no such path");
    }

    static JsonObject appConfig() {
        JsonObject c = obj("WS_URI", base + "/api/", "MAPS_URI", base + "/maps/api/geocode/",
                "IMAGE_URI", base + "/img/assets/", "CATEGORY_CIRCLE_URI", base + "/img/icones/",
                "WHITE_IMAGE_URI", base + "/img/icones_blanc/", "USER_IMAGE_URI", base + "/img/usuaris/");
        for (String lang : LANGS) {
            String web = base + "/" + lang + "/web/";
            String report = web + "pagina/esmena?model=";
            c.add(lang, obj("LEGAL_URL", web + "pagina/legal", "HELP_URL", web + "pagina/ajuda",
                    "LOGIN_URL", web + "pagina/acces", "FULL_PROFILE_URL", web + "pagina/perfil",
                    "RESTORE_PASSWORD_URL", web + "pagina/contrasenya", "USER_REGISTER_URL", web + "pagina/registre",
                    "COMPLAINT_URL_PHOTO", report + "fotografies&id={id}", "COMPLAINT_URL_STORY", report + "relats&id={id}",
                    "COMPLAINT_URL_POINT", report + "punts&id={id}", "COMPLAINT_URL_ROUTE", report + "itineraris&id={id}",
                    "SHARE_POINT_URL_BASE", web + "punt/{id}", "SHARE_ROUTE_URL_BASE", web + "itinerari/{id}",
                    "SHARE_PICTURE_URL_BASE", web + "fotografia/{id}"));
        }
        return c;
    }

    /** seg: "", "api", the endpoint, its path parameter. */
    static Object api(Req req, String[] seg) throws IOException {
        String id = seg.length > 3 ? seg[3] : "";
        switch (seg.length > 2 ? seg[2] : "") {
            case "config": return config();
            case "Inici": return home(req.user);
            case "punts_destacats": return featured();
            case "punts":
                // postPuntsCategoria sends the categories as a JSON string body
                if (!req.body.isEmpty()) req.params.put("icones", JsonParser.parseString(req.body).getAsString());
                return ok(toJson(page(req, byDistance(req, filterPoints(req))), p -> point(p, req.user, false)));
            case "tots_els_punts": return obj("results", toJson(filterPoints(req), Backend::minPoint));
            case "tots_els_itineraris": return allRoutes(req);
            case "itineraris": return ok(toJson(page(req, list("routes")), x -> route(x, req.user)));
            case "punt": return ok(point(find("points", id), req.user, true));
            case "itinerari": return ok(route(find("routes", id), req.user));
            case "fotografia": return ok(picture(find("pictures", id), req.user));
            case "like": case "likes": case "dislike": return like(req, seg[2]);
            case "login": return login(req);
            case "fotografies": return userPictures(req);
            case "favorits": return favourites(req);
            case "afegir_punt": return addPoint(req);
            case "afegir_fotografia": return addPicture(req);
            case "afegir_relat": return addStory(req);
            default: throw new Fail(404, "no such endpoint");
        }
    }

    // ---- JSON and data helpers

    /** An object of key, value pairs (a value is a JsonElement, String, Number, Boolean or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject ok(JsonElement results) {
        return obj("result", "ok", "results", results);
    }

    static JsonArray toJson(List<JsonObject> items, Function<JsonObject, JsonElement> render) {
        JsonArray a = new JsonArray();
        items.forEach(i -> a.add(render.apply(i)));
        return a;
    }

    static List<JsonObject> list(String name) {
        List<JsonObject> res = new ArrayList<>();
        data.getAsJsonArray(name).forEach(e -> res.add(e.getAsJsonObject()));
        return res;
    }

    static JsonObject find(String name, String id) {
        for (JsonObject o : list(name)) {
            if (str(o, "_id").equals(id)) return o;
        }
        throw new Fail(404, "not found");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject at(JsonObject o, String... keys) {
        for (String key : keys) o = o.getAsJsonObject(key);
        return o;
    }

    static String title(JsonObject item) {
        return str(at(item, "content", "ca"), "title");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static int count(String list, String key, String value) {
        return (int) list(list).stream().filter(o -> str(o, key).equals(value)).count();
    }

    static <T> List<T> page(Req req, List<T> all) {
        int page = req.param("pagina").isEmpty() ? 1 : Integer.parseInt(req.param("pagina"));
        if (page < 1) throw new Fail(400, "bad page");
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // ---- rendering: copies of the data items with what is computed (likes, counts, relations)

    static Map<String, Long> likers(String model, JsonObject item) {
        return likes.computeIfAbsent(model + "/" + str(item, "_id"), k -> new LinkedHashMap<>());
    }

    static int likeCount(String model, JsonObject item) {
        return item.get("likes").getAsInt() + likers(model, item).size();
    }

    /** A copy with the like count, and each of likedKeys telling whether the user likes it. */
    static JsonObject withLikes(String model, JsonObject item, String user, String... likedKeys) {
        JsonObject o = item.deepCopy();
        o.addProperty("likes", likeCount(model, item));
        for (String key : likedKeys) o.addProperty(key, user != null && likers(model, item).containsKey(user));
        return o;
    }

    static JsonObject user(String id) {
        JsonObject u = find("users", id);
        return obj("_id", id, "name", str(u, "name"), "image", str(u, "image"));
    }

    static JsonObject appUser(String id) {
        JsonObject u = find("users", id);
        return obj("_id", id, "name", str(u, "name"), "image", str(u, "image"), "file_id", str(u, "image"),
                "role", str(u, "role"), "followers", u.get("followers"), "fotografies_count", count("pictures", "owner_id", id),
                "relats_count", count("stories", "owner_id", id), "content", obj("id", id, "alias", str(u, "alias"), "name", str(u, "name")));
    }

    /** A point with its likes and counts; deep adds its stories, pictures and routes (for the detail page). */
    static JsonObject point(JsonObject p, String user, boolean deep) {
        JsonObject o = withLikes("punts", p, user, "liked", "user_likes_it", "fav");
        String id = str(p, "_id");
        List<JsonObject> routes = new ArrayList<>();
        for (JsonObject r : list("routes")) {
            if (r.getAsJsonArray("punts_ids").contains(p.get("_id"))) routes.add(r);
        }
        o.addProperty("fotografies_count", count("pictures", "punt_id", id));
        o.addProperty("relats_count", count("stories", "punt_id", id));
        o.addProperty("itineraris_count", routes.size());
        if (!deep) return o;
        JsonArray fotos = new JsonArray(), relats = new JsonArray();
        for (JsonObject f : list("pictures")) {
            if (str(f, "punt_id").equals(id)) {
                fotos.add(obj("_id", str(f, "_id"), "file_id", str(f, "file_id"), "user", appUser(str(f, "owner_id"))));
            }
        }
        for (JsonObject s : list("stories")) {
            if (!str(s, "punt_id").equals(id)) continue;
            JsonObject story = withLikes("relats", s, user);
            story.add("user", user(str(s, "owner_id")));
            relats.add(story);
        }
        o.add("fotografies", fotos);
        o.add("relats", relats);
        o.add("itineraris", toJson(routes, r -> route(r, user)));
        return o;
    }

    /** A route with its likes, its points (first_poi the first) and their categories. */
    static JsonObject route(JsonObject r, String user) {
        JsonObject o = withLikes("itineraris", r, user, "liked", "fav");
        JsonArray punts = new JsonArray(), categories = new JsonArray();
        for (JsonElement id : r.getAsJsonArray("punts_ids")) {
            JsonObject p = point(find("points", id.getAsString()), user, false);
            punts.add(p);
            p.getAsJsonArray("icones_ids").forEach(c -> {
                if (!categories.contains(c)) categories.add(c);
            });
        }
        o.add("punts", punts);
        o.add("first_poi", punts.size() > 0 ? punts.get(0) : null);
        o.add("categories", categories);
        return o;
    }

    static JsonObject picture(JsonObject f, String user) {
        JsonObject o = withLikes("fotografies", f, user, "liked");
        o.add("user", user(str(f, "owner_id")));
        o.add("punt", point(find("points", str(f, "punt_id")), user, false));
        return o;
    }

    /** The map's MinPoint: id, title, the first category's code, coordinates, image. */
    static JsonObject minPoint(JsonObject p) {
        JsonObject coords = at(p, "location", "coords");
        JsonArray icons = p.getAsJsonArray("icones_ids");
        return obj("_id", str(p, "_id"), "title", title(p), "code",
                icons.size() > 0 ? str(icons.get(0).getAsJsonObject(), "code") : "c",
                "lat", coords.get("lat"), "lng", coords.get("lng"), "image", str(p, "image"));
    }

    // ---- answers

    static JsonObject config() {
        long update = 0;
        for (JsonObject c : list("categories")) update = Math.max(update, c.get("updated").getAsLong());
        return obj("update", update, "api_url", base + "/api/", "cache_url", base + "/img/assets/",
                "result", "ok", "cached", false, "districtes", data.get("districts"),
                "categories", data.get("categories"), "pages", data.get("pages"));
    }

    /** The most liked points, the routes and the latest pictures; inici lists the promoted points. */
    static JsonObject home(String user) {
        List<JsonObject> points = list("points"), pictures = list("pictures"), routes = list("routes");
        points.sort(Comparator.comparingInt(p -> -likeCount("punts", p)));
        pictures.sort(Comparator.comparingLong(f -> -f.get("created").getAsLong()));
        JsonArray inici = new JsonArray();
        points.stream().filter(p -> p.get("promoted").getAsBoolean()).forEach(p -> inici.add(str(p, "_id")));
        return obj("inici", inici, "result", "ok",
                "pois", toJson(points.subList(0, Math.min(5, points.size())), p -> point(p, user, false)),
                "itineraris", toJson(routes.subList(0, Math.min(5, routes.size())), x -> route(x, user)),
                "fotografies", toJson(pictures.subList(0, Math.min(5, pictures.size())), f -> picture(f, user)));
    }

    static JsonObject featured() {
        List<JsonObject> promoted = new ArrayList<>();
        long updated = 0;
        for (JsonObject p : list("points")) {
            updated = Math.max(updated, p.get("updated").getAsLong());
            if (p.get("promoted").getAsBoolean()) promoted.add(p);
        }
        JsonObject o = ok(toJson(promoted, Backend::minPoint));
        o.addProperty("updated", updated);
        return o;
    }

    /** Active points matching the text (buscar, filtre), a category or its parent (icones, comma list), districte and barri. */
    static List<JsonObject> filterPoints(Req req) {
        Set<String> icones = new HashSet<>(Arrays.asList(req.param("icones").split(",")));
        icones.remove("");
        Map<String, String> parents = new HashMap<>();
        list("categories").forEach(c -> parents.put(str(c, "_id"), str(c, "parent_id")));
        List<JsonObject> res = new ArrayList<>();
        for (JsonObject p : list("points")) {
            JsonObject loc = p.getAsJsonObject("location");
            StringBuilder text = new StringBuilder(str(loc, "address"));
            for (String lang : LANGS) {
                text.append('\n').append(str(at(p, "content", lang), "title"))
                        .append('\n').append(str(at(p, "content", lang), "description"));
            }
            String all = text.toString().toLowerCase();
            boolean inCategory = icones.isEmpty();
            for (JsonElement c : p.getAsJsonArray("icones_ids")) {
                String id = str(c.getAsJsonObject(), "id");
                inCategory |= icones.contains(id) || icones.contains(parents.get(id));
            }
            if (p.get("active").getAsBoolean() && inCategory && all.contains(req.param("buscar").toLowerCase())
                    && all.contains(req.param("filtre").toLowerCase())
                    && (req.param("districte").isEmpty() || req.param("districte").equals(str(loc, "districte")))
                    && (req.param("barri").isEmpty() || req.param("barri").equals(str(loc, "barri")))) {
                res.add(p);
            }
        }
        return res;
    }

    /** Sorts by distance from lat/lng when they are given (and not 0,0); else the data order stays. */
    static List<JsonObject> byDistance(Req req, List<JsonObject> points) {
        if (req.param("lat").isEmpty() || req.param("lng").isEmpty()) return points;
        double lat = Double.parseDouble(req.param("lat")), lng = Double.parseDouble(req.param("lng"));
        if (lat != 0 || lng != 0) points.sort(Comparator.comparingDouble(p -> distance(at(p, "location", "coords"), lat, lng)));
        return points;
    }

    /** Metres from (lat, lng) to the coordinates object c (haversine). */
    static double distance(JsonObject c, double lat, double lng) {
        double lat2 = c.get("lat").getAsDouble(), dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(c.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The routes updated since the time in the body (a JSON string, empty for all), as map points at their first stop. */
    static JsonObject allRoutes(Req req) {
        String since = req.body.isEmpty() ? "" : JsonParser.parseString(req.body).getAsString();
        JsonArray a = new JsonArray();
        for (JsonObject route : list("routes")) {
            if (!since.isEmpty() && route.get("update").getAsLong() < Long.parseLong(since)) continue;
            JsonObject m = minPoint(find("points", route.getAsJsonArray("punts_ids").get(0).getAsString()));
            m.addProperty("_id", str(route, "_id"));
            m.addProperty("title", title(route));
            m.addProperty("image", str(route, "image"));
            a.add(m);
        }
        return obj("results", a);
    }

    /** like, dislike (the session's user), or likes (the count only). */
    static JsonObject like(Req req, String action) {
        String model = req.param("model");
        if (!MODELS.containsKey(model)) throw new Fail(400, "unknown model");
        JsonObject item = find(MODELS.get(model), req.param("id"));
        String user = req.needUser();
        if (action.equals("like")) likers(model, item).put(user, now());
        if (action.equals("dislike")) likers(model, item).remove(user);
        JsonObject o = ok(obj("likes", likeCount(model, item), "user_likes_it", likers(model, item).containsKey(user)));
        o.addProperty("m", action);
        return o;
    }

    /** user is the alias or the e-mail; the answer sets the session cookie. */
    static JsonObject login(Req req) {
        if (req.param("user").isEmpty() || req.param("password").isEmpty()) throw new Fail(400, "user and password needed");
        for (JsonObject u : list("users")) {
            if ((req.param("user").equalsIgnoreCase(str(u, "alias")) || req.param("user").equalsIgnoreCase(str(u, "mail")))
                    && req.param("password").equals(str(u, "password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, str(u, "_id"));
                req.cookie = SESSION + "=" + token + "; Path=/; HttpOnly";
                return obj("id", str(u, "_id"), "result", "ok", "user", appUser(str(u, "_id")));
            }
        }
        throw new Fail(401, "wrong user or password");
    }

    /** The pictures of usuari_id (all when it is not sent), the latest first. */
    static JsonObject userPictures(Req req) {
        List<JsonObject> pictures = new ArrayList<>();
        for (JsonObject f : list("pictures")) {
            if (req.param("usuari_id").isEmpty() || req.param("usuari_id").equals(str(f, "owner_id"))) pictures.add(f);
        }
        pictures.sort(Comparator.comparingLong(f -> -f.get("created").getAsLong()));
        return ok(toJson(page(req, pictures), f -> picture(f, req.user)));
    }

    /** What the session's user liked of the model tipus ("punts" unless sent), the latest like first. */
    static JsonObject favourites(Req req) {
        String user = req.needUser(), model = req.param("tipus").isEmpty() ? "punts" : req.param("tipus");
        if (!req.param("usuari_id").isEmpty() && !req.param("usuari_id").equals(user)) throw new Fail(401, "not your favourites");
        if (!MODELS.containsKey(model)) throw new Fail(400, "unknown model");
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject item : list(MODELS.get(model))) {
            if (likers(model, item).containsKey(user)) liked.add(item);
        }
        liked.sort(Comparator.comparingLong(i -> -likers(model, i).get(user)));
        return ok(toJson(page(req, liked), item -> obj("action", "like", "created", likers(model, item).get(user),
                "_id", str(item, "_id"), "user", user(user), "model_full", model.equals("punts") ? point(item, user, false)
                        : model.equals("itineraris") ? route(item, user)
                        : model.equals("fotografies") ? picture(item, user) : withLikes(model, item, user))));
    }

    /** A new point of the session's user; its district and neighbourhood are the nearest by centre. */
    static JsonObject addPoint(Req req) throws IOException {
        String user = req.needUser();
        if (req.param("titol").isEmpty() || req.param("lat").isEmpty() || req.param("lng").isEmpty()) return added(req, null, "fail");
        double lat = Double.parseDouble(req.param("lat")), lng = Double.parseDouble(req.param("lng"));
        JsonObject p = newItem("punts", "p", user), text = obj("title", req.param("titol"), "description", req.param("text"));
        JsonObject content = obj("ca", text, "es", text, "en", text, "tel", req.param("tel"), "mail", req.param("mail"), "web", req.param("web"));
        JsonArray icons = new JsonArray();
        for (String id : req.param("categoria").split(",")) {
            for (JsonObject c : list("categories")) {
                if (str(c, "_id").equals(id.trim())) icons.add(obj("id", id.trim(), "code", str(c.getAsJsonObject("content"), "code")));
            }
        }
        JsonObject district = nearest("0", lat, lng), barri = nearest(str(district, "_id"), lat, lng);
        p.add("location", obj("address", "", "ciutat", "Barcelona", "districte", str(district, "_id"),
                "districte_text", str(district.getAsJsonObject("content"), "title"), "barri", str(barri, "_id"),
                "barri_text", barri == null ? "" : str(barri.getAsJsonObject("content"), "title"),
                "coords", obj("lat", lat, "lng", lng)));
        p.add("xarxes", obj("twitter", req.param("xarxes.twitter"), "facebook", req.param("xarxes.facebook"),
                "instagram", req.param("xarxes.instagram"), "googleplus", req.param("xarxes.googleplus")));
        p.addProperty("image", req.file == null ? "" : store(req));
        p.addProperty("promoted", false);
        p.addProperty("model_class", "punts");
        p.add("icones_ids", icons);
        p.add("content", content);
        return added(req, p, "ok");
    }

    /** The district (parent "0") or the parent's neighbourhood whose centre is nearest. */
    static JsonObject nearest(String parent, double lat, double lng) {
        JsonObject best = null;
        for (JsonObject d : list("districts")) {
            if (str(d, "parent_id").equals(parent) && (best == null
                    || distance(d.getAsJsonObject("content"), lat, lng) < distance(best.getAsJsonObject("content"), lat, lng))) {
                best = d;
            }
        }
        return best;
    }

    /** A new picture of the session's user for punt_id, the uploaded file kept and served under its file_id (an empty file is none). */
    static JsonObject addPicture(Req req) throws IOException {
        String user = req.needUser();
        find("points", req.param("punt_id"));
        if (req.file == null || req.file.length == 0) return added(req, null, "fail");
        JsonObject f = newItem("fotografies", "f", user);
        f.addProperty("punt_id", req.param("punt_id"));
        f.addProperty("file_id", store(req));
        f.addProperty("lang", "ca");
        f.add("content", obj("title", req.param("titol"), "text", req.param("text")));
        return added(req, f, "ok");
    }

    static JsonObject addStory(Req req) {
        String user = req.needUser();
        find("points", req.param("punt_id"));
        if (req.param("titol").isEmpty() && req.param("text").isEmpty()) return added(req, null, "fail");
        JsonObject s = newItem("relats", "s", user);
        s.addProperty("punt_id", req.param("punt_id"));
        s.addProperty("language", "ca");
        s.add("content", obj("title", req.param("titol"), "text", req.param("text")));
        return added(req, s, "ok");
    }

    /** A new item at the end of the model's data list: the next id, its owner, times, active, no likes. */
    static JsonObject newItem(String model, String prefix, String user) {
        JsonArray list = data.getAsJsonArray(MODELS.get(model));
        JsonObject o = obj("_id", prefix + (list.size() + 1), "owner_id", user, "active", true, "likes", 0,
                "created", now(), "updated", now(), "model_name", model);
        list.add(o);
        return o;
    }

    /** The AddPuntResult answer: the form's fields (as lists) and the stored item's. */
    static JsonObject added(Req req, JsonObject item, String result) {
        JsonObject res = new JsonObject();
        for (String field : new String[]{"titol", "text", "lat", "lng", "categoria"}) {
            JsonArray a = new JsonArray();
            a.add(req.param(field));
            res.add(field, a);
        }
        if (item != null) {
            for (String key : new String[]{"_id", "owner_id", "active", "icones_ids", "content", "location"}) {
                // (a picture's or story's content has no languages, unlike AddPunt's)
                if (item.has(key) && !(key.equals("content") && !at(item, "content").has("ca"))) res.add(key, item.get(key));
            }
            res.addProperty("created", str(item, "created"));
            res.addProperty("updated", str(item, "updated"));
        }
        return obj("result", result, "m", result.equals("ok") ? "saved" : "missing fields", "results", res);
    }

    static String store(Req req) throws IOException {
        String id = "upload-" + (uploadTypes.size() + 1);
        Files.write(uploads.resolve(id), req.file);
        uploadTypes.put(id, req.fileType == null || req.fileType.trim().isEmpty() ? "application/octet-stream" : req.fileType.trim());
        return id;
    }

    // ---- images, geocoding, web pages

    /** An uploaded file, or the placeholder for an image name of the data, the first segment after the kind (e.g. "img-p1/big/0.jpg", "mercats_512.png"). */
    static byte[] image(Req req, String name) throws IOException {
        if (uploadTypes.containsKey(name)) {
            req.type = uploadTypes.get(name);
            return Files.readAllBytes(uploads.resolve(name));
        }
        Set<String> known = new HashSet<>();
        list("users").forEach(u -> known.add(str(u, "image")));
        list("points").forEach(p -> known.add(str(p, "image")));
        list("routes").forEach(p -> known.add(str(p, "image")));
        list("pictures").forEach(f -> known.add(str(f, "file_id")));
        list("categories").forEach(c -> known.add(str(c.getAsJsonObject("content"), "code")));
        String bare = name.replaceAll("\\..*", "");
        if (!known.contains(bare) && !known.contains(bare.replaceAll("_[^_]*$", ""))) throw new Fail(404, "no such image");
        req.type = "image/png";
        return placeholder;
    }

    /** Geocoding over the data: latlng finds the nearest point, an address the points and districts named like it. */
    static JsonObject geocode(Req req) {
        // Unlike the public Google geocoding service, which needs an API key and returns address
        // components, a place id, types and a viewport for each result, this ignores any key
        // parameter and answers only formatted_address and geometry.location.
        List<JsonObject> found = new ArrayList<>(), points = list("points");
        if (!req.param("latlng").isEmpty()) {
            String[] ll = req.param("latlng").split(",");
            // A reverse lookup here yields one result, the nearest point of the data, whereas the
            // public service can return several addresses for one coordinate.
            double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[ll.length - 1]);
            points.sort(Comparator.comparingDouble(p -> distance(at(p, "location", "coords"), lat, lng)));
            found.add(points.get(0));
        } else {
            String query = req.param("address").split(",")[0].trim().toLowerCase();
            for (JsonObject p : points) {
                if (!query.isEmpty() && str(p.getAsJsonObject("location"), "address").toLowerCase().contains(query)) found.add(p);
            }
            for (JsonObject d : list("districts")) {
                if (!query.isEmpty() && str(d.getAsJsonObject("content"), "title").toLowerCase().contains(query)) found.add(d);
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject f : found) {
            JsonObject loc = f.getAsJsonObject("location"), c = loc != null ? loc.getAsJsonObject("coords") : f.getAsJsonObject("content");
            results.add(obj("formatted_address", (loc != null ? str(loc, "address") : str(c, "title")) + ", Barcelona",
                    "geometry", obj("location", obj("lat", c.get("lat"), "lng", c.get("lng")))));
        }
        // With neither latlng nor address this answers ZERO_RESULTS; the public service answers
        // INVALID_REQUEST for a request missing both.
        return obj("results", results, "status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
    }

    /** The pages of the data (legal, help, the account and report pages) and the shared items' pages, in the language. */
    static String webPage(Req req, String lang, String kind, String id) {
        String list = kind.equals("pagina") ? "pages" : kind.equals("punt") ? "points"
                : kind.equals("itinerari") ? "routes" : kind.equals("fotografia") ? "pictures" : null;
        if (list == null) throw new Fail(404, "no such page");
        JsonObject content = find(list, id).getAsJsonObject("content");
        JsonObject text = content.has(lang) ? content.getAsJsonObject(lang) : content;
        req.type = "text/html; charset=utf-8";
        return "<html><body><h1>" + str(text, "title") + "</h1>" + (kind.equals("pagina") ? str(text, "html")
                : "<p>" + str(text, "description") + str(text, "text") + "</p>") + "</body></html>";
    }
}
