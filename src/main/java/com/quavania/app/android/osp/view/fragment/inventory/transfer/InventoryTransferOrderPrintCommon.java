/*
 * Prints one inventory transfer order as a receipt through PrintFlow on a Bluetooth printer.
 * connection creates the flow on a background thread and reports the result through the handler.
 * putSetting stores the order, its items, the printer settings, the print count and the print
 * time. start then runs printActionFlow on another thread, which lays out an optional head image,
 * the order header, the item table with totals and an optional bottom image, then sends everything
 * with printAction. Results reach the handler as what 1 with a success text or what 2 with an
 * error text. flow is shared between threads, so connection must have finished before start runs.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.quavania.app.android.osp.bo.printer.AppPrinterSettingDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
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

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryTransferOrderPrintCommon {
    private PrintFlow flow;
    private Activity activity;
    private InventoryTransferOrderDetail inventoryTransferOrderDetail;
    private List<InventoryTransferItemDetail> dateList;
    /**
     * Print count shown in the print-time line. It stays 1 unless putSetting sets it.
     */
    private int count = 1;
    private AppPrinterSettingDetail appPrinterSettingDetail;
    private Handler handler;
    private Date printDate;

    /**
     * Does nothing when no printer flow has been created yet.
     */
    public void close() {
        if (flow != null) {
            flow.close();
        }
    }

    public void connection(BlueToothStore blueToothStore, Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flow is created on this thread and stored in the shared field, and
                // isCollection decides whether the handler gets what 1 or what 2.
                flow = new PrintFlow(blueToothStore);
                if (handler != null) {
                    if (flow.isCollection()) {
                        handler.sendMessage(handler.obtainMessage(1, "连接成功"));
                    } else {
                        handler.sendMessage(handler.obtainMessage(2, "确定蓝牙打印机（" + blueToothStore.getName() + "）已经打开？或重新扫描并连接！"));
                    }
                }
            }
        }).start();
    }

    /**
     * Stores everything the print thread reads, so it must be called before start.
     */
    public void putSetting(Activity activity, AppPrinterSettingDetail appPrinterSettingDetail,
                           InventoryTransferOrderDetail inventoryTransferOrderDetail,
                           List<InventoryTransferItemDetail> dateList,
                           int count,
                           Date printDate,
                           Handler handler) {
        this.activity = activity;
        this.appPrinterSettingDetail = appPrinterSettingDetail;
        this.inventoryTransferOrderDetail = inventoryTransferOrderDetail;
        this.dateList = dateList;
        this.count = count;
        this.handler = handler;
        this.printDate = printDate;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception in the print steps, including one from a null flow or item list,
                // closes the printer and reports what 2 instead of the success message.
                try {
                    printActionFlow();
                } catch (Exception e) {
                    close();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(2, "打印失败"));
                    }
                }
            }
        }).start();
    }

    private void printActionFlow() {
        // Missing settings fall back to an empty settings object, so the title, images, remark and
        // barcode flag take their defaults.
        if (appPrinterSettingDetail == null) {
            appPrinterSettingDetail = new AppPrinterSettingDetail();
        }
        String showBarCode = appPrinterSettingDetail.getShowBarCode();
        // A blank barcode setting becomes "n" before it is wrapped and passed on to the
        // product-name formatting.
        showBarCode = StringUtils.isNullOrEmpty(showBarCode) ? "n" : showBarCode;
        String headImg = appPrinterSettingDetail.getHeadImg();
        String bottomImg = appPrinterSettingDetail.getBottomImg();

        if (StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(headImg))) {
            printImage(headImg);
        }
        printInformation(new FlagObject<>(showBarCode));
        if (StringUtils.isNotNullAndEmpty(StringUtils.getTrimString(bottomImg))) {
            printImage(bottomImg);
        }
        // A blank line follows the last content, and then printAction sends the buffered content
        // to the printer.
        flow.putNormal(" ");
        flow.printAction();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, "打印成功"));
        }
    }

    /**
     * Fetches the image, converts it to printer bytes and adds it with a blank line after it. Any
     * failure is ignored, so the receipt still prints without that image.
     */
    private void printImage(String url) {
        try {
            Bitmap bitmap = flow.getBitmap(url);
            byte[] headValue = flow.draw2PxPoint(bitmap);
            flow.addByteBoNewRow(headValue);
            flow.putNormal(" ");
        } catch (Exception e) {
        }
    }

    public void printInformation(FlagObject<String> flag) {
        // The company name is the default title, and a non-empty title in the printer settings
        // replaces it.
        String title = StoreUtils.getCompanyName(activity);
        if (appPrinterSettingDetail != null && StringUtils.isNotNullAndEmpty(appPrinterSettingDetail.getTitle())) {
            title = appPrinterSettingDetail.getTitle();
        }
        flow.putTitle(title);
        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append("单据类型:调拨单");
        // A null order is replaced by an empty one, so the optional lines below are skipped
        // instead of throwing.
        if (inventoryTransferOrderDetail == null) {
            inventoryTransferOrderDetail = new InventoryTransferOrderDetail();
        }
        if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getStatusName())) {
            sBuffer.append("(");
            sBuffer.append(inventoryTransferOrderDetail.getStatusName());
            sBuffer.append(")");
        }
        flow.putBolder(sBuffer.toString());

        sBuffer = new StringBuilder();
        sBuffer.append("单据编号:");
        sBuffer.append(inventoryTransferOrderDetail.getInventoryTransferOrderCode());
        flow.putNormal(sBuffer.toString());

        if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getBusinessStaffName())) {
            sBuffer = new StringBuilder();
            sBuffer.append("操作员:");
            sBuffer.append(inventoryTransferOrderDetail.getBusinessStaffName());
            if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getBusinessStaffTel())) {
                sBuffer.append("(");
                sBuffer.append(inventoryTransferOrderDetail.getBusinessStaffTel());
                sBuffer.append(")");
            }
            flow.putNormal(sBuffer.toString());
        }

        if (inventoryTransferOrderDetail.getCreateTime() != null) {
            sBuffer = new StringBuilder();
            sBuffer.append("操作时间:");
            String date = DateUtils.dateToString(inventoryTransferOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm");
            sBuffer.append(date);
            flow.putNormal(sBuffer.toString());
        }

        if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseName())) {
            sBuffer = new StringBuilder();
            sBuffer.append("出货仓库:");
            sBuffer.append(inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseName());
            flow.putNormal(sBuffer.toString());
        }
        if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getInventoryTransferDestWarehouseName())) {
            sBuffer = new StringBuilder();
            sBuffer.append("入货仓库:");
            sBuffer.append(inventoryTransferOrderDetail.getInventoryTransferDestWarehouseName());
            flow.putNormal(sBuffer.toString());
        }

        // Example: a print date with count 2 prints the time followed by "(2次)". With no print
        // date, the whole line is left out.
        if (printDate != null) {
            sBuffer = new StringBuilder();
            sBuffer.append("打印时间:");
            sBuffer.append(DateUtils.dateToString(printDate, "yyyy-MM-dd HH:mm"));
            sBuffer.append("(");
            sBuffer.append(count);
            sBuffer.append("次)");
            flow.putNormal(sBuffer.toString());
        }

        if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getInventoryTransferReason())) {
            sBuffer = new StringBuilder();
            sBuffer.append("备注:");
            sBuffer.append(inventoryTransferOrderDetail.getInventoryTransferReason());
            flow.putNormal(sBuffer.toString());
        }

        flow.printLine();

        flow.print4Col("商品", "数量", "批发价", "金额");

        //设置小计统计
        Map<String, CalculateNumber> itemComputerMap = new HashMap<>();
        //设置总计
        CalculateNumber totalComputer = CalculateNumber.getInstance();

        // i is zero-based, so the first item is numbered 1. Each row prints the name, the quantity
        // with its unit, the sales price and the amount, where the amount is the sales price times
        // the quantity; for example, 12.5 and 4 give 50.
        CollectionUtils.iterator(dateList, (collection, bean, i) -> {
            String name = bean.getProductName();
            name = DataCoverHelper.coverPrintProductName(flag, name, bean.getUnits(), bean.getUnitDefinedType());


            String sort = StringUtils.getString(i + 1);
            name = sort + "、" + name;

            Double total = bean.getTotal();
            String unitName = bean.getUnitDefinedName();

            Double unitPrice = bean.getSalesPrice();

            // Quantities are summed per unit name, so 3箱 on one row and 2箱 on another give a 5箱
            // subtotal. The key is the unit name exactly as given, and HashMap also accepts null
            // as a key.
            if (!itemComputerMap.containsKey(unitName)) {
                itemComputerMap.put(unitName, CalculateNumber.getInstance().add(total));
            } else {
                CalculateNumber temp = itemComputerMap.get(unitName);
                temp.add(total);
            }

            String totalStr = CalculateNumber.getInstance().add(total).getNumberString() + unitName;
            String priceStr = CalculateNumber.getInstance().add(unitPrice).getNumberString();

            CalculateNumber temp = CalculateNumber.getInstance();
            temp.add(unitPrice).multiply(total);

            String tempStr = temp.getNumberString();

            // The grand total adds up each row's amount, not its quantity, and is printed below
            // after 共计.
            totalComputer.add(temp.getDouble());
            flow.print4Col(name, totalStr, priceStr, tempStr);
        });

        flow.printLine();

        StringBuilder totalBuffer = new StringBuilder();
        MapUtils.iterator(itemComputerMap, (map, key, number) -> {
            // Each unit subtotal prints via getNumberString then its unit, with no separator,
            // e.g. "5箱3瓶". HashMap order means the unit order is not fixed.
            totalBuffer.append(number.getNumberString());
            totalBuffer.append(key);
        });
        // size counts item rows, not quantities. dateList must be non-null here, or the exception
        // ends the print as a failure.
        int size = dateList.size();

        String tempTotal = totalBuffer.toString();
        flow.putNormal("共" + size + "行  " + tempTotal);
        String tempStr = totalComputer.getYunString();
        flow.putNormal("共计:" + tempStr);

        if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getAuditStaffName())) {
            sBuffer = new StringBuilder();
            sBuffer.append("审核人:");
            sBuffer.append(inventoryTransferOrderDetail.getAuditStaffName());
            if (StringUtils.isNotNullAndEmpty(inventoryTransferOrderDetail.getAuditStaffTel())) {
                sBuffer.append("(");
                sBuffer.append(inventoryTransferOrderDetail.getAuditStaffTel());
                sBuffer.append(")");
            }
            flow.putNormal(sBuffer.toString());
        }

        flow.printLine();

        // The remark from the settings, if there is one, closes the receipt after the last
        // separator line.
        if (appPrinterSettingDetail != null && StringUtils.isNotNullAndEmpty(appPrinterSettingDetail.getRemark())) {
            flow.putNormal(appPrinterSettingDetail.getRemark());
        }
    }

}
