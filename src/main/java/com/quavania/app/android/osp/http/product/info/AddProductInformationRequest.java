/*
 * Carries the fields of one product for an add-product request: identity and naming strings, three
 * unit tiers from smallest to largest each with a defined code, name, four prices and a bar code,
 * two target-unit conversions, ten image slots, shelf-life and shop settings, and an optional
 * combination of other products. There is no constructor or validation, so every field starts as
 * null and each setter stores whatever it is given, including null or empty values. Prices and
 * amounts are boxed Double and counts are boxed Integer, so a caller can leave them unset rather
 * than zero.
 */
package com.quavania.app.android.osp.http.product.info;

import com.quavania.app.android.osp.bo.product.ProductCombinationDetail;

import java.util.List;

public class AddProductInformationRequest {

	/** 商品编码 */
	private String productCode;

    /**
     * 商品头像
     */
    private String productAvatar;

    /**
     * 助记名
     */
    private String rememberName;

    /**
	 * 品牌编码
	 */
	private String brandCode;

	/**
	 * 商品目录标识
	 */
	private String productCatalogCode;

	/**
	 * 商品名称
	 */
	private String productName;

	/**
	 * 商品描述
	 */
	private String productDescription;

	/**
	 * 状态
	 */
	private String status;

	/**
	 * 最小单位自定义单位标识
	 */
	private String productSmallUnitDefinedCode;

	/**
	 * 最小单位自定义单位名称
	 */
	private String productSmallUnitDefinedName;

	/**
	 * 较大单位自定义单位标识
	 */
	private String productBigUnitDefinedCode;

	/**
	 * 较大单位自定义单位名称
	 */
	private String productBigUnitDefinedName;

	/**
	 * 大单位自定义单位标识
	 */
	private String productLargeUnitDefinedCode;

	/**
	 *大单位自定义单位名称
	 */
	private String productLargeUnitDefinedName;

	/**
	 * 目标单位1自定义单位
	 */
	private String productBigTargetUnitDefinedCode;

	/**
	 * 目标单位2自定义单位
	 */
	private String productLargeTargetUnitDefinedCode;

	/**
	 * 目标单位1数量
	 */
	private Double productBigTargetUnitDefinedAmount;

	/**
	 * 目标单位2数量
	 */
	private Double productLargeTargetUnitDefinedAmount;

	/**
	 * 最小单位批发价
	 */
	private Double productSmallUnitWholesalePrice;

	/**
	 * 最小单位零售价
	 */
	private Double productSmallUnitSalePrice;

	/**
	 * 最小单位最低售价
	 */
	private Double productSmallUnitMinSalePrice;

	/**
	 * 最小单位成本价
	 */
	private Double productSmallUnitCostPrice;

	/**
	 * 较大单位批发价
	 */
	private Double productBigUnitWholesalePrice;

	/**
	 * 较大单位零售价
	 */
	private Double productBigUnitSalePrice;

	/***
	 * 较大单位最低售价
	 */
	private Double productBigUnitMinSalePrice;

	/**
	 * 较大单位成本价
	 */
	private Double productBigUnitCostPrice;

	/**
	 * 大单位批发价
	 */
	private Double productLargeUnitWholesalePrice;

	/**
	 * 大单位零售价
	 */
	private Double productLargeUnitSalePrice;

	/***
	 * 大单位最低售价
	 */
	private Double productLargeUnitMinSalePrice;

	/**
	 * 大单位成本价
	 */
	private Double productLargeUnitCostPrice;

	/**
	 * 商品描述图片1
	 */
	private String productDescriptionImage1;

	/**
	 * 商品描述图片2
	 */
	private String productDescriptionImage2;

	/**
	 * 商品描述图片3
	 */
	private String productDescriptionImage3;

	/**
	 * 商品描述图片4
	 */
	private String productDescriptionImage4;

	/**
	 * 商品描述图片5
	 */
	private String productDescriptionImage5;

	/***
	 * 商品描述图片6
	 */
	private String productDescriptionImage6;

	/**
	 * 商品描述图片7
	 */
	private String productDescriptionImage7;

	/**
	 * 商品描述图片8
	 */
	private String productDescriptionImage8;

	/**
	 * 商品描述图片9
	 */
	private String productDescriptionImage9;

	/***
	 * 商品描述图片10
	 */
	private String productDescriptionImage10;

	/**
	 * 商品详情描述
	 */
	private String productHtmlDescription;

