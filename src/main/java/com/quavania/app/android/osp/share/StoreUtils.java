/*
 * Keeps login session values, remembered selections and cached reference data in a key-value store
 * that each method fetches again from StorageSharedPreferences.getInstance(activity). Every key is
 * a string literal written inside the method that uses it. Plain values are stored as strings,
 * while objects and lists are turned into JSON text by JSonUtils and read back the same way. A
 * writer and its reader must use the same literal, and so must cleanLoginStore.
 * putCustomerInformation fills the session keys, and cleanLoginStore removes them along with the
 * other per-user data, but it leaves the stored UUID.
 */
package com.quavania.app.android.osp.share;

import android.app.Activity;

import com.quavania.app.android.osp.bo.ospasetting.OSPASetting;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.staff.CustomerLoginResponse;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.cache.warehouse.StoreWarehousePermissionData;
import com.quavania.app.android.osp.common.JSonUtils;
import com.quavania.app.android.osp.common.StringUtils;

import java.util.List;
import java.util.UUID;

/**
 * Holds no state of its own, and each method asks for the store instance on every call, so the
 * methods can be called in any order.
 */
public class StoreUtils {

    /**
     * Gives one identifier that lasts across calls. If nothing is stored under OSP_UUID_KEY, a
     * random UUID has its four dashes stripped, so 36 characters become 32 hex digits, and the
     * result is saved. Later calls return the saved value. cleanLoginStore does not remove this
     * key, so the value survives logout.
     */
    public static String getUUIDFromCache(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        String curUUID = storageSharedPreferences
                .getFromCache("OSP_UUID_KEY");
        if (StringUtils.isNullOrEmpty(curUUID)) {
            curUUID = UUID.randomUUID().toString().replaceAll("-", "");
            storageSharedPreferences.putToCache("OSP_UUID_KEY", curUUID);
        }
        return curUUID;
    }

    /**
     * Returns false and writes nothing when the reply or its staff detail is null. That check also
     * protects putCustomerStaffDetail, which uses its argument without a null check. The token
     * itself is not checked, so whatever getToken returns is written.
     */
    public static boolean putCustomerInformation(final Activity activity,
                                                 final CustomerLoginResponse customerLoginResponse) {
        if (customerLoginResponse == null || customerLoginResponse.getCustomerStaffDetail() == null) {
            return false;
        }
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        storageSharedPreferences.putToCache("OSP_TOKEN_KEY", customerLoginResponse.getToken());
        StoreUtils.putCustomerStaffDetail(activity,customerLoginResponse.getCustomerStaffDetail());

        return true;
    }

    /**
     * Removes the token, every staff field key, the remembered warehouse and send staff, the five
     * *_EDIT keys, printer details and the cached product, partner, warehouse permission and
     * setting data. Values saved through putDraftData under any other key stay in place, and so
     * does OSP_UUID_KEY. Any new per-user key written elsewhere has to be added to this list, or
     * it will carry over into the next login.
     */
    public static void cleanLoginStore(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);

        storageSharedPreferences.removeFromCache("OSP_TOKEN_KEY");
        storageSharedPreferences.removeFromCache("OSP_STAFF_NAME_KEY");
        storageSharedPreferences.removeFromCache("OSP_STAFF_CODE_KEY");
        storageSharedPreferences.removeFromCache("OSP_STAFF_LOGIN_CODE_KEY");
        storageSharedPreferences.removeFromCache("OSP_STAFF_COMPANY_NAME_KEY");
        storageSharedPreferences.removeFromCache("OSP_STAFF_COMPANY_CODE_KEY");
        storageSharedPreferences.removeFromCache("OSP_STAFF_CUSTOMER_LOGO_KEY");
        storageSharedPreferences.removeFromCache("OSP_STAFF_ALL_KEY");
        storageSharedPreferences.removeFromCache("OSP_MEM_WAREHOUSE_CODE_KEY");
        storageSharedPreferences.removeFromCache("OSP_MEM_WAREHOUSE_NAME_KEY");
        storageSharedPreferences.removeFromCache("OSP_MEM_SEND_STAFF_CODE_KEY");
        storageSharedPreferences.removeFromCache("OSP_MEM_SEND_STAFF_NAME_KEY");
        storageSharedPreferences.removeFromCache("SalesOrderFragment_EDIT");
        storageSharedPreferences.removeFromCache("InventoryTransferFragment_EDIT");
        storageSharedPreferences.removeFromCache("InventoryAdjustmentFragment_EDIT");
        storageSharedPreferences.removeFromCache("PurchaseOrderFragment_EDIT");
        storageSharedPreferences.removeFromCache("SalesBackOrderFragment_EDIT");
        storageSharedPreferences.removeFromCache("PRINTER_INFORMATION_STORE");

