/*
 * Runs the product-picking screen for a sales order: a catalog tree beside a product list, a
 * search field and barcode scan in the top bar, and a popup that switches between all products and
 * only those in stock. On creation it builds the tree, then starts the customer price query and
 * fetches the warehouse inventory; whichever of the two finishes second sends the product query.
 * Each successful product result goes through putProductListMap, which attaches inventory, filters
 * by stock, applies customer prices and caches the list per catalog key, and buildProductData then
 * hands that list to the adapter. loadDataFlag lets only one query run at a time. Picks gathered
 * in selectProduct go to ProductConfigSalesInfoPage through the finish button. partnerCode,
 * warehouseCode and gid must be set before the view is created, because onCreateView starts the
 * queries that read them.
 */
package com.quavania.app.android.osp.view.fragment.sales;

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
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerPriceDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerUnitPrice;
import com.quavania.app.android.osp.bo.ospasetting.OSPASetting;
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.oneprice.QueryOnePriceByCustomerPartnerAction;
import com.quavania.app.android.osp.http.product.info.QueryProductAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.component.tree.ClickTreeDataNodeListener;
import com.quavania.app.android.osp.view.component.tree.TreeData;
import com.quavania.app.android.osp.view.component.tree.TreeSelect;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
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
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marked for API level 24 and up, so lint flags any call site that could reach this class on an
 * older platform.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class ProductViewPageFragment extends BaseFragment {

    /**
     * Created once, on the first product result, together with the adapter; later results reuse
     * both.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds only the top-level catalog nodes at level 0; deeper nodes are reached through their
     * parents' children lists.
     */
    private List<TreeData> treeData;
    /**
     * Flat list given to the tree widget: the "全部" node first, then every catalog node at every
     * depth, each child added before its parent. The product click handler searches it by catalog
     * code.
     */
    private List<TreeData> rootTreeData;
    /**
     * True while a scan is open or a barcode query is in flight; it makes loadData query by the
     * scanned code and lets buildProductData offer to add a product when nothing matched.
     */
    private boolean barCodeQuery =false;
    /**
     * Last scanned code, used in the add-product dialog text and reset to empty after each scan
     * result and each dialog action.
     */
    private String barCode = "";
    /** 选择的客户  */
    private String partnerCode;

    /** 选择的仓库 */
    private String warehouseCode;

    /** 品项 */
    private Map<String, Integer> productScore;
    private TreeSelect treeSelect;
    private RecyclerView listRecyclerView;
    private AddSalesOrderFactory addSalesOrderFactory;
    /**
     * Filter popup built by initRightButton and shown by the top bar's 筛选 button.
     */
    private QMUIPopup sideMoreButtonPopup;
    /** 上一个请求线程没有执行完成 */
    private boolean loadDataFlag = true;

    /** 用于存放已经选择的商品 */
    private Map<String, ProductDetail> selectProduct;

    private QMUIRoundButton chooseProductFinish;
    /**
     * Shows how many products are selected; updated from the product click handler.
     */
    private TextView countCustomerNumber;
    /**
     * Null until the first product result arrives; buildProductData uses that to tell first-time
     * list setup from a plain data swap.
     */
    private ProductListItemAdapter adapter;

    /**
     * Current catalog key for queries and for the page cache: a tree node code, empty for the "全部"
     * root, or the pseudo-code "queryAll" used by text search and scans.
     */
    private String catalogCode;

    /**
     * Passed unchanged to every product query.
     */
    private String gid;

    /**
     * Both actions are created in onCreateView and get their result handlers from registerAPI
     * before any query is sent.
     */
    private QueryProductAction queryProductAction;

    private QueryOnePriceByCustomerPartnerAction queryOnePriceByCustomerPartnerAction;

    /** 按选择的目录存放的数据（筛选时需要清空）  */
    private Map<String, ProductCatalogPaging> currentPageList;

    /** 全部商品（用于过滤所有的数据）*/
    private Map<String, ProductDetail> allProducts;

    /** 客商单价 */
    private Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap;

    /**
     * Inventory by product code for the chosen warehouse. While it is null, no product gets
     * inventory attached, and in "H" mode every product is dropped.
     */
    private Map<String, ProductInventoryDetail> productInventoryDetailMap;
    /**
     * Join flags: whichever of the price or inventory side arrives first sets its own flag. The
     * side that arrives second finds the other's flag and calls queryProduct, so the query runs
     * once, with both in place.
     */
    private boolean loadOnePriceFinish = false;
    private boolean loadInventoryFinish = false;

    /**
     * Stock filter mode: "A" lists all products, and "H" lists only products with a positive
     * remaining quantity in some unit. It defaults to "A" unless the stored setting holds a
     * non-empty value.
     */
    private String viewInventory = "A";

    /**
     * Shared settings object from CommonData; storeOSPASetting creates and registers one if there
     * is none.
     */
    private OSPASetting ospaSetting = null;

    private View root;

    /**
     * Name filter sent with catalog queries. It is non-empty only under the "queryAll" key, and
     * the add-product dialog actions clear it.
     */
    private String searchName;

    /**
     * Latest search text that arrived while a query was running. Null means nothing is pending,
     * while an empty string is a pending search for all products.
     */
    private String pendingSearchText;

    /**
     * Screen size in pixels, read in onCreateView; initTopBar sizes the search bar from the width.
     */
    private int x; //宽

    private int y;//高

    /**
     * The adapter receives the value held when the first product result arrives, while the finish
     * button reads the field at tap time.
     */
    public void setAddSalesOrderFactory(AddSalesOrderFactory addSalesOrderFactory) {
        this.addSalesOrderFactory = addSalesOrderFactory;
    }

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_product_view_page, null);
        queryProductAction = new QueryProductAction();
        queryOnePriceByCustomerPartnerAction = new QueryOnePriceByCustomerPartnerAction();
        // Registered here, ahead of initProductActionData, which sends the first price query.
        registerAPI();
        mTopBar = root.findViewById(R.id.topbar);
        treeSelect = root.findViewById(R.id.fragment_customer_product_catalog_tree_select_linear);
        listRecyclerView = root.findViewById(R.id.query_product_list_recycler_view_by_customer);
        chooseProductFinish = root.findViewById(R.id.choose_product_ok);
        countCustomerNumber = root.findViewById(R.id.countSelectProductNumber);
        // A stored non-empty flag replaces the "A" default, so the last filter choice carries over
        // when the page is opened again.
        ospaSetting = CommonData.getOspaSetting();
        if (null != ospaSetting && StringUtils.isNotNullAndEmpty(ospaSetting.getSaleAndTransferViewInventoryFlag())) {
            viewInventory = ospaSetting.getSaleAndTransferViewInventoryFlag();
        }
        // Read before initTopBar, which needs x to size the search bar.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        x = p.x;
        y = p.y;
        // 根节点“全部”
        rootTreeData = new ArrayList<>();
        TreeData tempProduct = new TreeData();
        tempProduct.setName("全部");
        tempProduct.setCode("");
        // Selected by default, which matches the initial empty catalogCode and so the "all" page
        // key.
        tempProduct.setSelected(true);
        rootTreeData.add(tempProduct);
        treeData = new ArrayList<>();
        selectProduct = new HashMap<>();
        currentPageList = new HashMap<>();
        allProducts = new HashMap<>();
        // Order matters: initTopBar needs x from above, and initProductActionData comes last
        // because it starts the queries whose results use the tree and maps prepared here.
        initTopBar();
        initFinishButton();
        initRightButton();
        inventoryNotify();
        initProductActionData();
        return root;
    }

    /**
     * Attaches result handlers to both actions. In each, message what 2 is the error case, and any
     * other message carries the payload in obj.
     */
    private void registerAPI() {

        queryProductAction.registerDataNotification(new HandlerProxy() {
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // On error the busy flag is cleared, so later searches and taps are not blocked,
                // and a queued search still runs.
                if (msg.what ==2) {
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(ProductViewPageFragment.this.getContext(),msg);
                    MessageUtils.closeLoading();
                    loadPendingSearch();
                    return;
                }
                // 接服务返回的消息
                buildProductData((List<ProductDetail>)msg.obj);
                // Runs after the list is rebuilt, and buildProductData has already cleared
                // loadDataFlag by then, so the queued search is accepted.
                loadPendingSearch();
            }
        });

        queryOnePriceByCustomerPartnerAction.registerDataNotification(msg -> {
            // An error here still marks the price side of the join as done, without customer
            // prices, so the product query is sent once the inventory is in place.
            if (msg.what == 2) {
                MessageUtils.showErrorHandler(ProductViewPageFragment.this.getContext(), msg);
                MessageUtils.closeLoading();
                putPartnerOnePrice(null);
                return;
            }
            putPartnerOnePrice((CustomerPartnerPriceDetail)msg.obj);
        });
    }

    /**
     * Uses the warehouse cache at once when it holds this warehouse; otherwise it waits until the
     * cache has it and then reads it.
     */
    private void getInventoryForWarehouse () {
        Map<String, ProductInventoryDetail> tempProductDetails = WarehouseInventory.getWarehouseInventory(warehouseCode);
        if (null != tempProductDetails) {
            putProductInventory(tempProductDetails);
        } else {
            // Created without a Looper argument, so it is bound to the looper of the thread
            // running onCreateView, the main thread; putProductInventory, and any product query it
            // sends, run there.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Map<String, ProductInventoryDetail> inventoryDetails = WarehouseInventory.getWarehouseInventory(warehouseCode);
                    putProductInventory(inventoryDetails);
                    MessageUtils.closeLoading();
                }
            };
            // The condition becomes true once the cache holds this warehouse's inventory; the
            // handler above then reads the cache again and passes the map on.
            new LoadThreadWaitingPage(() -> WarehouseInventory.getWarehouseInventory(warehouseCode)!=null).start(getContext(), handler);
        }
    }

    /**
     * 查询产品
     */
    private void queryProduct() {
        // Queries the current catalog with no name or code filter, passing productScore and gid
        // through as they were loaded.
        queryProductAction.queryProductByPageFromCache(catalogCode, "", "", productScore , gid);
    }

    /**
     * 保存客商单价及品项，库存已加载完时查询商品。
     */
    private void putPartnerOnePrice(CustomerPartnerPriceDetail customerPartnerPriceDetail){
        // A null detail, sent after a price query error, leaves customerPartnerPriceMap and
        // productScore unchanged, so products keep their list prices.
        if (customerPartnerPriceDetail != null) {
            customerPartnerPriceMap = customerPartnerPriceDetail.getCustomerPartnerPriceMap();
            productScore = customerPartnerPriceDetail.getProductScore();
        }
        // Example: when the inventory is already cached, getInventoryForWarehouse sets
        // loadInventoryFinish straight away, so the later price result arrives here and sends the
        // query at once.
        if (loadInventoryFinish) {
            queryProduct();
        } else {
            loadOnePriceFinish = true;
        }
    }

    private void putProductInventory(Map<String, ProductInventoryDetail> productInventoryDetailMap) {
        this.productInventoryDetailMap = productInventoryDetailMap;
        // 如果已经加载完，就进行查询！
        if (loadOnePriceFinish) {
            queryProduct();
        } else {
            loadInventoryFinish = true;
        }
    }

    /**
     * 数据用来构建树
     */
    private void buildTreeData(List<ProductCatalogTree> products) {
        // Converts each top-level catalog into a level-0 node. Its children are converted first,
        // so they enter rootTreeData before their parent does.
        CollectionUtils.iterator(products,(collection,item,index)->{
            TreeData tempproduct = new TreeData();
            tempproduct.setName(item.getProductCatalogName());
            tempproduct.setCode(item.getProductCatalogCode());
            tempproduct.setLevel(0);
            if (CollectionUtils.isNotEmpty(item.getChildren())) {
                tempproduct.setChildren(putInformation(tempproduct,item.getChildren(),1));
            }
            treeData.add(tempproduct);
            rootTreeData.add(tempproduct);
        });
        // A node click sets catalogCode to that node's code, empty for "全部", and reloads with
        // needReset true, so a catalog that is already loaded is shown from the page cache without
        // a new query.
        treeSelect.setClickTreeDataNodeListener(new ClickTreeDataNodeListener() {
            @Override
            public void onClick(TreeData treeData) {
                ProductViewPageFragment.this.catalogCode = treeData.getCode();
                ProductViewPageFragment.this.loadData(true);
            }
        });
        // The widget gets the flat list of every depth, not only the top-level treeData.
        treeSelect.setData(rootTreeData);
        treeSelect.refresh();
        treeSelect.requestLayout();
    }

    /**
     * Recursively converts one level of children, links each to its parent and raises the level by
     * one per depth; for example, a grandchild of a top-level catalog gets level 2. Every node is
     * also appended to rootTreeData.
     */
    private List<TreeData> putInformation(TreeData parent,List<ProductCatalogTree> products,int level) {
        List<TreeData> result = new ArrayList<>();
        CollectionUtils.iterator(products,(collection,item,index)->{
            TreeData tempproduct = new TreeData();
            tempproduct.setName(item.getProductCatalogName());
            tempproduct.setCode(item.getProductCatalogCode());
            tempproduct.setParent(parent);
            tempproduct.setLevel(level);
            if (CollectionUtils.isNotEmpty(item.getChildren())) {
                tempproduct.setChildren(putInformation(tempproduct,item.getChildren(),level+1));
            }
            rootTreeData.add(tempproduct);
            result.add(tempproduct);
        });
        return result;
    }

    /**
     * 构建目录树，并加载客商单价和仓库库存
     */
    private void initProductActionData() {
        // The tree is built from catalogs already held in CommonData. The two lookups after it run
        // independently and meet in putPartnerOnePrice or putProductInventory.
        buildTreeData(CommonData.getProductCatalogTrees());
        queryOnePriceByCustomerPartnerAction.queryOnePriceByPartnerCode(getActivity(),partnerCode);
        getInventoryForWarehouse();
    }

    private QMUITopBarLayout mTopBar;

    /**
     * 初始化头部标题
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductViewPageFragment.this.popBackStack();
            }
        });

        // The search bar takes three fifths of the screen width, or 700 px when the width is 0.
        // For x = 1080 that is (1080 / 5) * 3 = 648; dividing first truncates, so x = 1081 also
        // gives 648.
        int titleWidth = 700;
        if (x != 0) {
            titleWidth = (x / 5) * 3;
        }
        // 30 sp converted to pixels, used as the height of both the bar and the text field.
        int height = DensityUtil.sp2px(getContext(),30);
        LinearLayout searchTitleLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(titleWidth, height);
        searchTitleLayout.setBackgroundColor(getResources().getColor(com.quavania.app.android.osp.R.color.tab_panel_bg));
        searchTitleLayout.setLayoutParams(layoutparams);
        searchTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        EditText searchInformation = new EditText(getContext());
        // Zero width with weight 4, against the icon's weight 1, gives the text field four fifths
        // of the bar.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                0, height,4);
        searchInformation.setLayoutParams(lineParams);
        searchInformation.setTextSize(14);
        searchInformation.setHint("请输入商品名称/编码");
        searchInformation.setPadding(0,0,0,0);
        // Set on the same params object that was just applied, so the gravity still takes effect
        // at layout.
        lineParams.gravity = Gravity.BOTTOM;
        searchInformation.setTextColor(getResources().getColor(com.quavania.app.android.osp.R.color.qmui_config_color_gray_2));
        searchInformation.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInformation.setBackground(null);
        searchInformation.setSingleLine();
        searchInformation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change searches across all catalogs under the "queryAll" key, after
                // dropping that key's cached page so the new text is really queried.
                String searchName = StringUtils.getString(searchInformation.getText());
                ProductViewPageFragment.this.catalogCode = "queryAll";
                if (currentPageList.containsKey("queryAll")) {
                    currentPageList.remove("queryAll");
                }
                // Passing false is what makes loadData queue this text when a query is already
                // running.
                ProductViewPageFragment.this.loadData(false,searchName, false);
            }
        });
        searchInformation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the search key to default editor handling; the search
                // already runs on every text change.
                return false;
            }
        });
        searchTitleLayout.addView(searchInformation);
        ImageView queryImage = new ImageView(getContext());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        imageParams.gravity = Gravity.CENTER;
        queryImage.setLayoutParams(imageParams);
        queryImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
        queryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan flag is set before the scanner opens. An empty scan result clears it
                // again, as does a permission request until its callback sets it, so a cancelled
                // scan does not turn the next query into a barcode query.
                barCodeQuery = true;
                // Without camera permission, the scanner is opened from the permission callback
                // instead of here.
                if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION)) {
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
                    barCodeQuery = false;
                    RequestPermission.requestCameraPermission(getActivity());
                } else {
                    // Both branches install the same barcode callback: a non-empty code goes to
                    // scanResult, and an empty one ends the scan state.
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
        searchTitleLayout.addView(queryImage);
        // The popup is built by initRightButton, which runs after this method, so the listener
        // reads the field at tap time.
        mTopBar.addRightTextButton("筛选", QMUIViewHelper.generateViewId())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sideMoreButtonPopup != null) {
                            sideMoreButtonPopup.show(v);
                        }
                    }
                });
        mTopBar.setCenterView(searchTitleLayout);
    }

    /**
     * Turns a raw query result into the list to display and caches it under the current catalog
     * key. Each product gets its inventory, and in "H" mode products without positive stock are
     * dropped. A product already in allProducts is replaced by the stored object; any other
     * product gets customer prices applied and is then stored.
     */
    private List<ProductDetail>  putProductListMap(List<ProductDetail> productDetails) {

        List<ProductDetail> result = new ArrayList<>();

        CollectionUtils.iterator(productDetails,(collection,inProduct,offset)->{
            ProductInventoryDetail tempInventory = null;
            if (null != this.productInventoryDetailMap) {
                tempInventory = this.productInventoryDetailMap.get(inProduct.getProductCode());
            }
            inProduct.setProductInventoryDetail(tempInventory);
            boolean isPut = true;
            // A product stays only if at least one of its small, big or large remaining quantities
            // is above 0. For example, small 0, big 2, large 0 keeps it, while all zeros or no
            // inventory entry drops it.
            if (StringUtils.equalString(this.viewInventory, "H")) {
                // 代表需要筛选出有库存的商品
                if (tempInventory == null ||
                        !(CalculateNumber.getInstance().add(tempInventory.getSmallRemain()).getDouble() > 0 ||
                                CalculateNumber.getInstance().add(tempInventory.getBigRemain()).getDouble() > 0 ||
                                CalculateNumber.getInstance().add(tempInventory.getLargeRemain()).getDouble() > 0)) {
                    isPut = false;
                }
            }

            // Reusing the stored object keeps the state set on it, such as the selection flag read
            // by the click handler, and means customer prices are applied to each product code
            // only once.
            if (isPut)
            if (allProducts.containsKey(inProduct.getProductCode()))
                result.add(allProducts.get(inProduct.getProductCode()));
            else {
                if (null != customerPartnerPriceMap) {
                    CustomerPartnerUnitPrice customerPartnerUnitPrice = customerPartnerPriceMap.get(inProduct.getProductCode());
                    if (null != customerPartnerUnitPrice) {
                        // A customer price replaces the list price only when it is non-null and
                        // non-zero, and the list price is first saved in the matching Back field.
                        // Example: a small list price of 12.5 with a customer small price of 10
                        // gives a small price of 10 and a back value of 12.5; a customer price of
                        // 0 leaves 12.5.
                        if (customerPartnerUnitPrice.getSmall() != null && customerPartnerUnitPrice.getSmall() != 0d) {
                            inProduct.setProductSmallUnitSalePriceBack(inProduct.getProductSmallUnitSalePrice());
                            inProduct.setProductSmallUnitSalePrice(customerPartnerUnitPrice.getSmall());
                        }
                        if (customerPartnerUnitPrice.getBig() != null && customerPartnerUnitPrice.getBig() != 0d) {
                            inProduct.setProductBigUnitSalePriceBack(inProduct.getProductBigUnitSalePrice());
                            inProduct.setProductBigUnitSalePrice(customerPartnerUnitPrice.getBig());
                        }
                        if (customerPartnerUnitPrice.getLarge() != null && customerPartnerUnitPrice.getLarge() != 0d) {
                            inProduct.setProductLargeUnitSalePriceBack(inProduct.getProductLargeUnitSalePrice());
                            inProduct.setProductLargeUnitSalePrice(customerPartnerUnitPrice.getLarge());
                        }
                    }
                }

                result.add(inProduct);
                this.allProducts.put(inProduct.getProductCode(), inProduct);
            }
        });

        // An empty catalog code is stored under "all", the same key getProductCatalogPaging reads,
        // so the "全部" node finds its page.
        String pagingKey = StringUtils.isNullOrEmpty(this.catalogCode)?"all":this.catalogCode;
        ProductCatalogPaging productCatalogPaging = this.currentPageList.get(pagingKey);
        if (productCatalogPaging == null) {
            productCatalogPaging = new ProductCatalogPaging();
            this.currentPageList.put(pagingKey, productCatalogPaging);
        }
        if (null != productCatalogPaging.getProductDetails()) {
            productCatalogPaging.getProductDetails().clear();
        }
        if (null != productCatalogPaging.getProductDetails()) {
            productCatalogPaging.getProductDetails().clear();
        }
        // The page's list is replaced by this result rather than extended, and marked initialised
        // so that loadData with needReset can show it without a query.
        productCatalogPaging.addProductDetails(result);
        productCatalogPaging.setInit(true);

        return productCatalogPaging.getProductDetails();
    }

    private ProductCatalogPaging getProductCatalogPaging() {
        String pagingKey = StringUtils.isNotNullAndEmpty(this.catalogCode)?this.catalogCode:"all";
        return this.currentPageList.get(pagingKey);
    }
    /**
     * These overloads set queryLastPartner to true, so a call made while a query is running is
     * dropped, not queued.
     */
    private void loadData(boolean needReset,String name) {
        loadData(needReset,name,true);
    }

    private void loadData(boolean needReset) {
        loadData(needReset,null,true);
    }

    /**
     * Replays a search that arrived while a query was running, always as a "queryAll" search. The
     * text is cleared first, so it replays only once.
     */
    private void loadPendingSearch() {
        if (this.pendingSearchText != null) {
            String name = this.pendingSearchText;
            this.pendingSearchText = null;
            this.catalogCode = "queryAll";
            loadData(false, name, false);
        }
    }

    private void loadData(boolean needReset,String name,boolean queryLastPartner) {
        // loadDataFlag starts out true, so every call is ignored until the first product result or
        // a product query error clears it. While a query is running, later taps are dropped; the
        // latest keystroke's text is kept and searched when the result arrives.
        if (this.loadDataFlag) {
            if (!queryLastPartner) {
                this.pendingSearchText = name;
            }
            return;
        }
        // Marked busy before any query. Each path below either clears the flag itself or leaves
        // that to the product result handler.
        this.loadDataFlag = true;
        // The search name is kept only under the "queryAll" pseudo-catalog. Picking a real catalog
        // clears it, and an empty name under "queryAll" clears it as well.
        if (StringUtils.equalString("queryAll", this.catalogCode)) {
            this.searchName = StringUtils.isNotNullAndEmpty(name) ? name : "";
        } else {
            this.searchName = "";
        }
        // A barcode query ignores the catalog and the page cache: it sends an empty catalog and
        // name, with the code as the third argument.
        if (barCodeQuery) {
            queryProductAction.queryProductByPageFromCache("", "", name,this.productScore,gid);
        } else {
            ProductCatalogPaging productCatalogPaging = getProductCatalogPaging();
            // An initialised page with needReset is shown from cache, and the busy flag is cleared
            // with no query. Without needReset, or with no cached page, the current key is queried
            // with the current search name.
            if (productCatalogPaging != null && productCatalogPaging.isInit()) {
                if (needReset) {
                    this.adapter.resetData(productCatalogPaging.getProductDetails());
                    this.adapter.notifyDataSetChanged();
                    this.loadDataFlag = false;
                    return;
                }
                ProductDetail productDetail = new ProductDetail();
                if (StringUtils.isNotNullAndEmpty(this.catalogCode) && !StringUtils.equalString("queryAll", this.catalogCode)) {
                    productDetail.setProductCatalogCode(this.catalogCode);
                }
                productDetail.setProductName(this.searchName);
                // Under "queryAll" the pseudo-code itself is sent as the catalog, together with
                // the typed name.
                queryProductAction.queryProductByPageFromCache(catalogCode, this.searchName, "",this.productScore,gid);
            } else {
                ProductDetail productDetail = new ProductDetail();
                if (!StringUtils.equalString(this.catalogCode, "queryAll")) {
                    productDetail.setProductCatalogCode(this.catalogCode);
                }
                productDetail.setProductName(this.searchName);
                queryProductAction.queryProductByPageFromCache(this.catalogCode,this.searchName, "",this.productScore,gid);
            }
        }
    }

    /**
     * Handles every successful product result. The first one also sets up the list: layout
     * manager, divider, an adapter with the selection handler, and a draggable scroll bar; later
     * ones only swap the adapter's data.
     */
    protected void buildProductData(List<ProductDetail> products) {
        List<ProductDetail> pagedProducts = putProductListMap(products);
        if (this.adapter != null) {
            this.adapter.resetData(pagedProducts);
            this.adapter.notifyDataSetChanged();
            MessageUtils.closeLoading();
            this.loadDataFlag= false;
            // The add-product offer appears only for a scan whose raw result is empty. The scan
            // state is cleared after every scan result, so the next ordinary query is not treated as a scan.
            if (barCodeQuery) {
                // products is the raw result, checked before stock filtering, so a scanned code
                // whose product is hidden by "H" mode does not bring up the dialog.
                if (CollectionUtils.isEmpty(products)) {
                    initAddNewProductDialog(barCode);
                }
                barCodeQuery = false;
                barCode = "";
            }
            return;
        }

        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        Context context = getContext();
        // getContext returns null once the fragment is detached, and in that case the divider is
        // skipped.
        if (context != null) {
            listRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        this.adapter = new ProductListItemAdapter(pagedProducts, ProductViewPageFragment.this,new ClickOneProductAction(){
            @Override
            public void clickProduct(ProductDetail productDetail) {
                // Finds the tree node whose code equals the product's catalog code and changes its
                // count by one, up or down. The selection map is keyed by product code, so
                // selecting a product again replaces its entry.
                if (!CollectionUtils.isEmpty(ProductViewPageFragment.this.rootTreeData)) {
                    boolean ok = false;
                    for (TreeData treeData : ProductViewPageFragment.this.rootTreeData){
                        if (StringUtils.equalString(treeData.getCode(),productDetail.getProductCatalogCode())) {
                            if (productDetail.isSelected()) {
                                treeData.addItemInTree(1);
                                // The current time in milliseconds is stored as the pick's index,
                                // recording when it was selected.
                                productDetail.setIndex(DateUtils.getCurrentTimeMillis());
                                ProductViewPageFragment.this.selectProduct.put(productDetail.getProductCode(), productDetail);
                            } else {
                                if (ProductViewPageFragment.this.selectProduct.containsKey(productDetail.getProductCode())) {
                                    ProductViewPageFragment.this.selectProduct.remove(productDetail.getProductCode());
                                }
                                treeData.addItemInTree(-1);
                            }
                            StringBuffer stringBuffer = new StringBuffer();
                            // The label shows the size of selectProduct; three picks, for example,
                            // read "已经选择3件商品".
                            String countNumber = StringUtils.getString(ProductViewPageFragment.this.selectProduct.size());
                            stringBuffer.append("已经选择").append(countNumber).append("件商品");
                            ProductViewPageFragment.this.countCustomerNumber.setText(stringBuffer.toString());
                            ok = true;
                            break;
                        }
                    }
                    // A product with no matching node still joins or leaves selectProduct, but no
                    // tree count changes.
                    if (!ok) {
                        if (productDetail.isSelected()) {
                            productDetail.setIndex(DateUtils.getCurrentTimeMillis());
                            ProductViewPageFragment.this.selectProduct.put(productDetail.getProductCode(), productDetail);
                        } else {
                            if (ProductViewPageFragment.this.selectProduct.containsKey(productDetail.getProductCode())) {
                                ProductViewPageFragment.this.selectProduct.remove(productDetail.getProductCode());
                            }
                        }
                    }
                    // Redraws the tree so the changed node counts show.
                    ProductViewPageFragment.this.treeSelect.getSelectAdapter().notifyDataSetChanged();
                }
            }
        }, addSalesOrderFactory);
        listRecyclerView.setAdapter(adapter);
        // 使用QMUI内置的可拖拽的滚动条
        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0,0,0);
        // 关闭显隐动画，滚动条一直显示
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(listRecyclerView);
        MessageUtils.closeLoading();
        this.loadDataFlag= false;
    }

    /**
     * Default item params fill the width and wrap the height, so rows without their own params
     * span the whole list.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initFinishButton() {
        chooseProductFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one pick is needed to go on; otherwise an error message is shown and
                // the page stays.
                if (MapUtils.isEmpty(ProductViewPageFragment.this.selectProduct)) {
                    MessageUtils.showErrorInformation(getActivity(), "还没有选择任何商品");
                    return;
                }
                ProductConfigSalesInfoPage productConfigSalesInfoPage = new ProductConfigSalesInfoPage();
                productConfigSalesInfoPage.setConfigProducts(ProductViewPageFragment.this.selectProduct);
                productConfigSalesInfoPage.setAddSalesOrderFactory(ProductViewPageFragment.this.addSalesOrderFactory);
                ProductViewPageFragment.this.startFragment(productConfigSalesInfoPage);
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
     * Searches by the scanned code under "queryAll", after dropping that key's cached page.
     * Passing true means a scan that lands while another query is running is dropped, not queued.
     */
    public void scanResult(String scanResult) {
        this.catalogCode = "queryAll";
        if (this.currentPageList.containsKey("queryAll")) {
            this.currentPageList.remove("queryAll");
        }
        barCode = scanResult;
        loadData(false, scanResult, true);
    }

    /**
     * Offered when a scan finds nothing. Both actions clear barCode and searchName; the second
     * also opens AddNewProductFragment, and a product created there is put at the top of the list.
     */
    private void initAddNewProductDialog(String barCodeStr) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("没有找到" + barCodeStr + "对应的商品？是否需要新增商品档案！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", (dialog, index) -> {
                    barCode = "";
                    searchName = "";
                    dialog.dismiss();
                })
                .addAction(0, "添加商品档案", 0, (dialog, index) -> {
                    barCode = "";
                    searchName = "";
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
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Puts the new product ahead of the list currently shown; currentPageList and allProducts are
     * left unchanged. Does nothing before the first product result has created the adapter.
     */
    private void addNewProduct(ProductDetail productDetail) {
        if (null != this.adapter) {

            List<ProductDetail> tempList = this.adapter.getDataList();

            List<ProductDetail> addReturnProduct = new ArrayList<>();
            addReturnProduct.add(productDetail);
            CollectionUtils.iterator(tempList,(collection,productDetailInList,index)->{
                addReturnProduct.add(productDetailInList);
            });
            this.adapter.resetData(addReturnProduct);
            this.adapter.notifyDataSetChanged();
        }
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /** 初始化右侧筛选弹窗：所有商品 / 有库存的商品 */
    private void initRightButton() {
        this.sideMoreButtonPopup = null;
        List<String> btnTexts = new ArrayList<>();
        btnTexts.add("所有商品");
        btnTexts.add("有库存的商品");
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), com.quavania.app.android.osp.R.layout.simple_list_item, btnTexts);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != ProductViewPageFragment.this.sideMoreButtonPopup) {
                    // Position 0 selects "A" and position 1 selects "H". Picking the mode already
                    // active only closes the popup, while a change is stored for later sessions
                    // and the current catalog is queried again.
                    if (position == 0) {
                        if (!StringUtils.equalString(ProductViewPageFragment.this.viewInventory, "A")) {
                            ProductViewPageFragment.this.viewInventory = "A";
                            storeOSPASetting(ProductViewPageFragment.this.viewInventory);
                            resetProductMap();
                        }
                    } else if (position == 1) {
                        if (!StringUtils.equalString(ProductViewPageFragment.this.viewInventory, "H")) {
                            ProductViewPageFragment.this.viewInventory = "H";
                            storeOSPASetting(ProductViewPageFragment.this.viewInventory);
                            resetProductMap();
                        }
                    }
                    ProductViewPageFragment.this.sideMoreButtonPopup.dismiss();
                }
            }
        };

        // The popup is 215 dp wide and 300 dp tall.
        this.sideMoreButtonPopup = ViewFactory.listPopup(getContext(),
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

    /**
     * A newly created setting is also registered in CommonData, so later reads there see the
     * stored flag.
     */
    private void storeOSPASetting(String viewInventory) {
        if (null == ospaSetting) {
            ospaSetting = new OSPASetting();
            CommonData.setOspaSetting(ospaSetting);
        }
        ospaSetting.setSaleAndTransferViewInventoryFlag(viewInventory);
        StoreUtils.putOSPASetingDataForStorage(getActivity(), ospaSetting);
    }

    /**
     * 重新加载数据。
     */
    private void resetProductMap() {
        // Clearing every cached page makes each catalog query again under the new stock mode.
        // allProducts is kept, so prices already applied stay in place.
        this.currentPageList.clear();
        queryProductAction.queryProductByPageFromCache(this.catalogCode, "", "",this.productScore,gid);
    }

    private void inventoryNotify() {
        // Shown once when the page opens in in-stock mode; the comparison ignores case.
        if (StringUtils.equalStringNoCareUpperAndLower(this.viewInventory, "H")) {
            Toast.makeText(getActivity(), "当前显示有库存的商品", Toast.LENGTH_SHORT).show();
        }
    }
}