	/**
	 * 最小单位BAR码
	 */
	private String productSmallUnitBarCode;

	/**
	 * 较大单位BAR码
	 */
	private String productBigUnitBarCode;

	/**
	 * 大单位BAR码
	 */
	private String productLargeUnitBarCode;

	/**
	 * 商品编号（SN码）
	 */
	private String productNumber;

	/**
	 * 规格编号
	 */
	private String specificationNumber;

	/**
	 * 供应商编码
	 */
	private String supplierCode;

	/**
	 * 出产地
	 */
	private String productProductionArea;

	/**
	 * 商品保质期(单位)
	 */
	private String productShelfLifeUnit;

	/**
	 * 商品保质期数字
	 */
	private Integer productShelfLifeNumber;

	/**
	 * 保质期预警时长
	 */
	private Integer productWarningDay;

	/**
	 * 店内商品名称
	 */
	private String productOnShopName;

	/**
	 * 默认单位
	 */
	private String productDefaultUnitDefinedType;

	/**
	 * 线上商品上架状态
	 */
	private String shopStatus;

	/**
	 * 商品限购数量
	 */
	private Integer limitCount;

	/**
	 * 特惠价(折扣)
	 */
	private Double specialPrice;

	/**
	 * 原价(商品售价)
	 */
	private Double originPrice;

	/**
	 * 是否是商品组合
	 */
	private String combinationFlag;

	/**
	 * 商品组合明细信息
	 */
	private List<ProductCombinationDetail> combinationProduct;

	/**
	 * Returns null until setProductCode is called; nothing here generates a code.
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * Stores the code as given; no trimming, format or uniqueness check happens in this class.
	 */
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

    /**
     * This class only holds the avatar string; it never reads or checks its content.
     */
    public String getProductAvatar() {
        return productAvatar;
    }

    public void setProductAvatar(String productAvatar) {
        this.productAvatar = productAvatar;
    }
    /**
     * rememberName is independent of productName and productOnShopName; setting one does not fill
     * the others.
     */
    public String getRememberName() {
        return rememberName;
    }

    public void setRememberName(String rememberName) {
        this.rememberName = rememberName;
    }

    /**
     * productCatalogCode is a plain string; nothing here checks it against the catalog tree that
     * QueryProductCatalogAction caches.
     */
    public String getProductCatalogCode() {
		return productCatalogCode;
	}

	public void setProductCatalogCode(String productCatalogCode) {
		this.productCatalogCode = productCatalogCode;
	}

	/**
	 * Three name fields exist: productName, productOnShopName and rememberName; each has its own
	 * getter and setter, and none falls back to another.
	 */
	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * brandCode, like the other codes, is stored and returned unchanged.
	 */
	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	/**
	 * productDescription is separate from productHtmlDescription; setting one leaves the other
	 * untouched.
	 */
	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	/**
	 * status and shopStatus are two separate strings; changing one never changes the other.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The code and name for the smallest tier are separate fields; nothing here keeps them in
	 * step, so a caller changing the code must also change the name.
	 */
	public String getProductSmallUnitDefinedCode() {
		return productSmallUnitDefinedCode;
	}

	public void setProductSmallUnitDefinedCode(String productSmallUnitDefinedCode) {
		this.productSmallUnitDefinedCode = productSmallUnitDefinedCode;
	}

	public String getProductSmallUnitDefinedName() {
		return productSmallUnitDefinedName;
	}

	public void setProductSmallUnitDefinedName(String productSmallUnitDefinedName) {
		this.productSmallUnitDefinedName = productSmallUnitDefinedName;
	}

	/**
	 * The big tier follows the same pattern as the small tier, with its own code, name, four
	 * prices and bar code.
	 */
	public String getProductBigUnitDefinedCode() {
		return productBigUnitDefinedCode;
	}

	public void setProductBigUnitDefinedCode(String productBigUnitDefinedCode) {
		this.productBigUnitDefinedCode = productBigUnitDefinedCode;
	}

	public String getProductBigUnitDefinedName() {
		return productBigUnitDefinedName;
	}

	public void setProductBigUnitDefinedName(String productBigUnitDefinedName) {
		this.productBigUnitDefinedName = productBigUnitDefinedName;
	}

	/**
	 * The large tier mirrors the other two; this class allows all of its fields to stay null.
	 */
	public String getProductLargeUnitDefinedCode() {
		return productLargeUnitDefinedCode;
	}

