/*
 * Lets the user build a service listing (images, category, description, price, price unit and
 * per-category options), check it, and send it to the server. The text fields and the category are
 * edited in other activities started with request codes 1 to 4, and the results come back through
 * onActivityResult. Choosing a category clears earlier option choices and fetches that
 * subcategory's option groups, which are drawn as nested grids and tracked in selectMap. The
 * header's "完成" button checks every input, passes the images to OssClient, adds the returned image
 * data to the request map, and then calls update to publish.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ParamsUtil;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.ralviria.oss.OssClient;
import com.ralviria.oss.OssResult;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.CatOpt;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.CatUtils;
import com.tech.connect.view.ImageAdder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PublishFuWuActivity extends BaseActivity {
    private TextView tvTitle, tvMoney, tvNote, tvCat;
    private ImageAdder imageAdder;
    private RecyclerView recycler2, recycler3;
    /**
     * Backs adapterCat. It is cleared and refilled in place, so the adapter keeps pointing at the
     * same list object.
     */
    private List<CatOpt> allCatOpt = new ArrayList<>();

    /**
     * Backs unitAdapter and is refilled in place, in the same way as allCatOpt.
     */
    private List<ItemCatSub> allUnitList = new ArrayList<>();
    /**
     * Stays null until the user taps a unit. Publishing is refused while it is null, and its value
     * is sent as "type".
     */
    private ItemCatSub selectUnit = null;
    private BaseAdapter unitAdapter;
    private CheckBox checkbox;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // images, category, description, price, unit, rules checkbox, and then every option group.
        getHeadBar().setTitle("发布服务").setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> images = imageAdder.getImages();
                if (images.isEmpty()) {
                    showToast("请添加图片");
                    return;
                }
                // subCat is set only by a valid category result (request code 2). It is reset to
                // null when that result is invalid or when loading the options fails.
                if (subCat ==null) {
                    showToast("请选择服务类别");
                    return;
                }
                // The description text is sent under both "content" and "introduce" further down.
                String tag = tvNote.getText().toString().trim();
                String money = tvMoney.getText().toString().trim();
                if (isEmpty(tag)) {
                    showToast("请填写介绍");
                    return;
                }
                if (isEmpty(money)) {
                    showToast("请填写价格");
                    return;
                }

                if (selectUnit ==null) {
                    showToast("请选择价格单位");
                    return;
                }
                if (!checkbox.isChecked()) {
                    showToast("请阅读发布规则");
                    return;
                }
                // Every group key in selectMap must have at least one chosen child. The ids of all
                // chosen children from all groups are merged into one flat list. For example,
                // groups A={a1,a2} and B={} stop with the toast "请选择B". With B={b1}, the result is
                // [a1,a2,b1] in HashMap/HashSet iteration order, which is not the display order.
                List<String> properties = new ArrayList<>();
                for (CatOpt item : selectMap.keySet()) {
                    Set<CatOpt> its = selectMap.get(item);
                    if (its == null || its.isEmpty()) {
                        showToast("请选择" + item.name);
                        return;
                    }
                    for (CatOpt its1 : its) {
                        properties.add(its1.id);
                    }
                }
                showLog(properties);
                showLog(selectUnit);
                // The map is final because the anonymous upload callback reads and adds to it
                // later.
                final Map<String, Object> map = new HashMap<>();
                map.put("cityCode", CurrentInfo.getAppInfo().getCityCode());
                map.put("areaCode", CurrentInfo.getAppInfo().getAreaCode());
                map.put("content", tag);
                map.put("introduce", tag);
                map.put("lat", CurrentInfo.getAppInfo().lat);
                map.put("lng", CurrentInfo.getAppInfo().lng);
                map.put("price", money);
                map.put("properties", properties);
                map.put("serviceCategoryId", subCat.id);
                map.put("type", selectUnit.value);
                if (!images.isEmpty()) {
                    // The progress dialog opens before the upload. The failure branch hides it
                    // here, and on success update's request callbacks show it and then hide it.
                    showDialog();
                    List paramsList = new ArrayList<>();
                    for (final String path : images) {
                        // Wraps each local image path in one upload parameter of type
                        // OssClient.FileType.Image.
                        paramsList.add(ParamsUtil.getInstance().create(OssClient.FileType.Image, path));
                    }
                    OssClient.getInstance().update(activity, paramsList, new OssClient.UpdatesListener() {
                        @Override
                        public void onFinish(final boolean isSuccess, List<OssResult> results, final List<String> strings) {
                            // The result is handed to handler.post, so the map update and the
                            // publish request run on the handler's thread and not inside the
                            // upload callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        // The strings returned by the upload are turned into the
                                        // "images" field by ImageApi.getImageParams before
                                        // publishing.
                                        map.put("images", ImageApi.getImageParams(strings));
                                        update(map);
                                    } else {
                                        hideDialog();
                                        showToast("图片上传失败");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    update(map);
                }
            }
        });
        // The layout must be set before initView looks up views. initView must run before
        // loadData, because initUnitAdapter attaches its adapter to recycler3.
        setContentView(R.layout.activity_publish_fuwu);
        initView();
        loadData();
    }

    /**
     * The main category and subcategory come back from ZhaoFuwuChooseActivity. Only subCat's id is
     * sent, and it is also used to fetch the option groups.
     */
    private CatChoose mainCat;
    private CatChoose subCat;
    /**
     * The keys are the option groups of the current subcategory, and the values are the children
     * chosen in each group. initCatAdapter adds an empty set for every group, which is why the
     * publish check requires a choice in each group.
     */
    private Map<CatOpt, Set<CatOpt>> selectMap = new HashMap<>();
    private BaseAdapter<CatOpt, BaseHolder> adapterCat;

    /**
     * Each clickable field starts an editor with its own request code (1 title, 2 category, 3
     * description, 4 price). onActivityResult sends each returned value to the matching view.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current text goes out as the "data" extra, and the edited text is read back
                // from "data" when the result returns.
                Intent it = new Intent(activity, EditTextActivity.class);
                it.putExtra("data", tvTitle.getText().toString().trim());
                jump2Activity(it, 1);
            }
        });
        tvCat = (TextView) findViewById(R.id.tvCat);
        tvCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ZhaoFuwuChooseActivity.class,2);
            }
        });

        tvNote = (TextView) findViewById(R.id.tvNote);
        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, EditTextActivity.class);
                it.putExtra("data", tvNote.getText().toString().trim());
                jump2Activity(it, 3);
            }
        });
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price uses EditNumActivity instead of the plain text editor. It passes and
                // returns the value through the same "data" extra.
                Intent it = new Intent(activity, EditNumActivity.class);
                it.putExtra("data", tvMoney.getText().toString().trim());
                jump2Activity(it, 4);
            }
        });
        imageAdder = (ImageAdder) findViewById(R.id.imageAdder);
        imageAdder.bindContext(this, 6);
        recycler2 = (RecyclerView) findViewById(R.id.recycler2);
        // recycler2 holds one row per option group, and each row holds its own nested grid of
        // choices.
        recycler2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }
        });
        recycler3 = (RecyclerView) findViewById(R.id.recycler3);
        // The price units are shown as one horizontal single-choice strip.
        recycler3.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        findViewById(R.id.tvRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.toTermsActivity(activity, "TYPE_ACT_SERVICE");
            }
        });
    }

    private void loadData() {
        // The unit list is read directly from CatUtils under the code "service-unit-type", with no
        // network callback. A null result leaves the strip empty.
        List<ItemCatSub> list = CatUtils.getInstance().getCatListByCode("service-unit-type");
        initUnitAdapter(list);
    }

    /**
     * The adapter is created only on the first call and later calls just refill allUnitList. The
     * final notifyDataSetChanged refreshes the strip in both cases.
     */
    private void initUnitAdapter(List<ItemCatSub> list) {
        allUnitList.clear();
        if (list != null) {
            allUnitList.addAll(list);
        }
        if (unitAdapter == null) {
            unitAdapter = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_cat_uint, allUnitList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemCatSub item = allUnitList.get(position);
                    ImageView iv = (ImageView) holder.getView(R.id.iv);
                    // A row shows the checked icon when its item equals selectUnit, so only one
                    // row is checked at a time.
                    if (item.equals(selectUnit)) {
                        iv.setImageResource(R.drawable.icon_checkbox_checked);
                    }else {
                        iv.setImageResource(R.drawable.icon_checkbox);
                    }
                    TextView tv = (TextView) holder.getView(R.id.tv);
                    tv.setText(item.description);
                }
            };
            unitAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping a unit replaces the earlier choice. The whole strip is refreshed so
                    // that both the old and the new row redraw their icons.
                    selectUnit = allUnitList.get(position);
                    unitAdapter.notifyDataSetChanged();
                }
            });
            recycler3.setAdapter(unitAdapter);
        }
        unitAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the option groups of the subcategory with the given id and builds them with
     * initCatAdapter.
     */
    private void loadCatOpt(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        FuWuHttp.catOptList(map, new BaseEntityOb<List<CatOpt>>() {
            @Override
            public void onDataDeal(boolean isSuccess, List<CatOpt> catOpts, String errorMsg) {
                // A failed load shows the error and clears the category, so it must be chosen
                // again before publishing. A null list yields no groups and adds no keys to selectMap.
                if (!isSuccess) {
                    showToast(errorMsg);
                    mainCat = null;
                    subCat = null;
                    tvCat.setText("");
                    return;
                }
                initCatAdapter(catOpts);
            }
        });
    }

    /**
     * Each call builds a new adapterCat over allCatOpt. Calling it with null empties the option
     * area. It adds keys to selectMap but never removes them, so clearing old groups is left to
     * the caller.
     */
    private void initCatAdapter(List<CatOpt> catOpt) {
        allCatOpt.clear();
        if (catOpt != null) {
            allCatOpt.addAll(catOpt);
        }
        for (CatOpt item : allCatOpt) {
            selectMap.put(item, new HashSet<CatOpt>());
        }
        adapterCat = new BaseAdapter<CatOpt, BaseHolder>(R.layout.item_layout_cat_opt, allCatOpt) {
            @Override
            protected void convert(BaseHolder holder, int position) {
                final CatOpt catOpt = allCatOpt.get(position);
                TextView tv = (TextView) holder.getView(R.id.tvTag);
                RecyclerView recycler = (RecyclerView) holder.getView(R.id.recycler);
                tv.setText(catOpt.name);
                GridOffsetsItemDecoration decoration = new GridOffsetsItemDecoration(1);
                decoration.setVerticalItemOffsets(AndroidUtil.dip2px(8));
                decoration.setHorizontalItemOffsets(AndroidUtil.dip2px(8));
                recycler.addItemDecoration(decoration);
                // The choices inside each group are laid out three per row.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
                recycler.setLayoutManager(layoutManager);
                List<CatOpt> catOpts = catOpt.childs;
                // The group's childs are copied into a local list so that a null childs list
                // simply shows an empty grid.
                final List<CatOpt> catOptList = new ArrayList<>();
                if (catOpts != null) {
                    catOptList.addAll(catOpts);
                }
                final BaseAdapter adapter = new BaseAdapter<CatOpt, BaseHolder>(R.layout.item_layout_text, catOptList) {
                    @Override
                    protected void convert(BaseHolder holder, int position) {
                        CatOpt item = catOptList.get(position);
                        TextView itemTv = (TextView) holder.getView(R.id.tv);
                        itemTv.setText(item.name);
                        // A choice is highlighted (selected, yellow border) only when its group's
                        // set contains it. A missing group or a missing set falls back to the
                        // gray, unselected style.
                        if (selectMap.containsKey(catOpt)) {
                            Set<CatOpt> catOpts = selectMap.get(catOpt);
                            if (catOpts != null && catOpts.contains(item)) {
                                itemTv.setSelected(true);
                                itemTv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                            } else {
                                itemTv.setSelected(false);
                                itemTv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                            }
                        } else {
                            itemTv.setSelected(false);
                            itemTv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                        }
                    }
                };
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // Clicking toggles the choice in its group's set, so several choices per
                        // group are allowed. For example: tap a1 → {a1}, tap a2 → {a1,a2}, tap a1
                        // again → {a2}.
                        CatOpt item = catOptList.get(position);
                        if (selectMap.containsKey(catOpt)) {
                            Set<CatOpt> its = selectMap.get(catOpt);
                            if (its != null) {
                                if (its.contains(item)) {
                                    its.remove(item);
                                } else {
                                    its.add(item);
                                }
                            } else {
                                // If the group has no set yet, a new set holding just this choice
                                // is stored, so later toggles have a set to work on.
                                Set<CatOpt> its2 = new HashSet<>();
                                its2.add(item);
                                selectMap.put(catOpt, its2);
                            }
                        } else {
                            Set<CatOpt> its2 = new HashSet<>();
                            its2.add(item);
                            selectMap.put(catOpt, its2);
                        }
                        // Only this group's nested grid is refreshed, because the other groups'
                        // selections have not changed.
                        adapter.notifyDataSetChanged();
                    }
                });
                recycler.setAdapter(adapter);
            }
        };
        adapterCat.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        recycler2.setAdapter(adapterCat);
        adapterCat.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Every OK result is passed to imageAdder first,
        // before the request-code branches below.
        if (resultCode == RESULT_OK) {
            imageAdder.onImagePickResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                String str = data.getStringExtra("data");
                tvTitle.setText(str);
            } else if (requestCode == 2) {
                // Old option groups and selections are dropped before the new category is read, so
                // choices from a previous subcategory can never be sent.
                selectMap.clear();
                initCatAdapter(null);
                Serializable mainCat1 = data.getSerializableExtra("mainCat");
                Serializable subCat1 = data.getSerializableExtra("subCat");
                // Both extras must be present and be CatChoose. Otherwise the category is reset to
                // empty and the option area stays cleared.
                if (mainCat1 == null || subCat1 == null || !(mainCat1 instanceof CatChoose) || !(subCat1 instanceof CatChoose)) {
                    mainCat =null;
                    subCat = null;
                    tvCat.setText("");
                    return;
                }
                mainCat = (CatChoose) mainCat1;
                subCat = (CatChoose) subCat1;
                tvCat.setText(mainCat.name +"/" + subCat.name);
                // The new option groups arrive asynchronously. Until then selectMap is empty, so
                // the per-group check in the publish handler has nothing to enforce.
                loadCatOpt(subCat.id);
            } else if (requestCode == 3) {
                String str = data.getStringExtra("data");
                tvNote.setText(str);
            } else if (requestCode == 4) {
                String str = data.getStringExtra("data");
                tvMoney.setText(str);
            }
        }
    }

    /**
     * 发布服务
     */
    private void update(Map<String, Object> map) {
        // City and area codes are written again here, so a map built earlier still sends the
        // current values.
        map.put("cityCode", CurrentInfo.getAppInfo().getCityCode());
        map.put("areaCode", CurrentInfo.getAppInfo().getAreaCode());
        // onStart opens the progress dialog. onDataDeal shows the server's message whether the
        // request succeeded or not, then hides the dialog.
        FuWuHttp.create(map, new BaseEntityOb<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String s, String result) {
                showToast(result);
                hideDialog();
                // Only on success does the screen set RESULT_OK for its caller and close itself.
                // On failure the form stays filled so it can be sent again.
                if (isSuccess) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }
}
