/*
 * Copies items out of the native audio objects into new Java lists, because those objects expose
 * their collections only as a count plus index-based getters. Each method reads the count once,
 * walks indices 0 to count-1 and builds a fresh list. Most of them drop null items, and some also
 * filter by flags. The class holds no state, so the methods can be called in any order. Null
 * arguments are handled in different ways: getKeyMapHolders, getLiveFilteredEvents and getEvents
 * return an empty list, getPlayableTracks logs and returns null, and the other methods expect a
 * non-null argument.
 */
package app.ui;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.GroupNative;
import com.pellabex.lib.audio.nativeaudio.KeyMapHolder;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.SampleInstrument;
import com.pellabex.lib.audio.nativeaudio.SongDataNative;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeListHelper {


    public NativeListHelper(){

    }

    private final String logTag = "JNI Helper";

    public List<KeyMapHolder> getKeyMapHolders(SampleInstrument instrument){

        List<KeyMapHolder> holders = new ArrayList<>();

        if (instrument != null) {

            // The key array is sized to this count and then filled in place by
            // GetKeyMapKeyIndicies.
            int holderCnt = instrument.GetKeyMapSize();

            if (holderCnt > 0) {
                int keys[] = new int[holderCnt];
                instrument.GetKeyMapKeyIndicies(keys);

                for (int i = 0; i < holderCnt; i++) {
                    // Slots holding -1 are skipped, so the result can be shorter than the count.
                    if (keys[i] != -1) {
                        KeyMapHolder holder = instrument.GetKeyMapHolderWithKeyIndex(keys[i]);
                        holders.add(holder);
                    }
                }
            }
        }

        // Reversing puts the last key index first. For example, keys [3, -1, 7] give the holders
        // for 7 and then 3; an empty list stays empty.
        Collections.reverse(holders);

        return holders;

    }

    public ArrayList<LoopNative> getLoops(GroupNative gn){

        ArrayList<LoopNative> loops = new ArrayList<>();
        int loopCnt = gn.getLoopCnt();
        for (int i = 0; i < loopCnt; i++) {
            // Null loops are kept here, unlike in getNonCurrentLoops, so the size always equals
            // getLoopCnt.
            LoopNative loop = gn.getLoopAtIndex(i);
            loops.add(loop);
        }
        return loops;
    }

    public ArrayList<Integer> getMutedIndices(GroupNative gn){

        ArrayList<Integer> returnedList = new ArrayList<>();

            int mutedCnt = gn.GetMutedIndiciesCount();

            for (int i=0; i < mutedCnt; i++){
                // Indices are returned in the order the group reports them, with no sorting or
                // de-duplication.
                returnedList.add(gn.GetMutedIndexAt(i));
            }

        return returnedList;
    }

    public List<EventNative> getVolumeEvents(SongEventNative sen){

        List<EventNative> sen_vol_events = new ArrayList<>();

            int volCnt = sen.GetVolumeEventsSize();
            for (int v = 0; v < volCnt; v++){
                EventNative newEvent = sen.GetVolumeEventAt(v);
                // Null events are dropped, so the list can be shorter than GetVolumeEventsSize.
                if (newEvent != null) {
                    sen_vol_events.add(newEvent);
                }
            }

        return sen_vol_events;
    }

    public ArrayList<SongEventNative> getSongEvents(SongDataNative sdn){

        ArrayList<SongEventNative> sen = new ArrayList<>();
        int senCnt = sdn.GetSongEventCount();
        for (int i = 0; i < senCnt; i++){

            SongEventNative newSEN = sdn.GetSongEventAt(i);
            // Null song events are skipped, so positions in the result need not match native
            // indices.
            if (newSEN != null){
                sen.add(newSEN);
            }

        }
        return sen;
    }

    public List<Integer> getLoopAllowedFeatures(LoopNative ln){

        // Features are copied in native order with no filtering; getTrackAllowedFeatures does the
        // same for a track.
        int cnt = ln.GetAllowedFeatureCnt();
        List<Integer> features = new ArrayList<>();

        for (int i = 0; i < cnt; i++){
            features.add(ln.GetAllowedFeatureAt(i));
        }
        return features;
    }

    public List<Integer> getTrackAllowedFeatures(TrackNative tn){

        int cnt = tn.GetAllowedFeatureCnt();
        List<Integer> features = new ArrayList<>();

        for (int i = 0; i < cnt; i++){
            features.add(tn.GetAllowedFeatureAt(i));
        }
        return features;
    }

    public ArrayList<EventNative> getLiveFilteredEvents(TrackNative trackNative){

        ArrayList<EventNative> events = new ArrayList<>();
        if (trackNative != null){
            int cnt = trackNative.getAllEventNativeCnt();
            for (int e = 0; e < cnt; e++){
                EventNative nextEvent = trackNative.getEvent(e);
                // Live events are the ones left out, along with nulls; getEvents below keeps the
                // live ones.
                if (nextEvent != null && !nextEvent.getIs_live())
                {
                    events.add(nextEvent);
                }
            }
        }

        return events;
    }

    /**
     * All events of the track, live ones included; a null track gives an empty list.
     */
    public ArrayList<EventNative> getEvents(TrackNative trackNative){

        ArrayList<EventNative> events = new ArrayList<>();
        if (trackNative != null){
            int cnt = trackNative.getAllEventNativeCnt();
            for (int e = 0; e < cnt; e++){
                EventNative nextEvent = trackNative.getEvent(e);
                if (nextEvent != null)
                {
                    events.add(nextEvent);
                }
            }
        }

        return events;
    }

    public ArrayList<LoopNative> getNonCurrentLoops(GroupNative gn){

        ArrayList<LoopNative> allLoops = new ArrayList<>();
        int loopCnt = gn.getLoopCnt();
        for (int i = 0; i < loopCnt; i++) {
            LoopNative loopNative = gn.getLoopAtIndex(i);
            // Leaves out the loop flagged as current and any nulls, so a group holding only its
            // current loop gives an empty list.
            if (loopNative != null && !loopNative.getIsCurrentLoop())
            {
                allLoops.add(loopNative);
            }
        }
        return allLoops;

    }

    public ArrayList<TrackNative> getPlayableTracks(LoopNative ln){

        if (ln == null){
            // This is the only method that returns null instead of an empty list, so callers must
            // check the result.
            FirebaseCrashlytics.getInstance().log("JNIHelper Get current loop track list but loop native is null");
            return null;
        }
        ArrayList<TrackNative> tracks = new ArrayList<>();
        int cnt = ln.getTrackCnt();
        for (int i = 0; i < cnt; i++){
            TrackNative trackNative = ln.getTrack(i);
            // Preview tracks and tracks flagged for deletion are left out, and so are nulls.
            if (trackNative != null &&
                    !trackNative.getIs_preview() && !trackNative.getDelete_me())
            {
                tracks.add(trackNative);
            }
        }
        return tracks;
    }
}
