/*
 * Internal hook from a unit list row tap to its owning screen.
 */
package com.quavania.app.android.osp.view.common.unit;

import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;

public interface SelectUnitPoint {
    public void selectUnit(UnitDefinedDetail unitDefinedDetail);
}
