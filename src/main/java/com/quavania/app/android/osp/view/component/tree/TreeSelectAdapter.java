/*
 * Common base, so TreeSelect can hold either tree adapter in one field.
 */
package com.quavania.app.android.osp.view.component.tree;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TreeSelectAdapter extends RecyclerView.Adapter<TreeSelectHolder> {
}
