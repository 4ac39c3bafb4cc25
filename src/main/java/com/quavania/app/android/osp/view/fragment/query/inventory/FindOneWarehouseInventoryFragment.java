/*
 * Shows a product list with the inventory figures supplied in productInventoryDetailMap, filtered
 * by a stock mode, and lets the user search by name or code or by a scanned barcode. Each query
 * goes from loadData into QueryProductAction, and its result arrives in the callback set up by
 * registerAPI. buildProductData then attaches inventory to each product, filters by viewInventory
 * and hands the list to the adapter. loadDataFlag allows one loadData query at a time, and text
 * typed meanwhile waits in pendingSearchText until a result arrives. A barcode query with no match
 * offers to create a product, which is then put at the top of the list.
 */
package com.quavania.app.android.osp.view.fragment.query.inventory;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.PermissionCallBackFragmentAdapter;
import com.quavania.app.android.osp.PermissionCallBackInFragment;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.ospasetting.OSPASetting;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.product.info.QueryProductAction;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.quavania.app.android.osp.view.fragment.product.AddNewProductFragment;
import com.quavania.app.android.osp.view.fragment.product.AddProductCallBack;
import com.quavania.app.android.osp.view.fragment.util.scan.CallBackBarCode;
import com.quavania.app.android.osp.view.fragment.util.scan.ScanBarCodeFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen with its own search bar and filter popup; the inventory map must be set before the first
 * query result arrives, since each result reads it.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class FindOneWarehouseInventoryFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;

    private View root;

    /**
     * Created in onCreateView; every product query and its result callback go through this one
     * instance.
     */
    private QueryProductAction queryProductAction;

    private RecyclerView listRecyclerView;

    private String warehouseName;

    private String warehouseCode;

    /**
     * True while a query started from a scan is outstanding; buildProductData reads it to decide
     * whether an empty result should prompt for a new product, and the result callback clears it
     * afterwards.
     */
    private boolean barCodeQuery = false;

    /**
     * Code from the last scan; it is the query key in barcode mode and is cleared once the
     * not-found prompt is shown or closed.
     */
    private String barCode = "";

    /**
     * Set when loadData sends a query and cleared in buildProductData, so at most one loadData
     * query runs at a time; loadData drops calls made while it is set.
     */
    private boolean loadDataFlag = false;

    /**
     * Latest text typed while a query was running; each new edit overwrites it, so only the last
     * text is sent once the running query's result has been built.
     */
    private String pendingSearchText;

    /**
     * Inventory per product code, looked up for every product in each result; with no map, every
     * product gets a null inventory detail.
     */
    private Map<String, ProductInventoryDetail> productInventoryDetailMap;

    /**
     * Null until the first result arrives; buildProductData creates it then and afterwards only
     * swaps its data.
     */
    private InventoryQueryViewProductAdapter inventoryQueryViewProductAdapter;

    //库存显示方式 A：全部显示，H：显示有库存，E：显示空库存
    private String viewInventory = "A";

    /**
     * Built by initRightButton and shown by the top bar's filter button.
     */
    private QMUIPopup sideMoreButtonPopup;

    /**
     * Shared setting from CommonData; it stays null until storeOSPASetting creates one when there
     * was none.
     */
    private OSPASetting ospaSetting = null;

    //刷新列表页的商品名
    private String searchName;

    /**
     * Screen width in pixels from the default display, used to size the search box; y holds the
     * height.
     */
    private int x;

    private int y;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_inventory_query_single_warehouse,                null);
        queryProductAction = new QueryProductAction();
        listRecyclerView = root.findViewById(R.id.query_all_inventory_data_list);
        mTopBar = root.findViewById(R.id.query_warehouse_inventory_list_page);
        // A saved filter mode replaces the default "A"; an empty or missing value keeps "A".
        ospaSetting = CommonData.getOspaSetting();
        if(ospaSetting != null && StringUtils.isNotNullAndEmpty(ospaSetting.getViewZeroWarehouse())) {
            viewInventory = ospaSetting.getViewZeroWarehouse();
        }
        // The display size is read before initTopBar, which derives the search box width from x.
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);
        x = point.x;
        y = point.y;
        // registerAPI must run before the first loadData so the result callback is in place when
        // the answer comes back.
        registerAPI();
        initTopBar();
        initRightButton();
        // The empty name in this first call queries all products.
        loadData("", true);
        // Shows a short notice only when the saved mode hides some products.
        inventoryNotify();
        return root;
    }

    private void registerAPI() {
        FindOneWarehouseInventoryFragment warehouseInventoryFragment = this;
        // Every result, success or error, lands here. A what of 2 is shown as an error; any other
        // message carries the product list in obj.
        queryProductAction.registerDataNotification(message -> {
            if(message.what == 2) {
                MessageUtils.showErrorHandler(warehouseInventoryFragment.getContext(),                            message);
                MessageUtils.closeLoading();
            } else {
                List<ProductDetail> productDetailList = (List<ProductDetail>)message.obj;
                buildProductData(productDetailList);
            }
            // Scan mode ends after each result, once buildProductData has used it to decide on the
            // new-product prompt.
            barCodeQuery = false;
            // Text typed during the query is sent now, after buildProductData has cleared
            // loadDataFlag; the pending value is cleared first so it is sent only once.
            if(pendingSearchText != null && !loadDataFlag) {
                String searchText = pendingSearchText;
                pendingSearchText = null;
                loadData(searchText, true);
            }
        });
    }

    /**
     * Turns a query result into the shown list. The first call sets up the RecyclerView with a
     * vertical layout, a divider, the adapter and a draggable scrollbar; later calls only replace
     * the adapter's data. Both paths close the loading indicator and clear loadDataFlag so the
     * next query can start.
     */
    protected void buildProductData(List<ProductDetail> productDetailList) {
        List<ProductDetail> viewProductDetailList = putProductListMap(productDetailList);
        if(inventoryQueryViewProductAdapter != null) {
            inventoryQueryViewProductAdapter.resetData(viewProductDetailList);
            MessageUtils.closeLoading();
            loadDataFlag = false;
            // The check runs on the filtered list, so in mode H a scanned product that exists but
            // has no stock also leads to the add-product prompt.
            if(barCodeQuery && CollectionUtils.isEmpty(viewProductDetailList)) {
                initAddNewProductDialog(barCode);
                barCodeQuery = false;
                barCode = "";
            }
        } else {
            RecyclerView.LayoutManager layoutManager = createLayoutManager();
            listRecyclerView.setLayoutManager(layoutManager);
            Context context = getContext();
            if(context != null) {
                // The divider is added only while the fragment still has a context.
                DividerItemDecoration divider = new DividerItemDecoration(context,                                DividerItemDecoration.VERTICAL);
                listRecyclerView.addItemDecoration(divider);
            }
            inventoryQueryViewProductAdapter = new InventoryQueryViewProductAdapter (viewProductDetailList, this);
            listRecyclerView.setAdapter(inventoryQueryViewProductAdapter);
            // The scrollbar stays visible because fade in and out is turned off.
            QMUIRVDraggableScrollBar qmuirvDraggableScrollBar =                new QMUIRVDraggableScrollBar(0,                    0,0);
            qmuirvDraggableScrollBar.setEnableScrollBarFadeInOut(false);
            qmuirvDraggableScrollBar.attachToRecyclerView(listRecyclerView);
            MessageUtils.closeLoading();
            loadDataFlag = false;
        }
    }

    /**
     * Attaches each product's inventory detail, looked up by product code, and then keeps products
     * by mode. H keeps those with some stock, E keeps those with no stock or no detail, and any
     * other mode keeps all. Every product is updated in place, including those left out, and the
     * returned list is new.
     */
    private List<ProductDetail> putProductListMap(List<ProductDetail> productDetailList) {
        List<ProductDetail> tmpProductList = new ArrayList<>();
        FindOneWarehouseInventoryFragment warehouseInventoryFragment = this;
        CollectionUtils.iterator(productDetailList, (collection, productDetail, index) -> {
            ProductInventoryDetail productInventoryDetail = null;
            if(warehouseInventoryFragment.productInventoryDetailMap != null) {
                productInventoryDetail = warehouseInventoryFragment.productInventoryDetailMap.get(               productDetail.getProductCode());
            }
            productDetail.setProductInventoryDetail(productInventoryDetail);
            // Example: small 0, big 2, large 0 is kept in H because big is above 0, and dropped in
            // E because not all three are at or below 0.
            if(StringUtils.equalString(warehouseInventoryFragment.viewInventory, "H")) {
                //只显示有库存的商品
                if(productInventoryDetail != null) {
                    //判断是否有库存
                    if(CalculateNumber.getInstance().add(productInventoryDetail.getSmallRemain())              .getDouble() > 0  ||
                            CalculateNumber.getInstance().add(productInventoryDetail.getBigRemain())                      .getDouble() > 0 ||
                            CalculateNumber.getInstance().add(productInventoryDetail.getLargeRemain())                      .getDouble() > 0) {
                        tmpProductList.add(productDetail);
                    }
                }
            } else if(StringUtils.equalString(warehouseInventoryFragment.viewInventory, "E")) {
                if(productInventoryDetail != null) {
                    if(CalculateNumber.getInstance().add(productInventoryDetail.getSmallRemain())                .getDouble() <=0 &&
                            CalculateNumber.getInstance().add(productInventoryDetail.getBigRemain())                      .getDouble() <= 0 &&
                            CalculateNumber.getInstance().add(productInventoryDetail.getLargeRemain())                      .getDouble() <= 0) {
                        tmpProductList.add(productDetail);
                    }
                } else {
                    // A product with no inventory record counts as empty stock in E, whereas H
                    // leaves it out.
                    tmpProductList.add(productDetail);
                }
            } else {
                // Mode A, and any value other than H or E, shows every product.
                tmpProductList.add(productDetail);
            }

        });
        return tmpProductList;
    }

    /**
     * Prompt shown after a scan found nothing. Both buttons clear barCode and searchName, so a
     * later filter change re-queries all products. The add button opens AddNewProductFragment,
     * whose addProduct callback puts the new product at the top of the list.
     */
    private void initAddNewProductDialog(String barCode) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("没有找到" + barCode+ "对应的商品？是否需要新增商品档案！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        FindOneWarehouseInventoryFragment.this.barCode = "";
                        FindOneWarehouseInventoryFragment.this.searchName = "";
                        dialog.dismiss();
                    }
                })
                .addAction(0, "添加商品档案", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        FindOneWarehouseInventoryFragment.this.barCode = "";
                        FindOneWarehouseInventoryFragment.this.searchName = "";
                        AddNewProductFragment addNewProductFragment = new AddNewProductFragment();
                        addNewProductFragment.setAddProductCallBack(new AddProductCallBack() {
                            @Override
                            public void addProduct(ProductDetail productDetail) {
                                addNewProduct(productDetail);
                            }

                            @Override
                            public void modProduct(ProductDetail productDetail) {

                            }
                        });
                        FindOneWarehouseInventoryFragment.this.startFragment(addNewProductFragment);
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Builds a new list with the new product first and the shown products after it, then swaps it
     * into the adapter. The new product is not looked up in the inventory map or filtered here,
     * and nothing happens before the adapter exists.
     */
    private void addNewProduct(ProductDetail productDetail) {
        if(inventoryQueryViewProductAdapter!=null) {
            List<ProductDetail> oldProductDetailList =         inventoryQueryViewProductAdapter.getDataList();
            List<ProductDetail> newProductDetailList =         new ArrayList<>();
            newProductDetailList.add(productDetail);
            CollectionUtils.iterator(oldProductDetailList, (collection, objp, index) -> {
                newProductDetailList.add(objp);
            });
            inventoryQueryViewProductAdapter.resetData(newProductDetailList);
        }
    }

    /**
     * Vertical list whose rows default to full width and to their content's height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    /**
     * In barcode mode the query uses barCode and an empty name. Otherwise it uses searchName; an
     * empty one queries all products.
     */
    private void loadData(String searchName,boolean overflow) {
        // A call made while a query is running is dropped, not queued; only afterTextChanged keeps
        // text for later.
        if(loadDataFlag) {
            return;
        }
        loadDataFlag = true;
        if(barCodeQuery) {
            queryProductAction.queryProductByPageFromCache("","",barCode,null,null);
        } else {
            // Only a name query updates searchName, so a later filter change repeats the last name
            // search, not the scan.
            this.searchName = searchName;
            loadDataFlag = true;
            queryProductAction.queryProductByPageFromCache("", this.searchName,"",null,null);
        }
    }

    /**
     * Builds the back button, a centred search box holding a text field and a scan icon, and the
     * filter button.
     */
    private void initTopBar() {

        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        int searchWidth;
        // The box takes three fifths of the screen width, dividing first: x = 1080 gives 1080 / 5
        // = 216, times 3 = 648 px. With no width it falls back to 700 px.
        if (x != 0) {
            searchWidth = x / 5 * 3;
        } else {
            searchWidth = 700;
        }
        // The height is 30 sp in pixels; the field and the icon share the width 4 to 1 by weight.
        int lineHeight = DensityUtil.sp2px(getContext(), 30);
        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(searchWidth,
                        lineHeight);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        final EditText editText = new EditText(getContext());
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0,                lineHeight, 4);
        editText.setLayoutParams(editParams);
        editText.setTextSize(14f);
        editText.setHint("请输入商品名称/编码");
        editText.setPadding(0,0,0,0);
        editParams.gravity = Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setBackground(null);
        editText.setSingleLine();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit runs a search, so results follow the typing; while a query runs, the
                // text is parked for the result callback to send.
                String searchText = StringUtils.getString(editText.getText());
                if(loadDataFlag) {
                    pendingSearchText = searchText;
                    return;
                }
                loadData(searchText,true);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard search key searches the current text and consumes the event; unlike
                // the watcher, it does not park the text when a query is running.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = StringUtils.getString(editText.getText());
                    loadData(searchText,true);
                    return true;
                }
                return false;
            }
        });

        linearLayout.addView(editText);
        ImageView searchTxt = new ImageView(getContext());
        LinearLayout.LayoutParams queryParams = new LinearLayout.LayoutParams(0,                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        queryParams.gravity = Gravity.CENTER;
        searchTxt.setLayoutParams(queryParams);
        searchTxt.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon opens the barcode scanner rather than running a text search. An empty
                // scan result or a permission request turns scan mode back off; scanResult sets it.
                barCodeQuery = true;
                // Without camera permission, opening the scanner is registered as the
                // PermissionCallBackInFragment callback before the permission is requested.
                if (RequestPermission.lacksPermission(getContext(),                                    RequestPermission.CAMERA_PERMISSION)) {
                    PermissionCallBackInFragment.getInstance()                  .setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                        @Override
                        public void callback() {
                            ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                            scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                                @Override
                                public void callback(String barCode) {
                                    if(StringUtils.isNotNullAndEmpty(barCode)) {
                                        scanResult(barCode);
                                    } else {
                                        barCodeQuery = false;
                                    }
                                }
                            });
                            startFragment(scanBarCodeFragment);
                        }
                    });
                    barCodeQuery = false;
                    RequestPermission.requestCameraPermission(getActivity());
                } else {
                    ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                    scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                        @Override
                        public void callback(String barCode) {
                            if(StringUtils.isNotNullAndEmpty(barCode)) {
                                scanResult(barCode);
                            } else {
                                barCodeQuery = false;
                            }
                        }
                    });
                    startFragment(scanBarCodeFragment);
                }
            }
        });
        linearLayout.addView(searchTxt);

        mTopBar.addRightTextButton("筛选", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initRightButton builds the popup right after this method in onCreateView, so it
                // normally exists by the first click.
                if(sideMoreButtonPopup!=null) {
                    sideMoreButtonPopup.show(v);
                }
            }
        });
        mTopBar.setCenterView(linearLayout);
    }

    /**
     * Builds the filter popup. Positions 0, 1 and 2 select modes A, H and E; picking a different
     * mode saves it and re-queries, and picking the current one only closes the popup.
     */
    private void initRightButton() {
        sideMoreButtonPopup = null;
        List<String> data = new ArrayList<>();
        data.add("所有商品");
        data.add("有库存的商品");
        data.add("空库存");

        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(sideMoreButtonPopup!=null) {
                    if(position == 0) {
                        if(!StringUtils.equalString(viewInventory, "A")) {
                            viewInventory = "A";
                            storeOSPASetting("A");
                            resetProductMap();
                        }
                    } else if(position == 1) {
                        if(!StringUtils.equalString(viewInventory, "H")) {
                            viewInventory = "H";
                            storeOSPASetting("H");
                            resetProductMap();
                        }
                    } else if(position == 2) {
                        if(!StringUtils.equalString(viewInventory, "E")) {
                            viewInventory = "E";
                            storeOSPASetting("E");
                            resetProductMap();
                        }
                    }
                    sideMoreButtonPopup.dismiss();
                }
            }
        };
        sideMoreButtonPopup = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),                QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener)
                .animStyle(3)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    /**
     * Runs a query for a scanned code. The code is stored in barCode because loadData ignores its
     * name argument in this mode; if a query is already running, loadData drops this one.
     */
    public void scanResult(String barCode) {
        this.barCode = barCode;
        this.barCodeQuery = true;
        loadData(barCode, true);
    }

    /**
     * The map is read on each result, so it should be set before results arrive; a later change
     * shows on the next query.
     */
    public void setProductInventoryDetailMap(Map<String, ProductInventoryDetail> productInventoryDetailMap) {
        this.productInventoryDetailMap = productInventoryDetailMap;
    }

    /**
     * Saves the chosen mode in memory and in storage. When no setting exists yet, a new one is
     * registered with CommonData so later reads see the same object.
     */
    private void storeOSPASetting(String viewInventory) {
        if(ospaSetting == null) {
            ospaSetting = new OSPASetting();
            CommonData.setOspaSetting(ospaSetting);
        }
        ospaSetting.setViewZeroWarehouse(viewInventory);
        StoreUtils.putOSPASetingDataForStorage(getActivity(), ospaSetting);
    }

    /**
     * Re-runs the last name query so the new mode filters fresh results. It calls the action
     * directly, so it runs even while loadDataFlag is set and does not set the flag itself.
     */
    private void resetProductMap() {
        queryProductAction.queryProductByPageFromCache("",searchName,"",null,null);

    }

    /**
     * Matches H or E without regard to case; mode A and any other value show nothing.
     */
    private void inventoryNotify() {
        if(StringUtils.equalStringNoCareUpperAndLower(viewInventory,"H")) {
            Toast.makeText(getActivity(), "当前显有库存的商品", Toast.LENGTH_SHORT).show();
        } else if(StringUtils.equalStringNoCareUpperAndLower(viewInventory,"E")) {
            Toast.makeText(getActivity(), "只显示空库存商品", Toast.LENGTH_SHORT).show();
        }
    }
}
