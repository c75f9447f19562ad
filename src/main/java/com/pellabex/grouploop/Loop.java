/*
 * Holds a loop's size and two lists of instrument tracks. The local list is built once in the
 * constructor, one track per native track view. The remote list is rebuilt by loadRemoteTracks,
 * which also marks the loop as loaded. Index lookups past the end of either list return null.
 */
package com.pellabex.grouploop;

import app.model.Track;

import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.ArrayList;
import java.util.List;

public class Loop {

    private float width, height;

    public InstrumentTrack defaultTrack;

    private ArrayList<InstrumentTrack> tracks;

    private ArrayList<InstrumentTrack> remoteTracks;

    private boolean loaded;

    /**
     * Each native track view yields a new InstrumentTrack of the same instrument type, in the same
     * order. A null list leaves the loop with no tracks, so getTrackCount returns 0.
     */
    public Loop(float w, float h, ArrayList<TrackNative> trackViews)
    {
        width = w;
        height = h;
        tracks = new ArrayList<>();
        if(trackViews != null) {
            for (int i = 0; i < trackViews.size(); i++) {
                InstrumentTrack track = new InstrumentTrack(trackViews.get(i).getInstrType());
                tracks.add(track);
            }
        }
        loaded = false;
    }

    /**
     * Clears the track's events, turns off its enabled and changed flags and sets amount back to
     * zero. An index at or past the end leaves everything as it is.
     */
    public void resetTrack(int track)
    {
        if(tracks != null && track < tracks.size()) {
            tracks.get(track).events.clear();
            tracks.get(track).enabled = false;
            tracks.get(track).changed = false;
            tracks.get(track).amount = 0.f;
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public InstrumentTrack getTrack(int track)
    {
        if(tracks == null) {
            return defaultTrack;
        }
        else if(track < tracks.size()){
            return tracks.get(track);
        }
        else {
            return null;
        }
    }

    public InstrumentTrack getRemoteTrack(int track) {
        if(track < remoteTracks.size())
            return remoteTracks.get(track);
        else return null;
    }

    /**
     * Returns 1 when the list is null, matching getTrack's fallback to defaultTrack.
     */
    public int getTrackCount() {
        if(tracks == null)
            return 1;
        return tracks.size();
    }

    /**
     * Each call replaces the earlier remote list, so tracks from a previous load are dropped, and
     * every new track is flagged isRemote. loaded becomes true even when trackList is null, which
     * leaves an empty list.
     */
    public void loadRemoteTracks (List<Track> trackList, boolean overrideRemoteChanges) {
        loaded = true;
        remoteTracks = new ArrayList<>();
        if(trackList != null) {
            for (int i = 0; i < trackList.size(); i++) {
                InstrumentTrack track = new InstrumentTrack(trackList.get(i).getInstrType());
                track.isRemote = true;
                remoteTracks.add(track);
            }
        }
    }

    public int getRemoteCount() {
        return remoteTracks.size();
    }

    public InstrumentTrack getDefaultTrack() {
        return defaultTrack;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
