package com.quavania.app.android.osp.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.AppTestBase;
import com.quavania.app.android.osp.R;

import android.widget.EditText;

import com.quavania.app.android.osp.share.save.StoreObject;

import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the sales-return and purchase tests: tiles, texts on screen, dialogs, lists. */
public abstract class OrderTestBase extends AppTestBase {

    /** Robolectric keeps static fields between tests: no draft from an earlier test. */
    @Before
    public void noDrafts() {
        StoreObject.cleanAll();
    }

    /** Logs in and opens the home tile with that name. */
    protected void openTile(String name) {
        launchAndLogin();
        tile(name);
    }

    protected View dialogOrPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : page();
    }

    /** Clicks the row at the position of the list. */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1600);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** In the product picker: taps the product's row and types the counts (and prices) in its dialog's fields, in order. */
    protected void chooseProduct(int row, String... fields) {
        RecyclerView products = page().findViewById(R.id.query_product_list_recycler_view_by_customer);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > row);
        clickRow(products, row);
        // A loading dialog may come first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !edits(dialogOrPage()).isEmpty());
        List<EditText> edits = edits(dialogOrPage());
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                edits.get(i).setText(fields[i]);
            }
        }
        clickText("确定");
    }

    /** From the order page: 查看, then the list's first order. */
    protected void openFirstKept() {
        clickText("查看");
        RecyclerView list = page().findViewById(R.id.query_all_order_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        openRow(list);
    }

    protected void openRow(RecyclerView list) {
        clickRow(list, 0);
        RecyclerView lines = page().findViewById(R.id.one_order_detail_info);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0);
    }

    /** Scrolls the list down in small steps, as a finger does, until it holds that many rows. */
    protected static void scrollUntil(RecyclerView list, int rows) {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < rows; i++) {
            list.scrollBy(0, 20);
            idle();
        }
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }
}
