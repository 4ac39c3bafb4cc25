/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the sales orders, the customer's prices, and the sales order's printing and sharing.
 */
package ospserver;

import static ospserver.Store.header;
import static ospserver.Store.matches;
import static ospserver.Store.money;
import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sales orders (table salesOrders): saving, changing, listing and opening them, auditing (stock
 * out of the warehouse, the used balance out of the customer's prepayments; the unpaid amount,
 * needPaymentPrice, is the customer's debt from then on) and reversing (红冲, those moves undone).
 * Open orders hold their stock as occupied. Also the customer's prices (the last price sold to
 * them per product and unit), the print counter and settings, remote print requests (table
 * remotePrints) and the order's HTML for sharing.
 */
final class SalesApi {

    private static final String ORDER = "/e-customer/on-shop/sales/sales-order";
    private static final String[] UNIT_TYPES = {"a", "b", "c"};
    private static final String[] UNIT_KEYS = {"Small", "Big", "Large"};

    private SalesApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;

        server.route("GET", "/e-customer/on-shop/data/partner-one-price", true, req -> {
            Map<String, Object> customer = customer(store, req.param("customerPartnerCode"));
            Map<String, Map<String, Object>> prices = new LinkedHashMap<>();
            Map<String, Integer> scores = new LinkedHashMap<>();
            List<Map<String, Object>> orders = new ArrayList<>(store.table("salesOrders"));
            orders.sort(Comparator.comparingLong(o -> (long) num(o.get("createTime"))));
            for (Map<String, Object> order : orders) {
                if (!"2".equals(order.get("status")) || !customer.get("customerPartnerCode").equals(order.get("customerPartnerCode"))) {
                    continue;
                }
                for (Map<String, Object> line : lines(order)) {
                    String product = str(line.get("productCode"));
                    scores.merge(product, 1, Integer::sum);
                    int unit = List.of(UNIT_TYPES).indexOf(str(line.get("unitDefinedType")));
                    if (unit >= 0 && num(line.get("salePrice")) > 0) {
                        prices.computeIfAbsent(product, k -> new LinkedHashMap<>())
                                .put(new String[]{"small", "big", "large"}[unit], num(line.get("salePrice")));
                    }
                }
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("customerPartnerCode", customer.get("customerPartnerCode"));
            detail.put("customerPartnerPriceMap", prices);
            detail.put("preBalance", num(customer.get("preBalance")));
            detail.put("productScore", scores);
            detail.put("paymentMethod", customer.get("customerPartnerPaymentMethod"));
            return detail;
        });

        server.route("POST", ORDER, true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> customer = customer(store, body.get("customerPartnerCode"));
            Map<String, Object> warehouse = store.find("warehouses", "warehouseCode", body.get("salesOrderWarehouseCode"));
            if (warehouse == null) {
                throw new OspServer.Fail("请选择仓库");
            }
            Map<String, Object> order = new LinkedHashMap<>(body);
            order.put("salesOrderCode", store.nextCode("XS"));
            order.put("salesOrderWarehouseName", warehouse.get("warehouseName"));
            order.put("customerPartnerName", customer.get("customerPartnerName"));
            order.put("customerPartnerBoosName", customer.get("customerPartnerBoosName"));
            order.put("customerPartnerTel", customer.get("customerPartnerTel"));
            order.put("customerPartnerAddress", customer.get("customerPartnerAddress"));
            order.put("paymentMethod", customer.get("customerPartnerPaymentMethod"));
            order.put("paymentMethodName", customer.get("customerPartnerPaymentMethodName"));
            order.put("createStaffCode", req.staff.get("customerStaffCode"));
            order.put("createStaffName", req.staff.get("customerStaffRealName"));
            order.put("createTime", System.currentTimeMillis());
            if (order.get("orderTime") == null) {
                order.put("orderTime", order.get("createTime"));
            }
            if (order.get("businessStaffCode") == null) {
                order.put("businessStaffCode", req.staff.get("customerStaffCode"));
            }
            status(order, "1");
            fill(store, order);
            occupy(store, order, 1);
            store.table("salesOrders").add(order);
            return header(order);
        });

