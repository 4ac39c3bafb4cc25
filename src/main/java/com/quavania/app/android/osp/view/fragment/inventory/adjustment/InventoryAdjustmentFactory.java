/*
 * Holds the draft of one inventory adjustment (stock count) order: the chosen warehouse, the
 * remark, the order time and the counted quantities for each product. Product edits go into
 * productInfoMap, keyed by product code. After every change, buildInventoryAdjustmentItemDetails
 * regenerates inventoryAdjustmentItemDetails from that map, so the map is the source and the list
 * is derived from it. Mutators then call storeInMemCache, which reaches StoreObject only after a
 * key is set and setOpenCache(true) has registered this instance. exchangeOperateOneProductInfo
 * works the other way, rebuilding the map from a saved item list.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentItemDetail;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.quavania.app.android.osp.view.fragment.inventory.OperateOneProductInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryAdjustmentFactory {
    /**
     * 是否被修改
     */
    public boolean edit = false;
    @JsonIgnore
    private String key;
    /**
     * Edit flag set by every quantity change and read through isEdit(); setEdit is the only place
     * it can be set back to false.
     */
    @JsonIgnore
    private boolean isEdit = false;
    /**
     * Assigning this public field directly skips the StoreObject registration that setOpenCache
     * performs.
     */
    @JsonIgnore
    public boolean openCache = false;
    /**
     * Used only to reach the activity for the cache calls, and only when it is a BaseFragment.
     */
    @JsonIgnore
    private EmptyInterface currentBaseFragment;
    /**
     * Derived from productInfoMap and replaced by a new list on every rebuild, so a reference
     * taken earlier does not see later edits.
     */
    private List<InventoryAdjustmentItemDetail> inventoryAdjustmentItemDetails;
    private InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail;
    /**
     * 盘库的仓库
     */
    private String warehouseCode;
    private String warehouseName;
    /**
     * 盘库时间
     */
    private Date orderTime;
    private String remark;
    private boolean start;
    /**
     * One entry per product code, and adding the same code again replaces the earlier entry. It
     * stays null after the no-argument constructor until an add, a remove or
     * exchangeOperateOneProductInfo creates it, which is why the lookups below check for null.
     */
    private Map<String, OperateOneProductInfo> productInfoMap;

    /**
     * Creates an empty product map so that product lookups work straight away.
     */
    public InventoryAdjustmentFactory(EmptyInterface currentBaseFragment) {
        productInfoMap = new HashMap<>();
        this.currentBaseFragment = currentBaseFragment;
    }

    /**
     * Leaves productInfoMap and the fragment null; setCurrentBaseFragment must be called before
     * the cache calls can do anything.
     */
    public InventoryAdjustmentFactory() {

    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    /**
     * Copies both the code and the name, then saves the draft; a null warehouse changes nothing.
     * The plain setters do not save.
     */
    public void putWarehouse(WarehouseDetail warehouseDetail) {
        if (warehouseDetail == null) {
            return;
        }
        this.warehouseCode = warehouseDetail.getWarehouseCode();
        this.warehouseName = warehouseDetail.getWarehouseName();
        storeInMemCache();
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public Map<String, OperateOneProductInfo> getProductInfoMap() {
        return productInfoMap;
    }

    /**
     * Returns null both for an unknown code and when the map has not been created yet.
     */
    public OperateOneProductInfo getOneProductInfoMap(String productCode) {
        if (productInfoMap != null) {
            return productInfoMap.get(productCode);
        }
        return null;
    }

    public OperateOneProductInfo getProductInfoMapByProduct(ProductDetail productDetail) {
        if (productInfoMap == null || productDetail == null) {
            return null;
        }
        return productInfoMap.get(productDetail.getProductCode());
    }

    /**
     * Creates the map if it is missing so later adds can use it; removing an absent code changes
     * nothing.
     */
    private void removeProductInfoMap(String productCode) {
        if (this.productInfoMap == null) {
            this.productInfoMap = new HashMap<>();
        }
        this.productInfoMap.remove(productCode);
    }

    /**
     * Replaces any earlier entry for the code and marks the draft as edited; callers must rebuild
     * the item list themselves.
     */
    private void addProductInfoMap(String productCode, OperateOneProductInfo operateOneProductInfo) {
        if (productInfoMap == null) {
            productInfoMap = new HashMap<>();
        }
        productInfoMap.put(productCode, operateOneProductInfo);
        isEdit = true;
    }

    /**
     * Records counted quantities for one product in large, big and small units. If all three are
     * null, the product's entry is removed instead; otherwise a null unit count becomes 0. The
     * entry also keeps the product's previous stock, its unit names and conversion factors, and
     * for each named unit its sale price and that price times the counted amount. It then replaces
     * any earlier entry, rebuilds the item list and saves the draft.
     */
    public void addProductInfoMap(ProductDetail productDetail, Double largeTotal, Double bigTotal, Double smallTotal) {
        OperateOneProductInfo operateOneProductInfo = new OperateOneProductInfo();
        String productCode = productDetail.getProductCode();
        operateOneProductInfo.setProductCode(productCode);
        operateOneProductInfo.setProductName(productDetail.getProductName());
        // Removal path: the list is rebuilt without this code and the draft is saved, even when
        // the code was never in the map.
        if (largeTotal == null && bigTotal == null && smallTotal == null) {
            removeProductInfoMap(productCode);
            buildInventoryAdjustmentItemDetails(productCode);
            storeInMemCache();
            isEdit = true;
            return;
        }
        if (largeTotal != null) {
            operateOneProductInfo.setLargeTotal(largeTotal);
        } else {
            operateOneProductInfo.setLargeTotal(0d);
        }
        if (bigTotal != null) {
            operateOneProductInfo.setBigTotal(bigTotal);
        } else {
            operateOneProductInfo.setBigTotal(0d);
        }
        if (smallTotal != null && smallTotal != 0) {
            operateOneProductInfo.setSmallTotal(smallTotal);
        } else {
            operateOneProductInfo.setSmallTotal(0d);
        }
        ProductInventoryDetail productInventoryDetail = productDetail.getProductInventoryDetail();
        // Without inventory data, the old-stock fields keep whatever a new OperateOneProductInfo
        // starts with.
        if (productInventoryDetail != null) {
            operateOneProductInfo.setOldLargeInventory(productInventoryDetail.getLargeTotal());
            operateOneProductInfo.setOldSmallInventory(productInventoryDetail.getSmallTotal());
            operateOneProductInfo.setOldBigInventory(productInventoryDetail.getBigTotal());
        }
        operateOneProductInfo.setLargeName(productDetail.getProductLargeUnitDefinedName());
        operateOneProductInfo.setBigName(productDetail.getProductBigUnitDefinedName());
        operateOneProductInfo.setSmallName(productDetail.getProductSmallUnitDefinedName());
        operateOneProductInfo.setBigToSmall(productDetail.getProductBigTargetUnitDefinedAmount());
        operateOneProductInfo.setLargeToSmall(productDetail.getProductLargeTargetUnitDefinedAmount());

        // CalculateNumber is changed in place, so the unit price is read before multiply and the
        // same instance then gives the line value. For example, a price of 12.5 with a count of 3
        // stores 12.5 as the price and 37.5 as the value. This relies on the totals having been
        // set above. Units with no defined name get no price.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(productDetail.getProductLargeUnitSalePrice());
            operateOneProductInfo.setLargeSales(calculateNumber.getDouble());
            calculateNumber.multiply(operateOneProductInfo.getLargeTotal());
            operateOneProductInfo.setLargeTotalSales(calculateNumber.getDouble());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(productDetail.getProductBigUnitSalePrice());
            operateOneProductInfo.setBigSales(calculateNumber.getDouble());
            calculateNumber.multiply(operateOneProductInfo.getBigTotal());
            operateOneProductInfo.setBigTotalSales(calculateNumber.getDouble());
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            CalculateNumber calculateNumber = CalculateNumber.getInstance().add(productDetail.getProductSmallUnitSalePrice());
            operateOneProductInfo.setSmallSales(calculateNumber.getDouble());
            calculateNumber.multiply(operateOneProductInfo.getSmallTotal());
            operateOneProductInfo.setSmallTotalSales(calculateNumber.getDouble());
        }

        // Stored only after every field is filled; the whole list is then regenerated so that it
        // includes this entry.
        addProductInfoMap(productCode, operateOneProductInfo);
        buildInventoryAdjustmentItemDetails();
        storeInMemCache();
    }


    /**
     * Builds a new row for each map entry whose product code differs from ignoreProductCode,
     * copying quantities, unit names, unit prices, conversion factors and old stock. The computed
     * line values are not copied. The finished list replaces the field in a single assignment.
     */
    private void buildInventoryAdjustmentItemDetails(String ignoreProductCode) {
        List<InventoryAdjustmentItemDetail> inventoryAdjustmentItemDetails = new ArrayList<>();

        MapUtils.iterator(productInfoMap, (Map<String, OperateOneProductInfo> map, String key, OperateOneProductInfo value) -> {
            if (!StringUtils.equalString(ignoreProductCode, value.getProductCode())) {
                InventoryAdjustmentItemDetail inventoryAdjustmentItemDetail = new InventoryAdjustmentItemDetail();
                inventoryAdjustmentItemDetail.setProductCode(value.getProductCode());
                inventoryAdjustmentItemDetail.setProductName(value.getProductName());
                inventoryAdjustmentItemDetail.setSmallAmount(value.getSmallTotal());
                inventoryAdjustmentItemDetail.setBigAmount(value.getBigTotal());
                inventoryAdjustmentItemDetail.setLargeAmount(value.getLargeTotal());
                inventoryAdjustmentItemDetail.setSmallUnitName(value.getSmallName());
                inventoryAdjustmentItemDetail.setBigUnitName(value.getBigName());
                inventoryAdjustmentItemDetail.setLargeUnitName(value.getLargeName());
                inventoryAdjustmentItemDetail.setSmallSalesPrice(value.getSmallSales());
                inventoryAdjustmentItemDetail.setBigSalesPrice(value.getBigSales());
                inventoryAdjustmentItemDetail.setLargeSalesPrice(value.getLargeSales());
                inventoryAdjustmentItemDetail.setLargeToSmall(value.getLargeToSmall());
                inventoryAdjustmentItemDetail.setBigToSmall(value.getBigToSmall());
                inventoryAdjustmentItemDetail.setOldSmallAmount(value.getOldSmallInventory());
                inventoryAdjustmentItemDetail.setOldBigAmount(value.getOldBigInventory());
                inventoryAdjustmentItemDetail.setOldLargeAmount(value.getOldLargeInventory());
                inventoryAdjustmentItemDetails.add(inventoryAdjustmentItemDetail);
            }
        });
        this.inventoryAdjustmentItemDetails = inventoryAdjustmentItemDetails;
    }

    /**
     * Passes null as the code to skip.
     */
    private void buildInventoryAdjustmentItemDetails() {
        buildInventoryAdjustmentItemDetails(null);
    }

    /**
     * Returns an empty string when the map, the product or its entry is missing; otherwise the
     * entry formats its quantities against the product.
     */
    public String getProductTransferMsg(ProductDetail productDetail) {
        if (productInfoMap != null && productDetail != null) {
            if (productInfoMap.containsKey(productDetail.getProductCode())) {
                OperateOneProductInfo operateOneProductInfo = productInfoMap.get(productDetail.getProductCode());
                if (operateOneProductInfo != null) {
                    return operateOneProductInfo.getUnitString(productDetail);
                }
            }
        }
        return "";
    }

    public List<InventoryAdjustmentItemDetail> getInventoryAdjustmentItemDetails() {
        return inventoryAdjustmentItemDetails;
    }


    /**
     * Acts only when a key is set, caching is open and the fragment is a BaseFragment. It passes
     * the activity and the key, not this object; setOpenCache is where this instance is handed to
     * StoreObject.
     */
    public void storeInMemCache() {
        if (StringUtils.isNotNullAndEmpty(key) && openCache) {
            if (getCurrentBaseFragment() instanceof BaseFragment) {
                StoreObject.putDraftToCache(((BaseFragment) getCurrentBaseFragment()).getActivity(), key);
            }
        }
    }

    /**
     * Checks the same three conditions as storeInMemCache, so with caching closed or no key, no
     * removal call is made.
     */
    public void cleanMemCache() {
        if (StringUtils.isNotNullAndEmpty(key) && openCache) {
            if (getCurrentBaseFragment() instanceof BaseFragment) {
                StoreObject.removeDraftOrderToCache(((BaseFragment) getCurrentBaseFragment()).getActivity(), key);
            }
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public EmptyInterface getCurrentBaseFragment() {
        return currentBaseFragment;
    }

    public void setCurrentBaseFragment(EmptyInterface currentBaseFragment) {
        this.currentBaseFragment = currentBaseFragment;
    }

    /**
     * Rebuilds the product map from saved item rows and skips rows with an empty product code.
     * Rows that share a code merge into one entry: each set call overwrites with the later row,
     * while the Calculate counters receive every row. For example, small amounts of 2 then 3 leave
     * smallTotal at 3, with both 2 and 3 added to the small counter. A sale price replaces the
     * earlier one only when it is non-null and non-zero. This method neither saves to the cache
     * nor sets the edit flag.
     */
    public void exchangeOperateOneProductInfo(List<InventoryAdjustmentItemDetail> inventoryAdjustmentItemDetails) {
        Map<String, OperateOneProductInfo> operateOneProductInfoMap = new HashMap<>();
        CollectionUtils.iterator(inventoryAdjustmentItemDetails, (iList, inventoryAdjustmentItemDetail, index) -> {

            String productCode = inventoryAdjustmentItemDetail.getProductCode();
            if (StringUtils.isNotNullAndEmpty(productCode)) {
                // 重复添加是修改量
                OperateOneProductInfo operateOneProductInfo = operateOneProductInfoMap.get(productCode);
                if (operateOneProductInfo == null) {
                    operateOneProductInfo = new OperateOneProductInfo();
                    operateOneProductInfo.setProductCode(inventoryAdjustmentItemDetail.getProductCode());
                    operateOneProductInfo.setProductName(inventoryAdjustmentItemDetail.getProductName());
                    operateOneProductInfoMap.put(productCode, operateOneProductInfo);
                }

                operateOneProductInfo.setSmallTotal(inventoryAdjustmentItemDetail.getSmallAmount());
                operateOneProductInfo.getSmallTotalCalculate().add(inventoryAdjustmentItemDetail.getSmallAmount());
                if (inventoryAdjustmentItemDetail.getSmallSalesPrice() != null && inventoryAdjustmentItemDetail.getSmallSalesPrice() != 0) {
                    operateOneProductInfo.setSmallSales(inventoryAdjustmentItemDetail.getSmallSalesPrice());
                }
                operateOneProductInfo.setSmallName(inventoryAdjustmentItemDetail.getSmallUnitName());
                operateOneProductInfo.setOldSmallInventory(inventoryAdjustmentItemDetail.getOldSmallAmount());

                operateOneProductInfo.setBigTotal(inventoryAdjustmentItemDetail.getBigAmount());
                operateOneProductInfo.getBigTotalCalculate().add(inventoryAdjustmentItemDetail.getBigAmount());
                if (inventoryAdjustmentItemDetail.getBigSalesPrice() != null && inventoryAdjustmentItemDetail.getBigSalesPrice() != 0) {
                    operateOneProductInfo.setBigSales(inventoryAdjustmentItemDetail.getBigSalesPrice());
                }
                operateOneProductInfo.setBigName(inventoryAdjustmentItemDetail.getBigUnitName());
                operateOneProductInfo.setOldBigInventory(inventoryAdjustmentItemDetail.getOldBigAmount());

                operateOneProductInfo.setLargeTotal(inventoryAdjustmentItemDetail.getLargeAmount());
                operateOneProductInfo.getLargeTotalCalculate().add(inventoryAdjustmentItemDetail.getLargeAmount());
                if (inventoryAdjustmentItemDetail.getLargeSalesPrice() != null && inventoryAdjustmentItemDetail.getLargeSalesPrice() != 0) {
                    operateOneProductInfo.setLargeSales(inventoryAdjustmentItemDetail.getLargeSalesPrice());
                }
                operateOneProductInfo.setLargeName(inventoryAdjustmentItemDetail.getLargeUnitName());
                operateOneProductInfo.setOldLargeInventory(inventoryAdjustmentItemDetail.getOldLargeAmount());

                operateOneProductInfo.setBigToSmall(inventoryAdjustmentItemDetail.getBigToSmall());
                operateOneProductInfo.setLargeToSmall(inventoryAdjustmentItemDetail.getLargeToSmall());

            }

        });
        // Assigned after the loop, so an empty item list leaves an empty map.
        this.productInfoMap = operateOneProductInfoMap;
        // Regenerates the list so it holds one row per product, matching the merged map.
        buildInventoryAdjustmentItemDetails();

    }

    /**
     * Sums getTotal for each unit name across the item list and joins each sum, directly followed
     * by its unit name, with no separators and in HashMap order. For example, box rows of 3 and 2
     * and a bag row of 5 give the sum 5 with box and the sum 5 with bag. An empty result gives
     * "0".
     */
    public String getTotalMsg() {
        StringBuffer stringBuffer = new StringBuffer();
        Map<String, CalculateNumber> totalMap = new HashMap<>();
        CollectionUtils.iterator(inventoryAdjustmentItemDetails, (iList, inventoryAdjustmentItemDetail, index) -> {
            String key = inventoryAdjustmentItemDetail.getUnitDefinedName();
            CalculateNumber totalC = totalMap.get(key);
            if (totalC == null) {
                totalC = CalculateNumber.getInstance();
                totalMap.put(key, totalC);
            }
            totalC.add(inventoryAdjustmentItemDetail.getTotal());
        });

        MapUtils.iterator(totalMap, (Map<String, CalculateNumber> map, String key, CalculateNumber value) -> {
            stringBuffer.append(value.getNumberString());
            stringBuffer.append(key);
        });
        if (StringUtils.isNullOrEmpty(stringBuffer.toString())) {
            return "0";

        }
        return stringBuffer.toString();
    }

    /**
     * Expects productInfoMap to exist. An unknown code removes nothing, but the list is still
     * rebuilt, the draft saved and the edit flag set.
     */
    public void removeOneProduct(String productCode) {
        this.productInfoMap.remove(productCode);
        buildInventoryAdjustmentItemDetails();
        storeInMemCache();
        isEdit = true;
    }

    /**
     * Changes the counts of a product already in the map, which must exist; an unknown code
     * returns without saving. A null unit count becomes 0, and all three null removes the product
     * as in addProductInfoMap. Unit prices and the line values set by addProductInfoMap are left
     * unchanged.
     */
    public void updateProductInfoMap(String productCode, Double largeTotal, Double bigTotal, Double smallTotal) {
        OperateOneProductInfo operateOneProductInfo = productInfoMap.get(productCode);
        if (operateOneProductInfo == null) {
            return;
        }

        if (largeTotal == null && bigTotal == null && smallTotal == null) {
            removeProductInfoMap(productCode);
            buildInventoryAdjustmentItemDetails(productCode);
            storeInMemCache();
            isEdit = true;
            return;
        }

        if (largeTotal != null) {
            operateOneProductInfo.setLargeTotal(largeTotal);
        } else {
            operateOneProductInfo.setLargeTotal(0d);
        }
        if (bigTotal != null) {
            operateOneProductInfo.setBigTotal(bigTotal);
        } else {
            operateOneProductInfo.setBigTotal(0d);
        }
        if (smallTotal != null) {
            operateOneProductInfo.setSmallTotal(smallTotal);
        } else {
            operateOneProductInfo.setSmallTotal(0d);
        }
        buildInventoryAdjustmentItemDetails();
        storeInMemCache();
        isEdit = true;
    }

    /**
     * Counts the map entries, i.e. distinct product codes, and gives 0 before the map exists.
     */
    public int getProductCount() {
        if (productInfoMap == null) {
            return 0;
        }
        return productInfoMap.size();
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Unlike setWarehouseCode and setOrderTime, this saves the draft after the change.
     */
    public void setRemark(String remark) {
        this.remark = remark;
        storeInMemCache();
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public InventoryAdjustmentOrderDetail getInventoryAdjustmentOrderDetail() {
        return inventoryAdjustmentOrderDetail;
    }

    public void setInventoryAdjustmentOrderDetail(InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail) {
        this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Turning caching on registers this instance with StoreObject under a fixed name before the
     * flag is set. Turning it off neither unregisters the instance nor clears the cache.
     */
    public void setOpenCache(boolean openCache) {
        if (openCache) {
            StoreObject.addObject("InventoryAdjustmentFragment_EDIT", this);
        }
        this.openCache = openCache;
    }
}
