/*
 * Holds the views of one device row, looked up once when the row is inflated. BlueToothListAdapter
 * then sets the name, address, background and connection label without searching the layout on
 * every bind.
 */
package com.quavania.app.android.osp.view.blue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

public class BlueToothHolder extends RecyclerView.ViewHolder {
    public TextView blueToothName;
    public TextView blueToothAddress;
    public LinearLayout blueToothClick;
    public TextView collectionRemark;
    public BlueToothHolder(@NonNull View itemView) {
        super(itemView);
        blueToothName = itemView.findViewById(R.id.blue_tooth_single_name);
        blueToothClick = itemView.findViewById(R.id.blue_tooth_click_linear);
        blueToothAddress = itemView.findViewById(R.id.blue_tooth_single_address);
        collectionRemark = itemView.findViewById(R.id.blue_tooth_collection_remark);
    }
}
