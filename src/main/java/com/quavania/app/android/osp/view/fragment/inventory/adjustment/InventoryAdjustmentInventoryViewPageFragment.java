/*
 * Product picker for an inventory adjustment: it shows a catalog tree and a product list, searches
 * by name or code or by a scanned barcode, and records per-product quantities into the shared
 * InventoryAdjustmentFactory. Every list comes from QueryProductAction. Its answer reaches the
 * handler set up in registerAPI, then passes through buildProductData and putProductListMap into
 * the adapter. The search box, the tree, the scanner and that handler all share three pieces of
 * state: the loadDataFlag busy guard, the barCodeQuery mode flag and the per-catalog page cache in
 * currentPageList. The factory must be set before the view is created, and the
 * InventoryRemainMapping must be set before the first product result is handled.
 */
package com.quavania.app.android.osp.view.fragment.inventory.adjustment;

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
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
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
import com.quavania.app.android.osp.view.fragment.product.AddNewProductFragment;
import com.quavania.app.android.osp.view.fragment.product.AddProductCallBack;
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

/**
 * Fragment that owns all picker state; the host passes in the factory, the inventory mapping and
 * the warehouse codes through the setters below.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class InventoryAdjustmentInventoryViewPageFragment extends BaseFragment {


    /**
     * Shared adjustment state: it supplies the selected-product count, receives the quantities
     * from the edit dialog, and is marked as edited by the finish button.
     */
    private InventoryAdjustmentFactory inventoryAdjustmentFactory;

    /**
     * Only way to supply the factory; it must be called before onCreateView, because
     * addProductCount reads the factory during view creation.
     */
    public void setAddSalesOrderFactory(InventoryAdjustmentFactory inventoryAdjustmentFactory) {
        this.inventoryAdjustmentFactory = inventoryAdjustmentFactory;
    }
    /**
     * Holds one of four kinds of value. It is null before any tree click, empty for the "全部" node,
     * "queryAll" for text or barcode searches, or a real catalog code after a tree click.
     */
    private String catalogCode;
    /**
     * Name filter sent with the last query; it keeps the text only in queryAll mode and is reset
     * to empty for catalog queries.
     */
    private String searchName;
    private String inWarehouseCode;
    private View root;

    private Map<String,ProductDetail> selectProduct;
    /**
     * Keyed by product code; it keeps the first instance seen for each product, so later queries
     * show the same objects, with their inventory detail already attached.
     */
    private Map<String,ProductDetail> allProducts;
    /**
     * Holds only the top-level catalog nodes; rootTreeData holds every node.
     */
    private List<TreeData> treeData;
    /**
     * Flat list handed to TreeSelect: the "全部" node first, then every catalog node, with the tree
     * shape carried by parent links and levels.
     */
    private List<TreeData> rootTreeData;
    private List<ProductCatalogTree> catalogTrees;
    private TreeSelect treeSelect;

    /**商品分页列表*/
    private RecyclerView listRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private InventoryAdjustProductListItemAdapter adapter;
    private QMUIRoundButton chooseProductFinish;

    /**
     * Starts true, so loadData ignores every request until the first query answer clears it;
     * searches typed meanwhile wait in pendingSearchText.
     */
    private boolean loadDataFlag = true;
    private boolean loadOnePriceFinish = false;
    private boolean loadProductFinish = false;
    private boolean loadInventoryFinish = false;
    private QMUITopBarLayout mTopBar;
    private TextView countCustomerNumber;
    /**
     * Page cache keyed by catalog code, with "all" used for a null or empty code; an entry whose
     * init flag is set lets a tree click reuse its list without a new query.
     */
    private Map<String, ProductCatalogPaging> currentPageList;
    /**
     * Screen width and height in pixels, read once in onCreateView; initTopBar sizes the search
     * bar from x.
     */
    private int x,y;
    private QueryProductAction queryProductAction;
    /**
     * True while a scan is in progress; it makes loadData send the barcode query, and it makes an
     * empty result offer the new-product dialog.
     */
    private boolean barCodeQuery=false;
    /**
     * Last scanned barcode, kept so the "not found" dialog can show it.
     */
    private String barCode="";
    /**
     * Latest search text typed while a query was pending; the handler replays it once, after
     * loadDataFlag is cleared.
     */
    private String pendingSearchText;
    @Override
    protected View onCreateView() {
        // The query action and its handler are created before any view wiring, so the first query
        // issued at the end of this method already has a receiver.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_product_view_page, null);
        //初始化查询商品的action
        queryProductAction=new QueryProductAction();
        //商品
        registerAPI();

        mTopBar = root.findViewById(R.id.topbar);
        //商品目录树
        treeSelect=root.findViewById(R.id.fragment_customer_product_catalog_tree_select_linear);
        //商品列表
        listRecyclerView = root.findViewById(R.id.query_product_list_recycler_view_by_customer);
        //完成选择商品按钮
        chooseProductFinish=root.findViewById(R.id.choose_product_ok);
        //当前选择的商品数量
        countCustomerNumber=root.findViewById(R.id.countSelectProductNumber);
        //获取窗口屏幕高度和宽度
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        x= point.x;
        y= point.y;
        // Synthetic "全部" node with an empty code; clicking it maps to the "all" cache key, so the
        // list from the first unfiltered query is reused.
        rootTreeData=new ArrayList<>();
        TreeData rootTreeData1=new TreeData();
        rootTreeData1.setName("全部");
        rootTreeData1.setCode("");
        rootTreeData1.setSelected(true);
        rootTreeData.add(rootTreeData1);
        treeData=new ArrayList<>();
        selectProduct=new HashMap<>();
        currentPageList=new HashMap<>();
        allProducts=new HashMap<>();
        // initTopBar must follow the screen-size read, and initProductActionData comes last
        // because its query result fills the maps and views set up above.
        initTopBar();
        initFinishButton();
        //初始化树形目录选择事件
        //进行商品查询
        initProductActionData();
        return root;
    }

    /**注册查询商品的回调*/
    private void registerAPI(){
        // Single receiver for every product query, whether it comes from the first load, a tree
        // click, the search box or a scan.
        queryProductAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {

                // Error answer: the busy guard is cleared here because buildProductData, which
                // normally clears it, is skipped.
                if (msg.what == 2) {
                    loadDataFlag = false;
                    MessageUtils.showErrorHandler(getContext(), msg);
                    MessageUtils.closeLoading();
                } else {
                    // Success answer carries the product list as the message object;
                    // buildProductData clears loadDataFlag on both of its paths.
                    List<ProductDetail> details = (List<ProductDetail>) msg.obj;
                    buildProductData(details);
                }
                // Scan mode ends with every answer, success or error, so the next query uses the
                // normal catalog or name path.
                barCodeQuery=false;
                // Replays the text that arrived while busy; the field is nulled before the call,
                // so each parked text is sent at most once, and loadData sets the flag again.
                if (pendingSearchText != null && !loadDataFlag) {
                    String searchText=pendingSearchText;
                    pendingSearchText=null;
                    catalogCode="queryAll";
                    loadData(false,searchText,false);
                }
            }
        });
    }
    /**构建所有的树形控件数据*/
    private void buildTreeData(List<ProductCatalogTree> productCatalogTrees) {
        // Turns the cached catalog trees into TreeData nodes, wires the click listener and hands
        // the flat node list to TreeSelect.
        catalogTrees=new ArrayList<>();
        CollectionUtils.iterator(productCatalogTrees, (integer, productCatalogTree, iterator) -> {
            TreeData treeData1 = new TreeData();
            treeData1.setName(productCatalogTree.getProductCatalogName());
            treeData1.setCode(productCatalogTree.getProductCatalogCode());
            treeData1.setLevel(0);
            if(CollectionUtils.isNotEmpty(productCatalogTree.getChildren())){
                // Children are built first; putInformation appends every descendant to
                // rootTreeData before this top-level node is appended, so descendants come before
                // their ancestors in the flat list.
                treeData1.setChildren(putInformation(treeData1,productCatalogTree.getChildren(),1));
            }
            this.treeData.add(treeData1);
            this.rootTreeData.add(treeData1);
        });
        // A tree click switches the catalog and calls loadData with isFresh set, so a catalog
        // already loaded is shown from currentPageList without a new query.
        treeSelect.setClickTreeDataNodeListener(new ClickTreeDataNodeListener() {
            @Override
            public void onClick(TreeData treeData) {
                //树形控件点击事件，根据点击的树的code去寻找商品列表
                catalogCode=treeData.getCode();
                loadData(true);
            }
        });
        // The whole flat list is handed over, including the "全部" node added in onCreateView.
        treeSelect.setData(rootTreeData);
        treeSelect.refresh();
        treeSelect.requestLayout();
    }
    /**递归构建树形结构控件*/
    private List<TreeData> putInformation(TreeData realData,List<ProductCatalogTree> productCatalogTrees,int level){
        // Recursive step: each child gets its parent link and level (level 1 under a top node,
        // then 2, and so on), and it is added both to rootTreeData and to the returned child list.
        List<TreeData> childs=new ArrayList<>();
        CollectionUtils.iterator(productCatalogTrees, (integer, productCatalogTree, iterator) -> {
            TreeData tempTreeData = new TreeData();
            tempTreeData.setName(productCatalogTree.getProductCatalogName());
            tempTreeData.setCode(productCatalogTree.getProductCatalogCode());
            tempTreeData.setParent(realData);
            tempTreeData.setLevel(level);
            if(CollectionUtils.isNotEmpty(productCatalogTree.getChildren())){
                tempTreeData.setChildren(putInformation(tempTreeData,productCatalogTree.getChildren(),level+1));
            }
            // Appended after its own subtree has been built, which gives the post-order placement
            // described above.
            rootTreeData.add(tempTreeData);
            childs.add(tempTreeData);
        });
        return childs;
    }
    /**
     * 进行商品查询
     */
    private void initProductActionData() {
        //构建商品目录TreeData，之后setData
        buildTreeData(CommonData.getProductCatalogTrees());
        ProductDetail productDetail = new ProductDetail();
        productDetail.setProductCatalogCode(catalogCode);
        // First query runs while catalogCode is still null, so putProductListMap stores its result
        // under the "all" key; loadDataFlag is still true from its default value here.
        queryProductAction.queryProductByPageFromCache(catalogCode,"","",null,null);
        //商品数量
        addProductCount();
    }

    /**
     * 顶层工具栏初始化
     * */
    private void initTopBar() {
        //返回键
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });

        //标题栏搜索条设置
        int resultWidth=700;
        // Falls back to 700 px when no width was read; otherwise it uses three fifths of the
        // width, with integer division first, e.g. x=1082 gives 1082/5=216, then 216*3=648.
        if(x!=0){
            resultWidth=x/5*3;
        }
        // Bar height is 30sp converted to pixels and is shared by the container and the text
        // field.
        int textHeight=DensityUtil.sp2px(getContext(),30f);
        //AppBar中心布局
        LinearLayout linearLayout =new LinearLayout(getContext());
        RelativeLayout.LayoutParams  linearLayoutLayoutParams =new RelativeLayout.LayoutParams(resultWidth,textHeight);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.tab_panel_bg));
        linearLayout.setLayoutParams(linearLayoutLayoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        EditText editText=new EditText(getContext());
        // Zero width with weight 4 beside the icon's weight 1 splits the bar width 4:1 between the
        // text field and the scan icon.
        LinearLayout.LayoutParams editTextLayoutParams =new LinearLayout.LayoutParams(0,textHeight,4f);
        editText.setLayoutParams(editTextLayoutParams);
        editText.setTextSize(14);
        editText.setHint("请输入商品名称/编码");
        editText.setHintTextColor(getResources().getColor(R.color.qmui_config_color_gray_7));
        editText.setPadding(0,0,0,0);
        editTextLayoutParams.gravity= Gravity.BOTTOM;
        editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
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
                // Every edit starts a queryAll search; the cached queryAll page is dropped first,
                // so the answer is never taken from cache.
                String searchText= StringUtils.getString(editText.getText());
                catalogCode="queryAll";
                if(currentPageList.containsKey(catalogCode)){
                    currentPageList.remove(catalogCode);
                }
                // While busy, only the newest text is kept in pendingSearchText, overwriting any
                // earlier one.
                if (loadDataFlag) {
                    pendingSearchText=searchText;
                    return;
                }
                loadData(false,searchText,false);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard search action repeats the same queryAll search, but a press while
                // busy is dropped rather than parked.
                if(i==EditorInfo.IME_ACTION_SEARCH){
                    String keyDetailText=StringUtils.getString(editText.getText());
                    catalogCode="queryAll";
                    if(currentPageList.containsKey(catalogCode)){
                        currentPageList.remove(catalogCode);
                    }
                    loadData(false,keyDetailText);
                    return true;
                }
                return false;
            }

        });
        linearLayout.addView(editText);
        ImageView imageView=new ImageView(getContext());
        LinearLayout.LayoutParams imageLayoutParams =new LinearLayout.LayoutParams(0,-2,1f);
        imageLayoutParams.gravity=Gravity.CENTER;
        imageView.setLayoutParams(imageLayoutParams);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //单击事件，开启相机扫码
                barCodeQuery=true;
                // Without camera permission, the scan is deferred to the permission callback and
                // scan mode is switched off until that callback runs.
                if(RequestPermission.lacksPermission(InventoryAdjustmentInventoryViewPageFragment.this.getContext(),RequestPermission.CAMERA_PERMISSION)) {
                    PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                        @Override
                        public void callback() {
                            // Runs after permission is granted; it re-enables scan mode and opens
                            // the scanner, whose result goes to scanResult, while an empty result
                            // leaves scan mode.
                            barCodeQuery=true;
                            ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                            scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                                @Override
                                public void callback(String barCode) {
                                    //根据扫码出来的条码重新加载商品
                                    if (StringUtils.isNotNullAndEmpty(barCode)) {
                                        scanResult(barCode);
                                    }else{
                                        barCodeQuery=false;
                                    }
                                }
                            });
                            startFragment(scanBarCodeFragment);
                        }
                    });
                    barCodeQuery=false;
                    RequestPermission.requestCameraPermission(InventoryAdjustmentInventoryViewPageFragment.this.getActivity());
                }else{
                    // Permission already held, so the scanner opens at once, with the same result
                    // handling as the deferred path.
                    ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
                    scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
                        @Override
                        public void callback(String barCode) {
                            //根据扫码出来的条码重新加载商品
                            if(StringUtils.isNotNullAndEmpty(barCode)){
                                scanResult(barCode);
                            }else{
                                barCodeQuery=false;
                            }
                        }
                    });
                    startFragment(scanBarCodeFragment);
                }
            }
        });
        linearLayout.addView(imageView);
        mTopBar.setCenterView(linearLayout);
    }

    /**商品数据转成当前类的数据
     * @param productDetails 查询到的商品数据
     * @return List<ProductDetail> 每行商品数据
     * */
    private List<ProductDetail> putProductListMap(List<ProductDetail> productDetails){
        // Builds the row list for the current catalog: each product code already in allProducts
        // reuses the stored instance, and each new one gets its inventory detail and is stored.
        List<ProductDetail> res = new ArrayList<>();
        res.clear();
        CollectionUtils.iterator(productDetails, (integer, productDetail, iterator) -> {
            if(allProducts.containsKey(productDetail.getProductCode())){
                res.add(allProducts.get(productDetail.getProductCode()));
            }else{
                // inventoryRemainMapping must be set before the first new product is handled; a
                // product with no entry in the inventory map, or a null map, gets a null detail.
                Map<String,ProductInventoryDetail> inventoryDetails = inventoryRemainMapping.getInventory();
                productDetail.setProductInventoryDetail(inventoryDetails!=null ? inventoryDetails.get(productDetail.getProductCode()):null);
                res.add(productDetail);
                allProducts.put(productDetail.getProductCode(),productDetail);
            }
        });
        // Cache key follows the same rule as getProductCatalogPaging: a null or empty catalogCode
        // maps to "all", and any other value, including "queryAll", is used as is.
        String mapCode = "all";
        if(!StringUtils.isNullOrEmpty(catalogCode)){
            mapCode = catalogCode;
        }
        ProductCatalogPaging productCatalogPaging = currentPageList.get(mapCode);
        if(productCatalogPaging == null){
            productCatalogPaging = new ProductCatalogPaging();
            currentPageList.put(mapCode,productCatalogPaging);
        }
        // The previous list for this key is cleared before the new rows are added, so the entry
        // holds only the latest answer and is then marked as initialised.
        if(productCatalogPaging.getProductDetails()!=null){
            productCatalogPaging.getProductDetails().clear();
        }
        productCatalogPaging.addProductDetails(res);
        productCatalogPaging.setInit(true);
        return productCatalogPaging.getProductDetails();
    }


    /**
     * Looks up the cached page for the current catalog, or returns null when that key has never
     * been filled.
     */
    private ProductCatalogPaging getProductCatalogPaging(){
        String mapCode = "all";
        if(StringUtils.isNotNullAndEmpty(catalogCode)){
            mapCode = catalogCode;
        }
        return currentPageList.get(mapCode);
    }

    /**
     * 更新商品列表数据
     *
     * @param isFresh 已加载过的目录是否直接使用缓存的列表
     */
    private void loadData(boolean isFresh,String searchName) {
        // Passes loading as true; loadData does not read that flag.
        loadData(isFresh,searchName,true);
    }


    private void loadData(boolean isFresh) {
        // Used by tree clicks: no search text, so a catalog query sends an empty name filter.
        loadData(isFresh,null, true);
    }

    /**
     * 查询商品
     * searchName 商品名称模糊搜索
     * @param isFresh 已加载过的目录是否直接使用缓存的列表
     */
    private void loadData(boolean isFresh,String searchName,boolean loading) {

        // loadDataFlag works as a busy guard. While one query is pending, further requests are
        // dropped; only the latest typed search is kept and sent once the answer arrives. Every
        // path must clear the flag again, or searching stops.
        if (loadDataFlag) {
            return;
        }
        loadDataFlag = true;
        // Only queryAll mode keeps the search text; a catalog query always sends an empty name
        // filter, so typed text never narrows a tree selection.
        if (StringUtils.equalString("queryAll", catalogCode)) {
            // An empty search text clears searchName, so all products are queried.
            this.searchName=searchName;
            //如果是全部的产品
        } else {
            this.searchName = "";
        }
        //扫码查询
        if(barCodeQuery){
            // Barcode path: no catalog, and the scanned text goes in the third argument position,
            // while name searches use the second.
            queryProductAction.queryProductByPageFromCache(null,"",this.searchName,null,null);
            return;
        }
        ProductCatalogPaging productCatalogPaging = getProductCatalogPaging();
        // No cached page, or one never filled, means a fresh query for this catalog.
        if (productCatalogPaging == null || !productCatalogPaging.isInit()) {
            ProductDetail productDetail = new ProductDetail();
            if(!StringUtils.equalString(catalogCode,"queryAll")){
                productDetail.setProductCatalogCode(catalogCode);
            }
            productDetail.setProductName(searchName);
            queryProductAction.queryProductByPageFromCache(catalogCode,this.searchName,"",null,null);
        } else if (isFresh) {
            // Cached page and isFresh: the list is shown at once and the guard is cleared here,
            // because no handler answer will follow.
            adapter.resetData(productCatalogPaging.getProductDetails());
            loadDataFlag = false;
        } else {
            queryProductAction.queryProductByPageFromCache(catalogCode,this.searchName,"",null,null);
        }
    }

    /**显示当前所选择的商品*/
    private void addProductCount() {
        // Label shows how many distinct products the factory holds, e.g. 3 gives "已经选择3种商品".
        int countCustomers = inventoryAdjustmentFactory.getProductCount();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("已经选择").append(countCustomers).append("种商品");
        countCustomerNumber.setText(stringBuffer.toString());
    }

    /**
     * 根据产品列表构建商品界面
     * @param details 查询到的商品数据
     * */
    protected void buildProductData(List<ProductDetail> details) {
        // Caches the rows first, so both the update path and the first-build path show the list
        // kept in currentPageList.
        List<ProductDetail> productDetails=putProductListMap(details);
        if (adapter != null) {
            adapter.resetData(productDetails);
            MessageUtils.closeLoading();
            loadDataFlag = false;
            // A scan that found nothing offers to create a product for that barcode; this check
            // exists only on the adapter-exists path, so it is skipped on the first build.
            if(barCodeQuery && CollectionUtils.isEmpty(details)){
                initAddNewProductDialog(barCode);
                barCodeQuery=false;
                barCode="";
            }
            return;
        }
        //设置布局样式
        mLayoutManager = createLayoutManager();
        listRecyclerView.setLayoutManager(mLayoutManager);
        //分隔线 下面的就是RecycleView的数据的初始化与填充
        Context context = getContext();
        // The divider needs a Context, so it is skipped when the fragment is detached.
        if (context != null) {
            listRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        /**将adaper与Recycleview绑定，关联产品数据，点击事件，调用showAutoDialog*/
        adapter = new InventoryAdjustProductListItemAdapter(this.getContext(), productDetails, this, new ClickProductListener() {
            @Override
            public void clickProduct(ProductDetail currentProduct) {
                // A row tap opens the quantity dialog and then refreshes the tree list.
                if (!CollectionUtils.isEmpty(rootTreeData)) {
                    showAutoDialog(currentProduct, adapter);
                    //刷新treeSelect
                    treeSelect.getSelectAdapter().notifyDataSetChanged();
                }
            }
        }, inventoryAdjustmentFactory);

        listRecyclerView.setAdapter(adapter);

        /**添加滑动条*/
        QMUIRVDraggableScrollBar mScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        mScrollBar.setEnableScrollBarFadeInOut(false);//无渐变效果
        mScrollBar.attachToRecyclerView(listRecyclerView);
        MessageUtils.closeLoading();
        // Clears the busy guard so searches and tree clicks are accepted again after the first
        // build.
        loadDataFlag = false;
    }

    /**
     * 创建商品列表的布局管理器
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Rows default to full width and wrap their height, so items inflated without layout
        // params still span the list.
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    /**
     * 完成选择商品按钮，标记已编辑并返回
     * */
    private void initFinishButton() {
        chooseProductFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the factory as edited before leaving, so the caller can tell that the
                // selection was confirmed.
                inventoryAdjustmentFactory.setEdit(true);
                popBackStack();
            }
        });
    }


    public void setInWarehouseCode(String code) {
        this.inWarehouseCode = code;
    }
    public String getOutWarehouseCode() {
        return outWarehouseCode;
    }

    public void setOutWarehouseCode(String outWarehouseCode) {
        this.outWarehouseCode = outWarehouseCode;
    }

    /**
     * Quantity dialog for one product: "确定" reads the three quantity fields, stores them in the
     * factory and refreshes the list and the counter.
     */
    private void showAutoDialog(ProductDetail currentProduct, InventoryAdjustProductListItemAdapter selectAdapter) {
        EditProductNumberCountAdjustmentBuilder autoTestDialogBuilder = new EditProductNumberCountAdjustmentBuilder(this.getActivity(), currentProduct,inventoryAdjustmentFactory);
        autoTestDialogBuilder
                .setSkinManager(QMUISkinManager.defaultInstance(this.getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        autoTestDialogBuilder.updateRateValue("a");

                        //获取数量
                        Double largeNumber=null;
                        Double bigNumber=null;
                        Double smallNumber=null;
                        EditText largeEdit=autoTestDialogBuilder.getLargeEditText();
                        EditText bigEdit=autoTestDialogBuilder.getBigEditText();
                        EditText smallEdit=autoTestDialogBuilder.getSmallEditText();
                        // Each quantity becomes a Double only when its field exists and holds
                        // text; an empty field passes null, e.g. only the small field filled gives
                        // null, null, and the small value.
                        if(largeEdit!=null && largeEdit.getText()!=null &&
                                StringUtils.isNotNullAndEmpty(largeEdit.getText().toString()) &&
                                !StringUtils.isNullOrEmpty(largeEdit.getText().toString())){
                            largeNumber= CalculateNumber.getInstance().add(largeEdit.getText().toString()).getDouble();
                        }
                        if(bigEdit!=null && bigEdit.getText()!=null &&
                                StringUtils.isNotNullAndEmpty(bigEdit.getText().toString()) &&
                                !StringUtils.isNullOrEmpty(bigEdit.getText().toString())){
                            bigNumber= CalculateNumber.getInstance().add(bigEdit.getText().toString()).getDouble();
                        }
                        if(smallEdit!=null && smallEdit.getText()!=null &&
                                StringUtils.isNotNullAndEmpty(smallEdit.getText().toString()) &&
                                !StringUtils.isNullOrEmpty(smallEdit.getText().toString())){
                            smallNumber=CalculateNumber.getInstance().add (smallEdit.getText().toString()).getDouble();
                        }
                        //获取单品信息
                        ProductDetail productDetail = autoTestDialogBuilder.getProductDetail();
                        // The product is taken back from the dialog builder rather than from
                        // currentProduct before it is handed to the factory.
                        inventoryAdjustmentFactory.addProductInfoMap(productDetail,largeNumber,bigNumber,smallNumber);
                        //刷新商品列表
                        selectAdapter.notifyDataSetChanged();
                        addProductCount();
                        dialog.dismiss();

                    }
                });
        autoTestDialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    private String outWarehouseCode;

    private InventoryRemainMapping inventoryRemainMapping;

    public void setInventoryRemainMapping(InventoryRemainMapping inventoryRemainMapping) {
        this.inventoryRemainMapping = inventoryRemainMapping;
    }



    public void scanResult(String barCode) {
        // Switches to queryAll and drops its cached page, so the barcode result is always fetched
        // again.
        catalogCode="queryAll";
        if(currentPageList.containsKey(catalogCode)){
            currentPageList.remove(catalogCode);
        }
        this.barCode=barCode;
        // Stores the barcode for the "not found" dialog; while a query is pending, loadData drops
        // this request.
        loadData(false,barCode,true);
    }
    /**
     * Asks whether to create a product for a barcode that matched nothing; both choices clear the
     * stored barcode and the name filter.
     */
    private void initAddNewProductDialog(String barCode) {

        //构造对话框
        QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提示")
                .setMessage("没有找到" + barCode + "对应的商品？是否需要新增商品档案！");

        messageDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        InventoryAdjustmentInventoryViewPageFragment.this.barCode = "";
                        InventoryAdjustmentInventoryViewPageFragment.this.searchName="";
                        dialog.dismiss();
                    }
                })
                .addAction(0, "添加商品档案", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        InventoryAdjustmentInventoryViewPageFragment.this.barCode = "";
                        InventoryAdjustmentInventoryViewPageFragment.this.searchName="";
                        AddNewProductFragment addNewProductFragment = new AddNewProductFragment();
                        //设置添加商品的回调监听
                        addNewProductFragment.setAddProductCallBack(new AddProductCallBack() {
                            @Override
                            public void addProduct(ProductDetail productDetail) {
                                // A newly created product goes straight into the visible list;
                                // edits reported through modProduct are ignored.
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
        messageDialogBuilder.create(R.style.QMUI_Dialog).show();
    }

    /**
     * 用于增加新产品到商品目录列表中
     * */
    private void addNewProduct(ProductDetail newProduct) {
        // Puts the new product at the top of the list the adapter currently shows, and does
        // nothing before the first build; currentPageList and allProducts are not updated.
        if(adapter!=null){
            List<ProductDetail> data=adapter.getDataList();
            List<ProductDetail> newData=new ArrayList<>();
            newData.add(newProduct);
            CollectionUtils.iterator(data, (integer, productDetail, iterator) -> {
                newData.add(productDetail);
            });
            adapter.resetData(newData);
        }
    }
}
