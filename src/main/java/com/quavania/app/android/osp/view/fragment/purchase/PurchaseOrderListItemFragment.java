/*
 * Shows one purchase order's header and product lines, and lets the user edit or remove lines, add
 * products, submit changes, audit or red-reverse the order, and print it over Bluetooth. Creating
 * the view builds the widgets, registers result handlers on the query, save and print actions, and
 * then requests the order. Each result arrives through a handler that replaces or patches
 * purchaseOrderDetail and dateList, then calls reload to rebuild the top bar, popup menu, dialog,
 * submit button, total and header rows from them. After every change, dateList is kept in step
 * with the shared AddPurchaseOrderFactory, because the product picker works on that factory and
 * reload reads the list back from it. Printing runs in three steps (connect, fetch the print
 * settings, then print), and each step reports through a Handler.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.annotation.TargetApi;
import android.content.Context;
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
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.bo.oneprice.CustomerPartnerUnitPrice;
import com.quavania.app.android.osp.bo.order.CustomerOrderRemarkDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.order.remark.QueryOrderRemarkAction;
import com.quavania.app.android.osp.http.purchase.AddPurchaseOrderRequest;
import com.quavania.app.android.osp.http.purchase.QuerySinglePurchaseOrderAction;
import com.quavania.app.android.osp.http.purchase.SavePurchaseOrderAction;
import com.quavania.app.android.osp.http.purchase.printer.PrintAppPurchaseOrderAction;
import com.quavania.app.android.osp.http.purchase.printer.PrintAppPurchaseOrderActionResponse;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUIAppBarLayout;
import com.qmuiteam.qmui.widget.QMUICollapsingTopBarLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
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
 * All screen state lives in fields so that reload, which runs from onStart and after every action
 * result, can rebuild the views from the current header, product list and editFlag.
 */
public class PurchaseOrderListItemFragment extends BaseFragment implements EmptyInterface {
	private QMUITopBar mTopBar;
	//常规数据
	private QMUILinearLayout commonInformation;
	//收货插入			采购单详情插入
	private QMUIAppBarLayout showOrderCommonInfoBar;
	//价格插口
	private TextView totalPurchasePriceTextView;
	//商品信息
	private RecyclerView recyclerView;
	private QMUIRoundButton submitButton;
	//编辑标记
	private boolean editFlag = false;
	//采购功能factory
	private AddPurchaseOrderFactory addPurchaseOrderFactory;
	//客户单位 价格暂存
	private Map<String, CustomerPartnerUnitPrice> customerPartnerPriceMap;
	private SavePurchaseOrderAction savePurchaseOrderAction;
	private QuerySinglePurchaseOrderAction querySinglePurchaseOrderAction;
	/**
	 * Order code used by the detail query, the audit call and the red-reverse call. It must be set
	 * through setOrderCode before the view is created.
	 */
	private String orderCode;
	/**
	 * Product lines that are shown, totalled, saved and printed. A deletion replaces this list
	 * with a new one instead of removing from it.
	 */
	private List<PurchaseOrderInfoDetail> dateList;
	/**
	 * Stays null until putOrderList first runs, and reload skips refreshing the list while it is
	 * null.
	 */
	private PurchaseOrderSelectProductAdapter adapter;
	private QMUICollapsingTopBarLayout mCollapsingTopBarLayout;
	/**
	 * Order header. It is replaced by the query result and patched field by field after a
	 * successful save.
	 */
	private PurchaseOrderDetail purchaseOrderDetail;

	//底部dialog弹层
	private QMUIBottomSheet bottomSheet;
	/**
	 * Maps each clicked menu position to an operation key. It is filled while the menu items are
	 * added, so index and key always match.
	 */
	private Map<Integer, String> operatorMap;

	//右上角弹层
	private QMUIPopup sideMoreButtonPopup;
	private PurchaseOrderInfoDetailDialog purchaseOrderInfoDetailDialog;
	/**
	 * When null, no print button is added to the top bar.
	 */
	private BlueToothStore blueToothStore;
	private PrintAppPurchaseOrderAction printAppPurchaseOrderAction;
	/**
	 * A new instance is created on each tap of the print button. It holds the open printer
	 * connection until printing finishes or fails.
	 */
	private PurchaseOrderPrintCommon purchaseOrderPrintCommon;
	private boolean readOnePriceAlready = false;


