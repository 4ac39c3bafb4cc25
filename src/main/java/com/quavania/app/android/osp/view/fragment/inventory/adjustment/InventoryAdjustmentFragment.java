/*
 * Runs the stock-count (inventory adjustment) screen. The user picks a warehouse, creates the
 * count order on the server, picks and edits counted items in child fragments, and then saves,
 * gives up or saves and audits. The isView flag must be set before onCreateView. When it is true
 * (the default), a cached InventoryAdjustmentFactory is restored under one key and resumed. When
 * it is false, an order passed in through setters is reopened and its items are reloaded from the
 * server. The factory holds the item list and the draft state that child fragments share.
 * InventoryRemainMapping holds the chosen warehouse's stock, which is filled asynchronously while
 * loadInventory tells buttons to wait. Every server write goes through one
 * SaveInventoryAdjustAction, whose single callback branches on the operation tag set just before
 * each request.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.bo.warehouse.adjust.AddInventoryAdjustmentOrderRequest;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentItemDetail;
import com.quavania.app.android.osp.bo.warehouse.adjust.InventoryAdjustmentOrderDetail;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.warehouse.adjust.QuerySingleInventoryAdjustAction;
import com.quavania.app.android.osp.http.warehouse.adjust.SaveInventoryAdjustAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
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
import java.util.List;
import java.util.Map;

/**
 * Callers set isView, isOldRecordEdit, the order detail and UpdateNotify through setters before
 * the fragment is pushed, because onCreateView and loadData read those values only once.
 */
public class InventoryAdjustmentFragment extends BaseFragment implements EmptyInterface {

    private View root;
    // 按钮
    private QMUITopBarLayout mTopBar;
    /**
     * Overflow menu with the give-up and exit entries. It is built by initRightButton, but the top
     * bar only shows its trigger for a resumed order whose status is 1.
     */
    private QMUIPopup sideMoreButtonPopup;
    private EditText warehouseEditText;
    private LinearLayout showInitPage;
    private QMUIRoundButton startAdjustmentButton;
    private RecyclerView recyclerView;
    private QMUIRoundButton addNewProductButton;
    private QMUIRoundButton saveOnlyButton;
    private QMUIRoundButton saveAndAuditButton;
    private LinearLayout needOperatorButton;
    /**
     * True from the moment a warehouse's stock is requested until putProductInventory stores it.
     * The start, add-product and item-click handlers wait on this flag so child pages never open
     * with an empty InventoryRemainMapping.
     */
    boolean loadInventory = false;

    /**
     * Server-side order. It stays null until the "add" request succeeds, a cached draft is
     * restored, or a caller passes one in. saveEdit, saveAndAudit and giveUpAdjustment use its
     * order code as proof that the order exists.
     */
    InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail;

    private List<InventoryAdjustmentItemDetail> inventoryAdjustmentItemDetails;

    private SaveInventoryAdjustAction saveInventoryAdjustAction;
    private QuerySingleInventoryAdjustAction querySingleInventoryAdjustAction;

    private List<WarehouseDetail> warehouseDetails;
    InventoryAdjustmentFactory inventoryAdjustmentFactory;

    private InventoryAdjustmentSelectProductAdapter inventoryAdjustmentSelectProductAdapter;

    /**
     * True once an existing order is being worked on, either a restored draft, an order passed in,
     * or an order just created by "add". It controls the overflow menu and the server reload in
     * loadData.
     */
    private boolean isOldRecordEdit = false;
    /**
     * Defaults to true. The true path restores a cached draft; the false path reopens an order
     * handed in by the caller.
     */
    private boolean isView = true;

    /**
     * Tag of the save request in flight: "add", "update", "giveup", "updateAndAudit" or "audit".
     * operationResult reads it to decide what a success means. Every branch and the error path
     * reset it to "", so only one request is tracked at a time.
     */
    private String operation = "";

