/*
 * Stand-in for the app's REST server (salonapp.example/api/v2): the resources it keeps for one run,
 * as JSON:API resources {type, id, attributes, relationships}, seeded from stubs/server/seed.json.
 * Lists are computed from this state: filters, sorts, paging and includes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class JsonApiStore {
    private final Map<String, Map<String, JsonObject>> resources = new LinkedHashMap<>();
    private int nextId = 1000;

    public synchronized void load(Reader seed) {
        JsonObject root = new JsonParser().parse(seed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> type : root.entrySet()) {
            for (JsonElement e : type.getValue().getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                put(type.getKey(), r.get("id").getAsString(), r.getAsJsonObject("attributes"),
                        r.has("relationships") ? r.getAsJsonObject("relationships") : new JsonObject());
            }
        }
    }

    public static JsonApiStore seeded() {
        JsonApiStore store = new JsonApiStore();
        store.load(new InputStreamReader(JsonApiStore.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8));
        return store;
    }

    /** Whether some resource holds this text (a picture's URL, say). */
    public synchronized boolean mentions(String text) {
        return resources.toString().contains(text);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Stores a resource; relationships are given as {name: "type:id"} or {name: ["type:id", ...]} or JSON:API linkage. */
    public synchronized JsonObject put(String type, String id, JsonObject attributes, JsonObject relationships) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id == null ? newId() : id);
        r.addProperty("type", type);
        r.add("attributes", attributes == null ? new JsonObject() : attributes);
        JsonObject rels = new JsonObject();
        if (relationships != null) {
            for (Map.Entry<String, JsonElement> rel : relationships.entrySet()) {
                rels.add(rel.getKey(), linkage(rel.getValue()));
            }
        }
        r.add("relationships", rels);
        resources.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(r.get("id").getAsString(), r);
        return r;
    }

    private static JsonObject linkage(JsonElement value) {
        if (value.isJsonObject() && value.getAsJsonObject().has("data")) {
            return value.getAsJsonObject();
        }
        JsonObject link = new JsonObject();
        if (value.isJsonArray()) {
            JsonArray refs = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) refs.add(ref(e.getAsString()));
            link.add("data", refs);
        } else {
            link.add("data", value.isJsonNull() ? JsonNull.INSTANCE : ref(value.getAsString()));
        }
        return link;
    }

    public static JsonObject ref(String typeAndId) {
        int colon = typeAndId.indexOf(':');
        JsonObject ref = new JsonObject();
        ref.addProperty("id", typeAndId.substring(colon + 1));
        ref.addProperty("type", typeAndId.substring(0, colon));
        return ref;
    }

    public synchronized JsonObject get(String type, String id) {
        Map<String, JsonObject> all = resources.get(type);
        return all == null || id == null ? null : all.get(id);
    }

    public synchronized JsonObject remove(String type, String id) {
        Map<String, JsonObject> all = resources.get(type);
        return all == null ? null : all.remove(id);
    }

    public synchronized List<JsonObject> all(String type) {
        Map<String, JsonObject> all = resources.get(type);
        return all == null ? new ArrayList<>() : new ArrayList<>(all.values());
    }

    public synchronized List<JsonObject> find(String type, Predicate<JsonObject> where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all(type)) if (where.test(r)) out.add(r);
        return out;
    }

    public static String attr(JsonObject r, String name) {
        JsonElement e = r.getAsJsonObject("attributes").get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The id of a to-one relationship, or null. */
    public static String relId(JsonObject r, String name) {
        JsonObject rel = r.getAsJsonObject("relationships").getAsJsonObject(name);
        if (rel == null || !rel.has("data") || !rel.get("data").isJsonObject()) return null;
        return rel.getAsJsonObject("data").get("id").getAsString();
    }

    /** The ids of a to-many (or to-one) relationship. */
    public static List<String> relIds(JsonObject r, String name) {
        List<String> ids = new ArrayList<>();
        JsonObject rel = r.getAsJsonObject("relationships").getAsJsonObject(name);
        if (rel == null || !rel.has("data")) return ids;
        JsonElement data = rel.get("data");
        if (data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) ids.add(e.getAsJsonObject().get("id").getAsString());
        } else if (data.isJsonObject()) {
            ids.add(data.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** The resources a relationship points at. */
    public synchronized List<JsonObject> related(JsonObject r, String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject rel = r.getAsJsonObject("relationships").getAsJsonObject(name);
        if (rel == null || !rel.has("data") || rel.get("data").isJsonNull()) return out;
        JsonElement data = rel.get("data");
        JsonArray refs = data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
        if (data.isJsonObject()) refs.add(data);
        for (JsonElement e : refs) {
            JsonObject target = get(e.getAsJsonObject().get("type").getAsString(), e.getAsJsonObject().get("id").getAsString());
            if (target != null) out.add(target);
        }
        return out;
    }

    /** Resources reached from the primary ones along the include paths ("a.b,c"), each once. */
    public synchronized JsonArray included(List<JsonObject> primary, String include) {
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        if (include == null || include.isEmpty()) return new JsonArray();
        for (String path : include.split(",")) {
            List<JsonObject> level = primary;
            for (String name : path.trim().split("\\.")) {
                List<JsonObject> next = new ArrayList<>();
                for (JsonObject r : level) next.addAll(related(r, name));
                for (JsonObject r : next) seen.put(r.get("type").getAsString() + ":" + r.get("id").getAsString(), r);
                level = next;
            }
        }
        for (JsonObject r : primary) seen.remove(r.get("type").getAsString() + ":" + r.get("id").getAsString());
        JsonArray out = new JsonArray();
        for (JsonObject r : seen.values()) out.add(r);
        return out;
    }

    /** Orders by "field" or "-field" (comma separated), comparing numbers as numbers. */
    public static void sort(List<JsonObject> list, String sort) {
        if (sort == null || sort.isEmpty()) return;
        Comparator<JsonObject> order = null;
        for (String key : sort.split(",")) {
            boolean desc = key.startsWith("-");
            String field = desc ? key.substring(1) : key;
            Comparator<JsonObject> c = (a, b) -> compare(attr(a, field), attr(b, field));
            if (desc) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        list.sort(order);
    }

    private static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** A JSON:API document of one page of the list, with the included resources and the record count. */
    public synchronized JsonObject document(List<JsonObject> list, String include, int page, int size) {
        int total = list.size();
        List<JsonObject> slice = list;
        if (size > 0) {
            int from = Math.min(total, Math.max(0, page - 1) * size);
            slice = list.subList(from, Math.min(total, from + size));
        }
        JsonObject doc = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonObject r : slice) data.add(r);
        doc.add("data", data);
        doc.add("included", included(slice, include));
        JsonObject meta = new JsonObject();
        meta.addProperty("record_count", total);
        doc.add("meta", meta);
        return doc;
    }

    public synchronized JsonObject single(JsonObject r, String include) {
        JsonObject doc = new JsonObject();
        doc.add("data", r);
        List<JsonObject> one = new ArrayList<>();
        one.add(r);
        doc.add("included", included(one, include));
        return doc;
    }
}
