/*
 * Keeps one shared AMap location client tied to the most recent Activity and exposes its last fix
 * as longitude and latitude. getInstance builds or replaces the shared instance. It sets up the
 * client through initLocationMap, then starts a fix through startLocation, which asks for location
 * permission first when it is missing. The client's listener stores the coordinates and raises
 * loadLocationFinish. The static getLongitude and getLatitude helpers poll that flag behind a
 * loading dialog before returning. The static lock guards creation and replacement of the shared
 * instance.
 */
package com.quavania.app.android.osp.view.fragment.common;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavania.app.android.osp.PermissionCallBackFragmentAdapter;
import com.quavania.app.android.osp.PermissionCallBackInFragment;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.view.common.MessageUtils;

import java.util.concurrent.locks.ReentrantLock;

public class LocationThread{
    private static ReentrantLock lock=new ReentrantLock();
    private static LocationThread locationThread;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private Double longitude;
    private Double latitude;
    /**
     * Set by the listener after any result, successful or not, and by a refused permission;
     * pollers stop waiting once it is true, so the coordinates may still be null.
     */
    private boolean loadLocationFinish;
    private Activity activity;
    private LocationThread(){

    }
    /**
     * Starts another fix only when there is an activity, no coordinates yet and no finished
     * attempt; it acts on the shared instance rather than on this one.
     */
    public void startReGetLocation(){
        if(activity==null){
            return;
        }
        if(longitude!=null&&latitude!=null){
            return;
        }
        if(loadLocationFinish){
            return;
        }
        locationThread.startLocation();

    }

    public static LocationThread getInstance(Activity activity){
        // Checked once without the lock and again inside it, so two callers racing here build only
        // one instance.
        if(locationThread==null||locationThread.activity==null){
            // The privacy consent flags and the API key are set before initLocationMap builds any
            // AMapLocationClient.
            AMapLocationClient.updatePrivacyAgree(activity.getApplicationContext(), true);
            AMapLocationClient.updatePrivacyShow(activity.getApplicationContext(), true, true);
            AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
            lock.lock();
            if(locationThread==null||locationThread.activity==null) {
                locationThread = new LocationThread();
                locationThread.activity = activity;
                locationThread.initLocationMap();
                // A fresh instance has no fix and no finished flag, so the unforced startLocation
                // goes on to request a location.
                locationThread.startLocation();
            }
            lock.unlock();
        }else{
            // A different Activity replaces the instance: the old client is stopped and destroyed,
            // with errors there ignored, and a new instance is built for the new Activity.
            if(activity!=null&&locationThread.activity!=activity){
                try {
                    if (locationThread.mLocationClient != null) {
                        locationThread.mLocationClient.stopLocation();
                        locationThread.mLocationClient.onDestroy();
                    }
                }catch (Exception e){

                }
                AMapLocationClient.updatePrivacyAgree(activity.getApplicationContext(), true);
                AMapLocationClient.updatePrivacyShow(activity.getApplicationContext(), true, true);
                AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY");
                lock.lock();
                LocationThread newLocationThread = new LocationThread();
                newLocationThread.activity = activity;
                newLocationThread.initLocationMap();
                // Forced start, so the new client requests a location whatever the flags hold.
                newLocationThread.startLocation(true);
                // The shared reference is swapped only after the new instance has been initialised
                // and started.
                locationThread=newLocationThread;
                lock.unlock();
            }
        }
        return locationThread;
    }
    /**
     * Clears the fix and the finished flag along with stopping the client, so a later unforced
     * startLocation would request a new fix.
     */
    private void stopLocation(){
        if(mLocationClient!=null){
            mLocationClient.stopLocation();
        }
        this.longitude=null;
        this.latitude=null;
        this.loadLocationFinish=false;
    }

    private void initLocationMap(){
        try {
            // The client is built on the Activity; if construction throws, the exception is
            // swallowed and mLocationClient stays null.
            mLocationClient = new AMapLocationClient(activity);
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 1000*60 ms gives one fix per minute while the client stays started.
            mLocationOption.setInterval(1000*60);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // An error code of 0 is a successful fix; other results leave the earlier
                    // coordinates untouched.
                    if(aMapLocation!=null&&aMapLocation.getErrorCode()==0) {
                        LocationThread.this.longitude=aMapLocation.getLongitude();
                        LocationThread.this.latitude=aMapLocation.getLatitude();

                    }
                    // Raised for failures too, so waiting helpers stop polling instead of running
                    // to their limit.
                    LocationThread.this.loadLocationFinish=true;
                }
            });
        } catch (Exception e) {

        }
    }


    private void startLocation(){
        startLocation(false);
    }

    private void startLocation(boolean again){
        // Unforced calls skip the request once a fix exists or an attempt has finished, and they
        // mark the attempt finished in case only the coordinates were set.
        if(!again&&(longitude!=null&&latitude!=null||loadLocationFinish)){
            this.loadLocationFinish=true;
            return;
        }
        // lacksPermission is true if either the fine or the coarse location permission is missing.
        if (RequestPermission.lacksPermission(activity, RequestPermission.LOCATION_PERMISSION)) {
            // A one-shot callback is registered before the prompt. On grant it restarts the
            // client; on refusal it marks the attempt finished so pollers return null. Both paths
            // remove themselves from the holder.
            PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                @Override
                public void callback() {
                    if (mLocationClient.isStarted()) {
                        mLocationClient.stopLocation();
                    }
                    mLocationClient.startLocation();
                    PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(null);
                }

                @Override
                public void errorCallBack() {
                    PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(null);
                    LocationThread.this.loadLocationFinish=true;
                }
            });
            RequestPermission.requestLocationPermission(activity);
        } else {
            // Stopping a running client first makes startLocation begin a fresh request.
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
            mLocationClient.startLocation();
        }

    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public boolean isLoadLocationFinish() {
        return loadLocationFinish;
    }

    /**
     * Blocks the calling thread. If no attempt has finished, it shows a loading dialog and checks
     * every 200 ms up to 50 times, about 10 seconds, then returns whatever longitude is stored,
     * possibly null.
     */
    public static Double getLongitude(Activity activity){
        LocationThread locationThread=LocationThread.getInstance(activity);
        if(locationThread.isLoadLocationFinish()){
            return locationThread.getLongitude();
        }else {
            MessageUtils.showLoading(activity,"正在加载");
            int exec=0;
            while (exec<50&&!locationThread.isLoadLocationFinish()){
                exec++;
                Utils.sleep(200);
            }
            MessageUtils.closeLoading();
        }
        return locationThread.getLongitude();
    }
    /**
     * Same wait as getLongitude but returns the latitude; each of the two calls waits on its own.
     */
    public static Double getLatitude(Activity activity){
        LocationThread locationThread=LocationThread.getInstance(activity);
        if(locationThread.isLoadLocationFinish()){
            return locationThread.getLatitude();
        }else {
            MessageUtils.showLoading(activity,"正在加载");
            int exec=0;
            while (exec<50&&!locationThread.isLoadLocationFinish()){
                exec++;
                Utils.sleep(200);
            }
            MessageUtils.closeLoading();
        }
        return locationThread.getLatitude();
    }




}
