/*
 * Copies a LoopNative's properties into plain Java fields when it is constructed, so later reads
 * come from those copies and not from the native object. hasWaveBuffer is the only method that
 * still asks the wrapped loop at call time. position is the only value set after construction. The
 * loop id is kept both as the original string and as a parsed long.
 */
package app.ui;

import com.pellabex.lib.audio.nativeaudio.LoopNative;

public class LoopInfo {

    /**
     * The native loop is read only here; changes made to it later do not show in the getters.
     */
    public LoopInfo(LoopNative loopNative) {
        loop = loopNative;
        loopId = loop.getLoopId();
        // A null or empty id gives the number 10. A non-numeric id makes parseLong throw
        // NumberFormatException; for example, "42" gives 42.
        if (loopId != null && loopId.length() > 0){
            loopIdNumber = Long.parseLong(loopId);
        }
        else {
            loopIdNumber = 10;
        }

        userName = loop.getUserName();
        type = loop.getType();
        loopName = loop.getLoopName();
        measures = loop.getLoopMeasures();
        currentLoop = loop.getIsCurrentLoop();
        cached = loop.getIs_cached();
        saved = loop.getIs_saved();
        temp = loop.getIs_temp();
        customColor = loop.getCustom_color();
        hasMissing = loop.getHasMissing();
        playType = loop.getPlayType();
        offlineAction = loop.getOffline_action();
        proposed = loop.getIs_proposed();
    }

    public boolean hasWaveBuffer(){
        // The field is public and can be set to null after construction, hence the check.
        if (loop != null){
            return loop.HasWaveBuf();
        }
        else {
            return false;
        }
    }

    public int getCustomColor() {
        return customColor;
    }

    public boolean hasMissing() {
        return hasMissing;
    }

    public boolean isCurrentLoop() {
        return currentLoop;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isProposed() {
        return proposed;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isTemp() {
        return temp;
    }

    public long getLoopIdNumber() {
        return loopIdNumber;
    }

    public String getLoopId() {
        return loopId;
    }

    public int getMeasures() {
        return measures;
    }

    public String getLoopName() {
        return loopName;
    }

    public LoopNative getLoop() {
        return loop;
    }

    public int getOfflineAction() {
        return offlineAction;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * Stays 0 until setPosition is called.
     */
    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replacing this object does not refresh the copied fields, which still describe the loop
     * passed to the constructor.
     */
    public LoopNative loop;
    int type;
    int measures;
    int playType;
    int offlineAction;
    int customColor;
    int position;

    String loopId;
    String loopName;
    String userName;

    boolean currentLoop;
    boolean cached;
    boolean temp;
    boolean saved;
    boolean hasMissing;
    boolean proposed;

    long loopIdNumber;
}
