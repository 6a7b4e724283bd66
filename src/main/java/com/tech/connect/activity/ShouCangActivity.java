/*
 * Shows the user's collected items in a pull-to-refresh list, one page at a time, and lets each
 * item be uncollected. loadData builds the request from the chosen city, the extra filters in
 * optMap, the user's coordinates and the page counter. Its callback clears allList on page 1,
 * appends the new rows through initAdapter, and updates the load-more and empty states. The
 * adapter is built once over allList, so every change to that list must be followed by a notify
 * call. Pulling down resets the page to 1 and pulling up moves to the next page.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImageOptions;
import com.ralviria.common.image.ImageShowActivity;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.MyHttp;
import com.tech.connect.model.ItemShouCang;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShouCangActivity extends BaseActivity {

    private RecyclerView recycler;
    /**
     * Wraps recycler: it handles the pull gestures, switches between the content view and the
     * empty view, and is told when each drag has finished.
     */
    private ProxyLayout<RecyclerView> proxyLayout;

    private BaseAdapter<ItemShouCang,BaseHolder> adapter;
    /**
     * Backing list handed to the adapter by reference; it is mutated in place and never replaced.
     */
    private List<ItemShouCang> allList=new ArrayList<>();

    /**
     * Sent as pageSize and also used as the end-of-data test: a page shorter than this turns
     * load-more off.
     */
    private int pageSize=15;
    /**
     * One-based page number sent as pageNumber; a value of 1 makes the response replace allList
     * instead of appending to it.
     */
    private int page=1;
    private City selectCity;
    /**
     * Extra query parameters merged into each request after cityCode, so a cityCode key here
     * overrides the selected city.
     */
    protected Map<String,Object> optMap=new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getHeadBar().setTitle("收藏");

        setContentView(R.layout.layout_recycler);

        initView();
        loadData();

        // Pixel height for every image cell of the inner grids, converted from 80 dp; it is read
        // only when those cells bind.
        height= AndroidUtil.dip2px(80);
    }

    private void initView() {
        recycler= (RecyclerView) findViewById(R.id.recycler) ;

        proxyLayout= new ProxyLayout<>(activity,recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Advance first so that loadData requests the next page and its callback appends.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the callback clear allList before adding the fresh first
                // page.
                page=1;
                loadData();
            }
        });

        LinearLayoutManager layoutManager=new LinearLayoutManager(activity);
        recycler.setLayoutManager(layoutManager);
    }

    /**
     * Appends the page to allList, skipping a null page, then refreshes the adapter either way.
     */
    private void initAdapter(List<ItemShouCang> list){
        if(list!=null){
            allList.addAll(list);
        }
        initAdapter();
    }

    private int height;

    /**
     * Builds the adapter on the first call only; later calls just notify it that allList changed.
     */
    private void initAdapter(){
        if(adapter==null){
            adapter=new BaseAdapter<ItemShouCang,BaseHolder>(R.layout.item_layout_shoucang,allList) {
                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view= LayoutInflater.from(parent.getContext()).inflate(itemLayoutId,parent,false);
                    return new BaseHolder(view);
                }

                @Override
                protected void convert(BaseHolder holder, final int position) {

                    // Rows are recycled, so each branch below sets or clears every view; otherwise
                    // a row could show the previous item's user or media.
                    final ItemShouCang itemLvXin=allList.get(position);

                    final ItemShouCang.ObjBean obj=itemLvXin.obj;
                    ImageView ivHead=holder.getView(R.id.ivHead);
                    TextView tvName=holder.getView(R.id.tvName);
                    TextView tvDate=holder.getView(R.id.tvDate);

                    TextView tvCancel=holder.getView(R.id.tvCancel);


                    TextView tvContent=holder.getView(R.id.tvContent);
                    RecyclerView recyclerImage=holder.getView(R.id.recyclerImage);

                    ImageView ivCover=holder.getView(R.id.ivCover);
                    ImageView ivPlay=holder.getView(R.id.ivPlay);
                    View media=holder.getView(R.id.media);


                    if(itemLvXin.user!=null){
                        if(isNotEmpty(itemLvXin.user.headImage)){
                            ImageLoader.getInstance().loadHead(activity, itemLvXin.user.headImage,ivHead);
                        }

                        ivHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChatUtil.toUsesrMessage(activity,itemLvXin.user);
                            }
                        });

                        tvName.setText(itemLvXin.user.getNickName());
                    }else{
                        // No user: blank the avatar, drop its click and clear the name left over
                        // from the reused row.
                        ivHead.setImageDrawable(null);
                        ivHead.setOnClickListener(null);
                        tvName.setText("");
                    }

                    if(obj!=null){

                        tvDate.setText(DateUtil.formatYMDH2YMD(obj.createTime));

                        tvContent.setText(obj.content);

                        // Video wins over images: containsVideo == 1 hides the grid and shows a
                        // cover from obj.videos with a play icon. Only when it is not 1 is
                        // containsImage == 1 checked.
                        if(obj.containsVideo==1){

                            recyclerImage.setVisibility(View.GONE) ;

                            String url= ImageApi.getImage(obj.videos);
                            ImageLoader.getInstance().load(activity,url,ivCover);

                            media.setVisibility(View.VISIBLE);
                            ivPlay.setVisibility(View.VISIBLE);
                        }else{
                            if(obj.containsImage==1){

                                media.setVisibility(View.GONE);
                                ivPlay.setVisibility(View.GONE);

                                // Both lists come from the same obj.images: thumbnails fill the
                                // grid, and the full-size list is opened in the viewer at the
                                // tapped index.
                                final ArrayList<String> list = ImageApi.getImages_200_200(obj.images);
                                final ArrayList<String> listBig=ImageApi.getImages(obj.images);

                                if(list.isEmpty()){
                                    recyclerImage.setVisibility(View.GONE);
                                }else{
                                    recyclerImage.setVisibility(View.VISIBLE);

                                    // A new inner adapter is built on each bind, so the grid
                                    // always reflects this row's images.
                                    BaseAdapter<String,BaseHolder> adapterImage=new BaseAdapter<String, BaseHolder>(R.layout.item_rect_image,list) {
                                        @Override
                                        protected void convert(BaseHolder holder, final int position2) {

                                            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                                            if (layoutParams == null) {
                                                // Reuse the cell's existing params when it has them;
                                                // either way, height is forced to the fixed cell
                                                // height and width fills the column.
                                                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                            }
                                            layoutParams.height = height;
                                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                            holder.itemView.setLayoutParams(layoutParams);

                                            ImageView image=holder.getView(R.id.image);
                                            image.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    ImageShowActivity.showImages(activity,listBig,position2);
                                                }
                                            });

                                            ImageLoader.getInstance().load(activity,list.get(position2),image,new ImageOptions().centerCrop());
                                        }
                                    };

                                    recyclerImage.setAdapter(adapterImage);

                                    // The layout manager survives recycling, so a three-column
                                    // grid is attached only the first time this inner RecyclerView
                                    // is bound.
                                    if(recyclerImage.getLayoutManager()==null){
                                        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
                                        recyclerImage.setLayoutManager(gridLayoutManager);
                                    }

                                    GridOffsetsItemDecoration decoration = new GridOffsetsItemDecoration(1);//上下左右边距
                                    decoration.setVerticalItemOffsets(AndroidUtil.dip2px(5));
                                    decoration.setHorizontalItemOffsets(AndroidUtil.dip2px(5));
                                    // A decoration is built on every bind but added only when none
                                    // exists, so reused rows do not stack offsets.
                                    if (recyclerImage.getItemDecorationCount() <= 0) {
                                        recyclerImage.addItemDecoration(decoration);
                                    }
                                }

                            }else{
                                // Neither video nor images: hide the grid and the media frame.
                                recyclerImage.setVisibility(View.GONE) ;
                                media.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        tvContent.setText("");
                    }


                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ids are turned into strings by concatenation, e.g. typeId 42 becomes
                            // "42", before being sent.
                            unCollect(itemLvXin.typeId+"",itemLvXin.type+"",itemLvXin);
                        }
                    });

                }
            };

            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends typeId and type to the uncollect endpoint and shows a dialog while the request runs.
     * On success, it removes the item from the list and the adapter.
     */
    private void unCollect(String id,String type,final ItemShouCang item){
        //取消收藏
        Map<String,Object> map=HttpUtils.getMap();
        map.put("typeId",id);
        map.put("type",type);
        // The map comes from HttpUtils.getMap, unlike loadData, which starts from a plain HashMap.
        HttpUtils.uncollect(map, new BaseEntityOb<Object>(){

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Object model, String msg) {

                if(success){
                    // look the item up again, earlier removals may have shifted it
                    int position=allList.indexOf(item);
                    // indexOf relies on equals, so -1 means the item is already gone and nothing
                    // is removed.
                    if(position>=0){
                        allList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }

                    // Once the last visible item is removed, the first page is requested again.
                    if(allList.isEmpty()){
                        page=1;
                        loadData();
                    }
                }

                // Runs on both success and failure, closing the dialog opened in onStart.
                hideDialog();
            }
        });
    }

    /**
     * Key order matters: cityCode, then optMap, then coordinates and paging. Later puts override
     * same-named keys from optMap, so filters cannot change the page.
     */
    private void loadData(){
        Map<String,Object> map=new HashMap<>();

        if(selectCity!=null){
            map.put("cityCode",selectCity.id);
        }
        map.putAll(optMap);
        map.put("lat", CurrentInfo.getUserInfo().lat);
        map.put("lng",CurrentInfo.getUserInfo().lng);
        map.put("pageNumber",page);
        map.put("pageSize",pageSize);
        MyHttp.shoucangList(map, new BaseEntityOb<PagerModel<ItemShouCang>>(){
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemShouCang> model, String msg) {
                // A list stays null when the request failed or returned no model. On page 1 that
                // still clears allList and ends in the empty view.
                List<ItemShouCang> list=null;
                if(success&&model!=null){
                    list=model.content;
                }

                if(page==1){
                    allList.clear();
                }

                initAdapter(list);

                // With pageSize 15, a page of 15 keeps load-more on; a page of 9, or no page,
                // turns it off.
                if(list==null||list.size()<pageSize){
                    proxyLayout.setCanLoadMore(false);
                }else{
                    proxyLayout.setCanLoadMore(true);
                }

                if(allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else{
                    proxyLayout.showContentView();
                }

                // Ends whichever pull animation started this load.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Replaces the filters wholesale, but nothing reloads until the next loadData.
     */
    public void onOptClick(Map<String,Object> map){
        optMap.clear();
        optMap.putAll(map);
    }

    /**
     * Only stores the city; it is sent as cityCode on the next load.
     */
    public void onCityClick(City selectCity){
        this.selectCity=selectCity;
    }
}
