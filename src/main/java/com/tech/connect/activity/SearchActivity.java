/*
 * Lets the user pick a search keyword from suggested tags, typed input or saved history, and hands
 * the result back to the caller through setResult. The "type" extra chooses the mode. With 0,
 * suggestions come from FuWuHttp and the keyword string itself is returned. With 1, suggestions
 * come from JianLiHttp. With any non-zero type, search runs a JianLiHttp.list query and returns
 * the user list it gets. Typed searches are saved in private SharedPreferences as one comma-joined
 * string, newest first, and initSearchHistory parses that string back into clickable tags on the
 * next start. Every tag and the search button end in search, the single exit path for a chosen
 * keyword.
 */
package com.tech.connect.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.utils.DeviceUtils;
import com.tech.connect.model.KeyWord;
import com.tech.connect.view.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Suggested keywords delivered by the keyword callbacks and rendered as tags by
     * initFlowLayout.
     */
    private List<KeyWord> mFlowLayoutDataList = new ArrayList<>();
    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private EditText etKeyWord;
    private ImageView ivDelete;
    private ImageView ivSearch;
    private ImageView ivBack;
    /**
     * Mode from the "type" extra: 0 returns the keyword itself, and any other value runs a
     * JianLiHttp.list query in search.
     */
    private int mType;
    /**
     * Intent extra whose value, when non-empty, prefills the input box.
     */
    public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
    /**
     * 搜索历史 key
     */
    public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
    /**
     * 搜索历史
     */
    private FlowLayout mFlowLayoutHistory;
    /**
     * 搜索历史 view
     */
    private LinearLayout mSearchHistoryLl;
    private SharedPreferences mPref;
    /**
     * In-memory search history, newest at index 0. save writes it back to mPref and cleanHistory
     * empties it.
     */
    private List<String> mHistoryKeywords;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.fitsSystemWindows(false)
                .keyboardEnable(false)
                .init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Defaults to 0 when the extra is absent, so callers that pass no type get the
        // keyword-returning mode.
        mType = getIntent().getIntExtra("type", 0);
        if (mType == 0) {
            loadKeyWordFuWu();
        } else if (mType == 1) {
            loadKeyWordRenCai();
        }
        // Also assigns mInflater, which initFlowLayout needs to inflate the suggestion tags.
        initHistoryView();
    }

    /**
     * Adds one tag per entry in mFlowLayoutDataList to the suggestion FlowLayout, and a tap on a
     * tag runs search with that tag's text.
     */
    private void initFlowLayout() {
        mFlowLayout = findViewById(R.id.flowlayout);
        for (int i = 0; i < mFlowLayoutDataList.size(); i++) {
            // Inflates with attachToRoot false so that the explicit addView below is the only
            // place the tag joins the layout.
            TextView mTv = (TextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayout, false);
            mTv.setText(mFlowLayoutDataList.get(i).name);
            // Copied into a final local so that the anonymous listener can capture the keyword.
            final String keyword = mTv.getText().toString();
            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search(keyword);
                }
            });
            mFlowLayout.addView(mTv);
        }
    }

    private void initHistoryView() {
        mInflater = LayoutInflater.from(this);
        // 搜索历史
        mFlowLayoutHistory = findViewById(R.id.flowlayout_history);

        etKeyWord = ((EditText) findViewById(R.id.et_input));
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(this);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        // The "input" preference file also holds the history that save writes and cleanHistory
        // removes.
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        String extraKeyword = getIntent().getStringExtra(EXTRA_KEY_KEYWORD);
        if (!TextUtils.isEmpty(extraKeyword)) {// 需要展示搜索词
            etKeyWord.setText(extraKeyword);
        }
        mHistoryKeywords = new ArrayList<>();
        etKeyWord = ((EditText) findViewById(R.id.et_input));
        initSearchHistory();
    }

    /**
     * 展示搜索历史keyword
     */
    public void initSearchHistory() {
        // 搜索历史
        mSearchHistoryLl = findViewById(R.id.search_history_ll);
        findViewById(R.id.clear_history_btn).setOnClickListener(this);

        // With nothing stored the default is "", the parse is skipped, the list stays empty and
        // the history section is hidden below.
        String searchHistoryHostStr = mPref.getString(KEY_SEARCH_HISTORY_KEYWORD, "");
        if (!TextUtils.isEmpty(searchHistoryHostStr)) {
            List<String> keywords = new ArrayList<>();
            // For example, "java,php," splits into ["java", "php"]; the isEmpty check drops any
            // empty pieces such as those between adjacent commas.
            String[] split = searchHistoryHostStr.split(",");
            for (String keyword : split) {
                if (!TextUtils.isEmpty(keyword)) {
                    keywords.add(keyword);
                }
            }
            mHistoryKeywords = keywords;
        }
        if (mHistoryKeywords.size() > 0) {
            mSearchHistoryLl.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryLl.setVisibility(View.GONE);
        }
        for (int i = 0; i < mHistoryKeywords.size(); i++) {
            TextView mTv = (TextView) mInflater.inflate(R.layout.search_label_tv, mFlowLayoutHistory, false);
            mTv.setText(mHistoryKeywords.get(i));
            final String keyword = mTv.getText().toString();
            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search(keyword);
                }
            });
            mFlowLayoutHistory.addView(mTv);
        }
    }

    /**
     * 对搜索关键词进行保存
     */
    public void save() {
        // Adds the current input text to the front of the history and rewrites the whole stored
        // string. The history tags already on screen are left as they are.
        String keyword = etKeyWord.getText().toString();
        // 清除搜索列表，保留最新搜索的20条
        if (mHistoryKeywords.size() > 19) {
            mHistoryKeywords.remove(mHistoryKeywords.size() - 1);
        }
        mHistoryKeywords.add(0, keyword);
        StringBuilder stringBuilder = new StringBuilder();
        // Every word is followed by a comma, so ["a", "b"] is stored as "a,b,", which
        // initSearchHistory reads back correctly.
        for (String word : mHistoryKeywords) {
            stringBuilder.append(word).append(",");
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(KEY_SEARCH_HISTORY_KEYWORD, stringBuilder.toString());
        editor.apply();

    }

    /**
     * 清除搜索历史
     */
    public void cleanHistory() {
        mPref = getSharedPreferences("input", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(KEY_SEARCH_HISTORY_KEYWORD);
        editor.apply();
        // Clears the list, the tags and the section as well, so the screen matches the removed
        // preference without a reload.
        mHistoryKeywords.clear();
        mFlowLayoutHistory.removeAllViews();
        mSearchHistoryLl.setVisibility(View.GONE);
        Toast.makeText(activity, "清除搜索历史成功", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                this.finish();
                break;
            case R.id.ivSearch:
                String s = etKeyWord.getText().toString();
                // Only typed searches reach save; taps on suggestion or history tags call search
                // directly and add no history.
                if (!TextUtils.isEmpty(s)) {
                    save();
                    search(s);
                } else {
                    Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivDelete:
                etKeyWord.setText("");
                break;
            case R.id.clear_history_btn:
                cleanHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Ends the screen with a result: the keyword itself when mType is 0, otherwise the user list
     * from JianLiHttp.list. The request map is filled with the keyword in both cases.
     */
    private void search(String s) {
        Map<String, Object> map = FuWuHttp.getMap();
        map.put("keyword", s);
        if (mType == 0) {
            Intent data = new Intent();
            data.putExtra("data", s);
            setResult(RESULT_OK, data);
            destroyActivity();
        } else {
            // The screen stays open until the callback arrives. On failure the server message is
            // shown and the user can search again.
            JianLiHttp.list(map, new BaseEntityOb<List<UserInfo>>() {
                @Override
                public void onDataDeal(boolean success, List<UserInfo> obj, String errMessage) {
                    if (success) {
                        Intent data = new Intent();
                        // The cast makes putExtra store the list through its Serializable
                        // overload, under the same "data" key used for the keyword.
                        data.putExtra("data", (Serializable) obj);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showToast(errMessage);
                    }

                }
            });
        }
        // Runs right after the branch starts, so the keyboard is hidden even while the list
        // request is still pending.
        DeviceUtils.hideKeyboard(SearchActivity.this, etKeyWord);
    }

    private void loadKeyWordFuWu() {
        FuWuHttp.keyWord(new BaseEntityOb<List<KeyWord>>() {
            @Override
            public void onDataDeal(boolean success, List<KeyWord> obj, String errMessage) {
                if (success && obj != null && obj.size() > 0) {
                    mFlowLayoutDataList.addAll(obj);
                    // Builds the tag views on the main thread, because Android views may only be
                    // changed there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFlowLayout();
                        }
                    });
                }
            }
        });
    }

    private void loadKeyWordRenCai() {
        JianLiHttp.keyWord(new BaseEntityOb<List<KeyWord>>() {

            @Override
            public void onDataDeal(boolean success, List<KeyWord> obj, String errMessage) {
                if (success && obj != null && obj.size() > 0) {
                    mFlowLayoutDataList.addAll(obj);
                    initFlowLayout();
                }
            }
        });
    }
}