	public void setProductLargeUnitDefinedCode(String productLargeUnitDefinedCode) {
		this.productLargeUnitDefinedCode = productLargeUnitDefinedCode;
	}

	public String getProductLargeUnitDefinedName() {
		return productLargeUnitDefinedName;
	}

	public void setProductLargeUnitDefinedName(String productLargeUnitDefinedName) {
		this.productLargeUnitDefinedName = productLargeUnitDefinedName;
	}

	/**
	 * Target unit 1 pairs this code with productBigTargetUnitDefinedAmount; the class does not
	 * require that both are set together.
	 */
	public String getProductBigTargetUnitDefinedCode() {
		return productBigTargetUnitDefinedCode;
	}

	public void setProductBigTargetUnitDefinedCode(String productBigTargetUnitDefinedCode) {
		this.productBigTargetUnitDefinedCode = productBigTargetUnitDefinedCode;
	}

	/**
	 * Target unit 2 pairs this code with productLargeTargetUnitDefinedAmount, again with no check
	 * that both are present.
	 */
	public String getProductLargeTargetUnitDefinedCode() {
		return productLargeTargetUnitDefinedCode;
	}

	public void setProductLargeTargetUnitDefinedCode(String productLargeTargetUnitDefinedCode) {
		this.productLargeTargetUnitDefinedCode = productLargeTargetUnitDefinedCode;
	}

	/**
	 * Returns a boxed Double that is null when unset; unboxing it to double in a caller then
	 * throws NullPointerException.
	 */
	public Double getProductBigTargetUnitDefinedAmount() {
		return productBigTargetUnitDefinedAmount;
	}

	/**
	 * Any Double is stored, including zero, negatives, NaN or infinity; no range check applies.
	 */
	public void setProductBigTargetUnitDefinedAmount(Double productBigTargetUnitDefinedAmount) {
		this.productBigTargetUnitDefinedAmount = productBigTargetUnitDefinedAmount;
	}

	/**
	 * Has the same null behaviour as the target unit 1 amount.
	 */
	public Double getProductLargeTargetUnitDefinedAmount() {
		return productLargeTargetUnitDefinedAmount;
	}

	public void setProductLargeTargetUnitDefinedAmount(Double productLargeTargetUnitDefinedAmount) {
		this.productLargeTargetUnitDefinedAmount = productLargeTargetUnitDefinedAmount;
	}

	/**
	 * Each tier has four prices: wholesale, sale, minimum sale and cost; this is the first of the
	 * small tier's four.
	 */
	public Double getProductSmallUnitWholesalePrice() {
		return productSmallUnitWholesalePrice;
	}

	public void setProductSmallUnitWholesalePrice(Double productSmallUnitWholesalePrice) {
		this.productSmallUnitWholesalePrice = productSmallUnitWholesalePrice;
	}

	/**
	 * Prices are Double, so binary rounding applies: 0.1 plus 0.2 gives 0.30000000000000004 rather
	 * than exactly 0.3 when prices are summed or compared.
	 */
	public Double getProductSmallUnitSalePrice() {
		return productSmallUnitSalePrice;
	}

	public void setProductSmallUnitSalePrice(Double productSmallUnitSalePrice) {
		this.productSmallUnitSalePrice = productSmallUnitSalePrice;
	}

	/**
	 * The class does not compare the minimum sale price with the sale price; a minimum above the
	 * sale price is stored unchanged.
	 */
	public Double getProductSmallUnitMinSalePrice() {
		return productSmallUnitMinSalePrice;
	}

	public void setProductSmallUnitMinSalePrice(Double productSmallUnitMinSalePrice) {
		this.productSmallUnitMinSalePrice = productSmallUnitMinSalePrice;
	}

	/**
	 * Cost price is stored like the other prices; no margin against the sale or wholesale price is
	 * computed here.
	 */
	public Double getProductSmallUnitCostPrice() {
		return productSmallUnitCostPrice;
	}

	public void setProductSmallUnitCostPrice(Double productSmallUnitCostPrice) {
		this.productSmallUnitCostPrice = productSmallUnitCostPrice;
	}

	/**
	 * Big-tier prices are independent of small-tier ones; nothing derives one tier's price from
	 * another's through the target amounts.
	 */
	public Double getProductBigUnitWholesalePrice() {
		return productBigUnitWholesalePrice;
	}

