package com.quavania.app.android.osp.bo.supplier;

/**
 * One supplier as the supplier search returns it. select is the pick list's single-choice mark
 * and never comes from the server.
 */
public class SupplierDetail {
	private String supplierCode;
	private String supplierName;
	private String supplierAddress;
	private boolean select;

	public String getSupplierCode() {
		return supplierCode;
	}

	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	public String getSupplierAddress() {
		return supplierAddress;
	}

	public void setSupplierAddress(String supplierAddress) {
		this.supplierAddress = supplierAddress;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
