/*
 * Carries one product line of a purchase order in three units, named large, big and small. For
 * each unit it holds the quantities bought and given, unit and total costs, inventory values and
 * remarks, plus two conversion values. The plain Double and String fields are serialized normally.
 * The CalculateNumber fields are transient and marked @JsonIgnore, so neither Java serialization
 * nor Jackson carries them, and the constructor fills each one from CalculateNumber.getInstance().
 * getUnitString holds the only logic: it combines the three bought and three given quantities with
 * a ProductDetail's unit names into a short HTML text.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;

public class PurchaseOrderOperateOneProductInfo {

    private String productCode;

    private String productName;

    /**
     * Unit labels kept on the line itself. getUnitString does not read them; it takes unit names
     * from the ProductDetail it is given.
     */
    private String bigName;

    private String largeName;

    private String smallName;

    private String bigRemark;

    private String largeRemark;

    private String smallRemark;

    /**
     * Inventory per unit, only stored and returned by the accessors here.
     */
    private Double oldBigInventory;

    private Double oldLargeInventory;

    private Double oldSmallInventory;

    /**
     * Stored as set. getUnitString shows each unit's quantity as it is, without converting through
     * these values.
     */
    private Double bigToSmall;

    private Double largeToSmall;

    /**
     * Per-unit cost and total cost as plain numbers. They are separate from the CalculateNumber
     * cost price fields below, and nothing in this class keeps the two in step.
     */
    private Double bigCost;

    private Double largeCost;

    private Double smallCost;

    private Double bigTotalCost;

    private Double largeTotalCost;

    private Double smallTotalCost;

    /**
     * Given quantity per unit. A null value leaves that unit out of the given part in
     * getUnitString.
     */
    private Double giveBig;

    private Double giveLarge;

    private Double giveSmall;

    /**
     * Working calculators for totals, cost prices and given quantities. Jackson builds instances
     * through the no-argument constructor, so a deserialized line gets its calculators from the
     * constructor rather than from the JSON.
     */
    @JsonIgnore
    private transient CalculateNumber bigTotalCalculate;

    @JsonIgnore
    private transient CalculateNumber largeTotalCalculate;

    @JsonIgnore
    private transient CalculateNumber smallTotalCalculate;

    @JsonIgnore
    private transient CalculateNumber bigCostPrice;

    @JsonIgnore
    private transient CalculateNumber largeCostPrice;

    @JsonIgnore
    private transient CalculateNumber smallCostPrice;

    @JsonIgnore
    private transient CalculateNumber giveLargeCalculate;

    @JsonIgnore
    private transient CalculateNumber giveBigCalculate;

    @JsonIgnore
    private transient CalculateNumber giveSmallCalculate;


    /**
     * Bought quantity per unit. These three feed the bought part of getUnitString, and a null
     * value leaves that unit out.
     */
    private Double bigTotal;

    private Double largeTotal;

    private Double smallTotal;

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
     * The only place the three given-quantity calculators are assigned, since they have getters
     * but no setters; the other six can be replaced through their setters.
     */
    public PurchaseOrderOperateOneProductInfo(){
        bigTotalCalculate = CalculateNumber.getInstance();
        largeTotalCalculate = CalculateNumber.getInstance();
        smallTotalCalculate = CalculateNumber.getInstance();
        bigCostPrice = CalculateNumber.getInstance();
        largeCostPrice = CalculateNumber.getInstance();
        smallCostPrice = CalculateNumber.getInstance();
        giveLargeCalculate = CalculateNumber.getInstance();
        giveBigCalculate = CalculateNumber.getInstance();
        giveSmallCalculate = CalculateNumber.getInstance();
    }

    /**
     * Returns an empty string for a null product detail or when neither part has any text. A unit
     * appears only when its unit name in the ProductDetail is non-empty and its quantity here is
     * non-null. Units are written in the order large, big, small, each as its number text followed
     * by the unit name, with no separator between entries.
     */
    public String getUnitString(ProductDetail productDetail) {
        StringBuffer buyStringBuffer = new StringBuffer();
        if(productDetail==null){
            return "";
        }
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())&&largeTotal!=null){
            // Each quantity passes through a CalculateNumber from getInstance(), so the text uses
            // that class's number formatting.
            buyStringBuffer.append(CalculateNumber.getInstance().add(largeTotal).getNumberString());
            buyStringBuffer.append(productDetail.getProductLargeUnitDefinedName());
        }
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())&&bigTotal!=null){
            buyStringBuffer.append(CalculateNumber.getInstance().add(bigTotal).getNumberString());
            buyStringBuffer.append(productDetail.getProductBigUnitDefinedName());
        }
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())&&smallTotal!=null){
            buyStringBuffer.append(CalculateNumber.getInstance().add(smallTotal).getNumberString());
            buyStringBuffer.append(productDetail.getProductSmallUnitDefinedName());
        }
        // The given part applies the same three unit checks to the given quantities.
        StringBuffer giveStringBuffer = new StringBuffer();
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())&&giveLarge!=null){
            giveStringBuffer.append(CalculateNumber.getInstance().add(giveLarge).getNumberString());
            giveStringBuffer.append(productDetail.getProductLargeUnitDefinedName());
        }
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())&&giveBig!=null){
            giveStringBuffer.append(CalculateNumber.getInstance().add(giveBig).getNumberString());
            giveStringBuffer.append(productDetail.getProductBigUnitDefinedName());
        }
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())&&giveSmall!=null){
            giveStringBuffer.append(CalculateNumber.getInstance().add(giveSmall).getNumberString());
            giveStringBuffer.append(productDetail.getProductSmallUnitDefinedName());
        }
        String buy = buyStringBuffer.toString();
        String give = giveStringBuffer.toString();
        // There are three result shapes. With only a given part, it is one div with the given
        // label. With only a bought part, it is one div with the bought label. With both, it is
        // two such divs, bought first, wrapped in an outer div. Example: bought text "2X" and no
        // given text yield <div>购:2X</div>.
        if(StringUtils.isNullOrEmpty(buy)&&StringUtils.isNotNullAndEmpty(give)){
            return new StringBuffer().append("<div>").append("赠:").append(give).append("</div>").toString();
        }else if(StringUtils.isNullOrEmpty(give)&&StringUtils.isNotNullAndEmpty(buy)){
            return new StringBuffer().append("<div>").append("购:").append(buy).append("</div>").toString();
        }else if(StringUtils.isNotNullAndEmpty(give)&&StringUtils.isNotNullAndEmpty(buy)){
            return "<div>"+new StringBuffer().append("<div>").append("购:").
                    append(buy).
                    append("</div>").append("<div>")
            .append("赠:").append(give).append("</div>").toString()+"</div>";
        }
        // Reached when both parts are empty, for example when all six quantities are null or the
        // ProductDetail has no unit names.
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


    /**
     * Returns the held calculator itself, so changes made through it affect this line; the setter
     * swaps in a different object.
     */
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

    public Double getBigCost() {
        return bigCost;
    }

    public void setBigCost(Double bigCost) {
        this.bigCost = bigCost;
    }

    public Double getLargeCost() {
        return largeCost;
    }

    public void setLargeCost(Double largeCost) {
        this.largeCost = largeCost;
    }

    public Double getSmallCost() {
        return smallCost;
    }

    public void setSmallCost(Double smallCost) {
        this.smallCost = smallCost;
    }

    public Double getBigTotalCost() {
        return bigTotalCost;
    }

    public void setBigTotalCost(Double bigTotalCost) {
        this.bigTotalCost = bigTotalCost;
    }

    public Double getLargeTotalCost() {
        return largeTotalCost;
    }

    public void setLargeTotalCost(Double largeTotalCost) {
        this.largeTotalCost = largeTotalCost;
    }

    public Double getSmallTotalCost() {
        return smallTotalCost;
    }

    public void setSmallTotalCost(Double smallTotalCost) {
        this.smallTotalCost = smallTotalCost;
    }

    /**
     * Cost price calculators are shared the same way: callers read and replace the objects this
     * line holds.
     */
    public CalculateNumber getBigCostPrice() {
        return bigCostPrice;
    }

    public void setBigCostPrice(CalculateNumber bigCostPrice) {
        this.bigCostPrice = bigCostPrice;
    }

    public CalculateNumber getLargeCostPrice() {
        return largeCostPrice;
    }

    public void setLargeCostPrice(CalculateNumber largeCostPrice) {
        this.largeCostPrice = largeCostPrice;
    }

    public CalculateNumber getSmallCostPrice() {
        return smallCostPrice;
    }

    public void setSmallCostPrice(CalculateNumber smallCostPrice) {
        this.smallCostPrice = smallCostPrice;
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
     * Given-quantity calculators can be read and changed in place but cannot be replaced.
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