	public void setProductBigUnitWholesalePrice(Double productBigUnitWholesalePrice) {
		this.productBigUnitWholesalePrice = productBigUnitWholesalePrice;
	}

	public Double getProductBigUnitSalePrice() {
		return productBigUnitSalePrice;
	}

	public void setProductBigUnitSalePrice(Double productBigUnitSalePrice) {
		this.productBigUnitSalePrice = productBigUnitSalePrice;
	}

	/**
	 * Has the same unchecked relation to productBigUnitSalePrice as on the small tier.
	 */
	public Double getProductBigUnitMinSalePrice() {
		return productBigUnitMinSalePrice;
	}

	public void setProductBigUnitMinSalePrice(Double productBigUnitMinSalePrice) {
		this.productBigUnitMinSalePrice = productBigUnitMinSalePrice;
	}

	public Double getProductBigUnitCostPrice() {
		return productBigUnitCostPrice;
	}

	public void setProductBigUnitCostPrice(Double productBigUnitCostPrice) {
		this.productBigUnitCostPrice = productBigUnitCostPrice;
	}

	/**
	 * Large-tier prices may stay null even when the other tiers are filled.
	 */
	public Double getProductLargeUnitWholesalePrice() {
		return productLargeUnitWholesalePrice;
	}

	public void setProductLargeUnitWholesalePrice(Double productLargeUnitWholesalePrice) {
		this.productLargeUnitWholesalePrice = productLargeUnitWholesalePrice;
	}

	public Double getProductLargeUnitSalePrice() {
		return productLargeUnitSalePrice;
	}

	public void setProductLargeUnitSalePrice(Double productLargeUnitSalePrice) {
		this.productLargeUnitSalePrice = productLargeUnitSalePrice;
	}

	/**
	 * Has the same unchecked relation to productLargeUnitSalePrice as on the other tiers.
	 */
	public Double getProductLargeUnitMinSalePrice() {
		return productLargeUnitMinSalePrice;
	}

	public void setProductLargeUnitMinSalePrice(Double productLargeUnitMinSalePrice) {
		this.productLargeUnitMinSalePrice = productLargeUnitMinSalePrice;
	}

	public Double getProductLargeUnitCostPrice() {
		return productLargeUnitCostPrice;
	}

	public void setProductLargeUnitCostPrice(Double productLargeUnitCostPrice) {
		this.productLargeUnitCostPrice = productLargeUnitCostPrice;
	}

	/**
	 * Images occupy ten fixed slots rather than a list; there is no count field, so a caller finds
	 * the used slots by checking each one for null or empty.
	 */
	public String getProductDescriptionImage1() {
		return productDescriptionImage1;
	}

	/**
	 * Setting a slot does not shift the others, so slot 1 can stay null while slot 2 is filled.
	 */
	public void setProductDescriptionImage1(String productDescriptionImage1) {
		this.productDescriptionImage1 = productDescriptionImage1;
	}

	public String getProductDescriptionImage2() {
		return productDescriptionImage2;
	}

	public void setProductDescriptionImage2(String productDescriptionImage2) {
		this.productDescriptionImage2 = productDescriptionImage2;
	}

	public String getProductDescriptionImage3() {
		return productDescriptionImage3;
	}

	public void setProductDescriptionImage3(String productDescriptionImage3) {
		this.productDescriptionImage3 = productDescriptionImage3;
	}

	public String getProductDescriptionImage4() {
		return productDescriptionImage4;
	}

	public void setProductDescriptionImage4(String productDescriptionImage4) {
		this.productDescriptionImage4 = productDescriptionImage4;
	}

	public String getProductDescriptionImage5() {
		return productDescriptionImage5;
	}

	public void setProductDescriptionImage5(String productDescriptionImage5) {
		this.productDescriptionImage5 = productDescriptionImage5;
	}

	public String getProductDescriptionImage6() {
		return productDescriptionImage6;
	}

	public void setProductDescriptionImage6(String productDescriptionImage6) {
		this.productDescriptionImage6 = productDescriptionImage6;
	}

	public String getProductDescriptionImage7() {
		return productDescriptionImage7;
	}

	public void setProductDescriptionImage7(String productDescriptionImage7) {
		this.productDescriptionImage7 = productDescriptionImage7;
	}

	public String getProductDescriptionImage8() {
		return productDescriptionImage8;
	}

	public void setProductDescriptionImage8(String productDescriptionImage8) {
		this.productDescriptionImage8 = productDescriptionImage8;
	}