	/**
	 * The order of steps matters. The factory and actions must exist before registerAPI attaches
	 * handlers to them, and purchaseOrderDetail must be non-null before the init methods read its
	 * status and fields. The query at the end is asynchronous, so the first frame shows whatever
	 * header is already present until the result handler calls reload.
	 */
	@Override
	protected View onCreateView() {


		View root = LayoutInflater.from(getActivity()).inflate(R.layout.sales_order_info_page, null);

		addPurchaseOrderFactory = new AddPurchaseOrderFactory(this);
		savePurchaseOrderAction = new SavePurchaseOrderAction();
		querySinglePurchaseOrderAction = new QuerySinglePurchaseOrderAction();
		registerAPI();
		mTopBar = (QMUITopBar) root.findViewById(R.id.sales_order_list_page);
		recyclerView = (RecyclerView) root.findViewById(R.id.one_order_detail_info);
		totalPurchasePriceTextView = (TextView) root.findViewById(R.id.count_total_sales_price);
		submitButton = (QMUIRoundButton) root.findViewById(R.id.submit_sales_order);
		commonInformation = (QMUILinearLayout) root.findViewById(R.id.common_information);
		showOrderCommonInfoBar = (QMUIAppBarLayout) root.findViewById(R.id.show_order_info_bar);

		// If no header was passed in through setPurchaseOrderDetail, an empty one is created so
		// status checks and header rows can run. Its null status leaves the add-product button
		// visible and the submit button in audit mode.
		if (purchaseOrderDetail == null) {
			purchaseOrderDetail = new PurchaseOrderDetail();
		}

		showOrderCommonInfoBar.getLayoutParams().height = QMUIDisplayHelper.dp2px(getContext(), 300);
		commonInformation.setRadiusAndShadow(10, QMUIDisplayHelper.dp2px(getContext(), 14), 0.3f);
		commonInformation.setRadius(1);
		// Read once here; initTopBar decides from it whether printing is offered.
		blueToothStore = StoreUtils.getBlueTooth(getActivity());
		operatorMap = new HashMap<>();

		initListBottomTop();
		initTopBar();
		initDialog();
		initSubmitButton();
		updateTotalPrice();
		initOtherData();
		// Only starts the request; the registered query handler fills the list when the response
		// arrives.
		loadPurchaseOrderDetail();
		setStatusColor();

		return root;
	}

	/**
	 * Builds the header rows and starts a remark query on the shared QueryOrderRemarkAction
	 * instance.
	 */
	private void initOtherData() {
		buildCommonInformation();
		QueryOrderRemarkAction.getInstance().queryOrderRemark(getActivity());
	}

	@TargetApi(21)
	private void setStatusColor() {
		ViewFactory.setStatusBarColor(getActivity());
	}

	/**
	 * Rebuilds everything derived from purchaseOrderDetail, editFlag and the factory's product
	 * list. operatorMap is recreated first so keys from a previous status cannot linger. dateList
	 * is read back from the factory, so products added in the picker fragment, which shares the
	 * factory, show up when onStart calls this on return.
	 */
	public void reload() {

		operatorMap = new HashMap<>();

		initListBottomTop();
		initTopBar();
		initDialog();
		initSubmitButton();
		updateTotalPrice();
		if (adapter != null) {
			dateList = addPurchaseOrderFactory.getPurchaseOrderInfoDetailList();
			adapter.resetData(dateList);
			adapter.notifyDataSetChanged();
		}
		buildCommonInformation();
	}

	/**
	 * 初始化其它信息弹窗
	 */
	private void initDialog() {
		// The dialog is built around the current purchaseOrderDetail, so it is rebuilt on each
		// reload after that field may have been replaced.
		purchaseOrderInfoDetailDialog = new PurchaseOrderInfoDetailDialog(getContext(), purchaseOrderDetail);
	}

