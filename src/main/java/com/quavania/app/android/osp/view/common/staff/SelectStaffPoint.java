/*
 * Internal callback the adapter uses to report a tapped row.
 */
package com.quavania.app.android.osp.view.common.staff;

import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;

public interface SelectStaffPoint {
  void selectStaff(CustomerStaffDetail customerStaffDetail);
}