    /**
     * Stock levels of the selected warehouse. The same instance is handed to the product-selection
     * and item-edit fragments, so refilling it here updates what they read.
     */
    InventoryRemainMapping inventoryRemainMapping;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_adjustment_inventory, null);
        mTopBar = (QMUITopBarLayout) root.findViewById(R.id.inventory_transfer_tobar);
        warehouseEditText = (EditText) root.findViewById(R.id.inventory_adjust_select_warehouse);
        showInitPage = root.findViewById(R.id.show_init_page);
        startAdjustmentButton = root.findViewById(R.id.start_adjustment);
        recyclerView = root.findViewById(R.id.inventory_adjust_step_product_selected_product);
        addNewProductButton = root.findViewById(R.id.inventory_adjustment_add_product);
        saveOnlyButton = root.findViewById(R.id.inventory_adjustment_save_only);
        saveAndAuditButton = root.findViewById(R.id.inventory_adjustment_save_and_audit);
        needOperatorButton = root.findViewById(R.id.need_operator_button);


        // Looks in the in-memory store first, then in the persisted copy. A persisted hit is added
        // back into memory so later lookups under the same key find it directly.
        if (this.isView) {
            inventoryAdjustmentFactory = (InventoryAdjustmentFactory) StoreObject.getObject("InventoryAdjustmentFragment_EDIT");
            if (inventoryAdjustmentFactory == null) {
                inventoryAdjustmentFactory =
                        StoreObject.getObjectFromMem(getActivity(), "InventoryAdjustmentFragment_EDIT", InventoryAdjustmentFactory.class);
                if (inventoryAdjustmentFactory != null) {
                    StoreObject.addObject("InventoryAdjustmentFragment_EDIT", inventoryAdjustmentFactory);
                }
            }


            // 没有缓存的盘点或者没有选仓库
            if (inventoryAdjustmentFactory == null || StringUtils.isNullOrEmpty(inventoryAdjustmentFactory.getWarehouseCode())) {
                // A draft with no warehouse is thrown away. Both the in-memory and the persisted
                // copies are removed so it cannot be restored on the next open.
                inventoryAdjustmentFactory = new InventoryAdjustmentFactory(this);
                StoreObject.removeObject("InventoryAdjustmentFragment_EDIT");
                StoreObject.removeDraftOrderToCache(getActivity(), "InventoryAdjustmentFragment_EDIT");
            } else {
                // Resumes the cached draft: the order comes back from the factory, caching stays
                // on, and the start flag makes onStart hide the initial page.
                inventoryAdjustmentOrderDetail = inventoryAdjustmentFactory.getInventoryAdjustmentOrderDetail();
                inventoryAdjustmentFactory.setOpenCache(true);
                inventoryAdjustmentFactory.setStart(true);
                isOldRecordEdit = true;
            }
            // Set on every open, so a resumed draft gets the current date as its order time rather
            // than the date it was cached.
            inventoryAdjustmentFactory.setKey("InventoryAdjustmentFragment_EDIT");
            inventoryAdjustmentFactory.setCurrentBaseFragment(this);
            inventoryAdjustmentFactory.setOrderTime(DateUtils.getCurrentDate());
        } else {
            // With isView false nothing is restored. The items arrive later from
            // querySingleInventoryAdjustAction through buildList.
            inventoryAdjustmentFactory = new InventoryAdjustmentFactory(this);
        }

        querySingleInventoryAdjustAction = new QuerySingleInventoryAdjustAction();

        // Also covers the isView false path, where a caller set isOldRecordEdit through
        // setOldRecordEdit, so the initial warehouse page stays hidden for an existing order.
        if (isOldRecordEdit) {
            inventoryAdjustmentFactory.setStart(true);
        }

        inventoryRemainMapping = new InventoryRemainMapping();

        saveInventoryAdjustAction = new SaveInventoryAdjustAction();

        // registerAPI must run before loadHistoryInventory and loadData, because they may start
        // requests whose results arrive only through these handlers.
        registerAPI();
        initRightButton();
        initTopBar();
        initAllButton();
        initSelectWarehouse();
        loadHistoryInventory();

        loadData();

        return root;
    }

    /**
     * Loads the warehouses this user may count (the "adjustwarehouse" entry of the permission
     * map). Only for a passed-in existing order (isView false) does it also fetch the order's
     * items and its warehouse's stock.
     */
    private void loadData() {
        warehouseDetails = MapUtils.getValue(WarehousePermissionData.getWarehouse(), "adjustwarehouse");
        if (this.isOldRecordEdit && inventoryAdjustmentOrderDetail != null && !isView) {
            // 如果不是刚建立好的盘点单
            if (!StringUtils.equalString(inventoryAdjustmentOrderDetail.getStatus(), "1")) {
                // Orders whose status is not 1 lose the save buttons, so they can only be viewed.
                this.needOperatorButton.setVisibility(View.GONE);
            }
            // Asynchronous. The item list comes back to the handler registered in registerAPI,
            // which passes it to buildList.
            querySingleInventoryAdjustAction.querySingleInventoryAdjustmentOrder(getActivity(),
                    inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode());

            if (StringUtils.isNotNullAndEmpty(inventoryAdjustmentOrderDetail.getInventoryAdjustmentWarehouseCode())) {
                loadInventory = true;
                getInventoryForWarehouse(inventoryAdjustmentOrderDetail.getInventoryAdjustmentWarehouseCode());
            }
        }
    }

    /**
     * For a restored draft that already has a warehouse, starts loading that warehouse's stock so
     * the buttons can proceed without a new selection.
     */
    private void loadHistoryInventory() {
        String warehouseCode = inventoryAdjustmentFactory.getWarehouseCode();
        if (StringUtils.isNotNullAndEmpty(warehouseCode)) {
            this.loadInventory = true;
            getInventoryForWarehouse(warehouseCode);
        }
    }

    private void registerAPI() {
        // In both handlers a msg.what of 2 is the error case, and anything else carries the result
        // in msg.obj.
        querySingleInventoryAdjustAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // 没有出错
                if (msg.what != 2) {
                    // Unchecked cast: the query action is expected to deliver a List of
                    // InventoryAdjustmentItemDetail in msg.obj.
                    List<InventoryAdjustmentItemDetail> items = (List<InventoryAdjustmentItemDetail>) msg.obj;
                    buildList(items);
                } else {
                    // 出错了
                    MessageUtils.showErrorHandler(getContext(), msg);
                }
                // The stock flag is left to putProductInventory, so waiting buttons are released
                // only once the warehouse stock has been applied.
            }
        });

        // Shared by add, update, give-up and audit requests, since all of them go through
        // saveInventoryAdjustAction. The operation field tells them apart.
        saveInventoryAdjustAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // 没有出错
                if (msg.what != 2) {
                    InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail = (InventoryAdjustmentOrderDetail) msg.obj;
                    // Refreshes the cached stock of the affected warehouse before acting on the
                    // result, so later stock reads reflect this change.
                    ReloadCommonData.refreshOneWarehouse(getActivity(), inventoryAdjustmentOrderDetail.getInventoryAdjustmentWarehouseCode());
                    operationResult(inventoryAdjustmentOrderDetail);
                } else {
                    MessageUtils.closeLoading();
                    // On failure the loading dialog is closed here, because operationResult never
                    // runs for that request.
                    MessageUtils.showErrorHandler(getContext(), msg);
                    // Clearing the tag stops a later unrelated response from being treated as the
                    // failed operation.
                    operation = "";
                }
            }
        });

    }

    /**
     * Applies the warehouse's stock immediately if WarehouseInventory already holds it. Otherwise
     * LoadThreadWaitingPage is started with a condition that reports whether the map is now
     * present, and the handler re-reads the map and applies it once notified. Either way,
     * loadInventory is cleared only in putProductInventory.
     */
    private void getInventoryForWarehouse(final String warehouseCode) {
        Map<String, ProductInventoryDetail> oneWarehouse = WarehouseInventory.getWarehouseInventory(warehouseCode);
        if (oneWarehouse != null) {
            putProductInventory(oneWarehouse);
        } else {
            // Created on the calling thread, so putProductInventory and closeLoading run there
            // rather than on the waiting thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Map<String, ProductInventoryDetail> oneWarehouse = WarehouseInventory.getWarehouseInventory(warehouseCode);
                    putProductInventory(oneWarehouse);
                    MessageUtils.closeLoading();
                }
            };
            // The condition only checks for presence and does not keep the map; the handler
            // fetches it again.
            LoadThreadWaitingPage loadThreadWaitingPage = new LoadThreadWaitingPage(() -> {
                Map<String, ProductInventoryDetail> oneWarehouseInventory = WarehouseInventory.getWarehouseInventory(warehouseCode);
                return oneWarehouseInventory != null;
            });
            loadThreadWaitingPage.start(getContext(), handler);
        }
    }


    private void initSelectWarehouse() {
        // Not focusable, so tapping opens the warehouse dialog instead of the soft keyboard.
        warehouseEditText.setFocusable(false);
        warehouseEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSingleChoiceDialog();
            }
        });
    }

    /**
     * Single point where stock arrives. Clearing loadInventory here is what releases any handler
     * waiting on it.
     */
    private void putProductInventory(Map<String, ProductInventoryDetail> oneWarehouse) {
        loadInventory = false;
        inventoryRemainMapping.setInventory(oneWarehouse);
    }

    private void putWarehouseData(List<WarehouseDetail> warehouseDetails) {
        this.warehouseDetails = warehouseDetails;

    }

    /**
     * Called from onCreateView and again from every onStart. Clearing all views first keeps
     * repeated calls from stacking duplicate buttons, and lets the buttons follow the current
     * status and start flag.
     */
    private void initTopBar() {
        mTopBar.removeAllRightViews();
        mTopBar.removeAllLeftViews();
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            // 如果看的是数据，直接退出
            if (this.isView) {
                popBackStack();
            } else {
                // 如果存在已经输入的数据，就需要询问，然后退出了
                if (inventoryAdjustmentFactory.isEdit()) {
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("退出")
                            .setMessage("您的数据还没有保存，是否现在需要退出？")
                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "退出", 0, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    popBackStack();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                } else {
                    popBackStack();
                }

            }

        });

        // Defaults to "1" when there is no order or no status yet, so for a resumed draft an
        // unsaved order counts as status 1 for the overflow check.
        String status = "1";
        if (inventoryAdjustmentOrderDetail != null && StringUtils.isNotNullAndEmpty(inventoryAdjustmentOrderDetail.getStatus())) {
            status = inventoryAdjustmentOrderDetail.getStatus();
        }

        // Give-up and exit are offered only for an existing order that is still in status 1.
        if (this.isOldRecordEdit && StringUtils.equalString(status, "1")) {
            mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(v -> {
                if (sideMoreButtonPopup != null) {
                    sideMoreButtonPopup.show(v);
                }

            });
        }

        // The order-list shortcut appears only before a count has started, meaning no draft was
        // resumed and no order was created yet.
        if (this.isView && !inventoryAdjustmentFactory.isStart()) {
            mTopBar.addRightTextButton("查看", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InventoryAdjustmentListFragment addInventoryAdjustmentPage = new InventoryAdjustmentListFragment();
                    startFragment(addInventoryAdjustmentPage);
                }
            });
        }


        mTopBar.setTitle("盘点单");
    }

    private void initRightButton() {
        // The popup is built once per onCreateView. Clicks are ignored if it has not been assigned
        // yet.
        sideMoreButtonPopup = null;
        List<String> data = new ArrayList<>();
        data.add("放弃盘点");
        data.add("退出盘点");
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sideMoreButtonPopup != null) {
                    // Positions match the order in which the labels were added: 0 is give up, 1 is
                    // exit.
                    if (position == 0) {

                        giveUpAdjustmentAction();
                    }

                    if (position == 1) {
                        backAndUnSave();
                    }

                    sideMoreButtonPopup.dismiss();
                }
            }
        };
        // 215 dp wide. The list grows with its content up to 300 dp high and then scrolls.
        sideMoreButtonPopup = listPopup(getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                adapter,
                onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    // 以可自适应高度的列表作为弹窗内容
    public QMUIPopup listPopup(Context context, int width, int maxHeight, BaseAdapter adapter,
                               AdapterView.OnItemClickListener onItemClickListener) {
        // QMUIWrapContentListView sizes to its items but caps the height at maxHeight.
        ListView listView = new QMUIWrapContentListView(context, maxHeight);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        return QMUIPopups.popup(context, width).view(listView);
    }

    /**
     * The names array is filled in the same order as warehouseDetails, so the index "which" picked
     * in the dialog maps straight back to a WarehouseDetail. An empty or missing list gives an
     * empty dialog.
     */
    private void showSingleChoiceDialog() {
        if (this.warehouseDetails == null) {
            this.warehouseDetails = new ArrayList<>();
        }

        final String[] items = new String[this.warehouseDetails.size()];
        int count = 0;

        QMUIDialog.CheckableDialogBuilder checkableDialogBuilder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for (WarehouseDetail warehouseDetail : warehouseDetails) {
            items[count] = warehouseDetail.getWarehouseName();
            count++;
        }

        QMUIDialog qmuiDialog =
                checkableDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Picking a warehouse records it in the factory, shows its name,
                                // and starts a stock load. Until that load finishes, loadInventory
                                // makes the next button press wait.
                                WarehouseDetail warehouseDetail = warehouseDetails.get(which);

                                inventoryAdjustmentFactory.putWarehouse(warehouseDetail);

                                warehouseEditText.setText(warehouseDetail.getWarehouseName());

                                loadInventory = true;
                                getInventoryForWarehouse(warehouseDetail.getWarehouseCode());
                                dialog.dismiss();
                            }
                        }).create(R.style.QMUI_Dialog);

        qmuiDialog.show();
    }


    private void initAllButton() {
        initGotoProductButton();
        initAddNewProductButton();
        initSaveOnlyButton();
        initSaveAndAuditUpButton();

    }

    private void initSaveAndAuditUpButton() {
        saveAndAuditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditAndSaveAdjustmentAction();
            }
        });
    }


    private void initAddNewProductButton() {
        addNewProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If stock is still loading, the product page opens only after putProductInventory
                // clears loadInventory. gotoStartChooseProduct then closes the loading indicator.
                if (loadInventory) {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            gotoStartChooseProduct();
                        }
                    };
                    LoadThreadWaitingPage loadThreadWaitingPage = new LoadThreadWaitingPage(() -> {
                        return !loadInventory;
                    });
                    loadThreadWaitingPage.start(getContext(), handler);
                } else {
                    gotoStartChooseProduct();
                }
            }
        });
    }

    private void initSaveOnlyButton() {
        saveOnlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEdit();
            }
        });
    }

    /**
     * The colors are set in code on top of the layout's style.
     */
    private void initGotoProductButton() {
        // 设置背景色
        startAdjustmentButton.setBackgroundColor(getResources().getColor(R.color.app_color_blue));
        startAdjustmentButton.setTextColor(getResources().getColor(R.color.tab_panel_bg));

        // 等库存加载完再开始盘点
        startAdjustmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits for stock in the same way as the add-product button. The extra false
                // argument to LoadThreadWaitingPage is passed through unchanged.
                if (loadInventory) {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            startAdjustment();
                        }
                    };
                    LoadThreadWaitingPage loadThreadWaitingPage = new LoadThreadWaitingPage(false, () -> {
                        return !loadInventory;
                    });
                    loadThreadWaitingPage.start(getContext(), handler);
                } else {
                    startAdjustment();
                }
            }
        });
    }

    /**
     * Needs both a warehouse code and a name in the factory. It sends an add request that carries
     * only the warehouse code. On success, operationResult's "add" branch stores the new order and
     * opens product selection; a server error is shown by the save handler.
     */
    final void startAdjustment() {
        // 先判断有没有选仓库
        if (StringUtils.isNullOrEmpty(inventoryAdjustmentFactory.getWarehouseCode()) ||
                StringUtils.isNullOrEmpty(inventoryAdjustmentFactory.getWarehouseName())) {
            MessageUtils.showErrorInformation(getContext(), "请先选择仓库");
        } else {
            // Stays open across the request. The "add" success path closes it through
            // gotoStartChooseProduct, and the error path closes it in the handler.
            MessageUtils.showLoading(getContext(), "检查仓库状态");

            AddInventoryAdjustmentOrderRequest addInventoryAdjustmentOrderRequest =
                    new AddInventoryAdjustmentOrderRequest();
            addInventoryAdjustmentOrderRequest.setInventoryAdjustmentWarehouseCode(
                    inventoryAdjustmentFactory.getWarehouseCode());
            operation = "add";
            saveInventoryAdjustAction.saveInventoryAdjustment(getActivity(),
                    addInventoryAdjustmentOrderRequest);
        }
    }

    /**
     * Marks the count as started before pushing the page, so the initial page is hidden when
     * onStart runs on return. The child page gets the shared factory and stock mapping.
     */
    final void gotoStartChooseProduct() {
        InventoryAdjustmentInventoryViewPageFragment addInventoryAdjustmentPage = new InventoryAdjustmentInventoryViewPageFragment();
        inventoryAdjustmentFactory.setStart(true);
        addInventoryAdjustmentPage.setAddSalesOrderFactory(inventoryAdjustmentFactory);
        addInventoryAdjustmentPage.setInventoryRemainMapping(inventoryRemainMapping);
        startFragment(addInventoryAdjustmentPage);
        // Also closes any loading dialog left by startAdjustment or a wait on loadInventory.
        MessageUtils.closeLoading();
    }


    /**
     * Runs on first display and after every return from a child page, so visibility, top bar and
     * item list always reflect the factory's current state.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (inventoryAdjustmentFactory.isStart()) {
            showInitPage.setVisibility(View.GONE);
        } else {
            showInitPage.setVisibility(View.VISIBLE);
        }

        initTopBar();
        addConfigList();
    }


    /**
     * Re-reads the item list from the factory on each call, because child fragments and buildList
     * change it there. The first call creates the adapter and RecyclerView setup; later calls only
     * swap the data.
     */
    private void addConfigList() {
        this.inventoryAdjustmentItemDetails = this.inventoryAdjustmentFactory.getInventoryAdjustmentItemDetails();

        updateTotalPrice();

        if (inventoryAdjustmentSelectProductAdapter != null) {
            if (CollectionUtils.isNotEmpty(this.inventoryAdjustmentItemDetails)) {
                inventoryAdjustmentSelectProductAdapter.resetData(this.inventoryAdjustmentItemDetails);
                inventoryAdjustmentSelectProductAdapter.notifyDataSetChanged();
            } else {
                // A null or empty item list becomes a fresh empty list, so the adapter never holds
                // null after a refresh.
                inventoryAdjustmentSelectProductAdapter.resetData(new ArrayList<>());
                inventoryAdjustmentSelectProductAdapter.notifyDataSetChanged();
            }
        } else {
            // 纵向设置
            RecyclerView.LayoutManager layoutManager = ViewFactory.createLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            recyclerView.addItemDecoration(new DefaultItemDecoration());
            this.inventoryAdjustmentSelectProductAdapter = new InventoryAdjustmentSelectProductAdapter(
                    inventoryAdjustmentItemDetails, this.inventoryAdjustmentOrderDetail, this,
                    new ClickProductInventoryAdjustmentListener() {
                        @Override
                        public void clickProduct(InventoryAdjustmentItemDetail selectInventoryAdjustmentItemDetail) {
                            // 只有状态为1或3的盘点单才能编辑
                            if (inventoryAdjustmentOrderDetail != null
                                    && !StringUtils.equalString(inventoryAdjustmentOrderDetail.getStatus(), "1")
                                    && !StringUtils.equalString(inventoryAdjustmentOrderDetail.getStatus(), "3")) {
                                return;
                            }


                            // Same wait-for-stock pattern as the buttons: the edit page needs
                            // InventoryRemainMapping filled to show the remaining stock for this
                            // product.
                            if (loadInventory) {
                                Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        EditOneItemInventoryAdjustmentFragment addSalesOrderPage =
                                                new EditOneItemInventoryAdjustmentFragment(selectInventoryAdjustmentItemDetail);
                                        addSalesOrderPage.setInventoryRemainMapping(inventoryRemainMapping);
                                        addSalesOrderPage.setInventoryAdjustmentFactory(inventoryAdjustmentFactory);
                                        addSalesOrderPage.setProductCode(selectInventoryAdjustmentItemDetail.getProductCode());
                                        startFragment(addSalesOrderPage);
                                    }
                                };
                                LoadThreadWaitingPage loadThreadWaitingPage = new LoadThreadWaitingPage(() -> {
                                    return !loadInventory;
                                });
                                loadThreadWaitingPage.start(getContext(), handler);
                            } else {
                                EditOneItemInventoryAdjustmentFragment addSalesOrderPage =
                                        new EditOneItemInventoryAdjustmentFragment(selectInventoryAdjustmentItemDetail);
                                addSalesOrderPage.setInventoryRemainMapping(inventoryRemainMapping);
                                addSalesOrderPage.setInventoryAdjustmentFactory(inventoryAdjustmentFactory);
                                addSalesOrderPage.setProductCode(selectInventoryAdjustmentItemDetail.getProductCode());
                                startFragment(addSalesOrderPage);
                            }

                        }
                    });
            recyclerView.setAdapter(this.inventoryAdjustmentSelectProductAdapter);

            // The scrollbar stays visible rather than fading and can be dragged to scroll the
            // list.
            QMUIRVDraggableScrollBar dragScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            dragScrollBar.setEnableScrollBarFadeInOut(false);
            dragScrollBar.attachToRecyclerView(recyclerView);
        }
    }

    private void updateTotalPrice() {
        String totalPrice = inventoryAdjustmentFactory.getTotalMsg();

        StringBuffer sb = new StringBuffer();
        sb.append("总件数:").append(totalPrice);
    }

    /**
     * Read and written by the caller around the isView false path. Set it before the fragment is
     * shown, because loadData and initTopBar read it during onCreateView.
     */
    public InventoryAdjustmentOrderDetail getInventoryAdjustmentOrderDetail() {
        return inventoryAdjustmentOrderDetail;
    }

    public void setInventoryAdjustmentOrderDetail(InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail) {
        this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
    }

    private void buildItemList() {

    }

    public void setInventoryAdjustmentFactory(InventoryAdjustmentFactory inventoryAdjustmentFactory) {
        this.inventoryAdjustmentFactory = inventoryAdjustmentFactory;
    }

    /**
     * Used with setView(false) so that loadData treats the passed-in order as existing and reloads
     * it from the server.
     */
    public void setOldRecordEdit(boolean oldRecordEdit) {
        isOldRecordEdit = oldRecordEdit;
    }

    /**
     * Merges the server's item list into the factory, then redraws the list from the factory's
     * result.
     */
    private void buildList(List<InventoryAdjustmentItemDetail> salesOrderItemDetailList1) {
        this.inventoryAdjustmentFactory.exchangeOperateOneProductInfo(salesOrderItemDetailList1);
        addConfigList();
    }

    /**
     * Branches on the tag set by the request that just succeeded, and clears it in every known
     * branch. An unknown or empty tag only closes the loading dialog.
     */
    private void operationResult(InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail) {
        if (StringUtils.equalString(operation, "add")) {
            // After "add", the server's order becomes the working order for both the fragment and
            // the factory. Caching is switched on and a snapshot is stored, so leaving and
            // reopening resumes this order.
            this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
            this.inventoryAdjustmentFactory.setInventoryAdjustmentOrderDetail(inventoryAdjustmentOrderDetail);
            this.inventoryAdjustmentFactory.setOpenCache(true);
            // 更新快照
            this.inventoryAdjustmentFactory.storeInMemCache();
            operation = "";
            isOldRecordEdit = true;
            // Relies on the adapter created by addConfigList in onStart, which runs before any
            // button can trigger "add".
            inventoryAdjustmentSelectProductAdapter.setInventoryAdjustmentOrderDetail(inventoryAdjustmentOrderDetail);
            addConfigList();
            gotoStartChooseProduct();
            // The edit flag is cleared after opening product selection, so a fresh order with no
            // items does not trigger the unsaved-data prompt.
            this.inventoryAdjustmentFactory.setEdit(false);
        } else if (StringUtils.equalString(operation, "update")) {
            this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
            MessageUtils.closeLoading();
            MessageUtils.showSuccessInformation(getContext(), "保存成功");
            operation = "";
            // A successful save removes the cached snapshot, so the next open starts fresh instead
            // of resuming this order.
            inventoryAdjustmentFactory.cleanMemCache();
            popBackStack();
        } else if (StringUtils.equalString(operation, "giveup")) {
            inventoryAdjustmentFactory.cleanMemCache();
            if (this.inventoryAdjustmentOrderDetail != null) {
                // If an order object is already held, only its status is copied from the response,
                // so objects shared with the caller see the change. Otherwise the response object
                // is adopted.
                this.inventoryAdjustmentOrderDetail.setStatus(inventoryAdjustmentOrderDetail.getStatus());
            } else {
                this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
            }

            // Lets the caller, such as a list page, update the status of this order after a
            // give-up or an audit.
            if (updateNotify != null) {
                updateNotify.changeStatus(inventoryAdjustmentOrderDetail);
            }

            operation = "";
            MessageUtils.closeLoading();
            popBackStack();
            MessageUtils.showSuccessInformation(getContext(), "保存成功");
        } else if (StringUtils.equalString(operation, "updateAndAudit")) {
            this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
            operation = "";
            MessageUtils.closeLoading();
            // Save-and-audit is two requests in a row: once the update succeeds, audit() sends the
            // audit with its own "audit" tag.
            audit();
        } else if (StringUtils.equalString(operation, "audit")) {
            inventoryAdjustmentFactory.cleanMemCache();
            if (this.inventoryAdjustmentOrderDetail != null) {
                this.inventoryAdjustmentOrderDetail.setStatus(inventoryAdjustmentOrderDetail.getStatus());
            } else {
                this.inventoryAdjustmentOrderDetail = inventoryAdjustmentOrderDetail;
            }
            operation = "";
            if (updateNotify != null) {
                updateNotify.changeStatus(inventoryAdjustmentOrderDetail);
            }
            MessageUtils.closeLoading();
            popBackStack();
            MessageUtils.showSuccessInformation(getContext(), "审核成功");
        } else {
            MessageUtils.closeLoading();
        }
    }

    private void saveEdit() {
        // Does nothing until the server order exists (created by "add" or passed in), because the
        // update must carry its order code.
        if (inventoryAdjustmentOrderDetail == null ||
                StringUtils.isNullOrEmpty(inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode())) {
            return;
        }

        MessageUtils.showLoading(getContext(), "正在保存");

        AddInventoryAdjustmentOrderRequest addInventoryAdjustmentOrderRequest =
                new AddInventoryAdjustmentOrderRequest();

        addInventoryAdjustmentOrderRequest.setInventoryAdjustmentWarehouseCode(inventoryAdjustmentOrderDetail.
                getInventoryAdjustmentWarehouseCode());
        // Sends the factory's current item list as the full set of counted items.
        addInventoryAdjustmentOrderRequest.setDetails(inventoryAdjustmentFactory.getInventoryAdjustmentItemDetails());
        addInventoryAdjustmentOrderRequest.setInventoryAdjustmentOrderCode(inventoryAdjustmentOrderDetail.
                getInventoryAdjustmentOrderCode());
        operation = "update";
        saveInventoryAdjustAction.updateInventoryAdjustment(getActivity(),
                addInventoryAdjustmentOrderRequest);

    }

    /**
     * Confirms before giving up. The request itself is made by giveUpAdjustment.
     */
    private void giveUpAdjustmentAction() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("退出")
                .setMessage("如果你未保存，将会丢失？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "放弃", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        giveUpAdjustment();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Exit from the overflow menu asks for confirmation only when the factory reports unsaved
     * edits.
     */
    private void backAndUnSave() {
        // 如果存在已经输入的数据，就需要询问，然后退出了
        if (inventoryAdjustmentFactory.isEdit()) {
            new QMUIDialog.MessageDialogBuilder(getActivity())
                    .setTitle("退出")
                    .setMessage("您的数据还没有保存，是否现在需要退出？")
                    .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction(0, "退出", 0, new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            backAction();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
        } else {
            backAction();
        }

    }

    /**
     * Confirms that counting is finished, then saves and audits in sequence through saveAndAudit.
     */
    private void auditAndSaveAdjustmentAction() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("盘点完成")
                .setMessage("确认是否已经盘点完成？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "完成", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        saveAndAudit();
                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }

    /**
     * If no server order exists there is nothing to cancel, so it just leaves. Otherwise it sends
     * a give-up request, and operationResult's "giveup" branch clears the cache and leaves.
     */
    private void giveUpAdjustment() {
        if (inventoryAdjustmentOrderDetail == null ||
                StringUtils.isNullOrEmpty(inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode())) {
            popBackStack();
            return;
        }

        MessageUtils.showLoading(getContext(), "正在保存");
        operation = "giveup";
        saveInventoryAdjustAction.giveUpInventoryAdjustment(getActivity(),
                inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode());
    }

    /**
     * Unlike the top-bar back arrow, which only pops, this exit drops the stored draft so the next
     * open does not resume it.
     */
    private void backAction() {
        // 把快照删除
        inventoryAdjustmentFactory.cleanMemCache();
        popBackStack();
    }

    /**
     * Same request as saveEdit, but tagged "updateAndAudit" so that a successful save chains into
     * audit().
     */
    private void saveAndAudit() {
        if (inventoryAdjustmentOrderDetail == null ||
                StringUtils.isNullOrEmpty(inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode())) {
            return;
        }

        MessageUtils.showLoading(getContext(), "正在保存");

        AddInventoryAdjustmentOrderRequest addInventoryAdjustmentOrderRequest =
                new AddInventoryAdjustmentOrderRequest();

        addInventoryAdjustmentOrderRequest.setInventoryAdjustmentWarehouseCode(inventoryAdjustmentOrderDetail.
                getInventoryAdjustmentWarehouseCode());
        addInventoryAdjustmentOrderRequest.setDetails(inventoryAdjustmentFactory.getInventoryAdjustmentItemDetails());
        addInventoryAdjustmentOrderRequest.setInventoryAdjustmentOrderCode(
                inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode());
        operation = "updateAndAudit";
        saveInventoryAdjustAction.updateInventoryAdjustment(getActivity(),
                addInventoryAdjustmentOrderRequest);

    }

    /**
     * Called only from the "updateAndAudit" branch, after inventoryAdjustmentOrderDetail has been
     * replaced by the server's copy. Only the order code is sent to the audit call.
     */
    private void audit() {
        MessageUtils.showLoading(getContext(), "正在审核");

        AddInventoryAdjustmentOrderRequest addInventoryAdjustmentOrderRequest =
                new AddInventoryAdjustmentOrderRequest();

        addInventoryAdjustmentOrderRequest.setInventoryAdjustmentWarehouseCode(inventoryAdjustmentOrderDetail.
                getInventoryAdjustmentWarehouseCode());
        addInventoryAdjustmentOrderRequest.setInventoryAdjustmentOrderCode(
                inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode());
        operation = "audit";
        saveInventoryAdjustAction.auditInventoryAdjustment(getActivity(),
                inventoryAdjustmentOrderDetail.getInventoryAdjustmentOrderCode());
    }

    public boolean isView() {
        return isView;
    }

    /**
     * Must be called before the fragment is created, because onCreateView reads isView to choose
     * between restoring a draft and using a passed-in order.
     */
    public void setView(boolean view) {
        isView = view;
    }

    public UpdateNotify getUpdateNotify() {
        return updateNotify;
    }

    public void setUpdateNotify(UpdateNotify updateNotify) {
        this.updateNotify = updateNotify;
    }

    /**
     * May stay null. Both notify sites check it first.
     */
    private UpdateNotify updateNotify;

    /**
     * Callback that receives the server's order after a give-up or an audit, so the page that
     * opened this fragment can show the new status.
     */
    public interface UpdateNotify {
        public void changeStatus(InventoryAdjustmentOrderDetail inventoryAdjustmentOrderDetail);
    }


}
