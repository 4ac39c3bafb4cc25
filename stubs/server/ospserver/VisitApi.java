/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the endpoints of customer visits.
 */
package ospserver;

import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Visits (table "visits"): today's and the current visit of the staff member, a customer's open
 * visit with the customer's summary, check-in, pause, resume, leave and cancel, the face and shelf
 * pictures and the remarks, and the visit records by date. A visit's status is "1" visiting,
 * "3" paused, "2" ended; its arrival status "2" normal, "1" away from the shop (as the app decides
 * by its 50 m rule).
 */
final class VisitApi {

    private static final String PATH = "/e-customer/on-shop/data/";

    private VisitApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;

        server.route("GET", PATH + "today-visit-record", true, req -> {
            List<Map<String, Object>> visits = new ArrayList<>();
            for (Map<String, Object> visit : store.table("visits")) {
                if (byStaff(visit, req) && Store.isToday(visit.get("visitTime"))) {
                    visits.add(out(visit));
                }
            }
            return visits;
        });
        server.route("GET", PATH + "current-visit", true, req -> {
            for (Map<String, Object> visit : store.table("visits")) {
                if (byStaff(visit, req) && !"2".equals(visit.get("status"))) {
                    return out(visit);
                }
            }
            return null;
        });
        server.route("GET", PATH + "get-visit-record-by-partner", true, req -> {
            Map<String, Object> customer = customer(store, req.param("partnerCode"));
            Map<String, Object> open = null;
            for (Map<String, Object> visit : store.table("visits")) {
                if (byStaff(visit, req) && str(visit.get("partnerCode")).equals(req.param("partnerCode"))
                        && !"2".equals(visit.get("status"))) {
                    open = out(visit);
                }
            }
            return OspServer.Reply.ok(open).ext(partnerView(store, customer));
        });
        server.route("GET", PATH + "get-visit-record-by-visit-code", true, req -> {
            Map<String, Object> visit = visit(store, req.param("visitCode"));
            return OspServer.Reply.ok(out(visit)).ext(partnerView(store, customer(store, visit.get("partnerCode"))));
        });
        server.route("GET", PATH + "get-visit-info", true, req -> {
            String staffCode = req.param("staffCode") == null ? str(req.staff.get("customerStaffCode")) : req.param("staffCode");
            long start = req.param("start") == null ? Long.MIN_VALUE : Long.parseLong(req.param("start"));
            long end = req.param("end") == null ? Long.MAX_VALUE : Long.parseLong(req.param("end"));
            List<Map<String, Object>> visits = new ArrayList<>();
            for (Map<String, Object> visit : store.table("visits")) {
                long time = (long) num(visit.get("visitTime"));
                if (staffCode.equals(visit.get("staffCode")) && time >= start && time <= end
                        && (req.param("status") == null || req.param("status").equals(visit.get("status")))
                        && (req.param("partnerCode") == null || req.param("partnerCode").equals(visit.get("partnerCode")))) {
                    visits.add(0, out(visit));
                }
            }
            return OspServer.Reply.page(visits, req);
        });

