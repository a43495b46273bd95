/*
 * Shows the feedback entries the feedback screen stored after each successful upload. It reads the
 * count under "SuggestionNum" in the "SuggestionHistory" preferences, shows an empty-state layout
 * when that count is zero and the list otherwise, then loads a title and a date for each index
 * from 1 up to the count into beans for a vertical RecyclerView, oldest first.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.SuggestionHistoryAdapter;
import com.huawei.hms.ml.mediacreative.model.bean.SuggestionHistoryBean;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息页面
 */
public class SuggestionHistoryActivity extends BaseActivity {
    public static final String TAG = "SuggestionHistoryActivity";

    /**
     * 返回箭头
     */
    public ImageView back;
    /**
     * 布局无记录文本
     */
    public LinearLayout layoutSuggestionHistory;
    /**
     * 布局历史记录
     */
    public RecyclerView recyclerviewSuggestionHistory;

    public Context mContext;
    /**
     * Number of stored entries, matching the highest index written under the title and date keys.
     */
    public int suggestionCount;
    public SuggestionHistoryAdapter suggestionHistoryAdapter;
    public List<SuggestionHistoryBean> mRecords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_history);
        init();
        initData();
        initEvent();
    }

    private void init() {
        back = findViewById(R.id.back_suggestion_history);
        layoutSuggestionHistory = findViewById(R.id.layout_suggestion_history);
        recyclerviewSuggestionHistory = findViewById(R.id.recyclerview_suggestion_history);
    }

    @SuppressLint("LongLogTag")
    private void initData() {
        mContext = this;
        // 取出意见反馈的历史记录
        SPManager spManager = SPManager.get("SuggestionHistory");
        suggestionCount = spManager.getInt("SuggestionNum", 0);
        // Only one of the empty-state layout and the list is visible, chosen by whether any entry
        // was ever saved.
        if (suggestionCount == 0) {
            Log.i(TAG, "initData: 没有数据");
            layoutSuggestionHistory.setVisibility(View.VISIBLE);
            recyclerviewSuggestionHistory.setVisibility(View.GONE);
        } else {
            Log.i(TAG, "initData: 有数据");
            layoutSuggestionHistory.setVisibility(View.GONE);
            recyclerviewSuggestionHistory.setVisibility(View.VISIBLE);
        }
        mRecords = new ArrayList<>();
        // Indices start at 1 to match the keys written on upload; with a count of 3 this reads
        // title1, date1 through title3, date3.
        for (int i = 1; i < suggestionCount + 1; i++) {
            SuggestionHistoryBean suggestionHistoryBean = new SuggestionHistoryBean();
            // A missing key yields an empty title or a zero time rather than skipping the entry.
            suggestionHistoryBean.setTitle(spManager.getString("title" + i, ""));
            suggestionHistoryBean.setUpdateTime(spManager.getLong("date" + i, 0L));
            mRecords.add(suggestionHistoryBean);
        }
        suggestionHistoryAdapter = new SuggestionHistoryAdapter(mContext, mRecords);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerviewSuggestionHistory.setLayoutManager(layoutManager);
        recyclerviewSuggestionHistory.setAdapter(suggestionHistoryAdapter);
    }

    private void initEvent() {
        // Back arrow closes this screen and returns to the feedback form.
        back.setOnClickListener(v -> finish());
    }
}
