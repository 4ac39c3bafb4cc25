/*
 * Binds the activity's list of found devices to rows. Each row shows the name and address, is
 * highlighted when chosen, and shows a connected or not-connected label depending on its collected
 * flag. A tap on a row is passed to a ClickOneBlueToothAction. The list is shared with the caller,
 * so calling resetData with the same list only triggers a redraw.
 */
package com.quavania.app.android.osp.view.blue;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;

import java.util.List;

public class BlueToothListAdapter extends RecyclerView.Adapter<BlueToothHolder> {

    private ClickOneBlueToothAction clickOneBlueToothAction;
    private List<BlueToothBo> dataList;
    private Context context;

    public BlueToothListAdapter(Context context, List<BlueToothBo> dataList, ClickOneBlueToothAction clickOneBlueToothAction) {
        this.dataList = dataList;
        this.clickOneBlueToothAction = clickOneBlueToothAction;
        this.context = context;
    }

    @NonNull
    @Override
    public BlueToothHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_blue_tooth_list,parent,false);
        return new BlueToothHolder(itemView);
    }

    /**
     * Appends to the list this adapter holds, which is the caller's own list when it is shared.
     */
    public void addData(List<BlueToothBo> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference instead of copying, so later changes to the passed list appear on the
     * next redraw.
     */
    public void resetData(List<BlueToothBo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BlueToothHolder holder, int position) {
        BlueToothBo blueToothBo = dataList.get(position);
        // Null entries return early, leaving the recycled row as it was last bound.
        if (blueToothBo == null || holder == null) {
            return;
        }
        holder.blueToothName.setText(blueToothBo.getName());
        if (blueToothBo.isChoose()) {
            holder.blueToothClick.setBackgroundColor(context.getResources().getColor(R.color.app_color_blue_2_pressed));
        } else {
            holder.blueToothClick.setBackgroundColor(Color.TRANSPARENT);
        }
        if (blueToothBo.isCollected()) {
            holder.collectionRemark.setText("已连接");
            holder.collectionRemark.setTextColor(context.getResources().getColor(R.color.bridge_color));
        } else {
            holder.collectionRemark.setText("未连接");
            holder.collectionRemark.setTextColor(context.getResources().getColor(R.color.app_color_description));
        }
        // The address is read from the BluetoothDevice, not from the item's stored address field.
        holder.blueToothAddress.setText(blueToothBo.getBluetoothDevice().getAddress());
        // The listener is set again on each bind, so a recycled row reports the item now at its
        // position.
        holder.blueToothClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickOneBlueToothAction != null) {
                    clickOneBlueToothAction.onClick(blueToothBo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of zero, so no rows are shown.
        return dataList == null ? 0 :dataList.size();
    }

}
