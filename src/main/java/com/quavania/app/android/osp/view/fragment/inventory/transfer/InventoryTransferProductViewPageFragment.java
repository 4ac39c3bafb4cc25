/*
 * Lets the user pick products and quantities for an inventory transfer, using a catalog tree, a
 * text search and a barcode scan. The host must hand in an InventoryTransferFactory and an
 * InventoryRemainMapping before the view is built. onCreateView builds the tree from cached
 * catalogs and sends the first product query. Results come back through the handler registered in
 * registerAPI. That handler filters products by the warehouse-stock flag, caches them per catalog
 * key in currentPageList and allProducts, and refreshes the adapter. loadDataFlag allows only one
 * query in flight at a time, and quantities entered in the dialog are written into the factory.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Message;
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
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.product.info.QueryProductAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.component.tree.ClickTreeDataNodeListener;
import com.quavania.app.android.osp.view.component.tree.TreeData;
import com.quavania.app.android.osp.view.component.tree.TreeSelect;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.quavania.app.android.osp.view.fragment.product.AddNewProductFragment;
import com.quavania.app.android.osp.view.fragment.product.AddProductCallBack;
import com.quavania.app.android.osp.view.fragment.sales.ProductCatalogPaging;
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
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that depends on two objects set from outside: the factory holds the chosen products and
 * warehouse names, and the remain mapping supplies per-product stock for the outgoing and incoming
 * warehouses.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class InventoryTransferProductViewPageFragment extends BaseFragment {

    private View root;

    private RecyclerView listRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    private QMUIRoundButton chooseProductFinish;

    private TextView countCustomerNumber;

    private TreeSelect treeSelect;

    private QMUITopBarLayout mTopBar;
    /**
     * 标识是否正在加载数据
     */
    private boolean loadDataFlag = true;

    /**
     * Null until the user acts; the tree sets it to a node code, with "" for the 全部 node, and
     * search or scan sets it to "queryAll" to mark search mode.
     */
    private String  catalogCode;

    /**
     * Search text remembered only in "queryAll" mode; loadData and the dialog buttons reset it to
     * "" otherwise, and resetProductMap reuses it when the stock filter changes.
     */
    private String  searchName;

    /**
     * Latest search text typed while a query was in flight; the result handler replays it once and
     * then sets it back to null.
     */
    private String  pendingSearch;

    private QueryProductAction queryProductAction;

    private List<TreeData> treeData;

    private List<TreeData> rootTreeData;

    /**
     * Cache keyed by product code, holding only products that passed the stock filter with their
     * inventory details already attached, so a product met again is reused instead of rebuilt.
     */
    private Map<String, ProductDetail> allProducts;

    /**
     * Result lists keyed by catalog code, or "all" when the code is null or empty; a page marked
     * init lets a later tree click reuse it without a new query.
     */
    private Map<String, ProductCatalogPaging> currentPageList;

    private InventoryProductListItemAdapter adapter;

    /**
     * Read by addProductCount, initRightButton and showAutoDialog during and after view creation,
     * so it must be set before onCreateView runs.
     */
    private InventoryTransferFactory inventoryTransferFactory;

    // 是否通过扫码查询
    private boolean barCodeQuery = false;

    private QMUIPopup sideMoreButtonPopup;

    /**
     * Dereferenced without a null check in putProductListMap when a product is first seen, so it
     * must be set before the first query result arrives.
     */
    private InventoryRemainMapping inventoryRemainMapping;

    //H表示有库存，A表示所有的货物，默认显示所有的商品
    private String viewInventory = "A";

    /**
     * Screen width in pixels, read once in onCreateView and used to size the search box.
     */
    private int x;

    private int y;

    /**
     * Last scanned code, kept so the "not found" dialog can show it after the asynchronous result
     * arrives.
     */
    private String barCode = "";

    /**
     * Shared setting read from CommonData; storeOSPASetting creates and registers one if it is
     * missing.
     */
    private OSPASetting ospaSetting = null;


    /**
     * Must run before the fragment's view is created, because onCreateView reaches code that
     * dereferences the factory.
     */
    public void setAddSalesOrderFactory(InventoryTransferFactory inventoryTransferFactory) {
        this.inventoryTransferFactory = inventoryTransferFactory;
    }

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_product_view_page, null);
        queryProductAction =new QueryProductAction();
        registerAPI();
        mTopBar = root.findViewById(R.id.topbar);
        treeSelect = root.findViewById(R.id.fragment_customer_product_catalog_tree_select_linear);
        listRecyclerView = root.findViewById(R.id.query_product_list_recycler_view_by_customer);
        chooseProductFinish = root.findViewById(R.id.choose_product_ok);
        countCustomerNumber = root.findViewById(R.id.countSelectProductNumber);
        ospaSetting = CommonData.getOspaSetting();

        // A stored flag overrides the default "A", so the stock filter the user last chose carries
        // over to the next visit.
        if (ospaSetting != null && StringUtils.isNotNullAndEmpty(ospaSetting.getSaleAndTransferViewInventoryFlag())) {
            viewInventory = ospaSetting.getSaleAndTransferViewInventoryFlag();
        }

        // Reads the display size before initTopBar, which needs x to size the search box.
        Display defaultDisplay;
        defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        x = point.x;
        y = point.y;

        // The tree's flat list starts with the 全部 node; its code "" maps to the paging key "all",
        // the same key the first query fills.
        rootTreeData = new ArrayList<>();

        TreeData rootNode = new TreeData();
        rootNode.setName("全部");
        rootNode.setCode("");
        rootNode.setSelected(true);
        rootTreeData.add(rootNode);

        treeData = new ArrayList<>();

        currentPageList = new HashMap<>();

        allProducts = new HashMap<>();

        // initProductActionData sends the first query while loadDataFlag is still true from its
        // initializer, so user searches and tree clicks wait until that result or its error comes
        // back.
        initTopBar();
        initFinishButton();
        initRightButton();
        initProductActionData();
        inventoryNotify();

        return root;
    }

    private void registerAPI(){
        // Single handler for every product query; pending-search replay runs after either branch.
        this.queryProductAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // what == 2 means an error; the flag is cleared here because buildProductData,
                // which clears it otherwise, is not reached.
                if(msg.what == 2) {
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(),msg);
                    MessageUtils.closeLoading();
                }else{
                    List<ProductDetail> productDetails = (List<ProductDetail>)msg.obj;
                    buildProductData(productDetails);
                }
                // Reset only after buildProductData, which still needs to see barcode mode to
                // decide on the "not found" dialog.
                barCodeQuery = false;
                // Replays a search typed while the last query was in flight, dropping any cached
                // "queryAll" page so the query really runs; loadDataFlag is false by now, so it
                // goes through.
                if (pendingSearch != null) {
                    String key = pendingSearch;
                    pendingSearch = null;
                    catalogCode = "queryAll";
                    currentPageList.remove("queryAll");
                    loadData(false, key, false);
                }
            }
        });
    }

    /**
     * 构建商品 树形目录
     */
    private void buildTreeData(List<ProductCatalogTree> trees) {
        // Each top-level catalog becomes a level-0 node that goes into both treeData and
        // rootTreeData; deeper levels are built by putInformation.
        CollectionUtils.iterator(trees, (productCatalogTrees, productCatalogTree, i) -> {
            TreeData catalogNode = new TreeData();
            catalogNode.setName(productCatalogTree.getProductCatalogName());
            catalogNode.setCode(productCatalogTree.getProductCatalogCode());
            catalogNode.setLevel(0);
            if (CollectionUtils.isNotEmpty(productCatalogTree.getChildren())) {
                catalogNode.setChildren(putInformation(catalogNode, productCatalogTree.getChildren(), 1));
            }
            treeData.add(catalogNode);
            rootTreeData.add(catalogNode);
        });


        // A tree click keeps resetData true, so a catalog already loaded is shown from
        // currentPageList without a new query.
        treeSelect.setClickTreeDataNodeListener(new ClickTreeDataNodeListener() {
            @Override
            public void onClick(TreeData treeData) {
                catalogCode = treeData.getCode();
                loadData(true);
            }
        });

        treeSelect.setData(rootTreeData);
        treeSelect.refresh();
        treeSelect.requestLayout();
    }

    /**
     * Recursively converts child catalogs, setting parent and level. Each node is added to
     * rootTreeData only after its descendants. For A → B → C the flat list gets C, then B, then A
     * after the 全部 node.
     */
    private List<TreeData> putInformation(TreeData parent, List<ProductCatalogTree> trees, int level) {
        List<TreeData> results = new ArrayList<>();
        CollectionUtils.iterator(trees, (productCatalogTrees, productCatalogTree, i) -> {
            TreeData catalogNode = new TreeData();
            catalogNode.setName(productCatalogTree.getProductCatalogName());
            catalogNode.setCode(productCatalogTree.getProductCatalogCode());
            catalogNode.setParent(parent);
            catalogNode.setLevel(level);
            if (CollectionUtils.isNotEmpty(productCatalogTree.getChildren())) {
                catalogNode.setChildren(putInformation(catalogNode, productCatalogTree.getChildren(), level + 1));
            }
            rootTreeData.add(catalogNode);
            results.add(catalogNode);
        });

        return results;
    }


    /**
     * Runs with catalogCode still null, so the query covers all catalogs and its result is stored
     * under the paging key "all". It calls the query action directly, not loadData, because
     * loadDataFlag starts true and would block it.
     */
    private void initProductActionData() {
        List<ProductCatalogTree> productCatalogTrees = CommonData.getProductCatalogTrees();
        buildTreeData(productCatalogTrees);
        ProductDetail productDetail = new ProductDetail();
        productDetail.setProductCatalogCode(catalogCode);
        this.queryProductAction.queryProductByPageFromCache(catalogCode,"","",null,null);
        // Shows the count of products already in the factory, which matters when the screen is
        // reopened with earlier choices.
        addProductCount();
    }

    /**
     * 初始化标题栏
     *
     */
    private void initTopBar() {
        // 添加左侧的返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });

        // Integer math gives three fifths of the screen width: 1080 px gives 1080/5*3 = 648. When
        // the width could not be read, 700 is used.
        int searchTextWidth = 0;

        if (x != 0) {
            searchTextWidth = x/5*3;
        } else {
            searchTextWidth = 700;
        }

        // Height is 30 scaled pixels converted to pixels, shared by the container and the text
        // field.
        int searchTextHeight = DensityUtil.sp2px(getContext(), 30);

        // 居中的输入框
        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout
                .LayoutParams(searchTextWidth, searchTextHeight);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        linearLayout.setLayoutParams(relativeLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        EditText editText = new EditText(getContext());
        // Weight 4 against the icon's weight 1 gives the text field four fifths of the box width.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout
                .LayoutParams(0, searchTextHeight, 4);
        editText.setLayoutParams(linearLayoutParams);
        editText.setTextSize(14);
        editText.setHint("请输入商品名称/编码");
        editText.setHintTextColor(getResources().getColor(R.color.qmui_config_color_gray_7));
        editText.setPadding(0, 0, 0, 0);
        linearLayoutParams.gravity = Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        editText.setBackground(null);
        editText.setSingleLine();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit switches to search mode and drops the cached "queryAll" page, so the
                // search always queries instead of reusing an old result.
                String key = StringUtils.getString(editText.getText());
                catalogCode = "queryAll";
                if (currentPageList.containsKey("queryAll")) {
                    currentPageList.remove("queryAll");
                }

                // Every text change triggers a search; the latest change made while a query is
                // pending is queried once that query returns.
                loadData(false, key, false);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key passes pageSearch true, so while a query is in flight it is
                // dropped instead of queued; the text watcher has usually queued the same text
                // already.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = StringUtils.getString(editText.getText());
                    catalogCode = "queryAll";
                    if (currentPageList.containsKey("queryAll")) {
                        currentPageList.remove("queryAll");
                    }
                    loadData(false, key);

                    return true;
                }
                return false;
            }
        });

        linearLayout.addView(editText);

        // 图片信息
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout
                .LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        linearLayoutParams1.gravity = Gravity.CENTER;
        imageView.setLayoutParams(linearLayoutParams1);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // barCodeQuery is set before the scanner opens so the scan result takes the
                // barcode branch in loadData. An empty scan clears it again, as does a permission
                // request until its callback sets it.
                barCodeQuery = true;
                // Without camera permission, the scanner is opened from the permission callback,
                // which sets barCodeQuery again when it runs.
                if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION)){
                    PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                        @Override
                        public void callback() {
                            barCodeQuery = true;
                            ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                            scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                                @Override
                                public void callback(String barCode) {
                                    if (StringUtils.isNotNullAndEmpty(barCode)) {
                                        scanResult(barCode);
                                    } else {
                                        barCodeQuery = false;
                                    }
                                }
                            });
                            startFragment(scanBarCodeFragment);
                        }
                    });
                    // Cleared while the permission request is pending, so text searches in the
                    // meantime are not treated as barcode queries.
                    barCodeQuery = false;
                    RequestPermission.requestCameraPermission(getActivity());
                } else {
                    ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                    scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                        @Override
                        public void callback(String barCode) {
                            if (StringUtils.isNotNullAndEmpty(barCode)) {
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
        linearLayout.addView(imageView);

        // 添加筛选的按钮
        mTopBar.addRightTextButton("筛选", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built in initRightButton; the null check only guards a click before
                // that.
                if (sideMoreButtonPopup != null) {
                    sideMoreButtonPopup.show(v);
                }
            }
        });

        mTopBar.setCenterView(linearLayout);
    }

    /**
     * 初始化 列表信息
     *
     */
    private List<ProductDetail> putProductListMap(List<ProductDetail> productDetailList) {
        // Builds the visible list from a raw query result, applies the stock filter and stores the
        // result as the page for the current catalog key.
        List<ProductDetail> productDetails = new ArrayList<>();
        productDetails.clear();

        CollectionUtils.iterator(productDetailList, (productDetails1, productDetail, i) -> {
            //重复使用，提升查询效率
            if (allProducts.containsKey(productDetail.getProductCode())) {
                productDetails.add(allProducts.get(productDetail.getProductCode()));
            } else {
                // Attaches stock for both warehouses from the remain mapping; either map may be
                // null, leaving that detail null.
                Map<String, ProductInventoryDetail> outInventory = inventoryRemainMapping.getOutInventory();
                Map<String, ProductInventoryDetail> inInventory = inventoryRemainMapping.getInInventory();

                ProductInventoryDetail outInventoryProduct = null;
                if (outInventory != null) {
                    outInventoryProduct = outInventory.get(productDetail.getProductCode());
                }

                // 添加入库货物的信息
                productDetail.setProductInInventoryDetail(inInventory != null ? inInventory.get(productDetail.getProductCode()) : null);
                productDetail.setProductOutInventoryDetail(outInventoryProduct);

                boolean canAdd = false;
                // With "H" a product shows only if the outgoing warehouse has a positive remain in
                // any of its three units: small 0, big 0, large 2 passes, while all zeros or no
                // stock entry hides it. Any other flag value shows every product.
                if (StringUtils.equalString(viewInventory, "H")) {
                    if (outInventoryProduct != null) {
                        // 出库仓库有库存时才显示
                        if (CalculateNumber.getInstance().add(outInventoryProduct.getSmallRemain()).getDouble() > 0
                                || CalculateNumber.getInstance().add(outInventoryProduct.getBigRemain()).getDouble() > 0
                                || CalculateNumber.getInstance().add(outInventoryProduct.getLargeRemain()).getDouble() > 0) {
                            canAdd = true;
                        }
                    }
                } else {
                    canAdd = true;
                }

                // Hidden products are not cached, so they are filtered again on the next query;
                // cached ones skip the filter, which is why resetProductMap clears the cache when
                // the flag changes.
                if (canAdd) {
                    productDetails.add(productDetail);
                    // 将数据存入缓存中
                    allProducts.put(productDetail.getProductCode(), productDetail);
                }
            }

        });
        // Same key rule as getProductCatalogPaging: a null or empty catalog code uses "all", so
        // both must stay in step.
        String key = StringUtils.isNullOrEmpty(catalogCode) ? "all" : catalogCode;
        ProductCatalogPaging productCatalogPaging = currentPageList.get(key);
        if (productCatalogPaging == null) {
            productCatalogPaging = new ProductCatalogPaging();
            currentPageList.put(key, productCatalogPaging);
        }

        // The page's old list is emptied and refilled, so the page holds only the latest result;
        // the returned list is the page's own list.
        if (productCatalogPaging.getProductDetails() != null) {
            productCatalogPaging.getProductDetails().clear();
        }

        productCatalogPaging.addProductDetails(productDetails);
        productCatalogPaging.setInit(true);

        return productCatalogPaging.getProductDetails();
    }

    private ProductCatalogPaging getProductCatalogPaging() {
        // Returns null when this catalog has never been loaded, which sends loadData to the query
        // branch.
        String key = StringUtils.isNotNullAndEmpty(catalogCode) ? catalogCode : "all";
        ProductCatalogPaging productCatalogPaging = currentPageList.get(key);
        return productCatalogPaging;
    }

    /**
     * 获取数据
     *
     */
    private void loadData(boolean resetData, String searchStr) {
        // Shortcut for the search key and tree paths: pageSearch true, so calls made while a query
        // is in flight are dropped, not queued.
        loadData(resetData, searchStr, true);
    }

    /**
     * 获取数据
     *
     */
    private void loadData(boolean resetData) {
        // Tree-click shortcut with no search text.
        loadData(resetData,null, true);
    }

    /**
     * 获取数据
     *
     */
    private void loadData(boolean resetData, String searchStr, boolean pageSearch) {
        // Queries are single-flight: while one is pending, every call is dropped, including tree
        // clicks; the latest search keystroke is kept and queried once the result returns. The
        // flag starts true, so nothing gets through until the
        // first result or error has come back.
        if(loadDataFlag) {
            // Only text-watcher calls (pageSearch false) are remembered, and each overwrites the
            // last, so only the newest text is replayed.
            if (!pageSearch) {
                pendingSearch = searchStr;
            }
            return;
        }

        // Set before any query is sent. Every path below either waits for the handler to clear it
        // or clears it itself.
        loadDataFlag = true;
        // Outside search mode searchName is reset, so switching to a catalog forgets the search
        // for later reloads.
        if (!StringUtils.equalString("queryAll", catalogCode)) {
            searchName = "";
        } else {
            // An empty search string clears searchName too, so a later re-query matches the box.
            searchName = StringUtils.isNotNullAndEmpty(searchStr) ? searchStr : "";
        }

        // A scanned code goes in the query's third argument with no catalog, skipping the page
        // cache; buildProductData later checks the raw result to offer creating a product.
        if (barCodeQuery) {
            this.queryProductAction.queryProductByPageFromCache(null,"",searchStr,null,null);
            return;
        }

        ProductCatalogPaging productCatalogPaging = getProductCatalogPaging();

        // No initialized page for this key means a query with the current catalog code and search
        // text.
        if (productCatalogPaging == null || !productCatalogPaging.isInit()) {
            ProductDetail productDetail = new ProductDetail();

            if (!StringUtils.equalString(catalogCode, "queryAll")) {
                productDetail.setProductCatalogCode(catalogCode);
            }

            productDetail.setProductName(searchStr);
            this.queryProductAction.queryProductByPageFromCache(catalogCode,searchStr,"",null,null);
        } else {
            // With a cached page, a tree click (resetData) shows the stored list and clears the
            // flag itself, since no handler call follows. The adapter exists here because a page
            // is only marked init inside buildProductData, which creates the adapter. Otherwise
            // the catalog is queried again with searchName.
            if (resetData) {
                // 仅刷新原有的信息
                this.adapter.resetData(productCatalogPaging.getProductDetails());

                loadDataFlag = false;
            } else {
                // 查询产品信息
                this.queryProductAction.queryProductByPageFromCache(catalogCode,searchName,"",null,null);
            }
        }
    }

    /**
     * 计算商品的个数
     */
    private void addProductCount() {
        // 计算产品的数量
        int productCount = inventoryTransferFactory.getProductCount();
        // Shows the factory's product count as the "已经选择N种商品" label.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("已经选择").append(productCount).append("种商品");
        countCustomerNumber.setText(stringBuffer.toString());
    }

    protected void buildProductData(List<ProductDetail> productDetailList) {
        // Called by the handler for every successful result; the first call builds the list view
        // and adapter, later calls only swap the data.
        List<ProductDetail> list = putProductListMap(productDetailList);
        if (this.adapter != null) {
            this.adapter.resetData(list);

            MessageUtils.closeLoading();

            loadDataFlag = false;
            // Tests the raw result, not the filtered list, so under "H" a scanned product found
            // but hidden by the stock filter does not trigger the new-product dialog.
            if (barCodeQuery && CollectionUtils.isEmpty(productDetailList)) {
                initAddNewProductDialog(barCode);
                barCodeQuery = false;
                barCode = "";
            }
            return;
        }

            // First-result setup: layout manager, divider (only when still attached to a context),
            // adapter and scrollbar, each attached once.
            mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);

        Context context = getContext();
        if (context != null) {
            listRecyclerView.addItemDecoration(new DividerItemDecoration(context, RecyclerView.VERTICAL));
        }

        this.adapter = new InventoryProductListItemAdapter(getContext(), list, this, new InventoryTransferClickOneProductAction() {
            @Override
            public void clickProduct(ProductDetail productDetail) {
                // 点击商品时弹出数量编辑框
                if (!CollectionUtils.isEmpty(rootTreeData)) {
                    // rootTreeData always holds at least the 全部 node, so the quantity dialog opens
                    // for each click; the tree adapter is then notified to redraw.
                    showAutoDialog(productDetail, adapter);
                    treeSelect.getSelectAdapter().notifyDataSetChanged();
                }
            }
        }, inventoryTransferFactory);

        listRecyclerView.setAdapter(this.adapter);
        // Draggable scrollbar with fade-out turned off, so it stays visible.
        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(listRecyclerView);
        MessageUtils.closeLoading();
        loadDataFlag = false;
    }

    /**
     * 创建当前的布局信息
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // List rows default to full width and content height when no layout params are set.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        return linearLayoutManager;
    }

    /**
     * 完成商品的选择
     *
     */
    private void initFinishButton() {
        this.chooseProductFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the factory as edited before leaving, so the screen that opened this one
                // can tell products were chosen.
                inventoryTransferFactory.edit = true;
                popBackStack();
            }
        });
    }

    private void showAutoDialog(ProductDetail productDetail, InventoryProductListItemAdapter selectAdapter) {

        // The dialog shows the outgoing and incoming warehouse names taken from the factory.
        String oldWarehouseName = inventoryTransferFactory.getOutWarehouseName();
        String inWarehouseName = inventoryTransferFactory.getInWarehouseName();
        final EditProductNumberCountBuilder autoTestDialogBuilder = new EditProductNumberCountBuilder(getActivity(), productDetail, inventoryTransferFactory, oldWarehouseName, inWarehouseName);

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
                        EditText largeBigEditText = autoTestDialogBuilder.getLargeEditText();
                        EditText bigEditText = autoTestDialogBuilder.getBigEditText();
                        EditText smallEditText = autoTestDialogBuilder.getSmallEditText();

                        // An empty or missing field stays null instead of 0, so the factory can
                        // tell "not entered" from zero.
                        Double largeCount = null;
                        Double bigCount = null;
                        Double smallCount = null;
                        // Each non-empty field is parsed through CalculateNumber: large "" with
                        // big "2" and small "3.5" gives null, 2.0 and 3.5.
                        if (largeBigEditText != null && largeBigEditText.getText() != null && !StringUtils.isNullOrEmpty(largeBigEditText.getText().toString())) {
                            largeCount = CalculateNumber.getInstance().add(largeBigEditText.getText().toString()).getDouble();
                        }
                        if (bigEditText != null && bigEditText.getText() != null && !StringUtils.isNullOrEmpty(bigEditText.getText().toString())) {
                            bigCount = CalculateNumber.getInstance().add(bigEditText.getText().toString()).getDouble();
                        }
                        if (smallEditText != null && smallEditText.getText() != null && !StringUtils.isNullOrEmpty(smallEditText.getText().toString())) {
                            smallCount = CalculateNumber.getInstance().add(smallEditText.getText().toString()).getDouble();
                        }

                        ProductDetail productDetail = autoTestDialogBuilder.getProductDetail();
                        // Stores the quantities for the product held by the dialog builder, then
                        // refreshes the row display and the selected-product count.
                        inventoryTransferFactory.addProductInfoMap(productDetail, largeCount, bigCount, smallCount);
                        selectAdapter.notifyDataSetChanged();
                        addProductCount();
                        dialog.dismiss();
                    }
                });

        autoTestDialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * Must be called before the first query result arrives; putProductListMap reads it without a
     * null check.
     */
    public void setInventoryRemainMapping(InventoryRemainMapping inventoryRemainMapping) {
        this.inventoryRemainMapping = inventoryRemainMapping;
    }


    public void scanResult(String barCode) {
        // Scans use search mode and drop the cached "queryAll" page like a text search, so the
        // barcode always reaches the query action.
        catalogCode = "queryAll";
        if (currentPageList.containsKey("queryAll")) {
            currentPageList.remove("queryAll");
        }
        // Saved for the "not found" dialog, which runs only after the asynchronous result comes
        // back.
        this.barCode = barCode;
        // pageSearch true: a scan made while another query is in flight is dropped, and the
        // handler then resets barCodeQuery.
        loadData(false, barCode, true);
    }

    private void initAddNewProductDialog(String barCode) {
        // Asks whether to create a product for an unknown scanned code; both buttons clear the
        // stored barcode and search name.
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示")
                .setMessage("没有找到" + barCode + "对应的商品？是否需要新增商品档案！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        InventoryTransferProductViewPageFragment.this.barCode = "";
                        InventoryTransferProductViewPageFragment.this.searchName = "";
                        dialog.dismiss();
                    }
                }).addAction(0, "添加商品档案", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        InventoryTransferProductViewPageFragment.this.barCode = "";
                        InventoryTransferProductViewPageFragment.this.searchName = "";

                        // Opens the product-creation screen; a product created there is put at the
                        // top of the current list.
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
                        startFragment(addNewProductFragment);
                        dialog.dismiss();
                    }
                });
        QMUIDialog qmuiDialog = builder.create(R.style.QMUI_Dialog);
        qmuiDialog.show();
    }

    private void addNewProduct(ProductDetail productDetail) {
        if (this.adapter != null) {
            // Builds a new list with the new product first and the adapter's current rows after
            // it, then hands it to the adapter.
            List<ProductDetail> oldProductDetails = adapter.getDataList();
            List<ProductDetail> newProductDetails = new ArrayList<>();

            newProductDetails.add(productDetail);

            CollectionUtils.iterator(oldProductDetails, (productDetails1, productDetail1, i) -> {
                newProductDetails.add(productDetail1);
            });

            adapter.resetData(newProductDetails);
        }
    }

    private void initRightButton() {
        sideMoreButtonPopup = null;
        // The second popup entry names the outgoing warehouse when one is set, otherwise it uses
        // generic text.
        String oldWarehouse = inventoryTransferFactory.getOutWarehouseName();
        String message = "出库有库存的商品";
        if (StringUtils.isNotNullAndEmpty(oldWarehouse)) {
            message = oldWarehouse + "有库存的商品";
        }

        List<String> data = new ArrayList<>();
        data.add("所有商品");
        data.add(message);
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sideMoreButtonPopup != null) {
                    // Entry 0 selects "A" (all products) and entry 1 selects "H" (products in
                    // stock). Choosing the current mode does nothing; a change is saved and
                    // triggers a reload.
                    if (position == 0) {
                        if (!StringUtils.equalString(viewInventory, "A")) {
                            viewInventory = "A";
                            storeOSPASetting("A");
                            resetProductMap();
                        }
                    } else if (position == 1) {
                        if (!StringUtils.equalString(viewInventory, "H")) {
                            viewInventory = "H";
                            storeOSPASetting("H");
                            resetProductMap();
                        }
                    }
                    sideMoreButtonPopup.dismiss();
                }
            }
        };

        // Builds the filter popup once; it opens upward from the 筛选 button with a small offset.
        sideMoreButtonPopup = ViewFactory.listPopup(getContext(), QMUIDisplayHelper.dp2px(getContext(), 215),
                QMUIDisplayHelper.dp2px(getContext(), 300), adapter, onItemClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()));
    }

    private void resetProductMap() {
        // Both caches are cleared because cached products skip the stock filter; keeping them
        // would show results from the previous mode.
        if (currentPageList != null) {
            currentPageList.clear();
        }
        if (allProducts != null) {
            allProducts.clear();
        }
        // Sets the in-flight flag directly and queries the current catalog, keeping the search
        // text only in search mode; the handler clears the flag when the result arrives.
        loadDataFlag = true;
        String search = StringUtils.equalString("queryAll", catalogCode) && searchName != null ? searchName : "";
        this.queryProductAction.queryProductByPageFromCache(catalogCode,search,"",null,null);
    }

    private void storeOSPASetting(String inventoryFlag) {

        // Creates and registers a setting when none exists, so the chosen mode is still saved.
        if (ospaSetting == null) {
            ospaSetting = new OSPASetting();
            CommonData.setOspaSetting(ospaSetting);
        }
        ospaSetting.setSaleAndTransferViewInventoryFlag(inventoryFlag);
        // Persists the setting, so the next visit starts in the same mode.
        StoreUtils.putOSPASetingDataForStorage(getActivity(), ospaSetting);
    }

    private void inventoryNotify() {
        // Case-insensitive check; a toast reminds the user that only in-stock products are listed.
        if (StringUtils.equalStringNoCareUpperAndLower(viewInventory, "H")) {
            Toast.makeText(getActivity(), "当前显有库存的商品", Toast.LENGTH_SHORT).show();
        }
    }

}
