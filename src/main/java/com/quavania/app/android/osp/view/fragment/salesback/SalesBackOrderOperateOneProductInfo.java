/*
 * Holds one product line of a sales-return order being edited. It keeps quantity, gift quantity,
 * price, conversion and old-inventory values separately for the large, big and small unit tiers.
 * Plain Double fields carry the stored values. Transient CalculateNumber fields hold per-tier
 * calculators that neither Java serialization nor Jackson writes out. getUnitString combines the
 * Double totals and gift fields with the unit names of a supplied ProductDetail into a small HTML
 * fragment; the other members are plain accessors with no checks, so any field may be null.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;

public class SalesBackOrderOperateOneProductInfo {
	
	private String productCode;
	private String productName;
	/**
	 * Only its accessors use this field, and so do the bigName, largeName and smallName fields
	 * below. getUnitString takes its own ProductDetail argument, which shadows this field, so
	 * setting these fields does not change that method's output.
	 */
	private ProductDetail productDetail;
	//单位名字
	private String bigName;//大单位
	private String largeName;//中单位
	private String smallName;//小单位
	
	//数量
	@JsonIgnore
	private transient CalculateNumber bigTotalCalculate = CalculateNumber.getInstance();//大单位数量
	@JsonIgnore
	private transient CalculateNumber largeTotalCalculate = CalculateNumber.getInstance();//中单位数量
	@JsonIgnore
	private transient CalculateNumber smallTotalCalculate = CalculateNumber.getInstance();//小单位数量
	private String largeRemark;
	private String bigRemark;
	private String smallRemark;
	
	//赠品数量
	private Double giveLarge;
	/**
	 * Gift quantities per tier (giveLarge is declared just above). A null value makes
	 * getUnitString leave that tier out of the 赠 text, while 0 is still printed.
	 */
	private Double giveBig;
	private Double giveSmall;
	
	//单价
	@JsonIgnore
	private transient CalculateNumber bigSalesPrice = CalculateNumber.getInstance();
	/**
	 * Per-tier unit-price calculators, excluded from serialization like the quantity calculators.
	 * The non-transient Double sales fields below are the ones serialization keeps.
	 */
	@JsonIgnore
	private transient CalculateNumber largeSalesPrice = CalculateNumber.getInstance();
	@JsonIgnore
	private transient CalculateNumber smallSalesPrice = CalculateNumber.getInstance();
	
	//数量
	private Double bigTotal;
	/**
	 * Purchased quantity per tier (bigTotal is declared just above). getUnitString shows a tier
	 * only when its total is non-null and the ProductDetail has a name for that unit.
	 */
	private Double largeTotal;
	private Double smallTotal;
	//单位换算
	private Double bigToSmall;
	private Double largeToSmall;
	
	private Double bigSales;
	private Double largeSales;
	private Double smallSales;
	private Double bigTotalSales;
	private Double largeTotalSales;
	private Double smallTotalSales;
	//修改库存
	private Double oldBigInventory;
	private Double oldLargeInventory;
	private Double oldSmallInventory;
	
	
	//数量
	@JsonIgnore
	private transient CalculateNumber giveLargeCalculate = CalculateNumber.getInstance();
	@JsonIgnore
	private transient CalculateNumber giveBigCalculate = CalculateNumber.getInstance();
	@JsonIgnore
	private transient CalculateNumber giveSmallCalculate = CalculateNumber.getInstance();
	
	public Double getBigTotal() {
		return bigTotal;
	}
	public void setBigTotal(Double bigTotal) {
		this.bigTotal = bigTotal;
	}
	public Double getLargeTotal() {
		return largeTotal;
	}
	public void setLargeTotal(Double largeTotal) {
		this.largeTotal = largeTotal;
	}
	public Double getSmallTotal() {
		return smallTotal;
	}
	public void setSmallTotal(Double smallTotal) {
		this.smallTotal = smallTotal;
	}
	
	/**
	 * Labels each number with the unit name taken from the given productDetail, not with the name
	 * fields of this class. Returns an empty string for a null productDetail, or when neither the
	 * purchase text nor the gift text has anything in it.
	 */
	public String getUnitString(ProductDetail productDetail){
		if(productDetail==null){
			return "";
		}
		StringBuffer purchaseBuffer=new StringBuffer();
		// Tiers are appended in large, big, small order with no separator. Each number is
		// formatted by a fresh CalculateNumber and followed directly by its unit name. A tier
		// whose unit name is empty or whose total is null is skipped.
		if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())&&largeTotal!=null){
			purchaseBuffer.append(CalculateNumber.getInstance().add(largeTotal).getNumberString());
			purchaseBuffer.append(productDetail.getProductLargeUnitDefinedName());
		}
		if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())&&bigTotal!=null){
			purchaseBuffer.append(CalculateNumber.getInstance().add(bigTotal).getNumberString());
			purchaseBuffer.append(productDetail.getProductBigUnitDefinedName());
		}
		if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())&&smallTotal!=null){
			purchaseBuffer.append(CalculateNumber.getInstance().add(smallTotal).getNumberString());
			purchaseBuffer.append(productDetail.getProductSmallUnitDefinedName());
		}
		
		// The gift text follows the same tier order and skip rule, but reads giveLarge, giveBig
		// and giveSmall.
		StringBuffer giveBuffer=new StringBuffer();
		if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())&&giveLarge!=null){
			giveBuffer.append(CalculateNumber.getInstance().add(giveLarge).getNumberString());
			giveBuffer.append(productDetail.getProductLargeUnitDefinedName());
		}
		if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())&&giveBig!=null){
			giveBuffer.append(CalculateNumber.getInstance().add(giveBig).getNumberString());
			giveBuffer.append(productDetail.getProductBigUnitDefinedName());
		}
		if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())&&giveSmall!=null){
			giveBuffer.append(CalculateNumber.getInstance().add(giveSmall).getNumberString());
			giveBuffer.append(productDetail.getProductSmallUnitDefinedName());
		}
		
		String purchaseString=purchaseBuffer.toString();
		String giveString=giveBuffer.toString();
		
		// Exactly one of four outcomes follows: only gifts, only purchases, both parts inside an
		// outer div, or an empty string when both texts are empty.
		if(StringUtils.isNullOrEmpty(purchaseString)&&StringUtils.isNotNullAndEmpty(giveString)){
			return "<div>赠:"+giveString+"</div>";
		}
		
		if(StringUtils.isNullOrEmpty(giveString)&&StringUtils.isNotNullAndEmpty(purchaseString)){
			return "<div>购:"+purchaseString+"</div>";
		}
		
		if(StringUtils.isNotNullAndEmpty(giveString)&&StringUtils.isNotNullAndEmpty(purchaseString)){
			String purchaseString1="<div>购:"+purchaseString+"</div>";
			String giveString1="<div>赠:"+giveString+"</div>";
			// For instance, if the purchase text is 2箱3瓶 and the gift text is 1瓶, the result is
			// <div><div>购:2箱3瓶</div><div>赠:1瓶</div></div>, with the purchase part always first.
			String string="<div>"+purchaseString1+giveString1+"</div>";
			return string;
		}
		
		return "";
		
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public ProductDetail getProductDetail() {
		return productDetail;
	}
	public void setProductDetail(ProductDetail productDetail) {
		this.productDetail = productDetail;
	}
	public String getBigName() {
		return bigName;
	}
	public void setBigName(String bigName) {
		this.bigName = bigName;
	}
	public String getLargeName() {
		return largeName;
	}
	public void setLargeName(String largeName) {
		this.largeName = largeName;
	}
	public String getSmallName() {
		return smallName;
	}
	public void setSmallName(String smallName) {
		this.smallName = smallName;
	}
	public CalculateNumber getBigTotalCalculate() {
		return bigTotalCalculate;
	}
	public void setBigTotalCalculate(CalculateNumber bigTotalCalculate) {
		this.bigTotalCalculate = bigTotalCalculate;
	}
	public CalculateNumber getLargeTotalCalculate() {
		return largeTotalCalculate;
	}
	public void setLargeTotalCalculate(CalculateNumber largeTotalCalculate) {
		this.largeTotalCalculate = largeTotalCalculate;
	}
	public CalculateNumber getSmallTotalCalculate() {
		return smallTotalCalculate;
	}
	public void setSmallTotalCalculate(CalculateNumber smallTotalCalculate) {
		this.smallTotalCalculate = smallTotalCalculate;
	}
	public Double getOldSmallInventory() {
		return oldSmallInventory;
	}
	public void setOldSmallInventory(Double oldSmallInventory) {
		this.oldSmallInventory = oldSmallInventory;
	}
	public Double getOldBigInventory() {
		return oldBigInventory;
	}
	public void setOldBigInventory(Double oldBigInventory) {
		this.oldBigInventory = oldBigInventory;
	}
	public Double getOldLargeInventory() {
		return oldLargeInventory;
	}
	public void setOldLargeInventory(Double oldLargeInventory) {
		this.oldLargeInventory = oldLargeInventory;
	}
	public Double getBigToSmall() {
		return bigToSmall;
	}
	public void setBigToSmall(Double bigToSmall) {
		this.bigToSmall = bigToSmall;
	}
	public Double getLargeToSmall() {
		return largeToSmall;
	}
	public void setLargeToSmall(Double largeToSmall) {
		this.largeToSmall = largeToSmall;
	}
	public Double getbigSales() {
		return bigSales;
	}
	public void setbigSales(Double bigSales) {
		this.bigSales = bigSales;
	}
	public Double getlargeSales() {
		return largeSales;
	}
	public void setlargeSales(Double largeSales) {
		this.largeSales = largeSales;
	}
	public Double getsmallSales() {
		return smallSales;
	}
	public void setsmallSales(Double smallSales) {
		this.smallSales = smallSales;
	}
	public Double getbigTotalSales() {
		return bigTotalSales;
	}
	public void setbigTotalSales(Double bigTotalSales) {
		this.bigTotalSales = bigTotalSales;
	}
	public Double getlargeTotalSales() {
		return largeTotalSales;
	}
	public void setlargeTotalSales(Double largeTotalSales) {
		this.largeTotalSales = largeTotalSales;
	}
	public Double getsmallTotalSales() {
		return smallTotalSales;
	}
	public void setsmallTotalSales(Double smallTotalSales) {
		this.smallTotalSales = smallTotalSales;
	}
	public CalculateNumber getbigSalesPrice() {
		return bigSalesPrice;
	}
	public void setbigSalesPrice(CalculateNumber bigSalesPrice) {
		this.bigSalesPrice = bigSalesPrice;
	}
	public CalculateNumber getlargeSalesPrice() {
		return largeSalesPrice;
	}
	public void setlargeSalesPrice(CalculateNumber largeSalesPrice) {
		this.largeSalesPrice = largeSalesPrice;
	}
	public CalculateNumber getsmallSalesPrice() {
		return smallSalesPrice;
	}
	public void setsmallSalesPrice(CalculateNumber smallSalesPrice) {
		this.smallSalesPrice = smallSalesPrice;
	}
	public String getLargeRemark() {
		return largeRemark;
	}
	public void setLargeRemark(String largeRemark) {
		this.largeRemark = largeRemark;
	}
	public String getBigRemark() {
		return bigRemark;
	}
	public void setBigRemark(String bigRemark) {
		this.bigRemark = bigRemark;
	}
	public String getSmallRemark() {
		return smallRemark;
	}
	public void setSmallRemark(String smallRemark) {
		this.smallRemark = smallRemark;
	}
	public Double getGiveLarge() {
		return giveLarge;
	}
	public void setGiveLarge(Double giveLarge) {
		this.giveLarge = giveLarge;
	}
	public Double getGiveBig() {
		return giveBig;
	}
	public void setGiveBig(Double giveBig) {
		this.giveBig = giveBig;
	}
	public Double getGiveSmall() {
		return giveSmall;
	}
	public void setGiveSmall(Double giveSmall) {
		this.giveSmall = giveSmall;
	}
	/**
	 * The three gift calculators have getters but no setters. Code outside this class can change
	 * them only by mutating the returned instance.
	 */
	public CalculateNumber getGiveBigCalculate() {
		return giveBigCalculate;
	}
	public CalculateNumber getGiveSmallCalculate() {
		return giveSmallCalculate;
	}
	public CalculateNumber getGiveLargeCalculate() {
		return giveLargeCalculate;
	}
}
