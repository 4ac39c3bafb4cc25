/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the data it keeps, in memory.
 */
package ospserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend replacement's data, seeded from the class-path resource /ospserver/seed.json.
 * <p>
 * Records are JSON objects (maps) keyed by the field names the app reads; keys starting with "_"
 * are the server's own (a password, a creation time...) and {@link #out} leaves them out of
 * replies. Lists of records are "tables" by name: the seed's staff, warehouses, productCatalogs,
 * brands, units, suppliers, channels, areas, orderRemarks, customers and products, and the
 * documents later endpoints keep (salesOrders, salesBackOrders, purchaseOrders, transferOrders,
 * adjustOrders, receiveOrders, preReceiveOrders, visits), which start empty. Single objects
 * (company, version, visitSetting, printSetting) come from the seed as they are. Stock is kept
 * per warehouse and product in small units. Times are epoch milliseconds. Callers hold the
 * store's lock (the server runs every request under it).
 */
public class Store {

    public static final ObjectMapper JSON = new ObjectMapper();

    /** Stock of one product in one warehouse, in small units; occupy is held by open orders. */
    public static class Stock {
        public double total;
        public double occupy;
    }

    /** A logged-in staff member's session, under its token. */
    public static class Session {
        public final String staffCode;
        public long lastSeen = System.currentTimeMillis();
        public String softVersion;
        public String brand;

        Session(String staffCode) {
            this.staffCode = staffCode;
        }
    }

    /** A file the server serves back under /files/NAME. */
    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        public StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Map<String, Object>> objects = new HashMap<>();
    private final Map<String, Map<String, Stock>> stock = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    /** A store holding the seed's data. */
    public Store() {
        reset();
    }

