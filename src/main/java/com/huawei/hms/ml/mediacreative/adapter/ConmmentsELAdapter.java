/*
 * Feeds an ExpandableListView with top-level comments as groups and their replies as children. A
 * group row shows author, avatar, time and message, a like button, an expand-replies link and,
 * when a stored permission flag allows, a delete button with a popup menu. A child row shows one
 * reply, and the last loaded reply carries a toggle that either asks for more replies or collapses
 * the group. The childCount list keeps, per group, the count that setCount maintains; getChildView
 * compares it with the group's message count to pick the toggle's label. User actions go out
 * through OnClickItemLister without a null check, so it must be set before rows are clicked.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.ml.mediacreative.model.utils.TimeUtils;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.Menu;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.MenuShower;
import com.huawei.hms.ml.mediacreative.model.view.popwindow.PopMenuView;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.StringUtil;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConmmentsELAdapter extends BaseExpandableListAdapter {

    public Context context;
    public List<VisionCommentResp.CommentData> commentDataList;

    public OnClickItemLister onClickItemLister;

    public PopupWindow popupWindow;
    /**
     * One entry per group, parallel to commentDataList by index; the constructor seeds each with 3
     * and setCount changes it. A group added later needs an entry, or childCount.get throws in
     * getChildView.
     */
    public List<Integer> childCount=new ArrayList<>();
    public ConmmentsELAdapter(Context context, List<VisionCommentResp.CommentData> data) {
        this.context = context;
        this.commentDataList = data;
        for (int i = 0; i < commentDataList.size(); i++) {
            childCount.add(3);
        }

    }


    public void setOnClickItemLister(OnClickItemLister onClickItemLister) {
        this.onClickItemLister = onClickItemLister;
    }

    @Override
    public int getGroupCount() {
        return commentDataList.size();
    }

    @Override
    public int getChildrenCount(int listPosition) {
        // The child count is the size of the loaded reply list, not getMessageCount, so only
        // replies actually held are shown.
        return commentDataList.get(listPosition).getMessageInfoList().size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return commentDataList.get(listPosition);
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return commentDataList.get(listPosition).getMessageInfoList().get(expandedListPosition);
    }

    @Override
    public long getGroupId(int listPosition) {
        // Ids are plain positions and hasStableIds is false, so the list view cannot match rows by
        // identity across data changes.
        return listPosition;
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        return expandedListPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is discarded, so each row starts
        // from the layout's default visibilities before initGroupView sets them.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments, parent, false);
        initGroupView(listPosition, isExpanded, convertView);
        return convertView;
    }

    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments_child, parent, false);
        initChildView(listPosition, expandedListPosition, isLastChild, convertView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }

    private void initGroupView(int listPosition, boolean isExpanded, View view) {
        /*
         * 一级评论
         * */
        View vLine;
        ImageView ivHead, ivLike;
        TextView tvName, tvContent, tvLike, tvTime, tvMore, tvAuthor;
        ImageFilterView ivDelete;
        vLine = view.findViewById(R.id.line);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        ivLike = (ImageView) view.findViewById(R.id.iv_like);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvLike = (TextView) view.findViewById(R.id.tv_like);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        tvAuthor = (TextView) view.findViewById(R.id.tv_author);
        ivDelete = (ImageFilterView) view.findViewById(R.id.normal_more_community_detail);

        // The message gets two spaces and the top label appended; an empty message yields empty
        // text, which gets no span below.
        String stt;
        if (StringUtil.isEmpty(commentDataList.get(listPosition).getMessage())) {
            stt = "";
        } else {
            stt = commentDataList.get(listPosition).getMessage() + "  " + context.getString(R.string.comments_top);
        }
        SpannableString spanString = new SpannableString(stt);
        //设置span
        int color = context.getResources().getColor(R.color.local_music_normal_color);
        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(context, context.getResources().getColor(R.color.local_music_normal_color), context.getResources().getColor(R.color.clip_color_99FFFFFF));
        // Spans cover the last two characters, the tail of the appended label, with a rounded
        // colored background and 9dp text; text shorter than two characters gets neither.
        if (spanString.length() >= 2) {
            spanString.setSpan(span, spanString.length() - 2, spanString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            //设置span大小,尤其是dp单位
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtil.dp2px(9));
            spanString.setSpan(sizeSpan, spanString.length() - 2, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvContent.setText(spanString);

        tvContent.setText(commentDataList.get(listPosition).getMessage());
        // Name and avatar come from the author map keys countName and countUri; a missing author
        // or empty name falls back to the app_user string, and an empty URL loads the local avatar
        // drawable.
        String name = null;
        String iconUrl = null;
        if (null != commentDataList.get(listPosition).getAuthor()) {
            name = commentDataList.get(listPosition).getAuthor().get("countName");
            iconUrl = commentDataList.get(listPosition).getAuthor().get("countUri");
        } else {
            name = context.getResources().getString(R.string.app_user);
        }
        if (StringUtil.isEmpty(name)) {
            name = context.getResources().getString(R.string.app_user);
        }
        tvName.setText(name);
        ImageRequestManager.with(context).load(StringUtil.isEmpty(iconUrl) ? context.getResources().getDrawable(R.drawable.avatar) : iconUrl).into(ivHead);
        // createTime is parsed as a long before formatting, so a non-numeric value throws
        // NumberFormatException.
        tvTime.setText(TimeUtils.showTime(Long.parseLong(commentDataList.get(listPosition).getCreateTime())));
        ivLike.setOnClickListener(new OnClickRepeatedListener(v -> {
            onClickItemLister.onLikeClickLister(listPosition);
        }));
        // The expand link calls the host first, then hides itself and the divider at once, without
        // waiting for the group to expand.
        tvMore.setOnClickListener(new OnClickRepeatedListener(v -> {
            onClickItemLister.onMoreClickLister(listPosition);
            vLine.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }));
        // Expanded groups hide the link; collapsed groups show it only when replies are loaded,
        // with getMessageCount in the text, so a count of 8 reads as expand 8 replies.
        if (isExpanded) {
            vLine.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        } else {
            if (commentDataList.get(listPosition).getMessageInfoList() != null && commentDataList.get(listPosition).getMessageInfoList().size() > 0) {
                vLine.setVisibility(View.VISIBLE);
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setText("展开" + commentDataList.get(listPosition).getMessageCount() + "条回复");
            } else {
                vLine.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        }
        // The delete button is made visible only when the boolean under that key in the
        // HW_Template_permission store is true; otherwise its visibility is left as the layout
        // sets it.
        SPManager sp = SPManager.get("HW_Template_permission");
        boolean isAllow = sp.getBoolean("Petals clip modules delete is allowed!", false);
        if (isAllow) {
            ivDelete.setVisibility(View.VISIBLE);
        }
        // The popup holds a single delete entry; picking it, matched by its title resource, calls
        // onDelete. The returned window is kept in the public popupWindow field.
        ivDelete.setOnClickListener(new OnClickRepeatedListener(v -> {
            popupWindow = MenuShower.show(v, Arrays.asList(
                    new Menu(R.drawable.ic_delete, R.string.menu_delete)
            ), new PopMenuView.PopMenuOnClickListener() {
                @Override
                public void onClick(Menu menu) {
                    if (menu.titleRes == R.string.menu_delete) {
                        onClickItemLister.onDelete(listPosition);
                    }
                }
            });
        }));
    }

    private void initChildView(int listPosition, int expandedPosition, boolean isLastChild, View view) {
        View vLine;
        ImageView ivHead, ivLike;
        TextView tvName, tvContent, tvLike, tvTime, tvMore;
        vLine = view.findViewById(R.id.line);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        ivLike = (ImageView) view.findViewById(R.id.iv_like);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvLike = (TextView) view.findViewById(R.id.tv_like);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvMore = (TextView) view.findViewById(R.id.tv_more);
        // Reply content is filled only when the group has a non-empty reply list, and
        // expandedPosition must be an index inside it.
        if (commentDataList.get(listPosition).getMessageInfoList() != null && commentDataList.get(listPosition).getMessageInfoList().size() > 0) {
            tvContent.setText(commentDataList.get(listPosition).getMessageInfoList().get(expandedPosition).getMessage());
            String name = null;
            String iconUrl = null;
            if (null != commentDataList.get(listPosition).getMessageInfoList().get(expandedPosition).getAuthor()) {
                name = commentDataList.get(listPosition).getMessageInfoList().get(expandedPosition).getAuthor().get("countName");
                iconUrl = commentDataList.get(listPosition).getMessageInfoList().get(expandedPosition).getAuthor().get("countUri");
            } else {
                name = context.getResources().getString(R.string.app_user);
            }
            if (StringUtil.isEmpty(name)) {
                name = context.getResources().getString(R.string.app_user);
            }
            tvName.setText(name);
            ImageRequestManager.with(context).load(StringUtil.isEmpty(iconUrl) ? context.getResources().getDrawable(R.drawable.avatar) : iconUrl).into(ivHead);
            tvTime.setText(TimeUtils.showTime(Long.parseLong(commentDataList.get(listPosition).getMessageInfoList().get(expandedPosition).getCreateTime())));
        }
        ivLike.setOnClickListener(new OnClickRepeatedListener(v -> {
            onClickItemLister.onReplyLikeClickLister(listPosition, expandedPosition);
        }));
        Drawable drawable;
        // The label comes from the message count minus the group's childCount entry: count 8 and
        // entry 3 give 5 > 0, so the down icon and load-more text; once the entry reaches 8, the
        // up icon and collapse text.
        if ((commentDataList.get(listPosition).getMessageCount() - childCount.get(listPosition)) > 0) {
            drawable = context.getResources().getDrawable(R.drawable.icon_bottom);
            tvMore.setText("展开更多回复");
        } else {
            drawable = context.getResources().getDrawable(R.drawable.reply_top_icon);
            tvMore.setText("收起");
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set first to a 10dp
        // square drawn at the right of the text.
        drawable.setBounds(0, 0, SizeUtils.dp2Px(context, 10), SizeUtils.dp2Px(context, 10));
        tvMore.setCompoundDrawables(null, null, drawable, null);
        // The branch is chosen by the label set just above, so those strings and this comparison
        // must stay identical. Collapse calls onCloseClickLister and hides the toggle at once; any
        // other label asks the host for more via onLoadingMoreClickLister.
        tvMore.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (tvMore.getText().equals("收起")) {
                onClickItemLister.onCloseClickLister(listPosition);
                vLine.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            } else {
                onClickItemLister.onLoadingMoreClickLister(listPosition);
            }
        }));
        if (commentDataList.get(listPosition).getMessageInfoList() == null || commentDataList.get(listPosition).getMessageInfoList().size() == 0) {
            vLine.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        } else {
            // The toggle appears only under the final reply, when expandedPosition is the last
            // index of the loaded list and the list view marks the row as last.
            if (commentDataList.get(listPosition).getMessageInfoList().size() - 1 == expandedPosition && isLastChild) {
                vLine.setVisibility(View.VISIBLE);
                tvMore.setVisibility(View.VISIBLE);
            } else {
                vLine.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the group's stored count minus 10, so 13 gives 3 and any count below 10 gives a
     * negative number.
     */
    public int getOffset(int listPosition) {
        return childCount.get(listPosition) - 10;
    }

    /**
     * With isMore the entry grows by num, e.g. 3 plus 5 is 8; otherwise it is replaced by num, or
     * num is inserted when the list is shorter, which ArrayList accepts only when listPosition
     * equals the current size.
     */
    public void setCount(int num, int listPosition, boolean isMore) {
        if (isMore) {
            childCount.set(listPosition, childCount.get(listPosition) + num);
        } else {
            if (listPosition < childCount.size()) {
                childCount.set(listPosition, num);
            } else {
                childCount.add(listPosition, num);
            }

        }
    }


    /**
     * Callbacks for each row action, each given the group position, with the reply position added
     * for reply likes.
     */
    public interface OnClickItemLister {
        void onLoadingMoreClickLister(int position);

        void onLikeClickLister(int position);

        void onReplyLikeClickLister(int groupPosition, int childPosition);

        void onMoreClickLister(int position);

        void onCloseClickLister(int position);

        void onDelete(int position);
    }

    /**
     * Replaces normal rendering of its character range with the text drawn over a filled rounded
     * rectangle, background in bgColor and text in textColor.
     */
    class RoundBackgroundColorSpan extends ReplacementSpan {
        public int bgColor;
        public int textColor;
        public Context context;

        public RoundBackgroundColorSpan(Context context, int bgColor, int textColor) {
            super();
            this.context = context;
            this.bgColor = bgColor;
            this.textColor = textColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // The reported width is the text width plus px2dp(9), reserving room for the padding
            // the background adds around the text.
            return (int) paint.measureText(text, start, end) + ScreenUtil.px2dp(9);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            // The paint's color is saved here and restored at the end because the same Paint goes
            // on to draw the surrounding text.
            int paintColor = paint.getColor();
            //设置填充颜色
            paint.setColor(bgColor);
            int width = (int) paint.measureText(text, start, end);
            //绘制带圆角的矩形
            canvas.drawRoundRect(new RectF(x, top + 10 + ScreenUtil.px2dp(18), x + width + ScreenUtil.px2dp(56)
                    , bottom - ScreenUtil.px2dp(15)), 5, 5, paint);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + ScreenUtil.px2dp(30), y - ScreenUtil.px2dp(10), paint);
            paint.setColor(paintColor);
        }
    }

}
