/*
 * Drives a RecyclerView of loops with three row kinds, chosen from each LoopInfo: section headers,
 * loop rows built from a LooperItemView3 and a LooperProgBar3, and a proposed-loops header that
 * toggles a flag on the application object. Paints, typeface and glow bitmap are built once in the
 * constructor and handed to every loop-row holder. The shared bitmap cache and executor are passed
 * to each row on bind. Progress-bar events come back through this adapter and go to both the
 * LooperCallback and the ItemListener when they are set. Playback queries are answered from the
 * callback alone, with fixed defaults when it is absent. Callers push state with updateData and
 * the setters, then redraw with refreshItems, refreshLoop or setVolumeMode.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LoopInfo;

import com.pellabex.customui.LooperItemView3;
import com.pellabex.customui.LooperProgBar3;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class LooperListAdapter extends RecyclerView.Adapter<LooperListAdapter.LooperViewHolder> implements LooperProgBar3.OnProgressBarListener {
    private List<LoopInfo> items;
    private boolean isLooped;
    /**
     * Mute and solo are kept mutually exclusive by setMuteEnabled and setSoloEnabled. Whichever is
     * on changes how onBindViewHolder decides each row's mute state.
     */
    private boolean muteMode;
    private boolean soloMode;
    private boolean isHighlighted;

    private boolean isPreviewing;
    private boolean isShowingLoops;
    private Context context;
    private ApplicationClass app;
    /**
     * Grid sizes given to every progress bar on bind. They are set through updateData or
     * setRowCount.
     */
    private int rowCount;
    private int columnCount;
    private ThreadPoolExecutor executor;

    // Cache for bitmaps
    private Map<String, Bitmap> bitmapCache;
    /**
     * Holders bound since the last updateData or clearBoundHolders. onViewRecycled removes a holder again.
     */
    private Set<LooperViewHolder> boundHolders;
    /**
     * Either listener may be null, and each forwarding method checks before calling.
     */
    private LooperCallback callback;
    private ItemListener itemListener;

    /**
     * Built once per adapter, so the font asset and glow bitmap are loaded once rather than per
     * row.
     */
    private LooperTextPaints itemResources;
    private LooperResources progressResources;

    public interface LooperCallback {
        boolean isPlayingAll();
        boolean isPaused();
        boolean isLoopPlaying(LoopNative loop);
        boolean isRecording();
        void onLoopSelected(LoopNative loop, int position);
        void onLoopMuteChanged(LoopNative loop, int position, boolean isMuted);
        void onPlaybackChanged(boolean isPlaying);
        void onProgressStart();
        void onProgressEnd();
        void onDataChanged();
    }

    /**
     * The looper page's listener (LooperFragment sets it through setItemListener).
     */
    public interface ItemListener {
        void onMuteChanged(LoopNative loop, int position, boolean muted);
        boolean isLoopReady(LoopNative loop);
        void onListChanged();
        void onLoopClick(LoopNative loop, int position);
        void onVolumeChanged();
        boolean isPlayingLoop();
        boolean isPlayingSong();
        boolean isPlayingLooper();
        void disallowIntercept(boolean disallow);
        void onListAction();
    }

    public static class LooperViewHolder extends RecyclerView.ViewHolder {
        /**
         * True for both header kinds, view types 0 and 2.
         */
        boolean isHeader;
        RelativeLayout proposedHeader;
        /**
         * Starts as "*". Binding sets "-5" on header rows and the loop id on loop rows.
         */
        public String tagValue;
        TextView headerText;
        ImageView proposedButton;
        ImageView demotedIcon;
        View divider;

        public LooperItemView3 loopItemView;
        public LooperProgBar3 loopProgressBar;

        public LooperViewHolder(View itemView, int viewType, LooperTextPaints itemResources, LooperResources progressResources) {
            super(itemView);
            tagValue = "*";

            // View types follow getItemViewType. Any other type, such as 100 for a null item,
            // matches no case, so every view field stays null and isHeader stays false.
            switch (viewType) {
                case 0: // Header
                    isHeader = true;
                    headerText = itemView.findViewById(R.id.Header);
                    demotedIcon = itemView.findViewById(R.id.Demoted);
                    divider = itemView.findViewById(R.id.Line);
                    break;
                case 1: // Loop Item
                    isHeader = false;
                    loopItemView = itemView.findViewById(R.id.LooperItemView);
                    loopProgressBar = itemView.findViewById(R.id.LoopProgBar);

                    // Pass cached resources to the views
                    loopItemView.setPaints(
                            itemResources.textPaint,
                            itemResources.centerTextPaint,
                            itemResources.backgroundPaint,
                            itemResources.textBounds,
                            itemResources.strokeWidth
                    );

                    loopProgressBar.setResources(
                            progressResources.paint,
                            progressResources.shadowPaint,
                            progressResources.glowBitmap,
                            progressResources.frameRect,
                            progressResources.clipRect,
                            progressResources.hairlineWidth,
                            progressResources.padding,
                            progressResources.typeface,
                            loopItemView
                    );
                    break;
                case 2: // Proposed header
                    isHeader = true;
                    proposedHeader = itemView.findViewById(R.id.PropHeader);
                    proposedButton = itemView.findViewById(R.id.Button);
                    break;
            }
        }
    }

    private class LooperTextPaints {
        public TextPaint textPaint;
        public Paint centerTextPaint;
        public int strokeWidth;
        public Paint backgroundPaint;
        public Rect textBounds;

        public LooperTextPaints(Context context) {
            initPaints(context);
        }

        /**
         * Both text paints are white and use FILL_AND_STROKE. Only the centre paint sets centre
         * alignment, so text drawn with it is placed around its x coordinate.
         */
        private void initPaints(Context context) {

            Typeface typeface = Typeface.createFromAsset(
                    context.getAssets(),
                    "roboto_light.ttf");
            textPaint = new TextPaint();
            textPaint.setTypeface(typeface);
            textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);


            centerTextPaint = new TextPaint();
            centerTextPaint.setTypeface(typeface);
            centerTextPaint.setAntiAlias(true);
            centerTextPaint.setTextAlign(Paint.Align.CENTER);
            centerTextPaint.setColor(Color.WHITE);
            centerTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            // One density-independent pixel converted to pixels and truncated by the cast. At
            // density 2.75 the result is 2.75, which is stored as 2.
            strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    1.0f, context.getResources().getDisplayMetrics());

            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            backgroundPaint.setColor(ContextCompat.getColor(context, R.color.fadedblack));

            textBounds = new Rect();
        }
    }

    private class LooperResources {
        public int hairlineWidth;
        public int padding;
        public RectF frameRect;
        public RectF clipRect;
        public Paint shadowPaint;
        public Paint paint;
        public Bitmap glowBitmap;
        public Typeface typeface;

        public LooperResources(Context context) {
            initResources(context);
        }

        private void initResources(Context context) {
            hairlineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    1.0f, context.getResources().getDisplayMetrics());
            // Five dp converted to pixels and truncated. Density 2.0 gives 10.
            padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    5.0f, context.getResources().getDisplayMetrics());
            frameRect = new RectF();
            clipRect = new RectF();

            shadowPaint = new Paint();
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setAntiAlias(false);
            shadowPaint.setColor(Color.BLACK);
            // An alpha of 190 out of 255 makes the shadow about 75% opaque.
            shadowPaint.setAlpha(190);

            paint = new Paint();

            // Decoded once here, and every progress bar is given this same Bitmap object.
            glowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.looper_glow);

            typeface = Typeface.createFromAsset(
                    context.getAssets(),
                    "roboto_light.ttf");
        }
    }

    public LooperListAdapter(Context context, ThreadPoolExecutor executor) {

        this.context = context;
        // The cast throws unless the application context is an ApplicationClass. Its
        // showProposedLoops flag is read and toggled by the proposed header.
        app = (ApplicationClass) this.context.getApplicationContext();
        items = new ArrayList<>();
        bitmapCache = new HashMap<>();
        boundHolders = new HashSet<>();
        this.executor = executor;
        isPreviewing = false;

        // Initialize cached resources
        progressResources = new LooperResources(context);
        itemResources = new LooperTextPaints(context);
    }

    /**
     * Checks only that the "current" key is present, not the bitmap stored under it.
     */
    public boolean hasCurrentBitmap() {
        return bitmapCache.containsKey("current");
    }

    public void clearBoundHolders() {
        if (boundHolders != null) {
            boundHolders.clear();
        }
    }

    public Set<LooperViewHolder> getBoundHolders() {
        return boundHolders;
    }

    @Override
    public void onBindViewHolder(LooperViewHolder holder, final int position) {
        // Guards against a stale position after items was replaced with a shorter list.
        if (holder == null || position >= items.size()) return;

        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 0: // Header
                holder.tagValue = "-5";
                // Negative types give a named header when the name is non-empty, and an icon
                // otherwise: -3 shows the play icon and any other negative value the downvote
                // icon. Non-negative header rows, reached through loop id 1, show neither text nor
                // icon.
                if (items.get(position).getType() < 0) {
                    if (items.get(position).getLoopName() != null && items.get(position).getLoopName().length() != 0) {
                        holder.demotedIcon.setVisibility(View.GONE);
                        holder.headerText.setText(items.get(position).getLoopName());
                    } else {
                        holder.demotedIcon.setVisibility(View.VISIBLE);
                        holder.headerText.setText("");
                        if (items.get(position).getType() == -3) {
                            holder.demotedIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.play_icon));
                        } else {
                            holder.demotedIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.downvote_icon));
                        }
                    }
                    // The divider colour is set only for negative types. Other header rows keep
                    // the colour their view already had.
                    holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.offwhite4));
                } else {
                    holder.demotedIcon.setVisibility(View.GONE);
                    holder.headerText.setText("");
                }
                break;
            case 1: // Loop item
                if (position < items.size()) {

                    LoopInfo item = items.get(position);
                    LoopNative theLoop = item.loop;
                    if (theLoop != null) {

                        // Solo mode uses the loop's song mute-looper flag. Mute mode mutes every
                        // row except position 0. Otherwise the loop's own mute state applies. For
                        // example, with mute mode on, position 3 is muted whatever the loop says.
                        boolean mute = false;
                        if (soloMode)
                            mute = theLoop.getSong_mute_looper_flag();
                        else {
                            if (muteMode && position != 0)
                                mute = true;
                            else
                                mute = theLoop.getIsMuted();
                        }

                        holder.tagValue = item.getLoopId();
                        // Both views get the shared executor. The item view also gets the shared
                        // bitmap cache, which is keyed by strings.
                        holder.loopItemView.bind(item, bitmapCache, isShowingLoops, isLooped, position, soloMode, executor, isPreviewing);
                        holder.loopProgressBar.bind(executor,
                                position,
                                item.getMeasures(),
                                rowCount,
                                columnCount,
                                item.getType(),
                                item,
                                isShowingLoops,
                                isLooped);
                        // isHighlighted and inVolumeMode apply to the whole adapter, so every loop
                        // row gets the same values. setVolumeMode rebinds all rows to apply a
                        // change.
                        holder.loopProgressBar.setMuteState(mute, isHighlighted);
                        holder.loopProgressBar.setVolumeMode(inVolumeMode);
                    }
                }

                break;
            case 2:
                holder.proposedButton.setImageResource( app.showProposedLoops ? R.drawable.up_arrow_icon : R.drawable.down_arrow_icon);
                // A new click listener is set on each bind, replacing the previous one on the
                // recycled view.
                holder.proposedHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the application-wide flag, then lets the callback and listener
                        // rebuild the list. This adapter does not change items itself.
                        app.showProposedLoops = !app.showProposedLoops;
                        if (callback != null)
                            callback.onDataChanged();
                        if (itemListener != null)
                            itemListener.onListChanged();
                    }
                });
                break;
        }
        // Every bound holder is tracked, including headers and holders of unmatched types.
        boundHolders.add(holder);
    }


    @Override
    public LooperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LooperViewHolder holder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.looper_list_header, parent, false);
                holder = new LooperViewHolder(view, viewType, itemResources, progressResources);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.looper_list_item, parent, false);
                holder = new LooperViewHolder(view, viewType, itemResources, progressResources);
                // Only loop rows report to the adapter, because header holders have no progress
                // bar.
                holder.loopProgressBar.setOnProgressBarListener(this);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.looper_list_proposed_header, parent, false);
                holder = new LooperViewHolder(view, viewType, itemResources, progressResources);
                break;
            default:
                // Unknown types, such as 100 for a null item, get a bare empty View.
                view = new View(parent.getContext());
                holder = new LooperViewHolder(view, viewType, itemResources, progressResources);
                break;
        }
        return holder;
    }

    @Override
    public boolean isPlayingAll() {
        boolean playingAll = false;
        if (callback != null)
            playingAll = callback.isPlayingAll();

        return playingAll;
    }

    @Override
    public boolean isPaused() {
        // Defaults to paused when no callback is set. isPlayingAll, isLoopPlaying and isRecording
        // default to false instead.
        boolean pausedSongFlag = true;
        if (callback != null)
            pausedSongFlag = callback.isPaused();

        return pausedSongFlag;
    }

    @Override
    public boolean isLoopPlaying(LoopNative loop) {
        boolean result = false;
        if (callback != null)
            result = callback.isLoopPlaying(loop);
        return result;
    }

    @Override
    public boolean isRecording() {
        boolean flag = false;
        if (callback != null)
            flag = callback.isRecording();
        return flag;
    }

    /**
     * Keys are the decimal string of the id, so 42L becomes "42". Absent keys are ignored.
     */
    public void removeCachedBitmap(Long key) {
        String fileString = Long.toString(key);
        if (bitmapCache.containsKey(fileString))
            bitmapCache.remove(fileString);
    }

    /**
     * Replaces the list reference and layout state and forgets bound holders, but does not notify.
     * refreshItems or another notify call must follow.
     */
    public void updateData(List<LoopInfo> items, int columnCount, int rowCount, boolean looped, boolean isShowingLoops) {
        this.items = items;
        this.columnCount = columnCount;
        this.isShowingLoops = isShowingLoops;
        this.isLooped = looped;
        this.rowCount = rowCount;

        boundHolders.clear();
    }

    public void setMuteEnabled(boolean muteEnabled) {
        muteMode = muteEnabled;
        if (muteEnabled)
            soloMode = false;
    }

    public void setSoloEnabled(boolean soloEnabled) {
        soloMode = soloEnabled;
        if (soloEnabled)
            muteMode = false;
    }

    @Override
    public int getItemViewType(int pos) {
        // Throws if pos is outside items. Type -2 is tested first, so it wins over loop id 1. Loop
        // id 1 or any other negative type gives a header; everything else is a loop row.
        LoopInfo info = items.get(pos);
        if (info == null)
            return 100;
        else {
            if (info.getType() == -2)
                return 2;
            if (info.getLoopIdNumber() == 1 || info.getType() < 0)
                return 0;
            else
                return 1;
        }
    }


    @Override
    public void onLoopMuteChanged(final LoopNative theLoop, final int position, boolean isMuted) {
        if (callback != null)
            callback.onLoopMuteChanged(theLoop, position, isMuted);
        if (itemListener != null)
            itemListener.onMuteChanged(theLoop, position, isMuted);
    }

    @Override
    public void onProgressStart() {
        if (callback != null)
            callback.onProgressStart();
        // Stops the parent from intercepting touches while a progress bar is dragged, until
        // onProgressEnd releases it.
        if (itemListener != null)
            itemListener.disallowIntercept(true);

    }

    @Override
    public void onLoopSelected(final int pos) {
        // Looks the loop up by position, so pos must index the current items list.
        if (callback != null)
            callback.onLoopSelected(items.get(pos).getLoop(), pos);
        if (itemListener != null)
            itemListener.onLoopClick(items.get(pos).getLoop(), pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onPlaybackChanged(boolean playing) {
        if (callback != null)
            callback.onPlaybackChanged(playing);
    }

    @Override
    public void onProgressEnd() {
        if (callback != null)
            callback.onProgressEnd();
        if (itemListener != null)
            itemListener.disallowIntercept(false);
    }

    /**
     * Only the item listener hears volume changes, since LooperCallback has no such method.
     */
    @Override
    public void onVolumeChanged() {
        if (itemListener != null)
            itemListener.onVolumeChanged();
    }

    @Override
    public void onViewRecycled(LooperViewHolder holder) {
        // Keeps boundHolders limited to rows that currently hold data.
        boundHolders.remove(holder);
    }

    public void clearBitmapCache() {
        // Empties the map that every loop row receives on bind.
        bitmapCache.clear();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LoopInfo> getItems() {
        return items;
    }

    public boolean isShowingLoopsFlag() {
        return isShowingLoops;
    }

    public void setCallback(LooperCallback callback) {
        this.callback = callback;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setPreviewing(boolean b) {
        isPreviewing = b;
    }

    public void setLooped(boolean isLooped) {
        this.isLooped = isLooped;
    }

    public void setHighlighted(boolean highlighted) {
        this.isHighlighted = highlighted;
    }

    /**
     * Swaps the list only. Unlike updateData, it keeps boundHolders and notifies nothing.
     */
    public void setItems(List<LoopInfo> items) {
        this.items = items;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setShowingLoops(boolean showingLoops) {
        this.isShowingLoops = showingLoops;
    }
    // Members LooperFragment calls on the adapter.
    private boolean inVolumeMode;
    private boolean playingSong;
    private boolean playingCurrentLoop;
    private boolean audioPlaying;
    private boolean rebinding;
    private boolean flag;

    public void refreshItems() {
        // Rebinds every row, so adapter-wide flags such as solo, mute and highlight take effect.
        notifyDataSetChanged();
    }

    /**
     * Notifies each row whose loop id matches, so duplicate entries are all refreshed. Null
     * entries are skipped.
     */
    public void refreshLoop(long loopId) {
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getLoopIdNumber() == loopId) {
                notifyItemChanged(i);
            }
        }
    }

    public boolean isCurrentLoopReady() {
        // Uses the same test as hasCurrentBitmap.
        return hasCurrentBitmap();
    }

    public boolean isInVolumeMode() {
        return inVolumeMode;
    }

    public void setVolumeMode(boolean volumeMode) {
        inVolumeMode = volumeMode;
        notifyDataSetChanged();
    }

    public void setPlayingSong(boolean playing) {
        playingSong = playing;
    }

    public void setPlayingCurrentLoop(boolean playing) {
        playingCurrentLoop = playing;
    }

    public void setAudioPlaying(boolean playing) {
        audioPlaying = playing;
    }

    public void setRebinding(boolean rebinding) {
        this.rebinding = rebinding;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
