/*
 * Holds the four printing query values as strings with plain getters and setters; its keys match
 * those that GetPrintOnShopHtmlStringAction puts into its request map, where recordCount is sent
 * as "2".
 */
package com.quavania.app.android.osp.http.printer;

public class GetPrintOnShopHtmlStringRequest {

	/**
	 *打印模板标识
	 */
	private String printTemplateCode ;

	/**
	 *打印模板类型
	 */
	private String printTemplateType;

	/**
	 *业务标识
	 */
	private String businessCode;

	/**
	 *打印记录条数
	 */
	private String recordCount;

	public String getPrintTemplateCode() {
		return printTemplateCode;
	}

	public void setPrintTemplateCode(String printTemplateCode) {
		this.printTemplateCode = printTemplateCode;
	}

	public String getPrintTemplateType() {
		return printTemplateType;
	}

	public void setPrintTemplateType(String printTemplateType) {
		this.printTemplateType = printTemplateType;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	/**
	 * recordCount is a String, so a numeric count must be converted by the caller; nothing here
	 * checks its format.
	 */
	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}
}
