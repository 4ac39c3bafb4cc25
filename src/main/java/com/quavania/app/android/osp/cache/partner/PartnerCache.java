/*
 * Holds the partner list in static fields, saves it through StoreUtils, and searches it by staff
 * area, name and distance from the current location. setPartnerList fills the in-memory list and,
 * when given an activity, also the stored copy; isFinishLoad reports readiness and can reload the
 * stored copy from storage. The query methods read the in-memory list when it is set and otherwise
 * the stored copy, so after a restart isFinishLoad must run with an activity before a query
 * returns anything.
 */
package com.quavania.app.android.osp.cache.partner;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PartnerCache {

    /**
     * Current list set by setPartnerList; null until then, so queries fall back to
     * partnerRedisBosCache.
     */
    private static List<PartnerRedisBo> partnerRedisBos;
    /**
     * Copy used when partnerRedisBos is null: the same list reference after setPartnerList with an
     * activity, or the list read back by isFinishLoad.
     */
    private static List<PartnerRedisBo> partnerRedisBosCache;
    /**
     * True once setPartnerList has run; clean resets it.
     */
    private static boolean load;
    /**
     * Last activity passed to setPartnerList; it is only written there.
     */
    private static Activity activity;

    public static List<PartnerRedisBo> getPartnerRedisBos() {
        return partnerRedisBos;
    }

    /**
     * With a null activity the list is only kept in memory and not saved, but load still becomes
     * true.
     */
    public static void setPartnerList(Activity m, List<PartnerRedisBo> partnerRedisBos) {
        PartnerCache.partnerRedisBos = partnerRedisBos;
        if (m != null) {
            activity = m;
            StoreUtils.putPartnerForStorage(activity, partnerRedisBos);
            partnerRedisBosCache = PartnerCache.partnerRedisBos;
        }
        load = true;
    }

    public static void clean() {
        if (partnerRedisBos != null) {
            partnerRedisBos.clear();
            partnerRedisBosCache  = null;
        }
        load = false;
    }

    /**
     * Returns true if a list was set in this process or a stored copy is already held; otherwise,
     * given an activity, loads the stored copy and reports whether one existed. A null activity
     * with nothing loaded gives false.
     */
    public static boolean isFinishLoad(Activity m) {
        if (load) {
            return load;
        }
        if (partnerRedisBosCache != null) {
            return true;
        }
        if (m != null) {
            partnerRedisBosCache = StoreUtils.getPartnerForStorage(m);
        } else {
            return false;
        }
        return partnerRedisBosCache != null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<PartnerRedisBo> queryPartnerByConditionByLocation(Activity activity, String partnerName) {
        LocationThread lt = LocationThread.getInstance(activity);
        if (lt.isLoadLocationFinish()) {
            return queryPartnerByCondition(partnerName, lt.getLatitude(), lt.getLongitude());
        } else {
            MessageUtils.showLoading(activity, "正在加载");
            // Blocks the calling thread for at most 50 polls with Utils.sleep(200) between them;
            // if the location is still not ready, the query runs anyway with the coordinates
            // LocationThread currently reports.
            for (int i = 0; i < 50 && !lt.isLoadLocationFinish(); i++) {
                Utils.sleep(200);
            }
            MessageUtils.closeLoading();
            return queryPartnerByCondition(partnerName, lt.getLatitude(), lt.getLongitude());
        }
    }

    /**
     * Filters the partners the staff member may see, optionally by name, writes each kept
     * partner's distance onto the cached object itself, and returns them nearest first in a new
     * list; an empty cache gives an empty list.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<PartnerRedisBo> queryPartnerByCondition(String partnerName, Double latitude, Double longitude) {
        List<PartnerRedisBo> list = new ArrayList<>();
        CustomerStaffDetail customerStaffDetail = CommonData.getCustomerStaffDetail();
        List<PartnerRedisBo> partners = null;
        if (PartnerCache.partnerRedisBos == null) {
            partners = partnerRedisBosCache;
        } else {
            partners = PartnerCache.partnerRedisBos;
        }
        if (CollectionUtils.isEmpty(partners)) {
            return list;
        }
        PartnerRedisBo partner;
        for (int i = 0; i < partners.size(); i++) {
            partner = partners.get(i);
            // Admins see every partner; other staff need at least one area, and a staff member
            // with no areas sees none.
            if (!StringUtils.equalString(customerStaffDetail.getAdmin(), "Y")) {
                if (CollectionUtils.isEmpty(customerStaffDetail.getAreas())) {
                    continue;
                }
                // Area ids are matched as bracketed substrings: staff area 7 becomes "[7]", which
                // matches areaIds "[3][7]" but not "[17]". A partner with no area ids is treated
                // as "[0]", so only staff with area 0 see it.
                String areaIds = partner.getAreaIds();
                if (StringUtils.isNullOrEmpty(areaIds)) {
                    areaIds = "[0]";
                }
                boolean flag = false;
                for (int j = 0; j < customerStaffDetail.getAreas().size(); j++) {
                    String str = "[" + StringUtils.getString(customerStaffDetail.getAreas().get(j)) + "]";
                    if (areaIds.contains(str)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    continue;
                }
            }
            // Case-insensitive substring match on either the partner name or the remember name.
            if (StringUtils.isNotNullAndEmpty(partnerName)) {
                String rememberName = StringUtils.getUpperString(partner.getRememberName());
                String cname = StringUtils.getUpperString(partner.getPartnerName());
                partnerName = StringUtils.getUpperString(partnerName);
                if (!cname.contains(partnerName) && !rememberName.contains(partnerName)) {
                    continue;
                }
            }
            // A partner without coordinates, or a query without a location, gets the no-distance
            // label and 1000000000 metres, so the ascending sort puts it after partners with a
            // measured distance.
            if (partner.getLatitude() != null && partner.getLongitude() != null) {
                if (latitude != null && longitude != null) {
                    LatLng p1 = new LatLng(partner.getLatitude(), partner.getLongitude());
                    LatLng p2 = new LatLng(latitude, longitude);// 当前位置
                    // Straight-line distance in metres from the current position to the partner;
                    // the display label comes from Utils.calculateDistance.
                    float distance = AMapUtils.calculateLineDistance(p2, p1);
                    //距离  米
                    partner.setDistance(distance);
                    partner.setDistanceString(Utils.calculateDistance(distance));
                } else {
                    partner.setDistanceString("暂无距离");
                    partner.setDistance(1000000000F);
                }
            } else {
                partner.setDistanceString("暂无距离");
                partner.setDistance(1000000000F);
            }
            list.add(partner);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            Comparator<PartnerRedisBo> comparator = (o1, o2) -> o1.getDistance().compareTo(o2.getDistance());
            Collections.sort(list, comparator);
        }
        return list;
    }
}