    /**
     * Puts the store back to the seed's data: the records, stock and counters as seeded, no
     * documents and no sessions (kept files stay). Takes the store's lock, as requests do.
     */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        Map<String, Object> seed;
        try (InputStream in = Store.class.getResourceAsStream("/ospserver/seed.json")) {
            seed = JSON.readValue(in, new TypeReference<LinkedHashMap<String, Object>>() { });
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot read /ospserver/seed.json", e);
        }
        tables.clear();
        objects.clear();
        stock.clear();
        sessions.clear();
        counters.clear();
        for (Map.Entry<String, Object> entry : seed.entrySet()) {
            if (entry.getKey().equals("stock")) {
                Map<String, Map<String, Number>> byWarehouse = (Map<String, Map<String, Number>>) entry.getValue();
                byWarehouse.forEach((warehouse, products) -> products.forEach(
                        (product, qty) -> stock(warehouse, product).total = qty.doubleValue()));
            } else if (entry.getValue() instanceof List) {
                tables.put(entry.getKey(), (List<Map<String, Object>>) entry.getValue());
            } else {
                objects.put(entry.getKey(), (Map<String, Object>) entry.getValue());
            }
        }
    }

    // ----- records -----

    /** The table of that name; an unknown name gives a new empty table. */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A single seeded object (company, version, visitSetting, printSetting), or null. */
    public Map<String, Object> one(String name) {
        return objects.get(name);
    }

    /** The first record of the table whose key has that value (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> record : table(table)) {
            if (value.toString().equals(str(record.get(key)))) {
                return record;
            }
        }
        return null;
    }

    /** A copy of the record without the server's own "_" keys, for a reply. */
    public static Map<String, Object> out(Map<String, Object> record) {
        Map<String, Object> copy = new LinkedHashMap<>();
        record.forEach((key, value) -> {
            if (!key.startsWith("_")) {
                copy.put(key, value);
            }
        });
        return copy;
    }

    /** A new code: prefix, today's date and a running number, e.g. XS202401150001. */
    public String nextCode(String prefix) {
        String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        int n = counters.merge(prefix + day, 1, Integer::sum);
        return prefix + day + String.format("%04d", n);
    }

    /**
     * The codes of the record and of all its parents in a flat tree table (each record names its
     * parent under parentKey), from the record up.
     */
    public List<String> lineage(String table, String codeKey, String parentKey, String code) {
        List<String> codes = new ArrayList<>();
        Map<String, Object> node = find(table, codeKey, code);
        while (node != null && !codes.contains(str(node.get(codeKey)))) {
            codes.add(str(node.get(codeKey)));
            node = find(table, codeKey, node.get(parentKey));
        }
        return codes;
    }

    /** A flat tree table as nested records (each with its "children"), in table order. */
    public List<Map<String, Object>> tree(String table, String codeKey, String parentKey) {
        Map<String, Map<String, Object>> byCode = new LinkedHashMap<>();
        for (Map<String, Object> record : table(table)) {
            Map<String, Object> node = out(record);
            node.put("children", new ArrayList<Map<String, Object>>());
            byCode.put(str(record.get(codeKey)), node);
        }
        List<Map<String, Object>> roots = new ArrayList<>();
        for (Map<String, Object> node : byCode.values()) {
            Map<String, Object> parent = byCode.get(str(node.get(parentKey)));
            if (parent == null) {
                roots.add(node);
            } else {
                children(parent).add(node);
            }
        }
        return roots;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> node) {
        return (List<Map<String, Object>>) node.get("children");
    }

    // ----- stock -----

    /** The stock record of a product in a warehouse; a new one (zero) if none is kept yet. */
    public Stock stock(String warehouseCode, String productCode) {
        return stock.computeIfAbsent(warehouseCode, k -> new LinkedHashMap<>())
                .computeIfAbsent(productCode, k -> new Stock());
    }

    /** The products with stock records in the warehouse, by product code. */
    public Map<String, Stock> stockOf(String warehouseCode) {
        Map<String, Stock> kept = stock.get(warehouseCode);
        return kept == null ? new LinkedHashMap<>() : kept;
    }

    /** Small units in one unit of the product's type "a" (small), "b" (big) or "c" (large). */
    public static double smallPerUnit(Map<String, Object> product, String unitType) {
        double ratio = 1;
        if ("b".equals(unitType)) {
            ratio = num(product.get("productBigTargetUnitDefinedAmount"));
        } else if ("c".equals(unitType)) {
            ratio = num(product.get("productLargeTargetUnitDefinedAmount"));
        }
        return ratio > 0 ? ratio : 1;
    }

    /**
     * A quantity in small units as {small, big, large}: as many large units as fit, then big
     * units, the rest small; a unit the product does not name takes nothing. E.g. 250 with 6 per
     * big and 24 per large gives {4, 1, 10}.
     */
    public static double[] split(Map<String, Object> product, double quantity) {
        double rest = Math.abs(quantity);
        double large = 0;
        double big = 0;
        if (!str(product.get("productLargeUnitDefinedName")).isEmpty()
                && num(product.get("productLargeTargetUnitDefinedAmount")) > 0) {
            double perLarge = num(product.get("productLargeTargetUnitDefinedAmount"));
            large = Math.floor(rest / perLarge + 1e-9);
            rest -= large * perLarge;
        }
        if (!str(product.get("productBigUnitDefinedName")).isEmpty()
                && num(product.get("productBigTargetUnitDefinedAmount")) > 0) {
            double perBig = num(product.get("productBigTargetUnitDefinedAmount"));
            big = Math.floor(rest / perBig + 1e-9);
            rest -= big * perBig;
        }
        double sign = quantity < 0 ? -1 : 1;
        return new double[]{sign * Math.round(rest * 10000) / 10000.0, sign * big, sign * large};
    }

    // ----- sessions -----

    /** Starts a session for the staff member and returns its new token. */
    public String login(String staffCode) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(staffCode));
        return token;
    }

    /** The session of the token, or null when the token is unknown or ended. */
    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Ends the token's session. */
    public void logout(String token) {
        sessions.remove(token);
    }

    // ----- files -----

    /** Keeps a file and returns the name it is served under. */
    public String putFile(String contentType, byte[] bytes, String extension) {
        String name = UUID.randomUUID().toString().replace("-", "") + extension;
        files.put(name, new StoredFile(contentType, bytes));
        return name;
    }

    /** Keeps a file under a given name. */
    public void putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new StoredFile(contentType, bytes));
    }

    /** The file kept under the name, or null. */
    public StoredFile file(String name) {
        return files.get(name);
    }

    // ----- values -----

    /** The value as text; null gives "". */
    public static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    /** Whether the record's value equals the wanted one; no wanted value matches all. */
    public static boolean matches(Map<String, Object> record, String key, String wanted) {
        return wanted == null || wanted.equals(str(record.get(key)));
    }

    /** Whether the order's time lies within the params start and end (epoch ms), when given. */
    public static boolean within(Map<String, Object> order, OspServer.Req req) {
        double time = num(order.get("orderTime"));
        return (req.param("start") == null || time >= num(req.param("start")))
                && (req.param("end") == null || time <= num(req.param("end")));
    }

    /** The order without its lines, as list rows and headers show it. */
    public static Map<String, Object> header(Map<String, Object> order) {
        Map<String, Object> header = out(order);
        header.remove("details");
        return header;
    }

    /** The amount rounded to cents. */
    public static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The value as a number; null or non-numeric text gives 0. */
    public static double num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether the epoch-millisecond time falls on today (local time). */
    public static boolean isToday(Object millis) {
        if (!(millis instanceof Number)) {
            return false;
        }
        LocalDate day = Instant.ofEpochMilli(((Number) millis).longValue()).atZone(ZoneId.systemDefault()).toLocalDate();
        return day.equals(LocalDate.now());
    }
}
