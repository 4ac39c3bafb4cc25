package com.quavania.app.android.osp.http.unit;

import com.quavania.app.android.osp.bo.common.UnitDefinedDetail;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryAllUnitAction: data is every unit.
 */
public class QueryAllUnitResponse extends RestfulResult<List<UnitDefinedDetail>, Object> {
}
