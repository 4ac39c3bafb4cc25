/*
 * Builds the screen for creating an inventory transfer order: the user picks a source and a
 * destination warehouse, an order date and a remark, then adds products and submits. The entered
 * state lives in an InventoryTransferFactory kept in StoreObject under the "_EDIT" key, so it
 * survives leaving and re-entering the screen. Picking a warehouse loads its stock into an
 * InventoryRemainMapping, and two flags record that a load is running. The product-list and
 * item-edit screens wait on those flags before they open. After a successful save, the order can
 * be printed over Bluetooth: connect first, then fetch print data, then print, and finally clear
 * the page and pop back.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.AddInventoryTransferOrderRequest;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.http.warehouse.transfer.SaveInventoryTransferResponseAction;
import com.quavania.app.android.osp.http.warehouse.transfer.printer.PrintAppInventoryTransferOrderAction;
import com.quavania.app.android.osp.http.warehouse.transfer.printer.PrintAppInventoryTransferOrderResponse;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.sales.DefaultItemDecoration;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The product-list screen and the item-edit screen receive this fragment's factory and remain
 * mapping, so their edits land in the same objects; onStart re-reads the factory's items when the
 * user returns here.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class InventoryTransferFragment extends BaseFragment implements EmptyInterface {
    /**
     * Shows the selected transfer items; it is filled by addConfigList from the factory's item
     * list.
     */
    private RecyclerView recyclerView;
    private QMUITopBarLayout mTopBar;
    private EditText warehouseInEditText;
    private EditText warehouseOutEditText;
    private EditText orderTimeEditText;
    private EditText remarkEditText;
    private QMUIRoundButton stepToProductList;
    /**
     * Singleton save action whose notification handler is registered in registerAPI; a save result
     * arrives there, not at the caller.
     */
    private SaveInventoryTransferResponseAction saveInventoryTransferResponseAction;
    private QMUIDialog submitDialog;
    private QMUIRoundButton submitButton;
    /**
     * Holds all order input (warehouses, time, remark, items) and is shared with child fragments;
     * cleanCurrentPage swaps it for a fresh instance under the same store key.
     */
    private InventoryTransferFactory inventoryTransferFactory;
    /**
     * Warehouses the user may choose from, read from the permission data under
     * "transferwarehouse"; both the in and out dialogs use this one list.
     */
    private List<WarehouseDetail> warehouseDetails;
    private QMUIPopup sideMoreButtonPopup;
    private InventoryTransferSelectProductAdapter inventoryTransferSelectProductAdapter;
    /**
     * Item list last read from the factory by addConfigList; print passes it as the printed lines.
     */
    private List<InventoryTransferItemDetail> inventoryTransferItemDetails;
    /**
     * Bluetooth printer settings from StoreUtils; when this is null, a successful submit skips the
     * print prompt and clears the page directly.
     */
    private BlueToothStore blueToothStore;
    private PrintAppInventoryTransferOrderAction printAppInventoryTransferOrderAction;
    /**
     * Created anew for each print in startPrint; the print-data handler closes it on failure.
     */
    private InventoryTransferOrderPrintCommon inventoryTransferOrderPrintCommon;
    /**
     * The saved order to print, set in the print prompt before startPrint so that print can pass
     * it to putSetting once the print data arrives.
     */
    private InventoryTransferOrderDetail printInventoryTransferOrderDetail;
    private TextView allCountTextView;
    private View root;

    /**
     * Stock of the source and destination warehouses, filled by putOutProductInventory and
     * putInProductInventory and handed to child fragments.
     */
    private InventoryRemainMapping inventoryRemainMapping;
    /**
     * True while the destination warehouse's stock is loading; the polling threads read it from a
     * background thread and wait until it is false.
     */
    private boolean loadInventoryIn = false;
    /**
     * Same as loadInventoryIn, for the source warehouse.
     */
    private boolean loadInventoryOut = false;

    /**
     * Inflates the layout, restores or creates the shared factory, and wires every control; the
     * init calls run after all views are looked up because they write into those views.
     */
    @Override
    protected View onCreateView() {

        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_transfer_inventory, null);
        inventoryRemainMapping = new InventoryRemainMapping();

        // The factory is looked up first with StoreObject.getObject; if that finds nothing,
        // getObjectFromMem is tried, and a hit there is added back under the key so the next
        // getObject finds it.
        inventoryTransferFactory =
                (InventoryTransferFactory) StoreObject.getObject(InventoryTransferFragment.class.getSimpleName() + "_EDIT");
        if (inventoryTransferFactory == null) {
            inventoryTransferFactory = StoreObject.getObjectFromMem(getActivity(),
                    InventoryTransferFragment.class.getSimpleName() + "_EDIT", InventoryTransferFactory.class);
            if (inventoryTransferFactory != null) {
                StoreObject.addObject(InventoryTransferFragment.class.getSimpleName() + "_EDIT", inventoryTransferFactory);
            }
        }
        // Neither store had a factory, so a new one is created and registered under the same key.
        if (inventoryTransferFactory == null) {
            inventoryTransferFactory = new InventoryTransferFactory(this);

            StoreObject.addObject(InventoryTransferFragment.class.getSimpleName() + "_EDIT", inventoryTransferFactory);
        }
        // The key and the current fragment are set on every creation, including a restored
        // factory, so that it points at this fragment instance; the order time is reset to the
        // current date each time.
        inventoryTransferFactory.setKey(InventoryTransferFragment.class.getSimpleName() + "_EDIT");
        inventoryTransferFactory.setCurrentBaseFragment(this);
        inventoryTransferFactory.setOrderTime(DateUtils.getCurrentDate());
        inventoryTransferFactory.openCache = true;


        warehouseDetails = new ArrayList<>();
        mTopBar = root.findViewById(R.id.inventory_transfer_tobar);
        warehouseInEditText = root.findViewById(R.id.inventory_transfer_in_warehouse);
        warehouseOutEditText = root.findViewById(R.id.inventory_transfer_out_warehouse);
        orderTimeEditText = root.findViewById(R.id.inventory_transfer_order_time);
        remarkEditText = root.findViewById(R.id.inventory_transfer_remark);
        stepToProductList = root.findViewById(R.id.inventory_transfer_step_product);
        recyclerView = root.findViewById(R.id.inventory_transfer_step_product_selected_product);

        submitButton = root.findViewById(R.id.inventory_transfer_submit_action);
        allCountTextView = root.findViewById(R.id.count_total_inventory_transfer_count);
        blueToothStore = StoreUtils.getBlueTooth(getActivity());
        // Registered before any UI work so the save and print handlers exist before the user can
        // submit.
        registerAPI();
        initData();
        initRightButton();
        initTopBar();
        initInput();
        initProductStep();
        initSubmitDialog();
        addConfigList();
        initButton();
        // Runs last because it reads the warehouse codes from the factory, which may already hold
        // them when the factory was restored.
        initInventoryData();
        return root;
    }


    /**
     * Fills the two warehouse fields, the date field and the remark from the current factory;
     * cleanCurrentPage calls it again after swapping factories.
     */
    private void initInput() {
        initWarehouseEdit();
        initOrderTimeDialog();
        initRemark();
    }


    /**
     * Hooks the handlers of the two singleton actions to this fragment; in both handlers, what 2
     * marks a failure and any other value carries the result in obj.
     */
    private void registerAPI() {
        saveInventoryTransferResponseAction = SaveInventoryTransferResponseAction.getInstance();
        saveInventoryTransferResponseAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getActivity(), msg);
                } else {
                    MessageUtils.closeLoading();
                    // The save succeeded: the stock of both warehouses is reloaded, because the
                    // transfer changed both, and then the print-or-leave flow in submitResult
                    // runs.
                    InventoryTransferOrderDetail inventoryTransferOrderDetail = (InventoryTransferOrderDetail) msg.obj;
                    List<String> warehouseCodes = new ArrayList<>();
                    warehouseCodes.add(inventoryTransferOrderDetail.getInventoryTransferDestWarehouseCode());
                    warehouseCodes.add(inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseCode());
                    ReloadCommonData.loadWarehouseInventoryForList(getActivity(), warehouseCodes);
                    submitResult(inventoryTransferOrderDetail);
                }
            }
        });

        // Print data requested by startPrint arrives here; on failure the printer connection is
        // closed, and on success the response goes to print.
        printAppInventoryTransferOrderAction = PrintAppInventoryTransferOrderAction.getInstance();
        printAppInventoryTransferOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 2) {
                    if (inventoryTransferOrderPrintCommon != null) {
                        inventoryTransferOrderPrintCommon.close();
                    }
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(), "获取打印信息失败");
                } else {
                    PrintAppInventoryTransferOrderResponse response =
                            (PrintAppInventoryTransferOrderResponse) msg.obj;
                    print(response);
                }
            }
        });
    }

    /**
     * Hands the printer settings, count and time from the response, together with the stored order
     * and items, to the print helper and starts it; when printing ends, with success or an error,
     * the page is cleared and popped.
     */
    private void print(PrintAppInventoryTransferOrderResponse response) {
        MessageUtils.closeLoading();
        // If no print helper exists, the loading indicator is closed and nothing else happens.
        if (inventoryTransferOrderPrintCommon != null) {
            MessageUtils.showLoading(getContext(), "正在打印");
            Handler printHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String error = (String) msg.obj;
                        MessageUtils.showErrorInformation(getContext(), error);
                    } else {
                        MessageUtils.closeLoading();
                        MessageUtils.showSuccessInformation(getContext(), "打印结束");
                    }

                    cleanCurrentPage();
                    popBackStack();
                }
            };
            inventoryTransferOrderPrintCommon.putSetting(getActivity(), response.getAppPrinterSettingDetail(),
                    printInventoryTransferOrderDetail, inventoryTransferItemDetails,
                    response.getCount(), response.getNow(), printHandler);
            inventoryTransferOrderPrintCommon.start();
        }
    }


    /**
     * Replaces the destination-warehouse stock in the shared mapping.
     */
    private void putInProductInventory(Map<String, ProductInventoryDetail> productInventoryDetailMap) {
        inventoryRemainMapping.setInInventory(productInventoryDetailMap);
    }


    /**
     * Replaces the source-warehouse stock in the shared mapping.
     */
    private void putOutProductInventory(Map<String, ProductInventoryDetail> productInventoryDetailMap) {
        inventoryRemainMapping.setOutInventory(productInventoryDetailMap);
    }


    /**
     * Finishes a successful save: dismisses the submit dialog, then either offers to print (if a
     * Bluetooth store exists) or clears the page and pops back.
     */
    private void submitResult(InventoryTransferOrderDetail inventoryTransferOrderDetail) {
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
        MessageUtils.showSuccessInformation(getActivity(), "提交成功");
        if (blueToothStore != null) {
            QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                    .setTitle("打印")
                    .setMessage("是否打印单据？")
                    .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            cleanCurrentPage();
                            popBackStack();
                        }
                    })
                    .addAction(0, "打印", 0, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // Stored before startPrint because print, which runs later from the
                            // print-data handler, reads this field.
                            printInventoryTransferOrderDetail = inventoryTransferOrderDetail;
                            dialog.dismiss();
                            startPrint(inventoryTransferOrderDetail.getInventoryTransferOrderCode());
                        }
                    })
                    .create(R.style.QMUI_Dialog);
            qmuiDialog.show();
        } else {
            cleanCurrentPage();
            popBackStack();
        }
    }

    /**
     * Step one of printing: connect to the Bluetooth printer; only after a successful connection
     * is the print data queried by bill code, and its reply reaches the handler registered in
     * registerAPI.
     */
    private void startPrint(String billCode) {
        MessageUtils.showLoading(getContext(), "准备打印");
        inventoryTransferOrderPrintCommon = new InventoryTransferOrderPrintCommon();
        inventoryTransferOrderPrintCommon.connection(blueToothStore, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    String error = (String) msg.obj;
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(getContext(), error);
                } else {
                    printAppInventoryTransferOrderAction.querySingleSalesOrder(getActivity(), billCode);
                }
            }
        });
    }

    /**
     * Resets the page: clears the old factory's cache, stores a fresh factory under the same key
     * with the current date as order time, then re-binds the list and all inputs to the empty
     * values.
     */
    private void cleanCurrentPage() {
        inventoryTransferFactory.cleanMemCache();
        inventoryTransferFactory = new InventoryTransferFactory(this);
        StoreObject.addObject(InventoryTransferFragment.class.getSimpleName() + "_EDIT", inventoryTransferFactory);
        inventoryTransferFactory.setKey(InventoryTransferFragment.class.getSimpleName() + "_EDIT");
        inventoryTransferFactory.setCurrentBaseFragment(this);
        inventoryTransferFactory.setOrderTime(DateUtils.getCurrentDate());
        // The adapter already exists at this point, so this only resets its data and the total
        // count.
        addConfigList();
        initInput();
        inventoryTransferFactory.openCache = true;
    }


    /**
     * The value may be null; showSingleChoiceDialog replaces a null list with an empty one.
     */
    private void initData() {

        warehouseDetails = MapUtils.getValue(WarehousePermissionData.getWarehouse(), "transferwarehouse");

    }

    /**
     * The remark is copied into the factory only when the field loses focus; submit reads the
     * field text directly, so a remark typed without leaving the field is still sent.
     */
    private void initRemark() {
        String remark = inventoryTransferFactory.getRemark();

        remarkEditText.setFocusable(true);

        remarkEditText.setText(remark);
        remarkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    inventoryTransferFactory.setRemark(remarkEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Both fields are not focusable, so a tap opens the warehouse dialog instead of the keyboard;
     * "2" selects the destination (in) warehouse and "1" the source (out) warehouse.
     */
    private void initWarehouseEdit() {

        String showInWarehouse = inventoryTransferFactory.getInWarehouseName();
        warehouseInEditText.setFocusable(false);
        warehouseInEditText.setText(showInWarehouse);
        warehouseInEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleChoiceDialog("2");
            }
        });
        String showOutWareHouse = inventoryTransferFactory.getOutWarehouseName();

        warehouseOutEditText.setFocusable(false);
        warehouseOutEditText.setText(showOutWareHouse);
        warehouseOutEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleChoiceDialog("1");
            }
        });
    }

    /**
     * Shows the warehouse list as a single-choice dialog and stores the pick in the factory, then
     * starts loading that warehouse's stock.
     */
    private void showSingleChoiceDialog(final String type) {

        if (warehouseDetails == null) {
            warehouseDetails = new ArrayList<>();
        }
        // items is parallel to warehouseDetails, so the dialog's which index also indexes
        // warehouseDetails in the click handler.
        final String[] items = new String[warehouseDetails.size()];
        int i = 0;

        String sign;

        if (StringUtils.equalString("2", type)) {
            sign = inventoryTransferFactory.getInWarehouseCode();
        } else {
            sign = inventoryTransferFactory.getOutWarehouseCode();
        }

        QMUIDialog.CheckableDialogBuilder checkableDialogBuilder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for (final WarehouseDetail warehouseDetail : warehouseDetails) {
            // Pre-checks the entry whose code matches the current pick; for example, with
            // warehouses A, B, C and a current code of B, index 1 is checked, and with no pick
            // nothing is checked.
            if (StringUtils.isNotNullAndEmpty(sign) && StringUtils.equalString(sign, warehouseDetail.getWarehouseCode())) {
                checkableDialogBuilder.setCheckedIndex(i);
            }
            items[i++] = warehouseDetail.getWarehouseName();
        }

        checkableDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WarehouseDetail warehouseDetail = warehouseDetails.get(which);
                        if (StringUtils.equalString("1", type)) {
                            warehouseOutEditText.setText(warehouseDetail.getWarehouseName());
                            inventoryTransferFactory.putOutWarehouse(warehouseDetail);
                            // The flag is set before the load starts so that a product-list tap in
                            // the meantime waits for the stock.
                            loadInventoryOut = true;
                            getInventoryForWarehouse(warehouseDetail.getWarehouseCode(), "out");
                        } else if (StringUtils.equalString("2", type)) {
                            warehouseInEditText.setText(warehouseDetail.getWarehouseName());
                            inventoryTransferFactory.putInWarehouse(warehouseDetail);
                            loadInventoryIn = true;
                            getInventoryForWarehouse(warehouseDetail.getWarehouseCode(), "in");
                        }
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    /**
     * Applies the cached stock map at once if the cache already has it, then starts
     * LoadThreadWaitingPage with a condition on the map being present and a handler that re-reads
     * the map, stores it for the given side and clears that side's flag.
     */
    private void getInventoryForWarehouse(String warehouseCode, String type) {
        Map<String, ProductInventoryDetail> productInventoryDetailMap = WarehouseInventory.getWarehouseInventory(warehouseCode);
        if (productInventoryDetailMap != null) {
            // Any type other than "in" is treated as the source (out) side.
            if (StringUtils.equalString(type, "in")) {
                putInProductInventory(productInventoryDetailMap);
                loadInventoryIn = false;
            } else {
                putOutProductInventory(productInventoryDetailMap);
                loadInventoryOut = false;
            }
        }

        Handler callBackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Map<String, ProductInventoryDetail> productInventoryDetailMap = WarehouseInventory.getWarehouseInventory(warehouseCode);
                if (StringUtils.equalString(type, "in")) {
                    putInProductInventory(productInventoryDetailMap);
                    loadInventoryIn = false;
                } else {
                    putOutProductInventory(productInventoryDetailMap);
                    loadInventoryOut = false;
                }
                MessageUtils.closeLoading();
            }
        };

        // The handler closes the loading indicator after storing the map, so the waiting page's
        // indicator is closed by this callback.
        new LoadThreadWaitingPage(() -> WarehouseInventory.getWarehouseInventory(warehouseCode) != null)
                .start(getContext(), callBackHandler);

    }


    /**
     * Makes the date field open a date picker on tap instead of accepting typed text.
     */
    private void initOrderTimeDialog() {
        Date orderTime = inventoryTransferFactory.getOrderTime();
        orderTimeEditText.setFocusable(false);
        String showTime = DateUtils.dateToString(orderTime != null ? DateUtils.getCurrentDate() : orderTime, "yyyy-MM-dd");
        orderTimeEditText.setText(showTime);
        orderTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimeOrder();
            }
        });
    }

    /**
     * Opens a date picker starting at the factory's order time, or at the current date (which is
     * then saved) when none is set.
     */
    private void showDateTimeOrder() {
        Calendar calendar = Calendar.getInstance();
        Date initDate = inventoryTransferFactory.getOrderTime();
        if (initDate == null) {
            initDate = DateUtils.getCurrentDate();
            inventoryTransferFactory.setOrderTime(initDate);
        }
        calendar.setTime(initDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The new Calendar starts at the current moment and only year, month and day are
                // replaced, so the stored time keeps the time of day at which the date was picked.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                StringBuilder sb = new StringBuilder();
                // Calendar months are zero-based, so 1 is added for display; for example, month 0
                // and day 9 are shown as "-1-9 " after the year, with no zero padding and a
                // trailing space.
                sb.append(year).append("-").append(month + 1).append("-").append(dayOfMonth).append(" ");
                inventoryTransferFactory.setOrderTime(calendar.getTime());
                orderTimeEditText.setText(sb.toString());
            }
        }, year, month, day);
        dialog.show();
    }


    /**
     * Adds back navigation, an overflow button that shows the popup built in initRightButton, and
     * a text button that opens the list of transfer orders.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(view -> {
                    // The popup is null until initRightButton has run, so the tap is ignored in
                    // that case.
                    if (sideMoreButtonPopup != null) {
                        sideMoreButtonPopup.show(view);
                    }
                });
        mTopBar.addRightTextButton("查看", QMUIViewHelper.generateViewId()).setOnClickListener(view -> {
            InventoryTransferLisFragment inventoryTransferLisFragment = new InventoryTransferLisFragment();
            startFragment(inventoryTransferLisFragment);
        });
        mTopBar.setTitle("调拨单");
    }


    /**
     * Before opening product selection, checks in turn that a source warehouse is set, a
     * destination warehouse is set, the two differ, and an order time exists; the first failed
     * check shows a message and stops.
     */
    private void initProductStep() {


        stepToProductList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String outSign = inventoryTransferFactory.getOutWarehouseCode();
                if (StringUtils.isNullOrEmpty(outSign)) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择出货仓库");
                    return;
                }

                String inSign = inventoryTransferFactory.getInWarehouseCode();
                if (StringUtils.isNullOrEmpty(inSign)) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择入货仓库");
                    return;
                }


                if (StringUtils.equalString(outSign, inSign)) {
                    MessageUtils.showErrorInformation(getActivity(), "调出库和调入库不能相同");
                    return;
                }

                Date date = inventoryTransferFactory.getOrderTime();
                if (date == null) {
                    MessageUtils.showErrorInformation(getActivity(), "请选择调库时间");
                    return;
                }

                remarkEditText.getText();
                // Product selection needs the stock of both warehouses, so while either load is
                // running, a background thread waits for them.
                if (loadInventoryIn || loadInventoryOut) {
                    Handler callBackHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 2) {
                                MessageUtils.closeLoading();
                                MessageUtils.showErrorInformation(getActivity(), "库存加载超时");
                                return;
                            }
                            gotoProductPage();
                            MessageUtils.closeLoading();
                        }
                    };
                    MessageUtils.showLoading(getContext(), "加载中");
                    // poll up to 60 times, every 500 ms, until both warehouse inventories are loaded
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The wait is at most 60 × 500 ms = 30 s. The callback is posted once
                            // both flags have been cleared, or with `what` 2 when the wait ends.
                            for (int i = 0; i < 60; i++) {
                                Utils.sleep(500);
                                if (!loadInventoryIn && !loadInventoryOut) {
                                    callBackHandler.sendMessage(callBackHandler.obtainMessage(1, ""));
                                    return;
                                }
                            }
                            callBackHandler.sendMessage(callBackHandler.obtainMessage(2, ""));
                        }
                    }).start();
                } else {
                    gotoProductPage();
                }
            }
        });

    }

    /**
     * Passes the shared factory and remain mapping by reference, so selections made on the product
     * page are visible here on return.
     */
    private void gotoProductPage() {
        InventoryTransferProductViewPageFragment inventoryTransferProductViewPageFragment = new InventoryTransferProductViewPageFragment();
        inventoryTransferProductViewPageFragment.setAddSalesOrderFactory(inventoryTransferFactory);
        inventoryTransferProductViewPageFragment.setInventoryRemainMapping(inventoryRemainMapping);
        startFragment(inventoryTransferProductViewPageFragment);
    }

    /**
     * Reloads the item list from the factory and refreshes the total; the first call builds the
     * RecyclerView and adapter, and later calls only swap the adapter's data.
     */
    private void addConfigList() {
        inventoryTransferItemDetails = inventoryTransferFactory.getInventoryTransferItemDetails();
        updateTotalPrice();
        if (inventoryTransferSelectProductAdapter != null) {
            // A null or empty item list is given to the adapter as a new empty list.
            if (CollectionUtils.isNotEmpty(inventoryTransferItemDetails)) {
                inventoryTransferSelectProductAdapter.resetData(inventoryTransferItemDetails);
                inventoryTransferSelectProductAdapter.notifyDataSetChanged();
            } else {
                List<InventoryTransferItemDetail> productInventoryMappings1 = new ArrayList<>();
                inventoryTransferSelectProductAdapter.resetData(productInventoryMappings1);
                inventoryTransferSelectProductAdapter.notifyDataSetChanged();
            }
            return;
        }

        // The setup below runs once per adapter; a second pass would add the item decorations
        // again, which is why later calls return early above.
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.addItemDecoration(new DefaultItemDecoration());
        inventoryTransferSelectProductAdapter = new InventoryTransferSelectProductAdapter(inventoryTransferItemDetails, null, this, new ClickProductInventoryTransferListener() {
            @Override
            public void clickProduct(final InventoryTransferItemDetail productDetail) {
                // As with the product-list button, editing one item needs both warehouses' stock,
                // so the item-edit screen opens only after both flags are cleared.
                if (loadInventoryIn || loadInventoryOut) {
                    Handler callBackHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 2) {
                                MessageUtils.closeLoading();
                                MessageUtils.showErrorInformation(getActivity(), "库存加载超时");
                                return;
                            }
                            EditOneItemInventoryTransferFragment editOneItemInventoryTransferFragment = new EditOneItemInventoryTransferFragment();
                            editOneItemInventoryTransferFragment.setInventoryRemainMapping(inventoryRemainMapping);
                            editOneItemInventoryTransferFragment.setInventoryTransferFactory(inventoryTransferFactory);
                            editOneItemInventoryTransferFragment.setProductCode(productDetail.getProductCode());
                            startFragment(editOneItemInventoryTransferFragment);
                            MessageUtils.closeLoading();
                        }
                    };
                    MessageUtils.showLoading(getContext(), "加载中");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Same limit as the product-list wait: 60 checks 500 ms apart, then
                            // what 2 is posted as a timeout.
                            for (int i = 0; i < 60; i++) {
                                Utils.sleep(500);
                                if (!loadInventoryIn && !loadInventoryOut) {
                                    callBackHandler.sendMessage(callBackHandler.obtainMessage(1, ""));
                                    return;
                                }
                            }
                            callBackHandler.sendMessage(callBackHandler.obtainMessage(2, ""));
                        }
                    }).start();

                } else {
                    // The stock is already loaded, so the item-edit screen opens at once with the
                    // same factory, mapping and the tapped product's code.
                    EditOneItemInventoryTransferFragment editOneItemInventoryTransferFragment = new EditOneItemInventoryTransferFragment();
                    editOneItemInventoryTransferFragment.setInventoryRemainMapping(inventoryRemainMapping);
                    editOneItemInventoryTransferFragment.setInventoryTransferFactory(inventoryTransferFactory);
                    editOneItemInventoryTransferFragment.setProductCode(productDetail.getProductCode());
                    startFragment(editOneItemInventoryTransferFragment);

                }
            }
        });
        recyclerView.setAdapter(inventoryTransferSelectProductAdapter);

        QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(
                0,
                0,
                0);
        qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        qmuirvDraggableScrollBar.attachToRecyclerView(recyclerView);

    }


    /**
     * Items take the full list width and their own content height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }


    /**
     * Built once and reused on every submit-button tap; the save runs only when the factory holds
     * at least one item.
     */
    private void initSubmitDialog() {
        submitDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提交")
                .setMessage("确认提交调拨单 ？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "提交", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Items are read from the factory at tap time, not from the cached list
                        // field, so edits made since the last refresh are included.
                        List<InventoryTransferItemDetail> itemDetails
                                = inventoryTransferFactory.getInventoryTransferItemDetails();
                        AddInventoryTransferOrderRequest request = new AddInventoryTransferOrderRequest();
                        // With a null or empty list, an error is shown and the dialog stays open.
                        if (itemDetails != null) {
                            if (itemDetails.size() > 0) {
                                dialog.dismiss();
                                request.setDetails(itemDetails);
                                request.setOrderTime(inventoryTransferFactory.getOrderTime());
                                // The destination warehouse is the "in" pick and the source
                                // warehouse is the "out" pick.
                                request.setInventoryTransferDestWarehouseCode(inventoryTransferFactory.getInWarehouseCode());
                                request.setInventoryTransferSourceWarehouseCode(inventoryTransferFactory.getOutWarehouseCode());
                                // The reason is set only for non-empty remark text.
                                if (StringUtils.isNotNullAndEmpty(remarkEditText.getText().toString())) {
                                    request.setInventoryTransferReason(remarkEditText.getText().toString());
                                }
                                MessageUtils.showLoading(getActivity(), "正在提交");
                                // The result is delivered to the save handler registered in
                                // registerAPI, which calls submitResult on success.
                                saveInventoryTransferResponseAction.saveInventoryTransfer(getActivity(), request);
                            } else {
                                MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                            }
                        } else {
                            MessageUtils.showErrorInformation(getActivity(), "您还没有选择任何商品");
                        }
                    }
                })
                .create(R.style.QMUI_Dialog);
    }


    private void showAutoDialog(final ProductDetail productDetail, final InventoryProductListItemAdapter selectAdapter) {


        final EditProductNumberCountBuilder autoTestDialogBuilder = new EditProductNumberCountBuilder(getActivity(),
                productDetail, inventoryTransferFactory);
        autoTestDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        EditText largeCountEdit = autoTestDialogBuilder.getLargeEditText();
                        EditText bigCountEdit = autoTestDialogBuilder.getBigEditText();
                        EditText smallCountEdit = autoTestDialogBuilder.getSmallEditText();
                        Double largeCount = null;
                        if (largeCountEdit != null) {
                            if (largeCountEdit.getText() != null
                                    && !StringUtils.isNullOrEmpty(largeCountEdit.getText().toString())) {
                                largeCount = CalculateNumber.getInstance().add(largeCountEdit.getText().toString()).getDouble();
                            }
                        }
                        Double bigCount = null;
                        if (bigCountEdit != null) {
                            if (bigCountEdit.getText() != null
                                    && !StringUtils.isNullOrEmpty(bigCountEdit.getText().toString())) {
                                bigCount = CalculateNumber.getInstance().add(bigCountEdit.getText().toString()).getDouble();
                            }
                        }
                        Double smallCount = null;
                        if (smallCountEdit != null) {
                            if (smallCountEdit.getText() != null
                                    && !StringUtils.isNullOrEmpty(smallCountEdit.getText().toString())) {
                                smallCount = CalculateNumber.getInstance().add(smallCountEdit.getText().toString()).getDouble();
                            }

                        }

                        ProductDetail productDetailInfo = autoTestDialogBuilder.getProductDetail();
                        inventoryTransferFactory.addProductInfoMap(productDetailInfo, largeCount, bigCount, smallCount);
                        selectAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

        autoTestDialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Builds the overflow popup, which has a single menu entry; choosing position 0 resets the
     * page through cleanCurrentPage, and any choice closes the popup.
     */
    private void initRightButton() {
        sideMoreButtonPopup = null;
        List<String> menus1 = new ArrayList<>();

        menus1.add("清空");
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(),
                R.layout.simple_list_item,
                menus1);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (sideMoreButtonPopup != null) {
                    if (position == 0) {
                        cleanCurrentPage();
                    }
                    sideMoreButtonPopup.dismiss();
                }
            }
        };
        // The popup is 215 dp wide, its list is capped at 300 dp, and it sits 5 dp from the anchor
        // when shown above it.
        sideMoreButtonPopup = listPopup(
                getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                onItemClickListener
        )
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));

    }

    /**
     * Wraps the adapter in a list view whose height grows with its content up to the given height,
     * and puts it in a popup of the given width.
     */
    public QMUIPopup listPopup(Context context, int width, int height, BaseAdapter adapter,
                               AdapterView.OnItemClickListener onItemClickListener) {
        ListView listPopup = new QMUIWrapContentListView(context, height);
        listPopup.setAdapter(adapter);
        listPopup.setVerticalScrollBarEnabled(false);
        listPopup.setOnItemClickListener(onItemClickListener);
        listPopup.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, width)
                .view(listPopup);
    }


    /**
     * When the restored factory already names warehouses, their stock is loaded so product screens
     * can open without a new selection; each flag is set before its load starts.
     */
    private void initInventoryData() {
        String inSign = inventoryTransferFactory.getInWarehouseCode();
        if (StringUtils.isNotNullAndEmpty(inSign)) {
            loadInventoryIn = true;
            getInventoryForWarehouse(inSign, "in");
        }

        String outSign = inventoryTransferFactory.getOutWarehouseCode();
        if (StringUtils.isNotNullAndEmpty(outSign)) {
            loadInventoryOut = true;
            getInventoryForWarehouse(outSign, "out");
        }
    }

    /**
     * Shows the factory's total-count text after a fixed label.
     */
    private void updateTotalPrice() {
        String totalMsg = inventoryTransferFactory.getTotalMsg();
        StringBuffer sb = new StringBuffer();
        sb.append("总件数:").append(totalMsg);
        allCountTextView.setText(sb.toString());
    }

    /**
     * Only shows the prebuilt confirm dialog; the checks and the save happen in that dialog's
     * submit action.
     */
    private void initButton() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.show();
            }
        });
    }

    /**
     * Child screens change the shared factory, so the list and total are refreshed each time this
     * fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        addConfigList();
    }

}
