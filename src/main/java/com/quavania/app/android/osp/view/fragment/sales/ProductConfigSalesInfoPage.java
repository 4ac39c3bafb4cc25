/*
 * Lets the user set quantities and unit prices for a group of selected products, then returns the
 * result as sales order lines. The product rows are built only after the order-remark query
 * answers. The registered handler reduces the reply to remark names, and addConfigList wraps each
 * entry of configProducts in a UsageProductDetail, sorts the rows by index and binds them to
 * ProductPriceConfigAdapter. The adapter calls back to copy or delete rows, toggle a row's sale
 * flag and refresh the total price label. On finish, putPriceToBO checks each row's edit texts and
 * stores counts, prices and totals on the rows. pushToList then turns each filled unit into a
 * SalesOrderInfoDetail for addSalesOrderFactory, and the stack is popped back to that factory's
 * current fragment.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Fragment page for the editable price rows; dateList is the one list of rows that the adapter,
 * the total calculation, validation and export all read.
 */
public class ProductConfigSalesInfoPage extends BaseFragment {

    private View root;
    private QMUITopBarLayout mTopBar;

    private LinearLayout configPriceList;

    /**
     * Products to configure, keyed by string, as given through setConfigProducts; it is read only
     * when the rows are built, so later changes do not reach the visible rows.
     */
    private Map<String, ProductDetail> configProducts;

    private RecyclerView recyclerView;

    /**
     * Current rows in display order; null until the remark reply arrives, then replaced by a new
     * list on every copy or delete, with the adapter reset to that same list.
     */
    private List<UsageProductDetail> dateList;

    /**
     * Gives the fragment to return to and receives the finished lines; it must be set before the
     * close or finish button is tapped, since both use it without a null check.
     */
    private AddSalesOrderFactory addSalesOrderFactory;

    private QMUIRoundButton configFinishButton;

