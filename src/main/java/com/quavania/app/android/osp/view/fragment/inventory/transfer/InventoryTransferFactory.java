/*
 * Keeps the state of one inventory transfer order being edited: source and destination warehouse,
 * order time, remark, and per-product quantities keyed by product code. Quantity changes arrive
 * through addProductInfoMap, updateProductInfoMap and removeOneProduct. Each of these updates
 * productInfoMap, rebuilds the flat inventoryTransferItemDetails list with one item per product
 * and non-zero unit, then calls storeInMemCache. exchangeTransferOneProductInfo works the other
 * way, rebuilding the map from an existing item list. storeInMemCache writes a draft only when a
 * key is set, openCache is true and the owner is a BaseFragment.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.FlagObject;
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

public class InventoryTransferFactory
{
    /**
     * 订单时间
     */
    private Date orderTime;

    /**
     * Filled only through putOutWarehouse, from a WarehouseDetail.
     */
    private String           outWarehouseCode;
    private String           outWarehouseName;

    private String           inWarehouseCode;
    private String           inWarehouseName;

    public boolean edit = false;

    private String remark;

    /**
     * Excluded from Jackson output. It must be true, together with a non-empty key, before any
     * draft is stored or removed.
     */
    @JsonIgnore
    public boolean openCache      = false;
    /**
     * Derived from productInfoMap by buildInventoryTransferItemDetails. Every mutating method
     * rebuilds it, so change quantities through those methods so the two stay in step.
     */
    private List<InventoryTransferItemDetail> inventoryTransferItemDetails;

    /**
     * Per-product quantities by product code; null after the no-argument constructor until
     * something creates it.
     */
    private         Map<String, OperateOneProductInfo> productInfoMap;

    /**
     * Draft cache key; a null or empty key turns caching off.
     */
    @JsonIgnore
    private String key;

    /**
     * Owner of the draft. Caching works only when this is a BaseFragment, whose Activity is passed
     * to StoreObject.
     */
    @JsonIgnore
    private EmptyInterface currentBaseFragment;

    /**
     * Leaves every field at its default, including a null productInfoMap.
     */
    public InventoryTransferFactory()
    {

    }

    /**
     * Starts with an empty product map and the owner used for draft caching.
     */
    public InventoryTransferFactory(EmptyInterface currentBaseFragment)
    {
        this.productInfoMap = new HashMap<>();
        this.currentBaseFragment = currentBaseFragment;
    }

    public String getInWarehouseName() {
        return inWarehouseName;
    }

    public String getOutWarehouseName() {
        return outWarehouseName;
    }

    public String getInWarehouseCode() {
        return inWarehouseCode;
    }

    public String getOutWarehouseCode() {
        return outWarehouseCode;
    }

    /**
     * A null warehouse is ignored and nothing is cached. Otherwise code and name are taken
     * together and the draft is saved.
     */
    public void putInWarehouse(WarehouseDetail in)
    {
        if (in == null)
        {
            return;
        }

        this.inWarehouseCode = in.getWarehouseCode();
        this.inWarehouseName = in.getWarehouseName();
        storeInMemCache();
    }

    public void putOutWarehouse(WarehouseDetail in)
    {
        if (in == null)
        {
            return;
        }

        this.outWarehouseCode = in.getWarehouseCode();
        this.outWarehouseName = in.getWarehouseName();
        storeInMemCache();
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime)
    {
        this.orderTime = orderTime;
    }

    public Map<String, OperateOneProductInfo> getProductInfoMap()
    {
        return productInfoMap;
    }

    /**
     * Returns null when the map is absent or has no entry for the code.
     */
    public OperateOneProductInfo getOneProductInfoMap(String productCode)
    {
        if (this.productInfoMap != null)
        {
            return this.productInfoMap.get(productCode);
        }
        return null;
    }

    public OperateOneProductInfo getProductInfoMapByProduct(ProductDetail data)
    {
        if (this.productInfoMap != null && data != null)
        {
            return this.productInfoMap.get(data.getProductCode());
        }
        return null;
    }

    /**
     * Creates the map lazily, so adding works after the no-argument constructor; an existing entry
     * for the code is replaced.
     */
    private void addProductInfoMap(String productCode, OperateOneProductInfo info)
    {
        if (this.productInfoMap == null)
        {
            this.productInfoMap = new HashMap<>();
        }
        this.productInfoMap.put(productCode, info);
    }

    /**
     * Builds a fresh entry from the product and the three quantities, replacing any earlier entry
     * for the same code. A null or zero quantity leaves that total unset, so that unit is skipped
     * when the item list is built.
     */
    public void addProductInfoMap(ProductDetail getProductDetail, Double largeUnitCalculate,Double bigUnitCalculate,Double smallUnitCalculate)
    {
        OperateOneProductInfo info = new OperateOneProductInfo();
        String productCode = getProductDetail.getProductCode();
        info.setProductCode(productCode);
        info.setProductName(getProductDetail.getProductName());
        if (largeUnitCalculate != null && largeUnitCalculate != 0)
        {
            info.setLargeTotal(largeUnitCalculate);
        }
        if (bigUnitCalculate != null && bigUnitCalculate != 0)
        {
            info.setBigTotal(bigUnitCalculate);
        }
        if (smallUnitCalculate != null && smallUnitCalculate != 0)
        {
            info.setSmallTotal(smallUnitCalculate);
        }
        info.setLargeName(getProductDetail.getProductLargeUnitDefinedName());
        info.setBigName(getProductDetail.getProductBigUnitDefinedName());
        info.setSmallName(getProductDetail.getProductSmallUnitDefinedName());

        CalculateNumber add;

        if (StringUtils.isNotNullAndEmpty(getProductDetail.getProductLargeUnitDefinedName()))
        {
            // The unit price comes from the product's sale price for that unit, and the same
            // accumulator, multiplied by the unit total, gives the line total; e.g. price 12.5 and
            // large total 4 give large sales 12.5 and large total sales 50. Prices are set only
            // for units that have a defined name.
            add = CalculateNumber.getInstance().add(getProductDetail.getProductLargeUnitSalePrice());
            info.setLargeSales(add.getDouble());
            add.multiply(info.getLargeTotal());
            info.setLargeTotalSales(add.getDouble());
        }
        if (StringUtils.isNotNullAndEmpty(getProductDetail.getProductBigUnitDefinedName()))
        {
            add = CalculateNumber.getInstance().add(getProductDetail.getProductBigUnitSalePrice());
            info.setBigSales(add.getDouble());
            add.multiply(info.getBigTotal());
            info.setBigTotalSales(add.getDouble());
        }
        if (StringUtils.isNotNullAndEmpty(getProductDetail.getProductSmallUnitDefinedName()))
        {
            add = CalculateNumber.getInstance().add(getProductDetail.getProductSmallUnitSalePrice());
            info.setSmallSales(add.getDouble());
            add.multiply(info.getSmallTotal());
            info.setSmallTotalSales(add.getDouble());
        }

        // Order matters: the map entry must exist before the list is rebuilt from it, and the
        // draft is saved only after both are updated.
        addProductInfoMap(productCode,info);
        buildInventoryTransferItemDetails();
        storeInMemCache();
    }

    /**
     * Flattens productInfoMap into a new list. Each product yields up to three items, large as
     * type c, big as b and small as a, and only for totals that are non-null and non-zero. E.g. a
     * product with large total 2 and small total 6 yields two items, c with 2 and a with 6. The
     * list is replaced rather than appended to, and item order across products follows the map's
     * iteration.
     */
    private void buildInventoryTransferItemDetails()
    {
        List<InventoryTransferItemDetail> result = new ArrayList<>();
        MapUtils.iterator(productInfoMap,(map,s,oneProductInfo)->{
            if (oneProductInfo.getLargeTotal() != null && oneProductInfo.getLargeTotal() != 0)
            {
                InventoryTransferItemDetail theOperate = new InventoryTransferItemDetail();
                theOperate.setProductCode(oneProductInfo.getProductCode());
                theOperate.setProductName(oneProductInfo.getProductName());
                theOperate.setTotal(oneProductInfo.getLargeTotal());
                theOperate.setSalesPrice(oneProductInfo.getLargeSales());
                theOperate.setSalesTotalPrice(oneProductInfo.getLargeTotalSales());
                theOperate.setUnitDefinedName(oneProductInfo.getLargeName());
                theOperate.setUnitDefinedType("c");
                result.add(theOperate);
            }
            if (oneProductInfo.getBigTotal() != null && oneProductInfo.getBigTotal() != 0)
            {
                InventoryTransferItemDetail theOperate = new InventoryTransferItemDetail();
                theOperate.setProductCode(oneProductInfo.getProductCode());
                theOperate.setProductName(oneProductInfo.getProductName());
                theOperate.setTotal(oneProductInfo.getBigTotal());
                theOperate.setSalesPrice(oneProductInfo.getBigSales());
                theOperate.setSalesTotalPrice(oneProductInfo.getBigTotalSales());
                theOperate.setUnitDefinedName(oneProductInfo.getBigName());
                theOperate.setUnitDefinedType("b");
                result.add(theOperate);
            }
            if (oneProductInfo.getSmallTotal() != null && oneProductInfo.getSmallTotal() != 0)
            {
                InventoryTransferItemDetail theOperate = new InventoryTransferItemDetail();
                theOperate.setProductCode(oneProductInfo.getProductCode());
                theOperate.setProductName(oneProductInfo.getProductName());
                theOperate.setTotal(oneProductInfo.getSmallTotal());
                theOperate.setSalesPrice(oneProductInfo.getSmallSales());
                theOperate.setSalesTotalPrice(oneProductInfo.getSmallTotalSales());
                theOperate.setUnitDefinedName(oneProductInfo.getSmallName());
                theOperate.setUnitDefinedType("a");
                result.add(theOperate);
            }
        });
        this.inventoryTransferItemDetails =  result;
    }

    /**
     * Returns an empty string when the map or the product is missing, or the product has no entry;
     * otherwise the entry formats its own units against the product.
     */
    public String getProductTransferMsg(ProductDetail datum)
    {
        if (this.productInfoMap == null || datum == null)
        {
            return "";
        }
        if (this.productInfoMap.containsKey(datum.getProductCode()))
        {
            OperateOneProductInfo operateOneProductInfo = this.productInfoMap.get(datum.getProductCode());
            if (operateOneProductInfo != null)
            {
                return operateOneProductInfo.getUnitString(datum);
            }
        }
        return "";
    }

    public List<InventoryTransferItemDetail> getInventoryTransferItemDetails()
    {
        return inventoryTransferItemDetails;
    }

    /**
     * Does nothing unless the key is non-empty, openCache is true and the owner is a BaseFragment.
     * When all three hold, the draft under key is put into StoreObject's cache using the
     * fragment's Activity.
     */
    public void storeInMemCache()
    {
        if (StringUtils.isNotNullAndEmpty(this.key) && openCache)
        {
            if (currentBaseFragment instanceof BaseFragment)
            {
                StoreObject.putDraftToCache(((BaseFragment) currentBaseFragment).getActivity(),this.key);
            }
        }
    }

    /**
     * Same guards as storeInMemCache, removing the draft stored under key.
     */
    public void cleanMemCache()
    {
        if (StringUtils.isNotNullAndEmpty(this.key) && openCache)
        {
            if (currentBaseFragment instanceof BaseFragment)
            {
                StoreObject.removeDraftOrderToCache(((BaseFragment) currentBaseFragment).getActivity(),this.key);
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
     * Rebuilds productInfoMap from a flat item list, the reverse of
     * buildInventoryTransferItemDetails. Items with an empty product code are skipped. The first
     * item of a product creates its entry and takes unit names by type c, b and a from that item's
     * units list. Every item then sets the total for its own type, feeds the accumulator, keeps a
     * non-zero sales price and takes its own unit name.
     */
    public void exchangeTransferOneProductInfo(List<InventoryTransferItemDetail> getInventoryTransferItemDetails)
    {
        Map<String, OperateOneProductInfo> theMap = new HashMap<>();
        InventoryTransferFactory that = this;
        CollectionUtils.iterator(getInventoryTransferItemDetails,(collection, detail, number) -> {
            String productCode  = detail.getProductCode();
            if (StringUtils.isNotNullAndEmpty(productCode))
            {
                OperateOneProductInfo put = theMap.get(productCode);
                if (put == null)
                {
                    put = new OperateOneProductInfo();
                    put.setProductCode(detail.getProductCode());
                    put.setProductName(detail.getProductName());

                    FlagObject<OperateOneProductInfo> theMarkObject = new FlagObject<>();
                    theMarkObject.setValue(put);

                    CollectionUtils.iterator(detail.getUnits(),(c1,theUnit,no)->{
                        if (StringUtils.equalString(theUnit.getUnitDefinedType(),"c"))
                        {
                            theMarkObject.getValue().setLargeName(theUnit.getUnitDefinedName());
                        }
                        if (StringUtils.equalString(theUnit.getUnitDefinedType(),"b"))
                        {
                            theMarkObject.getValue().setBigName(theUnit.getUnitDefinedName());
                        }
                        if (StringUtils.equalString(theUnit.getUnitDefinedType(),"a"))
                        {
                            theMarkObject.getValue().setSmallName(theUnit.getUnitDefinedName());
                        }
                    });
                    theMap.put(productCode, put);
                }

                if (StringUtils.isNotNullAndEmpty(detail.getUnitDefinedType())) {
                    if (StringUtils.equalString(detail.getUnitDefinedType(),"a"))
                    {
                        // setSmallTotal keeps only the last item's value for this type, while
                        // getSmallTotalCalculate is fed every item's total.
                        put.setSmallTotal(detail.getTotal());
                        put.getSmallTotalCalculate().add(detail.getTotal());
                        if (detail.getSalesPrice() != null && detail.getSalesPrice() != 0)
                        {
                            put.setSmallSales(detail.getSalesPrice());
                        }
                        put.setSmallName(detail.getUnitDefinedName());
                    }
                    if (StringUtils.equalString(detail.getUnitDefinedType(),"b"))
                    {
                        put.setBigTotal(detail.getTotal());
                        put.getBigTotalCalculate().add(detail.getTotal());
                        if (detail.getSalesPrice() != null && detail.getSalesPrice() != 0)
                        {
                            put.setBigSales(detail.getSalesPrice());
                        }
                        put.setBigName(detail.getUnitDefinedName());
                    }
                    if (StringUtils.equalString(detail.getUnitDefinedType(),"c"))
                    {
                        put.setLargeTotal(detail.getTotal());
                        put.getLargeTotalCalculate().add(detail.getTotal());
                        if (detail.getSalesPrice() != null && detail.getSalesPrice() != 0)
                        {
                            put.setLargeSales(detail.getSalesPrice());
                        }
                        put.setLargeName(detail.getUnitDefinedName());
                    }
                }
            }
            // The new map is assigned as each item is visited, so when no item is visited
            // productInfoMap keeps its previous contents; the item list is rebuilt afterwards
            // either way.
            that.productInfoMap = theMap;
        });

        buildInventoryTransferItemDetails();
    }

    /**
     * Sums totals per unit name across the item list, one CalculateNumber per name, then joins
     * number and name for each; e.g. items of 2箱, 3箱 and 5个 give the pieces for 5箱 and 5个, in the
     * map's iteration order. When nothing is appended, the result is 0.
     */
    public String getTotalMsg()
    {
        StringBuffer result = new StringBuffer();

        Map<String,CalculateNumber> theMap = new HashMap<>();

        CollectionUtils.iterator(this.inventoryTransferItemDetails,(collection, detail, number) -> {
            String unitDefinedName = detail.getUnitDefinedName();
            CalculateNumber calculateNumber = theMap.get(unitDefinedName);
            if (calculateNumber == null)
            {
                calculateNumber = CalculateNumber.getInstance();
                theMap.put(unitDefinedName,calculateNumber);
            }
            calculateNumber.add(detail.getTotal());
        });

        MapUtils.iterator(theMap,(c1,s1,cn)->{
            result.append(cn.getNumberString());
            result.append(s1);
        });

        if (StringUtils.isNullOrEmpty(result.toString()))
        {
            return "0";
        }
        return result.toString();
    }

    /**
     * Needs a non-null map. Removing an unknown code leaves the map unchanged but still rebuilds
     * the list and saves the draft.
     */
    public void removeOneProduct(String productCode)
    {
        this.productInfoMap.remove(productCode);
        this.buildInventoryTransferItemDetails();
        storeInMemCache();
    }

    /**
     * Unknown codes are ignored. Each quantity is stored as given, and null or zero clears that
     * unit to null so it drops out of the rebuilt list; e.g. (5, 0, null) keeps only the large
     * unit, at 5.
     */
    public void updateProductInfoMap(String productCode, Double largeUnitCalculate, Double bigUnitCalculate,Double smallUnitCalculate)
    {
        OperateOneProductInfo operateOneProductInfo = this.productInfoMap.get(productCode);
        if (operateOneProductInfo == null)
        {
            return;
        }
        if (largeUnitCalculate != null && largeUnitCalculate != 0)
        {
            operateOneProductInfo.setLargeTotal(largeUnitCalculate);
        }
        else
        {
            operateOneProductInfo.setLargeTotal(null);
        }
        if (bigUnitCalculate != null && bigUnitCalculate != 0)
        {
            operateOneProductInfo.setBigTotal(bigUnitCalculate);
        }
        else
        {
            operateOneProductInfo.setBigTotal(null);
        }
        if (smallUnitCalculate != null && smallUnitCalculate != 0)
        {
            operateOneProductInfo.setSmallTotal(smallUnitCalculate);
        }
        else
        {
            operateOneProductInfo.setSmallTotal(null);
        }

        this.buildInventoryTransferItemDetails();
        storeInMemCache();
    }


    /**
     * Counts products, not unit items: a product with both large and small totals counts once.
     */
    public int getProductCount()
    {
        if (productInfoMap == null)
        {
            return 0;
        }
        return productInfoMap.size();
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Saves the draft after each remark change, subject to the caching guards.
     */
    public void setRemark(String remark) {
        this.remark = remark;
        storeInMemCache();
    }
}