        server.route("PUT", ORDER, true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> order = order(store, body.get("salesOrderCode"));
            if (!"1".equals(order.get("status"))) {
                throw new OspServer.Fail("该销售单已经审核，不能修改");
            }
            Map<String, Object> changed = new LinkedHashMap<>(order);
            for (String key : new String[]{"details", "sendStaffCode", "paymentPrice", "prePrice", "balanceAmount", "remark"}) {
                if (body.containsKey(key)) {
                    changed.put(key, body.get(key));
                }
            }
            fill(store, changed);
            occupy(store, order, -1);
            order.putAll(changed);
            occupy(store, order, 1);
            return header(order);
        });

        server.route("POST", ORDER + "-audit", true, req -> {
            Map<String, Object> order = order(store, req.json().get("salesOrderCode"));
            if (!"1".equals(order.get("status"))) {
                throw new OspServer.Fail("该销售单已经审核");
            }
            Map<String, Object> customer = customer(store, order.get("customerPartnerCode"));
            double balance = num(order.get("balanceAmount"));
            if (balance > num(customer.get("preBalance")) + 1e-9) {
                throw new OspServer.Fail("客户预收款余额不足");
            }
            String warehouseCode = str(order.get("salesOrderWarehouseCode"));
            Map<String, Object> warehouse = store.find("warehouses", "warehouseCode", warehouseCode);
            Map<String, Double> out = quantities(store, order);
            if (!"Y".equals(warehouse.get("warehouseAllowBelowZero"))) {
                for (Map.Entry<String, Double> entry : out.entrySet()) {
                    if (store.stock(warehouseCode, entry.getKey()).total < entry.getValue() - 1e-9) {
                        Map<String, Object> product = store.find("products", "productCode", entry.getKey());
                        throw new OspServer.Fail(str(product == null ? entry.getKey() : product.get("productName")) + "库存不足");
                    }
                }
            }
            occupy(store, order, -1);
            out.forEach((product, quantity) -> store.stock(warehouseCode, product).total -= quantity);
            customer.put("preBalance", num(customer.get("preBalance")) - balance);
            order.put("auditTime", System.currentTimeMillis());
            status(order, "2");
            return header(order);
        });

        server.route("POST", ORDER + "-red-action", true, req -> {
            Map<String, Object> order = order(store, req.json().get("salesOrderCode"));
            if (!"2".equals(order.get("status"))) {
                throw new OspServer.Fail("5".equals(order.get("status")) ? "该销售单已经红冲" : "未审核的销售单不需要红冲");
            }
            Map<String, Object> customer = customer(store, order.get("customerPartnerCode"));
            String warehouseCode = str(order.get("salesOrderWarehouseCode"));
            quantities(store, order).forEach((product, quantity) -> store.stock(warehouseCode, product).total += quantity);
            customer.put("preBalance", num(customer.get("preBalance")) + num(order.get("balanceAmount")));
            order.put("redTime", System.currentTimeMillis());
            status(order, "5");
            return header(order);
        });

        server.route("GET", ORDER + "-info-query-self", true, req -> {
            Map<String, Object> order = order(store, req.param("salesOrderCode"));
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> line : lines(order)) {
                Map<String, Object> view = new LinkedHashMap<>(line);
                view.remove("productDetail");
                Map<String, Object> product = store.find("products", "productCode", line.get("productCode"));
                if (product != null) {
                    List<Map<String, Object>> units = new ArrayList<>();
                    for (int i = 0; i < UNIT_TYPES.length; i++) {
                        String name = str(product.get("product" + UNIT_KEYS[i] + "UnitDefinedName"));
                        if (!name.isEmpty()) {
                            Map<String, Object> unit = new LinkedHashMap<>();
                            unit.put("unitDefinedType", UNIT_TYPES[i]);
                            unit.put("unitDefinedName", name);
                            unit.put("measure", Store.smallPerUnit(product, UNIT_TYPES[i]));
                            unit.put("defaultPrice", product.get("product" + UNIT_KEYS[i] + "UnitSalePrice"));
                            units.add(unit);
                        }
                    }
                    view.put("units", units);
                    view.put("largeToBig", product.get("productLargeTargetUnitDefinedAmount"));
                    view.put("bigToSmall", product.get("productBigTargetUnitDefinedAmount"));
                }
                lines.add(view);
            }
            return OspServer.Reply.ok(lines).ext(header(order));
        });

        server.route("POST", "/e-customer/on-shop/sales/app-sales-order-print", true, req -> {
            Map<String, Object> order = order(store, req.json().get("orderCode"));
            int count = (int) num(order.get("_printCount")) + 1;
            order.put("_printCount", count);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appPrinterSettingDetail", out(store.one("printSetting")));
            data.put("count", count);
            return data;
        });

        server.route("POST", "/e-customer/on-shop/web-socket/remote-print", true, req -> {
            Map<String, Object> body = req.json();
            if (!"XS".equals(body.get("orderType"))) {
                throw new OspServer.Fail("不支持的单据类型");
            }
            Map<String, Object> order = order(store, body.get("orderCode"));
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("orderCode", order.get("salesOrderCode"));
            request.put("orderType", "XS");
            request.put("staffCode", req.staff.get("customerStaffCode"));
            request.put("createTime", System.currentTimeMillis());
            store.table("remotePrints").add(request);
            return null;
        });

        server.route("GET", "/e-customer/on-shop/setting/print-business", true, req -> {
            if (!"sales".equals(req.param("printTemplateType"))) {
                throw new OspServer.Fail("不支持的打印模板");
            }
            Map<String, Object> order = order(store, req.param("businessCode"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("html", html(store, order));
            return data;
        });
    }

    /** The order's lines as kept. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(Map<String, Object> order) {
        Object details = order.get("details");
        return details instanceof List ? (List<Map<String, Object>>) details : new ArrayList<>();
    }

    /** Small units of each product the order takes out of its warehouse (return lines count negative). */
    private static Map<String, Double> quantities(Store store, Map<String, Object> order) {
        Map<String, Double> quantities = new LinkedHashMap<>();
        for (Map<String, Object> line : lines(order)) {
            Map<String, Object> product = store.find("products", "productCode", line.get("productCode"));
            if (product != null) {
                quantities.merge(str(line.get("productCode")),
                        num(line.get("total")) * Store.smallPerUnit(product, str(line.get("unitDefinedType"))), Double::sum);
            }
        }
        return quantities;
    }

    /** Adds (sign 1) or frees (sign -1) the stock an open order holds. */
    private static void occupy(Store store, Map<String, Object> order, int sign) {
        String warehouseCode = str(order.get("salesOrderWarehouseCode"));
        quantities(store, order).forEach((product, quantity) -> store.stock(warehouseCode, product).occupy += sign * quantity);
    }

    /** The order's figures and names from its lines, payment and staff. */
    private static void fill(Store store, Map<String, Object> order) {
        if (lines(order).isEmpty()) {
            throw new OspServer.Fail("您还没有选择任何商品");
        }
        double total = 0;
        for (Map<String, Object> line : lines(order)) {
            total += num(line.get("totalSalePrice"));
        }
        double prePrice = num(order.get("prePrice"));
        double need = total - num(order.get("paymentPrice")) - prePrice - num(order.get("balanceAmount"));
        if (need < -0.005) {
            throw new OspServer.Fail("付款金额不能大于单据金额");
        }
        order.put("totalPrice", money(total));
        order.put("afterPrePrice", money(total - prePrice));
        order.put("needPaymentPrice", money(need));
        for (String role : new String[]{"business", "send"}) {
            Map<String, Object> staff = store.find("staff", "customerStaffCode", order.get(role + "StaffCode"));
            order.put(role + "StaffName", staff == null ? null : staff.get("customerStaffRealName"));
            order.put(role + "StaffTel", staff == null ? null : staff.get("customerStaffTelNumber"));
        }
    }

    private static void status(Map<String, Object> order, String status) {
        order.put("status", status);
        order.put("statusName", "1".equals(status) ? "未审核" : "2".equals(status) ? "已审核" : "已红冲");
    }

    private static Map<String, Object> order(Store store, Object code) {
        Map<String, Object> order = store.find("salesOrders", "salesOrderCode", code);
        if (order == null) {
            throw new OspServer.Fail("销售单不存在");
        }
        return order;
    }

    private static Map<String, Object> customer(Store store, Object code) {
        Map<String, Object> customer = store.find("customers", "customerPartnerCode", code);
        if (customer == null) {
            throw new OspServer.Fail("请选择客户");
        }
        return customer;
    }


    /** The order as a printable HTML page: title, header fields, one table row per line, totals. */
    private static String html(Store store, Map<String, Object> order) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder html = new StringBuilder("<html><body><h3>")
                .append(escape(str(store.one("printSetting").get("title")))).append("</h3>")
                .append("<p>单据编号:").append(escape(str(order.get("salesOrderCode")))).append("</p>")
                .append("<p>客户名称:").append(escape(str(order.get("customerPartnerName")))).append("</p>")
                .append("<p>仓库:").append(escape(str(order.get("salesOrderWarehouseName")))).append("</p>")
                .append("<p>下单时间:").append(day.format(new Date((long) num(order.get("orderTime"))))).append("</p>")
                .append("<table><tr><th>商品</th><th>数量</th><th>单价</th><th>金额</th></tr>");
        for (Map<String, Object> line : lines(order)) {
            html.append("<tr><td>").append(escape(str(line.get("productName")))).append("</td><td>")
                    .append((long) num(line.get("total"))).append(escape(str(line.get("unitDefinedName"))))
                    .append("</td><td>").append(num(line.get("salePrice"))).append("</td><td>")
                    .append(num(line.get("totalSalePrice"))).append("</td></tr>");
        }
        return html.append("</table><p>总额:").append(num(order.get("totalPrice"))).append("元</p>")
                .append("<p>").append(escape(str(store.one("printSetting").get("remark")))).append("</p></body></html>")
                .toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
