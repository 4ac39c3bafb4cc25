package com.quavania.app.android.osp.finance;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartnerFragment;

import java.util.List;

import org.junit.Test;

/**
 * Receivables (应收款): the customers that owe, a customer's debt orders, receive orders made,
 * listed, edited and audited, and what the server derives from them.
 */
public class ReceivableTest extends FinanceTestBase {

    @Test
    public void customersThatOweAreListedWithTheirDebt() {
        auditedOrder(false, "XS1", "CP0001", 100, daysAgo(3));
        auditedOrder(false, "XS2", "CP0001", 50, daysAgo(1));
        auditedOrder(false, "XS3", "CP0002", 80, daysAgo(1));
        openTile("应收款");
        RecyclerView list = view(R.id.query_all_customer_partner_receive_debt_price_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("东湖便利店|累计欠款：150.0", "华联超市城东店|累计欠款：80.0"), rows(list));

        tap(R.id.select_partner_in_receive_order_debt);
        pickCustomer("华联超市城东店");
        waitFor(() -> rows(list).equals(List.of("华联超市城东店|累计欠款：80.0")));
        tap(R.id.select_partner_in_receive_order_debt);
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerPartnerFragment);
        tap(R.id.cleanTextView);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("", this.<EditText>view(R.id.select_partner_in_receive_order_debt).getText().toString());
    }
}
