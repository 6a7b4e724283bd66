package com.tech.connect.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.ThreadManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide city list, read once from assets/city.json (the file CityChooseActivity lists), to
 * turn the city name a location fix reports into its city code.
 */
public class CityListUtils {

    private final Context context;
    private List<City> cityList = new ArrayList<>();

    private static CityListUtils instance;

    public static CityListUtils getInstance(Context context) {
        if (null == instance) {
            synchronized (CityListUtils.class) {
                if (null == instance) {
                    instance = new CityListUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CityListUtils(Context context) {
        this.context = context;
    }

    /**
     * Reads the file on the normal pool; until then getCityCode finds nothing.
     */
    public void init() {
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try (Reader reader = new InputStreamReader(context.getAssets().open("city.json"), "UTF-8")) {
                    cityList = new Gson().fromJson(reader, new TypeToken<List<City>>() {
                    }.getType());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The code of the city named exactly cityName (for example "北京市" gives "110000"), or null.
     */
    public String getCityCode(String cityName) {
        for (City city : cityList) {
            if (city.name.equals(cityName)) {
                return String.valueOf(city.id);
            }
        }
        return null;
    }
}
