/*
 * Callback for a picked staff detail; handling an empty pick is optional.
 */
package com.quavania.app.android.osp.view.common.staff;

import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;

public interface SelectCustomerStaff {

  void selectStaff(CustomerStaffDetail detail);

  default void selectEmpty() {

  }
}
