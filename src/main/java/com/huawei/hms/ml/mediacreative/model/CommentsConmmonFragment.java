/*
 * Shows a video's comments in a full-height bottom-sheet dialog, with an expandable list of
 * comments and replies, a four-row emoji grid and a text box for posting. The view model loads the
 * comments in initData, and setConmmentsData pushes each result back in; LiveData observers fetch
 * again when an upload code or a delete result arrives. The fields type and id together pick the
 * target of the next send: a top-level comment on videoId by default, or a reply after a group is
 * tapped. hideInput resets them to the default. Sending needs a login, and when there is none, a
 * sign-in activity is started whose result in onActivityResult finishes the send.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.adapter.ConmmentsELAdapter;
import com.huawei.hms.ml.mediacreative.adapter.comment.CommentsFaceAdapter;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.utils.EmojiListUtils;
import com.huawei.hms.ml.mediacreative.model.view.conmments.BarrageTextView;
import com.huawei.hms.ml.mediacreative.utils.LogUtil;
import com.huawei.hms.ml.mediacreative.viewmodel.CommentsCommonModel;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.videoeditor.apk.support.BaseDialogFragment;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.generate.account.AccountManager;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.SystemUtils;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bottom dialogue box for comments
 *
 */
public class CommentsConmmonFragment extends BaseDialogFragment {
    public static final String TAG = "CommentsConmonBaseFragment";

    /**
     * Type 1 is a comment.
     */
    public static final String TYPE = "1";

    /**
     * Type 2 is reply.
     */
    public static final String REPLY_TYPE = "2";

    /**
     * Type 3 is likes.
     */
    public static final String PRAISE_TYPE = "3";

    /**
     * View model of the comments
     */
    public CommentsCommonModel commentsCommonModel;

    /**
     * View
     */
    public View mView;

    /**
     * Comments commonly used emoticons list view
     */
    public RecyclerView rvFace;

    /**
     * ListView of comment
     */
    public ExpandableListView elvComments;

    /**
     * Template video id
     */
    public String videoId;

    /**
     * Number of comments
     */
    public TextView tvCommentsNumber;

    /**
     * Barrage view showing the comments
     */
    public BarrageTextView barrageTextView;

    /**
     * List of comment data
     */
    public List<VisionCommentResp.CommentData> commentDataList = new ArrayList<>();

    /**
     * Behavior of the bottom sheet
     */
    public BottomSheetBehavior mBottomSheetBehavior;

    /**
     * Adapter for the emoji grid; its item clicks append the chosen emoji to etInput.
     */
    public CommentsFaceAdapter commentsFaceAdapter;

    /**
     * Adapter over commentDataList that keeps a reply count per group (childCount) and a
     * popupWindow that the delete observer dismisses and clears.
     */
    public ConmmentsELAdapter conmmentsELAdapter;

    /**
     * Set from LogUtil.isDebugVersion in initData; when true, sendMessage skips the login check
     * and exportData uses one resource string for both the name and the union id.
     */
    public boolean isDebug;

    /**
     * Preference store named "AccountManager", assigned in initData; sendMessage and exportData
     * read the "user_isLogin" flag and the stored user fields from it.
     */
    public SPManager spManager;

    /**
     * Current user id UnionId
     */
    public String mUserUnionId;

    /**
     * Current user name
     */
    public String mUserName;

    /**
     * Current user head portrait
     */
    public String userHead;
    /**
     * Current user id openId
     */
    public String userOpenId;


    /**
     * Created with the looper of the thread that builds the fragment; it delays the switch between
     * the soft keyboard and the emoji grid.
     */
    public Handler handler = new Handler();

    /**
     * Delay in milliseconds between hiding one input panel (keyboard or emoji grid) and showing
     * the other.
     */
    public static final int SPACE_TIME = 200;

    /**
     * Emoticon list
     */
    public List<String> emojiList;

    /**
     * TYPE for a top-level comment, or REPLY_TYPE after a group tap; passed as the first argument
     * of uploadingComments.
     */
    public String type;
    /**
     * Target of the next upload, paired with type: videoId for a comment, or the tapped group's
     * visionId for a reply.
     */
    public String id;

