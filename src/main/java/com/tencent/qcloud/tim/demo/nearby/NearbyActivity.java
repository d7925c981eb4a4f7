/*
 * Shows a paged list of nearby members around the device's location. onStart picks a location
 * provider and registers mLocationListener; each fix stores its coordinates in the shared
 * Util.mLongitude and Util.mLatitude, uploads them through asyncLocation if no page has been
 * requested yet, and calls loadData. loadData posts page, size and coordinates, appends the
 * returned NearbyItem entries to mDataList behind the adapter, and tracks currentPage and mHasMore
 * so that later calls ask for the next page. A 3-second timer falls back to the last known
 * location and then stops updates, while onPause and onResume remove and re-register them.
 */
package com.tencent.qcloud.tim.demo.nearby;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.NearbyItemAdapter;
import com.tencent.qcloud.tim.demo.bean.NearbyItem;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.common.LoadListView;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadData;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NearbyActivity extends BaseLightActivity implements ILoadData{

    private String TAG = "NearbyActivity";
    private TitleBarLayout mTitleBar;
    private LoadListView mListView;
    private LocationManager mLocationManager;

    private NearbyItemAdapter adapter = null;


    private ArrayList<NearbyItem> mDataList = null;

    private final int pageSize = 10;
    /**
     * currentPage is the last page requested, so it is 0 until the first request; loadData raises
     * it before sending, and pageSize goes out as the size parameter.
     */
    private int currentPage = 0;

    /**
     * Cleared when a successful reply reports no further pages; once false, loadData only ends the
     * list's loading state and sends nothing.
     */
    private boolean mHasMore = true;
    /**
     * Set by loadData as soon as a request goes out, not when it succeeds; it gates the location
     * upload in the listener and the 3-second fallback.
     */
    private boolean mIsLoaded = false;
    private Context mContext;
    private LocationListener mLocationListener;

    /**
     * Provider chosen in onStart; it stays null when GPS or the network provider is off, which
     * makes the fallback timer and onResume skip location work.
     */
    private String mProviderName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);


        mContext = getBaseContext();

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.e(TAG, "onLocationChanged. ");
                if (location != null) {
                    Util.mLongitude = location.getLongitude();
                    Util.mLatitude = location.getLatitude();
                    // Only fixes that arrive before any page request upload the location; after
                    // that mIsLoaded is true, and each further fix only calls loadData, which asks
                    // for the following page while mHasMore holds.
                    if (!mIsLoaded){
                        asyncLocation();
                    }
                    loadData();
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.e(TAG, "onProviderDisabled. ");
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.e(TAG, "onProviderEnabled. ");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.e(TAG, "onStatusChanged. ");
            }
        };
        initView();
        // Fall back to the last known location if nothing was loaded within 3 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once on the main thread; if no page was requested yet and a provider was
                // chosen, that provider's cached fix stands in for a live one, and when there is
                // none a toast reports the failure.
                if (!mIsLoaded && mProviderName != null){
                    Location location = mLocationManager.getLastKnownLocation(mProviderName);
                    if (location != null){
                        Util.mLongitude = location.getLongitude();
                        Util.mLatitude = location.getLatitude();
                        if (!mIsLoaded){
                            asyncLocation();
                        }
                        loadData();
                    }else {
                        ToastUtil.toastShortMessage("定位失败");
                    }
                }
                // Updates are removed whether or not the fallback ran, so after 3 seconds fixes
                // only return once onResume registers the listener again.
                if (mLocationManager != null) {
                    mLocationManager.removeUpdates(mLocationListener);
                }
            }
        },3000);

    }
    public void initView() {
        mTitleBar = findViewById(R.id.nearby_title_bar);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.btn_nearby_text), ITitleBarLayout.Position.MIDDLE);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = findViewById(R.id.nearby_listView);

        mDataList = new ArrayList<NearbyItem>();
        // The adapter is built over mDataList; loadData later appends to this same list and then
        // calls notifyDataSetChanged.
        adapter = new NearbyItemAdapter(this,R.layout.nearby_item,mDataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The username is parsed as an int and formatted back as decimal, so it must be
                // numeric: "0042" becomes chatId "42", which opens the friend profile through
                // TUICore.
                NearbyItem item = mDataList.get(position);
                Log.d("click:",String.format("%d",Integer.valueOf(item.getUsername())));
                Bundle bundle = new Bundle();
                bundle.putString("chatId", String.format("%d",Integer.valueOf(item.getUsername())));
                TUICore.startActivity("FriendProfileActivity", bundle);
            }
        });

        // Registers this activity as the list's ILoadData, the route by which the list view can
        // call loadData for the next page.
        mListView.setInterface(this);
    }

    /**
     * Static, so it reads the coordinates only from Util; it sends them with the current token and
     * a millisecond timestamp as headers and only logs the reply.
     */
    public static void asyncLocation(){
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type","application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .addParam("longitude",String.valueOf(Util.mLongitude))
                .addParam("latitude",String.valueOf(Util.mLatitude))
                .get("https://api.backend.example/app_v2/member/update_location", new WSCallBack<HashMap>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(HashMap bean) {


                        try {
                            String msg = "";
                            int code = 0;
                            Object data = null;

                            if (bean != null ){
                                // A code that arrives as a Double is rounded up to an int, so
                                // 200.0 gives 200; a code of any other type leaves it at 0.
                                if (bean.get("code") instanceof Double){
                                    code = (int)Math.ceil((Double) (bean.get("code")));
                                }
                                if (bean.get("msg") instanceof String){
                                    msg = (String) (bean.get("msg"));
                                }
                                data = bean.get("data");
                            }

                            Log.e("更新用户位置信息结果:",String.format("code:%d  msg:%s  data:%s ",code,msg,data.toString()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

    }
    /**
     * The context parameter is not used; the system location settings screen is started from this
     * activity.
     */
    public void openGPS(Context context) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    /**
     * Shape of the data object inside a nearby-list reply: the page's items and whether more pages
     * follow.
     */
    public static class NearbyListData{
        public boolean hasMore;
        public List<NearbyItem> data;
    }

    /**
     * Whole reply of the nearby request; data is kept as a plain Object and turned into
     * NearbyListData on demand by serializing it back to JSON and parsing that.
     */
    public static class NearbyListBean {
        public int code;
        public String msg;
        public Object data;

        private Gson gson = new Gson();

        /**
         * A non-empty refresh_token replaces the stored token after a successful page.
         */
        @SerializedName("refresh_token")
        public String refreshToken;

        /**
         * Each call repeats the JSON round trip, so getList and getHasMore together parse data
         * twice per reply.
         */
        public List<NearbyItem> getList(){
            NearbyListData list= gson.fromJson(gson.toJson(this.data),NearbyListData.class);
            return list.data;
        }

        public boolean getHasMore(){

            NearbyListData list =  gson.fromJson(gson.toJson(this.data),NearbyListData.class);
            return list.hasMore;
        }
    }

    @Override
    public void loadData() {
        // Nothing is sent until both coordinates are non-zero, so calls from the list view before
        // the first fix do nothing and leave its loading state untouched.
        if (Util.mLongitude != 0 && Util.mLatitude != 0){
            if (!mHasMore){
                mListView.loadComplete();
                return;
            }



            // Both change before the reply: mIsLoaded stops later fixes from uploading the
            // location again, and currentPage now holds the page being requested, 1 on the first
            // call.
            mIsLoaded = true;
            currentPage += 1;

            ItHeiMaHttp.getInstance()
                    .addHeads("Content-Type","application/json")
                    .addHeads("token", UserInfo.getInstance().getToken())
                    .addHeads("timestamp", "" + System.currentTimeMillis())
                    .addParam("page",String.valueOf(currentPage))
                    .addParam("size",String.valueOf(pageSize))
                    .addParam("longitude",String.valueOf(Util.mLongitude))
                    .addParam("latitude",String.valueOf(Util.mLatitude))

                    .post("https://api.backend.example/app_v2/member/nearby", new WSCallBack<NearbyListBean>() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            Log.d("失败","PHP请求错误");
                            // The page did not arrive, so the next load asks for it again.
                            currentPage -= 1;
                            mListView.loadComplete();
                        }

                        @Override
                        public void onSuccess(NearbyListBean bean) {
                            // Only code 200 counts as success; items are appended in reply order,
                            // and loadComplete runs even when the page is empty.
                            if (bean.code == 200){
                                List<NearbyItem> nearbyList = bean.getList();
                                // mHasMore is taken from every successful reply, so a page with
                                // hasMore false stops all later requests.
                                mHasMore = bean.getHasMore();
                                if (nearbyList.size() > 0){

                                    for(int i = 0;i < nearbyList.size();i ++){
                                        NearbyItem item = nearbyList.get(i);
                                        mDataList.add(item);
                                    }

                                    adapter.notifyDataSetChanged();
                                }
                                mListView.loadComplete();
                                if (!TextUtils.isEmpty(bean.refreshToken)){
                                    UserInfo.getInstance().setToken(bean.refreshToken);
                                }

                            } else {
                                // Refused: the page is asked for again on the next load.
                                currentPage -= 1;
                                mListView.loadComplete();
                            }

                        }
                    });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();

        // A provider is picked only when both GPS and network are enabled; with GPS off the
        // settings screen opens, with network off a toast shows, and neither case registers
        // updates.
        boolean gpsEnabled = mLocationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
        boolean networkEnabled = mLocationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);
        Location location = null;
        if (!gpsEnabled) {
            openGPS(this);
            // 未打开位置开关，可能导致定位失败或定位不准，提示用户或做相应处理
        }else if(!networkEnabled){
            ToastUtil.toastShortMessage("请打开网络");
        }else{
            if (gpsEnabled && !networkEnabled) {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                mProviderName = LocationManager.GPS_PROVIDER;
            }else if (!gpsEnabled && networkEnabled){
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                mProviderName = LocationManager.NETWORK_PROVIDER;
            }else if (gpsEnabled && networkEnabled){
                // The GPS cached fix is preferred; if GPS has none, the network provider becomes
                // the provider for live updates as well.
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                mProviderName = LocationManager.GPS_PROVIDER;

                if (location == null){
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    mProviderName = LocationManager.NETWORK_PROVIDER;
                }
            }

            Log.e(TAG,mProviderName);
            if (!TextUtils.isEmpty(mProviderName)){
                // Asks for fixes no more often than every 1000 ms and after at least 1 metre of
                // movement.
                mLocationManager.requestLocationUpdates(mProviderName, 1000, 1, mLocationListener);
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // 后台回来重新恢复请求数据
        if (!TextUtils.isEmpty(mProviderName)){
            mLocationManager.requestLocationUpdates(mProviderName, 1000, 1, mLocationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing updates on every pause means no fixes, and so no loadData calls, arrive while
        // in the background.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

}
