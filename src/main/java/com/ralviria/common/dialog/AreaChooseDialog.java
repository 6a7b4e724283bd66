/*
 * Three-wheel province, city and district picker. It reads a tree of Area nodes from the area.json
 * asset with Gson, and each wheel's list comes from the children of the item selected in the wheel
 * above. Moving the province or city wheel rebuilds the wheels below it and resets them to the
 * first item. The enter button turns the three wheel positions into Area objects, checking bounds
 * at each level, and passes them to the ClickListener without dismissing.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralviria.common.R;
import com.ralviria.common.pick.OnWheelChangedListener;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;
import com.ralviria.common.utils.LogTool;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AreaChooseDialog extends CenterDialog implements OnWheelChangedListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    /**
     * Top level holds provinces; each childs list holds cities, and each city's childs holds
     * districts. Filled once in onCreate.
     */
    private List<Area> areasList = new ArrayList<>();
    private ClickListener clickListener;
    /**
     * Posts setUpData; dismiss clears anything still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AreaChooseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_area);

        mViewProvince = (WheelView) findViewById(R.id.wheelFirst);
        mViewCity = (WheelView) findViewById(R.id.wheelSecond);
        mViewDistrict = (WheelView) findViewById(R.id.wheelThird);

        // All three wheels report to onChanged, which tells them apart by identity.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int provinceIndex = mViewProvince.getCurrentItem();
                int cityIndex = mViewCity.getCurrentItem();
                int areaIndex = mViewDistrict.getCurrentItem();

                Area areaP = null;
                Area areaC = null;
                Area areaA = null;

                // Each level resolves only if the level above did. Example: a province with null
                // childs gives areaC and areaA null. The listener must dismiss the dialog itself.
                if (provinceIndex >= 0 && provinceIndex < areasList.size()) {
                    areaP = areasList.get(provinceIndex);
                    List<Area> cityList = areaP.childs;
                    if (cityList == null) {
                        cityList = new ArrayList<>();
                    }
                    if (cityIndex >= 0 && cityIndex < cityList.size()) {
                        areaC = cityList.get(cityIndex);
                        List<Area> areaList = areaC.childs;
                        if (areaList == null) {
                            areaList = new ArrayList<>();
                        }
                        if (areaIndex >= 0 && areaIndex < areaList.size()) {
                            areaA = areaList.get(areaIndex);
                        }
                    }
                }

                LogTool.e("areaP  " + areaP + "   areaC    " + areaC + "   areaA    " + areaA);
                if (clickListener != null) {
                    clickListener.enter(AreaChooseDialog.this, areaP, areaC, areaA);
                }
            }
        });

        // run() is called directly, so the asset is read and parsed on the calling thread inside
        // onCreate. Only setUpData is deferred, via handler.post, until after onCreate returns.
        new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getContext().getAssets().open("area.json");
                    // The buffer is sized from available() and filled with a single read.
                    int size = inputStream.available();
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    inputStream.close();
                    String json = new String(buffer, "UTF-8");
                    Gson gson = new Gson();
                    List<Area> areas = gson.fromJson(json, new TypeToken<List<Area>>() {
                    }.getType());
                    // A null parse result or an IOException leaves the list empty; setUpData still
                    // runs and gives the wheels empty adapters.
                    if (areas != null) {
                        areasList.addAll(areas);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setUpData();
                    }
                });
            }
        }.run();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Province changes rebuild the city and district wheels; city changes rebuild only
        // districts; district changes need no work.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {

        }
    }

    private void setUpData() {
        // Only the province adapter is set here. updateCities sets the city adapter and calls
        // updateAreas, which then runs again on the next line.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<Area>(getContext(), areasList));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    private void updateCities() {
        List<Area> cityList = null;
        int pCurrent = mViewProvince.getCurrentItem();
        if (pCurrent >= 0 && pCurrent < areasList.size()) {
            cityList = areasList.get(pCurrent).childs;
        }
        if (cityList == null) {
            cityList = new ArrayList<>();
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<Area>(getContext(), cityList));
        // Resetting to the first item stops a city index from the previous province pointing past
        // the new list.
        if (cityList.size() > 0) {
            mViewCity.setCurrentItem(0);
        }
        updateAreas();
    }

    @Override
    public void dismiss() {
        if (handler != null) {
            // Drops a pending setUpData post if the dialog closes before it runs.
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

    private void updateAreas() {
        List<Area> areaList = null;
        int pCurrent = mViewProvince.getCurrentItem();
        if (pCurrent >= 0 && pCurrent < areasList.size()) {
            // Districts are found by reading both the province and the city wheel positions, so
            // they stay consistent with both.
            List<Area> cityList = areasList.get(pCurrent).childs;
            if (cityList == null) {
                cityList = new ArrayList<>();
            }
            int cCurrent = mViewCity.getCurrentItem();
            if (cCurrent >= 0 && cCurrent < cityList.size()) {
                areaList = cityList.get(cCurrent).childs;
            }
        }
        if (areaList == null) {
            areaList = new ArrayList<>();
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<Area>(getContext(), areaList));
        if (areaList.size() > 0) {
            mViewDistrict.setCurrentItem(0);
        }
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Keep
    public class Area {
        public String id;
        public String parentId;
        public String name;
        public double lng;
        public double lat;
        public List<Area> childs;

        @Override
        public String toString() {
            // Returns the name, so the log line in the enter handler prints area names.
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Area area = (Area) o;
            // Equality uses only id and name, ignoring coordinates and children; hashCode uses the
            // same two fields.
            if (!id.equals(area.id)) return false;
            return name.equals(area.name);
        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            result = 31 * result + name.hashCode();
            return result;
        }
    }

    public interface ClickListener {
        /**
         * Any argument can be null when that level had no valid selection.
         */
        void enter(BaseDialog baseDialog, Area areaProvince, Area areaCity, Area areaAll);
    }
}
