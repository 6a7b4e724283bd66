/*
 * Shows the current user's own friend-circle (type 1) or service-circle posts as a paged timeline,
 * with a profile header above them. Data comes in through loadData, which picks the endpoint by
 * inType and sends the reply to loadResponse. loadResponse fills allList and calls initAdapter,
 * which builds the adapter only once and refreshes it after that. Adapter row 0 is the header, so
 * every later row shows allList at its row index minus one, and every click handler turns a row
 * back into a list index before using it. Publish and edit screens report back through
 * onActivityResult, which either reloads page one or replaces a single edited item in place.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.PengYouQuznHttp;
import com.tech.connect.api.QuznZiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.PagerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanZiMineFragment extends BaseFragment {
    private RecyclerView recycler;
    /**
     * List that backs the adapter. It is cleared only when page one arrives, so pages after the
     * first are appended to it.
     */
    private List<ItemQuznZi> allList = new ArrayList<>();
    private BaseAdapter<ItemQuznZi, BaseHolder> adapter;
    private ProxyLayout<RecyclerView> proxyLayout;
    private View header;

    //1朋友圈，其他为服务圈
    private int inType;
    /**
     * One-based page number sent as pageNumber. Pulling up adds one, while pull-down refresh, a
     * successful delete and a successful publish all set it back to 1.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and also the threshold loadResponse uses to decide whether
     * more pages may exist.
     */
    private int pageSize = 15;

    private int height;
    /**
     * Day of the month captured once when the view is created. The first post's month/day badge is
     * compared against it.
     */
    private int currentDay;

    /**
     * The type is kept under the key "in_type" in the fragment arguments, so onCreateView can read
     * it back after the fragment is recreated.
     */
    public static QuanZiMineFragment newInstance(int type) {
        QuanZiMineFragment quanZiFragment = new QuanZiMineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("in_type", type);
        quanZiFragment.setArguments(bundle);
        return quanZiFragment;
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
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_quanzi_recycler, null);
        // This must run before the adapter exists, because row binding, loadData and deleteQuanzi
        // all branch on inType.
        inType = getArguments().getInt("in_type");
        if (inType == 1) {
            getHeadBar().setTitle("朋友圈");
        } else {
            getHeadBar().setTitle("服务圈");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        height = AndroidUtil.dip2px(80);
        // Reading the day here, not per row, means every bind during one visit compares against
        // the same value.
        currentDay = DateUtil.getDay();
        initView(view);
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 996 comes from the header's publish action. A result code of -1 is
        // Activity.RESULT_OK, and only that result reloads from page one so the new post appears
        // at the top.
        if (requestCode == 996) {
            if (-1 == resultCode) {
                page = 1;
                loadData();
            }
        } else if (requestCode == 1006) {
            // Request code 1006 comes from opening an existing post. The returned item replaces
            // the old one at the list index carried in "position", with no network reload.
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("datas");
                int position = data.getIntExtra("position", -1);
                if (serializable != null && serializable instanceof ItemQuznZi) {
                    // An index of -1 means the extra was missing, and an index at or past the list
                    // size would overflow set(), so both leave the list unchanged.
                    if (position < allList.size() && position != -1) {
                        allList.set(position, (ItemQuznZi) serializable);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        header = LayoutInflater.from(activity).inflate(R.layout.header_quanzi_image, null);
        // Vertical linear layout whose canScrollVertically always returns true, so vertical
        // scrolling is always allowed.
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // ProxyLayout wraps the RecyclerView to add pull gestures and the empty and content states
        // that loadResponse switches between.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling past the bottom asks for the next page. loadResponse then appends the
                // result because page is no longer 1.
                ++page;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down refresh resets to page one, and loadResponse clears allList before
                // adding the fresh results.
                page = 1;
                loadData();
            }
        });
    }

    /**
     * Appends a page of posts when one is given. On the first call it creates the adapter and
     * attaches it to the RecyclerView, and later calls only notify the adapter of changes.
     */
    private void initAdapter(List<ItemQuznZi> datas) {
        if (datas != null) {
            // A null list means the request failed or had no body. Nothing is added, but the
            // adapter is still refreshed so a cleared list shows up.
            allList.addAll(datas);
        }
        if (adapter == null) {
            adapter = new BaseAdapter<ItemQuznZi, BaseHolder>(R.layout.item_layout_quanzi_mine, allList) {
                @Override
                public int getItemCount() {
                    // One extra row for the header. With three posts the adapter reports four
                    // rows: header at 0 and posts at 1 to 3.
                    return allList.size() + 1;
                }

                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    BaseHolder baseHolder;
                    // Only post rows have view type 1. Every other type reuses the single header
                    // view inflated in initView instead of inflating a new one.
                    if (viewType == 1) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                        baseHolder = new BaseHolder(view);
                    } else {
                        baseHolder = new BaseHolder(header);
                    }
                    return baseHolder;
                }

                @Override
                protected void convert(BaseHolder holder, int position) {

                    // The header row is filled from the current user's info each time it binds,
                    // then returns early so none of the post binding below runs for it.
                    if (position == 0) {
                        View view = holder.getView(R.id.mine);
                        view.setVisibility(View.VISIBLE);
                        ImageView ivCover = holder.getView(R.id.ivCover);
                        TextView tvName = holder.getView(R.id.tvName);
                        ImageView ivHead = holder.getView(R.id.ivHead);
                        tvName.setText(CurrentInfo.getUserInfo().getNickName());
                        ImageLoader.getInstance().load(activity,
                                CurrentInfo.getUserInfo().backgroundImage , ivCover, new RequestOptions().centerCrop());
                        ImageLoader.getInstance().load(activity, CurrentInfo.getUserInfo().headImage
                                , ivHead, new RequestOptions().transform(new RoundedCornersTransformation(AndroidUtil.dip2px(5))));
                        //头像点击
                        ivHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 自己的
                                Intent intent = new Intent(activity, QuanZiActivity.class);
                                // The user id is sent as a string under "uid".
                                intent.putExtra("uid", ""+CurrentInfo.getUserInfo().id);
                                jump2Activity(intent);
                            }
                        });
                        //发布朋友圈或者服务圈
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, PublishQuanZiActivity.class);
                                intent.putExtra("in_type", inType);
                                // Started with request code 996 so that onActivityResult reloads
                                // the list after a successful publish.
                                jump2Activity(intent, 996);
                            }
                        });
                        return;
                    } else {
                        // Turns the adapter row into an allList index. Row 1 binds allList.get(0).
                        position = position - 1;
                    }

                    // Final copy so the click listeners below can send this list index as
                    // "position", which onActivityResult later uses to put back the edited item.
                    final int pos = position;
                    final ItemQuznZi item = allList.get(position);
                    LinearLayout llQuanziRoot = holder.getView(R.id.llQuanziRoot);
                    View yearView = holder.getView(R.id.yearView);
                    TextView tvYear = holder.getView(R.id.tvYear);
                    View monthView = holder.getView(R.id.monthView);
                    TextView tvMonth = holder.getView(R.id.tvMonth);
                    TextView tvDay = holder.getView(R.id.tvDay);
                    TextView tvCity = holder.getView(R.id.tvCity);
                    ImageView ivCover = holder.getView(R.id.ivCover);
                    ImageView ivPlay = holder.getView(R.id.ivPlay);
                    TextView tvContent = holder.getView(R.id.tvContent);
                    View media = holder.getView(R.id.media);

                    int year = DateUtil.getYear(item.createTime);
                    int month = DateUtil.getMonth(item.createTime);
                    int day = DateUtil.getDay(item.createTime);
                    // The first post never shows a year. Its month/day block is hidden when its
                    // day number equals the day captured at creation. Later rows hide the year
                    // when it matches the previous post's year, and hide the month/day block when
                    // the year, month and day all match the previous post's.
                    if (position == 0) {
                        yearView.setVisibility(View.GONE);
                        if (day == currentDay) {
                            monthView.setVisibility(View.GONE);
                        } else {
                            monthView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Compares with the post just above in the list. Because the list is shown
                        // in server order, equal dates group consecutive posts under one badge.
                        ItemQuznZi itemQuznZi = allList.get(position - 1);
                        if (year == DateUtil.getYear(itemQuznZi.createTime)) {
                            yearView.setVisibility(View.GONE);
                        } else {
                            yearView.setVisibility(View.VISIBLE);
                        }
                        if (year == DateUtil.getYear(itemQuznZi.createTime)
                                && month == DateUtil.getMonth(itemQuznZi.createTime)
                                && day == DateUtil.getDay(itemQuznZi.createTime)) {
                            monthView.setVisibility(View.GONE);
                        } else {
                            monthView.setVisibility(View.VISIBLE);
                        }
                    }

                    // The texts are set even when their badges are hidden, so a recycled row never
                    // shows an earlier post's date.
                    tvYear.setText(year + "年");
                    tvMonth.setText(month + "月");
                    tvDay.setText("" + day);
                    // The city is cleared when the item has no user data, so a recycled row does
                    // not keep a previous post's city.
                    if (item.obj != null && item.obj.user != null) {
                        tvCity.setText(item.obj.user.cityName);
                    } else {
                        tvCity.setText("");
                    }

                    //有视频就加载视频第一张图
                    if (item.containsVideo == 1) {
                        // The cover comes from the video field, and the play icon is shown. A
                        // click opens the publish screen with the item, its list index and isVideo
                        // set to true.
                        String logo = ImageApi.getImage(item.videos);
                        ImageLoader.getInstance().load(activity, logo, ivCover, new RequestOptions().centerCrop());
                        media.setVisibility(View.VISIBLE);
                        ivPlay.setVisibility(View.VISIBLE);
                        // Listeners are set again on every bind because rows are recycled, and
                        // each one captures this row's item and index.
                        llQuanziRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, PublishQuanZiActivity.class);
                                intent.putExtra("datas", item);
                                intent.putExtra("position", pos);
                                intent.putExtra("isVideo", true);
                                jump2Activity(intent, 1006);
                            }
                        });
                    } else {
                        // Image posts show their first image as the cover, unless ImageApi returns
                        // an empty string, in which case the media area is hidden.
                        if (item.containsImage == 1) {
                            String logo = ImageApi.getImage(item.images);
                            if (isEmpty(logo)) {
                                media.setVisibility(View.GONE);
                            } else {
                                media.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().load(activity, logo, ivCover, new RequestOptions().centerCrop());
                            }
                            ivPlay.setVisibility(View.GONE);
                            llQuanziRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, PublishQuanZiActivity.class);
                                    intent.putExtra("in_type", inType);
                                    intent.putExtra("datas", item);
                                    intent.putExtra("position", pos);
                                    jump2Activity(intent, 1006);
                                }
                            });
                        } else if (inType == 1) {
                            //朋友圈
                            String logo = ImageApi.getImage(item.images);
                            // Friend-circle posts with neither images nor videos still try to load
                            // a cover from the images field, with no centre crop, and keep the
                            // media area visible.
                            ImageLoader.getInstance().load(activity, logo, ivCover);
                            media.setVisibility(View.VISIBLE);
                            ivPlay.setVisibility(View.GONE);
                            llQuanziRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, PublishQuanZiActivity.class);
                                    intent.putExtra("in_type", inType);
                                    intent.putExtra("datas", item);
                                    intent.putExtra("position", pos);
                                    jump2Activity(intent, 1006);
                                }
                            });
                        } else {
                            // Service-circle text-only posts hide the media area entirely.
                            media.setVisibility(View.GONE);
                            //服务圈
                            llQuanziRoot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, PublishQuanZiActivity.class);
                                    // Clearing images changes the item object held in allList
                                    // itself, so the edit screen gets a post with no images and
                                    // the list entry keeps that blank value afterwards.
                                    if (!isEmpty(item.images)) {
                                        item.images = "";
                                    }
                                    intent.putExtra("in_type", inType);
                                    intent.putExtra("datas", item);
                                    intent.putExtra("position", pos);
                                    jump2Activity(intent, 1006);
                                }
                            });
                        }
                    }

                    tvContent.setText(item.content);
                }

                @Override
                public int getItemViewType(int position) {
                    // Returns -1 for the header row and 1 for post rows. These are the values
                    // onCreateViewHolder branches on.
                    if (position == 0) {
                        return -1;
                    }
                    return 1;
                }

            };
            // A long press on a post opens an edit/delete menu, and the header row is ignored.
            adapter.setOnItemLongClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int pos) {
                    if (pos == 0) {
                        return;
                    }
                    new ItemsDialog<>(getActivity(), new String[]{"编辑", "删除"}, new ItemsDialog.ItemChooseListener() {
                        @Override
                        public void choose(ItemsDialog items, int position) {
                            items.dismiss();
                            // A chosen index of -1 is ignored. Index 0 is edit and index 1 is
                            // delete, both working on the post at the adapter position minus one.
                            if (position != -1) {
                                int pos2 = pos - 1;
                                if (position == 0) {
                                    Intent intent = new Intent(activity, PublishQuanZiActivity.class);
                                    intent.putExtra("in_type", inType);
                                    intent.putExtra("datas", allList.get(pos2));
                                    intent.putExtra("position", pos2);
                                    // Edit uses the same request code 1006 as a normal tap, so the
                                    // edited item comes back through onActivityResult.
                                    jump2Activity(intent, 1006);
                                } else if (position == 1) {
                                    // The delete request carries only the post id, and
                                    // deleteQuanzi chooses the endpoint by inType.
                                    Map<String, Object> map = QuznZiHttp.getMap();
                                    map.put("id", allList.get(pos2).id);
                                    deleteQuanzi(map);
                                }
                            }
                        }
                    }).show();
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void deleteQuanzi(Map<String, Object> map) {
        // Friend-circle posts are deleted through PengYouQuznHttp and service-circle posts through
        // QuznZiHttp. Both show a progress dialog when the request starts and hide it on any
        // reply.
        if (inType == 1) {
            PengYouQuznHttp.delete(map, new BaseEntityOb<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean s, Object entity, String msg) {
                    hideDialog();
                    // After a successful delete the list is reloaded from page one instead of
                    // removing the row locally, so positions stay in step with the server.
                    if (s) {
                        page = 1;
                        loadData();
                    }
                }
            });
        } else {
            QuznZiHttp.delete(map, new BaseEntityOb<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean s, Object entity, String msg) {
                    hideDialog();
                    if (s) {
                        page = 1;
                        loadData();
                    }
                }
            });
        }
    }

    private void loadData() {
        // Both circle types build their parameters from QuznZiHttp.getMap(). Only the endpoint
        // differs, together with the content filters added below for the service circle.
        Map<String, Object> map = QuznZiHttp.getMap();
        //服务圈只查不含图片和视频的
        if (inType != 1) {
            map.put("containsImage", 0);
            map.put("containsVideo", 0);
        }
        // Paging values are read when the request is built, so page must be changed before calling
        // this method.
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        // Friend-circle posts come from the user's own list endpoint, and service-circle posts
        // from the general list endpoint with the filters above. Both replies go to loadResponse.
        if (inType == 1) {
            PengYouQuznHttp.myList(map, new BaseEntityOb<PagerModel<ItemQuznZi>>() {
                @Override
                public void onDataDeal(boolean s, PagerModel<ItemQuznZi> entity, String msg) {
                    loadResponse(s, entity);
                }
            });
        } else {
            QuznZiHttp.list(map, new BaseEntityOb<PagerModel<ItemQuznZi>>() {
                @Override
                public void onDataDeal(boolean s, PagerModel<ItemQuznZi> entity, String msg) {
                    loadResponse(s, entity);
                }
            });
        }
    }

    private void loadResponse(boolean s, PagerModel<ItemQuznZi> entity) {
        List<ItemQuznZi> msgConversations = null;
        // A failed request or an empty body leaves the page list null. It is then treated as zero
        // results.
        if (s && entity != null) {
            msgConversations = entity.content;
        }
        // A first-page reply replaces the list, even when it failed, in which case the list ends
        // up empty and the empty view is shown.
        if (page == 1) {
            allList.clear();
        }
        initAdapter(msgConversations);
        // A short page means there is nothing more to load. With pageSize 15, a reply of 9 items
        // turns load-more off. A reply of exactly 15 leaves it on, and a later empty page turns it
        // off.
        if (msgConversations == null || msgConversations.size() < pageSize) {
            proxyLayout.setCanLoadMore(false);
        } else {
            proxyLayout.setCanLoadMore(true);
        }
        // The empty view depends on the whole accumulated list, not on this page alone, so an
        // empty later page keeps the earlier posts visible.
        if (allList == null || allList.isEmpty()) {
            proxyLayout.showEmptyView();
        } else {
            proxyLayout.showContentView();
        }
        // Ends whichever pull gesture started the request, whether it succeeded or not.
        proxyLayout.dragFinish();
    }
}
