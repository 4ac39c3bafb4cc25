/*
 * Lets the user pick products for a sales-return order and enter quantities, prices, remarks and
 * gift quantities, storing each choice in the AddSaleBackOrderFactory supplied by the caller.
 * Loading is a chain of callbacks started in onCreateView: the catalog tree is built from cached
 * catalog data, the warehouse inventory is read (waiting in the background if it is not cached
 * yet), partner prices are queried, and only then is the first product list queried. Each product
 * result passes through putProductListMap, which attaches inventory, applies partner prices and
 * caches the list per catalog code, before buildProductData shows it. Tree clicks, typed searches
 * and barcode scans all go through loadData, which lets only one product query run at a time.
 * Tapping a product opens a quantity dialog whose confirm action writes to the factory and
 * refreshes the selected-count label.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.PermissionCallBackFragmentAdapter;
import com.quavania.app.android.osp.PermissionCallBackInFragment;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.fragment.sales.ProductCatalogPaging;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerUnitPrice;
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.oneprice.QueryOnePriceByCustomerPartnerAction;
import com.quavania.app.android.osp.http.product.info.QueryProductAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.component.tree.ClickTreeDataNodeListener;
import com.quavania.app.android.osp.view.component.tree.TreeData;
import com.quavania.app.android.osp.view.component.tree.TreeSelect;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.quavania.app.android.osp.view.fragment.product.AddNewProductFragment;
import com.quavania.app.android.osp.view.fragment.product.AddProductCallBack;
import com.quavania.app.android.osp.view.fragment.util.scan.CallBackBarCode;
import com.quavania.app.android.osp.view.fragment.util.scan.ScanBarCodeFragment;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers must set the factory, partner code, warehouse code, warehouse name and gid through the
 * setters before the view is created. onCreateView starts the data chain with these values, and
 * onStart dereferences the factory without a null check.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class SalesBackProductViewPageFragment extends BaseFragment {

    private View root;
    private QMUITopBarLayout mTopBar;
    /**
     * Flat list handed to TreeSelect: the "全部" node first, then every catalog node at every depth.
     * Within a branch, children are added before their parent, so catalog A with children A1 and
     * A2 gives [全部, A1, A2, A].
     */
    private List<TreeData> rootTreeData;
    private QMUIRoundButton chooseProductFinish;
    /**
     * Holds the products chosen so far; the list adapter, the quantity dialog and the count label
     * all read from it.
     */
    private AddSaleBackOrderFactory addSaleBackOrderFactory;


    private QueryProductAction queryProductAction;

    /**
     * Product code to partner price. It stays null when the price query fails or returns no
     * detail, and products then keep their own sale prices.
     */
    private Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap;

    private QueryOnePriceByCustomerPartnerAction queryOnePriceByCustomerPartnerAction;

    private TreeSelect treeSelect;

    /**
     * Product code to the first instance seen. Later results reuse that instance, so partner
     * prices are applied to each product only once.
     */
    private Map<String, ProductDetail> allProducts;

    private SalesOrderProductListItemAdapter adapter;

    /**
     * Holds only the top-level catalog nodes; nested nodes are reachable through their parents'
     * children.
     */
    private List<TreeData> treeData;

    private TextView countCustomerNumber;

    public AddSaleBackOrderFactory getAddSaleBackOrderFactory() {
        return addSaleBackOrderFactory;
    }

    public void setAddSaleBackOrderFactory(AddSaleBackOrderFactory addSaleBackOrderFactory) {
        this.addSaleBackOrderFactory = addSaleBackOrderFactory;
    }

    private RecyclerView listRecyclerView;

    /**
     * Screen width in pixels, read in onCreateView. It sizes the search box and is passed to the
     * quantity dialog builder.
     */
    private int x;

    /**
     * Called by the finish button just before the fragment pops itself.
     */
    private UpdateNotification updateNotification;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Taken from the partner price result and passed unchanged into every product query.
     */
    private Map<String, Integer> productScore;

    private String partnerCode;

    private String catalogCode;

    private String warehouseCode;

    /**
     * True from the scan tap until a barcode result has been handled in buildProductData. While
     * true, loadData runs a barcode query instead of a name or catalog query.
     */
    private boolean barCodeQuery = false;

    /**
     * Last scanned code, kept so the no-match dialog can show it.
     */
    private String barCode = "";

    private String gid;

    /**
     * Result lists keyed by catalog code. "all" is used when the code is null or empty, and
     * "queryAll" for text and barcode searches.
     */
    private Map<String, ProductCatalogPaging> currentPageList;

    /**
     * Search text of the current "queryAll" search; it is empty for catalog browsing.
     */
    private String searchName;

    /**
     * Only the most recent text typed while a query was running; each deferred edit overwrites the
     * previous one.
     */
    private String pendingSearchText;

    private String warehouseName;

    /**
     * Product code to stock detail for the chosen warehouse. It is filled before any product
     * query, so every product list can carry inventory.
     */
    private Map<String, ProductInventoryDetail> productInventoryDetailMap;

    /**
     * Starts true so that loadData ignores tree clicks and search actions, and defers typed text,
     * until the first product result arrives. buildProductData and the product query error handler
     * clear it, and loadData sets it
     * again before each new query, so only one query runs at a time.
     */
    private boolean loadDataFlag = true;

    @Override
    protected View onCreateView() {
        // Inflated without a parent; the fragment base class places the returned root.
        root = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_select_product_view_page, null);

        queryProductAction = new QueryProductAction();
        queryOnePriceByCustomerPartnerAction = new QueryOnePriceByCustomerPartnerAction();
        // Registered before any query is started, because the startup chain begun at the end of
        // this method relies on these callbacks to continue.
        registerAPI();

        mTopBar = (QMUITopBarLayout) root.findViewById(R.id.topbar);


        treeSelect = (TreeSelect) root.findViewById(R.id.fragment_customer_product_catalog_tree_select_linear);
        listRecyclerView = (RecyclerView) root.findViewById(R.id.query_product_list_recycler_view_by_customer);
        chooseProductFinish = (QMUIRoundButton) root.findViewById(R.id.choose_product_ok);
        countCustomerNumber = (TextView) root.findViewById(R.id.countSelectProductNumber);

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // Must be read before initTopBar, which sizes the search box from x.
        x = size.x;


        rootTreeData = new ArrayList<TreeData>();

        // Synthetic "全部" node with an empty code. Clicking it sets catalogCode to "", which maps
        // to the "all" cache key. The startup query fills the same key while catalogCode is still
        // null, so this node redisplays the startup list without a new query.
        TreeData treeData = new TreeData();
        treeData.setName("全部");
        treeData.setSelected(true);
        treeData.setCode("");


        rootTreeData.add(treeData);

        this.treeData = new ArrayList<TreeData>();


        currentPageList = new HashMap<String, ProductCatalogPaging>();


        allProducts = new HashMap<String, ProductDetail>();


        // initTopBar needs x, and initProductActionData comes last because it fills the tree view
        // and starts the asynchronous chain.
        initTopBar();

        initFinishButton();

        initProductActionData();

        return root;
    }


    /**
     * The startup chain runs once, from onCreateView: catalog tree, then warehouse inventory, then partner prices, then products.
     * Each step starts the next from its callback, so the product list loads only after inventory
     * and prices are in place.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the label each time the fragment starts again, such as when it returns from
        // the scanner or the add-product page.
        updateCountCustomerNumber();
    }

    private void registerAPI() {

        queryProductAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // what == 2 is handled as failure. The flag is cleared so that later loads are not
                // blocked forever, and any deferred search then runs.
                if (msg.what == 2) {
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(), msg);
                    MessageUtils.closeLoading();
                    loadPendingSearch();
                } else {
                    List<ProductDetail> productDetailList = (List<ProductDetail>) msg.obj;


                    // buildProductData clears loadDataFlag, so loadPendingSearch must run after
                    // it; otherwise the deferred text would be deferred again.
                    buildProductData(productDetailList);
                    loadPendingSearch();

                }
            }
        });


        // Both branches end in putPartnerOnePrice, so a failed price query still lets the product
        // list load, with unmodified prices.
        queryOnePriceByCustomerPartnerAction.registerDataNotification(msg -> {
            if (msg.what == 2) {
                MessageUtils.showErrorHandler(getContext(), msg);
                MessageUtils.closeLoading();
                // 加载数据，因为有可能接口错误
                putPartnerOnePrice(null);
            } else {
                CustomerPartnerPriceDetail customerPartnerPriceDetail = (CustomerPartnerPriceDetail) msg.obj;

                putPartnerOnePrice(customerPartnerPriceDetail);
            }
        });
    }


    private void loadPartnerData() {
        // The result arrives asynchronously in the handler registered in registerAPI, which
        // continues the chain.
        queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(), partnerCode);
    }

    private void queryProduct() {
        // Startup query: catalogCode is still null here and no name is given, so putProductListMap
        // stores the result under "all".
        queryProductAction.queryProductByPageFromCache(catalogCode, "", "", productScore, gid);
    }


    private void putProductInventory(Map<String, ProductInventoryDetail> productInventoryDetailMap) {
        // Inventory is stored before prices are requested, so it is already there when the product
        // result reaches putProductListMap.
        this.productInventoryDetailMap = productInventoryDetailMap;
        loadPartnerData();
    }

    private void buildTreeData(List<ProductCatalogTree> productCatalogTrees) {
        // Top-level catalogs become level-0 nodes. Their children are built recursively first and
        // also added to rootTreeData, and only then is the parent appended to both lists.
        CollectionUtils.iterator(productCatalogTrees, (collection, productCatalogTree, i) -> {
            TreeData treeData = new TreeData();
            treeData.setName(productCatalogTree.getProductCatalogName());
            treeData.setCode(productCatalogTree.getProductCatalogCode());
            treeData.setLevel(0);
            if (CollectionUtils.isNotEmpty(productCatalogTree.getChildren())) {
                treeData.setChildren(putInformation(treeData, productCatalogTree.getChildren(), 1));
            }
            this.treeData.add(treeData);
            this.rootTreeData.add(treeData);

        });
        // A node click sets the catalog and calls loadData with fillInformation true. An already
        // loaded catalog is shown from cache; any other catalog is queried. The click is dropped
        // while a query runs.
        treeSelect.setClickTreeDataNodeListener(new ClickTreeDataNodeListener() {
            @Override
            public void onClick(TreeData node) {
                catalogCode = node.getCode();
                loadData(true);
            }
        });

        treeSelect.setData(rootTreeData);//数据
        treeSelect.refresh();
        treeSelect.requestLayout();
    }

    /**
     * Builds child nodes at the given level with parent links, recursing with level + 1. Each
     * child is appended to rootTreeData after its own descendants and returned to the caller for
     * setChildren.
     */
    private List<TreeData> putInformation(TreeData parent, List<ProductCatalogTree> childrens, int level) {
        List<TreeData> result = new ArrayList<TreeData>();
        CollectionUtils.iterator(childrens, (collection, children, index) -> {
            TreeData child = new TreeData();
            child.setName(children.getProductCatalogName());
            child.setCode(children.getProductCatalogCode());
            child.setParent(parent);
            child.setLevel(level);

            if (CollectionUtils.isNotEmpty(children.getChildren())) {
                child.setChildren(putInformation(child, children.getChildren(), level + 1));

            }
            this.rootTreeData.add(child);
            result.add(child);

        });
        return result;
    }

    private void initProductActionData() {
        buildTreeData(CommonData.getProductCatalogTrees());
        System.out.println(partnerCode);
        System.out.println("==============");
        System.out.println(warehouseCode);
        System.out.println("==============");
        getInventoryForWarehouse();
    }

    private void getInventoryForWarehouse() {
        // Cache hit: the chain continues at once on the calling thread.
        Map<String, ProductInventoryDetail> productInventoryDetailMap = WarehouseInventory.getWarehouseInventory(warehouseCode);
        if (productInventoryDetailMap != null) {
            putProductInventory(productInventoryDetailMap);
            return;
        }
        // A Handler built without a Looper binds to the creating thread, here the main thread, so
        // putProductInventory and the later UI work run there. It reads the cache again because
        // the map may only now be present.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Map<String, ProductInventoryDetail> workFlowDetails = WarehouseInventory.getWarehouseInventory(warehouseCode);
                putProductInventory(workFlowDetails);
                MessageUtils.closeLoading();
            }
        };
        // The waiting page gets a check that reports whether this warehouse's inventory is now
        // cached, together with the handler to notify.
        new LoadThreadWaitingPage(() -> {
            Map<String, ProductInventoryDetail> warehouseInventoryMap = WarehouseInventory.getWarehouseInventory(warehouseCode);
            return warehouseInventoryMap != null;
        }).start(getContext(), handler);
    }

    /**
     * 初始化顶部相关操作
     */
    private void initTopBar() {
        // 返回图标
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // Default width of 700 px when the screen width is unknown; otherwise three fifths of it,
        // using integer division: x = 1080 gives (1080 / 5) * 3 = 648.
        int searchWidth = 700;
        if (x != 0) {
            searchWidth = ((x / 5) * 3);
        }
        int height = DensityUtil.sp2px(getContext(), 30);
        LinearLayout layout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(searchWidth, height);
        layout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        layout.setLayoutParams(layoutParams1);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final EditText editText = new EditText(getContext());
        // Weight 4 against the icon's weight 1 gives the text field four fifths of the search box
        // width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, height, 4.0f);

        editText.setLayoutParams(layoutParams);
        editText.setTextSize(14.0f);
        editText.setHint("请输入商品名称/编码");
        editText.setPadding(0, 0, 0, 0);
        layoutParams.gravity = Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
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
                // Runs after every edit, so each keystroke asks for a new search.
                String searchText = StringUtils.getString(editText.getText());

                // Typed text always searches across all catalogs under the "queryAll" key. The
                // previous search's cached list is dropped before the new one is built.
                catalogCode = "queryAll";
                if (currentPageList.containsKey("queryAll")) {
                    currentPageList.remove("queryAll");
                }
                // flag false: if a query is running, the text is kept in pendingSearchText and
                // searched once that query answers.
                loadData(false, searchText, false);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key uses flag true, so it is ignored, not deferred, while a query
                // runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = StringUtils.getString(editText.getText());

                    catalogCode = "queryAll";
                    if (currentPageList.containsKey("queryAll")) {
                        currentPageList.remove("queryAll");
                    }
                    loadData(false, searchText);
                    return true;
                }
                return false;
            }
        });

        layout.addView(editText);

        ImageView searchImage = new ImageView(getContext());


        // Weight 1 makes the scan icon fill the remaining fifth of the search box, centred.
        LinearLayout.LayoutParams layoutIcon = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutIcon.gravity = Gravity.CENTER;
        searchImage.setLayoutParams(layoutIcon);

        searchImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the permission check, so the scan result is treated as a barcode
                // lookup. An empty scan clears it again, as does a permission request until its
                // callback sets it.
                barCodeQuery = true;
                if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION)) {
                    // The callback is registered on the shared permission handler before the
                    // request, so a grant opens the scanner.
                    PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {

                        @Override
                        public void callback() {
                            barCodeQuery = true;
                            ScanBarCodeFragment fragment = new ScanBarCodeFragment();
                            fragment.setCallBackBarCode(new CallBackBarCode() {
                                @Override
                                public void callback(String barCode) {
                                    if (StringUtils.isNotNullAndEmpty(barCode)) {
                                        scanResult(barCode);
                                    } else {
                                        barCodeQuery = false;
                                    }
                                }
                            });
                            startFragment(fragment);
                        }
                    });
                    barCodeQuery = false;
                    RequestPermission.requestCameraPermission(getActivity());
                } else {

                    // Permission already held: open the scanner directly.
                    ScanBarCodeFragment fragment = new ScanBarCodeFragment();
                    fragment.setCallBackBarCode(new CallBackBarCode() {
                        @Override
                        public void callback(String barCode) {
                            if (StringUtils.isNotNullAndEmpty(barCode)) {
                                scanResult(barCode);
                            } else {
                                barCodeQuery = false;
                            }
                        }
                    });
                    startFragment(fragment);
                }
            }
        });

        layout.addView(searchImage);


        mTopBar.setCenterView(layout);

    }

    /**
     * For each product: attach this warehouse's stock, reuse an already known instance if there is
     * one, and otherwise apply partner prices and remember the product. The result list then
     * replaces the cached list for the current catalog key, and that cached list is returned.
     */
    private List<ProductDetail> putProductListMap(List<ProductDetail> productDetailList) {
        List<ProductDetail> resultList = new ArrayList<ProductDetail>();
        CollectionUtils.iterator(productDetailList, (object, productDetail, i) -> {

            // Stock is set to null when no inventory map exists, so a product never keeps stock
            // from an earlier detail.
            if (productInventoryDetailMap != null) {
                productDetail.setProductInventoryDetail(productInventoryDetailMap.get(productDetail.getProductCode()));
            } else {
                productDetail.setProductInventoryDetail(null);
            }

            // Reusing the known instance keeps its adjusted prices; applying the override again
            // would overwrite the saved original price with the partner price.
            if (allProducts.containsKey(productDetail.getProductCode())) {
                resultList.add(allProducts.get(productDetail.getProductCode()));
            } else {
                if (customerPartnerPriceMap != null) {
                    CustomerPartnerUnitPrice customerPartnerUnitPrice = customerPartnerPriceMap.get(productDetail.getProductCode());


                    if (customerPartnerUnitPrice != null) {

                        // Only non-null, non-zero partner prices apply, and the list price is
                        // saved first. With a small-unit price of 5.0 and a partner small price of
                        // 4.5, the saved price becomes 5.0 and the sale price 4.5; a partner big
                        // price of 0 leaves the big-unit price untouched.
                        if (customerPartnerUnitPrice.getSmall() != null && customerPartnerUnitPrice.getSmall() != 0) {
                            productDetail.setProductSmallUnitSalePriceBack(productDetail.getProductSmallUnitSalePrice());
                            productDetail.setProductSmallUnitSalePrice(customerPartnerUnitPrice.getSmall());
                        }

                        if (customerPartnerUnitPrice.getBig() != null && customerPartnerUnitPrice.getBig() != 0) {
                            productDetail.setProductBigUnitSalePriceBack(productDetail.getProductBigUnitSalePrice());
                            productDetail.setProductBigUnitSalePrice(customerPartnerUnitPrice.getBig());
                        }

                        if (customerPartnerUnitPrice.getLarge() != null && customerPartnerUnitPrice.getLarge() != 0) {
                            productDetail.setProductLargeUnitSalePriceBack(productDetail.getProductLargeUnitSalePrice());
                            productDetail.setProductLargeUnitSalePrice(customerPartnerUnitPrice.getLarge());
                        }
                    }
                }
                resultList.add(productDetail);
                allProducts.put(productDetail.getProductCode(), productDetail);
            }
        });
        // Same key rule as getProductCatalogPaging: a null or empty catalog maps to "all".
        String code;
        if (StringUtils.isNullOrEmpty(catalogCode)) {
            code = "all";
        } else {
            code = catalogCode;
        }
        ProductCatalogPaging pagings = currentPageList.get(code);
        if (pagings == null) {
            pagings = new ProductCatalogPaging();
            currentPageList.put(code, pagings);
        }

        // The cached list is cleared before the new results are added, so each result replaces the
        // catalog's list instead of extending it.
        if (pagings.getProductDetails() != null) {
            pagings.getProductDetails().clear();
        }


        pagings.addProductDetails(resultList);

        // Marks the catalog as loaded, so later tree clicks can show it from cache.
        pagings.setInit(true);
        return pagings.getProductDetails();


    }


    /**
     * A null detail leaves the price map and score as they were, which is null at startup; the
     * product query runs in both cases.
     */
    private void putPartnerOnePrice(CustomerPartnerPriceDetail customerPartnerPriceDetail) {
        if (customerPartnerPriceDetail != null) {
            this.customerPartnerPriceMap = customerPartnerPriceDetail.getCustomerPartnerPriceMap();

            this.productScore = customerPartnerPriceDetail.getProductScore();

        }
        queryProduct();
    }

    /**
     * Returns null for a catalog that has never received a result.
     */
    private ProductCatalogPaging getProductCatalogPaging() {
        String code;
        if (StringUtils.isNotNullAndEmpty(catalogCode)) {
            code = catalogCode;
        } else {
            code = "all";
        }
        ProductCatalogPaging currentList = currentPageList.get(code);

        return currentList;
    }

    /**
     * Two-argument form: flag true, so the call is dropped while a query runs.
     */
    private void loadData(boolean fillInformation, String searchName) {

        loadData(fillInformation, searchName, true);

    }

    /**
     * Tree-click form: no search text, flag true.
     */
    private void loadData(boolean fillInformation) {

        loadData(fillInformation, null, true);

    }

    /**
     * The pending text is cleared before searching, so it runs once; if loadData defers it again,
     * it is stored again.
     */
    private void loadPendingSearch() {
        if (pendingSearchText != null) {
            String searchText = pendingSearchText;
            pendingSearchText = null;
            catalogCode = "queryAll";
            loadData(false, searchText, false);
        }
    }

    /**
     * Returns at once while another query is outstanding; typed text (flag false) is kept and
     * searched when that query's result arrives. Every path below must end with a query
     * whose callback clears loadDataFlag, or clear it itself; otherwise all later loads are
     * ignored.
     */
    private void loadData(boolean fillInformation, String searchName, boolean flag) {
        if (loadDataFlag) {
            if (!flag) {
                pendingSearchText = searchName;
            }
            return;
        }
        loadDataFlag = true;
        // searchName is kept only for the "queryAll" pseudo-catalog. An empty text there clears
        // it, and so does any real catalog.
        if (StringUtils.equalString("queryAll", catalogCode)) {
            if (StringUtils.isNotNullAndEmpty(searchName)) {
                this.searchName = searchName;
            } else {
                this.searchName = "";
            }
        } else {
            this.searchName = "";
        }
        // Barcode mode skips the cache and passes the raw code in the third argument with an empty
        // catalog. The result is cached under "queryAll", which scanResult set.
        if (barCodeQuery) {

            queryProductAction.queryProductByPageFromCache("", "", searchName, productScore, gid);

            return;
        }
        ProductCatalogPaging pagings = getProductCatalogPaging();


        // fillInformation is true only for tree clicks; only they can be answered from cache
        // without a query.
        if (pagings != null && pagings.isInit()) {
            if (fillInformation) {
                adapter.resetData(pagings.getProductDetails());
                adapter.notifyDataSetChanged();
                loadDataFlag = false;
                return;
            } else {
                ProductDetail productDetail = new ProductDetail();
                if (StringUtils.isNotNullAndEmpty(catalogCode)) {
                    if (!StringUtils.equalString("queryAll", catalogCode)) {
                        productDetail.setProductCatalogCode(catalogCode);
                    }
                }
                productDetail.setProductName(this.searchName);
                // catalogCode is passed as is, including the "queryAll" value used for searches.
                queryProductAction.queryProductByPageFromCache(catalogCode, this.searchName, "", productScore, gid);
                return;
            }
        } else {
            ProductDetail productDetail = new ProductDetail();
            if (!StringUtils.equalString(catalogCode, "queryAll")) {
                productDetail.setProductCatalogCode(catalogCode);
            }

            productDetail.setProductName(this.searchName);
            queryProductAction.queryProductByPageFromCache(catalogCode, this.searchName, "", productScore, gid);
        }
    }

    /**
     * The first result creates the RecyclerView setup and adapter. Later results only swap the
     * adapter data and handle the end of a barcode query.
     */
    protected void buildProductData(List<ProductDetail> productDetailList) {
        List<ProductDetail> resultList = putProductListMap(productDetailList);
        if (adapter != null) {
            adapter.resetData(resultList);
            adapter.notifyDataSetChanged();
            MessageUtils.closeLoading();
            loadDataFlag = false;
            // A barcode query with no match offers to create a product record. The barcode flag is
            // reset after every barcode result.
            if (barCodeQuery) {
                if (CollectionUtils.isEmpty(productDetailList)) {
                    initAddNewProductDialog(barCode);
                    barCodeQuery = false;
                    barCode = "";
                }
                barCodeQuery = false;
            }

            return;

        }


        // Runs only on the first result, so the divider and scroll bar are attached once.
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        Context context = this.getContext();
        if (context != null) {
            // The divider is added only while the fragment is attached to a context.
            final DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            listRecyclerView.addItemDecoration(divider);
        }


        // Tapping a product opens the quantity dialog for it. The dialog does not block, so the
        // tree adapter is refreshed right after it opens.
        adapter = new SalesOrderProductListItemAdapter(resultList, this, new ClickOneProductAction() {
            @Override
            public void clickProduct(ProductDetail productDetail) {
                if (CollectionUtils.isEmpty(rootTreeData)) {
                    return;
                }
                showAutoDialog(productDetail, adapter);
                treeSelect.getSelectAdapter().notifyDataSetChanged();

            }
        }, addSaleBackOrderFactory);
        listRecyclerView.setAdapter(adapter);

        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(listRecyclerView);
        MessageUtils.closeLoading();

        loadDataFlag = false;

    }


    /**
     * Items fill the list width and wrap their height. The method is protected so that a subclass
     * can supply a different layout manager.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initFinishButton() {
        chooseProductFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the caller first so it can read the factory's choices before the
                // fragment is popped.
                if (updateNotification != null) {
                    updateNotification.notification();
                }
                popBackStack();
            }


        });
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    /**
     * Switches to the "queryAll" search, drops the old search list and stores the code for the
     * no-match dialog. loadData uses flag true here, so a scan that arrives while a query is
     * running gets no response.
     */
    public void scanResult(String barcode) {
        catalogCode = "queryAll";
        if (currentPageList.containsKey("queryAll")) {
            currentPageList.remove("queryAll");
        }
        this.barCode = barcode;
        loadData(false, barcode);
    }

    /**
     * Shown when a barcode query finds nothing. Both actions clear the stored code and search
     * text; the second opens the add-product page.
     */
    private void initAddNewProductDialog(final String barCode) {
        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示").setMessage("没有找到" + barCode + "对应的商品？是否需要新增商品档案！").setSkinManager(QMUISkinManager.defaultInstance(getContext())).addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                SalesBackProductViewPageFragment.this.barCode = "";
                searchName = "";
                dialog.dismiss();
            }
        }).addAction(0, "添加商品档案", 0, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                SalesBackProductViewPageFragment.this.barCode = "";
                searchName = "";
                AddNewProductFragment addNewProductFragment = new AddNewProductFragment();
                // A newly created product is put at the top of the list; edits to an existing
                // product are ignored.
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
        }).create(R.style.QMUI_Dialog).show();
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }


    interface UpdateNotification {
        void notification();
    }


    /**
     * Rebuilds the adapter list with the new product first and the old items after it; nothing
     * happens before the first result has created the adapter. The product is not added to
     * allProducts or to any cached list, so a later cached tree click shows the list without it.
     */
    private void addNewProduct(ProductDetail productDetail) {
        if (adapter != null) {
            List<ProductDetail> oldProductDetailList = adapter.getDataList();
            List<ProductDetail> productDetailList = new ArrayList<>();
            productDetailList.add(productDetail);
            CollectionUtils.iterator(oldProductDetailList, (object, productDetail1, i) -> productDetailList.add(productDetail1));
            adapter.resetData(productDetailList);
            adapter.notifyDataSetChanged();

        }
    }


    /**
     * Opens the edit dialog for one product. Delete removes it from the factory; confirm validates
     * the entries and stores them in the factory. Both actions refresh the list and the count
     * label.
     */
    private void showAutoDialog(ProductDetail productDetail, SalesOrderProductListItemAdapter adapter) {
        EditProductSalesBackCountBuilder autoTestDialogBuilder = new EditProductSalesBackCountBuilder(getActivity(), productDetail, addSaleBackOrderFactory, x, new EditProductSalesBackCountBuilder.DeleteSelectAction() {
            @Override
            public void deleteProductDetail(QMUIDialog dialog, ProductDetail productDetail) {
                // Removes the product by its code and refreshes the list and the count, so the row
                // no longer appears as selected.
                addSaleBackOrderFactory.removeProductInfo(productDetail.getProductCode());
                adapter.notifyDataSetChanged();
                updateCountCustomerNumber();
                dialog.dismiss();
            }
        }, warehouseName);
        autoTestDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext())).addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // Reads all twelve inputs: quantity, price, remark and gift quantity for each of
                // the large, big and small units.
                EditText largeNumberEditText = autoTestDialogBuilder.getLargeEditText();
                EditText bigNumberEditText = autoTestDialogBuilder.getBigEditText();
                EditText smallNumberEditText = autoTestDialogBuilder.getSmallEditText();

                EditText largeSalesPriceEditText = autoTestDialogBuilder.getLargeSalesPriceEditText();
                EditText bigSalesPriceEditText = autoTestDialogBuilder.getBigSalesPriceEditText();
                EditText smallSalesPriceEditText = autoTestDialogBuilder.getSmallSalesPriceEditText();

                EditText largeBoxRemarkEditText = autoTestDialogBuilder.getLargeRemarkEditText();
                EditText bigBoxRemarkEditText = autoTestDialogBuilder.getBigRemarkEditText();
                EditText smallBoxRemarkEditText = autoTestDialogBuilder.getSmallRemarkEditText();

                EditText largeGiveBoxEditText = autoTestDialogBuilder.getGiveLargeEditText();
                EditText bigGiveBoxEditText = autoTestDialogBuilder.getGiveBigEditText();
                EditText smallGiveBoxEditText = autoTestDialogBuilder.getGiveSmallEditText();

                // null means the field was left empty; blank inputs stay null and reach the
                // factory as null.
                Double largeNumber = null;
                Double bigNumber = null;
                Double smallNumber = null;

                Double largeSalesPrice = null;
                Double bigSalesPrice = null;
                Double smallSalesPrice = null;

                String largeBoxRemark = null;
                String bigBoxRemark = null;
                String smallBoxRemark = null;

                Double largeGiveBox = null;
                Double bigGiveBox = null;
                Double smallGiveBox = null;

                // Non-empty text is turned into a Double through CalculateNumber; empty text stays
                // null.
                if (largeNumberEditText != null && largeNumberEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(largeNumberEditText.getText().toString())) {
                        largeNumber = CalculateNumber.getInstance().add(largeNumberEditText.getText().toString()).getDouble();
                    }

                }

                if (bigNumberEditText != null && bigNumberEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(bigNumberEditText.getText().toString())) {
                        bigNumber = CalculateNumber.getInstance().add(bigNumberEditText.getText().toString()).getDouble();
                    }

                }

                if (smallNumberEditText != null && smallNumberEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(smallNumberEditText.getText().toString())) {
                        smallNumber = CalculateNumber.getInstance().add(smallNumberEditText.getText().toString()).getDouble();
                    }

                }


                if (largeSalesPriceEditText != null && largeSalesPriceEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(largeSalesPriceEditText.getText().toString())) {
                        largeSalesPrice = CalculateNumber.getInstance().add(largeSalesPriceEditText.getText().toString()).getDouble();
                    }

                }

                if (bigSalesPriceEditText != null && bigSalesPriceEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(bigSalesPriceEditText.getText().toString())) {
                        bigSalesPrice = CalculateNumber.getInstance().add(bigSalesPriceEditText.getText().toString()).getDouble();
                    }

                }

                if (smallSalesPriceEditText != null && smallSalesPriceEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(smallSalesPriceEditText.getText().toString())) {
                        smallSalesPrice = CalculateNumber.getInstance().add(smallSalesPriceEditText.getText().toString()).getDouble();
                    }

                }


                // Remarks are kept as typed, even when empty; they are null only when the field or
                // its text is missing.
                if (largeBoxRemarkEditText != null && largeBoxRemarkEditText.getText() != null) {
                    largeBoxRemark = largeBoxRemarkEditText.getText().toString();
                }

                if (bigBoxRemarkEditText != null && bigBoxRemarkEditText.getText() != null) {
                    bigBoxRemark = bigBoxRemarkEditText.getText().toString();
                }

                if (smallBoxRemarkEditText != null && smallBoxRemarkEditText.getText() != null) {
                    smallBoxRemark = smallBoxRemarkEditText.getText().toString();
                }

                if (largeGiveBoxEditText != null && largeGiveBoxEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(largeGiveBoxEditText.getText().toString())) {
                        largeGiveBox = CalculateNumber.getInstance().add(largeGiveBoxEditText.getText().toString()).getDouble();
                    }

                }
                if (bigGiveBoxEditText != null && bigGiveBoxEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(bigGiveBoxEditText.getText().toString())) {
                        bigGiveBox = CalculateNumber.getInstance().add(bigGiveBoxEditText.getText().toString()).getDouble();
                    }

                }

                if (smallGiveBoxEditText != null && smallGiveBoxEditText.getText() != null) {
                    if (!StringUtils.isNullOrEmpty(smallGiveBoxEditText.getText().toString())) {
                        smallGiveBox = CalculateNumber.getInstance().add(smallGiveBoxEditText.getText().toString()).getDouble();
                    }

                }


                ProductDetail productDetail = autoTestDialogBuilder.getProductDetail();

                // Each unit with a quantity must also have a price, checked in the order large,
                // big, small. The first missing price shows an error naming that unit and returns,
                // leaving the dialog open and the factory unchanged. For example, a large quantity
                // of 2 with an empty large price stops here. A price without a quantity and gift
                // quantities need no check.
                if (largeNumber != null) {
                    if (largeSalesPrice == null) {
                        MessageUtils.showErrorInformation(getActivity(), "[" + productDetail.getProductLargeUnitDefinedName() + "]" + "价格没有填写");
                        return;
                    }
                }

                if (bigNumber != null) {
                    if (bigSalesPrice == null) {
                        MessageUtils.showErrorInformation(getActivity(), "[" + productDetail.getProductBigUnitDefinedName() + "]" + "价格没有填写");
                        return;
                    }
                }

                if (smallNumber != null) {
                    if (smallSalesPrice == null) {
                        MessageUtils.showErrorInformation(getActivity(), "[" + productDetail.getProductSmallUnitDefinedName() + "]" + "价格没有填写");
                        return;
                    }
                }



                // Passes all twelve values, nulls included, to the factory, which holds the
                // selection.
                addSaleBackOrderFactory.addProductInfoMap(productDetail, largeNumber, bigNumber, smallNumber, largeSalesPrice,bigSalesPrice,smallSalesPrice,largeBoxRemark,bigBoxRemark,smallBoxRemark, largeGiveBox,
                        bigGiveBox,smallGiveBox);

                adapter.notifyDataSetChanged();

                updateCountCustomerNumber();

                dialog.dismiss();
            }
        });
        autoTestDialogBuilder.create(R.style.OSUI_Dialog).show();
    }

    /**
     * Builds the "已经选择N件商品" label, with N taken from the factory's product count.
     */
    private void updateCountCustomerNumber() {
        StringBuffer result = new StringBuffer();
        result.append("已经选择").append(addSaleBackOrderFactory.getProductNumber()).append("件商品");
        countCustomerNumber.setText(result.toString());
    }

    public UpdateNotification getUpdateNotification() {
        return updateNotification;
    }

    public void setUpdateNotification(UpdateNotification updateNotification) {
        this.updateNotification = updateNotification;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