	public String getProductDescriptionImage9() {
		return productDescriptionImage9;
	}

	public void setProductDescriptionImage9(String productDescriptionImage9) {
		this.productDescriptionImage9 = productDescriptionImage9;
	}

	/**
	 * Slot 10 is the last; an eleventh image has no field to go into.
	 */
	public String getProductDescriptionImage10() {
		return productDescriptionImage10;
	}

	public void setProductDescriptionImage10(String productDescriptionImage10) {
		this.productDescriptionImage10 = productDescriptionImage10;
	}

	/**
	 * The HTML description is kept as raw text; this class neither escapes nor parses it.
	 */
	public String getProductHtmlDescription() {
		return productHtmlDescription;
	}

	public void setProductHtmlDescription(String productHtmlDescription) {
		this.productHtmlDescription = productHtmlDescription;
	}

	/**
	 * Each tier keeps its own bar code; nothing here checks that the three differ.
	 */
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
	 * productNumber and specificationNumber are strings, so leading zeros survive; for example
	 * "007" stays "007".
	 */
	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getSpecificationNumber() {
		return specificationNumber;
	}

	public void setSpecificationNumber(String specificationNumber) {
		this.specificationNumber = specificationNumber;
	}

	/**
	 * supplierCode is held as given, with no lookup.
	 */
	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getProductProductionArea() {
		return productProductionArea;
	}

	public void setProductProductionArea(String productProductionArea) {
		this.productProductionArea = productProductionArea;
	}

	/**
	 * Shelf life is split between this unit string and productShelfLifeNumber; the class does not
	 * require both to be set together.
	 */
	public String getProductShelfLifeUnit() {
		return productShelfLifeUnit;
	}

	public void setProductShelfLifeUnit(String productShelfLifeUnit) {
		this.productShelfLifeUnit = productShelfLifeUnit;
	}

	/**
	 * This is an Integer, so null means unset; unboxing a null in a caller throws
	 * NullPointerException.
	 */
	public Integer getProductShelfLifeNumber() {
		return productShelfLifeNumber;
	}

	public void setProductShelfLifeNumber(Integer productShelfLifeNumber) {
		this.productShelfLifeNumber = productShelfLifeNumber;
	}

	/**
	 * productWarningDay is independent of the shelf-life fields; no check keeps it below the shelf
	 * life.
	 */
	public Integer getProductWarningDay() {
		return productWarningDay;
	}

	public void setProductWarningDay(Integer productWarningDay) {
		this.productWarningDay = productWarningDay;
	}

	public String getProductOnShopName() {
		return productOnShopName;
	}

	public void setProductOnShopName(String productOnShopName) {
		this.productOnShopName = productOnShopName;
	}

	/**
	 * The default unit type is a free string; nothing here checks that it names one of the three
	 * tiers.
	 */
	public String getProductDefaultUnitDefinedType() {
		return productDefaultUnitDefinedType;
	}

	public void setProductDefaultUnitDefinedType(String productDefaultUnitDefinedType) {
		this.productDefaultUnitDefinedType = productDefaultUnitDefinedType;
	}

	public String getShopStatus() {
		return shopStatus;
	}

	public void setShopStatus(String shopStatus) {
		this.shopStatus = shopStatus;
	}

	/**
	 * limitCount accepts null, zero or negative values without any check.
	 */
	public Integer getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(Integer limitCount) {
		this.limitCount = limitCount;
	}

	/**
	 * specialPrice and originPrice are separate from the per-tier prices, and no check ties
	 * specialPrice to originPrice.
	 */
	public Double getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(Double specialPrice) {
		this.specialPrice = specialPrice;
	}

	public Double getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(Double originPrice) {
		this.originPrice = originPrice;
	}

	/**
	 * combinationFlag is a String, not a boolean, so any value is accepted; the class does not
	 * link it to whether combinationProduct is set.
	 */
	public String getCombinationFlag() {
		return combinationFlag;
	}

	public void setCombinationFlag(String combinationFlag) {
		this.combinationFlag = combinationFlag;
	}

	/**
	 * Returns the stored list itself, not a copy, so any change a caller makes to it also changes
	 * this request.
	 */
	public List<ProductCombinationDetail> getCombinationProduct() {
		return combinationProduct;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up here; null is
	 * accepted.
	 */
	public void setCombinationProduct(List<ProductCombinationDetail> combinationProduct) {
		this.combinationProduct = combinationProduct;
	}
}
