/*
 * Replacement for the app's REST backend (which can't be had): the customer (partner) endpoints.
 */
package ospserver;

import static ospserver.Store.out;
import static ospserver.Store.str;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Customers: one customer, add, edit and delete (/data/partner), the customer area tree and a
 * customer's WeChat QR code. Customers are kept in the "customers" table under the app's
 * CustomerPartnerDetail names; the names of the area, channel and owner staff are looked up from
 * their codes when a customer is sent.
 */
final class PartnerApi {

    private static final String DATA = "/e-customer/on-shop/data";

    /** The fields the add and edit page sends and the server keeps as they are. */
    private static final String[] EDITABLE = {"customerPartnerName", "customerPartnerBoosName", "customerPartnerTel",
            "customerPartnerAddress", "customerPartnerAreaCode", "customerPartnerChannelCode", "ownerStaffCode",
            "remark", "latitude", "longitude"};

    private PartnerApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;

        server.route("GET", DATA + "/one-partner", true,
                req -> partnerView(store, existing(store, req.param("customerPartnerCode"))));
        server.route("POST", DATA + "/partner", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("customerPartnerCode", store.nextCode("CP"));
            customer.put("status", "2");
            customer.put("statusName", "启用");
            customer.put("preBalance", 0.0);
            customer.put("_createTime", System.currentTimeMillis());
            customer.put("_createStaffCode", req.staff.get("customerStaffCode"));
            edit(store, customer, body);
            store.table("customers").add(customer);
            return partnerView(store, customer);
        });
        server.route("PUT", DATA + "/partner", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> customer = existing(store, body.get("customerPartnerCode"));
            edit(store, customer, body);
            return partnerView(store, customer);
        });
        server.route("DELETE", DATA + "/partner/{code}", true, req -> {
            Map<String, Object> customer = existing(store, req.pathVars.get(0));
            store.table("customers").remove(customer);
            return str(customer.get("customerPartnerCode"));
        });
        server.route("GET", DATA + "/customer-area", true,
                req -> store.tree("areas", "customerAreaCode", "customerAreaParentCode"));
        server.route("GET", DATA + "/partner-we-chat-account-scan", true, req -> {
            Map<String, Object> customer = existing(store, req.param("customerPartnerCode"));
            String name = "we-chat-" + str(customer.get("customerPartnerCode")) + ".png";
            store.putFile(name, "image/png", CoreApi.qrCode(str(store.one("company").get("weChatAccountUrl"))
                    + "?customerPartnerCode=" + str(customer.get("customerPartnerCode"))));
            return req.base + "/files/" + name;
        });
    }

    /** The customer of that code; fails when there is none. */
    private static Map<String, Object> existing(Store store, Object code) {
        Map<String, Object> customer = store.find("customers", "customerPartnerCode", code);
        if (customer == null) {
            throw new OspServer.Fail("客户不存在");
        }
        return customer;
    }

    /**
     * Writes the page's fields into the customer (the app leaves empty ones out of its body, so an
     * absent field is cleared), after checking the name and that the codes it names exist.
     */
    private static void edit(Store store, Map<String, Object> customer, Map<String, Object> body) {
        String name = str(body.get("customerPartnerName")).trim();
        if (name.isEmpty()) {
            throw new OspServer.Fail("客户名称不能为空");
        }
        for (Map<String, Object> other : store.table("customers")) {
            if (other != customer && name.equals(other.get("customerPartnerName"))) {
                throw new OspServer.Fail("客户名称已存在");
            }
        }
        mustExist(store, "areas", "customerAreaCode", body.get("customerPartnerAreaCode"), "客户分区不存在");
        mustExist(store, "channels", "customerChannelCode", body.get("customerPartnerChannelCode"), "客户渠道不存在");
        mustExist(store, "staff", "customerStaffCode", body.get("ownerStaffCode"), "业务员不存在");
        for (String field : EDITABLE) {
            Object value = body.get(field);
            if (value == null || str(value).isEmpty()) {
                customer.remove(field);
            } else {
                customer.put(field, field.equals("customerPartnerName") ? name : value);
            }
        }
    }

    private static void mustExist(Store store, String table, String key, Object code, String failure) {
        if (code != null && !str(code).isEmpty() && store.find(table, key, code) == null) {
            throw new OspServer.Fail(failure);
        }
    }

    /** The customer as the app reads it, with the names of its area, channel and owner staff. */
    static Map<String, Object> partnerView(Store store, Map<String, Object> customer) {
        Map<String, Object> view = out(customer);
        Map<String, Object> area = store.find("areas", "customerAreaCode", customer.get("customerPartnerAreaCode"));
        Map<String, Object> channel = store.find("channels", "customerChannelCode", customer.get("customerPartnerChannelCode"));
        Map<String, Object> staff = store.find("staff", "customerStaffCode", customer.get("ownerStaffCode"));
        view.put("customerPartnerAreaName", area == null ? null : area.get("customerAreaName"));
        view.put("customerPartnerChannelName", channel == null ? null : channel.get("customerChannelName"));
        view.put("ownerStaffName", staff == null ? null : staff.get("customerStaffRealName"));
        return view;
    }
}