        storageSharedPreferences.removeFromCache("STORE_ALL_PRODUCT_KEY");
        storageSharedPreferences.removeFromCache("STORE_ALL_PARTNER_KEY");

        storageSharedPreferences.removeFromCache("STORE_ALL_PERMISSION_WAREHOUSE_KEY");

        storageSharedPreferences.removeFromCache("STORE_OSP_A_SETTING_KEY");
    }

    /**
     * Returns the token last written by putCustomerInformation. After cleanLoginStore the key is
     * gone, and the result is whatever getFromCache gives for a missing key.
     */
    public static String getTokenFromCache(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_TOKEN_KEY");
    }

    /**
     * Company name and logo come from the separate keys written by putCustomerStaffDetail, not
     * from the JSON copy under OSP_STAFF_ALL_KEY.
     */
    public static String getCompanyName(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_STAFF_COMPANY_NAME_KEY");
    }

    public static String getCustomerLogo(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_STAFF_CUSTOMER_LOGO_KEY");
    }

    /**
     * Writes the code and the name only as a pair. If either one is null or empty, the call does
     * nothing and the earlier pair stays, so this method never leaves a code from one call next to
     * a name from another.
     */
    public static void putLastWarehouse(final Activity activity, final String warehouseCode, final String warehouseName) {
        if (StringUtils.isNullOrEmpty(warehouseCode) || StringUtils.isNullOrEmpty(warehouseName)) {
            return;
        }
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        storageSharedPreferences.putToCache("OSP_MEM_WAREHOUSE_CODE_KEY", warehouseCode);
        storageSharedPreferences.putToCache("OSP_MEM_WAREHOUSE_NAME_KEY", warehouseName);
    }

    /**
     * Follows the same pair rule as putLastWarehouse, using the send staff keys.
     */
    public static void putLastSendStaff(final Activity activity, final String customerStaffCode, final String customerStaffName) {
        if (StringUtils.isNullOrEmpty(customerStaffCode) || StringUtils.isNullOrEmpty(customerStaffName)) {
            return;
        }
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        storageSharedPreferences.putToCache("OSP_MEM_SEND_STAFF_CODE_KEY", customerStaffCode);
        storageSharedPreferences.putToCache("OSP_MEM_SEND_STAFF_NAME_KEY", customerStaffName);
    }

    /**
     * Unlike the String overload, this writes the code and real name without an emptiness check. A
     * detail with an empty field therefore overwrites the stored pair, and getSendStaffDetail then
     * treats the pair as absent.
     */
    public static void putLastSendStaff(final Activity activity, final CustomerStaffDetail customerStaffDetail) {
        if (customerStaffDetail == null) {
            return;
        }
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        storageSharedPreferences.putToCache("OSP_MEM_SEND_STAFF_CODE_KEY", customerStaffDetail.getCustomerStaffCode());
        storageSharedPreferences.putToCache("OSP_MEM_SEND_STAFF_NAME_KEY", customerStaffDetail.getCustomerStaffRealName());
    }

    public static String getWarehouseCode(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_MEM_WAREHOUSE_CODE_KEY");
    }

    public static String getWarehouseName(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_MEM_WAREHOUSE_NAME_KEY");
    }

    /**
     * Builds a new WarehouseDetail with only the code and name set. It returns null when either
     * key is null or empty, for example after cleanLoginStore or before any warehouse was
     * remembered.
     */
    public static WarehouseDetail getWarehouseDetail(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        String name = storageSharedPreferences
                .getFromCache("OSP_MEM_WAREHOUSE_NAME_KEY");
        String code = storageSharedPreferences
                .getFromCache("OSP_MEM_WAREHOUSE_CODE_KEY");
        if (StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(code)) {
            return null;
        }

        WarehouseDetail warehouseDetail = new WarehouseDetail();
        warehouseDetail.setWarehouseCode(code);
        warehouseDetail.setWarehouseName(name);

        return warehouseDetail;
    }

    public static String getSendStaffCode(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_MEM_SEND_STAFF_CODE_KEY");
    }

    public static String getSendStaffName(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_MEM_SEND_STAFF_NAME_KEY");
    }

    /**
     * Follows the same rule as getWarehouseDetail: it returns null unless both the code and the
     * name are non-empty, and it sets only those two fields on a new object.
     */
    public static CustomerStaffDetail getSendStaffDetail(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        String name = storageSharedPreferences
                .getFromCache("OSP_MEM_SEND_STAFF_NAME_KEY");
        String code = storageSharedPreferences
                .getFromCache("OSP_MEM_SEND_STAFF_CODE_KEY");
        if (StringUtils.isNullOrEmpty(code) || StringUtils.isNullOrEmpty(name)) {
            return null;
        }

        CustomerStaffDetail customerStaffDetail = new CustomerStaffDetail();
        customerStaffDetail.setCustomerStaffCode(code);
        customerStaffDetail.setCustomerStaffRealName(name);

        return customerStaffDetail;
    }


    /**
     * Saves text under a key the caller chooses. A null or empty body is skipped and does not
     * clear the key, so clearing needs removeDraftData. At logout only the *_EDIT keys named in
     * cleanLoginStore are removed.
     */
    public static void putDraftData(final Activity activity, final String draftKey, final String draftBodyJson) {
        if (StringUtils.isNullOrEmpty(draftBodyJson)) {
            return;
        }
        StorageSharedPreferences.getInstance(activity).putToCache(draftKey, draftBodyJson);
    }

    public static void removeDraftData(final Activity activity, final String draftKey) {
        StorageSharedPreferences.getInstance(activity).removeFromCache(draftKey);
    }

    public static String getDraftData(final Activity activity, final String draftKey) {
        return StorageSharedPreferences.getInstance(activity).getFromCache(draftKey);
    }

    /**
     * Stores the printer object as JSON under PRINTER_INFORMATION_STORE. A null argument is
     * ignored, which leaves any saved printer in place; removeBlueTooth or cleanLoginStore clears
     * it.
     */
    public static void putBlueTooth(final Activity activity, final BlueToothStore blueToothStore) {
        if (blueToothStore == null) {
            return;
        }
        final String blueToothStoreJson = JSonUtils.coverToJson(blueToothStore);
        StorageSharedPreferences.getInstance(activity).putToCache("PRINTER_INFORMATION_STORE", blueToothStoreJson);
    }

    /**
     * Returns null when no text is stored; otherwise JSonUtils builds a BlueToothStore from the
     * saved JSON.
     */
    public static BlueToothStore getBlueTooth(final Activity activity) {
        final String blueToothStoreJson = StorageSharedPreferences.getInstance(activity).getFromCache("PRINTER_INFORMATION_STORE");
        if (StringUtils.isNullOrEmpty(blueToothStoreJson)) {
            return null;
        }

        return JSonUtils.jsonToObject(blueToothStoreJson, BlueToothStore.class);
    }

    public static void removeBlueTooth(final Activity activity) {
        StorageSharedPreferences.getInstance(activity).removeFromCache("PRINTER_INFORMATION_STORE");
    }

    /**
     * This getter and the two after it read single fields that putCustomerStaffDetail wrote to
     * their own keys.
     */
    public static String getStaffCode(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_STAFF_CODE_KEY");
    }

    public static String getStaffName(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_STAFF_NAME_KEY");
    }

    public static String getStaffLoginCode(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        return storageSharedPreferences
                .getFromCache("OSP_STAFF_LOGIN_CODE_KEY");
    }

    /**
     * Reads the whole staff detail from the JSON copy under OSP_STAFF_ALL_KEY. Fields that have no
     * separate key can only be read here. Returns null when nothing is stored.
     */
    public static CustomerStaffDetail getCustomerStaffDetail(final Activity activity) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);
        String detailJson = storageSharedPreferences
                .getFromCache("OSP_STAFF_ALL_KEY");
        if (StringUtils.isNullOrEmpty(detailJson)) {
            return null;
        }

        return JSonUtils.jsonToObject(detailJson, CustomerStaffDetail.class);
    }


    /**
     * Writes six fields to their own keys and the whole object as JSON, so the single-field
     * getters and getCustomerStaffDetail reflect the same login. There is no null check here;
     * putCustomerInformation checks the detail before calling.
     */
    public static void putCustomerStaffDetail(final Activity activity, final CustomerStaffDetail customerStaffDetail) {
        StorageSharedPreferences storageSharedPreferences = StorageSharedPreferences
                .getInstance(activity);

        storageSharedPreferences.putToCache("OSP_STAFF_NAME_KEY", customerStaffDetail.getCustomerStaffRealName());
        storageSharedPreferences.putToCache("OSP_STAFF_CODE_KEY", customerStaffDetail.getCustomerStaffCode());
        storageSharedPreferences.putToCache("OSP_STAFF_COMPANY_NAME_KEY", customerStaffDetail.getCustomerName());
        storageSharedPreferences.putToCache("OSP_STAFF_COMPANY_CODE_KEY", customerStaffDetail.getCustomerCustomerCode());
        storageSharedPreferences.putToCache("OSP_STAFF_LOGIN_CODE_KEY", customerStaffDetail.getCustomerStaffLoginCode());
        storageSharedPreferences.putToCache("OSP_STAFF_CUSTOMER_LOGO_KEY", customerStaffDetail.getCustomerLogo());
        storageSharedPreferences.putToCache("OSP_STAFF_ALL_KEY", JSonUtils.coverToJson(customerStaffDetail));
    }

    /**
     * A null list is ignored and the earlier cached list stays. An empty list is not skipped: it
     * is converted and written like any other.
     */
    public static void putProductForStorage(final Activity activity, final List<ProductDetail> productDetails) {
        if (productDetails == null) {
            return;
        }
        String productJson = JSonUtils.coverToJson(productDetails);
        StorageSharedPreferences.getInstance(activity)
                .putToCache("STORE_ALL_PRODUCT_KEY", productJson);
    }

    /**
     * Returns null when the key holds no text, so callers can tell "nothing cached" apart from a
     * stored list.
     */
    public static List<ProductDetail> getProductForStorage(final Activity activity) {
        String productJson = StorageSharedPreferences.getInstance(activity)
                .getFromCache("STORE_ALL_PRODUCT_KEY");
        if (StringUtils.isNotNullAndEmpty(productJson)) {
            return JSonUtils.jsonToListObject(productJson, ProductDetail.class);
        } else {
            return null;
        }
    }

    /**
     * Follows the same null rule as putProductForStorage, writing under STORE_ALL_PARTNER_KEY.
     */
    public static void putPartnerForStorage(final Activity activity, final List<PartnerRedisBo> partnerRedisBoList) {
        if (partnerRedisBoList == null) {
            return;
        }
        String productJson = JSonUtils.coverToJson(partnerRedisBoList);
        StorageSharedPreferences.getInstance(activity)
                .putToCache("STORE_ALL_PARTNER_KEY", productJson);
    }

    /**
     * Returns null when no partner text is stored; otherwise JSonUtils rebuilds the list as
     * PartnerRedisBo items.
     */
    public static List<PartnerRedisBo> getPartnerForStorage(final Activity activity) {
        String partnerJson = StorageSharedPreferences.getInstance(activity)
                .getFromCache("STORE_ALL_PARTNER_KEY");
        if (StringUtils.isNotNullAndEmpty(partnerJson)) {
            return JSonUtils.jsonToListObject(partnerJson, PartnerRedisBo.class);
        } else {
            return null;
        }
    }

    /**
     * Stores the whole permission object as one JSON value. A null argument leaves the earlier
     * value untouched, and cleanLoginStore removes it.
     */
    public static void putPermissionWarehouseForStorage(final Activity activity, final StoreWarehousePermissionData data) {
        if (data == null) {
            return;
        }
        String dataJson = JSonUtils.coverToJson(data);
        StorageSharedPreferences.getInstance(activity)
                .putToCache("STORE_ALL_PERMISSION_WAREHOUSE_KEY", dataJson);
    }

    /**
     * Returns null when nothing is stored; otherwise JSonUtils rebuilds the permission object from
     * the saved JSON.
     */
    public static StoreWarehousePermissionData getPermissionWarehouseForStorage(final Activity activity) {
        String dataJson = StorageSharedPreferences.getInstance(activity)
                .getFromCache("STORE_ALL_PERMISSION_WAREHOUSE_KEY");
        if (StringUtils.isNotNullAndEmpty(dataJson)) {
            return JSonUtils.jsonToObject(dataJson, StoreWarehousePermissionData.class);
        } else {
            return null;
        }
    }


    /**
     * Stores the settings object as JSON under STORE_OSP_A_SETTING_KEY. A null argument is
     * ignored, and cleanLoginStore removes the key.
     */
    public static void putOSPASetingDataForStorage(final Activity activity, final OSPASetting ospaSetting) {
        if (ospaSetting == null) {
            return;
        }
        String dataJson = JSonUtils.coverToJson(ospaSetting);
        StorageSharedPreferences.getInstance(activity)
                .putToCache("STORE_OSP_A_SETTING_KEY", dataJson);
    }

    /**
     * Reads the key written by putOSPASetingDataForStorage and returns null when it holds no text.
     */
    public static OSPASetting gettOSPASetingDataForStorage(final Activity activity) {
        String dataJson = StorageSharedPreferences.getInstance(activity)
                .getFromCache("STORE_OSP_A_SETTING_KEY");
        if (StringUtils.isNotNullAndEmpty(dataJson)) {
            return JSonUtils.jsonToObject(dataJson, OSPASetting.class);
        } else {
            return null;
        }
    }
}
