/*
 * Runs the home tab: a map around the user that shows nearby users as head-image markers. A
 * one-shot AMap location fix fills the shared CurrentInfo app info, sets the city and address
 * labels and places the user's own marker. Each time the camera settles, its center and the filter
 * values kept in map go to UserHttp.homeList. The reply replaces allList and is redrawn by
 * updateMapView. The city picker, filter screen and publish screens report back through
 * onActivityResult, which triggers a redraw or a reload. The location callback can fire before or
 * after onActivityCreated builds the map, so both paths place the own marker.
 */
package com.tech.connect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.LogTool;
import com.ralviria.map.GDMapView;
import com.ralviria.map.LatLngProxy;
import com.tech.connect.R;
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.activity.MineActivity;
import com.tech.connect.activity.ModelMainActivity;
import com.tech.connect.activity.PublishFuWuActivity;
import com.tech.connect.activity.PublishLvYouPeiActivity;
import com.tech.connect.activity.SystemMessageActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.dialog.PublishDialog;
import com.tech.connect.huanzhewan.PublishBaoWuActivity;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.NoticeModel;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.event.EventSystemMessage;
import com.tech.connect.util.ChatUtil;
import com.tech.connect.util.CityListUtils;
import com.tech.connect.view.MarqueTextView;
import com.tech.connect.zhaofuwu.ZhaoFuWuOptionsChooseActivity;
import com.tech.connect.zhaorencai.PublishJianLiActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTabHomeFragment extends BaseFragment {

    /**
     * Red dot shown when an EventSystemMessage arrives; nothing in this class hides it again.
     */
    private View vMessageDot;

    private AMapLocationClient locationClient;

    /**
     * Latest successful fix, or null when the last fix failed or was empty; null stops marker
     * placement and camera moves.
     */
    private LatLng currentLocation;
    private GDMapView mapView;
    private City selectCity;
    private TextView tvCity;
    private MarqueTextView tvTip;
    private TextView tvAddress;
    /**
     * Camera center from the last finished camera move; null until the map has settled once, so
     * filter and publish reloads are skipped until then.
     */
    private LatLng mCurrentTarget;
    /**
     * The user's own marker; updateMapView sets it to null because aMap.clear() removes every
     * marker.
     */
    private Marker marker;

    /**
     * Request parameters for homeList, shared by every load: lat/lng are overwritten on each call
     * and filter entries are only ever overwritten, never removed, so a chosen filter stays in
     * force for all later loads.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Users from the latest homeList reply, each with index set to its position; marker i from
     * showMarkers is matched to entry i, and the whole list is passed to ChatUtil on a marker
     * click.
     */
    private ArrayList<UserInfo> allList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_main_tab_home,null);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because the location callback and loadNotify write to tvCity,
        // tvAddress and tvTip.
        initView(view);
        initLocation();
        loadNotify();
    }

    /**
     * Configures a single high-accuracy fix with reverse-geocoded address; in single-shot mode
     * each startLocation call yields one fix, which is why the GPS button just calls startLocation
     * again.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(activity);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        // 30000 ms is a 30 s network timeout; 600000 ms is a 10 min interval.
        locationOption.setHttpTimeOut(30000);
        locationOption.setInterval(600000);
        locationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        locationOption.setOnceLocation(true);//可选，设置是否单次定位
        locationOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        locationOption.setSensorEnable(false);//可选，设置是否使用传感器
        locationOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        locationOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {

                LogTool.w("AMapLocation " + location);
                // Read before the fix is stored so an existing city code wins; only when it is
                // empty is it looked up from the located city name, and an empty lookup leaves the
                // stored code untouched.
                String cityCode = CurrentInfo.getAppInfo().getCityCode();
                if (location != null) {
                    int errorCode = location.getErrorCode();
                    // Zero is AMap's success code; any other code clears currentLocation, so no
                    // marker or camera move follows.
                    if (errorCode == 0) {
                        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        CurrentInfo.getAppInfo().lat = location.getLatitude();
                        CurrentInfo.getAppInfo().setAreaCode(location.getAdCode());
                        if (isEmpty(cityCode)) {
                            cityCode = CityListUtils.getInstance(activity).getCityCode(location.getCity());
                        }
                        if (isNotEmpty(cityCode)){
                            CurrentInfo.getAppInfo().setCityCode(cityCode);
                        }
                        CurrentInfo.getAppInfo().lng = location.getLongitude();
                        CurrentInfo.getAppInfo().provinceName = location.getProvince();
                        CurrentInfo.getAppInfo().cityName = location.getCity();
                        CurrentInfo.getAppInfo().district = location.getDistrict();
                        CurrentInfo.getAppInfo().address = location.getAddress();
                    } else {
                        currentLocation = null;
                    }
                } else {
                    currentLocation = null;
                }
                // Set on every callback, so after a failed fix the labels show whatever city and
                // address were stored earlier.
                tvCity.setText(CurrentInfo.getAppInfo().cityName);
                tvAddress.setText(CurrentInfo.getAppInfo().address);

                // mapView is still null if the fix arrives before onActivityCreated; that method
                // then places the marker itself.
                if (mapView != null && currentLocation != null) {
                    if (marker == null) {
                        marker = mapView.showMarker(currentLocation);
                    } else {
                        marker.setPosition(currentLocation);
                    }
                    if (isNotEmpty(CurrentInfo.getUserInfo().headImage)) {
                        ImageLoader.getInstance().loadRoundBitmap(activity, CurrentInfo.getUserInfo().headImage, new ImageLoader.IAsBitmap() {
                            @Override
                            public void onResourceReady(Bitmap bitmap) {
                                // The default marker icon is swapped for the round head image once
                                // the bitmap has loaded.
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                        });
                    }
                    // Centers on the user at zoom 11, inside the max zoom of 15 set on the map; a
                    // finished camera move is what reaches onCameraChangeFinish and loads nearby
                    // users.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 11f));
                }
                // Called after every callback, including failed or empty fixes.
                CurrentInfo.updateLocation();
            }
        };
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Assigned in onActivityCreated together with mapView, so the location callback can use it
     * whenever mapView is non-null.
     */
    private AMap aMap;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            mapView = getView().findViewById(R.id.mapView);
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
                aMap = mapView.getMap();
                // Caps zoom-in at level 15.
                aMap.setMaxZoomLevel(15f);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                aMap.setMyLocationEnabled(false);
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        LatLng latLng = cameraPosition.target;
                        mCurrentTarget = latLng;
                        LogTool.e("LatLng--:" + latLng.latitude + "," + latLng.longitude);
                        loadJianLi(latLng);
                    }
                });
                mapView.setMarkerClickListener(new GDMapView.MarkerClickListener() {
                    @Override
                    public void onMarkerClick(Marker marker) {
                        // Only markers carrying a UserInfo open a chat; any other marker click is
                        // ignored.
                        Object object = marker.getObject();
                        if (object != null && object instanceof UserInfo) {
                            UserInfo userInfo = (UserInfo) object;
                            ChatUtil.toUsesrMessage(activity,allList,userInfo);
                        }
                    }
                });
                // Covers a fix that arrived before the map existed.
                if (currentLocation != null) {
                    if (marker == null) {
                        marker = mapView.showMarker(currentLocation);
                    } else {
                        marker.setPosition(currentLocation);
                    }
                    if (isNotEmpty(CurrentInfo.getUserInfo().headImage)) {
                        ImageLoader.getInstance().loadRoundBitmap(activity, CurrentInfo.getUserInfo().headImage, new ImageLoader.IAsBitmap() {
                            @Override
                            public void onResourceReady(Bitmap bitmap) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                        });
                    }
                }
            }
        }
    }

    private void initView(View view) {
        // Paired with unregister in onDestroy; onEventMainThread receives the events.
        EventBus.getDefault().register(this);
        tvTip = view.findViewById(R.id.tvTip);
        tvCity = view.findViewById(R.id.tvCity);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CityChooseActivity.class);
                intent.putExtra("isSelectAll",true);
                // Request code 10001 is handled in onActivityResult, which reads the chosen City.
                jump2Activity(intent, 10001);
            }
        });
        View vUser = view.findViewById(R.id.vUser);
        View ivGps = view.findViewById(R.id.ivGps);
        View ivFilter = view.findViewById(R.id.ivFilter);
        ivGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationClient != null){
                    // Dropping a pending city choice keeps the next redraw from moving the camera
                    // to it instead of to the new fix.
                    selectCity = null;
                    locationClient.startLocation();
                }
            }
        });
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ZhaoFuWuOptionsChooseActivity.class);
                // Current filter values go to the filter screen, so it can show them; each is null
                // until that screen has returned it once.
                intent.putExtra("gender" , gender);
                intent.putExtra("age" , age);
                intent.putExtra("distance" , distance);
                intent.putExtra("validType" , validType);
                intent.putExtra("userStatus" , userStatus);
                // Request code 10003 is handled in onActivityResult, which copies the returned
                // filters into map.
                jump2Activity(intent,10003);
            }
        });
        View vUserDot = view.findViewById(R.id.vUserDot);
        View vMessage = view.findViewById(R.id.vMessage);
        vMessageDot = view.findViewById(R.id.vMessageDot);
        vUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(MineActivity.class);
            }
        });
        vMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(SystemMessageActivity.class);
            }
        });
        view.findViewById(R.id.tvLookUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three buttons pass index 0, 1 and 2 to ModelMainActivity.jump.
                ModelMainActivity.jump(activity,0);
            }
        });
        final View tvLookServer = view.findViewById(R.id.tvLookServer);
        // This button starts in the selected state.
        tvLookServer.setSelected(true);
        tvLookServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelMainActivity.jump(activity,1);
            }
        });
        view.findViewById(R.id.tvLookFound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModelMainActivity.jump(activity,2);
            }
        });
        tvAddress = view.findViewById(R.id.tvAddress);
        view.findViewById(R.id.tvPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PublishDialog(activity, new PublishDialog.PublishListener() {
                    @Override
                    public void publishFuWu(PublishDialog publishDialog) {
                        publishDialog.dismiss();
                        // Only this option is started with request code 1004, the one
                        // onActivityResult can reload on.
                        jump2Activity(PublishFuWuActivity.class,1004);
                    }

                    @Override
                    public void publishLvYou(PublishDialog publishDialog) {
                        publishDialog.dismiss();
                        jump2Activity(PublishLvYouPeiActivity.class);
                    }

                    @Override
                    public void publishZhaoBiao(PublishDialog publishDialog) {
                        publishDialog.dismiss();
                        jump2Activity(PublishJianLiActivity.class);
                    }

                    @Override
                    public void publishBaoWu(PublishDialog publishDialog) {
                        publishDialog.dismiss();
                        jump2Activity(PublishBaoWuActivity.class);
                    }

                    @Override
                    public void close(PublishDialog publishDialog) {
                        publishDialog.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the map, stops and destroys the location client, and nulls it so the GPS button
        // handler does nothing afterwards.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the center in the shared map so stored filters travel with it; the success flag is
     * not checked, and null data becomes an empty list, so a reply with no data clears all user
     * markers.
     */
    private void loadJianLi(LatLng latLng) {
        map.put("lat" , latLng.latitude);
        map.put("lng" , latLng.longitude);
        UserHttp.homeList(map, new BaseEntityOb<List<UserInfo>>() {
            @Override
            public void onDataDeal(boolean success, List<UserInfo> data, String msg) {
                List<UserInfo> dd;
                if (data != null) {
                    dd = data;
                } else {
                    dd = new ArrayList<>();
                }
                iniAdapter(dd);
            }
        });
    }
    /**
     * Rebuilds every overlay: clears the map, re-adds the own marker, adds one marker per user in
     * allList, moves to a freshly chosen city, then adds a marker at mCurrentTarget; called after
     * each load and after a city choice.
     */
    private void updateMapView() {
        if (mapView != null) {
            if (aMap == null) {
                aMap = mapView.getMap();
            }
            aMap.clear();
            marker = null;
            if (currentLocation != null) {
                // A final local lets the icon callback update this marker even if the field is
                // replaced later.
                final Marker ownMarker = mapView.showMarker(currentLocation);
                marker = ownMarker;
                if (isNotEmpty(CurrentInfo.getUserInfo().headImage)) {
                    ImageLoader.getInstance().loadRoundBitmap(activity, CurrentInfo.getUserInfo().headImage, new ImageLoader.IAsBitmap() {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            ownMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        }
                    });
                }
            }
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);
            // allList can be added here because UserInfo is a LatLngProxy, so users are drawn from
            // their own coordinates.
            List<LatLngProxy> markerOptions = new ArrayList<>();
            markerOptions.addAll(allList);
            final List<Marker> markers = mapView.showMarkers(markerOptions);
            if (markers != null && !markers.isEmpty()) {
                LogTool.e("markers.size()-->" + markers.size());
                // Marker i gets allList.get(i)'s head image; with three users, markers 0, 1 and 2
                // get the images of users 0, 1 and 2; image loads are skipped while the fragment
                // is detached or its activity is finishing.
                for (int i = 0; i < markers.size(); i++) {
                    try {
                        if (!isAdded() || activity == null || activity.isFinishing()) {
                            continue;
                        }
                        final int finalI = i;
                        ImageLoader.getInstance().loadRoundBitmap(activity, allList.get(i).headImage, new ImageLoader.IAsBitmap() {
                            @Override
                            public void onResourceReady(Bitmap headImage) {
                                // Errors while setting an icon are logged and skipped, so one
                                // failed marker does not stop the others.
                                try {
                                    LogTool.e("finalI-->" + finalI + "  -->" + allList.get(finalI).headImage);
                                    markers.get(finalI).setIcon(BitmapDescriptorFactory.fromBitmap(headImage));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A chosen city is used once: the camera moves to its center and the field is cleared,
            // so later redraws do not snap back.
            if (selectCity != null) {
                LatLng latLng = new LatLng(selectCity.lat, selectCity.lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                selectCity = null;
            }
            mapView.showMarker(mCurrentTarget);
        }
    }

    /**
     * Replaces allList with the reply, setting index to each user's position, e.g. three users get
     * 0, 1 and 2, then redraws the map.
     */
    private void iniAdapter(List<UserInfo> data) {
        allList.clear();
        if (data != null && !data.isEmpty()) {
            LogTool.e("data.size()-->" + data.size());
            for (int i = 0; i < data.size(); i++) {
                UserInfo detail = data.get(i);
                detail.index = i;
                allList.add(detail);
            }
        }
        updateMapView();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The else branch is reached only when the result is not OK or data is null, so its 1004
        // reload runs only for RESULT_OK with no result intent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 10001) {//选择城市
                Object obj = data.getSerializableExtra("data");
                if (obj != null && obj instanceof City) {
                    selectCity = (City) obj;
                    tvCity.setText(selectCity.name);
                    // Redraws at once, which moves the camera to the chosen city.
                    updateMapView();

                }
            } else if (requestCode == 10003) {//筛选条件返回
                Object serializableExtra = data.getSerializableExtra("gender");
                Object serializableExtra1 = data.getSerializableExtra("age");
                Object serializableExtra2 = data.getSerializableExtra("distance");
                Object serializableExtra3 = data.getSerializableExtra("validType");
                Object serializableExtra4 = data.getSerializableExtra("userStatus");
                // Each filter is replaced only when the screen returns an ItemCatSub for it; a
                // missing extra keeps both the field and its map entry.
                if (serializableExtra != null && serializableExtra instanceof ItemCatSub) {
                    gender = (ItemCatSub) serializableExtra;
                    map.put("gender", gender.value);
                }
                if (serializableExtra1 != null && serializableExtra1 instanceof ItemCatSub) {
                    age = (ItemCatSub) serializableExtra1;
                    map.put("age", age.value);
                }
                if (serializableExtra2 != null && serializableExtra2 instanceof ItemCatSub) {
                    distance = (ItemCatSub) serializableExtra2;
                    map.put("distance", distance.value);
                }
                if (serializableExtra3 != null && serializableExtra3 instanceof ItemCatSub) {
                    validType = (ItemCatSub) serializableExtra3;
                    map.put("validType", validType.value);
                }
                if (serializableExtra4 != null && serializableExtra4 instanceof ItemCatSub) {
                    userStatus = (ItemCatSub) serializableExtra4;
                    map.put("userStatus", userStatus.value);
                }
                // Reloads at the last camera center with the new filters.
                if (mCurrentTarget != null) {
                    loadJianLi(mCurrentTarget);
                }
            }
        }
        else {
            if (resultCode == Activity.RESULT_OK && requestCode == 1004){//发布成功
                if (mCurrentTarget != null) {
                    loadJianLi(mCurrentTarget);
                }
            }
        }
    }

    /**
     * Fetches the first page of up to two notices for the stored city code and shows the first
     * one's title, or its content when the title is empty; it runs before the async fix can store
     * a new city code.
     */
    private void loadNotify(){
        Map<String, Object> params = HttpUtils.getMap();
        params.put("pageNumber" , 1);
        params.put("pageSize" , 2);
        params.put("cityCode" , CurrentInfo.getAppInfo().getCityCode());
        HttpUtils.getNotice(params,new BaseEntityOb<PagerModel<NoticeModel>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<NoticeModel> data, String msg) {
                if (success && data != null && !data.content.isEmpty()){
                    NoticeModel noticeModel = data.content.get(0);
                    if (isNotEmpty(noticeModel.title)) {
                        tvTip.setText(noticeModel.title);
                    }
                    else{
                        tvTip.setText(noticeModel.content);
                    }
                    tvTip.setSelected(true);
                }
            }
        });
    }
    /**
     * Called on the main thread for each system message event, which makes the message dot
     * visible.
     */
    public void onEventMainThread(EventSystemMessage message) {
        vMessageDot.setVisibility(View.VISIBLE);
    }

    /**
     * Filter choices last returned by the filter screen, sent back to it on the next open; null
     * until the first return.
     */
    private ItemCatSub gender;
    private ItemCatSub age;
    private ItemCatSub distance;
    private ItemCatSub validType;
    private ItemCatSub userStatus;
}