    /**
     * Keeps the given list by reference, so commentDataList is the list object that onViewCreated
     * hands to the adapter.
     */
    public CommentsConmmonFragment(String videoId, List<VisionCommentResp.CommentData> commentDataList,
                                   CommentsCommonModel commentsCommonModel, BarrageTextView barrageTextView) {
        this.videoId = videoId;
        this.commentDataList = commentDataList;
        this.commentsCommonModel = commentsCommonModel;
        this.barrageTextView = barrageTextView;
    }

    /**
     * Android needs a public no-argument constructor to recreate a fragment; this one leaves
     * commentDataList as the empty list and the model, video id and barrage view unset.
     */
    public CommentsConmmonFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created so that the bottom-sheet theme applies to it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the dialog dismisses it
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        // Bottom-up window animation
        win.setWindowAnimations(R.style.DialogBottomAnim);
        // Navigation bar color
        win.setNavigationBarColor(ContextCompat.getColor(requireContext(), R.color.app_navigationBarColor));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Makes the material bottom-sheet container fill the dialog's height.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        }
        final View view = getView();
        // Posted so that it runs after layout, when the view is attached and its parent carries
        // the CoordinatorLayout behavior.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                // onStart runs each time the dialog starts; comparing with the stored behavior
                // adds the callback only once per behavior object.
                boolean isNewBehavior = mBottomSheetBehavior != behavior;
                mBottomSheetBehavior = (BottomSheetBehavior) behavior;
                if (isNewBehavior) {
                mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View view, int newState) {
                        // If a drag begins while the list can still scroll up, the sheet is forced
                        // back to expanded, so the gesture scrolls the list instead of pulling the
                        // sheet down.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            if (elvComments.canScrollVertically(-1)) {
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                        // Hiding the sheet collapses every group and resets its replies to three,
                        // so a reopened sheet starts compact.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            for (int i = 0; i < commentDataList.size(); i++) {
                                elvComments.collapseGroup(i);
                                closeMore(i);
                            }
                            conmmentsELAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View view, float v) {

                    }
                });
                }
                // A peek height equal to the screen height makes the collapsed state show the
                // whole sheet.
                int height = getScreenHeight(getActivity());
                mBottomSheetBehavior.setPeekHeight(height);
                // Clears the container's own background, so only the inflated layout's background
                // is drawn.
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discuss, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mView = view;

        // The view fields used by initEvent are set here; ivFace, etInput, ivDismiss, clLayout and
        // tvSend are declared near the end of the class.
        tvCommentsNumber = (TextView) view.findViewById(R.id.tv_comments_num);

        elvComments = (ExpandableListView) view.findViewById(R.id.elv_conmments);

        rvFace = (RecyclerView) view.findViewById(R.id.rv_face);

        tvSend = (TextView) view.findViewById(R.id.tv_send);

        ivFace = (ImageView) view.findViewById(R.id.iv_face);

        clLayout = (RelativeLayout) view.findViewById(R.id.cl_layout);

        etInput = (EditText) view.findViewById(R.id.et_input);

        ivDismiss = (ImageView) view.findViewById(R.id.iv_dismiss);

        // The same list backs the grid adapter and the click handler that indexes it by position.
        emojiList = EmojiListUtils.getInstance().getEmojiList();
        //Define display columns
        int spanCount = 4;
        // LinearLayoutManager.HORIZONTAL
        GridLayoutManager glm = new GridLayoutManager(getActivity(), spanCount);
        // With horizontal orientation, spanCount gives the number of rows, so the emoji grid has
        // four rows and scrolls sideways.
        glm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFace.setLayoutManager(glm);
        commentsFaceAdapter = new CommentsFaceAdapter(getActivity(), emojiList);
        rvFace.setAdapter(commentsFaceAdapter);

        conmmentsELAdapter = new ConmmentsELAdapter(getActivity(), commentDataList);
        elvComments.setAdapter(conmmentsELAdapter);
        tvSend.setText(R.string.send);
        // The send button is enabled only when one of the two SystemUtils brand checks returns
        // true; the keyboard's send action still calls sendMessage either way.
        tvSend.setEnabled(SystemUtils.isHUAWEI() || SystemUtils.isHONOR());

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        // initData must run first, because it sets type, id, isDebug and spManager, which the
        // handlers added by initEvent read.
        initData();
        initEvent();

    }

    /**
     * Counts as logged in if the stored flag, AccountManager or debug mode says so, then fills the
     * author fields and sends. Otherwise it initialises the account when there is no auth service,
     * or starts the sign-in intent with request code 1002, which onActivityResult handles.
     */
    private void sendMessage() {
        if (spManager.getBoolean("user_isLogin", false) || AccountManager.getInstance().isLogin() || isDebug) {
            exportData();
            sendData();

        } else { // Not logged in
            AccountAuthService mAuthManager = AccountManager.getInstance().getAuthService();
            if (mAuthManager == null) {
                SmartLog.i(TAG, "login.");
                loginAccount();
            } else {
                startActivityForResult(mAuthManager.getSignInIntent(), 1002);
            }
        }

    }


    private void sendData() {
        // Input is trimmed, so "  hi  " is sent as "hi"; input that is only spaces uploads
        // nothing, but the panels below are still reset.
        String content = etInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            HashMap<String, String> author = new HashMap<>();
            author.put("countName", mUserName);
            author.put("countUri", userHead);
            author.put("countOpenId", userOpenId);
            author.put("countUnionId", mUserUnionId);
            // type and id select between a top-level comment (TYPE, videoId) and a reply
            // (REPLY_TYPE, the group's visionId). The upload precedes the closeMore loop.
            commentsCommonModel.uploadingComments(type, id, content, author, mUserUnionId);
        }
        // Clears each group's loaded replies and sets its count back to three, then refreshes the
        // list once for all groups.
        for (int i = 0; i < commentDataList.size(); i++) {
            closeMore(i);
        }
        conmmentsELAdapter.notifyDataSetChanged();

        // Hiding the keyboard also resets type and id, so the next send goes back to a top-level
        // comment on the video.
        etInput.setText("");
        etInput.clearFocus();
        rvFace.setVisibility(View.GONE);
        hideInput();
    }


    public void initData() {
        // Loads top-level comments for the video, starting at offset 0 with a page size of 10000;
        // the observers below reload with the same arguments.
        commentsCommonModel.getComments(TYPE, videoId, 0, 10000, null, mUserUnionId);
        // Any emission reloads the list, whatever the Boolean value.
        commentsCommonModel.getCommentsCode().observe(this, aBoolean -> {
            commentsCommonModel.getComments(TYPE, videoId, 0, 10000, null, mUserUnionId);
        });
        // A true result removes the deleted comment from the barrage by visionId and reloads the
        // list. Either result dismisses and clears the adapter's open popup.
        commentsCommonModel.getCommentsDelete().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                barrageTextView.deleteData(visionId);
                commentsCommonModel.getComments(TYPE, videoId, 0, 10000, null, mUserUnionId);

                if (conmmentsELAdapter.popupWindow != null && conmmentsELAdapter.popupWindow.isShowing()) {
                    conmmentsELAdapter.popupWindow.dismiss();
                    conmmentsELAdapter.popupWindow = null;
                }
            } else {
                if (conmmentsELAdapter.popupWindow != null && conmmentsELAdapter.popupWindow.isShowing()) {
                    conmmentsELAdapter.popupWindow.dismiss();
                    conmmentsELAdapter.popupWindow = null;
                }
            }
        });
        // These are assigned after the observers are registered; they are read only when a send
        // happens.
        isDebug = LogUtil.isDebugVersion();
        spManager = SPManager.get("AccountManager");
        // The default target is a top-level comment on the video.
        type = TYPE;
        id = videoId;
    }

    private void initEvent() {
        // Releasing a touch on the text box hides the emoji grid; returning false lets the
        // EditText still take focus and place the cursor.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rvFace.setVisibility(View.GONE);
                }
                return false;
            }
        });

        commentsFaceAdapter.setOnItemClickLister(new CommentsFaceAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(int position) {
                String message = etInput.getText().toString();
                // The emoji is appended at the end of the text, not at the cursor, and the cursor
                // then moves to the end. For example, "hi" plus one emoji places it after that
                // emoji.
                etInput.setText(message + emojiList.get(position));
                etInput.requestFocus();
                etInput.setSelection((message + emojiList.get(position)).length());
            }
        });

        // Toggles the panels: when the grid is hidden, the keyboard is closed and the grid is
        // shown after SPACE_TIME; when it is visible, the grid is hidden and the keyboard is
        // opened after SPACE_TIME. hideInput also drops any reply target.
        ivFace.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (rvFace.getVisibility() == View.GONE) {
                hideInput();
                handler.postDelayed(new ShowFacesRunnable(this), SPACE_TIME);
            } else if (rvFace.getVisibility() == View.VISIBLE) {
                rvFace.setVisibility(View.GONE);
                handler.postDelayed(new ShowInputRunnable(this), SPACE_TIME);
            }

        }));

        // The keyboard is hidden before dismiss, while mView still has a window token.
        ivDismiss.setOnClickListener(new OnClickRepeatedListener(v -> {
            hideInput();
            dismiss();
        }));

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("onEditorAction", "actionId=" + actionId);
                // Only the IME send action posts; returning false leaves the IME's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                }
                return false;
            }
        });

        conmmentsELAdapter.setOnClickItemLister(new ConmmentsELAdapter.OnClickItemLister() {
            @Override
            public void onLikeClickLister(int groupPosition) {

            }

            @Override
            public void onReplyLikeClickLister(int groupPosition, int childPosition) {

            }

            @Override
            public void onMoreClickLister(int groupPosition) {
                // Opens the group so that its loaded replies appear as children.
                elvComments.expandGroup(groupPosition);
            }

            @Override
            public void onLoadingMoreClickLister(int groupPosition) {
                SmartLog.d(TAG, "加载更多");
                loadingMore(groupPosition);
            }

            @Override
            public void onCloseClickLister(int groupPosition) {
                // closeMore does not refresh the adapter, so notifyDataSetChanged follows it here.
                elvComments.collapseGroup(groupPosition);
                closeMore(groupPosition);
                conmmentsELAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete(int groupPosition) {
                deleteTemplate(groupPosition);
            }
        });

        // A group tap switches to reply mode, aimed at that comment's visionId, and opens the
        // keyboard; returning true consumes the tap, so the list does not expand or collapse the
        // group itself.
        elvComments.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> {
            SmartLog.d(TAG, "拉起输入面板Group[" + groupPosition + "]");
            type = REPLY_TYPE;
            this.id = commentDataList.get(groupPosition).getVisionId();
            showInput(etInput);
            return true;
        });

        // Child taps are consumed and only logged.
        elvComments.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {
            SmartLog.d(TAG, "拉起输入面板Child[" + groupPosition + "][" + childPosition + "]");
            return true;
        });

        // Tapping the outer layout closes the dialog in the same way as the dismiss icon.
        clLayout.setOnClickListener(new OnClickRepeatedListener(v -> {
            hideInput();
            dismiss();
        }));

        tvSend.setOnClickListener(new OnClickRepeatedListener(v -> sendMessage()));

    }

    /**
     * Show input box
     *
     * @param et input box to focus
     */

    public void showInput(EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
        imm.showSoftInput(et, 1);
    }

    /**
     * Hide input box
     */
    public void hideInput() {
        // Besides closing the keyboard, this resets type and id, so every path that hides the
        // keyboard also drops a pending reply target.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        type = TYPE;
        id = videoId;
    }

    /**
     * Get screen height
     *
     * @param context context used to reach the window manager
     * @return screen height in pixels
     */
    private int getScreenHeight(Context context) {
        // Returns the default display's height in pixels, which onStart uses as the peek height.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        return point.y;
    }

    /**
     * Has no effect until onViewCreated has set tvCommentsNumber. Otherwise it replaces the list
     * field, refreshes the count label and notifies the adapter.
     */
    public void setConmmentsData(List<VisionCommentResp.CommentData> commentData) {
        if (tvCommentsNumber != null) {
            // For example, if the adapter tracks counts for 5 groups and 8 comments arrive, groups
            // 5, 6 and 7 get a count of 3.
            commentDataList = commentData;
            // Comments that arrived after the adapter was made start with the count of 3 too.
            for (int i = conmmentsELAdapter.childCount.size(); i < commentDataList.size(); i++) {
                conmmentsELAdapter.setCount(3, i, false);
            }
            // Counts below 10000 are shown exactly (42 gives "42"); 10000 or more give "1w+". The
            // fixed suffix follows in both cases.
            tvCommentsNumber.setText(
                    (commentDataList.size() < 10000 ? commentDataList.size() + "" : "1w+") + "条评论");
            conmmentsELAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the group's count to 10 with the flag true, then requests one page of 10 replies for
     * that comment from the adapter's offset for the group. groupPosition is passed so the model
     * can tie the result to its group.
     */
    private void loadingMore(int groupPosition) {
        String groupId = commentDataList.get(groupPosition).getVisionId();
        conmmentsELAdapter.setCount(10, groupPosition, true);
        commentsCommonModel.getChildComments(REPLY_TYPE, groupId, conmmentsELAdapter.getOffset(groupPosition), 10, null,
                mUserUnionId, groupPosition);
        conmmentsELAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the group's child comments in the model and puts its count back to three with the
     * flag false.
     */
    private void closeMore(int groupPosition) {
        // Callers must notify the adapter themselves.
        commentsCommonModel.closeChildComments(groupPosition);
        conmmentsELAdapter.setCount(3, groupPosition, false);
    }

    public ImageView ivFace;
    public EditText etInput;
    public ImageView ivDismiss;
    public RelativeLayout clLayout;
    public TextView tvSend;
    /**
     * Id of the comment most recently sent for deletion; the delete observer reads it to update
     * the barrage.
     */
    public String visionId;

    private void deleteTemplate(int position) {

        // A delete is requested only when the comment has a visionId; Long.parseLong throws
        // NumberFormatException if that id is not numeric.
        if (!TextUtils.isEmpty(commentDataList.get(position).getVisionId())) {
            visionId = commentDataList.get(position).getVisionId();
            commentsCommonModel.deleteDiscuss(Long.parseLong(commentDataList.get(position).getVisionId()));
        }
        // Every group is collapsed and reset even when no delete was requested; no adapter refresh
        // happens here.
        for (int i = 0; i < commentDataList.size(); i++) {
            elvComments.collapseGroup(i);
            closeMore(i);
        }
    }

    /**
     * Log in to the account
     */
    public void loginAccount() {
        AccountManager.getInstance().initAccount(requireActivity());
    }

    /**
     * Export account data
     */
    public void exportData() {
        // In debug mode, one resource string fills both the name and the union id, and the head
        // and open id keep their old values. Otherwise the stored preference fields are used when
        // the login flag is set, with null as the default, or else the AccountManager user info.
        if (isDebug) {
            mUserName = getResources().getString(R.string.app_user);
            mUserUnionId = getResources().getString(R.string.app_user);
        } else {
            if (spManager.getBoolean("user_isLogin", false)) {
                mUserName = spManager.getString("user_name", null);
                mUserUnionId = spManager.getString("user_unionId", null);
                userHead = spManager.getString("user_headPhoto", null);
                userOpenId = spManager.getString("user_openId", null);
            } else {
                AccountManager.UserInfo mUserInfo = AccountManager.getInstance().getUserInfo();
                mUserName = mUserInfo.getDisplayName();
                mUserUnionId = mUserInfo.getUnionId();
                userHead = mUserInfo.getPhotoUriString();
                userOpenId = mUserInfo.getOpenId();
            }
        }

    }

    /**
     * Account information returned after login
     *
     * @param requestCode request code of the sign-in
     * @param resultCode result code of the sign-in
     * @param data returned sign-in data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002 matches the request code used in sendMessage; a null result ends here without a
        // message.
        if (requestCode == 1002) {
            if (data == null) {
                return;
            }
            // Get the current user from AccountManager
            AccountManager.getInstance().getSignInIntent(data);

            // After the result has been handed to AccountManager, a successful login finishes the
            // send that started the sign-in; otherwise a cancel toast is shown.
            if (AccountManager.getInstance().isLogin()) {
                exportData();
                sendData();
            } else {
                // Pop up the toast of the login cancelled
                Toast.makeText(requireActivity(), getString(R.string.login_cancel), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
