/*
 * Shows a paged list of items from ZhuanWaiKuaiHttp.zijintuoguan, where each row has a title and a
 * nested, non-scrolling list of up to five reward periods. Pulling up adds one to page and appends
 * the results; pulling down sets page back to 1 and replaces them. The response callback merges
 * into allList, which the outer adapter reads directly. Each request builds a new map from getMap
 * holding only page and pageSize. The nested list is rebuilt from periodAmount1 to periodAmount5
 * each time a row is bound.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.model.PagerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZiJinTuoGuanFragment extends BaseFragment {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemZWKiHome, BaseHolder> adapter;
    private List<ItemZWKiHome> allList = new ArrayList<>();
    /**
     * page counts from 1; pageSize 15 also decides in loadData whether load-more stays on.
     */
    private int page = 1, pageSize = 15;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhuanwaikuai_zijintuoguan, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        loadData();
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Pull-up asks for the next page, which is appended. Pull-down sets page to 1, so the
        // callback clears allList first.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(10.0F));
    }

    /**
     * The outer adapter is built on the first response and bound to allList once; later responses
     * only refresh it.
     */
    private void initAdapter() {
        if (adapter==null){
            adapter = new BaseAdapter<ItemZWKiHome, BaseHolder>(R.layout.item_zhuanwaikuai_zijintuoguan,allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemZWKiHome model = allList.get(position);
                    TextView tvCompany = holder.getView(R.id.tvCompany);
                    tvCompany.setText(model.title);
                    RecyclerView itemRecycler = (RecyclerView) holder.getView(R.id.itemRecycler);
                    // Row views are recycled, so the layout manager and divider are set only the
                    // first time a nested RecyclerView is bound; otherwise each rebind would add
                    // another divider.
                    if (itemRecycler.getLayoutManager()==null){
                        // Turning off vertical scrolling stops the nested list from scrolling by
                        // itself, so drags scroll the outer list.
                        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false){
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        itemRecycler.addItemDecoration(new HLineDivider());
                    }
                    // one entry per consecutive filled reward period
                    final List<ItemZWKiHome.RewardAmountBean> rewardAmountBeanList = new ArrayList<>();

                    // Period n is added only when periods 1 through n all pass isNotEmpty, so the
                    // first gap ends the list. For example, if amounts 1, 2 and 4 are filled, this
                    // yields two entries; period 4 is dropped because period 3 is empty.
                    if(isNotEmpty(model.periodAmount1)){
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus =model.payStatus1;
                        rewardAmountBean.periodAmount =model.periodAmount1;
                        rewardAmountBean.rewardAmount =model.rewardAmount1;
                        rewardAmountBean.title ="赏金一期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    if(isNotEmpty(model.periodAmount1)&&isNotEmpty(model.periodAmount2)){
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus =model.payStatus2;
                        rewardAmountBean.periodAmount =model.periodAmount2;
                        rewardAmountBean.rewardAmount =model.rewardAmount2;
                        rewardAmountBean.title ="赏金二期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    if(isNotEmpty(model.periodAmount1)&&isNotEmpty(model.periodAmount2)&&isNotEmpty(model.periodAmount3)){
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus =model.payStatus3;
                        rewardAmountBean.periodAmount =model.periodAmount3;
                        rewardAmountBean.rewardAmount =model.rewardAmount3;
                        rewardAmountBean.title ="赏金三期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    if(isNotEmpty(model.periodAmount1)&&isNotEmpty(model.periodAmount2)&&isNotEmpty(model.periodAmount3)&&isNotEmpty(model.periodAmount4)){
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus =model.payStatus4;
                        rewardAmountBean.periodAmount =model.periodAmount4;
                        rewardAmountBean.rewardAmount =model.rewardAmount4;
                        rewardAmountBean.title ="赏金四期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    if(isNotEmpty(model.periodAmount1)&&isNotEmpty(model.periodAmount2)&&isNotEmpty(model.periodAmount3)&&isNotEmpty(model.periodAmount4)&&isNotEmpty(model.periodAmount5)){
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus =model.payStatus5;
                        rewardAmountBean.periodAmount =model.periodAmount5;
                        rewardAmountBean.rewardAmount =model.rewardAmount5;
                        rewardAmountBean.title ="赏金五期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    // This local adapter hides the field of the same name inside this block. A new
                    // one is made for each bind over the new period list, and setAdapter replaces
                    // whatever the recycled view held before.
                    BaseAdapter<ItemZWKiHome.RewardAmountBean, BaseHolder> adapter = new BaseAdapter<ItemZWKiHome.RewardAmountBean, BaseHolder>(R.layout.item_layout_zijintuoguan,rewardAmountBeanList) {
                        @Override
                        protected void convert(BaseHolder viewHolder, int position) {
                            ItemZWKiHome.RewardAmountBean rewardAmountBean = rewardAmountBeanList.get(position);
                            TextView itemDate = (TextView) viewHolder.getView(R.id.tvDate);
                            TextView itemMoney = (TextView) viewHolder.getView(R.id.tvMoney);
                            // Each nested row shows the period title and periodAmount followed by
                            // 元.
                            itemMoney.setText(rewardAmountBean.periodAmount+"元");
                            itemDate.setText(rewardAmountBean.title);
                        }
                    };
                    itemRecycler.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        // A new map is made for each call, so no filter values carry over between requests.
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("pageNumber",page);
        map.put("pageSize",pageSize);
        ZhuanWaiKuaiHttp.zijintuoguan(map, new BaseEntityOb<PagerModel<ItemZWKiHome>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemZWKiHome> data, String message) {
                // A failed call or null data is handled like an empty page.
                List<ItemZWKiHome> list = (isSuccess&&data!=null)?data.content : null;
                // On page 1 the list is replaced rather than appended, which gives refresh its
                // meaning.
                if (page==1) allList.clear();
                if (list!=null&&!list.isEmpty()) allList.addAll(list);
                initAdapter();
                // Only a full page of 15 keeps load-more on; a shorter page turns it off.
                if (list != null && list.size()>=pageSize){
                    proxyLayout.setCanLoadMore(true);
                }else {
                    proxyLayout.setCanLoadMore(false);
                }
                // The empty view depends on all loaded items, so an empty later page keeps the
                // earlier content showing.
                if (allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else {
                    proxyLayout.showContentView();
                }
                // The drag indicator is ended on every outcome, including failure.
                proxyLayout.dragFinish();
            }
        });
    }
}
