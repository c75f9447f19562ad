/*
 * Feeds a RecyclerView of song editor cells. Every cell receives the same song handler, note map,
 * executor, zoom, offset, rows object and bitmap cache map, so the cells share one cache. Cache
 * keys take the form loop id, "_", measure index. evictBitmaps removes all keys for one loop,
 * evictPlaceholder removes only the "-1" key and clearBitmaps empties the whole cache. One set of
 * paints, built from the Context at construction, is handed to every holder. Cell callbacks are
 * relayed to the OnSongEditorListener when one is set. The item count is set explicitly and is not
 * derived from the data.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.NoteEvent;
import app.model.Track;

import com.pellabex.customui.SongEditorView4;
import com.pellabex.customui.SongRows;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class SongEditorAdapter extends RecyclerView.Adapter<SongEditorAdapter.SongEditorViewHolder>
implements SongEditorView4.OnSongEditorViewListener {
/**
 * Receives the adapter's single paints object, so all cells draw with the same Paint instances.
 */
public static class SongEditorViewHolder extends RecyclerView.ViewHolder {
    SongEditorView4 view;

    public SongEditorViewHolder(View itemView, SongEditorPaints songEditorPaints) {
        super(itemView);
        view = itemView.findViewById(R.id.SongEditorView);

        view.setPaints(songEditorPaints.lineWidth, songEditorPaints.margin,
                songEditorPaints.textPaint, songEditorPaints.fillPaint,
                songEditorPaints.offbeatPaint, songEditorPaints.offbeatOutlinePaint,
                songEditorPaints.outlinePaint, songEditorPaints.dashPaint);
    }

}

public interface OnSongEditorListener {
    void onNoteEvent(SongEventNative update, int action, float xPos, int highlight, boolean isFirst);
    void onNotePoint(SongEventNative update, Point startPoint);
    void onBarChange(float beat, int barNumber, boolean isFirst);
    void onRefresh();
}

/**
 * If the Context is null, every paint stays null and margin and lineWidth stay 0.
 */
private class SongEditorPaints {
    public Paint fillPaint;
    public Paint outlinePaint;
    public Paint offbeatPaint;
    public Paint dashPaint;
    public Paint offbeatOutlinePaint;
    public Paint textPaint;
    public int margin;
    public int lineWidth;

    public SongEditorPaints(Context context) {
        if (context == null) return;

        initPaints(context);
    }

    private void initPaints(Context context) {
        // 5 dp and 1 dp are converted to pixels and truncated; at density 2 this gives a margin of
        // 10 and a lineWidth of 2.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5.0f, context.getResources().getDisplayMetrics());
        lineWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1.0f, context.getResources().getDisplayMetrics());
        // The font is loaded from the app assets each time paints are built.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        textPaint = new Paint();
        textPaint.setStrokeWidth(lineWidth);

        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setTypeface(typeface);
        fillPaint = new Paint();
        offbeatPaint = new Paint();
        offbeatPaint.setAntiAlias(false);
        offbeatPaint.setColor(ContextCompat.getColor(context, R.color.offbeat));
        offbeatPaint.setStrokeWidth(lineWidth);
        offbeatPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        offbeatOutlinePaint = new Paint();
        // Copies every offbeat setting, then switches to stroke-only so the outline matches the
        // fill colour and width.
        offbeatOutlinePaint.set(offbeatPaint);
        offbeatOutlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(false);
        outlinePaint.setColor(ContextCompat.getColor(context, R.color.black));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(lineWidth);
        dashPaint = new Paint();
        dashPaint.setAntiAlias(false);
        dashPaint.setStyle(Paint.Style.STROKE);
        // The dash line is twice lineWidth thick, with dashes and gaps each lineWidth pixels long.
        dashPaint.setStrokeWidth(2 * lineWidth);
        dashPaint.setPathEffect(new DashPathEffect(new float[] {lineWidth, lineWidth}, 0));
    }


}
private OnSongEditorListener listener;
private Set<SongEditorViewHolder> boundViews;
private Map<String, Bitmap> bitmapCache;
/**
 * Reported as the item count as it is, independent of noteMap or the song.
 */
private int itemCount;
private Map<Track, List<NoteEvent>> noteMap;
private ThreadPoolExecutor executor;
private int beatsPerBar;
private float zoomX;
private float zoomY;
private GroupHandler song;
private SongRows rows;
private float offsetX;
private SongEditorPaints paints;

