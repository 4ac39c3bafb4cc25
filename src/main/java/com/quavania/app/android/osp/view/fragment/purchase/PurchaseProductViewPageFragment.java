/*
 * Lets the user pick products for a purchase order from a catalog tree, a name/code search box or
 * a barcode scan, and enter per-unit quantities, prices, remarks and gift counts for each picked
 * product. On view creation the catalog tree is built, the warehouse inventory is fetched (waiting
 * through LoadThreadWaitingPage if it is not available yet), and only then is the first product
 * query sent. Every query answer comes back through the callback registered in registerAPI, which
 * builds or refreshes the list and then runs any search text queued while the query was pending.
 * Results are cached per catalog key in currentPageList and deduplicated by product code in
 * allProducts. Picks are held in the AddPurchaseOrderFactory supplied by the caller, and the
 * finish button fires UpdateNotification before leaving the page.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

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
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DensityUtil;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.product.info.QueryProductAction;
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
 * 选择商品页面
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class PurchaseProductViewPageFragment extends BaseFragment {

	private QMUITopBarLayout mTopBar;

	/**
	 * Only read by getPartnerCode and the printout in initProductActionData.
	 */
	private String partnerCode;

	/**
	 * Selects the inventory in WarehouseInventory; it must be set before the view is created,
	 * because getInventoryForWarehouse reads it from onCreateView.
	 */
	private String warehouseCode;
	/**
	 * Passed unchanged to the quantity dialog built in showAutoDialog.
	 */
	private String warehouseName;

	private RecyclerView listRecyclerView;

	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Null until the first product answer arrives; buildProductData creates it then and on later
	 * answers only resets its data.
	 */
	private PurchaseProductListItemAdapter adapter;

	/**
	 * Every product received so far, keyed by product code. The first instance seen for a code is
	 * kept and handed out again by later queries, so state stored on that object carries across
	 * catalogs and searches.
	 */
	private Map<String, ProductDetail> allProducts;

	private TextView countCustomerNumber;

	private QMUIRoundButton chooseProductFinish;
	private QueryProductAction queryProductAction;
	/**
	 * Inventory of the chosen warehouse keyed by product code; putProductListMap attaches each
	 * entry to the matching product. It is filled before the first product query is sent.
	 */
	private Map<String, ProductInventoryDetail> productInventoryDetailMap;
	/**
	 * 屏幕宽度
	 */
	private int x;
	private int y;
	/**
	 * Holds the picked products and their entered amounts and is shared with the list adapter and
	 * the quantity dialog. It must be set before onCreateView, since updateCountCustomerNumber
	 * reads it at the end of view creation.
	 */
	private AddPurchaseOrderFactory addPurchaseOrderFactory;

	/**
	 * 完成选择时的回调
	 *
	 */
	private UpdateNotification updateNotification;

	private View root;

	/**
	 * Flat list given to treeSelect: the "全部" node with an empty code first, then every catalog
	 * node in post-order, with a node's descendants appended before the node itself.
	 */
	private List<TreeData> rootTreeData;
	/**
	 * Holds only the level-0 catalog nodes.
	 */
	private List<TreeData> treeData;

	private TreeSelect treeSelect;

	/**
	 * Key of the list being shown: null before any tree click, a catalog code, the empty code of
	 * the "全部" node, or the pseudo-code "queryAll" used by search and scan. Null and empty both
	 * map to the cache key "all".
	 */
	private String catalogCode;

	/**
	 * Cached result page per catalog key. Search and scan remove the "queryAll" entry before
	 * querying, so new text never reuses an old result.
	 */
	private Map<String, ProductCatalogPaging> currentPageList;
	/**
	 * Text sent with the current query; loadData sets it only while catalogCode is "queryAll" and
	 * empties it otherwise.
	 */
	private String searchName;

	/**
	 * Latest text typed while a query was pending; null means nothing is queued. loadPendingSearch
	 * consumes it after the pending query answers.
	 */
	private String pendingSearchText;

	/**
	 * When true, loadData sends the search text as a barcode lookup, and buildProductData may
	 * offer to create a product if nothing was found.
	 */
	private boolean barCodeQuery = false;

	/**
	 * Last scanned code, kept so the not-found dialog can name it; cleared after the answer and by
	 * either dialog button.
	 */
	private String barCode = "";

	/**
	 * Starts true so that loadData ignores every request until the first product result or error
	 * arrives. It is set again whenever a query is sent, and cleared when that query answers, so
	 * only one query is in flight at a time. A request made while it is set is dropped, except
	 * typed text: the latest is kept and searched when the pending query answers.
	 */
	private boolean loadDataFlag = true;

	/**
	 * 设置选中商品映射关系
	 *
	 */
	public void setAddPurchaseOrderFactory(AddPurchaseOrderFactory addPurchaseOrderFactory) {
		this.addPurchaseOrderFactory = addPurchaseOrderFactory;
	}

	/**
	 * 初始化页面
	 */
	@Override
	protected View onCreateView() {
		this.root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_product_view_page, null);
		// The action is created and its callback registered before any query can be sent, so the
		// first answer from initProductActionData reaches the handler in registerAPI.
		this.queryProductAction=new QueryProductAction();
		// 注册回调
		this.registerAPI();
		mTopBar = root.findViewById(R.id.topbar);
		this.treeSelect = root.findViewById(R.id.fragment_customer_product_catalog_tree_select_linear);
		listRecyclerView = root.findViewById(R.id.query_product_list_recycler_view_by_customer);
		this.chooseProductFinish = root.findViewById(R.id.choose_product_ok);
		countCustomerNumber = root.findViewById(R.id.countSelectProductNumber);
		// The screen width read here sizes the search bar in initTopBar and is passed to the
		// quantity dialog.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		this.x = point.x;
		this.y = point.y;
		// The "全部" node has an empty code, so clicking it sets catalogCode to "" and loads the
		// cache entry "all".
		this.rootTreeData = new ArrayList<>();
		TreeData rootNode = new TreeData();
		rootNode.setName("全部");
		rootNode.setCode("");
		rootNode.setSelected(true);
		this.rootTreeData.add(rootNode);
		this.treeData = new ArrayList<>();
		this.currentPageList = new HashMap<>();
		this.allProducts = new HashMap<>();
		// Order matters: the bar and button only need the views, initProductActionData may send
		// the first query, and updateCountCustomerNumber needs addPurchaseOrderFactory already
		// set.
		this.initTopBar();
		this.initFinishButton();
		this.initProductActionData();
		this.updateCountCustomerNumber();
		return root;
	}

	/**
	 * Routes every product query answer: what == 2 is the error path, anything else carries a
	 * List<ProductDetail> in obj. Both paths clear loadDataFlag (the success path inside
	 * buildProductData) before loadPendingSearch runs, so queued text is sent rather than queued
	 * again.
	 */
	private void registerAPI() {
		// 注册数据察觉者
		this.queryProductAction.registerDataNotification(msg -> {
			// 数据检索bo异常
			if (msg.what == 2) {
				this.loadDataFlag=false;
				MessageUtils.showErrorHandler(getContext(), msg);
				MessageUtils.closeLoading();
				// 返回商品信息数据
			} else {
				this.buildProductData((List<ProductDetail>) msg.obj);
			}
			this.loadPendingSearch();
		});
	}

	/**
	 * Sends the initial product query straight to the action, bypassing loadData; loadDataFlag is
	 * already set from construction, so other requests wait for this answer. The catalog code is
	 * null unless a tree click changed it first.
	 */
	private void queryProduct() {
		ProductDetail detail=new ProductDetail();
		detail.setProductCatalogCode(this.catalogCode);
		this.queryProductAction.queryProductByPageFromCache(this.catalogCode,"","",null, null);
	}

	/**
	 * Stores the inventory before querying, so putProductListMap can attach inventory to the very
	 * first result.
	 */
	private void putProductInventory(Map<String, ProductInventoryDetail> productInventoryDetailMap) {
		this.productInventoryDetailMap = productInventoryDetailMap;
		// 查询商品档案
		this.queryProduct();
	}

	/**
	 * Builds one level-0 node per top-level catalog, recursing into children through
	 * putInformation, then hands the flat list to treeSelect.
	 */
	private void buildTreeData(List<ProductCatalogTree> trees) {
		CollectionUtils.iterator(trees, (t, c, num) -> {
			TreeData customerCatalog = new TreeData();
			customerCatalog.setName(c.getProductCatalogName());
			customerCatalog.setCode(c.getProductCatalogCode());
			customerCatalog.setLevel(0);
			if (CollectionUtils.isNotEmpty(c.getChildren())) {
				customerCatalog.setChildren(this.putInformation(customerCatalog, c.getChildren(), 1));
			}
			// The children were already appended to rootTreeData inside putInformation, so this
			// parent lands after them.
			this.treeData.add(customerCatalog);
			this.rootTreeData.add(customerCatalog);
		});
		// A tree click switches the list to that catalog with setCurrentPage true, so a catalog
		// already loaded is shown from currentPageList without a new query.
		this.treeSelect.setClickTreeDataNodeListener(new ClickTreeDataNodeListener() {
			@Override
			public void onClick(TreeData treeData) {
				// 取得选中的商品种类编码
				PurchaseProductViewPageFragment.this.catalogCode = treeData.getCode();
				PurchaseProductViewPageFragment.this.loadData(true);
			}
		});
		this.treeSelect.setData(this.rootTreeData);
		this.treeSelect.refresh();
		this.treeSelect.requestLayout();
	}

	/**
	 * Recursively converts a catalog subtree, linking each node to its parent and giving it the
	 * parent's level plus one: a child of a level-0 node gets level 1, its children level 2. Each
	 * node is appended to rootTreeData after its own descendants, and the direct children are
	 * returned as the parent's children list.
	 */
	private List<TreeData> putInformation(TreeData parent, List<ProductCatalogTree> c, int level) {
		List<TreeData> dataTree = new ArrayList<>();
		CollectionUtils.iterator(c, (t, c2, num2) -> {
			TreeData customerCatalog = new TreeData();
			customerCatalog.setName(c2.getProductCatalogName());
			customerCatalog.setCode(c2.getProductCatalogCode());
			customerCatalog.setParent(parent);
			customerCatalog.setLevel(level);
			if (CollectionUtils.isNotEmpty(c2.getChildren())) {
				customerCatalog.setChildren(this.putInformation(customerCatalog, c2.getChildren(), level + 1));
			}
			this.rootTreeData.add(customerCatalog);
			dataTree.add(customerCatalog);
		});
		return dataTree;
	}

	/**
	 * 初始化商品列表
	 */
	private void initProductActionData() {
		// The tree is built from the shared catalog data first; product loading starts only from
		// getInventoryForWarehouse.
		this.buildTreeData(CommonData.getProductCatalogTrees());
		System.out.println(this.partnerCode);
		System.out.println("==============");
		System.out.println(this.warehouseCode);
		System.out.println("==============");
		this.getInventoryForWarehouse();
	}

	private void getInventoryForWarehouse() {
		// Inventory already available lets the product query go out at once; otherwise
		// LoadThreadWaitingPage gets a condition that turns true once the inventory appears, and
		// the handler continues the chain.
		Map<String, ProductInventoryDetail> currentStore = WarehouseInventory.getWarehouseInventory(this.warehouseCode);
		if (currentStore != null) {
			this.putProductInventory(currentStore);
		} else {
			// Created during onCreateView, so the no-argument Handler binds to the main thread's
			// looper and handleMessage runs on the UI thread.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The inventory is read again here instead of being taken from the message.
					Map<String, ProductInventoryDetail> currentStore = WarehouseInventory
							.getWarehouseInventory(PurchaseProductViewPageFragment.this.warehouseCode);
					// 赋值商品库存信息
					PurchaseProductViewPageFragment.this.putProductInventory(currentStore);
					// 关闭遮罩层
					MessageUtils.closeLoading();
				}
			};
			new LoadThreadWaitingPage(() -> {
				return WarehouseInventory.getWarehouseInventory(this.warehouseCode) != null;
			}).start(getContext(), handler);
		}
	}

	/**
	 *
	 * 初始化顶部栏
	 *
	 */
	private void initTopBar() {
		mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PurchaseProductViewPageFragment.this.popBackStack();
			}
		});

		// The search bar takes three fifths of the screen width, divided first: x = 1080 gives
		// 1080 / 5 * 3 = 648 px. A width of zero falls back to 700 px.
		int topLinearLayoutWidth = x != 0 ? x / 5 * 3 : 700;
		int topLinearLayoutHright = DensityUtil.sp2px(getContext(), 30);

		LinearLayout linearLayout = new LinearLayout(getContext());
		RelativeLayout.LayoutParams topLlayoutParams = new RelativeLayout.LayoutParams(topLinearLayoutWidth,
				topLinearLayoutHright);
		linearLayout.setBackgroundColor(this.getResources().getColor(R.color.tab_panel_bg));
		linearLayout.setLayoutParams(topLlayoutParams);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		final EditText editText = new EditText(getContext());
		// Width 0 with weight 4 against the icon's weight 1 splits the bar 4:1, so 648 px gives
		// the field about 518 px and the icon about 130 px.
		LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(0,
				topLinearLayoutHright, 4);
		editText.setLayoutParams(searchParams);
		editText.setTextSize(14);
		editText.setHint("请输入商品名称/编码");
		editText.setPadding(0, 0, 0, 0);
		// Set after setLayoutParams, but the view holds this same params object, so the gravity
		// still applies.
		searchParams.gravity = Gravity.BOTTOM;
		editText.setTextColor(this.getResources().getColor(R.color.qmui_config_color_gray_2));
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setBackground(null);
		editText.setSingleLine();
		// Each edit searches at once. It passes delayloadData false, so text typed while a query
		// is pending is queued in pendingSearchText instead of dropped; only the latest text is
		// kept.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String searchName = StringUtils.getString(editText.getText());
				PurchaseProductViewPageFragment.this.catalogCode = "queryAll";
				// The old "queryAll" page is dropped so loadData finds no cached page and sends a
				// fresh query with the new text.
				if (PurchaseProductViewPageFragment.this.currentPageList.containsKey("queryAll")) {
					PurchaseProductViewPageFragment.this.currentPageList.remove("queryAll");
				}
				PurchaseProductViewPageFragment.this.loadData(false, searchName, false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		// 注册键盘搜索动作的监听
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Unlike typing, the search key uses delayloadData true, so pressing it while a
				// query is pending does nothing. Returning true consumes the action; other IME
				// actions fall through.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchName = StringUtils.getString(editText.getText());
					PurchaseProductViewPageFragment.this.catalogCode = "queryAll";
					if (PurchaseProductViewPageFragment.this.currentPageList.containsKey("queryAll")) {
						PurchaseProductViewPageFragment.this.currentPageList.remove("queryAll");
					}
					PurchaseProductViewPageFragment.this.loadData(false, searchName);
					return true;
				}
				return false;
			}
		});

		linearLayout.addView(editText);

		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams imagePrams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		imagePrams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(imagePrams);
		imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_query_blue_icon));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the scanner opens, so the result of scanResult is queried as a
				// barcode lookup. An empty scan result clears it again, as does a permission request
				// until its callback sets it.
				PurchaseProductViewPageFragment.this.barCodeQuery = true;
				// Without the camera permission, the scanner launch is stored as a permission
				// callback and the permission is requested; with it, the scanner opens at once.
				// Both paths install the same barcode callback.
				if (RequestPermission.lacksPermission(PurchaseProductViewPageFragment.this.getContext(),
						RequestPermission.CAMERA_PERMISSION)) {
					PermissionCallBackInFragment.getInstance()
							.setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
								@Override
								public void callback() {
									PurchaseProductViewPageFragment.this.barCodeQuery = true;
									// 跳转到扫描页面
									ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
									scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
										@Override
										public void callback(String barCode) {
											if (StringUtils.isNotNullAndEmpty(barCode)) {
												PurchaseProductViewPageFragment.this.scanResult(barCode);
											} else {
												PurchaseProductViewPageFragment.this.barCodeQuery = false;
											}

										}
									});
									PurchaseProductViewPageFragment.this.startFragment(scanBarCodeFragment);
								}
							});
					PurchaseProductViewPageFragment.this.barCodeQuery = false;
					RequestPermission.requestCameraPermission(PurchaseProductViewPageFragment.this.getActivity());
				} else {
					// 跳转到扫描页面
					ScanBarCodeFragment scanBarCodeFragment = new ScanBarCodeFragment();
					scanBarCodeFragment.setCallBackBarCode(new CallBackBarCode() {
						@Override
						public void callback(String barCode) {
							if (StringUtils.isNotNullAndEmpty(barCode)) {
								PurchaseProductViewPageFragment.this.scanResult(barCode);
							} else {
								PurchaseProductViewPageFragment.this.barCodeQuery = false;
							}

						}
					});
					PurchaseProductViewPageFragment.this.startFragment(scanBarCodeFragment);
				}
			}
		});
		linearLayout.addView(imageView);
		mTopBar.setCenterView(linearLayout);
	}

	// 使用 map 存储所有已获取的商品数据
	private List<ProductDetail> putProductListMap(List<ProductDetail> tmpData) {
		// Attaches inventory to every incoming product, then swaps any product whose code was seen
		// before for the stored instance. If code P1 came with the first catalog and again in a
		// search, the search list holds the first P1 object.
		List<ProductDetail> productDetails = new ArrayList<>();
		CollectionUtils.iterator(tmpData, (t, c, t1) -> {
			// Inventory is set even on an object that is then swapped for a stored one; the stored
			// one had it attached on its first arrival.
			c.setProductInventoryDetail(
					this.productInventoryDetailMap != null ? this.productInventoryDetailMap.get(c.getProductCode())
							: null);
			if (this.allProducts.containsKey(c.getProductCode())) {
				productDetails.add(this.allProducts.get(c.getProductCode()));
			} else {
				productDetails.add(c);
				this.allProducts.put(c.getProductCode(), c);
			}
		});
		// 按商品种类缓存当前数据
		String catalogCode;
		// Null and empty catalog codes share the key "all", matching getProductCatalogPaging.
		if (StringUtils.isNullOrEmpty(this.catalogCode)) {
			catalogCode = "all";
		} else {
			catalogCode = this.catalogCode;
		}
		ProductCatalogPaging productCatalogPaging = this.currentPageList.get(catalogCode);
		if (productCatalogPaging == null) {
			productCatalogPaging = new ProductCatalogPaging();
			this.currentPageList.put(catalogCode, productCatalogPaging);
		}
		// The cached page is emptied and refilled, so each answer replaces the page for its key
		// rather than appending; the paging's own list is returned and given to the adapter.
		if (productCatalogPaging.getProductDetails() != null) {
			productCatalogPaging.getProductDetails().clear();
		}
		productCatalogPaging.addProductDetails(productDetails);
		productCatalogPaging.setInit(true);
		return productCatalogPaging.getProductDetails();
	}

	/**
	 * Returns null when nothing has been cached yet for the current key; loadData treats that as
	 * needing a query.
	 */
	private ProductCatalogPaging getProductCatalogPaging() {
		String catalogCode;
		if (StringUtils.isNotNullAndEmpty(this.catalogCode)) {
			catalogCode = this.catalogCode;
		} else {
			catalogCode = "all";
		}
		ProductCatalogPaging productCatalogPaging = this.currentPageList.get(catalogCode);
		return productCatalogPaging;
	}

	/**
	 * Search-key and scan overload: delayloadData is true, so a call made while a query is pending
	 * is dropped.
	 */
	private void loadData(boolean setCurrentPage, String searchName) {
		this.loadData(setCurrentPage, searchName, true);
	}

	/**
	 * Tree-click overload: no search text, and dropped while a query is pending.
	 */
	private void loadData(boolean setCurrentPage) {
		this.loadData(setCurrentPage, null, true);
	}

	/**
	 * Runs after every query answer. The queued text is taken out before loadData so it is sent
	 * once, and since the answer path has cleared loadDataFlag this call passes the guard. An
	 * empty string still counts as a queued search; only null means nothing is queued.
	 */
	private void loadPendingSearch() {
		if (this.pendingSearchText != null) {
			String searchText = this.pendingSearchText;
			this.pendingSearchText = null;
			this.catalogCode = "queryAll";
			this.currentPageList.remove("queryAll");
			this.loadData(false, searchText, false);
		}
	}

	/**
	 * Chooses between a barcode lookup, a catalog or text query, and redisplaying a cached page.
	 * setCurrentPage asks to reuse a cached page; delayloadData false asks to queue the text when
	 * the call cannot run now.
	 */
	private void loadData(boolean setCurrentPage, String searchName, boolean delayloadData) {
		// Guard: while a query is pending, this call only keeps typed text for loadPendingSearch.
		// Every path that sends a query leaves the flag set for buildProductData or the error
		// branch of registerAPI to clear. The path that serves cached data clears it here.
		if(this.loadDataFlag) {
			if (!delayloadData) {
				this.pendingSearchText = searchName;
			}
			return;
		}
		this.loadDataFlag=true;
		// The search text is kept only for the "queryAll" pseudo-catalog, which search and scan
		// switch to. A tree click to a real catalog clears it, and so does an empty search text.
		if (StringUtils.equalString("queryAll", this.catalogCode)) {
			this.searchName = StringUtils.isNotNullAndEmpty(searchName) ? searchName : "";
		} else {
			this.searchName = "";
		}
		// Barcode lookup: no catalog, and the search text goes in the third argument instead of
		// the second one used by a name search.
		if (this.barCodeQuery) {
			this.queryProductAction.queryProductByPageFromCache(null, "", this.searchName, null, null);
		} else {
			// 从缓存中读取有效数据
			ProductCatalogPaging productCatalogPaging = this.getProductCatalogPaging();
			// 筛选查询
			if (productCatalogPaging == null || !productCatalogPaging.isInit()) {
				// A missing or uninitialised page for the key, which is what search and scan
				// always hit since they just removed "queryAll", is queried with the catalog code,
				// "queryAll" included, and the search text.
				ProductDetail productDetail = new ProductDetail();
				if (!StringUtils.equalString(this.catalogCode, "queryAll")) {
					productDetail.setProductCatalogCode(this.catalogCode);
				}
				productDetail.setProductName(this.searchName);
				this.queryProductAction.queryProductByPageFromCache(this.catalogCode, this.searchName, "", null, null);
			} else if (setCurrentPage) {
				// 使用已缓存的数据
				this.adapter.resetData(productCatalogPaging.getProductDetails());
				// No query is sent on this path, so the flag is cleared here instead of in the
				// answer callback.
				this.loadDataFlag=false;
			} else {
				// A cached page with setCurrentPage false is queried again for the catalog alone,
				// without the search text, and buildProductData then replaces the cached page.
				ProductDetail productDetail = new ProductDetail();
				if (StringUtils.isNotNullAndEmpty(this.catalogCode)
						&& !StringUtils.equalString("queryAll", this.catalogCode)) {
					productDetail.setProductCatalogCode(this.catalogCode);
				}
				productDetail.setProductName(this.searchName);
				this.queryProductAction.queryProductByPageFromCache(this.catalogCode, "", "", null, null);
			}
		}
	}

	/**
	 * 构建页面
	 *
	 */
	protected void buildProductData(List<ProductDetail> tmpList) {
		// Every answer goes through putProductListMap first, so the cache for the current key is
		// updated before the list is shown.
		List<ProductDetail> productDetails = this.putProductListMap(tmpList);
		// Later answers only swap the adapter's data, and barcode mode and the stored code are
		// reset after each of them.
		if (this.adapter != null) {
			this.adapter.resetData(productDetails);
			MessageUtils.closeLoading();
			this.loadDataFlag=false;
			// 扫码没有查到商品时提示新增商品档案
			if (this.barCodeQuery) {
				if (CollectionUtils.isEmpty(tmpList)) {
					this.initAddNewProductDialog(this.barCode);
				}
				this.barCodeQuery = false;
				this.barCode = "";
			}
		} else {
			// First answer: the list, divider and scroll bar are set up once; later answers never
			// reach this branch because the adapter is then non-null.
			mLayoutManager = this.createLayoutManager();
			listRecyclerView.setLayoutManager(mLayoutManager);
			Context context = getContext();
			if (context != null) {
				listRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
			}
			adapter = new PurchaseProductListItemAdapter(productDetails,this, new ClickOneProductAction() {
				@Override
				public void clickProduct(ProductDetail product) {
					// A row click opens the quantity dialog for that product, then refreshes the
					// catalog tree's adapter.
					if (!CollectionUtils.isEmpty(PurchaseProductViewPageFragment.this.rootTreeData)) {
						PurchaseProductViewPageFragment.this.showAutoDialog(product,
								PurchaseProductViewPageFragment.this.adapter);
						PurchaseProductViewPageFragment.this.treeSelect.getSelectAdapter().notifyDataSetChanged();
					}
				}
			},
				this.addPurchaseOrderFactory);

			listRecyclerView.setAdapter(adapter);
			QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0,0,0);
			scrollBar.setEnableScrollBarFadeInOut(false);
			scrollBar.attachToRecyclerView(listRecyclerView);
			MessageUtils.closeLoading();
			this.loadDataFlag=false;
		}
	}

	/**
	 * Overrides the default row params so each row fills the list's width and wraps its height.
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
	 * The notification runs before popBackStack and is skipped when no listener was set.
	 */
	private void initFinishButton() {
		this.chooseProductFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送通知
				if (PurchaseProductViewPageFragment.this.updateNotification != null) {
					PurchaseProductViewPageFragment.this.updateNotification.notification();
				}
				PurchaseProductViewPageFragment.this.popBackStack();
			}
		});
	}

	public String getPartnerCode() {
		return this.partnerCode;
	}

	/**
	 * 设置partnerCode信息.
	 */
	public void setPartnerCode(String partnerCode) {
		this.partnerCode = partnerCode;
	}

	public String getWarehouseCode() {
		return this.warehouseCode;
	}

	/**
	 * 设置仓库编码信息.
	 */
	public void setWarehouseCode(String warehouseCode) {
		// Read during onCreateView by getInventoryForWarehouse, so it must be set before the page
		// is shown.
		this.warehouseCode = warehouseCode;
	}

	/**
	 * Switches to the "queryAll" key, drops its cached page and records the code for the not-found
	 * dialog. The overload used here drops the scan if a query is pending.
	 */
	public void scanResult(final String barCode) {
		this.catalogCode = "queryAll";
		if (this.currentPageList.containsKey("queryAll")) {
			this.currentPageList.remove("queryAll");
		}
		this.barCode = barCode;
		this.loadData(false, barCode);
	}

	/**
	 * Asks whether to create a product for a code that found nothing. Both buttons clear barCode
	 * and searchName; the add button opens AddNewProductFragment, whose add callback puts the new
	 * product at the top of the list, while modProduct reports are ignored.
	 */
	private void initAddNewProductDialog(String searchName) {
		QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(
				getActivity());
		messageDialogBuilder.setTitle("提示").setMessage("没有找到" + searchName + "对应的商品？是否需要新增商品档案！");
		messageDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext())).addAction("取消",
				new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						PurchaseProductViewPageFragment.this.barCode = "";
						PurchaseProductViewPageFragment.this.searchName = "";
						dialog.dismiss();
					}
				});
		messageDialogBuilder.addAction(0, "添加商品档案", 0,
				new QMUIDialogAction.ActionListener() {

					@Override
					public void onClick(QMUIDialog dialog, int index) {
						PurchaseProductViewPageFragment.this.barCode = "";
						PurchaseProductViewPageFragment.this.searchName = "";
						AddNewProductFragment addNewProductFragment = new AddNewProductFragment();
						addNewProductFragment.setAddProductCallBack(new AddProductCallBack() {
							@Override
							public void addProduct(ProductDetail productDetail) {
								// 将结果列表从新赋值
								PurchaseProductViewPageFragment.this.addNewProduct(productDetail);
							}

							@Override
							public void modProduct(ProductDetail productDetail) {

							}
						});
						PurchaseProductViewPageFragment.this.startFragment(addNewProductFragment);
						dialog.dismiss();
					}
				});
		messageDialogBuilder.create(R.style.QMUI_Dialog).show();
	}

	/**
	 * Prepends the new product: a list [A, B] becomes [new, A, B]. Only the adapter's data
	 * changes; allProducts and the pages in currentPageList are left as they were, and nothing
	 * happens before the adapter exists.
	 */
	private void addNewProduct(ProductDetail productDetail) {
		if (this.adapter != null) {
			List<ProductDetail> orderItems = this.adapter.getDataList();
			List<ProductDetail> addNewProducts = new ArrayList<>();
			addNewProducts.add(productDetail);
			CollectionUtils.iterator(orderItems, (t, c, num) -> {
				addNewProducts.add(c);
			});
			this.adapter.resetData(addNewProducts);
		}
	}

	/**
	 * 展示对话框.
	 *
	 */
	private void showAutoDialog(final ProductDetail product, final PurchaseProductListItemAdapter adapter) {
		// The dialog gets the screen width x and the warehouse name. Its remove action drops the
		// product from the factory, then refreshes the list and the picked count.
		EditProductPurchaseCountBuilder autoTestDialogBuilder = new EditProductPurchaseCountBuilder(getActivity(), product,
				this.addPurchaseOrderFactory, x, new EditDialogRemoveNotification() {
					@Override
					public void notification(QMUIDialog dialog, ProductDetail product) {
						// 清除商品的采购量
						PurchaseProductViewPageFragment.this.addPurchaseOrderFactory.removeProductInfo(product.getProductCode());
						adapter.notifyDataSetChanged();
						PurchaseProductViewPageFragment.this.updateCountCustomerNumber();
						dialog.dismiss();
					}
				},this.warehouseName);

		autoTestDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
				.addAction("取消", new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						dialog.dismiss();
					}
				}).addAction("确定", new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						// 获取输入的数量、价格和备注
						EditText largeEditText = autoTestDialogBuilder.getLargeEditText();
						EditText bigEditText = autoTestDialogBuilder.getBigEditText();
						EditText smallEditText = autoTestDialogBuilder.getSmallEditText();
						EditText largeCostPriceEditText = autoTestDialogBuilder.getLargeCostPriceEditText();
						EditText bigCostPriceEditText = autoTestDialogBuilder.getBigCostPriceEditText();
						EditText smallCostPriceEditText = autoTestDialogBuilder.getSmallCostPriceEditText();
						EditText largeRemarkEditText = autoTestDialogBuilder.getLargeRemarkEditText();
						EditText bigRemarkEditText = autoTestDialogBuilder.getBigRemarkEditText();
						EditText smallRemarkEditText = autoTestDialogBuilder.getSmallRemarkEditText();
						EditText giveLargeEditText = autoTestDialogBuilder.getGiveLargeEditText();
						EditText giveBigEditText = autoTestDialogBuilder.getGiveBigEditText();
						EditText giveSmallEditText = autoTestDialogBuilder.getGiveSmallEditText();
						// Each field left empty stays null; filled count, price and gift fields
						// are turned into numbers through CalculateNumber, while remarks are taken
						// as typed, so an empty remark becomes an empty string rather than null.
						Double largeCount = null;
						Double bigCount = null;
						Double smallCount = null;
						Double largeCostPrice = null;
						Double bigCostPrice = null;
						Double smallCostPrice = null;
						String largeRemark = null;
						String bigRemark = null;
						String smallRemark = null;
						Double giveLargeCount = null;
						Double giveBigCount = null;
						Double giveSmallCount = null;
						if (largeEditText != null && largeEditText.getText() != null) {
							largeCount = StringUtils.isNullOrEmpty(largeEditText.getText().toString()) ? null
									: CalculateNumber.getInstance().add(largeEditText.getText().toString()).getDouble();
						}
						if (bigEditText != null && bigEditText.getText() != null) {
							bigCount = StringUtils.isNullOrEmpty(bigEditText.getText().toString()) ? null
									: CalculateNumber.getInstance().add(bigEditText.getText().toString()).getDouble();
						}
						if (smallEditText != null && smallEditText.getText() != null) {
							smallCount = StringUtils.isNullOrEmpty(smallEditText.getText().toString()) ? null
									: CalculateNumber.getInstance().add(smallEditText.getText().toString()).getDouble();
						}
						if (largeCostPriceEditText != null && largeCostPriceEditText.getText() != null) {
							largeCostPrice = StringUtils.isNullOrEmpty(largeCostPriceEditText.getText().toString())
									? null
									: CalculateNumber.getInstance().add(largeCostPriceEditText.getText().toString())
											.getDouble();
						}
						if (bigCostPriceEditText != null && bigCostPriceEditText.getText() != null) {
							bigCostPrice = StringUtils.isNullOrEmpty(bigCostPriceEditText.getText().toString())
									? null
									: CalculateNumber.getInstance().add(bigCostPriceEditText.getText().toString())
											.getDouble();
						}
						if (smallCostPriceEditText != null && smallCostPriceEditText.getText() != null) {
							smallCostPrice = StringUtils.isNullOrEmpty(smallCostPriceEditText.getText().toString())
									? null
									: CalculateNumber.getInstance().add(smallCostPriceEditText.getText().toString())
											.getDouble();
						}
						if (largeRemarkEditText != null && largeRemarkEditText.getText() != null) {
							largeRemark = largeRemarkEditText.getText().toString();
						}
						if (bigRemarkEditText != null && bigRemarkEditText.getText() != null) {
							bigRemark = bigRemarkEditText.getText().toString();
						}
						if (smallRemarkEditText != null && smallRemarkEditText.getText() != null) {
							smallRemark = smallRemarkEditText.getText().toString();
						}
						if (giveLargeEditText != null && giveLargeEditText.getText() != null) {
							giveLargeCount = StringUtils.isNullOrEmpty(giveLargeEditText.getText().toString()) ? null
									: CalculateNumber.getInstance().add(giveLargeEditText.getText().toString()).getDouble();
						}
						if (giveBigEditText != null && giveBigEditText.getText() != null) {
							giveBigCount = StringUtils.isNullOrEmpty(giveBigEditText.getText().toString()) ? null
									: CalculateNumber.getInstance().add(giveBigEditText.getText().toString()).getDouble();
						}
						if (giveSmallEditText != null && giveSmallEditText.getText() != null) {
							giveSmallCount = StringUtils.isNullOrEmpty(giveSmallEditText.getText().toString()) ? null
									: CalculateNumber.getInstance().add(giveSmallEditText.getText().toString()).getDouble();
						}
						ProductDetail product = autoTestDialogBuilder.getProductDetail();
						// A unit with a quantity but no price rejects the input and keeps the
						// dialog open; units are checked large, big, small, and only the first
						// failure is reported. Large count 2 with no large price names the large
						// unit. A price without a quantity, and gift counts, are not checked.
						if (largeCount != null && largeCostPrice == null) {
							MessageUtils.showErrorInformation(getActivity(),
									"[" + product.getProductLargeUnitDefinedName() + "]价格没有填写");
							return;
						} else if (bigCount != null && bigCostPrice == null) {
							MessageUtils.showErrorInformation(getActivity(),
									"[" + product.getProductBigUnitDefinedName() + "]价格没有填写");
							return;
						} else if (smallCount != null && smallCostPrice == null) {
							MessageUtils.showErrorInformation(getActivity(),
									"[" + product.getProductSmallUnitDefinedName() + "]价格没有填写");
							return;
						}
						// All twelve values, nulls included, go to the factory; the list and
						// picked count are refreshed before the dialog closes.
						PurchaseProductViewPageFragment.this.addPurchaseOrderFactory.addProductInfoMap(
								product, largeCount, bigCount, smallCount, largeCostPrice, bigCostPrice,
								smallCostPrice,largeRemark, bigRemark, smallRemark, giveLargeCount,
								giveBigCount, giveSmallCount);
						adapter.notifyDataSetChanged();
						PurchaseProductViewPageFragment.this.updateCountCustomerNumber();
						dialog.dismiss();
					}
				});
		autoTestDialogBuilder.create(R.style.OSUI_Dialog).show();
	}

	/**
	 * Shows how many products the shared factory holds: 3 gives "已经选择3件商品".
	 */
	private void updateCountCustomerNumber() {
		StringBuffer sb = new StringBuffer();
		sb.append("已经选择").append(this.addPurchaseOrderFactory.getProductNumber()).append("件商品");
		this.countCustomerNumber.setText(sb.toString());
	}

	public String getWarehouseName() {
		return this.warehouseName;
	}

	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}

	public UpdateNotification getUpdateNotification() {
		return updateNotification;
	}

	public void setUpdateNotification(UpdateNotification updateNotification) {
		this.updateNotification = updateNotification;
	}

	/**
	 * Callback run by the finish button just before the page pops back.
	 */
	interface UpdateNotification {
		/**
		 * 回调
		 *
		 */
		void notification();
	}

}
