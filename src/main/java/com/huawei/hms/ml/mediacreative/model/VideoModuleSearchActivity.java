/*
 * Runs template search: an edit box and a search button drive a nav host that has a history
 * destination and a result-list destination, and HVETemplateSearchModel shares the search word.
 * Submitting non-empty text by button or by the keyboard's search action hides the keyboard, moves
 * to the list destination, publishes the word and records it in a history. The history is stored
 * as a JSON array in SPManager. The view model's word is observed back into the edit box. Back,
 * delete and the back icon pop the navigation stack unless the history destination is current, in
 * which case the activity finishes.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETemplateSearchModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.JsonConfigBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hvi.ability.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class VideoModuleSearchActivity extends BaseActivity{
    public static final String TAG = "VideoModuleSearchActivity";
    /**
     * Shared JSON writer with HTML escaping disabled. It is built in the static block and rebuilt
     * by parseObjToJsonStr if null.
     */
    public static EventDataFormatter mGSon;

    public Context mContext ;
    public ImageView mIvBack;
    public EditText mEdSearch;
    public ImageView mIvDelete;
    public TextView mTvSearch;
    public HVETemplateSearchModel mSearchViewModel;
    /**
     * Looked up lazily from nav_host_fragment_search on first use by any handler, then cached.
     */
    public NavController mNavControllers;
    public List<String> mHistory;

    static {
        JsonConfigBuilder builder = new JsonConfigBuilder();
        builder.disableHtmlEscaping();
        mGSon = builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the delayed keyboard call in the focus listener.
        mContext = getBaseContext();

        setContentView(R.layout.fragment_video_module_search);

        initView();
        initObject();
        initData();
        initEvent();

        // Listeners are already wired at this point, so this focus change reaches the focus
        // listener, which opens the keyboard after its delay.
        mEdSearch.requestFocus();
    }

    public void initView(){
        mIvBack = findViewById(R.id.iv_back);
        mEdSearch = findViewById(R.id.search_src_text);
        mIvDelete = findViewById(R.id.del_image);
        mTvSearch = findViewById(R.id.tv_search);
    }

    public void initObject(){
        mSearchViewModel = new ViewModelProvider(this,mFactory)
                .get(HVETemplateSearchModel.class);

        mHistory = new ArrayList<>();
    }

    public void initData(){

    }

    public void initEvent(){

        mSearchViewModel.getSearchWord().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String name) {
                // Places the cursor at the end of the word received from the view model.
                mEdSearch.setText(name);
                mEdSearch.setSelection(name.length());
            }
        });

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = mEdSearch.getText().toString().trim();
                // Whitespace-only input is ignored. Otherwise the keyboard is hidden and focus is
                // cleared before the search runs.
                if (key.length() > 0) {

                    final InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    mEdSearch.clearFocus();
                    initPoiList(mEdSearch.getText().toString().trim());
                }
            }
        });

        mEdSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs on both gaining and losing focus. After 200 ms it asks the input method to
                // show the keyboard for the focused view found from this view.
                view.postDelayed(() -> {
                    if (mContext != null) {
                        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (manager != null) {
                            manager.showSoftInput(view.findFocus(), 0);
                        }
                    }
                },200);
            }
        });

        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action is always consumed, returning true even for blank
                // text. Other actions return false, so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = mEdSearch.getText().toString().trim();
                    if (key.length() > 0) {

                        final InputMethodManager imm = (InputMethodManager)
                                AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && imm.isActive()) {
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        mEdSearch.clearFocus();
                        initPoiList(mEdSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        // This enabled callback replaces default back handling. Away from the history destination
        // it pops one entry; on the history destination, or with no current destination, it
        // finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(mNavControllers == null){
                    mNavControllers = Navigation.findNavController(VideoModuleSearchActivity.this,R.id.nav_host_fragment_search);
                }

                NavDestination navdes = mNavControllers.getCurrentDestination();
                if( navdes!=null && navdes.getId() != R.id.SearchSubHistoryFragment){
                    mNavControllers.popBackStack();
                }else{
                    finish();
                }
            }
        });

        mIvDelete.setOnClickListener((v)->{
            // Clears the text, then acts like back, except that it hides the keyboard before
            // popping.
            mEdSearch.setText("");

            if(mNavControllers == null){
                mNavControllers = Navigation.findNavController(VideoModuleSearchActivity.this,R.id.nav_host_fragment_search);
            }

            NavDestination navdes = mNavControllers.getCurrentDestination();
            if( navdes!=null && navdes.getId() != R.id.SearchSubHistoryFragment){
                final InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                mNavControllers.popBackStack();
            }else{
                finish();
            }
        });

        mIvBack.setOnClickListener((v)->{
            mEdSearch.setText("");

            if(mNavControllers == null){
                mNavControllers = Navigation.findNavController(VideoModuleSearchActivity.this,R.id.nav_host_fragment_search);
            }

            NavDestination navdes = mNavControllers.getCurrentDestination();
            if( navdes!=null && navdes.getId() != R.id.SearchSubHistoryFragment){
                mNavControllers.popBackStack();
            }else{
                finish();
            }

            // The keyboard is hidden after navigation, including after finish() has been
            // requested.
            final InputMethodManager imm = (InputMethodManager) AppContext.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        });
    }

    private void initPoiList(final String keyWord) {

        if(mNavControllers == null){
            mNavControllers = Navigation.findNavController(VideoModuleSearchActivity.this,R.id.nav_host_fragment_search);
        }

        NavDestination navdes = mNavControllers.getCurrentDestination();

        // Both shown callers pass trimmed, non-empty text, so they always take this branch.
        if(keyWord != null && keyWord.length() > 0){
            //not  in  search list node
            if(navdes!= null && navdes.getId() != R.id.SearchSubListFragment){
                // Navigates only when the list is not already current, so repeated searches update
                // the existing list instead of adding new back-stack entries.
                mNavControllers.navigate(R.id.action_to_search_list);
            }

            mSearchViewModel.setSearchWord(keyWord);

            List<String> target = new ArrayList<String>();
            // History is a JSON array of strings, most recent first. An empty stored value starts
            // a new list.
            String history_value = SPManager.get("HW_Template_Search_History").getString("Template_History","");
            if(!TextUtils.isEmpty(history_value)){
                EventDataFormatter gson = new EventDataFormatter();
                target = gson.fromJson(history_value,new TypeToken<List<String>>(){}.getType());

                // Removes the first entry equal to the keyword and puts the keyword at the front:
                // ["cat","dog"] searched with "dog" becomes ["dog","cat"]. The list length is not
                // capped here.
                for(int i=0;i<target.size();i++){
                    if(target.get(i).equals(keyWord)){
                        target.remove(i);
                        break;
                    }
                }
                target.add(0,keyWord);

            }else{
                target.add(0,keyWord);
            }

            // Serialized with the shared writer. If serialization fails, an empty string is
            // stored, and the next read treats that as no history.
            String ret = parseObjToJsonStr(target);

            SPManager.get("HW_Template_Search_History").put("Template_History",ret);
        }else{
            // An empty keyword pops back unless the history destination is showing.
            if( navdes!=null && navdes.getId() != R.id.SearchSubHistoryFragment){
                mNavControllers.popBackStack();
            }
        }
    }

    /**
     * parse list obj to json str
     * @param srcObj obj
     */
    public static String parseObjToJsonStr(Object srcObj) {

        // Returns "" when serialization throws; the exception is only logged.
        String ret = "";
        if (mGSon == null) {
            JsonConfigBuilder builder = new JsonConfigBuilder();
            builder.disableHtmlEscaping();
            mGSon = builder.create();
        }
        try {
            ret = mGSon.toJson(srcObj);

        } catch (Exception e) {
            SmartLog.e(TAG, "e value is :"+e);
        }

        return ret;
    }
}
