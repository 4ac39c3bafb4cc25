package com.quavania.app.android.osp.http.visit;

import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.net.RestfulResult;

import java.util.List;

/**
 * Reply read by QueryLocationPartnerAction: data is the customers with their places.
 */
public class QueryLocationPartnerResponse extends RestfulResult<List<PartnerRedisBo>, Object> {
}
