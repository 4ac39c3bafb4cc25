/*
 * Builds a sales-return order on the client. Callers set the partner, warehouse, sending staff,
 * order time and remark, and record per-product counts for up to three units plus free (gift)
 * counts. Product entries live in productInfoMap, keyed by product code, and every add, remove or
 * exchange call regenerates salesBackOrderInfoDetails from that map, so the detail list is derived
 * state and direct edits to it last only until the next rebuild. exchangeTransferOneProductInfo
 * runs the other way, turning a saved detail list back into map entries. Most mutators then call
 * storeInMemCache, which saves a draft under key only when caching is switched on and a
 * BaseFragment is attached.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.backorder.AddSalesBackOrderRequest;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When a draft is read, Jackson skips unknown properties; when one is written, it leaves out null
 * or empty values. Fields marked JsonIgnore below are excluded.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AddSaleBackOrderFactory {
    /**
     * Both constructors create this request empty; this class only creates it and hands out the
     * same instance through getRequest.
     */
    private AddSalesBackOrderRequest addSalesBackOrderRequest;
    /**
     * Selected products keyed by product code, kept apart from productInfoMap. The first entry per
     * code wins, and the map is excluded from JSON, so a draft read back from JSON starts with no
     * selection.
     */
    @JsonIgnore
    private Map<String, UsageProductDetail> productDetailsMap;
    /**
     * Order lines for the request. They are normally rebuilt from productInfoMap by
     * buildInventoryTransferItemDetails, which replaces the whole list.
     */
    private List<SalesBackOrderInfoDetail> salesBackOrderInfoDetails;
    /**
     * Used only to reach its Activity for draft caching. It is null after the no-arg constructor,
     * which makes caching do nothing until setCurrentBaseFragment is called.
     */
    @JsonIgnore
    private EmptyInterface currentBaseFragment;
    /**
     * Off by default, so setters write no draft until a caller sets this to true. Both this flag
     * and key must be set for storeInMemCache and cleanMemCache to act.
     */
    @JsonIgnore
    public  boolean openCache = false;
    private String partnerCode;
    private  String partnerName;

    private String warehouseCode;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        storeInMemCache();
    }

    private String remark;

    private String warehouseName;

    private String sendStaffCode;

    private String sendStaffName;

    private Date orderTime ;

    /**
     * Draft cache key. Setting it stores nothing, and a null or empty key turns both cache methods
     * into no-ops.
     */
    @JsonIgnore
    private  String key ;

    private SalesBackOrderInformation  salesBackOrderInformation;

    /**
     * Per-product editing state keyed by product code. It holds counts, prices, remarks and gift
     * counts for the large (c), big (b) and small (a) units, and it is the source from which the
     * detail list is generated.
     */
    private Map<String, SalesBackOrderOperateOneProductInfo>  productInfoMap;


    /**
     * Constructor for use inside a screen; the fragment given here is what storeInMemCache uses to
     * find the Activity.
     */
    public AddSaleBackOrderFactory(EmptyInterface currentBaseFragment) {
        this.addSalesBackOrderRequest = new AddSalesBackOrderRequest();
        this.productDetailsMap = new HashMap<>();
        this.salesBackOrderInfoDetails = new ArrayList<>();
        this.currentBaseFragment = currentBaseFragment;
        this.salesBackOrderInformation = new SalesBackOrderInformation();
        this.productInfoMap = new HashMap<>();
    }
    /**
     * Builds the same empty collections without a fragment, such as for Jackson deserialization.
     * Attach a fragment afterwards if caching is needed.
     */
    public AddSaleBackOrderFactory() {
        this.addSalesBackOrderRequest = new AddSalesBackOrderRequest();
        this.productDetailsMap = new HashMap<>();
        this.salesBackOrderInfoDetails = new ArrayList<>();
        this.salesBackOrderInformation = new SalesBackOrderInformation();
        this.productInfoMap = new HashMap<>();
    }
    /**
     * Ignores null input, input with no product detail, and a product code that is already
     * present, so re-adding a product never replaces its earlier entry. Unlike most mutators, this
     * does not save the draft.
     */
    public void addProductDetail(UsageProductDetail usageProductDetail) {
        if (usageProductDetail == null || usageProductDetail.getProductDetail() == null) {
            return;
        }
        if (productDetailsMap.containsKey(usageProductDetail.getProductDetail().getProductCode())) {
            return;
        }
        productDetailsMap.put(usageProductDetail.getProductDetail().getProductCode(), usageProductDetail);
    }

    public AddSalesBackOrderRequest getRequest() {
        return this.addSalesBackOrderRequest;
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change the order directly until the
     * next rebuild replaces the list.
     */
    public List<SalesBackOrderInfoDetail> getSalesBackOrderInfoDetailList() {
        return this.salesBackOrderInfoDetails;
    }

    /**
     * Stores the given list by reference. A later add, remove or exchange of product info discards
     * it in favor of a freshly built list.
     */
    public void resetSalesBackOrderInfoDetailList(List<SalesBackOrderInfoDetail> list) {
        this.salesBackOrderInfoDetails = list;
        storeInMemCache();
    }

    /**
     * Clears only the detail list. productInfoMap keeps its entries, so the next rebuild brings
     * the lines back.
     */
    public void removeAllNewList() {
        this.salesBackOrderInfoDetails = new ArrayList<>();
        storeInMemCache();
    }

    /**
     * Copies the selected products into a new list on each call; the order follows the map's
     * iteration, not insertion.
     */
    public List<UsageProductDetail> getProductSelectedList() {
        List<UsageProductDetail> list = new ArrayList<>();
        MapUtils.iterator(productDetailsMap, (map, s, m) -> {
            list.add(m);
        });
        return list;
    }

    /**
     * Appends to the current list, so list must not be null. Like a reset list, the appended lines
     * are lost on the next rebuild.
     */
    public void addDetailList(List<SalesBackOrderInfoDetail>  list) {
        this.salesBackOrderInfoDetails.addAll(list);
        storeInMemCache();
    }

    public EmptyInterface getCurrentBaseFragment() {
        return currentBaseFragment;
    }

    public void setCurrentBaseFragment(EmptyInterface currentBaseFragment) {
        this.currentBaseFragment = currentBaseFragment;
    }


    /**
     * A null warehouse leaves code and name unchanged; otherwise both are overwritten together and
     * the draft is saved.
     */
    public void putWarehouse(WarehouseDetail warehouseDetail) {
        if (warehouseDetail == null) {
            return;
        }
        this.warehouseCode = warehouseDetail.getWarehouseCode();
        this.warehouseName = warehouseDetail.getWarehouseName();
        storeInMemCache();
    }

    public void putSendStaff(CustomerStaffDetail customerStaffDetail) {
        if (customerStaffDetail == null) {
            return;
        }
        this.sendStaffCode = customerStaffDetail.getCustomerStaffCode();
        this.sendStaffName = customerStaffDetail.getCustomerStaffRealName();
        storeInMemCache();
    }

    public void putPartnerDetail(CustomerPartnerDetail customerPartnerDetail) {
        if (customerPartnerDetail == null) {
            return;
        }
        this.partnerCode = customerPartnerDetail.getCustomerPartnerCode();
        this.partnerName = customerPartnerDetail.getCustomerPartnerName();
        storeInMemCache();
    }

    public void setCustomerPartnerName(String partnerName) {
        this.partnerName = partnerName;
        storeInMemCache();
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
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

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Saves the draft only when key is non-empty, openCache is true and the attached fragment is a
     * BaseFragment. It passes the Activity and key, not this object, to
     * StoreObject.putDraftToCache. If any condition is unmet, the call does nothing, so setters
     * stay usable outside a screen.
     */
    public void storeInMemCache() {
        if (StringUtils.isNotNullAndEmpty(key)&& openCache) {
            if (currentBaseFragment instanceof BaseFragment) {
                StoreObject.putDraftToCache(((BaseFragment) currentBaseFragment).getActivity(), this.key);
            }
        }
    }

    /**
     * Removes the draft under key, using the same three guards as storeInMemCache.
     */
    public void cleanMemCache() {
        if (StringUtils.isNotNullAndEmpty(key)&& openCache) {
            if (currentBaseFragment instanceof BaseFragment) {
                StoreObject.removeDraftOrderToCache(((BaseFragment) currentBaseFragment).getActivity(), this.key);
            }
        }
    }


    public SalesBackOrderInformation getSalesBackOrderInformation() {
        return salesBackOrderInformation;
    }

    public void setSalesBackOrderInformation(SalesBackOrderInformation salesBackOrderInformation) {
        this.salesBackOrderInformation = salesBackOrderInformation;
        storeInMemCache();

    }

    /**
     * Returns the unit text built by the product's stored entry. It returns an empty string when
     * the map or product is null or the product has no entry.
     */
    public String getProductTransferMsg(ProductDetail productDetail) {
        if (this.productInfoMap == null || productDetail == null) {
            return "";
        }
        if (this.productInfoMap.containsKey(productDetail.getProductCode())) {
            SalesBackOrderOperateOneProductInfo oneProductInfo = this.productInfoMap.get(productDetail.getProductCode());
            if (oneProductInfo != null) {
                return oneProductInfo.getUnitString(productDetail);
            }
        }
        return "";

    }

    /**
     * Returns the stored entry for the product's code, or null for a null product or an unknown
     * code.
     */
    public SalesBackOrderOperateOneProductInfo getProductInfoMapByProduct(ProductDetail productDetail) {
        if (this.productInfoMap == null || productDetail == null) {
            return null;
        }
        return this.productInfoMap.get(productDetail.getProductCode());

    }

    /**
     * Removing an unknown code still rebuilds the detail list and saves the draft. The null check
     * recreates the map if it was ever set to null.
     */
    public void removeProductInfo(String productCode) {
        if (productInfoMap == null) {
            productInfoMap = new HashMap<>();
        }
        this.productInfoMap.remove(productCode);
        buildInventoryTransferItemDetails();
        storeInMemCache();
    }
    private void addProductInfoMap(String productCode, SalesBackOrderOperateOneProductInfo salesBackOrderOperateOneProductInfo) {
        if (productInfoMap == null) {
            productInfoMap = new HashMap<>();
        }
        this.productInfoMap.put(productCode, salesBackOrderOperateOneProductInfo);
    }

    /**
     * Replaces any earlier entry for this product with one built from scratch, so units left out
     * lose their old values. Null or zero counts are left unset. Prices, remarks and gift counts
     * are kept only for units with a non-empty defined name, so a gift count for an unnamed unit
     * is dropped. The detail list is then rebuilt and the draft saved; productDetail must not be
     * null.
     */
    public void addProductInfoMap(ProductDetail productDetail, Double large, Double big, Double small
            , Double largeRankingPrice,
                                  Double bigRankingPrice,
                                  Double smallRankingPrice,String largeRemark,String bigRemark,String smallRemark,
                                  Double giveLarge,Double giveBig,Double giveSmall) {
        SalesBackOrderOperateOneProductInfo oneProductInfo = new SalesBackOrderOperateOneProductInfo();
        String productCode = productDetail.getProductCode();
        oneProductInfo.setProductCode(productCode);
        oneProductInfo.setProductName(productDetail.getProductName());
        oneProductInfo.setProductDetail(productDetail);
        if(large != null && large.doubleValue() !=0) {
            oneProductInfo.setLargeTotal(large);
        }


        if(big != null && big.doubleValue() != 0) {
            oneProductInfo.setBigTotal(big);
        }


        if(small != null && small.doubleValue() != 0) {
            oneProductInfo.setSmallTotal(small);
        }


        oneProductInfo.setLargeName(productDetail.getProductLargeUnitDefinedName());
        oneProductInfo.setBigName(productDetail.getProductBigUnitDefinedName());
        oneProductInfo.setSmallName(productDetail.getProductSmallUnitDefinedName());
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            // The unit price is the ranking price, and the line total is that price times the
            // stored large count; for example, price 12.5 and count 4 give 12.5 and 50.
            CalculateNumber largePriceCalc = CalculateNumber.getInstance().add(largeRankingPrice);
            oneProductInfo.setlargeSales(largePriceCalc.getDouble());
            // multiply changes this same calculator, so the unit price has to be read on the line
            // above first.
            largePriceCalc.multiply(oneProductInfo.getLargeTotal());
            oneProductInfo.setlargeTotalSales(largePriceCalc.getDouble());
            oneProductInfo.setLargeRemark(largeRemark);
            oneProductInfo.setGiveLarge(giveLarge);

        }

        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            CalculateNumber bigPriceCalc = CalculateNumber.getInstance().add(bigRankingPrice);
            oneProductInfo.setbigSales(bigPriceCalc.getDouble());
            bigPriceCalc.multiply(oneProductInfo.getBigTotal());
            oneProductInfo.setbigTotalSales(bigPriceCalc.getDouble());
            oneProductInfo.setBigRemark(bigRemark);
            oneProductInfo.setGiveBig(giveBig);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            CalculateNumber smallPriceCalc = CalculateNumber.getInstance().add(smallRankingPrice);
            oneProductInfo.setsmallSales(smallPriceCalc.getDouble());
            smallPriceCalc.multiply(oneProductInfo.getSmallTotal());
            oneProductInfo.setsmallTotalSales(smallPriceCalc.getDouble());
            oneProductInfo.setSmallRemark(smallRemark);
            oneProductInfo.setGiveSmall(giveSmall);
        }
        // Store the entry before rebuilding, since buildInventoryTransferItemDetails reads only
        // productInfoMap.
        addProductInfoMap(productCode, oneProductInfo);
        buildInventoryTransferItemDetails();
        storeInMemCache();
    }

    /**
     * Regenerates the detail list from productInfoMap. Each entry yields up to six lines: one per
     * non-zero paid count (large c, big b, small a) and one per non-zero gift count. Paid lines
     * carry the stored prices; gift lines get price 0.0 and the gift remark. The result replaces
     * salesBackOrderInfoDetails outright.
     */
    private void buildInventoryTransferItemDetails() {
        List<SalesBackOrderInfoDetail> list = new ArrayList<>();
        MapUtils.iterator(productInfoMap, (map, s, obj) -> {
            if (obj.getLargeTotal() != null && obj.getLargeTotal() != 0) {
                SalesBackOrderInfoDetail orderInfoDetail = new SalesBackOrderInfoDetail();
                orderInfoDetail.setProductCode(obj.getProductCode());
                orderInfoDetail.setProductName(obj.getProductName());
                orderInfoDetail.setTotal(obj.getLargeTotal());
                orderInfoDetail.setProductDetail(obj.getProductDetail());
                orderInfoDetail.setSalePrice(obj.getlargeSales());
                orderInfoDetail.setTotalSalePrice(obj.getlargeTotalSales());
                orderInfoDetail.setUnitDefinedName(obj.getLargeName());
                orderInfoDetail.setUnitDefinedType("c");
                // A paid line with no remark and a zero sale price gets the gift remark, and a
                // non-empty remark always wins. For example, a large count of 2 at price 0 with no
                // remark gives a line remarked 赠品.
                if (StringUtils.isNullOrEmpty(obj.getLargeRemark()) && CalculateNumber.getInstance().add(orderInfoDetail.getSalePrice()).getDouble() == 0) {
                    orderInfoDetail.setRemark("赠品");
                } else {
                    orderInfoDetail.setRemark(obj.getLargeRemark());
                }
                list.add(orderInfoDetail);
            }
            if (obj.getBigTotal() != null && obj.getBigTotal() != 0) {
                SalesBackOrderInfoDetail orderInfoDetail = new SalesBackOrderInfoDetail();
                orderInfoDetail.setProductCode(obj.getProductCode());
                orderInfoDetail.setProductName(obj.getProductName());
                orderInfoDetail.setTotal(obj.getBigTotal());
                orderInfoDetail.setProductDetail(obj.getProductDetail());
                orderInfoDetail.setSalePrice(obj.getbigSales());
                orderInfoDetail.setTotalSalePrice(obj.getbigTotalSales());
                orderInfoDetail.setUnitDefinedName(obj.getBigName());
                orderInfoDetail.setUnitDefinedType("b");
                if (StringUtils.isNullOrEmpty(obj.getBigRemark()) && CalculateNumber.getInstance().add(orderInfoDetail.getSalePrice()).getDouble() == 0) {
                    orderInfoDetail.setRemark("赠品");
                } else {
                    orderInfoDetail.setRemark(obj.getBigRemark());
                }
                list.add(orderInfoDetail);
            }
            if (obj.getSmallTotal() != null && obj.getSmallTotal() != 0) {
                SalesBackOrderInfoDetail orderInfoDetail = new SalesBackOrderInfoDetail();
                orderInfoDetail.setProductCode(obj.getProductCode());
                orderInfoDetail.setProductName(obj.getProductName());
                orderInfoDetail.setTotal(obj.getSmallTotal());
                orderInfoDetail.setProductDetail(obj.getProductDetail());
                orderInfoDetail.setSalePrice(obj.getsmallSales());
                orderInfoDetail.setTotalSalePrice(obj.getsmallTotalSales());
                orderInfoDetail.setUnitDefinedName(obj.getSmallName());
                orderInfoDetail.setUnitDefinedType("a");
                if (StringUtils.isNullOrEmpty(obj.getSmallRemark()) && CalculateNumber.getInstance().add(orderInfoDetail.getSalePrice()).getDouble() == 0) {
                    orderInfoDetail.setRemark("赠品");
                } else {
                    orderInfoDetail.setRemark(obj.getSmallRemark());
                }
                list.add(orderInfoDetail);
            }
            // Within one product, gift lines come after the paid lines, in small, big, large
            // order, the reverse of the paid lines.
            if (obj.getGiveSmall() != null && obj.getGiveSmall() != 0) {
                SalesBackOrderInfoDetail orderInfoDetail = new SalesBackOrderInfoDetail();
                orderInfoDetail.setProductCode(obj.getProductCode());
                orderInfoDetail.setProductName(obj.getProductName());
                orderInfoDetail.setTotal(obj.getGiveSmall());
                orderInfoDetail.setSalePrice(0.0);
                orderInfoDetail.setTotalSalePrice(0.0);
                orderInfoDetail.setUnitDefinedName(obj.getSmallName());
                orderInfoDetail.setUnitDefinedType("a");
                orderInfoDetail.setRemark("赠品");
                list.add(orderInfoDetail);
            }
            if (obj.getGiveBig() != null && obj.getGiveBig() != 0) {
                SalesBackOrderInfoDetail orderInfoDetail = new SalesBackOrderInfoDetail();
                orderInfoDetail.setProductCode(obj.getProductCode());
                orderInfoDetail.setProductName(obj.getProductName());
                orderInfoDetail.setTotal(obj.getGiveBig());
                orderInfoDetail.setSalePrice(0.0);
                orderInfoDetail.setTotalSalePrice(0.0);
                orderInfoDetail.setUnitDefinedName(obj.getBigName());
                orderInfoDetail.setUnitDefinedType("b");
                orderInfoDetail.setRemark("赠品");
                list.add(orderInfoDetail);
            }
            if (obj.getGiveLarge() != null && obj.getGiveLarge() != 0) {
                SalesBackOrderInfoDetail orderInfoDetail = new SalesBackOrderInfoDetail();
                orderInfoDetail.setProductCode(obj.getProductCode());
                orderInfoDetail.setProductName(obj.getProductName());
                orderInfoDetail.setTotal(obj.getGiveLarge());
                orderInfoDetail.setSalePrice(0.0);
                orderInfoDetail.setTotalSalePrice(0.0);
                orderInfoDetail.setUnitDefinedName(obj.getLargeName());
                orderInfoDetail.setUnitDefinedType("c");
                orderInfoDetail.setRemark("赠品");
                list.add(orderInfoDetail);
            }
        });
        this.salesBackOrderInfoDetails = list;
    }

    /**
     * Inverse of the rebuild: groups detail lines by product code into fresh entries, then
     * regenerates the detail list from them. Lines with an empty product code are skipped. A line
     * with a null or zero sale price counts as a gift for its unit, and any other line counts as a
     * paid count with its prices, so a paid line saved at price 0 comes back as a gift.
     */
    public  void exchangeTransferOneProductInfo(List<SalesBackOrderInfoDetail> inventoryTransferDetails) {
        Map<String, SalesBackOrderOperateOneProductInfo> newOneProductInfoMap = new HashMap<>();
        CollectionUtils.iterator(inventoryTransferDetails, ((list, obj, o) -> {
            String productCode = obj.getProductCode();
            if (StringUtils.isNotNullAndEmpty(productCode)) {
                SalesBackOrderOperateOneProductInfo oneProductInfo = newOneProductInfoMap.get(productCode);
                if (oneProductInfo == null) {
                    oneProductInfo = new SalesBackOrderOperateOneProductInfo();
                    oneProductInfo.setProductCode(obj.getProductCode());
                    oneProductInfo.setProductName(obj.getProductName());
                    // FlagObject holds the entry so the inner lambda can reach it, because
                    // oneProductInfo is reassigned in this scope and so cannot be captured
                    // directly.
                    FlagObject<SalesBackOrderOperateOneProductInfo> flagObject=new FlagObject<>();
                    flagObject.setValue(oneProductInfo);
                    // Unit names are seeded from the first line's unit list for this product; each
                    // line's own unit name below then overwrites the name for its unit.
                    CollectionUtils.iterator(obj.getUnits(), (list2, subObj, subO) -> {
                        if (StringUtils.equalString(subObj.getUnitDefinedType(),"c")) {
                            flagObject.getValue().setLargeName(subObj.getUnitDefinedName());
                        }
                        if (StringUtils.equalString(subObj.getUnitDefinedType(),"b")) {
                            flagObject.getValue().setBigName(subObj.getUnitDefinedName());
                        }
                        if (StringUtils.equalString(subObj.getUnitDefinedType(),"a")) {
                            flagObject.getValue().setSmallName(subObj.getUnitDefinedName());
                        }

                    });
                    newOneProductInfoMap.put(productCode, oneProductInfo);
                }
                // Lines with a null or empty unit type create the product entry but add no counts.
                if (StringUtils.isNotNullAndEmpty(obj.getUnitDefinedType())) {
                    if (StringUtils.equalString(obj.getUnitDefinedType(),"a")) {
                        // For example, a type a line with total 3 and price 0 sets the small gift
                        // count to 3. With price 8.5 and total price 25.5, it sets the small
                        // count, unit price and line total instead.
                        if (obj.getSalePrice() == null || obj.getSalePrice() == 0) {
                            oneProductInfo.setGiveSmall(obj.getTotal());
                            oneProductInfo.getGiveSmallCalculate().add(obj.getTotal());
                        } else {
                            oneProductInfo.setSmallTotal(obj.getTotal());
                            oneProductInfo.getSmallTotalCalculate().add(obj.getTotal());
                            oneProductInfo.setsmallSales(obj.getSalePrice());
                            oneProductInfo.setsmallTotalSales(obj.getTotalSalePrice());
                        }
                        oneProductInfo.setSmallName(obj.getUnitDefinedName());
                    }
                    if (StringUtils.equalString(obj.getUnitDefinedType(),"b")) {
                        if (obj.getSalePrice() == null || obj.getSalePrice() == 0) {
                            oneProductInfo.setGiveBig(obj.getTotal());
                            oneProductInfo.getGiveBigCalculate().add(obj.getTotal());
                        } else {
                            oneProductInfo.setBigTotal(obj.getTotal());
                            oneProductInfo.getBigTotalCalculate().add(obj.getTotal());
                            oneProductInfo.setbigSales(obj.getSalePrice());
                            oneProductInfo.setbigTotalSales(obj.getTotalSalePrice());
                        }
                        oneProductInfo.setBigName(obj.getUnitDefinedName());
                    }
                    if (StringUtils.equalString(obj.getUnitDefinedType(),"c")) {
                        if (obj.getSalePrice() == null || obj.getSalePrice() == 0) {
                            oneProductInfo.setGiveLarge(obj.getTotal());
                            oneProductInfo.getGiveLargeCalculate().add(obj.getTotal());
                        } else {
                            oneProductInfo.setLargeTotal(obj.getTotal());
                            oneProductInfo.getLargeTotalCalculate().add(obj.getTotal());
                            oneProductInfo.setlargeSales(obj.getSalePrice());
                            oneProductInfo.setlargeTotalSales(obj.getTotalSalePrice());
                        }
                        oneProductInfo.setLargeName(obj.getUnitDefinedName());
                    }
                }
            }
            // the map is only replaced once at least one detail has been visited
            this.productInfoMap = newOneProductInfoMap;
        }));
        // Runs even when the input is empty; in that case the old map is kept and the list is
        // regenerated from it.
        buildInventoryTransferItemDetails();
    }

    /**
     * Counts distinct products, not detail lines, so a product with both paid and gift units
     * counts once.
     */
    public  String getProductNumber() {
        if(productInfoMap == null) {
            return  "0";
        }

        return StringUtils.getString(productInfoMap.size());
    }

    /**
     * Same effect as putPartnerDetail: a null item is ignored; otherwise code and name are
     * replaced and the draft is saved.
     */
    public void putCustomerPartner(CustomerPartnerDetail item) {
        if(item == null) {
            return;
        }
        this.partnerCode = item.getCustomerPartnerCode();
        this.partnerName = item.getCustomerPartnerName();
        storeInMemCache();
    }

    /**
     * Takes the partner code and name from a PartnerRedisBo instead; null input changes nothing.
     */
    public void putPartnerRedisBo(PartnerRedisBo item) {
        if(item == null ) {
            return;
        }
        this.partnerCode = item.getPartnerCode();
        this.partnerName = item.getPartnerName();
        storeInMemCache();
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getPartnerName() {
        return partnerName;
    }
}
