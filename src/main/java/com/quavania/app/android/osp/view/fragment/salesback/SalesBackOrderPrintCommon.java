/*
 * Prints a sales-return order to a Bluetooth printer through a PrintFlow. Callers first call
 * connection, which creates the flow on a new thread and reports to its own handler. They then
 * inject the order, rows, settings, print count and result handler with putSetting, and call
 * start, which prints on another thread. Results arrive as what 1 with a success text or what 2
 * with a failure text, and close releases the flow. printInformation lays out the header, an item
 * table whose width depends on paper type, per-unit totals, amounts and footer.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quavania.app.android.osp.bo.backorder.SalesBackOrderDetail;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.bo.printer.AppPrinterSettingDetail;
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

public class SalesBackOrderPrintCommon {
	
	private Handler handler;
	/**
	 * This is assigned only inside connection's worker thread, and start does not wait for it. If
	 * printing begins while it is still null, the first use in printInformation throws, and start
	 * reports failure.
	 */
	private PrintFlow flow;
	
	//注入
	private Activity activity;
	private AppPrinterSettingDetail appPrinterSettingDetail;
	private SalesBackOrderDetail salesBackOrderDetail;
	private List<SalesBackOrderInfoDetail> dateList;
	/**
	 * Shown as the (N次) suffix of the print-time line. The row count near the end of
	 * printInformation is a separate local with the same name.
	 */
	private int count;
	
	public void close(){
		if(flow!=null){
			flow.close();
		}
	}
	
	public void connection(final BlueToothStore store,final Handler connectionHandler){
		new Thread(new Runnable() {
			@Override
			public void run() {
				flow=new PrintFlow(store);
				if(connectionHandler!=null){
					// isCollection picks the message: what 1 on success, or what 2 with a text
					// naming the store. With a null connectionHandler the flow is still created
					// but nothing is reported.
					final boolean flag = flow.isCollection();
					if(flag){
						connectionHandler.sendMessage(connectionHandler.obtainMessage(1, "连接成功"));
					}else{
						connectionHandler.sendMessage(connectionHandler.obtainMessage(2, "确定蓝牙打印机（"+store.getName()+"）已经打开？或重新扫描并连接！"));
					}
				}
			}
		}).start();
	}
	
	public void putSetting(
			final Activity activity,
			final AppPrinterSettingDetail appPrinterSettingDetail,
			final SalesBackOrderDetail salesBackOrderDetail,
			final List<SalesBackOrderInfoDetail> dateList,
			final int count,
			final Handler handler){
		this.activity=activity;
		this.appPrinterSettingDetail=appPrinterSettingDetail;
		this.salesBackOrderDetail=salesBackOrderDetail;
		this.dateList=dateList;
		this.count=count;
		this.handler=handler;
	}
	
	public void start(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any exception from the print run closes the connection and sends what 2 to the
				// handler; no success message follows in that case.
				try {
					printActionFlow();
				} catch (Exception e) {
					close();
					if(handler!=null){
						handler.sendMessage(handler.obtainMessage(2, "打印失败"));
					}
				}
			}
		}).start();
	}
	
	private void printActionFlow(){
		// Without printer settings the method returns before printing anything and sends no
		// message at all.
		if(appPrinterSettingDetail==null){
			return;
		}
		
		String showBarCode=appPrinterSettingDetail.getShowBarCode();
		if(StringUtils.isNullOrEmpty(showBarCode)){
			showBarCode="n";
		}
		
		String headImg=appPrinterSettingDetail.getHeadImg();
		String bottomImg=appPrinterSettingDetail.getBottomImg();
		
		if(StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(headImg))){
			printImage(headImg);
		}
		printInformation(new FlagObject<String>(showBarCode));
		if(StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(bottomImg))){
			printImage(bottomImg);
		}
		// Head image, order body and bottom image are queued in that order. printAction runs once
		// at the end, and success is reported only after it returns.
		flow.putNormal(" ");
		flow.printAction();
		
		if(handler!=null){
			handler.sendMessage(handler.obtainMessage(1, "打印成功"));
		}
	}
	
	/**
	 * Fetches the bitmap, converts it with draw2PxPoint and queues the bytes plus a blank line.
	 * Any exception is caught, so that image is left out and printing goes on.
	 */
	private void printImage(String imageUrl){
		try {
			Bitmap bitmap=flow.getBitmap(imageUrl);
			byte[] bytes=flow.draw2PxPoint(bitmap);
			
			flow.addByteBoNewRow(bytes);
			flow.putNormal(" ");
			
		} catch (Exception e) {
			
		}
	}
	
	public void printInformation(FlagObject<String> barcodeFlag){
		
		final String companyName=StoreUtils.getCompanyName(activity);
		
		
		//打印头
		String title="";
		if(appPrinterSettingDetail!=null&&StringUtils.isNotNullAndEmpty(appPrinterSettingDetail.getTitle())){
			title=appPrinterSettingDetail.getTitle();
		}else{
			title=companyName;
		}
		
		flow.putTitle(title);	
		
		//单据类型
		StringBuilder typeBuilder=new StringBuilder("单据类型:");
		typeBuilder.append("退货单");
		if(StringUtils.isNotNullAndEmpty(salesBackOrderDetail.getStatusName())){
			typeBuilder.append("(");
			typeBuilder.append(salesBackOrderDetail.getStatusName());
			typeBuilder.append(")");
		}
		flow.putBolder(typeBuilder.toString());
		
		//单据编号
		String orderCode=salesBackOrderDetail.getSalesBackOrderCode();
		flow.putNormal("单据编号:"+orderCode);
		
		//客户
		String customerName=salesBackOrderDetail.getCustomerPartnerName();
		flow.putNormal("客户:"+customerName);
		
		//仓库
		if(StringUtils.isNotNullAndEmpty(salesBackOrderDetail.getSalesBackOrderWarehouseName())){
			String warehouseName=salesBackOrderDetail.getSalesBackOrderWarehouseName();
			flow.putNormal("仓库:"+warehouseName);
		}
		
		//交易时间
		if(salesBackOrderDetail.getCreateTime()!=null){
			String tradeTime=DateUtils.dateToString(salesBackOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm");
			flow.putNormal("交易时间:"+tradeTime);
		}

		//打印时间
		String printTime=DateUtils.dateToString(DateUtils.getCurrentDate(), "yyyy-MM-dd HH:mm");
		flow.putNormal("打印时间:"+printTime+"("+count+"次)");
		
		//备注
		if(StringUtils.isNotNullAndEmpty(salesBackOrderDetail.getRemark())){
			String remark="备注:"+salesBackOrderDetail.getRemark();
			flow.putNormal(remark);
		}
		
		flow.printLine();
		
		BlueToothStore blueToothStore=flow.getBlueToothStore();

		// A paper type exactly equal to 58mm selects the 4-column layout. Any other value uses 6
		// columns, which add box capacity and remark.
		if(StringUtils.equalString(blueToothStore.getPaperType(), "58mm")){
			flow.print4Col("商品", "数量", "单价", "金额");
		}else{
			flow.print6Col("商品", "箱容", "数量", "单价", "金额","备注");
		}

		
		final Map<String, CalculateNumber> map=new HashMap<String, CalculateNumber>();
		CollectionUtils.iterator(dateList, (collection,item,index)->{
			String productName=DataCoverHelper.coverPrintProductName(barcodeFlag,item.getProductName(),item.getUnits(),item.getUnitDefinedType());
			
			String rowNumber=StringUtils.getString(index+1);
			String indexName=rowNumber+"、"+productName;
			
			Double quantity=item.getTotal();
			String unit=item.getUnitDefinedName();
			
			Double price=item.getSalePrice();
			Double totalAfterDisPrice=item.getTotalSalePrice();
			
			// Quantities are summed per unit name. For example, rows of 2 箱, 3 瓶 and 1 箱 give 箱 3
			// and 瓶 3. The footer prints these sums in HashMap iteration order, not in row order.
			if(!map.containsKey(unit)){
				map.put(unit, CalculateNumber.getInstance().add(quantity));
			}else{
				map.get(unit).add(quantity);
			}
			
			
			String quantityText=CalculateNumber.getInstance().add(quantity).getNumberString();
			String countText=quantityText+unit;
			String priceText=CalculateNumber.getInstance().add(price).getNumberString();
			String totalText=CalculateNumber.getInstance().add(totalAfterDisPrice).getNumberString();
			
			String remark=StringUtils.getString(item.getRemark());//备注
			
			if(StringUtils.equalString(blueToothStore.getPaperType(), "58mm")){
				flow.print4Col(indexName, countText, priceText, totalText);
			}else{
				//箱容
				StringBuilder largeToBigFormat=new StringBuilder("");
				// Box capacity is printed only when largeToBig is non-null and non-zero. With
				// bigToSmall also set, it reads 1*, then largeToBig passed through divide by
				// bigToSmall, then *, then bigToSmall; otherwise it reads 1* followed by
				// largeToBig alone.
				if(item.getLargeToBig()!=null&&item.getLargeToBig()!=0){
					largeToBigFormat.append("1*");
					
					if(item.getBigToSmall()!=null&&item.getBigToSmall()!=0){
						largeToBigFormat.append(CalculateNumber.getInstance().add(item.getLargeToBig()).divide(item.getBigToSmall()).getNumberString());
						largeToBigFormat.append("*");
						largeToBigFormat.append(CalculateNumber.getInstance().add(item.getBigToSmall()).getNumberString());
					}else{
						largeToBigFormat.append(CalculateNumber.getInstance().add(item.getLargeToBig()).getNumberString());
					}
				}
				flow.print6Col(indexName, largeToBigFormat.toString(), countText, priceText, totalText,remark);
			}
			
		});
		
		flow.printLine();
		
		StringBuilder contentBuilder=new StringBuilder();
		MapUtils.iterator(map, (collection,key,item)->{
			contentBuilder.append(item.getNumberString()).append(key);
		});
		
		int count=dateList.size();
		String content=contentBuilder.toString();
		
		flow.putNormal("共"+count+"行  "+content);
		
		//总计
		String totalAmount=CalculateNumber.getInstance().add(salesBackOrderDetail.getTotalPrice()).getYunString();
		flow.putNormal("总额:"+totalAmount);
		
		// Discount and received lines appear only when afterPrePrice is non-null and non-zero. The
		// discount line itself reads getPrePrice.
		if(salesBackOrderDetail.getAfterPrePrice()!=null&&salesBackOrderDetail.getAfterPrePrice()!=0){
			String discountAmount=CalculateNumber.getInstance().add(salesBackOrderDetail.getPrePrice()).getYunString();
			flow.putNormal("优惠:"+discountAmount);
			
			String receivedAmount=CalculateNumber.getInstance().add(salesBackOrderDetail.getAfterPrePrice()).getYunString();
			flow.putNormal("实收:"+receivedAmount);
		}
		flow.printLine();
	
		//业务员
		if(salesBackOrderDetail.getBusinessStaffName()!=null){
			String businessStaffName=salesBackOrderDetail.getBusinessStaffName();
			String staffLine="业务员"+":"+businessStaffName;
			flow.putNormal(staffLine);
		}
		flow.printLine();
		
		if(appPrinterSettingDetail!=null){
			if(StringUtils.isNotNullAndEmpty(appPrinterSettingDetail.getRemark())){
				flow.putNormal(appPrinterSettingDetail.getRemark());
			}
		}
	}
}
