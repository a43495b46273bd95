/*
 * Shows the template search history as a tag flow limited to two lines, above a vertical
 * hot-search list, and turns a tap on a history tag into a search. History is stored in the
 * "HW_Template_Search_History" preferences under "Template_History" as a JSON list of strings,
 * newest first. initData copies that list into mHistoryList, which the tag adapter reads. A tag
 * tap navigates to the result list, hides the keyboard, passes the word to the activity-scoped
 * HVETemplateSearchModel and rewrites the stored list. onAttach, onCreate and onCreateView must
 * run in that order, since each uses objects the previous one set up.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.SearchHotAdapter;
import com.huawei.hms.ml.mediacreative.bean.SearchHotItem;
import com.huawei.hms.videoeditor.generate.view.FlowLayout;
import com.huawei.hms.ml.mediacreative.model.view.flow.TagAdapter;
import com.huawei.hms.ml.mediacreative.model.view.flow.TagFlowLayout;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateSearchModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.JsonConfigBuilder;
import com.alibaba.fastjson.TypeReference;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class VideoModuleSearchHistoryFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = VideoModuleSearchHistoryFragment.class.getSimpleName();

    /**
     * Static, so every instance shares one formatter; the static block builds it and
     * parseObjToJsonStr rebuilds it if it is null.
     */
    public static EventDataFormatter mGSon;

    /**
     * Set in onAttach; onCreate dereferences it immediately, so it must be non-null by then.
     */
    public FragmentActivity mActivity;

    public SearchHotAdapter mSearchHotAdapter;

    public List<SearchHotItem> mHotPoiList;

    public ImageView mIvDelete;

    public TextView mTvDelete;

    public TagFlowLayout mHistoryFlowLayout;

    public RecyclerView mHotRecyclerView;

    /**
     * Backing list of mListTagAdapter, changed in place with clear and addAll; replacing the
     * reference would leave the adapter showing the old list.
     */
    public List<String> mHistoryList;

    public TagAdapter mListTagAdapter;

    /**
     * Looked up lazily on the first tag tap, once the activity's nav host exists.
     */
    public NavController mNavControllers;

    public HVETemplateSearchModel mSearchViewModel;

    // Define a ViewModel factory.
    public ViewModelProvider.AndroidViewModelFactory mFactory;

    // This constraint layout is used to record the width of the panel.
    public ConstraintLayout mConstraintLayout;

    // The width of the panel, updated after layout passes.
    public int maxWidth = 0;

    /**
     * Kept across view recreations, so each new RecyclerView gets the same 10dp spacing decoration
     * instead of a new instance.
     */
    public SpacesItemDecoration mItemDecoration;

    static {
        // One formatter is built once for all instances, with HTML escaping disabled.
        // parseObjToJsonStr rebuilds it only if it was set to null.
        JsonConfigBuilder builder = new JsonConfigBuilder();
        builder.disableHtmlEscaping();
        mGSon = builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the soft keyboard opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mHistoryList = new ArrayList<>();
        mHotPoiList = new ArrayList<>();

        // Create flowLayout adapter.
        mListTagAdapter = new TagAdapter<String>(mHistoryList) {
            @Override
            public View getView(FlowLayout parent, int position, String name) {
                // attachToRoot is false: the view is returned unattached, with layout params
                // resolved against the flow layout.
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(
                        R.layout.layout_history_flow_item, mHistoryFlowLayout, false);
                tv.setText(name);
                return tv;
            }
        };
        mSearchHotAdapter = new SearchHotAdapter(mActivity, mHotPoiList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_search_history, container, false);

        mIvDelete = view.findViewById(R.id.iv_delete);
        mTvDelete = view.findViewById(R.id.tv_delete);
        mHistoryFlowLayout = view.findViewById(R.id.history_flow_layout);
        mHotRecyclerView = view.findViewById(R.id.rv_hot);
        mConstraintLayout = view.findViewById(R.id.constraintLayout);

        // Limit the search history to two lines.
        mHistoryFlowLayout.setMaxLine(2);
        // The adapter already exists from onCreate and still points at mHistoryList, which
        // initData fills later.
        mHistoryFlowLayout.setAdapter(mListTagAdapter);

        mHotRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mHotRecyclerView.setAdapter(mSearchHotAdapter);
        if (mItemDecoration == null) {
            mItemDecoration = new SpacesItemDecoration(SizeUtils.dp2Px(mActivity, 10f));
        }
        mHotRecyclerView.addItemDecoration(mItemDecoration);

        // initData must follow setAdapter above, because it refreshes through
        // mHistoryFlowLayout.getAdapter().
        initObject();
        initEvent();
        initData();

        return view;
    }

    private void initObject() {
        mFactory = new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication());
        // Scoped to the activity, so the result-list fragment gets the same instance and observes
        // the word set here.
        mSearchViewModel = new ViewModelProvider(requireActivity(), mFactory).get(HVETemplateSearchModel.class);
    }

    private void initData() {
        EventDataFormatter gson = new EventDataFormatter();
        // Falls back to an empty default when no history has been saved.
        String isSP = SPManager.get("HW_Template_Search_History")
                .getString("Template_History", "");
        mHistoryList.clear();
        List<String> arrayList = gson.fromJson(isSP, new TypeReference<List<String>>() {
        }.getType());

        // fromJson can yield null, so only a non-null, non-empty stored list is copied and
        // refreshes the flow layout.
        if (arrayList != null && arrayList.size() > 0) {
            mHistoryList.addAll(arrayList);
            mHistoryFlowLayout.getAdapter().notifyDataChanged();
        }
    }

    /**
     * Listening for screen orientation changes.
     * <p>
     * After the orientation of the screen is changed,
     * the width of the panel (maxWidth) is updated on the next layout pass.
     *
     * @param newConfig new configuration
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener removes itself after its first callback, so maxWidth is read once from the
        // first layout after the rotation.
        mConstraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                maxWidth = mConstraintLayout.getWidth();
                mConstraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initEvent() {
        mIvDelete.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);

        // Set the click event of history records.
        mHistoryFlowLayout.setOnTagClickListener((view, position, parent) -> {
            // getItem returns an Object; this adapter holds only strings, so the cast holds.
            String text = (String) mHistoryFlowLayout.getAdapter().getItem(position);

            if (mNavControllers == null) {
                mNavControllers = Navigation.findNavController(getActivity(), R.id.nav_host_fragment_search);
            }
            NavDestination currentDestination = mNavControllers.getCurrentDestination();

            if (text != null && text.length() > 0) {
                if (currentDestination != null) {
                    // Skips navigation when the result list is already showing, so no second copy
                    // is pushed onto the back stack.
                    if (currentDestination.getId() != R.id.SearchSubListFragment) {
                        mNavControllers.navigate(R.id.action_to_search_list);
                    }
                }
                // Hide the IME when the user actively taps the navigation element.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    if (imm.isActive()) {
                        // Uses the window token of the tapped tag view, which belongs to the same
                        // window as the search input.
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                }

                // Update the LiveData data.
                mSearchViewModel.setSearchWord(text);

                // Save the latest search history.
                List<String> cacheList = new ArrayList<>();
                // Rereads the stored JSON instead of using mHistoryList, so this tap changes only
                // the stored history, not the tags shown now.
                String isSP = SPManager.get("HW_Template_Search_History")
                        .getString("Template_History", "");

                if (!TextUtils.isEmpty(isSP)) {
                    EventDataFormatter gson = new EventDataFormatter();
                    cacheList = gson.fromJson(isSP, new TypeReference<List<String>>() {
                    }.getType());

                    // First, remove the word from the list (if it exists). Then add the word back to the beginning of the list.
                    for (int i = 0; i < cacheList.size(); i++) {
                        if (cacheList.get(i).equals(text)) {
                            cacheList.remove(i);
                            break;
                        }
                    }
                    cacheList.add(0, text);

                } else {
                    cacheList.add(0, text);
                }

                // If serialization fails this is an empty string, and that empty string is what
                // gets stored.
                String historyJson = parseObjToJsonStr(cacheList);
                // Save the history list to SP.
                SPManager.get("HW_Template_Search_History")
                        .put("Template_History", historyJson);
            } else {
                // Empty text: go back unless the history page is already shown.
                if (currentDestination != null) {
                    if (currentDestination.getId() != R.id.SearchSubHistoryFragment) {
                        // An empty tag pops back one step unless the history page is already
                        // current.
                        mNavControllers.popBackStack();
                    }
                }
            }
            return true;
        });

        // Record the width of the panel after the first layout pass.
        mConstraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Width of the panel after the first layout of this view.
                maxWidth = mConstraintLayout.getWidth();

                // Remove the onGlobalLayout monitor. Otherwise,
                // this function is always called.
                mConstraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Convert object to json string
     *
     * @param srcObj source object
     * @return json string
     */
    public static String parseObjToJsonStr(Object srcObj) {
        // Stays empty when toJson throws; the exception is only logged.
        String jsonStr = "";
        if (mGSon == null) {
            JsonConfigBuilder builder = new JsonConfigBuilder();
            builder.disableHtmlEscaping();
            mGSon = builder.create();
        }
        try {
            jsonStr = mGSon.toJson(srcObj);
        } catch (Exception e) {
            SmartLog.e(TAG, "e value is :" + e);
        }
        return jsonStr;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_delete || viewId == R.id.tv_delete) {
            // Clear the search history.
            SPManager.get("HW_Template_Search_History").clear();
            // The in-memory list is cleared too, so the flow layout empties without rereading
            // storage.
            mHistoryList.clear();
            if (mHistoryFlowLayout != null) {
                // Guards a click that arrives before onCreateView has bound the layout.
                mHistoryFlowLayout.getAdapter().notifyDataChanged();
            }
        }
    }
}
