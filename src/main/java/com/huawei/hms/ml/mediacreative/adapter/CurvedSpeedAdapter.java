/*
 * Feeds a RecyclerView whose position 0 is an album entry and whose later positions each show one
 * image and one title, taken from two parallel lists so that list item n-1 appears at position n.
 * The holder type follows getItemViewType, and onBindViewHolder checks the holder class to decide
 * what to draw. Clicking a style row moves the single selection marker kept in mSelectPosition and
 * refreshes the old and new rows. Clicking either kind of row reports to OnStyleSelectedListener
 * if one is set.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.apk.support.ImageRequestManager;
import com.huawei.hms.videoeditor.ui.common.view.image.RoundImage;

import java.util.List;

public class CurvedSpeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Adapter position of the selected style. Position 0 is the album entry, whose marker is never
     * shown, so the starting value shows no selection at all.
     */
    public int mSelectPosition = 0;
    public static final int MATERIAL_FROM_ALBUM = 0;
    public static final int MATERIAL_FROM_APP = 1;
    public List<String> listName;
    /**
     * Image references passed to ImageRequestManager, indexed one below adapter positions and
     * matched entry by entry with listName. When this is null, only the album row is shown.
     */
    public List<Integer> list;
    public OnStyleSelectedListener selectedListener;


    public CurvedSpeedAdapter( List<String> listName,List<Integer> list, Context context) {
        this.list = list;
        this.listName = listName;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both types inflate the same layout. Only the holder class differs, and that class is
        // what onBindViewHolder tests.
        if (viewType == MATERIAL_FROM_ALBUM) {
            return new CanvasAlbumHolder(LayoutInflater.from(context).inflate(R.layout.adapter_curvedspaeeditem_style, parent, false));
        }else{
            return new CanvasStyleHolder(LayoutInflater.from(context).inflate(R.layout.adapter_curvedspaeeditem_style, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CanvasStyleHolder) {
            ((CanvasStyleHolder) holder).mSelectView.setVisibility(mSelectPosition == position  ?  View.VISIBLE : View.INVISIBLE);
            // One is subtracted because position 0 is the album row. For example, position 3 loads
            // list element 2 and titles it with listName element 2.
            ImageRequestManager.with(context).load(list.get(position - 1)).into(((CanvasStyleHolder) holder).image);
            ((CanvasStyleHolder) holder).styleTitle.setText(listName.get(position -1));

        } else  if (holder instanceof CanvasAlbumHolder){
            (( CanvasAlbumHolder) holder).mSelectView.setVisibility(View.INVISIBLE);
        }
    }

    // The first item is always the album entry
    @Override
    public int getItemCount() {
        if(list == null){
            return 1;
        } else {
            // For example, three styles give four rows.
            return list.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return MATERIAL_FROM_ALBUM;
        } else {
            return MATERIAL_FROM_APP;
        }
    }

    public void setSelectedListener(OnStyleSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    class CanvasStyleHolder extends RecyclerView.ViewHolder {
        public RoundImage image;
        public TextView styleTitle;
        public View mSelectView;

        public  CanvasStyleHolder(@NonNull View itemView) {
            super(itemView);
            mSelectView =itemView.findViewById(R.id.item_select_view);
            image = itemView.findViewById(R.id.item_image_view);
            styleTitle = itemView.findViewById(R.id.style);
            image.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects the row's current place in the adapter.
                    int position = getAdapterPosition();
                    if (mSelectPosition != position) {
                        // When the old selection is the album row there is nothing to clear, since
                        // the album marker is always invisible, so only the new row is refreshed.
                        // Otherwise both rows rebind; going from 2 to 5 refreshes row 2 and then
                        // row 5.
                        if(mSelectPosition != 0){
                            int lastp = mSelectPosition;
                            mSelectPosition = position;
                            notifyItemChanged(lastp);
                            notifyItemChanged(mSelectPosition);

                        }else{
                            mSelectPosition = position;
                            notifyItemChanged(mSelectPosition);
                        }
                    }

                    // This runs on every style click, including a click on the row that is already
                    // selected.
                    if (selectedListener != null) {
                        selectedListener.onStyleSelected();
                    }
                }
            }));
        }
    }

    class CanvasAlbumHolder extends RecyclerView.ViewHolder {
        public RoundImage image;
        public View mSelectView;
        public CanvasAlbumHolder(@NonNull View itemView) {
            super(itemView);
            mSelectView =itemView.findViewById(R.id.item_select_view);
            image = itemView.findViewById(R.id.item_image_view);
            // The album tile gets a fixed drawable once, at creation; onBindViewHolder loads no
            // image for it.
            image.setImageResource(R.drawable.bg_pic_from_gallery);
            image.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedListener != null) {
                        selectedListener.onAlbumSelected();
                    }
                }
            }));
        }
    }
    /**
     * Callbacks from the two holder types. Style rows call onStyleSelected after updating the
     * selection, and the album row calls onAlbumSelected without changing it.
     */
    public interface OnStyleSelectedListener {
        void onStyleSelected();
        void onAlbumSelected();
    }
}