    /**
     * Label showing the summed total of all rows' total-price fields.
     */
    private TextView totalPriceConfig;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_product_config_price_page, null);
        // Registered before initData starts the query, so the handler is in place when the reply
        // is delivered.
        registerAPI();
        mTopBar = root.findViewById(R.id.topbar);
        configPriceList = root.findViewById(R.id.product_config_price_list);
        recyclerView = root.findViewById(R.id.config_product_price_recycle);
        configFinishButton = root.findViewById(R.id.config_price_ok);
        totalPriceConfig = root.findViewById(R.id.config_total_price);
        initTopBar();
        // The buttons are wired before any rows exist; tapping finish that early hits the
        // empty-list error because dateList is still null.
        initConfigFinishButton();
        initData();
        return root;
    }

    private void initData() {
        // Only starts the remark query; the product rows are built from its reply in the handler
        // set up by registerAPI.
        QueryOrderRemarkAction.getInstance().queryOrderRemark(getActivity());
    }

    private void registerAPI() {
        QueryOrderRemarkAction.getInstance().registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // result code 2 carries no remark list
                if (msg.what == 2) {
                    // Even without remarks the product rows are still built, just with an empty
                    // list of remark names.
                    buildRemarkList(null);
                } else {
                    // Any code other than 2 is taken as success and msg.obj is cast without a
                    // check, so it must hold a List of CustomerOrderRemarkDetail.
                    List<CustomerOrderRemarkDetail> configList = (List<CustomerOrderRemarkDetail>) msg.obj;
                    buildRemarkList(configList);
                }
                // The loading indicator is closed for both outcomes.
                MessageUtils.closeLoading();
            }
        });
    }

    /**
     * Reduces the remark details to their names, in list order, then builds the rows; an empty
     * list yields an empty name list but rows are still created.
     */
    private void buildRemarkList(List<CustomerOrderRemarkDetail> list) {
        List<String> configList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            CollectionUtils.iterator(list, (c, item, index) -> configList.add(item.getCustomerOrderRemarkName()));
        }
        addConfigList(configList);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow always asks first, since the entered prices exist only in this
                // page's rows (the message warns they will be lost); confirming pops just this
                // fragment.
                final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle("返回")
                        .setMessage("返回后，配置的价格将会丢失！")
                        .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                popBackStack();
                            }
                        });
                builder.create(R.style.QMUI_Dialog).show();
            }
        });
        // Close goes further back than the arrow: it pops to the fragment class reported by
        // addSalesOrderFactory, discarding this page.
        mTopBar.addRightTextButton("关闭", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when there are rows to lose; with none, the page
                // closes at once.
                if (dateList != null && dateList.size() > 0) {
                    final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("关闭")
                            .setMessage("确定要关闭吗？关闭之后本页面配置会丢失！")
                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    // If the factory's current fragment is not a BaseFragment,
                                    // including when it is null, the dialog closes but the page
                                    // stays open.
                                    if (addSalesOrderFactory.getCurrentBaseFragment() instanceof BaseFragment) {
                                        BaseFragment baseFragment = (BaseFragment) addSalesOrderFactory.getCurrentBaseFragment();
                                        popBackStack(baseFragment.getClass());
                                    }
                                }
                            });
                    builder.create(R.style.QMUI_Dialog).show();
                } else {
                    if (addSalesOrderFactory.getCurrentBaseFragment() instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) addSalesOrderFactory.getCurrentBaseFragment();
                        popBackStack(baseFragment.getClass());
                    }
                }

            }
        });
        mTopBar.setTitle("设置价格数量");
    }

    /**
     * Runs on each remark reply; it builds rows, adapter and scroll bar together, so the list
     * stays empty until the query answers.
     */
    private void addConfigList(List<String> configList) {
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // A vertical divider plus DefaultItemDecoration separate the rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.addItemDecoration(new DefaultItemDecoration());
        // Rows are rebuilt from configProducts here, so anything typed into an earlier set of rows
        // is not carried over.
        dateList = buildDataList();
        // Sorts by ascending index; Collections.sort is stable, so rows with equal index keep the
        // map's iteration order.
        Collections.sort(dateList, new Comparator<UsageProductDetail>() {
            @Override
            public int compare(UsageProductDetail o1, UsageProductDetail o2) {
                // Explicit three-way comparison: for indexes 2 and 5 it returns -1, so the row
                // with index 2 comes first.
                return o1.getIndex() < o2.getIndex() ? -1 : (o1.getIndex() > o2.getIndex() ? 1 : 0);
            }
        });
        // The remark names go to the adapter together with the rows and this fragment.
        ProductPriceConfigAdapter productPriceConfigAdapter = new ProductPriceConfigAdapter(dateList, this, configList);
        productPriceConfigAdapter.addAction(new ProductConfigChangeListener() {
            @Override
            public void addAction(UsageProductDetail detail) {
                // Copy action: builds a new list instead of editing dateList in place, inserting
                // the new row right after every row whose id matches the tapped row's id.
                List<UsageProductDetail> newList = new ArrayList<>();
                UsageProductDetail productDetail = new UsageProductDetail();
                // The new row gets the ProductDetail returned by clone() rather than the tapped
                // row's own object.
                ProductDetail detail1 = detail.getProductDetail().clone();
                detail.setIndex(detail1.getIndex());
                productDetail.setProductDetail(detail1);
                // Example: for rows A, B, C with B tapped, the new list is A, B, B-copy, C.
                CollectionUtils.iterator(dateList, (c, item, index) -> {
                    newList.add(item);
                    if (StringUtils.equalString(item.getId(), detail.getId())) {
                        newList.add(productDetail);
                    }
                });
                dateList = newList;
                // resetDataSet points the adapter at the new list so fragment and adapter keep
                // sharing one list; notifyDataSetChanged then redraws every row.
                productPriceConfigAdapter.resetDataSet(dateList);
                productPriceConfigAdapter.notifyDataSetChanged();
            }

            @Override
            public void removeAction(UsageProductDetail detail) {
                // Delete action: keeps only the rows whose id differs, so every row sharing the
                // tapped row's id is dropped together.
                List<UsageProductDetail> newList = new ArrayList<>();
                CollectionUtils.iterator(dateList, (c, item, index) -> {
                    if (!StringUtils.equalString(item.getId(), detail.getId())) {
                        newList.add(item);
                    }
                });
                dateList = newList;
                productPriceConfigAdapter.resetDataSet(dateList);
                productPriceConfigAdapter.notifyDataSetChanged();
            }

            @Override
            public void switchSaleAction(UsageProductDetail detail, boolean isOpen) {
                // Only the flag changes here; pushToList reads it when it builds the order lines.
                detail.setSales(isOpen);
            }

            @Override
            public void totalCount() {
                // Fired by the adapter so the label is recomputed from all rows.
                calculateTotalPrice();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The adapter is attached only after its listener is set.
        recyclerView.setAdapter(productPriceConfigAdapter);
        QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
        // With fade disabled, the draggable scroll bar stays visible instead of fading in and out.
        scrollBar.setEnableScrollBarFadeInOut(false);
        scrollBar.attachToRecyclerView(recyclerView);
    }

    /**
     * Sums the big, small and large total-price edit texts of every row into one CalculateNumber
     * and shows the sum between 总价 and 元. For example, a row with totals 12 and 3.5 adds 15.5
     * before getLongString formats the sum.
     */
    private void calculateTotalPrice() {
        CalculateNumber calculateNumber = CalculateNumber.getInstance();
        CollectionUtils.iterator(dateList, (c, item, index) -> {
            String bigTotalPriceString = ViewHelper.getEditString(item.getBigTotalPriceEdit());
            String smallTotalPriceString = ViewHelper.getEditString(item.getSmallTotalPriceEdit());
            String largeTotalPriceString = ViewHelper.getEditString(item.getLargeTotalPriceEdit());
            calculateNumber.add(bigTotalPriceString).add(smallTotalPriceString).add(largeTotalPriceString);
        });
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("总价").append(StringUtils.getString(calculateNumber.getLongString())).append("元");
        totalPriceConfig.setText(stringBuffer.toString());
    }

    /**
     * 创建布局管理器
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The default params make each row fill the list's width and take only the height its
        // content needs.
        return new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        };
    }

    private void initConfigFinishButton() {
        configFinishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty or not yet built row list stops submission with an error dialog.
                if (dateList == null || dateList.size() <= 0) {
                    MessageUtils.showErrorMessageDialog(getActivity(), getContext(), "提交出错", "商品列表不能为空");
                    return;
                }
                // putPriceToBO both validates and writes counts, prices and totals into the rows,
                // so it must run before pushToList, which reads those stored values.
                String errorMessage = putPriceToBO();
                if (StringUtils.isNotNullAndEmpty(errorMessage)) {
                    MessageUtils.showErrorMessageDialog(getActivity(), getContext(), "提交出错", errorMessage);
                    return;
                }
                // The converted lines go to the factory first; if the factory's current fragment
                // is not a BaseFragment, the lines are still added but the page stays open.
                addSalesOrderFactory.addDetailList(pushToList());
                if (addSalesOrderFactory.getCurrentBaseFragment() instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) addSalesOrderFactory.getCurrentBaseFragment();
                    popBackStack(baseFragment.getClass());
                }
            }
        });
    }

    public Map<String, ProductDetail> getConfigProducts() {
        return configProducts;
    }

    /**
     * Must be called before the remark reply arrives, since buildDataList reads the map only then.
     */
    public void setConfigProducts(Map<String, ProductDetail> configProducts) {
        this.configProducts = configProducts;
    }

    /**
     * Wraps each map value in a UsageProductDetail that carries the product's index; an empty map
     * gives an empty list, which the finish button rejects.
     */
    private List<UsageProductDetail> buildDataList() {
        List<UsageProductDetail> list = new ArrayList<>();
        if (MapUtils.isNotEmpty(configProducts)) {
            MapUtils.iterator(configProducts, (c, key, value) -> {
                UsageProductDetail detail = new UsageProductDetail();
                detail.setIndex(value.getIndex());
                detail.setProductDetail(value);
                list.add(detail);
            });
        } else {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Checks rows in order and stops at the first bad one, returning a message that starts with
     * its product name, or an empty string when all rows pass. A row fails if a unit has a count
     * but no price (checked small, big, large), or if no priced unit and no give count is filled
     * in. Rows before a failing one keep the values already written to them.
     */
    public String putPriceToBO() {
        boolean errorFlag = false;
        StringBuffer errorStringBuffer = null;
        for (UsageProductDetail productDetail : dateList) {
            // a product counts as missing quantities until some count is filled in
            errorFlag = true;
            // A new buffer for each row, so the returned message names only the failing row's
            // product.
            errorStringBuffer = new StringBuffer();
            errorStringBuffer.append(productDetail.getProductDetail().getProductName());
            EditText smallCountEdit = productDetail.getSmallCountEdit();
            EditText smallPriceEdit = productDetail.getSmallPriceEdit();
            EditText bigCountEdit = productDetail.getBigCountEdit();
            EditText bigPriceEdit = productDetail.getBigPriceEdit();
            EditText largeCountEdit = productDetail.getLargeCountEdit();
            EditText largePriceEdit = productDetail.getLargePriceEdit();
            EditText giveLargeCountEdit = productDetail.getGiveLargeCountEdit();
            EditText giveBigCountEdit = productDetail.getGiveBigCountEdit();
            EditText giveSmallCountEdit = productDetail.getGiveSmallCountEdit();
            String smallCountString = "";
            String smallPriceString = "";
            String bigCountString = "";
            String bigPriceString = "";
            String largeCountString = "";
            String largePriceString = "";
            String giveLargeCountString = "";
            String giveBigCountString = "";
            String giveSmallCountString = "";
            // A missing edit text reads as an empty string, so its unit counts as not filled in.
            if (smallCountEdit != null) {
                smallCountString = StringUtils.getString(smallCountEdit.getText());
            }
            if (smallPriceEdit != null) {
                smallPriceString = StringUtils.getString(smallPriceEdit.getText());
            }
            if (bigCountEdit != null) {
                bigCountString = StringUtils.getString(bigCountEdit.getText());
            }
            if (bigPriceEdit != null) {
                bigPriceString = StringUtils.getString(bigPriceEdit.getText());
            }
            if (largeCountEdit != null) {
                largeCountString = StringUtils.getString(largeCountEdit.getText());
            }
            if (largePriceEdit != null) {
                largePriceString = StringUtils.getString(largePriceEdit.getText());
            }
            if (giveLargeCountEdit != null) {
                giveLargeCountString = StringUtils.getString(giveLargeCountEdit.getText());
            }
            if (giveBigCountEdit != null) {
                giveBigCountString = StringUtils.getString(giveBigCountEdit.getText());
            }
            if (giveSmallCountEdit != null) {
                giveSmallCountString = StringUtils.getString(giveSmallCountEdit.getText());
            }

            // Example: small count 2 with an empty small price gives the product name, the small
            // unit name in brackets and 没有单价, and ends the loop; only the first such unit in
            // small, big, large order is reported.
            if (StringUtils.isNotNullAndEmpty(smallCountString) && StringUtils.isNullOrEmpty(smallPriceString)) {
                errorStringBuffer.append("[");
                errorStringBuffer.append(productDetail.getProductDetail().getProductSmallUnitDefinedName());
                errorStringBuffer.append("]");
                errorStringBuffer.append("没有单价");
                errorFlag = true;
                break;
            } else if (StringUtils.isNotNullAndEmpty(bigCountString) && StringUtils.isNullOrEmpty(bigPriceString)) {
                errorStringBuffer.append("[");
                errorStringBuffer.append(productDetail.getProductDetail().getProductBigUnitDefinedName());
                errorStringBuffer.append("]");
                errorStringBuffer.append("没有单价");
                errorFlag = true;
                break;
            } else if (StringUtils.isNotNullAndEmpty(largeCountString) && StringUtils.isNullOrEmpty(largePriceString)) {
                errorStringBuffer.append("[");
                errorStringBuffer.append(productDetail.getProductDetail().getProductLargeUnitDefinedName());
                errorStringBuffer.append("]");
                errorStringBuffer.append("没有单价");
                errorFlag = true;
                break;
            }
            // Counts are cleared before being set again, so a unit emptied since an earlier
            // attempt has no count left for pushToList to turn into a line; prices and totals are
            // not cleared, but pushToList emits a unit only when its count is set.
            productDetail.setSmallCount(null);
            productDetail.setBigCount(null);
            productDetail.setLargeCount(null);
            // A unit is stored only when both its count and price are filled in; Integer.valueOf
            // needs the count as a plain integer. The total is count times price: count 3 and
            // price 2.5 give 7.5.
            if (StringUtils.isNotNullAndEmpty(smallCountString) && StringUtils.isNotNullAndEmpty(smallPriceString)) {
                errorFlag = false;
                productDetail.setSmallCount(Integer.valueOf(smallCountString));
                productDetail.setSmallPrice(Double.valueOf(smallPriceString));
                double totalSmallPrice = CalculateNumber.getInstance().add(smallCountString).multiply(smallPriceString).getDouble();
                productDetail.setSmallTotalPrice(totalSmallPrice);
            }
            if (StringUtils.isNotNullAndEmpty(bigCountString) && StringUtils.isNotNullAndEmpty(bigPriceString)) {
                errorFlag = false;
                productDetail.setBigCount(Integer.valueOf(bigCountString));
                productDetail.setBigPrice(Double.valueOf(bigPriceString));
                double totalBigPrice = CalculateNumber.getInstance().add(bigCountString).multiply(bigPriceString).getDouble();
                productDetail.setBigTotalPrice(totalBigPrice);
            }
            if (StringUtils.isNotNullAndEmpty(largeCountString) && StringUtils.isNotNullAndEmpty(largePriceString)) {
                errorFlag = false;
                // The large count is parsed with NumberUtils.getIntegerWithoutException instead of
                // Integer.valueOf.
                productDetail.setLargeCount(NumberUtils.getIntegerWithoutException(getActivity(), largeCountString));
                productDetail.setLargePrice(Double.valueOf(largePriceString));
                double totalLargePrice = CalculateNumber.getInstance().add(largeCountString).multiply(largePriceString).getDouble();
                productDetail.setLargeTotalPrice(totalLargePrice);
            }
            // A filled give count on its own also lets the row pass; give counts are not written
            // to the row here, and pushToList reads them through getGiveLargeCount,
            // getGiveBigCount and getGiveSmallCount.
            if (StringUtils.isNotNullAndEmpty(giveLargeCountString)) {
                errorFlag = false;
            }
            if (StringUtils.isNotNullAndEmpty(giveBigCountString)) {
                errorFlag = false;
            }
            if (StringUtils.isNotNullAndEmpty(giveSmallCountString)) {
                errorFlag = false;
            }
            // Nothing priced and nothing given: the message tells the user to pick a quantity or
            // delete the product from the list.
            if (errorFlag) {
                errorStringBuffer.append("没有选择数量，如果不需要，可以将商品从本列表中删除");
                break;
            }
        }
        // With no rows the loop never runs, errorFlag stays false and the result is empty.
        if (errorFlag) {
            return errorStringBuffer == null ? "" : errorStringBuffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Turns each row into up to six order lines, in the order big (type b), large (c), small (a),
     * then given large, big and small. A unit yields a line only when its count is non-null, and
     * every line uses the big-unit bar code. Example: big count 2 at price 10 plus a give small
     * count of 1 yields a b line of 2 totalling 20, and an a line of 1 at price 0 marked 赠品.
     */
    public List<SalesOrderInfoDetail> pushToList() {
        final List<SalesOrderInfoDetail> detailList = new ArrayList<>();
        CollectionUtils.iterator(dateList, (arrayList, item, i) -> {
            if (item.getBigCount() != null) {
                SalesOrderInfoDetail salesOrderInfoDetail = new SalesOrderInfoDetail();
                ProductDetail productDetail = item.getProductDetail();
                salesOrderInfoDetail.setBarCode(productDetail.getProductBigUnitBarCode());
                salesOrderInfoDetail.setProductCode(productDetail.getProductCode());
                salesOrderInfoDetail.setProductName(productDetail.getProductName());
                salesOrderInfoDetail.setUnitDefinedType("b");
                salesOrderInfoDetail.setSalePrice(item.getBigPrice());
                salesOrderInfoDetail.setUnitDefinedName(item.getProductDetail().getProductBigUnitDefinedName());
                // When the row's sale switch is off, count and total price come from subtract on a
                // CalculateNumber from getInstance instead of being copied directly.
                if (item.isSales()) {
                    salesOrderInfoDetail.setTotal(item.getBigCount());
                    salesOrderInfoDetail.setTotalSalePrice(item.getBigTotalPrice());
                } else {
                    salesOrderInfoDetail.setTotal(CalculateNumber.getInstance().subtract(item.getBigCount()).getInteger());
                    salesOrderInfoDetail.setTotalSalePrice(CalculateNumber.getInstance().subtract(item.getBigTotalPrice()).getDouble());
                }

                // An empty remark with a zero price marks the line as a gift (赠品); otherwise the
                // row's remark is kept as it is.
                if (StringUtils.isNullOrEmpty(item.getRemark()) && CalculateNumber.getInstance().add(item.getBigPrice()).getDouble() == 0) {
                    salesOrderInfoDetail.setRemark("赠品");
                } else {
                    salesOrderInfoDetail.setRemark(item.getRemark());
                }
                // Big and large lines carry their unit's target amount; small lines do not.
                salesOrderInfoDetail.setProductBigTargetUnitDefinedAmount(productDetail.getProductBigTargetUnitDefinedAmount());
                salesOrderInfoDetail.setProductDetail(productDetail);
                detailList.add(salesOrderInfoDetail);
            }
            if (item.getLargeCount() != null) {
                SalesOrderInfoDetail salesOrderInfoDetail = new SalesOrderInfoDetail();
                ProductDetail productDetail = item.getProductDetail();
                salesOrderInfoDetail.setBarCode(productDetail.getProductBigUnitBarCode());
                salesOrderInfoDetail.setProductCode(productDetail.getProductCode());
                salesOrderInfoDetail.setProductName(productDetail.getProductName());
                salesOrderInfoDetail.setUnitDefinedType("c");
                salesOrderInfoDetail.setSalePrice(item.getLargePrice());
                salesOrderInfoDetail.setUnitDefinedName(item.getProductDetail().getProductLargeUnitDefinedName());
                if (item.isSales()) {
                    salesOrderInfoDetail.setTotal(item.getLargeCount());
                    salesOrderInfoDetail.setTotalSalePrice(item.getLargeTotalPrice());
                } else {
                    salesOrderInfoDetail.setTotal(CalculateNumber.getInstance().subtract(item.getLargeCount()).getInteger());
                    salesOrderInfoDetail.setTotalSalePrice(CalculateNumber.getInstance().subtract(item.getLargeTotalPrice()).getDouble());
                }
                if (StringUtils.isNullOrEmpty(item.getRemark()) && CalculateNumber.getInstance().add(item.getLargePrice()).getDouble() == 0) {
                    salesOrderInfoDetail.setRemark("赠品");
                } else {
                    salesOrderInfoDetail.setRemark(item.getRemark());
                }
                salesOrderInfoDetail.setProductLargeTargetUnitDefinedAmount(productDetail.getProductLargeTargetUnitDefinedAmount());
                salesOrderInfoDetail.setProductDetail(productDetail);
                detailList.add(salesOrderInfoDetail);
            }
            if (item.getSmallCount() != null) {
                SalesOrderInfoDetail salesOrderInfoDetail = new SalesOrderInfoDetail();
                ProductDetail productDetail = item.getProductDetail();
                salesOrderInfoDetail.setBarCode(productDetail.getProductBigUnitBarCode());
                salesOrderInfoDetail.setProductCode(productDetail.getProductCode());
                salesOrderInfoDetail.setProductName(productDetail.getProductName());
                salesOrderInfoDetail.setUnitDefinedType("a");
                salesOrderInfoDetail.setSalePrice(item.getSmallPrice());
                salesOrderInfoDetail.setUnitDefinedName(item.getProductDetail().getProductSmallUnitDefinedName());
                if (item.isSales()) {
                    salesOrderInfoDetail.setTotal(item.getSmallCount());
                    salesOrderInfoDetail.setTotalSalePrice(item.getSmallTotalPrice());
                } else {
                    salesOrderInfoDetail.setTotal(CalculateNumber.getInstance().subtract(item.getSmallCount()).getInteger());
                    salesOrderInfoDetail.setTotalSalePrice(CalculateNumber.getInstance().subtract(item.getSmallTotalPrice()).getDouble());
                }
                if (StringUtils.isNullOrEmpty(item.getRemark()) && CalculateNumber.getInstance().add(item.getSmallPrice()).getDouble() == 0) {
                    salesOrderInfoDetail.setRemark("赠品");
                } else {
                    salesOrderInfoDetail.setRemark(item.getRemark());
                }
                salesOrderInfoDetail.setProductDetail(productDetail);
                detailList.add(salesOrderInfoDetail);
            }
            // Given units always have price and total price 0 and remark 赠品, and the sale switch
            // does not affect them.
            if (item.getGiveLargeCount() != null) {
                SalesOrderInfoDetail salesOrderInfoDetail = new SalesOrderInfoDetail();
                ProductDetail productDetail = item.getProductDetail();
                salesOrderInfoDetail.setBarCode(productDetail.getProductBigUnitBarCode());
                salesOrderInfoDetail.setProductCode(productDetail.getProductCode());
                salesOrderInfoDetail.setProductName(productDetail.getProductName());
                salesOrderInfoDetail.setUnitDefinedType("c");
                salesOrderInfoDetail.setSalePrice(0d);
                salesOrderInfoDetail.setTotal(item.getGiveLargeCount());
                salesOrderInfoDetail.setUnitDefinedName(item.getProductDetail().getProductLargeUnitDefinedName());
                salesOrderInfoDetail.setTotalSalePrice(0d);
                salesOrderInfoDetail.setProductDetail(productDetail);
                salesOrderInfoDetail.setProductLargeTargetUnitDefinedAmount(productDetail.getProductLargeTargetUnitDefinedAmount());
                salesOrderInfoDetail.setRemark("赠品");
                detailList.add(salesOrderInfoDetail);
            }
            if (item.getGiveBigCount() != null) {
                SalesOrderInfoDetail salesOrderInfoDetail = new SalesOrderInfoDetail();
                ProductDetail productDetail = item.getProductDetail();
                salesOrderInfoDetail.setBarCode(productDetail.getProductBigUnitBarCode());
                salesOrderInfoDetail.setProductCode(productDetail.getProductCode());
                salesOrderInfoDetail.setProductName(productDetail.getProductName());
                salesOrderInfoDetail.setUnitDefinedType("b");
                salesOrderInfoDetail.setSalePrice(0d);
                salesOrderInfoDetail.setTotal(item.getGiveBigCount());
                salesOrderInfoDetail.setUnitDefinedName(item.getProductDetail().getProductBigUnitDefinedName());
                salesOrderInfoDetail.setTotalSalePrice(0d);
                salesOrderInfoDetail.setProductDetail(productDetail);
                salesOrderInfoDetail.setProductBigTargetUnitDefinedAmount(productDetail.getProductBigTargetUnitDefinedAmount());
                salesOrderInfoDetail.setRemark("赠品");
                detailList.add(salesOrderInfoDetail);
            }
            if (item.getGiveSmallCount() != null) {
                SalesOrderInfoDetail salesOrderInfoDetail = new SalesOrderInfoDetail();
                ProductDetail productDetail = item.getProductDetail();
                salesOrderInfoDetail.setBarCode(productDetail.getProductBigUnitBarCode());
                salesOrderInfoDetail.setProductCode(productDetail.getProductCode());
                salesOrderInfoDetail.setProductName(productDetail.getProductName());
                salesOrderInfoDetail.setUnitDefinedType("a");
                salesOrderInfoDetail.setSalePrice(0d);
                salesOrderInfoDetail.setTotal(item.getGiveSmallCount());
                salesOrderInfoDetail.setUnitDefinedName(item.getProductDetail().getProductSmallUnitDefinedName());
                salesOrderInfoDetail.setTotalSalePrice(0d);
                salesOrderInfoDetail.setProductDetail(productDetail);
                salesOrderInfoDetail.setRemark("赠品");
                detailList.add(salesOrderInfoDetail);
            }
        });
        // The list is empty when no row has any count set.
        return detailList;
    }

    /**
     * Must be set before the close or finish button is used, since both read it without a null
     * check.
     */
    public void setAddSalesOrderFactory(AddSalesOrderFactory addSalesOrderFactory) {
        this.addSalesOrderFactory = addSalesOrderFactory;
    }
}
