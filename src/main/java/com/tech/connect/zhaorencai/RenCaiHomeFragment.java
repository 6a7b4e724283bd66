/*
 * Shows people on a map around the camera centre, with a horizontal strip of hot keywords and
 * city, category and option filters above it. onViewCreated builds the head bar and views, starts
 * a location request and loads the keywords. onActivityCreated sets up the map so that every
 * finished camera move calls loadJianLi with the new centre. loadJianLi writes lat/lng into the
 * shared query map `map`, where filter selections also accumulate, and the reply goes through
 * iniAdapter into updateMapView, which redraws the markers. Filter and search screens return
 * through onActivityResult by request code, and most of them re-query at mCurrentTarget.
 */
package com.tech.connect.zhaorencai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.LogTool;
import com.ralviria.map.GDMapView;
import com.ralviria.map.LatLngProxy;
import com.tech.connect.R;
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.activity.SearchActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.KeyWord;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.CityListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenCaiHomeFragment extends BaseFragment {

    /**
     * Set only through setTitleListener; a title click in the head bar is forwarded to it and
     * ignored while it is null.
     */
    private RenCaiMainFragment.TitleListener titleListener;

    private RecyclerView recycler;

    private GDMapView mapView;

    private AMap aMap;

    /**
     * Centre of the map after the last finished camera move; filter changes, keyword clicks and
     * returns from publishing re-query with this value instead of moving the map.
     */
    private LatLng mCurrentTarget;

    private AMapLocationClient locationClient;

    /**
     * Set from a successful fix and reset to null on a failed one; the camera only follows it
     * while it is non-null.
     */
    private LatLng currentLocation;

    private TextView tvCity, tvCat, tvOptions;

    private City selectCity;

    /**
     * One-shot flag raised after a real city is picked; updateMapView clears it when it moves the
     * camera, so later redraws keep the user's map position.
     */
    private boolean moveToCity;

    private BaseAdapter<KeyWord, BaseHolder> adapter;

    /**
     * People currently drawn on the map; updateMapView pairs marker i with entry i when loading
     * head images, and marker clicks pass a copy of this list to the viewer.
     */
    private ArrayList<UserInfo> allList = new ArrayList<>();
    private List<KeyWord> allKeyWordList = new ArrayList<>();

    /**
     * Query parameters shared by every people request: lat/lng are overwritten on each call, while
     * filter keys persist between calls until replaced, and only "category" is ever removed.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Last chosen filter options, passed back into the options screen so it opens with the current
     * choices; they stay null until that screen first returns them.
     */
    private ItemCatSub salary, education, work, userStatus;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_rencai_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Head bar: back closes the activity, the title click goes to titleListener, and search
        // opens SearchActivity for request 10005, whose result replaces the markers.
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        })
                .setTitle("连合作", 0, R.drawable.icon_arrow_down_white)
                .setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titleListener != null) {
                            titleListener.onFragmentTitleClick();
                        }
                    }
                })
                .setRightIcon(R.drawable.icon_search, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), SearchActivity.class);
                        intent.putExtra("type", 1);
                        jump2Activity(intent, 10005);
                    }
                });
        // initView must run before loadKeyWord, because the keyword reply binds its adapter to the
        // recycler that initView looks up.
        initView(view);

        initLocation();
        loadKeyWord();
    }

    private void initLocation() {
        // Configures a high-accuracy, single-shot request with a 30000 ms (30 s) network timeout
        // and address lookup; the 1000 * 60 * 10 = 600000 ms (10 min) interval is also set, but
        // setOnceLocation(true) makes each startLocation deliver one fix.
        locationClient = new AMapLocationClient(activity);
//设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
// 设置定位模式为高精度
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
// 设置是否优先返回GPS定位结果
        mLocationOption.setGpsFirst(false);
// 设置定位请求超时时间，单位是毫秒
        mLocationOption.setHttpTimeOut(30000);
// 设置定位请求的时间间隔
        mLocationOption.setInterval(1000 * 60 * 10);
// 设置是否返回逆地址信息
        mLocationOption.setNeedAddress(true);
// 设置是否单次定位
        mLocationOption.setOnceLocation(true);
// 设置是否等待设备wifi刷新
        mLocationOption.setOnceLocationLatest(false);
// 设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
// 设置是否使用传感器
        mLocationOption.setSensorEnable(false);
// 设置是否开启wifi扫描
        mLocationOption.setWifiScan(true);
        mLocationOption.setLocationCacheEnable(true); // 设置是否使用缓存定位
//给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption);
//声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogTool.w("AMapLocation " + aMapLocation);
                // The stored city code is read before the fix is applied, so an existing code
                // wins; only when it is empty is the code looked up from the located city name,
                // and it is stored only when that lookup returns something.
                String cityCode = CurrentInfo.getAppInfo().getCityCode();

                // An error code of 0 is AMap's success value; any other code, or a null location,
                // counts as a failed fix.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    CurrentInfo.getAppInfo().lat = aMapLocation.getLatitude();
                    CurrentInfo.getAppInfo().lng = aMapLocation.getLongitude();
                    CurrentInfo.getAppInfo().provinceName = aMapLocation.getProvince();
                    CurrentInfo.getAppInfo().cityName = aMapLocation.getCity();
                    CurrentInfo.getAppInfo().district = aMapLocation.getDistrict();
                    CurrentInfo.getAppInfo().address = aMapLocation.getAddress();
                    CurrentInfo.getAppInfo().setAreaCode(aMapLocation.getAdCode());
                    if (isEmpty(cityCode))
                        cityCode = CityListUtils.getInstance(activity).getCityCode(aMapLocation.getCity());
                    if (isNotEmpty(cityCode)) {
                        CurrentInfo.getAppInfo().setCityCode(cityCode);
                    }
                } else {
                    currentLocation = null;
                }
                // Moves to the fix at zoom level 11; the finished camera move fires
                // onCameraChangeFinish, which queries people around the new centre.
                if (mapView != null && currentLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 11));
                }
                // Runs on both success and failure, so the shared location update happens even
                // when no fix arrived.
                CurrentInfo.updateLocation();
            }


        };
