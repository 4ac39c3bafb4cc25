/*
 * Shows the product list screen: a catalog tree, a name search box and a barcode scan icon in the
 * top bar, a product list and an add-product button. onCreateView builds the views and the catalog
 * tree, then sends the first query. Query results come back through the handler set in
 * registerAPI, which passes them to buildProductData. loadData sends later queries, and
 * loadDataFlag makes it skip a new one while an earlier one is pending; the flag starts true and
 * is cleared only when a result or error arrives or a cached page is shown. Results are cached per
 * catalog in currentPageList, and products are kept once per code in allProducts.
 */
package com.quavania.app.android.osp.view.fragment.product;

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
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.product.info.QueryProductAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.component.tree.ClickTreeDataNodeListener;
import com.quavania.app.android.osp.view.component.tree.TreeData;
import com.quavania.app.android.osp.view.component.tree.TreeSelect;
import com.quavania.app.android.osp.view.fragment.common.ClickProductListener;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.quavania.app.android.osp.view.fragment.sales.ProductCatalogPaging;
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

@RequiresApi(api = Build.VERSION_CODES.N)
public class ProductDataInformationMainFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;

    /**
     * Shared holder of the catalog, brand and unit query actions. It may be set through
     * setProductManagerShareObject before the view is created, otherwise onCreateView makes one,
     * and it is handed to each AddNewProductFragment opened from the list or the add button.
     */
    private ProductManagerShareObject productManagerShareObject;

    private View root;

    private TreeSelect treeSelect;

    /**
     * Screen size in pixels, read in onCreateView; x sets the search box width in initTopBar.
     */
    private int x, y;

    /**
     * Flat list of every catalog node given to the tree view: the entry with empty code first,
     * then each catalog's descendants followed by the catalog itself.
     */
    private List<TreeData> rootTreeData;

    /**
     * Only the top-level catalog nodes.
     */
    private List<TreeData> treeData;

    /**
     * Current filter: null or empty means all products and is cached under "all", a tree node's
     * code selects that catalog, and "queryAll" marks a name or barcode search.
     */
    private String catalogCode;

    private List<ProductCatalogTree> catalogTrees;

    private RecyclerView listRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    private QueryProductAction queryProductAction;

    /**
     * Last result per catalog, keyed by catalogCode or by "all" when that is null or empty;
     * putProductListMap fills it and getProductCatalogPaging reads it, so both must derive the key
     * the same way.
     */
    private Map<String, ProductCatalogPaging> currentPageList;

    /**
     * Product code to the first object seen with that code, so repeated results reuse one instance
     * per product.
     */
    private Map<String, ProductDetail> allProducts;

    /**
     * Busy flag for loadData. It starts true, so user-triggered loads are skipped until the first
     * query sent from onCreateView answers.
     */
    private boolean loadDataFlag = true;

    private ProductDataInformationItemAdapter adapter;

    private QMUIRoundButton addNewProductButton;

    /**
     * Set when the scan icon is tapped; makes loadData send a barcode search and lets
     * buildProductData offer to add a product when that search finds nothing.
     */
    private boolean barCodeQuery = false;

    /**
     * Last scanned code, kept for the not-found dialog.
     */
    private String barCode = "";

    /**
     * Name used by the last query; empty unless catalogCode is "queryAll".
     */
    private String searchName;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_manager_product_information_page, null);
        // Keep a holder set through the setter; create one only when none was set.
        if(null == productManagerShareObject){
            productManagerShareObject = new ProductManagerShareObject();
        }
        queryProductAction = new QueryProductAction();
        // Registered here, before initProductActionData sends the first query, whose result the
        // handler passes to buildProductData.
        registerAPI();
        mTopBar = root.findViewById(R.id.topbar);
        treeSelect = root.findViewById(R.id.fragment_customer_product_catalog_tree_select_linear);
        listRecyclerView = root.findViewById(R.id.query_product_list_recycler_view_by_customer);
        addNewProductButton = root.findViewById(R.id.add_new_product);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        x = point.x;
        y = point.y;
        this.rootTreeData = new ArrayList<>();
        // The entry with empty code stands for all products and starts selected; picking it sets
        // catalogCode to "", which maps to the "all" cache key.
        TreeData allTreeData = new TreeData();
        allTreeData.setName("全部");
        allTreeData.setCode("");
        allTreeData.setSelected(true);
        this.rootTreeData.add(allTreeData);
        // Both tree lists and both maps are created fresh here, before buildTreeData and the first
        // result fill them.
        this.treeData = new ArrayList<>();
        currentPageList = new HashMap<>();
        allProducts = new HashMap<>();
        // top bar initialization
        initTopBar();
        // product data initialization
        initProductActionData();
        initAddProductButton();
        return root;
    }

    private void registerAPI() {
        this.queryProductAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // A what value of 2 takes the error path: the busy flag is cleared so a new load
                // can run, and the list is left unchanged.
                if (msg.what == 2) {
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(ProductDataInformationMainFragment.this.getContext(), msg);
                    MessageUtils.closeLoading();
                } else {
                    // Any other message carries the product list in obj.
                    List<ProductDetail> message = (List<ProductDetail>) msg.obj;
                    buildProductData(message);
                }
                // Cleared on both paths, after buildProductData has read it.
                barCodeQuery = false;
            }
        });
    }

    /**
     * Turns the catalog trees into TreeData nodes, level 0 at the top with deeper levels built by
     * putInformation, and gives the flat list to treeSelect. A top-level node is appended after
     * its descendants, since putInformation adds them during the recursion.
     */
    private void buildTreeData(List<ProductCatalogTree> trees) {
        catalogTrees = new ArrayList<>();
        CollectionUtils.iterator(trees, (c,s, i) -> {
            TreeData data = new TreeData();
            data.setName(s.getProductCatalogName());
            data.setCode(s.getProductCatalogCode());
            data.setLevel(0);
            if (CollectionUtils.isNotEmpty(s.getChildren())) {
                data.setChildren(putInformation(data,s.getChildren(), 1));
            }
            treeData.add(data);
            rootTreeData.add(data);
        });
        // Picking a node switches the catalog and calls loadData with reset set, so a catalog that
        // has already loaded is shown from cache without a new query.
        treeSelect.setClickTreeDataNodeListener(new ClickTreeDataNodeListener() {
            @Override
            public void onClick(TreeData treeData) {
                // Select the commodity category for data loading
                catalogCode = treeData.getCode();
                loadData(true);
            }
        });
        treeSelect.setData(rootTreeData);
        treeSelect.refresh();
        treeSelect.requestLayout();
    }

    /**
     * Builds the child nodes of one level, linking each to parent and recursing with level + 1.
     * Each node is added to rootTreeData after its own children, so for catalog A > A1 > A1a the
     * list gets A1a, then A1, then A from buildTreeData.
     */
    private List<TreeData> putInformation(TreeData parent, List<ProductCatalogTree> trees, int level) {
        List<TreeData> result = new ArrayList<>();
        CollectionUtils.iterator(trees, (c, m,i) -> {
            TreeData td = new TreeData();
            td.setName(m.getProductCatalogName());
            td.setCode(m.getProductCatalogCode());
            td.setParent(parent);
            td.setLevel(level);
            if (CollectionUtils.isNotEmpty(m.getChildren())) {
                td.setChildren(putInformation(td, m.getChildren(), level + 1));
            }
            rootTreeData.add(td);
            result.add(td);
        });
        return result;
    }

    private void initProductActionData() {
        // Product category initialization
        List<ProductCatalogTree> productCatalogTreeList = CommonData.getProductCatalogTrees();
        buildTreeData(productCatalogTreeList);
        // Product information loading
        ProductDetail attr = new ProductDetail();
        attr.setProductCatalogCode(catalogCode);
        // On first creation catalogCode is still null here, so the first query carries no catalog
        // and its result is cached under "all".
        queryProductAction.queryProductByPageFromCache(catalogCode, "", "", null, null);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        // Search box width is 3/5 of the screen width with the division done first: x = 1080 gives
        // 1080 / 5 = 216, times 3 = 648 px. 700 px is used when no width was read.
        int width = 700;
        if (x != 0){
            width = x / 5 * 3;
        }
        int height = DensityUtil.sp2px(getContext(), 30);

        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width, height);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        final EditText editText = new EditText(getContext());
        // Width 0 with weight 4 against the icon's weight 1 gives the text field four fifths of
        // the row.
        LinearLayout.LayoutParams linearEditTextParams = new LinearLayout.LayoutParams(0, height, 4);
        editText.setLayoutParams(linearEditTextParams);
        editText.setTextSize(14);
        editText.setHint("请输入商品名称");
        editText.setHintTextColor(getResources().getColor(R.color.qmui_config_color_gray_7));
        editText.setPadding(0, 0, 0, 0);
        linearEditTextParams.gravity = Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        editText.setBackground(null);
        editText.setSingleLine();
        // Every edit runs a name search at once; edits made while a query is pending are skipped
        // by loadData's busy check.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cont = StringUtils.getString(editText.getText());
                // Switching to "queryAll" and removing its cached page makes this search's result
                // be stored as a new "queryAll" entry.
                catalogCode = "queryAll";
                if (currentPageList.containsKey(catalogCode)) {
                    currentPageList.remove(catalogCode);
                }
                loadData(false, cont, false);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so
                // their default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String cont = StringUtils.getString(editText.getText());
                    catalogCode = "queryAll";
                    if (currentPageList.containsKey(catalogCode)) {
                        currentPageList.remove(catalogCode);
                    }
                    loadData(false, cont);
                    return true;
                }
                return false;

            }
        });

        linearLayout.addView(editText);

        ImageView searchButton = new ImageView(getContext());
        // -2 is WRAP_CONTENT for the height; weight 1 gives the icon the remaining fifth of the
        // row.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(0, -2, 1);
        iconParams.gravity = Gravity.CENTER;
        searchButton.setLayoutParams(iconParams);
        searchButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
        // The icon starts a barcode scan, not a name search.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Query based on barcode
                barCodeQuery = true;
                // Without camera permission, the scanner is opened from the permission callback
                // instead of now.
                if(RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION)){
                    PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter(){
                        public void callback() {
                            barCodeQuery = true;
                            ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                            scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                                @Override
                                public void callback(String barCode) {
                                    // A non-empty code runs the search through scanResult while
                                    // barCodeQuery is still set.
                                    if(StringUtils.isNotNullAndEmpty(barCode)){
                                        scanResult(barCode);
                                    } else {
                                        // No code returned or click back
                                        barCodeQuery = false;
                                    }
                                }
                            });
                            // The scanner opens as a new fragment; its callback runs later with
                            // the code.
                            startFragment(scanBarCodeFragment);
                        }
                    });
                    // Kept false until the callback runs, so a load made in the meantime isn't
                    // treated as a barcode search.
                    barCodeQuery = false;
                    RequestPermission.requestCameraPermission(getActivity());
                } else {
                    ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                    scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                        @Override
                        public void callback(String barCode) {
                            if(StringUtils.isNotNullAndEmpty(barCode)){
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

        linearLayout.addView(searchButton);
        mTopBar.setCenterView(linearLayout);
    }

    /**
     * Replaces each incoming product with the stored object of the same code, or stores it when
     * new, so changes to one object show wherever that product is listed; if a code repeats within
     * one result, both slots hold the first object. The list then becomes the cached page for the
     * current key, marked as loaded, and that page's list is returned for the adapter.
     */
    private List<ProductDetail> putProductListMap(List<ProductDetail> products) {
        List<ProductDetail> pp = new ArrayList<>();

        CollectionUtils.iterator(products, (c, m, i) -> {
            if (allProducts.containsKey(m.getProductCode())) {
                // Existing, pass in the existing product information
                pp.add(allProducts.get(m.getProductCode()));
            } else {
                pp.add(m);
                allProducts.put(m.getProductCode(), m);
            }
        });

        // Same key rule as getProductCatalogPaging: null or empty catalogCode maps to "all".
        String pc = StringUtils.isNullOrEmpty(catalogCode) ? "all" : catalogCode;
        ProductCatalogPaging productCatalogPaging = currentPageList.get(pc);
        if (null == productCatalogPaging) {
            productCatalogPaging = new ProductCatalogPaging();
            currentPageList.put(pc, productCatalogPaging);
        }
        // Old entries are cleared first so the page holds only this result.
        if (null != productCatalogPaging.getProductDetails()) {
            productCatalogPaging.getProductDetails().clear();
        }
        productCatalogPaging.addProductDetails(pp);
        productCatalogPaging.setInit(true);
        return productCatalogPaging.getProductDetails();
    }

    private ProductCatalogPaging getProductCatalogPaging(){
        String pc = StringUtils.isNotNullAndEmpty(catalogCode) ? catalogCode : "all";
        return currentPageList.get(pc);
    }

    private void loadData(boolean isReset, String productName){
        loadData(isReset, productName, true);
    }

    private void loadData(boolean isReset){
        loadData(isReset, null, true);
    }

    /**
     * Sends a product query for the current catalogCode, or shows a cached page when isReset is
     * set and that catalog has already loaded. It sets the busy flag, which stays set until
     * buildProductData or the error handler clears it, except on the cached path where it is
     * cleared at once.
     */
    private void loadData(boolean isReset, String productName,  boolean reload){
        // Skip while data is still loading
        if(loadDataFlag){
            return;
        }
        loadDataFlag = true;
        // The search name is kept only for "queryAll" searches. Choosing any catalog clears it,
        // and an empty name clears it too.
        if(StringUtils.equalString("queryAll", this.catalogCode)){
            this.searchName = StringUtils.isNotNullAndEmpty(productName) ? productName : "";
        } else {
            this.searchName = "";
        }

        // A barcode search skips the catalog and the cache and passes the code, given by
        // scanResult as productName, as searchName in the third argument instead of the second.
        if(barCodeQuery){
            queryProductAction.queryProductByPageFromCache(null, "", this.searchName, null, null);
            return;
        }

        ProductCatalogPaging productCatalogPaging = getProductCatalogPaging();

        // With a loaded page, reset shows it from memory with no query; without reset the catalog
        // is queried again.
        if(null != productCatalogPaging && productCatalogPaging.isInit()) {
            // Data is available
            if(isReset) {
                adapter.resetData(productCatalogPaging.getProductDetails());
                loadDataFlag = false;
            } else {
                queryProductAction.queryProductByPageFromCache(catalogCode, this.searchName, null, null, null);
            }
        } else {
            // no data
            ProductDetail attr = new ProductDetail();
            if(!StringUtils.equalString(this.catalogCode, "queryAll")) {
                attr.setProductCatalogCode(this.catalogCode);
            }
            // filter by product name
            attr.setProductName(productName);
            queryProductAction.queryProductByPageFromCache(this.catalogCode, this.searchName, null, null, null);
        }
    }

    /**
     * Handles a query result. Once the adapter exists only its data is replaced, and if a barcode
     * search returned nothing the user is offered to add a product with that code. The first
     * result instead sets up the layout manager, divider, adapter and scroll bar, so those are
     * attached once.
     */
    protected void buildProductData(List<ProductDetail> message) {
        List<ProductDetail> pp = putProductListMap(message);
        if (null != adapter) {
            this.adapter.resetData(pp);
            this.adapter.notifyDataSetChanged();
            MessageUtils.closeLoading();
            loadDataFlag = false;
            if(this.barCodeQuery && CollectionUtils.isEmpty(message)){
                initAddNewProductDialog(this.barCode);
                this.barCodeQuery = false;
                // Clearing barCode here leaves the dialog unaffected, since it got the code as a
                // parameter.
                this.barCode = "";
            }
            return;
        }
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        Context context = this.getContext();
        // The divider is skipped if the fragment has no context at this point.
        if (null != context) {
            listRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

        // Tapping a product opens the edit screen for that object; only its modProduct callback
        // acts, redrawing the list.
        this.adapter = new ProductDataInformationItemAdapter(getContext(), pp, this, new ClickProductListener() {
            @Override
            public void clickProduct(ProductDetail productDetail) {
                // Handle product click events
                AddNewProductFragment customerOperFragment = new AddNewProductFragment();
                customerOperFragment.setProductManagerShareObject(ProductDataInformationMainFragment.this.productManagerShareObject);
                customerOperFragment.setProductDetail(productDetail);
                customerOperFragment.setAddProductCallBack(new AddProductCallBack() {
                    @Override
                    public void addProduct(ProductDetail productDetail) {

                    }

                    @Override
                    public void modProduct(ProductDetail productDetail) {
                        modNewProduct(productDetail);
                    }
                });
                startFragment(customerOperFragment);
            }
        });
        listRecyclerView.setAdapter(adapter);
        final QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(listRecyclerView);
        MessageUtils.closeLoading();
        loadDataFlag = false;
    }

    /**
     * Items fill the list's width and wrap their content in height.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    /**
     * Called with a scanned code: switches to a "queryAll" search for it and keeps the code for
     * the not-found dialog. loadData takes the barcode path only while barCodeQuery is still set,
     * and skips the call if a query is pending.
     */
    public void scanResult(String msg){
        catalogCode = "queryAll";
        if (currentPageList.containsKey(catalogCode)) {
            currentPageList.remove(catalogCode);
        }
        this.barCode = msg;
        loadData(false, msg);
    }

    /**
     * The add button opens an empty product form; a saved product goes to the top of the list and
     * an edit only redraws it.
     */
    private void initAddProductButton(){
        addNewProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewProductFragment customerOperFragment = new AddNewProductFragment();
                customerOperFragment.setProductManagerShareObject(ProductDataInformationMainFragment.this.productManagerShareObject);
                customerOperFragment.setAddProductCallBack(new AddProductCallBack() {
                    @Override
                    public void addProduct(ProductDetail productDetail) {
                        addNewProduct(productDetail);
                    }

                    @Override
                    public void modProduct(ProductDetail productDetail) {
                        modNewProduct(productDetail);
                    }
                });
                startFragment(customerOperFragment);
            }
        });
    }

    public ProductManagerShareObject getProductManagerShareObject() {
        return productManagerShareObject;
    }

    public void setProductManagerShareObject(ProductManagerShareObject productManagerShareObject) {
        this.productManagerShareObject = productManagerShareObject;
    }

    /**
     * Prepends the new product to the adapter's current items, so [A, B] becomes [N, A, B]. Only
     * the adapter's list changes; allProducts and currentPageList keep their contents.
     */
    private void addNewProduct(ProductDetail pp){
        if(null != adapter) {
            List<ProductDetail> vv = adapter.getDataList();
            List<ProductDetail> padNewData = new ArrayList<>();
            padNewData.add(pp);
            CollectionUtils.iterator(vv, (x, y, i) -> padNewData.add(y));
            adapter.resetData(padNewData);
        }
    }

    /**
     * Only redraws the list; no entry is replaced, so changes show only when made to the object
     * already listed.
     */
    private void modNewProduct(ProductDetail pp) {
        if(null != adapter){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks whether to create a product for a barcode that found nothing. Both actions clear
     * barCode and searchName; the add action opens the product form prefilled with the code and
     * prepends the saved product.
     */
    private void initAddNewProductDialog(String barcode){
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("没有找到"+barcode+"对应的商品？是否需要新增商品档案！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        barCode = "";
                        searchName = "";
                        dialog.dismiss();
                    }
                })
                .addAction(0, "添加商品档案", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        barCode = "";
                        searchName = "";
                        AddNewProductFragment customerOperFragment = new AddNewProductFragment();
                        // Uses the barcode parameter, since the field was cleared just above.
                        customerOperFragment.setBarCode(barcode);
                        customerOperFragment.setAddProductCallBack(new AddProductCallBack() {
                            @Override
                            public void addProduct(ProductDetail productDetail) {
                                addNewProduct(productDetail);
                            }

                            @Override
                            public void modProduct(ProductDetail productDetail) {

                            }
                        });
                        startFragment(customerOperFragment);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }
}
