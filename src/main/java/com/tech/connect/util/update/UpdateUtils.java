package com.tech.connect.util.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;

import java.util.Map;

/**
 * Starts an app update: asks the server for the current Android release and hands its download
 * url to the browser, which downloads and offers to install the package.
 */
public class UpdateUtils {

    public static void initUpdate(final Activity activity) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("type", "android");
        HttpUtils.getAppVersion(map, new BaseEntityOb<VersionCodeBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, VersionCodeBean data, String msg) {
                if (isSuccess && data != null && !TextUtils.isEmpty(data.getUrl())) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
                }
            }
        });
    }
}