        server.route("POST", PATH + "check-partner", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> customer = customer(store, body.get("partnerCode"));
            for (Map<String, Object> visit : store.table("visits")) {
                if (byStaff(visit, req) && customer.get("customerPartnerCode").equals(visit.get("partnerCode"))
                        && !"2".equals(visit.get("status"))) {
                    throw new OspServer.Fail("该客户已经签到");
                }
            }
            if (body.get("arrivalLatitude") == null || body.get("arrivalLongitude") == null) {
                throw new OspServer.Fail("获取当前位置失败");
            }
            if (customer.get("latitude") == null || customer.get("longitude") == null) {
                // The customer had no place: this visit's place (and address, when given) become it.
                customer.put("latitude", body.get("arrivalLatitude"));
                customer.put("longitude", body.get("arrivalLongitude"));
                if (!str(body.get("customerPartnerAddress")).isEmpty()) {
                    customer.put("customerPartnerAddress", body.get("customerPartnerAddress"));
                }
            }
            long now = System.currentTimeMillis();
            Map<String, Object> visit = new LinkedHashMap<>();
            visit.put("visitCode", store.nextCode("BF"));
            visit.put("partnerCode", customer.get("customerPartnerCode"));
            visit.put("partnerName", customer.get("customerPartnerName"));
            visit.put("partnerBossName", customer.get("customerPartnerBoosName"));
            visit.put("partnerBossTel", customer.get("customerPartnerTel"));
            visit.put("customerPartnerAddress", customer.get("customerPartnerAddress"));
            visit.put("staffCode", req.staff.get("customerStaffCode"));
            visit.put("staffName", req.staff.get("customerStaffRealName"));
            visit.put("staffTel", req.staff.get("customerStaffTelNumber"));
            visit.put("visitTime", now);
            visit.put("arrivalTime", now);
            visit.put("arrivalLatitude", body.get("arrivalLatitude"));
            visit.put("arrivalLongitude", body.get("arrivalLongitude"));
            arrival(visit, body.get("arrivalStatus"));
            visit.put("currentShopLatitude", customer.get("latitude"));
            visit.put("currentShopLongitude", customer.get("longitude"));
            visit.put("remark", "");
            visit.put("faceImage", "");
            visit.put("images", new ArrayList<Map<String, Object>>());
            status(visit, "1");
            store.table("visits").add(visit);
            return out(visit);
        });
        server.route("PUT", PATH + "suspend-visit-partner", true, req -> {
            Map<String, Object> visit = own(store, req, "1", "当前不能暂停拜访");
            status(visit, "3");
            return out(visit);
        });
        server.route("PUT", PATH + "resume-visit-partner", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> visit = own(store, req, "3", "当前拜访没有暂停");
            visit.put("_resumeLatitude", body.get("arrivalLatitude"));
            visit.put("_resumeLongitude", body.get("arrivalLongitude"));
            visit.put("_resumeStatus", body.get("arrivalStatus"));
            status(visit, "1");
            return out(visit);
        });
        server.route("PUT", PATH + "leave-partner", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> visit = own(store, req, "1", "当前不能结束拜访");
            Map<String, Object> setting = store.one("visitSetting");
            if ("Y".equals(setting.get("needFaceImage")) && str(visit.get("faceImage")).isEmpty()) {
                throw new OspServer.Fail("你还没有上传门店门面照片");
            }
            int shelf = (int) Math.min(10, num(setting.get("otherImageLessCount")));
            if (images(visit).size() < shelf) {
                throw new OspServer.Fail("至少需要" + shelf + "张陈列图片");
            }
            visit.put("leaveLatitude", body.get("leaveLatitude"));
            visit.put("leaveLongitude", body.get("leaveLongitude"));
            visit.put("leaveTime", System.currentTimeMillis());
            status(visit, "2");
            return out(visit);
        });
        server.route("DELETE", PATH + "visit-record/{visitCode}", true, req -> {
            Map<String, Object> visit = visit(store, req.pathVars.get(0));
            if (!visit.get("staffCode").equals(req.staff.get("customerStaffCode"))) {
                throw new OspServer.Fail("不能取消他人的拜访");
            }
            if ("2".equals(visit.get("status"))) {
                throw new OspServer.Fail("拜访已经结束,不能取消");
            }
            store.table("visits").remove(visit);
            return str(visit.get("visitCode"));
        });

        server.route("PUT", PATH + "add-face-image", true, req -> {
            Map<String, Object> visit = own(store, req, "1", "当前不能修改拜访");
            visit.put("faceImage", str(req.json().get("faceImage")));
            return out(visit);
        });
        server.route("PUT", PATH + "add-other-image", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> visit = own(store, req, "1", "当前不能修改拜访");
            if (str(body.get("image")).isEmpty()) {
                throw new OspServer.Fail("请选择图片");
            }
            if (images(visit).size() >= 10) {
                throw new OspServer.Fail("最多上传10张陈列图片");
            }
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("visitCode", visit.get("visitCode"));
            image.put("image", body.get("image"));
            image.put("remark", str(body.get("remark")));
            images(visit).add(image);
            return out(visit);
        });
        server.route("PUT", PATH + "remove-other-image", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> visit = own(store, req, "1", "当前不能修改拜访");
            images(visit).removeIf(image -> str(image.get("image")).equals(str(body.get("image"))));
            return out(visit);
        });
        server.route("PUT", PATH + "update-other-image-remark", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> visit = own(store, req, "1", "当前不能修改拜访");
            for (Map<String, Object> image : images(visit)) {
                if (str(image.get("image")).equals(str(body.get("image")))) {
                    image.put("remark", str(body.get("remark")));
                    return out(visit);
                }
            }
            throw new OspServer.Fail("图片不存在");
        });
        server.route("PUT", PATH + "update-visit-info", true, req -> {
            Map<String, Object> visit = own(store, req, "1", "当前不能修改拜访");
            visit.put("remark", str(req.json().get("remark")));
            return out(visit);
        });
    }

    private static boolean byStaff(Map<String, Object> visit, OspServer.Req req) {
        return str(visit.get("staffCode")).equals(str(req.staff.get("customerStaffCode")));
    }

    private static Map<String, Object> customer(Store store, Object partnerCode) {
        Map<String, Object> customer = store.find("customers", "customerPartnerCode", partnerCode);
        if (customer == null) {
            throw new OspServer.Fail("客户不存在");
        }
        return customer;
    }

    private static Map<String, Object> visit(Store store, Object visitCode) {
        Map<String, Object> visit = store.find("visits", "visitCode", visitCode);
        if (visit == null) {
            throw new OspServer.Fail("拜访记录不存在");
        }
        return visit;
    }

    /** The body's visit, the staff member's own, in the status the operation needs. */
    private static Map<String, Object> own(Store store, OspServer.Req req, String status, String refusal) throws Exception {
        Map<String, Object> visit = visit(store, req.json().get("visitCode"));
        if (!byStaff(visit, req) || !status.equals(visit.get("status"))) {
            throw new OspServer.Fail(refusal);
        }
        return visit;
    }

    private static void status(Map<String, Object> visit, String status) {
        visit.put("status", status);
        visit.put("statusName", "1".equals(status) ? "拜访中" : "2".equals(status) ? "拜访结束" : "拜访暂停");
    }

    private static void arrival(Map<String, Object> visit, Object status) {
        String arrival = "1".equals(str(status)) ? "1" : "2";
        visit.put("arrivalStatus", arrival);
        visit.put("arrivalStatusName", "1".equals(arrival) ? "异常签到" : "正常签到");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> images(Map<String, Object> visit) {
        return (List<Map<String, Object>>) visit.get("images");
    }

    /**
     * The customer as the visit page reads it, with extData: the last sales order (code, time,
     * price), what is still owed on audited sales orders, and the last earlier visit.
     */
    static Map<String, Object> partnerView(Store store, Map<String, Object> customer) {
        Map<String, Object> view = out(customer);
        String code = str(customer.get("customerPartnerCode"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, String> extData = new LinkedHashMap<>();
        Map<String, Object> last = null;
        double debt = 0;
        for (Map<String, Object> order : store.table("salesOrders")) {
            if (!code.equals(order.get("customerPartnerCode")) || "5".equals(order.get("status"))) {
                continue;
            }
            if (last == null || num(order.get("createTime")) >= num(last.get("createTime"))) {
                last = order;
            }
            if ("2".equals(order.get("status"))) {
                debt += num(order.get("needPaymentPrice")) - received(store, str(order.get("salesOrderCode")));
            }
        }
        if (last != null) {
            extData.put("_last_sales_order_code", str(last.get("salesOrderCode")));
            extData.put("_last_sales_order_create_time", format.format(new Date((long) num(last.get("createTime")))));
            extData.put("_last_sales_order_price", String.format("%.2f", num(last.get("totalPrice"))));
        }
        extData.put("_total_debt_price", String.format("%.2f", debt));
        long lastVisit = 0;
        for (Map<String, Object> visit : store.table("visits")) {
            if (code.equals(visit.get("partnerCode")) && "2".equals(visit.get("status"))) {
                lastVisit = Math.max(lastVisit, (long) num(visit.get("visitTime")));
            }
        }
        if (lastVisit > 0) {
            extData.put("_last_visit_time", format.format(new Date(lastVisit)));
        }
        view.put("extData", extData);
        return view;
    }

    /** What audited receive orders took off the order (received and discounted). */
    @SuppressWarnings("unchecked")
    private static double received(Store store, String orderCode) {
        double sum = 0;
        for (Map<String, Object> receive : store.table("receiveOrders")) {
            if (!"2".equals(receive.get("status")) || !(receive.get("details") instanceof List)) {
                continue;
            }
            for (Map<String, Object> line : (List<Map<String, Object>>) receive.get("details")) {
                if (orderCode.equals(line.get("orderCode"))) {
                    sum += num(line.get("currentReceivePrice")) + num(line.get("currentPrePrice"));
                }
            }
        }
        return sum;
    }
}
