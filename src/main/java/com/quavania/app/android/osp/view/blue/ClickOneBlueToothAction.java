/*
 * Callback that BlueToothListAdapter calls with a row's device when that row is tapped.
 */
package com.quavania.app.android.osp.view.blue;

public interface ClickOneBlueToothAction {
    void onClick(BlueToothBo blueToothBo);
}
