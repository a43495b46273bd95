/*
 * A scrolling "barrage" overlay that makes each comment a TextView and slides it from the right
 * edge to the left edge of the layout. A Handler loop posts one comment about every second from
 * barrageContents and waits three seconds after each full pass. A shared preference can hide the
 * overlay, and the loop keeps checking it so it can come back. startBarraging and
 * onResumeBarraging start the loop, and stopBarraging ends it; the stop flag also pauses items
 * already in flight, which go into stopList so they can be resumed later.
 */
package com.huawei.hms.ml.mediacreative.model.view.conmments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.videoeditor.materials.template.operation.response.VisionCommentResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageTextView extends RelativeLayout {

    /**
     * The only message the loop handles; each handled message schedules the next one.
     */
    public static final int MESSAGE_SHOWITEM = 1;

    public static final String BARRAGE_CHOICE = "BARRAGE_CHOICE";

    public static final String BARRAGE_CHOICE_KEY = "BARRAGE_CHOICE_KEY";

    public Random random = new Random();

    public int minSpeed;

    public int maxSpeed;

    public float maxTextSize;

    public float minTextSize;

    /**
     * Gates the Handler loop: once false, the next message reschedules nothing, so the loop ends
     * until a start or resume call posts a new message.
     */
    public boolean barrageState = true;

    /**
     * Read by every running item's update listener; when true, that item pauses itself on its next
     * frame.
     */
    public boolean isStop = false;

    public int maxInterval;

    public int minInterval;

    /**
     * Animators paused by the stop flag, resumed by onResumeBarraging. Each new item clears it.
     */
    public ArrayList<ValueAnimator> stopList = new ArrayList<>();

    /**
     * Index of the next comment to show. It wraps to 0 once it reaches the list size.
     */
    public int position = 0;

    public List<VisionCommentResp.CommentData> barrageContents = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    public Handler barrageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SHOWITEM && barrageState) {
                // Drops any pending message so the loop keeps only one message in the queue.
                if (barrageHandler.hasMessages(MESSAGE_SHOWITEM)) {
                    barrageHandler.removeMessages(MESSAGE_SHOWITEM);
                }
                // If the preference is off, on-screen items are cleared and the preference is
                // checked again after 1000 ms. The position is kept, so display resumes where it
                // stopped.
                if (!SPManager.get(BARRAGE_CHOICE).getBoolean(BARRAGE_CHOICE_KEY, true)) {
                    removeAllViewsInLayout();
                    sendEmptyMessageDelayed(MESSAGE_SHOWITEM, 1000);
                    return;
                }

                // Also true for an empty list (0 == 0), which simply re-polls every 3000 ms
                // without adding anything.
                if (position == barrageContents.size()) {
                    position = 0;
                    barrageHandler.sendEmptyMessageDelayed(MESSAGE_SHOWITEM, 3000);
                } else {
                    addBarrageItem();
                    sendEmptyMessageDelayed(MESSAGE_SHOWITEM, 1000);
                }
            }
        }
    };

    public BarrageTextView(Context context) {
        super(context);
    }

    public BarrageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Speed values are durations in ms. With the defaults minSpeed 7000 and maxSpeed 4000, the
        // computed duration lies between 4000 and 7000 ms.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BarrageView);
        minSpeed = mTypedArray.getInt(R.styleable.BarrageView_minSpeed, 7000);
        maxSpeed = mTypedArray.getInt(R.styleable.BarrageView_maxSpeed, 4000);
        maxTextSize = mTypedArray.getDimension(R.styleable.BarrageView_maxTextSize, 30.0F);
        minTextSize = mTypedArray.getDimension(R.styleable.BarrageView_minTextSize, 10.0F);
        maxInterval = mTypedArray.getInteger(R.styleable.BarrageView_maxInterval, 2000);
        minInterval = mTypedArray.getInteger(R.styleable.BarrageView_minInterval, 500);
        mTypedArray.recycle();
    }

    public BarrageTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.BarrageView, defStyleAttr, 0);
        minSpeed = mTypedArray.getInt(R.styleable.BarrageView_minSpeed, 7000);
        maxSpeed = mTypedArray.getInt(R.styleable.BarrageView_maxSpeed, 4000);
        maxTextSize = mTypedArray.getDimension(R.styleable.BarrageView_maxTextSize, 30.0F);
        minTextSize = mTypedArray.getDimension(R.styleable.BarrageView_minTextSize, 10.0F);
        maxInterval = mTypedArray.getInteger(R.styleable.BarrageView_maxInterval, 2000);
        minInterval = mTypedArray.getInteger(R.styleable.BarrageView_minInterval, 1000);
        mTypedArray.recycle();
    }

    private void addBarrageItem() {

        if (barrageContents.size() == 0) {
            return;
        }
        // Only animators paused after this item was added can be resumed. Any earlier paused
        // entries are forgotten here.
        stopList.clear();
        TextView textView = new TextView(getContext());
        textView.setTextSize(18);
        textView.setSingleLine(true);
        textView.setTextColor(getResources().getColor(R.color.color_fff_60));
        textView.setText(barrageContents.get(position).getMessage());
        position++;

        // A zero measure spec is UNSPECIFIED, giving the text's natural size before layout so the
        // width and height below can be used.
        textView.measure(0, 0);

        //控制弹幕播放速度
        double miniRandom = Math.random();
        int speed = (int) (minSpeed + miniRandom * (maxSpeed - minSpeed));

        //控制弹幕在屏幕中的显示高度
        double random = Math.random();
        // Random row in [0, height - textHeight). Example: height 300 and textHeight 50 with r =
        // 0.4 gives topMargin 100, which keeps the text inside the view.
        int topMargin = (int) (random * (getHeight() - textView.getMeasuredHeight()));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = topMargin;
        addView(textView, layoutParams);
        // Starts just past the right edge (getWidth) and ends when the text's full width is past
        // the left edge.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "translationX",
                (float) getWidth(), (float) (-textView.getMeasuredWidth()));

        // Each item takes a random duration between minSpeed and maxSpeed ms to cross.
        objectAnimator.setDuration(speed);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (isStop) {
                    stopList.add(animation);
                    // Pausing stops further updates, so an item is normally added to the list once
                    // per stop.
                    animation.pause();
                }
            }
        });

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.clearAnimation();
                // Each item removes itself when its animation finishes, so the layout holds only
                // items still in flight.
                removeView(textView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        objectAnimator.start();

    }

    /**
     * Only a longer list is taken, so refreshes that do not add comments are ignored. The new last
     * item is moved to the current position so it shows next. Example: old [a,b], position 1, new
     * [a,b,c] gives [a,b,c], then [a,c,b,c], then [a,c,b].
     */
    public void setBarrageContents(List<VisionCommentResp.CommentData> barrageContents) {
        if (barrageContents.size() > this.barrageContents.size()) {
            this.barrageContents.clear();
            VisionCommentResp.CommentData commentData = barrageContents.get(barrageContents.size() - 1);
            this.barrageContents.addAll(barrageContents);
            this.barrageContents.add(position, commentData);
            this.barrageContents.remove(this.barrageContents.size() - 1);
        }
    }

    /**
     * Removes every comment whose visionId matches. id must be non-null, or equals throws. Any
     * match restarts playback from 0 and clears on-screen items.
     */
    public void deleteData(String id) {
        if (barrageContents.size() == 0) {
            return;
        } else {
            for (int i = 0; i < barrageContents.size(); i++) {
                if (id.equals(barrageContents.get(i).getVisionId())) {
                    barrageContents.remove(i);
                    // Steps back after a removal so the element shifted into index i is still
                    // checked.
                    i--;
                    position = 0;
                    removeAllViewsInLayout();
                }
            }
        }
    }

    public void startBarraging() {
        barrageState = true;
        isStop = false;
        // The check avoids starting a second message loop when one is already running.
        if (!barrageHandler.hasMessages(MESSAGE_SHOWITEM)) {
            barrageHandler.sendEmptyMessage(MESSAGE_SHOWITEM);
        }
    }

    public void onResumeBarraging() {
        barrageState = true;
        isStop = false;
        // Resumes only the items paused by isStop since the last item was added.
        for (ValueAnimator valueAnimator : stopList) {
            valueAnimator.resume();
        }

        if (!barrageHandler.hasMessages(MESSAGE_SHOWITEM)) {
            barrageHandler.sendEmptyMessage(MESSAGE_SHOWITEM);
        }
    }

    /**
     * Stops new items on the next message, and running items pause on their next frame. Their view
     * stays on screen until resumed.
     */
    public void stopBarraging() {
        barrageState = false;
        isStop = true;
    }

}
