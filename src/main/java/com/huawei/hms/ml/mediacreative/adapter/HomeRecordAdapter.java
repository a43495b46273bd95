/*
 * Binds a list of saved projects to grid cells and sends taps to a single listener, in one of two
 * modes. In open mode, a tap reports the position, a long press is reported, and each cell shows
 * an action button that reports its project. In edit mode, the action button is hidden and a mark
 * is shown instead. A tap then adds or removes the project id in mSelectList and reports the whole
 * selection. setIsEditStatus switches between the modes and rebinds every cell. The constructor
 * keeps the caller's list reference, so the caller's changes to it appear after a notify.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.generate.utils.TimeUtils;
import com.huawei.hms.videoeditor.sdk.HVEProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of drafts: cover, duration, name and date. In edit status a tap selects or clears a draft (by project
 * id) instead of opening it.
 */
public class HomeRecordAdapter extends RecyclerView.Adapter<HomeRecordAdapter.ViewHolder> {
    private final Context mContext;

    private final List<HVEProject> mList;

    /**
     * Selected project ids. Because ids are stored rather than positions, the selection stays with
     * a project if positions shift. A tap removes an id before it could add it, so no id is stored
     * twice.
     */
    private final List<String> mSelectList = new ArrayList<>();

    private boolean mIsEditStatus;

    private OnItemClickListener mListener;

    public HomeRecordAdapter(Context context, List<HVEProject> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Returns the live list, not a copy. Later taps change it, and changes the caller makes to it
     * alter which marks are lit on the next bind.
     */
    public List<String> getSelectList() {
        return mSelectList;
    }

    /**
     * Turns the selection mode on or off; leaving it clears the selection.
     */
    public void setIsEditStatus(boolean isEditStatus) {
        mIsEditStatus = isEditStatus;
        if (!isEditStatus) {
            mSelectList.clear();
        }
        // Every cell must be rebound, because each one shows or hides its mark and its action
        // button according to the mode.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_record_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HVEProject project = mList.get(position);
        holder.mName.setText(project.getName());
        holder.mTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", project.getUpdateTime()));
        holder.mDuration.setText(TimeUtils.makeTimeString(mContext, project.getDuration()));
        Glide.with(mContext).load(project.getCoverPath()).into(holder.mCover);
        holder.mSelect.setVisibility(mIsEditStatus ? View.VISIBLE : View.GONE);
        // The mark is lit only when this project's id is in the selection. Leaving edit mode
        // empties the selection, so no mark stays lit.
        holder.mSelect.setSelected(mSelectList.contains(project.getProjectId()));
        holder.mAction.setVisibility(mIsEditStatus ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not taken from bind, because items may have moved
            // since binding. It is NO_POSITION while the holder is being removed, and the tap is
            // ignored then.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || mListener == null) {
                return;
            }
            if (mIsEditStatus) {
                String projectId = mList.get(pos).getProjectId();
                // remove returns false when the id was absent, so one call handles both cases.
                // With selection [a, b], tapping a gives [b] and tapping c gives [a, b, c].
                // Nothing here rebinds the cell; the listener gets the shared list and the
                // position.
                if (!mSelectList.remove(projectId)) {
                    mSelectList.add(projectId);
                }
                mListener.onSelectClick(mSelectList, pos);
            } else {
                mListener.onItemClick(pos);
            }
        });
        // The long press is consumed in both modes, so it never also fires the click. It reaches
        // the listener only in open mode.
        holder.itemView.setOnLongClickListener(v -> {
            if (mListener != null && !mIsEditStatus) {
                mListener.onItemLongClick();
            }
            return true;
        });
        holder.mAction.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mListener != null) {
                mListener.onActionClick(v, mList.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mCover;

        final ImageView mSelect;

        final ImageView mAction;

        final TextView mDuration;

        final TextView mName;

        final TextView mTime;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.home_record_cover);
            mSelect = itemView.findViewById(R.id.home_record_select);
            mAction = itemView.findViewById(R.id.home_record_action);
            mDuration = itemView.findViewById(R.id.home_record_duration);
            mName = itemView.findViewById(R.id.home_record_name);
            mTime = itemView.findViewById(R.id.home_record_time);
        }
    }

    /**
     * Taps on the drafts.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick();

        void onSelectClick(List<String> selectList, int position);

        void onActionClick(View view, HVEProject item, int pos);
    }
}
