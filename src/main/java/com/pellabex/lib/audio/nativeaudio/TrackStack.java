/*
 * Wraps a native TrackStack instrument that keeps a set of integer track ids. Callers can add,
 * remove, count and index those ids, adjust live pitch or remove a live event per id, and render.
 * As in the other instrument subclasses, the derived address is kept here and the upcast address
 * in BaseInstrument. delete frees through the derived address before the superclass clears its
 * own.
 */
package com.pellabex.lib.audio.nativeaudio;

public class TrackStack extends BaseInstrument {
  /**
   * Derived-type address used by every call in this class. BaseInstrument holds the upcast one.
   */
  private transient long swigCPtr;

  protected TrackStack(long cPtr, boolean cMemoryOwn) {
    super(NativeAudioEngineJNI.TrackStack_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  @Override
  public BaseInstrument clone(TrackNative parent, int os_index) {
    long cPtr = NativeAudioEngineJNI.TrackStack_clone(swigCPtr, this, TrackNative.getCPtr(parent), parent, os_index);
    // The clone is wrapped as a BaseInstrument with ownership false, so releasing the returned
    // wrapper never frees it.
    return (cPtr == 0) ? null : new BaseInstrument(cPtr, false);
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Clearing the inherited flag first leaves super.delete only zeroing its address, so the
      // native stack is freed once.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeAudioEngineJNI.delete_TrackStack(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public TrackStack() {
    // The no-argument and TrackNative constructors reach different native constructors. Both take
    // ownership of the new object.
    this(NativeAudioEngineJNI.new_TrackStack__SWIG_0(), true);
  }

  public TrackStack(TrackNative tn) {
    this(NativeAudioEngineJNI.new_TrackStack__SWIG_1(TrackNative.getCPtr(tn), tn), true);
  }

  protected static long getCPtr(TrackStack obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void AddTrackId(int track_id_in) {
    NativeAudioEngineJNI.TrackStack_AddTrackId(swigCPtr, this, track_id_in);
  }

  public void AdjustLivePitch(int track_id_in, float new_pitch_in) {
    NativeAudioEngineJNI.TrackStack_AdjustLivePitch(swigCPtr, this, track_id_in, new_pitch_in);
  }

  public boolean ContainsTrackId(int track_id_in) {
    return NativeAudioEngineJNI.TrackStack_ContainsTrackId(swigCPtr, this, track_id_in);
  }

  public SWIGTYPE_p_std__vectorT_int_t GetAttachedIds() {
    // Unlike the non-owning getters elsewhere, this wraps the result with ownership true, so
    // deleting or finalizing the returned vector wrapper frees that native vector.
    return new SWIGTYPE_p_std__vectorT_int_t(NativeAudioEngineJNI.TrackStack_GetAttachedIds(swigCPtr, this), true);
  }

  public int GetTrackIdAtIndex(int track_id_index) {
    // track_id_index is forwarded unchecked, so a caller should keep it below GetTrackIdCnt.
    return NativeAudioEngineJNI.TrackStack_GetTrackIdAtIndex(swigCPtr, this, track_id_index);
  }

  public int GetTrackIdCnt() {
    return NativeAudioEngineJNI.TrackStack_GetTrackIdCnt(swigCPtr, this);
  }

  public boolean HasTrackIds() {
    return NativeAudioEngineJNI.TrackStack_HasTrackIds(swigCPtr, this);
  }

  public void RemoveLiveEvent(int track_id_in) {
    NativeAudioEngineJNI.TrackStack_RemoveLiveEvent(swigCPtr, this, track_id_in);
  }

  public void RemoveTrackId(int track_id_in) {
    NativeAudioEngineJNI.TrackStack_RemoveTrackId(swigCPtr, this, track_id_in);
  }

  public void RemoveUnUsedIds() {
    NativeAudioEngineJNI.TrackStack_RemoveUnUsedIds(swigCPtr, this);
  }

  @Override
  public void Render(EventNative e, AudioBuffer ab, SWIGTYPE_p_int lastFilledFrame_out, int song_index) {
    // lastFilledFrame_out is sent as a raw int address for native code to use. A null wrapper
    // arrives as zero.
    NativeAudioEngineJNI.TrackStack_Render(swigCPtr, this, EventNative.getCPtr(e), e, AudioBuffer.getCPtr(ab), ab, SWIGTYPE_p_int.getCPtr(lastFilledFrame_out), song_index);
  }

  @Override
  protected void finalize() {
    delete();
  }

}