//设置定位回调监听
        locationClient.setLocationListener(mLocationListener);
        locationClient.startLocation();
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map view follows the fragment lifecycle: it is created here, and onResume, onPause,
        // onSaveInstanceState and onDestroy below forward to it when it exists.
        if (getView() != null) {
            mapView = getView().findViewById(R.id.mapView);
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
                mapView.setMarkerClickListener(new GDMapView.MarkerClickListener() {
                    @Override
                    public void onMarkerClick(Marker marker) {
                        // Only markers carrying a UserInfo open the viewer; any other marker,
                        // including one with no object, shows a toast from a string resource
                        // instead.
                        Object object = marker.getObject();
                        if (object != null && object instanceof UserInfo) {
                            UserInfo sysUser = (UserInfo) object;
                            showLog(sysUser.toString());
                            // The viewer gets a copy of allList plus the clicked person's position
                            // in it; indexOf returns -1 if the marker's object is not found in the
                            // list.
                            ArrayList list = new ArrayList();
                            list.addAll(allList);
                            Intent intent = new Intent(activity, RenCaiViewActivity.class);
                            intent.putExtra("index", list.indexOf(sysUser));
                            intent.putExtra("dataList", list);
                            jump2Activity(intent);
                        } else {
                            showToast(getResources().getString(R.string.current_is_owner));
                        }

                    }
                });
                aMap = mapView.getMap();
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // Runs after every finished camera move, whether the user drags the map or
                        // code calls moveCamera, so each one sends a people request.
                        LatLng latLng = cameraPosition.target;
                        mCurrentTarget = latLng;
                        LogTool.e("LatLng--:" + latLng.latitude + "," + latLng.longitude);
                        loadJianLi(latLng);
                    }
                });
                // Zoom is capped at 15, and the zoom buttons, location button and location layer
                // are turned off; updateMapView repeats these settings after each clear.
                aMap.setMaxZoomLevel(15);
                aMap.getUiSettings().setZoomControlsEnabled(false);
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                aMap.setMyLocationEnabled(false);

                // Starts the camera at the coordinates already stored in CurrentInfo at zoom 11;
                // this first move also triggers a people request before any new fix arrives.
                LatLng latLng = new LatLng(CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
            }
        }
    }

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        // Horizontal layout for the hot keyword strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        tvCity = view.findViewById(R.id.tvCity);
        tvCity.setText("切换城市");
        view.findViewById(R.id.vCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CityChooseActivity.class);
                // Opens the city picker with isSelectAll set; the chosen City comes back under
                // request code 10001.
                intent.putExtra("isSelectAll", true);
                jump2Activity(intent, 10001);
            }
        });
        tvCat = view.findViewById(R.id.tvCat);
        view.findViewById(R.id.vCat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category picker returns mainCat and subCat under request code 10002.
                jump2Activity(RenCaiCatChoose2Activity.class, 10002);
            }
        });
        tvOptions = view.findViewById(R.id.tvOptions);
        view.findViewById(R.id.vOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RenCaiOptionsChooseActivity.class);
                intent.putExtra("salary", salary);
                intent.putExtra("education", education);
                intent.putExtra("work", work);
                intent.putExtra("userStatus", userStatus);
                jump2Activity(intent, 10003);
            }
        });

        // Publishing first fetches the user's own resumes, then opens the publish screen with or
        // without one.
        view.findViewById(R.id.tvPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMyJianLiData();
            }
        });


    }

    /**
     * The success flag is ignored: a null list just leaves the keyword strip empty.
     */
    private void loadKeyWord() {
        JianLiHttp.hot(new BaseEntityOb<List<KeyWord>>() {
            @Override
            public void onDataDeal(boolean success, List<KeyWord> list, String msg) {
                iniKeyWordAdapter(list);
            }
        });
    }

    /**
     * Mutates the shared map before sending it, so the request carries this centre plus every
     * filter chosen so far; an empty reply shows a toast and still clears the markers through
     * iniAdapter.
     */
    private void loadJianLi(LatLng latLng) {
        map.put("lat", latLng.latitude);
        map.put("lng", latLng.longitude);
        JianLiHttp.list(map, new BaseEntityOb<List<UserInfo>>() {
            @Override
            public void onDataDeal(boolean success, List<UserInfo> list, String msg) {
                if (list == null || list.isEmpty()) {
                    showToast("附近没有合作");
                }
                iniAdapter(list);
            }
        });
    }

    /**
     * Replaces the people list with the reply, treating null as empty, and redraws the map from
     * it.
     */
    private void iniAdapter(List<UserInfo> list) {
        allList.clear();
        if (list != null && !list.isEmpty()) {
            allList.addAll(list);
        }
        updateMapView();
    }

    /**
     * The adapter is created once over the same allKeyWordList instance, so later calls only
     * refill that list and notify.
     */
    private void iniKeyWordAdapter(List<KeyWord> list) {
        allKeyWordList.clear();
        if (list != null) {
            allKeyWordList.addAll(list);
        }
        if (adapter == null) {
            adapter = new BaseAdapter<KeyWord, BaseHolder>(R.layout.item_layou_keyword, allKeyWordList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    KeyWord keyWord = allKeyWordList.get(position);
                    ((TextView) holder.getView(R.id.tv)).setText(keyWord.name);
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A keyword click sets its id as the category filter and re-queries at the
                    // current centre; tvCat is not updated here.
                    map.put("category", allKeyWordList.get(position).id);
                    loadJianLi(mCurrentTarget);
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the map from allList: clear() removes every marker, then people markers are added,
     * their icons are swapped asynchronously for round head images, the pending city move is
     * applied, and a marker is placed at mCurrentTarget.
     */
    private void updateMapView() {
        if (mapView != null) {
            aMap = mapView.getMap();
            aMap.clear();

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);

            // Copying into a List<LatLngProxy> compiles only because UserInfo is a LatLngProxy, so
            // showMarkers can place each person by their own coordinates.
            List<LatLngProxy> l = new ArrayList<>();
            l.addAll(allList);
            // Any exception while drawing markers is printed and swallowed, so the city move and
            // centre marker below still run.
            try {
                final List<Marker> markers = mapView.showMarkers(l);
                if (markers != null && !markers.isEmpty()) {
                    // Each head image loads asynchronously; finalI ties the callback to marker i,
                    // which this loop pairs with allList entry i.
                    for (int i = 0; i < markers.size(); i++) {
                        final int finalI = i;
                        // replace the marker icon with the user's round head image once loaded
                        ImageLoader.getInstance().loadRoundBitmap(activity, allList.get(i).headImage, new ImageLoader.IAsBitmap() {
                            @Override
                            public void onResourceReady(Bitmap bitmap) {
                                markers.get(finalI).setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // newLatLng keeps the current zoom, and the move triggers a fresh query around the
            // chosen city.
            if (moveToCity && selectCity != null) {
                moveToCity = false;
                final LatLng latLng = new LatLng(selectCity.lat, selectCity.lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }

            // Placed after the people markers because clear() above removed the previous centre
            // marker too.
            mapView.showMarker(mCurrentTarget);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned with RESULT_OK and a non-null Intent are handled; cancelled
        // pickers leave all filters unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // When the picked city's name is the literal 全国, only the label changes and the
                // map stays put; any other city sets moveToCity and redraws the current list,
                // whose camera move then re-queries.
                if (requestCode == 10001) {
                    boolean isAll = false;
                    Serializable serializable = data.getSerializableExtra("data");
                    if (serializable != null && serializable instanceof City) {
                        selectCity = (City) serializable;
                        tvCity.setText(selectCity.name);
                        if (TextUtils.equals(selectCity.name, "全国")) {
                            isAll = true;
                        } else {
                            isAll = false;
                        }
                        if (!isAll) {
                            moveToCity = true;
                            updateMapView();
                        }
                    }
                } else if (requestCode == 10002) {
                    Serializable mainChoose = data.getSerializableExtra("mainCat");
                    Serializable subChoose = data.getSerializableExtra("subCat");
                    if (mainChoose != null && mainChoose instanceof CatChoose) {
                        CatChoose mainCategory = (CatChoose) mainChoose;
                        // Main category id "-1" clears the filter, but the label update and reload
                        // happen only if a category was set before; otherwise the subcategory's id
                        // and name are used.
                        if (mainCategory.id.equals("-1")) {
                            if (map.containsKey("category")) {
                                map.remove("category");
                                tvCat.setText(mainCategory.name);
                                loadJianLi(mCurrentTarget);
                            }
                        } else {
                            CatChoose category = (CatChoose) subChoose;
                            map.put("category", category.id);
                            tvCat.setText(category.name);
                            loadJianLi(mCurrentTarget);
                        }

                    }
                } else if (requestCode == 10003) { // 筛选
                    // Each option is replaced only when its extra is an ItemCatSub; missing extras
                    // keep their earlier value both in the fields and in the query map.
                    Serializable salary = data.getSerializableExtra("salary");
                    Serializable education = data.getSerializableExtra("education");
                    Serializable work = data.getSerializableExtra("work");
                    Serializable userStatus = data.getSerializableExtra("userStatus");

                    if (salary != null && salary instanceof ItemCatSub) {
                        this.salary = (ItemCatSub) salary;
                        map.put("salary", this.salary.value);
                    }
                    if (education != null && education instanceof ItemCatSub) {
                        this.education = (ItemCatSub) education;
                        map.put("education", this.education.value);
                    }
                    if (work != null && work instanceof ItemCatSub) {
                        this.work = (ItemCatSub) work;
                        map.put("work", this.work.value);
                    }
                    if (userStatus != null && userStatus instanceof ItemCatSub) {
                        this.userStatus = (ItemCatSub) userStatus;
                        map.put("userStatus", this.userStatus.value);
                    }
                    loadJianLi(mCurrentTarget);
                } else if (requestCode == 10004) {
                    loadJianLi(mCurrentTarget);
                } else if (requestCode == 10005) {
                    Serializable serializable = data.getSerializableExtra("data");
                    List<UserInfo> userInfos = (List<UserInfo>) serializable;
                    iniAdapter(userInfos);
                }
            }
        }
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

    /**
     * Stops and destroys the location client and drops the reference, so a later onDestroy call
     * skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Gives the owner of this fragment the head bar title clicks.
     */
    public void setTitleListener(RenCaiMainFragment.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Once any resume has been loaded it stays cached here, and later empty or failed replies do
     * not clear it.
     */
    private ItemJianLi mItemJianLi;

    /**
     * Requests page 1 with a page size of 5 and keeps only the first item; with none cached, the
     * publish screen opens without data, otherwise the cached resume goes in the "datas" extra,
     * and both paths use request code 10004.
     */
    private void loadMyJianLiData() {
        Map<String, Object> map = MyHttp.getMap();
        map.put("pageNumber", "1");
        map.put("pageSize", "5");
        MyHttp.resumePage(map, new BaseEntityOb<PagerModel<ItemJianLi>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemJianLi> pagerModel, String msg) {
                List<ItemJianLi> datas = null;
                if (success && pagerModel != null) {
                    datas = pagerModel.content;
                }
                if (datas != null && !datas.isEmpty()) {
                    mItemJianLi = datas.get(0);
                }

                if (mItemJianLi == null) {
                    jump2Activity(PublishJianLiActivity.class, 10004);
                } else {
                    Intent intent = new Intent(activity, PublishJianLiActivity.class);
                    intent.putExtra("datas", mItemJianLi);
                    jump2Activity(intent, 10004);
                }
            }
        });
    }
}
