/*
 * Carries one product's data between the app and a JSON service as a mutable bean. It holds
 * identity codes and display names, three unit tiers (small, Big and Large), each with its own
 * code, name, barcode and set of prices, plus detail images, shelf-life values, status pairs, and
 * inventory and selection state that stays in memory only. Every method is a plain getter or
 * setter except clone, so nothing here computes, validates or links one field to another, and
 * callers must keep related fields consistent themselves. Jackson maps the accessors to JSON keys,
 * leaves out null and empty values when writing, and skips the @JsonIgnore properties in both
 * directions. clone makes a shallow copy, so a copy and its source share the image list and the
 * inventory objects.
 */
package com.quavania.app.android.osp.bo.product;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;

import java.util.List;

/**
 * NON_EMPTY applies only when Jackson writes JSON: a property whose value is null, an empty string
 * or an empty list produces no key at all. A reader of the output must therefore treat a missing
 * key the same as an unset value. Reading JSON is not affected, and incoming keys go to the
 * matching setters as usual.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ProductDetail implements Cloneable {
    /**
     * 商品编号
     */
    private String productCode;
    /**
     * 商品图片
     */
    private String productAvatar;
    /**
     * 商品目录
     */
    private String productCatalogCode;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 品牌编号
     */
    private String brandCode;
    /**
     * 商品描述
     */
    private String productDescription;
    /**
     * 状态
     */
    private String status;
    /**
     * 状态
     */
    private String shopStatus;
    /**
     * 状态名称
     */
    private String statusName;
    /**
     * 商品编号
     */
    private String productNumber;
    /**
     * 规格数量
     */
    private String specificationNumber;
    /**
     * 供应商编号
     */
    private String supplierCode;
    /**
     * 商品产地
     */
    private String productProductionArea;
    /**
     * 保质期
     */
    private String productShelfLifeUnit;
    /**
     * 单位 (小,中,大，目标)
     */
    private String productSmallUnitDefinedCode;
    /**
     * 单位 (小,中,大，目标)
     */
    private String productBigUnitDefinedCode;
    /**
     * 单位 (小,中,大，目标)
     */
    private String productLargeUnitDefinedCode;
    /**
     * 单位 (小,中,大，目标)
     */
    private String productBigTargetUnitDefinedCode;
    /**
     * 单位 (小,中,大，目标)
     */
    private String productLargeTargetUnitDefinedCode;
    /**
     * 单位 (小,中,大，目标)
     */
    private Double productBigTargetUnitDefinedAmount;
    /**
     * 单位 (小,中,大，目标)
     */
    private Double productLargeTargetUnitDefinedAmount;
    /**
     * value 小预交会员价格
     */
    private Double productSmallUnitWholesalePrice;
    /**
     * value 小零售价
     */
    private Double productSmallUnitSalePrice;
    /**
     * value 小最低零售价
     */
    private Double productSmallUnitMinSalePrice;
    /**
     * value 小成本价
     */
    private Double productSmallUnitCostPrice;
    /**
     * value 中预交会员价格
     */
    private Double productBigUnitWholesalePrice;
    /**
     * value 中零售价
     */
    private Double productBigUnitSalePrice;
    /**
     * value 中最低零售价
     */
    private Double productBigUnitMinSalePrice;
    /**
     * value 中成本价
     */
    private Double productBigUnitCostPrice;
    /**
     * value 大预交会员价格
     */
    private Double productLargeUnitWholesalePrice;
    /**
     * value 大零售价
     */
    private Double productLargeUnitSalePrice;
    /**
     * value 大最低零售价
     */
    private Double productLargeUnitMinSalePrice;
    /**
     * value 大成本价
     */
    private Double productLargeUnitCostPrice;
    /**
     * images 类型List, 商品详情图集合List<ProductDescriptionImagesDetail>
     */
    private List<ProductDescriptionImagesDetail> productDescriptionImages;
    /**
     * Stored as a String and only passed through by its getter and setter. No method in this class
     * reads it or acts on productDescriptionImages because of it, so any effect it has depends on
     * the code that receives the serialized object.
     */
    private String productImagesDeleteAll;
    /**
     * images 商品详情图1
     */
    private String productDescriptionImage1;
    /**
     * images 商品详情图2
     */
    private String productDescriptionImage2;
    /**
     * images 商品详情图3
     */
    private String productDescriptionImage3;
    /**
     * images 商品详情图4
     */
    private String productDescriptionImage4;
    /**
     * images 商品详情图5
     */
    private String productDescriptionImage5;
    /**
     * images 商品详情图6
     */
    private String productDescriptionImage6;
    /**
     * images 商品详情图7
     */
    private String productDescriptionImage7;
    /**
     * images 商品详情图8
     */
    private String productDescriptionImage8;
    /**
     * images 商品详情图9
     */
    private String productDescriptionImage9;
    /**
     * images 商品详情图10
     */
    private String productDescriptionImage10;
    /**
     * Kept next to productDescription, and the two are fully independent. Setting the plain
     * description leaves this HTML form unchanged, and the reverse is also true, so code that
     * edits one and serializes the object may send two descriptions that no longer agree.
     */
    private String productHtmlDescription;

    /**
     * Display names paired with productCatalogCode and brandCode. Nothing here looks a name up
     * from its code, so replacing a code leaves the old name in place until the caller sets the
     * new one as well.
     */
    private String productCatalogName;

    private String brandName;

    /**
     * One barcode per unit tier. By the price field comments, the Big fields belong to the middle
     * (中) tier and the Large fields to the large (大) tier. The target units have no barcode
     * fields.
     */
    private String productSmallUnitBarCode;

    private String productBigUnitBarCode;

    private String productLargeUnitBarCode;

    /**
     * Only the Big and Large tiers have a target unit, made of a code, this name and an amount.
     * The small tier has no target fields, so code that loops over tiers must special-case it.
     */
    private String productBigTargetUnitDefinedName;

    private String productLargeTargetUnitDefinedName;

    /**
     * Names for the three tier unit codes (the productXxxUnitDefinedCode fields). Like every other
     * code and name pair in this class, they are set separately and never checked against each
     * other.
     */
    private String productSmallUnitDefinedName;

    private String productBigUnitDefinedName;

    private String productLargeUnitDefinedName;


    /**
     * Only stored and returned. No conversion between tiers is computed in this class, so the
     * target unit amounts are never applied to any price or quantity here; that arithmetic, if
     * any, happens in the caller.
     */
    private String unitExchangeName;

    private String rememberName;// 备注
    /**
     * A boxed Integer that stays null until set, and is then left out of the JSON by NON_EMPTY. A
     * caller that assigns it to an int without a null check gets a NullPointerException from
     * auto-unboxing.
     */
    private Integer limitCount;
    /**
     * specialPrice and originPrice are independent boxed Doubles. Nothing here requires the
     * special price to be lower than the original, or either to be set, and a null in either is
     * left out of serialized output.
     */
    private Double specialPrice;
    @JsonIgnore
    private Long index;
    private Double originPrice;
    @JsonIgnore
    private boolean isSelected;
    /**
     * Shelf-life count, used together with productShelfLifeUnit and productShelfLifeUnitName. No
     * check ties productWarningDay to the shelf life, so a warning period longer than the shelf
     * life is accepted as is.
     */
    private Integer productShelfLifeNumber;
    private Integer productWarningDay;
    /**
     * Display name for supplierCode. It is set independently and may be null while the code is
     * present.
     */
    private String supplierName;
    private String productShelfLifeUnitName;
    private String productOnShopName;
    /**
     * A string only. No method here uses it to choose which tier's prices or unit name to return,
     * so callers make that selection themselves.
     */
    private String productDefaultUnitDefinedType;
    /**
     * The three real cost prices are separate from the productXxxUnitCostPrice fields. Setting one
     * set never updates the other, so code that needs a cost must pick the right field explicitly.
     */
    private Double productSmallUnitRealCostPrice;
    private Double productBigUnitRealCostPrice;
    private Double productLargeUnitRealCostPrice;
    /**
     * Display name for shopStatus, which is separate from the status and statusName pair. The two
     * status pairs are independent and neither is derived from the other.
     */
    private String shopStatusName;
    private String productDefaultUnitDefinedName;// 单位,名称
    /**
     * Stored as a single String. This class does not parse or split it.
     */
    private String groupMapping;//分组Id
    /**
     * Inventory objects are excluded from JSON and must be attached in code after the object is
     * built or deserialized. A clone shares the same ProductInventoryDetail instance, so changes
     * made through either object are visible in both.
     */
    @JsonIgnore
    private ProductInventoryDetail productInventoryDetail;
    /**
     * These three "Back" sale prices are distinct from productXxxUnitSalePrice. Neither set is
     * derived from the other here, so code that overrides a sale price must decide which field it
     * writes.
     */
    private Double productSmallUnitSalePriceBack;
    private Double productBigUnitSalePriceBack;
    private Double productLargeUnitSalePriceBack;
    /**
     * A plain String held apart from productCatalogCode and productCatalogName. None of the three
     * updates the others.
     */
    private String productCatalogs;
    /**
     * Like productInventoryDetail, the in and out inventory objects are memory-only and are shared
     * by reference between a clone and its source.
     */
    @JsonIgnore
    private ProductInventoryDetail productInInventoryDetail;
    @JsonIgnore
    private ProductInventoryDetail productOutInventoryDetail;
    @JsonIgnore
    private Integer score;

    /**
     * @return the productCode
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * @param productCode
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * @return the productAvatar
     */
    public String getProductAvatar() {
        return productAvatar;
    }

    /**
     * @param productAvatar
     */
    public void setProductAvatar(String productAvatar) {
        this.productAvatar = productAvatar;
    }

    /**
     * @return the productCatalogCode
     */
    public String getProductCatalogCode() {
        return productCatalogCode;
    }

    /**
     * @param productCatalogCode
     */
    public void setProductCatalogCode(String productCatalogCode) {
        this.productCatalogCode = productCatalogCode;
    }

    /**
     * @return the productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @param productName
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @return the brandCode
     */
    public String getBrandCode() {
        return brandCode;
    }

    /**
     * @param brandCode
     */
    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    /**
     * @return the productDescription
     */
    public String getProductDescription() {
        return productDescription;
    }

    /**
     * @param productDescription
     */
    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the statusName
     */
    public String getStatusName() {
        return statusName;
    }

    /**
     * @param statusName
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * @return the productSmallUnitDefinedCode
     */
    public String getProductSmallUnitDefinedCode() {
        return productSmallUnitDefinedCode;
    }

    /**
     * @param productSmallUnitDefinedCode
     */
    public void setProductSmallUnitDefinedCode(String productSmallUnitDefinedCode) {
        this.productSmallUnitDefinedCode = productSmallUnitDefinedCode;
    }

    /**
     * @return the productBigUnitDefinedCode
     */
    public String getProductBigUnitDefinedCode() {
        return productBigUnitDefinedCode;
    }

    /**
     * @param productBigUnitDefinedCode
     */
    public void setProductBigUnitDefinedCode(String productBigUnitDefinedCode) {
        this.productBigUnitDefinedCode = productBigUnitDefinedCode;
    }

    /**
     * @return the productLargeUnitDefinedCode
     */
    public String getProductLargeUnitDefinedCode() {
        return productLargeUnitDefinedCode;
    }

    /**
     * @param productLargeUnitDefinedCode
     */
    public void setProductLargeUnitDefinedCode(String productLargeUnitDefinedCode) {
        this.productLargeUnitDefinedCode = productLargeUnitDefinedCode;
    }

    /**
     * @return the productBigTargetUnitDefinedCode
     */
    public String getProductBigTargetUnitDefinedCode() {
        return productBigTargetUnitDefinedCode;
    }

    /**
     * @param productBigTargetUnitDefinedCode
     */
    public void setProductBigTargetUnitDefinedCode(String productBigTargetUnitDefinedCode) {
        this.productBigTargetUnitDefinedCode = productBigTargetUnitDefinedCode;
    }

    /**
     * @return the productLargeTargetUnitDefinedCode
     */
    public String getProductLargeTargetUnitDefinedCode() {
        return productLargeTargetUnitDefinedCode;
    }

    /**
     * @param productLargeTargetUnitDefinedCode
     */
    public void setProductLargeTargetUnitDefinedCode(String productLargeTargetUnitDefinedCode) {
        this.productLargeTargetUnitDefinedCode = productLargeTargetUnitDefinedCode;
    }

    /**
     * @return the productBigTargetUnitDefinedAmount
     */
    public Double getProductBigTargetUnitDefinedAmount() {
        return productBigTargetUnitDefinedAmount;
    }

    /**
     * @param productBigTargetUnitDefinedAmount
     */
    public void setProductBigTargetUnitDefinedAmount(Double productBigTargetUnitDefinedAmount) {
        this.productBigTargetUnitDefinedAmount = productBigTargetUnitDefinedAmount;
    }

    /**
     * @return the productLargeTargetUnitDefinedAmount
     */
    public Double getProductLargeTargetUnitDefinedAmount() {
        return productLargeTargetUnitDefinedAmount;
    }

    /**
     * @param productLargeTargetUnitDefinedAmount
     */
    public void setProductLargeTargetUnitDefinedAmount(Double productLargeTargetUnitDefinedAmount) {
        this.productLargeTargetUnitDefinedAmount = productLargeTargetUnitDefinedAmount;
    }

    /**
     * @return the productSmallUnitWholesalePrice
     */
    public Double getProductSmallUnitWholesalePrice() {
        // Every tier price is a boxed Double, and null means not set. A null price is omitted from
        // JSON, and unboxing it in arithmetic throws a NullPointerException.
        return productSmallUnitWholesalePrice;
    }

    /**
     * @param productSmallUnitWholesalePrice
     */
    public void setProductSmallUnitWholesalePrice(Double productSmallUnitWholesalePrice) {
        this.productSmallUnitWholesalePrice = productSmallUnitWholesalePrice;
    }

    /**
     * @return the productSmallUnitSalePrice
     */
    public Double getProductSmallUnitSalePrice() {
        return productSmallUnitSalePrice;
    }

    /**
     * @param productSmallUnitSalePrice
     */
    public void setProductSmallUnitSalePrice(Double productSmallUnitSalePrice) {
        this.productSmallUnitSalePrice = productSmallUnitSalePrice;
    }

    /**
     * @return the productSmallUnitMinSalePrice
     */
    public Double getProductSmallUnitMinSalePrice() {
        return productSmallUnitMinSalePrice;
    }

    /**
     * @param productSmallUnitMinSalePrice
     */
    public void setProductSmallUnitMinSalePrice(Double productSmallUnitMinSalePrice) {
        this.productSmallUnitMinSalePrice = productSmallUnitMinSalePrice;
    }

    /**
     * @return the productSmallUnitCostPrice
     */
    public Double getProductSmallUnitCostPrice() {
        return productSmallUnitCostPrice;
    }

    /**
     * @param productSmallUnitCostPrice
     */
    public void setProductSmallUnitCostPrice(Double productSmallUnitCostPrice) {
        this.productSmallUnitCostPrice = productSmallUnitCostPrice;
    }

    /**
     * @return the productBigUnitWholesalePrice
     */
    public Double getProductBigUnitWholesalePrice() {
        return productBigUnitWholesalePrice;
    }

    /**
     * @param productBigUnitWholesalePrice
     */
    public void setProductBigUnitWholesalePrice(Double productBigUnitWholesalePrice) {
        this.productBigUnitWholesalePrice = productBigUnitWholesalePrice;
    }

    /**
     * @return the productBigUnitSalePrice
     */
    public Double getProductBigUnitSalePrice() {
        return productBigUnitSalePrice;
    }

    /**
     * @param productBigUnitSalePrice
     */
    public void setProductBigUnitSalePrice(Double productBigUnitSalePrice) {
        this.productBigUnitSalePrice = productBigUnitSalePrice;
    }

    /**
     * @return the productBigUnitMinSalePrice
     */
    public Double getProductBigUnitMinSalePrice() {
        return productBigUnitMinSalePrice;
    }

    /**
     * @param productBigUnitMinSalePrice
     */
    public void setProductBigUnitMinSalePrice(Double productBigUnitMinSalePrice) {
        this.productBigUnitMinSalePrice = productBigUnitMinSalePrice;
    }

    /**
     * @return the productBigUnitCostPrice
     */
    public Double getProductBigUnitCostPrice() {
        return productBigUnitCostPrice;
    }

    /**
     * @param productBigUnitCostPrice
     */
    public void setProductBigUnitCostPrice(Double productBigUnitCostPrice) {
        this.productBigUnitCostPrice = productBigUnitCostPrice;
    }

    /**
     * @return the productLargeUnitWholesalePrice
     */
    public Double getProductLargeUnitWholesalePrice() {
        return productLargeUnitWholesalePrice;
    }

    /**
     * @param productLargeUnitWholesalePrice
     */
    public void setProductLargeUnitWholesalePrice(Double productLargeUnitWholesalePrice) {
        this.productLargeUnitWholesalePrice = productLargeUnitWholesalePrice;
    }

    /**
     * @return the productLargeUnitSalePrice
     */
    public Double getProductLargeUnitSalePrice() {
        return productLargeUnitSalePrice;
    }

    /**
     * @param productLargeUnitSalePrice
     */
    public void setProductLargeUnitSalePrice(Double productLargeUnitSalePrice) {
        this.productLargeUnitSalePrice = productLargeUnitSalePrice;
    }

    /**
     * @return the productLargeUnitMinSalePrice
     */
    public Double getProductLargeUnitMinSalePrice() {
        return productLargeUnitMinSalePrice;
    }

    /**
     * @param productLargeUnitMinSalePrice
     */
    public void setProductLargeUnitMinSalePrice(Double productLargeUnitMinSalePrice) {
        this.productLargeUnitMinSalePrice = productLargeUnitMinSalePrice;
    }

    /**
     * @return the productLargeUnitCostPrice
     */
    public Double getProductLargeUnitCostPrice() {
        return productLargeUnitCostPrice;
    }

    /**
     * @param productLargeUnitCostPrice
     */
    public void setProductLargeUnitCostPrice(Double productLargeUnitCostPrice) {
        this.productLargeUnitCostPrice = productLargeUnitCostPrice;
    }

    /**
     * @return the productDescriptionImages
     */
    public List<ProductDescriptionImagesDetail> getProductDescriptionImages() {
        // Returns the stored list itself rather than a copy, so adding or removing elements
        // through the result changes this object. Because clone is shallow, it also changes any
        // clone made from this object.
        return productDescriptionImages;
    }

    /**
     * @param productDescriptionImages
     */
    public void setProductDescriptionImages(List<ProductDescriptionImagesDetail> productDescriptionImages) {
        // Stores the caller's list reference as is. Later changes to that list show up here, and
        // an empty list is dropped from JSON by NON_EMPTY.
        this.productDescriptionImages = productDescriptionImages;
    }

    /**
     * @return the productImagesDeleteAll
     */
    public String getProductImagesDeleteAll() {
        return productImagesDeleteAll;
    }

    /**
     * @param productImagesDeleteAll
     */
    public void setProductImagesDeleteAll(String productImagesDeleteAll) {
        this.productImagesDeleteAll = productImagesDeleteAll;
    }

    /**
     * @return the productDescriptionImage1
     */
    public String getProductDescriptionImage1() {
        // The ten numbered image slots are separate from productDescriptionImages. Setting a slot
        // does not add it to the list, and changing the list does not fill or clear the slots.
        return productDescriptionImage1;
    }

    /**
     * @param productDescriptionImage1
     */
    public void setProductDescriptionImage1(String productDescriptionImage1) {
        this.productDescriptionImage1 = productDescriptionImage1;
    }

    /**
     * @return the productDescriptionImage2
     */
    public String getProductDescriptionImage2() {
        return productDescriptionImage2;
    }

    /**
     * @param productDescriptionImage2
     */
    public void setProductDescriptionImage2(String productDescriptionImage2) {
        this.productDescriptionImage2 = productDescriptionImage2;
    }

    /**
     * @return the productDescriptionImage3
     */
    public String getProductDescriptionImage3() {
        return productDescriptionImage3;
    }

    /**
     * @param productDescriptionImage3
     */
    public void setProductDescriptionImage3(String productDescriptionImage3) {
        this.productDescriptionImage3 = productDescriptionImage3;
    }

    /**
     * @return the productDescriptionImage4
     */
    public String getProductDescriptionImage4() {
        return productDescriptionImage4;
    }

    /**
     * @param productDescriptionImage4
     */
    public void setProductDescriptionImage4(String productDescriptionImage4) {
        this.productDescriptionImage4 = productDescriptionImage4;
    }

    /**
     * @return the productDescriptionImage5
     */
    public String getProductDescriptionImage5() {
        return productDescriptionImage5;
    }

    /**
     * @param productDescriptionImage5
     */
    public void setProductDescriptionImage5(String productDescriptionImage5) {
        this.productDescriptionImage5 = productDescriptionImage5;
    }

    /**
     * @return the productDescriptionImage6
     */
    public String getProductDescriptionImage6() {
        return productDescriptionImage6;
    }

    /**
     * @param productDescriptionImage6
     */
    public void setProductDescriptionImage6(String productDescriptionImage6) {
        this.productDescriptionImage6 = productDescriptionImage6;
    }

    /**
     * @return the productDescriptionImage7
     */
    public String getProductDescriptionImage7() {
        return productDescriptionImage7;
    }

    /**
     * @param productDescriptionImage7
     */
    public void setProductDescriptionImage7(String productDescriptionImage7) {
        this.productDescriptionImage7 = productDescriptionImage7;
    }

    /**
     * @return the productDescriptionImage8
     */
    public String getProductDescriptionImage8() {
        return productDescriptionImage8;
    }

    /**
     * @param productDescriptionImage8
     */
    public void setProductDescriptionImage8(String productDescriptionImage8) {
        this.productDescriptionImage8 = productDescriptionImage8;
    }

    /**
     * @return the productDescriptionImage9
     */
    public String getProductDescriptionImage9() {
        return productDescriptionImage9;
    }

    /**
     * @param productDescriptionImage9
     */
    public void setProductDescriptionImage9(String productDescriptionImage9) {
        this.productDescriptionImage9 = productDescriptionImage9;
    }

    /**
     * @return the productDescriptionImage10
     */
    public String getProductDescriptionImage10() {
        return productDescriptionImage10;
    }

    /**
     * @param productDescriptionImage10
     */
    public void setProductDescriptionImage10(String productDescriptionImage10) {
        this.productDescriptionImage10 = productDescriptionImage10;
    }

    public String getProductHtmlDescription() {
        return productHtmlDescription;
    }

    public void setProductHtmlDescription(String productHtmlDescription) {
        this.productHtmlDescription = productHtmlDescription;
    }

    public String getProductCatalogName() {
        return productCatalogName;
    }

    public void setProductCatalogName(String productCatalogName) {
        this.productCatalogName = productCatalogName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getProductSmallUnitBarCode() {
        return productSmallUnitBarCode;
    }

    public void setProductSmallUnitBarCode(String productSmallUnitBarCode) {
        this.productSmallUnitBarCode = productSmallUnitBarCode;
    }

    public String getProductBigUnitBarCode() {
        return productBigUnitBarCode;
    }

    public void setProductBigUnitBarCode(String productBigUnitBarCode) {
        this.productBigUnitBarCode = productBigUnitBarCode;
    }

    public String getProductLargeUnitBarCode() {
        return productLargeUnitBarCode;
    }

    public void setProductLargeUnitBarCode(String productLargeUnitBarCode) {
        this.productLargeUnitBarCode = productLargeUnitBarCode;
    }

    /**
     * @return the productNumber
     */
    public String getProductNumber() {
        // productNumber is a separate field from productCode. Reading one never falls back to the
        // other, and both are serialized under their own keys.
        return productNumber;
    }

    /**
     * @return the productBigTargetUnitDefinedName
     */
    public String getProductBigTargetUnitDefinedName() {
        return productBigTargetUnitDefinedName;
    }

    /**
     * @param productBigTargetUnitDefinedName
     */
    public void setProductBigTargetUnitDefinedName(String productBigTargetUnitDefinedName) {
        this.productBigTargetUnitDefinedName = productBigTargetUnitDefinedName;
    }

    /**
     * @return the productLargeTargetUnitDefinedName
     */
    public String getProductLargeTargetUnitDefinedName() {
        return productLargeTargetUnitDefinedName;
    }

    /**
     * @param productLargeTargetUnitDefinedName
     */
    public void setProductLargeTargetUnitDefinedName(String productLargeTargetUnitDefinedName) {
        this.productLargeTargetUnitDefinedName = productLargeTargetUnitDefinedName;
    }

    /**
     * @return the productSmallUnitDefinedName
     */
    public String getProductSmallUnitDefinedName() {
        return productSmallUnitDefinedName;
    }

    /**
     * @param productSmallUnitDefinedName
     */
    public void setProductSmallUnitDefinedName(String productSmallUnitDefinedName) {
        this.productSmallUnitDefinedName = productSmallUnitDefinedName;
    }

    /**
     * @return the productBigUnitDefinedName
     */
    public String getProductBigUnitDefinedName() {
        return productBigUnitDefinedName;
    }

    /**
     * @param productBigUnitDefinedName
     */
    public void setProductBigUnitDefinedName(String productBigUnitDefinedName) {
        this.productBigUnitDefinedName = productBigUnitDefinedName;
    }

    /**
     * @return the productLargeUnitDefinedName
     */
    public String getProductLargeUnitDefinedName() {
        return productLargeUnitDefinedName;
    }

    /**
     * @param productLargeUnitDefinedName
     */
    public void setProductLargeUnitDefinedName(String productLargeUnitDefinedName) {
        this.productLargeUnitDefinedName = productLargeUnitDefinedName;
    }

    /**
     * @param productNumber
     */
    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    /**
     * @return the specificationNumber
     */
    public String getSpecificationNumber() {
        return specificationNumber;
    }

    /**
     * @param specificationNumber
     */
    public void setSpecificationNumber(String specificationNumber) {
        this.specificationNumber = specificationNumber;
    }

    /**
     * 供应商编号
     */
    public String getSupplierCode() {
        return supplierCode;
    }

    /**
     * 供应商编号
     *
     * @param supplierCode
     */
    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    /**
     * @return the productProductionArea
     */
    public String getProductProductionArea() {
        return productProductionArea;
    }

    /**
     * @param productProductionArea
     */
    public void setProductProductionArea(String productProductionArea) {
        this.productProductionArea = productProductionArea;
    }

    /**
     * @return the productShelfLifeUnit
     */
    public String getProductShelfLifeUnit() {
        return productShelfLifeUnit;
    }

    /**
     * @param productShelfLifeUnit
     */
    public void setProductShelfLifeUnit(String productShelfLifeUnit) {
        this.productShelfLifeUnit = productShelfLifeUnit;
    }

    public Integer getProductShelfLifeNumber() {
        return productShelfLifeNumber;
    }

    public void setProductShelfLifeNumber(Integer productShelfLifeNumber) {
        this.productShelfLifeNumber = productShelfLifeNumber;
    }

    public Integer getProductWarningDay() {
        return productWarningDay;
    }

    public void setProductWarningDay(Integer productWarningDay) {
        this.productWarningDay = productWarningDay;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * @return the productShelfLifeUnitName
     */
    public String getProductShelfLifeUnitName() {
        return productShelfLifeUnitName;
    }

    /**
     * @param productShelfLifeUnitName
     */
    public void setProductShelfLifeUnitName(String productShelfLifeUnitName) {
        this.productShelfLifeUnitName = productShelfLifeUnitName;
    }

    /**
     * 获取商品能上下架到那个门店
     */
    public String getProductOnShopName() {
        return productOnShopName;
    }

    /**
     * 设置商品能上下架到那个门店
     */
    public void setProductOnShopName(String productOnShopName) {
        this.productOnShopName = productOnShopName;
    }

    /**
     * 获取 商品默认计量方式
     */
    public String getProductDefaultUnitDefinedType() {
        return productDefaultUnitDefinedType;
    }

    /**
     * 商品默认计量方式
     *
     * @param productDefaultUnitDefinedType
     */
    public void setProductDefaultUnitDefinedType(String productDefaultUnitDefinedType) {
        this.productDefaultUnitDefinedType = productDefaultUnitDefinedType;
    }

    /**
     *
     * @return 小成本价
     */
    public Double getProductSmallUnitRealCostPrice() {
        return productSmallUnitRealCostPrice;
    }

    /**
     * 设置小成本价
     *
     * @param productSmallUnitRealCostPrice
     */
    public void setProductSmallUnitRealCostPrice(Double productSmallUnitRealCostPrice) {
        this.productSmallUnitRealCostPrice = productSmallUnitRealCostPrice;
    }

    /**
     *
     * @return 中成本价
     */
    public Double getProductBigUnitRealCostPrice() {
        return productBigUnitRealCostPrice;
    }

    /**
     * 设置中成本价
     *
     * @param productBigUnitRealCostPrice
     */
    public void setProductBigUnitRealCostPrice(Double productBigUnitRealCostPrice) {
        this.productBigUnitRealCostPrice = productBigUnitRealCostPrice;
    }

    /**
     *
     * @return 大成本价
     */
    public Double getProductLargeUnitRealCostPrice() {
        return productLargeUnitRealCostPrice;
    }

    /**
     * 设置大成本价
     *
     * @param productLargeUnitRealCostPrice
     */
    public void setProductLargeUnitRealCostPrice(Double productLargeUnitRealCostPrice) {
        this.productLargeUnitRealCostPrice = productLargeUnitRealCostPrice;
    }

    /**
     * shopStatus is stored apart from status, and the two can hold different values at the same
     * time.
     */
    public String getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(String shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getShopStatusName() {
        return shopStatusName;
    }

    public void setShopStatusName(String shopStatusName) {
        this.shopStatusName = shopStatusName;
    }

    /**
     * @return the productDefaultUnitDefinedName : 单位,名称
     */
    public String getProductDefaultUnitDefinedName() {
        return productDefaultUnitDefinedName;
    }

    /**
     * @param productDefaultUnitDefinedName : 单位,名称
     */
    public void setProductDefaultUnitDefinedName(String productDefaultUnitDefinedName) {
        this.productDefaultUnitDefinedName = productDefaultUnitDefinedName;
    }

    public String getUnitExchangeName() {
        return unitExchangeName;
    }

    public void setUnitExchangeName(String unitExchangeName) {
        this.unitExchangeName = unitExchangeName;
    }

    public String getRememberName() {
        return rememberName;
    }

    public void setRememberName(String rememberName) {
        this.rememberName = rememberName;
    }

    /**
     * @return the limitCount
     */
    public Integer getLimitCount() {
        return limitCount;
    }

    /**
     * @param limitCount the limitCount to set
     */
    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * @return the specialPrice
     */
    public Double getSpecialPrice() {
        return this.specialPrice;
    }

    /**
     * @param specialPrice the specialPrice to set
     */
    public void setSpecialPrice(Double specialPrice) {
        this.specialPrice = specialPrice;
    }

    /**
     * @return the originPrice
     */
    public Double getOriginPrice() {
        return this.originPrice;
    }

    /**
     * @param originPrice the originPrice to set
     */
    public void setOriginPrice(Double originPrice) {
        this.originPrice = originPrice;
    }

    /**
     * @return the isSelected
     */
    @JsonIgnore
    public boolean isSelected() {
        // This getter's @JsonIgnore is what hides the "selected" property from JSON.
        return isSelected;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        // Setting the flag changes only this instance. A clone made earlier keeps its own copied
        // value because the field is a primitive.
        this.isSelected = isSelected;
    }

    /**
     * 获取门店库存
     */
    public ProductInventoryDetail getProductInventoryDetail() {
        return productInventoryDetail;
    }

    /**
     * 设置门店库存
     *
     * @param productInventoryDetail
     */
    public void setProductInventoryDetail(ProductInventoryDetail productInventoryDetail) {
        this.productInventoryDetail = productInventoryDetail;
    }

    /**
     * 小最终售价
     *
     * @return the productSmallUnitSalePriceBack
     */
    public Double getProductSmallUnitSalePriceBack() {
        return productSmallUnitSalePriceBack;
    }

    /**
     * 小最终售价
     *
     * @param productSmallUnitSalePriceBack the productSmallUnitSalePriceBack to
     * set
     */
    public void setProductSmallUnitSalePriceBack(Double productSmallUnitSalePriceBack) {
        this.productSmallUnitSalePriceBack = productSmallUnitSalePriceBack;
    }

    /**
     * 中最终售价
     *
     * @return the productBigUnitSalePriceBack
     */
    public Double getProductBigUnitSalePriceBack() {
        return productBigUnitSalePriceBack;
    }

    /**
     * 中最终售价
     *
     * @param productBigUnitSalePriceBack the productBigUnitSalePriceBack to set
     */
    public void setProductBigUnitSalePriceBack(Double productBigUnitSalePriceBack) {
        this.productBigUnitSalePriceBack = productBigUnitSalePriceBack;
    }

    /**
     * 大最终售价
     *
     * @return the productLargeUnitSalePriceBack
     */
    public Double getProductLargeUnitSalePriceBack() {
        return productLargeUnitSalePriceBack;
    }

    /**
     * 大最终售价
     *
     * @param productLargeUnitSalePriceBack the
     * productLargeUnitSalePriceBack to set
     */
    public void setProductLargeUnitSalePriceBack(Double productLargeUnitSalePriceBack) {
        this.productLargeUnitSalePriceBack = productLargeUnitSalePriceBack;
    }

    /**
     * 获取相应的供应商库存(进)
     *
     * @return the productInInventoryDetail
     */
    public ProductInventoryDetail getProductInInventoryDetail() {
        return productInInventoryDetail;
    }

    /**
     * 设置相应的供应商库存(进)
     *
     * @param productInInventoryDetail the productInInventoryDetail to set
     */
    public void setProductInInventoryDetail(ProductInventoryDetail productInInventoryDetail) {
        this.productInInventoryDetail = productInInventoryDetail;
    }

    /**
     * 获取相应的供应商库存(出)
     *
     * @return the productOutInventoryDetail
     */
    public ProductInventoryDetail getProductOutInventoryDetail() {
        return productOutInventoryDetail;
    }

    /**
     * 设置相应的供应商库存(出)
     *
     * @param productOutInventoryDetail the productOutInventoryDetail to set
     */
    public void setProductOutInventoryDetail(ProductInventoryDetail productOutInventoryDetail) {
        this.productOutInventoryDetail = productOutInventoryDetail;
    }

    public Integer getScore() {
        return this.score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    @Override
    public ProductDetail clone(){
        try {
            // Object.clone copies every field as it is. Primitives and immutable values such as
            // String and Double are safe to share, but the list and the three inventory objects
            // end up referenced by both instances. ProductDetail implements Cloneable, so this
            // call does not throw CloneNotSupportedException for this class or any subclass.
            return (ProductDetail) super.clone();
        }catch (Exception e){
            // If super.clone throws any exception, the method returns null instead of passing the
            // exception on, so a caller that uses the result without a null check would fail at
            // that point.
            return null;
        }
    }

    /**
     * @return 自定义的序号
     */
    public Long getIndex() {
        // Memory-only sequence number. It is kept by clone but not by JSON, so after
        // deserialization it is null until set.
        return index;
    }

    /**
     * @param index 自定义的序号
     */
    public void setIndex(Long index) {
        this.index = index;
    }

    /**
     * groupMapping has no annotation, so unlike index and score it is sent in JSON whenever it is
     * non-empty.
     */
    public String getGroupMapping() {
        return groupMapping;
    }

    public void setGroupMapping(String groupMapping) {
        this.groupMapping = groupMapping;
    }

    /**
     * Returned exactly as stored, with no parsing. An empty string is left out of JSON just like
     * null.
     */
    public String getProductCatalogs() {
        return productCatalogs;
    }

    public void setProductCatalogs(String productCatalogs) {
        this.productCatalogs = productCatalogs;
    }

}
