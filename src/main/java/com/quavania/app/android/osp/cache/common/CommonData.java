/*
 * Keeps the logged-in session in static fields shared by the whole process. These cover staff and
 * company identity, logo, login code, token, product catalog tree, current staff detail, visit
 * record and settings. loadFinish reports whether the warehouse permission, product and partner
 * caches have all finished loading. cleanAll nulls this class's session fields and resets the
 * other shared caches. Nothing here persists these values or synchronizes access to them.
 */
package com.quavania.app.android.osp.cache.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.quavania.app.android.osp.bo.ospasetting.OSPASetting;
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.bo.visit.VisitSettingDetail;
import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.cache.product.ProductCache;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * 局部存储常用数据
 */
public class CommonData {
	// 登陆到公司的员工编码
	private static String staffCode;
	// 登陆的公司名称
	private static String companyName;
	// 登陆的员工名称
	private static String staffName;
	// 公司Logo
	private static String logo;
	// 公司Logo
	private static Drawable logoDrawable;

	// 登陆账号
	private static String loginCode;

	// 产品目录类目树
	private static List<ProductCatalogTree> productCatalogTrees;

	// 当前登陆的员工信息
	private static CustomerStaffDetail customerStaffDetail;

	public static String getCurrentStaffCode() {
		return CommonData.staffCode;
	}

	public static void setCurrentStaffCode(String staffCode) {
		CommonData.staffCode = staffCode;
	}

	public static String getCompanyName() {
		return companyName;
	}

	public static void setCompanyName(String companyName) {
		CommonData.companyName = companyName;
	}

	public static String getStaffName() {
		return staffName;
	}

	public static void setStaffName(String staffName) {
		CommonData.staffName = staffName;
	}

	public static String getLogo() {
		return logo;
	}

	public static void setLogo(String logo) {
		CommonData.logo = logo;
	}

	public static String getLoginCode() {
		return loginCode;
	}

	public static void setLoginCode(String loginCode) {
		CommonData.loginCode = loginCode;
	}

	/**
	 * 登录数据是否加载完成
	 * 
	 * @return true:加载完成；false:未完成加载
	 */
	public static boolean loadFinish(Activity activity) {
		// The && chain stops at the first cache that is not loaded, so later checks are skipped.
		// An exception from any check is caught and reported as false instead of reaching the
		// caller.
		boolean result;
		try {
			result = WarehousePermissionData.isFinishLoad(activity)
					&& ProductCache.isFinishLoad(activity)
					&& PartnerCache.isFinishLoad(activity);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static CustomerStaffDetail getCustomerStaffDetail() {
		return customerStaffDetail;
	}

	public static void setCustomerStaffDetail(
			CustomerStaffDetail customerStaffDetail) {
		CommonData.customerStaffDetail = customerStaffDetail;
	}

	public static List<ProductCatalogTree> getProductCatalogTrees() {
		return productCatalogTrees;
	}

	public static void setProductCatalogTrees(
			List<ProductCatalogTree> productCatalogTrees) {
		CommonData.productCatalogTrees = productCatalogTrees;
	}

	public static Drawable getLogoDrawable() {
		return logoDrawable;
	}

	public static void setLogoDrawable(Drawable logoDrawable) {
		CommonData.logoDrawable = logoDrawable;
	}
	
	private static CustomerVisitRecordDetail customerVisitRecordDetail;

	public static CustomerVisitRecordDetail getCustomerVisitRecordDetail() {
		return customerVisitRecordDetail;
	}

	public static void setCustomerVisitRecordDetail(
			CustomerVisitRecordDetail customerVisitRecordDetail) {
		CommonData.customerVisitRecordDetail = customerVisitRecordDetail;
	}

	/**
	 * 获取员工是否有调价权限
	 * 
	 * @return 员工的调价权限，未设置时返回Y
	 */
	public static String getChangePricePermission() {
		// Falls back to "Y" when there is no staff detail or its permission is null or empty. For
		// example, before a staff detail is set this returns "Y", while a stored "N" is returned
		// as is.
		if (customerStaffDetail != null
				&& !StringUtils.isNullOrEmpty(customerStaffDetail
						.getChangePricePermission())) {
			return customerStaffDetail.getChangePricePermission();
		} else {
			return "Y"; // 默认拥有调价权限
		}
	}
	
	private static VisitSettingDetail visitSettingDetail;

	public static VisitSettingDetail getVisitSettingDetail() {
		return visitSettingDetail;
	}

	public static void setVisitSettingDetail(VisitSettingDetail visitSettingDetail) {
		CommonData.visitSettingDetail = visitSettingDetail;
	}

	private static String token;

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		CommonData.token = token;
	}

	private static OSPASetting ospaSetting;

	public static OSPASetting getOspaSetting() {
		return ospaSetting;
	}

	public static void setOspaSetting(OSPASetting ospaSetting) {
		CommonData.ospaSetting = ospaSetting;
	}

	private static boolean loadPartners; // 是否加载相关客户

	private static Date startTime; // 启动时间

	public static Date getStartTime() {
		// Lazily fixes the start time at the first read unless setStartTime ran earlier. cleanAll
		// does not reset it, so the value stays in place afterwards.
		if (startTime == null) {
			startTime = new Date();
		}
		return startTime;
	}

	public static void setStartTime(Date startTime) {
		CommonData.startTime = startTime;
	}

	/**
	 * Nulls the session fields, then resets the shared caches. The warehouse map is replaced with
	 * a new empty map, the one-price map is cleared in place, the partner and product caches are
	 * cleaned, and the channel list is dropped. loadPartners and startTime are left unchanged.
	 */
	public static void cleanAll() {
		staffCode = null;
		companyName = null;
		staffName = null;
		logo = null;
		loginCode = null;
		productCatalogTrees = null;
		customerStaffDetail = null;
		logoDrawable = null;
		customerVisitRecordDetail = null;
		visitSettingDetail = null;
		token = null;
		ospaSetting = null;
		
		WarehouseInventory.resetMap();
		OnePartnerPriceCache.resetMap();
		PartnerCache.clean();
		ProductCache.clean();
		// getInstance builds the singleton if none exists yet, so this line can create one only to
		// clear it.
		CustomerChannelCache.getInstance().cleanCache();
	}


}
