/*
 * Describes one line of a purchase order: a product with its codes, barcodes, unit names, the
 * bigToSmall and largeToBig values, quantity and cost amounts, and stock figures. It also holds
 * copies of order-level values such as the order code, warehouse, status and times. Each new
 * instance gets a random id when it is constructed, and setId or JSON input can replace it. The
 * line nests a ProductDetail and a list of UnitDefinedDetail entries, which Jackson writes as a
 * nested object and an array when they are present and non-empty. The isNew flag stays out of
 * JSON, and no method computes or checks anything.
 */
package com.quavania.app.android.osp.bo.purchase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.RandomUtils;

import java.util.Date;
import java.util.List;

/**
 * Under NON_EMPTY, null fields and empty strings or unit lists are left out, but id is filled at
 * construction, so it appears unless it is set to null or empty.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class PurchaseOrderInfoDetail {
	/**
	 * The id is generated for each object, so lines built separately get distinct values unless
	 * one is overwritten. During deserialization this initializer runs first, and an id in the
	 * JSON, if present, then replaces it through setId.
	 */
	private String id = RandomUtils.getRandomUUID();
	private String productCode;
	private String productName;
	private String itemCode;
	private String unitDefinedName;
	private String unitDefinedType;
	/**
	 * Quantity, cost and stock values use Double so that null can mean unset; auto-unboxing a null
	 * getter result throws NullPointerException.
	 */
	private Double total;
	private Double costPrice;
	/**
	 * Stored as given: no method in this class multiplies total by costPrice or otherwise derives
	 * this value.
	 */
	private Double totalCostPrice;
	private String remark;
	private Double occupy;
	private Double remain;
	private String barCode;
	private String smallBarCode;
	private String smallUnitName;
	private String bigUnitName;
	/**
	 * These are held as plain numbers beside the unit names, and no code here converts quantities
	 * between units with them.
	 */
	private Double bigToSmall;
	private String largeUnitName;
	private Double largeToBig;
	private String purchaseOrderCode;
	private String exchangeName;

	/**
	 * These values repeat the order header, and nothing in these beans copies them from
	 * PurchaseOrderDetail, so each copy is set independently.
	 */
	private String purchaseOrderWarehouseCode;
	private String purchaseOrderWarehouseName;
	/**
	 * getUnits returns this same list reference, so changes made through it affect this line.
	 */
	private List<UnitDefinedDetail> units;
	/**
	 * Skipped by Jackson through the annotations on the field and on isNew(). The accessors
	 * isNew()/setNew() give the bean property name "new".
	 */
	@JsonIgnore
	private boolean isNew;
	private String remainInventoryString;
	private String occupyInventoryString;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getUnitDefinedType() {
		return unitDefinedType;
	}

	public void setUnitDefinedType(String unitDefinedType) {
		this.unitDefinedType = unitDefinedType;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getUnitDefinedName() {
		return unitDefinedName;
	}

	public void setUnitDefinedName(String unitDefinedName) {
		this.unitDefinedName = unitDefinedName;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public Double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(Double costPrice) {
		this.costPrice = costPrice;
	}

	public Double getTotalCostPrice() {
		return totalCostPrice;
	}

	public void setTotalCostPrice(Double totalCostPrice) {
		this.totalCostPrice = totalCostPrice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Double getOccupy() {
		return occupy;
	}

	public void setOccupy(Double occupy) {
		this.occupy = occupy;
	}

	public Double getRemain() {
		return remain;
	}

	public void setRemain(Double remain) {
		this.remain = remain;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getSmallUnitName() {
		return smallUnitName;
	}

	public void setSmallUnitName(String smallUnitName) {
		this.smallUnitName = smallUnitName;
	}

	public String getBigUnitName() {
		return bigUnitName;
	}

	public void setBigUnitName(String bigUnitName) {
		this.bigUnitName = bigUnitName;
	}

	public Double getBigToSmall() {
		return bigToSmall;
	}

	public void setBigToSmall(Double bigToSmall) {
		this.bigToSmall = bigToSmall;
	}

	public String getLargeUnitName() {
		return largeUnitName;
	}

	public void setLargeUnitName(String largeUnitName) {
		this.largeUnitName = largeUnitName;
	}

	public Double getLargeToBig() {
		return largeToBig;
	}

	public void setLargeToBig(Double largeToBig) {
		this.largeToBig = largeToBig;
	}

	public String getPurchaseOrderCode() {
		return purchaseOrderCode;
	}

	public void setPurchaseOrderCode(String purchaseOrderCode) {
		this.purchaseOrderCode = purchaseOrderCode;
	}

	public String getExchangeName() {
		return exchangeName;
	}

	public void setExchangeName(String exchangeName) {
		this.exchangeName = exchangeName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public Date getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * These fields are declared after their accessors but behave like the others, since Java
	 * allows fields anywhere in the class body.
	 */
	private Date createTime;
	private String status;
	private String statusName;
	private Date orderTime;

	public String getPurchaseOrderWarehouseCode() {
		return purchaseOrderWarehouseCode;
	}

	public void setPurchaseOrderWarehouseCode(String purchaseOrderWarehouseCode) {
		this.purchaseOrderWarehouseCode = purchaseOrderWarehouseCode;
	}

	public String getPurchaseOrderWarehouseName() {
		return purchaseOrderWarehouseName;
	}

	public void setPurchaseOrderWarehouseName(String purchaseOrderWarehouseName) {
		this.purchaseOrderWarehouseName = purchaseOrderWarehouseName;
	}

	public List<UnitDefinedDetail> getUnits() {
		return units;
	}

	public void setUnits(List<UnitDefinedDetail> units) {
		this.units = units;
	}

	public String getRemainInventoryString() {
		return remainInventoryString;
	}

	public void setRemainInventoryString(String remainInventoryString) {
		this.remainInventoryString = remainInventoryString;
	}

	public String getOccupyInventoryString() {
		return occupyInventoryString;
	}

	public void setOccupyInventoryString(String occupyInventoryString) {
		this.occupyInventoryString = occupyInventoryString;
	}

	public String getSmallBarCode() {
		return smallBarCode;
	}

	public void setSmallBarCode(String smallBarCode) {
		this.smallBarCode = smallBarCode;
	}

	/**
	 * Jackson writes this as a nested JSON object when it is non-null, holding whatever the
	 * ProductDetail contains.
	 */
	private ProductDetail productDetail;

	public ProductDetail getProductDetail() {
		return productDetail;
	}

	public void setProductDetail(ProductDetail productDetail) {
		this.productDetail = productDetail;
	}

	@JsonIgnore
	public boolean isNew() {
		return isNew;
	}

	/**
	 * Because the property is ignored as a whole, JSON input never reaches this setter, and a
	 * deserialized line keeps false until code calls it.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getId() {
		return id;
	}

	/**
	 * This replaces the random value from construction; passing null or an empty string makes
	 * NON_EMPTY leave id out of the JSON.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
