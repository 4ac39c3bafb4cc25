/*
 * Callback through which the unit picker hands back the chosen entry, or null when cleared.
 */
package com.quavania.app.android.osp.view.common.unit;

import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;

public interface SelectUnitData {
    public void selectUnit(UnitDefinedDetail unitDefinedDetail);
}
