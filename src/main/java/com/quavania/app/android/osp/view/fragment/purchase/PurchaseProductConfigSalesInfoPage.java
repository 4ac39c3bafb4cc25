/*
 * Lets the user set counts and unit prices for a set of chosen products before returning into a
 * purchase order flow. On view creation it registers a handler for order remarks and then sends
 * the remark query. Whatever comes back, even a failure, becomes the remark list given to the
 * adapter that draws one row per product. Rows are built from configProducts, sorted by index and
 * kept in dateList, which the adapter's add and remove callbacks replace with new lists. The
 * finish button runs putPriceToBO to check the typed values and store them on each row, and
 * pushToList turns the stored values into sales order lines. configProducts must be set before the
 * remark reply arrives, and addPurchaseOrderFactory before the close or finish buttons are used.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.order.CustomerOrderRemarkDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.NumberUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.order.remark.QueryOrderRemarkAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.ViewHelper;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PurchaseProductConfigSalesInfoPage extends BaseFragment{
	
	private View root;
	private QMUITopBarLayout mTopBar;
	private LinearLayout configPriceList;
	private RecyclerView recyclerView;
	private QMUIRoundButton configFinishButton;
	/**
	 * Products to configure, keyed by a string, and read by buildDataList each time a remark reply
	 * builds the list. A null or empty map gives an empty list.
	 */
	private Map<String,ProductDetail> configProducts;
	private TextView totalPriceConfig;
	/**
	 * Rows currently shown. The add and remove callbacks assign a new list rather than changing
	 * this one, and they reset the adapter to the new list each time.
	 */
	private List<UsageProductDetail> dateList;
	/**
	 * Gives the fragment that the close and finish actions return to. The handlers call it without
	 * a null check, so it has to be set first.
	 */
	private AddPurchaseOrderFactory addPurchaseOrderFactory;



	/**
	 * registerAPI runs before initData so the handler is in place before the remark query is sent.
	 * The product list itself is only built when that reply arrives, in buildRemarkList.
	 */
	@Override
	protected View onCreateView() {
		root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_product_config_price_page, null);
		registerAPI();
		mTopBar = (QMUITopBarLayout) root.findViewById(R.id.topbar);
		configPriceList = (LinearLayout) root.findViewById(R.id.product_config_price_list);
		recyclerView = root.findViewById(R.id.config_product_price_recycle);
		configFinishButton = root.findViewById(R.id.config_price_ok);
		totalPriceConfig = root.findViewById(R.id.config_total_price);
		initTopBar();
		initConfigFinishButton();
		initData();
		return root;
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 *
	 */
	private void initData() {
		// The reply does not come back as a return value but through the handler added in
		// registerAPI.
		QueryOrderRemarkAction.getInstance().queryOrderRemark(getActivity());
	}

	/**
	 * @Title: registerAPI
	 * @Description: 接收API函数
	 *
	 */
	private void registerAPI() {
		QueryOrderRemarkAction.getInstance().registerDataNotification(new HandlerProxy(){
			
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// 2: the remark query failed
				if(msg.what == 2){
					// A failed query still builds the list, just with no remark choices, so the
					// products are shown either way.
					buildRemarkList(null);
				} else {
					// Any other what value is taken as success, with msg.obj holding the remark
					// list. The cast is unchecked.
					List<CustomerOrderRemarkDetail> dataSet = (List<CustomerOrderRemarkDetail>) msg.obj;
					buildRemarkList(dataSet);
				}
				// On both paths the loading indicator is closed after the list is built.
				MessageUtils.closeLoading();
			}
			
		});
		
	}
	
	/**
	 * @Title: buildRemarkList
	 * @Description:构建remark包
	 * @param list  数据包
	 *
	 */
	private void buildRemarkList(List<CustomerOrderRemarkDetail> list) {
		// Only the remark names are kept. A null or empty input gives an empty list, and
		// addConfigList still receives it.
		final List<String> result = new ArrayList<>();
		if(CollectionUtils.isNotEmpty(list)){
			CollectionUtils.iterator(list, (Collection<CustomerOrderRemarkDetail> l, CustomerOrderRemarkDetail detail, int index) -> {
				result.add(detail.getCustomerOrderRemarkName());
			});
		}
		addConfigList(result);
	}

	
	/**
	 * @Title: initTopBar 
	 * @Description: 初始化标题
	 *
	 */
	private void initTopBar() {
		// Back asks for confirmation first, because leaving drops the prices typed on this page.
		this.mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("返回").setMessage("返回后，配置的价格将会丢失！")
						.setSkinManager(QMUISkinManager.defaultInstance(getContext())).addAction("取消", new QMUIDialogAction.ActionListener() {
							@Override
							public void onClick(QMUIDialog dialog, int index) {
								dialog.dismiss();
							}
						}).addAction(0, "确定", 0,
								new QMUIDialogAction.ActionListener() {
									@Override
									public void onClick(QMUIDialog dialog, int index) {
										dialog.dismiss();
										popBackStack();
									}
								})
						.create(R.style.QMUI_Dialog).show();
			}
		});
		this.mTopBar.addRightTextButton("关闭", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no rows there is nothing to lose, so close returns at once without a
				// dialog.
				if(PurchaseProductConfigSalesInfoPage.this.dateList == null || PurchaseProductConfigSalesInfoPage.this.dateList.size() <= 0){
					// instanceof is also false for null, so when the factory has no current
					// fragment nothing is popped.
					if(addPurchaseOrderFactory.getCurrentBaseFragment() instanceof BaseFragment){
						BaseFragment currentBaseFragment = (BaseFragment) addPurchaseOrderFactory.getCurrentBaseFragment();
						popBackStack(currentBaseFragment.getClass());
					}
				} else {

					new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("关闭").setMessage("确定要关闭吗？关闭之后本页面配置会丢失！")
							.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
							.addAction("取消", new QMUIDialogAction.ActionListener() {
								@Override
								public void onClick(QMUIDialog dialog, int index) {
									dialog.dismiss();
								}
							}).addAction(0, "确定", 0,
							new QMUIDialogAction.ActionListener() {
								@Override
								public void onClick(QMUIDialog dialog, int index) {
									dialog.dismiss();
									if(addPurchaseOrderFactory.getCurrentBaseFragment() instanceof BaseFragment){
										BaseFragment currentBaseFragment = (BaseFragment) addPurchaseOrderFactory.getCurrentBaseFragment();
										popBackStack(currentBaseFragment.getClass());
									}
								}
							})
							.create(R.style.QMUI_Dialog).show();
				}
				
			}
        });
        this.mTopBar.setTitle("设置价格数量");
	}
	
	/**
	 * @Title: addConfigList 
	 * @Description: 生产整个配置列表
	 * @param list 备注列表
	 *
	 */
	private void addConfigList(List<String> list){
		//set layout manager
		RecyclerView.LayoutManager layoutManager = createLayoutManager();
		this.recyclerView.setLayoutManager(layoutManager);

		this.recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
		this.recyclerView.addItemDecoration(new DefaultItemDecoration());
		
		// The local and the field start as the same list, so the sort below orders both. Later
		// callbacks swap the field for new lists, and the adapter is reset to match.
		final List<UsageProductDetail> dataList = this.dateList = buildDataList();
		// Map iteration order is not the display order, so rows are sorted ascending by index.
		// Equal indexes compare as 0, and Collections.sort keeps their relative order.
		Collections.sort(dataList, new Comparator<UsageProductDetail>(){

			@Override
			public int compare(UsageProductDetail o1, UsageProductDetail o2) {
				return o1.getIndex() < o2.getIndex() ? -1 : (o1.getIndex() > o2.getIndex() ? 1 : 0);
			}
		});
		
		final ProductPriceConfigAdapter adapter = new ProductPriceConfigAdapter(dataList, this, list);
		adapter.addAction(new ProductConfigChangeListener(){

			@Override
			public void addAction(UsageProductDetail detail) {
				// Builds a new list with a copy of the tapped row inserted right after it. For
				// example, rows A, B, C with B tapped give A, B, B', C.
				List<UsageProductDetail> list = new ArrayList<>();
				UsageProductDetail addUsageProductDetail = new UsageProductDetail();
				// The new row wraps a clone of the tapped row's ProductDetail, and the tapped row
				// takes the clone's index.
				ProductDetail pd = detail.getProductDetail().clone();
				detail.setIndex(pd.getIndex());
				addUsageProductDetail.setProductDetail(pd);
				
				// dateList here is the fragment's current field, so repeated adds and removes work
				// on the latest list. A copy is inserted after every row whose id matches.
				CollectionUtils.iterator(dateList, (Collection<UsageProductDetail> l, UsageProductDetail d, int index) -> {
					list.add(d);
					if(StringUtils.equalString(d.getId(), detail.getId())){
						list.add(addUsageProductDetail);
					}
				});

				PurchaseProductConfigSalesInfoPage.this.dateList = list;
				
				//将列表替换，并且调用adapter的函数，更新该图层
				adapter.resetDataSet(PurchaseProductConfigSalesInfoPage.this.dateList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void removeAction(UsageProductDetail detail) {
				// Keeps every row whose id differs from the tapped one, so all rows sharing that
				// id are dropped.
				List<UsageProductDetail> list = new ArrayList<>();
				CollectionUtils.iterator(dateList, (Collection<UsageProductDetail> l, UsageProductDetail d, int index) -> {
					if(!StringUtils.equalString(d.getId(), detail.getId())){
						list.add(d);
					}
				});
				PurchaseProductConfigSalesInfoPage.this.dateList = list;

				//将列表替换，并且调用adapter的函数，更新该图层
				adapter.resetDataSet(PurchaseProductConfigSalesInfoPage.this.dateList);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void totalCount() {
				// The adapter calls this when entered totals change, and it recomputes the footer
				// total.
				calculateTotalPrice();
			}
			
		});
		this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
			
		});
		this.recyclerView.setAdapter(adapter);

        // A draggable scroll bar is attached with fade in and out turned off, so it does not fade
        // in and out while scrolling.
        QMUIRVDraggableScrollBar qmuiRVDraggableScrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        qmuiRVDraggableScrollBar.setEnableScrollBarFadeInOut(false);
        qmuiRVDraggableScrollBar.attachToRecyclerView(this.recyclerView);
	}

	/**
	 * @Title: calculateTotalPrice 
	 * @Description: 计算总价格
	 *
	 */
	private void calculateTotalPrice() {
		// Sums the big, small and large total-price fields of every row, taking each as the text
		// of its EditText. The running sum is held in the CalculateNumber object returned by
		// getInstance.
		final CalculateNumber instance = CalculateNumber.getInstance();
		CollectionUtils.iterator(dateList, (Collection<UsageProductDetail> l, UsageProductDetail d, int index) -> {
				String bigTotalPrice = ViewHelper.getEditString(d.getBigTotalPriceEdit());
				String smallTotalPrice = ViewHelper.getEditString(d.getSmallTotalPriceEdit());
				String largeTotalPrice = ViewHelper.getEditString(d.getLargeTotalPriceEdit());
				
				instance.add(bigTotalPrice).add(smallTotalPrice).add(largeTotalPrice);
		});

		StringBuffer sb = new StringBuffer();
		// The sum is shown in its long string form between the two labels.
		sb.append("总价").append(StringUtils.getString(instance.getLongString())).append("元");
		this.totalPriceConfig.setText(sb.toString());
	}

	/**
	 * @Title: createLayoutManager 
	 * @Description: 创建列表的layout manager
	 * @return RecyclerView.LayoutManager
	 *
	 */
	protected RecyclerView.LayoutManager createLayoutManager() {
        // Rows created without explicit layout params fill the width and wrap their height.
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return  new RecyclerView.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }
	
	/**
	 * @Title: initConfigFinishButton 
	 * @Description: 初始化finish button
	 *
	 */
	private void initConfigFinishButton() {
		this.configFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or unbuilt list is rejected before putPriceToBO is called, because that
				// method needs a non-null dateList.
				if(dateList == null || dateList.size() <= 0){
					MessageUtils.showErrorMessageDialog(getActivity(), getContext(), "提交出错", "商品列表不能为空");
				} else{
					// An empty message means every row passed and its counts and prices were
					// stored. Any text is the first problem found.
					String msg = putPriceToBO();
					if(StringUtils.isNotNullAndEmpty(msg)){
						MessageUtils.showErrorMessageDialog(getActivity(), getContext(), "提交出错", msg);
					} else{
						if(addPurchaseOrderFactory.getCurrentBaseFragment() instanceof BaseFragment){
							BaseFragment currentBaseFragment = (BaseFragment) addPurchaseOrderFactory.getCurrentBaseFragment();
							popBackStack(currentBaseFragment.getClass());
						}
						
						
					}
				}
			}
		});
	}

	public Map<String,ProductDetail> getConfigProducts() {
		return configProducts;
	}

	public void setConfigProducts(Map<String,ProductDetail> configProducts) {
		this.configProducts = configProducts;
	}
	
	/**
	 * Each product becomes a row carrying the product's index. Order follows map iteration, so
	 * addConfigList sorts the rows afterwards.
	 */
	private List<UsageProductDetail> buildDataList() {
		final List<UsageProductDetail> list = new ArrayList<>();
		if(MapUtils.isNotEmpty(configProducts)){
			MapUtils.iterator(configProducts, (Map<String,ProductDetail> m, String k, ProductDetail detail) -> {
				UsageProductDetail productDetail = new UsageProductDetail();
				productDetail.setIndex(detail.getIndex());
				productDetail.setProductDetail(detail);
				list.add(productDetail);
			});
		} else {
			return new ArrayList<>();
		}
		return list;
	}
	
	/**
	 * @Title: putPriceToBO 
	 * @Description: 将price写入到对象中
	 * @return String 错误信息
	 *
	 */
	public String putPriceToBO() {
		// isBreak is reset to true for each row and cleared once any unit has both a count and a
		// price. After the loop it tells whether the last row checked failed.
		boolean isBreak = true;
		StringBuffer sb = null;
		// Assumes dateList is non-null; the finish button checks this first.
		for(UsageProductDetail detail : this.dateList){
			isBreak = true;
			// sb is rebuilt for each row, starting with the product name, so a message names only
			// the row that failed.
			sb = new StringBuffer();
			sb.append(detail.getProductDetail().getProductName());
			
			EditText smallCountEdit = detail.getSmallCountEdit();
			EditText smallPriceEdit = detail.getSmallPriceEdit();
			EditText bigCountEdit = detail.getBigCountEdit();
			EditText bigPriceEdit = detail.getBigPriceEdit();
			EditText largeCountEdit = detail.getLargeCountEdit();
			EditText largePriceEdit = detail.getLargePriceEdit();
			
			
			String smallCount = "";
			String smallPrice = "";
			String bigCount = "";
			String bigPrice = "";
			String largeCount = "";
			String largePrice = "";
			// A unit whose field has no view is treated as empty, the same as a blank entry.
			if(smallCountEdit != null){
				smallCount = StringUtils.getString(smallCountEdit.getText());
			}
			if(smallPriceEdit != null){
				smallPrice = StringUtils.getString(smallPriceEdit.getText());
			}
			if(bigCountEdit != null){
				bigCount = StringUtils.getString(bigCountEdit.getText());
			}
			if(bigPriceEdit != null){
				bigPrice = StringUtils.getString(bigPriceEdit.getText());
			}
			if(largeCountEdit != null){
				largeCount = StringUtils.getString(largeCountEdit.getText());
			}
			if(largePriceEdit != null){
				largePrice = StringUtils.getString(largePriceEdit.getText());
			}
			
			// A count without a price stops the whole check at this row and puts the unit's name
			// in brackets in the message. A price without a count is allowed and ignored.
			if(StringUtils.isNotNullAndEmpty(smallCount) && StringUtils.isNullOrEmpty(smallPrice)){
				sb.append("[");
				sb.append(detail.getProductDetail().getProductSmallUnitDefinedName());
				sb.append("]");
				sb.append("没有单价");
				break;
			}
			
			if(StringUtils.isNotNullAndEmpty(bigCount) && StringUtils.isNullOrEmpty(bigPrice)){
				sb.append("[");
				sb.append(detail.getProductDetail().getProductBigUnitDefinedName());
				sb.append("]");
				sb.append("没有单价");
				break;
			}
			
			if(StringUtils.isNotNullAndEmpty(largeCount) && StringUtils.isNullOrEmpty(largePrice)){
				sb.append("[");
				sb.append(detail.getProductDetail().getProductLargeUnitDefinedName());
				sb.append("]");
				sb.append("没有单价");
				break;
			}
			
			// Counts are cleared first so that a unit left blank ends up null and pushToList skips
			// it, even if an earlier pass had stored a value.
			detail.setSmallCount(null);
			detail.setBigCount(null);
			detail.setLargeCount(null);
			if(StringUtils.isNotNullAndEmpty(smallCount) && StringUtils.isNotNullAndEmpty(smallPrice)){
				// Integer.valueOf and Double.valueOf throw NumberFormatException if the text does
				// not parse, for example a count of 1.5. The large count below goes through
				// NumberUtils instead.
				detail.setSmallCount(Integer.valueOf(smallCount));
				detail.setSmallPrice(Double.valueOf(smallPrice));
				// The line total comes from a CalculateNumber chain that adds the count text and
				// multiplies by the price text.
				detail.setSmallTotalPrice(CalculateNumber.getInstance().add(smallCount).multiply(smallPrice).getDouble());
				isBreak = false;
			}
			
			if(StringUtils.isNotNullAndEmpty(bigCount) && StringUtils.isNotNullAndEmpty(bigPrice)){
				detail.setBigCount(Integer.valueOf(bigCount));
				detail.setBigPrice(Double.valueOf(bigPrice));
				detail.setBigTotalPrice(CalculateNumber.getInstance().add(bigCount).multiply(bigPrice).getDouble());
				isBreak = false;
			}
			
			if(StringUtils.isNotNullAndEmpty(largeCount) && StringUtils.isNotNullAndEmpty(largePrice)){
				detail.setLargeCount(NumberUtils.getIntegerWithoutException(getActivity(), largeCount));
				detail.setLargePrice(Double.valueOf(largePrice));
				detail.setLargeTotalPrice(CalculateNumber.getInstance().add(largeCount).multiply(largePrice).getDouble());
				isBreak = false;
			}
			
			// A row that passed the price checks but stored no unit at all is rejected, with a
			// prompt to fill in a count or remove the product.
			if(isBreak){
				sb.append("没有选择数量，如果不需要，则将商品从本列表中删除");
				break;
			}
		}
		// If every row is valid, isBreak is false from the last row and an empty string is
		// returned. An empty list never enters the loop, so isBreak stays true but sb is null, and
		// the result is also empty. A break returns the built message.
		return !isBreak ? "" : sb == null ? "" : sb.toString();
	}

	/**
	 * @Title: pushToList 
	 * @Description: 将信息封装到sales order info 中
	 * @return List<SalesOrderInfoDetail> 销售订单详细列表
	 *
	 */
	public List<SalesOrderInfoDetail> pushToList() {
		// Each row can give up to six order lines: paid lines for big (b), large (c) and small (a)
		// counts, then gift lines for the give counts, in that order.
		final List<SalesOrderInfoDetail> list = new ArrayList<>();
		CollectionUtils.iterator(this.dateList, (Collection<UsageProductDetail> l, UsageProductDetail d, int index)-> {
			// Within this file only putPriceToBO sets these paid counts, so it must run first for
			// the lines to reflect what was typed.
			if(d.getBigCount() != null){
				SalesOrderInfoDetail detail = new SalesOrderInfoDetail();
				ProductDetail productDetail = d.getProductDetail();
				detail.setBarCode(productDetail.getProductBigUnitBarCode());
				detail.setProductCode(productDetail.getProductCode());
				detail.setProductName(productDetail.getProductName());
				detail.setUnitDefinedType("b");
				detail.setSalePrice(d.getBigPrice());
				detail.setTotal(d.getBigCount());
				detail.setUnitDefinedName(d.getProductDetail().getProductBigUnitDefinedName());
				detail.setTotalSalePrice(d.getBigTotalPrice());
				detail.setRemark(d.getRemark());
				// Big and large lines also carry the product's target unit amount for that unit;
				// small lines do not.
				detail.setProductBigTargetUnitDefinedAmount(productDetail.getProductBigTargetUnitDefinedAmount());
				detail.setProductDetail(productDetail);
				list.add(detail);
			}
			
			if(d.getLargeCount() != null){
				SalesOrderInfoDetail detail = new SalesOrderInfoDetail();
				ProductDetail productDetail = d.getProductDetail();
				detail.setBarCode(productDetail.getProductBigUnitBarCode());
				detail.setProductCode(productDetail.getProductCode());
				detail.setProductName(productDetail.getProductName());
				detail.setUnitDefinedType("c");
				detail.setSalePrice(d.getLargePrice());
				detail.setTotal(d.getLargeCount());
				detail.setUnitDefinedName(d.getProductDetail().getProductLargeUnitDefinedName());
				detail.setTotalSalePrice(d.getLargeTotalPrice());
				detail.setRemark(d.getRemark());
				detail.setProductLargeTargetUnitDefinedAmount(productDetail.getProductLargeTargetUnitDefinedAmount());
				detail.setProductDetail(productDetail);
				list.add(detail);
			}
			
			if(d.getSmallCount() !=  null){
				SalesOrderInfoDetail detail = new SalesOrderInfoDetail();
				ProductDetail productDetail = d.getProductDetail();
				detail.setBarCode(productDetail.getProductBigUnitBarCode());
				detail.setProductCode(productDetail.getProductCode());
				detail.setProductName(productDetail.getProductName());
				detail.setUnitDefinedType("a");
				detail.setSalePrice(d.getSmallPrice());
				detail.setTotal(d.getSmallCount());
				detail.setUnitDefinedName(d.getProductDetail().getProductSmallUnitDefinedName());
				detail.setTotalSalePrice(d.getSmallTotalPrice());
				detail.setRemark(d.getRemark());
				detail.setProductDetail(productDetail);
				list.add(detail);
			}
			
			if(d.getGiveLargeCount() != null){
				SalesOrderInfoDetail detail = new SalesOrderInfoDetail();
				ProductDetail productDetail = d.getProductDetail();
				detail.setBarCode(productDetail.getProductBigUnitBarCode());
				detail.setProductCode(productDetail.getProductCode());
				detail.setProductName(productDetail.getProductName());
				detail.setUnitDefinedType("c");
				// Gift lines carry a price and line total of 0, and a fixed remark takes the place
				// of the row's remark.
				detail.setSalePrice(0D);
				detail.setTotal(d.getGiveLargeCount());
				detail.setUnitDefinedName(d.getProductDetail().getProductLargeUnitDefinedName());
				detail.setTotalSalePrice(0D);
				detail.setProductDetail(productDetail);
				detail.setProductLargeTargetUnitDefinedAmount(productDetail.getProductLargeTargetUnitDefinedAmount());
				detail.setRemark("赠品");
				list.add(detail);
			}
			
			if(d.getGiveBigCount() != null){
				SalesOrderInfoDetail detail = new SalesOrderInfoDetail();
				ProductDetail productDetail = d.getProductDetail();
				detail.setBarCode(productDetail.getProductBigUnitBarCode());
				detail.setProductCode(productDetail.getProductCode());
				detail.setProductName(productDetail.getProductName());
				detail.setUnitDefinedType("b");
				detail.setSalePrice(0D);
				detail.setTotal(d.getGiveBigCount());
				detail.setUnitDefinedName(d.getProductDetail().getProductBigUnitDefinedName());
				detail.setTotalSalePrice(0D);
				detail.setProductDetail(productDetail);
				detail.setProductBigTargetUnitDefinedAmount(productDetail.getProductBigTargetUnitDefinedAmount());
				detail.setRemark("赠品");
				list.add(detail);
			}
			
			if(d.getGiveSmallCount() != null){
				SalesOrderInfoDetail detail = new SalesOrderInfoDetail();
				ProductDetail productDetail = d.getProductDetail();
				detail.setBarCode(productDetail.getProductBigUnitBarCode());
				detail.setProductCode(productDetail.getProductCode());
				detail.setProductName(productDetail.getProductName());
				detail.setUnitDefinedType("a");
				detail.setSalePrice(0D);
				detail.setTotal(d.getGiveSmallCount());
				detail.setUnitDefinedName(d.getProductDetail().getProductSmallUnitDefinedName());
				detail.setTotalSalePrice(0D);
				detail.setProductDetail(productDetail);
				detail.setRemark("赠品");
				list.add(detail);
			}
		});
		return list;
	}

	/**
	 * Must be called before the close or finish handlers run, since they use the factory without a
	 * null check.
	 */
	public void setAddPurchaseOrderFactory(AddPurchaseOrderFactory addPurchaseOrderFactory) {
		this.addPurchaseOrderFactory = addPurchaseOrderFactory;
	}
	
}
