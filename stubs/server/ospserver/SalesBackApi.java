/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the sales-return endpoints, and the order book they share with the purchase endpoints.
 */
package ospserver;

import static ospserver.Store.header;
import static ospserver.Store.matches;
import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;
import static ospserver.Store.within;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sales returns (table salesBackOrders): create, change the lines of an unaudited one, audit (the
 * goods go back into the warehouse; what is not paid back, the order's own needPaymentPrice and
 * debtPrice, lowers the customer's debt once audited), red-flush (undone), the paged list, one order with its lines, and the
 * print setting with the print count.
 */
final class SalesBackApi {

    private SalesBackApi() {
    }

    /** What differs between the order kinds kept by the same book. */
    static final class Kind {
        final String table;
        final String codeKey;
        final String prefix;
        final String warehouseKey;
        final String priceKey;
        final String lineTotalKey;
        final String paidKey;
        final String partyTable;
        final String partyKey;
        final String noParty;

        Kind(String table, String codeKey, String prefix, String warehouseKey, String priceKey, String lineTotalKey, String paidKey,
                String partyTable, String partyKey, String noParty) {
            this.table = table;
            this.codeKey = codeKey;
            this.prefix = prefix;
            this.warehouseKey = warehouseKey;
            this.priceKey = priceKey;
            this.lineTotalKey = lineTotalKey;
            this.paidKey = paidKey;
            this.partyTable = partyTable;
            this.partyKey = partyKey;
            this.noParty = noParty;
        }
    }

    static final Kind RETURNS = new Kind("salesBackOrders", "salesBackOrderCode", "TH", "salesBackOrderWarehouseCode",
            "salePrice", "totalSalePrice", "paymentPrice", "customers", "customerPartnerCode", "请选择客户");

    static void register(OspServer server) {
        Store store = server.store;
        String base = "/e-customer/on-shop/sales/";
        server.route("POST", base + "sales-back-order", true, req -> {
            Map<String, Object> order = create(store, RETURNS, req);
            Map<String, Object> customer = store.find("customers", "customerPartnerCode", order.get("customerPartnerCode"));
            order.put("customerPartnerName", customer.get("customerPartnerName"));
            order.put("customerPartnerBoosName", customer.get("customerPartnerBoosName"));
            order.put("customerPartnerTel", customer.get("customerPartnerTel"));
            order.put("customerPartnerAddress", customer.get("customerPartnerAddress"));
            Map<String, Object> sendStaff = store.find("staff", "customerStaffCode", order.get("sendStaffCode"));
            if (sendStaff != null) {
                order.put("sendStaffName", sendStaff.get("customerStaffRealName"));
                order.put("sendStaffTel", sendStaff.get("customerStaffTelNumber"));
            }
            store.table(RETURNS.table).add(order);
            return header(order);
        });
        server.route("PUT", base + "sales-back-order", true, req -> update(store, RETURNS, req));
        server.route("POST", base + "sales-back-order-audit", true, req -> audit(store, RETURNS, req, 1));
        server.route("POST", base + "sales-back-order-red-action", true, req -> red(store, RETURNS, req, 1));
        server.route("GET", base + "sales-back-order-info-query-self", true,
                req -> one(store, RETURNS, req.param("salesBackOrderCode")));
        server.route("POST", base + "app-sales-back-order-print", true, req -> print(store, RETURNS, req));
    }

    // ----- the order book shared with PurchaseApi -----

    /** A new order from the posted body (refused without lines, warehouse or party): code, status 1, times, staff, warehouse, total and debt. */
    static Map<String, Object> create(Store store, Kind kind, OspServer.Req req) throws java.io.IOException {
        Map<String, Object> order = req.json();
        List<Map<String, Object>> lines = lines(order);
        if (lines.isEmpty()) {
            throw new OspServer.Fail("您还没有选择任何商品");
        }
        Map<String, Object> warehouse = store.find("warehouses", "warehouseCode", order.get(kind.warehouseKey));
        if (warehouse == null) {
            throw new OspServer.Fail("仓库不存在");
        }
        if (store.find(kind.partyTable, kind.partyKey, order.get(kind.partyKey)) == null) {
            throw new OspServer.Fail(kind.noParty);
        }
        String code = store.nextCode(kind.prefix);
        order.put(kind.codeKey, code);
        order.put(kind.warehouseKey.replace("Code", "Name"), warehouse.get("warehouseName"));
        status(order, "1");
        order.put("createTime", System.currentTimeMillis());
        if (order.get("orderTime") == null) {
            order.put("orderTime", order.get("createTime"));
        }
        order.put("createStaffCode", req.staff.get("customerStaffCode"));
        order.put("createStaffName", req.staff.get("customerStaffRealName"));
        if (order.get("businessStaffCode") == null) {
            order.put("businessStaffCode", req.staff.get("customerStaffCode"));
        }
        Map<String, Object> businessStaff = store.find("staff", "customerStaffCode", order.get("businessStaffCode"));
        if (businessStaff != null) {
            order.put("businessStaffName", businessStaff.get("customerStaffRealName"));
            order.put("businessStaffTel", businessStaff.get("customerStaffTelNumber"));
        }
        order.put("appPrintCount", 0);
        putLines(store, kind, order, lines);
        return order;
    }

    /** New lines for an unaudited order; the total and the debt follow. */
    static Object update(Store store, Kind kind, OspServer.Req req) throws java.io.IOException {
        Map<String, Object> body = req.json();
        Map<String, Object> order = find(store, kind, body.get(kind.codeKey));
        if (!"1".equals(order.get("status"))) {
            throw new OspServer.Fail("单据已审核，不能修改");
        }
        List<Map<String, Object>> lines = lines(body);
        if (lines.isEmpty()) {
            throw new OspServer.Fail("您还没有选择任何商品");
        }
        putLines(store, kind, order, lines);
        return header(order);
    }

    /** Audits an unaudited order and moves its goods into (sign 1) or out of (-1) the warehouse. */
    static Object audit(Store store, Kind kind, OspServer.Req req, int sign) throws java.io.IOException {
        Map<String, Object> order = find(store, kind, req.json().get(kind.codeKey));
        if (!"1".equals(order.get("status"))) {
            throw new OspServer.Fail("只有未审核的单据可以审核");
        }
        move(store, kind, order, sign);
        status(order, "2");
        order.put("auditTime", System.currentTimeMillis());
        order.put("auditStaffCode", req.staff.get("customerStaffCode"));
        order.put("auditStaffName", req.staff.get("customerStaffRealName"));
        return header(order);
    }

    /** Red-flushes an audited order: its stock move is undone. */
    static Object red(Store store, Kind kind, OspServer.Req req, int sign) throws java.io.IOException {
        Map<String, Object> order = find(store, kind, req.json().get(kind.codeKey));
        if (!"2".equals(order.get("status"))) {
            throw new OspServer.Fail("只有已审核的单据可以红冲");
        }
        move(store, kind, order, -sign);
        status(order, "5");
        return header(order);
    }

    /** The order's lines in data and its header in ext. */
    static Object one(Store store, Kind kind, String code) {
        Map<String, Object> order = find(store, kind, code);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> line : lines(order)) {
            lines.add(out(line));
        }
        return OspServer.Reply.ok(lines).ext(header(order));
    }

    /** The print setting and how many times the order was printed from the app. */
    static Object print(Store store, Kind kind, OspServer.Req req) throws java.io.IOException {
        Map<String, Object> order = find(store, kind, req.json().get("orderCode"));
        int count = (int) num(order.get("appPrintCount")) + 1;
        order.put("appPrintCount", count);
        Map<String, Object> printed = new LinkedHashMap<>();
        printed.put("appPrinterSettingDetail", out(store.one("printSetting")));
        printed.put("count", count);
        return printed;
    }

    static Map<String, Object> find(Store store, Kind kind, Object code) {
        Map<String, Object> order = store.find(kind.table, kind.codeKey, code);
        if (order == null) {
            throw new OspServer.Fail("单据不存在");
        }
        return order;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> orders) {
        List<Map<String, Object>> sorted = new ArrayList<>(orders);
        sorted.sort((a, b) -> Double.compare(num(b.get("createTime")), num(a.get("createTime"))));
        return sorted;
    }

    private static void status(Map<String, Object> order, String status) {
        order.put("status", status);
        order.put("statusName", "1".equals(status) ? "未审核" : "2".equals(status) ? "已审核" : "已红冲");
    }

    /** Keeps the lines (with their order code) and sets the total, what is paid and what is owed. */
    private static void putLines(Store store, Kind kind, Map<String, Object> order, List<Map<String, Object>> lines) {
        double total = 0;
        for (Map<String, Object> line : lines) {
            Map<String, Object> product = store.find("products", "productCode", line.get("productCode"));
            if (product == null) {
                throw new OspServer.Fail("商品不存在: " + str(line.get("productCode")));
            }
            if (line.get(kind.lineTotalKey) == null) {
                line.put(kind.lineTotalKey, num(line.get(kind.priceKey)) * num(line.get("total")));
            }
            line.put(kind.codeKey, order.get(kind.codeKey));
            total += num(line.get(kind.lineTotalKey));
        }
        total = Math.round(total * 100) / 100.0;
        order.put("details", lines);
        order.put("totalPrice", total);
        double owed = Math.round((total - num(order.get(kind.paidKey)) - num(order.get("prePrice"))) * 100) / 100.0;
        order.put("debtPrice", owed);
        order.put("needPaymentPrice", owed);
    }

    /** Adds (sign 1) or takes (-1) each line's count, in small units, to the order's warehouse. */
    private static void move(Store store, Kind kind, Map<String, Object> order, int sign) {
        for (Map<String, Object> line : lines(order)) {
            Map<String, Object> product = store.find("products", "productCode", line.get("productCode"));
            store.stock(str(order.get(kind.warehouseKey)), str(line.get("productCode"))).total
                    += sign * num(line.get("total")) * Store.smallPerUnit(product, str(line.get("unitDefinedType")));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> order) {
        Object lines = order.get("details");
        return lines instanceof List ? (List<Map<String, Object>>) lines : new ArrayList<>();
    }
}
