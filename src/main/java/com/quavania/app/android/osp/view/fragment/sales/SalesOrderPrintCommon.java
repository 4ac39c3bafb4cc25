/*
 * Prints a sales order receipt on a Bluetooth printer through PrintFlow, working on background
 * threads and reporting results through Android Handler messages, with what 1 for success and 2
 * for failure. A caller first runs connection to build the PrintFlow, then putSetting to store the
 * order, its detail rows, the print count and the result handler, then start. The flow and
 * settings fields are shared by these calls. printActionFlow prints an optional head image, the
 * order body from printInformation and an optional bottom image, then feeds a blank line and calls
 * printAction. close releases the connection.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quavania.app.android.osp.bo.printer.AppPrinterSettingDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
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

public class SalesOrderPrintCommon {
    /**
     * Created on the connection thread and read by the print thread; it stays null until
     * connection's thread has run, so start needs a finished connection.
     */
    private PrintFlow flow;
    private Activity activity;
    private AppPrinterSettingDetail appPrinterSettingDetail;
    private SalesOrderDetail salesOrderDetail;
    private List<SalesOrderInfoDetail> dateList;
    /**
     * Printed after the print time as "(N次)".
     */
    private int count;
    private Handler handler;

    public void close(){
        if(flow!=null){
            flow.close();
        }
    }

    /**
     * Opens the printer on a new thread so the caller is not blocked. The result goes to
     * connectionHandler as what 1 when isCollection is true, otherwise as what 2 with a message
     * naming the device. A null handler gets no report, though flow is still assigned.
     */
    public void connection(final BlueToothStore blueToothStore, final Handler connectionHandler){
        new Thread (new Runnable() {
            public void run() {
                flow = new PrintFlow(blueToothStore);
                if (connectionHandler != null) {
                    if (flow.isCollection()) {

                        connectionHandler.sendMessage(connectionHandler.obtainMessage(1, "连接成功"));
                    } else {

                        connectionHandler.sendMessage(connectionHandler.obtainMessage(2, "确定蓝牙打印机（" + blueToothStore.getName() + "）已经打开？或重新扫描并连接！"));
                    }
                }

            }
        }).start();
    }

    /**
     * Only stores its arguments; nothing prints until start, and a later call replaces the
     * previous order.
     */
    public void putSetting(Activity activity, AppPrinterSettingDetail appPrinterSettingDetail, SalesOrderDetail salesOrderDetail, List<SalesOrderInfoDetail> dateList,int count,Handler handler){
        this.activity = activity;
        this.appPrinterSettingDetail = appPrinterSettingDetail;
        this.salesOrderDetail = salesOrderDetail;
        this.dateList = dateList;
        this.count = count;
        this.handler = handler;
    }

    /**
     * Runs the whole print on a new thread. Any exception, including a null flow when connection
     * has not finished, closes the connection and posts what 2 to handler if one is set.
     */
    public void start(){
        new Thread (new Runnable() {
            public void run() {
                try{
                    printActionFlow();
                }catch (Exception e){
                    close();
                    if(handler!=null){
                        handler.sendMessage(handler.obtainMessage(2, "打印失败"));
                    }
                }
            }
        }).start();
    }

    private void printActionFlow(){
        // Without printer settings nothing prints and no message is sent, so the handler gets
        // neither success nor failure.
        if(appPrinterSettingDetail==null){
            return;
        }
        String showBarCode = appPrinterSettingDetail.getShowBarCode();//显示条形码
        // A missing bar-code setting defaults to "n" before it is wrapped in a FlagObject for the
        // row names.
        if(StringUtils.isNullOrEmpty(showBarCode)){
            showBarCode = "n";
        }
        String headImg = appPrinterSettingDetail.getHeadImg();//头部图片
        String bottomImg = appPrinterSettingDetail.getBottomImg();//底部图片
        //头图
        if (StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(headImg))){
            printImage(headImg);
        }
        //打印详细数据
        printInformation(new FlagObject<String>(showBarCode));
        //尾图片
        if (StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(bottomImg))){
            printImage(bottomImg);
        }
        //走纸，为打印，准备
        flow.putNormal(" ");
        //打印完成
        flow.printAction();
        // Success is reported only after printAction returns without throwing.
        if(handler!=null){
            handler.sendMessage(handler.obtainMessage(1, "打印成功"));
        }
    }

    /**
     * Loads the image named by image0 as a bitmap, converts it to printer pixel bytes and appends
     * them on a new row, followed by a blank line. Any failure is swallowed, so a bad image is
     * skipped and the rest of the receipt still prints.
     */
    private void printImage(String image0){
        try {
            Bitmap image = flow.getBitmap(image0);
            byte[] mBitmapByte = flow.draw2PxPoint(image);
            flow.addByteBoNewRow(mBitmapByte);
            flow.putNormal(" ");
        }catch (Exception e){}
    }

    /**
     * Writes the header, the item table, the totals and the footer into flow in that order. It
     * needs salesOrderDetail, dateList and appPrinterSettingDetail supplied by putSetting;
     * printActionFlow has already returned when the settings are null.
     */
    public void printInformation(FlagObject<String> showBarCodeFlag) {
        // The title falls back to the company name when the settings give no title.
        String headTitle = StoreUtils.getCompanyName(activity);

        if (appPrinterSettingDetail != null) {
            if (StringUtils.isNotNullAndEmpty(appPrinterSettingDetail.getTitle())) {
                headTitle = appPrinterSettingDetail.getTitle();
            }
        }

        flow.putTitle(headTitle);


        StringBuilder taskCodeBuffer = new StringBuilder();
        taskCodeBuffer.append("单据类型:");
        taskCodeBuffer.append("销售单");
        // The status name is added in parentheses only when present, giving "单据类型:销售单(name)".
        if (StringUtils.isNotNullAndEmpty(salesOrderDetail.getStatusName())) {
            taskCodeBuffer.append("(");
            taskCodeBuffer.append(salesOrderDetail.getStatusName());
            taskCodeBuffer.append(")");
        }
        flow.putBolder(taskCodeBuffer.toString());

        String no = "单据编号:" + salesOrderDetail.getSalesOrderCode();
        flow.putNormal(no);

        String customerName = "客户名称:" + salesOrderDetail.getCustomerPartnerName();
        flow.putNormal(customerName);

        if (StringUtils.isNotNullAndEmpty(salesOrderDetail.getCustomerPartnerTel())) {
            String customerTel = "客户电话:" + salesOrderDetail.getCustomerPartnerTel();
            flow.putNormal(customerTel);
        }
        if (StringUtils.isNotNullAndEmpty(salesOrderDetail.getSalesOrderWarehouseName())) {
            String wareHouse = "仓库:" + salesOrderDetail.getSalesOrderWarehouseName();
            flow.putNormal(wareHouse);
        }

        if (salesOrderDetail.getCreateTime() != null) {
            String printTime = "交易时间:" + DateUtils.dateToString(salesOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm");
            flow.putNormal(printTime);
        }

        // The time is the current time at printing, not a field of the order, and it carries
        // count; for example, count 2 ends the line with "(2次)".
        String fillTime = "打印时间:" + DateUtils.dateToString(DateUtils.getCurrentDate(), "yyyy-MM-dd HH:mm") + "(" + count + "次)";
        flow.putNormal(fillTime);
        if(StringUtils.isNotNullAndEmpty(salesOrderDetail.getRemark())){
            String remark = "备注:" + salesOrderDetail.getRemark();
            flow.putNormal(remark);
        }
        // The delivery line appears only when the setting is "Y" in either case and the order has
        // an address. The phone follows a "/" and the contact name is in parentheses, as
        // "送货地址:A/123 (B)".
        if(StringUtils.equalStringNoCareUpperAndLower(appPrinterSettingDetail.getShowSaleOrderAddress(), "Y")) {
            if(StringUtils.isNotNullAndEmpty(salesOrderDetail.getAddress())) {
                StringBuffer addressBuffer = new StringBuffer();
                addressBuffer.append("送货地址:");
                addressBuffer.append(salesOrderDetail.getAddress());
                if (StringUtils.isNotNullAndEmpty(salesOrderDetail.getContractTel())) {
                    addressBuffer.append("/");
                    addressBuffer.append(salesOrderDetail.getContractTel());
                }

                if (StringUtils.isNotNullAndEmpty(salesOrderDetail.getContractName())) {
                    addressBuffer.append(" (");
                    addressBuffer.append(salesOrderDetail.getContractName());
                    addressBuffer.append(")");
                }
                flow.putNormal(addressBuffer.toString());
            }
        }

        flow.printLine();

        BlueToothStore store = flow.getBlueToothStore();
        // 58mm paper gets a four-column table, and any other paper type gets six columns that add
        // case size and remark. The same test is repeated for each row so the rows match the
        // header.
        if(StringUtils.equalString(store.getPaperType(),"58mm")){
            flow.print4ColRowStyle("商品","数量","单价","金额");
        }else{
            flow.print6Col("商品","箱容","数量","单价","金额","备注");
        }
        // Sums quantities per unit name. Rows of 3 and 2 in one unit and 5 in another give two
        // entries, 5 and 5.
        Map<String,CalculateNumber> map = new HashMap<>();
        CollectionUtils.iterator(dateList, (iterator, item, index) -> {
            String proName = DataCoverHelper.coverPrintProductName(showBarCodeFlag,item.getProductName(),item.getUnits(),item.getUnitDefinedType());


            // Rows are numbered from 1, so index 0 becomes "1、" followed by the name.
            String indexName = StringUtils.getString((index + 1)) + "、" + proName;
            Integer count1 = item.getTotal();
            String unit = item.getUnitDefinedName();
            Double price = item.getSalePrice();
            Double total = item.getTotalSalePrice();

            // The first row of a unit starts a new accumulator, and later rows of that unit add to
            // it in place.
            if(!map.containsKey(unit)){
                map.put(unit,CalculateNumber.getInstance().add(count1));
            }else{
                map.get(unit).add(count1);
            }

            String countText = StringUtils.getString(count1) + unit;
            String priceText = CalculateNumber.getInstance().add(price).getNumberString();
            String totalText = CalculateNumber.getInstance().add(total).getNumberString();
            String remark = StringUtils.getString(item.getRemark());
            if(StringUtils.equalString(store.getPaperType(),"58mm")){
                flow.print4ColRowStyle(indexName, countText, priceText, totalText);
            }else{
                StringBuilder largeToBigFormat = new StringBuilder("");
                // Builds the case-size text. largeToBig 24 with bigToSmall 6 gives "1*", then 24
                // divided by 6, then "*6". A null or 0 bigToSmall gives "1*24", and a null or 0
                // largeToBig leaves the column empty.
                if(item.getLargeToBig()!=null&&item.getLargeToBig()!=0){//相差数量
                    largeToBigFormat.append("1*");
                    if(item.getBigToSmall()!=null&&item.getBigToSmall()!=0){//转数
                        largeToBigFormat.append(CalculateNumber.getInstance().add(item.getLargeToBig()).divide(item.getBigToSmall()).getNumberString());
                        largeToBigFormat.append("*");
                        largeToBigFormat.append(CalculateNumber.getInstance().add(item.getBigToSmall()).getNumberString());
                    }else{
                        largeToBigFormat.append(CalculateNumber.getInstance().add(item.getLargeToBig()).getNumberString());
                    }
                }
                flow.print6Col(indexName, largeToBigFormat.toString(),countText, priceText, totalText, remark);
            }

        });


        flow.printLine();

        StringBuilder statisticsCount = new StringBuilder();
        // Each unit's total is written as the count followed by the unit name, with no separator;
        // the HashMap gives no fixed order.
        MapUtils.iterator(map,(iterator, key, value) -> {
            statisticsCount.append(value.getInteger());
            statisticsCount.append(key);
        });

        // The line count is the number of detail rows, not the sum of quantities.
        int totalTaskDetailCount = dateList.size();
        String statisticsCountStr = statisticsCount.toString();
        flow.putNormal("共" + totalTaskDetailCount + "行  " + statisticsCountStr);

        String sumTotalDetail = "总额:" + CalculateNumber.getInstance().add(salesOrderDetail.getTotalPrice()).getYunString();
        flow.putNormal(sumTotalDetail);
        // The discount, deduction, received and outstanding lines each appear only when their
        // amount is non-null and non-zero, while the total always prints.
        if(salesOrderDetail.getPrePrice()!=null&&salesOrderDetail.getPrePrice()!=0) {
            String salesOrderTotalPrice = "优惠:" + CalculateNumber.getInstance().add(salesOrderDetail.getPrePrice()).getYunString();
            flow.putNormal(salesOrderTotalPrice);
        }
        if(salesOrderDetail.getBalanceAmount()!=null&&salesOrderDetail.getBalanceAmount()!=0) {
            String balanceAmount = "预收款抵扣:" + CalculateNumber.getInstance().add(salesOrderDetail.getBalanceAmount()).getYunString();
            flow.putNormal(balanceAmount);
        }
        if(salesOrderDetail.getPaymentPrice()!=null&&salesOrderDetail.getPaymentPrice()!=0) {
            String paymentPrice = "已收:" + CalculateNumber.getInstance().add(salesOrderDetail.getPaymentPrice()).getYunString();
            flow.putNormal(paymentPrice);
        }
        if(salesOrderDetail.getNeedPaymentPrice()!=null&&salesOrderDetail.getNeedPaymentPrice()!=0) {
            String needPaymentPrice = "未收:" + CalculateNumber.getInstance().add(salesOrderDetail.getNeedPaymentPrice()).getYunString();
            flow.putNormal(needPaymentPrice);
        }

        flow.printLine();

        //制单/业务员
        if (salesOrderDetail.getBusinessStaffName()!= null) {
            StringBuilder needBuffer = new StringBuilder();
            needBuffer.append("业务员:");
            needBuffer.append(salesOrderDetail.getBusinessStaffName());
            //业务员电话
            if (StringUtils.isNotNullAndEmpty(salesOrderDetail.getBusinessStaffTel())) {
                needBuffer.append("(");
                needBuffer.append(salesOrderDetail.getBusinessStaffTel());
                needBuffer.append(")");
            }
            flow.putNormal(needBuffer.toString());
        }

        flow.printLine();
        //打印备注信息
        if(appPrinterSettingDetail!=null){
            if( StringUtils.isNotNullAndEmpty(appPrinterSettingDetail.getRemark())){
                flow.putNormal(appPrinterSettingDetail.getRemark());
            }
        }

    }
}