	/**
	 * Registers one handler per action. The query and print handlers treat msg.what 2 as failure,
	 * while the save handler treats only 1 as success and anything else as failure.
	 */
	private void registerAPI() {
		querySinglePurchaseOrderAction.registerDataNotification(new HandlerProxy() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					MessageUtils.showErrorHandler(getContext(), msg);
				} else {
					// On success, msg.obj carries the product lines and getExt carries the header.
					// The header is adopted only if it has the expected type; otherwise the
					// previous one is kept.
					List<PurchaseOrderInfoDetail> purchaseOrderInfoDetailList = (List<PurchaseOrderInfoDetail>) msg.obj;
					Object o = querySinglePurchaseOrderAction.getExt();
					if (o instanceof PurchaseOrderDetail) {
						purchaseOrderDetail = (PurchaseOrderDetail) o;
					}
					// reload runs first so the menu, top bar and header reflect the new status.
					// The total is recomputed after putOrderList because reload summed the
					// previous dateList, and editFlag is cleared because the freshly loaded lines
					// match the server.
					reload();
					editFlag = false;
					putOrderList(purchaseOrderInfoDetailList);
					updateTotalPrice();
				}
			}
		});

		savePurchaseOrderAction.registerDataNotification(new HandlerProxy() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Only status, audit time, status name and total price are copied from the
					// response into the existing header; all other header fields stay as they were
					// loaded.
					PurchaseOrderDetail purchaseOrderDetailO = (PurchaseOrderDetail) msg.obj;
					editFlag = false;
					purchaseOrderDetail.setStatus(purchaseOrderDetailO.getStatus());
					purchaseOrderDetail.setAuditTime(purchaseOrderDetailO.getAuditTime());
					purchaseOrderDetail.setStatusName(purchaseOrderDetailO.getStatusName());
					purchaseOrderDetail.setTotalPrice(purchaseOrderDetailO.getTotalPrice());
					//重新加载本地数据仓
					ReloadCommonData.refreshOneWarehouse(getActivity(), purchaseOrderDetailO.getPurchaseOrderWarehouseCode());
					// Runs after editFlag is cleared, so the button goes back to audit mode, or is
					// hidden when the new status is "2" or "5".
					initSubmitButton();
					resetOrderNew();
					MessageUtils.showSuccessInformation(getActivity(), "操作成功");
					//刷新界面
					reload();
				} else {
					MessageUtils.showErrorHandler(getContext(), msg);
				}
			}
		});

		printAppPurchaseOrderAction = PrintAppPurchaseOrderAction.getInstance();
		printAppPurchaseOrderAction.registerDataNotification(new HandlerProxy() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {

					// If fetching the print settings fails, the printer connection opened by the
					// print button is closed before the error is shown.
					if (purchaseOrderPrintCommon != null) {
						purchaseOrderPrintCommon.close();
					}

					MessageUtils.closeLoading();
					MessageUtils.showErrorInformation(getContext(), "获取打印信息失败");

				} else {
					PrintAppPurchaseOrderActionResponse data = (PrintAppPurchaseOrderActionResponse) msg.obj;
					// Success continues to the actual print with the fetched settings and copy
					// count.
					print(data);
				}
			}
		});
	}

	/**
	 * 打印
	 *
	 * @param data
	 */
	private void print(PrintAppPurchaseOrderActionResponse data) {
		// Closes the "准备打印" loading shown when print was tapped. If no connection object exists,
		// nothing further happens.
		MessageUtils.closeLoading();
		if (purchaseOrderPrintCommon != null) {

			MessageUtils.showLoading(getContext(), "正在打印");

			// A Handler created with no arguments uses the current thread's Looper. Its msg.what 2
			// carries an error text in msg.obj; any other value means printing ended.
			Handler printHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 2) {
						MessageUtils.closeLoading();
						String message = (String) msg.obj;
						MessageUtils.showErrorInformation(getContext(), message);

					} else {

						MessageUtils.closeLoading();
						MessageUtils.showSuccessInformation(getContext(), "打印结束");

					}
				}
			};

			// Prints the in-memory header and dateList, so the printout shows unsaved local edits
			// as they currently appear.
			purchaseOrderPrintCommon.putSetting(getActivity(), data.getAppPrinterSettingDetail(), purchaseOrderDetail, dateList, data.getCount(), printHandler);
			purchaseOrderPrintCommon.start();
		}
	}

	/**
	 * 收集备注名称
	 */
	private void buildRemarkList(List<CustomerOrderRemarkDetail> remarkDetailList) {
		List<String> remarkList = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(remarkDetailList)) {
			CollectionUtils.iterator(remarkDetailList, (list, one, i) -> {
				remarkList.add(one.getCustomerOrderRemarkName());
			});
		}
	}

	/**
	 * 查询采购单详情
	 */
	private void loadPurchaseOrderDetail() {
		// Depends on orderCode having been set before the view was created.
		querySinglePurchaseOrderAction.queryPurchaseOrderInfos(getActivity(), orderCode);
	}

	//右上角弹层初始化
	private void initListBottomTop() {
		// Menu entries depend on the status. "1" offers audit and other info, "2" offers
		// red-reverse and other info, and "5" offers only other info. Any other status, including
		// null, gives an empty menu.
		final List<String> data = new ArrayList<>();
		String status = purchaseOrderDetail.getStatus();

		if (StringUtils.equalString("1", status)) {
			operatorMap.put(0, "audit");
			data.add("审核");
			operatorMap.put(1, "otherInformation");
			data.add("其它信息");
		} else if (StringUtils.equalString("2", status)) {
			operatorMap.put(0, "redpush");
			data.add("红冲");
			operatorMap.put(1, "otherInformation");
			data.add("其它信息");
		} else if (StringUtils.equalString("5", status)) {
			operatorMap.put(0, "otherInformation");
			data.add("其它信息");
		}

		// The click listener returns early while this field is null, which can only happen between
		// this line and the assignment below.
		sideMoreButtonPopup = null;

		ArrayAdapter adapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, data);
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (sideMoreButtonPopup == null) {
					return;
				}

				// The position is looked up in operatorMap. A position with no key gives null,
				// which matches none of the branches, so the popup just closes.
				final String operator = operatorMap.get(position);
				if (StringUtils.equalString(operator, "audit")) {
					auditPurchaseOrder();
				} else if (StringUtils.equalString(operator, "redpush")) {
					redPurchaseOrder();
				} else if (StringUtils.equalString(operator, "otherInformation")) {
					viewOtherDetail();
				} else if (StringUtils.equalString(operator, "share-command")) {
					showSimpleBottomSheetGrid();
				}

				sideMoreButtonPopup.dismiss();

			}
		};

		// The popup is 250dp wide, and the wrap-content list grows up to 300dp tall before it
		// scrolls.
		sideMoreButtonPopup = listPopup(getContext(),
				QMUIDisplayHelper.dp2px(getContext(), 250),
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
	 * QMUIWrapContentListView sizes itself to its items, capped at the given height, and the popup
	 * hosts it at the given width.
	 */
	public QMUIPopup listPopup(Context context, int width, int height, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {

		ListView listView = new QMUIWrapContentListView(context, height);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setFooterDividersEnabled(false);
		return QMUIPopups.popup(context, width)
				.view(listView);

	}

	/**
	 * 将所有的数据标记为非新数据
	 */
	private void resetOrderNew() {
		// A null list leaves nothing to mark. Otherwise every line loses its new flag once the
		// save has succeeded.
		if (dateList == null) {
			return;
		}
		CollectionUtils.iterator(dateList, (list, one, i) -> {
			one.setNew(false);
		});
	}

	/**
	 * 展示
	 *
	 * @param orderDetailList
	 */
	private void putOrderList(List<PurchaseOrderInfoDetail> orderDetailList) {
		// A null response becomes an empty dateList, so later totals and deletions have a list to
		// work on.
		this.dateList = orderDetailList;
		if (this.dateList == null) {
			this.dateList = new ArrayList<>();
		}
		addPurchaseOrderFactory.exchangeTransferOneProductInfo(orderDetailList);
		addPurchaseOrderFactory.resetPurchaseOrderInfoDetailList(this.dateList);
		// When partner prices exist, each line's unit default prices are overwritten from the
		// entry keyed by its product code. Unit type "a" takes the small price, "b" the big price
		// and "c" the large price, and only when that price is non-null and non-zero. For example,
		// small 3.5 and big 0 set unit "a" to 3.5 and leave unit "b" unchanged.
		if (MapUtils.isNotEmpty(customerPartnerPriceMap)) {
			PurchaseOrderListItemFragment purchaseOrderListItemFragment = this;
			CollectionUtils.iterator(orderDetailList, (list, one, i) -> {
				CustomerPartnerUnitPrice price = purchaseOrderListItemFragment.customerPartnerPriceMap.get(one.getProductCode());
				List<UnitDefinedDetail> unitDefDetailList = one.getUnits();
				if (price != null) {
					CollectionUtils.iterator(unitDefDetailList, (list1, two, i1) -> {
						if (StringUtils.equalString(two.getUnitDefinedType(), "a") && price.getSmall() != null && 0d != price.getSmall()) {
							two.setDefaultPrice(price.getSmall());
						} else if (StringUtils.equalString(two.getUnitDefinedType(), "b") && price.getBig() != null && 0d != price.getBig()) {
							two.setDefaultPrice(price.getBig());
						} else if (StringUtils.equalString(two.getUnitDefinedType(), "c") && price.getLarge() != null && 0d != price.getLarge()) {
							two.setDefaultPrice(price.getLarge());
						}
					});
				}
			});
		}
		// The list is rebuilt from scratch on each load, with a new layout manager and a new
		// adapter bound to the current dateList and header.
		recyclerView.removeAllViews();
		RecyclerView.LayoutManager layoutManager = createLayoutManager();
		recyclerView.setLayoutManager(layoutManager);
		Context context = getContext();
		if (context != null) {
			recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		}

		// Tapping a row opens the edit fragment with that row and its unit choices. Confirming or
		// deleting sets editFlag and refreshes the button, which then reads "提交修改".
		adapter = new PurchaseOrderSelectProductAdapter(dateList, purchaseOrderDetail, this, new ClickProductSelectItemForPurchaseListener() {
			@Override
			public void clickOneCell(PurchaseOrderInfoDetail one) {
				EditPurchaseOrderItemFragment editSalesOrderItemFragment = new EditPurchaseOrderItemFragment();

				editSalesOrderItemFragment.setPurchaseOrderInfoDetail(one);
				editSalesOrderItemFragment.setUnitDefs(buildUnitDef(one));
				editSalesOrderItemFragment.setEditOKListener(new EditPurchaseOrderItemFragment.EditOKListener() {
					@Override
					public void editOK(PurchaseOrderInfoDetail purchaseOrderInfoDetail, String price, String number, String remark) {

						updatePurchaseDetail(purchaseOrderInfoDetail.getId(), number, price, remark);
						editFlag = true;
						initSubmitButton();
					}

					@Override
					public void delete(PurchaseOrderInfoDetail purchaseOrderInfoDetail, String price,
									   String number, String remark) {
						deletionProduct(purchaseOrderInfoDetail);
						editFlag = true;
						initSubmitButton();
					}
				});
				startFragment(editSalesOrderItemFragment);

			}
		});
		recyclerView.setAdapter(adapter);

		// With fade-out disabled, the draggable scroll bar stays visible instead of hiding when
		// scrolling stops.
		QMUIRVDraggableScrollBar mQMUIRVDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
		mQMUIRVDraggableScrollBar.setEnableScrollBarFadeInOut(false);
		mQMUIRVDraggableScrollBar.attachToRecyclerView(recyclerView);
	}

	/**
	 * 单位转换
	 *
	 * @param one
	 * @return
	 */
	private List<EditPurchaseOrderItemFragment.UnitDef> buildUnitDef(PurchaseOrderInfoDetail one) {

		// Produces one UnitDef per unit, in list order, carrying type, name, measure and default
		// price, including any price written by putOrderList. A null row or a row with no units
		// gives an empty list.
		List<EditPurchaseOrderItemFragment.UnitDef> list = new ArrayList<>();

		if (one == null || CollectionUtils.isEmpty(one.getUnits())) {
			return list;
		}

		CollectionUtils.iterator(one.getUnits(), (list1, ext, i) -> {
			list.add(new EditPurchaseOrderItemFragment.UnitDef(
					ext.getUnitDefinedType(),
					ext.getUnitDefinedName(),
					ext.getMeasure(),
					ext.getDefaultPrice()));
		});
		return list;
	}

	/**
	 * Default item layout params match the parent's width, so rows span the full list width.
	 */
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(getContext()) {
			@Override
			public RecyclerView.LayoutParams generateDefaultLayoutParams() {
				return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		};
	}

	//顶部
	private void initTopBar() {
		// Runs on every reload, so all left and right views are removed first; otherwise the
		// buttons would pile up.
		mTopBar.removeAllRightViews();
		mTopBar.removeAllLeftViews();
		mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBackStack();
			}
		});

		mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sideMoreButtonPopup != null) {
					sideMoreButtonPopup.show(v);
				}
			}
		});

		if (blueToothStore != null) {
			mTopBar.addRightTextButton("打印", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (blueToothStore == null) {
						return;
					}

					MessageUtils.showLoading(getContext(), "准备打印");

					//打印机去连接
					purchaseOrderPrintCommon = new PurchaseOrderPrintCommon();
					purchaseOrderPrintCommon.connection(blueToothStore, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Any exception thrown while handling the connection result is caught,
							// the loading view is closed and a connection-failed message is shown.
							try {
								if (msg.what == 2) {
									String message = (String) msg.obj;
									MessageUtils.closeLoading();
									MessageUtils.showErrorInformation(getContext(), message);
								} else {
									//获取打印机信息
									printAppPurchaseOrderAction.queryPurchaseOrderPrintInfo(getActivity(), purchaseOrderDetail.getPurchaseOrderCode());
								}
							} catch (Exception e) {
								MessageUtils.closeLoading();
								MessageUtils.showErrorInformation(getContext(), "打印机连接失败");
							}
						}
					});
				}
			});
		}

		//增加商品
		if (purchaseOrderDetail == null || !StringUtils.isNotNullAndEmpty(purchaseOrderDetail.getStatus()) || !"25".contains(purchaseOrderDetail.getStatus())) {
			mTopBar.addRightTextButton("添加商品", QMUIViewHelper.generateViewId())
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PurchaseProductViewPageFragment purchaseProductViewPageFragment = new PurchaseProductViewPageFragment();
							// The picker gets the shared factory, so chosen products land in the
							// factory's list, and onStart's reload reads that list back. The
							// notification only sets editFlag; the button updates when reload
							// runs.
							purchaseProductViewPageFragment.setAddPurchaseOrderFactory(addPurchaseOrderFactory);
							purchaseProductViewPageFragment.setPartnerCode(purchaseOrderDetail.getSupplierCode());
							purchaseProductViewPageFragment.setWarehouseCode(purchaseOrderDetail.getPurchaseOrderWarehouseCode());
							purchaseProductViewPageFragment.setWarehouseName(purchaseOrderDetail.getPurchaseOrderWarehouseName());
							purchaseProductViewPageFragment.setUpdateNotification(new PurchaseProductViewPageFragment.UpdateNotification() {
								@Override
								public void notification() {
									editFlag = true;
								}
							});
							startFragment(purchaseProductViewPageFragment);
						}
					});
		}
	}

	/**
	 * 审核
	 */
	private void auditPurchaseOrder() {

		// Status "5" and status "2" are refused with a message. Any other status, including null,
		// gets a confirmation dialog. The server call uses orderCode, and its result returns to
		// the save handler.
		if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "5")) {
			MessageUtils.showErrorInformation(getActivity(), "当前状态不能审核");
			return;
		} else if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "2")) {
			MessageUtils.showErrorInformation(getActivity(), "采购单已经审核通过");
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
				.addAction(0, "审核", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						savePurchaseOrderAction.auditPurchaseSave(getActivity(), orderCode);
						dialog.dismiss();
					}
				})
				.create(R.style.QMUI_Dialog_Action).show();
	}

	/**
	 * 红冲
	 */
	private void redPurchaseOrder() {
		// Status "1" and status "5" are refused with a message. Any other status, including null,
		// gets a confirmation dialog, and the result returns to the save handler.
		if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "1")) {
			MessageUtils.showErrorInformation(getActivity(), "未审核的采购单不需要红冲");
			return;
		} else if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "5")) {
			MessageUtils.showErrorInformation(getActivity(), "该采购单已经红冲");
			return;
		}
		new QMUIDialog.MessageDialogBuilder(getActivity())
				.setTitle("红冲")
				.setMessage("确认采购单红冲？")
				.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
				.addAction("取消", new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						dialog.dismiss();
					}
				})
				.addAction(0, "红冲", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
					@Override
					public void onClick(QMUIDialog dialog, int index) {
						savePurchaseOrderAction.redPurchaseSave(getActivity(), orderCode);
						dialog.dismiss();
					}
				})
				.create(R.style.QMUI_Dialog_Action).show();

	}

	/**
	 * 查看其他信息
	 */
	private void viewOtherDetail() {
		// Shows the dialog built in initDialog, which reflects the header as of the last reload.
		if (purchaseOrderInfoDetailDialog != null) {
			purchaseOrderInfoDetailDialog.show();
		}
	}

	/**
	 * 删除商品
	 */
	private void deletionProduct(PurchaseOrderInfoDetail purchaseOrderInfoDetail) {
		// Deletion is silently ignored when the status is "2" or "5".
		if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "5")) {
			return;
		} else if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "2")) {
			return;
		}
		//删除
		List<PurchaseOrderInfoDetail> list = new ArrayList<>();
		// Builds a new list without every row whose id matches, so duplicate ids are all removed.
		CollectionUtils.iterator(dateList, (one1, one, i) -> {
			if (!StringUtils.equalString(one.getId(), purchaseOrderInfoDetail.getId())) {
				list.add(one);
			}
		});

		dateList = list;
		// The factory is updated as well, so the next reload does not bring the deleted row back.
		addPurchaseOrderFactory.exchangeTransferOneProductInfo(dateList);
		addPurchaseOrderFactory.resetPurchaseOrderInfoDetailList(dateList);

		adapter.resetData(dateList);
		adapter.notifyDataSetChanged();
		updateTotalPrice();

	}

	/**
	 * 更新总价格
	 */
	private void updateTotalPrice() {
		// Sums each row's totalCostPrice with CalculateNumber and shows the result between the
		// fixed texts. For example, rows of 7.5 and 2 give a sum of 9.5, formatted by
		// StringUtils.getString.
		CalculateNumber calculateNumber = CalculateNumber.getInstance();
		CollectionUtils.iterator(dateList, (list, one, i) -> {
			calculateNumber.add(one.getTotalCostPrice());
		});

		StringBuffer numberBuffer = new StringBuffer();

		numberBuffer.append("总金额:")
				.append(StringUtils.getString(calculateNumber.getDouble()))
				.append("元")
		;

		totalPurchasePriceTextView.setText(numberBuffer.toString());
	}

	/**
	 * 修改采购单具体产品信息
	 *
	 * @param id
	 * @param number
	 * @param price
	 * @param remark
	 */
	private void updatePurchaseDetail(String id, String number, String price, String remark) {
		// Every row with a matching id is updated. The price and number strings go through
		// CalculateNumber, and the line total is number times price; for example, number "3" and
		// price "2.5" give total 3, cost price 2.5 and line total 7.5. A null dateList changes
		// nothing.
		if (dateList != null) {
			for (PurchaseOrderInfoDetail one : dateList) {
				if (StringUtils.equalString(id, one.getId())) {
					one.setCostPrice(CalculateNumber.getInstance().add(price).getDouble());
					one.setTotal(CalculateNumber.getInstance().add(number).getDouble());
					one.setTotalCostPrice(CalculateNumber.getInstance().add(number).multiply(price).getDouble());
					// An empty remark on a row whose cost price is 0 is filled with "赠品". Any
					// other case keeps the remark exactly as entered.
					if (StringUtils.isNullOrEmpty(remark) && one.getCostPrice() == 0d) {
						one.setRemark("赠品");
					} else {
						one.setRemark(remark);
					}
				}
			}
			// The factory copy is synced so reload and the picker see the edited values.
			addPurchaseOrderFactory.exchangeTransferOneProductInfo(dateList);
			addPurchaseOrderFactory.resetPurchaseOrderInfoDetailList(dateList);
			updateTotalPrice();
			adapter.notifyDataSetChanged();
		}
	}

	public String getOrderCode() {
		return orderCode;
	}

	/**
	 * Must be called before the view is created, because onCreateView sends the detail query with
	 * this code.
	 */
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public PurchaseOrderDetail getPurchaseOrderDetail() {
		return purchaseOrderDetail;
	}

	/**
	 * If this is not called before the view is created, onCreateView creates an empty header.
	 */
	public void setPurchaseOrderDetail(PurchaseOrderDetail purchaseOrderDetail) {
		this.purchaseOrderDetail = purchaseOrderDetail;
	}

	/**
	 * Uses the same status-to-entry mapping and operation keys as the top-right popup, writing
	 * them into the same operatorMap. It only builds the sheet; showInformation displays it.
	 */
	private void showBottomSheet() {
		String status = purchaseOrderDetail.getStatus();
		QMUIBottomSheet.BottomListSheetBuilder bottomListSheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(getContext());

		if (StringUtils.equalString("1", status)) {
			operatorMap.put(0, "audit");
			bottomListSheetBuilder.addItem("审核");
			operatorMap.put(1, "otherInformation");
			bottomListSheetBuilder.addItem("其它信息");
		} else if (StringUtils.equalString("2", status)) {
			operatorMap.put(0, "redpush");
			bottomListSheetBuilder.addItem("红冲");
			operatorMap.put(1, "otherInformation");
			bottomListSheetBuilder.addItem("其它信息");
		} else if (StringUtils.equalString("5", status)) {
			operatorMap.put(0, "otherInformation");
			bottomListSheetBuilder.addItem("其它信息");
		}

		bottomListSheetBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()));
		bottomListSheetBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
			@Override
			public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
				final String operator = operatorMap.get(position);
				if (StringUtils.equalString(operator, "audit")) {
					auditPurchaseOrder();
				} else if (StringUtils.equalString(operator, "redpush")) {
					redPurchaseOrder();
				} else if (StringUtils.equalString(operator, "otherInformation")) {
					viewOtherDetail();
				}
				dialog.dismiss();
			}
		});

		bottomSheet = bottomListSheetBuilder.build();

	}

	/**
	 * 展示
	 */
	private void showInformation() {
		// Requires showBottomSheet to have run first, because bottomSheet is only assigned there.
		bottomSheet.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on each start, including the return from the edit and picker fragments, so the
		// screen reflects the factory list and editFlag at that moment.
		reload();
		updateTotalPrice();
	}

	/**
	 * 采购单保存
	 */
	private void savePurchaseOrder() {
		// An empty list is rejected locally. The request carries the header's order code and the
		// entire current dateList, and the result returns to the save handler.
		if (CollectionUtils.isEmpty(dateList)) {
			MessageUtils.showErrorInformation(getActivity(), "商品列表不能为空!");
			return;
		}
		AddPurchaseOrderRequest addPurchaseOrderRequest = new AddPurchaseOrderRequest();
		addPurchaseOrderRequest.setPurchaseOrderCode(purchaseOrderDetail.getPurchaseOrderCode());
		addPurchaseOrderRequest.setDetails(dateList);
		savePurchaseOrderAction.updatePurchaseOrder(getActivity(), addPurchaseOrderRequest);
	}

	/**
	 * 初始化提交窗口
	 */
	private void initSubmitButton() {
		// The button has three states. It is hidden (keeping its space) for status "2", "5" or
		// "25". It saves when there are local edits, and otherwise it audits.
		if (purchaseOrderDetail != null && StringUtils.isNotNullAndEmpty(purchaseOrderDetail.getStatus()) && "25".contains(purchaseOrderDetail.getStatus())) {
			submitButton.setVisibility(View.INVISIBLE);
		} else if (editFlag) {
			submitButton.setText("提交修改");
			submitButton.setBackgroundColor(getResources().getColor(R.color.bridge_color));
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					savePurchaseOrder();
				}
			});
		} else {
			submitButton.setText("审核");
			submitButton.setBackgroundColor(getResources().getColor(R.color.app_color_theme_5));
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auditPurchaseOrder();
				}
			});
		}
	}

	/**
	 * 常规信息
	 */
	private void buildCommonInformation() {
		// The status colour is chosen by status ("1", "2", anything else) and applied to the
		// status value only. The amount row always gets the border colour through the assignment
		// inside its argument. The rows are cleared first because this runs on every reload.
		int color = 0;
		if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "1")) {
			color = R.color.colorHelper_square_from_ratio_background;
		} else if (StringUtils.equalString(purchaseOrderDetail.getStatus(), "2")) {
			color = R.color.colorHelper_square_alpha_background;
		} else {
			color = R.color.radiusImageView_border_color;
		}

		commonInformation.removeAllViews();

		// Five rows of two columns each. The order time is shown to the day, and the create and
		// audit times to the minute.
		commonInformation.addView(
				buildOneRow(
						"单号>",
						purchaseOrderDetail.getPurchaseOrderCode(),
						0,
						"业务员>",
						purchaseOrderDetail.getBusinessStaffName(),
						0
				)
		);

		commonInformation.addView(
				buildOneRow(
						"下单时间>",
						DateUtils.dateToString(purchaseOrderDetail.getOrderTime(), "yyyy-MM-dd"),
						0,
						"现金>",
						StringUtils.getString(purchaseOrderDetail.getCashPrice()) + "元",
						0
				)
		);
		commonInformation.addView(
				buildOneRow(
						"创建时间>",
						DateUtils.dateToString(purchaseOrderDetail.getCreateTime(), "yyyy-MM-dd HH:mm"),
						0,
						"状态>",
						purchaseOrderDetail.getStatusName(),
						color
				)
		);
		commonInformation.addView(
				buildOneRow(
						"审核时间>",

						DateUtils.dateToString(purchaseOrderDetail.getAuditTime(), "yyyy-MM-dd HH:mm"),
						0,
						"金额>",
						new StringBuilder(StringUtils.getString(purchaseOrderDetail.getTotalPrice())).append("元").toString(),
						color = R.color.radiusImageView_border_color
				)
		);
		commonInformation.addView(
				buildOneRow(
						"优惠>",
						StringUtils.getString(purchaseOrderDetail.getPrePrice()) + "元",
						0,
						"备注>",
						StringUtils.getString(purchaseOrderDetail.getRemark()),
						0
				)
		);
	}


	/**
	 * A full-width horizontal row that holds the two columns built by buildOneRow.
	 */
	private LinearLayout createLabelLinearLayout(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		linearLayout.setLayoutParams(layoutParams);

		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		return linearLayout;
	}

	/**
	 * 构建一行
	 *
	 * @param label1
	 * @param info1
	 * @param label2
	 * @param info2
	 * @return
	 */
	private LinearLayout buildOneRow(String label1,
									 String info1,
									 int color1,
									 String label2,
									 String info2,
									 int color2
	) {
		// Each column stacks a grey label over its value. A colour of 0 means the default
		// tab_panel_bg; any other value is used as a colour resource id. All margins are 40
		// pixels.
		LinearLayout mainLine = createLabelLinearLayout(getContext());

		LinearLayout leftLayout = createLabelLinearLayoutVertical(getContext());

		TextView label1TextView = new TextView(getContext());
		LinearLayout.LayoutParams label1TextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label1TextViewLayoutParams.leftMargin = 40;
		label1TextView.setLayoutParams(label1TextViewLayoutParams);
		label1TextView.setText(label1);
		label1TextView.setGravity(Gravity.LEFT);
		label1TextView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_9));
		leftLayout.addView(label1TextView);

		TextView info1TextView = new TextView(getContext());
		LinearLayout.LayoutParams info1TextViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		info1TextViewLayoutParam.leftMargin = 40;
		info1TextView.setLayoutParams(info1TextViewLayoutParam);
		info1TextView.setText(info1);
		info1TextView.setGravity(Gravity.LEFT);
		info1TextView.setTextSize(15f);
		if (color1 != 0) {
			info1TextView.setTextColor(getResources().getColor(color1));
		} else {
			info1TextView.setTextColor(getResources().getColor(R.color.tab_panel_bg));
		}
		leftLayout.addView(info1TextView);


		LinearLayout rightLayout = createLabelLinearLayoutVertical(getContext());

		TextView label2TextView = new TextView(getContext());
		LinearLayout.LayoutParams label2TextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		label2TextViewLayoutParams.leftMargin = 40;
		label2TextView.setLayoutParams(label2TextViewLayoutParams);
		label2TextView.setText(label2);
		label2TextView.setGravity(Gravity.LEFT);
		label2TextView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_9));
		rightLayout.addView(label2TextView);

		TextView info2TextView = new TextView(getContext());
		LinearLayout.LayoutParams info2TextViewLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		info2TextViewLayoutParam.leftMargin = 40;
		info2TextView.setLayoutParams(info2TextViewLayoutParam);
		info2TextView.setText(info2);
		info2TextView.setGravity(Gravity.LEFT);
		info2TextView.setTextSize(15f);
		if (color2 != 0) {
			info2TextView.setTextColor(getResources().getColor(color2));
		} else {
			info2TextView.setTextColor(getResources().getColor(R.color.tab_panel_bg));
		}
		rightLayout.addView(info2TextView);


		mainLine.addView(leftLayout);
		mainLine.addView(rightLayout);

		return mainLine;
	}

	private LinearLayout createLabelLinearLayoutVertical(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);


		// Zero width with weight 1 makes the two columns in a row split the width evenly.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);


		linearLayout.setLayoutParams(layoutParams);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		return linearLayout;
	}

	/**
	 * 打开下方分享dialog
	 */
	private void showSimpleBottomSheetGrid() {
		// Items are tagged 0, 1 and 4. Clicking one dismisses the sheet and then shows a toast
		// chosen by its tag. In the shown code it is called only from the popup's "share-command"
		// operation.
		new QMUIBottomSheet.BottomGridSheetBuilder(getActivity())
				.addItem(R.mipmap.icon_more_operation_share_friend, "分享到微信", Integer.valueOf(0), QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
				.addItem(R.mipmap.icon_more_operation_share_moment, "分享到朋友圈", Integer.valueOf(1), QMUIBottomSheet.BottomGridSheetBuilder.FIRST_LINE)
				.addItem(R.mipmap.icon_more_operation_save, "保存到本地", Integer.valueOf(4), QMUIBottomSheet.BottomGridSheetBuilder.SECOND_LINE)
				.setAddCancelBtn(true)
				.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
				.setOnSheetItemClickListener(new QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
					@Override
					public void onClick(QMUIBottomSheet dialog, View itemView) {
						dialog.dismiss();
						// The tag is the Integer given to addItem, unboxed here to pick the switch
						// case.
						int tag = (int) itemView.getTag();
						switch (tag) {
							case 0:
								Toast.makeText(getActivity(), "分享到微信", Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(getActivity(), "分享到朋友圈", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(getActivity(), "分享到微博", Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Toast.makeText(getActivity(), "分享到私信", Toast.LENGTH_SHORT).show();
								break;
							case 4:
								Toast.makeText(getActivity(), "保存到本地", Toast.LENGTH_SHORT).show();
								break;
						}

					}
				})
				.build().show();
	}

	private void saveToLocalImage() {

	}
}
