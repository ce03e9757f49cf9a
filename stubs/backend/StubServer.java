// Stands in for the hotel's server: the app's v3 API on localhost, computed from data.json and each request.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    static final Gson GSON = new Gson();
    final HttpServer server;
    final JsonObject data;
    public final Map<String, JsonArray> bookings = new HashMap<>();
    final Map<String, Query> forms = new HashMap<>();
    long nextBookingId = 1;

    private StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs/backend/data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    static class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, String message, Object... more) {
            this.code = code;
            body = put(obj("status", "error", "message", message), more);
        }
    }

    static class Query extends HashMap<String, List<String>> {
        Query(String raw) {
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                if (!pair.isEmpty()) computeIfAbsent(URLDecoder.decode(kv[0], UTF_8), k -> new ArrayList<>()).add(kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
            }
        }

        String first(String key) {
            return getOrDefault(key, List.of("")).get(0);
        }

        String required(String key) {
            if (first(key).isEmpty()) throw new Fail(422, key + " is required");
            return first(key);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Fail fail = null;
        JsonObject out;
        try {
            out = put(route(ex), "status", "success");
        } catch (RuntimeException e) {
            out = (fail = e instanceof Fail f ? f : new Fail(400, "Bad request: " + e.getMessage())).body;
        }
        byte[] bytes = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(fail == null ? 200 : fail.code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    JsonObject route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int v3 = path.indexOf("/v3/");
        if (v3 < 0) throw new Fail(404, "No such endpoint: " + path);
        String[] s = path.substring(v3 + 4).split("/");
        var q = new Query(ex.getRequestURI().getRawQuery());
        boolean get = ex.getRequestMethod().equals("GET");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        // The app's products call sends no parameters at all.
        if (!(s.length == 5 && s[4].equals("products")) && q.first("api_key").isEmpty()) throw new Fail(401, "api_key missing");
        switch ((get ? "GET " : "POST ") + s[0] + "/" + s.length) {
            case "GET navigations/1":
                return obj("navigations", data.get("navigations"), "navigationEnabledTypes", data.get("navigationEnabledTypes"));
            case "GET hotels/2":
                if (s[1].equals("checked")) return obj("hotel", data.getAsJsonArray("hotels").get(0));
                break;
            case "GET activities/1":
                var activities = new JsonArray();
                data.getAsJsonArray("activities").forEach(a -> activities.add(activity(a)));
                return obj("activities", activities);
            case "GET deeplinks/2":
                if (!s[1].equals("resolve")) break;
                var id = data.getAsJsonObject("walkinUrls").get(q.required("url"));
                if (id == null) throw new Fail(404, "Unknown deep link");
                return obj("availabilityId", id);
            case "GET users/2":
                return obj("user", user(s[1]));
            case "POST users/3":
                var u = user(s[1]);
                if (s[2].equals("activate")) return obj("user", u);
                if (s[2].equals("location")) return obj("message", "Location " + Double.parseDouble(q.required("latitude")) + ","
                        + Double.parseDouble(q.required("longitude")) + " stored for " + u.get("name").getAsString());
                break;
            case "GET users/3":
                if (!s[2].equals("bookings")) break;
                user(s[1]);
                return obj("bookings", bookings.getOrDefault(s[1], new JsonArray()));
            case "POST users/5":
                if (!s[2].equals("stays") || !s[4].equals("kids_club_consent")) break;
                var guest = user(s[1]);
                put(find(guest.getAsJsonArray("stays"), "id", s[3], 404, "Unknown stay"), "kidsClubGdprKidsConsentedAt", Instant.now().toString());
                return obj("user", guest);
            case "POST bookings/2":
                return postBooking(s[1], q);
            case "GET shopping_cart/4", "GET shopping_cart/5", "POST shopping_cart/4", "POST shopping_cart/5":
                return shoppingCart(get, s, q, body);
        }
        throw new Fail(404, "No such endpoint: " + path);
    }

    JsonObject postBooking(String token, Query q) {
        boolean isNew = token.equals("new");
        // A form keeps its choices; its first load, without a field, starts afresh
        if (isNew && q.keySet().stream().noneMatch(k -> k.startsWith("availability[fields]"))) forms.remove(q.first("availability[id]"));
        if (isNew) q = forms.merge(q.first("availability[id]"), q, (old, now) -> { old.putAll(now); return old; });
        JsonObject user = isNew ? null : user(token), av = availability(q.required("availability[id]")), form = form(av, q, isNew);
        if (isNew) return obj("booking", booking(av, form, null), "texts", new JsonObject());
        var errors = new JsonArray();
        if (!valid(form.getAsJsonArray("fields"))) errors.add("Please check the marked fields.");
        if (av.get("kidsClubEnabled").getAsBoolean() && !"true".equals(q.first("walkin_registration")) && user.getAsJsonArray("stays").asList().stream()
                .noneMatch(stay -> stay.getAsJsonObject().get("currentStay").getAsBoolean() && has(stay, "kidsClubGdprKidsConsentedAt")))
            errors.add("The kids club needs your consent first.");
        if (!errors.isEmpty()) throw new Fail(422, errors.get(0).getAsString(), "booking", booking(av, put(form, "errors", errors), null));
        return obj("booking", keep(token, booking(av, form, av.get("state").getAsString())), "texts", obj("text", av.get("successText")));
    }

    JsonObject keep(String token, JsonObject booking) {
        bookings.computeIfAbsent(token, k -> new JsonArray()).add(put(booking, "id", nextBookingId++));
        return booking;
    }

    JsonObject booking(JsonObject av, JsonObject form, String state) {
        var bookable = new JsonObject();
        for (JsonElement a : data.getAsJsonArray("activities")) if (av.get("id").equals(a.getAsJsonObject().get("availabilityId"))) bookable = activity(a);
        bookable.add("availability", form);
        return obj("bookable", bookable, "state", state, "title", bookable.get("title"), "start", bookable.get("start"));
    }

    JsonObject availability(String id) {
        return find(data.getAsJsonArray("availabilities"), "id", id, 404, "Unknown availability " + id);
    }

    static JsonObject form(JsonObject av, Query q, boolean defaults) {
        var form = new JsonObject();
        for (String key : List.of("id", "kidsClubEnabled", "textsForDisplay", "actions")) if (av.has(key)) form.add(key, av.get(key));
        return put(form, "fields", fields(av.getAsJsonArray("fields"), q, defaults));
    }

    static JsonArray fields(JsonArray source, Query q, boolean defaults) {
        var fields = new JsonArray();
        Map<String, String> chosen = new HashMap<>();
        for (JsonElement e : source) {
            var f = e.getAsJsonObject().deepCopy();
            String id = f.get("id").getAsString(), key = "availability[fields][" + id + "]";
            if (!defaults) f.remove("value");
            if (q.containsKey(key)) f.addProperty("value", q.first(key));
            if (q.containsKey(key + "[]")) f.add("values", GSON.toJsonTree(q.get(key + "[]")));
            JsonElement by = f.remove("optionsBy"), byValue = f.remove("optionsByValue");
            if (by != null) {
                var options = new JsonArray();
                var listed = ((JsonObject) byValue).get(String.valueOf(chosen.get(by.getAsString())));
                if (listed != null) listed.getAsJsonArray().forEach(v -> options.add(obj("value", v, "title", v)));
                f.add("options", options);
            }
            for (JsonElement o : f.has("options") ? f.getAsJsonArray("options") : new JsonArray()) {
                var v = o.getAsJsonObject().get("value");
                o.getAsJsonObject().addProperty("selected", v.equals(f.get("value")) || f.has("values") && f.getAsJsonArray("values").contains(v));
            }
            chosen.put(id, has(f, "value") ? f.get("value").getAsString() : null);
            fields.add(f);
        }
        return fields;
    }

    static boolean valid(JsonArray fields) {
        boolean valid = true;
        for (JsonElement e : fields) {
            var f = e.getAsJsonObject();
            String value = has(f, "value") ? f.get("value").getAsString() : "", type = f.get("type").getAsString();
            var error = value.isEmpty() && !f.has("values") ? (f.has("required") && f.get("required").getAsBoolean() ? "can't be blank" : null)
                    : type.equals("integer") && !value.matches("-?\\d+") ? "must be a number"
                    : type.equals("select") && f.getAsJsonArray("options").asList().stream().noneMatch(o -> o.getAsJsonObject().get("selected").getAsBoolean())
                    ? "is not one of the options" : null;
            if (error != null) f.add("errors", GSON.toJsonTree(List.of(f.get("title").getAsString() + " " + error)));
            valid &= error == null;
        }
        return valid;
    }

    JsonObject shoppingCart(boolean get, String[] s, Query q, String body) {
        user(s[2]);
        var catalog = find(data.getAsJsonArray("catalogs"), "id", s[3], 404, "Unknown catalog " + s[3]);
        if (get && s[1].equals("catalogs") && s.length == 4) {
            availability(q.required("availability[id]"));
            return obj("texts", catalog.get("texts"), "fields", catalog.get("fields"), "buttonDisabled", catalog.get("buttonDisabled"));
        }
        if (get && s[1].equals("catalogs") && s[4].equals("products")) return obj("products", catalog.get("products"));
        if (get || !s[1].equals("orders")) throw new Fail(404, "No such endpoint");
        var items = new JsonArray();
        int count = 0;
        double total = 0;
        List<String> summary = new ArrayList<>();
        for (JsonElement e : body.isBlank() ? new JsonArray() : JsonParser.parseString(body).getAsJsonArray()) {
            if (!has(e, "product_id")) continue; // the app posts its whole list, the total line included
            JsonElement id = e.getAsJsonObject().get("product_id"), quantity = e.getAsJsonObject().get("quantity");
            JsonObject product = find(catalog.getAsJsonArray("products"), "id", id.getAsString(), 422, "Unknown product " + id);
            int n = quantity == null ? 1 : quantity.getAsInt();
            if (n < 1) throw new Fail(422, "Quantity must be at least 1");
            String title = product.get("title").getAsString();
            double price = product.get("price").getAsDouble() * n;
            items.add(obj("productId", product.get("id"), "title", title, "quantity", n, "price", Math.round(price * 100) / 100.0, "comment", e.getAsJsonObject().get("comment")));
            count += n;
            total += price;
            summary.add(n + " x " + title);
        }
        if (count > 0) items.add(obj("productId", null, "title", "Total", "quantity", count, "price", Math.round(total * 100) / 100.0, "comment", null));
        JsonObject order = obj("lineItems", items), texts = catalog.getAsJsonObject("texts").deepCopy();
        JsonObject out = obj("order", order, "texts", put(texts, "orderButton", String.format(Locale.US, "Order %d items for %.2f", count, total)));
        if (s.length == 5 && s[4].equals("review")) return out;
        if (s.length == 5) throw new Fail(404, "No such endpoint");
        var av = availability(q.required("availability[id]"));
        JsonArray fields = fields(catalog.getAsJsonArray("fields"), q, false);
        boolean valid = valid(fields);
        if (!valid || count == 0) throw new Fail(422, valid ? "Your cart is empty." : "Please check the marked fields.", "fields", fields, "order", order);
        put(out, "booking", keep(s[2], booking(av, form(av, new Query(null), true), "created")));
        texts.addProperty("text", String.format(Locale.US, "%s %s (%.2f)", texts.get("text").getAsString(), String.join(", ", summary), total));
        return out;
    }

    /** Start/end from the minute offsets; "laterToday" starts it halfway between now and midnight. */
    JsonObject activity(JsonElement source) {
        var a = source.getAsJsonObject().deepCopy();
        long now = System.currentTimeMillis(), start = now + a.remove("startInMinutes").getAsLong() * 60_000, end = now + a.remove("endInMinutes").getAsLong() * 60_000;
        if (a.has("laterToday") && a.remove("laterToday").getAsBoolean()) {
            long midnight = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            end += now + (midnight - now) / 2 - start;
            start = now + (midnight - now) / 2;
        }
        put(a, "start", start, "end", end);
        if (a.has("availabilityId")) a.add("availability", form(availability(a.remove("availabilityId").getAsString()), new Query(null), true));
        return a;
    }

    JsonObject user(String token) {
        return find(data.getAsJsonArray("users"), "token", token, 404, "Unknown user");
    }

    static JsonObject find(JsonArray array, String key, String value, int code, String missing) {
        for (JsonElement e : array) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        throw new Fail(code, missing);
    }

    static JsonObject obj(Object... keyValues) {
        return put(new JsonObject(), keyValues);
    }

    static JsonObject put(JsonObject o, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], keyValues[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(keyValues[i + 1]));
        return o;
    }

    static boolean has(JsonElement o, String key) {
        return o.getAsJsonObject().has(key) && !o.getAsJsonObject().get(key).isJsonNull();
    }
}
