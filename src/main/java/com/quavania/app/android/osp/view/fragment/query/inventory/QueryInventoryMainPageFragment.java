/*
 * Lets the user pick a warehouse from the permission data's "view" list and then opens a
 * single-warehouse inventory fragment with that warehouse's inventory map. onCreateView binds the
 * views, wires the top bar, button and warehouse field, then loads the warehouse list. Choosing a
 * warehouse clears loadInventory and fetches the map, either at once from the WarehouseInventory
 * cache or after a waiting page sees the cache filled. The button needs a selection, waits on
 * loadInventory when the map is not yet stored, and then startAdjustment hands the warehouse code,
 * name and map to the next fragment.
 */
package com.quavania.app.android.osp.view.fragment.query.inventory;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.http.warehouse.adjust.QuerySingleInventoryAdjustAction;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryInventoryMainPageFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;
    private View root;
    private  EditText warehouseEditText;
    private QMUIRoundButton startAdjustmentButton;
    private QuerySingleInventoryAdjustAction querySingleInventoryAdjustAction;

    private List<WarehouseDetail> warehouseDetails;
    WarehouseDetail selectDetail;
    private  QMUIPopup sideMoreButtonPopup;

    /**
     * Cleared on each warehouse choice and set only by putProductInventory; the start button polls
     * it to know when the map for the current selection is ready.
     */
    boolean loadInventory = false;
    /**
     * Stays null until the first putProductInventory call, and is passed as-is to the next
     * fragment.
     */
    private Map<String, ProductInventoryDetail> inventory;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_inventory_query, null);
        mTopBar = (QMUITopBarLayout) root.findViewById(R.id.inventory_transfer_tobar);
        warehouseEditText = (EditText) root.findViewById(R.id.inventory_adjust_select_warehouse);
        startAdjustmentButton = (QMUIRoundButton) root.findViewById(R.id.start_adjustment);
        querySingleInventoryAdjustAction = new QuerySingleInventoryAdjustAction();
        initTopBar();
        initAllButton();
        initSelectWarehouse();
        loadData();
        return root;
    }

    private void loadData() {
        // May leave the list null; showSingleChoiceDialog then replaces it with an empty list.
        warehouseDetails = MapUtils.getValue(WarehousePermissionData.getWarehouse(), "view");
    }

    private void getInventoryForWarehouse(String warehouseCode) {

        // On a cache hit the map is stored right away and no loading page is shown.
        Map<String,ProductInventoryDetail> inventory = WarehouseInventory.getWarehouseInventory(warehouseCode);

        if(inventory != null){
            putProductInventory(inventory);
            return;
        }

        // Runs once the waiting page sees the cache filled, rereads the map, stores it and closes
        // the loading indicator.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Map<String,ProductInventoryDetail> inventory = WarehouseInventory.getWarehouseInventory(warehouseCode);
                putProductInventory(inventory);
                MessageUtils.closeLoading();
            }
        };
        // The condition polls the cache for this warehouse code until it returns non-null.
        new LoadThreadWaitingPage(() -> WarehouseInventory.getWarehouseInventory(warehouseCode) != null).start(getContext(),handler);

    }

    private void initSelectWarehouse() {
        // Being non-focusable, a tap does not open the keyboard and instead shows the choice
        // dialog.
        warehouseEditText.setFocusable(false);
        warehouseEditText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSingleChoiceDialog();
                    }
                }
        );
    }

    private void putProductInventory(Map<String,ProductInventoryDetail> inventory){
        this.loadInventory = true;
        this.inventory = inventory;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("库存查询");
    }

    private void showSingleChoiceDialog() {

        if(warehouseDetails == null) {
            warehouseDetails = new ArrayList<>();
        }

        // Names are filled in list order, so the dialog's index maps straight back to
        // warehouseDetails.
        String[] items = new String[warehouseDetails.size()];
        int i = 0;
        final QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for(WarehouseDetail detail: warehouseDetails){
            items[i] = detail.getWarehouseName();
            i++;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    // Clearing loadInventory before fetching stops the button from opening the
                    // previous warehouse's map while the new one loads.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //选择仓库的时候开始加载库存信息
                        loadInventory = false;
                        WarehouseDetail detail = warehouseDetails.get(which);
                        selectDetail = detail;
                        warehouseEditText.setText(detail.getWarehouseName());
                        getInventoryForWarehouse(detail.getWarehouseCode());
                        dialog.dismiss();
                    }
                })
                .create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show();
    }



    private void initAllButton(){
        initGotoProductButton();
    }

    private void initGotoProductButton() {
        startAdjustmentButton.setBackgroundColor(getResources().getColor(R.color.app_color_blue));
        startAdjustmentButton.setTextColor(getResources().getColor(R.color.tab_panel_bg));
        startAdjustmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens past an error message until a warehouse is chosen.
                if(selectDetail == null){
                    MessageUtils.showErrorInformation(getActivity(),"请先选择仓库");
                    return;
                }

                // When the map is still loading, a waiting page polls loadInventory and its
                // handler calls startAdjustment once it turns true.
                if(!loadInventory){
                    Handler handler = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            startAdjustment();
                        }
                    };
                    //循环等待
                    new LoadThreadWaitingPage(false,() -> loadInventory).start(getContext(),handler);
                    return;
                }
                startAdjustment();
            }
        });
    }

    /**
     * Sets the code and name only when a warehouse is selected.
     */
    final void startAdjustment() {
        FindOneWarehouseInventoryFragment fragment = new FindOneWarehouseInventoryFragment();
        if(selectDetail != null) {
            fragment.setWarehouseCode(selectDetail.getWarehouseCode());
            fragment.setWarehouseName(selectDetail.getWarehouseName());
        }
        fragment.setProductInventoryDetailMap(inventory);
        startFragment(fragment);
    }
}
