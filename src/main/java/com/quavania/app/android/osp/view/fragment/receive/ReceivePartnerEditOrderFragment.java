/*
 * Shows and edits one existing receipt order: it loads the order header and its debt lines, lets
 * the user change per-line amounts, add or remove debt lines, then save or audit the order.
 * onCreateView wires the views, registers both response handlers, then fires the query; the query
 * handler fills the list, the total-debt label and the header fields. Shared state is
 * orderInfoDetails, the working list of lines that the adapter, the chooser callback, the
 * focus-loss redistribution and the submit path all read and replace. After a successful save or
 * audit, the caller's order object is updated in place, the NotifyChanged listener is called and
 * the fragment pops itself.
 */
package com.quavania.app.android.osp.view.fragment.receive;

import android.annotation.TargetApi;
import android.os.Build;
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
import com.quavania.app.android.osp.bo.receive.ReceiveOrderDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.receive.AddReceiveOrderRequest;
import com.quavania.app.android.osp.http.receive.QueryOneReceiveOrderByOrderCodeAction;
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ReceivePartnerEditOrderFragment extends BaseFragment {

    private View root;
    private QMUITopBarLayout topBar;
    private RecyclerView recyclerView;
    private ReceivePartnerEditOrderAdapter adapter;
    private TextView debtPartnerName;
    private QMUIRoundButton selectDebtOrderButton;
    private QMUIRoundButton submitReceiveButton;
    private SaveReceiveOrderAction saveReceiveOrderAction;
    private LinearLayout paymentInfoLinearLayout;
    private LinearLayout editImageLinearLayout;
    EditText paymentPriceEditText;
    EditText prePriceEditText;
    private TextView totalDebtSelectDebtOrder;
    private EditText remarkEditText;
    private LinearLayout addDebtOrderLinearLayout;
    private NotifyChanged notifyChanged;

    /**
     * Payment price of the caller's order as it stood when the view was built, passed back through
     * NotifyChanged so the caller can compare old and new amounts.
     */
    private Double oldPrice;

    private String paidPartnerCode;

    private String paidPartnerName;

    /**
     * Working list of debt lines; it is reassigned whole by the query handler, the chooser
     * callback and line deletion, so holders of an older reference do not see later replacements.
     */
    List<ReceiveOrderInfoDetail> orderInfoDetails;

    private Integer totalPage = 0;
    private Integer currentPage = 0;
    private boolean refresh = false;

    private boolean edit = false;
    private String receiveOrderCode;

    private boolean loadDataFlag = false;
    private boolean initAlready = false;

    /**
     * Order object owned by the caller; copyInformation writes the saved status, amounts and
     * remark back into it.
     */
    private ReceiveOrderDetail sourceReceiveOrder;

    /**
     * Header returned by the latest query; submitData and the row click guard read it, and
     * submitData dereferences it without a null check.
     */
    private ReceiveOrderDetail receiveOrderDetail;

    private QueryOneReceiveOrderByOrderCodeAction queryOneReceiveOrderByOrderCodeAction;

    private long totalCount = 0L;

    @Override
    protected View onCreateView() {
        // Controls must exist before any init method runs, because each init step binds listeners
        // to them.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.receive_order_edit_partner_debt,null);
        topBar = (QMUITopBarLayout)root.findViewById(R.id.receive_order_partner_debt_topbar);

        recyclerView = (RecyclerView) root.findViewById(R.id.load_customer_partner_receive_debt_price_order);

        selectDebtOrderButton = root.findViewById(R.id.choose_partner_debt_order);
        submitReceiveButton = root.findViewById(R.id.submit_receive_order_button);
        debtPartnerName = root.findViewById(R.id.debt_partner_name);


        paymentInfoLinearLayout = root.findViewById(R.id.payment_info_for_receive_area);
        paymentPriceEditText = root.findViewById(R.id.receive_order_payment_price);
        prePriceEditText = root.findViewById(R.id.receive_order_payment_pre_price);
        totalDebtSelectDebtOrder = root.findViewById(R.id.total_debt_select_debt_order);
        remarkEditText = root.findViewById(R.id.receive_order_remark);
        addDebtOrderLinearLayout = root.findViewById(R.id.add_receive_order_debt_order_linearLayout);
        editImageLinearLayout = root.findViewById(R.id.audit_image);
        saveReceiveOrderAction = new SaveReceiveOrderAction();
        queryOneReceiveOrderByOrderCodeAction = new QueryOneReceiveOrderByOrderCodeAction();
        // Keeps the list non-null so the chooser and the sum helpers can iterate it before the
        // query answers.
        if(orderInfoDetails == null){
            orderInfoDetails = new ArrayList<>();
        }
        if(sourceReceiveOrder != null){
            // Runs the stored payment price through CalculateNumber to get a Double; without a
            // caller order the baseline is 0.0.
            oldPrice = CalculateNumber.getInstance().add(sourceReceiveOrder.getPaymentPrice()).getDouble();
        }else{
            oldPrice = 0.0D;
        }
        // Handlers are registered before queryAction so the query response always has a receiver.
        registerAPI();
        initTopBar();
        initSelectDebtOrderButton();
        initEditArea();
        // Shows any partner name set before creation; buildCommonInfo replaces it with the loaded
        // header's name.
        initPartnerName();
        initSubmitButton();
        queryAction();
        return root;
    }

    private void queryAction(){
        // receiveOrderCode has to be set through setReceiveOrderCode before the view is created,
        // since the query is issued here.
        queryOneReceiveOrderByOrderCodeAction.getReceiveOrderByCode(getActivity(),receiveOrderCode);
    }

    private void registerAPI(){
        // Both saving and auditing go through saveReceiveOrderAction, so both results arrive in
        // this one handler and both end by leaving the screen.
        saveReceiveOrderAction.registerDataNotification(new HandlerProxy(){
            @Override
            public void handleMessage(Message message) {
                MessageUtils.closeLoading();
                // A what of 2 goes to the error handler and the fragment stays open; every other
                // value is treated as a saved order in message.obj.
                if(message.what == 2){
                    MessageUtils.showErrorHandler(getContext(),message);
                }else{
                    ReceiveOrderDetail receiveOrderDetail = (ReceiveOrderDetail)message.obj;
                    //处理单据信息
                    copyInformation(receiveOrderDetail);
                    if(notifyChanged != null){
                        notifyChanged.notifyChanged(receiveOrderDetail,oldPrice,receiveOrderDetail.getPaymentPrice());
                    }
                    // Popping happens after the listener call so the caller gets the new values
                    // before it becomes visible again.
                    popBackStack();
                    MessageUtils.showSuccessInformation(getContext(),"保存成功");
                }
                MessageUtils.closeLoading();
            }
        });

        queryOneReceiveOrderByOrderCodeAction.registerDataNotification(new HandlerProxy(){

            @Override
            public void handleMessage(Message message) {
                MessageUtils.closeLoading();
                if(message.what == 2){
                    MessageUtils.showErrorHandler(getContext(),message);
                }else {
                    // The header arrives through getExt while message.obj carries the line list;
                    // the header is only taken when it really is a ReceiveOrderDetail.
                    Object obj = queryOneReceiveOrderByOrderCodeAction.getExt();
                    if(obj instanceof ReceiveOrderDetail){
                        receiveOrderDetail = (ReceiveOrderDetail)obj;
                        addRightButton(receiveOrderDetail);
                    }

                    List<ReceiveOrderInfoDetail> infoDetails = (List<ReceiveOrderInfoDetail>)message.obj;
                    // The fetched list replaces the working list before the adapter, total and
                    // header steps read it.
                    orderInfoDetails = infoDetails;
                    buildReceiveDebtData(orderInfoDetails);
                    buildTotalTextDebtOrder(orderInfoDetails);
                    // Runs after addRightButton has stored receiveOrderDetail, so the header
                    // fields and edit locks use the order just loaded.
                    buildCommonInfo();

                    MessageUtils.closeLoading();

                }
                MessageUtils.closeLoading();
            }
        });
    }

    /**
     * Fills the header fields from the loaded order and locks or unlocks editing by status: only
     * status "1" keeps the amount and remark fields enabled, any other status also drops the
     * submit listener and disables the button.
     */
    private void buildCommonInfo(){
        if(receiveOrderDetail != null){
            Double prePrice = receiveOrderDetail.getPrePrice();
            // Adding to CalculateNumber before formatting turns the header Double into the display
            // text used by every amount field here.
            prePriceEditText.setText(CalculateNumber.getInstance().add(prePrice).getYunString());
            Double paymentPrice = receiveOrderDetail.getPaymentPrice();
            paymentPriceEditText.setText(CalculateNumber.getInstance().add(paymentPrice).getYunString());

            String remark = receiveOrderDetail.getRemark();
            remarkEditText.setText(remark);

            boolean statusFlag = StringUtils.equalString(receiveOrderDetail.getStatus(),"1");
            String paidPartnerName = receiveOrderDetail.getPaidPartnerName();
            debtPartnerName.setText(paidPartnerName);
            // Partner code and name are kept in fields because the chooser and submitData read
            // them later.
            paidPartnerCode = receiveOrderDetail.getPaidPartnerCode();
            this.paidPartnerName = receiveOrderDetail.getPaidPartnerName();
            String status = receiveOrderDetail.getStatus();

            if(StringUtils.equalString("1",status)){
                // The add-debt area is made visible only here and nothing in this method hides it,
                // so its visibility for other statuses comes from the layout.
                addDebtOrderLinearLayout.setVisibility(View.VISIBLE);
                remarkEditText.setEnabled(true);
                paymentPriceEditText.setEnabled(true);
                prePriceEditText.setEnabled(true);
            }else{
                submitReceiveButton.setOnClickListener(null);
                submitReceiveButton.setEnabled(false);
                remarkEditText.setEnabled(false);
                paymentPriceEditText.setEnabled(false);
                prePriceEditText.setEnabled(false);
            }

            // Status "2" alone shows the audit image area; every other status hides it.
            if(StringUtils.equalString("2",status)){
                editImageLinearLayout.setVisibility(View.VISIBLE);
            }else{
                editImageLinearLayout.setVisibility(View.GONE);
            }

        }
    }

    private void initTopBar() {
        if (topBar != null) {
            topBar.setTitle("收款单");
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });

        }
    }

    private void addRightButton(ReceiveOrderDetail receiveOrderDetail){
        // Clears earlier right buttons first so a repeated query cannot leave two audit buttons.
        topBar.removeAllRightViews();
        boolean statusFlag = StringUtils.equalString(receiveOrderDetail.getStatus(),"1");
        // The audit action is offered only for status "1"; for any other status the right side
        // stays empty.
        if(statusFlag){
            topBar.addRightTextButton("审核", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    auditPreReceiveOrder(receiveOrderDetail);
                }
            });
        }
    }

    /**
     * Asks for confirmation, then sends an audit request that carries only the order code; an
     * order or code that is missing ends the call silently.
     */
    private void auditPreReceiveOrder(ReceiveOrderDetail ordeFetail){
        if(ordeFetail == null || StringUtils.isNullOrEmpty(ordeFetail.getReceiveOrderCode())){
            return;
        }
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("审核")
                .setMessage("是否现在审核？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "审核", 0, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        // The loading indicator is closed by the shared save handler when the
                        // audit response arrives.
                        MessageUtils.showLoading(getActivity(),"正在审核");
                        AddReceiveOrderRequest addReceiveOrderRequest = new AddReceiveOrderRequest();
                        addReceiveOrderRequest.setReceiveOrderCode(ordeFetail.getReceiveOrderCode());
                        saveReceiveOrderAction.auditReceiveOrder(getActivity(),addReceiveOrderRequest);
                    }
                })
                .create(R.style.QMUI_Dialog).show();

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

    /**
     * The first call creates the layout manager, divider, adapter, row click handler and scroll
     * bar; later calls only reset the adapter data, so that setup runs once.
     */
    protected void buildReceiveDebtData(List<ReceiveOrderInfoDetail> orderInfoDetails) {
        if (adapter != null) {
            adapter.resetData(orderInfoDetails);
            adapter.notifyDataSetChanged();
        } else {
            RecyclerView.LayoutManager layoutManager = createLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            adapter = new ReceivePartnerEditOrderAdapter(orderInfoDetails,this);
            adapter.setClickOneOrder(new ReceivePartnerEditOrderAdapter.ClickOneOrder() {
                @Override
                public void clickOneOrder(ReceiveOrderInfoDetail detail) {
                    // Rows open for editing only when the order has status "1"; with no loaded
                    // header yet the click is still allowed.
                    if(receiveOrderDetail != null){
                        boolean statusFlag = StringUtils.equalString(receiveOrderDetail.getStatus(),"1");
                        if(!statusFlag){

                            return;
                        }
                    }
                    EditOneOrderFragment fragment = new EditOneOrderFragment();
                    // The line's current amounts and remaining debt are handed to the editor so it
                    // can start from them and limit against the remainder.
                    fragment.setPaymentPrice(detail.getCurrentReceivePrice());
                    fragment.setPrePrice(detail.getCurrentPrePrice());
                    fragment.setTotalDebt(detail.getRemainPrice());
                    fragment.setOrderCode(detail.getOrderCode());
                    fragment.setOrderTypeName(detail.getOrderTypeName());
                    fragment.setConfigPaymentInfoFinish(new EditOneOrderFragment.ConfigPaymentInfoFinish() {
                        @Override
                        public void configPaymentInfoFinish(Double paymentPrice, Double prePrice) {
                            // The edited values are written into the same object held by the list,
                            // so recomputing the totals and refreshing the adapter is enough to
                            // show them.
                            detail.setCurrentReceivePrice(paymentPrice);
                            detail.setCurrentPrePrice(prePrice);
                            calculatePaymentInfo();

                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void delete(String orderCode) {
                            // Deletion rebuilds the list without every line whose order code
                            // matches, then makes that new list the working list before totals and
                            // adapter are refreshed.
                            final List<ReceiveOrderInfoDetail> detailList = new ArrayList<>();
                            CollectionUtils.iterator(adapter.getData(),(collections,detail,index)->{
                                if(!StringUtils.equalString(orderCode,detail.getOrderCode())){
                                    detailList.add(detail);
                                }
                            });
                            ReceivePartnerEditOrderFragment.this.orderInfoDetails = detailList;
                            calculatePaymentInfo();
                            // The total-debt label is redone only on delete, since editing amounts
                            // leaves each line's remaining price unchanged.
                            buildTotalTextDebtOrder(detailList);
                            adapter.setDataList(detailList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    startFragment(fragment);
                }
            });
            recyclerView.setAdapter(adapter);
            QMUIRVDraggableScrollBar dragger = new QMUIRVDraggableScrollBar(0, 0, 0);
            dragger.setEnableScrollBarFadeInOut(false);
            dragger.attachToRecyclerView(recyclerView);

            // Marks the first load finished; the loading indicator is closed here too, because the
            // adapter is built inside the query response.
            this.loadDataFlag = false;
            this.initAlready = true;
            MessageUtils.closeLoading();
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        // Rows get match-parent width and wrap-content height as default layout params.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        return linearLayoutManager;
    }

    /**
     * Sums the current receive and pre amounts of every working line and writes the totals into
     * the two amount fields, e.g. lines of 30/10 and 20/0 show 50 and 10.
     */
    private void calculatePaymentInfo(){
        final CalculateNumber paymentNumber = CalculateNumber.getInstance();
        final CalculateNumber preNumber = CalculateNumber.getInstance();
        CollectionUtils.iterator(orderInfoDetails,(collection,detail,index)->{
            paymentNumber.add(detail.getCurrentReceivePrice());
            preNumber.add(detail.getCurrentPrePrice());
        });
        paymentPriceEditText.setText(paymentNumber.getYunString());
        prePriceEditText.setText(preNumber.getYunString());
    }


    private void initSelectDebtOrderButton(){
        selectDebtOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoosePartnerDebtOrdersFragment fragment = new ChoosePartnerDebtOrdersFragment();
                final List<String> orderCodes = new ArrayList<>();
                // The codes already on the order are passed on so the chooser knows which debts
                // are already selected.
                CollectionUtils.iterator(orderInfoDetails,(collection,detail,index)->{
                    orderCodes.add(detail.getOrderCode());
                });
                fragment.setPaidPartnerCode(getPaidPartnerCode());
                fragment.setPaidPartnerName(getPaidPartnerName());
                fragment.setOrderCodes(orderCodes);
                fragment.setChoosePartnerDebtOrdersCallBack(new ChoosePartnerDebtOrdersCallBack() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.N)
                    public void chooseDebtOrder(Map<String, CustomerPartnerDebtViewDetail> customerPartnerDebtViewDetailMap) {
                        List<CustomerPartnerDebtViewDetail> detailList = new ArrayList<>();
                        List<ReceiveOrderInfoDetail> infoDetails = new ArrayList<>();
                        final CalculateNumber orderPaymentPrice = CalculateNumber.getInstance();
                        final CalculateNumber orderPrePrice = CalculateNumber.getInstance();
                        // The totals for the amount fields are summed from the chooser's now-paid
                        // and now-pre values while the details are collected.
                        MapUtils.iterator(customerPartnerDebtViewDetailMap,(map,orderCode,detail)->{
                            orderPaymentPrice.add(detail.getNowPaidAmount());
                            orderPrePrice.add(detail.getNowPreAmount());
                            detailList.add(detail);
                        });

                        // Lines are ordered by create time, ascending; compareTo needs a non-null
                        // create time on the first detail of each comparison.
                        detailList.sort(new Comparator<CustomerPartnerDebtViewDetail>() {
                            @Override
                            public int compare(CustomerPartnerDebtViewDetail o1, CustomerPartnerDebtViewDetail o2) {
                                return o1.getCreateTime().compareTo(o2.getCreateTime());
                            }
                        });
                        List<ReceiveOrderInfoDetail> detList = new ArrayList<>();
                        CollectionUtils.iterator(detailList,(collection, customerPartnerDebtViewDetail, index)->{
                            // Each chosen debt is turned into a line by
                            // buildReceiveOrderInfoDetail, which still sees the old working list
                            // here and so keeps a line already on the order instead of making a
                            // new one.
                            ReceiveOrderInfoDetail detail1 = buildReceiveOrderInfoDetail(customerPartnerDebtViewDetail);
                            detList.add(detail1);
                        });
                        // The working list is replaced only after the loop, since replacing it
                        // earlier would stop the lookup from finding existing lines.
                        orderInfoDetails = detList;
                        buildTotalTextDebtOrder(detList);
                        buildReceiveDebtData(detList);
                        paymentPriceEditText.setText(orderPaymentPrice.getYunString());
                        prePriceEditText.setText(orderPrePrice.getYunString());
                    }
                });

                startFragment(fragment);
            }
        });
    }

    /**
     * Gives back the existing working line with the same order code when one is present, keeping
     * the amounts the user has edited; otherwise it builds a new line from the debt's now amounts,
     * remainder, type, dates, remark and paid price. Null input yields null.
     */
    final ReceiveOrderInfoDetail buildReceiveOrderInfoDetail(CustomerPartnerDebtViewDetail customerPartnerDebtViewDetail){
        if(customerPartnerDebtViewDetail == null){
            return null;
        }
        final List<ReceiveOrderInfoDetail> orderInfos = orderInfoDetails;
        if(CollectionUtils.isNotEmpty(orderInfos)){
            // Linear search; with duplicate codes the first match in list order wins.
            for(int i = 0; i < orderInfos.size(); i++){
                ReceiveOrderInfoDetail infoDetail = orderInfos.get(i);
                if(StringUtils.equalString(customerPartnerDebtViewDetail.getOrderCode(),infoDetail.getOrderCode())){
                    return infoDetail;
                }
            }
        }
        ReceiveOrderInfoDetail info = new ReceiveOrderInfoDetail();
        info.setCurrentPrePrice(customerPartnerDebtViewDetail.getNowPreAmount());
        info.setCurrentReceivePrice(customerPartnerDebtViewDetail.getNowPaidAmount());
        info.setRemainPrice(customerPartnerDebtViewDetail.getRemainPrice());
        info.setOrderType(customerPartnerDebtViewDetail.getOrderType());
        info.setOrderCode(customerPartnerDebtViewDetail.getOrderCode());
        info.setOrderTypeName(customerPartnerDebtViewDetail.getOrderTypeName());
        info.setPrePrice(customerPartnerDebtViewDetail.getPrePrice());
        info.setOrderDate(customerPartnerDebtViewDetail.getOrderTime());
        info.setCreateTime(customerPartnerDebtViewDetail.getCreateTime());
        info.setRemark(customerPartnerDebtViewDetail.getRemark());
        info.setPaidPrice(customerPartnerDebtViewDetail.getPaidPrice());
        return info;
    }

    private void initPartnerName(){
        debtPartnerName.setText(paidPartnerName);
    }

    private void initEditArea(){
        // Both amount fields accept only decimal numbers, and leaving either of them spreads the
        // entered totals across the lines again.
        paymentPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        paymentPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    reCalculateOrderPrice();
                }
            }
        });

        prePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        prePriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    reCalculateOrderPrice();
                }
            }
        });
    }

    /**
     * Spreads the entered pre total and then the payment total over the lines in list order, each
     * line capped at its remaining price, then rewrites both fields with the sums actually placed.
     * Example with remainders 100 and 50, pre 30, payment 100: line one gets pre 30 and receive
     * 70, line two gets pre 0 and receive 30, and the fields show 100 and 30.
     */
    private void reCalculateOrderPrice(){
        String paymentPrice = paymentPriceEditText.getText().toString();
        String prePrice = prePriceEditText.getText().toString();
        final CalculateNumber paymentSource = CalculateNumber.getInstance().add(paymentPrice);
        final CalculateNumber preSource = CalculateNumber.getInstance().add(prePrice);
        final CalculateNumber paymentPriceCount = CalculateNumber.getInstance();
        final CalculateNumber prePriceCount = CalculateNumber.getInstance();

        CollectionUtils.iterator(orderInfoDetails,(collection,detail,index)->{
            Double remainPrice = detail.getRemainPrice();
            Double preResult = preSource.getDouble();
            Double paymentResult = paymentSource.getDouble();
            // When the rest of the pre amount covers the whole remainder, the line is settled by
            // pre alone and its receive amount becomes 0; with pre 200 over remainders 100 and 50
            // the fields end at 150 and 0, so any surplus disappears.
            if(preResult >= remainPrice){
                detail.setCurrentReceivePrice(0D);
                detail.setCurrentPrePrice(remainPrice);
                preSource.subtract(remainPrice);
            }else if(preResult < remainPrice){
                detail.setCurrentPrePrice(preResult);
                preSource.subtract(preResult);
                // The payment part can only cover what the pre part left of this line's remainder.
                CalculateNumber currentRemainPrice = CalculateNumber.getInstance().add(detail.getRemainPrice()).subtract(detail.getCurrentPrePrice());
                if(paymentResult >= currentRemainPrice.getDouble()){
                    detail.setCurrentReceivePrice(currentRemainPrice.getDouble());
                    paymentSource.subtract(currentRemainPrice.getDouble());
                }else if(paymentResult < currentRemainPrice.getDouble()){
                    detail.setCurrentReceivePrice(paymentResult);
                    paymentSource.subtract(paymentResult);
                }
            }

            paymentPriceCount.add(detail.getCurrentReceivePrice());
            prePriceCount.add(detail.getCurrentPrePrice());
        });


        // Overwriting with the placed sums makes the fields match the lines exactly, so entered
        // amounts above the total debt are dropped.
        paymentPriceEditText.setText(paymentPriceCount.getYunString());
        prePriceEditText.setText(prePriceCount.getYunString());
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sums the remaining price of the given lines and shows it behind the total-debt label; an
     * empty list gives a zero sum.
     */
    final void buildTotalTextDebtOrder(List<ReceiveOrderInfoDetail> detailList){
        CalculateNumber price = CalculateNumber.getInstance();
        CollectionUtils.iterator(detailList,(collection, receiveOrderInfoDetail, index)->{
            price.add(receiveOrderInfoDetail.getRemainPrice());
        });
        StringBuffer buffer = new StringBuffer();
        buffer.append("总欠款:").append(price.getYunString());
        totalDebtSelectDebtOrder.setText(buffer.toString());
    }

    private void initSubmitButton(){
        submitReceiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty working list stops submission with an error before any dialog appears.
                List<ReceiveOrderInfoDetail> detailList = buildReceiveOrderInfoDetails();
                if(CollectionUtils.isEmpty(detailList)){
                   MessageUtils.showErrorInformation(getActivity(),"至少需要加载一张欠款");
                   return;
                }
                // A field that still has focus has not yet had its focus-loss redistribution, so
                // it is run here so the lines match the typed totals.
                if( (paymentPriceEditText != null && paymentPriceEditText.hasFocus())
                        || (prePriceEditText != null && prePriceEditText.hasFocus())){
                    reCalculateOrderPrice();
                    if(paymentPriceEditText != null && paymentPriceEditText.hasFocus()){
                        // Clearing focus also fires the focus listener, which redistributes once
                        // more from the totals just written back.
                        paymentPriceEditText.clearFocus();
                    }
                    if(prePriceEditText != null && prePriceEditText.hasFocus()){
                        prePriceEditText.clearFocus();
                    }
                    // The request copies are built again because the first copies were taken
                    // before the lines were redistributed.
                    detailList = buildReceiveOrderInfoDetails();
                }
                initSubmitDialog(detailList);
            }
        });
    }

    /**
     * The request carries the partner code, the current date as order time, the current staff
     * code, the line copies, the loaded order code and the remark; it needs receiveOrderDetail, so
     * it can run only after the query has answered.
     */
    private void submitData(List<ReceiveOrderInfoDetail> receiveOrderInfoDetails){
        MessageUtils.showLoading(getActivity(),"正在保存");
        AddReceiveOrderRequest addReceiveOrderRequest = new AddReceiveOrderRequest();
        addReceiveOrderRequest.setPaidPartnerCode(paidPartnerCode);
        addReceiveOrderRequest.setOrderTime(DateUtils.getCurrentDate());
        addReceiveOrderRequest.setReceiveStaffCode(CommonData.getCurrentStaffCode());
        addReceiveOrderRequest.setDetails(receiveOrderInfoDetails);
        addReceiveOrderRequest.setReceiveOrderCode(receiveOrderDetail.getReceiveOrderCode());
        addReceiveOrderRequest.setRemark(remarkEditText.getText().toString());
        saveReceiveOrderAction.updateAddProduct(getActivity(),addReceiveOrderRequest);
    }

    /**
     * Nothing is sent unless the user confirms; the list built at click time is what goes out.
     */
    private void initSubmitDialog(List<ReceiveOrderInfoDetail> detailList){
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("提交")
                .setMessage("确认提交收款单 ？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction(0, "提交", 0, (dialog, index) -> {
                    dialog.dismiss();
                    submitData(detailList);
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Makes new line objects holding only order code, type and the two current amounts, so the
     * request does not carry the display fields and is not the same object as the adapter rows.
     */
    private List<ReceiveOrderInfoDetail> buildReceiveOrderInfoDetails(){
        final List<ReceiveOrderInfoDetail> detailList = new ArrayList<>();
        CollectionUtils.iterator(orderInfoDetails, (collection, receiveOrderInfoDetail, index)->{
            ReceiveOrderInfoDetail detail = new ReceiveOrderInfoDetail();
            detail.setOrderCode(receiveOrderInfoDetail.getOrderCode());
            detail.setOrderType(receiveOrderInfoDetail.getOrderType());
            detail.setCurrentPrePrice(receiveOrderInfoDetail.getCurrentPrePrice());
            detail.setCurrentReceivePrice(receiveOrderInfoDetail.getCurrentReceivePrice());
            detailList.add(detail);

        });
        return detailList;
    }

    public void setEdit(boolean edit){
        this.edit = edit;
    }

    public void setReceiveOrderCode(String receiveOrderCode){
        this.receiveOrderCode = receiveOrderCode;
    }

    public ReceiveOrderDetail getSourceReceiveOrder() {
        return sourceReceiveOrder;
    }

    public void setSourceReceiveOrder(ReceiveOrderDetail sourceReceiveOrder) {
        this.sourceReceiveOrder = sourceReceiveOrder;
    }

    /**
     * Copies status, status name, pre price, remark and payment price from the saved order into
     * the caller's object; a missing caller object or a missing result leaves it untouched.
     */
    private void copyInformation(ReceiveOrderDetail destOrderInfo){

        if(sourceReceiveOrder == null || destOrderInfo == null){
            return;
        }
        sourceReceiveOrder.setStatus(destOrderInfo.getStatus());
        sourceReceiveOrder.setStatusName(destOrderInfo.getStatusName());
        sourceReceiveOrder.setPrePrice(destOrderInfo.getPrePrice());
        sourceReceiveOrder.setRemark(destOrderInfo.getRemark());
        sourceReceiveOrder.setPaymentPrice(destOrderInfo.getPaymentPrice());
    }

    public NotifyChanged getNotifyChanged() {
        return notifyChanged;
    }

    public void setNotifyChanged(NotifyChanged notifyChanged) {
        this.notifyChanged = notifyChanged;
    }

    /**
     * Callback for the saved order together with the payment price captured at view creation and
     * the saved payment price.
     */
    public interface NotifyChanged{
        void notifyChanged(ReceiveOrderDetail receiveOrderDetail,Double oldPrice,Double newPrice);
    }
}
