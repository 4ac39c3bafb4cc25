/*
 * Holds one stock transfer line as a plain bean that Jackson reads and writes through its getter
 * and setter pairs. Because of NON_EMPTY, null fields and empty strings or lists are left out of
 * the JSON it writes. Nothing here is checked or computed, so quantity, prices and unit choice are
 * exactly what the caller set.
 */
package com.quavania.app.android.osp.bo.warehouse.transfer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;

import java.util.List;

/**
 * One line of a stock transfer: a quantity of one product in one of its units
 * (unit type "a" small, "b" big, "c" large).
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class InventoryTransferItemDetail {
	private String id;

	private String productCode;

	private String productName;

	/**
	 * Quantity in this line's unit.
	 */
	private Double total;

	private Double salesPrice;

	private Double salesTotalPrice;

	private String unitDefinedName;

	private String unitDefinedType;

	/**
	 * Units the product can be counted in. A null or empty list is not written at all, so code
	 * reading that JSON must allow the field to be missing.
	 */
	private List<UnitDefinedDetail> units;

	/**
	 * Jackson names this property "new" after the isNew()/setNew pair.
	 */
	private boolean isNew;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

	public Double getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(Double salesPrice) {
		this.salesPrice = salesPrice;
	}

	public Double getSalesTotalPrice() {
		return salesTotalPrice;
	}

	public void setSalesTotalPrice(Double salesTotalPrice) {
		this.salesTotalPrice = salesTotalPrice;
	}

	public String getUnitDefinedName() {
		return unitDefinedName;
	}

	public void setUnitDefinedName(String unitDefinedName) {
		this.unitDefinedName = unitDefinedName;
	}

	public String getUnitDefinedType() {
		return unitDefinedType;
	}

	public void setUnitDefinedType(String unitDefinedType) {
		this.unitDefinedType = unitDefinedType;
	}

	public List<UnitDefinedDetail> getUnits() {
		return units;
	}

	public void setUnits(List<UnitDefinedDetail> units) {
		this.units = units;
	}

	/**
	 * Getter and setter must keep these names as a pair. Renaming only one would split the single
	 * Jackson property into two differently named ones.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
