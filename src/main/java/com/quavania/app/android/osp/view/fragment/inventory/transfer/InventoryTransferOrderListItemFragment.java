/*
 * Shows one inventory transfer order's items and lets the user add or edit items while the order
 * is open, submit the changes, audit the order and print it over Bluetooth. The caller must set
 * the order detail and order code before the view is built. onCreateView wires three network
 * actions to handlers, fetches the items by order code, and loads stock for the source and
 * destination warehouses. Fetched items pass through putOrderList into the shared transfer factory
 * and a recycler adapter. onStart and every successful save call reload, which rebuilds the top
 * bar, the popup and the submit button from the order status.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.AddInventoryTransferOrderRequest;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferItemDetail;
import com.quavania.app.android.osp.bo.warehouse.transfer.InventoryTransferOrderDetail;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.warehouse.transfer.QuerySingleInventoryTransferAction;
import com.quavania.app.android.osp.http.warehouse.transfer.SaveInventoryTransferResponseAction;
import com.quavania.app.android.osp.http.warehouse.transfer.printer.PrintAppInventoryTransferOrderAction;
import com.quavania.app.android.osp.http.warehouse.transfer.printer.PrintAppInventoryTransferOrderResponse;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Status drives the whole screen: "1" allows editing items and auditing, while a status that "25"
 * contains, such as "2" or "5", hides the add-product and submit controls.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class InventoryTransferOrderListItemFragment extends BaseFragment implements EmptyInterface {
    private RecyclerView recyclerView;
    /**
     * Items shown in the list; replaced by putOrderList from the server and by reload from the
     * factory, and sent as-is when saving.
     */
    private List<InventoryTransferItemDetail> dateList;

    /**
     * Maps a row position in the popup or bottom sheet to an action key; only position 0 is ever
     * filled, with "audit".
     */
    private Map<Integer, String> operatorMap;
    private QuerySingleInventoryTransferAction querySingleInventoryTransferAction;
    private String orderCode;
    private TextView totalSalesPriceTextView;
    private InventoryTransferSelectProductAdapter inventoryTransferSelectProductAdapter;
    private QMUIRoundButton submitButton;
    private QMUIBottomSheet bottomSheet;
    private QMUITopBarLayout mTopBar;
    private QMUICollapsingTopBarLayout mCollapsingTopBarLayout;
    private InventoryTransferOrderDetail inventoryTransferOrderDetail;
    /**
     * Shared with the add-product and edit-item fragments, so their changes come back here through
     * getInventoryTransferItemDetails in reload; its edit flag picks the submit button mode.
     */
    private InventoryTransferFactory inventoryTransferFactory;
    private BlueToothStore blueToothStore;
    private QMUIPopup sideMoreButtonPopup;
    private InventoryTransferOrderPrintCommon inventoryTransferOrderPrintCommon;
    private SaveInventoryTransferResponseAction saveInventoryTransferResponseAction;
    private PrintAppInventoryTransferOrderAction printAppInventoryTransferOrderAction;
    /**
     * Holds the in and out warehouse stock maps and is passed to child fragments that show
     * remaining stock.
     */
    private InventoryRemainMapping inventoryRemainMapping;
    /**
     * Optional callback run after a successful save or audit so the owner can refresh its own
     * data.
     */
    private NotifyChanged notifyChanged;


    @Override
    protected View onCreateView() {
        querySingleInventoryTransferAction = new QuerySingleInventoryTransferAction();
        saveInventoryTransferResponseAction = SaveInventoryTransferResponseAction.getInstance();
        inventoryRemainMapping = new InventoryRemainMapping();
        // The factory and registerAPI come before the view setup below, because initSubmitButton
        // and updateTotalPrice read the factory.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.inventory_transfer_order_info_page, null);
        this.inventoryTransferFactory = new InventoryTransferFactory(this);
        registerAPI();
        this.mTopBar = rootView.findViewById(R.id.inventory_transfer_order_list_page);
        this.recyclerView = rootView.findViewById(R.id.one_order_detail_info);
        this.totalSalesPriceTextView = rootView.findViewById(R.id.count_total_sales_price);
        this.submitButton = rootView.findViewById(R.id.submit_inventory_transfer_order);
        blueToothStore = StoreUtils.getBlueTooth(getActivity());
        this.operatorMap = new HashMap<>();
        // initListBottomTop reads the order status without a null check, so
        // setInventoryTransferOrderDetail must already have been called.
        this.initListBottomTop();
        this.initTopBar();
        // Only starts an asynchronous query; the items arrive later in the handler registered in
        // registerAPI.
        this.initData();
        this.initSubmitButton();
        this.updateTotalPrice();
        this.initOtherData();
        return rootView;
    }

    private void initOtherData() {
        // The source warehouse feeds the "out" stock and the destination feeds the "in" stock; a
        // blank code skips that side.
        if (this.inventoryTransferOrderDetail != null) {
            if (StringUtils.isNotNullAndEmpty(this.inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseCode())) {
                getInventoryForWarehouse(this.inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseCode(), "out");
            }
            if (StringUtils.isNotNullAndEmpty(this.inventoryTransferOrderDetail.getInventoryTransferDestWarehouseCode())) {
                getInventoryForWarehouse(this.inventoryTransferOrderDetail.getInventoryTransferDestWarehouseCode(), "in");
            }
        }
    }

    /**
     * Rebuilds all status-dependent controls and pulls the item list back from the factory,
     * picking up edits made in child fragments. A fresh operatorMap keeps a stale action from
     * lingering when the status has left "1". The adapter exists only after the first server
     * result, so before that only the list field changes.
     */
    public void reload() {
        this.operatorMap = new HashMap<>();
        this.initListBottomTop();
        this.initTopBar();
        this.initSubmitButton();
        this.updateTotalPrice();
        this.dateList = this.inventoryTransferFactory.getInventoryTransferItemDetails();
        if (this.inventoryTransferSelectProductAdapter != null) {
            this.inventoryTransferSelectProductAdapter.resetData(this.dateList);
            inventoryTransferSelectProductAdapter.notifyDataSetChanged();
        }
    }

    private void registerAPI() {
        this.querySingleInventoryTransferAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // For the query action, what 2 is an error; any other value carries the item list.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(InventoryTransferOrderListItemFragment.this.getContext(), msg);
                } else {
                    List<InventoryTransferItemDetail> inventoryTransferItemDetails = (List<InventoryTransferItemDetail>) msg.obj;
                    // A freshly loaded order has no unsaved edits, so the submit button should
                    // offer audit rather than save.
                    InventoryTransferOrderListItemFragment.this.inventoryTransferFactory.edit = false;
                    InventoryTransferOrderListItemFragment.this.putOrderList(inventoryTransferItemDetails);
                    InventoryTransferOrderListItemFragment.this.updateTotalPrice();
                }
            }
        });

        this.saveInventoryTransferResponseAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // Unlike the other two handlers, success here is what 1 and every other value is
                // an error; this handler serves both updateInventoryTransfer and
                // auditInventoryTransfer.
                if (msg.what == 1) {
                    InventoryTransferOrderDetail inventoryTransferOrderDetail = (InventoryTransferOrderDetail) msg.obj;
                    InventoryTransferOrderListItemFragment.this.inventoryTransferFactory.edit = false;
                    // Only status, audit time and status name are copied into the held detail, so
                    // the object the caller passed in sees the new state.
                    InventoryTransferOrderListItemFragment.this.inventoryTransferOrderDetail.setStatus(inventoryTransferOrderDetail.getStatus());
                    InventoryTransferOrderListItemFragment.this.inventoryTransferOrderDetail.setAuditTime(inventoryTransferOrderDetail.getAuditTime());
                    InventoryTransferOrderListItemFragment.this.inventoryTransferOrderDetail.setStatusName(inventoryTransferOrderDetail.getStatusName());
                    List<String> list = new ArrayList<>();
                    // Stock in both warehouses may have changed, so both cache entries are
                    // reloaded.
                    list.add(inventoryTransferOrderDetail.getInventoryTransferDestWarehouseCode());
                    list.add(inventoryTransferOrderDetail.getInventoryTransferSourceWarehouseCode());
                    ReloadCommonData.loadWarehouseInventoryForList(InventoryTransferOrderListItemFragment.this.getActivity(), list);

                    // 刷新内容
                    if (InventoryTransferOrderListItemFragment.this.notifyChanged != null) {
                        InventoryTransferOrderListItemFragment.this.notifyChanged.notifyChanged();
                    }
                    InventoryTransferOrderListItemFragment.this.initSubmitButton();
                    // After a save, no item counts as new any more.
                    InventoryTransferOrderListItemFragment.this.resetOrderNew();
                    MessageUtils.showSuccessInformation(InventoryTransferOrderListItemFragment.this.getActivity(), "操作成功");
                    // reload calls initSubmitButton again, so the button reflects both the cleared
                    // edit flag and the new status.
                    InventoryTransferOrderListItemFragment.this.reload();
                } else {
                    MessageUtils.showErrorHandler(InventoryTransferOrderListItemFragment.this.getContext(), msg);
                }
            }
        });


        this.printAppInventoryTransferOrderAction = PrintAppInventoryTransferOrderAction.getInstance();
        this.printAppInventoryTransferOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // On a failure to fetch print data, the already opened printer connection is
                // closed and the "preparing" loading indicator is removed.
                if (msg.what == 2) {
                    if (InventoryTransferOrderListItemFragment.this.inventoryTransferOrderPrintCommon != null) {
                        InventoryTransferOrderListItemFragment.this.inventoryTransferOrderPrintCommon.close();
                    }
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorInformation(InventoryTransferOrderListItemFragment.this.getContext(), "获取打印信息失败");
                } else {
                    PrintAppInventoryTransferOrderResponse printAppInventoryTransferOrderResponse = (PrintAppInventoryTransferOrderResponse) msg.obj;
                    InventoryTransferOrderListItemFragment.this.print(printAppInventoryTransferOrderResponse);
                }
            }
        });
    }

    /**
     * Second stage of printing: the connection was opened by the top bar's print button, and this
     * receives the server's printer setting, count and time. It closes the "preparing" indicator,
     * opens a "printing" one, and hands the order detail and current items to the printer helper.
     * The result handler treats what 2 as an error whose obj is the message text.
     */
    private void print(PrintAppInventoryTransferOrderResponse printAppInventoryTransferOrderResponse) {
        MessageUtils.closeLoading();
        if (this.inventoryTransferOrderPrintCommon != null) {
            MessageUtils.showLoading(getContext(), "正在打印");
            Handler resultHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 2) {
                        MessageUtils.closeLoading();
                        String errorPrintMessage = (String) msg.obj;
                        MessageUtils.showErrorInformation(InventoryTransferOrderListItemFragment.this.getContext(), errorPrintMessage);
                    } else {
                        MessageUtils.closeLoading();
                        MessageUtils.showSuccessInformation(InventoryTransferOrderListItemFragment.this.getContext(), "打印结束");
                    }
                }
            };
            this.inventoryTransferOrderPrintCommon.putSetting(getActivity(), printAppInventoryTransferOrderResponse.getAppPrinterSettingDetail(), this.inventoryTransferOrderDetail, this.dateList, printAppInventoryTransferOrderResponse.getCount(), printAppInventoryTransferOrderResponse.getNow(), resultHandler);
            this.inventoryTransferOrderPrintCommon.start();
        }
    }

    private void putInProductInventory(Map<String, ProductInventoryDetail> inProductInventory) {
        inventoryRemainMapping.setInInventory(inProductInventory);
    }

    private void putOutProductInventory(Map<String, ProductInventoryDetail> outProductInventory) {
        inventoryRemainMapping.setOutInventory(outProductInventory);
    }

    /**
     * loadData does nothing when no order code is set, so a new order shows no items until the
     * factory provides some on reload.
     */
    private void initData() {
        this.loadData();
    }

    private void loadData() {
        if (StringUtils.isNullOrEmpty(this.orderCode)) {
            return;
        }
        this.querySingleInventoryTransferAction.querySingleInventoryTransferOrder(getActivity(), this.orderCode);
    }


    /**
     * Builds the overflow popup, which has a single audit entry. It applies only while the status
     * is "1"; for any other status it returns before adding a mapping. The field is cleared before
     * building, and the click listener checks it for null, so a click arriving before the popup is
     * assigned does nothing.
     */
    private void initListBottomTop() {
        List<String> list = new ArrayList<>();
        if (!StringUtils.equalString("1", this.inventoryTransferOrderDetail.getStatus())) {
            return;
        }
        this.operatorMap.put(0, "audit");
        list.add("审核");
        this.sideMoreButtonPopup = null;
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, list);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (InventoryTransferOrderListItemFragment.this.sideMoreButtonPopup != null) {
                    if (StringUtils.equalString(InventoryTransferOrderListItemFragment.this.operatorMap.get(position), "audit")) {
                        InventoryTransferOrderListItemFragment.this.auditSalesOrder();
                    }
                    InventoryTransferOrderListItemFragment.this.sideMoreButtonPopup.dismiss();
                }
            }
        };
        // 250 dp wide with a 300 dp list height; animStyle, direction and offset shape how it
        // appears under the overflow button.
        this.sideMoreButtonPopup = listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 250), QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    /**
     * Wraps the adapter in a QMUI wrap-content list view sized by height and returns an unshown
     * popup of the given width; the caller chooses the anchor when showing it.
     */
    public QMUIPopup listPopup(Context context, int width, int height, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new QMUIWrapContentListView(context, height);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, width).view(listView);
    }


    private void resetOrderNew() {
        if (this.dateList == null) {
            return;
        }
        // Runs after a successful save so the adapter no longer marks these rows as newly added.
        CollectionUtils.iterator(this.dateList, (list, val, index) -> {
            val.setNew(false);
        });
    }

    /**
     * Called with each server result. It stores the list, replacing null with an empty list, and
     * hands the list to the factory so later reloads return it. It then rebuilds the recycler with
     * a new layout manager, divider and adapter. A tapped row opens the edit-item fragment only
     * while the status is "1".
     */
    private void putOrderList(List<InventoryTransferItemDetail> inventoryTransferItemDetails) {
        this.dateList = inventoryTransferItemDetails;
        if (this.dateList == null) {
            this.dateList = new ArrayList<>();
        }
        this.inventoryTransferFactory.exchangeTransferOneProductInfo(inventoryTransferItemDetails);
        // Clears any rows left from an earlier result before the adapter is swapped.
        this.recyclerView.removeAllViews();
        RecyclerView.LayoutManager layoutManager = this.createLayoutManager();
        this.recyclerView.setLayoutManager(layoutManager);
        Context context = getContext();
        if (context != null) {
            // getContext is null when the fragment is detached, and then the divider is skipped.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        this.inventoryTransferSelectProductAdapter = new InventoryTransferSelectProductAdapter(this.dateList, this.inventoryTransferOrderDetail, this, new ClickProductInventoryTransferListener() {
            @Override
            public void clickProduct(InventoryTransferItemDetail inventoryTransferItemDetail) {
                if (InventoryTransferOrderListItemFragment.this.inventoryTransferOrderDetail != null
                        && StringUtils.equalString(InventoryTransferOrderListItemFragment.this.inventoryTransferOrderDetail.getStatus(), "1")) {
                    EditOneItemInventoryTransferFragment editOneItemInventoryTransferFragment = new EditOneItemInventoryTransferFragment();
                    editOneItemInventoryTransferFragment.setInventoryRemainMapping(InventoryTransferOrderListItemFragment.this.inventoryRemainMapping);
                    editOneItemInventoryTransferFragment.setInventoryTransferFactory(InventoryTransferOrderListItemFragment.this.inventoryTransferFactory);
                    editOneItemInventoryTransferFragment.setProductCode(inventoryTransferItemDetail.getProductCode());
                    InventoryTransferOrderListItemFragment.this.startFragment(editOneItemInventoryTransferFragment);
                }
            }
        });
        this.recyclerView.setAdapter(this.inventoryTransferSelectProductAdapter);
        // Attaches a draggable scroll bar with no margins that stays visible rather than fading.
        QMUIRVDraggableScrollBar qmuirvDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        qmuirvDraggableScrollBar.attachToRecyclerView(this.recyclerView);
    }

    /**
     * Each row gets full width and wraps its content in height, whatever layout params its view
     * holder brings.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        return layoutManager;
    }

    /**
     * Called from onCreateView and from every reload, so it first removes all buttons to avoid
     * duplicates. For status "1" it adds the overflow menu button; otherwise the order code
     * becomes the title. A print button appears when a Bluetooth store exists. The add-product
     * button appears unless the status is locked.
     */
    private void initTopBar() {
        mTopBar.removeAllRightViews();
        mTopBar.removeAllLeftViews();
        // 添加左边的返回图标按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryTransferOrderListItemFragment.this.popBackStack();
            }
        });


        if (this.inventoryTransferOrderDetail != null
                && StringUtils.equalString(this.inventoryTransferOrderDetail.getStatus(), "1")) {
            QMUIAlphaImageButton exchangeButton = mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button);
            exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is null unless the status was "1" when initListBottomTop last ran.
                    if (InventoryTransferOrderListItemFragment.this.sideMoreButtonPopup != null) {
                        InventoryTransferOrderListItemFragment.this.sideMoreButtonPopup.show(v);
                    }
                }
            });
        } else if (this.inventoryTransferOrderDetail != null) {
            this.mTopBar.setTitle(this.inventoryTransferOrderDetail.getInventoryTransferOrderCode());
        }

        if (blueToothStore != null) {
            mTopBar.addRightTextButton("打印", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (InventoryTransferOrderListItemFragment.this.blueToothStore == null) {
                        return;
                    }
                    // First stage of printing: connect to the Bluetooth printer, then on success
                    // ask the server for print data, which arrives in the print action handler and
                    // goes to print.
                    MessageUtils.showLoading(InventoryTransferOrderListItemFragment.this.getContext(), "准备打印");
                    InventoryTransferOrderListItemFragment.this.inventoryTransferOrderPrintCommon = new InventoryTransferOrderPrintCommon();
                    InventoryTransferOrderListItemFragment.this.inventoryTransferOrderPrintCommon.connection(InventoryTransferOrderListItemFragment.this.blueToothStore, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                if (msg.what == 2) {
                                    String message = (String) msg.obj;
                                    MessageUtils.closeLoading();
                                    MessageUtils.showErrorInformation(InventoryTransferOrderListItemFragment.this.getContext(), message);
                                } else {
                                    InventoryTransferOrderListItemFragment.this.printAppInventoryTransferOrderAction.querySingleSalesOrder(InventoryTransferOrderListItemFragment.this.getActivity(), InventoryTransferOrderListItemFragment.this.inventoryTransferOrderDetail.getInventoryTransferOrderCode());
                                }
                            } catch (Exception e) {
                                MessageUtils.closeLoading();
                                MessageUtils.showErrorInformation(InventoryTransferOrderListItemFragment.this.getContext(), "打印机连接失败");
                            }
                        }
                    });
                }
            });
        }
        // "25".contains(status) is true for "2", "5" and "25"; for example, status "1" gives
        // false, so the add-product button is shown. A null or empty status also ends in the else
        // branch.
        if (this.inventoryTransferOrderDetail != null
                && StringUtils.isNotNullAndEmpty(this.inventoryTransferOrderDetail.getStatus())
                && "25".contains(this.inventoryTransferOrderDetail.getStatus())) {
        } else {
            mTopBar.addRightTextButton("添加商品", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 这里要查询商品的信息
                    InventoryTransferProductViewPageFragment inventoryTransferProductViewPageFragment = new InventoryTransferProductViewPageFragment();
                    // The product picker gets the shared factory and stock mapping, so chosen
                    // items appear here when onStart runs reload.
                    inventoryTransferProductViewPageFragment.setAddSalesOrderFactory(InventoryTransferOrderListItemFragment.this.inventoryTransferFactory);
                    inventoryTransferProductViewPageFragment.setInventoryRemainMapping(InventoryTransferOrderListItemFragment.this.inventoryRemainMapping);
                    InventoryTransferOrderListItemFragment.this.startFragment(inventoryTransferProductViewPageFragment);
                }
            });
        }
    }

    /**
     * Refuses status "5", then asks for confirmation before sending the audit by orderCode. The
     * result arrives in the save action's handler, which refreshes the screen.
     */
    private void auditSalesOrder() {
        if (StringUtils.equalString(this.inventoryTransferOrderDetail.getStatus(), "5")) {
            MessageUtils.showErrorInformation(getActivity(), "当前状态不能审核");
            return;
        }
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("审核")
                .setMessage("审核完成？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "审核", QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                InventoryTransferOrderListItemFragment.this.saveInventoryTransferResponseAction
                                        .auditInventoryTransfer(InventoryTransferOrderListItemFragment.this.getActivity(),
                                                InventoryTransferOrderListItemFragment.this.orderCode);
                                dialog.dismiss();
                            }
                        })
                .create(R.style.QMUI_Dialog_Action)
                .show();
    }

    private void updateSalesDetail(String id, String price, String discount, String count) {
        if (this.dateList != null) {
            for (InventoryTransferItemDetail InventoryTransferItemDetail : dateList) {
                if (StringUtils.equalString(id, InventoryTransferItemDetail.getId())) {
                }
            }
            // Recomputes the total from the factory and redraws the rows; this needs the adapter,
            // which putOrderList creates.
            this.updateTotalPrice();
            this.inventoryTransferSelectProductAdapter.notifyDataSetChanged();
        }
    }

    // 获取订单编号
    public String getOrderCode() {
        return orderCode;
    }

    // 添加订单的标识符唯一
    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public InventoryTransferOrderDetail getInventoryTransferOrderDetail() {
        return inventoryTransferOrderDetail;
    }

    public void setInventoryTransferOrderDetail(InventoryTransferOrderDetail inventoryTransferOrderDetail) {
        this.inventoryTransferOrderDetail = inventoryTransferOrderDetail;
    }

    /**
     * Builds, but does not show, a bottom sheet whose only item, audit, exists while the status is
     * "1"; showInformation shows it later, so this must run first.
     */
    private void showBottomSheet() {
        String status = this.inventoryTransferOrderDetail.getStatus();
        // 底部显示部分的元素
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getContext());
        if (StringUtils.equalString("1", status)) {
            this.operatorMap.put(0, "audit");
            builder.addItem("审核");
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        if (StringUtils.equalString(InventoryTransferOrderListItemFragment.this.operatorMap.get(position), "audit")) {
                            InventoryTransferOrderListItemFragment.this.auditSalesOrder();
                        }
                        dialog.dismiss();
                    }
                });
        bottomSheet = builder.build();

    }

    /**
     * The total comes as text from the factory, shown after the "总件数:" (total pieces) label.
     */
    private void updateTotalPrice() {
        String message = inventoryTransferFactory.getTotalMsg();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总件数:").append(message);
        totalSalesPriceTextView.setText(stringBuffer.toString());
    }

    private void showInformation() {
        this.bottomSheet.show();
    }


    @Override
    public void onStart() {
        super.onStart();
        // reload already updates the total, so this second call only repeats it.
        reload();
        this.updateTotalPrice();
    }

    /**
     * Refuses an empty or null list. Otherwise it sends the detail's order code with the full
     * current list, and the outcome comes back through the save action's handler.
     */
    private void saveSalesOrder() {
        if (CollectionUtils.isEmpty(this.dateList)) {
            MessageUtils.showErrorInformation(getActivity(), "商品列表不能为空!");
            return;
        }
        AddInventoryTransferOrderRequest addSaleOrderRequestDetail = new AddInventoryTransferOrderRequest();
        addSaleOrderRequestDetail.setInventoryTransferOrderCode(this.inventoryTransferOrderDetail.getInventoryTransferOrderCode());
        addSaleOrderRequestDetail.setDetails(this.dateList);
        this.saveInventoryTransferResponseAction.updateInventoryTransfer(getActivity(), addSaleOrderRequestDetail);
    }

    private void initSubmitButton() {
        // The button is used while the order is not locked: with unsaved edits it submits the
        // changes, otherwise it offers audit. For a locked status such as "2" or "5" it becomes
        // INVISIBLE, so it keeps its space in the layout.
        if (this.inventoryTransferOrderDetail == null
                || !StringUtils.isNotNullAndEmpty(this.inventoryTransferOrderDetail.getStatus())
                || !"25".contains(this.inventoryTransferOrderDetail.getStatus())) {
            if (this.inventoryTransferFactory.edit) {
                this.submitButton.setText("提交修改");
                this.submitButton.setBackgroundColor(getResources().getColor(R.color.bridge_color));
                this.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InventoryTransferOrderListItemFragment.this.saveSalesOrder();
                    }
                });
            } else {
                this.submitButton.setText("审核");
                this.submitButton.setBackgroundColor(getResources().getColor(R.color.app_color_theme_5));
                this.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InventoryTransferOrderListItemFragment.this.auditSalesOrder();
                    }
                });
            }
        } else {
            this.submitButton.setVisibility(View.INVISIBLE);
        }
    }

    // 创建横向布局
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout baseBuyInfoBuilder = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        baseBuyInfoBuilder.setLayoutParams(layoutParams);
        baseBuyInfoBuilder.setOrientation(LinearLayout.HORIZONTAL);
        return baseBuyInfoBuilder;
    }

    /**
     * Builds a two-pair label row with weights 1, 2, 1 and 1 over a zero base width. For example,
     * a 500 px row gives 100, 200, 100 and 100 px. Keys are gray and right-aligned; a color of 0
     * leaves the value's default text color.
     */
    private LinearLayout buildOneRow(String key1, String value1, int color1, String key2, String value2, int color2) {
        LinearLayout buildInfo = createLabelLinearLayout(getContext());
        TextView key1View = new TextView(getContext());
        LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        key1View.setLayoutParams(par1);
        key1View.setText(key1);
        key1View.setGravity(Gravity.RIGHT);
        key1View.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        buildInfo.addView(key1View);
        TextView value1View = new TextView(getContext());
        LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
        value1View.setLayoutParams(par2);
        value1View.setText(value1);
        value1View.setGravity(Gravity.LEFT);
        if (color1 != 0) {
            value1View.setTextColor(getResources().getColor(color1));
        }
        buildInfo.addView(value1View);
        TextView key2View = new TextView(getContext());
        LinearLayout.LayoutParams par3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        key2View.setLayoutParams(par3);
        key2View.setText(key2);
        key2View.setGravity(Gravity.RIGHT);
        key2View.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        buildInfo.addView(key2View);
        TextView value2View = new TextView(getContext());
        LinearLayout.LayoutParams par4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        value2View.setLayoutParams(par4);
        value2View.setText(value2);
        value2View.setGravity(Gravity.LEFT);
        if (color2 != 0) {
            value2View.setTextColor(getResources().getColor(color2));
        }
        buildInfo.addView(value2View);
        return buildInfo;
    }

    /**
     * Uses the cached stock for the warehouse at once if it exists, then waits in the background
     * until the cache holds an entry. When it does, the stock is read again and stored. A type of
     * "in" fills the in-side map, and any other value fills the out side.
     */
    private void getInventoryForWarehouse(String warehouseCode, String type) {
        Map<String, ProductInventoryDetail> warehouseInventory = WarehouseInventory.getWarehouseInventory(warehouseCode);
        if (warehouseInventory != null) {
            if (StringUtils.equalString(type, "in")) {
                putInProductInventory(warehouseInventory);
            } else {
                putOutProductInventory(warehouseInventory);
            }
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Map<String, ProductInventoryDetail> productInventoryDetailMap = WarehouseInventory.getWarehouseInventory(warehouseCode);
                if (StringUtils.equalString(type, "in")) {
                    putInProductInventory(productInventoryDetailMap);
                } else {
                    putOutProductInventory(productInventoryDetailMap);
                }
                MessageUtils.closeLoading();
            }
        };
        // The wait condition polls the cache. The handler then closes the loading indicator, so
        // the screen may show loading until the stock arrives.
        LoadThreadWaitingPage loadThreadWaitingPage = new LoadThreadWaitingPage(() -> WarehouseInventory.getWarehouseInventory(warehouseCode) != null);
        loadThreadWaitingPage.start(getContext(), handler);
    }

    /**
     * Implemented by the owner of this fragment to learn that the order changed after a save or
     * audit.
     */
    public interface NotifyChanged {
        void notifyChanged();
    }

    public NotifyChanged getNotifyChanged() {
        return notifyChanged;
    }

    public void setNotifyChanged(NotifyChanged notifyChanged) {
        this.notifyChanged = notifyChanged;
    }
}