public SongEditorAdapter(Context context, ThreadPoolExecutor executor, GroupHandler song,
                         float zoomX, float zoomY, int beatsPerBar,
                         Map<Track, List<NoteEvent>> noteMap, int itemCount, float offsetX, SongRows rows) {
    this.noteMap = noteMap;
    this.itemCount = itemCount;

    this.beatsPerBar = beatsPerBar;
    this.zoomX = zoomX;
    this.zoomY = zoomY;
    this.song = song;
    this.offsetX = offsetX;
    this.rows = rows;

    bitmapCache = new HashMap<>();
    boundViews= new HashSet<>();
    this.executor = executor;

    paints = new SongEditorPaints(context);

}

@Override
public void onNoteEvent(SongEventNative update, int action, float xPos, int highlight, boolean isFirst) {
    if (listener != null) listener.onNoteEvent(update, action, xPos, highlight, isFirst);
}

/**
 * Per-loop entries stay cached; only the "-1" key is touched.
 */
public void evictPlaceholder() {
    if(bitmapCache.containsKey("-1"))
        bitmapCache.remove("-1");
}



@Override
public void onBindViewHolder(@NonNull SongEditorViewHolder holder, int position) {
    if (holder != null) {
        // Alternates shading by measure: with beatsPerBar 4, positions 0–3 are measure 0 (plain),
        // positions 4–7 are measure 1 (shaded), and positions 8–11 are plain again. beatsPerBar
        // must be non-zero.
        int measureNum = position / beatsPerBar;
        boolean shaded = (measureNum % 2 == 1);
        // The same cache and note map objects go to every cell.
        holder.view.setData(song, bitmapCache, noteMap, executor,
                zoomX, zoomY, 50, position, shaded, offsetX, rows);
        boundViews.add(holder);
    }

}


@NonNull
@Override
public SongEditorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.song_editor_list_item, parent, false);
    SongEditorViewHolder viewHolder = new SongEditorViewHolder(view, paints);
    viewHolder.view.setOnSongEditorViewListener(this);
    return viewHolder;
}



/**
 * loopId is unboxed in the comparison below, so it must not be null.
 */
public void evictBitmaps(Long loopId) {
    String loopIdStr = Long.toString(loopId);
    int size;

    // The number of measures to evict is chosen as follows: -1 uses the song's loop measure count;
    // a dirty edit loop with a matching id uses the edit loop's measures, which may differ from
    // the stored loop; any other id is looked up through getLoopById.
    if(loopId == -1) {
        size = song.getLoopMeasures();
    }
    else if (song.isLoopDirty && song.getEditLoop() != null
        && song.getEditLoop().getId() != null && song.getEditLoop().getId().longValue() == loopId) {
        size = song.getEditLoop().getMeasures();
    }
    else {
        size = song.getLoopById(loopId).getMeasures();
    }

    // For loop 7 with 3 measures this removes "7_0", "7_1" and "7_2".
    for (int i = 0; i < size; i++) {
        String key = loopIdStr + "_" + Integer.toString(i);
        bitmapCache.remove(key);
    }

}

@Override
public int getItemCount() {
    return itemCount;
}

/**
 * Each position gets its own view type, so RecyclerView reuses a holder only for the same
 * position.
 */
@Override
public int getItemViewType(int position) {
    return position;
}

/**
 * Passes on beat, bar number and isFirst; the action argument is not passed on.
 */
@Override
public void onBarChange(int action, int barNumber, float beat, boolean isFirst) {
    if (listener != null) listener.onBarChange(beat, barNumber, isFirst);
}

@Override
public void onRefresh() {
    if (listener != null) listener.onRefresh();
}

@Override
public void onViewRecycled(@NonNull SongEditorViewHolder holder) {
    boundViews.remove(holder);
}

public void clearBoundViews() {
    if (boundViews != null) {
        boundViews.clear();
    }
}

public Set<SongEditorViewHolder> getBoundViews() {
    return boundViews;
}

/**
 * Changes only the count; the caller must notify the RecyclerView.
 */
public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
}

public void setListener(OnSongEditorListener listener) {
    this.listener = listener;
}

@Override
public void onNotePoint(SongEventNative update, Point startPoint) {
    if (listener != null) listener.onNotePoint(update, startPoint);
}

public void setZoomX(float zoomX) {
    this.zoomX = zoomX;
}

public void setZoomY(float zoomY) {
    this.zoomY = zoomY;
}

public void setOffsetX(float offsetX) {
    this.offsetX = offsetX;
}

public void clearBitmaps() {
    bitmapCache.clear();
}
}
