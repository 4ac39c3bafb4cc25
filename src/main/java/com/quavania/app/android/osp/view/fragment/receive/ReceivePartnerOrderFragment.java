/*
 * Builds a receipt entry screen for one paying partner. The user picks that partner's debt orders
 * and types a total payment amount and a total prepaid amount, and the code spreads those totals
 * across the picked orders before sending one save request. The selected orders live in
 * selectOrderDetail. The chooser callback, the per-order edit callback and the delete callback
 * replace or update it, and reCalculateOrderPrice, calculatePaymentInfo, buildTotalTextDebtOrder
 * and buildReceiveOrderInfoDetails read it. The two amount fields are both input and output: when
 * one loses focus, its value is redistributed over the orders and both fields are rewritten with
 * what was actually assigned. Submitting recalculates, asks for confirmation and calls
 * SaveReceiveOrderAction, whose registered handler closes the loading indicator and leaves the
 * screen on success.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.annotation.TargetApi;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.receive.CustomerPartnerDebtViewDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.receive.AddReceiveOrderRequest;
import com.quavania.app.android.osp.http.receive.ReceiveOrderInfoDetail;
import com.quavania.app.android.osp.http.receive.SaveReceiveOrderAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 客户对方款项单最原始收款单需要这个界面
 */
public class ReceivePartnerOrderFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * Created on the first call to buildReceiveDebtData; later calls only hand it new data.
     */
    private ReceiveOrderPartnerDebtListItemAdapter adapter;

    private Integer totalPage = 0;

    private Integer currentPage = 0;

    private boolean refresh = false;

    private QMUIRoundButton selectDebtOrderButton;

    private QMUIRoundButton submitReceiveButton;

    private TextView debtPartnerName;

    /**
     * Identifies the paying partner; it is passed to the chooser and list screens and sent in the
     * save request, so it must be set before the screen is used.
     */
    private String paidPartnerCode;

    /**
     * Shown once by initPartnerName during onCreateView, so it must be set before the view is
     * built.
     */
    private String paidPartnerName;

    private EditText paymentPriceEditText;

    private EditText prePriceEditText;

    //选中欠款单的总欠款
    private TextView totalDebtSelectDebtOrder;

    /**
     * Optional preset amount written once into paymentPriceEditText by initEditArea; when null,
     * the field keeps its layout default.
     */
    private Double paymentPrice;

    /**
     * Optional preset prepaid amount written once into prePriceEditText by initEditArea; when
     * null, the field keeps its layout default.
     */
    private Double prePrice;

    private String receiveOrderCode;

    /**
     * When true, initTopBar adds no right-hand button for listing saved receipt orders; it is read
     * only while the view is built.
     */
    private boolean edit = false;

    private boolean loadDataFlag = false;

    private boolean initAlready = false;

    private long totalCount = 0;

    private EditText remarkEditText;

    //页面上所有的最终收款单明细单集合
    private List<CustomerPartnerDebtViewDetail> selectOrderDetail;

    /**
     * Created anew in each onCreateView and given its result handler by registerAPI.
     */
    private SaveReceiveOrderAction saveReceiveOrderAction;

    private QMUITopBarLayout topBar;

    private LinearLayout paymentInfoLinearLayout ;

    private View root;

    /**
     * 创建View
     * @return view
     */
    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.receive_order_partner_debt,null);
        topBar = root.findViewById(R.id.receive_order_partner_debt_topbar);
        recyclerView = (RecyclerView) root.findViewById(R.id.load_customer_partner_receive_debt_price_order);
        selectDebtOrderButton = (QMUIRoundButton) root.findViewById(R.id.choose_partner_debt_order);
        submitReceiveButton = (QMUIRoundButton) root.findViewById(R.id.submit_receive_order_button);
        debtPartnerName = (TextView) root.findViewById(R.id.debt_partner_name);
        paymentInfoLinearLayout = root.findViewById(R.id.payment_info_for_receive_area);
        paymentPriceEditText = (EditText) root.findViewById(R.id.receive_order_payment_price);
        prePriceEditText = (EditText) root.findViewById(R.id.receive_order_payment_pre_price);
        totalDebtSelectDebtOrder = (TextView) root.findViewById(R.id.total_debt_select_debt_order);
        remarkEditText = (EditText)root.findViewById(R.id.receive_order_remark);
        saveReceiveOrderAction = new SaveReceiveOrderAction();
        // Only created when null, so a selection already held by this fragment instance survives a
        // rebuilt view.
        if (selectOrderDetail == null){
            selectOrderDetail = new ArrayList<>();
        }
        // The result handler must be attached after the action object exists and before any submit
        // can reach it.
        this.registerAPI();
        this.initTopBar();
        this.initSelectDebtOrderButton();
        this.initEditArea();
        this.initPartnerName();
        this.initSubmitButton();
        return root;
    }

    private void registerAPI(){
        saveReceiveOrderAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                MessageUtils.closeLoading();
                // A message whose what is 2 goes to showErrorHandler; any other value counts as a
                // successful save, which leaves this screen and then shows a confirmation.
                if (message.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    ReceivePartnerOrderFragment.this.popBackStack();
                    MessageUtils.showSuccessInformation(getContext(), "保存成功");
                }
                MessageUtils.closeLoading();
            }
        });
    }

    private void initTopBar(){
        if(topBar != null){
            topBar.setTitle("收款单");
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReceivePartnerOrderFragment.this.popBackStack();
                }
            });

            if(!edit){
                topBar.addRightTextButton("查看", QMUIViewHelper.generateViewId())
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the list of receipt orders already saved for this same partner.
                        ViewAllReceiveOrderListFragment viewAllReceiveOrderListFragment = new ViewAllReceiveOrderListFragment();
                        viewAllReceiveOrderListFragment.setPaidPartnerCode(ReceivePartnerOrderFragment.this.paidPartnerCode);
                        viewAllReceiveOrderListFragment.setPaidPartnerName(ReceivePartnerOrderFragment.this.paidPartnerName);
                        startFragment(viewAllReceiveOrderListFragment);
                    }
                });
            }
        }
    }


    public String getPaidPartnerCode() {
        return paidPartnerCode;
    }

    public void setPaidPartnerCode(String paidPartnerCode) {
        this.paidPartnerCode = paidPartnerCode;
    }

    public String getPaidPartnerName() {
        return paidPartnerName;
    }

    public void setPaidPartnerName(String paidPartnerName) {
        this.paidPartnerName = paidPartnerName;
    }


    //初始化列表
    protected void buildReceiveDebtData(List<CustomerPartnerDebtViewDetail> detailList) {
        // On the first call this sets up the list once: layout manager, divider, adapter with
        // row-click handling, and scroll bar. Every later call only hands the new list to the
        // existing adapter, so decorations are not stacked.
        if(adapter != null){
            adapter.resetData(detailList);
            adapter.notifyDataSetChanged();
        }else{
            //定义布局管理器
            RecyclerView.LayoutManager layoutManager = createLayoutManager();
            //给列表设置layout
            recyclerView.setLayoutManager(layoutManager);
            //设置分割线
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
            //添加分割线样式
            recyclerView.addItemDecoration(itemDecoration);
            adapter = new ReceiveOrderPartnerDebtListItemAdapter(detailList,this);
            // Tapping a row opens EditOneOrderFragment preloaded with that order's current amounts
            // and remaining debt; its callback either writes new amounts back into the same row
            // object or removes the row.
            adapter.setClickOneOrder(new ReceiveOrderPartnerDebtListItemAdapter.ClickOneOrder() {
                @Override
                public void clickOneOrder(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail) {
                    EditOneOrderFragment editOneOrderFragment = new EditOneOrderFragment();
                    editOneOrderFragment.setPaymentPrice(customerPartnerDebtViewDetail.getNowPaidAmount());
                    editOneOrderFragment.setPrePrice(customerPartnerDebtViewDetail.getNowPreAmount());
                    editOneOrderFragment.setTotalDebt(customerPartnerDebtViewDetail.getRemainPrice());
                    editOneOrderFragment.setOrderCode(customerPartnerDebtViewDetail.getOrderCode());
                    editOneOrderFragment.setOrderTypeName(customerPartnerDebtViewDetail.getOrderTypeName());
                    editOneOrderFragment.setConfigPaymentInfoFinish(new EditOneOrderFragment.ConfigPaymentInfoFinish() {
                        @Override
                        public void configPaymentInfoFinish(Double paymentPrice, Double prePrice) {
                            // The row object is changed in place, so selectOrderDetail sees the
                            // new amounts; calculatePaymentInfo then sums all rows into the two
                            // fields without redistributing them.
                            customerPartnerDebtViewDetail.setNowPaidAmount(paymentPrice);
                            customerPartnerDebtViewDetail.setNowPreAmount(prePrice);
                            ReceivePartnerOrderFragment.this.calculatePaymentInfo();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void delete(String orderCode) {
                            // Builds a new list of every row whose order code differs from
                            // orderCode, so duplicate codes all drop out. selectOrderDetail and
                            // the adapter both move to that list, then the total-debt text and
                            // amount fields are recomputed from it.
                            List<CustomerPartnerDebtViewDetail> deleteOtherOrder = new ArrayList<>();
                            CollectionUtils.iterator(adapter.getData(), new CollectionUtils.CollectionObjectCallback<CustomerPartnerDebtViewDetail>() {
                                @Override
                                public void handler(Collection<CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetails, CustomerPartnerDebtViewDetail item, int index) {
                                    if (!StringUtils.equalString(orderCode,item.getOrderCode())){
                                        deleteOtherOrder.add(item);
                                    }
                                }
                            });
                            ReceivePartnerOrderFragment.this.selectOrderDetail = deleteOtherOrder;

                            adapter.setDataList(deleteOtherOrder);
                            adapter.notifyDataSetChanged();
                            ReceivePartnerOrderFragment.this.buildTotalTextDebtOrder(deleteOtherOrder);
                            ReceivePartnerOrderFragment.this.calculatePaymentInfo();
                        }
                    });
                    startFragment(editOneOrderFragment);
                }
            });
            recyclerView.setAdapter(adapter);
            QMUIRVDraggableScrollBar dragInfo = new QMUIRVDraggableScrollBar(0, 0, 0);
            dragInfo.setEnableScrollBarFadeInOut(false);
            dragInfo.attachToRecyclerView(recyclerView);
            //完成数据加载标记
            loadDataFlag = false;
            //首次加载完毕
            initAlready = true;
            MessageUtils.closeLoading();
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Overrides the default params so every row fills the list width and takes the height of
        // its content.
        return new LinearLayoutManager(getContext()){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    private void initSelectDebtOrderButton(){
        selectDebtOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the codes of the orders currently on screen, so the chooser receives
                // the present selection.
                List<String> orderCodes = new ArrayList<>();
                CollectionUtils.iterator(selectOrderDetail, new CollectionUtils.CollectionObjectCallback<CustomerPartnerDebtViewDetail>() {
                    @Override
                    public void handler(Collection<CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetails, CustomerPartnerDebtViewDetail item, int index) {
                        orderCodes.add(item.getOrderCode());
                    }
                });
                ChoosePartnerDebtOrdersFragment choosePartnerDebtOrdersFragment = new ChoosePartnerDebtOrdersFragment();
                choosePartnerDebtOrdersFragment.setPaidPartnerCode(ReceivePartnerOrderFragment.this.getPaidPartnerCode());
                choosePartnerDebtOrdersFragment.setPaidPartnerName(ReceivePartnerOrderFragment.this.getPaidPartnerName());
                choosePartnerDebtOrdersFragment.setOrderCodes(orderCodes);
                choosePartnerDebtOrdersFragment.setChoosePartnerDebtOrdersCallBack(new ChoosePartnerDebtOrdersCallBack() {
                    @Override
                    @TargetApi(24)
                    public void chooseDebtOrder(Map<String, CustomerPartnerDebtViewDetail> orderMaps) {
                        // The chooser's result replaces the whole selection: each chosen order's
                        // current paid and prepaid amounts are summed, and the order is copied
                        // into a list.
                        List<CustomerPartnerDebtViewDetail> detailList = new ArrayList<>();
                        CalculateNumber paymentPrice = CalculateNumber.getInstance();
                        CalculateNumber prePrice = CalculateNumber.getInstance();
                        MapUtils.iterator(orderMaps, new MapUtils.MapObjectCallback<CustomerPartnerDebtViewDetail>() {
                            @Override
                            public void handler(Map<String, CustomerPartnerDebtViewDetail> map, String key, CustomerPartnerDebtViewDetail item) {
                                paymentPrice.add(item.getNowPaidAmount());
                                prePrice.add(item.getNowPreAmount());
                                detailList.add(item);
                            }
                        });
                        // The list is sorted by creation time, oldest first, and that order
                        // decides which orders reCalculateOrderPrice fills first. List.sort is
                        // available from API 24, which matches the TargetApi annotation.
                        detailList.sort(new Comparator<CustomerPartnerDebtViewDetail>() {
                            @Override
                            public int compare(CustomerPartnerDebtViewDetail o1, CustomerPartnerDebtViewDetail o2) {
                                return o1.getCreateTime().compareTo(o2.getCreateTime());
                            }
                        });
                        // The same list object goes to selectOrderDetail and to
                        // buildReceiveDebtData; the fields then show the summed amounts, not
                        // redistributed ones.
                        ReceivePartnerOrderFragment.this.selectOrderDetail = detailList;
                        ReceivePartnerOrderFragment.this.buildTotalTextDebtOrder(detailList);
                        ReceivePartnerOrderFragment.this.buildReceiveDebtData(detailList);
                        ReceivePartnerOrderFragment.this.paymentPriceEditText.setText(paymentPrice.getYunString());
                        ReceivePartnerOrderFragment.this.prePriceEditText.setText(prePrice.getYunString());
                    }
                });
                startFragment(choosePartnerDebtOrdersFragment);
            }
        });
    }

    /**
     * Sums each selected order's current paid and prepaid amounts into the two fields and leaves
     * the orders unchanged; it runs after one order is edited or removed.
     */
    private void calculatePaymentInfo(){
        CalculateNumber paymentPrice = CalculateNumber.getInstance();
        CalculateNumber prePrice = CalculateNumber.getInstance();
        CollectionUtils.iterator(selectOrderDetail, new CollectionUtils.CollectionObjectCallback<CustomerPartnerDebtViewDetail>() {
            @Override
            public void handler(Collection<CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetails, CustomerPartnerDebtViewDetail item, int index) {
                    paymentPrice.add(item.getNowPaidAmount());
                    prePrice.add(item.getNowPreAmount());
            }
        });
        paymentPriceEditText.setText(paymentPrice.getYunString());
        prePriceEditText.setText(prePrice.getYunString());
    }
    private void initPartnerName(){
        debtPartnerName.setText(paidPartnerName);
    }

    /**
     *  初始化付款和预付输入框，失去焦点时重新分配金额
     */
    private void initEditArea(){
        paymentPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Preset amounts are formatted through CalculateNumber before they are shown.
        if(paymentPrice != null ){
            CalculateNumber number = CalculateNumber.getInstance();
            paymentPriceEditText.setText(number.add(paymentPrice).getYunString());
        }
        paymentPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving this field redistributes both totals over the selected orders.
                if(!hasFocus){
                    ReceivePartnerOrderFragment.this.reCalculateOrderPrice();
                }
            }
        });

        prePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if(prePrice != null){
            CalculateNumber number = CalculateNumber.getInstance();
            prePriceEditText.setText(number.add(prePrice).getYunString());
        }
        prePriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    ReceivePartnerOrderFragment.this.reCalculateOrderPrice();
                }
            }
        });
    }

    private void reCalculateOrderPrice(){
        // Both fields are read as totals and spent over selectOrderDetail in list order, prepaid
        // first and then payment, overwriting each order's current amounts. Example: prepaid 100,
        // payment 300, remaining debts 80, 150, 200. The first order gets pre 80, paid 0; the
        // second pre 20, paid 130; the third pre 0, paid 170.
        String paymentPriceTexts = paymentPriceEditText.getText().toString();
        String prePriceTexts = prePriceEditText.getText().toString();

        final CalculateNumber paymentPrices = CalculateNumber.getInstance().add(paymentPriceTexts);

        final CalculateNumber prePrices = CalculateNumber.getInstance().add(prePriceTexts);

        final CalculateNumber reCalculatePaymentPrice = CalculateNumber.getInstance();

        final CalculateNumber reCalculatePrePrice = CalculateNumber.getInstance();

        CollectionUtils.iterator(selectOrderDetail, new CollectionUtils.CollectionObjectCallback<CustomerPartnerDebtViewDetail>() {
            @Override
            public void handler(Collection<CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetails, CustomerPartnerDebtViewDetail item, int index) {
                // The balances are read again for each order, after the subtract calls made for
                // earlier orders.
                Double remainDebt = item.getRemainPrice();
                Double preRemain = prePrices.getDouble();
                Double payment = paymentPrices.getDouble();
                //首先优先扣预付
                if (preRemain >= remainDebt) {
                    // Prepaid alone covers this debt, so nothing is taken from payment for this
                    // order.
                    item.setNowPaidAmount(0D);
                    item.setNowPreAmount(remainDebt);
                    prePrices.subtract(remainDebt);
                } else if (preRemain < remainDebt) {
                    // Prepaid runs out on this order; payment covers what is left of the debt, as
                    // far as payment reaches.
                    item.setNowPreAmount(preRemain);
                    prePrices.subtract(preRemain);
                    CalculateNumber remainPaymentPrice = CalculateNumber.getInstance().add(item.getRemainPrice()).subtract(item.getNowPreAmount());
                    if (payment >= remainPaymentPrice.getDouble()) {
                        item.setNowPaidAmount(remainPaymentPrice.getDouble());
                        paymentPrices.subtract(remainPaymentPrice.getDouble());
                    } else if (payment < remainPaymentPrice.getDouble()) {
                        item.setNowPaidAmount(payment);
                        paymentPrices.subtract(payment);
                    }
                }
                // The totals are rebuilt from what was actually assigned, so any amount beyond the
                // combined debt is dropped. With prepaid 500 against debts 80, 150, 200, the
                // prepaid field is rewritten to 430.
                reCalculatePaymentPrice.add(item.getNowPaidAmount());
                reCalculatePrePrice.add(item.getNowPreAmount());
            }
        });
        paymentPriceEditText.setText(reCalculatePaymentPrice.getYunString());
        prePriceEditText.setText(reCalculatePrePrice.getYunString());
        // Adapter is still null when a field loses focus before any order was chosen.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void buildTotalTextDebtOrder(List<CustomerPartnerDebtViewDetail> detailList){
        // Sums the remaining debt of the given list; for example, 80, 150 and 200 show as 430
        // after the 总欠款: label.
        final CalculateNumber remainPrices = CalculateNumber.getInstance();
        CollectionUtils.iterator(detailList, new CollectionUtils.CollectionObjectCallback<CustomerPartnerDebtViewDetail>() {
            @Override
            public void handler(Collection<CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetails, CustomerPartnerDebtViewDetail item, int index) {
                remainPrices.add(item.getRemainPrice());
            }
        });
        StringBuffer totalText = new StringBuffer().append("总欠款:").append(remainPrices.getYunString());
        totalDebtSelectDebtOrder.setText(totalText.toString());
    }

    private void initSubmitButton(){
        submitReceiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires the focus listeners, which recalculate; the explicit call
                // below still runs, so the details match the fields even when neither field had
                // focus.
                if( (paymentPriceEditText != null && paymentPriceEditText.hasFocus())  ||
                        (prePriceEditText != null && prePriceEditText.hasFocus())){
                    if(paymentPriceEditText != null && paymentPriceEditText.hasFocus()){
                        paymentPriceEditText.clearFocus();
                    }
                    if(prePriceEditText != null && prePriceEditText.hasFocus()){
                        prePriceEditText.clearFocus();
                    }
                }

                ReceivePartnerOrderFragment.this.reCalculateOrderPrice();
                List<ReceiveOrderInfoDetail> infoDetailList = ReceivePartnerOrderFragment.this.buildReceiveOrderInfoDetails();
                // An empty selection yields no details, so nothing is sent and the user is told to
                // load at least one debt.
                if (CollectionUtils.isEmpty(infoDetailList)){
                    MessageUtils.showErrorInformation(getActivity(),"至少需要加载一张欠款");
                    return ;
                }
                ReceivePartnerOrderFragment.this.initSubmitDialog(infoDetailList);
            }
        });
    }

    private void submitData(List<ReceiveOrderInfoDetail> infoDetailList){
        // The loading indicator opened here is closed by the handler from registerAPI on either
        // outcome.
        MessageUtils.showLoading(getActivity(),"正在保存");
        AddReceiveOrderRequest saveAddProductRequest = new AddReceiveOrderRequest();
        saveAddProductRequest.setPaidPartnerCode(paidPartnerCode);
        // Order time is the device's current date, and the receiving staff is the current staff
        // code held by CommonData.
        saveAddProductRequest.setOrderTime(DateUtils.getCurrentDate());
        saveAddProductRequest.setReceiveStaffCode(CommonData.getCurrentStaffCode());
        saveAddProductRequest.setDetails(infoDetailList);
        saveAddProductRequest.setRemark(remarkEditText.getText().toString());
        saveReceiveOrderAction.saveAddProduct(getActivity(),saveAddProductRequest);
    }

    private void initSubmitDialog(final List<ReceiveOrderInfoDetail> infoDetailList){
        // The save is sent only from the confirm action; cancel just dismisses the dialog.
        QMUIDialog infoDialog = new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提交")
                .setMessage("确认提交收款单 ？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "提交", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        ReceivePartnerOrderFragment.this.submitData(infoDetailList);
                        dialog.dismiss();
                    }
                }).create(R.style.QMUI_Dialog);
        infoDialog.show();
    }

    private List<ReceiveOrderInfoDetail> buildReceiveOrderInfoDetails(){
        // Builds one detail per selected order, carrying its code, its type and the prepaid and
        // paid amounts from the latest recalculation.
        List<ReceiveOrderInfoDetail> infoDetails = new ArrayList<>();
        CollectionUtils.iterator(selectOrderDetail, new CollectionUtils.CollectionObjectCallback<CustomerPartnerDebtViewDetail>() {
            @Override
            public void handler(Collection<CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetails, CustomerPartnerDebtViewDetail item, int index) {
                ReceiveOrderInfoDetail receiveOrderInfoDetail = new ReceiveOrderInfoDetail();
                receiveOrderInfoDetail.setOrderCode(item.getOrderCode());
                receiveOrderInfoDetail.setOrderType(item.getOrderType());
                receiveOrderInfoDetail.setCurrentPrePrice(item.getNowPreAmount());
                receiveOrderInfoDetail.setCurrentReceivePrice(item.getNowPaidAmount());
                infoDetails.add(receiveOrderInfoDetail);
            }
        });
        return infoDetails;
    }

    /**
     * Read only by initTopBar while the view is built.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * Must be called before onCreateView, because initEditArea reads the value only once.
     */
    public void setPaymentPrice(Double paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public void setPrePrice(Double prePrice) {
        this.prePrice = prePrice;
    }

    public void setReceiveOrderCode(String receiveOrderCode) {
        this.receiveOrderCode = receiveOrderCode;
    }
}
