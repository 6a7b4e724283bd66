/*
 * Inflates the fragment_rencai_zhuanwaikuai layout without a parent and, once the view exists,
 * runs view setup followed by data loading, both of which are private to this fragment.
 */
package com.tech.connect.zhaorencai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.tech.connect.R;
import com.tech.connect.fragment.BaseFragment;

/*
 * 专外快
 * */
public class RenCaiZhuanWaiKuaiFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_rencai_zhuanwaikuai,null);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initView(rootView);

        loadData();
    }

    private void initView(View rootView) {

    }

    private void loadData() {

    }


}
