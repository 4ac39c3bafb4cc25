/*
 * A RecyclerView that shows a TreeData list as an expandable tree. Callers set the data and the
 * click listener, then call refresh. Refresh builds a new adapter each time from the values held
 * at that moment. The styled attribute read in the constructor picks which adapter and row layout
 * are used, and the divider and scroll bar are attached on the first refresh only.
 */
package com.quavania.app.android.osp.view.component.tree;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.view.common.RowLayoutManager;
import com.qmuiteam.qmui.recyclerView.QMUIRVDraggableScrollBar;

import java.util.List;

public class TreeSelect extends RecyclerView {

    private static final String TAG = "TreeSelect";
    private List<TreeData> treeData;
    private TreeSelectAdapter selectAdapter;
    private Context mContext;
    private ClickTreeDataNodeListener clickTreeDataNodeListener;
    /**
     * This comes from the first attribute of the SelectTreeAttr styleable. The string "2" selects
     * the catalog variant; any other value, or none, selects the plain one.
     */
    private String treeType;
    /**
     * Set at the end of the first refresh, so repeated refreshes do not stack more dividers or
     * scroll bars.
     */
    private boolean decorationsAdded;

    public TreeSelect(@NonNull Context context) {
        this(context, null);
        this.mContext = context;
    }

    public TreeSelect(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public TreeSelect(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectTreeAttr);
        // getString returns null when the layout does not set the attribute.
        this.treeType = typedArray.getString(0);
        typedArray.recycle();
    }

    public void setData(List<TreeData> data) {
        this.treeData = data;
    }

    public void refresh() {
        LayoutManager layoutManager = createLayoutManager();
        setLayoutManager(layoutManager);
        if (!decorationsAdded) {
            addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        if (StringUtils.equalString(this.treeType, "2")) {
            // Both variants expand levels 1 through 3 when built. The listener passed is the one
            // set before this call, so a setClickTreeDataNodeListener call made after refresh does
            // not reach the current adapter until the next refresh.
            setTreeAdapter(new CatalogTreeSelectAdapter(mContext, clickTreeDataNodeListener, treeData, R.layout.catalog_tree_select_view, 3));
        } else {
            setTreeAdapter(new SelectTreeSelectAdapter(mContext, clickTreeDataNodeListener, treeData, R.layout.tree_select_view, 3));
        }
        if (!decorationsAdded) {
            QMUIRVDraggableScrollBar scrollBar = new QMUIRVDraggableScrollBar(0, 0, 0);
            scrollBar.setEnableScrollBarFadeInOut(false);
            scrollBar.attachToRecyclerView(this);
            decorationsAdded = true;
        }
    }

    /**
     * Besides installing the adapter, this keeps it reachable through getSelectAdapter.
     */
    public void setTreeAdapter(TreeSelectAdapter treeAdapter) {
        this.selectAdapter = treeAdapter;
        this.setAdapter(selectAdapter);
    }

    public ClickTreeDataNodeListener getClickTreeDataNodeListener() {
        return clickTreeDataNodeListener;
    }

    public void setClickTreeDataNodeListener(ClickTreeDataNodeListener clickTreeDataNodeListener) {
        this.clickTreeDataNodeListener = clickTreeDataNodeListener;
    }

    public TreeSelectAdapter getSelectAdapter() {
        return selectAdapter;
    }

    protected LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext()) {
            @Override
            public LayoutParams generateDefaultLayoutParams() {
                // Rows fill the width and take their content's height.
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
    }

    protected LayoutManager createLayoutManager2() {
        return new RowLayoutManager();
    }

}
