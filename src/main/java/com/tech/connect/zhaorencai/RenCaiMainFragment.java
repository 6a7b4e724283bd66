/*
 * Hosts five bottom tabs in one layout and swaps what the container shows as tabs are clicked.
 * initView tags each tab with its list index and routes every click to onClick. It then clicks tab
 * 0 from code so the home content appears first. onClick records currentIndex, calls
 * showFragment(int) and updates each tab view's selected state. showFragment creates each child
 * fragment on first use, adds it to the container, then shows it and hides the others; tab 3
 * instead opens ZhuanWaiKuaiMainActivity, and title clicks from the home fragment are relayed to
 * the listener given to setTiTleListener.
 */
package com.tech.connect.zhaorencai;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.tech.connect.R;
import com.tech.connect.activity.ModelMainActivity;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.fragment.MainTabMessageFragment;
import com.tech.connect.view.MenuTabView;
import com.tech.connect.zhaorencai.zhuanwaikuai.ZhuanWaiKuaiMainActivity;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RenCaiMainFragment extends BaseFragment implements View.OnClickListener {

    private ModelMainActivity.TitleListener tiTleListener;
    private RenCaiHomeFragment renCaiHomeFragment;
    private MainTabMessageFragment mainTabMessageFragment;
    private RenCaiTeamFragment renCaiTeamFragment;
    private RenCaiRenMaiFragment renCaiRenMaiFragment;
    private RenCaiZhuanWaiKuaiFragment renCaiZhuanWaiKuaiFragment;
    private List<MenuTabView> tabViewList;
    /**
     * Starts at -1, which matches no tab, so the first click (the one made from code on tab 0)
     * always gets past the repeat check in onClick.
     */
    private int currentIndex = -1;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_tab_main,null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        MenuTabView tab0 = view.findViewById(R.id.tab0);
        MenuTabView tab1 = view.findViewById(R.id.tab1);
        MenuTabView tab2 = view.findViewById(R.id.tab2);
        MenuTabView tab3 = view.findViewById(R.id.tab3);
        MenuTabView tab4 = view.findViewById(R.id.tab4);
        tab0.setTab(MenuTabView.TabMenu.RenCai_Home);
        tab1.setTab(MenuTabView.TabMenu.RenCai_Message);
        tab2.setTab(MenuTabView.TabMenu.RenCai_Team);
        tab3.setTab(MenuTabView.TabMenu.RenCai_ZhuanWaiKuai);
        tab4.setTab(MenuTabView.TabMenu.RenCai_RenMai);
        tabViewList = new ArrayList<>();
        tabViewList.add(tab0);
        tabViewList.add(tab1);
        tabViewList.add(tab2);
        tabViewList.add(tab3);
        tabViewList.add(tab4);
        for (int i = 0; i < tabViewList.size(); i++) {
            MenuTabView menuTabView = tabViewList.get(i);
            // The tag is the tab's position in tabViewList, and onClick passes it straight to
            // showFragment. The order of the add calls above must therefore match the cases there:
            // 0 home, 1 messages, 2 team, 3 activity, 4 RenCaiRenMaiFragment.
            menuTabView.setTag(i);
            menuTabView.setOnClickListener(this);
        }
        // Runs onClick with tag 0, which builds the home fragment, shows it and marks tab 0
        // selected.
        tabViewList.get(0).performClick();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            int nowTab = (int) tag;
            // A second click on the current tab does nothing, except for tab 3, which launches an
            // activity and must react every time. Example: currentIndex 2, tap tab 2, and the
            // method returns at once.
            if (currentIndex == nowTab && currentIndex != 3) {
                return;
            }
            currentIndex = nowTab;
            showFragment(currentIndex);
            // Returning before the loop leaves the previous tab highlighted, because tab 3 only
            // opens another screen. Example: on tab 0, tap tab 3 and currentIndex becomes 3 while
            // tab 0 stays selected. A later tap on tab 0 passes the check above, since 3 != 0, and
            // simply re-shows home.
            if (currentIndex == 3) {
                return;
            }
            // After this loop exactly one tab, the one at currentIndex, is selected.
            for (int i = 0; i < tabViewList.size(); i++) {
                MenuTabView menuTabView = tabViewList.get(i);
                boolean isSelected = currentIndex == i;
                if (isSelected) {
                    menuTabView.setSelected(true);
                } else {
                    menuTabView.setSelected(false);
                }
            }
        }
    }

    private void showFragment(int nowTab) {
        if (nowTab == 0) {
            if (renCaiHomeFragment == null) {
                renCaiHomeFragment = new RenCaiHomeFragment();
                // Title clicks inside the home fragment go to the outer listener's onChangeMain.
                // If setTiTleListener was never called the click is dropped.
                renCaiHomeFragment.setTitleListener(new TitleListener() {
                    @Override
                    public void onFragmentTitleClick() {
                        if (tiTleListener != null) {
                            tiTleListener.onChangeMain();
                        }
                    }
                });
                // The null check around this means each fragment is added only once. Later visits
                // to the tab only run the show and hide calls.
                addFragment(R.id.container, renCaiHomeFragment);
            }
            showFragment(renCaiHomeFragment);
            hideFragment(mainTabMessageFragment);
            hideFragment(renCaiTeamFragment);
            hideFragment(renCaiZhuanWaiKuaiFragment);
            hideFragment(renCaiRenMaiFragment);
        } else if (nowTab == 1) {
            if (mainTabMessageFragment == null) {
                mainTabMessageFragment = new MainTabMessageFragment();
                // Needs the fragment to be attached, since it reads the package name from
                // getActivity(). The URI uses the package name as host and the path
                // conversationlist, with query keys from the PRIVATE and GROUP conversation type
                // names plus custom_param, each set to "false".
                Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                        .appendQueryParameter("custom_param", "false")
                        .build();
                mainTabMessageFragment.setUri(uri);
                addFragment(R.id.container, mainTabMessageFragment);
            }
            hideFragment(renCaiHomeFragment);
            showFragment(mainTabMessageFragment);
            hideFragment(renCaiTeamFragment);
            hideFragment(renCaiZhuanWaiKuaiFragment);
            hideFragment(renCaiRenMaiFragment);
        } else if (nowTab == 2) {
            if (renCaiTeamFragment == null) {
                renCaiTeamFragment = new RenCaiTeamFragment();
                addFragment(R.id.container, renCaiTeamFragment);
            }
            hideFragment(renCaiHomeFragment);
            hideFragment(mainTabMessageFragment);
            showFragment(renCaiTeamFragment);
            hideFragment(renCaiZhuanWaiKuaiFragment);
            hideFragment(renCaiRenMaiFragment);
        } else if (nowTab == 3) {
            // No show or hide calls happen here, so whatever fragment was visible stays in the
            // container while the other activity is open.
            jump2Activity(ZhuanWaiKuaiMainActivity.class);
        } else if (nowTab == 4) {
            if (renCaiRenMaiFragment == null) {
                renCaiRenMaiFragment = new RenCaiRenMaiFragment();
                addFragment(R.id.container, renCaiRenMaiFragment);
            }
            hideFragment(renCaiHomeFragment);
            hideFragment(mainTabMessageFragment);
            hideFragment(renCaiTeamFragment);
            hideFragment(renCaiZhuanWaiKuaiFragment);
            showFragment(renCaiRenMaiFragment);
        }
    }

    public void setTiTleListener(ModelMainActivity.TitleListener tiTleListener) {
        this.tiTleListener = tiTleListener;
    }

    /**
     * Callback type given to RenCaiHomeFragment in showFragment. Its one method is relayed to
     * ModelMainActivity.TitleListener.onChangeMain.
     */
    public interface TitleListener {
        void onFragmentTitleClick();
    }
}
