/*
 * Offers navigation to a fixed destination in one of two external map apps. A tap checks that both
 * coordinates are present, then shows a bottom sheet listing Baidu Map and Gaode Map. The chosen
 * row launches that app through a view intent on its URI scheme. Baidu receives coordinates
 * converted from GCJ-02 to BD-09, while Gaode receives them as given.
 */
package com.quavania.app.android.osp.view.common.jumpmap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

public class JumpMapClick implements View.OnClickListener {
    private Context context;
    private Double lat;
    private Double lon;
    private String address;

    public JumpMapClick(Context context, Double lat, Double lon, String address) {
        this.context = context;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
    }

    private void showSimpleBottomSheetList(Context context, boolean gravityCenter, boolean addCancelBtn, CharSequence title, int itemCount, boolean allowDrag, boolean isClearMode) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(context);
        builder.setGravityCenter(gravityCenter)
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .setTitle(title)
                .setAddCancelBtn(addCancelBtn)
                .setAllowDrag(allowDrag)
                .setNeedRightMark(isClearMode)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        // Positions follow the order the items are added below: 0 is Baidu Map, 1
                        // is Gaode Map.
                        if (position == 0) {
                            gotoBaiduMap();
                        } else if (position == 1) {
                            gotoGaodeMap();
                        }
                    }
                });

        if (isClearMode) {
            builder.setCheckedIndex(40);
        }
        // An itemCount of 1 lists only Baidu Map; values above 2 add nothing further.
        for (int i = 1; i <= itemCount; i++) {
            if (i == 1) {
                builder.addItem("百度地图");
            } else if (i == 2) {
                builder.addItem("高德地图");
            }
        }
        builder.build().show();
    }

    @Override
    public void onClick(View v) {
        // Both coordinates are required because the conversion and the URIs use them; a missing
        // one shows an error instead of the sheet.
        if (lat != null && lon != null) {
            showSimpleBottomSheetList(context, true, false, "选择地图", 2, false, false);
        } else {
            MessageUtils.showErrorInformation(context, "位置不准确，无法导航");
        }
    }

    private void gotoBaiduMap() {
        try {
            // lon and lat are unboxed here, which the null check in onClick allows.
            double[] results = gaoDeToBaidu(lon, lat);
            // Results come back as [lon, lat], so index 1 is written first to form latlng as
            // lat,lon.
            Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + StringUtils.getString(results[1]) + "," + StringUtils.getString(results[0]) + "|name:" + StringUtils.getString(this.address) + "&mode=driving");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "百度地图打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoGaodeMap() {
        try {
            // Gaode uses the same GCJ-02 coordinates, so they go in unconverted.
            Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + StringUtils.getString(lat) + "&dlon=" + StringUtils.getString(lon) + "&dname=" + StringUtils.getString(this.address) + "&dev=0&t=0");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "高德地图打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 高德（GCJ-02）坐标转换为百度（BD-09）坐标，返回 [经度, 纬度]
    private double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double[] location = new double[2];
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        // Treats the point as polar: the radius and angle get small sine and cosine offsets, then
        // fixed offsets are added to x and y.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        location[0] = z * Math.cos(theta) + 0.0065;
        location[1] = z * Math.sin(theta) + 0.006;
        return location;
    }
}
