/*
 * Prints a purchase order as a receipt on a Bluetooth printer through a PrintFlow, and reports
 * results to Android Handlers with what 1 for success and 2 for failure. connection builds the
 * PrintFlow on a worker thread. putSetting stores the order, its line items, the print count, the
 * settings and the result handler. start then lays out and sends the receipt on another worker
 * thread: head image, order header, item table, totals, staff, footer remark, then bottom image,
 * all sent in one printAction call. The flow field is shared by both threads and by close.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quavania.app.android.osp.bo.printer.AppPrinterSettingDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.pos.PrintFlow;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.common.DataCoverHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseOrderPrintCommon {
	private Activity activity;
	private AppPrinterSettingDetail appPrinterSettingDetail;
	private PurchaseOrderDetail purchaseOrderDetail;
	private List<PurchaseOrderInfoDetail> dateList;
	private int count;
	private Handler handler;
	/**
	 * Set only by the worker thread in connection and read by printing and close, so connection
	 * has to have finished before start is called.
	 */
	private PrintFlow flow;
	/**
	 * Releases the printer link, and does nothing when connection was never called.
	 */
	public void close() {
		if(flow!=null) {
			flow.close();
		}
		
	}
	public void connection(final BlueToothStore blueToothStore, final Handler connectionHandler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PrintFlow is built off the calling thread. isCollection then picks the message:
				// what 1 when connected, or what 2 naming the printer. When no handler is given,
				// no message is sent.
				flow=new PrintFlow(blueToothStore);
				if(connectionHandler!=null) {
					if(flow.isCollection()) {
						connectionHandler.sendMessage(connectionHandler.obtainMessage(1,"连接成功"));
					}else {
						connectionHandler.sendMessage(connectionHandler.obtainMessage(2,"确定蓝牙打印机（"+blueToothStore.getName()+"）已经打开？或重新扫描并连接！"));
					}
				}
				
			}
		}).start();
	}
	/**
	 * Must be called before start, since printInformation reads every field set here. count is
	 * shown in parentheses after the print time.
	 */
	public void putSetting(Activity activity,AppPrinterSettingDetail appPrinterSettingDetail, PurchaseOrderDetail purchaseOrderDetail,
			List<PurchaseOrderInfoDetail> dateList, int count,Handler handler) {
		this.activity=activity;
		this.appPrinterSettingDetail=appPrinterSettingDetail;
		this.purchaseOrderDetail=purchaseOrderDetail;
		this.dateList=dateList;
		this.count=count;
		this.handler=handler;
	}
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception thrown while laying out or sending closes the link and reports
				// what 2. The success message is sent only from inside printActionFlow.
				try {
					printActionFlow();
				}catch(Exception e) {
					close();
					if(handler!=null) {
						handler.sendMessage(handler.obtainMessage(2,"打印失败"));
					}
				}
				
			}
		}).start();
	}
	private void printActionFlow() {
		// Without settings nothing prints and no handler message is sent at all.
		if(appPrinterSettingDetail==null) {
			return;
		}
		String showBarCode=appPrinterSettingDetail.getShowBarCode();
		// A blank showBarCode falls back to "n", and the flag is passed on to the product name
		// formatter for every row.
		if(StringUtils.isNullOrEmpty(showBarCode)) {
			showBarCode="n";
		}
		String headImg=appPrinterSettingDetail.getHeadImg();
		String bottomImg=appPrinterSettingDetail.getBottomImg();
		// An image prints only when its path is still non-empty after trimming.
		if(StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(headImg))) {
			printImage(headImg);
		}
		printInformation(new FlagObject<String>(showBarCode));
		if(StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(bottomImg))) {
			printImage(bottomImg);
		}
		
		
		// A trailing blank line is added, then printAction sends everything queued on flow at
		// once. Success is reported only after that call returns.
		flow.putNormal(" ");
		flow.printAction();
		if(handler!=null) {
			handler.sendMessage(handler.obtainMessage(1,"打印成功"));
		}
	}
	/**
	 * Used for both the head and the bottom image. Errors are swallowed, so a failing image drops
	 * only that image and the rest of the receipt still prints.
	 */
	private void printImage(String bottomImg) {
		try {
			Bitmap bitmap=flow.getBitmap(bottomImg);
			byte[] bitmapBytes=flow.draw2PxPoint(bitmap);
			flow.addByteBoNewRow(bitmapBytes);
			flow.putNormal(" ");
		}catch(Exception e) {}
		
	}
	public void printInformation(FlagObject<String> object) {
		String companyName=StoreUtils.getCompanyName(activity);
		// A non-empty title in the settings replaces the store's company name.
		String title=companyName;
		if(appPrinterSettingDetail!=null) {
			if(StringUtils.isNotNullAndEmpty(appPrinterSettingDetail.getTitle())) {
				title=appPrinterSettingDetail.getTitle();
			}
		}
		flow.putTitle(title);
		StringBuilder sb=new StringBuilder();
		sb.append("单据类型:");
		sb.append("采购单");
		if(StringUtils.isNotNullAndEmpty(purchaseOrderDetail.getStatusName())) {
			sb.append("(");
			sb.append(purchaseOrderDetail.getStatusName());
			sb.append(")");
		}
		flow.putBolder(sb.toString());
		String bill= "单据编号:"+purchaseOrderDetail.getPurchaseOrderCode();
		flow.putNormal(bill);
		String provider = "供应商:" + purchaseOrderDetail.getSupplierName();
		flow.putNormal(provider);
		if(StringUtils.isNotNullAndEmpty(purchaseOrderDetail.getPurchaseOrderWarehouseName())){
			String warehouse = "仓库:" + purchaseOrderDetail.getPurchaseOrderWarehouseName();
			flow.putNormal(warehouse);
		}
		if (purchaseOrderDetail.getCreateTime() != null) {
			String date = "交易时间:" + DateUtils.dateToString(purchaseOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm");
			flow.putNormal(date);
		}
		// The current time is stamped here, with count appended as the number of prints.
		String printDate = "打印时间:" + DateUtils.dateToString(DateUtils.getCurrentDate(), "yyyy-MM-dd HH:mm") + "("+count+"次)";
		flow.putNormal(printDate);
		if (StringUtils.isNotNullAndEmpty(purchaseOrderDetail.getRemark())) {
			String remark = "备注:" + purchaseOrderDetail.getRemark();
			flow.putNormal(remark);
		}
		flow.printLine();
		
		final BlueToothStore blueToothStore=flow.getBlueToothStore();
		// 58mm paper gets four columns. Any other paper type gets six, which add case capacity and
		// remark.
		if (StringUtils.equalString(blueToothStore.getPaperType(), "58mm")) {
			flow.print4Col("商品", "数量", "单价", "金额");
		}else {
			flow.print6Col("商品", "箱容","数量","单价","金额","备注");
		}
		// Sums quantities per unit name across all lines for the summary row. For example, rows of
		// 3 and 2 in one unit and 5 in another give two entries, 5 and 5.
		final Map<String,CalculateNumber> unitMap=new HashMap<String,CalculateNumber>();
		CollectionUtils.iterator(dateList, (list,x,i)->{
			String productName=DataCoverHelper.coverPrintProductName(object,x.getProductName(),x.getUnits(),x.getUnitDefinedType());
			// Rows are numbered from 1 in list order.
			String index=StringUtils.getString(i+1)+"、"+productName;
			Double total=x.getTotal();
			String totalString=x.getUnitDefinedName();
			Double costPrice = x.getCostPrice();
			Double totalCostPrice = x.getTotalCostPrice();
			if(!unitMap.containsKey(totalString)) {
				unitMap.put(totalString, CalculateNumber.getInstance().add(total));
			}else {
				CalculateNumber unit = unitMap.get(totalString);
				unit.add(total);
			}
			String totalStringB=CalculateNumber.getInstance().add(total).getNumberString()+totalString;
			String costPriceStr=CalculateNumber.getInstance().add(costPrice).getNumberString();
			String totalCostPriceStr=CalculateNumber.getInstance().add(totalCostPrice).getNumberString();
			String remarkStr=StringUtils.getString(x.getRemark());
			if (StringUtils.equalString(blueToothStore.getPaperType(), "58mm")) {
				flow.print4Col(index, totalStringB, costPriceStr, totalCostPriceStr);
			}else {
				StringBuilder sb1 = new StringBuilder("");
				// Case capacity is shown only when largeToBig is non-zero. For example, largeToBig
				// 24 and bigToSmall 6 give "1*4*6", while a zero or null bigToSmall gives "1*24".
				if(x.getLargeToBig()!=null && x.getLargeToBig().doubleValue()!=0) {
					sb1.append("1*");
					if(x.getBigToSmall()!=null && x.getBigToSmall().doubleValue()!=0) {
						sb1.append(CalculateNumber.getInstance().add(x.getLargeToBig()).divide(x.getBigToSmall()).getNumberString());
						sb1.append("*");
						sb1.append(CalculateNumber.getInstance().add(x.getBigToSmall()).getNumberString());
					}else {
						sb1.append(CalculateNumber.getInstance().add(x.getLargeToBig()).getNumberString());
					}
				}
				flow.print6Col(index, sb1.toString(), totalStringB, costPriceStr, totalCostPriceStr, remarkStr);
			}
		});
		flow.printLine();
		
		
		final StringBuilder unitNumber=new StringBuilder();
		// Each unit's total is appended straight after the previous one, amount then unit name,
		// with no separator. A HashMap gives no fixed order between units.
		MapUtils.iterator(unitMap, (map,x,y)->{
			unitNumber.append(y.getNumberString());
			unitNumber.append(x);
		});
		
		// The line count is the number of rows, not a sum of quantities.
		int productNumber = dateList.size();
		String productNumberStr=unitNumber.toString();
		String number = "共" +productNumber+"行"+"  "+productNumberStr;
		flow.putNormal(number);
		String totalPrice = "总额:"+CalculateNumber.getInstance().add(purchaseOrderDetail.getTotalPrice()).getYunString();
		flow.putNormal(totalPrice);
		// The discount and paid lines appear only when the after-discount amount is set and
		// non-zero.
		if (purchaseOrderDetail.getAfterPrePrice() != null && purchaseOrderDetail.getAfterPrePrice().doubleValue()!=0) {
			String prePrice = "优惠:"+CalculateNumber.getInstance().add(purchaseOrderDetail.getPrePrice()).getYunString();
			flow.putNormal(prePrice);
			String afterPrePrice = "已收:"+CalculateNumber.getInstance().add(purchaseOrderDetail.getAfterPrePrice()).getYunString();
			flow.putNormal(afterPrePrice);
		}
		flow.printLine();
		// Only a null name is skipped; an empty name still prints the label.
		if (purchaseOrderDetail.getBusinessStaffName() != null) {
			String businessStaff = purchaseOrderDetail.getBusinessStaffName();
			String businessStaffNmae = "业务员:" + businessStaff;
			flow.putNormal(businessStaffNmae);
		}
		flow.printLine();
		// The settings remark closes the receipt, after the last divider.
		if (appPrinterSettingDetail != null) {
			String remark=appPrinterSettingDetail.getRemark();
			if (StringUtils.isNotNullAndEmpty(remark)) {
				flow.putNormal(remark);
			}
		}

	}
}
