/*
 * Holds the state of a purchase order being drafted: warehouse, supplier, sending staff, remark,
 * order time and per-product quantities for up to three units each. Per-product entries in
 * productInfoMap are the source from which buildInventoryTransferItemDetails regenerates the flat
 * list of PurchaseOrderInfoDetail lines. exchangeTransferOneProductInfo works the other way,
 * folding an existing detail list back into that map. Most mutators end by calling
 * storeInMemCache, which passes the activity and draft key to StoreObject only when caching is
 * switched on, a key is set and the attached fragment is a BaseFragment. Jackson annotations
 * decide which fields travel in the serialized draft.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.supplier.SupplierDetail;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.purchase.AddPurchaseOrderRequest;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are skipped when reading, and null or empty values are left out when
 * writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AddPurchaseOrderFactory {
    /**
     * Off by default, so no mutation reaches the draft cache until a caller sets it to true. It is
     * excluded from JSON, so an object read back from a draft also starts with caching off.
     */
    @JsonIgnore
    public boolean openCache = false;
    // 仓库
    private String warehouseCode;
    private String warehouseName;
    // 供应商
    private String supplierCode;
    private String supplierName;
    private String sendStaffCode;
    private String sendStaffName;
    /**
     * Created with the factory, and getRequest returns this same instance on every call.
     */
    private AddPurchaseOrderRequest addPurchaseOrderRequest = new AddPurchaseOrderRequest();
    @JsonIgnore
    private Map<String, UsageProductDetail> productDetailsMap = new HashMap<>();
    /**
     * Flat order lines, one per product, unit and paid-or-free kind.
     * buildInventoryTransferItemDetails rebuilds this list wholesale from productInfoMap, which
     * drops anything put here directly through addDetailList or resetPurchaseOrderInfoDetailList.
     */
    private List<PurchaseOrderInfoDetail> purchaseOrderInfoDetails = new ArrayList<>();
    // 采购单主要信息
    private PurchaseOrderInformation purchaseOrderInformation;
    //货品对应的补货的数量
    private Map<String, PurchaseOrderOperateOneProductInfo> productInfoMap;
    private Date orderTime;
    private String remark;

    /**
     * Used only by the two cache methods, which need a BaseFragment to reach an activity. Any
     * other EmptyInterface, or null, makes those methods do nothing.
     */
    @JsonIgnore
    private EmptyInterface currentBaseFragment;

    // 草稿缓存使用的key
    @JsonIgnore
    private String key;

    /**
     * Leaves currentBaseFragment and key null, so caching stays inactive until both are supplied
     * and openCache is set. productInfoMap and purchaseOrderInformation start empty instead of
     * null.
     */
    public AddPurchaseOrderFactory() {
        this.purchaseOrderInformation = new PurchaseOrderInformation();
        this.productInfoMap = new HashMap<>();
    }

    /**
     * Same as the no-argument form but attaches the fragment up front, so only key and openCache
     * are still needed before caching takes effect.
     */
    public AddPurchaseOrderFactory(EmptyInterface currentBaseFragment) {
        this.currentBaseFragment = currentBaseFragment;
        this.purchaseOrderInformation = new PurchaseOrderInformation();
        this.productInfoMap = new HashMap<>();
    }

    /**
     * Ignores null input and input without a ProductDetail. When the product code is already
     * present, the first entry stays and the new one is dropped. This method does not call
     * storeInMemCache.
     */
    public void addProductDetail(UsageProductDetail usageProductDetail) {
        if (usageProductDetail == null || usageProductDetail.getProductDetail() == null) {
            return;
        }
        if (this.productDetailsMap.containsKey(usageProductDetail.getProductDetail().getProductCode())) {
            return;
        }
        productDetailsMap.put(usageProductDetail.getProductDetail().getProductCode(), usageProductDetail);
    }

    public AddPurchaseOrderRequest getRequest() {
        return addPurchaseOrderRequest;
    }

    public List<PurchaseOrderInfoDetail> getPurchaseOrderInfoDetailList() {
        return purchaseOrderInfoDetails;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to it show up
     * here.
     */
    public void resetPurchaseOrderInfoDetailList(List<PurchaseOrderInfoDetail> purchaseOrderInfoDetails) {
        this.purchaseOrderInfoDetails = purchaseOrderInfoDetails;
        storeInMemCache();
    }

    /**
     * Replaces the list with a new empty one instead of clearing it, so a list handed out earlier
     * keeps its lines.
     */
    public void removeAllNewList() {
        this.purchaseOrderInfoDetails = new ArrayList<>();
        storeInMemCache();
    }

    /**
     * Returns a fresh list of the selected entries, in whatever order MapUtils.iterator walks the
     * HashMap. That order need not match the order of the addProductDetail calls.
     */
    public List<UsageProductDetail> getProductSelectedList() {
        List<UsageProductDetail> usageProductDetails = new ArrayList<>();
        MapUtils.iterator(this.productDetailsMap, (map, s, value) -> {
            usageProductDetails.add(value);
        });
        return usageProductDetails;
    }

    /**
     * Appends to the current list. Lines added this way are lost the next time productInfoMap is
     * rebuilt into detail lines.
     */
    public void addDetailList(List<PurchaseOrderInfoDetail> purchaseOrderInfoDetails) {
        this.purchaseOrderInfoDetails.addAll(purchaseOrderInfoDetails);
        storeInMemCache();
    }

    public EmptyInterface getCurrentBaseFragment() {
        return currentBaseFragment;
    }

    public void setCurrentBaseFragment(EmptyInterface currentBaseFragment) {
        this.currentBaseFragment = currentBaseFragment;
    }

    /**
     * A null warehouse leaves the current code and name unchanged and skips the cache call.
     */
    public void putWarehouse(WarehouseDetail warehouseDetail) {
        if (warehouseDetail == null) {
            return;
        }
        this.warehouseCode = warehouseDetail.getWarehouseCode();
        this.warehouseName = warehouseDetail.getWarehouseName();
        storeInMemCache();
    }

    /**
     * Null is ignored here too. The staff code and real name are copied together so the pair stays
     * consistent.
     */
    public void putSendStaff(CustomerStaffDetail customerStaffDetail) {
        if (customerStaffDetail == null) {
            return;
        }
        this.sendStaffCode = customerStaffDetail.getCustomerStaffCode();
        this.sendStaffName = customerStaffDetail.getCustomerStaffRealName();
        storeInMemCache();
    }

    /**
     * Like putWarehouse, null input changes nothing. Otherwise the code and name are replaced
     * together.
     */
    public void putSupplierDetail(SupplierDetail supplierDetail) {
        if (supplierDetail == null) {
            return;
        }
        this.supplierCode = supplierDetail.getSupplierCode();
        this.supplierName = supplierDetail.getSupplierName();
        storeInMemCache();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        storeInMemCache();
    }

    public String getSupplierName() {
        return supplierName;
    }

    /**
     * Writes the supplier name field, so getSupplierName returns this value.
     */
    public void setCustomerPartnerName(String customerPartnerName) {
        this.supplierName = customerPartnerName;
        storeInMemCache();
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
        storeInMemCache();
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
        storeInMemCache();
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
        storeInMemCache();
    }

    public String getSendStaffCode() {
        return sendStaffCode;
    }

    public void setSendStaffCode(String sendStaffCode) {
        this.sendStaffCode = sendStaffCode;
        storeInMemCache();
    }

    public String getSendStaffName() {
        return sendStaffName;
    }

    public void setSendStaffName(String sendStaffName) {
        this.sendStaffName = sendStaffName;
        storeInMemCache();
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
        storeInMemCache();
    }

    public String getKey() {
        return key;
    }

    /**
     * Unlike the other setters, this one does not call storeInMemCache. Changing the key redirects
     * later cache writes and removals to the new key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Acts only when a non-empty key is set, openCache is true and currentBaseFragment is a
     * BaseFragment; otherwise the call does nothing. Only the fragment's activity and the key are
     * passed to StoreObject.
     */
    public void storeInMemCache() {
        if (StringUtils.isNotNullAndEmpty(this.key) && openCache) {
            if (this.currentBaseFragment instanceof BaseFragment) {
                StoreObject.putDraftToCache(((BaseFragment) this.currentBaseFragment).getActivity(), this.key);
            }
        }
    }

    /**
     * Uses the same three conditions as storeInMemCache and asks StoreObject to remove the draft
     * stored under the key.
     */
    public void cleanMemCache() {
        if (StringUtils.isNotNullAndEmpty(this.key) && openCache) {
            if (this.currentBaseFragment instanceof BaseFragment) {
                StoreObject.removeDraftOrderToCache(((BaseFragment) this.currentBaseFragment).getActivity(), this.key);
            }
        }
    }

    public PurchaseOrderInformation getPurchaseOrderInformation() {
        return purchaseOrderInformation;
    }

    public void setPurchaseOrderInformation(PurchaseOrderInformation purchaseOrderInformation) {
        this.purchaseOrderInformation = purchaseOrderInformation;
        storeInMemCache();
    }

    /**
     * Returns the stored entry's unit string for this product. It returns an empty string when the
     * map or the product is null, or when the product code has no entry or maps to null.
     */
    public String getProductTransferMsg(ProductDetail productDetail) {
        if (this.productInfoMap == null || productDetail == null) {
            return "";
        }
        if (this.productInfoMap.containsKey(productDetail.getProductCode())) {
            PurchaseOrderOperateOneProductInfo info = this.productInfoMap.get(productDetail.getProductCode());
            if (info != null) {
                return info.getUnitString(productDetail);
            }
        }
        return "";
    }

    /**
     * Returns null for a null product or for a product code that has no entry.
     */
    public PurchaseOrderOperateOneProductInfo getProductInfoMapByProduct(ProductDetail productDetail) {
        if (this.productInfoMap == null || productDetail == null) {
            return null;
        }
        return this.productInfoMap.get(productDetail.getProductCode());
    }

    /**
     * Removes the entry by code, then rebuilds the detail lines so that product's lines disappear
     * too, and then updates the cache. An absent code still triggers both the rebuild and the
     * cache call.
     */
    public void removeProductInfo(String key) {
        if (this.productInfoMap == null) {
            this.productInfoMap = new HashMap<>();
        }
        this.productInfoMap.remove(key);
        this.buildInventoryTransferItemDetails();
        storeInMemCache();
    }

    /**
     * Creates the map lazily because it can be null, for example after JSON input that sets it to
     * null.
     */
    private void addProductInfoMap(String productCode,
                                   PurchaseOrderOperateOneProductInfo purchaseOrderOperateOneProductInfo) {
        if (this.productInfoMap == null) {
            this.productInfoMap = new HashMap<>();
        }
        this.productInfoMap.put(productCode,
                purchaseOrderOperateOneProductInfo);
    }

    /**
     * Builds a new entry for productDetail, which must not be null, and replaces any earlier entry
     * with the same product code. It then rebuilds every detail line and updates the cache, so a
     * caller re-entering one product does not need to delete it first.
     */
    public void addProductInfoMap(ProductDetail productDetail,
                                  Double largeTotal, Double bigTotal, Double smallTotal,
                                  Double largeCost, Double bigCost, Double smallCost,
                                  String largeRemark, String bigRemark, String smallRemark,
                                  Double giveLargeTotal, Double giveBigTotal, Double giveSmallTotal) {
        PurchaseOrderOperateOneProductInfo info = new PurchaseOrderOperateOneProductInfo();
        String productCode = productDetail.getProductCode();
        info.setProductCode(productCode);
        info.setProductName(productDetail.getProductName());
        // Zero is treated like null here and the total is left at the entry's default. This
        // matches the null-or-zero test that buildInventoryTransferItemDetails uses to decide
        // whether to emit a paid line.
        if (largeTotal != null && largeTotal != 0D) {
            info.setLargeTotal(largeTotal);
        }
        if (bigTotal != null && bigTotal != 0D) {
            info.setBigTotal(bigTotal);
        }
        if (smallTotal != null && smallTotal != 0D) {
            info.setSmallTotal(smallTotal);
        }

        info.setLargeName(productDetail.getProductLargeUnitDefinedName());
        info.setBigName(productDetail.getProductBigUnitDefinedName());
        info.setSmallName(productDetail.getProductSmallUnitDefinedName());

        // Cost, total cost, remark and gift quantity for a unit are set only when the product
        // defines a name for that unit. The unit cost is loaded into the calculator and stored,
        // then multiplied by the unit's total to get the line's total cost; for example, a cost of
        // 2.5 with a total of 4 gives 10. The gift quantity is set even when it is null or zero.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            CalculateNumber calculateNumber = CalculateNumber.getInstance();
            calculateNumber.add(largeCost);
            info.setLargeCost(calculateNumber.getDouble());
            calculateNumber.multiply(info.getLargeTotal());
            info.setLargeTotalCost(calculateNumber.getDouble());
            info.setLargeRemark(largeRemark);
            // 大单位-赠品的数量
            info.setGiveLarge(giveLargeTotal);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            CalculateNumber calculateNumber = CalculateNumber.getInstance();
            calculateNumber.add(bigCost);
            info.setBigCost(calculateNumber.getDouble());
            calculateNumber.multiply(info.getBigTotal());
            info.setBigTotalCost(calculateNumber.getDouble());
            info.setBigRemark(bigRemark);
            // 中单位-赠品的数量
            info.setGiveBig(giveBigTotal);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            CalculateNumber calculateNumber = CalculateNumber.getInstance();
            calculateNumber.add(smallCost);
            info.setSmallCost(calculateNumber.getDouble());
            calculateNumber.multiply(info.getSmallTotal());
            info.setSmallTotalCost(calculateNumber.getDouble());
            info.setSmallRemark(smallRemark);
            // 小单位-赠品的数量
            info.setGiveSmall(giveSmallTotal);
        }

        // The detail list is rebuilt before storeInMemCache runs, so the lines are already current
        // when the cache call happens.
        this.addProductInfoMap(productCode, info);
        this.buildInventoryTransferItemDetails();
        storeInMemCache();
    }

    /**
     * Replaces the detail list with one regenerated from productInfoMap. For each product, lines
     * come in a fixed order: paid large (type c), paid big (b), paid small (a), then free small,
     * free big and free large. A line appears only when its quantity is non-null and non-zero, so
     * a product with 2 large and 1 free small yields exactly two lines.
     */
    private void buildInventoryTransferItemDetails() {
        List<PurchaseOrderInfoDetail> purchaseOrderInfoDetails = new ArrayList<>();
        MapUtils.iterator(this.productInfoMap, (map, productCode, purchaseOrderOperateOneProductInfo) -> {
            if (purchaseOrderOperateOneProductInfo.getLargeTotal() != null && purchaseOrderOperateOneProductInfo.getLargeTotal() != 0D) {
                PurchaseOrderInfoDetail purchaseOrderInfoDetail = new PurchaseOrderInfoDetail();
                purchaseOrderInfoDetail.setProductCode(purchaseOrderOperateOneProductInfo.getProductCode());
                purchaseOrderInfoDetail.setProductName(purchaseOrderOperateOneProductInfo.getProductName());
                purchaseOrderInfoDetail.setTotal(purchaseOrderOperateOneProductInfo.getLargeTotal());
                purchaseOrderInfoDetail.setCostPrice(purchaseOrderOperateOneProductInfo.getLargeCost());
                purchaseOrderInfoDetail.setTotalCostPrice(purchaseOrderOperateOneProductInfo.getLargeTotalCost());
                purchaseOrderInfoDetail.setUnitDefinedName(purchaseOrderOperateOneProductInfo.getLargeName());
                purchaseOrderInfoDetail.setUnitDefinedType("c");
                // A paid line keeps its own remark when one was entered. When the remark is empty
                // and the unit cost comes out as zero, the gift remark is written instead, so a
                // zero-cost paid quantity is labelled the same way as a free one.
                if (StringUtils.isNullOrEmpty(purchaseOrderOperateOneProductInfo.getLargeRemark())) {
                    // 当货品的成本为0的时候 才根据情况进行调整
                    if (CalculateNumber.getInstance().add(purchaseOrderInfoDetail.getCostPrice()).getDouble() == 0D) {
                        purchaseOrderInfoDetail.setRemark("赠品");
                    } else {
                        purchaseOrderInfoDetail.setRemark(purchaseOrderOperateOneProductInfo.getLargeRemark());
                    }
                } else {
                    purchaseOrderInfoDetail.setRemark(purchaseOrderOperateOneProductInfo.getLargeRemark());
                }
                purchaseOrderInfoDetails.add(purchaseOrderInfoDetail);
            }
            if (purchaseOrderOperateOneProductInfo.getBigTotal() != null && purchaseOrderOperateOneProductInfo.getBigTotal() != 0D) {
                PurchaseOrderInfoDetail purchaseOrderInfoDetail = new PurchaseOrderInfoDetail();
                purchaseOrderInfoDetail.setProductCode(purchaseOrderOperateOneProductInfo.getProductCode());
                purchaseOrderInfoDetail.setProductName(purchaseOrderOperateOneProductInfo.getProductName());
                purchaseOrderInfoDetail.setTotal(purchaseOrderOperateOneProductInfo.getBigTotal());
                purchaseOrderInfoDetail.setCostPrice(purchaseOrderOperateOneProductInfo.getBigCost());
                purchaseOrderInfoDetail.setTotalCostPrice(purchaseOrderOperateOneProductInfo.getBigTotalCost());
                purchaseOrderInfoDetail.setUnitDefinedName(purchaseOrderOperateOneProductInfo.getBigName());
                purchaseOrderInfoDetail.setUnitDefinedType("b");
                if (StringUtils.isNullOrEmpty(purchaseOrderOperateOneProductInfo.getBigRemark())) {
                    // 当货品的成本为0的时候 才根据情况进行调整
                    if (CalculateNumber.getInstance().add(purchaseOrderInfoDetail.getCostPrice()).getDouble() == 0D) {
                        purchaseOrderInfoDetail.setRemark("赠品");
                    } else {
                        purchaseOrderInfoDetail.setRemark(purchaseOrderOperateOneProductInfo.getBigRemark());
                    }
                } else {
                    purchaseOrderInfoDetail.setRemark(purchaseOrderOperateOneProductInfo.getBigRemark());
                }
                purchaseOrderInfoDetails.add(purchaseOrderInfoDetail);
            }
            if (purchaseOrderOperateOneProductInfo.getSmallTotal() != null && purchaseOrderOperateOneProductInfo.getSmallTotal() != 0D) {
                PurchaseOrderInfoDetail purchaseOrderInfoDetail = new PurchaseOrderInfoDetail();
                purchaseOrderInfoDetail.setProductCode(purchaseOrderOperateOneProductInfo.getProductCode());
                purchaseOrderInfoDetail.setProductName(purchaseOrderOperateOneProductInfo.getProductName());
                purchaseOrderInfoDetail.setTotal(purchaseOrderOperateOneProductInfo.getSmallTotal());
                purchaseOrderInfoDetail.setCostPrice(purchaseOrderOperateOneProductInfo.getSmallCost());
                purchaseOrderInfoDetail.setTotalCostPrice(purchaseOrderOperateOneProductInfo.getSmallTotalCost());
                purchaseOrderInfoDetail.setUnitDefinedName(purchaseOrderOperateOneProductInfo.getSmallName());
                purchaseOrderInfoDetail.setUnitDefinedType("a");
                if (StringUtils.isNullOrEmpty(purchaseOrderOperateOneProductInfo.getSmallRemark())) {
                    // 当货品的成本为0的时候 才根据情况进行调整
                    if (CalculateNumber.getInstance().add(purchaseOrderInfoDetail.getCostPrice()).getDouble() == 0D) {
                        purchaseOrderInfoDetail.setRemark("赠品");
                    } else {
                        purchaseOrderInfoDetail.setRemark(purchaseOrderOperateOneProductInfo.getSmallRemark());
                    }
                } else {
                    purchaseOrderInfoDetail.setRemark(purchaseOrderOperateOneProductInfo.getSmallRemark());
                }
                purchaseOrderInfoDetails.add(purchaseOrderInfoDetail);
            }


            // Free quantities always get zero cost, zero total cost and the gift remark, whatever
            // remark was entered for that unit.
            if (purchaseOrderOperateOneProductInfo.getGiveSmall() != null && purchaseOrderOperateOneProductInfo.getGiveSmall() != 0D) {
                PurchaseOrderInfoDetail purchaseOrderInfoDetail = new PurchaseOrderInfoDetail();
                purchaseOrderInfoDetail.setProductCode(purchaseOrderOperateOneProductInfo.getProductCode());
                purchaseOrderInfoDetail.setProductName(purchaseOrderOperateOneProductInfo.getProductName());
                purchaseOrderInfoDetail.setTotal(purchaseOrderOperateOneProductInfo.getGiveSmall());
                purchaseOrderInfoDetail.setCostPrice(0D);
                purchaseOrderInfoDetail.setTotalCostPrice(0D);
                purchaseOrderInfoDetail.setUnitDefinedName(purchaseOrderOperateOneProductInfo.getSmallName());
                purchaseOrderInfoDetail.setUnitDefinedType("a");
                purchaseOrderInfoDetail.setRemark("赠品");
                purchaseOrderInfoDetails.add(purchaseOrderInfoDetail);
            }

            if (purchaseOrderOperateOneProductInfo.getGiveBig() != null && purchaseOrderOperateOneProductInfo.getGiveBig() != 0D) {
                PurchaseOrderInfoDetail purchaseOrderInfoDetail = new PurchaseOrderInfoDetail();
                purchaseOrderInfoDetail.setProductCode(purchaseOrderOperateOneProductInfo.getProductCode());
                purchaseOrderInfoDetail.setProductName(purchaseOrderOperateOneProductInfo.getProductName());
                purchaseOrderInfoDetail.setTotal(purchaseOrderOperateOneProductInfo.getGiveBig());
                purchaseOrderInfoDetail.setCostPrice(0D);
                purchaseOrderInfoDetail.setTotalCostPrice(0D);
                purchaseOrderInfoDetail.setUnitDefinedName(purchaseOrderOperateOneProductInfo.getBigName());
                purchaseOrderInfoDetail.setUnitDefinedType("b");
                purchaseOrderInfoDetail.setRemark("赠品");
                purchaseOrderInfoDetails.add(purchaseOrderInfoDetail);
            }

            if (purchaseOrderOperateOneProductInfo.getGiveLarge() != null && purchaseOrderOperateOneProductInfo.getGiveLarge() != 0D) {
                PurchaseOrderInfoDetail purchaseOrderInfoDetail = new PurchaseOrderInfoDetail();
                purchaseOrderInfoDetail.setProductCode(purchaseOrderOperateOneProductInfo.getProductCode());
                purchaseOrderInfoDetail.setProductName(purchaseOrderOperateOneProductInfo.getProductName());
                purchaseOrderInfoDetail.setTotal(purchaseOrderOperateOneProductInfo.getGiveLarge());
                purchaseOrderInfoDetail.setCostPrice(0D);
                purchaseOrderInfoDetail.setTotalCostPrice(0D);
                purchaseOrderInfoDetail.setUnitDefinedName(purchaseOrderOperateOneProductInfo.getLargeName());
                purchaseOrderInfoDetail.setUnitDefinedType("c");
                purchaseOrderInfoDetail.setRemark("赠品");
                purchaseOrderInfoDetails.add(purchaseOrderInfoDetail);
            }


        });
        // A new list is assigned instead of clearing the old one, so lists returned earlier by
        // getPurchaseOrderInfoDetailList keep the old lines.
        this.purchaseOrderInfoDetails = purchaseOrderInfoDetails;
    }

    /**
     * Rebuilds productInfoMap from a list of detail lines, grouping them by product code and
     * skipping lines with an empty code. A line with a null or zero cost price counts as a free
     * quantity; any other line counts as a paid quantity along with its cost and total cost. The
     * method ends by regenerating the detail list but does not call storeInMemCache.
     */
    public void exchangeTransferOneProductInfo(List<PurchaseOrderInfoDetail> purchaseOrderInfoDetails) {
        Map<String, PurchaseOrderOperateOneProductInfo> infoMap = new HashMap<>();
        CollectionUtils.iterator(purchaseOrderInfoDetails, (collection, purchaseOrderInfoDetail, index) -> {
            String productCode = purchaseOrderInfoDetail.getProductCode();
            if (StringUtils.isNotNullAndEmpty(productCode)) {
                PurchaseOrderOperateOneProductInfo info = infoMap.get(productCode);
                if (info == null) {
                    info = new PurchaseOrderOperateOneProductInfo();
                    info.setProductCode(purchaseOrderInfoDetail.getProductCode());
                    info.setProductName(purchaseOrderInfoDetail.getProductName());

                    // The lambda below cannot capture info directly, because info is assigned more
                    // than once and so is not effectively final; this holder carries the entry
                    // into the lambda.
                    FlagObject<PurchaseOrderOperateOneProductInfo> flag = new FlagObject<>();
                    flag.setValue(info);

                    // Unit names are first filled from the product's unit list, with c for large,
                    // b for big and a for small. The unit name on each line then overwrites the
                    // matching one.
                    CollectionUtils.iterator(purchaseOrderInfoDetail.getUnits(), (objects, productUnitDefined, index1) -> {
                        if (StringUtils.equalString(productUnitDefined.getUnitDefinedType(), "c")) {
                            flag.getValue().setLargeName(productUnitDefined.getUnitDefinedName());
                        }
                        if (StringUtils.equalString(productUnitDefined.getUnitDefinedType(), "b")) {
                            flag.getValue().setBigName(productUnitDefined.getUnitDefinedName());
                        }
                        if (StringUtils.equalString(productUnitDefined.getUnitDefinedType(), "a")) {
                            flag.getValue().setSmallName(productUnitDefined.getUnitDefinedName());
                        }
                    });
                    infoMap.put(productCode, info);
                }
                // Lines without a unit type add nothing beyond the product entry itself. Each
                // setter overwrites, so when two lines share a product and unit kind, the later
                // line's quantity and costs win; the quantity is also added to the entry's
                // matching calculator.
                if (StringUtils.isNotNullAndEmpty(purchaseOrderInfoDetail.getUnitDefinedType())) {
                    if (StringUtils.equalString(purchaseOrderInfoDetail.getUnitDefinedType(), "a")) {

                        // 如果是小单位 这里判断是赠品还是什么
                        if (purchaseOrderInfoDetail.getCostPrice() == null || purchaseOrderInfoDetail.getCostPrice() == 0D) {
                            info.setGiveSmall(purchaseOrderInfoDetail.getTotal());
                            CalculateNumber calculateNumber = info.getGiveSmallCalculate();
                            calculateNumber.add(purchaseOrderInfoDetail.getTotal());
                        } else {
                            // 不是赠品
                            info.setSmallTotal(purchaseOrderInfoDetail.getTotal());
                            CalculateNumber calculateNumber = info.getSmallTotalCalculate();
                            calculateNumber.add(purchaseOrderInfoDetail.getTotal());
                            info.setSmallCost(purchaseOrderInfoDetail.getCostPrice());
                            info.setSmallTotalCost(purchaseOrderInfoDetail.getTotalCostPrice());
                        }
                        info.setSmallName(purchaseOrderInfoDetail.getUnitDefinedName());
                    }
                    if (StringUtils.equalString(purchaseOrderInfoDetail.getUnitDefinedType(), "b")) {

                        if (purchaseOrderInfoDetail.getCostPrice() == null || purchaseOrderInfoDetail.getCostPrice() == 0D) {
                            info.setGiveBig(purchaseOrderInfoDetail.getTotal());
                            CalculateNumber calculateNumber = info.getGiveBigCalculate();
                            calculateNumber.add(purchaseOrderInfoDetail.getTotal());
                        } else {
                            info.setBigTotal(purchaseOrderInfoDetail.getTotal());
                            CalculateNumber calculateNumber = info.getBigTotalCalculate();
                            calculateNumber.add(purchaseOrderInfoDetail.getTotal());
                            info.setBigCost(purchaseOrderInfoDetail.getCostPrice());
                            info.setBigTotalCost(purchaseOrderInfoDetail.getTotalCostPrice());
                        }
                        info.setBigName(purchaseOrderInfoDetail.getUnitDefinedName());

                    }
                    if (StringUtils.equalString(purchaseOrderInfoDetail.getUnitDefinedType(), "c")) {


                        if (purchaseOrderInfoDetail.getCostPrice() == null || purchaseOrderInfoDetail.getCostPrice() == 0D) {
                            info.setGiveLarge(purchaseOrderInfoDetail.getTotal());
                            CalculateNumber calculateNumber = info.getGiveLargeCalculate();
                            calculateNumber.add(purchaseOrderInfoDetail.getTotal());
                        } else {
                            info.setLargeTotal(purchaseOrderInfoDetail.getTotal());
                            CalculateNumber calculateNumber = info.getLargeTotalCalculate();
                            calculateNumber.add(purchaseOrderInfoDetail.getTotal());
                            info.setLargeCost(purchaseOrderInfoDetail.getCostPrice());
                            info.setLargeTotalCost(purchaseOrderInfoDetail.getTotalCostPrice());
                        }
                        info.setLargeName(purchaseOrderInfoDetail.getUnitDefinedName());

                    }
                }
            }
            // This assignment runs inside the per-line callback, so when no line is visited, the
            // previous productInfoMap is kept and only the rebuild runs.
            this.productInfoMap = infoMap;
        });
        buildInventoryTransferItemDetails();
    }

    /**
     * Counts distinct products in productInfoMap, not detail lines or quantities, and returns "0"
     * when the map is null.
     */
    public String getProductNumber() {
        if (this.productInfoMap == null) {
            return "0";
        }
        return StringUtils.getString(this.productInfoMap.size());
    }
}
