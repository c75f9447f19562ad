/*
 * Wraps a native structure that holds a vector of EnginePollData pointers together with size,
 * write position and activated fields. The vector is reached only through an opaque pointer type,
 * so Java code here fetches or replaces it whole. Each scalar field has its own native getter and
 * setter. Ownership and deletion follow the same pattern as EnginePollData.
 */
package com.pellabex.lib.audio.nativeaudio;

public class EnginePollDataBTComp {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    protected EnginePollDataBTComp(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                NativeAudioEngineJNI.delete_EnginePollDataBTComp(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Returns null when the native field holds a zero pointer. Otherwise it returns a new
     * non-owning wrapper on each call, so deleting or collecting that wrapper never frees the
     * vector.
     */
    public SWIGTYPE_p_std__vectorT_EnginePollData_p_t getPoll_buff() {
        long cPtr = NativeAudioEngineJNI.EnginePollDataBTComp_poll_buff_get(this.swigCPtr, this);
        return cPtr == 0L ? null : new SWIGTYPE_p_std__vectorT_EnginePollData_p_t(cPtr, false);
    }

    public EnginePollDataBTComp() {
        this(NativeAudioEngineJNI.new_EnginePollDataBTComp(), true);
    }

    protected static long getCPtr(EnginePollDataBTComp obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    protected void finalize() {
        this.delete();
    }

    public boolean getActivated() {
        return NativeAudioEngineJNI.EnginePollDataBTComp_activated_get(this.swigCPtr, this);
    }

    public int getSize() {
        return NativeAudioEngineJNI.EnginePollDataBTComp_size_get(this.swigCPtr, this);
    }

    public int getWp() {
        return NativeAudioEngineJNI.EnginePollDataBTComp_wp_get(this.swigCPtr, this);
    }

    public void setActivated(boolean value) {
        NativeAudioEngineJNI.EnginePollDataBTComp_activated_set(this.swigCPtr, this, value);
    }

    /**
     * Stores only the pointer of value in the native field; this object keeps no reference to the
     * Java wrapper passed in.
     */
    public void setPoll_buff(SWIGTYPE_p_std__vectorT_EnginePollData_p_t value) {
        NativeAudioEngineJNI.EnginePollDataBTComp_poll_buff_set(this.swigCPtr, this, SWIGTYPE_p_std__vectorT_EnginePollData_p_t.getCPtr(value));
    }

    public void setSize(int value) {
        NativeAudioEngineJNI.EnginePollDataBTComp_size_set(this.swigCPtr, this, value);
    }

    public void setWp(int value) {
        NativeAudioEngineJNI.EnginePollDataBTComp_wp_set(this.swigCPtr, this, value);
    }
}
