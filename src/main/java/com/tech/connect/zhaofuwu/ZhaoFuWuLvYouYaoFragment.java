/*
 * Lists travel invitations in a pull-to-refresh RecyclerView, fetched page by page from
 * LvXinHttp.lvxingYao with city, filter, location and paging parameters. onViewCreated reads an
 * optional "city" argument, sets up the list and loads the first page. Pulling down reloads page
 * 1, pulling up asks for the next page, and the host calls onOptClick or onCityClick to change
 * filters, each resetting to page 1. Replies append to allList, which the adapter reads directly,
 * so every change ends with notifyDataSetChanged. Returning with RESULT_OK from the publish screen
 * also reloads from page 1.
 */
package com.tech.connect.zhaofuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.LvXinHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemLvXinYao;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhaoFuWuLvYouYaoFragment extends BaseFragment {

    private RecyclerView recycler;
    /**
     * Backs the adapter directly: the adapter is built over this same list, so clearing or
     * appending here changes what it shows after notifyDataSetChanged.
     */
    private ArrayList<ItemLvXinYao> allList = new ArrayList<>();
    private BaseAdapter<ItemLvXinYao, BaseHolder> adapter;
    private City selectCity;
    private int height;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * Page size sent to the server, and also the threshold for allowing load-more.
     */
    private int pageSize = 15;
    /**
     * One-based page number for the next request; any refresh or filter change sets it back to 1.
     */
    private int page = 1;
    /**
     * Extra filter parameters from the host, merged into every request by loadData.
     */
    protected Map<String, Object> optMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhaofuwu_lvyou_yao, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable city = arguments.getSerializable("city");
            // Any argument that is not a City is ignored, leaving selectCity null so no city
            // filter is sent.
            if (city != null && city instanceof City) {
                selectCity = (City) city;
            }
        }
        initView(view);
        loadData();
    }

    private void initView(View view) {
        view.findViewById(R.id.tvPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PublishLvYouYaoActivity.class, 996);
            }
        });
        height = (AndroidUtil.getScreenWidth(activity) - AndroidUtil.dip2px(50)) / 2;
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up fetches the following page; its reply is appended because only page 1
                // clears allList.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down starts over from the first page.
                page = 1;
                loadData();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
    }

    /**
     * A null list from a failed request still refreshes the adapter, so a cleared page 1 is shown
     * as empty.
     */
    private void initAdapter(List<ItemLvXinYao> itemBeans) {
        if (itemBeans != null) {
            allList.addAll(itemBeans);
        }

        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created on the first reply and attached once; later calls only notify it.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemLvXinYao, BaseHolder>(R.layout.item_layout_lvxing_yao, allList) {


                @Override
                protected void convert(final BaseHolder holder, int position) {
                    final ItemLvXinYao itemBean = allList.get(position);


                    RelativeLayout layChat = (RelativeLayout) holder.getView(R.id.rl_chat);

                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    ImageView ivSex = (ImageView) holder.getView(R.id.ivSex);
                    TextView tvAge = (TextView) holder.getView(R.id.tvAge);
                    TextView tvDate = (TextView) holder.getView(R.id.tvDate);
                    View vMessage = holder.getView(R.id.vMessage);
                    TextView tvCity = (TextView) holder.getView(R.id.tvCity);
                    TextView tvBetweenDate = (TextView) holder.getView(R.id.tvBetweenDate);
                    TextView tvWho = (TextView) holder.getView(R.id.tvWho);
                    TextView tvHow = (TextView) holder.getView(R.id.tvHow);
                    TextView tvStartDate = (TextView) holder.getView(R.id.tvStartDate);
                    TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);
                    TextView tvAnpai = (TextView) holder.getView(R.id.tvAnpai);
                    TextView tvAnpaiDes = (TextView) holder.getView(R.id.tvAnpaiDes);
                    final UserInfo user = itemBean.user;
                    // Head, name, sex and age are only filled when the item has a user, and are
                    // cleared otherwise.
                    if (user != null) {
                        ImageLoader.getInstance().loadHead(activity, user.headImage, ivHead);
                        ivHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatUtil.toUsesrMessage(activity, user);
                            }
                        });
                        tvName.setText(user.getNickName());
                        int age = user.age;
                        // Any gender other than 1 gets the women icon, including unset values.
                        if (user.gender == 1) {//1 男
                            ivSex.setImageResource(R.drawable.icon_man);
                        } else {
                            ivSex.setImageResource(R.drawable.icon_women);
                        }
                        tvAge.setText(String.valueOf(age));
                    } else {
                        ivHead.setImageDrawable(null);
                        tvName.setText("");
                        ivSex.setImageDrawable(null);
                        tvAge.setText("");
                    }

                    // The arrangement label and its text are hidden together when there is no
                    // description, so recycled rows never keep a previous item's text.
                    if (isNotEmpty(itemBean.description)) {
                        tvAnpai.setVisibility(View.VISIBLE);
                        tvAnpaiDes.setVisibility(View.VISIBLE);
                        tvAnpaiDes.setText(itemBean.description);
                    } else {
                        tvAnpai.setVisibility(View.GONE);
                        tvAnpaiDes.setVisibility(View.GONE);
                    }
                    // Only createTime is reformatted; the other fields are shown as the server
                    // sent them.
                    tvDate.setText(DateUtil.formatYMDH2YMD(itemBean.createTime));
                    tvCity.setText(itemBean.cityName);
                    tvBetweenDate.setText(itemBean.longTimeName);
                    tvWho.setText(itemBean.inviteObjectName);
                    tvHow.setText(itemBean.travelModeName);
                    tvStartDate.setText(itemBean.departTimeName);
                    tvMoney.setText(itemBean.travelFeeName);
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemBean.user != null) {
                                ChatUtil.toUsesrMessage(activity, itemBean.user.id);
                            }
                        }
                    });
                    // Chat needs a user, so rows without one ignore the tap.
                    layChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemBean.user != null) {
                                ChatUtil.chat(activity, itemBean.user);
                            }
                        }
                    });
                }
            };

            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // No cityCode is sent when no city is set or the chosen city is named "全国", so the server
        // is not filtered by city.
        if (selectCity != null && !TextUtils.equals(selectCity.name, "全国")) {
            map.put("cityCode", selectCity.id);
        }
        // Order matters: optMap is merged after cityCode so a filter can override it, while
        // location and paging keys come last and win over optMap.
        map.putAll(optMap);
        map.put("lat", CurrentInfo.getAppInfo().lat);
        map.put("lng", CurrentInfo.getAppInfo().lng);
        map.put("pageNumber", page);//页数
        map.put("pageSize", pageSize);//每页大小

        LvXinHttp.lvxingYao(map, new BaseEntityOb<PagerModel<ItemLvXinYao>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemLvXinYao> itemBeanRespModel, String message) {
                List<ItemLvXinYao> content = null;
                if (success && itemBeanRespModel != null) {
                    content = itemBeanRespModel.content;
                }

                // Page 1 clears the list even when the request failed, so a failed refresh leaves
                // an empty list and the empty view.
                if (page == 1) {
                    allList.clear();
                }

                initAdapter(content);

                // More pages are offered only when a full page came back: with pageSize 15, a
                // reply of 15 items enables load-more and one of 7 disables it.
                if (content != null && content.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }

                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull animation for both refresh and load-more, whatever the result.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Replaces the previous filters rather than merging with them.
     */
    public void onOptClick(Map<String, Object> map) {
        optMap.clear();
        optMap.putAll(map);
        page = 1;
        loadData();
    }

    public void onCityClick(City city) {
        selectCity = city;
        page = 1;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // 996 is the request code used when opening the publish screen in initView; a
            // successful publish reloads page 1 so the new item can appear.
            if (requestCode == 996) {
                page = 1;
                loadData();
            }
        }
    }
}
