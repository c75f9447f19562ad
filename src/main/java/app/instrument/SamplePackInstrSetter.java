/*
 * Sets an instrument type code on a GroupHandler or a TrackNative from a sample entry. All the
 * work happens in the constructors, and the object holds no state afterwards. Entries from the
 * dungeon kit get 1 for its two 808 packs and 0 for other packs. Entries from the dubstep pack get
 * 0 for "Percussion" and 2 for other packs. Any other instrument leaves the track unchanged.
 * GroupHandler receives the code through setInstrType2 and TrackNative through setInstrType.
 */
package app.instrument;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import app.model.SampleFile;

public class SamplePackInstrSetter {
    private final String TAG = "SamplePackInstrSetter";

    private final String dungeonKitName = "C.R.C Tha Dungeon Kit";
    private final String dubstepPackName = "Dubstep Pack";

    public SamplePackInstrSetter(GroupHandler track, SampleFile sampleFile){
        // The entry's instrument and pack must be non-null. Comparing with equals on a null value
        // throws a NullPointerException.
        if(sampleFile.getSampleInstr().equals(dungeonKitName)){
            applyDungeonKitType(track, sampleFile);
        } else if(sampleFile.getSampleInstr().equals(dubstepPackName)){
            applyDubstepType(track, sampleFile);
        }
    }

    private void applyDungeonKitType(GroupHandler track, SampleFile sampleFile){
        if(sampleFile.getSamplePack().equals("808's") || sampleFile.getSamplePack()
                .equals("XXX Inspired 808s"))
            track.setInstrType2(1);
        else
            track.setInstrType2(0);
    }

    private void applyDungeonKitTrack(TrackNative track, SampleFile sampleFile){
        if(sampleFile.getSamplePack().equals("808's") || sampleFile.getSamplePack()
                .equals("XXX Inspired 808s"))
            track.setInstrType(1);
        else
            track.setInstrType(0);
    }

    private void applyDubstepType(GroupHandler track, SampleFile sampleFile){
        if(sampleFile.getSamplePack().equals("Percussion"))
            track.setInstrType2(0);
        else
            track.setInstrType2(2);
    }

    private void applyDubstepTrack(TrackNative track, SampleFile sampleFile){
        if(sampleFile.getSamplePack().equals("Percussion"))
            track.setInstrType(0);
        else
            track.setInstrType(2);
    }

    /**
     * Uses the same selection as the GroupHandler constructor, so a change to the codes or pack
     * names must be made in both paths.
     */
    public SamplePackInstrSetter(TrackNative track, SampleFile sampleFile){
        if(sampleFile.getSampleInstr().equals(dungeonKitName)){
            applyDungeonKitTrack(track, sampleFile);
        } else if(sampleFile.getSampleInstr().equals(dubstepPackName)){
            applyDubstepTrack(track, sampleFile);
        }
    }
}
