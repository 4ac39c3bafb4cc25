/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the endpoints of stock-takes, transfers between warehouses and transfer printing.
 */
package ospserver;

import static ospserver.Store.matches;
import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock-takes (table adjustOrders): opening one for a warehouse, saving its counted lines,
 * finishing it (the warehouse's stock becomes the counted quantities) or abandoning it, and the
 * lists. Transfers (table transferOrders): keeping one (its quantities held in the out warehouse),
 * changing its lines, auditing it (the quantities move from the out to the in warehouse), the
 * lists, and the data a printed transfer needs. Statuses: 1 new, 2 audited, 4 abandoned.
 */
final class StockApi {

    private static final String PATH = "/e-customer/on-shop/warehouse/";
    private static final String[] SIZES = {"small", "big", "large"};
    private static final String[] UNIT_TYPES = {"a", "b", "c"};

    private StockApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;

        server.route("POST", PATH + "adjustment-inventory", true, req -> {
            Map<String, Object> warehouse = warehouse(store, req.json().get("inventoryAdjustmentWarehouseCode"));
            for (Map<String, Object> open : store.table("adjustOrders")) {
                if ("1".equals(open.get("status")) && warehouse.get("warehouseCode").equals(open.get("inventoryAdjustmentWarehouseCode"))) {
                    throw new OspServer.Fail("仓库" + warehouse.get("warehouseName") + "正在盘点: " + open.get("inventoryAdjustmentOrderCode"));
                }
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("inventoryAdjustmentOrderCode", store.nextCode("PD"));
            order.put("inventoryAdjustmentWarehouseCode", warehouse.get("warehouseCode"));
            order.put("inventoryAdjustmentWarehouseName", warehouse.get("warehouseName"));
            long now = System.currentTimeMillis();
            order.put("createTime", now);
            order.put("orderTime", now);
            order.put("businessStaffCode", req.staff.get("customerStaffCode"));
            order.put("businessStaffName", req.staff.get("customerStaffRealName"));
            order.put("createStaffCode", req.staff.get("customerStaffCode"));
            order.put("createStaffName", req.staff.get("customerStaffRealName"));
            status(order, "1", "盘点中");
            order.put("_details", new ArrayList<Map<String, Object>>());
            store.table("adjustOrders").add(order);
            return out(order);
        });
        server.route("PUT", PATH + "adjustment-inventory", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> order = open(store, "adjustOrders", "inventoryAdjustmentOrderCode", body.get("inventoryAdjustmentOrderCode"));
            order.put("_details", lines(body));
            return out(order);
        });
        server.route("POST", PATH + "adjustment-inventory-audit", true, req -> {
            Map<String, Object> order = open(store, "adjustOrders", "inventoryAdjustmentOrderCode",
                    req.json().get("inventoryAdjustmentOrderCode"));
            String warehouseCode = str(order.get("inventoryAdjustmentWarehouseCode"));
            for (Map<String, Object> line : details(order)) {
                Map<String, Object> product = product(store, line.get("productCode"));
                double counted = 0;
                for (int i = 0; i < SIZES.length; i++) {
                    counted += num(line.get(SIZES[i] + "Amount")) * Store.smallPerUnit(product, UNIT_TYPES[i]);
                }
                store.stock(warehouseCode, str(product.get("productCode"))).total = counted;
            }
            audited(order, req);
            return out(order);
        });
        server.route("POST", PATH + "adjustment-inventory-reject", true, req -> {
            Map<String, Object> order = open(store, "adjustOrders", "inventoryAdjustmentOrderCode",
                    req.json().get("inventoryAdjustmentOrderCode"));
            status(order, "4", "已放弃");
            order.put("rejectTime", System.currentTimeMillis());
            return out(order);
        });
        server.route("GET", PATH + "adjustment-inventory-query-all", true,
                req -> OspServer.Reply.page(filter(store.table("adjustOrders"), req, "inventoryAdjustmentOrderCode"), req));
        server.route("GET", PATH + "adjustment-inventory-item-query-self", true, req -> details(
                found(store, "adjustOrders", "inventoryAdjustmentOrderCode", req.param("inventoryAdjustmentOrderCode"))));

        server.route("POST", PATH + "transfer-inventory", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> source = warehouse(store, body.get("inventoryTransferSourceWarehouseCode"));
            Map<String, Object> dest = warehouse(store, body.get("inventoryTransferDestWarehouseCode"));
            if (source.get("warehouseCode").equals(dest.get("warehouseCode"))) {
                throw new OspServer.Fail("调出库和调入库不能相同");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("inventoryTransferOrderCode", store.nextCode("DB"));
            order.put("inventoryTransferSourceWarehouseCode", source.get("warehouseCode"));
            order.put("inventoryTransferSourceWarehouseName", source.get("warehouseName"));
            order.put("inventoryTransferDestWarehouseCode", dest.get("warehouseCode"));
            order.put("inventoryTransferDestWarehouseName", dest.get("warehouseName"));
            order.put("inventoryTransferReason", body.get("inventoryTransferReason"));
            long now = System.currentTimeMillis();
            order.put("createTime", now);
            order.put("orderTime", body.get("orderTime") == null ? now : body.get("orderTime"));
            order.put("businessStaffCode", req.staff.get("customerStaffCode"));
            order.put("businessStaffName", req.staff.get("customerStaffRealName"));
            order.put("businessStaffTel", req.staff.get("customerStaffTelNumber"));
            order.put("createStaffCode", req.staff.get("customerStaffCode"));
            order.put("createStaffName", req.staff.get("customerStaffRealName"));
            order.put("appPrintCount", 0);
            status(order, "1", "未审核");
            order.put("_details", transferLines(store, body));
            hold(store, order, 1);
            store.table("transferOrders").add(order);
            return out(order);
        });
        server.route("PUT", PATH + "transfer-inventory", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> order = open(store, "transferOrders", "inventoryTransferOrderCode", body.get("inventoryTransferOrderCode"));
            List<Map<String, Object>> lines = transferLines(store, body);
            hold(store, order, -1);
            order.put("_details", lines);
            hold(store, order, 1);
            return out(order);
        });
        server.route("POST", PATH + "transfer-inventory-audit", true, req -> {
            Map<String, Object> order = open(store, "transferOrders", "inventoryTransferOrderCode",
                    req.json().get("inventoryTransferOrderCode"));
            String source = str(order.get("inventoryTransferSourceWarehouseCode"));
            Map<String, Double> moved = quantities(store, order);
            if (!"Y".equals(store.find("warehouses", "warehouseCode", source).get("warehouseAllowBelowZero"))) {
                for (Map.Entry<String, Double> one : moved.entrySet()) {
                    if (store.stock(source, one.getKey()).total < one.getValue() - 1e-9) {
                        throw new OspServer.Fail(product(store, one.getKey()).get("productName") + "库存不足");
                    }
                }
            }
            hold(store, order, -1);
            String dest = str(order.get("inventoryTransferDestWarehouseCode"));
            moved.forEach((productCode, qty) -> {
                store.stock(source, productCode).total -= qty;
                store.stock(dest, productCode).total += qty;
            });
            audited(order, req);
            return out(order);
        });
        server.route("GET", PATH + "transfer-inventory-item-query-self", true, req -> details(
                found(store, "transferOrders", "inventoryTransferOrderCode", req.param("inventoryTransferOrderCode"))));
        server.route("POST", PATH + "app-inventory-transfer-order-print", true, req -> {
            Map<String, Object> order = found(store, "transferOrders", "inventoryTransferOrderCode", req.json().get("orderCode"));
            int count = (int) num(order.get("appPrintCount")) + 1;
            order.put("appPrintCount", count);
            Map<String, Object> print = new LinkedHashMap<>();
            print.put("appPrinterSettingDetail", out(store.one("printSetting")));
            print.put("count", count);
            print.put("now", System.currentTimeMillis());
            return print;
        });
    }

    /** The page of the records (newest first) that match the filters the app sends. */
    private static List<Map<String, Object>> filter(List<Map<String, Object>> orders, OspServer.Req req, String codeKey) {
        List<Map<String, Object>> found = new ArrayList<>();
        long start = req.param("start") == null ? Long.MIN_VALUE : Long.parseLong(req.param("start"));
        long end = req.param("end") == null ? Long.MAX_VALUE : Long.parseLong(req.param("end"));
        for (Map<String, Object> order : orders) {
            long time = (long) num(order.get("createTime"));
            if (matches(order, codeKey, req.param("orderCode")) && matches(order, "businessStaffCode", req.param("businessStaffCode"))
                    && matches(order, "status", req.param("status")) && time >= start && time <= end) {
                found.add(out(order));
            }
        }
        Collections.reverse(found);
        return found;
    }

    private static Map<String, Object> warehouse(Store store, Object code) {
        Map<String, Object> warehouse = store.find("warehouses", "warehouseCode", code);
        if (warehouse == null) {
            throw new OspServer.Fail("请选择仓库");
        }
        return warehouse;
    }

    private static Map<String, Object> product(Store store, Object code) {
        Map<String, Object> product = store.find("products", "productCode", code);
        if (product == null) {
            throw new OspServer.Fail("商品不存在: " + str(code));
        }
        return product;
    }

    private static Map<String, Object> found(Store store, String table, String key, Object code) {
        Map<String, Object> order = store.find(table, key, code);
        if (order == null) {
            throw new OspServer.Fail("单据不存在");
        }
        return order;
    }

    /** The order, which must still be new (status 1) to be changed. */
    private static Map<String, Object> open(Store store, String table, String key, Object code) {
        Map<String, Object> order = found(store, table, key, code);
        if (!"1".equals(order.get("status"))) {
            throw new OspServer.Fail("当前状态不能操作: " + order.get("statusName"));
        }
        return order;
    }

    private static void status(Map<String, Object> order, String status, String name) {
        order.put("status", status);
        order.put("statusName", name);
    }

    private static void audited(Map<String, Object> order, OspServer.Req req) {
        status(order, "2", "已审核");
        order.put("auditTime", System.currentTimeMillis());
        order.put("auditStaffCode", req.staff.get("customerStaffCode"));
        order.put("auditStaffName", req.staff.get("customerStaffRealName"));
        order.put("auditStaffTel", req.staff.get("customerStaffTelNumber"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> details(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("_details");
    }

    /** The posted lines as they are. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> body) {
        List<Map<String, Object>> lines = new ArrayList<>();
        if (body.get("details") instanceof List) {
            for (Object line : (List<Object>) body.get("details")) {
                lines.add((Map<String, Object>) line);
            }
        }
        return lines;
    }

    /** The posted transfer lines (at least one, of known products) with their product's units. */
    private static List<Map<String, Object>> transferLines(Store store, Map<String, Object> body) {
        List<Map<String, Object>> lines = lines(body);
        if (lines.isEmpty()) {
            throw new OspServer.Fail("您还没有选择任何商品");
        }
        for (Map<String, Object> line : lines) {
            Map<String, Object> product = product(store, line.get("productCode"));
            List<Map<String, Object>> units = new ArrayList<>();
            for (int i = 0; i < SIZES.length; i++) {
                String name = str(product.get("product" + Character.toUpperCase(SIZES[i].charAt(0)) + SIZES[i].substring(1) + "UnitDefinedName"));
                if (!name.isEmpty()) {
                    Map<String, Object> unit = new LinkedHashMap<>();
                    unit.put("unitDefinedType", UNIT_TYPES[i]);
                    unit.put("unitDefinedName", name);
                    units.add(unit);
                }
            }
            line.put("units", units);
        }
        return lines;
    }

    /** The transfer's quantities in small units, by product. */
    private static Map<String, Double> quantities(Store store, Map<String, Object> order) {
        Map<String, Double> quantities = new LinkedHashMap<>();
        for (Map<String, Object> line : details(order)) {
            Map<String, Object> product = product(store, line.get("productCode"));
            quantities.merge(str(product.get("productCode")),
                    num(line.get("total")) * Store.smallPerUnit(product, str(line.get("unitDefinedType"))), Double::sum);
        }
        return quantities;
    }

    /** Holds (sign 1) or frees (sign -1) the transfer's quantities in its out warehouse. */
    private static void hold(Store store, Map<String, Object> order, int sign) {
        String source = str(order.get("inventoryTransferSourceWarehouseCode"));
        quantities(store, order).forEach((productCode, qty) -> store.stock(source, productCode).occupy += sign * qty);
    }
}
