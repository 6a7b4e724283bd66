/*
 * Collects the fields of a listing (a city, an introduction, a price and a price unit) through
 * child screens and a horizontal unit list, then posts them to the server. The city, introduction
 * and price come back through onActivityResult and are kept in fields, while the unit is set by
 * tapping an item in the adapter. The header's right button checks these four values in order and
 * uploads any picked images first. Only after the upload does it call update, so the request
 * carries the uploaded image references; with no images it calls update at once. A successful post
 * returns RESULT_OK and closes the screen.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.model.City;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.LvXinHttp;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.CatUtils;
import com.tech.connect.view.ImageAdder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishLvYouPeiActivity extends BaseActivity {

    /**
     * Zero means no city has been chosen yet. It is set from City.id when request 10001 returns.
     */
    private long cityCode;
    /**
     * Holds the text returned by the editor screen for request 3. It stays null until that screen
     * returns OK.
     */
    private String introduce;
    /**
     * Holds the text returned by the number editor for request 4. It stays null until that screen
     * returns OK.
     */
    private String price;

    /**
     * The adapter is bound to this exact list object, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<ItemCatSub> allUnitList = new ArrayList<>();

    private ImageAdder imageAdder;
    private RecyclerView recycler3;
    private TextView tvCity, tvNote, tvMoney;
    private BaseAdapter unitAdapter;
    /**
     * Null until the user taps a unit. Its value is sent as "type".
     */
    private ItemCatSub selectUnit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("发布陪游").setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and the first one that fails shows its toast and
                // stops, so the request map is built only when all four values are present.
                if(0l == cityCode){
                    showToast("请选择城市");
                    return;
                }
                if(isEmpty(introduce)){
                    showToast("请填写介绍");
                    return;
                }
                if(isEmpty(price)){
                    showToast("请填写价格");
                    return;
                }
                if(null== selectUnit){
                    showToast("请选择价格单位");
                    return;
                }
                showLog(selectUnit);
                // Declared final so the upload callback can add "images" to the same map before
                // sending it.
                final Map<String, Object> map = new HashMap<>();
                map.put("cityCode",cityCode);
                map.put("introduce",introduce);
                map.put("lat",CurrentInfo.getAppInfo().lat);
                map.put("lng",CurrentInfo.getAppInfo().lng);
                map.put("price",price);
                map.put("type",selectUnit.value);

                List<String> list = imageAdder.getImages();
                // With images, the dialog is shown here for the whole upload. update's onStart
                // shows it again for the request.
                if(!list.isEmpty()) {
                    showDialog();
                    List params = new ArrayList<>();
                    for (String path : list) {
                        params.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, path));
                    }
                    OssClient.getInstance().update(activity, params, new OssClient.UpdatesListener() {
                        @Override
                        public void onFinish(final boolean isSuccess, List<OssResult> ossResults, final List<String> images) {
                            // The upload outcome is handled in a Runnable posted to handler rather
                            // than directly in the upload callback, so the map change, dialog,
                            // toast and request all run there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        // The uploaded image list is turned into the request's
                                        // "images" value by ImageApi.getImageParams. The dialog
                                        // stays up and is closed later by update's callback.
                                        map.put("images", ImageApi.getImageParams(images));
                                        update(map);
                                    } else {
                                        // The dialog is hidden here because update, which would
                                        // otherwise hide it, is never reached on a failed upload.
                                        hideDialog();
                                        showToast("图片上传失败");
                                    }
                                }
                            });
                        }
                    });
                }else{
                    update(map);
                }
            }
        });
        setContentView(R.layout.activity_publish_lvxin);
        initView();
        loadData();
    }

    /**
     * Posts the collected map. The server message is always shown and the dialog hidden; only a
     * success sets RESULT_OK and closes the activity.
     */
    private void update(Map<String, Object> map){
        LvXinHttp.createPei(map, new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                showToast(msg);
                hideDialog();
                if (isSuccess) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }

    private void initView(){
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 10001, 3 and 4 are the ones onActivityResult matches to fill the
                // city, introduction and price.
                jump2Activity(CityChooseActivity.class, 10001);
            }
        });
        tvNote = (TextView) findViewById(R.id.tvNote);
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,EditTextActivity.class);
                // The current text is passed as "data" so the editor opens with it, and the edited
                // text comes back under the same key.
                intent.putExtra("data",tvNote.getText().toString().trim());
                jump2Activity(intent,3);
            }
        });
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,EditNumActivity.class);
                intent.putExtra("data",tvMoney.getText().toString().trim());
                jump2Activity(intent,4);
            }
        });
        // Picked images come back through onActivityResult, which forwards every OK result to
        // imageAdder.onImagePickResult.
        imageAdder = (ImageAdder)findViewById(R.id.imageAdder);
        imageAdder.bindContext(this, 6);
        recycler3 = (RecyclerView) findViewById(R.id.recycler3);
        recycler3.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_SERVICE");
            }
        });
    }


    private void loadData(){
        // The unit options are read locally from CatUtils by the code "service-unit-type".
        initUnitAdapter(CatUtils.getInstance().getCatListByCode("service-unit-type"));
    }


    /**
     * A null list leaves the options empty. The adapter and its click listener are created only on
     * the first call; later calls just refill the list and refresh.
     */
    private void initUnitAdapter(List<ItemCatSub> data){
        allUnitList.clear();
        if(null != data){
            allUnitList.addAll(data);
        }
        if(null == unitAdapter){
            unitAdapter = new BaseAdapter<ItemCatSub,BaseHolder>(R.layout.item_layout_cat_uint,allUnitList){
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemCatSub cat = allUnitList.get(position);
                    ImageView imageView = (ImageView) helper.getView(R.id.iv);
                    // The checkbox is drawn from equals against selectUnit. By the equals contract
                    // a null selection matches no item, so every box shows unchecked until a tap.
                    if(cat.equals(selectUnit)){
                        imageView.setImageResource(R.drawable.icon_checkbox_checked);
                    }else{
                        imageView.setImageResource(R.drawable.icon_checkbox);
                    }
                    ((TextView)helper.getView(R.id.tv)).setText(cat.description);
                }
            };
            unitAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tap replaces the selection, and the whole list is redrawn so that the
                    // previously checked item is cleared as well.
                    selectUnit = allUnitList.get(position);
                    unitAdapter.notifyDataSetChanged();
                }
            });
            recycler3.setAdapter(unitAdapter);
        }
        unitAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. imageAdder sees every one of them first, then the request
        // code decides which field to fill.
        if(RESULT_OK == resultCode) {
            imageAdder.onImagePickResult(requestCode, resultCode, data);
            if (requestCode == 10001){
                Serializable serializable = data.getSerializableExtra("data");
                // instanceof is already false for null. The check keeps any non-City extra from
                // changing the city.
                if((null != serializable) && serializable instanceof City){
                    City object = (City)serializable;
                    tvCity.setText(object.name);
                    cityCode = object.id;
                }
            }else if(requestCode == 3){
                String result = data.getStringExtra("data");
                tvNote.setText(result);
                introduce = result;
            }else if(requestCode==4){
                String result = data.getStringExtra("data");
                tvMoney.setText(result);
                price  = result;
            }
        }
    }
}
