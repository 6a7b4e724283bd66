/*
 * Hosts a tab bar of four MenuTabView tabs and swaps four child fragments inside R.id.container.
 * Each tab stores its list index as its view tag. onClick reads that tag, ignores a repeat of the
 * current index, shows the matching child and marks only that tab as selected. Each child is
 * created and added once, on its first selection, and is afterwards only shown or hidden. Title
 * clicks from the home child are forwarded to the listener that the host sets through
 * setTiTleListener.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.tech.connect.R;
import com.tech.connect.activity.ModelMainActivity;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.view.MenuTabView;

import java.util.ArrayList;
import java.util.List;

public class HuanZheWanMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The order here matches the index stored in each tab's tag and the branches in
     * showFragment(int).
     */
    private List<MenuTabView> tabViewList;
    private HuanZheWanHomeFragment huanZheWanHomeFragment;
    private HuanZheWanHuHuanShenFenFragment huanZheWanHuHuanShenFenFragment;
    private HuanZheWanFaShaoYouFragment huanZheWanFaShaoYouFragment;
    private HuanZheWanWanPinGuiFragment huanZheWanWanPinGuiFragment;

    /**
     * -1 means nothing is selected yet, so the initial performClick on tab 0 is never treated as a
     * repeat and returned early.
     */
    private int currentIndex = -1;

    /**
     * Null until setTiTleListener is called; title clicks from the home child are dropped while it
     * is null.
     */
    private ModelMainActivity.TitleListener tiTleListener;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_tab_main, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    private void initView(View view) {
        MenuTabView tab0 = (MenuTabView) view.findViewById(R.id.tab0);
        MenuTabView tab1 = (MenuTabView) view.findViewById(R.id.tab1);
        MenuTabView tab2 = (MenuTabView) view.findViewById(R.id.tab2);
        MenuTabView tab3 = (MenuTabView) view.findViewById(R.id.tab3);
        MenuTabView tab4 = (MenuTabView) view.findViewById(R.id.tab4);
        // tab4 exists in the shared layout but is hidden and kept out of tabViewList, so only
        // indexes 0 to 3 ever reach onClick.
        tab4.setVisibility(View.GONE);

        tab0.setTab(MenuTabView.TabMenu.HuanZheWan_Home);
        tab1.setTab(MenuTabView.TabMenu.HuanZheWan_HuHuanShenFen);
        tab2.setTab(MenuTabView.TabMenu.HuanZheWan_FaShaoYou);
        tab3.setTab(MenuTabView.TabMenu.HuanZheWan_WanPinGui);

        tabViewList = new ArrayList<>();
        tabViewList.add(tab0);
        tabViewList.add(tab1);
        tabViewList.add(tab2);
        tabViewList.add(tab3);
        for (int i = 0; i < tabViewList.size(); i++) {
            MenuTabView tabView = tabViewList.get(i);
            // The tag is a boxed Integer, and onClick casts it back to find the tab's index.
            tabView.setTag(i);
            tabView.setOnClickListener(this);
        }
        // Selects the home tab at start through onClick, so creating the fragment and highlighting
        // the tab follow the same path as a user tap.
        tabViewList.get(0).performClick();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without an Integer tag are ignored and do not change the current selection.
        if (tag != null && tag instanceof Integer) {
            int index = (int) tag;
            // A tap on the tab that is already selected does nothing, so show and hide are not run
            // again.
            if (currentIndex == index) {
                return;
            }
            currentIndex = index;

            showFragment(currentIndex);

            // Sets every other tab to unselected, so exactly one tab stays highlighted, e.g. a tap
            // on tab 2 leaves tabs 0, 1 and 3 unselected.
            for (int i = 0; i < tabViewList.size(); i++) {
                MenuTabView tabView = tabViewList.get(i);
                if (currentIndex == i) {
                    tabView.setSelected(true);
                } else {
                    tabView.setSelected(false);
                }
            }
        }
    }

    /**
     * Takes a tab index; the calls inside go to the BaseFragment overloads that take a fragment.
     * Indexes outside 0 to 3 match no branch and change nothing.
     */
    private void showFragment(int index) {
        if (index == 0) {
            if (huanZheWanHomeFragment == null) {
                huanZheWanHomeFragment = new HuanZheWanHomeFragment();
                // The bridge reads tiTleListener when the click happens, not when the fragment is
                // created, so a listener set later still gets onChangeMain.
                huanZheWanHomeFragment.setTitleListener(new TitleListener() {
                    @Override
                    public void onFragmentTitleClick() {
                        if (tiTleListener != null) {
                            tiTleListener.onChangeMain();
                        }
                    }
                });
                // Added only on the first selection; later selections reuse this same instance.
                addFragment(R.id.container, huanZheWanHomeFragment);
            }
            showFragment(huanZheWanHomeFragment);
            hideFragment(huanZheWanHuHuanShenFenFragment);
            hideFragment(huanZheWanFaShaoYouFragment);
            hideFragment(huanZheWanWanPinGuiFragment);

        } else if (index == 1) {
            if (huanZheWanHuHuanShenFenFragment == null) {
                huanZheWanHuHuanShenFenFragment = new HuanZheWanHuHuanShenFenFragment();
                addFragment(R.id.container, huanZheWanHuHuanShenFenFragment);
            }
            hideFragment(huanZheWanHomeFragment);
            showFragment(huanZheWanHuHuanShenFenFragment);
            hideFragment(huanZheWanFaShaoYouFragment);
            hideFragment(huanZheWanWanPinGuiFragment);


        } else if (index == 2) {
            if (huanZheWanFaShaoYouFragment == null) {
                huanZheWanFaShaoYouFragment = new HuanZheWanFaShaoYouFragment();
                addFragment(R.id.container, huanZheWanFaShaoYouFragment);
            }
            hideFragment(huanZheWanHomeFragment);
            hideFragment(huanZheWanHuHuanShenFenFragment);
            showFragment(huanZheWanFaShaoYouFragment);
            hideFragment(huanZheWanWanPinGuiFragment);


        } else if (index == 3) {
            if (huanZheWanWanPinGuiFragment == null) {
                huanZheWanWanPinGuiFragment = new HuanZheWanWanPinGuiFragment();
                addFragment(R.id.container, huanZheWanWanPinGuiFragment);
            }
            hideFragment(huanZheWanHomeFragment);
            hideFragment(huanZheWanHuHuanShenFenFragment);
            hideFragment(huanZheWanFaShaoYouFragment);
            showFragment(huanZheWanWanPinGuiFragment);

        }
    }


    /**
     * Callback the home child uses to report a title click to this fragment.
     */
    public interface TitleListener {
        void onFragmentTitleClick();
    }

    /**
     * Stores the host's listener, which the home child's title callback reads when it fires.
     */
    public void setTiTleListener(ModelMainActivity.TitleListener tiTleListener) {
        this.tiTleListener = tiTleListener;
    }
}
