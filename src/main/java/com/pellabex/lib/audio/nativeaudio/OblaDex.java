/*
 * Holds a native OblaDex instrument that extends BaseInstrument, and forwards every call to native
 * code through its own pointer rather than the base's. Events are registered, rendered into an
 * AudioBuffer, released and reset through the event methods. Presets, programs and parameters are
 * addressed by index, and state is exchanged as float arrays. Ownership is set once at
 * construction and kept in the flag inherited from the base, so one delete frees the native object
 * and clears both handles.
 */
package com.pellabex.lib.audio.nativeaudio;

/**
 * OblaDex keeps its own pointer alongside the base class's pointer. The base receives the upcast
 * value from OblaDex_SWIGUpcast, which need not equal cPtr.
 */
public class OblaDex extends BaseInstrument {
    private transient long swigCPtr;

    protected OblaDex(long cPtr, boolean cMemoryOwn) {
        // The base has to be built first, so the upcast pointer is computed inside the super call
        // before this class stores its own pointer.
        super(NativeAudioEngineJNI.OblaDex_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    /**
     * Returns null for a zero native pointer. Otherwise it returns a BaseInstrument wrapper, not
     * an OblaDex, that does not own the clone, so deleting or collecting it never frees the
     * clone's native memory.
     */
    public BaseInstrument clone(TrackNative t, int patch) {
        long cPtr = NativeAudioEngineJNI.OblaDex_clone(this.swigCPtr, this, TrackNative.getCPtr(t), t, patch);
        return cPtr == 0L ? null : new BaseInstrument(cPtr, false);
    }

    /**
     * Frees through the OblaDex-specific delete, then lets the base drop its handle. Order matters:
     * the inherited flag is already false when super.delete() runs.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                // The OblaDex-specific delete receives this class's pointer, not the upcast one
                // held by the base.
                NativeAudioEngineJNI.delete_OblaDex(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

        // Runs on every delete, even when this class's pointer was already zero, so the base's own
        // check decides what happens there.
        super.delete();
    }

    public OblaDex(TrackNative t) {
        // The new native OblaDex receives t's pointer, which is 0 when t is null.
        this(NativeAudioEngineJNI.new_OblaDex(TrackNative.getCPtr(t), t), true);
    }

    protected static long getCPtr(OblaDex obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    public void CopyProgram() {
        NativeAudioEngineJNI.OblaDex_CopyProgram(this.swigCPtr, this);
    }

    /**
     * Returns the native answer for whether ev is registered; the ev object is passed too, which
     * keeps it reachable during the call.
     */
    public boolean EventRegistered(EventNative ev) {
        return NativeAudioEngineJNI.OblaDex_EventRegistered(this.swigCPtr, this, EventNative.getCPtr(ev), ev);
    }

    public void EventReleased(EventNative ev) {
        NativeAudioEngineJNI.OblaDex_EventReleased(this.swigCPtr, this, EventNative.getCPtr(ev), ev);
    }

    public String GetCurrentPreset() {
        return NativeAudioEngineJNI.OblaDex_GetCurrentPreset(this.swigCPtr, this);
    }

    public int GetFeatureCount() {
        return NativeAudioEngineJNI.OblaDex_GetFeatureCount(this.swigCPtr, this);
    }

    public String GetParamId(int index) {
        return NativeAudioEngineJNI.OblaDex_GetParamId(this.swigCPtr, this, index);
    }

    public String GetParameterDisplay(int i) {
        return NativeAudioEngineJNI.OblaDex_GetParameterDisplay(this.swigCPtr, this, i);
    }

    public String GetParameterLabel(int i) {
        return NativeAudioEngineJNI.OblaDex_GetParameterLabel(this.swigCPtr, this, i);
    }

    public String GetParameterName(int i) {
        return NativeAudioEngineJNI.OblaDex_GetParameterName(this.swigCPtr, this, i);
    }

    public String GetPresetAt(int index) {
        return NativeAudioEngineJNI.OblaDex_GetPresetAt(this.swigCPtr, this, index);
    }

    public int GetPresetCnt() {
        return NativeAudioEngineJNI.OblaDex_GetPresetCnt(this.swigCPtr, this);
    }

    /**
     * Forwards the array itself and inMax unchanged; no copy of inData is made on the Java side.
     */
    public void GetState(float[] inData, int inMax) {
        NativeAudioEngineJNI.OblaDex_GetState(this.swigCPtr, this, inData, inMax);
    }

    public void RegisterEvent(EventNative ev) {
        NativeAudioEngineJNI.OblaDex_RegisterEvent(this.swigCPtr, this, EventNative.getCPtr(ev), ev);
    }

    /**
     * rc is passed only as a raw pointer, without its Java wrapper, unlike evt and obuf; sn is
     * forwarded as it is.
     */
    public void Render(EventNative evt, AudioBuffer obuf, SWIGTYPE_p_int rc, int sn) {
        NativeAudioEngineJNI.OblaDex_Render(this.swigCPtr, this, EventNative.getCPtr(evt), evt, AudioBuffer.getCPtr(obuf), obuf, SWIGTYPE_p_int.getCPtr(rc), sn);
    }

    public void ResetEvent(EventNative e) {
        NativeAudioEngineJNI.OblaDex_ResetEvent(this.swigCPtr, this, EventNative.getCPtr(e), e);
    }

    public void ResetEventCache() {
        NativeAudioEngineJNI.OblaDex_ResetEventCache(this.swigCPtr, this);
    }

    public void SetProgram(int index) {
        NativeAudioEngineJNI.OblaDex_SetProgram(this.swigCPtr, this, index);
    }

    public void SetState(float[] inData, int inMax) {
        NativeAudioEngineJNI.OblaDex_SetState(this.swigCPtr, this, inData, inMax);
    }

    public void Suspend() {
        NativeAudioEngineJNI.OblaDex_Suspend(this.swigCPtr, this);
    }

    public void UnRegisterEvent(EventNative ev) {
        NativeAudioEngineJNI.OblaDex_UnRegisterEvent(this.swigCPtr, this, EventNative.getCPtr(ev), ev);
    }

    public void UpdateAfs() {
        NativeAudioEngineJNI.OblaDex_UpdateAfs(this.swigCPtr, this);
    }

    /**
     * Dispatches to the overridden delete, so collection frees the object through delete_OblaDex
     * before the base handle is dropped.
     */
    protected void finalize() {
        this.delete();
    }

    public int getGuiUpdate() {
        return NativeAudioEngineJNI.OblaDex_guiUpdate_get(this.swigCPtr, this);
    }

    /**
     * Reads the parameter value from native code by index p; Java does no range check on p.
     */
    public float getParameter(int p) {
        return NativeAudioEngineJNI.OblaDex_getParameter(this.swigCPtr, this, p);
    }

    public void getProgramName(String name) {
        NativeAudioEngineJNI.OblaDex_getProgramName(this.swigCPtr, this, name);
    }

    public void setGuiUpdate(int value) {
        NativeAudioEngineJNI.OblaDex_guiUpdate_set(this.swigCPtr, this, value);
    }

    public void setParameter(int p, float value) {
        NativeAudioEngineJNI.OblaDex_setParameter(this.swigCPtr, this, p, value);
    }

    public void setProgramName(String name) {
        NativeAudioEngineJNI.OblaDex_setProgramName(this.swigCPtr, this, name);
    }
}
