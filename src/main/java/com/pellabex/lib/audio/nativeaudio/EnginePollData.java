/*
 * Exposes a native EnginePollData record as paired getters and setters. Each accessor reads or
 * writes one native field through the pointer, with no Java-side copy, so a getter returns the
 * field's value at the moment of the call and a setter writes into the native record at once. The
 * fields cover engine time, buffer position, the currently playing value, playing and beat flags,
 * and left and right peak gains. Instances from the public constructor own their record; those
 * built with cMemoryOwn false never free it.
 */
package com.pellabex.lib.audio.nativeaudio;

public class EnginePollData {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected EnginePollData(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                NativeAudioEngineJNI.delete_EnginePollData(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public EnginePollData() {
        this(NativeAudioEngineJNI.new_EnginePollData(), true);
    }

    protected static long getCPtr(EnginePollData obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Frees native memory only if delete has not already done so, since delete zeroes the pointer.
     */
    protected void finalize() {
        this.delete();
    }

    /**
     * Reads the field on every call and caches nothing, so two calls can differ if native code
     * changed the record in between.
     */
    public float getAvg_engine_time() {
        return NativeAudioEngineJNI.EnginePollData_avg_engine_time_get(this.swigCPtr, this);
    }

    public int getBuf_pos() {
        return NativeAudioEngineJNI.EnginePollData_buf_pos_get(this.swigCPtr, this);
    }

    public int getCurrently_playing() {
        return NativeAudioEngineJNI.EnginePollData_currently_playing_get(this.swigCPtr, this);
    }

    public boolean getIs_playing() {
        return NativeAudioEngineJNI.EnginePollData_is_playing_get(this.swigCPtr, this);
    }

    public boolean getOn_beat() {
        return NativeAudioEngineJNI.EnginePollData_on_beat_get(this.swigCPtr, this);
    }

    public float getPeak_gain_l() {
        return NativeAudioEngineJNI.EnginePollData_peak_gain_l_get(this.swigCPtr, this);
    }

    public float getPeak_gain_r() {
        return NativeAudioEngineJNI.EnginePollData_peak_gain_r_get(this.swigCPtr, this);
    }

    /**
     * Setters write straight into the native record; calling one after delete passes a zero
     * pointer to native code.
     */
    public void setAvg_engine_time(float value) {
        NativeAudioEngineJNI.EnginePollData_avg_engine_time_set(this.swigCPtr, this, value);
    }

    public void setBuf_pos(int value) {
        NativeAudioEngineJNI.EnginePollData_buf_pos_set(this.swigCPtr, this, value);
    }

    public void setCurrently_playing(int value) {
        NativeAudioEngineJNI.EnginePollData_currently_playing_set(this.swigCPtr, this, value);
    }

    public void setIs_playing(boolean value) {
        NativeAudioEngineJNI.EnginePollData_is_playing_set(this.swigCPtr, this, value);
    }

    public void setOn_beat(boolean value) {
        NativeAudioEngineJNI.EnginePollData_on_beat_set(this.swigCPtr, this, value);
    }

    public void setPeak_gain_l(float value) {
        NativeAudioEngineJNI.EnginePollData_peak_gain_l_set(this.swigCPtr, this, value);
    }

    public void setPeak_gain_r(float value) {
        NativeAudioEngineJNI.EnginePollData_peak_gain_r_set(this.swigCPtr, this, value);
    }
}
