/*
 * Hosts a five-tab bottom menu. Tabs 0 to 2 swap child fragments inside R.id.container, and tabs 3
 * and 4 open separate activities instead. initView tags each tab with its position and routes
 * every click through onClick, which filters out repeat clicks and calls showFragment(int) with
 * the tab index. Child fragments are created lazily on first use and afterwards only shown or
 * hidden. The home fragment's title click is relayed to the listener given through
 * setTiTleListener.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.tech.connect.R;
import com.tech.connect.activity.ModelMainActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.view.MenuTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 找服务主界面
 */

public class ZhaoFuWuMainFragment extends BaseFragment implements View.OnClickListener{

    private ZhaoFuWuHomeFragment zhaoFuWuHomeFragment;
    private ZhaoFuWuLvYouFragment zhaoFuWuLvYouFragment;
    private ZhaoFuWuFuWuZhanFragment zhaoFuWuFuWuZhanFragment;
    private List<MenuTabView> tabViewList;
    /**
     * Starts at -1 so the first simulated click on tab 0 never counts as a repeat and always
     * builds the home fragment.
     */
    private int currentIndex = -1;
    /**
     * May stay null, so the relay inside the home fragment's callback checks it before calling
     * onChangeMain.
     */
    private ModelMainActivity.TitleListener tiTleListener;


    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_tab_main,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {

        MenuTabView tabHome=(MenuTabView)view.findViewById(R.id.tab0);
        MenuTabView tabLvYou=(MenuTabView)view.findViewById(R.id.tab1);
        MenuTabView tabFuWuZhan=(MenuTabView)view.findViewById(R.id.tab2);
        MenuTabView tabQuanZi=(MenuTabView)view.findViewById(R.id.tab3);
        MenuTabView tabWoDe=(MenuTabView)view.findViewById(R.id.tab4);
        tabHome.setTab(MenuTabView.TabMenu.ZhaoFuWu_Home);
        tabLvYou.setTab(MenuTabView.TabMenu.ZhaoFuWu_LvYou);
        tabFuWuZhan.setTab(MenuTabView.TabMenu.ZhaoFuWu_FuWuZhan);
        tabQuanZi.setTab(MenuTabView.TabMenu.ZhaoFuWu_QuanZi);
        tabWoDe.setTab(MenuTabView.TabMenu.ZhaoFuWu_WoDe);

        // The order of adds fixes each tab's index, and it must match the 0 to 4 branches in
        // showFragment(int).
        tabViewList= new ArrayList<>();
        tabViewList.add(tabHome);
        tabViewList.add(tabLvYou);
        tabViewList.add(tabFuWuZhan);
        tabViewList.add(tabQuanZi);
        tabViewList.add(tabWoDe);

        for (int i=0;i<tabViewList.size();i++){
            MenuTabView tabView=tabViewList.get(i);
            // The tag is the list position; onClick reads it back as the index, so tab3 maps to
            // case 3 and tab4 to case 4.
            tabView.setTag(i);
            tabView.setOnClickListener(this);
        }

        // Runs onClick with index 0, which creates and shows the home fragment and marks the first
        // tab selected before the user touches anything.
        tabViewList.get(0).performClick();
    }

    @Override
    public void onClick(View view) {
        Object tag=view.getTag();
        if (tag!=null&&tag instanceof Integer){
            int index=(int)tag;
            // A repeat click on the current content tab (0 to 2) does nothing, but tabs 3 and 4
            // always pass because each click opens an activity.
            if (currentIndex==index&&currentIndex!=3&&currentIndex!=4){
                return;
            }
            // currentIndex is also set for tabs 3 and 4. For example, after tab 1 is showing,
            // clicking tab 3 sets it to 3. A later click on tab 1 then is not a repeat, so
            // showFragment(1) runs again.
            currentIndex=index;

            showFragment(currentIndex);
            // Activity tabs return before the selection loop, so the previously highlighted tab
            // and its fragment stay as they were.
            if (currentIndex==3||currentIndex==4){
                return;
            }

            // Leaves exactly one tab selected, the one whose position equals currentIndex.
            for (int i=0;i<tabViewList.size();i++){
                MenuTabView tab=tabViewList.get(i);
                if (currentIndex==i){
                    tab.setSelected(true);
                }else{
                    tab.setSelected(false);
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Each content branch adds its fragment to
     * the container only once, then shows it and hides the other two, so fragments keep their
     * state between switches.
     */
    private void showFragment(int currentIndex) {
        if (currentIndex == 0) {//首页
            if (zhaoFuWuHomeFragment == null) {
                zhaoFuWuHomeFragment = new ZhaoFuWuHomeFragment();
                // Forwards the home fragment's title click to the outer listener's onChangeMain.
                zhaoFuWuHomeFragment.setTitleListener(new TitleListener() {
                    @Override
                    public void onFragmentTitleClick() {
                        if (tiTleListener!=null){
                            tiTleListener.onChangeMain();
                        }
                    }
                });
                addFragment(R.id.container, zhaoFuWuHomeFragment);
            }
            showFragment(zhaoFuWuHomeFragment);
            hideFragment(zhaoFuWuLvYouFragment);
            hideFragment(zhaoFuWuFuWuZhanFragment);
        } else if (currentIndex == 1) { //旅友
            if (zhaoFuWuLvYouFragment == null) {
                zhaoFuWuLvYouFragment = new ZhaoFuWuLvYouFragment();
                addFragment(R.id.container, zhaoFuWuLvYouFragment);
            }
            hideFragment(zhaoFuWuHomeFragment);
            showFragment(zhaoFuWuLvYouFragment);
            hideFragment(zhaoFuWuFuWuZhanFragment);
        } else if (currentIndex == 2) { //服务站
            if (zhaoFuWuFuWuZhanFragment == null) {
                zhaoFuWuFuWuZhanFragment = new ZhaoFuWuFuWuZhanFragment();
                addFragment(R.id.container, zhaoFuWuFuWuZhanFragment);
            }
            hideFragment(zhaoFuWuHomeFragment);
            hideFragment(zhaoFuWuLvYouFragment);
            showFragment(zhaoFuWuFuWuZhanFragment);
        } else if (currentIndex == 3) { //跳转圈子
            Intent intent=new Intent(activity,QuanZiActivity.class);
            intent.putExtra("index",0);
            jump2Activity(intent);
        } else if (currentIndex == 4) { //跳转我的圈子
            Intent intent = new Intent(activity, QuanZiMineActivity.class);
            // The user id is turned into a String by concatenating it with an empty string.
            intent.putExtra("uid", CurrentInfo.getUserInfo().id + "");
            jump2Activity(intent);
        }
    }

    public void setTiTleListener(ModelMainActivity.TitleListener listener){
        this.tiTleListener=listener;
    }

    /**
     * Callback the home fragment invokes on a title click; showFragment(int) implements it to
     * relay the click to tiTleListener.
     */
    public interface TitleListener {
        void onFragmentTitleClick();
    }
}
