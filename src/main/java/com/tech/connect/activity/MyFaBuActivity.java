/*
 * Wires each row of the "my publications" menu to its list screen. Row view ids and target screens
 * are kept in two parallel arrays, and one loop attaches a click listener per index.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.tech.connect.R;

/**
 * "我的发布": one row for each kind of publication, each opening its own list screen.
 */
public class MyFaBuActivity extends BaseActivity {

    /**
     * Entry i of ROW_IDS opens entry i of SCREENS. The loop runs over ROW_IDS.length, so SCREENS
     * needs at least as many entries.
     */
    private static final int[] ROW_IDS = {R.id.tvFuWu, R.id.tvPeiLvYou, R.id.tvYaoLvYou,
            R.id.tvJianLi, R.id.tvBaoWu, R.id.tvShenFenHuHuan};
    private static final Class[] SCREENS = {MyFaBuFuWuActivity.class, MyFaBuPeiLvYouActivity.class,
            MyFaBuYaoLvYouActivity.class, MyFaBuJianLiActivity.class, MyFaBuBaoWuActivity.class,
            MyFaBuShenFenHuHuanActivity.class};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布");
        setContentView(R.layout.activity_my_fabu);
        for (int i = 0; i < ROW_IDS.length; i++) {
            // The class is copied into a final local so each listener captures its own screen
            // rather than the loop index.
            final Class screen = SCREENS[i];
            findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2Activity(screen);
                }
            });
        }
    }
}
