/*
 * Shows a map of nearby service providers under a horizontal strip of hot keywords, and lets the
 * user filter the list by city, category, options and search keyword. A one-shot location fix
 * stores the device position and city data in CurrentInfo and recentres the map. Each finished
 * camera move records the map centre and reloads the provider list around it. All filters build up
 * in one shared request map, which loadFuWu sends with the current centre; the reply replaces
 * allFuWuList and redraws one marker per provider. Results from the chooser screens, keyed by
 * request codes 10001 to 10005, update that map and trigger a reload.
 */
package com.tech.connect.zhaofuwu;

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
import com.tech.connect.activity.PublishFuWuActivity;
import com.tech.connect.activity.SearchActivity;
import com.tech.connect.activity.ZhaoFuwuChooseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.KeyWord;
import com.tech.connect.util.CityListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhaoFuWuHomeFragment extends BaseFragment
{
    /**
     * Created in initLocation, then stopped, released and set to null in onDestroy.
     */
    private AMapLocationClient locationClient;
    /**
     * Assigned in onActivityCreated and fetched again from mapView in updateMapView; stays null
     * when the layout has no mapView.
     */
    private AMap aMap;
    private GDMapView mapView;
    /**
     * Position of the last successful fix, or null after a failed one; used only to recentre the
     * camera.
     */
    private LatLng currentLocation;
    /**
     * Stops loadFuWu from starting a second request; set when a request starts and cleared when
     * its result arrives.
     */
    private boolean isLoading;
    private RecyclerView recycler;
    private BaseAdapter<KeyWord, BaseHolder> adapter;
    /**
     * City picked in the city chooser; kept only until updateMapView has moved the camera to it,
     * then cleared.
     */
    private City selectCity;
    private TextView tvCity;
    private TextView tvCat;
    private TextView tvOptions;
    //逻辑数据部分
    private ArrayList<UserInfo> allFuWuList = new ArrayList<>();
    private List<KeyWord> allKeyWordList = new ArrayList<>();
    /**
     * Request parameters for FuWuHttp.list. Filters stay here across reloads until replaced or
     * removed, and lat and lng are overwritten on every load.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Current option choices, sent back to the options screen so it can show them again; their
     * value fields are copied into map.
     */
    private ItemCatSub gender;
    private ItemCatSub age;
    private ItemCatSub distance;
    private ItemCatSub validType;
    private ItemCatSub userStatus;

    @Override
    protected boolean isFullStateBar()
    {
        return true;
    }

    @Override
    protected boolean isShowHeadBar()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.fragment_zhaofuwu_home, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Back icon, a title with a down arrow that forwards taps to titleListener, and a search
        // icon that opens SearchActivity with type 0 under request code 10005.
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.onBackPressed();
            }
        })
            .setTitle("约技能", 0, R.drawable.icon_arrow_down_white)
            .setTitleClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (titleListener != null)
                        titleListener.onFragmentTitleClick();
                }
            })
            .setRightIcon(R.drawable.icon_search, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getContext(), SearchActivity.class);
                    intent.putExtra("type", 0);
                    jump2Activity(intent, 10005);
                }
            });
        // Views are bound before location starts. The map itself is only set up later, in
        // onActivityCreated.
        initView(view);
        initLocation();
        loadKeyWord();
    }

    /**
     * Requests a single high-accuracy fix with address lookup, not GPS-first, with a 30 second
     * HTTP timeout and cached results allowed, then starts it.
     */
    private void initLocation()
    {
        locationClient = new AMapLocationClient(activity);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30 * 1000);
        option.setInterval(10 * 60 * 1000);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // A static setter, so the protocol is set on the option class as a whole, not on this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        locationClient.setLocationOption(option);
        AMapLocationListener listener = new AMapLocationListener()
        {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation)
            {
                LogTool.w("AMapLocation " + aMapLocation);
                // Read before the fix is stored, so an existing city code wins over one looked up
                // from the city name.
                String cityCode = CurrentInfo.getAppInfo().getCityCode();
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0)
                {
                    currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    CurrentInfo.getAppInfo().lat = aMapLocation.getLatitude();
                    CurrentInfo.getAppInfo().lng = aMapLocation.getLongitude();
                    CurrentInfo.getAppInfo().provinceName = aMapLocation.getProvince();
                    CurrentInfo.getAppInfo().cityName = aMapLocation.getCity();
                    CurrentInfo.getAppInfo().district = aMapLocation.getDistrict();
                    CurrentInfo.getAppInfo().address = aMapLocation.getAddress();
                    CurrentInfo.getAppInfo().setAreaCode(aMapLocation.getAdCode());
                    // The city name is mapped to a code through CityListUtils only when no code is
                    // stored yet. An empty result leaves the stored code untouched.
                    if (isEmpty(cityCode))
                    {
                        cityCode = CityListUtils.getInstance(activity).getCityCode(aMapLocation.getCity());
                    }
                    if (isNotEmpty(cityCode))
                    {
                        CurrentInfo.getAppInfo().setCityCode(cityCode);
                    }
                } else
                    currentLocation = null;
                // aMap is assigned together with mapView in onActivityCreated, so the mapView
                // check also covers it; zoom 11 matches the initial camera.
                if (mapView != null && currentLocation != null)
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 11));
                CurrentInfo.updateLocation();
            }
        };
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Without a view or a mapView in the layout, aMap stays null and updateMapView does
        // nothing.
        if (getView() == null)
            return;
        mapView = getView().findViewById(R.id.mapView);
        if (mapView == null)
            return;
        // The map view gets its create call and saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);
        mapView.setMarkerClickListener(new GDMapView.MarkerClickListener()
        {
            @Override
            public void onMarkerClick(Marker marker)
            {
                // Provider markers carry their UserInfo as the marker object; taps on markers
                // without one are ignored.
                Object object = marker.getObject();
                if (object != null && object instanceof UserInfo)
                {
                    UserInfo info = (UserInfo) object;
                    Intent intent = new Intent(activity, ZhaoFuWuFuWuViewActivity.class);
                    // The detail screen gets the whole list and the tapped provider's position in
                    // it. indexOf relies on UserInfo equality and gives -1 if the object is no
                    // longer in the list.
                    intent.putExtra("index", allFuWuList.indexOf(info));
                    intent.putExtra("userList", allFuWuList);
                    jump2Activity(intent);
                }
            }
        });
        aMap = mapView.getMap();
        // Zoom is capped at 15. The first camera uses the coordinates already stored in
        // CurrentInfo, which may come from an earlier fix.
        aMap.setMaxZoomLevel(15);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(false);
        LatLng latLng = new LatLng(CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition cameraPosition)
            {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition)
            {
                // The only place mCurrentTarget is set, so no list loads until the camera has
                // settled once. Every later settle reloads around the new centre.
                LatLng target = cameraPosition.target;
                mCurrentTarget = target;
                LogTool.e("LatLng--:" + target.latitude + "," + target.longitude);
                loadFuWu();
            }
        });
    }

    private void initView(View view)
    {
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        tvCity = view.findViewById(R.id.tvCity);
        tvCity.setText("切换城市");
        view.findViewById(R.id.vCity).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, CityChooseActivity.class);
                intent.putExtra("isSelectAll", true);
                // The chosen city comes back under request code 10001 in onActivityResult.
                jump2Activity(intent, 10001);
            }
        });
        tvCat = view.findViewById(R.id.tvCat);
        view.findViewById(R.id.vCat).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, ZhaoFuwuChooseActivity.class);
                // Category choices come back under 10002.
                jump2Activity(intent, 10002);
            }
        });
        tvOptions = view.findViewById(R.id.tvOptions);
        view.findViewById(R.id.vOptions).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current choices are passed in so the chooser can preselect them; the new
                // ones come back under 10003.
                Intent intent = new Intent(activity, ZhaoFuWuOptionsChooseActivity.class);
                intent.putExtra("gender", gender);
                intent.putExtra("age", age);
                intent.putExtra("distance", distance);
                intent.putExtra("validType", validType);
                intent.putExtra("userStatus", userStatus);
                jump2Activity(intent, 10003);
            }
        });
        ((TextView) view.findViewById(R.id.tvPublish)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // On return from publishing, code 10004 simply reloads the list.
                jump2Activity(PublishFuWuActivity.class, 10004);
            }
        });
    }


    //加载热门关键字
    private void loadKeyWord()
    {
        // The reply is used whether or not the request succeeded. A null list just empties the
        // strip.
        FuWuHttp.hot(new BaseEntityOb<List<KeyWord>>()
        {
            @Override
            public void onDataDeal(boolean isSuccess, List<KeyWord> className, String msg)
            {
                iniKeyWordAdapter(className);
            }
        });
    }

    /**
     * Map centre after the last finished camera move; null until the first one.
     */
    private LatLng mCurrentTarget;

    //加载附近服务列表
    private void loadFuWu()
    {
        // A call made while a request is running is dropped, not queued, so a filter changed
        // meanwhile takes effect only on the next load.
        if (isLoading)
        {
            LogTool.i("loadFuWu isLoading …");
            return;
        }
        if (mCurrentTarget == null)
            return;
        // For a centre at 31.2, 121.5 with no distance chosen, the request carries lat 31.2, lng
        // 121.5 and distance "10", plus any category, keyword or option entries already in map.
        map.put("lat", mCurrentTarget.latitude);
        map.put("lng", mCurrentTarget.longitude);
        // The default radius is the string "10". Once the options screen supplies a distance, that
        // value replaces it for good.
        if (!map.containsKey("distance"))
            map.put("distance", "10");
        FuWuHttp.list(map, new BaseEntityOb<List<UserInfo>>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                isLoading = true;
            }

            @Override
            public void onDataDeal(boolean isSuccess, List<UserInfo> className, String msg)
            {
                isLoading = false;
                // Also runs on failure, so a failed request clears the list and its markers before
                // the message is shown.
                iniAdapter(className);
                if (!isSuccess)
                    showToast(msg);
            }
        });
    }

    //保存服务列表并刷新地图标记
    private void iniAdapter(List<UserInfo> list)
    {
        // The list is cleared even when the reply is null or empty, so stale providers never stay
        // on the map.
        allFuWuList.clear();
        if (list != null && !list.isEmpty())
            allFuWuList.addAll(list);
        updateMapView();
    }

    private void updateMapView()
    {
        if (mapView != null)
        {
            // Each update is a full redraw: clear removes every marker, and the UI settings are
            // applied again.
            aMap = mapView.getMap();
            aMap.clear();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);
            List<LatLngProxy> list = new ArrayList<>();
            // UserInfo elements go into a List<LatLngProxy>, so each provider supplies its own
            // coordinates to showMarkers.
            list.addAll(allFuWuList);
            final List<Marker> markers = mapView.showMarkers(list);
            if (markers != null && !markers.isEmpty())
            {
                // Avatars load asynchronously; each callback sets marker i's icon from provider i,
                // which ties the marker order to the list order.
                for (int i = 0; i < markers.size(); i++)
                {
                    try
                    {
                        // While the host activity is gone or finishing, no avatars load and the
                        // markers keep their default icon.
                        if (activity == null || activity.isFinishing())
                            continue;
                        final int finalI = i;
                        ImageLoader.getInstance().loadRoundBitmap(activity, allFuWuList.get(i).headImage, new ImageLoader.IAsBitmap()
                        {
                            @Override
                            public void onResourceReady(Bitmap resource)
                            {
                                markers.get(finalI).setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                            }
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // A picked city moves the camera once, keeping the current zoom; clearing selectCity
            // stops later redraws from snapping back to it.
            if (selectCity != null)
            {
                LatLng latLng = new LatLng(selectCity.lat, selectCity.lng);
                aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                selectCity = null;
            }
            // After the provider markers, one more marker is drawn at the current camera centre.
            mapView.showMarker(mCurrentTarget);
        }
    }

    //初始化分类列表数据（关键词）
    private void iniKeyWordAdapter(List<KeyWord> list)
    {
        // Clears and refills the same list object the adapter was built with, so
        // notifyDataSetChanged shows the new items.
        this.allKeyWordList.clear();
        if (list != null)
            this.allKeyWordList.addAll(list);
        // The adapter and its click listener are created only on the first reply; later replies
        // just refresh it.
        if (adapter == null)
        {
            adapter = new BaseAdapter<KeyWord, BaseHolder>(R.layout.item_layou_keyword, allKeyWordList)
            {
                @Override
                protected void convert(BaseHolder holder, int position)
                {
                    KeyWord bean = allKeyWordList.get(position);
                    ((TextView) holder.getView(R.id.tv)).setText(bean.name);
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // A tapped keyword's id replaces any category chosen in the chooser and
                    // triggers a reload; tvCat keeps its old text.
                    map.put("category", allKeyWordList.get(position).id);
                    loadFuWu();
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            if (requestCode == 10001)
            {
                Serializable city = data.getSerializableExtra("data");
                if (city != null && city instanceof City)
                {
                    this.selectCity = (City) city;
                    tvCity.setText(selectCity.name);
                    // Choosing "全国" only updates the label and drops the selection, leaving the
                    // camera where it is. Any other city moves the camera through updateMapView.
                    if (!TextUtils.equals(this.selectCity.name, "全国"))
                        updateMapView();
                    else
                        this.selectCity = null;
                }
            } else if (requestCode == 10002)
            {
                Serializable mainCat = data.getSerializableExtra("mainCat");
                Serializable subCat = data.getSerializableExtra("subCat");
                if (mainCat != null && mainCat instanceof CatChoose)
                {
                    CatChoose mainChoose = (CatChoose) mainCat;
                    // A main choice with id "-1" removes the category filter. If none was set,
                    // nothing changes, not even the label.
                    if (mainChoose.id.equals("-1"))
                    {
                        if (map.containsKey("category"))
                        {
                            map.remove("category");
                            tvCat.setText(mainChoose.name);
                            loadFuWu();
                        }
                    } else
                    {
                        // For any other main choice, the sub choice supplies both the filter id
                        // and the label.
                        CatChoose subChoose = (CatChoose) subCat;
                        this.map.put("category", subChoose.id);
                        tvCat.setText(subChoose.name);
                        loadFuWu();
                    }
                }
            } else if (requestCode == 10003)
            {
                // Each option is applied on its own, and one that is missing keeps its previous
                // value. The list reloads in every case.
                Serializable genderTmp = data.getSerializableExtra("gender");
                Serializable ageTmp = data.getSerializableExtra("age");
                Serializable distanceTmp = data.getSerializableExtra("distance");
                Serializable validTypeTmp = data.getSerializableExtra("validType");
                Serializable userStatusTmp = data.getSerializableExtra("userStatus");
                if (genderTmp != null && genderTmp instanceof ItemCatSub)
                {
                    ItemCatSub catTmp = (ItemCatSub) genderTmp;
                    gender = catTmp;
                    this.map.put("gender", gender.value);
                }
                if (ageTmp != null && ageTmp instanceof ItemCatSub)
                {
                    ItemCatSub catTmp = (ItemCatSub) ageTmp;
                    age = catTmp;
                    this.map.put("age", age.value);
                }
                if (distanceTmp != null && distanceTmp instanceof ItemCatSub)
                {
                    ItemCatSub catTmp = (ItemCatSub) distanceTmp;
                    distance = catTmp;
                    this.map.put("distance", distance.value);
                }
                if (validTypeTmp != null && validTypeTmp instanceof ItemCatSub)
                {
                    ItemCatSub catTmp = (ItemCatSub) validTypeTmp;
                    validType = catTmp;
                    this.map.put("validType", validType.value);
                }
                if (userStatusTmp != null && userStatusTmp instanceof ItemCatSub)
                {
                    ItemCatSub catTmp = (ItemCatSub) userStatusTmp;
                    userStatus = catTmp;
                    this.map.put("userStatus", userStatus.value);
                }
                loadFuWu();
            } else if (requestCode == 10004)
            {
                loadFuWu();
            } else if (requestCode == 10005)
            {
                // The search text is stored as keyword and kept for every later load until another
                // search replaces it.
                String value = data.getStringExtra("data");
                this.map.put("keyword", value);
                loadFuWu();
            }
        }

    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The map view is told of each fragment lifecycle step, so it pauses, resumes, saves and
        // is destroyed along with the fragment.
        if (mapView != null)
            mapView.onResume();
    }


    @Override
    public void onPause()
    {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
        // Location is stopped and released here; nulling the field afterwards marks the client as
        // gone.
        if (locationClient != null)
        {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * Receives title taps. It is set by the owner through setTitleListener, and while it is null,
     * title taps do nothing.
     */
    private ZhaoFuWuMainFragment.TitleListener titleListener;

    public void setTitleListener(ZhaoFuWuMainFragment.TitleListener titleListener)
    {
        this.titleListener = titleListener;
    }
}
