// Stand-in: a plain Java stand-in for the native audio engine's JNI class (no native code).
package com.pellabex.lib.audio.nativeaudio;

import app.ui.EffectNames;
import com.github.axet.libogg.Jogg_packet;
import com.github.axet.libogg.Jogg_page;
import com.github.axet.libogg.Jogg_stream_state;
import com.github.axet.libvorbis.JOggVorbis_File;
import com.github.axet.libvorbis.Jcodec;
import com.github.axet.libvorbis.Jvorbis_block;
import com.github.axet.libvorbis.Jvorbis_comment;
import com.github.axet.libvorbis.Jvorbis_dsp_state;
import com.github.axet.libvorbis.Jvorbis_info;
import com.github.axet.libvorbis.Jvorbis_pcm;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import javax.sound.sampled.AudioFormat;

/**
 * A plain Java stand-in for the native audio engine: no native code and no System.loadLibrary.
 * The native library and its JNI class are missing; this class has only the methods the SWIG
 * wrappers call. State belongs to the pointer, since the wrappers re-wrap the same pointer:
 * new_X makes a handle, delete_X frees it, field and Get/Set pairs keep their values in the
 * handle's field map, a call that returns a pointer returns a stable child handle, and clone
 * copies. A track keeps the events added to it from the backend or its loop (times in seconds) and
 * an id one past its loop's highest, a track stack the ids of the tracks attached to it, a song
 * keeps the loops placed in it (times in measures), and a
 * loop's wave, once built, is as long as its measures. Constants have fixed values, distinct
 * within each group the code compares. Umm's key and signature methods return this stand-in's
 * own values; nothing hidden is decoded.
 *
 * <p>Audio: decoders read WAV and Ogg Vorbis files into the sample store (an MP3 file is an
 * invalid format here), wave frames and sections are peaks of the stored samples, AudioBuffer,
 * loop export and WavFileEncoder write real WAV files (a loop renders as silence of its length,
 * since the stand-in plays no events), and the MP3 and Ogg encoders turn a WAV file into a real
 * MP3 or Ogg Vorbis file. Ogg Vorbis is read and written by jvorbis (a Java port of libvorbis),
 * MP3 written by jump3r (a Java port of LAME). The stand-in produces no playback; having no
 * microphone, it records a take as silence of the armed length, and its only engine callbacks are
 * recording's (take set, record track removed), the report of an undo or redo, and those asked for
 * with SequencerAPI's callback flag, sent at once.
 */
public class NativeAudioEngineJNI {

  /** The state of one native object. */
  static final class Obj {
    final String type;
    final Map<String, Object> fields = new ConcurrentHashMap<>();

    Obj(String type) {
      this.type = type;
    }
  }

  private static final Map<Long, Obj> objects = new ConcurrentHashMap<>();
  private static final AtomicLong nextPtr = new AtomicLong(0x1000);

  static long alloc(String type) {
    long ptr = nextPtr.addAndGet(16);
    objects.put(ptr, new Obj(type));
    return ptr;
  }

  static void free(long ptr) {
    objects.remove(ptr);
  }

  /** The state behind ptr; a pointer the stand-in never handed out gets an empty state. */
  static Obj obj(long ptr) {
    return objects.computeIfAbsent(ptr, p -> new Obj("?"));
  }

  static Object get(long ptr, String key, Object dflt) {
    Object value = obj(ptr).fields.get(key);
    return value != null ? value : dflt;
  }

  static void put(long ptr, String key, Object value) {
    if (value == null) obj(ptr).fields.remove(key);
    else obj(ptr).fields.put(key, value);
  }

  /** A stable child handle of ptr under key, made on first use. */
  static long child(long ptr, String key) {
    Obj o = obj(ptr);
    synchronized (o) {
      Object value = o.fields.get(key);
      if (value instanceof Long) return (Long) value;
      long c = alloc(key);
      o.fields.put(key, c);
      obj(c).fields.put("parent", ptr);
      return c;
    }
  }

  static long copy(long ptr) {
    Obj o = obj(ptr);
    long c = alloc(o.type);
    obj(c).fields.putAll(o.fields);
    return c;
  }

  static int asInt(Object v) {
    return v instanceof Number ? ((Number) v).intValue() : asBool(v) ? 1 : 0;
  }

  static long asLong(Object v) {
    return v instanceof Number ? ((Number) v).longValue() : 0L;
  }

  static float asFloat(Object v) {
    return v instanceof Number ? ((Number) v).floatValue() : 0f;
  }

  static double asDouble(Object v) {
    return v instanceof Number ? ((Number) v).doubleValue() : 0d;
  }

  static boolean asBool(Object v) {
    return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).doubleValue() != 0;
  }

  static String asString(Object v) {
    return v == null ? "" : v.toString();
  }


  // ---- Frames a point of a loop's wave stands for, and the MIDI pitch wheel's range either way. ----

  static final int WAVE_FRAMES_PER_POINT = 512;
  static final double PITCH_WHEEL_SEMITONES = 2;

  // ---- Note names (MIDI 60 is C4) and the stand-in's key-map colours. ----

  private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
  private static final String[] KEY_MAP_COLORS = {"#E53935", "#FB8C00", "#FDD835", "#43A047", "#00ACC1", "#1E88E5", "#8E24AA", "#D81B60"};

  static String noteName(int noteIndex) {
    int midi = 120 - noteIndex;
    return NOTE_NAMES[Math.floorMod(midi, 12)] + (Math.floorDiv(midi, 12) - 1);
  }

  // ---- Loops of a group and tracks of a loop, as lists of handles. ----

  @SuppressWarnings("unchecked")
  static List<Long> list(long ptr, String key) {
    return (List<Long>) obj(ptr).fields.computeIfAbsent(key, k -> new CopyOnWriteArrayList<Long>());
  }

  static long at(List<Long> handles, int index) {
    return index >= 0 && index < handles.size() ? handles.get(index) : 0L;
  }

  static long find(List<Long> handles, String key, Object value) {
    for (long ptr : handles) {
      if (String.valueOf(value).equals(String.valueOf(get(ptr, key, "")))) return ptr;
    }
    return 0L;
  }

  /** The ids of the tracks a track stack holds, in the order they were added. */
  @SuppressWarnings("unchecked")
  static List<Integer> stackIds(long stack) {
    return (List<Integer>) obj(stack).fields.computeIfAbsent("trackIds", k -> new CopyOnWriteArrayList<Integer>());
  }

  static long newLoop() {
    long loop = alloc("LoopNative");
    put(loop, "LoopMeasures", 1);
    put(loop, "Fill_type", "-1"); // no chord
    return loop;
  }

  static void removeLoop(long group, long loop) {
    list(group, "loops").remove(loop);
    if (asLong(get(group, "currentLoop", 0L)) == loop) put(group, "currentLoop", at(list(group, "loops"), 0));
  }

  static long addTrack(long loop, int index) {
    long track = alloc("TrackNative");
    put(track, "loop", loop);
    List<Long> tracks = list(loop, "tracks");
    int id = 0; // a new track's id is one past the loop's highest
    for (long t : tracks) id = Math.max(id, asInt(get(t, "Track_id", 0)) + 1);
    put(track, "Track_id", id);
    if (index >= 0 && index <= tracks.size()) tracks.add(index, track);
    else tracks.add(track);
    put(loop, "selectedTrack", track);
    return track;
  }

  // ---- A song's events, as a list of handles; song times are in measures. ----

  static long newSongEvent(long songData, long loop, float start, float end, float playStart, float loopLen, int index, boolean softCut) {
    long ev = alloc("SongEventNative");
    put(ev, "loop", loop);
    put(ev, "loop_id", get(loop, "LoopId", ""));
    put(ev, "start_time", start);
    put(ev, "end_time", end);
    put(ev, "play_start_time", playStart);
    put(ev, "loop_len", loopLen);
    put(ev, "song_index", index);
    put(ev, "soft_cut", softCut);
    list(songData, "events").add(ev);
    return ev;
  }

  /** The event on a song row that plays at a time, or 0. */
  static long songEventAt(long songData, float time, int index) {
    for (long ev : list(songData, "events")) {
      if (asInt(get(ev, "song_index", 0)) == index && asFloat(get(ev, "start_time", 0f)) <= time && time < asFloat(get(ev, "end_time", 0f))) return ev;
    }
    return 0L;
  }

  // ---- Undo: a group keeps the states of its current loop (its tracks and their events) after each edit;
  // undo and redo put the state before or after into the current loop. ----

  /** The engine's report of an undo or redo into the app, which registers it. */
  public interface UndoCallbacks {
    void onHandleUndoCallback(boolean silent, String label, boolean isUndo);
  }

  public static volatile UndoCallbacks undoCallbacks;

  static final class UndoState {
    final String label;
    final List<Long> tracks;
    final Map<Long, List<Long>> events = new HashMap<>();

    UndoState(String label, long loop) {
      this.label = label;
      tracks = new ArrayList<>(list(loop, "tracks"));
      for (long track : tracks) events.put(track, copies(list(track, "events")));
    }

    /** Puts this state into the group's current loop. */
    void restore(long loop) {
      list(loop, "tracks").clear();
      list(loop, "tracks").addAll(tracks);
      for (Map.Entry<Long, List<Long>> e : events.entrySet()) {
        list(e.getKey(), "events").clear();
        list(e.getKey(), "events").addAll(copies(e.getValue()));
      }
    }
  }

  @SuppressWarnings("unchecked")
  static List<UndoState> undoStates(long group) {
    return (List<UndoState>) obj(group).fields.computeIfAbsent("undoLoop", k -> new CopyOnWriteArrayList<UndoState>());
  }

  static int undoPos(long group) {
    return asInt(get(group, "undoLoopPos", -1));
  }

  /** Steps the group's loop back or forward one state and tells the app which edit it undid or redid. */
  static void stepUndo(long group, boolean undo) {
    List<UndoState> states = undoStates(group);
    int pos = undoPos(group);
    int to = undo ? pos - 1 : pos + 1;
    long loop = asLong(get(group, "currentLoop", 0L));
    if (to < 0 || to >= states.size() || loop == 0) return;
    states.get(to).restore(loop);
    put(group, "undoLoopPos", to);
    UndoCallbacks c = undoCallbacks;
    if (c != null) c.onHandleUndoCallback(false, states.get(undo ? pos : to).label, undo);
  }

  /** The notes a track plays now, by note index, with their velocity. */
  @SuppressWarnings("unchecked")
  static Map<Integer, Float> liveNotes(long track) {
    return (Map<Integer, Float>) obj(track).fields.computeIfAbsent("liveNotes", k -> new ConcurrentHashMap<Integer, Float>());
  }

  /** The notes a track plays now, read by the tests. */
  public static Map<Integer, Float> liveNotes(TrackNative track) { return liveNotes(TrackNative.getCPtr(track)); }

  /** Whether a loop has a note starting in frames [from, to); its notes' times are kept in seconds. */
  static boolean hasNotes(long loop, long from, long to) {
    for (long track : list(loop, "tracks")) {
      for (long event : list(track, "events")) {
        int start = frames(asFloat(get(event, "start_time", 0f)));
        if (start >= from && start < to) return true;
      }
    }
    return false;
  }

  /** A list of names a handle keeps under key (allowed-to-edit ids, vote names). */
  @SuppressWarnings("unchecked")
  static List<String> names(long ptr, String key) {
    return (List<String>) obj(ptr).fields.computeIfAbsent(key, k -> new CopyOnWriteArrayList<String>());
  }

  /** A group's song after each song edit (the events placed in it); undo and redo put the state before or after into the song. */
  static final class SongState {
    final String label;
    final List<Long> events;

    SongState(String label, long songData) {
      this.label = label;
      events = copies(list(songData, "events"));
    }
  }

  @SuppressWarnings("unchecked")
  static List<SongState> songStates(long group) {
    return (List<SongState>) obj(group).fields.computeIfAbsent("undoSong", k -> new CopyOnWriteArrayList<SongState>());
  }

  static int songUndoPos(long group) {
    return asInt(get(group, "undoSongPos", -1));
  }

  static void stepUndoSong(long group, boolean undo) {
    List<SongState> states = songStates(group);
    int pos = songUndoPos(group);
    int to = undo ? pos - 1 : pos + 1;
    if (to < 0 || to >= states.size()) return;
    List<Long> events = list(child(group, "getSongData"), "events");
    events.clear();
    events.addAll(copies(states.get(to).events));
    put(group, "undoSongPos", to);
    UndoCallbacks c = undoCallbacks;
    if (c != null) c.onHandleUndoCallback(false, states.get(undo ? pos : to).label, undo);
  }

  // ---- Named parameters: an AutoFloat made on a track or loop under a parameter's name reads and
  // writes that parameter, which its owner keeps ("param|<name>"); a synth shows its parameters by
  // index, in the order its editor pairs them with the knobs' names, as a percentage of the range. ----

  static final String[] DX10_PARAMS = {"ATTACK", "DECAY", "REL", "CRS", "FINE", "MOD_INIT", "MOD_DEC", "MOD_SUS", "MOD_REL", "MOD_VEL", "VIBRATO", "OCTAVE", "FINE_TUNE", "WAVEFORM", "MOD_THRU", "LFO_RATE"};
  static final String[] JX10_PARAMS = {"OSC_MIX", "OSC_TUNE", "OSC_FINE", "GLIDE", "GLIDE_RATE", "GLIDE_BEND", "VCF_FREQ", "VCF_RESO", "VCF_ENV", "VCF_LFO", "VCF_VEL", "VCF_ATT", "VCF_DEC", "VCF_SUS", "VCF_REL", "ENV_ATT", "ENV_DEC", "ENV_SUS", "ENV_REL", "LFO_RATE", "VIBRATO", "NOISE", "OCTAVE", "TUNING"};
  static final String[] OBLADEX_PARAMS = {"DECAY", "REL", "HARD", "TREB_BOOST", "MOD", "LFO_RATE", "VEL", "STEREO_WIDTH", "POLY", "FINE_TUNE", "RANDOM_TUNING", "OVERDRIVE"};
  static final String[] PIANO_PARAMS = {"DECAY", "REL", "HARD", "VEL_TO_HARD", "MUFFLE_FILT", "VEL_TO_MUFFLE", "VEL", "STEREO_WIDTH", "POLY", "FINE_TUNE", "RANDOM_TUNING", "STRETCH_TUNE"};
  static final String[] TALKBOX_PARAMS = {"WET", "DRY", null, "Q"};

  static long namedAutoFloat(long owner, String name, float value) {
    if (name.equals(C_NAME_LOOP_VOL_get())) return copy(volume(owner, "getLoop_vol_af"));
    long af = alloc("AutoFloat");
    put(af, "owner", owner);
    put(af, "name", name);
    if (get(owner, "param|" + name, null) == null) put(owner, "param|" + name, value);
    return af;
  }

  static float autoFloatValue(long af) {
    Object owner = obj(af).fields.get("owner");
    return owner == null ? asFloat(get(af, "Value", 0f)) : asFloat(get((Long) owner, "param|" + get(af, "name", ""), 0f));
  }

  static void setAutoFloatValue(long af, float value) {
    Object owner = obj(af).fields.get("owner");
    if (owner == null) put(af, "Value", value);
    else put((Long) owner, "param|" + get(af, "name", ""), value);
  }

  /**
   * A volume kept as an AutoFloat: the group's master volume (getMaster_vol; SetMasterVol and
   * GetMasterVol are its value) or a loop's (getLoop_vol_af, which the toolbar's loop volume slider
   * reads and writes; SetLoopVolume and GetLoopVolume are its value, and an AutoFloat made on the
   * loop under C_NAME_LOOP_VOL reads and writes it too): 0 to 1, full at first, the range the
   * toolbar's volume bars map their fill onto. Its owner keeps the value ("param|<key>").
   */
  static long volume(long owner, String key) {
    Obj o = obj(owner);
    synchronized (o) {
      if (o.fields.get(key) instanceof Long) return (Long) o.fields.get(key);
      long af = child(owner, key);
      put(af, "min_val", 0f);
      put(af, "max_val", 1f);
      put(af, "initial_val", 1f);
      put(af, "owner", owner);
      put(af, "name", key);
      put(owner, "param|" + key, 1f);
      return af;
    }
  }

  /** The kept value of a synth's parameter by index, on the track the synth belongs to; "" for none. */
  static String paramDisplay(long instr, String type, String[] params, int index) {
    if (index < 0 || index >= params.length || params[index] == null) return "";
    Object value = get(asLong(get(instr, "parent", 0L)), "param|C_NAME_INSTR_" + type + "_" + params[index], null);
    return value == null ? "" : String.valueOf(Math.round(asFloat(value) * 100));
  }

  static String paramLabel(long instr, String type, String[] params, int index) {
    return paramDisplay(instr, type, params, index).isEmpty() ? "" : "%";
  }

  // ---- Programs: each synth with presets (by its track's instrument code, from INSTR_DX10 on) has
  // a couple of named programs, each a value (0 to 1) for each of its parameters in its *_PARAMS
  // order, the first the values it starts with (its knobs start at 0). Setting one writes its values
  // to the track's parameters, which the editor's knobs read, and keeps it as the current one. ----

  static final String[] PROGRAM_TYPES = {"DX10", "JX10", "OBLADEX", "PIANO"};
  static final String[][] PROGRAM_PARAMS = {DX10_PARAMS, JX10_PARAMS, OBLADEX_PARAMS, PIANO_PARAMS};
  static final String[][] PROGRAM_NAMES = {{"Init", "Bell"}, {"Init", "Warm Pad"}, {"Init", "Bright"}, {"Init", "Soft"}};
  static final float[][][] PROGRAM_VALUES = {
      {new float[16], {0f, .65f, .5f, .5f, .2f, .6f, .55f, 0f, .3f, .4f, 0f, .5f, .5f, .3f, 0f, .4f}},
      {new float[24], {.5f, .5f, .45f, 0f, .3f, .5f, .4f, .2f, .3f, .1f, .2f, .5f, .6f, .7f, .6f, .6f, .5f, .8f, .7f, .3f, .1f, 0f, .5f, .5f}},
      {new float[12], {.5f, .4f, .7f, .8f, .3f, .4f, .6f, .7f, .5f, .5f, .1f, .2f}},
      {new float[12], {.6f, .5f, .3f, .4f, .6f, .4f, .5f, .6f, .5f, .5f, .1f, .5f}}};

  /** The row of the instrument's synth in the program tables; -1 for an instrument without programs. */
  static int programRow(long instr) {
    int row = asInt(get(asLong(get(instr, "parent", 0L)), "Instr_code", 0)) - INSTR_DX10_get();
    return row >= 0 && row < PROGRAM_TYPES.length ? row : -1;
  }

  static int programCount(long instr) {
    int row = programRow(instr);
    return row < 0 ? 0 : PROGRAM_NAMES[row].length;
  }

  /** The name of the program at index, or for -1 of the one last set (at first the first); "" for none. */
  static String programName(long instr, int index) {
    int row = programRow(instr);
    if (row >= 0 && index < 0) index = asInt(get(asLong(get(instr, "parent", 0L)), "Program|" + PROGRAM_TYPES[row], 0));
    return index >= 0 && index < programCount(instr) ? PROGRAM_NAMES[row][index] : "";
  }

  static void setProgram(long instr, int index) {
    if (index < 0 || index >= programCount(instr)) return;
    int row = programRow(instr);
    long track = asLong(get(instr, "parent", 0L));
    for (int i = 0; i < PROGRAM_PARAMS[row].length; i++)
      put(track, "param|C_NAME_INSTR_" + PROGRAM_TYPES[row] + "_" + PROGRAM_PARAMS[row][i], PROGRAM_VALUES[row][index][i]);
    put(track, "Program|" + PROGRAM_TYPES[row], index);
  }

  // ---- Key maps: a sample instrument keeps its key maps ("keyMaps"), each a KeyMapHolder with its
  // key index, start and end sample (-1: to the sample's end) and colour. ----

  static long keyMap(long instr, int keyIndex) {
    return find(list(instr, "keyMaps"), "KeyIndex", keyIndex);
  }

  /** An event added to the track's event list; its times are in seconds. */
  static long addEvent(long track, float startTime, float endTime, int noteIndex, double freq) {
    long event = alloc("EventNative");
    put(event, "track", track);
    put(event, "start_time", startTime);
    put(event, "end_time", endTime);
    put(event, "note_index", noteIndex);
    put(event, "freq", freq);
    list(track, "events").add(event);
    return event;
  }

  /** Copies of events, so that a state kept for undo does not change with the events edited later. */
  static List<Long> copies(List<Long> events) {
    List<Long> c = new ArrayList<>();
    for (long event : events) c.add(copy(event));
    return c;
  }

  // ---- Selection: a loop's selected events are its tracks' events flagged is_selected, and the
  // events SetupForCopy copied are kept as "copied"; a tick is a frame at the renderer's rate, a
  // song's selected events are its events flagged is_selected. ----

  static int tick(long event) {
    return frames(asFloat(get(event, "start_time", 0f)));
  }

  /** The loop's events by start time. */
  static List<Long> loopEvents(long loop) {
    List<Long> events = new ArrayList<>();
    for (long track : list(loop, "tracks")) events.addAll(trackEvents(track));
    events.sort((x, y) -> Float.compare(asFloat(get(x, "start_time", 0f)), asFloat(get(y, "start_time", 0f))));
    return events;
  }

  /** The track's events by start time. */
  static List<Long> trackEvents(long track) {
    List<Long> events = new ArrayList<>(list(track, "events"));
    events.sort((x, y) -> Float.compare(asFloat(get(x, "start_time", 0f)), asFloat(get(y, "start_time", 0f))));
    return events;
  }

  static List<Long> selected(List<Long> events) {
    List<Long> sel = new ArrayList<>(events);
    sel.removeIf(event -> !asBool(get(event, "is_selected", false)));
    return sel;
  }

  static long firstInRange(List<Long> events, int start, int end) {
    for (long event : events) if (tick(event) >= start && tick(event) <= end) return event;
    return 0L;
  }

  static long loopOf(long event) {
    return asLong(get(asLong(get(event, "track", 0L)), "loop", 0L));
  }

  /** The loop's length in seconds: its measures in bars at the renderer's rate. */
  static float loopSeconds(long loop) {
    return (float) Math.max(1, asInt(get(loop, "LoopMeasures", 1))) * NativeAudioRenderer.BYTES_PER_BAR / NativeAudioRenderer.SAMPLE_RATE;
  }

  /** The grid step a jump moves by: a sixteenth of a bar, in seconds. */
  static float stepSeconds() {
    return (float) NativeAudioRenderer.BYTES_PER_BAR / 16 / NativeAudioRenderer.SAMPLE_RATE;
  }

  /** The playhead of the group playing the loop, in seconds. */
  static float playheadSeconds(long loop) {
    for (Map.Entry<Long, Obj> e : objects.entrySet()) {
      if (asLong(e.getValue().fields.get("currentLoop")) == loop) return offsetToTime(asInt(get(e.getKey(), "playbackOffset", 0)));
    }
    return 0f;
  }

  static boolean isAutomationTrack(long track) {
    int type = asInt(get(track, "InstrType", 0));
    return type == INSTR_AUTOMATION_POINTS_get() || type == INSTR_AUTOMATION_LFO_get() || type == INSTR_AUTOMATION_FORMULA_get()
        || type == INSTR_AUTOMATION_CUSTOM_get() || type == INSTR_AUTOMATION_TRK_get() || type == INSTR_AUTOMATION_CTRLR_get();
  }

  /** Moves an event to a start time (seconds) in its loop, keeping its length; false outside the loop. */
  static boolean moveEvent(long event, float start) {
    if (start < 0 || start >= loopSeconds(loopOf(event))) return false;
    float len = asFloat(get(event, "end_time", 0f)) - asFloat(get(event, "start_time", 0f));
    put(event, "start_time", start);
    put(event, "end_time", start + len);
    return true;
  }

  /** Sets an event's length (seconds); false for none. */
  static boolean setLength(long event, float len) {
    if (len <= 0) return false;
    put(event, "end_time", asFloat(get(event, "start_time", 0f)) + len);
    return true;
  }

  /** A copy of an event on its track (and selected, the original not). */
  static long pasteEvent(long event, float start) {
    long c = copy(event);
    list(asLong(get(event, "track", 0L)), "events").add(c);
    put(event, "is_selected", false);
    moveEvent(c, start);
    return c;
  }

  /** The selected notes of the tool's loop as they were (start, end, volume, two random factors in -1..1). */
  @SuppressWarnings("unchecked")
  static Map<Long, float[]> kept(long tool) {
    return (Map<Long, float[]>) obj(tool).fields.computeIfAbsent("kept", k -> new HashMap<Long, float[]>());
  }

  static void keep(long tool) {
    Map<Long, float[]> kept = kept(tool);
    for (long event : selected(loopEvents(asLong(get(tool, "loop", 0L))))) {
      float[] was = kept.get(event);
      kept.put(event, new float[]{was != null ? was[0] : asFloat(get(event, "start_time", 0f)), was != null ? was[1] : asFloat(get(event, "end_time", 0f)),
          was != null ? was[2] : asFloat(get(event, "volume", 0f)), ThreadLocalRandom.current().nextFloat() * 2 - 1, ThreadLocalRandom.current().nextFloat() * 2 - 1});
    }
  }

  static void restoreKept(long tool) {
    for (Map.Entry<Long, float[]> e : kept(tool).entrySet()) {
      put(e.getKey(), "start_time", e.getValue()[0]);
      put(e.getKey(), "end_time", e.getValue()[1]);
      put(e.getKey(), "volume", e.getValue()[2]);
    }
  }

  static long songDataOf(long group) {
    return child(group, "getSongData");
  }

  static float songStart(long ev) {
    return asFloat(get(ev, "start_time", 0f));
  }

  static float songEnd(long ev) {
    return asFloat(get(ev, "end_time", 0f));
  }

  /** Whether a song event would overlap another one on its row. */
  static boolean overlaps(long songData, long ev, float start, float end, int index) {
    for (long other : list(songData, "events")) {
      if (other != ev && asInt(get(other, "song_index", 0)) == index && songStart(other) < end && start < songEnd(other)) return true;
    }
    return false;
  }

  /** Moves the selected song events by measures and rows; false (and nothing moved) when one would leave the song or overlap. */
  static boolean moveSongEvents(long group, float measures, int rows) {
    long data = songDataOf(group);
    List<Long> sel = selected(list(data, "events"));
    if (sel.isEmpty()) return false;
    for (long ev : sel) {
      int index = asInt(get(ev, "song_index", 0)) + rows;
      if (songStart(ev) + measures < 0 || index < 0) return false;
      for (long other : list(data, "events")) {
        if (!sel.contains(other) && asInt(get(other, "song_index", 0)) == index && songStart(other) < songEnd(ev) + measures && songStart(ev) + measures < songEnd(other)) return false;
      }
    }
    for (long ev : sel) {
      put(ev, "start_time", songStart(ev) + measures);
      put(ev, "end_time", songEnd(ev) + measures);
      put(ev, "song_index", asInt(get(ev, "song_index", 0)) + rows);
    }
    return true;
  }

  /** Moves the selected song events' starts (or ends) by measures; false when one would vanish or overlap. */
  static boolean resizeSongEvents(long group, float measures, boolean start) {
    long data = songDataOf(group);
    List<Long> sel = selected(list(data, "events"));
    if (sel.isEmpty()) return false;
    for (long ev : sel) {
      float s = start ? songStart(ev) + measures : songStart(ev), e = start ? songEnd(ev) : songEnd(ev) + measures;
      if (s < 0 || e <= s || overlaps(data, ev, s, e, asInt(get(ev, "song_index", 0)))) return false;
    }
    for (long ev : sel) {
      if (start) {
        put(ev, "start_time", songStart(ev) + measures);
        put(ev, "play_start_time", asFloat(get(ev, "play_start_time", 0f)) + measures);
      } else {
        put(ev, "end_time", songEnd(ev) + measures);
      }
    }
    return true;
  }

  // ---- FX chains: a channel keeps its effects' keys in order ("fxOrder") and each effect's
  // processor under "fx|key". An effect added has one AutoFloat per parameter the engine's
  // constants name for its type (C_NAME_<type>_*); what is set is read back. ----

  static String fxName(int key) {
    return key >= 0 && key < FX.FXNames.FX_COUNT.swigValue() ? new EffectNames().displayName(key) : "";
  }

  static int fxKey(String name) {
    for (int key = 0; key < FX.FXNames.FX_COUNT.swigValue(); key++) if (fxName(key).equals(name)) return key;
    return -1;
  }

  static List<Long> fxOrder(long channel) {
    return list(channel, "fxOrder");
  }

  static long fxProcessor(long channel, int key) {
    return fxOrder(channel).contains((long) key) ? asLong(get(channel, "fx|" + key, 0L)) : 0L;
  }

  /** The getters of the parameter names the constants give an effect type, in name order. */
  static List<String> fxParams(int key) {
    List<String> params = new ArrayList<>();
    if (key < 0 || key >= FX.FXNames.FX_COUNT.swigValue()) return params;
    String prefix = "C_NAME_" + FX.FXNames.swigToEnum(key) + "_";
    for (Method m : NativeAudioEngineJNI.class.getDeclaredMethods()) {
      if (m.getName().startsWith(prefix) && m.getName().endsWith("_get")) params.add(m.getName());
    }
    Collections.sort(params);
    return params;
  }

  static boolean addFx(long channel, int key) {
    if (key < 0 || key >= FX.FXNames.FX_COUNT.swigValue()) return false;
    if (fxOrder(channel).contains((long) key)) return true;
    long proc = alloc("BaseProcessor");
    put(proc, "isActive", true);
    String prefix = "C_NAME_" + FX.FXNames.swigToEnum(key) + "_";
    List<String> params = fxParams(key);
    for (int i = 0; i < params.size(); i++) {
      long af = child(proc, "af|" + i);
      String name = params.get(i);
      put(af, "name", name.substring(0, name.length() - 4));
      put(af, "label", name.substring(prefix.length(), name.length() - 4));
      put(af, "fx_id", key);
      put(af, "which_func", i);
      put(af, "max_val", 1f);
      put(af, "initial_val", 0.5f);
      put(af, "Value", 0.5f);
    }
    put(proc, "cnt", params.size());
    put(channel, "fx|" + key, proc);
    fxOrder(channel).add((long) key);
    return true;
  }

  static void removeFx(long channel, int key) {
    if (fxOrder(channel).remove((Long) (long) key)) free(asLong(obj(channel).fields.remove("fx|" + key)));
  }

  static void moveFx(long channel, int from, int to) {
    List<Long> order = fxOrder(channel);
    if (from >= 0 && to >= 0 && from < order.size() && to < order.size()) Collections.swap(order, from, to);
  }

  static int fxCnt(long proc) {
    return asInt(get(proc, "cnt", 0));
  }

  static void getFxState(long proc, float[] vals, int cnt) {
    for (int i = 0; i < Math.min(cnt, Math.min(vals.length, fxCnt(proc))); i++) vals[i] = asFloat(get(child(proc, "af|" + i), "Value", 0f));
  }

  static void setFxState(long proc, float[] vals) {
    for (int i = 0; i < Math.min(vals.length, fxCnt(proc)); i++) put(child(proc, "af|" + i), "Value", vals[i]);
  }

  static String fxDisplay(long af) {
    return String.format(Locale.US, "%.2f", asFloat(get(af, "Value", 0f))) + asString(get(af, "unit", ""));
  }

  /** The FX update the editor posts to the group: an effect turned on joins the channel's chain
   * (at the order position sent with it, if any), one turned off leaves it. */
  static void applyFxUpdate(long group) {
    long channel = asLong(get(group, "Update_fx_channel", 0L));
    int key = asInt(get(group, "Update_fx_position", -1));
    Object pos = obj(group).fields.remove("Update_fx_order_pos");
    if (!asBool(get(group, "Update_fx_active", false))) {
      removeFx(channel, key);
    } else if (addFx(channel, key) && pos != null) {
      List<Long> order = fxOrder(channel);
      order.remove((Long) (long) key);
      order.add(Math.max(0, Math.min(asInt(pos), order.size())), (long) key);
    }
  }

  /** A time in seconds as a frame offset at the renderer's rate. */
  static int frames(float seconds) {
    return Math.round(seconds * NativeAudioRenderer.SAMPLE_RATE);
  }

  // ---- Audio held by the stand-in. An AudioBuffer handle keeps its interleaved float frames in
  // its "data" field, with "channels" and "rate". The sample store maps sample ids to buffers. ----

  private static final Map<String, Long> samples = new ConcurrentHashMap<>();
  private static final Map<String, Long> tempSamples = new ConcurrentHashMap<>();

  static long newAudioBuffer(float[] data, int channels, int rate) {
    long ptr = alloc("AudioBuffer");
    put(ptr, "data", data);
    put(ptr, "channels", channels);
    put(ptr, "rate", rate);
    return ptr;
  }

  static float[] audioData(long ptr) {
    Object data = obj(ptr).fields.get("data");
    return data instanceof float[] ? (float[]) data : new float[0];
  }

  static int audioChannels(long ptr) {
    return Math.max(1, asInt(get(ptr, "channels", 2)));
  }

  static int audioRate(long ptr) {
    return Math.max(1, asInt(get(ptr, "rate", NativeAudioRenderer.SAMPLE_RATE)));
  }

  static int audioFrames(long ptr) {
    return audioData(ptr).length / audioChannels(ptr);
  }

  private static void removeStored(Map<String, Long> store, String id) {
    Long ptr = store.remove(id);
    if (ptr != null) free(ptr);
  }

  /** The buffer of the track's sample: its real sample id first, then its sample id. */
  static long trackSample(long track) {
    Long ptr = samples.get(asString(get(track, "RealSampleId", "")));
    if (ptr == null) ptr = samples.get(asString(get(track, "SampleId", "")));
    return ptr == null ? 0L : ptr;
  }

  static int decodeToStore(String path, String sampleId) {
    try {
      long ptr = readWav(path);
      if (ptr == 0) ptr = readOgg(path);
      if (ptr == 0) return NativeAudioEngineConstants.DECODE_ERROR_INVALID_FORMAT;
      if (audioFrames(ptr) > NativeAudioEngineConstants.MAX_DECODE_LENGTH) {
        free(ptr);
        return NativeAudioEngineConstants.DECODE_ERROR_MAX_LEN;
      }
      removeStored(samples, sampleId);
      samples.put(sampleId, ptr);
      return NativeAudioEngineConstants.DECODE_SUCCESS;
    } catch (IOException e) {
      return NativeAudioEngineConstants.DECODE_ERROR_READ;
    }
  }

  /** One peak a column over frames [from, to) of a channel (-1: all), scaled to height. */
  static int[] peaks(long ptr, int channel, int from, int to, int width, int height) {
    float[] data = audioData(ptr);
    int channels = audioChannels(ptr);
    int frames = data.length / channels;
    from = Math.max(0, Math.min(from, frames));
    to = Math.max(from, Math.min(to, frames));
    int[] out = new int[Math.max(0, width)];
    for (int x = 0; x < out.length; x++) {
      int start = from + (int) ((long) (to - from) * x / out.length);
      int end = Math.max(start + 1, from + (int) ((long) (to - from) * (x + 1) / out.length));
      float peak = 0;
      for (int f = start; f < end && f < to; f++) {
        for (int c = 0; c < channels; c++) {
          if (channel < 0 || channel == c) peak = Math.max(peak, Math.abs(data[f * channels + c]));
        }
      }
      out[x] = Math.round(Math.min(1f, peak) * height);
    }
    return out;
  }

  /** The loop as stereo frames: as long as its measures, silent, since the stand-in plays no events. */
  static float[] renderLoop(long loop) {
    int measures = Math.max(1, asInt(get(loop, "LoopMeasures", 1)));
    return new float[measures * NativeAudioRenderer.BYTES_PER_BAR * 2];
  }

  static float[] resample(float[] data, int channels, int fromRate, int toRate) {
    if (fromRate == toRate || toRate <= 0) return data;
    int frames = data.length / channels;
    int outFrames = (int) ((long) frames * toRate / fromRate);
    float[] out = new float[outFrames * channels];
    for (int f = 0; f < outFrames; f++) {
      double pos = (double) f * fromRate / toRate;
      int i = (int) pos;
      double t = pos - i;
      for (int c = 0; c < channels; c++) {
        float a = data[Math.min(i, frames - 1) * channels + c];
        float b = data[Math.min(i + 1, frames - 1) * channels + c];
        out[f * channels + c] = (float) (a + (b - a) * t);
      }
    }
    return out;
  }

  /** Reads a RIFF WAVE file of integer PCM (8 to 32 bit) or 32-bit float; 0 when it is none. */
  static long readWav(String path) throws IOException {
    File file = new File(path);
    byte[] bytes = new byte[(int) file.length()];
    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
      in.readFully(bytes);
    }
    ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    if (bytes.length < 12 || buf.getInt(0) != 0x46464952 || buf.getInt(8) != 0x45564157) return 0; // "RIFF", "WAVE"
    int format = 0, channels = 0, rate = 0, bits = 0, pos = 12;
    while (pos + 8 <= bytes.length) {
      int id = buf.getInt(pos), size = buf.getInt(pos + 4), body = pos + 8;
      if (id == 0x20746d66 && size >= 16) { // "fmt "
        format = buf.getShort(body) & 0xffff;
        channels = buf.getShort(body + 2);
        rate = buf.getInt(body + 4);
        bits = buf.getShort(body + 14);
        if (format == 0xfffe && size >= 26) format = buf.getShort(body + 24) & 0xffff;
      } else if (id == 0x61746164) { // "data"
        if (channels <= 0 || bits <= 0 || (format != 1 && !(format == 3 && bits == 32))) return 0;
        int width = bits / 8;
        int count = Math.min(size, bytes.length - body) / width;
        float[] data = new float[count - count % channels];
        for (int i = 0; i < data.length; i++) {
          int at = body + i * width;
          if (format == 3) data[i] = buf.getFloat(at);
          else if (width == 1) data[i] = ((bytes[at] & 0xff) - 128) / 128f;
          else {
            int v = 0;
            for (int b = 0; b < width; b++) v |= (bytes[at + b] & 0xff) << (8 * b + 32 - bits);
            data[i] = v / 2147483648f;
          }
        }
        return newAudioBuffer(data, channels, rate);
      }
      pos = body + size + (size & 1);
    }
    return 0;
  }

  /** Writes interleaved float frames as a RIFF WAVE file of 16, 24 or 32-bit integer PCM. */
  static void writeWav(String path, float[] data, int channels, int rate, int bits) throws IOException {
    int width = bits / 8;
    ByteBuffer buf = ByteBuffer.allocate(44 + data.length * width).order(ByteOrder.LITTLE_ENDIAN);
    buf.putInt(0x46464952).putInt(36 + data.length * width).putInt(0x45564157);
    buf.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
        .putInt(rate * channels * width).putShort((short) (channels * width)).putShort((short) bits);
    buf.putInt(0x61746164).putInt(data.length * width);
    for (float sample : data) {
      long v = Math.round(Math.max(-1.0, Math.min(1.0, sample)) * ((1L << (bits - 1)) - 1));
      for (int b = 0; b < width; b++) buf.put((byte) (v >> (8 * b)));
    }
    try (FileOutputStream out = new FileOutputStream(path)) {
      out.write(buf.array());
    }
  }

  /** Reads an Ogg Vorbis file as interleaved float frames; 0 when it is none. */
  static long readOgg(String path) throws IOException {
    InputStream in = JOggVorbis_File.ov_open(path);
    JOggVorbis_File vf = new JOggVorbis_File();
    if (vf.ov_open(in, null, 0) < 0) {
      in.close();
      return 0;
    }
    try {
      Jvorbis_info info = vf.ov_info(-1);
      float[] data = new float[1 << 16];
      int count = 0;
      for (Jvorbis_pcm pcm; (pcm = vf.ov_read_float(Integer.MAX_VALUE)) != null && pcm.samples != 0; ) {
        if (pcm.samples == Jcodec.OV_HOLE) continue; // a gap in the stream: decoding goes on
        if (pcm.samples < 0) break;
        int need = count + pcm.samples * info.channels;
        if (need > data.length) data = Arrays.copyOf(data, 2 * need);
        for (int f = 0; f < pcm.samples; f++) {
          for (int c = 0; c < info.channels; c++) data[count++] = pcm.pcm[c][pcm.pcmret + f];
        }
      }
      return newAudioBuffer(Arrays.copyOf(data, count), info.channels, info.rate);
    } finally {
      vf.ov_clear();
    }
  }

  /** The frames with to channels: mono as the mean of the channels, more channels repeating them. */
  static float[] remix(float[] data, int from, int to) {
    if (from == to || to <= 0) return data;
    int frames = data.length / from;
    float[] out = new float[frames * to];
    for (int f = 0; f < frames; f++) {
      for (int c = 0; c < Math.max(from, to); c++) {
        if (to == 1) out[f] += data[f * from + c] / from;
        else if (c < to) out[f * to + c] = data[f * from + c % from];
      }
    }
    return out;
  }

  /** Writes interleaved float frames as an MP3 file of kbps kbit/s (auto when 0 or less). */
  static void writeMp3(String path, float[] data, int channels, int rate, int kbps) throws IOException {
    byte[] pcm = new byte[data.length * 2];
    for (int i = 0; i < data.length; i++) {
      int v = Math.round(Math.max(-1f, Math.min(1f, data[i])) * 32767);
      pcm[2 * i] = (byte) v;
      pcm[2 * i + 1] = (byte) (v >> 8);
    }
    LameEncoder encoder = new LameEncoder(new AudioFormat(rate, 16, channels, true, false),
        kbps > 0 ? kbps : LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
    try (FileOutputStream out = new FileOutputStream(path)) {
      byte[] mp3 = new byte[encoder.getMP3BufferSize()];
      int chunk = encoder.getPCMBufferSize();
      for (int at = 0; at < pcm.length; at += chunk) {
        out.write(mp3, 0, encoder.encodeBuffer(pcm, at, Math.min(chunk, pcm.length - at), mp3));
      }
      out.write(mp3, 0, encoder.encodeFinish(mp3));
    } finally {
      encoder.close();
    }
  }

  /** Writes interleaved float frames as an Ogg Vorbis file of VBR quality -0.1 to 1. */
  static void writeOgg(String path, float[] data, int channels, int rate, float quality) throws IOException {
    Jvorbis_info vi = new Jvorbis_info();
    Jvorbis_comment vc = new Jvorbis_comment();
    Jvorbis_dsp_state vd = new Jvorbis_dsp_state();
    Jvorbis_block vb = new Jvorbis_block();
    Jogg_stream_state os = new Jogg_stream_state();
    Jogg_page og = new Jogg_page();
    Jogg_packet op = new Jogg_packet();
    vi.vorbis_info_init();
    if (vi.vorbis_encode_init_vbr(channels, rate, quality) < 0) {
      vi.vorbis_info_clear();
      throw new IOException("Vorbis does not encode " + channels + " channels at " + rate + " Hz");
    }
    vc.vorbis_comment_init();
    vd.vorbis_analysis_init(vi);
    vd.vorbis_block_init(vb);
    os.ogg_stream_init(ThreadLocalRandom.current().nextInt());
    try (FileOutputStream out = new FileOutputStream(path)) {
      Jogg_packet header = new Jogg_packet(), comments = new Jogg_packet(), books = new Jogg_packet();
      vd.vorbis_analysis_headerout(vc, header, comments, books);
      os.ogg_stream_packetin(header);
      os.ogg_stream_packetin(comments);
      os.ogg_stream_packetin(books);
      while (os.ogg_stream_flush(og) != 0) writePage(out, og); // the headers on pages of their own
      int frames = data.length / channels;
      for (int at = 0, n = 1; n > 0; at += n) {
        n = Math.min(1024, frames - at); // 0 frames at the end close the stream
        if (n > 0) {
          Jvorbis_pcm buf = vd.vorbis_analysis_buffer(n);
          for (int c = 0; c < channels; c++) {
            for (int f = 0; f < n; f++) buf.pcm[c][buf.pcmret + f] = data[(at + f) * channels + c];
          }
        }
        vd.vorbis_analysis_wrote(n);
        while (vd.vorbis_analysis_blockout(vb)) {
          vb.vorbis_analysis(null);
          vb.vorbis_bitrate_addblock();
          while (vd.vorbis_bitrate_flushpacket(op)) {
            os.ogg_stream_packetin(op);
            while (os.ogg_stream_pageout(og) != 0) writePage(out, og);
          }
        }
      }
      while (os.ogg_stream_flush(og) != 0) writePage(out, og);
    } finally {
      os.ogg_stream_clear();
      vb.vorbis_block_clear();
      vd.vorbis_dsp_clear();
      vc.vorbis_comment_clear();
      vi.vorbis_info_clear();
    }
  }

  static void writePage(FileOutputStream out, Jogg_page og) throws IOException {
    out.write(og.header_base, og.header, og.header_len);
    out.write(og.body_base, og.body, og.body_len);
  }


  public static int AF_INSTR_get() { return 0; }
  public static int AF_LOOP_get() { return 2; }
  public static int AF_PROJ_get() { return 3; }
  public static int AF_TRACK_get() { return 1; }
  public static int API_AAUDIO_get() { return 1; }
  public static int API_OPENSL_get() { return 0; }
  public static int ARP_TYPE_get() { return 3; }
  public static boolean Arpeggiator_active_get(long a0, Arpeggiator a1) { return asBool(get(a0, "active", false)); }
  public static void Arpeggiator_active_set(long a0, Arpeggiator a1, boolean a2) { put(a0, "active", a2); }
  public static float Arpeggiator_CalcPitch(long a0, Arpeggiator a1, int a2, float a3) { return 0f; }
  public static void Arpeggiator_CatchupEvent(long a0, Arpeggiator a1, long a2, EventNative a3) {  }
  public static long Arpeggiator_Clone(long a0, Arpeggiator a1) { return copy(a0); }
  public static void Arpeggiator_CloneProperties(long a0, Arpeggiator a1, long a2, Arpeggiator a3) {  }
  public static boolean Arpeggiator_gate_get(long a0, Arpeggiator a1) { return asBool(get(a0, "gate", false)); }
  public static void Arpeggiator_gate_set(long a0, Arpeggiator a1, boolean a2) { put(a0, "gate", a2); }
  public static String Arpeggiator_GetChordAt(long a0, Arpeggiator a1, int a2) { return ""; }
  public static int Arpeggiator_GetDirection(long a0, Arpeggiator a1) { return asInt(get(a0, "Direction", 0)); }
  public static float Arpeggiator_GetGateLen(long a0, Arpeggiator a1) { return asFloat(get(a0, "GateLen", 0f)); }
  public static int Arpeggiator_GetNextShift(long a0, Arpeggiator a1) { return 0; }
  public static int Arpeggiator_GetNoteLen(long a0, Arpeggiator a1) { return 0; }
  public static float Arpeggiator_GetPitch(long a0, Arpeggiator a1, float a2) { return 0f; }
  public static float Arpeggiator_GetPitchForStep(long a0, Arpeggiator a1, int a2, float a3) { return 0f; }
  public static float Arpeggiator_GetRange(long a0, Arpeggiator a1) { return asFloat(get(a0, "Range", 0f)); }
  public static String Arpeggiator_GetScale(long a0, Arpeggiator a1) { return asString(get(a0, "Scale", "")); }
  public static int Arpeggiator_GetScaleIndex(long a0, Arpeggiator a1) { return 0; }
  public static int Arpeggiator_GetSemitoneCount(long a0, Arpeggiator a1) { return asInt(get(a0, "SemitoneCount", 0)); }
  public static long Arpeggiator_GetSemiTones(long a0, Arpeggiator a1) { return child(a0, "GetSemiTones"); }
  public static int Arpeggiator_GetShift(long a0, Arpeggiator a1) { return 0; }
  public static int Arpeggiator_GetShiftForStep(long a0, Arpeggiator a1, int a2) { return asInt(get(a0, "ShiftForStep" + "|" + a2, 0)); }
  public static boolean Arpeggiator_GetSlide(long a0, Arpeggiator a1) { return asBool(get(a0, "Slide", false)); }
  public static float Arpeggiator_GetSlideLen(long a0, Arpeggiator a1) { return asFloat(get(a0, "SlideLen", 0f)); }
  public static int Arpeggiator_GetStep(long a0, Arpeggiator a1) { return 0; }
  public static int Arpeggiator_GetStepCount(long a0, Arpeggiator a1) { return 0; }
  public static boolean Arpeggiator_GetTempoLock(long a0, Arpeggiator a1) { return asBool(get(a0, "TempoLock", false)); }
  public static float Arpeggiator_GetTime(long a0, Arpeggiator a1) { return asFloat(get(a0, "Time", 0f)); }
  public static int Arpeggiator_GetTotalChords(long a0, Arpeggiator a1) { return 0; }
  public static boolean Arpeggiator_just_stepped_get(long a0, Arpeggiator a1) { return asBool(get(a0, "just_stepped", false)); }
  public static void Arpeggiator_just_stepped_set(long a0, Arpeggiator a1, boolean a2) { put(a0, "just_stepped", a2); }
  public static void Arpeggiator_lock(long a0, Arpeggiator a1) {  }
  public static boolean Arpeggiator_LookAhead(long a0, Arpeggiator a1, int a2) { return false; }
  public static int Arpeggiator_MAX_STEPS_get() { return 100; }
  public static boolean Arpeggiator_Process(long a0, Arpeggiator a1, int a2) { return false; }
  public static boolean Arpeggiator_removeAfterUnlock_get(long a0, Arpeggiator a1) { return asBool(get(a0, "removeAfterUnlock", false)); }
  public static void Arpeggiator_removeAfterUnlock_set(long a0, Arpeggiator a1, boolean a2) { put(a0, "removeAfterUnlock", a2); }
  public static void Arpeggiator_Reset(long a0, Arpeggiator a1) {  }
  public static void Arpeggiator_SetDirection(long a0, Arpeggiator a1, int a2) { put(a0, "Direction", a2); }
  public static void Arpeggiator_SetGateLen(long a0, Arpeggiator a1, float a2) { put(a0, "GateLen", a2); }
  public static void Arpeggiator_SetRange(long a0, Arpeggiator a1, float a2) { put(a0, "Range", a2); }
  public static void Arpeggiator_SetScale(long a0, Arpeggiator a1, int a2) { put(a0, "Scale", a2); }
  public static void Arpeggiator_SetSemitoneCount(long a0, Arpeggiator a1) {  }
  public static void Arpeggiator_SetSemiTones(long a0, Arpeggiator a1, long a2) { put(a0, "SemiTones", a2); }
  public static void Arpeggiator_SetShiftForStep(long a0, Arpeggiator a1, int a2, int a3) { put(a0, "ShiftForStep" + "|" + a2, a3); }
  public static void Arpeggiator_SetSlide(long a0, Arpeggiator a1, boolean a2) { put(a0, "Slide", a2); }
  public static void Arpeggiator_SetSlideLen(long a0, Arpeggiator a1, float a2) { put(a0, "SlideLen", a2); }
  public static void Arpeggiator_SetTempoLock(long a0, Arpeggiator a1, boolean a2) { put(a0, "TempoLock", a2); }
  public static void Arpeggiator_SetTime(long a0, Arpeggiator a1, float a2) { put(a0, "Time", a2); }
  public static void Arpeggiator_unlock(long a0, Arpeggiator a1) {  }
  public static long AudioBuffer_clone(long a0, AudioBuffer a1) { return newAudioBuffer(audioData(a0).clone(), audioChannels(a0), audioRate(a0)); }
  public static int AudioBuffer_getAmountOfChannels(long a0, AudioBuffer a1) { return audioChannels(a0); }
  public static void AudioBuffer_writeWavToFile(long a0, AudioBuffer a1, String a2) {
    try {
      writeWav(a2, audioData(a0), audioChannels(a0), audioRate(a0), 16);
    } catch (IOException e) {
      // As the native writer, a failed write leaves no result to report.
    }
  }
  public static int AUTO_NOTE_LEN_get() { return 64; }
  public static double AUTO_PT_SAME_OFFSET_get() { return 0.001; }
  public static int AUTO_TRK_get() { return 3; }
  public static void AutoFloat_AddLoopId(long a0, AutoFloat a1, String a2) {  }
  public static int AutoFloat_af_type_get(long a0, AutoFloat a1) { return asInt(get(a0, "af_type", 0)); }
  public static void AutoFloat_af_type_set(long a0, AutoFloat a1, int a2) { put(a0, "af_type", a2); }
  public static long AutoFloat_attached_loop_ids_get(long a0, AutoFloat a1) { return child(a0, "attached_loop_ids"); }
  public static void AutoFloat_attached_loop_ids_set(long a0, AutoFloat a1, long a2) { put(a0, "attached_loop_ids", a2); }
  public static long AutoFloat_callback_float_param_get(long a0, AutoFloat a1) { return child(a0, "callback_float_param"); }
  public static void AutoFloat_callback_float_param_set(long a0, AutoFloat a1, long a2) { put(a0, "callback_float_param", a2); }
  public static long AutoFloat_callback_no_param_get(long a0, AutoFloat a1) { return child(a0, "callback_no_param"); }
  public static void AutoFloat_callback_no_param_set(long a0, AutoFloat a1, long a2) { put(a0, "callback_no_param", a2); }
  public static long AutoFloat_callback_three_param_get(long a0, AutoFloat a1) { return child(a0, "callback_three_param"); }
  public static void AutoFloat_callback_three_param_set(long a0, AutoFloat a1, long a2) { put(a0, "callback_three_param", a2); }
  public static long AutoFloat_callback_two_param_get(long a0, AutoFloat a1) { return child(a0, "callback_two_param"); }
  public static void AutoFloat_callback_two_param_set(long a0, AutoFloat a1, long a2) { put(a0, "callback_two_param", a2); }
  public static void AutoFloat_CallCallback(long a0, AutoFloat a1) {  }
  public static void AutoFloat_ClearLoopIds(long a0, AutoFloat a1) {  }
  public static long AutoFloat_clone(long a0, AutoFloat a1) { return copy(a0); }
  public static int AutoFloat_cntr_get(long a0, AutoFloat a1) { return asInt(get(a0, "cntr", 0)); }
  public static void AutoFloat_cntr_set(long a0, AutoFloat a1, int a2) { put(a0, "cntr", a2); }
  public static int AutoFloat_fx_id_get(long a0, AutoFloat a1) { return asInt(get(a0, "fx_id", 0)); }
  public static void AutoFloat_fx_id_set(long a0, AutoFloat a1, int a2) { put(a0, "fx_id", a2); }
  public static float AutoFloat_GetBalanceValue(long a0, AutoFloat a1, int a2) { return 0f; }
  public static float AutoFloat_GetBalanceValueNonIncr(long a0, AutoFloat a1, int a2) { return 0f; }
  public static String AutoFloat_GetLoopIdAt(long a0, AutoFloat a1, int a2) { return ""; }
  public static int AutoFloat_GetLoopIdCnt(long a0, AutoFloat a1) { return 0; }
  public static float AutoFloat_GetScaledValue(long a0, AutoFloat a1) { return asFloat(get(a0, "ScaledValue", 0f)); }
  public static float AutoFloat_GetScaledValueWithCallbackNoParam(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetValue(long a0, AutoFloat a1) { return autoFloatValue(a0); }
  public static float AutoFloat_GetValueWithCallbackFloatParam(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetValueWithCallbackNoParam(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetValueWithCallbackTwoParam(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetVolumeValue(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetVolumeValueNonIncr(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetVolValAmp(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetVolValAmpIncr(long a0, AutoFloat a1) { return 0f; }
  public static float AutoFloat_GetVolValdB(long a0, AutoFloat a1) { return 0f; }
  public static boolean AutoFloat_HasBeenUpdated(long a0, AutoFloat a1) { return false; }
  public static boolean AutoFloat_HasValueChanged(long a0, AutoFloat a1) { return false; }
  public static float AutoFloat_incr_value_get(long a0, AutoFloat a1) { return asFloat(get(a0, "incr_value", 0f)); }
  public static void AutoFloat_incr_value_set(long a0, AutoFloat a1, float a2) { put(a0, "incr_value", a2); }
  public static float AutoFloat_initial_val_get(long a0, AutoFloat a1) { return asFloat(get(a0, "initial_val", 0f)); }
  public static void AutoFloat_initial_val_set(long a0, AutoFloat a1, float a2) { put(a0, "initial_val", a2); }
  public static void AutoFloat_InitValues(long a0, AutoFloat a1) {  }
  public static boolean AutoFloat_is_attachable_get(long a0, AutoFloat a1) { return asBool(get(a0, "is_attachable", false)); }
  public static void AutoFloat_is_attachable_set(long a0, AutoFloat a1, boolean a2) { put(a0, "is_attachable", a2); }
  public static boolean AutoFloat_is_automated_get(long a0, AutoFloat a1) { return asBool(get(a0, "is_automated", false)); }
  public static void AutoFloat_is_automated_set(long a0, AutoFloat a1, boolean a2) { put(a0, "is_automated", a2); }
  public static boolean AutoFloat_is_group_get(long a0, AutoFloat a1) { return asBool(get(a0, "is_group", false)); }
  public static void AutoFloat_is_group_set(long a0, AutoFloat a1, boolean a2) { put(a0, "is_group", a2); }
  public static boolean AutoFloat_is_loop_get(long a0, AutoFloat a1) { return asBool(get(a0, "is_loop", false)); }
  public static void AutoFloat_is_loop_set(long a0, AutoFloat a1, boolean a2) { put(a0, "is_loop", a2); }
  public static String AutoFloat_label_get(long a0, AutoFloat a1) { return asString(get(a0, "label", "")); }
  public static void AutoFloat_label_set(long a0, AutoFloat a1, String a2) { put(a0, "label", a2); }
  public static float AutoFloat_last_value_get(long a0, AutoFloat a1) { return asFloat(get(a0, "last_value", 0f)); }
  public static void AutoFloat_last_value_set(long a0, AutoFloat a1, float a2) { put(a0, "last_value", a2); }
  public static long AutoFloat_loop_get(long a0, AutoFloat a1) { return child(a0, "loop"); }
  public static void AutoFloat_loop_set(long a0, AutoFloat a1, long a2, LoopNative a3) { put(a0, "loop", a2); }
  public static float AutoFloat_max_val_get(long a0, AutoFloat a1) { return asFloat(get(a0, "max_val", 0f)); }
  public static void AutoFloat_max_val_set(long a0, AutoFloat a1, float a2) { put(a0, "max_val", a2); }
  public static int AutoFloat_midi_knob_get(long a0, AutoFloat a1) { return asInt(get(a0, "midi_knob", 0)); }
  public static void AutoFloat_midi_knob_set(long a0, AutoFloat a1, int a2) { put(a0, "midi_knob", a2); }
  public static boolean AutoFloat_midi_listening_get(long a0, AutoFloat a1) { return asBool(get(a0, "midi_listening", false)); }
  public static void AutoFloat_midi_listening_set(long a0, AutoFloat a1, boolean a2) { put(a0, "midi_listening", a2); }
  public static float AutoFloat_min_val_get(long a0, AutoFloat a1) { return asFloat(get(a0, "min_val", 0f)); }
  public static void AutoFloat_min_val_set(long a0, AutoFloat a1, float a2) { put(a0, "min_val", a2); }
  public static String AutoFloat_name_get(long a0, AutoFloat a1) { return asString(get(a0, "name", "")); }
  public static void AutoFloat_name_set(long a0, AutoFloat a1, String a2) { put(a0, "name", a2); }
  public static int AutoFloat_precision_get(long a0, AutoFloat a1) { return asInt(get(a0, "precision", 0)); }
  public static void AutoFloat_precision_set(long a0, AutoFloat a1, int a2) { put(a0, "precision", a2); }
  public static float AutoFloat_previous_val_get(long a0, AutoFloat a1) { return asFloat(get(a0, "previous_val", 0f)); }
  public static void AutoFloat_previous_val_set(long a0, AutoFloat a1, float a2) { put(a0, "previous_val", a2); }
  public static void AutoFloat_QuickUpdate(long a0, AutoFloat a1) {  }
  public static void AutoFloat_RemoveCallbacks(long a0, AutoFloat a1) {  }
  public static void AutoFloat_RemoveLoopId(long a0, AutoFloat a1, String a2) {  }
  public static void AutoFloat_SetCallbackFloatParam(long a0, AutoFloat a1, long a2) { put(a0, "CallbackFloatParam", a2); }
  public static void AutoFloat_SetCallbackNoParam(long a0, AutoFloat a1, long a2) { put(a0, "CallbackNoParam", a2); }
  public static void AutoFloat_SetCallbackThreeParam(long a0, AutoFloat a1, long a2) { put(a0, "CallbackThreeParam", a2); }
  public static void AutoFloat_SetCallbackTwoParam(long a0, AutoFloat a1, long a2) { put(a0, "CallbackTwoParam", a2); }
  public static void AutoFloat_SetIsVolume(long a0, AutoFloat a1, boolean a2) { put(a0, "IsVolume", a2); }
  public static void AutoFloat_SetMinMax(long a0, AutoFloat a1, float a2, float a3) { put(a0, "MinMax" + "|" + a2, a3); }
  public static void AutoFloat_SetScaledValue(long a0, AutoFloat a1, float a2) { put(a0, "ScaledValue", a2); }
  public static void AutoFloat_SetStartValue(long a0, AutoFloat a1, float a2) { put(a0, "StartValue", a2); }
  public static void AutoFloat_SetTargetValue(long a0, AutoFloat a1, float a2) { put(a0, "TargetValue", a2); }
  public static void AutoFloat_SetValue(long a0, AutoFloat a1, float a2) { setAutoFloatValue(a0, a2); }
  public static void AutoFloat_SetValueNoCallback(long a0, AutoFloat a1, float a2) { put(a0, "ValueNoCallback", a2); }
  public static int AutoFloat_skip_amt_get(long a0, AutoFloat a1) { return asInt(get(a0, "skip_amt", 0)); }
  public static void AutoFloat_skip_amt_set(long a0, AutoFloat a1, int a2) { put(a0, "skip_amt", a2); }
  public static void AutoFloat_SwitchChannels(long a0, AutoFloat a1) {  }
  public static float AutoFloat_tgt_value_get(long a0, AutoFloat a1) { return asFloat(get(a0, "tgt_value", 0f)); }
  public static void AutoFloat_tgt_value_set(long a0, AutoFloat a1, float a2) { put(a0, "tgt_value", a2); }
  public static long AutoFloat_track_get(long a0, AutoFloat a1) { return child(a0, "track"); }
  public static int AutoFloat_track_id_get(long a0, AutoFloat a1) { return asInt(get(a0, "track_id", 0)); }
  public static void AutoFloat_track_id_set(long a0, AutoFloat a1, int a2) { put(a0, "track_id", a2); }
  public static void AutoFloat_track_set(long a0, AutoFloat a1, long a2, TrackNative a3) { put(a0, "track", a2); }
  public static String AutoFloat_unit_get(long a0, AutoFloat a1) { return asString(get(a0, "unit", "")); }
  public static void AutoFloat_unit_set(long a0, AutoFloat a1, String a2) { put(a0, "unit", a2); }
  public static float AutoFloat_value_get(long a0, AutoFloat a1) { return autoFloatValue(a0); }
  public static void AutoFloat_value_set(long a0, AutoFloat a1, float a2) { setAutoFloatValue(a0, a2); }
  public static boolean AutoFloat_was_updated_get(long a0, AutoFloat a1) { return asBool(get(a0, "was_updated", false)); }
  public static void AutoFloat_was_updated_set(long a0, AutoFloat a1, boolean a2) { put(a0, "was_updated", a2); }
  public static int AutoFloat_which_func_get(long a0, AutoFloat a1) { return asInt(get(a0, "which_func", 0)); }
  public static void AutoFloat_which_func_set(long a0, AutoFloat a1, int a2) { put(a0, "which_func", a2); }
  public static void AutomationControlInstrument_ClearRecording(long a0, AutomationControlInstrument a1) {  }
  public static long AutomationControlInstrument_clone(long a0, AutomationControlInstrument a1, long a2, TrackNative a3) { return copy(a0); }
  public static long AutomationControlInstrument_ctrl_pts_get(long a0, AutomationControlInstrument a1) { return child(a0, "ctrl_pts"); }
  public static void AutomationControlInstrument_ctrl_pts_set(long a0, AutomationControlInstrument a1, long a2) { put(a0, "ctrl_pts", a2); }
  public static long AutomationControlInstrument_custom_ctrl_af_get(long a0, AutomationControlInstrument a1) { return child(a0, "custom_ctrl_af"); }
  public static void AutomationControlInstrument_custom_ctrl_af_set(long a0, AutomationControlInstrument a1, long a2, AutoFloat a3) { put(a0, "custom_ctrl_af", a2); }
  public static int AutomationControlInstrument_GetCtrlPointsSize(long a0, AutomationControlInstrument a1) { return 0; }
  public static float AutomationControlInstrument_GetCustomKnobValue(long a0, AutomationControlInstrument a1) { return 0f; }
  public static int AutomationControlInstrument_GetFeatureCount(long a0, AutomationControlInstrument a1) { return 0; }
  public static boolean AutomationControlInstrument_GetIsCustom(long a0, AutomationControlInstrument a1) { return asBool(get(a0, "IsCustom", false)); }
  public static boolean AutomationControlInstrument_GetIsRecording(long a0, AutomationControlInstrument a1) { return asBool(get(a0, "IsRecording", false)); }
  public static float AutomationControlInstrument_GetNextCtrlPoint(long a0, AutomationControlInstrument a1, int a2) { return asFloat(get(a0, "NextCtrlPoint" + "|" + a2, 0f)); }
  public static float[] AutomationControlInstrument_GetState(long a0, AutomationControlInstrument a1) { return ((float[]) get(a0, "State", new float[0])); }
  public static float AutomationControlInstrument_GetValueForPosition(long a0, AutomationControlInstrument a1, int a2) { return 0f; }
  public static boolean AutomationControlInstrument_HasRecording(long a0, AutomationControlInstrument a1) { return false; }
  public static void AutomationControlInstrument_Init(long a0, AutomationControlInstrument a1) {  }
  public static long AutomationControlInstrument_lfo_get(long a0, AutomationControlInstrument a1) { return child(a0, "lfo"); }
  public static long AutomationControlInstrument_lfo_max_af_get(long a0, AutomationControlInstrument a1) { return child(a0, "lfo_max_af"); }
  public static void AutomationControlInstrument_lfo_max_af_set(long a0, AutomationControlInstrument a1, long a2, AutoFloat a3) { put(a0, "lfo_max_af", a2); }
  public static long AutomationControlInstrument_lfo_min_af_get(long a0, AutomationControlInstrument a1) { return child(a0, "lfo_min_af"); }
  public static void AutomationControlInstrument_lfo_min_af_set(long a0, AutomationControlInstrument a1, long a2, AutoFloat a3) { put(a0, "lfo_min_af", a2); }
  public static long AutomationControlInstrument_lfo_phase_offset_af_get(long a0, AutomationControlInstrument a1) { return child(a0, "lfo_phase_offset_af"); }
  public static void AutomationControlInstrument_lfo_phase_offset_af_set(long a0, AutomationControlInstrument a1, long a2, AutoFloat a3) { put(a0, "lfo_phase_offset_af", a2); }
  public static long AutomationControlInstrument_lfo_rate_af_get(long a0, AutomationControlInstrument a1) { return child(a0, "lfo_rate_af"); }
  public static void AutomationControlInstrument_lfo_rate_af_set(long a0, AutomationControlInstrument a1, long a2, AutoFloat a3) { put(a0, "lfo_rate_af", a2); }
  public static void AutomationControlInstrument_lfo_set(long a0, AutomationControlInstrument a1, long a2, LFO a3) { put(a0, "lfo", a2); }
  public static void AutomationControlInstrument_Render(long a0, AutomationControlInstrument a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void AutomationControlInstrument_Reset(long a0, AutomationControlInstrument a1) {  }
  public static void AutomationControlInstrument_SetIsCustom(long a0, AutomationControlInstrument a1, boolean a2) { put(a0, "IsCustom", a2); }
  public static void AutomationControlInstrument_SetIsRecording(long a0, AutomationControlInstrument a1, boolean a2) { put(a0, "IsRecording", a2); }
  public static void AutomationControlInstrument_SetLFOMax(long a0, AutomationControlInstrument a1) {  }
  public static void AutomationControlInstrument_SetLFOMin(long a0, AutomationControlInstrument a1) {  }
  public static void AutomationControlInstrument_SetLFOPhaseOffset(long a0, AutomationControlInstrument a1) {  }
  public static void AutomationControlInstrument_SetLFORate(long a0, AutomationControlInstrument a1, int a2) { put(a0, "LFORate", a2); }
  public static void AutomationControlInstrument_SetNextCtrlPoint(long a0, AutomationControlInstrument a1, float a2) { put(a0, "NextCtrlPoint", a2); }
  public static void AutomationControlInstrument_SetState(long a0, AutomationControlInstrument a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void AutomationControlInstrument_SkipToPosition(long a0, AutomationControlInstrument a1) {  }
  public static long AutomationControlInstrument_SWIGUpcast(long a0) { return a0; }
  public static int AutomationCustomInstrument_GetCtrlPointsSize(long a0, AutomationCustomInstrument a1) { return 0; }
  public static float AutomationCustomInstrument_GetNextCtrlPoint(long a0, AutomationCustomInstrument a1, int a2) { return asFloat(get(a0, "NextCtrlPoint" + "|" + a2, 0f)); }
  public static void AutomationCustomInstrument_SetNextCtrlPoint(long a0, AutomationCustomInstrument a1, float a2) { put(a0, "NextCtrlPoint", a2); }
  public static long AutomationCustomInstrument_SWIGUpcast(long a0) { return a0; }
  public static String AutomationFormulaInstrument_GetFormula(long a0, AutomationFormulaInstrument a1) { return ""; }
  public static long AutomationFormulaInstrument_SWIGUpcast(long a0) { return a0; }
  public static boolean AutomationFormulaInstrument_TestFormula(long a0, AutomationFormulaInstrument a1, String a2) { return false; }
  public static long AutomationInstrument_clone(long a0, AutomationInstrument a1, long a2, TrackNative a3) { return copy(a0); }
  public static float[] AutomationInstrument_GetState(long a0, AutomationInstrument a1) { return ((float[]) get(a0, "State", new float[0])); }
  public static void AutomationInstrument_SetState(long a0, AutomationInstrument a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static long AutomationInstrument_SWIGUpcast(long a0) { return a0; }
  public static long AutomationLFOInstrument_SWIGUpcast(long a0) { return a0; }
  public static long AutomationTrackInstrument_clone(long a0, AutomationTrackInstrument a1, long a2, TrackNative a3) { return copy(a0); }
  public static long AutomationTrackInstrument_CollectAutoTrackEventsTmp(long a0, AutomationTrackInstrument a1, int a2) { return child(a0, "CollectAutoTrackEventsTmp" + "|" + a2); }
  public static float AutomationTrackInstrument_GetValueForPosition(long a0, AutomationTrackInstrument a1, int a2) { return 0f; }
  public static void AutomationTrackInstrument_Render(long a0, AutomationTrackInstrument a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static long AutomationTrackInstrument_SWIGUpcast(long a0) { return a0; }
  public static double AVAIL_MEM_FACTOR_get() { return 0.5; }
  public static int BAL_FUNC_get() { return 1; }
  public static void BaseInstrument_AddToAutoFloat(long a0, BaseInstrument a1, long a2, AutoFloat a3) {  }
  public static void BaseInstrument_AddToAutoFloatHolder(long a0, BaseInstrument a1, long a2, AutoFloat a3) {  }
  public static float BaseInstrument_base_freq_get(long a0, BaseInstrument a1) { return asFloat(get(a0, "base_freq", 0f)); }
  public static void BaseInstrument_base_freq_set(long a0, BaseInstrument a1, float a2) { put(a0, "base_freq", a2); }
  public static int BaseInstrument_base_index_get(long a0, BaseInstrument a1) { return asInt(get(a0, "base_index", 0)); }
  public static void BaseInstrument_base_index_set(long a0, BaseInstrument a1, int a2) { put(a0, "base_index", a2); }
  public static void BaseInstrument_ClearAutoFloatHolderVector(long a0, BaseInstrument a1) {  }
  public static void BaseInstrument_ClearAutoFloats(long a0, BaseInstrument a1) {  }
  public static long BaseInstrument_clone(long a0, BaseInstrument a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static boolean BaseInstrument_EventRegistered(long a0, BaseInstrument a1, long a2, EventNative a3) { return false; }
  public static void BaseInstrument_EventReleased(long a0, BaseInstrument a1, long a2, EventNative a3) {  }
  public static void BaseInstrument_FreeAttachedAutoFloats(long a0, BaseInstrument a1) {  }
  public static long BaseInstrument_GetAutoFloat(long a0, BaseInstrument a1, int a2) { return child(a0, "GetAutoFloat" + "|" + a2); }
  public static long BaseInstrument_GetAutoFloatHolder(long a0, BaseInstrument a1, int a2) { return child(a0, "GetAutoFloatHolder" + "|" + a2); }
  public static long BaseInstrument_GetAutoFloats(long a0, BaseInstrument a1) { return child(a0, "GetAutoFloats"); }
  public static float BaseInstrument_GetAutomationValue(long a0, BaseInstrument a1, int a2) { return 0f; }
  public static String BaseInstrument_GetCurrentPreset(long a0, BaseInstrument a1) { return programName(a0, -1); }
  public static int BaseInstrument_GetFeatureCount(long a0, BaseInstrument a1) { return 0; }
  public static String BaseInstrument_GetNameForAutoFloat(long a0, BaseInstrument a1, int a2) { return ""; }
  public static String BaseInstrument_GetPresetAt(long a0, BaseInstrument a1, int a2) { return programName(a0, a2); }
  public static int BaseInstrument_GetPresetCnt(long a0, BaseInstrument a1) { return programCount(a0); }
  public static boolean BaseInstrument_GetReleaseEnabled(long a0, BaseInstrument a1) { return asBool(get(a0, "ReleaseEnabled", false)); }
  public static long BaseInstrument_GetSampleBuffer(long a0, BaseInstrument a1, long a2, EventNative a3) { return child(a0, "GetSampleBuffer" + "|" + a2); }
  public static void BaseInstrument_GetState(long a0, BaseInstrument a1, float[] a2, int a3) {  }
  public static int BaseInstrument_GetTotalAutoFloatCount(long a0, BaseInstrument a1) { return 0; }
  public static int BaseInstrument_GetTotalAutoFloatHolderCount(long a0, BaseInstrument a1) { return 0; }
  public static long BaseInstrument_GetTrack(long a0, BaseInstrument a1) { return obj(a0).fields.containsKey("parent") ? asLong(get(a0, "parent", 0L)) : child(a0, "GetTrack"); }
  public static int BaseInstrument_GetTrackIndexForAutoFloat(long a0, BaseInstrument a1, int a2) { return 0; }
  public static float BaseInstrument_GetValueForPosition(long a0, BaseInstrument a1, int a2) { return 0f; }
  public static boolean BaseInstrument_is_preview_get(long a0, BaseInstrument a1) { return asBool(get(a0, "is_preview", false)); }
  public static void BaseInstrument_is_preview_set(long a0, BaseInstrument a1, boolean a2) { put(a0, "is_preview", a2); }
  public static void BaseInstrument_lock(long a0, BaseInstrument a1) {  }
  public static void BaseInstrument_RegisterEvent(long a0, BaseInstrument a1, long a2, EventNative a3) {  }
  public static boolean BaseInstrument_rel_enabled_get(long a0, BaseInstrument a1) { return asBool(get(a0, "rel_enabled", false)); }
  public static void BaseInstrument_rel_enabled_set(long a0, BaseInstrument a1, boolean a2) { put(a0, "rel_enabled", a2); }
  public static boolean BaseInstrument_RemoveAutoFloat(long a0, BaseInstrument a1, long a2, AutoFloat a3) { return false; }
  public static void BaseInstrument_Render__SWIG_0(long a0, BaseInstrument a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void BaseInstrument_Render__SWIG_1(long a0, BaseInstrument a1, long a2, AudioBuffer a3) {  }
  public static void BaseInstrument_ResetEvent(long a0, BaseInstrument a1, long a2, EventNative a3) {  }
  public static String BaseInstrument_sample_id_get(long a0, BaseInstrument a1) { return asString(get(a0, "sample_id", "")); }
  public static void BaseInstrument_sample_id_set(long a0, BaseInstrument a1, String a2) { put(a0, "sample_id", a2); }
  public static void BaseInstrument_SetAllStartValues(long a0, BaseInstrument a1, float a2) { put(a0, "AllStartValues", a2); }
  public static void BaseInstrument_SetAllTgtValues(long a0, BaseInstrument a1, float a2) { put(a0, "AllTgtValues", a2); }
  public static void BaseInstrument_SetProgram(long a0, BaseInstrument a1, int a2) { setProgram(a0, a2); }
  public static void BaseInstrument_SetReleaseEnabled(long a0, BaseInstrument a1, boolean a2) { put(a0, "ReleaseEnabled", a2); }
  public static void BaseInstrument_SetState(long a0, BaseInstrument a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void BaseInstrument_SkipToPosition(long a0, BaseInstrument a1) {  }
  public static void BaseInstrument_Suspend(long a0, BaseInstrument a1) {  }
  public static void BaseInstrument_unlock(long a0, BaseInstrument a1) {  }
  public static void BaseInstrument_UnRegisterEvent(long a0, BaseInstrument a1, long a2, EventNative a3) {  }
  public static void BaseInstrument_UpdateAutomation(long a0, BaseInstrument a1) {  }
  public static void BaseInstrument_Warmup(long a0, BaseInstrument a1) {  }
  public static void BaseProcessor_CleanNonExistantLoopIds(long a0, BaseProcessor a1) {  }
  public static int BaseProcessor_GetCnt(long a0, BaseProcessor a1) { return fxCnt(a0); }
  public static String BaseProcessor_GetParamDisplay(long a0, BaseProcessor a1, long a2, AutoFloat a3) { return fxDisplay(a2); }
  public static void BaseProcessor_GetState(long a0, BaseProcessor a1, float[] a2, int a3) { getFxState(a0, a2, a3); }
  public static boolean BaseProcessor_HasSidechainedLoop(long a0, BaseProcessor a1, String a2) { return false; }
  public static boolean BaseProcessor_isActive_get(long a0, BaseProcessor a1) { return asBool(get(a0, "isActive", false)); }
  public static void BaseProcessor_isActive_set(long a0, BaseProcessor a1, boolean a2) { put(a0, "isActive", a2); }
  public static void BaseProcessor_process(long a0, BaseProcessor a1, long a2, AudioBuffer a3) {  }
  public static void BaseProcessor_SetNeedsUpdate(long a0, BaseProcessor a1) {  }
  public static void BaseProcessor_SetState(long a0, BaseProcessor a1, float[] a2, int a3) { setFxState(a0, a2); }
  public static void BaseProcessor_Suspend(long a0, BaseProcessor a1) {  }
  public static long BaseVocoder_clone(long a0, BaseVocoder a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static long BaseVocoder_GetCarrierTrack(long a0, BaseVocoder a1) { return child(a0, "GetCarrierTrack"); }
  public static int BaseVocoder_GetCarrierTrackId(long a0, BaseVocoder a1) { return asInt(get(a0, "CarrierTrackId", 0)); }
  public static String BaseVocoder_GetCarrierTrackName(long a0, BaseVocoder a1) { return ""; }
  public static boolean BaseVocoder_GetExactNotes(long a0, BaseVocoder a1) { return asBool(get(a0, "ExactNotes", false)); }
  public static int BaseVocoder_GetFeatureCount(long a0, BaseVocoder a1) { return 0; }
  public static long BaseVocoder_GetModulatorTrack(long a0, BaseVocoder a1) { return child(a0, "GetModulatorTrack"); }
  public static int BaseVocoder_GetModulatorTrackId(long a0, BaseVocoder a1) { return asInt(get(a0, "ModulatorTrackId", 0)); }
  public static String BaseVocoder_GetModulatorTrackName(long a0, BaseVocoder a1) { return ""; }
  public static void BaseVocoder_GetState(long a0, BaseVocoder a1, float[] a2, int a3) {  }
  public static boolean BaseVocoder_HasCarrier(long a0, BaseVocoder a1) { return false; }
  public static boolean BaseVocoder_HasKey(long a0, BaseVocoder a1) { return false; }
  public static boolean BaseVocoder_HasModulator(long a0, BaseVocoder a1) { return false; }
  public static boolean BaseVocoder_IsPitchCorrector(long a0, BaseVocoder a1) { return false; }
  public static void BaseVocoder_RelinkTracks(long a0, BaseVocoder a1) {  }
  public static void BaseVocoder_Render(long a0, BaseVocoder a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void BaseVocoder_SetCarrierIdSimple(long a0, BaseVocoder a1, int a2) { put(a0, "CarrierIdSimple", a2); }
  public static boolean BaseVocoder_SetCarrierTrackId(long a0, BaseVocoder a1, int a2) { return false; }
  public static void BaseVocoder_SetExactNotes(long a0, BaseVocoder a1, boolean a2) { put(a0, "ExactNotes", a2); }
  public static void BaseVocoder_SetModulatorIdSimple(long a0, BaseVocoder a1, int a2) { put(a0, "ModulatorIdSimple", a2); }
  public static boolean BaseVocoder_SetModulatorTrackId(long a0, BaseVocoder a1, int a2) { return false; }
  public static void BaseVocoder_SetState(long a0, BaseVocoder a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static long BaseVocoder_SWIGUpcast(long a0) { return a0; }
  public static void BaseVocoder_UnlinkTracks(long a0, BaseVocoder a1) {  }
  public static long BiquadPoint_filter1L_get(long a0, BiquadPoint a1) { return child(a0, "filter1L"); }
  public static void BiquadPoint_filter1L_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter1L", a2); }
  public static long BiquadPoint_filter1R_get(long a0, BiquadPoint a1) { return child(a0, "filter1R"); }
  public static void BiquadPoint_filter1R_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter1R", a2); }
  public static long BiquadPoint_filter2L_get(long a0, BiquadPoint a1) { return child(a0, "filter2L"); }
  public static void BiquadPoint_filter2L_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter2L", a2); }
  public static long BiquadPoint_filter2R_get(long a0, BiquadPoint a1) { return child(a0, "filter2R"); }
  public static void BiquadPoint_filter2R_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter2R", a2); }
  public static long BiquadPoint_filter3L_get(long a0, BiquadPoint a1) { return child(a0, "filter3L"); }
  public static void BiquadPoint_filter3L_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter3L", a2); }
  public static long BiquadPoint_filter3R_get(long a0, BiquadPoint a1) { return child(a0, "filter3R"); }
  public static void BiquadPoint_filter3R_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter3R", a2); }
  public static long BiquadPoint_filter4L_get(long a0, BiquadPoint a1) { return child(a0, "filter4L"); }
  public static void BiquadPoint_filter4L_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter4L", a2); }
  public static long BiquadPoint_filter4R_get(long a0, BiquadPoint a1) { return child(a0, "filter4R"); }
  public static void BiquadPoint_filter4R_set(long a0, BiquadPoint a1, long a2) { put(a0, "filter4R", a2); }
  public static long BiquadPoint_freq_af_get(long a0, BiquadPoint a1) { return child(a0, "freq_af"); }
  public static void BiquadPoint_freq_af_set(long a0, BiquadPoint a1, long a2, AutoFloat a3) { put(a0, "freq_af", a2); }
  public static long BiquadPoint_gain_af_get(long a0, BiquadPoint a1) { return child(a0, "gain_af"); }
  public static void BiquadPoint_gain_af_set(long a0, BiquadPoint a1, long a2, AutoFloat a3) { put(a0, "gain_af", a2); }
  public static float BiquadPoint_GetFreqResponse(long a0, BiquadPoint a1, float a2) { return 0f; }
  public static float BiquadPoint_last_l_get(long a0, BiquadPoint a1) { return asFloat(get(a0, "last_l", 0f)); }
  public static void BiquadPoint_last_l_set(long a0, BiquadPoint a1, float a2) { put(a0, "last_l", a2); }
  public static float BiquadPoint_last_r_get(long a0, BiquadPoint a1) { return asFloat(get(a0, "last_r", 0f)); }
  public static void BiquadPoint_last_r_set(long a0, BiquadPoint a1, float a2) { put(a0, "last_r", a2); }
  public static int BiquadPoint_order_get(long a0, BiquadPoint a1) { return asInt(get(a0, "order", 0)); }
  public static void BiquadPoint_order_set(long a0, BiquadPoint a1, int a2) { put(a0, "order", a2); }
  public static long BiquadPoint_q_af_get(long a0, BiquadPoint a1) { return child(a0, "q_af"); }
  public static void BiquadPoint_q_af_set(long a0, BiquadPoint a1, long a2, AutoFloat a3) { put(a0, "q_af", a2); }
  public static void BiquadPoint_Suspend(long a0, BiquadPoint a1) {  }
  public static int BiquadPoint_type_get(long a0, BiquadPoint a1) { return asInt(get(a0, "type", 0)); }
  public static void BiquadPoint_type_set(long a0, BiquadPoint a1, int a2) { put(a0, "type", a2); }
  public static void BiquadPoint_Update(long a0, BiquadPoint a1) {  }
  public static int BT_DELAY_CNT_get() { return 8; }
  public static String C_NAME_AUTO_FORMULA_A_get() { return "C_NAME_AUTO_FORMULA_A"; }
  public static String C_NAME_AUTO_FORMULA_B_get() { return "C_NAME_AUTO_FORMULA_B"; }
  public static String C_NAME_AUTO_FORMULA_C_get() { return "C_NAME_AUTO_FORMULA_C"; }
  public static String C_NAME_CNTRLR_LFO_MAX_get() { return "C_NAME_CNTRLR_LFO_MAX"; }
  public static String C_NAME_CNTRLR_LFO_MIN_get() { return "C_NAME_CNTRLR_LFO_MIN"; }
  public static String C_NAME_CNTRLR_LFO_PHASE_OFFSET_get() { return "C_NAME_CNTRLR_LFO_PHASE_OFFSET"; }
  public static String C_NAME_CNTRLR_LFO_RATE_get() { return "C_NAME_CNTRLR_LFO_RATE"; }
  public static String C_NAME_CUSTOM_CTRL_get() { return "C_NAME_CUSTOM_CTRL"; }
  public static String C_NAME_FX_AMBIENCE_HF_DAMP_get() { return "C_NAME_FX_AMBIENCE_HF_DAMP"; }
  public static String C_NAME_FX_AMBIENCE_MIX_get() { return "C_NAME_FX_AMBIENCE_MIX"; }
  public static String C_NAME_FX_AMBIENCE_OUTPUT_get() { return "C_NAME_FX_AMBIENCE_OUTPUT"; }
  public static String C_NAME_FX_AMBIENCE_SIZE_get() { return "C_NAME_FX_AMBIENCE_SIZE"; }
  public static String C_NAME_FX_AUTOPAN_AUTO_get() { return "C_NAME_FX_AUTOPAN_AUTO"; }
  public static String C_NAME_FX_AUTOPAN_PAN_get() { return "C_NAME_FX_AUTOPAN_PAN"; }
  public static String C_NAME_FX_AUTOPAN_WET_get() { return "C_NAME_FX_AUTOPAN_WET"; }
  public static String C_NAME_FX_BIQUAD_F1_AMT_get() { return "C_NAME_FX_BIQUAD_F1_AMT"; }
  public static String C_NAME_FX_BIQUAD_F1_FREQ_get() { return "C_NAME_FX_BIQUAD_F1_FREQ"; }
  public static String C_NAME_FX_BIQUAD_F1_GAIN_get() { return "C_NAME_FX_BIQUAD_F1_GAIN"; }
  public static String C_NAME_FX_BIQUAD_F1_TYPE_get() { return "C_NAME_FX_BIQUAD_F1_TYPE"; }
  public static String C_NAME_FX_BIQUAD_F2_AMT_get() { return "C_NAME_FX_BIQUAD_F2_AMT"; }
  public static String C_NAME_FX_BIQUAD_F2_FREQ_get() { return "C_NAME_FX_BIQUAD_F2_FREQ"; }
  public static String C_NAME_FX_BIQUAD_F2_GAIN_get() { return "C_NAME_FX_BIQUAD_F2_GAIN"; }
  public static String C_NAME_FX_BIQUAD_F2_TYPE_get() { return "C_NAME_FX_BIQUAD_F2_TYPE"; }
  public static String C_NAME_FX_BITCRUSH_AMT_get() { return "C_NAME_FX_BITCRUSH_AMT"; }
  public static String C_NAME_FX_BITCRUSH_IN_MIX_get() { return "C_NAME_FX_BITCRUSH_IN_MIX"; }
  public static String C_NAME_FX_BITCRUSH_OUT_MIX_get() { return "C_NAME_FX_BITCRUSH_OUT_MIX"; }
  public static String C_NAME_FX_BITCRUSH_WET_get() { return "C_NAME_FX_BITCRUSH_WET"; }
  public static String C_NAME_FX_CHORUS_DELAY_get() { return "C_NAME_FX_CHORUS_DELAY"; }
  public static String C_NAME_FX_CHORUS_FEEDBACK_get() { return "C_NAME_FX_CHORUS_FEEDBACK"; }
  public static String C_NAME_FX_CHORUS_RATE_get() { return "C_NAME_FX_CHORUS_RATE"; }
  public static String C_NAME_FX_CHORUS_WET_L_get() { return "C_NAME_FX_CHORUS_WET_L"; }
  public static String C_NAME_FX_CHORUS_WET_R_get() { return "C_NAME_FX_CHORUS_WET_R"; }
  public static String C_NAME_FX_CHORUS_WIDTH_get() { return "C_NAME_FX_CHORUS_WIDTH"; }
  public static String C_NAME_FX_COMP_ATT_get() { return "C_NAME_FX_COMP_ATT"; }
  public static String C_NAME_FX_COMP_GAIN_get() { return "C_NAME_FX_COMP_GAIN"; }
  public static String C_NAME_FX_COMP_RATIO_get() { return "C_NAME_FX_COMP_RATIO"; }
  public static String C_NAME_FX_COMP_REL_get() { return "C_NAME_FX_COMP_REL"; }
  public static String C_NAME_FX_COMP_THRESH_get() { return "C_NAME_FX_COMP_THRESH"; }
  public static String C_NAME_FX_COMP_WET_get() { return "C_NAME_FX_COMP_WET"; }
  public static String C_NAME_FX_CONVOLVE_RVRB_TYPE_get() { return "C_NAME_FX_CONVOLVE_RVRB_TYPE"; }
  public static String C_NAME_FX_DE_ESSER_DRIVE_get() { return "C_NAME_FX_DE_ESSER_DRIVE"; }
  public static String C_NAME_FX_DE_ESSER_FREQ_get() { return "C_NAME_FX_DE_ESSER_FREQ"; }
  public static String C_NAME_FX_DE_ESSER_THRESH_get() { return "C_NAME_FX_DE_ESSER_THRESH"; }
  public static String C_NAME_FX_DE_ESSER_WET_get() { return "C_NAME_FX_DE_ESSER_WET"; }
  public static String C_NAME_FX_DECIMATOR_BITS_get() { return "C_NAME_FX_DECIMATOR_BITS"; }
  public static String C_NAME_FX_DECIMATOR_RATE_get() { return "C_NAME_FX_DECIMATOR_RATE"; }
  public static String C_NAME_FX_DECIMATOR_WET_get() { return "C_NAME_FX_DECIMATOR_WET"; }
  public static String C_NAME_FX_DEGRADE_HEADROOM_get() { return "C_NAME_FX_DEGRADE_HEADROOM"; }
  public static String C_NAME_FX_DEGRADE_NON_LIN_get() { return "C_NAME_FX_DEGRADE_NON_LIN"; }
  public static String C_NAME_FX_DEGRADE_OUTPUT_get() { return "C_NAME_FX_DEGRADE_OUTPUT"; }
  public static String C_NAME_FX_DEGRADE_POST_FILT_get() { return "C_NAME_FX_DEGRADE_POST_FILT"; }
  public static String C_NAME_FX_DEGRADE_QUANT_get() { return "C_NAME_FX_DEGRADE_QUANT"; }
  public static String C_NAME_FX_DEGRADE_RATE_get() { return "C_NAME_FX_DEGRADE_RATE"; }
  public static String C_NAME_FX_DEGRADE_WET_get() { return "C_NAME_FX_DEGRADE_WET"; }
  public static String C_NAME_FX_DELAY2_FB_TOME_get() { return "C_NAME_FX_DELAY2_FB_TOME"; }
  public static String C_NAME_FX_DELAY2_FEEDBACK_get() { return "C_NAME_FX_DELAY2_FEEDBACK"; }
  public static String C_NAME_FX_DELAY2_L_DELAY_get() { return "C_NAME_FX_DELAY2_L_DELAY"; }
  public static String C_NAME_FX_DELAY2_MIX_get() { return "C_NAME_FX_DELAY2_MIX"; }
  public static String C_NAME_FX_DELAY2_OUTPUT_get() { return "C_NAME_FX_DELAY2_OUTPUT"; }
  public static String C_NAME_FX_DELAY2_R_DELAY_get() { return "C_NAME_FX_DELAY2_R_DELAY"; }
  public static String C_NAME_FX_DELAY2_TEMPO_LOCK_get() { return "C_NAME_FX_DELAY2_TEMPO_LOCK"; }
  public static String C_NAME_FX_DELAY2_WET_get() { return "C_NAME_FX_DELAY2_WET"; }
  public static String C_NAME_FX_DELAY_FEEDBACK_get() { return "C_NAME_FX_DELAY_FEEDBACK"; }
  public static String C_NAME_FX_DELAY_OUT_MIX_get() { return "C_NAME_FX_DELAY_OUT_MIX"; }
  public static String C_NAME_FX_DELAY_TEMPO_LOCK_get() { return "C_NAME_FX_DELAY_TEMPO_LOCK"; }
  public static String C_NAME_FX_DELAY_TIME_get() { return "C_NAME_FX_DELAY_TIME"; }
  public static String C_NAME_FX_DELAY_WET_get() { return "C_NAME_FX_DELAY_WET"; }
  public static String C_NAME_FX_DETUNE_DETUNE_get() { return "C_NAME_FX_DETUNE_DETUNE"; }
  public static String C_NAME_FX_DETUNE_LAT_get() { return "C_NAME_FX_DETUNE_LAT"; }
  public static String C_NAME_FX_DETUNE_MIX_get() { return "C_NAME_FX_DETUNE_MIX"; }
  public static String C_NAME_FX_DETUNE_OUTPUT_get() { return "C_NAME_FX_DETUNE_OUTPUT"; }
  public static String C_NAME_FX_DISTORTION_GAIN_get() { return "C_NAME_FX_DISTORTION_GAIN"; }
  public static String C_NAME_FX_DISTORTION_THRESH_get() { return "C_NAME_FX_DISTORTION_THRESH"; }
  public static String C_NAME_FX_DISTORTION_TYPE_get() { return "C_NAME_FX_DISTORTION_TYPE"; }
  public static String C_NAME_FX_DISTORTION_WET_get() { return "C_NAME_FX_DISTORTION_WET"; }
  public static String C_NAME_FX_DITHER_DC_TRIM_get() { return "C_NAME_FX_DITHER_DC_TRIM"; }
  public static String C_NAME_FX_DITHER_DITHER_AMP_get() { return "C_NAME_FX_DITHER_DITHER_AMP"; }
  public static String C_NAME_FX_DITHER_DITHER_get() { return "C_NAME_FX_DITHER_DITHER"; }
  public static String C_NAME_FX_DITHER_WET_get() { return "C_NAME_FX_DITHER_WET"; }
  public static String C_NAME_FX_DITHER_WORD_LEN_get() { return "C_NAME_FX_DITHER_WORD_LEN"; }
  public static String C_NAME_FX_DITHER_ZOOM_get() { return "C_NAME_FX_DITHER_ZOOM"; }
  public static String C_NAME_FX_DUB_DEL_DELAY_get() { return "C_NAME_FX_DUB_DEL_DELAY"; }
  public static String C_NAME_FX_DUB_DEL_FEEDBACK_get() { return "C_NAME_FX_DUB_DEL_FEEDBACK"; }
  public static String C_NAME_FX_DUB_DEL_LFO_DEP_get() { return "C_NAME_FX_DUB_DEL_LFO_DEP"; }
  public static String C_NAME_FX_DUB_DEL_LFO_RATE_get() { return "C_NAME_FX_DUB_DEL_LFO_RATE"; }
  public static String C_NAME_FX_DUB_DEL_OUTPUT_get() { return "C_NAME_FX_DUB_DEL_OUTPUT"; }
  public static String C_NAME_FX_DUB_DEL_TEMPO_LOCK_get() { return "C_NAME_FX_DUB_DEL_TEMPO_LOCK"; }
  public static String C_NAME_FX_DUB_DEL_TONE_get() { return "C_NAME_FX_DUB_DEL_TONE"; }
  public static String C_NAME_FX_DUB_DEL_WET_get() { return "C_NAME_FX_DUB_DEL_WET"; }
  public static String C_NAME_FX_DYNAMICS_ATTACK_get() { return "C_NAME_FX_DYNAMICS_ATTACK"; }
  public static String C_NAME_FX_DYNAMICS_GATE_ATT_get() { return "C_NAME_FX_DYNAMICS_GATE_ATT"; }
  public static String C_NAME_FX_DYNAMICS_GATE_REL_get() { return "C_NAME_FX_DYNAMICS_GATE_REL"; }
  public static String C_NAME_FX_DYNAMICS_GATE_THR_get() { return "C_NAME_FX_DYNAMICS_GATE_THR"; }
  public static String C_NAME_FX_DYNAMICS_LIMITER_get() { return "C_NAME_FX_DYNAMICS_LIMITER"; }
  public static String C_NAME_FX_DYNAMICS_MIX_get() { return "C_NAME_FX_DYNAMICS_MIX"; }
  public static String C_NAME_FX_DYNAMICS_OUTPUT_get() { return "C_NAME_FX_DYNAMICS_OUTPUT"; }
  public static String C_NAME_FX_DYNAMICS_RATIO_get() { return "C_NAME_FX_DYNAMICS_RATIO"; }
  public static String C_NAME_FX_DYNAMICS_RELEASE_get() { return "C_NAME_FX_DYNAMICS_RELEASE"; }
  public static String C_NAME_FX_DYNAMICS_THRESH_get() { return "C_NAME_FX_DYNAMICS_THRESH"; }
  public static String C_NAME_FX_EQ_0_get() { return "C_NAME_FX_EQ_0"; }
  public static String C_NAME_FX_EQ_1_get() { return "C_NAME_FX_EQ_1"; }
  public static String C_NAME_FX_EQ_2_get() { return "C_NAME_FX_EQ_2"; }
  public static String C_NAME_FX_EQ_3_get() { return "C_NAME_FX_EQ_3"; }
  public static String C_NAME_FX_EQ_4_get() { return "C_NAME_FX_EQ_4"; }
  public static String C_NAME_FX_EQ_5_get() { return "C_NAME_FX_EQ_5"; }
  public static String C_NAME_FX_EQ_6_get() { return "C_NAME_FX_EQ_6"; }
  public static String C_NAME_FX_EQ_7_get() { return "C_NAME_FX_EQ_7"; }
  public static String C_NAME_FX_FILTER_CUT_get() { return "C_NAME_FX_FILTER_CUT"; }
  public static String C_NAME_FX_FILTER_LFO_RATE_get() { return "C_NAME_FX_FILTER_LFO_RATE"; }
  public static String C_NAME_FX_FILTER_MAX_FREQ_get() { return "C_NAME_FX_FILTER_MAX_FREQ"; }
  public static String C_NAME_FX_FILTER_MIN_FREQ_get() { return "C_NAME_FX_FILTER_MIN_FREQ"; }
  public static String C_NAME_FX_FILTER_RESO_get() { return "C_NAME_FX_FILTER_RESO"; }
  public static String C_NAME_FX_FILTER_WET_get() { return "C_NAME_FX_FILTER_WET"; }
  public static String C_NAME_FX_FLANGER_DELAY_get() { return "C_NAME_FX_FLANGER_DELAY"; }
  public static String C_NAME_FX_FLANGER_FEEDBACK_get() { return "C_NAME_FX_FLANGER_FEEDBACK"; }
  public static String C_NAME_FX_FLANGER_MIX_get() { return "C_NAME_FX_FLANGER_MIX"; }
  public static String C_NAME_FX_FLANGER_RATE_get() { return "C_NAME_FX_FLANGER_RATE"; }
  public static String C_NAME_FX_FLANGER_WET_L_get() { return "C_NAME_FX_FLANGER_WET_L"; }
  public static String C_NAME_FX_FLANGER_WET_R_get() { return "C_NAME_FX_FLANGER_WET_R"; }
  public static String C_NAME_FX_FLANGER_WIDTH_get() { return "C_NAME_FX_FLANGER_WIDTH"; }
  public static String C_NAME_FX_FM_RATE_get() { return "C_NAME_FX_FM_RATE"; }
  public static String C_NAME_FX_FM_WAVE_get() { return "C_NAME_FX_FM_WAVE"; }
  public static String C_NAME_FX_FM_WET_get() { return "C_NAME_FX_FM_WET"; }
  public static String C_NAME_FX_FORMANT_AMP_get() { return "C_NAME_FX_FORMANT_AMP"; }
  public static String C_NAME_FX_FORMANT_VOWEL_get() { return "C_NAME_FX_FORMANT_VOWEL"; }
  public static String C_NAME_FX_FORMANT_WET_get() { return "C_NAME_FX_FORMANT_WET"; }
  public static String C_NAME_FX_FREEVERB_DAMPING_get() { return "C_NAME_FX_FREEVERB_DAMPING"; }
  public static String C_NAME_FX_FREEVERB_DRY_get() { return "C_NAME_FX_FREEVERB_DRY"; }
  public static String C_NAME_FX_FREEVERB_SIZE_get() { return "C_NAME_FX_FREEVERB_SIZE"; }
  public static String C_NAME_FX_FREEVERB_WET_get() { return "C_NAME_FX_FREEVERB_WET"; }
  public static String C_NAME_FX_FREEVERB_WIDTH_get() { return "C_NAME_FX_FREEVERB_WIDTH"; }
  public static String C_NAME_FX_GUITAR_AMP_BIAS_get() { return "C_NAME_FX_GUITAR_AMP_BIAS"; }
  public static String C_NAME_FX_GUITAR_AMP_DRIVE_get() { return "C_NAME_FX_GUITAR_AMP_DRIVE"; }
  public static String C_NAME_FX_GUITAR_AMP_FREQ_get() { return "C_NAME_FX_GUITAR_AMP_FREQ"; }
  public static String C_NAME_FX_GUITAR_AMP_OUT_get() { return "C_NAME_FX_GUITAR_AMP_OUT"; }
  public static String C_NAME_FX_GUITAR_AMP_RESO_get() { return "C_NAME_FX_GUITAR_AMP_RESO"; }
  public static String C_NAME_FX_GUITAR_AMP_SEL_get() { return "C_NAME_FX_GUITAR_AMP_SEL"; }
  public static String C_NAME_FX_GUITAR_AMP_STEREO_get() { return "C_NAME_FX_GUITAR_AMP_STEREO"; }
  public static String C_NAME_FX_GUITAR_AMP_WET_get() { return "C_NAME_FX_GUITAR_AMP_WET"; }
  public static String C_NAME_FX_HARMONIZER_AMP_get() { return "C_NAME_FX_HARMONIZER_AMP"; }
  public static String C_NAME_FX_HARMONIZER_TYPE_get() { return "C_NAME_FX_HARMONIZER_TYPE"; }
  public static String C_NAME_FX_HARMONIZER_WET_get() { return "C_NAME_FX_HARMONIZER_WET"; }
  public static String C_NAME_FX_HARMONIZER_WIDTH_get() { return "C_NAME_FX_HARMONIZER_WIDTH"; }
  public static String C_NAME_FX_LESLIE_HI_DEPTH_get() { return "C_NAME_FX_LESLIE_HI_DEPTH"; }
  public static String C_NAME_FX_LESLIE_HI_THROB_get() { return "C_NAME_FX_LESLIE_HI_THROB"; }
  public static String C_NAME_FX_LESLIE_HI_WIDTH_get() { return "C_NAME_FX_LESLIE_HI_WIDTH"; }
  public static String C_NAME_FX_LESLIE_LO_THROB_get() { return "C_NAME_FX_LESLIE_LO_THROB"; }
  public static String C_NAME_FX_LESLIE_LO_WIDTH_get() { return "C_NAME_FX_LESLIE_LO_WIDTH"; }
  public static String C_NAME_FX_LESLIE_OUTPUT_get() { return "C_NAME_FX_LESLIE_OUTPUT"; }
  public static String C_NAME_FX_LESLIE_SPEED_CRS_get() { return "C_NAME_FX_LESLIE_SPEED_CRS"; }
  public static String C_NAME_FX_LESLIE_SPEED_FINE_get() { return "C_NAME_FX_LESLIE_SPEED_FINE"; }
  public static String C_NAME_FX_LESLIE_WET_get() { return "C_NAME_FX_LESLIE_WET"; }
  public static String C_NAME_FX_LESLIE_X_OVER_get() { return "C_NAME_FX_LESLIE_X_OVER"; }
  public static String C_NAME_FX_LIMITER_ATT_get() { return "C_NAME_FX_LIMITER_ATT"; }
  public static String C_NAME_FX_LIMITER_KNEE_get() { return "C_NAME_FX_LIMITER_KNEE"; }
  public static String C_NAME_FX_LIMITER_OUTPUT_get() { return "C_NAME_FX_LIMITER_OUTPUT"; }
  public static String C_NAME_FX_LIMITER_REL_get() { return "C_NAME_FX_LIMITER_REL"; }
  public static String C_NAME_FX_LIMITER_THRESH_get() { return "C_NAME_FX_LIMITER_THRESH"; }
  public static String C_NAME_FX_LPHP_HP_CUT_get() { return "C_NAME_FX_LPHP_HP_CUT"; }
  public static String C_NAME_FX_LPHP_LP_CUT_get() { return "C_NAME_FX_LPHP_LP_CUT"; }
  public static String C_NAME_FX_LPHP_WET_get() { return "C_NAME_FX_LPHP_WET"; }
  public static String C_NAME_FX_MB_DIST_H_DIST_get() { return "C_NAME_FX_MB_DIST_H_DIST"; }
  public static String C_NAME_FX_MB_DIST_H_OUT_get() { return "C_NAME_FX_MB_DIST_H_OUT"; }
  public static String C_NAME_FX_MB_DIST_L_DIST_get() { return "C_NAME_FX_MB_DIST_L_DIST"; }
  public static String C_NAME_FX_MB_DIST_L_OUT_get() { return "C_NAME_FX_MB_DIST_L_OUT"; }
  public static String C_NAME_FX_MB_DIST_LISTEN_get() { return "C_NAME_FX_MB_DIST_LISTEN"; }
  public static String C_NAME_FX_MB_DIST_LM_get() { return "C_NAME_FX_MB_DIST_LM"; }
  public static String C_NAME_FX_MB_DIST_M_DIST_get() { return "C_NAME_FX_MB_DIST_M_DIST"; }
  public static String C_NAME_FX_MB_DIST_M_OUT_get() { return "C_NAME_FX_MB_DIST_M_OUT"; }
  public static String C_NAME_FX_MB_DIST_MH_get() { return "C_NAME_FX_MB_DIST_MH"; }
  public static String C_NAME_FX_MB_DIST_MODE_get() { return "C_NAME_FX_MB_DIST_MODE"; }
  public static String C_NAME_FX_MB_WET_get() { return "C_NAME_FX_MB_WET"; }
  public static String C_NAME_FX_MEGAPHONE_CLIP_get() { return "C_NAME_FX_MEGAPHONE_CLIP"; }
  public static String C_NAME_FX_MEGAPHONE_CUTOFF_get() { return "C_NAME_FX_MEGAPHONE_CUTOFF"; }
  public static String C_NAME_FX_MEGAPHONE_NOISE_get() { return "C_NAME_FX_MEGAPHONE_NOISE"; }
  public static String C_NAME_FX_MEGAPHONE_POST_GAIN_get() { return "C_NAME_FX_MEGAPHONE_POST_GAIN"; }
  public static String C_NAME_FX_MEGAPHONE_PRE_GAIN_get() { return "C_NAME_FX_MEGAPHONE_PRE_GAIN"; }
  public static String C_NAME_FX_MEGAPHONE_WET_get() { return "C_NAME_FX_MEGAPHONE_WET"; }
  public static String C_NAME_FX_MULTIBAND_COMP_ATT_get() { return "C_NAME_FX_MULTIBAND_COMP_ATT"; }
  public static String C_NAME_FX_MULTIBAND_COMP_H_COMP_get() { return "C_NAME_FX_MULTIBAND_COMP_H_COMP"; }
  public static String C_NAME_FX_MULTIBAND_COMP_H_OUT_get() { return "C_NAME_FX_MULTIBAND_COMP_H_OUT"; }
  public static String C_NAME_FX_MULTIBAND_COMP_L_COMP_get() { return "C_NAME_FX_MULTIBAND_COMP_L_COMP"; }
  public static String C_NAME_FX_MULTIBAND_COMP_L_OUT_get() { return "C_NAME_FX_MULTIBAND_COMP_L_OUT"; }
  public static String C_NAME_FX_MULTIBAND_COMP_LISTEN_get() { return "C_NAME_FX_MULTIBAND_COMP_LISTEN"; }
  public static String C_NAME_FX_MULTIBAND_COMP_LM_get() { return "C_NAME_FX_MULTIBAND_COMP_LM"; }
  public static String C_NAME_FX_MULTIBAND_COMP_M_COMP_get() { return "C_NAME_FX_MULTIBAND_COMP_M_COMP"; }
  public static String C_NAME_FX_MULTIBAND_COMP_M_OUT_get() { return "C_NAME_FX_MULTIBAND_COMP_M_OUT"; }
  public static String C_NAME_FX_MULTIBAND_COMP_MH_get() { return "C_NAME_FX_MULTIBAND_COMP_MH"; }
  public static String C_NAME_FX_MULTIBAND_COMP_PROCESS_get() { return "C_NAME_FX_MULTIBAND_COMP_PROCESS"; }
  public static String C_NAME_FX_MULTIBAND_COMP_REL_get() { return "C_NAME_FX_MULTIBAND_COMP_REL"; }
  public static String C_NAME_FX_MULTIBAND_COMP_STEREO_get() { return "C_NAME_FX_MULTIBAND_COMP_STEREO"; }
  public static String C_NAME_FX_MVERB_BANDWIDTH_get() { return "C_NAME_FX_MVERB_BANDWIDTH"; }
  public static String C_NAME_FX_MVERB_DAMP_get() { return "C_NAME_FX_MVERB_DAMP"; }
  public static String C_NAME_FX_MVERB_DECAY_get() { return "C_NAME_FX_MVERB_DECAY"; }
  public static String C_NAME_FX_MVERB_DENSITY_get() { return "C_NAME_FX_MVERB_DENSITY"; }
  public static String C_NAME_FX_MVERB_EARLY_MIX_get() { return "C_NAME_FX_MVERB_EARLY_MIX"; }
  public static String C_NAME_FX_MVERB_GAIN_get() { return "C_NAME_FX_MVERB_GAIN"; }
  public static String C_NAME_FX_MVERB_MIX_get() { return "C_NAME_FX_MVERB_MIX"; }
  public static String C_NAME_FX_MVERB_PREDELAY_get() { return "C_NAME_FX_MVERB_PREDELAY"; }
  public static String C_NAME_FX_MVERB_SIZE_get() { return "C_NAME_FX_MVERB_SIZE"; }
  public static String C_NAME_FX_MVERB_WET_get() { return "C_NAME_FX_MVERB_WET"; }
  public static String C_NAME_FX_NOISE_GATE_DEDUCTION_get() { return "C_NAME_FX_NOISE_GATE_DEDUCTION"; }
  public static String C_NAME_FX_NOISE_GATE_REDUCTION_get() { return "C_NAME_FX_NOISE_GATE_REDUCTION"; }
  public static String C_NAME_FX_NOISE_GATE_RELEASE_get() { return "C_NAME_FX_NOISE_GATE_RELEASE"; }
  public static String C_NAME_FX_NOISE_GATE_SENSITIVITY_get() { return "C_NAME_FX_NOISE_GATE_SENSITIVITY"; }
  public static String C_NAME_FX_NOISE_GATE_SLOPE_get() { return "C_NAME_FX_NOISE_GATE_SLOPE"; }
  public static String C_NAME_FX_NOISE_GATE_THRESH_get() { return "C_NAME_FX_NOISE_GATE_THRESH"; }
  public static String C_NAME_FX_OVERDRIVE_DRIVE_get() { return "C_NAME_FX_OVERDRIVE_DRIVE"; }
  public static String C_NAME_FX_OVERDRIVE_MUFFLE_get() { return "C_NAME_FX_OVERDRIVE_MUFFLE"; }
  public static String C_NAME_FX_OVERDRIVE_OUTPUT_get() { return "C_NAME_FX_OVERDRIVE_OUTPUT"; }
  public static String C_NAME_FX_OVERDRIVE_WET_get() { return "C_NAME_FX_OVERDRIVE_WET"; }
  public static String C_NAME_FX_PHASER2_FEEDBACK_get() { return "C_NAME_FX_PHASER2_FEEDBACK"; }
  public static String C_NAME_FX_PHASER2_RATE_get() { return "C_NAME_FX_PHASER2_RATE"; }
  public static String C_NAME_FX_PHASER2_STAGES_get() { return "C_NAME_FX_PHASER2_STAGES"; }
  public static String C_NAME_FX_PHASER2_WET_L_get() { return "C_NAME_FX_PHASER2_WET_L"; }
  public static String C_NAME_FX_PHASER2_WET_R_get() { return "C_NAME_FX_PHASER2_WET_R"; }
  public static String C_NAME_FX_PHASER2_WIDTH_get() { return "C_NAME_FX_PHASER2_WIDTH"; }
  public static String C_NAME_FX_PHASER_DEPTH_get() { return "C_NAME_FX_PHASER_DEPTH"; }
  public static String C_NAME_FX_PHASER_FB_get() { return "C_NAME_FX_PHASER_FB"; }
  public static String C_NAME_FX_PHASER_MAX_FREQ_get() { return "C_NAME_FX_PHASER_MAX_FREQ"; }
  public static String C_NAME_FX_PHASER_MIN_FREQ_get() { return "C_NAME_FX_PHASER_MIN_FREQ"; }
  public static String C_NAME_FX_PHASER_RATE_get() { return "C_NAME_FX_PHASER_RATE"; }
  public static String C_NAME_FX_PHASER_WET_get() { return "C_NAME_FX_PHASER_WET"; }
  public static String C_NAME_FX_PITCH_CORRECTION_KEY_get() { return "C_NAME_FX_PITCH_CORRECTION_KEY"; }
  public static String C_NAME_FX_PITCH_CORRECTION_QUALITY_get() { return "C_NAME_FX_PITCH_CORRECTION_QUALITY"; }
  public static String C_NAME_FX_PITCH_CORRECTION_WET_get() { return "C_NAME_FX_PITCH_CORRECTION_WET"; }
  public static String C_NAME_FX_PITCH_SHIFT_COARSE_get() { return "C_NAME_FX_PITCH_SHIFT_COARSE"; }
  public static String C_NAME_FX_PITCH_SHIFT_FINE_get() { return "C_NAME_FX_PITCH_SHIFT_FINE"; }
  public static String C_NAME_FX_PITCH_SHIFT_QUALITY_get() { return "C_NAME_FX_PITCH_SHIFT_QUALITY"; }
  public static String C_NAME_FX_PITCH_SHIFT_WET_L_get() { return "C_NAME_FX_PITCH_SHIFT_WET_L"; }
  public static String C_NAME_FX_PITCH_SHIFT_WET_R_get() { return "C_NAME_FX_PITCH_SHIFT_WET_R"; }
  public static String C_NAME_FX_PM_EQ_FOURTH_ORDER_1_get() { return "C_NAME_FX_PM_EQ_FOURTH_ORDER_1"; }
  public static String C_NAME_FX_PM_EQ_FOURTH_ORDER_2_get() { return "C_NAME_FX_PM_EQ_FOURTH_ORDER_2"; }
  public static String C_NAME_FX_PM_EQ_FOURTH_ORDER_3_get() { return "C_NAME_FX_PM_EQ_FOURTH_ORDER_3"; }
  public static String C_NAME_FX_PM_EQ_FOURTH_ORDER_4_get() { return "C_NAME_FX_PM_EQ_FOURTH_ORDER_4"; }
  public static String C_NAME_FX_PM_EQ_FOURTH_ORDER_5_get() { return "C_NAME_FX_PM_EQ_FOURTH_ORDER_5"; }
  public static String C_NAME_FX_PM_EQ_FOURTH_ORDER_6_get() { return "C_NAME_FX_PM_EQ_FOURTH_ORDER_6"; }
  public static String C_NAME_FX_PM_EQ_FREQ_1_get() { return "C_NAME_FX_PM_EQ_FREQ_1"; }
  public static String C_NAME_FX_PM_EQ_FREQ_2_get() { return "C_NAME_FX_PM_EQ_FREQ_2"; }
  public static String C_NAME_FX_PM_EQ_FREQ_3_get() { return "C_NAME_FX_PM_EQ_FREQ_3"; }
  public static String C_NAME_FX_PM_EQ_FREQ_4_get() { return "C_NAME_FX_PM_EQ_FREQ_4"; }
  public static String C_NAME_FX_PM_EQ_FREQ_5_get() { return "C_NAME_FX_PM_EQ_FREQ_5"; }
  public static String C_NAME_FX_PM_EQ_FREQ_6_get() { return "C_NAME_FX_PM_EQ_FREQ_6"; }
  public static String C_NAME_FX_PM_EQ_GAIN_1_get() { return "C_NAME_FX_PM_EQ_GAIN_1"; }
  public static String C_NAME_FX_PM_EQ_GAIN_2_get() { return "C_NAME_FX_PM_EQ_GAIN_2"; }
  public static String C_NAME_FX_PM_EQ_GAIN_3_get() { return "C_NAME_FX_PM_EQ_GAIN_3"; }
  public static String C_NAME_FX_PM_EQ_GAIN_4_get() { return "C_NAME_FX_PM_EQ_GAIN_4"; }
  public static String C_NAME_FX_PM_EQ_GAIN_5_get() { return "C_NAME_FX_PM_EQ_GAIN_5"; }
  public static String C_NAME_FX_PM_EQ_GAIN_6_get() { return "C_NAME_FX_PM_EQ_GAIN_6"; }
  public static String C_NAME_FX_PM_EQ_Q_1_get() { return "C_NAME_FX_PM_EQ_Q_1"; }
  public static String C_NAME_FX_PM_EQ_Q_2_get() { return "C_NAME_FX_PM_EQ_Q_2"; }
  public static String C_NAME_FX_PM_EQ_Q_3_get() { return "C_NAME_FX_PM_EQ_Q_3"; }
  public static String C_NAME_FX_PM_EQ_Q_4_get() { return "C_NAME_FX_PM_EQ_Q_4"; }
  public static String C_NAME_FX_PM_EQ_Q_5_get() { return "C_NAME_FX_PM_EQ_Q_5"; }
  public static String C_NAME_FX_PM_EQ_Q_6_get() { return "C_NAME_FX_PM_EQ_Q_6"; }
  public static String C_NAME_FX_PM_EQ_TYPE_1_get() { return "C_NAME_FX_PM_EQ_TYPE_1"; }
  public static String C_NAME_FX_PM_EQ_TYPE_2_get() { return "C_NAME_FX_PM_EQ_TYPE_2"; }
  public static String C_NAME_FX_PM_EQ_TYPE_3_get() { return "C_NAME_FX_PM_EQ_TYPE_3"; }
  public static String C_NAME_FX_PM_EQ_TYPE_4_get() { return "C_NAME_FX_PM_EQ_TYPE_4"; }
  public static String C_NAME_FX_PM_EQ_TYPE_5_get() { return "C_NAME_FX_PM_EQ_TYPE_5"; }
  public static String C_NAME_FX_PM_EQ_TYPE_6_get() { return "C_NAME_FX_PM_EQ_TYPE_6"; }
  public static String C_NAME_FX_REPSYCHO_DECAY_get() { return "C_NAME_FX_REPSYCHO_DECAY"; }
  public static String C_NAME_FX_REPSYCHO_FINE_get() { return "C_NAME_FX_REPSYCHO_FINE"; }
  public static String C_NAME_FX_REPSYCHO_HOLD_get() { return "C_NAME_FX_REPSYCHO_HOLD"; }
  public static String C_NAME_FX_REPSYCHO_MIX_get() { return "C_NAME_FX_REPSYCHO_MIX"; }
  public static String C_NAME_FX_REPSYCHO_Q_get() { return "C_NAME_FX_REPSYCHO_Q"; }
  public static String C_NAME_FX_REPSYCHO_THRESH_get() { return "C_NAME_FX_REPSYCHO_THRESH"; }
  public static String C_NAME_FX_REPSYCHO_TUNE_get() { return "C_NAME_FX_REPSYCHO_TUNE"; }
  public static String C_NAME_FX_REPSYCHO_WET_get() { return "C_NAME_FX_REPSYCHO_WET"; }
  public static String C_NAME_FX_RESO_FILT_ATT_get() { return "C_NAME_FX_RESO_FILT_ATT"; }
  public static String C_NAME_FX_RESO_FILT_ENV_get() { return "C_NAME_FX_RESO_FILT_ENV"; }
  public static String C_NAME_FX_RESO_FILT_FREQ_get() { return "C_NAME_FX_RESO_FILT_FREQ"; }
  public static String C_NAME_FX_RESO_FILT_LFO_get() { return "C_NAME_FX_RESO_FILT_LFO"; }
  public static String C_NAME_FX_RESO_FILT_LFO_RATE_get() { return "C_NAME_FX_RESO_FILT_LFO_RATE"; }
  public static String C_NAME_FX_RESO_FILT_MAX_FREQ_get() { return "C_NAME_FX_RESO_FILT_MAX_FREQ"; }
  public static String C_NAME_FX_RESO_FILT_OUTPUT_get() { return "C_NAME_FX_RESO_FILT_OUTPUT"; }
  public static String C_NAME_FX_RESO_FILT_REL_get() { return "C_NAME_FX_RESO_FILT_REL"; }
  public static String C_NAME_FX_RESO_FILT_RES_get() { return "C_NAME_FX_RESO_FILT_RES"; }
  public static String C_NAME_FX_RESO_FILT_TEMPO_LOCK_get() { return "C_NAME_FX_RESO_FILT_TEMPO_LOCK"; }
  public static String C_NAME_FX_RESO_FILT_TRIGGER_get() { return "C_NAME_FX_RESO_FILT_TRIGGER"; }
  public static String C_NAME_FX_RESO_FILT_WET_get() { return "C_NAME_FX_RESO_FILT_WET"; }
  public static String C_NAME_FX_RINGMOD_FEEDBACK_get() { return "C_NAME_FX_RINGMOD_FEEDBACK"; }
  public static String C_NAME_FX_RINGMOD_FINE_get() { return "C_NAME_FX_RINGMOD_FINE"; }
  public static String C_NAME_FX_RINGMOD_FREQ_get() { return "C_NAME_FX_RINGMOD_FREQ"; }
  public static String C_NAME_FX_RINGMOD_WET_get() { return "C_NAME_FX_RINGMOD_WET"; }
  public static String C_NAME_FX_SHEPARD_MODE_get() { return "C_NAME_FX_SHEPARD_MODE"; }
  public static String C_NAME_FX_SHEPARD_OUTPUT_get() { return "C_NAME_FX_SHEPARD_OUTPUT"; }
  public static String C_NAME_FX_SHEPARD_RATE_get() { return "C_NAME_FX_SHEPARD_RATE"; }
  public static String C_NAME_FX_SHEPARD_WET_get() { return "C_NAME_FX_SHEPARD_WET"; }
  public static String C_NAME_FX_SIDE_COMP_ATT_get() { return "C_NAME_FX_SIDE_COMP_ATT"; }
  public static String C_NAME_FX_SIDE_COMP_LOOP_IDS_get() { return "C_NAME_FX_SIDE_COMP_LOOP_IDS"; }
  public static String C_NAME_FX_SIDE_COMP_RATIO_get() { return "C_NAME_FX_SIDE_COMP_RATIO"; }
  public static String C_NAME_FX_SIDE_COMP_REL_get() { return "C_NAME_FX_SIDE_COMP_REL"; }
  public static String C_NAME_FX_SIDE_COMP_THRESH_get() { return "C_NAME_FX_SIDE_COMP_THRESH"; }
  public static String C_NAME_FX_SIMPLE_AMP_BAL_get() { return "C_NAME_FX_SIMPLE_AMP_BAL"; }
  public static String C_NAME_FX_SIMPLE_AMP_GAIN_get() { return "C_NAME_FX_SIMPLE_AMP_GAIN"; }
  public static String C_NAME_FX_SIMPLE_LIMITER_ATT_get() { return "C_NAME_FX_SIMPLE_LIMITER_ATT"; }
  public static String C_NAME_FX_SIMPLE_LIMITER_REL_get() { return "C_NAME_FX_SIMPLE_LIMITER_REL"; }
  public static String C_NAME_FX_SIMPLE_LIMITER_THRESH_get() { return "C_NAME_FX_SIMPLE_LIMITER_THRESH"; }
  public static String C_NAME_FX_SOFT_CLIP_AMT_get() { return "C_NAME_FX_SOFT_CLIP_AMT"; }
  public static String C_NAME_FX_SOFT_CLIP_POST_GAIN_get() { return "C_NAME_FX_SOFT_CLIP_POST_GAIN"; }
  public static String C_NAME_FX_SOFT_CLIP_PRE_GAIN_get() { return "C_NAME_FX_SOFT_CLIP_PRE_GAIN"; }
  public static String C_NAME_FX_SOFT_CLIP_TYPE_get() { return "C_NAME_FX_SOFT_CLIP_TYPE"; }
  public static String C_NAME_FX_SOFT_CLIP_WET_get() { return "C_NAME_FX_SOFT_CLIP_WET"; }
  public static String C_NAME_FX_SPLITTER_ENV_get() { return "C_NAME_FX_SPLITTER_ENV"; }
  public static String C_NAME_FX_SPLITTER_FREQ_get() { return "C_NAME_FX_SPLITTER_FREQ"; }
  public static String C_NAME_FX_SPLITTER_FREQ_SW_get() { return "C_NAME_FX_SPLITTER_FREQ_SW"; }
  public static String C_NAME_FX_SPLITTER_LVL_get() { return "C_NAME_FX_SPLITTER_LVL"; }
  public static String C_NAME_FX_SPLITTER_LVL_SW_get() { return "C_NAME_FX_SPLITTER_LVL_SW"; }
  public static String C_NAME_FX_SPLITTER_MODE_get() { return "C_NAME_FX_SPLITTER_MODE"; }
  public static String C_NAME_FX_SPLITTER_OUTPUT_get() { return "C_NAME_FX_SPLITTER_OUTPUT"; }
  public static String C_NAME_FX_SPLITTER_WET_get() { return "C_NAME_FX_SPLITTER_WET"; }
  public static String C_NAME_FX_STEREO_BAL_get() { return "C_NAME_FX_STEREO_BAL"; }
  public static String C_NAME_FX_STEREO_DELAY_get() { return "C_NAME_FX_STEREO_DELAY"; }
  public static String C_NAME_FX_STEREO_MOD_get() { return "C_NAME_FX_STEREO_MOD"; }
  public static String C_NAME_FX_STEREO_RATE_get() { return "C_NAME_FX_STEREO_RATE"; }
  public static String C_NAME_FX_STEREO_WET_get() { return "C_NAME_FX_STEREO_WET"; }
  public static String C_NAME_FX_STEREO_WIDTH_get() { return "C_NAME_FX_STEREO_WIDTH"; }
  public static String C_NAME_FX_SUB_BASS_DRY_MIX_get() { return "C_NAME_FX_SUB_BASS_DRY_MIX"; }
  public static String C_NAME_FX_SUB_BASS_LEVEL_get() { return "C_NAME_FX_SUB_BASS_LEVEL"; }
  public static String C_NAME_FX_SUB_BASS_REL_get() { return "C_NAME_FX_SUB_BASS_REL"; }
  public static String C_NAME_FX_SUB_BASS_THRESH_get() { return "C_NAME_FX_SUB_BASS_THRESH"; }
  public static String C_NAME_FX_SUB_BASS_TUNE_get() { return "C_NAME_FX_SUB_BASS_TUNE"; }
  public static String C_NAME_FX_SUB_BASS_TYPE_get() { return "C_NAME_FX_SUB_BASS_TYPE"; }
  public static String C_NAME_FX_SUB_BASS_WET_get() { return "C_NAME_FX_SUB_BASS_WET"; }
  public static String C_NAME_FX_THRU_ZERO_DEPTH_get() { return "C_NAME_FX_THRU_ZERO_DEPTH"; }
  public static String C_NAME_FX_THRU_ZERO_DEPTH_MOD_get() { return "C_NAME_FX_THRU_ZERO_DEPTH_MOD"; }
  public static String C_NAME_FX_THRU_ZERO_FEEDBACK_get() { return "C_NAME_FX_THRU_ZERO_FEEDBACK"; }
  public static String C_NAME_FX_THRU_ZERO_MIX_get() { return "C_NAME_FX_THRU_ZERO_MIX"; }
  public static String C_NAME_FX_THRU_ZERO_RATE_get() { return "C_NAME_FX_THRU_ZERO_RATE"; }
  public static String C_NAME_FX_THRU_ZERO_WET_get() { return "C_NAME_FX_THRU_ZERO_WET"; }
  public static String C_NAME_FX_TRACKER_DYNAMICS_get() { return "C_NAME_FX_TRACKER_DYNAMICS"; }
  public static String C_NAME_FX_TRACKER_GLIDE_get() { return "C_NAME_FX_TRACKER_GLIDE"; }
  public static String C_NAME_FX_TRACKER_MAX_get() { return "C_NAME_FX_TRACKER_MAX"; }
  public static String C_NAME_FX_TRACKER_MIX_get() { return "C_NAME_FX_TRACKER_MIX"; }
  public static String C_NAME_FX_TRACKER_MODE_get() { return "C_NAME_FX_TRACKER_MODE"; }
  public static String C_NAME_FX_TRACKER_OUTPUT_get() { return "C_NAME_FX_TRACKER_OUTPUT"; }
  public static String C_NAME_FX_TRACKER_TRIGGER_get() { return "C_NAME_FX_TRACKER_TRIGGER"; }
  public static String C_NAME_FX_TRACKER_TRNSPOSE_get() { return "C_NAME_FX_TRACKER_TRNSPOSE"; }
  public static String C_NAME_FX_TRANSIENTS_ATT_REL_get() { return "C_NAME_FX_TRANSIENTS_ATT_REL"; }
  public static String C_NAME_FX_TRANSIENTS_ATTACK_get() { return "C_NAME_FX_TRANSIENTS_ATTACK"; }
  public static String C_NAME_FX_TRANSIENTS_FILTER_get() { return "C_NAME_FX_TRANSIENTS_FILTER"; }
  public static String C_NAME_FX_TRANSIENTS_OUTPUT_get() { return "C_NAME_FX_TRANSIENTS_OUTPUT"; }
  public static String C_NAME_FX_TRANSIENTS_REL_ATT_get() { return "C_NAME_FX_TRANSIENTS_REL_ATT"; }
  public static String C_NAME_FX_TRANSIENTS_RELEASE_get() { return "C_NAME_FX_TRANSIENTS_RELEASE"; }
  public static String C_NAME_FX_TRANSIENTS_WET_get() { return "C_NAME_FX_TRANSIENTS_WET"; }
  public static String C_NAME_FX_WAHWAH_DEPTH_get() { return "C_NAME_FX_WAHWAH_DEPTH"; }
  public static String C_NAME_FX_WAHWAH_OFFSET_get() { return "C_NAME_FX_WAHWAH_OFFSET"; }
  public static String C_NAME_FX_WAHWAH_PHASE_get() { return "C_NAME_FX_WAHWAH_PHASE"; }
  public static String C_NAME_FX_WAHWAH_RATE_get() { return "C_NAME_FX_WAHWAH_RATE"; }
  public static String C_NAME_FX_WAHWAH_RESO_get() { return "C_NAME_FX_WAHWAH_RESO"; }
  public static String C_NAME_FX_WAHWAH_WET_get() { return "C_NAME_FX_WAHWAH_WET"; }
  public static String C_NAME_FX_WAVE_SHAPER_AMT_get() { return "C_NAME_FX_WAVE_SHAPER_AMT"; }
  public static String C_NAME_FX_WAVE_SHAPER_LVL_get() { return "C_NAME_FX_WAVE_SHAPER_LVL"; }
  public static String C_NAME_FX_WAVE_SHAPER_WET_get() { return "C_NAME_FX_WAVE_SHAPER_WET"; }
  public static String C_NAME_INSTR_DX10_ATTACK_get() { return "C_NAME_INSTR_DX10_ATTACK"; }
  public static String C_NAME_INSTR_DX10_CRS_get() { return "C_NAME_INSTR_DX10_CRS"; }
  public static String C_NAME_INSTR_DX10_DECAY_get() { return "C_NAME_INSTR_DX10_DECAY"; }
  public static String C_NAME_INSTR_DX10_FINE_get() { return "C_NAME_INSTR_DX10_FINE"; }
  public static String C_NAME_INSTR_DX10_FINE_TUNE_get() { return "C_NAME_INSTR_DX10_FINE_TUNE"; }
  public static String C_NAME_INSTR_DX10_LFO_RATE_get() { return "C_NAME_INSTR_DX10_LFO_RATE"; }
  public static String C_NAME_INSTR_DX10_MOD_DEC_get() { return "C_NAME_INSTR_DX10_MOD_DEC"; }
  public static String C_NAME_INSTR_DX10_MOD_INIT_get() { return "C_NAME_INSTR_DX10_MOD_INIT"; }
  public static String C_NAME_INSTR_DX10_MOD_REL_get() { return "C_NAME_INSTR_DX10_MOD_REL"; }
  public static String C_NAME_INSTR_DX10_MOD_SUS_get() { return "C_NAME_INSTR_DX10_MOD_SUS"; }
  public static String C_NAME_INSTR_DX10_MOD_THRU_get() { return "C_NAME_INSTR_DX10_MOD_THRU"; }
  public static String C_NAME_INSTR_DX10_MOD_VEL_get() { return "C_NAME_INSTR_DX10_MOD_VEL"; }
  public static String C_NAME_INSTR_DX10_OCTAVE_get() { return "C_NAME_INSTR_DX10_OCTAVE"; }
  public static String C_NAME_INSTR_DX10_REL_get() { return "C_NAME_INSTR_DX10_REL"; }
  public static String C_NAME_INSTR_DX10_VIBRATO_get() { return "C_NAME_INSTR_DX10_VIBRATO"; }
  public static String C_NAME_INSTR_DX10_WAVEFORM_get() { return "C_NAME_INSTR_DX10_WAVEFORM"; }
  public static String C_NAME_INSTR_JX10_ENV_ATT_get() { return "C_NAME_INSTR_JX10_ENV_ATT"; }
  public static String C_NAME_INSTR_JX10_ENV_DEC_get() { return "C_NAME_INSTR_JX10_ENV_DEC"; }
  public static String C_NAME_INSTR_JX10_ENV_REL_get() { return "C_NAME_INSTR_JX10_ENV_REL"; }
  public static String C_NAME_INSTR_JX10_ENV_SUS_get() { return "C_NAME_INSTR_JX10_ENV_SUS"; }
  public static String C_NAME_INSTR_JX10_GLIDE_BEND_get() { return "C_NAME_INSTR_JX10_GLIDE_BEND"; }
  public static String C_NAME_INSTR_JX10_GLIDE_get() { return "C_NAME_INSTR_JX10_GLIDE"; }
  public static String C_NAME_INSTR_JX10_GLIDE_RATE_get() { return "C_NAME_INSTR_JX10_GLIDE_RATE"; }
  public static String C_NAME_INSTR_JX10_LFO_RATE_get() { return "C_NAME_INSTR_JX10_LFO_RATE"; }
  public static String C_NAME_INSTR_JX10_NOISE_get() { return "C_NAME_INSTR_JX10_NOISE"; }
  public static String C_NAME_INSTR_JX10_OCTAVE_get() { return "C_NAME_INSTR_JX10_OCTAVE"; }
  public static String C_NAME_INSTR_JX10_OSC_FINE_get() { return "C_NAME_INSTR_JX10_OSC_FINE"; }
  public static String C_NAME_INSTR_JX10_OSC_MIX_get() { return "C_NAME_INSTR_JX10_OSC_MIX"; }
  public static String C_NAME_INSTR_JX10_OSC_TUNE_get() { return "C_NAME_INSTR_JX10_OSC_TUNE"; }
  public static String C_NAME_INSTR_JX10_TUNING_get() { return "C_NAME_INSTR_JX10_TUNING"; }
  public static String C_NAME_INSTR_JX10_VCF_ATT_get() { return "C_NAME_INSTR_JX10_VCF_ATT"; }
  public static String C_NAME_INSTR_JX10_VCF_DEC_get() { return "C_NAME_INSTR_JX10_VCF_DEC"; }
  public static String C_NAME_INSTR_JX10_VCF_ENV_get() { return "C_NAME_INSTR_JX10_VCF_ENV"; }
  public static String C_NAME_INSTR_JX10_VCF_FREQ_get() { return "C_NAME_INSTR_JX10_VCF_FREQ"; }
  public static String C_NAME_INSTR_JX10_VCF_LFO_get() { return "C_NAME_INSTR_JX10_VCF_LFO"; }
  public static String C_NAME_INSTR_JX10_VCF_REL_get() { return "C_NAME_INSTR_JX10_VCF_REL"; }
  public static String C_NAME_INSTR_JX10_VCF_RESO_get() { return "C_NAME_INSTR_JX10_VCF_RESO"; }
  public static String C_NAME_INSTR_JX10_VCF_SUS_get() { return "C_NAME_INSTR_JX10_VCF_SUS"; }
  public static String C_NAME_INSTR_JX10_VCF_VEL_get() { return "C_NAME_INSTR_JX10_VCF_VEL"; }
  public static String C_NAME_INSTR_JX10_VIBRATO_get() { return "C_NAME_INSTR_JX10_VIBRATO"; }
  public static String C_NAME_INSTR_KICKER_CLICK_get() { return "C_NAME_INSTR_KICKER_CLICK"; }
  public static String C_NAME_INSTR_KICKER_DECAY_get() { return "C_NAME_INSTR_KICKER_DECAY"; }
  public static String C_NAME_INSTR_KICKER_GAIN_get() { return "C_NAME_INSTR_KICKER_GAIN"; }
  public static String C_NAME_INSTR_KICKER_NOTE_get() { return "C_NAME_INSTR_KICKER_NOTE"; }
  public static String C_NAME_INSTR_KICKER_OVERDRIVE_get() { return "C_NAME_INSTR_KICKER_OVERDRIVE"; }
  public static String C_NAME_INSTR_KICKER_TRAVEL_get() { return "C_NAME_INSTR_KICKER_TRAVEL"; }
  public static String C_NAME_INSTR_KICKER_TRAVEL_RATE_get() { return "C_NAME_INSTR_KICKER_TRAVEL_RATE"; }
  public static String C_NAME_INSTR_MDAVOCODER_BANDS_get() { return "C_NAME_INSTR_MDAVOCODER_BANDS"; }
  public static String C_NAME_INSTR_MDAVOCODER_ENV_get() { return "C_NAME_INSTR_MDAVOCODER_ENV"; }
  public static String C_NAME_INSTR_MDAVOCODER_GAIN_get() { return "C_NAME_INSTR_MDAVOCODER_GAIN"; }
  public static String C_NAME_INSTR_MDAVOCODER_HI_BAND_get() { return "C_NAME_INSTR_MDAVOCODER_HI_BAND"; }
  public static String C_NAME_INSTR_MDAVOCODER_HI_THRU_get() { return "C_NAME_INSTR_MDAVOCODER_HI_THRU"; }
  public static String C_NAME_INSTR_MDAVOCODER_MID_FREQ_get() { return "C_NAME_INSTR_MDAVOCODER_MID_FREQ"; }
  public static String C_NAME_INSTR_MDAVOCODER_Q_get() { return "C_NAME_INSTR_MDAVOCODER_Q"; }
  public static String C_NAME_INSTR_MDAVOCODER_SWAP_get() { return "C_NAME_INSTR_MDAVOCODER_SWAP"; }
  public static String C_NAME_INSTR_OBLADEX_DECAY_get() { return "C_NAME_INSTR_OBLADEX_DECAY"; }
  public static String C_NAME_INSTR_OBLADEX_FINE_TUNE_get() { return "C_NAME_INSTR_OBLADEX_FINE_TUNE"; }
  public static String C_NAME_INSTR_OBLADEX_HARD_get() { return "C_NAME_INSTR_OBLADEX_HARD"; }
  public static String C_NAME_INSTR_OBLADEX_LFO_RATE_get() { return "C_NAME_INSTR_OBLADEX_LFO_RATE"; }
  public static String C_NAME_INSTR_OBLADEX_MOD_get() { return "C_NAME_INSTR_OBLADEX_MOD"; }
  public static String C_NAME_INSTR_OBLADEX_OVERDRIVE_get() { return "C_NAME_INSTR_OBLADEX_OVERDRIVE"; }
  public static String C_NAME_INSTR_OBLADEX_POLY_get() { return "C_NAME_INSTR_OBLADEX_POLY"; }
  public static String C_NAME_INSTR_OBLADEX_RANDOM_TUNING_get() { return "C_NAME_INSTR_OBLADEX_RANDOM_TUNING"; }
  public static String C_NAME_INSTR_OBLADEX_REL_get() { return "C_NAME_INSTR_OBLADEX_REL"; }
  public static String C_NAME_INSTR_OBLADEX_STEREO_WIDTH_get() { return "C_NAME_INSTR_OBLADEX_STEREO_WIDTH"; }
  public static String C_NAME_INSTR_OBLADEX_TREB_BOOST_get() { return "C_NAME_INSTR_OBLADEX_TREB_BOOST"; }
  public static String C_NAME_INSTR_OBLADEX_VEL_get() { return "C_NAME_INSTR_OBLADEX_VEL"; }
  public static String C_NAME_INSTR_PIANO_DECAY_get() { return "C_NAME_INSTR_PIANO_DECAY"; }
  public static String C_NAME_INSTR_PIANO_FINE_TUNE_get() { return "C_NAME_INSTR_PIANO_FINE_TUNE"; }
  public static String C_NAME_INSTR_PIANO_HARD_get() { return "C_NAME_INSTR_PIANO_HARD"; }
  public static String C_NAME_INSTR_PIANO_MUFFLE_FILT_get() { return "C_NAME_INSTR_PIANO_MUFFLE_FILT"; }
  public static String C_NAME_INSTR_PIANO_POLY_get() { return "C_NAME_INSTR_PIANO_POLY"; }
  public static String C_NAME_INSTR_PIANO_RANDOM_TUNING_get() { return "C_NAME_INSTR_PIANO_RANDOM_TUNING"; }
  public static String C_NAME_INSTR_PIANO_REL_get() { return "C_NAME_INSTR_PIANO_REL"; }
  public static String C_NAME_INSTR_PIANO_STEREO_WIDTH_get() { return "C_NAME_INSTR_PIANO_STEREO_WIDTH"; }
  public static String C_NAME_INSTR_PIANO_STRETCH_TUNE_get() { return "C_NAME_INSTR_PIANO_STRETCH_TUNE"; }
  public static String C_NAME_INSTR_PIANO_VEL_get() { return "C_NAME_INSTR_PIANO_VEL"; }
  public static String C_NAME_INSTR_PIANO_VEL_TO_HARD_get() { return "C_NAME_INSTR_PIANO_VEL_TO_HARD"; }
  public static String C_NAME_INSTR_PIANO_VEL_TO_MUFFLE_get() { return "C_NAME_INSTR_PIANO_VEL_TO_MUFFLE"; }
  public static String C_NAME_INSTR_PITCH_CORRECTOR2_WET_L_get() { return "C_NAME_INSTR_PITCH_CORRECTOR2_WET_L"; }
  public static String C_NAME_INSTR_PITCH_CORRECTOR2_WET_R_get() { return "C_NAME_INSTR_PITCH_CORRECTOR2_WET_R"; }
  public static String C_NAME_INSTR_PITCH_CORRECTOR_Q_get() { return "C_NAME_INSTR_PITCH_CORRECTOR_Q"; }
  public static String C_NAME_INSTR_PITCH_CORRECTOR_WET_L_get() { return "C_NAME_INSTR_PITCH_CORRECTOR_WET_L"; }
  public static String C_NAME_INSTR_PITCH_CORRECTOR_WET_R_get() { return "C_NAME_INSTR_PITCH_CORRECTOR_WET_R"; }
  public static String C_NAME_INSTR_SIMPLE_SINE_DETUNE_AMT_get() { return "C_NAME_INSTR_SIMPLE_SINE_DETUNE_AMT"; }
  public static String C_NAME_INSTR_TALKBOX_DRY_get() { return "C_NAME_INSTR_TALKBOX_DRY"; }
  public static String C_NAME_INSTR_TALKBOX_Q_get() { return "C_NAME_INSTR_TALKBOX_Q"; }
  public static String C_NAME_INSTR_TALKBOX_WET_get() { return "C_NAME_INSTR_TALKBOX_WET"; }
  public static String C_NAME_INSTR_TRIOSC_OSC1_BAL_get() { return "C_NAME_INSTR_TRIOSC_OSC1_BAL"; }
  public static String C_NAME_INSTR_TRIOSC_OSC1_CRS_get() { return "C_NAME_INSTR_TRIOSC_OSC1_CRS"; }
  public static String C_NAME_INSTR_TRIOSC_OSC1_FINE_get() { return "C_NAME_INSTR_TRIOSC_OSC1_FINE"; }
  public static String C_NAME_INSTR_TRIOSC_OSC1_PH_O_get() { return "C_NAME_INSTR_TRIOSC_OSC1_PH_O"; }
  public static String C_NAME_INSTR_TRIOSC_OSC1_ST_D_get() { return "C_NAME_INSTR_TRIOSC_OSC1_ST_D"; }
  public static String C_NAME_INSTR_TRIOSC_OSC1_VOL_get() { return "C_NAME_INSTR_TRIOSC_OSC1_VOL"; }
  public static String C_NAME_INSTR_TRIOSC_OSC2_BAL_get() { return "C_NAME_INSTR_TRIOSC_OSC2_BAL"; }
  public static String C_NAME_INSTR_TRIOSC_OSC2_CRS_get() { return "C_NAME_INSTR_TRIOSC_OSC2_CRS"; }
  public static String C_NAME_INSTR_TRIOSC_OSC2_FINE_get() { return "C_NAME_INSTR_TRIOSC_OSC2_FINE"; }
  public static String C_NAME_INSTR_TRIOSC_OSC2_PH_O_get() { return "C_NAME_INSTR_TRIOSC_OSC2_PH_O"; }
  public static String C_NAME_INSTR_TRIOSC_OSC2_ST_D_get() { return "C_NAME_INSTR_TRIOSC_OSC2_ST_D"; }
  public static String C_NAME_INSTR_TRIOSC_OSC2_VOL_get() { return "C_NAME_INSTR_TRIOSC_OSC2_VOL"; }
  public static String C_NAME_INSTR_TRIOSC_OSC3_BAL_get() { return "C_NAME_INSTR_TRIOSC_OSC3_BAL"; }
  public static String C_NAME_INSTR_TRIOSC_OSC3_CRS_get() { return "C_NAME_INSTR_TRIOSC_OSC3_CRS"; }
  public static String C_NAME_INSTR_TRIOSC_OSC3_FINE_get() { return "C_NAME_INSTR_TRIOSC_OSC3_FINE"; }
  public static String C_NAME_INSTR_TRIOSC_OSC3_PH_O_get() { return "C_NAME_INSTR_TRIOSC_OSC3_PH_O"; }
  public static String C_NAME_INSTR_TRIOSC_OSC3_ST_D_get() { return "C_NAME_INSTR_TRIOSC_OSC3_ST_D"; }
  public static String C_NAME_INSTR_TRIOSC_OSC3_VOL_get() { return "C_NAME_INSTR_TRIOSC_OSC3_VOL"; }
  public static String C_NAME_INSTR_WHOOSHER_RATE_get() { return "C_NAME_INSTR_WHOOSHER_RATE"; }
  public static String C_NAME_LOOP_VOL_get() { return "C_NAME_LOOP_VOL"; }
  public static String C_NAME_TRK_ARP_GATE_get() { return "C_NAME_TRK_ARP_GATE"; }
  public static String C_NAME_TRK_ARP_RANGE_get() { return "C_NAME_TRK_ARP_RANGE"; }
  public static String C_NAME_TRK_ARP_SLIDE_get() { return "C_NAME_TRK_ARP_SLIDE"; }
  public static String C_NAME_TRK_ARP_TIME_get() { return "C_NAME_TRK_ARP_TIME"; }
  public static String C_NAME_TRK_BAL_get() { return "C_NAME_TRK_BAL"; }
  public static String C_NAME_TRK_CUT_FREQ_get() { return "C_NAME_TRK_CUT_FREQ"; }
  public static String C_NAME_TRK_CUT_RESO_get() { return "C_NAME_TRK_CUT_RESO"; }
  public static String C_NAME_TRK_DECLICK_IN_get() { return "C_NAME_TRK_DECLICK_IN"; }
  public static String C_NAME_TRK_DECLICK_OUT_get() { return "C_NAME_TRK_DECLICK_OUT"; }
  public static String C_NAME_TRK_ENV_AMT_BAL_get() { return "C_NAME_TRK_ENV_AMT_BAL"; }
  public static String C_NAME_TRK_ENV_AMT_CUT_get() { return "C_NAME_TRK_ENV_AMT_CUT"; }
  public static String C_NAME_TRK_ENV_AMT_PITCH_get() { return "C_NAME_TRK_ENV_AMT_PITCH"; }
  public static String C_NAME_TRK_ENV_AMT_RESO_get() { return "C_NAME_TRK_ENV_AMT_RESO"; }
  public static String C_NAME_TRK_ENV_AMT_VOL_get() { return "C_NAME_TRK_ENV_AMT_VOL"; }
  public static String C_NAME_TRK_ENV_ATT_BAL_get() { return "C_NAME_TRK_ENV_ATT_BAL"; }
  public static String C_NAME_TRK_ENV_ATT_CRV_BAL_get() { return "C_NAME_TRK_ENV_ATT_CRV_BAL"; }
  public static String C_NAME_TRK_ENV_ATT_CRV_CUT_get() { return "C_NAME_TRK_ENV_ATT_CRV_CUT"; }
  public static String C_NAME_TRK_ENV_ATT_CRV_PITCH_get() { return "C_NAME_TRK_ENV_ATT_CRV_PITCH"; }
  public static String C_NAME_TRK_ENV_ATT_CRV_RESO_get() { return "C_NAME_TRK_ENV_ATT_CRV_RESO"; }
  public static String C_NAME_TRK_ENV_ATT_CRV_VOL_get() { return "C_NAME_TRK_ENV_ATT_CRV_VOL"; }
  public static String C_NAME_TRK_ENV_ATT_CUT_get() { return "C_NAME_TRK_ENV_ATT_CUT"; }
  public static String C_NAME_TRK_ENV_ATT_PITCH_get() { return "C_NAME_TRK_ENV_ATT_PITCH"; }
  public static String C_NAME_TRK_ENV_ATT_RESO_get() { return "C_NAME_TRK_ENV_ATT_RESO"; }
  public static String C_NAME_TRK_ENV_ATT_VOL_get() { return "C_NAME_TRK_ENV_ATT_VOL"; }
  public static String C_NAME_TRK_ENV_DEC_BAL_get() { return "C_NAME_TRK_ENV_DEC_BAL"; }
  public static String C_NAME_TRK_ENV_DEC_CUT_get() { return "C_NAME_TRK_ENV_DEC_CUT"; }
  public static String C_NAME_TRK_ENV_DEC_PITCH_get() { return "C_NAME_TRK_ENV_DEC_PITCH"; }
  public static String C_NAME_TRK_ENV_DEC_RESO_get() { return "C_NAME_TRK_ENV_DEC_RESO"; }
  public static String C_NAME_TRK_ENV_DEC_VOL_get() { return "C_NAME_TRK_ENV_DEC_VOL"; }
  public static String C_NAME_TRK_ENV_REL_BAL_get() { return "C_NAME_TRK_ENV_REL_BAL"; }
  public static String C_NAME_TRK_ENV_REL_CRV_BAL_get() { return "C_NAME_TRK_ENV_REL_CRV_BAL"; }
  public static String C_NAME_TRK_ENV_REL_CRV_CUT_get() { return "C_NAME_TRK_ENV_REL_CRV_CUT"; }
  public static String C_NAME_TRK_ENV_REL_CRV_PITCH_get() { return "C_NAME_TRK_ENV_REL_CRV_PITCH"; }
  public static String C_NAME_TRK_ENV_REL_CRV_RESO_get() { return "C_NAME_TRK_ENV_REL_CRV_RESO"; }
  public static String C_NAME_TRK_ENV_REL_CRV_VOL_get() { return "C_NAME_TRK_ENV_REL_CRV_VOL"; }
  public static String C_NAME_TRK_ENV_REL_CUT_get() { return "C_NAME_TRK_ENV_REL_CUT"; }
  public static String C_NAME_TRK_ENV_REL_PITCH_get() { return "C_NAME_TRK_ENV_REL_PITCH"; }
  public static String C_NAME_TRK_ENV_REL_RESO_get() { return "C_NAME_TRK_ENV_REL_RESO"; }
  public static String C_NAME_TRK_ENV_REL_VOL_get() { return "C_NAME_TRK_ENV_REL_VOL"; }
  public static String C_NAME_TRK_ENV_SUS_BAL_get() { return "C_NAME_TRK_ENV_SUS_BAL"; }
  public static String C_NAME_TRK_ENV_SUS_CUT_get() { return "C_NAME_TRK_ENV_SUS_CUT"; }
  public static String C_NAME_TRK_ENV_SUS_PITCH_get() { return "C_NAME_TRK_ENV_SUS_PITCH"; }
  public static String C_NAME_TRK_ENV_SUS_RESO_get() { return "C_NAME_TRK_ENV_SUS_RESO"; }
  public static String C_NAME_TRK_ENV_SUS_VOL_get() { return "C_NAME_TRK_ENV_SUS_VOL"; }
  public static String C_NAME_TRK_FORMANT_ADJ_get() { return "C_NAME_TRK_FORMANT_ADJ"; }
  public static String C_NAME_TRK_LFO_AMT_BAL_get() { return "C_NAME_TRK_LFO_AMT_BAL"; }
  public static String C_NAME_TRK_LFO_AMT_CUT_get() { return "C_NAME_TRK_LFO_AMT_CUT"; }
  public static String C_NAME_TRK_LFO_AMT_PITCH_get() { return "C_NAME_TRK_LFO_AMT_PITCH"; }
  public static String C_NAME_TRK_LFO_AMT_RESO_get() { return "C_NAME_TRK_LFO_AMT_RESO"; }
  public static String C_NAME_TRK_LFO_AMT_VOL_get() { return "C_NAME_TRK_LFO_AMT_VOL"; }
  public static String C_NAME_TRK_LFO_ATT_BAL_get() { return "C_NAME_TRK_LFO_ATT_BAL"; }
  public static String C_NAME_TRK_LFO_ATT_CUT_get() { return "C_NAME_TRK_LFO_ATT_CUT"; }
  public static String C_NAME_TRK_LFO_ATT_PITCH_get() { return "C_NAME_TRK_LFO_ATT_PITCH"; }
  public static String C_NAME_TRK_LFO_ATT_RESO_get() { return "C_NAME_TRK_LFO_ATT_RESO"; }
  public static String C_NAME_TRK_LFO_ATT_VOL_get() { return "C_NAME_TRK_LFO_ATT_VOL"; }
  public static String C_NAME_TRK_LFO_MAX_BAL_get() { return "C_NAME_TRK_LFO_MAX_BAL"; }
  public static String C_NAME_TRK_LFO_MAX_CUT_get() { return "C_NAME_TRK_LFO_MAX_CUT"; }
  public static String C_NAME_TRK_LFO_MAX_PITCH_get() { return "C_NAME_TRK_LFO_MAX_PITCH"; }
  public static String C_NAME_TRK_LFO_MAX_RESO_get() { return "C_NAME_TRK_LFO_MAX_RESO"; }
  public static String C_NAME_TRK_LFO_MAX_VOL_get() { return "C_NAME_TRK_LFO_MAX_VOL"; }
  public static String C_NAME_TRK_LFO_MIN_BAL_get() { return "C_NAME_TRK_LFO_MIN_BAL"; }
  public static String C_NAME_TRK_LFO_MIN_CUT_get() { return "C_NAME_TRK_LFO_MIN_CUT"; }
  public static String C_NAME_TRK_LFO_MIN_PITCH_get() { return "C_NAME_TRK_LFO_MIN_PITCH"; }
  public static String C_NAME_TRK_LFO_MIN_RESO_get() { return "C_NAME_TRK_LFO_MIN_RESO"; }
  public static String C_NAME_TRK_LFO_MIN_VOL_get() { return "C_NAME_TRK_LFO_MIN_VOL"; }
  public static String C_NAME_TRK_LFO_PHASE_BAL_get() { return "C_NAME_TRK_LFO_PHASE_BAL"; }
  public static String C_NAME_TRK_LFO_PHASE_CUT_get() { return "C_NAME_TRK_LFO_PHASE_CUT"; }
  public static String C_NAME_TRK_LFO_PHASE_PITCH_get() { return "C_NAME_TRK_LFO_PHASE_PITCH"; }
  public static String C_NAME_TRK_LFO_PHASE_RESO_get() { return "C_NAME_TRK_LFO_PHASE_RESO"; }
  public static String C_NAME_TRK_LFO_PHASE_VOL_get() { return "C_NAME_TRK_LFO_PHASE_VOL"; }
  public static String C_NAME_TRK_LFO_RATE_BAL_get() { return "C_NAME_TRK_LFO_RATE_BAL"; }
  public static String C_NAME_TRK_LFO_RATE_CUT_get() { return "C_NAME_TRK_LFO_RATE_CUT"; }
  public static String C_NAME_TRK_LFO_RATE_PITCH_get() { return "C_NAME_TRK_LFO_RATE_PITCH"; }
  public static String C_NAME_TRK_LFO_RATE_RESO_get() { return "C_NAME_TRK_LFO_RATE_RESO"; }
  public static String C_NAME_TRK_LFO_RATE_VOL_get() { return "C_NAME_TRK_LFO_RATE_VOL"; }
  public static String C_NAME_TRK_PITCH_ADJ_get() { return "C_NAME_TRK_PITCH_ADJ"; }
  public static String C_NAME_TRK_PITCH_get() { return "C_NAME_TRK_PITCH"; }
  public static String C_NAME_TRK_PORTAMENTA_LEN_get() { return "C_NAME_TRK_PORTAMENTA_LEN"; }
  public static String C_NAME_TRK_REC_GAIN_get() { return "C_NAME_TRK_REC_GAIN"; }
  public static String C_NAME_TRK_START_DELAY_AMT_get() { return "C_NAME_TRK_START_DELAY_AMT"; }
  public static String C_NAME_TRK_SWING_AMT_get() { return "C_NAME_TRK_SWING_AMT"; }
  public static String C_NAME_TRK_TIME_ADJ_get() { return "C_NAME_TRK_TIME_ADJ"; }
  public static String C_NAME_TRK_VOL_get() { return "C_NAME_TRK_VOL"; }
  public static String CANT_BUILD_NOT_ENOUGH_MEM_get() { return "CANT_BUILD_NOT_ENOUGH_MEM"; }
  /** Cuts each selected note into as many equal pieces as the multiplier (rounded). */
  public static void Chop_Accept(long a0, Chop a1) {
    int pieces = Math.max(1, Math.round(asFloat(get(a0, "Multiplier", 1f))));
    for (long event : kept(a0).keySet()) {
      float start = asFloat(get(event, "start_time", 0f)), len = (asFloat(get(event, "end_time", 0f)) - start) / pieces;
      if (len <= 0) continue;
      put(event, "end_time", start + len);
      for (int i = 1; i < pieces; i++) put(pasteEvent(event, start + i * len), "is_selected", false);
      put(event, "is_selected", true);
    }
  }
  public static void Chop_Cancel(long a0, Chop a1) {  }
  public static float Chop_GetMultiplier(long a0, Chop a1) { return asFloat(get(a0, "Multiplier", 0f)); }
  public static void Chop_Init(long a0, Chop a1) { keep(a0); }
  public static void Chop_SetMidiPath(long a0, Chop a1, String a2) { put(a0, "MidiPath", a2); }
  public static void Chop_SetMultiplier(long a0, Chop a1, float a2) { put(a0, "Multiplier", a2); }
  public static int CHORD_CNT_get() { return 12; }
  public static int Compressor_GetCnt(long a0, Compressor a1) { return 0; }
  public static int Compressor_getSampleRate(long a0, Compressor a1) { return asInt(get(a0, "SampleRate", 0)); }
  public static void Compressor_GetState(long a0, Compressor a1, float[] a2, int a3) {  }
  public static void Compressor_process(long a0, Compressor a1, long a2, AudioBuffer a3) {  }
  public static void Compressor_setAttack(long a0, Compressor a1) {  }
  public static void Compressor_setRatio(long a0, Compressor a1) {  }
  public static void Compressor_setRelease(long a0, Compressor a1) {  }
  public static void Compressor_setSampleRate(long a0, Compressor a1, int a2) { put(a0, "SampleRate", a2); }
  public static void Compressor_SetState(long a0, Compressor a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void Compressor_setThresh(long a0, Compressor a1) {  }
  public static long Compressor_SWIGUpcast(long a0) { return a0; }
  public static double CUSTOM_SAMPLE_RATE_get() { return 44100.0; }
  public static int CUTOFF_FUNC_get() { return 3; }
  public static int DECLICK_SAW_AMT_get() { return 64; }
  public static int DECODE_CANCELED_get() { return 3; }
  public static int DECODE_ERROR_GENERAL_get() { return 2; }
  public static int DECODE_ERROR_INVALID_FORMAT_get() { return 4; }
  public static int DECODE_ERROR_MAX_LEN_get() { return 1; }
  public static int DECODE_ERROR_READ_get() { return 5; }
  public static int DECODE_SUCCESS_get() { return 0; }
  public static int Decoder_DecodeScaledInstrToSampManager(long a0, Decoder a1, long a2, ScaledInstrument a3, String a4, String a5, int a6, String a7, int a8, String a9, int a10, boolean a11, boolean a12, boolean a13) {
    // The note's sample a4 goes into the store under its id a5, as for a plain sample.
    return decodeToStore(a4, a5);
  }
  public static int Decoder_DecodeToSampleManager(long a0, Decoder a1, String a2, String a3, boolean a4, boolean a5, boolean a6, boolean a7) { return decodeToStore(a2, a3); }
  public static int DecodeVorbis_Decode(long a0, DecodeVorbis a1, String a2, String a3, boolean a4, boolean a5, boolean a6, boolean a7) {
    // As the Decoder: an Ogg Vorbis file (or a WAV file) goes into the sample store under id a3.
    return decodeToStore(a2, a3);
  }
  public static void delete_Arpeggiator(long a0) { free(a0); }
  public static void delete_AudioBuffer(long a0) { free(a0); }
  public static void delete_AutoFloat(long a0) { free(a0); }
  public static void delete_AutomationControlInstrument(long a0) { free(a0); }
  public static void delete_AutomationCustomInstrument(long a0) { free(a0); }
  public static void delete_AutomationFormulaInstrument(long a0) { free(a0); }
  public static void delete_AutomationInstrument(long a0) { free(a0); }
  public static void delete_AutomationLFOInstrument(long a0) { free(a0); }
  public static void delete_AutomationTrackInstrument(long a0) { free(a0); }
  public static void delete_BaseInstrument(long a0) { free(a0); }
  public static void delete_BaseProcessor(long a0) { free(a0); }
  public static void delete_BaseVocoder(long a0) { free(a0); }
  public static void delete_BiquadPoint(long a0) { free(a0); }
  public static void delete_Chop(long a0) { free(a0); }
  public static void delete_Compressor(long a0) { free(a0); }
  public static void delete_Decoder(long a0) { free(a0); }
  public static void delete_DecodeVorbis(long a0) { free(a0); }
  public static void delete_DrumSynth(long a0) { free(a0); }
  public static void delete_DX10(long a0) { free(a0); }
  public static void delete_DX10Program(long a0) { free(a0); }
  public static void delete_DX10VOICE(long a0) { free(a0); }
  public static void delete_EncodeMp3(long a0) { free(a0); }
  public static void delete_EncodeVorbis(long a0) { free(a0); }
  public static void delete_EnginePollData(long a0) { free(a0); }
  public static void delete_EnginePollDataBTComp(long a0) { free(a0); }
  public static void delete_EventNative(long a0) { free(a0); }
  public static void delete_FormulaPreset(long a0) { free(a0); }
  public static void delete_FreqConverter(long a0) { free(a0); }
  public static void delete_FX(long a0) { free(a0); }
  public static void delete_FXChannel(long a0) { free(a0); }
  public static void delete_FXInstrument(long a0) { free(a0); }
  public static void delete_GroupNative(long a0) { free(a0); if (engineGroup == a0) engineGroup = 0; }
  public static void delete_Humanize(long a0) { free(a0); }
  public static void delete_JNISampleManager(long a0) { free(a0); }
  public static void delete_JX10(long a0) { free(a0); }
  public static void delete_JX10Program(long a0) { free(a0); }
  public static void delete_JX10VOICE(long a0) { free(a0); }
  public static void delete_KeyMapHolder(long a0) { free(a0); }
  public static void delete_KGRP(long a0) { free(a0); }
  public static void delete_Kicker(long a0) { free(a0); }
  public static void delete_LFO(long a0) { free(a0); }
  public static void delete_LoopNative(long a0) { free(a0); }
  public static void delete_OblaDex(long a0) { free(a0); }
  public static void delete_OblaDexProgram(long a0) { free(a0); }
  public static void delete_Osc(long a0) { free(a0); }
  public static void delete_OscillatorInstrument(long a0) { free(a0); }
  public static void delete_ParametricEQ(long a0) { free(a0); }
  public static void delete_Peaks(long a0) { free(a0); }
  public static void delete_Piano(long a0) { free(a0); }
  public static void delete_PIANOKGRP(long a0) { free(a0); }
  public static void delete_PianoProgram(long a0) { free(a0); }
  public static void delete_PitchCorrector(long a0) { free(a0); }
  public static void delete_PitchCorrector2(long a0) { free(a0); }
  public static void delete_Resampler(long a0) { free(a0); }
  public static void delete_Reverse(long a0) { free(a0); }
  public static void delete_SampleInstrument(long a0) { free(a0); }
  public static void delete_SampleManager(long a0) { free(a0); }
  public static void delete_ScaleBuf(long a0) { free(a0); }
  public static void delete_ScaledInstrument(long a0) { free(a0); }
  public static void delete_SequencerAPI(long a0) { free(a0); }
  public static void delete_SimpleSine(long a0) { free(a0); }
  public static void delete_SongDataNative(long a0) { free(a0); }
  public static void delete_SongEventNative(long a0) { free(a0); }
  public static void delete_SoundSculper(long a0) { free(a0); }
  public static void delete_Strum(long a0) { free(a0); }
  public static void delete_TalkBox(long a0) { free(a0); }
  public static void delete_TimeWarper(long a0) { free(a0); }
  public static void delete_TrackNative(long a0) { free(a0); }
  public static void delete_TrackStack(long a0) { free(a0); }
  public static void delete_Troiscillator(long a0) { free(a0); }
  public static void delete_Umm(long a0) { free(a0); }
  public static void delete_WavFileEncoder(long a0) { free(a0); }
  public static void delete_Whoosher(long a0) { free(a0); }
  public static void delete_ZTXPitchLock(long a0) { free(a0); }
  public static boolean DONT_USE_WAVETABLE_get() { return false; }
  public static int DrumSynth_DrumSynthToAB(long a0, DrumSynth a1, String a2, String a3, boolean a4, boolean a5) { return 0; }
  public static int DS_TRK_get() { return 8; }
  public static long DX10_clone(long a0, DX10 a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static void DX10_CopyProgram(long a0, DX10 a1) {  }
  public static boolean DX10_EventRegistered(long a0, DX10 a1, long a2, EventNative a3) { return false; }
  public static void DX10_EventReleased(long a0, DX10 a1, long a2, EventNative a3) {  }
  public static String DX10_GetCurrentPreset(long a0, DX10 a1) { return programName(a0, -1); }
  public static int DX10_GetFeatureCount(long a0, DX10 a1) { return 0; }
  public static float DX10_getParameter(long a0, DX10 a1, int a2) { return asFloat(get(a0, "Parameter" + "|" + a2, 0f)); }
  public static String DX10_GetParameterDisplay(long a0, DX10 a1, int a2) { return paramDisplay(a0, "DX10", DX10_PARAMS, a2); }
  public static String DX10_GetParameterLabel(long a0, DX10 a1, int a2) { return paramLabel(a0, "DX10", DX10_PARAMS, a2); }
  public static String DX10_GetParameterName(long a0, DX10 a1, int a2) { return ""; }
  public static String DX10_GetParamId(long a0, DX10 a1, int a2) { return ""; }
  public static String DX10_GetPresetAt(long a0, DX10 a1, int a2) { return programName(a0, a2); }
  public static int DX10_GetPresetCnt(long a0, DX10 a1) { return programCount(a0); }
  public static void DX10_getProgramName(long a0, DX10 a1, String a2) {  }
  public static void DX10_GetState(long a0, DX10 a1, float[] a2, int a3) {  }
  public static void DX10_RegisterEvent(long a0, DX10 a1, long a2, EventNative a3) {  }
  public static void DX10_Render(long a0, DX10 a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void DX10_ResetEvent(long a0, DX10 a1, long a2, EventNative a3) {  }
  public static void DX10_ResetEventCache(long a0, DX10 a1) {  }
  public static void DX10_setParameter(long a0, DX10 a1, int a2, float a3) { put(a0, "Parameter" + "|" + a2, a3); }
  public static void DX10_SetProgram(long a0, DX10 a1, int a2) { setProgram(a0, a2); }
  public static void DX10_setProgramName(long a0, DX10 a1, String a2) { put(a0, "ProgramName", a2); }
  public static void DX10_SetState(long a0, DX10 a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void DX10_Suspend(long a0, DX10 a1) {  }
  public static long DX10_SWIGUpcast(long a0) { return a0; }
  public static void DX10_UnRegisterEvent(long a0, DX10 a1, long a2, EventNative a3) {  }
  public static void DX10_UpdateAfs(long a0, DX10 a1) {  }
  public static int DX10NOUTS_get() { return 2; }
  public static int DX10NPARAMS_get() { return 16; }
  public static int DX10NPROGS_get() { return 32; }
  public static int DX10NVOICES_get() { return 8; }
  public static double DX10SILENCE_get() { return 0.0003; }
  public static float DX10VOICE_car_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "car", 0f)); }
  public static void DX10VOICE_car_set(long a0, DX10VOICE a1, float a2) { put(a0, "car", a2); }
  public static float DX10VOICE_catt_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "catt", 0f)); }
  public static void DX10VOICE_catt_set(long a0, DX10VOICE a1, float a2) { put(a0, "catt", a2); }
  public static float DX10VOICE_cdec_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "cdec", 0f)); }
  public static void DX10VOICE_cdec_set(long a0, DX10VOICE a1, float a2) { put(a0, "cdec", a2); }
  public static float DX10VOICE_cenv_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "cenv", 0f)); }
  public static void DX10VOICE_cenv_set(long a0, DX10VOICE a1, float a2) { put(a0, "cenv", a2); }
  public static float DX10VOICE_dcar_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "dcar", 0f)); }
  public static void DX10VOICE_dcar_set(long a0, DX10VOICE a1, float a2) { put(a0, "dcar", a2); }
  public static float DX10VOICE_dmod_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "dmod", 0f)); }
  public static void DX10VOICE_dmod_set(long a0, DX10VOICE a1, float a2) { put(a0, "dmod", a2); }
  public static float DX10VOICE_env_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "env", 0f)); }
  public static void DX10VOICE_env_set(long a0, DX10VOICE a1, float a2) { put(a0, "env", a2); }
  public static float DX10VOICE_mdec_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "mdec", 0f)); }
  public static void DX10VOICE_mdec_set(long a0, DX10VOICE a1, float a2) { put(a0, "mdec", a2); }
  public static float DX10VOICE_menv_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "menv", 0f)); }
  public static void DX10VOICE_menv_set(long a0, DX10VOICE a1, float a2) { put(a0, "menv", a2); }
  public static float DX10VOICE_mlev_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "mlev", 0f)); }
  public static void DX10VOICE_mlev_set(long a0, DX10VOICE a1, float a2) { put(a0, "mlev", a2); }
  public static float DX10VOICE_mod0_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "mod0", 0f)); }
  public static void DX10VOICE_mod0_set(long a0, DX10VOICE a1, float a2) { put(a0, "mod0", a2); }
  public static float DX10VOICE_mod1_get(long a0, DX10VOICE a1) { return asFloat(get(a0, "mod1", 0f)); }
  public static void DX10VOICE_mod1_set(long a0, DX10VOICE a1, float a2) { put(a0, "mod1", a2); }
  public static int DX10VOICE_note_get(long a0, DX10VOICE a1) { return asInt(get(a0, "note", 0)); }
  public static void DX10VOICE_note_set(long a0, DX10VOICE a1, int a2) { put(a0, "note", a2); }
  public static long DX10VOICE_pitch_shifter_get(long a0, DX10VOICE a1) { return child(a0, "pitch_shifter"); }
  public static void DX10VOICE_pitch_shifter_set(long a0, DX10VOICE a1, long a2) { put(a0, "pitch_shifter", a2); }
  public static int EIGHTH_ORDER_get() { return 3; }
  public static int EIGHTH_ORDER_STEEP_get() { return 7; }
  public static int ENCODE_TYPE_MP3_get() { return 0; }
  public static int ENCODE_TYPE_OGG_get() { return 1; }
  public static int ENCODE_TYPE_WAV_get() { return 2; }
  public static boolean EncodeMp3_Encode(long a0, EncodeMp3 a1, String a2, String a3, boolean a4, int a5, int a6) {
    // Reads the WAV a2 and writes it to a3 as an MP3 of a5 kbit/s. a6, which the app fills with the
    // export's sample rate, is the rate written; a4 changes nothing here.
    try {
      long ptr = readWav(a2);
      if (ptr == 0) return false;
      try {
        int rate = a6 >= 8000 ? a6 : audioRate(ptr);
        writeMp3(a3, resample(audioData(ptr), audioChannels(ptr), audioRate(ptr), rate), audioChannels(ptr), rate, a5);
        return true;
      } finally {
        free(ptr);
      }
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }
  public static boolean EncodeVorbis_Encode(long a0, EncodeVorbis a1, String a2, String a3, int a4, int a5, boolean a6, int a7) {
    // Reads the WAV a2 and writes it to a3 as Ogg Vorbis of a4 channels at a5 Hz, VBR quality a7
    // in tenths (the app's 5 to 10); a6 changes nothing here.
    try {
      long ptr = readWav(a2);
      if (ptr == 0) return false;
      try {
        int channels = a4 > 0 ? a4 : audioChannels(ptr), rate = a5 > 0 ? a5 : audioRate(ptr);
        float[] data = remix(resample(audioData(ptr), audioChannels(ptr), audioRate(ptr), rate), audioChannels(ptr), channels);
        writeOgg(a3, data, channels, rate, Math.max(-0.1f, Math.min(1f, a7 / 10f)));
        return true;
      } finally {
        free(ptr);
      }
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }
  public static float EnginePollData_avg_engine_time_get(long a0, EnginePollData a1) { return asFloat(get(a0, "avg_engine_time", 0f)); }
  public static void EnginePollData_avg_engine_time_set(long a0, EnginePollData a1, float a2) { put(a0, "avg_engine_time", a2); }
  public static int EnginePollData_buf_pos_get(long a0, EnginePollData a1) { return asInt(get(a0, "buf_pos", 0)); }
  public static void EnginePollData_buf_pos_set(long a0, EnginePollData a1, int a2) { put(a0, "buf_pos", a2); }
  public static int EnginePollData_currently_playing_get(long a0, EnginePollData a1) { return asInt(get(a0, "currently_playing", 0)); }
  public static void EnginePollData_currently_playing_set(long a0, EnginePollData a1, int a2) { put(a0, "currently_playing", a2); }
  public static boolean EnginePollData_is_playing_get(long a0, EnginePollData a1) { return asBool(get(a0, "is_playing", false)); }
  public static void EnginePollData_is_playing_set(long a0, EnginePollData a1, boolean a2) { put(a0, "is_playing", a2); }
  public static boolean EnginePollData_on_beat_get(long a0, EnginePollData a1) { return asBool(get(a0, "on_beat", false)); }
  public static void EnginePollData_on_beat_set(long a0, EnginePollData a1, boolean a2) { put(a0, "on_beat", a2); }
  public static float EnginePollData_peak_gain_l_get(long a0, EnginePollData a1) { return asFloat(get(a0, "peak_gain_l", 0f)); }
  public static void EnginePollData_peak_gain_l_set(long a0, EnginePollData a1, float a2) { put(a0, "peak_gain_l", a2); }
  public static float EnginePollData_peak_gain_r_get(long a0, EnginePollData a1) { return asFloat(get(a0, "peak_gain_r", 0f)); }
  public static void EnginePollData_peak_gain_r_set(long a0, EnginePollData a1, float a2) { put(a0, "peak_gain_r", a2); }
  public static boolean EnginePollDataBTComp_activated_get(long a0, EnginePollDataBTComp a1) { return asBool(get(a0, "activated", false)); }
  public static void EnginePollDataBTComp_activated_set(long a0, EnginePollDataBTComp a1, boolean a2) { put(a0, "activated", a2); }
  public static long EnginePollDataBTComp_poll_buff_get(long a0, EnginePollDataBTComp a1) { return child(a0, "poll_buff"); }
  public static void EnginePollDataBTComp_poll_buff_set(long a0, EnginePollDataBTComp a1, long a2) { put(a0, "poll_buff", a2); }
  public static int EnginePollDataBTComp_size_get(long a0, EnginePollDataBTComp a1) { return asInt(get(a0, "size", 0)); }
  public static void EnginePollDataBTComp_size_set(long a0, EnginePollDataBTComp a1, int a2) { put(a0, "size", a2); }
  public static int EnginePollDataBTComp_wp_get(long a0, EnginePollDataBTComp a1) { return asInt(get(a0, "wp", 0)); }
  public static void EnginePollDataBTComp_wp_set(long a0, EnginePollDataBTComp a1, int a2) { put(a0, "wp", a2); }
  public static int ENV_TYPE_get() { return 1; }
  public static int EPIANONOUTS_get() { return 2; }
  public static int EPIANONPARAMS_get() { return 12; }
  public static int EPIANONPROGS_get() { return 5; }
  public static int EPIANONVOICES_get() { return 32; }
  public static double EPIANOSILENCE_get() { return 0.0001; }
  public static int EPIANOSTEREOBUFSIZE_get() { return 4096; }
  public static int EPIANOSUSTAIN_get() { return 128; }
  public static int EPIANOWAVELEN_get() { return 422414; }
  public static int EventNative_actual_end_offset_get(long a0, EventNative a1) { return asInt(get(a0, "actual_end_offset", 0)); }
  public static int EventNative_actual_end_offset_plus_get(long a0, EventNative a1) { return asInt(get(a0, "actual_end_offset_plus", 0)); }
  public static void EventNative_actual_end_offset_plus_set(long a0, EventNative a1, int a2) { put(a0, "actual_end_offset_plus", a2); }
  public static void EventNative_actual_end_offset_set(long a0, EventNative a1, int a2) { put(a0, "actual_end_offset", a2); }
  public static int EventNative_actual_note_len_get(long a0, EventNative a1) { return asInt(get(a0, "actual_note_len", 0)); }
  public static void EventNative_actual_note_len_set(long a0, EventNative a1, int a2) { put(a0, "actual_note_len", a2); }
  public static int EventNative_actual_start_offset_get(long a0, EventNative a1) { return asInt(get(a0, "actual_start_offset", 0)); }
  public static void EventNative_actual_start_offset_set(long a0, EventNative a1, int a2) { put(a0, "actual_start_offset", a2); }
  public static float EventNative_automation_curve_pt_x1_get(long a0, EventNative a1) { return asFloat(get(a0, "automation_curve_pt_x1", 0f)); }
  public static void EventNative_automation_curve_pt_x1_set(long a0, EventNative a1, float a2) { put(a0, "automation_curve_pt_x1", a2); }
  public static float EventNative_automation_curve_pt_x2_get(long a0, EventNative a1) { return asFloat(get(a0, "automation_curve_pt_x2", 0f)); }
  public static void EventNative_automation_curve_pt_x2_set(long a0, EventNative a1, float a2) { put(a0, "automation_curve_pt_x2", a2); }
  public static float EventNative_automation_curve_pt_y1_get(long a0, EventNative a1) { return asFloat(get(a0, "automation_curve_pt_y1", 0f)); }
  public static void EventNative_automation_curve_pt_y1_set(long a0, EventNative a1, float a2) { put(a0, "automation_curve_pt_y1", a2); }
  public static float EventNative_automation_curve_pt_y2_get(long a0, EventNative a1) { return asFloat(get(a0, "automation_curve_pt_y2", 0f)); }
  public static void EventNative_automation_curve_pt_y2_set(long a0, EventNative a1, float a2) { put(a0, "automation_curve_pt_y2", a2); }
  public static float EventNative_automation_point_get(long a0, EventNative a1) { return asFloat(get(a0, "automation_point", 0f)); }
  public static void EventNative_automation_point_set(long a0, EventNative a1, float a2) { put(a0, "automation_point", a2); }
  public static float EventNative_balance_get(long a0, EventNative a1) { return asFloat(get(a0, "balance", 0f)); }
  public static float EventNative_balance_l_get(long a0, EventNative a1) { return asFloat(get(a0, "balance_l", 0f)); }
  public static void EventNative_balance_l_set(long a0, EventNative a1, float a2) { put(a0, "balance_l", a2); }
  public static float EventNative_balance_r_get(long a0, EventNative a1) { return asFloat(get(a0, "balance_r", 0f)); }
  public static void EventNative_balance_r_set(long a0, EventNative a1, float a2) { put(a0, "balance_r", a2); }
  public static void EventNative_balance_set(long a0, EventNative a1, float a2) { put(a0, "balance", a2); }
  public static float EventNative_base_freq_get(long a0, EventNative a1) { return asFloat(get(a0, "base_freq", 0f)); }
  public static void EventNative_base_freq_set(long a0, EventNative a1, float a2) { put(a0, "base_freq", a2); }
  public static long EventNative_cache_buffers_get(long a0, EventNative a1) { return child(a0, "cache_buffers"); }
  public static void EventNative_cache_buffers_set(long a0, EventNative a1, long a2) { put(a0, "cache_buffers", a2); }
  public static boolean EventNative_caching_get(long a0, EventNative a1) { return asBool(get(a0, "caching", false)); }
  public static void EventNative_caching_set(long a0, EventNative a1, boolean a2) { put(a0, "caching", a2); }
  public static void EventNative_CalcActualEndOffset(long a0, EventNative a1) {  }
  public static void EventNative_CalcActualNoteLen(long a0, EventNative a1) {  }
  public static void EventNative_CalcEndOffset(long a0, EventNative a1) {  }
  public static void EventNative_CalcOffsets(long a0, EventNative a1) {  }
  public static void EventNative_CalcStartOffset(long a0, EventNative a1) {  }
  public static boolean EventNative_CanJumpStartTime(long a0, EventNative a1, boolean a2) { return false; }
  public static boolean EventNative_CanSetNewStartTime(long a0, EventNative a1, float a2) { return a2 >= 0 && a2 < loopSeconds(loopOf(a0)); }
  public static void EventNative_ClearCache(long a0, EventNative a1) {  }
  public static long EventNative_clone(long a0, EventNative a1, long a2, TrackNative a3) { return copy(a0); }
  public static boolean EventNative_cubic_auto_curve_get(long a0, EventNative a1) { return asBool(get(a0, "cubic_auto_curve", false)); }
  public static void EventNative_cubic_auto_curve_set(long a0, EventNative a1, boolean a2) { put(a0, "cubic_auto_curve", a2); }
  public static int EventNative_debug_cntr_get(long a0, EventNative a1) { return asInt(get(a0, "debug_cntr", 0)); }
  public static void EventNative_debug_cntr_set(long a0, EventNative a1, int a2) { put(a0, "debug_cntr", a2); }
  public static float EventNative_declick_in_get(long a0, EventNative a1) { return asFloat(get(a0, "declick_in", 0f)); }
  public static void EventNative_declick_in_set(long a0, EventNative a1, float a2) { put(a0, "declick_in", a2); }
  public static float EventNative_declick_out_get(long a0, EventNative a1) { return asFloat(get(a0, "declick_out", 0f)); }
  public static void EventNative_declick_out_set(long a0, EventNative a1, float a2) { put(a0, "declick_out", a2); }
  public static boolean EventNative_do_declick_in_get(long a0, EventNative a1) { return asBool(get(a0, "do_declick_in", false)); }
  public static void EventNative_do_declick_in_set(long a0, EventNative a1, boolean a2) { put(a0, "do_declick_in", a2); }
  public static boolean EventNative_do_declick_out_get(long a0, EventNative a1) { return asBool(get(a0, "do_declick_out", false)); }
  public static void EventNative_do_declick_out_set(long a0, EventNative a1, boolean a2) { put(a0, "do_declick_out", a2); }
  public static boolean EventNative_enabled_get(long a0, EventNative a1) { return asBool(get(a0, "enabled", false)); }
  public static void EventNative_enabled_set(long a0, EventNative a1, boolean a2) { put(a0, "enabled", a2); }
  public static int EventNative_end_mix_pos_get(long a0, EventNative a1) { return asInt(get(a0, "end_mix_pos", 0)); }
  public static void EventNative_end_mix_pos_set(long a0, EventNative a1, int a2) { put(a0, "end_mix_pos", a2); }
  public static int EventNative_end_offset_get(long a0, EventNative a1) { return asInt(get(a0, "end_offset", 0)); }
  public static void EventNative_end_offset_set(long a0, EventNative a1, int a2) { put(a0, "end_offset", a2); }
  public static int EventNative_end_quantize_get(long a0, EventNative a1) { return asInt(get(a0, "end_quantize", 0)); }
  public static void EventNative_end_quantize_set(long a0, EventNative a1, int a2) { put(a0, "end_quantize", a2); }
  public static float EventNative_end_time_get(long a0, EventNative a1) { return asFloat(get(a0, "end_time", 0f)); }
  public static void EventNative_end_time_set(long a0, EventNative a1, float a2) { put(a0, "end_time", a2); }
  public static float EventNative_event_vol_get(long a0, EventNative a1) { return asFloat(get(a0, "event_vol", 0f)); }
  public static void EventNative_event_vol_set(long a0, EventNative a1, float a2) { put(a0, "event_vol", a2); }
  public static boolean EventNative_fade_out_flag_get(long a0, EventNative a1) { return asBool(get(a0, "fade_out_flag", false)); }
  public static void EventNative_fade_out_flag_set(long a0, EventNative a1, boolean a2) { put(a0, "fade_out_flag", a2); }
  public static boolean EventNative_fade_out_live_flag_get(long a0, EventNative a1) { return asBool(get(a0, "fade_out_live_flag", false)); }
  public static void EventNative_fade_out_live_flag_set(long a0, EventNative a1, boolean a2) { put(a0, "fade_out_live_flag", a2); }
  public static boolean EventNative_fade_to_delete_flag_get(long a0, EventNative a1) { return asBool(get(a0, "fade_to_delete_flag", false)); }
  public static void EventNative_fade_to_delete_flag_set(long a0, EventNative a1, boolean a2) { put(a0, "fade_to_delete_flag", a2); }
  public static double EventNative_freq_get(long a0, EventNative a1) { return asDouble(get(a0, "freq", 0d)); }
  public static void EventNative_freq_set(long a0, EventNative a1, double a2) { put(a0, "freq", a2); }
  public static int EventNative_GetActualEndOffset(long a0, EventNative a1) { return 0; }
  public static int EventNative_GetActualNoteLen(long a0, EventNative a1) { return 0; }
  public static void EventNative_GetCachedSection(long a0, EventNative a1, long a2, AudioBuffer a3, int a4) {  }
  public static int EventNative_GetEndOffset(long a0, EventNative a1) { return 0; }
  public static int EventNative_GetSamplesNeeded(long a0, EventNative a1, int a2, int a3) { return 0; }
  public static int EventNative_GetStartOffset(long a0, EventNative a1) { return 0; }
  public static int EventNative_GetTotalCacheSize(long a0, EventNative a1) { return 0; }
  public static void EventNative_HandleArpeggiator(long a0, EventNative a1, int a2, int a3) {  }
  public static boolean EventNative_has_played_get(long a0, EventNative a1) { return asBool(get(a0, "has_played", false)); }
  public static void EventNative_has_played_set(long a0, EventNative a1, boolean a2) { put(a0, "has_played", a2); }
  public static boolean EventNative_HasEventHere(long a0, EventNative a1) { return false; }
  public static int EventNative_id_get(long a0, EventNative a1) { return asInt(get(a0, "id", 0)); }
  public static void EventNative_id_set(long a0, EventNative a1, int a2) { put(a0, "id", a2); }
  public static void EventNative_Init(long a0, EventNative a1, long a2, TrackNative a3, float a4, float a5, int a6, int a7, boolean a8) {  }
  public static boolean EventNative_is_arp_event_get(long a0, EventNative a1) { return asBool(get(a0, "is_arp_event", false)); }
  public static void EventNative_is_arp_event_set(long a0, EventNative a1, boolean a2) { put(a0, "is_arp_event", a2); }
  public static boolean EventNative_is_cached_get(long a0, EventNative a1) { return asBool(get(a0, "is_cached", false)); }
  public static void EventNative_is_cached_set(long a0, EventNative a1, boolean a2) { put(a0, "is_cached", a2); }
  public static boolean EventNative_is_live_get(long a0, EventNative a1) { return asBool(get(a0, "is_live", false)); }
  public static void EventNative_is_live_set(long a0, EventNative a1, boolean a2) { put(a0, "is_live", a2); }
  public static boolean EventNative_is_muted_get(long a0, EventNative a1) { return asBool(get(a0, "is_muted", false)); }
  public static void EventNative_is_muted_set(long a0, EventNative a1, boolean a2) { put(a0, "is_muted", a2); }
  public static boolean EventNative_is_preview_get(long a0, EventNative a1) { return asBool(get(a0, "is_preview", false)); }
  public static void EventNative_is_preview_set(long a0, EventNative a1, boolean a2) { put(a0, "is_preview", a2); }
  public static boolean EventNative_is_recorded_get(long a0, EventNative a1) { return asBool(get(a0, "is_recorded", false)); }
  public static void EventNative_is_recorded_set(long a0, EventNative a1, boolean a2) { put(a0, "is_recorded", a2); }
  public static boolean EventNative_is_registered_get(long a0, EventNative a1) { return asBool(get(a0, "is_registered", false)); }
  public static void EventNative_is_registered_set(long a0, EventNative a1, boolean a2) { put(a0, "is_registered", a2); }
  public static boolean EventNative_is_selected_get(long a0, EventNative a1) { return asBool(get(a0, "is_selected", false)); }
  public static void EventNative_is_selected_set(long a0, EventNative a1, boolean a2) { put(a0, "is_selected", a2); }
  public static boolean EventNative_is_slide_get(long a0, EventNative a1) { return asBool(get(a0, "is_slide", false)); }
  public static void EventNative_is_slide_set(long a0, EventNative a1, boolean a2) { put(a0, "is_slide", a2); }
  public static boolean EventNative_is_temp_get(long a0, EventNative a1) { return asBool(get(a0, "is_temp", false)); }
  public static void EventNative_is_temp_set(long a0, EventNative a1, boolean a2) { put(a0, "is_temp", a2); }
  public static boolean EventNative_IsCached(long a0, EventNative a1) { return false; }
  public static boolean EventNative_IsLastAutoEvent(long a0, EventNative a1) { return false; }
  public static boolean EventNative_JumpLength(long a0, EventNative a1, boolean a2) { return false; }
  public static boolean EventNative_JumpStartTime(long a0, EventNative a1, boolean a2) { return false; }
  public static float EventNative_last_freq_get(long a0, EventNative a1) { return asFloat(get(a0, "last_freq", 0f)); }
  public static void EventNative_last_freq_set(long a0, EventNative a1, float a2) { put(a0, "last_freq", a2); }
  public static void EventNative_Lock(long a0, EventNative a1) {  }
  public static boolean EventNative_MixWithVolumes(long a0, EventNative a1, long a2, AudioBuffer a3, long a4, AudioBuffer a5, int a6, int a7) { return false; }
  public static long EventNative_MixWithVolumesForVolProfile(long a0, EventNative a1, long a2, AudioBuffer a3, long a4, AudioBuffer a5, int a6, int a7, long a8) { return child(a0, "MixWithVolumesForVolProfile" + "|" + a2 + "|" + a4 + "|" + a6 + "|" + a7 + "|" + a8); }
  public static String EventNative_note_get(long a0, EventNative a1) { return asString(get(a0, "note", "")); }
  public static int EventNative_note_index_get(long a0, EventNative a1) { return asInt(get(a0, "note_index", 0)); }
  public static void EventNative_note_index_set(long a0, EventNative a1, int a2) { put(a0, "note_index", a2); }
  public static int EventNative_note_len_get(long a0, EventNative a1) { return asInt(get(a0, "note_len", 0)); }
  public static void EventNative_note_len_set(long a0, EventNative a1, int a2) { put(a0, "note_len", a2); }
  public static void EventNative_note_set(long a0, EventNative a1, String a2) { put(a0, "note", a2); }
  public static int EventNative_octave_get(long a0, EventNative a1) { return asInt(get(a0, "octave", 0)); }
  public static void EventNative_octave_set(long a0, EventNative a1, int a2) { put(a0, "octave", a2); }
  public static int EventNative_og_note_length_get(long a0, EventNative a1) { return asInt(get(a0, "og_note_length", 0)); }
  public static void EventNative_og_note_length_set(long a0, EventNative a1, int a2) { put(a0, "og_note_length", a2); }
  public static boolean EventNative_overlap_flag_get(long a0, EventNative a1) { return asBool(get(a0, "overlap_flag", false)); }
  public static void EventNative_overlap_flag_set(long a0, EventNative a1, boolean a2) { put(a0, "overlap_flag", a2); }
  public static int EventNative_passed_note_len_get(long a0, EventNative a1) { return asInt(get(a0, "passed_note_len", 0)); }
  public static void EventNative_passed_note_len_set(long a0, EventNative a1, int a2) { put(a0, "passed_note_len", a2); }
  public static float EventNative_play_freq_get(long a0, EventNative a1) { return asFloat(get(a0, "play_freq", 0f)); }
  public static void EventNative_play_freq_set(long a0, EventNative a1, float a2) { put(a0, "play_freq", a2); }
  public static int EventNative_read_index_get(long a0, EventNative a1) { return asInt(get(a0, "read_index", 0)); }
  public static void EventNative_read_index_set(long a0, EventNative a1, int a2) { put(a0, "read_index", a2); }
  public static boolean EventNative_RemoveEvent(long a0, EventNative a1) { return false; }
  public static void EventNative_Reset(long a0, EventNative a1, boolean a2) {  }
  public static boolean EventNative_reset_cache_after_unlock_get(long a0, EventNative a1) { return asBool(get(a0, "reset_cache_after_unlock", false)); }
  public static void EventNative_reset_cache_after_unlock_set(long a0, EventNative a1, boolean a2) { put(a0, "reset_cache_after_unlock", a2); }
  public static boolean EventNative_reset_cache_flag_get(long a0, EventNative a1) { return asBool(get(a0, "reset_cache_flag", false)); }
  public static void EventNative_reset_cache_flag_set(long a0, EventNative a1, boolean a2) { put(a0, "reset_cache_flag", a2); }
  public static void EventNative_ResetCache(long a0, EventNative a1) {  }
  public static boolean EventNative_send_progress_get(long a0, EventNative a1) { return asBool(get(a0, "send_progress", false)); }
  public static void EventNative_send_progress_set(long a0, EventNative a1, boolean a2) { put(a0, "send_progress", a2); }
  public static void EventNative_SetAutomationCurveX1(long a0, EventNative a1, float a2) { put(a0, "AutomationCurveX1", a2); }
  public static void EventNative_SetAutomationCurveX2(long a0, EventNative a1, float a2) { put(a0, "AutomationCurveX2", a2); }
  public static void EventNative_SetAutomationCurveY1(long a0, EventNative a1, float a2) { put(a0, "AutomationCurveY1", a2); }
  public static void EventNative_SetAutomationCurveY2(long a0, EventNative a1, float a2) { put(a0, "AutomationCurveY2", a2); }
  public static void EventNative_SetAutomationPoint(long a0, EventNative a1, float a2) { put(a0, "AutomationPoint", a2); }
  public static void EventNative_SetBalance(long a0, EventNative a1, float a2) { put(a0, "balance", a2); }
  public static boolean EventNative_SetNewLength(long a0, EventNative a1, float a2) { return setLength(a0, a2); }
  public static boolean EventNative_SetNewNoteIndex(long a0, EventNative a1, int a2) {
    if (a2 < 120 - 127 || a2 > 120) return false; // MIDI 0 to 127 (note index 120 - MIDI)
    put(a0, "note_index", a2);
    return true;
  }
  public static void EventNative_SetNewStartTime(long a0, EventNative a1, float a2) { moveEvent(a0, a2); }
  public static void EventNative_SetVolume(long a0, EventNative a1, float a2) { put(a0, "volume", a2); }
  public static boolean EventNative_should_cache_get(long a0, EventNative a1) { return asBool(get(a0, "should_cache", false)); }
  public static void EventNative_should_cache_set(long a0, EventNative a1, boolean a2) { put(a0, "should_cache", a2); }
  public static float EventNative_slide_freq_get(long a0, EventNative a1) { return asFloat(get(a0, "slide_freq", 0f)); }
  public static void EventNative_slide_freq_set(long a0, EventNative a1, float a2) { put(a0, "slide_freq", a2); }
  public static float EventNative_slide_rate_get(long a0, EventNative a1) { return asFloat(get(a0, "slide_rate", 0f)); }
  public static void EventNative_slide_rate_set(long a0, EventNative a1, float a2) { put(a0, "slide_rate", a2); }
  public static long EventNative_sound_sculper_get(long a0, EventNative a1) { return child(a0, "sound_sculper"); }
  public static void EventNative_sound_sculper_set(long a0, EventNative a1, long a2, SoundSculper a3) { put(a0, "sound_sculper", a2); }
  public static int EventNative_start_delay_get(long a0, EventNative a1) { return asInt(get(a0, "start_delay", 0)); }
  public static void EventNative_start_delay_set(long a0, EventNative a1, int a2) { put(a0, "start_delay", a2); }
  public static int EventNative_start_mix_pos_get(long a0, EventNative a1) { return asInt(get(a0, "start_mix_pos", 0)); }
  public static void EventNative_start_mix_pos_set(long a0, EventNative a1, int a2) { put(a0, "start_mix_pos", a2); }
  public static int EventNative_start_offset_get(long a0, EventNative a1) { return asInt(get(a0, "start_offset", 0)); }
  public static void EventNative_start_offset_set(long a0, EventNative a1, int a2) { put(a0, "start_offset", a2); }
  public static int EventNative_start_quantize_get(long a0, EventNative a1) { return asInt(get(a0, "start_quantize", 0)); }
  public static void EventNative_start_quantize_set(long a0, EventNative a1, int a2) { put(a0, "start_quantize", a2); }
  public static float EventNative_start_time_get(long a0, EventNative a1) { return asFloat(get(a0, "start_time", 0f)); }
  public static void EventNative_start_time_set(long a0, EventNative a1, float a2) { put(a0, "start_time", a2); }
  public static int EventNative_swing_delay_get(long a0, EventNative a1) { return asInt(get(a0, "swing_delay", 0)); }
  public static void EventNative_swing_delay_set(long a0, EventNative a1, int a2) { put(a0, "swing_delay", a2); }
  public static boolean EventNative_tmp_fade_out_flag_get(long a0, EventNative a1) { return asBool(get(a0, "tmp_fade_out_flag", false)); }
  public static void EventNative_tmp_fade_out_flag_set(long a0, EventNative a1, boolean a2) { put(a0, "tmp_fade_out_flag", a2); }
  public static int EventNative_total_write_index_get(long a0, EventNative a1) { return asInt(get(a0, "total_write_index", 0)); }
  public static void EventNative_total_write_index_set(long a0, EventNative a1, int a2) { put(a0, "total_write_index", a2); }
  public static long EventNative_track_get(long a0, EventNative a1) { return child(a0, "track"); }
  public static void EventNative_track_set(long a0, EventNative a1, long a2, TrackNative a3) { put(a0, "track", a2); }
  public static void EventNative_Unlock(long a0, EventNative a1) {  }
  public static boolean EventNative_unreg_callback_from_engine_get(long a0, EventNative a1) { return asBool(get(a0, "unreg_callback_from_engine", false)); }
  public static void EventNative_unreg_callback_from_engine_set(long a0, EventNative a1, boolean a2) { put(a0, "unreg_callback_from_engine", a2); }
  public static boolean EventNative_unreg_callback_needed_get(long a0, EventNative a1) { return asBool(get(a0, "unreg_callback_needed", false)); }
  public static void EventNative_unreg_callback_needed_set(long a0, EventNative a1, boolean a2) { put(a0, "unreg_callback_needed", a2); }
  public static boolean EventNative_unreg_when_reged_get(long a0, EventNative a1) { return asBool(get(a0, "unreg_when_reged", false)); }
  public static void EventNative_unreg_when_reged_set(long a0, EventNative a1, boolean a2) { put(a0, "unreg_when_reged", a2); }
  public static float EventNative_volume_get(long a0, EventNative a1) { return asFloat(get(a0, "volume", 0f)); }
  public static void EventNative_volume_set(long a0, EventNative a1, float a2) { put(a0, "volume", a2); }
  public static int EventNative_write_index_get(long a0, EventNative a1) { return asInt(get(a0, "write_index", 0)); }
  public static void EventNative_write_index_set(long a0, EventNative a1, int a2) { put(a0, "write_index", a2); }
  public static String FormulaPreset_formula_get(long a0, FormulaPreset a1) { return asString(get(a0, "formula", "")); }
  public static void FormulaPreset_formula_set(long a0, FormulaPreset a1, String a2) { put(a0, "formula", a2); }
  public static String FormulaPreset_name_get(long a0, FormulaPreset a1) { return asString(get(a0, "name", "")); }
  public static void FormulaPreset_name_set(long a0, FormulaPreset a1, String a2) { put(a0, "name", a2); }
  public static int FOURTH_ORDER_get() { return 1; }
  public static int FOURTH_ORDER_STEEP_get() { return 5; }
  public static float FreqConverter_GetFundamentalFreq(long a0, FreqConverter a1, long a2, AudioBuffer a3, long a4, TrackNative a5) {
    // Autocorrelation over the first second of the sample, 50 Hz to 2 kHz; -1 when nothing stands out.
    if (a2 == 0) return -1.0f;
    float[] data = audioData(a2);
    int channels = audioChannels(a2);
    int rate = audioRate(a2);
    int n = Math.min(data.length / channels, rate);
    float[] mono = new float[n];
    for (int i = 0; i < n; i++) {
      for (int c = 0; c < channels; c++) mono[i] += data[i * channels + c] / channels;
    }
    double energy = 0;
    for (float v : mono) energy += v * v;
    if (energy == 0) return -1.0f;
    int bestLag = -1;
    double best = 0;
    for (int lag = rate / 2000; lag <= Math.min(rate / 50, n - 1); lag++) {
      double sum = 0;
      for (int i = 0; i + lag < n; i++) sum += mono[i] * mono[i + lag];
      if (sum > best) {
        best = sum;
        bestLag = lag;
      }
    }
    return (bestLag <= 0 || best < 0.3 * energy) ? -1.0f : (float) rate / bestLag;
  }
  public static String freqToNoteCaps(float a0) {
    if (a0 <= 0) return "";
    return noteName(120 - (69 + (int) Math.round(12 * Math.log(a0 / 440.0) / Math.log(2))));
  }
  public static int FUNC_CNT_get() { return 5; }
  public static int FX_TRK_get() { return 101; }
  public static boolean FXChannel_addFX(long a0, FXChannel a1, int a2) { return addFx(a0, a2); }
  public static void FXChannel_addProcessor(long a0, FXChannel a1, int a2, long a3, BaseProcessor a4) {  }
  public static void FXChannel_addRootProcessors(long a0, FXChannel a1) {  }
  public static void FXChannel_copy(long a0, FXChannel a1, long a2, FXChannel a3, int a4) {  }
  public static long FXChannel_GetAutoFloatAtIndex(long a0, FXChannel a1, int a2, int a3) { long p = fxProcessor(a0, a3); return a2 >= 0 && a2 < fxCnt(p) ? child(p, "af|" + a2) : 0L; }
  public static int FXChannel_GetAutoFloatCnt(long a0, FXChannel a1, int a2) { return fxCnt(fxProcessor(a0, a2)); }
  public static int FXChannel_GetFeatureCnt(long a0, FXChannel a1, int a2) { return fxParams(a2).size(); }
  public static int FXChannel_GetFirstProcessorKey(long a0, FXChannel a1) { return fxOrder(a0).isEmpty() ? -1 : asInt(fxOrder(a0).get(0)); }
  public static long FXChannel_GetFXAfs(long a0, FXChannel a1, int a2) { return child(a0, "GetFXAfs" + "|" + a2); }
  public static long FXChannel_GetFXAfsMap(long a0, FXChannel a1) { return child(a0, "GetFXAfsMap"); }
  public static long FXChannel_getFXMap(long a0, FXChannel a1) { return child(a0, "getFXMap"); }
  public static long FXChannel_GetFXOrder(long a0, FXChannel a1) { return child(a0, "GetFXOrder"); }
  public static int FXChannel_GetFXOrderCnt(long a0, FXChannel a1) { return fxOrder(a0).size(); }
  public static void FXChannel_GetKeys(long a0, FXChannel a1, float[] a2, int a3) { for (int i = 0; i < Math.min(a3, a2.length); i++) a2[i] = i < fxOrder(a0).size() ? fxOrder(a0).get(i) : -1; }
  public static String FXChannel_GetParamDisplay(long a0, FXChannel a1, long a2, AutoFloat a3) { return fxDisplay(a2); }
  public static long FXChannel_GetParametricEQ(long a0, FXChannel a1) { return fxProcessor(a0, FX.FXNames.FX_PARAMETRIC_EQ.swigValue()); }
  public static long FXChannel_getProcessor(long a0, FXChannel a1, int a2) { return fxProcessor(a0, a2); }
  public static int FXChannel_getProcessorCnt(long a0, FXChannel a1) { return fxOrder(a0).size(); }
  public static String FXChannel_GetProcessorNameAtIndex(long a0, FXChannel a1, int a2) { return fxName(asInt(at(fxOrder(a0), a2))); }
  public static void FXChannel_GetProcessorState(long a0, FXChannel a1, float[] a2, int a3, int a4) { getFxState(fxProcessor(a0, a3), a2, a4); }
  public static boolean FXChannel_HasFXAfs(long a0, FXChannel a1, int a2) { return false; }
  public static boolean FXChannel_hasProcessor(long a0, FXChannel a1, int a2) { return fxOrder(a0).contains((long) a2); }
  public static boolean FXChannel_hasProcessors(long a0, FXChannel a1) { return !fxOrder(a0).isEmpty(); }
  public static boolean FXChannel_isPointing_get(long a0, FXChannel a1) { return asBool(get(a0, "isPointing", false)); }
  public static void FXChannel_isPointing_set(long a0, FXChannel a1, boolean a2) { put(a0, "isPointing", a2); }
  public static long FXChannel_loop_get(long a0, FXChannel a1) { return asLong(get(a0, "loop", 0L)); }
  public static void FXChannel_loop_set(long a0, FXChannel a1, long a2, LoopNative a3) { put(a0, "loop", a2); }
  public static void FXChannel_MoveFXDown(long a0, FXChannel a1, int a2) { moveFx(a0, a2, a2 + 1); }
  public static void FXChannel_MoveFXUp(long a0, FXChannel a1, int a2) { moveFx(a0, a2, a2 - 1); }
  public static void FXChannel_PutFXAfs(long a0, FXChannel a1, int a2, long a3) {  }
  public static void FXChannel_removeFX(long a0, FXChannel a1, int a2) { removeFx(a0, a2); }
  public static void FXChannel_RemoveFXAfs(long a0, FXChannel a1, int a2) {  }
  public static void FXChannel_removeProcessor(long a0, FXChannel a1, int a2) {  }
  public static void FXChannel_removeRootProcessors(long a0, FXChannel a1) {  }
  public static void FXChannel_reset(long a0, FXChannel a1) { for (long key : fxOrder(a0)) removeFx(a0, (int) key); }
  public static void FXChannel_ResetFX(long a0, FXChannel a1) {  }
  public static void FXChannel_ResetFXAfs(long a0, FXChannel a1) {  }
  public static boolean FXChannel_setFXWithVals(long a0, FXChannel a1, int a2, float[] a3, int a4) { if (!addFx(a0, a2)) return false; setFxState(fxProcessor(a0, a2), a3); return true; }
  public static void FXChannel_SetLastFXToPosition(long a0, FXChannel a1, int a2) { put(a0, "LastFXToPosition", a2); }
  public static long FXChannel_track_get(long a0, FXChannel a1) { return asLong(get(a0, "track", 0L)); }
  public static void FXChannel_track_set(long a0, FXChannel a1, long a2, TrackNative a3) { put(a0, "track", a2); }
  public static void FXInstrument_AddAttachedLoop(long a0, FXInstrument a1, String a2) {  }
  public static void FXInstrument_CleanNonExistentLoopIds(long a0, FXInstrument a1) {  }
  public static long FXInstrument_clone(long a0, FXInstrument a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static int FXInstrument_GetAttachedLoopCnt(long a0, FXInstrument a1) { return 0; }
  public static String FXInstrument_GetAttachedLoopIdAt(long a0, FXInstrument a1, int a2) { return ""; }
  public static long FXInstrument_GetAttachedLoopIds(long a0, FXInstrument a1) { return child(a0, "GetAttachedLoopIds"); }
  public static int FXInstrument_GetFeatureCount(long a0, FXInstrument a1) { return 0; }
  public static long FXInstrument_GetMixingBuf(long a0, FXInstrument a1) { return child(a0, "GetMixingBuf"); }
  public static void FXInstrument_GetState(long a0, FXInstrument a1, float[] a2, int a3) {  }
  public static boolean FXInstrument_HasAttachedLoops(long a0, FXInstrument a1) { return false; }
  public static boolean FXInstrument_HasLoopAttached(long a0, FXInstrument a1, String a2) { return false; }
  public static void FXInstrument_RemoveAttachedLoop(long a0, FXInstrument a1, String a2) {  }
  public static void FXInstrument_Render(long a0, FXInstrument a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void FXInstrument_SetState(long a0, FXInstrument a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static long FXInstrument_SWIGUpcast(long a0) { return a0; }
  public static void FXInstrument_UpdateBufferSize(long a0, FXInstrument a1) {  }
  public static double GATE_VAL_get() { return 0.001; }
  public static double GATE_VAL_LOW_AMP_get() { return 0.0001; }
  public static int GetChordShiftAt(String a0, int a1) { return 0; }
  public static int GetChordSize(String a0) { return 0; }
  public static int GetCurrentIndex() { return 0; }
  public static float getFreq(int a0) { return (float) (440.0 * Math.pow(2.0, (120 - a0 - 69) / 12.0)); }
  public static int GetFXCount() { return FX.FXNames.FX_COUNT.swigValue(); }
  public static int GetFXKeyWithName(String a0) { return fxKey(a0); }
  public static String GetFXName(int a0) { return fxName(a0); }
  public static String GetKeyMapColor(int a0) { return KEY_MAP_COLORS[Math.floorMod(a0, KEY_MAP_COLORS.length)]; }
  public static String GetKeyName(int a0) { return ""; }
  public static int GetKeySize() { return 0; }
  public static int GetScaledInstrCnt() { return 0; }
  public static String GetScaledInstrInstr(int a0) { return ""; }
  public static String GetScaledInstrKey(String a0, int a1) { return ""; }
  public static String GetScaledInstrName(int a0) { return ""; }
  public static float GetTimePerNote() { return 0f; }
  public static void GroupNative_AddLivePlayLoopEvent(long a0, GroupNative a1, long a2, LoopNative a3) { list(a0, "livePlayLoops").add(a2); }
  public static float GroupNative_addSongEvent(long a0, GroupNative a1, long a2, LoopNative a3, int a4, float a5, boolean a6) { float len = asInt(get(a2, "LoopMeasures", 0)); newSongEvent(child(a0, "getSongData"), a2, a5, a5 + len, 0f, len, a4, false); return a5 + len; }
  public static void GroupNative_AddToOrderLoopsVect(long a0, GroupNative a1, long a2, LoopNative a3) {  }
  public static boolean GroupNative_AdjustSongEventEnd__SWIG_0(long a0, GroupNative a1, boolean a2) { return resizeSongEvents(a0, a2 ? 1f : -1f, false); }
  public static boolean GroupNative_AdjustSongEventEnd__SWIG_1(long a0, GroupNative a1, boolean a2, float a3) { return resizeSongEvents(a0, a2 ? Math.abs(a3) : -Math.abs(a3), false); }
  public static boolean GroupNative_AdjustSongEventStart__SWIG_0(long a0, GroupNative a1, boolean a2) { return resizeSongEvents(a0, a2 ? -1f : 1f, true); }
  public static boolean GroupNative_AdjustSongEventStart__SWIG_1(long a0, GroupNative a1, boolean a2, float a3) { return resizeSongEvents(a0, a2 ? -Math.abs(a3) : Math.abs(a3), true); }
  public static void GroupNative_adjustToMeasures(long a0, GroupNative a1) {  }
  public static void GroupNative_ApplyTimeAdjustAfterTempoUpdate(long a0, GroupNative a1) {  }
  public static void GroupNative_CacheAllLoops(long a0, GroupNative a1, boolean a2) {  }
  public static void GroupNative_CancelCaching(long a0, GroupNative a1, boolean a2) {  }
  public static void GroupNative_CancelDecode(long a0, GroupNative a1, boolean a2) {  }
  public static void GroupNative_CancelRecordCountdown(long a0, GroupNative a1) {  }
  public static boolean GroupNative_CheckAllLoopsMuted(long a0, GroupNative a1) {
    for (long loop : list(a0, "loops")) if (!asBool(get(loop, "Muted", false))) return false;
    return !list(a0, "loops").isEmpty();
  }
  public static void GroupNative_ClearMutedSongIndicies(long a0, GroupNative a1) {  }
  public static void GroupNative_ClearOrderLoopsVect(long a0, GroupNative a1) {  }
  public static void GroupNative_ClearSelectedSongEvents(long a0, GroupNative a1) { for (long ev : list(songDataOf(a0), "events")) put(ev, "is_selected", false); }
  public static void GroupNative_ClearUndoLoop(long a0, GroupNative a1) { undoStates(a0).clear(); put(a0, "undoLoopPos", null); }
  public static void GroupNative_ClearUndoSong(long a0, GroupNative a1) { songStates(a0).clear(); put(a0, "undoSongPos", null); }
  /** Copies of the selected song events, the first placed at a2 (measures); false when one would overlap. */
  public static boolean GroupNative_CopyPasteSongEventsInRange(long a0, GroupNative a1, float a2) {
    long data = songDataOf(a0);
    List<Long> sel = selected(list(data, "events"));
    if (sel.isEmpty()) return false;
    float first = Float.MAX_VALUE;
    for (long ev : sel) first = Math.min(first, songStart(ev));
    float shift = a2 - first;
    for (long ev : sel) if (songStart(ev) + shift < 0 || overlaps(data, 0L, songStart(ev) + shift, songEnd(ev) + shift, asInt(get(ev, "song_index", 0)))) return false;
    for (long ev : sel) {
      long c = copy(ev);
      put(c, "start_time", songStart(ev) + shift);
      put(c, "end_time", songEnd(ev) + shift);
      list(data, "events").add(c);
    }
    return true;
  }
  public static long GroupNative_createNewLoop(long a0, GroupNative a1, boolean a2) {
    long loop = newLoop();
    list(a0, "loops").add(loop);
    put(loop, "group", a0);
    if (a2) put(a0, "currentLoop", loop); // a new loop to edit; a stored loop (false) is loaded beside it
    return loop;
  }
  public static long GroupNative_createNewSongData(long a0, GroupNative a1) { long data = alloc("SongDataNative"); put(a0, "getSongData", data); return data; }
  public static boolean GroupNative_editThisLoop(long a0, GroupNative a1, String a2) {
    long loop = find(list(a0, "loops"), "LoopId", a2);
    if (loop != 0) put(a0, "currentLoop", loop);
    return loop != 0;
  }
  public static void GroupNative_EraseSelectedSongEvents(long a0, GroupNative a1) { list(songDataOf(a0), "events").removeAll(selected(list(songDataOf(a0), "events"))); }
  public static float GroupNative_GetAdaptedMasterVol(long a0, GroupNative a1, float a2) { return 0f; }
  public static boolean GroupNative_GetCacheLoops(long a0, GroupNative a1) { return asBool(get(a0, "CacheLoops", false)); }
  public static float GroupNative_GetCacheProgress(long a0, GroupNative a1) { return 0f; }
  public static int GroupNative_getCommonType(long a0, GroupNative a1) { return 0; }
  public static long GroupNative_getCurrentLoop(long a0, GroupNative a1) { return asLong(get(a0, "currentLoop", 0L)); }
  public static int GroupNative_getCurrentlyPlaying(long a0, GroupNative a1) { return list(a0, "loops").indexOf(asLong(get(a0, "currentLoop", 0L))); }
  public static int GroupNative_getCurrentMeasures(long a0, GroupNative a1) { return asInt(get(asLong(get(a0, "currentLoop", 0L)), "LoopMeasures", 0)); }
  public static int GroupNative_GetCurrentSongMeasure(long a0, GroupNative a1) { return 0; }
  public static long GroupNative_GetCurrentUndoLoop(long a0, GroupNative a1) { return child(a0, "GetCurrentUndoLoop"); }
  public static float GroupNative_GetFirstSongEventInRange(long a0, GroupNative a1, float a2, float a3) {
    float first = 0f;
    boolean found = false;
    for (long ev : list(songDataOf(a0), "events")) {
      if (songStart(ev) < a3 && a2 < songEnd(ev) && (!found || songStart(ev) < first)) {
        first = songStart(ev);
        found = true;
      }
    }
    return first;
  }
  public static long GroupNative_getFxChannel(long a0, GroupNative a1) { return child(a0, "getFxChannel"); }
  // A new group snaps to 4, the division NoteLengthsFragment.setGroupHandler opens with (grid_div_icon_4).
  public static int GroupNative_getGrid_snap(long a0, GroupNative a1) { return asInt(get(a0, "Grid_snap", 4)); }
  public static boolean GroupNative_GetInVolMode(long a0, GroupNative a1) { return asBool(get(a0, "InVolMode", false)); }
  public static boolean GroupNative_GetIsCaching(long a0, GroupNative a1) { return false; }
  public static boolean GroupNative_getIsPlaying(long a0, GroupNative a1) { return sequencerPlaying; }
  public static long GroupNative_getLoopAtIndex(long a0, GroupNative a1, int a2) { return at(list(a0, "loops"), a2); }
  public static int GroupNative_getLoopCnt(long a0, GroupNative a1) { return list(a0, "loops").size(); }
  // The looper's length: the one set, else its longest loop's.
  public static int GroupNative_getLooperMeasures(long a0, GroupNative a1) {
    if (obj(a0).fields.containsKey("NewLooperMeasures")) return asInt(get(a0, "NewLooperMeasures", 0));
    int measures = 0;
    for (long loop : list(a0, "loops")) measures = Math.max(measures, asInt(get(loop, "LoopMeasures", 0)));
    return measures;
  }
  public static long GroupNative_getLoopWithId(long a0, GroupNative a1, String a2) { return find(list(a0, "loops"), "LoopId", a2); }
  /** The loop's playhead, a frame offset at the renderer's rate. */
  public static int GroupNative_getPlaybackOffset(long a0, GroupNative a1) { return asInt(get(a0, "playbackOffset", 0)); }
  public static void GroupNative_setPlaybackOffset(long a0, GroupNative a1, int a2) { put(a0, "playbackOffset", a2); }
  public static long GroupNative_getMaster_vol(long a0, GroupNative a1) { return volume(a0, "getMaster_vol"); }
  public static float GroupNative_GetMasterVol(long a0, GroupNative a1) { return autoFloatValue(volume(a0, "getMaster_vol")); }
  public static boolean GroupNative_getMetronome(long a0, GroupNative a1) { return asBool(get(a0, "Metronome", false)); }
  public static long GroupNative_GetNoiseGenerator(long a0, GroupNative a1) { return child(a0, "GetNoiseGenerator"); }
  public static int GroupNative_GetMutedIndexAt(long a0, GroupNative a1, int a2) { return 0; }
  public static int GroupNative_GetMutedIndiciesCount(long a0, GroupNative a1) { return 0; }
  public static boolean GroupNative_getReadyToMix(long a0, GroupNative a1) { return asBool(get(a0, "ReadyToMix", false)); }
  public static long GroupNative_getSampleLoop(long a0, GroupNative a1) { return child(a0, "getSampleLoop"); }
  public static int GroupNative_GetSelectedSongEventCount(long a0, GroupNative a1) { return selected(list(songDataOf(a0), "events")).size(); }
  public static boolean GroupNative_getSend_analyzer(long a0, GroupNative a1) { return asBool(get(a0, "SendAnalyzer", false)); }
  public static long GroupNative_GetSingleSelectedSongEvent(long a0, GroupNative a1) { return at(selected(list(songDataOf(a0), "events")), 0); }
  public static boolean GroupNative_GetSkipRecordCountdown(long a0, GroupNative a1) { return asBool(get(a0, "SkipRecordCountdown", false)); }
  public static long GroupNative_getSongData(long a0, GroupNative a1) { return child(a0, "getSongData"); }
  public static int GroupNative_getZoom_level(long a0, GroupNative a1) { return asInt(get(a0, "Zoom_level", 0)); }
  public static boolean GroupNative_HasCurrentLoopInSong(long a0, GroupNative a1) { return false; }
  public static boolean GroupNative_hasLoop(long a0, GroupNative a1, String a2) { return find(list(a0, "loops"), "LoopId", a2) != 0; }
  public static boolean GroupNative_HasLoopEvents(long a0, GroupNative a1) { return !list(a0, "livePlayLoops").isEmpty(); }
  public static boolean GroupNative_HasRedoLoop(long a0, GroupNative a1) { return undoPos(a0) < undoStates(a0).size() - 1; }
  public static boolean GroupNative_HasRedoSong(long a0, GroupNative a1) { return songUndoPos(a0) < songStates(a0).size() - 1; }
  /** Selects the song events on rows a4 to a5 that play between a2 and a3 (measures); whether there are any. */
  public static boolean GroupNative_HasSongEventsInRange(long a0, GroupNative a1, float a2, float a3, int a4, int a5) {
    boolean any = false;
    for (long ev : list(songDataOf(a0), "events")) {
      int index = asInt(get(ev, "song_index", 0));
      if (index >= a4 && index <= a5 && songStart(ev) < a3 && a2 < songEnd(ev)) {
        put(ev, "is_selected", true);
        any = true;
      }
    }
    return any;
  }
  public static boolean GroupNative_HasTempoChangeTimeAdjustHolder(long a0, GroupNative a1) { return false; }
  public static boolean GroupNative_HasUndoLoop(long a0, GroupNative a1) { return undoPos(a0) > 0; }
  public static boolean GroupNative_HasUndoSong(long a0, GroupNative a1) { return songUndoPos(a0) > 0; }
  public static boolean GroupNative_JumpSongEventHoriz(long a0, GroupNative a1, boolean a2) { return moveSongEvents(a0, a2 ? -1f : 1f, 0); }
  public static boolean GroupNative_JumpSongEventVert(long a0, GroupNative a1, boolean a2) { return moveSongEvents(a0, 0f, a2 ? 1 : -1); }
  public static void GroupNative_Lock(long a0, GroupNative a1) {  }
  public static boolean GroupNative_MoveSongEventHoriz(long a0, GroupNative a1, boolean a2, float a3) { return moveSongEvents(a0, a2 ? -Math.abs(a3) : Math.abs(a3), 0); }
  public static void GroupNative_muteAll(long a0, GroupNative a1) { for (long loop : list(a0, "loops")) put(loop, "Muted", true); }
  public static void GroupNative_muteAllButCurrentLoop(long a0, GroupNative a1) { for (long loop : list(a0, "loops")) put(loop, "Muted", loop != asLong(get(a0, "currentLoop", 0L))); }
  public static void GroupNative_notifyEngineSetToLoop(long a0, GroupNative a1) { put(a0, "playMode", "loop"); }
  public static void GroupNative_notifyEngineSetToLooper(long a0, GroupNative a1) { put(a0, "playMode", "looper"); }
  public static void GroupNative_notifyEngineSetToSong(long a0, GroupNative a1) { put(a0, "playMode", "song"); }
  public static void GroupNative_OrderLoops(long a0, GroupNative a1) {  }
  /** Moves each selected song event to the nearest whole measure; false (and nothing moved) when one would overlap. */
  public static boolean GroupNative_QuantizeSelectedSongEvents(long a0, GroupNative a1) {
    long data = songDataOf(a0);
    List<Long> sel = selected(list(data, "events"));
    for (long ev : sel) {
      float shift = Math.round(songStart(ev)) - songStart(ev);
      if (overlaps(data, ev, songStart(ev) + shift, songEnd(ev) + shift, asInt(get(ev, "song_index", 0)))) return false;
    }
    for (long ev : sel) {
      float shift = Math.round(songStart(ev)) - songStart(ev);
      put(ev, "start_time", songStart(ev) + shift);
      put(ev, "end_time", songEnd(ev) + shift);
    }
    return true;
  }
  public static void GroupNative_ReduceAllLoops(long a0, GroupNative a1) {  }
  public static void GroupNative_RemoveCurrentLoopsFromSong(long a0, GroupNative a1) {  }
  public static void GroupNative_removeCurrentSongData(long a0, GroupNative a1) {  }
  public static void GroupNative_removeEmptyTracks(long a0, GroupNative a1) {
    long loop = asLong(get(a0, "currentLoop", 0L));
    if (loop == 0) return;
    for (long track : list(loop, "tracks")) {
      if (list(track, "events").isEmpty()) LoopNative_removeTrackSafe(loop, null, track, null, false);
    }
  }
  public static void GroupNative_removeEventsPastEnd(long a0, GroupNative a1) {
    long loop = asLong(get(a0, "currentLoop", 0L));
    if (loop == 0) return;
    int end = Math.max(1, asInt(get(loop, "LoopMeasures", 1))) * NativeAudioRenderer.BYTES_PER_BAR;
    for (long track : list(loop, "tracks")) {
      List<Long> events = list(track, "events");
      for (long event : events) {
        if (frames(asFloat(get(event, "start_time", 0f))) >= end) events.remove(event);
      }
    }
  }
  public static void GroupNative_removeLoop(long a0, GroupNative a1, String a2) { removeLoop(a0, find(list(a0, "loops"), "LoopId", a2)); }
  public static void GroupNative_removeLoopAndWait(long a0, GroupNative a1, long a2, LoopNative a3) { removeLoop(a0, a2); }
  public static void GroupNative_RemoveLoopNow(long a0, GroupNative a1, long a2, LoopNative a3) { removeLoop(a0, a2); }
  public static int GroupNative_removeSongEvent(long a0, GroupNative a1, int a2, float a3, boolean a4) { long data = child(a0, "getSongData"); return list(data, "events").remove(Long.valueOf(songEventAt(data, a3, a2))) ? 1 : 0; }
  public static void GroupNative_ResetAllLoopsCache(long a0, GroupNative a1) {  }
  public static void GroupNative_RestartStream(long a0, GroupNative a1) {  }
  public static void GroupNative_SetBufferSize(long a0, GroupNative a1, int a2) { put(a0, "BufferSize", a2); }
  public static void GroupNative_SetBufPosFromSong(long a0, GroupNative a1, float a2) { put(a0, "BufPosFromSong", a2); }
  public static void GroupNative_setCache_file_path(long a0, GroupNative a1, String a2) { put(a0, "Cache_file_path", a2); }
  public static void GroupNative_SetCacheEvents(long a0, GroupNative a1, boolean a2) { put(a0, "CacheEvents", a2); }
  public static void GroupNative_SetCacheLoops(long a0, GroupNative a1, boolean a2) { put(a0, "CacheLoops", a2); }
  public static void GroupNative_SetClearLoopEventsFlag(long a0, GroupNative a1) { list(a0, "livePlayLoops").clear(); }
  public static void GroupNative_SetCopyEditLoopToSongEvents(long a0, GroupNative a1, long a2, LoopNative a3) { put(a0, "CopyEditLoopToSongEvents", a2); }
  public static void GroupNative_SetCutLows(long a0, GroupNative a1, boolean a2) { put(a0, "CutLows", a2); }
  public static void GroupNative_SetDoNotCompressStoredGroups(long a0, GroupNative a1, boolean a2) { put(a0, "DoNotCompressStoredGroups", a2); }
  public static void GroupNative_SetDoneLoading(long a0, GroupNative a1) { put(a0, "DoneLoading", true); }
  public static void GroupNative_setGrid_snap(long a0, GroupNative a1, int a2) { put(a0, "Grid_snap", a2); }
  public static void GroupNative_setIn_intro(long a0, GroupNative a1, boolean a2) { put(a0, "In_intro", a2); }
  public static void GroupNative_SetInVolMode(long a0, GroupNative a1, boolean a2) { put(a0, "InVolMode", a2); }
  public static void GroupNative_setIs_favorite(long a0, GroupNative a1, boolean a2) { put(a0, "Is_favorite", a2); }
  public static void GroupNative_setIs_member(long a0, GroupNative a1, boolean a2) { put(a0, "Is_member", a2); }
  public static void GroupNative_SetLooperPlayAll(long a0, GroupNative a1, boolean a2) { put(a0, "LooperPlayAll", a2); }
  public static void GroupNative_SetMasterVol(long a0, GroupNative a1, float a2) { setAutoFloatValue(volume(a0, "getMaster_vol"), a2); }
  public static void GroupNative_SetMidiConnected(long a0, GroupNative a1, boolean a2) { put(a0, "MidiConnected", a2); }
  public static void GroupNative_setMetronome(long a0, GroupNative a1, boolean a2) { put(a0, "Metronome", a2); }
  public static void GroupNative_SetMonoSamps(long a0, GroupNative a1, boolean a2) { put(a0, "MonoSamps", a2); }
  public static void GroupNative_setNewCurrentLoopMeasures(long a0, GroupNative a1, int a2) { put(a0, "NewCurrentLoopMeasures", a2); put(asLong(get(a0, "currentLoop", 0L)), "LoopMeasures", a2); }
  public static void GroupNative_setNewLooperMeasures(long a0, GroupNative a1, int a2) { put(a0, "NewLooperMeasures", a2); }
  public static void GroupNative_setReadyToMix(long a0, GroupNative a1, boolean a2) { put(a0, "ReadyToMix", a2); }
  public static void GroupNative_setRedo_flag_loop(long a0, GroupNative a1, boolean a2) { put(a0, "Redo_flag_loop", a2); if (a2) stepUndo(a0, false); }
  public static void GroupNative_setRedo_flag_song(long a0, GroupNative a1, boolean a2) { put(a0, "Redo_flag_song", a2); if (a2) stepUndoSong(a0, false); }
  public static void GroupNative_setSend_buff_mode(long a0, GroupNative a1, int a2) { put(a0, "Send_buff_mode", a2); }
  public static void GroupNative_SetSendAnalyzer(long a0, GroupNative a1, boolean a2, int a3) { put(a0, "SendAnalyzer", a2); put(a0, "AnalyzerWidth", a3); }
  public static void GroupNative_SetSetupNewSongFlag(long a0, GroupNative a1, boolean a2) { put(a0, "SetupNewSongFlag", a2); }
  public static void GroupNative_SetSkipRecordCountdown(long a0, GroupNative a1, boolean a2) { put(a0, "SkipRecordCountdown", a2); }
  public static void GroupNative_SetSongEventSelected(long a0, GroupNative a1, long a2, SongEventNative a3) { put(a2, "is_selected", true); }
  public static void GroupNative_SetStoreMyGroupsLocally(long a0, GroupNative a1, boolean a2) { put(a0, "StoreMyGroupsLocally", a2); }
  public static void GroupNative_SetStuckResetFlag(long a0, GroupNative a1) {  }
  public static void GroupNative_setUndo_flag_loop(long a0, GroupNative a1, boolean a2) { put(a0, "Undo_flag_loop", a2); if (a2) stepUndo(a0, true); }
  public static void GroupNative_setUndo_flag_song(long a0, GroupNative a1, boolean a2) { put(a0, "Undo_flag_song", a2); if (a2) stepUndoSong(a0, true); }
  public static void GroupNative_setUpdate_fx_active(long a0, GroupNative a1, boolean a2) { put(a0, "Update_fx_active", a2); }
  public static void GroupNative_setUpdate_fx_channel(long a0, GroupNative a1, long a2, FXChannel a3) { put(a0, "Update_fx_channel", a2); }
  public static void GroupNative_setUpdate_fx_order_pos(long a0, GroupNative a1, int a2) { put(a0, "Update_fx_order_pos", a2); }
  public static void GroupNative_setUpdate_fx_position(long a0, GroupNative a1, int a2) { put(a0, "Update_fx_position", a2); }
  public static void GroupNative_SetUpdateFXFlag(long a0, GroupNative a1, boolean a2) { if (a2) applyFxUpdate(a0); }
  public static void GroupNative_SetUpdateMasterFXFlag(long a0, GroupNative a1, String a2) { put(a0, "UpdateMasterFXFlag", a2); }
  public static void GroupNative_setZoom_level(long a0, GroupNative a1, int a2) { put(a0, "Zoom_level", a2); }
  public static boolean GroupNative_shouldBePlayingCurrentLoop(long a0, GroupNative a1) { return "loop".equals(get(a0, "playMode", null)); }
  public static boolean GroupNative_shouldBePlayingLooper(long a0, GroupNative a1) { return "looper".equals(get(a0, "playMode", null)); }
  public static boolean GroupNative_shouldBePlayingSong(long a0, GroupNative a1) { return "song".equals(get(a0, "playMode", null)); }
  public static void GroupNative_sortLoops(long a0, GroupNative a1, int a2) {  }
  /** Splits the selected song events at the song's current measure; false when it falls inside none. */
  public static boolean GroupNative_SplitSelectedSongEvents(long a0, GroupNative a1) {
    long data = songDataOf(a0);
    float at = GroupNative_GetCurrentSongMeasure(a0, a1);
    boolean any = false;
    for (long ev : selected(list(data, "events"))) {
      if (songStart(ev) < at && at < songEnd(ev)) {
        long c = copy(ev);
        put(c, "start_time", at);
        put(c, "play_start_time", asFloat(get(ev, "play_start_time", 0f)) + at - songStart(ev));
        put(ev, "end_time", at);
        list(data, "events").add(c);
        any = true;
      }
    }
    return any;
  }
  /**
   * The count-in before a take, unless skipped: the armed take starts one bar later, a bar being
   * the sequencer's beats at its tempo.
   */
  public static void GroupNative_StartRecordCountdown(long a0, GroupNative a1) {
    if (asBool(get(a0, "SkipRecordCountdown", false))) return;
    for (Obj o : objects.values()) {
      Object armedAt = o.fields.get("recArmedAt");
      float tempo = asFloat(o.fields.get("TempoFromSequencer"));
      if (!(armedAt instanceof Long) || tempo <= 0) continue;
      for (String k : o.fields.keySet())
        if (k.startsWith("TimeSigFromSequencer|")) {
          o.fields.put("recArmedAt", (Long) armedAt + (long) (Integer.parseInt(k.substring(21)) * 60000f / tempo));
          break;
        }
    }
  }
  public static void GroupNative_Unlock(long a0, GroupNative a1) {  }
  public static void GroupNative_UnMuteAll(long a0, GroupNative a1) { for (long loop : list(a0, "loops")) put(loop, "Muted", false); }
  public static void GroupNative_UpdateUndoLoop(long a0, GroupNative a1, String a2) {
    long loop = asLong(get(a0, "currentLoop", 0L));
    if (loop == 0) return;
    List<UndoState> states = undoStates(a0);
    while (states.size() > undoPos(a0) + 1) states.remove(states.size() - 1);
    states.add(new UndoState(a2, loop));
    while (states.size() > MAX_UNDO_LOOP_CNT_get() + 1) states.remove(0);
    put(a0, "undoLoopPos", states.size() - 1);
  }
  public static void GroupNative_UpdateUndoSong(long a0, GroupNative a1, String a2) {
    List<SongState> states = songStates(a0);
    while (states.size() > songUndoPos(a0) + 1) states.remove(states.size() - 1);
    states.add(new SongState(a2, child(a0, "getSongData")));
    while (states.size() > MAX_UNDO_SONG_CNT_get() + 1) states.remove(0);
    put(a0, "undoSongPos", states.size() - 1);
  }
  public static void Humanize_Cancel(long a0, Humanize a1) { restoreKept(a0); }
  public static long Humanize_events_get(long a0, Humanize a1) { return child(a0, "events"); }
  public static void Humanize_events_set(long a0, Humanize a1, long a2) { put(a0, "events", a2); }
  public static float Humanize_GetStartTimeAmt(long a0, Humanize a1) { return asFloat(get(a0, "StartTimeAmt", 0f)); }
  public static float Humanize_GetVolumeAmt(long a0, Humanize a1) { return asFloat(get(a0, "VolumeAmt", 0f)); }
  public static void Humanize_Init(long a0, Humanize a1) { keep(a0); }
  public static long Humanize_loopNative_get(long a0, Humanize a1) { return child(a0, "loopNative"); }
  public static void Humanize_loopNative_set(long a0, Humanize a1, long a2, LoopNative a3) { put(a0, "loopNative", a2); }
  public static long Humanize_og_starts_get(long a0, Humanize a1) { return child(a0, "og_starts"); }
  public static void Humanize_og_starts_set(long a0, Humanize a1, long a2) { put(a0, "og_starts", a2); }
  public static long Humanize_og_volumes_get(long a0, Humanize a1) { return child(a0, "og_volumes"); }
  public static void Humanize_og_volumes_set(long a0, Humanize a1, long a2) { put(a0, "og_volumes", a2); }
  public static void Humanize_ReseedStartTimes(long a0, Humanize a1) { keep(a0); Humanize_SetStartTimeAmt(a0, a1, Humanize_GetStartTimeAmt(a0, a1)); }
  public static void Humanize_ReseedVolumes(long a0, Humanize a1) { keep(a0); Humanize_SetVolumeAmt(a0, a1, Humanize_GetVolumeAmt(a0, a1)); }
  /** Each selected note starts up to a2 grid steps from where it was, by its own random factor. */
  public static void Humanize_SetStartTimeAmt(long a0, Humanize a1, float a2) {
    put(a0, "StartTimeAmt", a2);
    for (Map.Entry<Long, float[]> e : kept(a0).entrySet()) {
      put(e.getKey(), "start_time", e.getValue()[0]);
      put(e.getKey(), "end_time", e.getValue()[1]);
      moveEvent(e.getKey(), Math.max(0f, e.getValue()[0] + e.getValue()[3] * a2 * stepSeconds()));
    }
  }
  /** Each selected note's volume strays up to half of a2 from what it was, by its own random factor. */
  public static void Humanize_SetVolumeAmt(long a0, Humanize a1, float a2) {
    put(a0, "VolumeAmt", a2);
    for (Map.Entry<Long, float[]> e : kept(a0).entrySet())
      put(e.getKey(), "volume", Math.max(0f, Math.min(1f, e.getValue()[2] + e.getValue()[4] * a2 / 2)));
  }
  public static float Humanize_start_amt_get(long a0, Humanize a1) { return asFloat(get(a0, "start_amt", 0f)); }
  public static void Humanize_start_amt_set(long a0, Humanize a1, float a2) { put(a0, "start_amt", a2); }
  public static long Humanize_starts_get(long a0, Humanize a1) { return child(a0, "starts"); }
  public static void Humanize_starts_set(long a0, Humanize a1, long a2) { put(a0, "starts", a2); }
  public static float Humanize_vol_amt_get(long a0, Humanize a1) { return asFloat(get(a0, "vol_amt", 0f)); }
  public static void Humanize_vol_amt_set(long a0, Humanize a1, float a2) { put(a0, "vol_amt", a2); }
  public static long Humanize_volumes_get(long a0, Humanize a1) { return child(a0, "volumes"); }
  public static void Humanize_volumes_set(long a0, Humanize a1, long a2) { put(a0, "volumes", a2); }
  public static String indexToNoteLowercase(int a0) { return noteName(a0).toLowerCase(java.util.Locale.US); }
  public static int INSTR_AUTOMATION_CTRLR_get() { return 25; }
  public static int INSTR_AUTOMATION_CUSTOM_get() { return 23; }
  public static int INSTR_AUTOMATION_FORMULA_get() { return 22; }
  public static int INSTR_AUTOMATION_LFO_get() { return 6; }
  public static int INSTR_AUTOMATION_POINTS_get() { return 5; }
  public static int INSTR_AUTOMATION_TRK_get() { return 24; }
  public static int INSTR_COUNT_get() { return 26; }
  public static int INSTR_DX10_get() { return 14; }
  public static int INSTR_FMAGIC_get() { return 7; }
  public static int INSTR_FX_get() { return 20; }
  public static int INSTR_IMPORT_get() { return 21; }
  public static int INSTR_JX10_get() { return 15; }
  public static int INSTR_KICKER_get() { return 12; }
  public static int INSTR_MDAVOCODER_get() { return 10; }
  public static int INSTR_OBLADEX_get() { return 16; }
  public static int INSTR_PIANO_get() { return 17; }
  public static int INSTR_PITCH_CORRECTOR2_get() { return 13; }
  public static int INSTR_PITCH_CORRECTOR_get() { return 11; }
  public static int INSTR_SAMPLE_get() { return 0; }
  public static int INSTR_SAMPLER_get() { return 19; }
  public static int INSTR_SCALED_get() { return 1; }
  public static int INSTR_SIMPLE_SINE_get() { return 4; }
  public static int INSTR_TALKBOX_get() { return 18; }
  public static int INSTR_TRACK_STACK_get() { return 8; }
  public static int INSTR_TRISOC_get() { return 2; }
  public static int INSTR_VOCODER_get() { return 9; }
  public static int INSTR_WHOOSHER_get() { return 3; }
  public static int JET_get() { return 1; }
  public static void JNISampleManager_flushSamples() {     for (String id : samples.keySet()) removeStored(samples, id); }
  public static float[] JNISampleManager_GetParametricEQLine(long a0, ParametricEQ a1, int a2) { return new float[0]; }
  public static long JNISampleManager_getSample(String a0) {
    Long ptr = samples.get(a0);
    return ptr == null ? 0L : ptr;
  }
  public static int[] JNISampleManager_GetSampleFramesSection(String a0, int a1, int a2, float a3, float a4) {
    // One peak a column over the section from a3 to a4 seconds, of channel a2, in 16-bit units.
    Long ptr = samples.get(a0);
    if (ptr == null) return new int[0];
    int rate = audioRate(ptr);
    return peaks(ptr, a2, (int) (a3 * rate), (int) (a4 * rate), a1, 32767);
  }
  public static int JNISampleManager_getSampleLength(String a0) {
    Long ptr = samples.get(a0);
    return ptr == null ? 0 : audioFrames(ptr);
  }
  public static int JNISampleManager_GetSampleWaveLen(long a0, TrackNative a1) {
    long ptr = trackSample(a0);
    return ptr == 0 ? 0 : audioFrames(ptr);
  }
  public static int[] JNISampleManager_GetWaveFrames(long a0, TrackNative a1, int a2, int a3) {
    long ptr = trackSample(a0);
    if (ptr == 0) return new int[0];
    return peaks(ptr, -1, 0, audioFrames(ptr), a2, a3);
  }
  public static boolean JNISampleManager_hasSample(String a0) { return samples.containsKey(a0); }
  public static boolean JNISampleManager_hasTempSample(String a0) { return tempSamples.containsKey(a0); }
  public static void JNISampleManager_makeSampleClone(String a0, long a1, AudioBuffer a2) {
    if (a1 != 0) {
      removeStored(samples, a0);
      samples.put(a0, newAudioBuffer(audioData(a1).clone(), audioChannels(a1), audioRate(a1)));
    }
  }
  public static void JNISampleManager_removeSample(String a0) { removeStored(samples, a0); }
  public static void JNISampleManager_removeTempSample(String a0) { removeStored(tempSamples, a0); }
  public static long JX10_clone(long a0, JX10 a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static void JX10_CopyProgram(long a0, JX10 a1) {  }
  public static boolean JX10_EventRegistered(long a0, JX10 a1, long a2, EventNative a3) { return false; }
  public static void JX10_EventReleased(long a0, JX10 a1, long a2, EventNative a3) {  }
  public static String JX10_GetCurrentPreset(long a0, JX10 a1) { return programName(a0, -1); }
  public static int JX10_GetFeatureCount(long a0, JX10 a1) { return 0; }
  public static float JX10_getParameter(long a0, JX10 a1, int a2) { return asFloat(get(a0, "Parameter" + "|" + a2, 0f)); }
  public static String JX10_GetParameterDisplay(long a0, JX10 a1, int a2) { return paramDisplay(a0, "JX10", JX10_PARAMS, a2); }
  public static String JX10_GetParameterLabel(long a0, JX10 a1, int a2) { return paramLabel(a0, "JX10", JX10_PARAMS, a2); }
  public static String JX10_GetParameterName(long a0, JX10 a1, int a2) { return ""; }
  public static String JX10_GetParamId(long a0, JX10 a1, int a2) { return ""; }
  public static String JX10_GetPresetAt(long a0, JX10 a1, int a2) { return programName(a0, a2); }
  public static int JX10_GetPresetCnt(long a0, JX10 a1) { return programCount(a0); }
  public static void JX10_getProgramName(long a0, JX10 a1, String a2) {  }
  public static void JX10_GetState(long a0, JX10 a1, float[] a2, int a3) {  }
  public static void JX10_RegisterEvent(long a0, JX10 a1, long a2, EventNative a3) {  }
  public static void JX10_Render(long a0, JX10 a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void JX10_ResetEvent(long a0, JX10 a1, long a2, EventNative a3) {  }
  public static void JX10_ResetEventCache(long a0, JX10 a1) {  }
  public static void JX10_setParameter(long a0, JX10 a1, int a2, float a3) { put(a0, "Parameter" + "|" + a2, a3); }
  public static void JX10_SetProgram(long a0, JX10 a1, int a2) { setProgram(a0, a2); }
  public static void JX10_setProgramName(long a0, JX10 a1, String a2) { put(a0, "ProgramName", a2); }
  public static void JX10_SetState(long a0, JX10 a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void JX10_Suspend(long a0, JX10 a1) {  }
  public static long JX10_SWIGUpcast(long a0) { return a0; }
  public static void JX10_UnRegisterEvent(long a0, JX10 a1, long a2, EventNative a3) {  }
  public static void JX10_UpdateAfs(long a0, JX10 a1) {  }
  public static double JX10ANALOG_get() { return 0.002; }
  public static int JX10NOUTS_get() { return 2; }
  public static int JX10NPARAMS_get() { return 24; }
  public static int JX10NPROGS_get() { return 64; }
  public static int JX10NVOICES_get() { return 8; }
  public static double JX10PI_get() { return 3.141592653589793; }
  public static double JX10SILENCE_get() { return 0.001; }
  public static double JX10TWOPI_get() { return 6.283185307179586; }
  public static float JX10VOICE_dc2_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "dc2", 0f)); }
  public static void JX10VOICE_dc2_set(long a0, JX10VOICE a1, float a2) { put(a0, "dc2", a2); }
  public static float JX10VOICE_dc_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "dc", 0f)); }
  public static void JX10VOICE_dc_set(long a0, JX10VOICE a1, float a2) { put(a0, "dc", a2); }
  public static float JX10VOICE_detune_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "detune", 0f)); }
  public static void JX10VOICE_detune_set(long a0, JX10VOICE a1, float a2) { put(a0, "detune", a2); }
  public static float JX10VOICE_dp2_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "dp2", 0f)); }
  public static void JX10VOICE_dp2_set(long a0, JX10VOICE a1, float a2) { put(a0, "dp2", a2); }
  public static float JX10VOICE_dp_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "dp", 0f)); }
  public static void JX10VOICE_dp_set(long a0, JX10VOICE a1, float a2) { put(a0, "dp", a2); }
  public static float JX10VOICE_env_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "env", 0f)); }
  public static void JX10VOICE_env_set(long a0, JX10VOICE a1, float a2) { put(a0, "env", a2); }
  public static float JX10VOICE_envd_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "envd", 0f)); }
  public static void JX10VOICE_envd_set(long a0, JX10VOICE a1, float a2) { put(a0, "envd", a2); }
  public static float JX10VOICE_envl_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "envl", 0f)); }
  public static void JX10VOICE_envl_set(long a0, JX10VOICE a1, float a2) { put(a0, "envl", a2); }
  public static float JX10VOICE_f0_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "f0", 0f)); }
  public static void JX10VOICE_f0_set(long a0, JX10VOICE a1, float a2) { put(a0, "f0", a2); }
  public static float JX10VOICE_f1_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "f1", 0f)); }
  public static void JX10VOICE_f1_set(long a0, JX10VOICE a1, float a2) { put(a0, "f1", a2); }
  public static float JX10VOICE_f2_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "f2", 0f)); }
  public static void JX10VOICE_f2_set(long a0, JX10VOICE a1, float a2) { put(a0, "f2", a2); }
  public static float JX10VOICE_fc_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "fc", 0f)); }
  public static void JX10VOICE_fc_set(long a0, JX10VOICE a1, float a2) { put(a0, "fc", a2); }
  public static float JX10VOICE_fenv_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "fenv", 0f)); }
  public static void JX10VOICE_fenv_set(long a0, JX10VOICE a1, float a2) { put(a0, "fenv", a2); }
  public static float JX10VOICE_fenvd_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "fenvd", 0f)); }
  public static void JX10VOICE_fenvd_set(long a0, JX10VOICE a1, float a2) { put(a0, "fenvd", a2); }
  public static float JX10VOICE_fenvl_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "fenvl", 0f)); }
  public static void JX10VOICE_fenvl_set(long a0, JX10VOICE a1, float a2) { put(a0, "fenvl", a2); }
  public static float JX10VOICE_ff_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "ff", 0f)); }
  public static void JX10VOICE_ff_set(long a0, JX10VOICE a1, float a2) { put(a0, "ff", a2); }
  public static float JX10VOICE_lev2_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "lev2", 0f)); }
  public static void JX10VOICE_lev2_set(long a0, JX10VOICE a1, float a2) { put(a0, "lev2", a2); }
  public static float JX10VOICE_lev_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "lev", 0f)); }
  public static void JX10VOICE_lev_set(long a0, JX10VOICE a1, float a2) { put(a0, "lev", a2); }
  public static int JX10VOICE_note_get(long a0, JX10VOICE a1) { return asInt(get(a0, "note", 0)); }
  public static void JX10VOICE_note_set(long a0, JX10VOICE a1, int a2) { put(a0, "note", a2); }
  public static float JX10VOICE_p2_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "p2", 0f)); }
  public static void JX10VOICE_p2_set(long a0, JX10VOICE a1, float a2) { put(a0, "p2", a2); }
  public static float JX10VOICE_p_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "p", 0f)); }
  public static void JX10VOICE_p_set(long a0, JX10VOICE a1, float a2) { put(a0, "p", a2); }
  public static float JX10VOICE_period_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "period", 0f)); }
  public static void JX10VOICE_period_set(long a0, JX10VOICE a1, float a2) { put(a0, "period", a2); }
  public static float JX10VOICE_pmax2_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "pmax2", 0f)); }
  public static void JX10VOICE_pmax2_set(long a0, JX10VOICE a1, float a2) { put(a0, "pmax2", a2); }
  public static float JX10VOICE_pmax_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "pmax", 0f)); }
  public static void JX10VOICE_pmax_set(long a0, JX10VOICE a1, float a2) { put(a0, "pmax", a2); }
  public static float JX10VOICE_saw_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "saw", 0f)); }
  public static void JX10VOICE_saw_set(long a0, JX10VOICE a1, float a2) { put(a0, "saw", a2); }
  public static float JX10VOICE_sin02_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "sin02", 0f)); }
  public static void JX10VOICE_sin02_set(long a0, JX10VOICE a1, float a2) { put(a0, "sin02", a2); }
  public static float JX10VOICE_sin0_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "sin0", 0f)); }
  public static void JX10VOICE_sin0_set(long a0, JX10VOICE a1, float a2) { put(a0, "sin0", a2); }
  public static float JX10VOICE_sin12_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "sin12", 0f)); }
  public static void JX10VOICE_sin12_set(long a0, JX10VOICE a1, float a2) { put(a0, "sin12", a2); }
  public static float JX10VOICE_sin1_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "sin1", 0f)); }
  public static void JX10VOICE_sin1_set(long a0, JX10VOICE a1, float a2) { put(a0, "sin1", a2); }
  public static float JX10VOICE_sinx2_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "sinx2", 0f)); }
  public static void JX10VOICE_sinx2_set(long a0, JX10VOICE a1, float a2) { put(a0, "sinx2", a2); }
  public static float JX10VOICE_sinx_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "sinx", 0f)); }
  public static void JX10VOICE_sinx_set(long a0, JX10VOICE a1, float a2) { put(a0, "sinx", a2); }
  public static float JX10VOICE_target_get(long a0, JX10VOICE a1) { return asFloat(get(a0, "target", 0f)); }
  public static void JX10VOICE_target_set(long a0, JX10VOICE a1, float a2) { put(a0, "target", a2); }
  public static String KeyMapHolder_getColor(long a0, KeyMapHolder a1) { return asString(get(a0, "Color", "")); }
  public static int KeyMapHolder_getEndSample(long a0, KeyMapHolder a1) { return asInt(get(a0, "EndSample", -1)); }
  public static float KeyMapHolder_GetKeyEndTime(long a0, KeyMapHolder a1) { int s = KeyMapHolder_getEndSample(a0, a1); return s < 0 ? -1f : (float) s / NativeAudioRenderer.SAMPLE_RATE; }
  public static int KeyMapHolder_GetKeyIndex(long a0, KeyMapHolder a1) { return asInt(get(a0, "KeyIndex", 0)); }
  public static float KeyMapHolder_GetKeyTime(long a0, KeyMapHolder a1) { return (float) KeyMapHolder_getStartSample(a0, a1) / NativeAudioRenderer.SAMPLE_RATE; }
  public static int KeyMapHolder_getStartSample(long a0, KeyMapHolder a1) { return asInt(get(a0, "StartSample", 0)); }
  public static void KeyMapHolder_setColor(long a0, KeyMapHolder a1, String a2) { put(a0, "Color", a2); }
  // A key map moved to another key: the key of that frequency (getFreq's inverse).
  public static void KeyMapHolder_SetKeyFreq(long a0, KeyMapHolder a1, float a2) { put(a0, "KeyFreq", a2); put(a0, "KeyIndex", 51 - (int) Math.round(12 * Math.log(a2 / 440.0) / Math.log(2))); }
  public static int KGRP_end_get(long a0, KGRP a1) { return asInt(get(a0, "end", 0)); }
  public static void KGRP_end_set(long a0, KGRP a1, int a2) { put(a0, "end", a2); }
  public static int KGRP_high_get(long a0, KGRP a1) { return asInt(get(a0, "high", 0)); }
  public static void KGRP_high_set(long a0, KGRP a1, int a2) { put(a0, "high", a2); }
  public static int KGRP_loop_get(long a0, KGRP a1) { return asInt(get(a0, "loop", 0)); }
  public static void KGRP_loop_set(long a0, KGRP a1, int a2) { put(a0, "loop", a2); }
  public static int KGRP_pos_get(long a0, KGRP a1) { return asInt(get(a0, "pos", 0)); }
  public static void KGRP_pos_set(long a0, KGRP a1, int a2) { put(a0, "pos", a2); }
  public static int KGRP_root_get(long a0, KGRP a1) { return asInt(get(a0, "root", 0)); }
  public static void KGRP_root_set(long a0, KGRP a1, int a2) { put(a0, "root", a2); }
  public static String Kicker_GetNote(long a0, Kicker a1) { return ""; }
  public static long Kicker_SWIGUpcast(long a0) { return a0; }
  public static int LFO_BAL_get() { return 102; }
  public static boolean LFO_GetInvert(long a0, LFO a1) { return asBool(get(a0, "Invert", false)); }
  public static boolean LFO_getInvert(long a0, LFO a1) { return asBool(get(a0, "Invert", false)); }
  public static boolean LFO_getTempo_lock(long a0, LFO a1) { return asBool(get(a0, "Tempo_lock", false)); }
  public static int LFO_getWave(long a0, LFO a1) { return asInt(get(a0, "Wave", 0)); }
  public static int LFO_PITCH_get() { return 103; }
  public static void LFO_SetInvert(long a0, LFO a1, boolean a2) { put(a0, "Invert", a2); }
  public static void LFO_setTempo_lock(long a0, LFO a1, boolean a2) { put(a0, "Tempo_lock", a2); }
  public static void LFO_setWave(long a0, LFO a1, int a2) { put(a0, "Wave", a2); }
  public static int LFO_TYPE_get() { return 104; }
  public static int LFO_VOL_get() { return 105; }
  public static String LIBSOXRBACKUP_get() { return "LIBSOXRBACKUP"; }
  public static int LOOP_ENDING_get() { return 2; }
  public static int LOOP_MID_get() { return 1; }
  public static int LOOP_SORT_DATE_get() { return 2; }
  public static int LOOP_SORT_FREQUENCY_get() { return 4; }
  public static int LOOP_SORT_LENGTH_get() { return 3; }
  public static int LOOP_SORT_NAME_get() { return 1; }
  public static int LOOP_SORT_TYPE_get() { return 0; }
  public static int LOOP_STARTING_get() { return 0; }
  public static void LoopNative_AddAllowedFeature(long a0, LoopNative a1, int a2) {  }
  /** A note at the start time (seconds) and note index on the loop's track a4; none twice at one place. */
  public static boolean LoopNative_addEvent(long a0, LoopNative a1, float a2, int a3, int a4) {
    long track = at(list(a0, "tracks"), a4);
    if (track == 0) return false;
    for (long event : list(track, "events"))
      if (asFloat(get(event, "start_time", 0f)) == a2 && asInt(get(event, "note_index", 0)) == a3) return false;
    addEvent(track, a2, a2, a3, 0);
    return true;
  }
  public static void LoopNative_addLiveEvent(long a0, LoopNative a1, int a2, float a3) {
    long track = asLong(get(a0, "selectedTrack", 0L));
    if (track != 0) liveNotes(track).put(a2, a3);
  }
  public static boolean LoopNative_addLiveMidiEvent(long a0, LoopNative a1, int a2, float a3) {
    long track = asLong(get(a0, "selectedTrack", 0L));
    if (track == 0) return false;
    liveNotes(track).put(a2, a3);
    return true;
  }
  public static void LoopNative_AddOrRemoveSelectedEvent(long a0, LoopNative a1, long a2, EventNative a3, boolean a4) { put(a2, "is_selected", !asBool(get(a2, "is_selected", false))); }
  public static void LoopNative_AddPreviewEvent(long a0, LoopNative a1, String a2) {  }
  public static boolean LoopNative_AdjustMidiKnob(long a0, LoopNative a1, int a2, float a3) { return false; }
  public static void LoopNative_AdjustSelectedEventsBalance(long a0, LoopNative a1, float a2) { for (long event : selected(loopEvents(a0))) put(event, "balance", a2); }
  public static void LoopNative_AdjustSelectedEventsLength(long a0, LoopNative a1, float a2) {
    for (long event : selected(loopEvents(a0))) setLength(event, asFloat(get(event, "end_time", 0f)) - asFloat(get(event, "start_time", 0f)) + a2);
  }
  /** Moves the selected events' note indexes by a2; false (and nothing moved) when one would leave the keys. */
  public static boolean LoopNative_AdjustSelectedEventsNoteIndex(long a0, LoopNative a1, int a2) {
    List<Long> sel = selected(loopEvents(a0));
    for (long event : sel) {
      int index = asInt(get(event, "note_index", 0)) + a2;
      if (index < 120 - 127 || index > 120) return false;
    }
    for (long event : sel) put(event, "note_index", asInt(get(event, "note_index", 0)) + a2);
    return !sel.isEmpty();
  }
  public static void LoopNative_AdjustSelectedEventsStartTime(long a0, LoopNative a1, float a2) {
    for (long event : selected(loopEvents(a0))) moveEvent(event, asFloat(get(event, "start_time", 0f)) + a2);
  }
  public static void LoopNative_AdjustSelectedEventsVolume(long a0, LoopNative a1, float a2) { for (long event : selected(loopEvents(a0))) put(event, "volume", a2); }
  public static void LoopNative_AttachLoopsTmpAutomatableValues(long a0, LoopNative a1) {  }
  public static void LoopNative_BuildLoopWave(long a0, LoopNative a1, boolean a2, boolean a3) {
    put(a0, "WaveBmpSize", renderLoop(a0).length / 2 / WAVE_FRAMES_PER_POINT);
    put(a0, "HasWaveBuf", true);
  }
  public static void LoopNative_CacheLoop(long a0, LoopNative a1, boolean a2, boolean a3, boolean a4, boolean a5) {  }
  public static boolean LoopNative_CheckHasAllowedFeature(long a0, LoopNative a1, int a2) { return false; }
  /** 0 when no selected event is an automation point, 2 when all are, 1 when some are. */
  public static int LoopNative_CheckSelectedHasAutoPts(long a0, LoopNative a1) {
    List<Long> sel = selected(loopEvents(a0));
    int points = 0;
    for (long event : sel) if (isAutomationTrack(asLong(get(event, "track", 0L)))) points++;
    return points == 0 ? 0 : points == sel.size() ? 2 : 1;
  }
  public static void LoopNative_ClearLoopCache(long a0, LoopNative a1) {  }
  public static void LoopNative_ClearLoopsTmpRegisteredAutomatableValues(long a0, LoopNative a1) {  }
  public static void LoopNative_ClearSelectedEvents(long a0, LoopNative a1) { for (long event : loopEvents(a0)) put(event, "is_selected", false); }
  public static long LoopNative_createNewRecTrack(long a0, LoopNative a1, long a2, FXChannel a3) {
    long track = addTrack(a0, -1);
    put(track, "fxChannel", a2);
    put(track, "recTrack", true);
    return track;
  }
  public static long LoopNative_createNewTrack(long a0, LoopNative a1) { return addTrack(a0, -1); }
  public static void LoopNative_DeleteCopiedSelectedEvents(long a0, LoopNative a1) { list(a0, "copied").clear(); }
  public static void LoopNative_DestroyRecCompressor(long a0, LoopNative a1) {  }
  public static void LoopNative_detachMidi(long a0, LoopNative a1) {  }
  public static void LoopNative_eraseAllEventsFromTrack(long a0, LoopNative a1) {  }
  /** Removes the notes of every track of the loop that start within frames a2 up to a3. */
  public static void LoopNative_EraseEventsInRange(long a0, LoopNative a1, int a2, int a3) {
    for (long track : list(a0, "tracks")) TrackNative_EraseTrackEventsInRange(track, null, a2, a3);
  }
  public static void LoopNative_EraseRecordedEventsInRange(long a0, LoopNative a1, int a2, int a3) {  }
  public static void LoopNative_EraseSelectedEvents(long a0, LoopNative a1) {
    for (long track : list(a0, "tracks")) list(track, "events").removeIf(event -> asBool(get(event, "is_selected", false)));
  }
  public static void LoopNative_ExportLoopToAudioBuffer(long a0, LoopNative a1, String a2) {
    try {
      writeWav(a2, renderLoop(a0), 2, NativeAudioRenderer.SAMPLE_RATE, 16);
    } catch (IOException e) {
      // Nothing to report: the caller checks the file.
    }
  }
  public static String LoopNative_ExportLoopToFile(long a0, LoopNative a1, String a2, String a3, int a4, int a5, int a6, int a7) {
    // a4 is the format (1 MP3, 2 Ogg, 3 WAV) and a5 the sample rate. Only WAV can be written here.
    if (a4 != 3) return "";
    String name = asString(get(a0, "LoopName", "loop")).replaceAll("[^A-Za-z0-9 _().-]", "_");
    File out = new File(a3, (name.isEmpty() ? "loop" : name) + ".wav");
    try {
      writeWav(out.getAbsolutePath(), resample(renderLoop(a0), 2, NativeAudioRenderer.SAMPLE_RATE, a5), 2, a5, 16);
      return out.getAbsolutePath();
    } catch (IOException e) {
      return "";
    }
  }
  public static float LoopNative_GetAdaptedLoopVolume(long a0, LoopNative a1, float a2) { return 0f; }
  public static int LoopNative_GetAllowedFeatureAt(long a0, LoopNative a1, int a2) { return 0; }
  public static int LoopNative_GetAllowedFeatureCnt(long a0, LoopNative a1) { return 0; }
  public static int LoopNative_getApp_version(long a0, LoopNative a1) { return asInt(get(a0, "App_version", 0)); }
  public static int[] LoopNative_GetAutomationForSection(long a0, LoopNative a1, int a2, int a3, int a4, int a5, float a6) { return new int[0]; }
  public static int LoopNative_GetAutomationTrackCount(long a0, LoopNative a1) { return 0; }
  public static float LoopNative_GetCachePrevProgress(long a0, LoopNative a1) { return asFloat(get(a0, "CachePrevProgress", 0f)); }
  public static float LoopNative_GetCacheProgress(long a0, LoopNative a1) { return 0f; }
  public static int LoopNative_getCustom_color(long a0, LoopNative a1) { return asInt(get(a0, "Custom_color", 0)); }
  public static String LoopNative_getDateCreated(long a0, LoopNative a1) { return asString(get(a0, "DateCreated", "")); }
  public static boolean LoopNative_getDo_not_reduce(long a0, LoopNative a1) { return asBool(get(a0, "Do_not_reduce", false)); }
  public static int LoopNative_getEdit_version(long a0, LoopNative a1) { return asInt(get(a0, "Edit_version", 0)); }
  public static long LoopNative_getEvent(long a0, LoopNative a1, float a2, int a3) { return child(a0, "getEvent" + "|" + a2 + "|" + a3); }
  public static String LoopNative_getFill_type(long a0, LoopNative a1) { return asString(get(a0, "Fill_type", "-1")); }
  public static long LoopNative_GetFirstEventInLoopRange(long a0, LoopNative a1, int a2, int a3) { return firstInRange(loopEvents(a0), a2, a3); }
  public static long LoopNative_GetFirstSelectedEvent(long a0, LoopNative a1) { return at(selected(loopEvents(a0)), 0); }
  public static int[] LoopNative_getFrameGainsForLoop(long a0, LoopNative a1, int a2, int a3) { return new int[Math.max(0, a2)]; }
  public static int[] LoopNative_getFrameGainsForSection(long a0, LoopNative a1, int a2, int a3, int a4) { return new int[Math.max(0, a2)]; }
  public static long LoopNative_getFxChannel(long a0, LoopNative a1) { long c = child(a0, "getFxChannel"); put(c, "loop", a0); return c; }
  public static boolean LoopNative_getHasMissing(long a0, LoopNative a1) { return asBool(get(a0, "HasMissing", false)); }
  public static boolean LoopNative_getIs_cached(long a0, LoopNative a1) { return asBool(get(a0, "Is_cached", false)); }
  public static boolean LoopNative_getIs_caching(long a0, LoopNative a1) { return asBool(get(a0, "Is_caching", false)); }
  public static boolean LoopNative_getIs_currently_producing(long a0, LoopNative a1) { return asBool(get(a0, "Is_currently_producing", false)); }
  public static boolean LoopNative_getIs_proposed(long a0, LoopNative a1) { return asBool(get(a0, "Is_proposed", false)); }
  public static boolean LoopNative_getIs_reduced(long a0, LoopNative a1) { return asBool(get(a0, "Is_reduced", false)); }
  public static boolean LoopNative_getIs_saved(long a0, LoopNative a1) { return asBool(get(a0, "Is_saved", false)); }
  public static boolean LoopNative_getIs_temp(long a0, LoopNative a1) { return asBool(get(a0, "Is_temp", false)); }
  public static boolean LoopNative_getIsCurrentLoop(long a0, LoopNative a1) { return asBool(get(a0, "IsCurrentLoop", false)); }
  public static boolean LoopNative_getIsMuted(long a0, LoopNative a1) { return asBool(get(a0, "Muted", false)); }
  public static boolean LoopNative_getIsMutedNow(long a0, LoopNative a1) { return asBool(get(a0, "Muted", false)); }
  public static int LoopNative_getLive_play_buf_pos(long a0, LoopNative a1) { return 0; }
  public static long LoopNative_getLoop_peaks(long a0, LoopNative a1) { return child(a0, "getLoop_peaks"); }
  public static long LoopNative_getLoop_vol_af(long a0, LoopNative a1) { return volume(a0, "getLoop_vol_af"); }
  public static String LoopNative_getLoopId(long a0, LoopNative a1) { return asString(get(a0, "LoopId", "")); }
  public static int LoopNative_getLoopMeasures(long a0, LoopNative a1) { return asInt(get(a0, "LoopMeasures", 0)); }
  public static String LoopNative_getLoopName(long a0, LoopNative a1) { return asString(get(a0, "LoopName", "")); }
  public static float LoopNative_GetLoopVolume(long a0, LoopNative a1) { return autoFloatValue(volume(a0, "getLoop_vol_af")); }
  public static boolean LoopNative_getMicToMidi(long a0, LoopNative a1) { return false; }
  public static boolean LoopNative_getNever_cache(long a0, LoopNative a1) { return asBool(get(a0, "Never_cache", false)); }
  public static boolean LoopNative_getNo_cache_needed(long a0, LoopNative a1) { return false; }
  public static int LoopNative_getOffline_action(long a0, LoopNative a1) { return asInt(get(a0, "Offline_action", 0)); }
  public static int LoopNative_getPlayType(long a0, LoopNative a1) { return asInt(get(a0, "PlayType", 0)); }
  public static int LoopNative_getPosition(long a0, LoopNative a1) { return asInt(get(a0, "Position", 0)); }
  public static float LoopNative_getProg_bar_pos_frac(long a0, LoopNative a1) { return asFloat(get(a0, "Prog_bar_pos_frac", 0f)); }
  public static int LoopNative_getRec_end_quantize(long a0, LoopNative a1) { return asInt(get(a0, "Rec_end_quantize", 0)); }
  public static boolean LoopNative_getRec_live_event(long a0, LoopNative a1) { return asBool(get(a0, "LiveEventRecording", false)); }
  public static boolean LoopNative_getRec_overwrite(long a0, LoopNative a1) { return false; }
  public static int LoopNative_getRec_start_quantize(long a0, LoopNative a1) { return asInt(get(a0, "Rec_start_quantize", 0)); }
  public static int LoopNative_GetSelectedEventCount(long a0, LoopNative a1) { return selected(loopEvents(a0)).size(); }
  public static long LoopNative_GetSelectedTrack(long a0, LoopNative a1) { return asLong(get(a0, "selectedTrack", 0L)); }
  public static boolean LoopNative_getSong_mute_looper_flag(long a0, LoopNative a1) { return asBool(get(a0, "Song_mute_looper_flag", false)); }
  public static long LoopNative_getTempRecTrack(long a0, LoopNative a1) { return child(a0, "getTempRecTrack"); }
  public static long LoopNative_getTrack(long a0, LoopNative a1, int a2) { return at(list(a0, "tracks"), a2); }
  public static int LoopNative_getTrackCnt(long a0, LoopNative a1) { return list(a0, "tracks").size(); }
  public static int LoopNative_GetTrackIndex(long a0, LoopNative a1, long a2, TrackNative a3) { return list(a0, "tracks").indexOf(a2); }
  public static long LoopNative_GetTrackWithId(long a0, LoopNative a1, int a2) { return find(list(a0, "tracks"), "Track_id", a2); }
  public static long LoopNative_GetTrackWithSampleId(long a0, LoopNative a1, String a2) { return find(list(a0, "tracks"), "SampleId", a2); }
  public static int LoopNative_getType(long a0, LoopNative a1) { return asInt(get(a0, "Type", 0)); }
  public static String LoopNative_getUserName(long a0, LoopNative a1) { return asString(get(a0, "UserName", "")); }
  public static int LoopNative_getWaveBmpSize(long a0, LoopNative a1) { return asInt(get(a0, "WaveBmpSize", 0)); }
  public static void LoopNative_HandleLinkingTracks(long a0, LoopNative a1) {  }
  public static boolean LoopNative_HasChangedInstruments(long a0, LoopNative a1) { return false; }
  public static boolean LoopNative_HasEvents(long a0, LoopNative a1) { return hasNotes(a0, Long.MIN_VALUE, Long.MAX_VALUE); }
  public static boolean LoopNative_HasFXInstrumentTracks(long a0, LoopNative a1) { return false; }
  public static boolean LoopNative_HasLoopEventsInRange(long a0, LoopNative a1, int a2, int a3) { return firstInRange(loopEvents(a0), a2, a3) != 0; }
  public static boolean LoopNative_hasTempRecTrack(long a0, LoopNative a1) { return false; }
  public static boolean LoopNative_HasVocoderTrack(long a0, LoopNative a1) { return false; }
  public static boolean LoopNative_HasWaveBuf(long a0, LoopNative a1) { return asBool(get(a0, "HasWaveBuf", false)); }
  public static long LoopNative_insertNewTrack(long a0, LoopNative a1, int a2) { return addTrack(a0, a2); }
  public static void LoopNative_JumpSelectedEventsLength(long a0, LoopNative a1, boolean a2) { LoopNative_AdjustSelectedEventsLength(a0, a1, a2 ? stepSeconds() : -stepSeconds()); }
  /** Moves the selected events a grid step later (or earlier); false (and nothing moved) when one would leave the loop. */
  public static boolean LoopNative_JumpSelectedEventsStartTime(long a0, LoopNative a1, boolean a2) {
    List<Long> sel = selected(loopEvents(a0));
    float step = a2 ? stepSeconds() : -stepSeconds();
    for (long event : sel) if (!EventNative_CanSetNewStartTime(event, null, asFloat(get(event, "start_time", 0f)) + step)) return false;
    for (long event : sel) moveEvent(event, asFloat(get(event, "start_time", 0f)) + step);
    return !sel.isEmpty();
  }
  public static void LoopNative_Lock(long a0, LoopNative a1) {  }
  public static void LoopNative_MoveTrackToIndex(long a0, LoopNative a1, int a2, int a3) {
    List<Long> tracks = list(a0, "tracks");
    if (a2 >= 0 && a2 < tracks.size() && a3 >= 0 && a3 < tracks.size()) tracks.add(a3, tracks.remove(a2));
  }
  public static void LoopNative_muteLoop(long a0, LoopNative a1, boolean a2) { put(a0, "Muted", a2); }
  public static void LoopNative_muteLooperLoop(long a0, LoopNative a1, boolean a2) { put(a0, "Muted", a2); }
  public static void LoopNative_muteLoopNow(long a0, LoopNative a1, boolean a2) { put(a0, "Muted", a2); }
  /** Copies of the copied events, the first at the playhead, selected in their place. */
  public static void LoopNative_PasteCopiedEventsHere(long a0, LoopNative a1) {
    List<Long> copied = list(a0, "copied");
    if (copied.isEmpty()) return;
    float shift = playheadSeconds(a0) - asFloat(get(copied.get(0), "start_time", 0f));
    for (long event : copied) pasteEvent(event, asFloat(get(event, "start_time", 0f)) + shift);
  }
  public static void LoopNative_PasteCopiedLoopEvents(long a0, LoopNative a1, int a2, int a3, int a4) {  }
  /** Moves the selected events' starts (or, preserving starts, their ends) to the nearest step of a2 ticks (two thirds of it for triplets). */
  public static void LoopNative_QuantizeSelectedEvents(long a0, LoopNative a1, int a2, boolean a3, boolean a4) {
    if (a2 <= 0) return;
    float step = (a3 ? a2 * 2f / 3f : a2) / NativeAudioRenderer.SAMPLE_RATE;
    for (long event : selected(loopEvents(a0))) {
      float start = asFloat(get(event, "start_time", 0f)), end = asFloat(get(event, "end_time", 0f));
      if (a4) setLength(event, Math.max(step, Math.round(end / step) * step - start));
      else if (!moveEvent(event, Math.round(start / step) * step)) moveEvent(event, Math.round(start / step - 1) * step);
    }
  }
  public static void LoopNative_ReduceLoop(long a0, LoopNative a1, boolean a2) {  }
  public static void LoopNative_RegisterAllEvents(long a0, LoopNative a1) {  }
  public static void LoopNative_RemoveAllPreviewEvents(long a0, LoopNative a1) {  }
  public static void LoopNative_RemoveAllTracks(long a0, LoopNative a1) {
    list(a0, "tracks").clear();
    put(a0, "selectedTrack", 0L);
  }
  public static boolean LoopNative_removeEvent(long a0, LoopNative a1, long a2, EventNative a3, int a4) { return list(asLong(get(a2, "track", 0L)), "events").remove(a2); }
  public static void LoopNative_removeLiveEvent(long a0, LoopNative a1, int a2) {
    long track = asLong(get(a0, "selectedTrack", 0L));
    if (track != 0) liveNotes(track).remove(a2);
  }
  public static void LoopNative_removeLiveMidiEvent(long a0, LoopNative a1, int a2) {
    long track = asLong(get(a0, "selectedTrack", 0L));
    if (track != 0) liveNotes(track).remove(a2);
  }
  public static void LoopNative_RemoveSelectedTrack(long a0, LoopNative a1) {
    list(a0, "tracks").remove(asLong(get(a0, "selectedTrack", 0L)));
    put(a0, "selectedTrack", at(list(a0, "tracks"), 0));
  }
  public static void LoopNative_removeTrackSafe(long a0, LoopNative a1, long a2, TrackNative a3, boolean a4) {
    list(a0, "tracks").remove(a2);
    if (asLong(get(a0, "selectedTrack", 0L)) == a2) put(a0, "selectedTrack", at(list(a0, "tracks"), 0));
    if (asBool(get(a2, "recTrack", false)) && recordCallbacks != null) recordCallbacks.doneRemovingRecTrack();
  }
  public static void LoopNative_ResetAllButCache(long a0, LoopNative a1) {  }
  public static void LoopNative_ResetAllEventsCache(long a0, LoopNative a1) {  }
  public static void LoopNative_ResetSelectedTrack(long a0, LoopNative a1) { put(a0, "selectedTrack", at(list(a0, "tracks"), 0)); }
  public static void LoopNative_setApp_version(long a0, LoopNative a1, int a2) { put(a0, "App_version", a2); }
  public static void LoopNative_setCustom_color(long a0, LoopNative a1, int a2) { put(a0, "Custom_color", a2); }
  public static void LoopNative_setDateCreated(long a0, LoopNative a1, String a2) { put(a0, "DateCreated", a2); }
  public static void LoopNative_setDo_not_reduce(long a0, LoopNative a1, boolean a2) { put(a0, "Do_not_reduce", a2); }
  public static void LoopNative_setEdit_version(long a0, LoopNative a1, int a2) { put(a0, "Edit_version", a2); }
  public static void LoopNative_setHasMissing(long a0, LoopNative a1, boolean a2) { put(a0, "HasMissing", a2); }
  public static void LoopNative_setIs_cached(long a0, LoopNative a1, boolean a2) { put(a0, "Is_cached", a2); }
  public static void LoopNative_setIs_caching(long a0, LoopNative a1, boolean a2) { put(a0, "Is_caching", a2); }
  public static void LoopNative_setIs_currently_producing(long a0, LoopNative a1, boolean a2) { put(a0, "Is_currently_producing", a2); }
  public static void LoopNative_setIs_downvoted(long a0, LoopNative a1, boolean a2) { put(a0, "Is_downvoted", a2); }
  public static void LoopNative_setIs_proposed(long a0, LoopNative a1, boolean a2) { put(a0, "Is_proposed", a2); }
  public static void LoopNative_setIs_reduced(long a0, LoopNative a1, boolean a2) { put(a0, "Is_reduced", a2); }
  public static void LoopNative_setIs_restored(long a0, LoopNative a1, boolean a2) { put(a0, "Is_restored", a2); }
  public static void LoopNative_setIs_temp(long a0, LoopNative a1, boolean a2) { put(a0, "Is_temp", a2); }
  public static void LoopNative_setIs_saved(long a0, LoopNative a1, boolean a2) { put(a0, "Is_saved", a2); }
  public static void LoopNative_setIsCurrentLoop(long a0, LoopNative a1, boolean a2) { put(a0, "IsCurrentLoop", a2); if (a2 && get(a0, "group", null) != null) put(asLong(get(a0, "group", 0L)), "currentLoop", a0); } // the group edits it
  public static void LoopNative_SetCachePrevProgress(long a0, LoopNative a1, float a2) { put(a0, "CachePrevProgress", a2); }
  public static void LoopNative_SetLinkedTracks(long a0, LoopNative a1) {  }
  public static void LoopNative_SetLiveEventRecording(long a0, LoopNative a1, boolean a2) { put(a0, "LiveEventRecording", a2); }
  public static void LoopNative_setLoopId(long a0, LoopNative a1, String a2) { put(a0, "LoopId", a2); }
  public static void LoopNative_SetLoopMeasures(long a0, LoopNative a1, int a2) { put(a0, "LoopMeasures", a2); }
  public static void LoopNative_setLoopName(long a0, LoopNative a1, String a2) { put(a0, "LoopName", a2); }
  public static void LoopNative_SetLoopVolume(long a0, LoopNative a1, float a2) { setAutoFloatValue(volume(a0, "getLoop_vol_af"), a2); }
  public static void LoopNative_setMicToMidiState(long a0, LoopNative a1, boolean a2) { put(a0, "MicToMidiState", a2); }
  public static void LoopNative_setNever_cache(long a0, LoopNative a1, boolean a2) { put(a0, "Never_cache", a2); }
  public static void LoopNative_setOffline_action(long a0, LoopNative a1, int a2) { put(a0, "Offline_action", a2); }
  public static void LoopNative_setOriginalCreator(long a0, LoopNative a1, String a2) { put(a0, "OriginalCreator", a2); }
  public static void LoopNative_setPlayType(long a0, LoopNative a1, int a2) { put(a0, "PlayType", a2); }
  public static void LoopNative_setPosition(long a0, LoopNative a1, int a2) { put(a0, "Position", a2); }
  public static void LoopNative_setRec_end_quantize(long a0, LoopNative a1, int a2) { put(a0, "Rec_end_quantize", a2); }
  public static void LoopNative_setRec_live_playback(long a0, LoopNative a1, boolean a2) { put(a0, "Rec_live_playback", a2); }
  public static void LoopNative_setRec_samp_key(long a0, LoopNative a1, String a2) { put(a0, "Rec_samp_key", a2); }
  public static void LoopNative_setRec_start_quantize(long a0, LoopNative a1, int a2) { put(a0, "Rec_start_quantize", a2); }
  public static float LoopNative_SetSelectedAutomationEventsXValue(long a0, LoopNative a1, float a2) { return 0f; }
  public static float LoopNative_SetSelectedAutomationEventsYValue(long a0, LoopNative a1, float a2) { return 0f; }
  public static void LoopNative_SetSelectedEventsInRange(long a0, LoopNative a1, int a2, int a3) {
    for (long event : loopEvents(a0)) if (tick(event) >= a2 && tick(event) <= a3) put(event, "is_selected", true);
  }
  public static void LoopNative_SetSelectedEventsLength(long a0, LoopNative a1, float a2) { for (long event : selected(loopEvents(a0))) setLength(event, a2); }
  public static void LoopNative_SetSelectedTrack(long a0, LoopNative a1, long a2, TrackNative a3) { put(a0, "selectedTrack", a2); }
  public static void LoopNative_setSend_rec_wave(long a0, LoopNative a1, boolean a2) { put(a0, "Send_rec_wave", a2); }
  public static void LoopNative_setSong_mute_looper_flag(long a0, LoopNative a1, boolean a2) { put(a0, "Song_mute_looper_flag", a2); }
  public static void LoopNative_setSync_rec(long a0, LoopNative a1, boolean a2) { put(a0, "Sync_rec", a2); }
  public static void LoopNative_setType(long a0, LoopNative a1, int a2) { put(a0, "Type", a2); }
  /** Keeps the selected events as the copied ones (a cut's erase is the app's, through its erase callback). */
  public static void LoopNative_SetupForCopy(long a0, LoopNative a1, boolean a2, boolean a3) {
    list(a0, "copied").clear();
    list(a0, "copied").addAll(selected(loopEvents(a0)));
  }
  public static void LoopNative_SetupLoopCache(long a0, LoopNative a1, boolean a2, boolean a3) {
    put(a0, "Cache_enabled", a2);
    put(a0, "Is_cached", false);
  }
  public static void LoopNative_SetupRecCompressor(long a0, LoopNative a1) {  }
  public static void LoopNative_setUserName(long a0, LoopNative a1, String a2) { put(a0, "UserName", a2); }
  /** Splits the selected events at the playhead; false when it falls inside none. */
  public static boolean LoopNative_SplitSelectedEvents(long a0, LoopNative a1) {
    float at = playheadSeconds(a0);
    boolean any = false;
    for (long event : selected(loopEvents(a0))) {
      float end = asFloat(get(event, "end_time", 0f));
      if (asFloat(get(event, "start_time", 0f)) < at && at < end) {
        long c = pasteEvent(event, at);
        put(c, "end_time", end);
        put(event, "end_time", at);
        put(event, "is_selected", true);
        any = true;
      }
    }
    return any;
  }
  /** Moves the copied events up by a2 semitones (a lower note index is a higher note). */
  public static void LoopNative_TransposeCopiedEvents(long a0, LoopNative a1, int a2) {
    for (long event : list(a0, "copied")) EventNative_SetNewNoteIndex(event, null, asInt(get(event, "note_index", 0)) - a2);
  }
  public static void LoopNative_Unlock(long a0, LoopNative a1) {  }
  public static int MAX_BANDS_get() { return 16; }
  public static int MAX_DECAY_MS_get() { return 2000; }
  public static double MAX_DECLICK_IN_get() { return 0.01; }
  public static double MAX_DECLICK_OUT_get() { return 0.01; }
  public static int MAX_DECODE_LENGTH_get() { return 26460000; }
  public static int MAX_FRAME_LENGTH_get() { return 8192; }
  public static int MAX_KEY_MAPSIZE_get() { return 128; }
  public static int MAX_KEYMAP_PARAMS_get() { return 8; }
  public static double MAX_LOOP_PT_XFADE_SEC_get() { return 1.0; }
  public static int MAX_LPHP_CUTOFF_get() { return 20000; }
  public static double MAX_PHASE_get() { return 6.283185307179586; }
  public static int MAX_RANGE_get() { return 24; }
  public static int MAX_RATE_get() { return 16; }
  public static int MAX_REC_TIME_get() { return 600; }
  public static int MAX_SIDECHAINED_LOOPS_get() { return 4; }
  public static int MAX_SONG_ROWS_get() { return 16; }
  public static double MAX_SWEEP_get() { return 1.0; }
  public static int MAX_TRAVEL_MS_get() { return 1000; }
  public static int MAX_UNDO_LOOP_CNT_get() { return 10; }
  public static int MAX_UNDO_SONG_CNT_get() { return 10; }
  public static int MAX_WHOOSHER_CUTOFF_get() { return 10000; }
  public static float measuresToStartTimeBaseZero(int a0) { return a0; }
  public static float measureToStartTimeOneBase(int a0) { return 0f; }
  public static double MIN_DELAY_SAMPLES_get() { return 1.0; }
  public static int MIN_RATE_get() { return 1; }
  public static double MIN_SWEEP_get() { return 0.0; }
  public static int MIN_WHOOSHER_CUTOFF_get() { return 100; }
  public static double MPM_CUTOFF_get() { return 0.93; }
  public static int MPM_LOWER_PITCH_CUTOFF_get() { return 80; }
  public static double MPM_SMALL_CUTOFF_get() { return 0.5; }
  public static int NBANDS_get() { return 16; }
  public static long new_Arpeggiator() { return alloc("Arpeggiator"); }
  public static long new_AutoFloat__SWIG_0() { return alloc("AutoFloat"); }
  public static long new_AutoFloat__SWIG_1(long a0, LoopNative a1, String a2, float a3, int a4) { return namedAutoFloat(a0, a2, a3); }
  public static long new_AutoFloat__SWIG_2(long a0, TrackNative a1, String a2, float a3, int a4) { return namedAutoFloat(a0, a2, a3); }
  public static long new_AutoFloat__SWIG_3(long a0, TrackNative a1, String a2, float a3, int a4, int a5) { return namedAutoFloat(a0, a2, a3); }
  public static long new_AutoFloat__SWIG_4(long a0, LoopNative a1, String a2, float a3, float a4, float a5, int a6) { return namedAutoFloat(a0, a2, a3); }
  public static long new_AutoFloat__SWIG_5(long a0, TrackNative a1, String a2, float a3, float a4, float a5, int a6) { return namedAutoFloat(a0, a2, a3); }
  public static long new_AutoFloat__SWIG_6(float a0, float a1, float a2, int a3) { return alloc("AutoFloat"); }
  public static long new_AutoFloat__SWIG_7(long a0, LoopNative a1, int a2, int a3, String a4, float a5, float a6, float a7, int a8, String a9, String a10, int a11) { return alloc("AutoFloat"); }
  public static long new_AutoFloat__SWIG_8(long a0, TrackNative a1, int a2, int a3, String a4, float a5, float a6, float a7, int a8, String a9, String a10, int a11) { return alloc("AutoFloat"); }
  public static long new_AutomationControlInstrument__SWIG_0() { return alloc("AutomationControlInstrument"); }
  public static long new_AutomationControlInstrument__SWIG_1(long a0, TrackNative a1) { return alloc("AutomationControlInstrument"); }
  public static long new_AutomationTrackInstrument__SWIG_0() { return alloc("AutomationTrackInstrument"); }
  public static long new_AutomationTrackInstrument__SWIG_1(long a0, TrackNative a1) { return alloc("AutomationTrackInstrument"); }
  public static long new_BaseInstrument() { return alloc("BaseInstrument"); }
  public static long new_BaseProcessor() { return alloc("BaseProcessor"); }
  public static long new_BaseVocoder__SWIG_0() { return alloc("BaseVocoder"); }
  public static long new_BaseVocoder__SWIG_1(long a0, TrackNative a1) { return alloc("BaseVocoder"); }
  public static long new_BiquadPoint(int a0, int a1, long a2, AutoFloat a3, long a4, AutoFloat a5, long a6, AutoFloat a7) { return alloc("BiquadPoint"); }
  public static long new_Chop__SWIG_0() { return alloc("Chop"); }
  public static long new_Chop__SWIG_1(long a0, LoopNative a1) { long c = alloc("Chop"); put(c, "loop", a0); return c; }
  public static long new_Compressor(long a0) { return alloc("Compressor"); }
  public static long new_Decoder() { return alloc("Decoder"); }
  public static long new_DecodeVorbis() { return alloc("DecodeVorbis"); }
  public static long new_DrumSynth() { return alloc("DrumSynth"); }
  public static long new_DX10(long a0, TrackNative a1) { return alloc("DX10"); }
  public static long new_DX10Program() { return alloc("DX10Program"); }
  public static long new_DX10VOICE() { return alloc("DX10VOICE"); }
  public static long new_EncodeMp3() { return alloc("EncodeMp3"); }
  public static long new_EncodeVorbis() { return alloc("EncodeVorbis"); }
  public static long new_EnginePollData() { return alloc("EnginePollData"); }
  public static long new_EnginePollDataBTComp() { return alloc("EnginePollDataBTComp"); }
  public static long new_EventNative__SWIG_0(float a0) { return alloc("EventNative"); }
  public static long new_EventNative__SWIG_1(long a0, TrackNative a1, float a2, float a3, int a4) { return alloc("EventNative"); }
  public static long new_EventNative__SWIG_2(long a0, TrackNative a1, float a2, int a3, int a4, boolean a5, boolean a6) { return alloc("EventNative"); }
  public static long new_FormulaPreset(String a0, String a1) { return alloc("FormulaPreset"); }
  public static long new_FreqConverter() { return alloc("FreqConverter"); }
  public static long new_FX() { return alloc("FX"); }
  public static long new_FXChannel__SWIG_0() { return alloc("FXChannel"); }
  public static long new_FXChannel__SWIG_1(long a0, TrackNative a1) { long c = alloc("FXChannel"); put(c, "track", a0); return c; }
  public static long new_FXChannel__SWIG_2(long a0, LoopNative a1) { long c = alloc("FXChannel"); put(c, "loop", a0); return c; }
  public static long new_FXInstrument(long a0, TrackNative a1) { return alloc("FXInstrument"); }
  /** The group the engine plays and renders: the one made last. */
  static volatile long engineGroup;
  public static long new_GroupNative() { return engineGroup = alloc("GroupNative"); }
  public static long new_Humanize__SWIG_0() { return alloc("Humanize"); }
  public static long new_Humanize__SWIG_1(long a0, LoopNative a1) { long h = alloc("Humanize"); put(h, "loop", a0); return h; }
  public static long new_JX10(long a0, TrackNative a1) { return alloc("JX10"); }
  public static long new_JX10Program() { return alloc("JX10Program"); }
  public static long new_JX10VOICE() { return alloc("JX10VOICE"); }
  public static long new_KGRP() { return alloc("KGRP"); }
  public static long new_LoopNative(boolean a0) { return newLoop(); }
  public static long new_OblaDex(long a0, TrackNative a1) { return alloc("OblaDex"); }
  public static long new_OblaDexProgram() { return alloc("OblaDexProgram"); }
  public static long new_Osc() { return alloc("Osc"); }
  public static long new_OscillatorInstrument__SWIG_0() { return alloc("OscillatorInstrument"); }
  public static long new_OscillatorInstrument__SWIG_1(long a0, TrackNative a1) { return alloc("OscillatorInstrument"); }
  public static long new_ParametricEQ(long a0) { return alloc("ParametricEQ"); }
  public static long new_Peaks() { return alloc("Peaks"); }
  public static long new_Piano(long a0, TrackNative a1) { return alloc("Piano"); }
  public static long new_PIANOKGRP() { return alloc("PIANOKGRP"); }
  public static long new_PianoProgram() { return alloc("PianoProgram"); }
  public static long new_PitchCorrector2__SWIG_0() { return alloc("PitchCorrector2"); }
  public static long new_PitchCorrector2__SWIG_1(long a0, TrackNative a1) { return alloc("PitchCorrector2"); }
  public static long new_PitchCorrector__SWIG_0() { return alloc("PitchCorrector"); }
  public static long new_PitchCorrector__SWIG_1(long a0, TrackNative a1) { return alloc("PitchCorrector"); }
  public static long new_Resampler() { return alloc("Resampler"); }
  public static long new_Reverse(int a0) { return alloc("Reverse"); }
  public static long new_ScaleBuf() { return alloc("ScaleBuf"); }
  public static long new_ScaledInstrument(long a0, TrackNative a1) { return alloc("ScaledInstrument"); }
  public static long new_SequencerAPI() { return alloc("SequencerAPI"); }
  public static long new_SimpleSine(long a0, TrackNative a1) { return alloc("SimpleSine"); }
  public static long new_SongDataNative() { return alloc("SongDataNative"); }
  public static long new_SongEventNative(long a0, LoopNative a1, float a2, float a3, float a4, float a5, int a6, boolean a7) { return alloc("SongEventNative"); }
  public static long new_SoundSculper__SWIG_0() { return alloc("SoundSculper"); }
  public static long new_SoundSculper__SWIG_1(long a0, TrackNative a1) { return alloc("SoundSculper"); }
  public static long new_Strum__SWIG_0() { return alloc("Strum"); }
  public static long new_Strum__SWIG_1(long a0, LoopNative a1) { long st = alloc("Strum"); put(st, "loop", a0); return st; }
  public static long new_TalkBox(long a0, TrackNative a1) { return alloc("TalkBox"); }
  public static long new_TimeWarper() { return alloc("TimeWarper"); }
  public static long new_TrackStack__SWIG_0() { return alloc("TrackStack"); }
  public static long new_TrackStack__SWIG_1(long a0, TrackNative a1) { return alloc("TrackStack"); }
  public static long new_Troiscillator(long a0, TrackNative a1) { return alloc("Troiscillator"); }
  public static long new_Umm() { return alloc("Umm"); }
  public static long new_WavFileEncoder() { return alloc("WavFileEncoder"); }
  public static long new_ZTXPitchLock() { return alloc("ZTXPitchLock"); }
  public static int NORMAL_get() { return 0; }
  public static String noteIndexToNoteCaps(int a0) { return noteName(a0); }
  public static float noteLenToTimeMillis(int a0) { return a0 * 1000f / NativeAudioRenderer.SAMPLE_RATE; }
  public static int noteToIndex(String a0) {
    // "C4", "c#4" or "C#-1" give the note index; anything else gives -1.
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("([A-Ga-g]#?)(-?[0-9]+)").matcher(a0 == null ? "" : a0.trim());
    if (!m.matches()) return -1;
    int pitch = java.util.Arrays.asList(NOTE_NAMES).indexOf(m.group(1).toUpperCase(java.util.Locale.US));
    return pitch < 0 ? -1 : 120 - ((Integer.parseInt(m.group(2)) + 1) * 12 + pitch);
  }
  public static int NPARAMS_get() { return 8; }
  public static int NPROGS_get() { return 3; }
  public static int NUM_MIX_MODES_get() { return 4; }
  public static int NUM_PITCHES_get() { return 12; }
  public static long OblaDex_clone(long a0, OblaDex a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static void OblaDex_CopyProgram(long a0, OblaDex a1) {  }
  public static boolean OblaDex_EventRegistered(long a0, OblaDex a1, long a2, EventNative a3) { return false; }
  public static void OblaDex_EventReleased(long a0, OblaDex a1, long a2, EventNative a3) {  }
  public static String OblaDex_GetCurrentPreset(long a0, OblaDex a1) { return programName(a0, -1); }
  public static int OblaDex_GetFeatureCount(long a0, OblaDex a1) { return 0; }
  public static float OblaDex_getParameter(long a0, OblaDex a1, int a2) { return asFloat(get(a0, "Parameter" + "|" + a2, 0f)); }
  public static String OblaDex_GetParameterDisplay(long a0, OblaDex a1, int a2) { return paramDisplay(a0, "OBLADEX", OBLADEX_PARAMS, a2); }
  public static String OblaDex_GetParameterLabel(long a0, OblaDex a1, int a2) { return paramLabel(a0, "OBLADEX", OBLADEX_PARAMS, a2); }
  public static String OblaDex_GetParameterName(long a0, OblaDex a1, int a2) { return ""; }
  public static String OblaDex_GetParamId(long a0, OblaDex a1, int a2) { return ""; }
  public static String OblaDex_GetPresetAt(long a0, OblaDex a1, int a2) { return programName(a0, a2); }
  public static int OblaDex_GetPresetCnt(long a0, OblaDex a1) { return programCount(a0); }
  public static void OblaDex_getProgramName(long a0, OblaDex a1, String a2) {  }
  public static void OblaDex_GetState(long a0, OblaDex a1, float[] a2, int a3) {  }
  public static int OblaDex_guiUpdate_get(long a0, OblaDex a1) { return asInt(get(a0, "guiUpdate", 0)); }
  public static void OblaDex_guiUpdate_set(long a0, OblaDex a1, int a2) { put(a0, "guiUpdate", a2); }
  public static void OblaDex_RegisterEvent(long a0, OblaDex a1, long a2, EventNative a3) {  }
  public static void OblaDex_Render(long a0, OblaDex a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void OblaDex_ResetEvent(long a0, OblaDex a1, long a2, EventNative a3) {  }
  public static void OblaDex_ResetEventCache(long a0, OblaDex a1) {  }
  public static void OblaDex_setParameter(long a0, OblaDex a1, int a2, float a3) { put(a0, "Parameter" + "|" + a2, a3); }
  public static void OblaDex_SetProgram(long a0, OblaDex a1, int a2) { setProgram(a0, a2); }
  public static void OblaDex_setProgramName(long a0, OblaDex a1, String a2) { put(a0, "ProgramName", a2); }
  public static void OblaDex_SetState(long a0, OblaDex a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void OblaDex_Suspend(long a0, OblaDex a1) {  }
  public static long OblaDex_SWIGUpcast(long a0) { return a0; }
  public static void OblaDex_UnRegisterEvent(long a0, OblaDex a1, long a2, EventNative a3) {  }
  public static void OblaDex_UpdateAfs(long a0, OblaDex a1) {  }
  public static float offsetToTime(int a0) { return (float) a0 / NativeAudioRenderer.SAMPLE_RATE; }
  public static float Osc_bal_get(long a0, Osc a1) { return asFloat(get(a0, "bal", 0f)); }
  public static void Osc_bal_set(long a0, Osc a1, float a2) { put(a0, "bal", a2); }
  public static float Osc_crs_freq_val_get(long a0, Osc a1) { return asFloat(get(a0, "crs_freq_val", 0f)); }
  public static void Osc_crs_freq_val_set(long a0, Osc a1, float a2) { put(a0, "crs_freq_val", a2); }
  public static float Osc_d_bal_get(long a0, Osc a1) { return asFloat(get(a0, "d_bal", 0f)); }
  public static void Osc_d_bal_set(long a0, Osc a1, float a2) { put(a0, "d_bal", a2); }
  public static float Osc_d_phase_get(long a0, Osc a1) { return asFloat(get(a0, "d_phase", 0f)); }
  public static void Osc_d_phase_set(long a0, Osc a1, float a2) { put(a0, "d_phase", a2); }
  public static float Osc_d_pitch_get(long a0, Osc a1) { return asFloat(get(a0, "d_pitch", 0f)); }
  public static void Osc_d_pitch_set(long a0, Osc a1, float a2) { put(a0, "d_pitch", a2); }
  public static float Osc_d_vol_get(long a0, Osc a1) { return asFloat(get(a0, "d_vol", 0f)); }
  public static void Osc_d_vol_set(long a0, Osc a1, float a2) { put(a0, "d_vol", a2); }
  public static float Osc_depth_get(long a0, Osc a1) { return asFloat(get(a0, "depth", 0f)); }
  public static void Osc_depth_set(long a0, Osc a1, float a2) { put(a0, "depth", a2); }
  public static float Osc_fine_freq_val_get(long a0, Osc a1) { return asFloat(get(a0, "fine_freq_val", 0f)); }
  public static void Osc_fine_freq_val_set(long a0, Osc a1, float a2) { put(a0, "fine_freq_val", a2); }
  public static float Osc_new_phase_offset_get(long a0, Osc a1) { return asFloat(get(a0, "new_phase_offset", 0f)); }
  public static void Osc_new_phase_offset_set(long a0, Osc a1, float a2) { put(a0, "new_phase_offset", a2); }
  public static float Osc_phase_l_get(long a0, Osc a1) { return asFloat(get(a0, "phase_l", 0f)); }
  public static void Osc_phase_l_set(long a0, Osc a1, float a2) { put(a0, "phase_l", a2); }
  public static float Osc_phase_offset_get(long a0, Osc a1) { return asFloat(get(a0, "phase_offset", 0f)); }
  public static void Osc_phase_offset_set(long a0, Osc a1, float a2) { put(a0, "phase_offset", a2); }
  public static float Osc_phase_r_get(long a0, Osc a1) { return asFloat(get(a0, "phase_r", 0f)); }
  public static void Osc_phase_r_set(long a0, Osc a1, float a2) { put(a0, "phase_r", a2); }
  public static float Osc_pw_amp_get(long a0, Osc a1) { return asFloat(get(a0, "pw_amp", 0f)); }
  public static void Osc_pw_amp_set(long a0, Osc a1, float a2) { put(a0, "pw_amp", a2); }
  public static float Osc_pwm_val_get(long a0, Osc a1) { return asFloat(get(a0, "pwm_val", 0f)); }
  public static void Osc_pwm_val_set(long a0, Osc a1, float a2) { put(a0, "pwm_val", a2); }
  public static float Osc_pwr_get(long a0, Osc a1) { return asFloat(get(a0, "pwr", 0f)); }
  public static void Osc_pwr_set(long a0, Osc a1, float a2) { put(a0, "pwr", a2); }
  public static int Osc_ring_buf_size_get(long a0, Osc a1) { return asInt(get(a0, "ring_buf_size", 0)); }
  public static void Osc_ring_buf_size_set(long a0, Osc a1, int a2) { put(a0, "ring_buf_size", a2); }
  public static long Osc_ring_buffer_get(long a0, Osc a1) { return child(a0, "ring_buffer"); }
  public static void Osc_ring_buffer_set(long a0, Osc a1, long a2) { put(a0, "ring_buffer", a2); }
  public static float Osc_stereo_detune_get(long a0, Osc a1) { return asFloat(get(a0, "stereo_detune", 0f)); }
  public static void Osc_stereo_detune_set(long a0, Osc a1, float a2) { put(a0, "stereo_detune", a2); }
  public static float Osc_vol_get(long a0, Osc a1) { return asFloat(get(a0, "vol", 0f)); }
  public static void Osc_vol_set(long a0, Osc a1, float a2) { put(a0, "vol", a2); }
  public static int Osc_wave_type_get(long a0, Osc a1) { return asInt(get(a0, "wave_type", 0)); }
  public static void Osc_wave_type_set(long a0, Osc a1, int a2) { put(a0, "wave_type", a2); }
  public static long OscillatorInstrument_clone(long a0, OscillatorInstrument a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static boolean OscillatorInstrument_EventRegistered(long a0, OscillatorInstrument a1, long a2, EventNative a3) { return false; }
  public static int OscillatorInstrument_GetFeatureCount(long a0, OscillatorInstrument a1) { return 0; }
  public static float OscillatorInstrument_GetFrequency(long a0, OscillatorInstrument a1, long a2, Osc a3, float a4, int a5) { return 0f; }
  public static float OscillatorInstrument_GetOscBal(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscBal" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscCoarseFreq(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscCoarseFreq" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscDepth(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscDepth" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscDepthBal(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscDepthBal" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscDepthPhase(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscDepthPhase" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscDepthPitch(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscDepthPitch" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscDepthVol(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscDepthVol" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscFineFreq(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscFineFreq" + "|" + a2, 0f)); }
  public static int OscillatorInstrument_GetOscillatorCount(long a0, OscillatorInstrument a1) { return asInt(get(a0, "OscillatorCount", 0)); }
  public static float OscillatorInstrument_GetOscPhaseOffset(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscPhaseOffset" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscStereoDetune(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscStereoDetune" + "|" + a2, 0f)); }
  public static float OscillatorInstrument_GetOscVol(long a0, OscillatorInstrument a1, int a2) { return asFloat(get(a0, "OscVol" + "|" + a2, 0f)); }
  public static int OscillatorInstrument_GetOscWave(long a0, OscillatorInstrument a1, int a2) { return asInt(get(a0, "OscWave" + "|" + a2, 0)); }
  public static void OscillatorInstrument_GetState(long a0, OscillatorInstrument a1, float[] a2, int a3) {  }
  public static void OscillatorInstrument_InitKarplusStrong(long a0, OscillatorInstrument a1, long a2, Osc a3, float a4) {  }
  public static boolean OscillatorInstrument_IsVolAutomated(long a0, OscillatorInstrument a1, int a2) { return false; }
  public static int OscillatorInstrument_osc_count_get(long a0, OscillatorInstrument a1) { return asInt(get(a0, "osc_count", 0)); }
  public static void OscillatorInstrument_osc_count_set(long a0, OscillatorInstrument a1, int a2) { put(a0, "osc_count", a2); }
  public static void OscillatorInstrument_RegisterEvent(long a0, OscillatorInstrument a1, long a2, EventNative a3) {  }
  public static void OscillatorInstrument_Render(long a0, OscillatorInstrument a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static int OscillatorInstrument_render_start_pos_get(long a0, OscillatorInstrument a1) { return asInt(get(a0, "render_start_pos", 0)); }
  public static void OscillatorInstrument_render_start_pos_set(long a0, OscillatorInstrument a1, int a2) { put(a0, "render_start_pos", a2); }
  public static void OscillatorInstrument_ResetEvent(long a0, OscillatorInstrument a1, long a2, EventNative a3) {  }
  public static void OscillatorInstrument_ResetEventCache(long a0, OscillatorInstrument a1) {  }
  public static void OscillatorInstrument_SetOscBal(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscBal" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscCoarseFreq(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscCoarseFreq" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscDepth(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscDepth" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscDepthBal(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscDepthBal" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscDepthPhase(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscDepthPhase" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscDepthPitch(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscDepthPitch" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscDepthVol(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscDepthVol" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscFineFreq(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscFineFreq" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscillatorCount(long a0, OscillatorInstrument a1, int a2) { put(a0, "OscillatorCount", a2); }
  public static void OscillatorInstrument_SetOscPhaseOffset(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscPhaseOffset" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscStereoDetune(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscStereoDetune" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscVol(long a0, OscillatorInstrument a1, int a2, float a3) { put(a0, "OscVol" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetOscWave(long a0, OscillatorInstrument a1, int a2, int a3) { put(a0, "OscWave" + "|" + a2, a3); }
  public static void OscillatorInstrument_SetState(long a0, OscillatorInstrument a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static long OscillatorInstrument_SWIGUpcast(long a0) { return a0; }
  public static void OscillatorInstrument_UnRegisterEvent(long a0, OscillatorInstrument a1, long a2, EventNative a3) {  }
  public static void OscillatorInstrument_UpdateAutomation(long a0, OscillatorInstrument a1, int a2, int a3) {  }
  public static int PARAMETRIC_EQ_POINT_CNT_get() { return 8; }
  public static long ParametricEQ_GetBiquadPoint(long a0, ParametricEQ a1, int a2) { return child(a0, "GetBiquadPoint" + "|" + a2); }
  public static int ParametricEQ_GetBiquadPointCnt(long a0, ParametricEQ a1) { return 0; }
  public static int ParametricEQ_GetBiquadPointIndex(long a0, ParametricEQ a1, long a2, BiquadPoint a3) { return 0; }
  public static int ParametricEQ_GetCnt(long a0, ParametricEQ a1) { return fxCnt(a0); }
  public static float ParametricEQ_GetFreqResponse(long a0, ParametricEQ a1, float a2) { return 0f; }
  public static int ParametricEQ_GetFXKey(long a0, ParametricEQ a1) { return FX.FXNames.FX_PARAMETRIC_EQ.swigValue(); }
  public static void ParametricEQ_GetState(long a0, ParametricEQ a1, float[] a2, int a3) { getFxState(a0, a2, a3); }
  public static void ParametricEQ_process(long a0, ParametricEQ a1, long a2, AudioBuffer a3) {  }
  public static void ParametricEQ_SetAnalyzerWidth(long a0, ParametricEQ a1, int a2) { put(a0, "AnalyzerWidth", a2); }
  public static void ParametricEQ_SetGain(long a0, ParametricEQ a1, int a2, float a3) { put(a0, "Gain" + "|" + a2, a3); }
  public static void ParametricEQ_SetState(long a0, ParametricEQ a1, float[] a2, int a3) { setFxState(a0, a2); }
  public static void ParametricEQ_ShowAnalyzer(long a0, ParametricEQ a1, boolean a2) {  }
  public static void ParametricEQ_Suspend(long a0, ParametricEQ a1) {  }
  public static long ParametricEQ_SWIGUpcast(long a0) { return a0; }
  public static void ParametricEQ_UpdatePoint(long a0, ParametricEQ a1, long a2, BiquadPoint a3) {  }
  public static int Peaks_l_cnt_get(long a0, Peaks a1) { return asInt(get(a0, "l_cnt", 0)); }
  public static void Peaks_l_cnt_set(long a0, Peaks a1, int a2) { put(a0, "l_cnt", a2); }
  public static float Peaks_l_peak_get(long a0, Peaks a1) { return asFloat(get(a0, "l_peak", 0f)); }
  public static void Peaks_l_peak_set(long a0, Peaks a1, float a2) { put(a0, "l_peak", a2); }
  public static int Peaks_r_cnt_get(long a0, Peaks a1) { return asInt(get(a0, "r_cnt", 0)); }
  public static void Peaks_r_cnt_set(long a0, Peaks a1, int a2) { put(a0, "r_cnt", a2); }
  public static float Peaks_r_peak_get(long a0, Peaks a1) { return asFloat(get(a0, "r_peak", 0f)); }
  public static void Peaks_r_peak_set(long a0, Peaks a1, float a2) { put(a0, "r_peak", a2); }
  public static void Peaks_SetPeakL(long a0, Peaks a1, float a2, int a3) { put(a0, "PeakL" + "|" + a2, a3); }
  public static void Peaks_SetPeakR(long a0, Peaks a1, float a2, int a3) { put(a0, "PeakR" + "|" + a2, a3); }
  public static long Piano_clone(long a0, Piano a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static void Piano_CopyProgram(long a0, Piano a1) {  }
  public static boolean Piano_EventRegistered(long a0, Piano a1, long a2, EventNative a3) { return false; }
  public static void Piano_EventReleased(long a0, Piano a1, long a2, EventNative a3) {  }
  public static String Piano_GetCurrentPreset(long a0, Piano a1) { return programName(a0, -1); }
  public static int Piano_GetFeatureCount(long a0, Piano a1) { return 0; }
  public static float Piano_getParameter(long a0, Piano a1, int a2) { return asFloat(get(a0, "Parameter" + "|" + a2, 0f)); }
  public static String Piano_GetParameterDisplay(long a0, Piano a1, int a2) { return paramDisplay(a0, "PIANO", PIANO_PARAMS, a2); }
  public static String Piano_GetParameterLabel(long a0, Piano a1, int a2) { return paramLabel(a0, "PIANO", PIANO_PARAMS, a2); }
  public static String Piano_GetParameterName(long a0, Piano a1, int a2) { return ""; }
  public static String Piano_GetParamId(long a0, Piano a1, int a2) { return ""; }
  public static String Piano_GetPresetAt(long a0, Piano a1, int a2) { return programName(a0, a2); }
  public static int Piano_GetPresetCnt(long a0, Piano a1) { return programCount(a0); }
  public static void Piano_getProgramName(long a0, Piano a1, String a2) {  }
  public static void Piano_GetState(long a0, Piano a1, float[] a2, int a3) {  }
  public static void Piano_RegisterEvent(long a0, Piano a1, long a2, EventNative a3) {  }
  public static void Piano_Render(long a0, Piano a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void Piano_ResetEvent(long a0, Piano a1, long a2, EventNative a3) {  }
  public static void Piano_ResetEventCache(long a0, Piano a1) {  }
  public static void Piano_setParameter(long a0, Piano a1, int a2, float a3) { put(a0, "Parameter" + "|" + a2, a3); }
  public static void Piano_SetProgram(long a0, Piano a1, int a2) { setProgram(a0, a2); }
  public static void Piano_setProgramName(long a0, Piano a1, String a2) { put(a0, "ProgramName", a2); }
  public static void Piano_SetState(long a0, Piano a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void Piano_Suspend(long a0, Piano a1) {  }
  public static long Piano_SWIGUpcast(long a0) { return a0; }
  public static void Piano_UnRegisterEvent(long a0, Piano a1, long a2, EventNative a3) {  }
  public static void Piano_UpdateAfs(long a0, Piano a1) {  }
  public static int PIANOKGRP_end_get(long a0, PIANOKGRP a1) { return asInt(get(a0, "end", 0)); }
  public static void PIANOKGRP_end_set(long a0, PIANOKGRP a1, int a2) { put(a0, "end", a2); }
  public static int PIANOKGRP_high_get(long a0, PIANOKGRP a1) { return asInt(get(a0, "high", 0)); }
  public static void PIANOKGRP_high_set(long a0, PIANOKGRP a1, int a2) { put(a0, "high", a2); }
  public static int PIANOKGRP_loop_get(long a0, PIANOKGRP a1) { return asInt(get(a0, "loop", 0)); }
  public static void PIANOKGRP_loop_set(long a0, PIANOKGRP a1, int a2) { put(a0, "loop", a2); }
  public static int PIANOKGRP_pos_get(long a0, PIANOKGRP a1) { return asInt(get(a0, "pos", 0)); }
  public static void PIANOKGRP_pos_set(long a0, PIANOKGRP a1, int a2) { put(a0, "pos", a2); }
  public static int PIANOKGRP_root_get(long a0, PIANOKGRP a1) { return asInt(get(a0, "root", 0)); }
  public static void PIANOKGRP_root_set(long a0, PIANOKGRP a1, int a2) { put(a0, "root", a2); }
  public static int PIANONOUTS_get() { return 2; }
  public static int PIANONPARAMS_get() { return 12; }
  public static int PIANONPROGS_get() { return 8; }
  public static int PIANONVOICES_get() { return 32; }
  public static double PIANOSILENCE_get() { return 0.0001; }
  public static int PIANOSUSTAIN_get() { return 128; }
  public static int PIANOWAVELEN_get() { return 586348; }
  public static int PITCH_FUNC_get() { return 2; }
  public static float PitchCorrector2_CalcPitchAdjustment(long a0, PitchCorrector2 a1, float a2) { return 0f; }
  public static long PitchCorrector2_clone(long a0, PitchCorrector2 a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static void PitchCorrector2_FindFrequencies(long a0, PitchCorrector2 a1, long a2, TrackNative a3, int a4, int a5) {  }
  public static int PitchCorrector2_GetFeatureCount(long a0, PitchCorrector2 a1) { return 0; }
  public static String PitchCorrector2_GetKeyName(long a0, PitchCorrector2 a1) { return ""; }
  public static void PitchCorrector2_GetState(long a0, PitchCorrector2 a1, float[] a2, int a3) {  }
  public static boolean PitchCorrector2_HasKey(long a0, PitchCorrector2 a1) { return false; }
  public static boolean PitchCorrector2_HasModulator(long a0, PitchCorrector2 a1) { return false; }
  public static void PitchCorrector2_Init(long a0, PitchCorrector2 a1) {  }
  public static boolean PitchCorrector2_IsPitchCorrector(long a0, PitchCorrector2 a1) { return false; }
  public static void PitchCorrector2_Render(long a0, PitchCorrector2 a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void PitchCorrector2_SetKey(long a0, PitchCorrector2 a1, int a2) { put(a0, "Key", a2); }
  public static void PitchCorrector2_SetState(long a0, PitchCorrector2 a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static long PitchCorrector2_SWIGUpcast(long a0) { return a0; }
  public static float PitchCorrector_CalcPitchAdjustment(long a0, PitchCorrector a1, float a2) { return 0f; }
  public static long PitchCorrector_clone(long a0, PitchCorrector a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static void PitchCorrector_FindFrequencies(long a0, PitchCorrector a1, long a2, TrackNative a3, int a4, int a5) {  }
  public static int PitchCorrector_GetFeatureCount(long a0, PitchCorrector a1) { return 0; }
  public static String PitchCorrector_GetKeyName(long a0, PitchCorrector a1) { return ""; }
  public static void PitchCorrector_GetState(long a0, PitchCorrector a1, float[] a2, int a3) {  }
  public static boolean PitchCorrector_HasModulator(long a0, PitchCorrector a1) { return false; }
  public static void PitchCorrector_Init(long a0, PitchCorrector a1) {  }
  public static boolean PitchCorrector_IsPitchCorrector(long a0, PitchCorrector a1) { return false; }
  public static void PitchCorrector_Render(long a0, PitchCorrector a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void PitchCorrector_SetChangeQualityFlag(long a0, PitchCorrector a1) {  }
  public static void PitchCorrector_SetKey(long a0, PitchCorrector a1, int a2) { put(a0, "Key", a2); }
  public static void PitchCorrector_SetQuality(long a0, PitchCorrector a1) {  }
  public static void PitchCorrector_SetState(long a0, PitchCorrector a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static double PitchCorrector_smbAtan2Pitch(long a0, PitchCorrector a1, double a2, double a3) { return 0d; }
  public static void PitchCorrector_smbFftPitch(long a0, PitchCorrector a1, float[] a2, int a3, int a4) {  }
  public static void PitchCorrector_smbPitchShift(long a0, PitchCorrector a1, int a2, int a3, int a4, float[] a5, float[] a6) {  }
  public static long PitchCorrector_SWIGUpcast(long a0) { return a0; }
  public static int PLAY_TYPE_LIVE_PLAY_get() { return 2; }
  public static int PLAY_TYPE_LOOP_get() { return 0; }
  public static int PLAY_TYPE_ONESHOT_get() { return 1; }
  public static int PRECISION_get() { return 32; }
  public static int RAMP_DOWN_get() { return 1; }
  public static int RAMP_UP_DOWN_get() { return 2; }
  public static int RAMP_UP_get() { return 0; }
  public static String Resampler__note_get(long a0, Resampler a1) { return asString(get(a0, "_note", "")); }
  public static void Resampler__note_set(long a0, Resampler a1, String a2) { put(a0, "_note", a2); }
  public static int Resampler__octave_get(long a0, Resampler a1) { return asInt(get(a0, "_octave", 0)); }
  public static void Resampler__octave_set(long a0, Resampler a1, int a2) { put(a0, "_octave", a2); }
  public static boolean Resampler_isCacheable(long a0, Resampler a1) { return false; }
  public static void Resampler_process(long a0, Resampler a1, long a2, AudioBuffer a3, String a4, int a5) {  }
  public static boolean Resampler_processPCMFile(long a0, Resampler a1, String a2, int a3, int a4) { return false; }
  public static boolean Resampler_processPCMFile2(long a0, Resampler a1, String a2, int a3, int a4) { return false; }
  public static void Resampler_processRatio(long a0, Resampler a1, long a2, AudioBuffer a3, float a4) {  }
  public static int RESO_FUNC_get() { return 4; }
  public static void Reverse_process(long a0, Reverse a1, long a2, AudioBuffer a3) {  }
  public static long Reverse_SWIGUpcast(long a0) { return a0; }
  public static String SAMP_CANT_STRETCH_MORE_get() { return "SAMP_CANT_STRETCH_MORE"; }
  public static String SAMP_TOO_SMALL_get() { return "SAMP_TOO_SMALL"; }
  public static int SAMP_TYPE_get() { return 0; }
  public static int SAMPLE_TRK_get() { return 0; }
  public static float sampleCountToTime(int a0) { return (float) a0 / NativeAudioRenderer.SAMPLE_RATE; }
  public static long SampleInstrument_AddKeyMap(long a0, SampleInstrument a1, int a2, int a3, int a4) {
    long holder = alloc("KeyMapHolder");
    put(holder, "KeyIndex", a2);
    put(holder, "StartSample", a3);
    put(holder, "Color", GetKeyMapColor(a4));
    list(a0, "keyMaps").add(holder);
    return holder;
  }
  public static void SampleInstrument_AutoFillKeyMap(long a0, SampleInstrument a1) {  }
  public static void SampleInstrument_ClearKeyMaps(long a0, SampleInstrument a1) { list(a0, "keyMaps").clear(); }
  public static void SampleInstrument_ClearLoopPoint(long a0, SampleInstrument a1) { put(a0, "LoopPointStartSample", null); put(a0, "LoopPointEndSample", null); }
  public static boolean SampleInstrument_FindNearestZeroCrossingEnd(long a0, SampleInstrument a1, boolean a2) { return false; }
  public static boolean SampleInstrument_FindNearestZeroCrossingStart(long a0, SampleInstrument a1, boolean a2) { return false; }
  public static float SampleInstrument_GetBPM(long a0, SampleInstrument a1) { return 0f; }
  public static long SampleInstrument_GetKeyMapHolderWithKeyIndex(long a0, SampleInstrument a1, int a2) { return keyMap(a0, a2); }
  public static void SampleInstrument_GetKeyMapKeyIndicies(long a0, SampleInstrument a1, int[] a2) {
    List<Long> maps = list(a0, "keyMaps");
    for (int i = 0; i < a2.length; i++) a2[i] = i < maps.size() ? asInt(get(maps.get(i), "KeyIndex", -1)) : -1;
  }
  public static int SampleInstrument_GetKeyMapSize(long a0, SampleInstrument a1) { return list(a0, "keyMaps").size(); }
  public static float SampleInstrument_GetLoopPointCrossFade(long a0, SampleInstrument a1) { return asFloat(get(a0, "LoopPointCrossFade", 0f)); }
  // A loop point is a sample offset; unset it reads -1 (its time too).
  public static float SampleInstrument_GetLoopPointEndTime(long a0, SampleInstrument a1) { int s = SampleInstrument_getLoopPtEndSample(a0, a1); return s < 0 ? -1f : (float) s / NativeAudioRenderer.SAMPLE_RATE; }
  public static float SampleInstrument_GetLoopPointStartTime(long a0, SampleInstrument a1) { int s = SampleInstrument_getLoopPtStartSample(a0, a1); return s < 0 ? -1f : (float) s / NativeAudioRenderer.SAMPLE_RATE; }
  public static int SampleInstrument_getLoopPtEndSample(long a0, SampleInstrument a1) { return asInt(get(a0, "LoopPointEndSample", -1)); }
  public static int SampleInstrument_getLoopPtStartSample(long a0, SampleInstrument a1) { return asInt(get(a0, "LoopPointStartSample", -1)); }
  public static int SampleInstrument_getXFadeSamples(long a0, SampleInstrument a1) { return 0; }
  public static boolean SampleInstrument_HasKeyMap(long a0, SampleInstrument a1, int a2) { return keyMap(a0, a2) != 0; }
  public static boolean SampleInstrument_HasKeyMaps(long a0, SampleInstrument a1) { return !list(a0, "keyMaps").isEmpty(); }
  public static void SampleInstrument_ReduceNoise(long a0, SampleInstrument a1) {  }
  public static void SampleInstrument_RemoveKeyMap(long a0, SampleInstrument a1, int a2) { list(a0, "keyMaps").remove(keyMap(a0, a2)); }
  public static void SampleInstrument_SampleToMidi(long a0, SampleInstrument a1, long a2, TrackNative a3) {  }
  public static void SampleInstrument_SetKeyMapEndSample(long a0, SampleInstrument a1, int a2, int a3) { long holder = keyMap(a0, a2); if (holder != 0) put(holder, "EndSample", a3); }
  public static void SampleInstrument_SetKeyMapStartSample(long a0, SampleInstrument a1, int a2, int a3) { long holder = keyMap(a0, a2); if (holder != 0) put(holder, "StartSample", a3); }
  public static int SampleInstrument_SetLoopPointCrossFade(long a0, SampleInstrument a1, float a2) { return 0; }
  public static void SampleInstrument_SetLoopPointEndSample(long a0, SampleInstrument a1, int a2) { put(a0, "LoopPointEndSample", a2); }
  public static void SampleInstrument_SetLoopPointStartSample(long a0, SampleInstrument a1, int a2) { put(a0, "LoopPointStartSample", a2); }
  public static void SampleInstrument_SetNewSampleId(long a0, SampleInstrument a1, String a2) { put(a0, "NewSampleId", a2); }
  public static long SampleInstrument_SWIGUpcast(long a0) { return a0; }
  public static float sampleLengthToTimeBasic(int a0) { return (float) a0 / NativeAudioRenderer.SAMPLE_RATE; }
  public static boolean SampleManager_hasSample(String a0) { return samples.containsKey(a0); }
  public static void SampleManager_SafeRemoveSample2(long a0, TrackNative a1, String a2) { removeStored(samples, a2); }
  public static void SampleManager_TrimSample(String a0, int a1, int a2, boolean a3) {
    Long ptr = samples.get(a0);
    if (ptr == null) return;
    int channels = audioChannels(ptr);
    float[] data = audioData(ptr);
    int start = Math.max(0, Math.min(a1, data.length / channels));
    int end = Math.max(start, Math.min(a2, data.length / channels));
    put(ptr, "data", java.util.Arrays.copyOfRange(data, start * channels, end * channels));
  }
  public static int SAMPLER_TRK_get() { return 6; }
  public static int SCALE_CNT_get() { return 8; }
  public static float ScaleBuf_base_freq_get(long a0, ScaleBuf a1) { return asFloat(get(a0, "base_freq", 0f)); }
  public static void ScaleBuf_base_freq_set(long a0, ScaleBuf a1, float a2) { put(a0, "base_freq", a2); }
  public static int ScaleBuf_base_index_get(long a0, ScaleBuf a1) { return asInt(get(a0, "base_index", 0)); }
  public static void ScaleBuf_base_index_set(long a0, ScaleBuf a1, int a2) { put(a0, "base_index", a2); }
  public static long ScaleBuf_buffer_get(long a0, ScaleBuf a1) { return child(a0, "buffer"); }
  public static void ScaleBuf_buffer_set(long a0, ScaleBuf a1, long a2, AudioBuffer a3) { put(a0, "buffer", a2); }
  public static String ScaleBuf_note_get(long a0, ScaleBuf a1) { return asString(get(a0, "note", "")); }
  public static int ScaleBuf_note_index_get(long a0, ScaleBuf a1) { return asInt(get(a0, "note_index", 0)); }
  public static void ScaleBuf_note_index_set(long a0, ScaleBuf a1, int a2) { put(a0, "note_index", a2); }
  public static void ScaleBuf_note_set(long a0, ScaleBuf a1, String a2) { put(a0, "note", a2); }
  public static String ScaleBuf_sample_id_get(long a0, ScaleBuf a1) { return asString(get(a0, "sample_id", "")); }
  public static void ScaleBuf_sample_id_set(long a0, ScaleBuf a1, String a2) { put(a0, "sample_id", a2); }
  public static int SCALED_TRK_get() { return 1; }
  public static void ScaledInstrument_AddToAudioBuffers(long a0, ScaledInstrument a1, int a2, String a3, String a4) {  }
  public static void ScaledInstrument_ClearAllScaleBufs(long a0, ScaledInstrument a1) {  }
  public static long ScaledInstrument_clone(long a0, ScaledInstrument a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static void ScaledInstrument_CopyScaleBufsToNewInstr(long a0, ScaledInstrument a1, long a2, ScaledInstrument a3) {  }
  public static int ScaledInstrument_GetBuffersSize(long a0, ScaledInstrument a1) { return 0; }
  public static long ScaledInstrument_GetLargestSampleBuffer(long a0, ScaledInstrument a1) { return child(a0, "GetLargestSampleBuffer"); }
  public static long ScaledInstrument_GetSampleBuffer(long a0, ScaledInstrument a1, long a2, EventNative a3) { return child(a0, "GetSampleBuffer" + "|" + a2); }
  public static long ScaledInstrument_GetSampleBufferAtIndex(long a0, ScaledInstrument a1, int a2) { return child(a0, "GetSampleBufferAtIndex" + "|" + a2); }
  public static String ScaledInstrument_GetSampleIdAtIndex(long a0, ScaledInstrument a1, int a2) { return ""; }
  public static String ScaledInstrument_GetSmallestSampleId(long a0, ScaledInstrument a1) { return ""; }
  public static String ScaledInstrument_GetType(long a0, ScaledInstrument a1) { return asString(get(a0, "Type", "")); }
  public static boolean ScaledInstrument_HasScaleBuf(long a0, ScaledInstrument a1, int a2) { return false; }
  public static void ScaledInstrument_MonofyAllBuffers(long a0, ScaledInstrument a1) {  }
  public static void ScaledInstrument_RemoveUnusedSamples(long a0, ScaledInstrument a1) {  }
  public static void ScaledInstrument_ReplaceAudioBuffer(long a0, ScaledInstrument a1, int a2, long a3, AudioBuffer a4) {  }
  public static void ScaledInstrument_SetType(long a0, ScaledInstrument a1, String a2) { put(a0, "Type", a2); }
  public static long ScaledInstrument_SWIGUpcast(long a0) { return a0; }
  public static int SECOND_ORDER_get() { return 0; }
  public static int SECOND_ORDER_STEEP_get() { return 4; }
  public static double SEMITONE_get() { return 1.0594630943592953; }
  public static int SEND_BUFF_BANDS_get() { return 2; }
  public static int SEND_BUFF_FFT_get() { return 3; }
  public static int SEND_BUFF_FFT_LARGE_get() { return 4; }
  public static int SEND_BUFF_PEAK_get() { return 0; }
  public static int SEND_BUFF_RAW_get() { return 1; }
  public static boolean SequencerAPI_checkEngineRunning(long a0, SequencerAPI a1) { return false; }
  public static void SequencerAPI_cleanEngine(long a0, SequencerAPI a1) {  }
  public static void SequencerAPI_clearLoopPoint(long a0, SequencerAPI a1) {  }
  public static boolean SequencerAPI_getIsInRecMode(long a0, SequencerAPI a1) { return false; }
  public static void SequencerAPI_prepare(long a0, SequencerAPI a1, int a2, int a3, int a4, float a5, int a6, int a7) {  }
  public static void SequencerAPI_SetBufferCount(long a0, SequencerAPI a1, int a2) { put(a0, "BufferCount", a2); }
  public static void SequencerAPI_SetBufferSize(long a0, SequencerAPI a1, int a2) { put(a0, "BufferSize", a2); }
  /** A callback flag set comes due at once: the engine calls the app back with its kind (and extra). */
  public static void SequencerAPI_SetEngineCallbackFlag(long a0, SequencerAPI a1, boolean a2, int a3) {
    put(a0, "EngineCallbackFlag" + "|" + a2, a3);
    if (a2) ApplicationClass.engineCallback(a3, null);
  }
  public static void SequencerAPI_SetEngineCallbackFlagWithExtra(long a0, SequencerAPI a1, boolean a2, int a3, String a4) {
    put(a0, "EngineCallbackFlagWithExtra" + "|" + a2 + "|" + a3, a4);
    if (a2) ApplicationClass.engineCallback(a3, a4);
  }
  public static void SequencerAPI_setInRecMode(long a0, SequencerAPI a1, boolean a2) { put(a0, "InRecMode", a2); }
  public static void SequencerAPI_setLoopPoint(long a0, SequencerAPI a1, int a2, int a3) { put(a0, "LoopPoint" + "|" + a2, a3); }
  /**
   * Recording: there is no microphone here, so a take is silence as long as the sequencer stayed
   * armed for it (by the Android clock), set in the sample store under its key when the arm is
   * lifted; the engine then calls back as the native one does through JNI.
   */
  public static void SequencerAPI_setMyRecState(long a0, SequencerAPI a1, boolean a2, String a3) {
    put(a0, "MyRecState" + "|" + a2, a3);
    Object armedAt = obj(a0).fields.remove("recArmedAt");
    if (a2) put(a0, "recArmedAt", android.os.SystemClock.uptimeMillis());
    if (a2 || armedAt == null || a3 == null) return;
    int frames = (int) ((android.os.SystemClock.uptimeMillis() - (Long) armedAt) * NativeAudioRenderer.SAMPLE_RATE / 1000);
    if (frames <= 0) return;
    removeStored(samples, a3);
    samples.put(a3, newAudioBuffer(new float[frames * 2], 2, NativeAudioRenderer.SAMPLE_RATE));
    if (recordCallbacks != null) recordCallbacks.doneSettingRecSample(a3);
  }
  /** The engine's calls back into Java about recording; the app's engine host sets it. */
  public interface RecordCallbacks { void doneSettingRecSample(String sampleKey); void doneRemovingRecTrack(); }
  public static volatile RecordCallbacks recordCallbacks;
  public static boolean SequencerAPI_setOutputToFile(long a0, SequencerAPI a1, String a2, boolean a3) {
    // No audio is rendered here: the render is stereo silence as long as the engine group's song,
    // to the end of the last loop placed in it.
    if (!a3 || a2 == null) return false;
    float end = 0f;
    if (engineGroup != 0) for (long ev : list(child(engineGroup, "getSongData"), "events")) end = Math.max(end, asFloat(get(ev, "end_time", 0f)));
    int frames = Math.round(end * NativeAudioRenderer.BYTES_PER_BAR);
    try { writeWav(a2, new float[2 * frames], 2, NativeAudioRenderer.SAMPLE_RATE, 16); return true; } catch (IOException e) { return false; }
  }
  /** The one engine plays every group: a group plays while the sequencer does. */
  static volatile boolean sequencerPlaying;
  public static void SequencerAPI_setPlaying(long a0, SequencerAPI a1, boolean a2) { put(a0, "Playing", a2); sequencerPlaying = a2; }
  public static void SequencerAPI_setStop(long a0, SequencerAPI a1, boolean a2) { put(a0, "Stop", a2); }
  public static void SequencerAPI_setTempo(long a0, SequencerAPI a1, float a2, int a3, int a4) { put(a0, "Tempo" + "|" + a2 + "|" + a3, a4); }
  public static void SequencerAPI_setTempoFromSequencer(long a0, SequencerAPI a1, float a2) { put(a0, "TempoFromSequencer", a2); }
  public static void SequencerAPI_setTempoNow(long a0, SequencerAPI a1, float a2, int a3, int a4) { put(a0, "TempoNow" + "|" + a2 + "|" + a3, a4); }
  public static void SequencerAPI_setTimeSigFromSequencer(long a0, SequencerAPI a1, int a2, int a3) { put(a0, "TimeSigFromSequencer" + "|" + a2, a3); }
  public static void SequencerAPI_SetTransferInstrFalg(long a0, SequencerAPI a1, boolean a2) { put(a0, "TransferInstrFalg", a2); }
  public static void SequencerAPI_shutDown(long a0, SequencerAPI a1) {  }
  public static void SequencerAPI_stopEngine(long a0, SequencerAPI a1, boolean a2) {  }
  public static void SequencerAPI_updateMeasures(long a0, SequencerAPI a1, int a2) {  }
  public static long SimpleSine_clone(long a0, SimpleSine a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static int SimpleSine_GetFeatureCount(long a0, SimpleSine a1) { return 0; }
  public static void SimpleSine_GetState(long a0, SimpleSine a1, float[] a2, int a3) {  }
  public static boolean SimpleSine_GetStereoDetune(long a0, SimpleSine a1) { return asBool(get(a0, "StereoDetune", false)); }
  public static void SimpleSine_SetState(long a0, SimpleSine a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void SimpleSine_SetStereoDetune(long a0, SimpleSine a1, boolean a2) { put(a0, "StereoDetune", a2); }
  public static void SimpleSine_SetStereoDetuneAmt(long a0, SimpleSine a1, float a2) { put(a0, "StereoDetuneAmt", a2); }
  public static long SimpleSine_SWIGUpcast(long a0) { return a0; }
  public static void SimpleSine_UpdateAutomation(long a0, SimpleSine a1, int a2, int a3) {  }
  public static int SIXTH_ORDER_get() { return 2; }
  public static int SIXTH_ORDER_STEEP_get() { return 6; }
  public static int SKIP_AMT_get() { return 1; }
  public static void SongDataNative_AddOrRemoveSelectedSongEvent(long a0, SongDataNative a1, long a2, SongEventNative a3) {  }
  public static void SongDataNative_AddSongEventNative(long a0, SongDataNative a1, long a2, SongEventNative a3) {  }
  public static void SongDataNative_AddToAllowedToEditIds(long a0, SongDataNative a1, String a2) { names(a0, "allowedToEdit").add(a2); }
  public static void SongDataNative_AddToDownvoteNames(long a0, SongDataNative a1, String a2) { names(a0, "downvoteNames").add(a2); }
  public static void SongDataNative_AddToUpvoteNames(long a0, SongDataNative a1, String a2) { names(a0, "upvoteNames").add(a2); }
  public static boolean SongDataNative_AdjustSongEventsEndTime__SWIG_0(long a0, SongDataNative a1, boolean a2, float a3) { return false; }
  public static boolean SongDataNative_AdjustSongEventsEndTime__SWIG_1(long a0, SongDataNative a1, boolean a2) { return false; }
  public static boolean SongDataNative_AdjustSongEventsStartTime__SWIG_0(long a0, SongDataNative a1, boolean a2, float a3) { return false; }
  public static boolean SongDataNative_AdjustSongEventsStartTime__SWIG_1(long a0, SongDataNative a1, boolean a2) { return false; }
  public static long SongDataNative_allowed_to_edit_ids_get(long a0, SongDataNative a1) { return child(a0, "allowed_to_edit_ids"); }
  public static void SongDataNative_allowed_to_edit_ids_set(long a0, SongDataNative a1, long a2) { put(a0, "allowed_to_edit_ids", a2); }
  public static int SongDataNative_app_version_get(long a0, SongDataNative a1) { return asInt(get(a0, "app_version", 0)); }
  public static void SongDataNative_app_version_set(long a0, SongDataNative a1, int a2) { put(a0, "app_version", a2); }
  public static void SongDataNative_ClearAllowedToEditIds(long a0, SongDataNative a1) { names(a0, "allowedToEdit").clear(); }
  public static void SongDataNative_ClearSelectedSongEvents(long a0, SongDataNative a1) {  }
  public static long SongDataNative_clone(long a0, SongDataNative a1) { return copy(a0); }
  public static boolean SongDataNative_commentsDisabled_get(long a0, SongDataNative a1) { return asBool(get(a0, "commentsDisabled", false)); }
  public static void SongDataNative_commentsDisabled_set(long a0, SongDataNative a1, boolean a2) { put(a0, "commentsDisabled", a2); }
  public static String SongDataNative_commentsId_get(long a0, SongDataNative a1) { return asString(get(a0, "commentsId", "")); }
  public static void SongDataNative_commentsId_set(long a0, SongDataNative a1, String a2) { put(a0, "commentsId", a2); }
  public static long SongDataNative_CreateNewSongEventNative(long a0, SongDataNative a1, long a2, LoopNative a3, float a4, float a5, float a6, float a7, int a8, boolean a9) { return newSongEvent(a0, a2, a4, a5, a6, a7, a8, a9); }
  public static String SongDataNative_date_created_get(long a0, SongDataNative a1) { return asString(get(a0, "date_created", "")); }
  public static void SongDataNative_date_created_set(long a0, SongDataNative a1, String a2) { put(a0, "date_created", a2); }
  public static String SongDataNative_date_modified_get(long a0, SongDataNative a1) { return asString(get(a0, "date_modified", "")); }
  public static void SongDataNative_date_modified_set(long a0, SongDataNative a1, String a2) { put(a0, "date_modified", a2); }
  public static boolean SongDataNative_downloadable_get(long a0, SongDataNative a1) { return asBool(get(a0, "downloadable", false)); }
  public static void SongDataNative_downloadable_set(long a0, SongDataNative a1, boolean a2) { put(a0, "downloadable", a2); }
  public static long SongDataNative_downvote_names_get(long a0, SongDataNative a1) { return child(a0, "downvote_names"); }
  public static void SongDataNative_downvote_names_set(long a0, SongDataNative a1, long a2) { put(a0, "downvote_names", a2); }
  public static String SongDataNative_GetAllowedToEditIdAt(long a0, SongDataNative a1, int a2) { return names(a0, "allowedToEdit").get(a2); }
  public static int SongDataNative_GetAllowedToEditIdsSize(long a0, SongDataNative a1) { return names(a0, "allowedToEdit").size(); }
  public static long SongDataNative_GetAllSongEvents(long a0, SongDataNative a1) { return child(a0, "GetAllSongEvents"); }
  public static String SongDataNative_GetCommentsId(long a0, SongDataNative a1) { return asString(get(a0, "CommentsId", "")); }
  public static String SongDataNative_GetDownvoteNameAt(long a0, SongDataNative a1, int a2) { return names(a0, "downvoteNames").get(a2); }
  public static int SongDataNative_GetDownvoteNamesSize(long a0, SongDataNative a1) { return names(a0, "downvoteNames").size(); }
  public static long SongDataNative_GetFirstSelectedSongEvent(long a0, SongDataNative a1) { return child(a0, "GetFirstSelectedSongEvent"); }
  public static float SongDataNative_GetFirstSongEventInRange(long a0, SongDataNative a1, float a2, float a3) { return 0f; }
  public static long SongDataNative_GetLastSelectedSongEvent(long a0, SongDataNative a1) { return child(a0, "GetLastSelectedSongEvent"); }
  public static long SongDataNative_GetSelectedLoop(long a0, SongDataNative a1) { return child(a0, "GetSelectedLoop"); }
  public static int SongDataNative_GetSelectedSongEventCount(long a0, SongDataNative a1) { return 0; }
  public static long SongDataNative_GetSingleSelectedSongEvent(long a0, SongDataNative a1) { return child(a0, "GetSingleSelectedSongEvent"); }
  public static long SongDataNative_GetSongEvent(long a0, SongDataNative a1, float a2, int a3) { return songEventAt(a0, a2, a3); }
  public static long SongDataNative_GetSongEventAt(long a0, SongDataNative a1, int a2) { return at(list(a0, "events"), a2); }
  public static int SongDataNative_GetSongEventCount(long a0, SongDataNative a1) { return list(a0, "events").size(); }
  public static String SongDataNative_GetUpvoteNameAt(long a0, SongDataNative a1, int a2) { return names(a0, "upvoteNames").get(a2); }
  public static int SongDataNative_GetUpvoteNamesSize(long a0, SongDataNative a1) { return names(a0, "upvoteNames").size(); }
  public static boolean SongDataNative_hasEvents(long a0, SongDataNative a1) { return !list(a0, "events").isEmpty(); }
  public static boolean SongDataNative_HasSongEventsInRange(long a0, SongDataNative a1, float a2, float a3, int a4, int a5) { return false; }
  public static String SongDataNative_id_get(long a0, SongDataNative a1) { return asString(get(a0, "id", "")); }
  public static void SongDataNative_id_set(long a0, SongDataNative a1, String a2) { put(a0, "id", a2); }
  public static int SongDataNative_index_end_get(long a0, SongDataNative a1) { return asInt(get(a0, "index_end", 0)); }
  public static void SongDataNative_index_end_set(long a0, SongDataNative a1, int a2) { put(a0, "index_end", a2); }
  public static int SongDataNative_index_start_get(long a0, SongDataNative a1) { return asInt(get(a0, "index_start", 0)); }
  public static void SongDataNative_index_start_set(long a0, SongDataNative a1, int a2) { put(a0, "index_start", a2); }
  public static boolean SongDataNative_is_primary_song_get(long a0, SongDataNative a1) { return asBool(get(a0, "is_primary_song", false)); }
  public static void SongDataNative_is_primary_song_set(long a0, SongDataNative a1, boolean a2) { put(a0, "is_primary_song", a2); }
  public static boolean SongDataNative_is_undo_song_get(long a0, SongDataNative a1) { return asBool(get(a0, "is_undo_song", false)); }
  public static void SongDataNative_is_undo_song_set(long a0, SongDataNative a1, boolean a2) { put(a0, "is_undo_song", a2); }
  public static boolean SongDataNative_JumpMultipleEventsOver(long a0, SongDataNative a1, long a2, int a3, boolean a4, boolean a5) { return false; }
  public static boolean SongDataNative_JumpSingleSongEventStartTime(long a0, SongDataNative a1, long a2, SongEventNative a3, boolean a4) { return false; }
  public static boolean SongDataNative_JumpSingleSongEventVertical(long a0, SongDataNative a1, long a2, SongEventNative a3, boolean a4) { return false; }
  public static boolean SongDataNative_JumpSingleSongEventVerticalOver(long a0, SongDataNative a1, boolean a2) { return false; }
  public static boolean SongDataNative_JumpSongEventStartTime(long a0, SongDataNative a1, boolean a2) { return false; }
  public static boolean SongDataNative_JumpSongEventsVertical(long a0, SongDataNative a1, boolean a2) { return false; }
  public static boolean SongDataNative_locked_get(long a0, SongDataNative a1) { return asBool(get(a0, "locked", false)); }
  public static void SongDataNative_locked_set(long a0, SongDataNative a1, boolean a2) { put(a0, "locked", a2); }
  public static int SongDataNative_measures_get(long a0, SongDataNative a1) { return asInt(get(a0, "measures", 0)); }
  public static void SongDataNative_measures_set(long a0, SongDataNative a1, int a2) { put(a0, "measures", a2); }
  public static boolean SongDataNative_MoveSongEventStartTime(long a0, SongDataNative a1, boolean a2, float a3) { return false; }
  public static int SongDataNative_offline_action_get(long a0, SongDataNative a1) { return asInt(get(a0, "offline_action", 0)); }
  public static void SongDataNative_offline_action_set(long a0, SongDataNative a1, int a2) { put(a0, "offline_action", a2); }
  public static String SongDataNative_offline_id_get(long a0, SongDataNative a1) { return asString(get(a0, "offline_id", "")); }
  public static void SongDataNative_offline_id_set(long a0, SongDataNative a1, String a2) { put(a0, "offline_id", a2); }
  public static void SongDataNative_PasteSelectedEvents__SWIG_0(long a0, SongDataNative a1) {  }
  public static boolean SongDataNative_PasteSelectedEvents__SWIG_1(long a0, SongDataNative a1, float a2) { return false; }
  public static int SongDataNative_points_get(long a0, SongDataNative a1) { return asInt(get(a0, "points", 0)); }
  public static void SongDataNative_points_set(long a0, SongDataNative a1, int a2) { put(a0, "points", a2); }
  public static boolean SongDataNative_QuantizeSelectedSongEvents(long a0, SongDataNative a1) { return false; }
  public static void SongDataNative_RemoveAllSongEventsWithId(long a0, SongDataNative a1, String a2) {  }
  public static void SongDataNative_RemoveSongEventNative(long a0, SongDataNative a1, long a2, SongEventNative a3) { list(a0, "events").remove(Long.valueOf(a2)); }
  public static void SongDataNative_SetCommentsId(long a0, SongDataNative a1, String a2) { put(a0, "CommentsId", a2); }
  public static void SongDataNative_SetSelectedLoop(long a0, SongDataNative a1, long a2, LoopNative a3) { put(a0, "SelectedLoop", a2); }
  public static void SongDataNative_SetSongEventSelected(long a0, SongDataNative a1, long a2, SongEventNative a3) { put(a0, "SongEventSelected", a2); }
  public static void SongDataNative_SetSongEventsInRange(long a0, SongDataNative a1, float a2, float a3) { put(a0, "SongEventsInRange" + "|" + a2, a3); }
  public static boolean SongDataNative_setting_up_get(long a0, SongDataNative a1) { return asBool(get(a0, "setting_up", false)); }
  public static void SongDataNative_setting_up_set(long a0, SongDataNative a1, boolean a2) { put(a0, "setting_up", a2); }
  public static long SongDataNative_song_events_get(long a0, SongDataNative a1) { return child(a0, "song_events"); }
  public static void SongDataNative_song_events_set(long a0, SongDataNative a1, long a2) { put(a0, "song_events", a2); }
  public static boolean SongDataNative_SplitSelectedEvents(long a0, SongDataNative a1) { return false; }
  public static float SongDataNative_tempo_get(long a0, SongDataNative a1) { return asFloat(get(a0, "tempo", 0f)); }
  public static void SongDataNative_tempo_set(long a0, SongDataNative a1, float a2) { put(a0, "tempo", a2); }
  public static boolean SongDataNative_TrimSingleSongEvent(long a0, SongDataNative a1, long a2, SongEventNative a3, boolean a4) { return false; }
  public static long SongDataNative_upvote_names_get(long a0, SongDataNative a1) { return child(a0, "upvote_names"); }
  public static void SongDataNative_upvote_names_set(long a0, SongDataNative a1, long a2) { put(a0, "upvote_names", a2); }
  public static String SongDataNative_userId_get(long a0, SongDataNative a1) { return asString(get(a0, "userId", "")); }
  public static void SongDataNative_userId_set(long a0, SongDataNative a1, String a2) { put(a0, "userId", a2); }
  public static String SongDataNative_userName_get(long a0, SongDataNative a1) { return asString(get(a0, "userName", "")); }
  public static void SongDataNative_userName_set(long a0, SongDataNative a1, String a2) { put(a0, "userName", a2); }
  public static void SongEventNative_AcceptAndRemoveeDefaultEvents(long a0, SongEventNative a1) {  }
  public static void SongEventNative_AddDefaultVolEndEvent(long a0, SongEventNative a1, float a2) {  }
  public static void SongEventNative_AddDefaultVolStartEvent(long a0, SongEventNative a1) {  }
  public static void SongEventNative_AddVolumeEvent(long a0, SongEventNative a1, long a2, EventNative a3) {  }
  public static void SongEventNative_ApplyVolumeEvents(long a0, SongEventNative a1, long a2, AudioBuffer a3, int a4) {  }
  public static long SongEventNative_clone(long a0, SongEventNative a1) { return copy(a0); }
  public static long SongEventNative_CreateNewVolumeEvent__SWIG_0(long a0, SongEventNative a1, float a2, float a3) { return child(a0, "CreateNewVolumeEvent__SWIG_0" + "|" + a2 + "|" + a3); }
  public static long SongEventNative_CreateNewVolumeEvent__SWIG_1(long a0, SongEventNative a1, float a2, float a3, float a4, float a5, float a6, float a7) { return child(a0, "CreateNewVolumeEvent__SWIG_1" + "|" + a2 + "|" + a3 + "|" + a4 + "|" + a5 + "|" + a6 + "|" + a7); }
  public static void SongEventNative_CreateOGVolEvents(long a0, SongEventNative a1) {  }
  public static float SongEventNative_current_vol_amp_get(long a0, SongEventNative a1) { return asFloat(get(a0, "current_vol_amp", 0f)); }
  public static void SongEventNative_current_vol_amp_set(long a0, SongEventNative a1, float a2) { put(a0, "current_vol_amp", a2); }
  public static float SongEventNative_end_time_get(long a0, SongEventNative a1) { return asFloat(get(a0, "end_time", 0f)); }
  public static void SongEventNative_end_time_set(long a0, SongEventNative a1, float a2) { put(a0, "end_time", a2); }
  public static long SongEventNative_GetVolumeEventAt(long a0, SongEventNative a1, int a2) { return child(a0, "GetVolumeEventAt" + "|" + a2); }
  public static int SongEventNative_GetVolumeEventsSize(long a0, SongEventNative a1) { return 0; }
  public static boolean SongEventNative_HasVolumeEvents(long a0, SongEventNative a1) { return false; }
  public static boolean SongEventNative_is_selected_get(long a0, SongEventNative a1) { return asBool(get(a0, "is_selected", false)); }
  public static void SongEventNative_is_selected_set(long a0, SongEventNative a1, boolean a2) { put(a0, "is_selected", a2); }
  public static long SongEventNative_loop_get(long a0, SongEventNative a1) { return child(a0, "loop"); }
  public static String SongEventNative_loop_id_get(long a0, SongEventNative a1) { return asString(get(a0, "loop_id", "")); }
  public static void SongEventNative_loop_id_set(long a0, SongEventNative a1, String a2) { put(a0, "loop_id", a2); }
  public static float SongEventNative_loop_len_get(long a0, SongEventNative a1) { return asFloat(get(a0, "loop_len", 0f)); }
  public static void SongEventNative_loop_len_set(long a0, SongEventNative a1, float a2) { put(a0, "loop_len", a2); }
  public static void SongEventNative_loop_set(long a0, SongEventNative a1, long a2, LoopNative a3) { put(a0, "loop", a2); }
  public static long SongEventNative_og_volume_events_get(long a0, SongEventNative a1) { return child(a0, "og_volume_events"); }
  public static void SongEventNative_og_volume_events_set(long a0, SongEventNative a1, long a2) { put(a0, "og_volume_events", a2); }
  public static float SongEventNative_play_start_time_get(long a0, SongEventNative a1) { return asFloat(get(a0, "play_start_time", 0f)); }
  public static void SongEventNative_play_start_time_set(long a0, SongEventNative a1, float a2) { put(a0, "play_start_time", a2); }
  public static boolean SongEventNative_remove_event_flag_get(long a0, SongEventNative a1) { return asBool(get(a0, "remove_event_flag", false)); }
  public static void SongEventNative_remove_event_flag_set(long a0, SongEventNative a1, boolean a2) { put(a0, "remove_event_flag", a2); }
  public static boolean SongEventNative_RemoveVolumeEvent(long a0, SongEventNative a1, long a2, EventNative a3) { return false; }
  public static void SongEventNative_RevertToOGEvents(long a0, SongEventNative a1) {  }
  public static boolean SongEventNative_soft_cut_get(long a0, SongEventNative a1) { return asBool(get(a0, "soft_cut", false)); }
  public static void SongEventNative_soft_cut_set(long a0, SongEventNative a1, boolean a2) { put(a0, "soft_cut", a2); }
  public static int SongEventNative_song_index_get(long a0, SongEventNative a1) { return asInt(get(a0, "song_index", 0)); }
  public static void SongEventNative_song_index_set(long a0, SongEventNative a1, int a2) { put(a0, "song_index", a2); }
  public static void SongEventNative_SortVolumeEvents(long a0, SongEventNative a1) {  }
  public static float SongEventNative_start_time_get(long a0, SongEventNative a1) { return asFloat(get(a0, "start_time", 0f)); }
  public static void SongEventNative_start_time_set(long a0, SongEventNative a1, float a2) { put(a0, "start_time", a2); }
  public static long SongEventNative_volume_events_get(long a0, SongEventNative a1) { return child(a0, "volume_events"); }
  public static void SongEventNative_volume_events_set(long a0, SongEventNative a1, long a2) { put(a0, "volume_events", a2); }
  public static void SoundSculper_ApplyPitch(long a0, SoundSculper a1, long a2, EventNative a3, int a4, int a5) {  }
  public static void SoundSculper_ApplyRest(long a0, SoundSculper a1, long a2, EventNative a3, long a4, AudioBuffer a5, int a6) {  }
  public static float SoundSculper_arp_freq_get(long a0, SoundSculper a1) { return asFloat(get(a0, "arp_freq", 0f)); }
  public static void SoundSculper_arp_freq_set(long a0, SoundSculper a1, float a2) { put(a0, "arp_freq", a2); }
  public static void SoundSculper_CatchupEventSS(long a0, SoundSculper a1, long a2, EventNative a3) {  }
  public static long SoundSculper_Clone(long a0, SoundSculper a1) { return copy(a0); }
  public static void SoundSculper_CopySoundSculper(long a0, SoundSculper a1, long a2, TrackNative a3) {  }
  public static void SoundSculper_DeactivateAll(long a0, SoundSculper a1) {  }
  public static float SoundSculper_declick_in_amt_get(long a0, SoundSculper a1) { return asFloat(get(a0, "declick_in_amt", 0f)); }
  public static void SoundSculper_declick_in_amt_set(long a0, SoundSculper a1, float a2) { put(a0, "declick_in_amt", a2); }
  public static int SoundSculper_declick_in_samples_get(long a0, SoundSculper a1) { return asInt(get(a0, "declick_in_samples", 0)); }
  public static void SoundSculper_declick_in_samples_set(long a0, SoundSculper a1, int a2) { put(a0, "declick_in_samples", a2); }
  public static float SoundSculper_declick_out_amt_get(long a0, SoundSculper a1) { return asFloat(get(a0, "declick_out_amt", 0f)); }
  public static void SoundSculper_declick_out_amt_set(long a0, SoundSculper a1, float a2) { put(a0, "declick_out_amt", a2); }
  public static int SoundSculper_declick_out_samples_get(long a0, SoundSculper a1) { return asInt(get(a0, "declick_out_samples", 0)); }
  public static void SoundSculper_declick_out_samples_set(long a0, SoundSculper a1, int a2) { put(a0, "declick_out_samples", a2); }
  public static void SoundSculper_DeleteArp(long a0, SoundSculper a1) {  }
  public static void SoundSculper_DeleteLpHp(long a0, SoundSculper a1) {  }
  public static float SoundSculper_env_freq_factor_get(long a0, SoundSculper a1) { return asFloat(get(a0, "env_freq_factor", 0f)); }
  public static void SoundSculper_env_freq_factor_set(long a0, SoundSculper a1, float a2) { put(a0, "env_freq_factor", a2); }
  public static boolean SoundSculper_env_is_released_get(long a0, SoundSculper a1) { return asBool(get(a0, "env_is_released", false)); }
  public static void SoundSculper_env_is_released_set(long a0, SoundSculper a1, boolean a2) { put(a0, "env_is_released", a2); }
  public static long SoundSculper_env_map_get(long a0, SoundSculper a1) { return child(a0, "env_map"); }
  public static void SoundSculper_env_map_set(long a0, SoundSculper a1, long a2) { put(a0, "env_map", a2); }
  public static int SoundSculper_env_real_max_release_len_get(long a0, SoundSculper a1) { return asInt(get(a0, "env_real_max_release_len", 0)); }
  public static void SoundSculper_env_real_max_release_len_set(long a0, SoundSculper a1, int a2) { put(a0, "env_real_max_release_len", a2); }
  public static int SoundSculper_env_release_len_get(long a0, SoundSculper a1) { return asInt(get(a0, "env_release_len", 0)); }
  public static void SoundSculper_env_release_len_set(long a0, SoundSculper a1, int a2) { put(a0, "env_release_len", a2); }
  public static boolean SoundSculper_env_release_ready_get(long a0, SoundSculper a1) { return asBool(get(a0, "env_release_ready", false)); }
  public static void SoundSculper_env_release_ready_set(long a0, SoundSculper a1, boolean a2) { put(a0, "env_release_ready", a2); }
  public static int SoundSculper_env_release_samps_to_write_get(long a0, SoundSculper a1) { return asInt(get(a0, "env_release_samps_to_write", 0)); }
  public static void SoundSculper_env_release_samps_to_write_set(long a0, SoundSculper a1, int a2) { put(a0, "env_release_samps_to_write", a2); }
  public static int SoundSculper_func_showing_get(long a0, SoundSculper a1) { return asInt(get(a0, "func_showing", 0)); }
  public static void SoundSculper_func_showing_set(long a0, SoundSculper a1, int a2) { put(a0, "func_showing", a2); }
  public static boolean SoundSculper_GetActive(long a0, SoundSculper a1, int a2, int a3) { return asBool(get(a0, "Active" + "|" + a2 + "|" + a3, false)); }
  public static long SoundSculper_GetArp(long a0, SoundSculper a1) { return child(a0, "GetArp"); }
  public static int SoundSculper_GetArpDirection(long a0, SoundSculper a1) { return asInt(get(a0, "ArpDirection", 0)); }
  public static float SoundSculper_GetArpGate(long a0, SoundSculper a1) { return asFloat(get(a0, "ArpGate", 0f)); }
  public static void SoundSculper_GetArpPitch(long a0, SoundSculper a1, float a2) {  }
  public static float SoundSculper_GetArpRange(long a0, SoundSculper a1) { return asFloat(get(a0, "ArpRange", 0f)); }
  public static String SoundSculper_GetArpScale(long a0, SoundSculper a1) { return asString(get(a0, "ArpScale", "")); }
  public static int SoundSculper_GetArpScaleIndex(long a0, SoundSculper a1) { return 0; }
  public static long SoundSculper_GetArpSemitones(long a0, SoundSculper a1) { return child(a0, "GetArpSemitones"); }
  public static int SoundSculper_GetArpSemitonesCnt(long a0, SoundSculper a1) { return asInt(get(a0, "ArpSemitonesCnt", 0)); }
  public static boolean SoundSculper_GetArpSlide(long a0, SoundSculper a1) { return asBool(get(a0, "ArpSlide", false)); }
  public static float SoundSculper_GetArpSlideLen(long a0, SoundSculper a1) { return asFloat(get(a0, "ArpSlideLen", 0f)); }
  public static boolean SoundSculper_GetArpTempoLock(long a0, SoundSculper a1) { return asBool(get(a0, "ArpTempoLock", false)); }
  public static float SoundSculper_GetArpTime(long a0, SoundSculper a1) { return asFloat(get(a0, "ArpTime", 0f)); }
  public static float SoundSculper_GetDeclickInAmt(long a0, SoundSculper a1) { return 0f; }
  public static float SoundSculper_GetDeclickOutAmt(long a0, SoundSculper a1) { return 0f; }
  public static float SoundSculper_GetEnvAmount(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "EnvAmount" + "|" + a2, 0f)); }
  public static float SoundSculper_GetEnvAttack(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "EnvAttack" + "|" + a2, 0f)); }
  public static float SoundSculper_GetEnvAttackRatio(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "EnvAttackRatio" + "|" + a2, 0f)); }
  public static float SoundSculper_GetEnvDecay(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "EnvDecay" + "|" + a2, 0f)); }
  public static long SoundSculper_GetEnvelope(long a0, SoundSculper a1, int a2) { return child(a0, "GetEnvelope" + "|" + a2); }
  public static float SoundSculper_GetEnvRelease(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "EnvRelease" + "|" + a2, 0f)); }
  public static float SoundSculper_GetEnvReleaseRatio(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "EnvReleaseRatio" + "|" + a2, 0f)); }
  public static float SoundSculper_GetEnvReleaseTime(long a0, SoundSculper a1, int a2) { return 0f; }
  public static float SoundSculper_GetEnvSustain(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "EnvSustain" + "|" + a2, 0f)); }
  public static float SoundSculper_GetEnvValue(long a0, SoundSculper a1, int a2) { return 0f; }
  public static int SoundSculper_GetFeatureCount(long a0, SoundSculper a1) { return 0; }
  public static long SoundSculper_GetLFO(long a0, SoundSculper a1, int a2) { return child(a0, "GetLFO" + "|" + a2); }
  public static float SoundSculper_GetLFOAmount(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "LFOAmount" + "|" + a2, 0f)); }
  public static float SoundSculper_GetLFOAttack(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "LFOAttack" + "|" + a2, 0f)); }
  public static boolean SoundSculper_GetLFOInvert(long a0, SoundSculper a1, int a2) { return asBool(get(a0, "LFOInvert" + "|" + a2, false)); }
  public static float SoundSculper_GetLFOMax(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "LFOMax" + "|" + a2, 0f)); }
  public static float SoundSculper_GetLFOMin(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "LFOMin" + "|" + a2, 0f)); }
  public static float SoundSculper_GetLFOPhaseOffset(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "LFOPhaseOffset" + "|" + a2, 0f)); }
  public static float SoundSculper_GetLFORate(long a0, SoundSculper a1, int a2) { return asFloat(get(a0, "LFORate" + "|" + a2, 0f)); }
  public static boolean SoundSculper_GetLFOTempoLock(long a0, SoundSculper a1, int a2) { return asBool(get(a0, "LFOTempoLock" + "|" + a2, false)); }
  public static int SoundSculper_GetLFOWave(long a0, SoundSculper a1, int a2) { return asInt(get(a0, "LFOWave" + "|" + a2, 0)); }
  public static long SoundSculper_GetLpHp(long a0, SoundSculper a1) { return child(a0, "GetLpHp"); }
  public static int SoundSculper_GetLpHpType(long a0, SoundSculper a1) { return asInt(get(a0, "LpHpType", 0)); }
  public static float SoundSculper_GetMaxResonance(long a0, SoundSculper a1) { return asFloat(get(a0, "MaxResonance", 0f)); }
  public static float SoundSculper_GetMinCutoffFreq(long a0, SoundSculper a1) { return asFloat(get(a0, "MinCutoffFreq", 0f)); }
  public static float SoundSculper_GetPortamentoLenAmt(long a0, SoundSculper a1) { return 0f; }
  public static float SoundSculper_GetStartDelayAmt(long a0, SoundSculper a1) { return asFloat(get(a0, "StartDelayAmt", 0f)); }
  public static void SoundSculper_GetState(long a0, SoundSculper a1, float[] a2, int a3) {  }
  public static float SoundSculper_GetSwingAmt(long a0, SoundSculper a1) { return asFloat(get(a0, "SwingAmt", 0f)); }
  public static int SoundSculper_GetSwingStyle(long a0, SoundSculper a1) { return asInt(get(a0, "SwingStyle", 0)); }
  public static boolean SoundSculper_HasEnvelope(long a0, SoundSculper a1) { return false; }
  public static boolean SoundSculper_HasEnvelopeFunc(long a0, SoundSculper a1, int a2) { return false; }
  public static boolean SoundSculper_HasLFOFunc(long a0, SoundSculper a1, int a2) { return false; }
  public static boolean SoundSculper_HasPitchAdjustments(long a0, SoundSculper a1) { return false; }
  public static float SoundSculper_lfo_freq_factor_get(long a0, SoundSculper a1) { return asFloat(get(a0, "lfo_freq_factor", 0f)); }
  public static void SoundSculper_lfo_freq_factor_set(long a0, SoundSculper a1, float a2) { put(a0, "lfo_freq_factor", a2); }
  public static long SoundSculper_lfo_map_get(long a0, SoundSculper a1) { return child(a0, "lfo_map"); }
  public static void SoundSculper_lfo_map_set(long a0, SoundSculper a1, long a2) { put(a0, "lfo_map", a2); }
  public static float SoundSculper_og_env_rel_get(long a0, SoundSculper a1) { return asFloat(get(a0, "og_env_rel", 0f)); }
  public static void SoundSculper_og_env_rel_set(long a0, SoundSculper a1, float a2) { put(a0, "og_env_rel", a2); }
  public static boolean SoundSculper_og_env_state_get(long a0, SoundSculper a1) { return asBool(get(a0, "og_env_state", false)); }
  public static void SoundSculper_og_env_state_set(long a0, SoundSculper a1, boolean a2) { put(a0, "og_env_state", a2); }
  public static float SoundSculper_porta_freq_get(long a0, SoundSculper a1) { return asFloat(get(a0, "porta_freq", 0f)); }
  public static void SoundSculper_porta_freq_set(long a0, SoundSculper a1, float a2) { put(a0, "porta_freq", a2); }
  public static int SoundSculper_porta_len_get(long a0, SoundSculper a1) { return asInt(get(a0, "porta_len", 0)); }
  public static void SoundSculper_porta_len_set(long a0, SoundSculper a1, int a2) { put(a0, "porta_len", a2); }
  public static float SoundSculper_porta_prev_freq_get(long a0, SoundSculper a1) { return asFloat(get(a0, "porta_prev_freq", 0f)); }
  public static void SoundSculper_porta_prev_freq_set(long a0, SoundSculper a1, float a2) { put(a0, "porta_prev_freq", a2); }
  public static float SoundSculper_porta_rate_get(long a0, SoundSculper a1) { return asFloat(get(a0, "porta_rate", 0f)); }
  public static void SoundSculper_porta_rate_set(long a0, SoundSculper a1, float a2) { put(a0, "porta_rate", a2); }
  public static int SoundSculper_porta_read_index_get(long a0, SoundSculper a1) { return asInt(get(a0, "porta_read_index", 0)); }
  public static void SoundSculper_porta_read_index_set(long a0, SoundSculper a1, int a2) { put(a0, "porta_read_index", a2); }
  public static void SoundSculper_RegisterEvent(long a0, SoundSculper a1, long a2, TrackNative a3, long a4, EventNative a5) {  }
  public static void SoundSculper_Reset(long a0, SoundSculper a1) {  }
  public static void SoundSculper_ResetEnvelope(long a0, SoundSculper a1) {  }
  public static boolean SoundSculper_ResetEventMaxReleaseLen(long a0, SoundSculper a1, long a2, EventNative a3) { return false; }
  public static void SoundSculper_ResetSwing(long a0, SoundSculper a1) {  }
  public static void SoundSculper_ResetTempoLocks(long a0, SoundSculper a1) {  }
  public static void SoundSculper_SetActive(long a0, SoundSculper a1, int a2, int a3, boolean a4) { put(a0, "Active" + "|" + a2 + "|" + a3, a4); }
  public static void SoundSculper_SetArp(long a0, SoundSculper a1, long a2, Arpeggiator a3) { put(a0, "Arp", a2); }
  public static void SoundSculper_SetArpDirection(long a0, SoundSculper a1, int a2) { put(a0, "ArpDirection", a2); }
  public static void SoundSculper_SetArpGate(long a0, SoundSculper a1, float a2) { put(a0, "ArpGate", a2); }
  public static void SoundSculper_SetArpRange(long a0, SoundSculper a1, float a2) { put(a0, "ArpRange", a2); }
  public static void SoundSculper_SetArpScale(long a0, SoundSculper a1, int a2) { put(a0, "ArpScale", a2); }
  public static void SoundSculper_SetArpSemitones(long a0, SoundSculper a1, long a2) { put(a0, "ArpSemitones", a2); }
  public static void SoundSculper_SetArpSemitonesCnt(long a0, SoundSculper a1) {  }
  public static void SoundSculper_SetArpSlide(long a0, SoundSculper a1, boolean a2) { put(a0, "ArpSlide", a2); }
  public static void SoundSculper_SetArpSlideLen(long a0, SoundSculper a1, float a2) { put(a0, "ArpSlideLen", a2); }
  public static void SoundSculper_SetArpTempoLock(long a0, SoundSculper a1, boolean a2) { put(a0, "ArpTempoLock", a2); }
  public static void SoundSculper_SetArpTime(long a0, SoundSculper a1, float a2) { put(a0, "ArpTime", a2); }
  public static void SoundSculper_SetDeclickIn(long a0, SoundSculper a1, float a2) { put(a0, "DeclickIn", a2); }
  public static void SoundSculper_SetDeclickOut(long a0, SoundSculper a1, float a2) { put(a0, "DeclickOut", a2); }
  public static void SoundSculper_SetEnvAmount(long a0, SoundSculper a1, int a2, float a3) { put(a0, "EnvAmount" + "|" + a2, a3); }
  public static void SoundSculper_SetEnvAttack(long a0, SoundSculper a1, int a2, float a3) { put(a0, "EnvAttack" + "|" + a2, a3); }
  public static void SoundSculper_SetEnvAttackRatio(long a0, SoundSculper a1, int a2, float a3) { put(a0, "EnvAttackRatio" + "|" + a2, a3); }
  public static void SoundSculper_SetEnvDecay(long a0, SoundSculper a1, int a2, float a3) { put(a0, "EnvDecay" + "|" + a2, a3); }
  public static void SoundSculper_SetEnvelopeLength(long a0, SoundSculper a1) {  }
  public static void SoundSculper_SetEnvGate(long a0, SoundSculper a1, boolean a2) { put(a0, "EnvGate", a2); }
  public static void SoundSculper_SetEnvRelease(long a0, SoundSculper a1, int a2, float a3) { put(a0, "EnvRelease" + "|" + a2, a3); }
  public static void SoundSculper_SetEnvReleaseRatio(long a0, SoundSculper a1, int a2, float a3) { put(a0, "EnvReleaseRatio" + "|" + a2, a3); }
  public static void SoundSculper_SetEnvSustain(long a0, SoundSculper a1, int a2, float a3) { put(a0, "EnvSustain" + "|" + a2, a3); }
  public static boolean SoundSculper_SetEventMaxReleaseLength(long a0, SoundSculper a1, long a2, EventNative a3) { return false; }
  public static void SoundSculper_SetLFOAmount(long a0, SoundSculper a1, int a2, float a3) { put(a0, "LFOAmount" + "|" + a2, a3); }
  public static void SoundSculper_SetLFOAttack(long a0, SoundSculper a1, int a2, float a3) { put(a0, "LFOAttack" + "|" + a2, a3); }
  public static void SoundSculper_SetLFOInvert(long a0, SoundSculper a1, int a2, boolean a3) { put(a0, "LFOInvert" + "|" + a2, a3); }
  public static void SoundSculper_SetLFOMax(long a0, SoundSculper a1, int a2, float a3) { put(a0, "LFOMax" + "|" + a2, a3); }
  public static void SoundSculper_SetLFOMin(long a0, SoundSculper a1, int a2, float a3) { put(a0, "LFOMin" + "|" + a2, a3); }
  public static void SoundSculper_SetLFOPhaseOffset(long a0, SoundSculper a1, int a2, float a3) { put(a0, "LFOPhaseOffset" + "|" + a2, a3); }
  public static void SoundSculper_SetLFORate(long a0, SoundSculper a1, int a2, float a3, int a4) { put(a0, "LFORate" + "|" + a2 + "|" + a3, a4); }
  public static void SoundSculper_SetLFOTempoLock(long a0, SoundSculper a1, int a2, boolean a3, int a4) { put(a0, "LFOTempoLock" + "|" + a2 + "|" + a3, a4); }
  public static void SoundSculper_SetLFOWave(long a0, SoundSculper a1, int a2, int a3) { put(a0, "LFOWave" + "|" + a2, a3); }
  public static void SoundSculper_SetLpHp(long a0, SoundSculper a1, long a2) { put(a0, "LpHp", a2); }
  public static void SoundSculper_SetLpHpType(long a0, SoundSculper a1, int a2) { put(a0, "LpHpType", a2); }
  public static int SoundSculper_SetMaxReleaseLength(long a0, SoundSculper a1) { return 0; }
  public static void SoundSculper_SetMaxResonance(long a0, SoundSculper a1, float a2) { put(a0, "MaxResonance", a2); }
  public static void SoundSculper_SetMinCutoffFreq(long a0, SoundSculper a1, float a2) { put(a0, "MinCutoffFreq", a2); }
  public static void SoundSculper_SetPortamentoLen(long a0, SoundSculper a1, float a2) { put(a0, "PortamentoLen", a2); }
  public static void SoundSculper_SetStartDelayAmt(long a0, SoundSculper a1, float a2) { put(a0, "StartDelayAmt", a2); }
  public static void SoundSculper_SetState(long a0, SoundSculper a1, float[] a2, int a3, int a4) { put(a0, "State" + "|" + a2 + "|" + a3, a4); }
  public static void SoundSculper_SetSustainPedal(long a0, SoundSculper a1, boolean a2) { put(a0, "SustainPedal", a2); }
  public static void SoundSculper_SetSwingAmt(long a0, SoundSculper a1, float a2) { put(a0, "SwingAmt", a2); }
  public static void SoundSculper_SetSwingStyle(long a0, SoundSculper a1, int a2) { put(a0, "SwingStyle", a2); }
  public static long SoundSculper_ss_af_manager_get(long a0, SoundSculper a1) { return child(a0, "ss_af_manager"); }
  public static void SoundSculper_ss_af_manager_set(long a0, SoundSculper a1, long a2) { put(a0, "ss_af_manager", a2); }
  public static float SoundSculper_start_delay_amt_get(long a0, SoundSculper a1) { return asFloat(get(a0, "start_delay_amt", 0f)); }
  public static void SoundSculper_start_delay_amt_set(long a0, SoundSculper a1, float a2) { put(a0, "start_delay_amt", a2); }
  public static int SoundSculper_start_delay_get(long a0, SoundSculper a1) { return asInt(get(a0, "start_delay", 0)); }
  public static void SoundSculper_start_delay_set(long a0, SoundSculper a1, int a2) { put(a0, "start_delay", a2); }
  public static float SoundSculper_swing_amt_get(long a0, SoundSculper a1) { return asFloat(get(a0, "swing_amt", 0f)); }
  public static void SoundSculper_swing_amt_set(long a0, SoundSculper a1, float a2) { put(a0, "swing_amt", a2); }
  public static int SoundSculper_swing_delay_get(long a0, SoundSculper a1) { return asInt(get(a0, "swing_delay", 0)); }
  public static void SoundSculper_swing_delay_set(long a0, SoundSculper a1, int a2) { put(a0, "swing_delay", a2); }
  public static long SoundSculper_swing_offsets_get(long a0, SoundSculper a1) { return child(a0, "swing_offsets"); }
  public static void SoundSculper_swing_offsets_set(long a0, SoundSculper a1, long a2) { put(a0, "swing_offsets", a2); }
  public static int SoundSculper_swing_style_get(long a0, SoundSculper a1) { return asInt(get(a0, "swing_style", 0)); }
  public static void SoundSculper_swing_style_set(long a0, SoundSculper a1, int a2) { put(a0, "swing_style", a2); }
  public static int SoundSculper_type_showing_get(long a0, SoundSculper a1) { return asInt(get(a0, "type_showing", 0)); }
  public static void SoundSculper_type_showing_set(long a0, SoundSculper a1, int a2) { put(a0, "type_showing", a2); }
  public static void SoundSculper_UnRegisterEvent(long a0, SoundSculper a1, long a2, EventNative a3) {  }
  public static int STACK_TRK_get() { return 4; }
  public static int startTimeToMeasureOneBased(float a0) { return 0; }
  public static int startTimeToMeasureZeroBased(float a0) { return (int) a0; }
  public static int STR2FLT_ARRAY_SIZE_get() { return 64; }
  public static int STR2FLT_ARRAY_SIZE_SIDECHAIN_get() { return 64; }
  public static void Strum_AddToExistingStartTime(long a0, Strum a1, float a2, long a3, EventNative a4) {  }
  public static void Strum_AddToNewStartTime(long a0, Strum a1, float a2, long a3, EventNative a4) {  }
  public static void Strum_Cancel(long a0, Strum a1) { restoreKept(a0); }
  public static long Strum_events_map_get(long a0, Strum a1) { return child(a0, "events_map"); }
  public static void Strum_events_map_set(long a0, Strum a1, long a2) { put(a0, "events_map", a2); }
  public static float Strum_GetAmount(long a0, Strum a1) { return asFloat(get(a0, "Amount", 0f)); }
  public static boolean Strum_HasStartTime(long a0, Strum a1, float a2) { return false; }
  public static void Strum_InitLoop(long a0, Strum a1) { keep(a0); }
  public static long Strum_loopNative_get(long a0, Strum a1) { return child(a0, "loopNative"); }
  public static void Strum_loopNative_set(long a0, Strum a1, long a2, LoopNative a3) { put(a0, "loopNative", a2); }
  /** The selected notes that started together start one after another, the lowest first, a2 grid steps apart. */
  public static void Strum_SetAmount(long a0, Strum a1, float a2) {
    put(a0, "Amount", a2);
    Map<Float, List<Long>> chords = new HashMap<>();
    for (Map.Entry<Long, float[]> e : kept(a0).entrySet()) chords.computeIfAbsent(e.getValue()[0], k -> new ArrayList<>()).add(e.getKey());
    for (Map.Entry<Float, List<Long>> chord : chords.entrySet()) {
      List<Long> notes = chord.getValue();
      notes.sort((x, y) -> Integer.compare(asInt(get(y, "note_index", 0)), asInt(get(x, "note_index", 0))));
      for (int i = 0; i < notes.size(); i++) {
        put(notes.get(i), "start_time", chord.getKey());
        put(notes.get(i), "end_time", kept(a0).get(notes.get(i))[1]);
        moveEvent(notes.get(i), chord.getKey() + i * a2 * stepSeconds());
      }
    }
  }
  public static double STRUM_SHIFT_get() { return 0.01; }
  public static void Strum_SortEvents(long a0, Strum a1, long a2) {  }
  public static void Strum_SortEventsMap(long a0, Strum a1) {  }
  public static float Strum_strum_amt_get(long a0, Strum a1) { return asFloat(get(a0, "strum_amt", 0f)); }
  public static void Strum_strum_amt_set(long a0, Strum a1, float a2) { put(a0, "strum_amt", a2); }
  public static int SUSPENSE_get() { return 2; }
  public static int SWIG_OUT_BUF_SIZE_get() { return 1024; }
  public static int SYNTH_TRK_get() { return 2; }
  public static long TalkBox_clone(long a0, TalkBox a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static int TalkBox_GetFeatureCount(long a0, TalkBox a1) { return 0; }
  public static String TalkBox_GetParameterDisplay(long a0, TalkBox a1, int a2) { return paramDisplay(a0, "TALKBOX", TALKBOX_PARAMS, a2); }
  public static String TalkBox_GetParameterName(long a0, TalkBox a1, int a2) { return ""; }
  public static void TalkBox_GetState(long a0, TalkBox a1, float[] a2, int a3) {  }
  public static void TalkBox_Process(long a0, TalkBox a1, float[] a2, float[] a3, float[] a4, float[] a5, int a6) {  }
  public static void TalkBox_Render(long a0, TalkBox a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static void TalkBox_SetState(long a0, TalkBox a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static void TalkBox_SetUpdateFlag(long a0, TalkBox a1) {  }
  public static void TalkBox_Suspend(long a0, TalkBox a1) {  }
  public static long TalkBox_SWIGUpcast(long a0) { return a0; }
  public static void TalkBox_Update(long a0, TalkBox a1) {  }
  public static int TBBUF_MAX_get() { return 4096; }
  public static int TBNPARAMS_get() { return 8; }
  public static int TBNPROGS_get() { return 8; }
  public static int TBORD_MAX_get() { return 50; }
  public static double TBTWO_PI_get() { return 6.283185307179586; }
  public static int TEST_get() { return 0; }
  public static double TIME_HI_get() { return 2.0; }
  public static double TIME_LO_get() { return 0.5; }
  public static int timeToOffset(float a0) { return Math.round(a0 * NativeAudioRenderer.SAMPLE_RATE); }
  public static int timeToSampleCount(float a0) { return Math.round(a0 * NativeAudioRenderer.SAMPLE_RATE); }
  public static float TimeWarper_GetFormant(long a0, TimeWarper a1) { return asFloat(get(a0, "Formant", 0f)); }
  public static float TimeWarper_GetFormantFactor(long a0, TimeWarper a1) { return asFloat(get(a0, "FormantFactor", 0f)); }
  public static float TimeWarper_GetPitch(long a0, TimeWarper a1) { return asFloat(get(a0, "Pitch", 0f)); }
  public static float TimeWarper_GetPitchFactor(long a0, TimeWarper a1) { return asFloat(get(a0, "PitchFactor", 0f)); }
  public static float TimeWarper_GetTime(long a0, TimeWarper a1) { return asFloat(get(a0, "Time", 0f)); }
  public static float TimeWarper_GetTimeFactor(long a0, TimeWarper a1) { return asFloat(get(a0, "TimeFactor", 0f)); }
  public static void TimeWarper_Init(long a0, TimeWarper a1) {  }
  public static long TimeWarper_Process(long a0, TimeWarper a1, long a2, AudioBuffer a3, float a4, float a5, float a6, boolean a7) { return child(a0, "Process" + "|" + a2 + "|" + a4 + "|" + a5 + "|" + a6 + "|" + a7); }
  public static void TimeWarper_SetFormant(long a0, TimeWarper a1, float a2) { put(a0, "Formant", a2); }
  public static void TimeWarper_SetFormantFactor(long a0, TimeWarper a1, float a2) { put(a0, "FormantFactor", a2); }
  public static void TimeWarper_SetPitch(long a0, TimeWarper a1, float a2) { put(a0, "Pitch", a2); }
  public static void TimeWarper_SetPitchFactor(long a0, TimeWarper a1, float a2) { put(a0, "PitchFactor", a2); }
  public static void TimeWarper_SetTime(long a0, TimeWarper a1, float a2) { put(a0, "Time", a2); }
  public static void TimeWarper_SetTimeFactor(long a0, TimeWarper a1, float a2) { put(a0, "TimeFactor", a2); }
  public static long TimeWarper_SetToExistingBuffer(long a0, TimeWarper a1, long a2, AudioBuffer a3, long a4, long a5, int a6) { return child(a0, "SetToExistingBuffer" + "|" + a2 + "|" + a4 + "|" + a5 + "|" + a6); }
  public static long TimeWarper_SetToNewBuffer(long a0, TimeWarper a1, long a2, long a3, int a4) { return child(a0, "SetToNewBuffer" + "|" + a2 + "|" + a3 + "|" + a4); }
  public static void TrackNative_AddAllowedFeature(long a0, TrackNative a1, int a2) {  }
  public static long TrackNative_AddEventFromBackend(long a0, TrackNative a1, float a2, float a3, int a4, float a5) { return addEvent(a0, a2, a3, a4, a5); }
  public static void TrackNative_addLiveEvent(long a0, TrackNative a1, int a2, float a3, int a4, boolean a5) { liveNotes(a0).put(a2, a3); }
  public static void TrackNative_addLiveEventWithLength(long a0, TrackNative a1, int a2, float a3, int a4, boolean a5) { liveNotes(a0).put(a2, a3); }
  public static void TrackNative_AdjustAutomationDefaultsForMeasureChange(long a0, TrackNative a1) {  }
  public static void TrackNative_AdjustLiveEventPitch(long a0, TrackNative a1, int a2, float a3) {  }
  /** The wheel's position (-1 to 1) bends the pitch by up to PITCH_WHEEL_SEMITONES either way. */
  public static void TrackNative_AdjustMIDIPitchWheel(long a0, TrackNative a1, float a2) {
    put(a0, "Midi_pitch_wheel_factor", (float) Math.pow(2, a2 * PITCH_WHEEL_SEMITONES / 12.0));
  }
  public static void TrackNative_CalcEventOffsets(long a0, TrackNative a1) {
    for (long event : list(a0, "events")) {
      put(event, "start_offset", frames(asFloat(get(event, "start_time", 0f))));
      put(event, "end_offset", frames(asFloat(get(event, "end_time", 0f))));
    }
  }
  /**
   * The time and pitch knobs' adjustment applied to the track's sample: its length follows the
   * time ratio (the knob's 0 to 1 is a ratio of 1/4 to 4, 0.5 none); the sample before it is kept for
   * the undo. False when the track has no sample.
   */
  public static boolean TrackNative_ApplySampleAdjustment__SWIG_0(long a0, TrackNative a1) {
    long ptr = trackSample(a0);
    if (ptr == 0) return false;
    double ratio = Math.pow(4, 2 * asFloat(get(a0, "param|" + C_NAME_TRK_TIME_ADJ_get(), 0.5f)) - 1);
    int channels = audioChannels(ptr), rate = audioRate(ptr);
    long adjusted = newAudioBuffer(resample(audioData(ptr), channels, rate, (int) Math.round(rate * ratio)), channels, rate);
    String id = samples.get(asString(get(a0, "RealSampleId", ""))) != null ? asString(get(a0, "RealSampleId", "")) : asString(get(a0, "SampleId", ""));
    if (!obj(a0).fields.containsKey("unadjustedSample")) put(a0, "unadjustedSample", ptr);
    else if (ptr != asLong(get(a0, "unadjustedSample", 0L))) free(ptr);
    samples.put(id, adjusted);
    return true;
  }
  public static boolean TrackNative_ApplySampleAdjustment__SWIG_1(long a0, TrackNative a1, boolean a2) { return TrackNative_ApplySampleAdjustment__SWIG_0(a0, a1); }
  public static boolean TrackNative_CheckHasAllowedFeature(long a0, TrackNative a1, int a2) { return false; }
  public static void TrackNative_ClearEventsCache(long a0, TrackNative a1) {  }
  public static void TrackNative_EraseTrackEventsInRange(long a0, TrackNative a1, int a2, int a3) {
    list(a0, "events").removeIf(event -> {
      float frame = asFloat(get(event, "start_time", 0f)) * NativeAudioRenderer.SAMPLE_RATE;
      return frame >= a2 && frame < a3;
    });
  }
  public static int TrackNative_getAllEventNativeCnt(long a0, TrackNative a1) { return list(a0, "events").size(); }
  public static boolean TrackNative_getAllow_overlap(long a0, TrackNative a1) { return asBool(get(a0, "Allow_overlap", false)); }
  public static int TrackNative_GetAllowedFeatureAt(long a0, TrackNative a1, int a2) { return 0; }
  public static int TrackNative_GetAllowedFeatureCnt(long a0, TrackNative a1) { return 0; }
  public static int TrackNative_getAttachedMidiKey(long a0, TrackNative a1) { return asInt(get(a0, "AttachedMidiKey", 0)); }
  public static long TrackNative_GetAutomationControlInstrument(long a0, TrackNative a1) { return child(a0, "GetAutomationControlInstrument"); }
  public static long TrackNative_GetAutomationCustomInstrument(long a0, TrackNative a1) { return child(a0, "GetAutomationCustomInstrument"); }
  public static long TrackNative_GetAutomationFormulaInstrument(long a0, TrackNative a1) { return child(a0, "GetAutomationFormulaInstrument"); }
  public static long TrackNative_GetAutomationLFOInstrument(long a0, TrackNative a1) { return child(a0, "GetAutomationLFOInstrument"); }
  public static float TrackNative_getBase_freq(long a0, TrackNative a1) { return 0f; }
  public static int TrackNative_GetBaseIndex(long a0, TrackNative a1) { return 0; }
  public static long TrackNative_getBaseInstrument(long a0, TrackNative a1) { return child(a0, "getBaseInstrument"); }
  public static long TrackNative_GetBaseVocoderInstrument(long a0, TrackNative a1) { return child(a0, "GetBaseVocoderInstrument"); }
  public static boolean TrackNative_getDelete_me(long a0, TrackNative a1) { return false; }
  public static long TrackNative_GetDX10Instrument(long a0, TrackNative a1) { return child(a0, "GetDX10Instrument"); }
  public static long TrackNative_getEvent(long a0, TrackNative a1, int a2) { return at(list(a0, "events"), a2); }
  public static int TrackNative_getEventNativeCnt(long a0, TrackNative a1) { return list(a0, "events").size(); }
  public static float TrackNative_getEventsBal(long a0, TrackNative a1) { return asFloat(get(a0, "EventsBal", 0f)); }
  public static float TrackNative_getEventsVol(long a0, TrackNative a1) { return asFloat(get(a0, "EventsVol", 0f)); }
  public static long TrackNative_GetFirstEventInTrackRange(long a0, TrackNative a1, int a2, int a3) { return firstInRange(trackEvents(a0), a2, a3); }
  public static long TrackNative_getFxChannel(long a0, TrackNative a1) { long c = child(a0, "getFxChannel"); put(c, "track", a0); return c; }
  public static long TrackNative_GetFXInstrument(long a0, TrackNative a1) { return child(a0, "GetFXInstrument"); }
  public static boolean TrackNative_getHas_live_keyboard_pitch(long a0, TrackNative a1) { return asBool(get(a0, "Has_live_keyboard_pitch", false)); }
  public static boolean TrackNative_getHas_pitch_lock(long a0, TrackNative a1) { return asBool(get(a0, "Has_pitch_lock", false)); }
  public static boolean TrackNative_getHas_sync_freq(long a0, TrackNative a1) { return asBool(get(a0, "Has_sync_freq", false)); }
  public static boolean TrackNative_getHold(long a0, TrackNative a1) { return asBool(get(a0, "Hold", false)); }
  public static int TrackNative_getInstr_code(long a0, TrackNative a1) { return asInt(get(a0, "Instr_code", 0)); }
  public static int TrackNative_getInstrType(long a0, TrackNative a1) { return asInt(get(a0, "InstrType", 0)); }
  public static boolean TrackNative_getIs_linked(long a0, TrackNative a1) { return asBool(get(a0, "Is_linked", false)); }
  public static boolean TrackNative_getIs_mono(long a0, TrackNative a1) { return asBool(get(a0, "Is_mono", false)); }
  public static boolean TrackNative_getIs_preview(long a0, TrackNative a1) { return false; }
  public static boolean TrackNative_getIsImport(long a0, TrackNative a1) { return asBool(get(a0, "IsImport", false)); }
  public static boolean TrackNative_getIsMidiListening(long a0, TrackNative a1) { return asBool(get(a0, "IsMidiListening", false)); }
  public static boolean TrackNative_getIsMissing(long a0, TrackNative a1) { return asBool(get(a0, "IsMissing", false)); }
  public static boolean TrackNative_getIsMuted(long a0, TrackNative a1) { return asBool(get(a0, "Muted", false)); }
  public static boolean TrackNative_getIsRec(long a0, TrackNative a1) { return asBool(get(a0, "IsRec", false)); }
  public static boolean TrackNative_getIsRev(long a0, TrackNative a1) { return asBool(get(a0, "IsRev", false)); }
  public static boolean TrackNative_getIsTrimmed(long a0, TrackNative a1) { return asBool(get(a0, "IsTrimmed", false)); }
  public static long TrackNative_GetJX10Instrument(long a0, TrackNative a1) { return child(a0, "GetJX10Instrument"); }
  public static long TrackNative_GetKickerInstrument(long a0, TrackNative a1) { return child(a0, "GetKickerInstrument"); }
  public static long TrackNative_getLoop(long a0, TrackNative a1) { return asLong(get(a0, "loop", 0L)); }
  public static boolean TrackNative_getMuted(long a0, TrackNative a1) { return asBool(get(a0, "Muted", false)); }
  public static long TrackNative_GetOblaDexInstrument(long a0, TrackNative a1) { return child(a0, "GetOblaDexInstrument"); }
  public static String TrackNative_getOg_sampleId(long a0, TrackNative a1) { return asString(get(a0, "Og_sampleId", "")); }
  public static long TrackNative_GetPianoInstrument(long a0, TrackNative a1) { return child(a0, "GetPianoInstrument"); }
  public static float TrackNative_getPitch_lock_freq(long a0, TrackNative a1) { return asFloat(get(a0, "Pitch_lock_freq", 0f)); }
  public static boolean TrackNative_getPitch_lock_smooth(long a0, TrackNative a1) { return asBool(get(a0, "Pitch_lock_smooth", false)); }
  public static long TrackNative_GetPitchCorrector2Instrument(long a0, TrackNative a1) { return child(a0, "GetPitchCorrector2Instrument"); }
  public static long TrackNative_GetPitchCorrectorInstrument(long a0, TrackNative a1) { return child(a0, "GetPitchCorrectorInstrument"); }
  public static String TrackNative_GetRealSampleId(long a0, TrackNative a1) { return asString(get(a0, "RealSampleId", get(a0, "SampleId", ""))); }
  public static int TrackNative_GetRealSampleLength(long a0, TrackNative a1) { return 0; }
  public static String TrackNative_getRecBlobKey(long a0, TrackNative a1) { return asString(get(a0, "RecBlobKey", "")); }
  public static String TrackNative_getSampBlobKey(long a0, TrackNative a1) { return asString(get(a0, "SampBlobKey", "")); }
  public static String TrackNative_getSampleId(long a0, TrackNative a1) { return asString(get(a0, "SampleId", "")); }
  public static String TrackNative_GetSampleInstrName(long a0, TrackNative a1) { return asString(get(a0, "SampleInstrName", "")); }
  public static long TrackNative_GetSampleInstrument(long a0, TrackNative a1) { return child(a0, "GetSampleInstrument"); }
  public static int TrackNative_GetSampleLength(long a0, TrackNative a1) { long ptr = trackSample(a0); return ptr == 0 ? 0 : audioFrames(ptr); }
  public static String TrackNative_GetSampleName(long a0, TrackNative a1) { return asString(get(a0, "SampleName", "")); }
  public static int TrackNative_GetSampleSize(long a0, TrackNative a1) { return asInt(get(a0, "SampleSize", 0)); }
  public static String TrackNative_getSampSku(long a0, TrackNative a1) { return asString(get(a0, "SampSku", "")); }
  public static long TrackNative_GetScaledInstrument(long a0, TrackNative a1) { return child(a0, "GetScaledInstrument"); }
  public static long TrackNative_GetSimpleSineInstrument(long a0, TrackNative a1) { return child(a0, "GetSimpleSineInstrument"); }
  public static long TrackNative_getSound_sculper(long a0, TrackNative a1) { return child(a0, "getSound_sculper"); }
  public static long TrackNative_GetTalkBoxInstrument(long a0, TrackNative a1) { return child(a0, "GetTalkBoxInstrument"); }
  public static long TrackNative_getTrack_bal_af(long a0, TrackNative a1) { return child(a0, "getTrack_bal_af"); }
  public static long TrackNative_getTrack_formant_af(long a0, TrackNative a1) { return child(a0, "getTrack_formant_af"); }
  public static long TrackNative_getTrack_freq_af(long a0, TrackNative a1) { return child(a0, "getTrack_freq_af"); }
  public static int TrackNative_getTrack_id(long a0, TrackNative a1) { return asInt(get(a0, "Track_id", 0)); }
  public static long TrackNative_getTrack_pitch_af(long a0, TrackNative a1) { return child(a0, "getTrack_pitch_af"); }
  public static long TrackNative_getTrack_time_af(long a0, TrackNative a1) { return child(a0, "getTrack_time_af"); }
  public static int TrackNative_getTrack_type(long a0, TrackNative a1) { return asInt(get(a0, "Track_type", 0)); }
  public static long TrackNative_getTrack_vol_af(long a0, TrackNative a1) { return child(a0, "getTrack_vol_af"); }
  public static int TrackNative_GetTrackIndex(long a0, TrackNative a1) { return list(asLong(get(a0, "loop", 0L)), "tracks").indexOf(a0); }
  public static int TrackNative_getTrackIndex(long a0, TrackNative a1) { return list(asLong(get(a0, "loop", 0L)), "tracks").indexOf(a0); }
  public static long TrackNative_GetTrackStackInstrument(long a0, TrackNative a1) { long stack = child(a0, "GetTrackStackInstrument"); put(stack, "track", a0); return stack; }
  public static String TrackNative_getTransferOldSampleId(long a0, TrackNative a1) { return ""; }
  public static int TrackNative_GetTrimEnd(long a0, TrackNative a1) { return asInt(get(a0, "TrimEnd", 0)); }
  public static float TrackNative_GetTrimEndTime(long a0, TrackNative a1) { return asFloat(get(a0, "TrimEndTime", 0f)); }
  public static int TrackNative_GetTrimStart(long a0, TrackNative a1) { return asInt(get(a0, "TrimStart", 0)); }
  public static float TrackNative_GetTrimStartTime(long a0, TrackNative a1) { return asFloat(get(a0, "TrimStartTime", 0f)); }
  public static long TrackNative_GetTroiscillatorInstrument(long a0, TrackNative a1) { return child(a0, "GetTroiscillatorInstrument"); }
  public static long TrackNative_GetWhoosherInstrument(long a0, TrackNative a1) { return child(a0, "GetWhoosherInstrument"); }
  public static boolean TrackNative_HasTrackEventsInRange(long a0, TrackNative a1, int a2, int a3, int a4, int a5) { return firstInRange(trackEvents(a0), a2, a3) != 0; }
  public static void TrackNative_InvalidateEvents(long a0, TrackNative a1) {  }
  public static void TrackNative_mute(long a0, TrackNative a1, boolean a2) { put(a0, "Muted", a2); }
  public static void TrackNative_PasteCopiedTrackEvents(long a0, TrackNative a1, int a2, int a3) {  }
  public static void TrackNative_RegisterAllEvents(long a0, TrackNative a1) {  }
  public static void TrackNative_RemoveAdjustedSample(long a0, TrackNative a1) {  }
  public static void TrackNative_removeLiveEvent(long a0, TrackNative a1, int a2) { liveNotes(a0).remove(a2); }
  public static void TrackNative_ResetEvents(long a0, TrackNative a1) {  }
  public static void TrackNative_ResetEventsCache(long a0, TrackNative a1) {  }
  public static void TrackNative_RevertToOGSampId(long a0, TrackNative a1) {  }
  public static void TrackNative_setAllow_overlap(long a0, TrackNative a1, boolean a2) { put(a0, "Allow_overlap", a2); }
  public static void TrackNative_setAttachedMidiKey(long a0, TrackNative a1, int a2) { put(a0, "AttachedMidiKey", a2); }
  public static void TrackNative_SetBaseFreq(long a0, TrackNative a1, float a2) { put(a0, "BaseFreq", a2); }
  public static void TrackNative_setEventsBal(long a0, TrackNative a1, float a2) { put(a0, "EventsBal", a2); }
  public static void TrackNative_setEventsVol(long a0, TrackNative a1, float a2) { put(a0, "EventsVol", a2); }
  public static void TrackNative_setHas_live_keyboard_pitch(long a0, TrackNative a1, boolean a2) { put(a0, "Has_live_keyboard_pitch", a2); }
  public static void TrackNative_setHas_pitch_lock(long a0, TrackNative a1, boolean a2) { put(a0, "Has_pitch_lock", a2); }
  public static void TrackNative_setHas_sync_freq(long a0, TrackNative a1, boolean a2) { put(a0, "Has_sync_freq", a2); }
  public static void TrackNative_SetHold(long a0, TrackNative a1, boolean a2) { put(a0, "Hold", a2); }
  public static void TrackNative_setHold(long a0, TrackNative a1, boolean a2) { put(a0, "Hold", a2); }
  public static void TrackNative_setInstr_code(long a0, TrackNative a1, int a2) { put(a0, "Instr_code", a2); }
  public static void TrackNative_SetInstrTranferOldItems(long a0, TrackNative a1) {  }
  public static void TrackNative_setInstrType(long a0, TrackNative a1, int a2) { put(a0, "InstrType", a2); }
  public static void TrackNative_SetInstrWithCode(long a0, TrackNative a1, int a2, boolean a3) { put(a0, "Instr_code", a2); }
  public static void TrackNative_setIs_linked(long a0, TrackNative a1, boolean a2) { put(a0, "Is_linked", a2); }
  public static void TrackNative_setIs_mono(long a0, TrackNative a1, boolean a2) { put(a0, "Is_mono", a2); }
  public static void TrackNative_setIsImport(long a0, TrackNative a1, boolean a2) { put(a0, "IsImport", a2); }
  public static void TrackNative_setIsMidiListening(long a0, TrackNative a1, boolean a2) { put(a0, "IsMidiListening", a2); }
  public static void TrackNative_setIsMissing(long a0, TrackNative a1, boolean a2) { put(a0, "IsMissing", a2); }
  public static void TrackNative_setIsRec(long a0, TrackNative a1, boolean a2) { put(a0, "IsRec", a2); }
  public static void TrackNative_setIsRev(long a0, TrackNative a1, boolean a2) { put(a0, "IsRev", a2); }
  public static void TrackNative_setIsTrimmed(long a0, TrackNative a1, boolean a2) { put(a0, "IsTrimmed", a2); }
  public static void TrackNative_setMidi_pitch_wheel_factor(long a0, TrackNative a1, float a2) { put(a0, "Midi_pitch_wheel_factor", a2); }
  public static void TrackNative_setMuted(long a0, TrackNative a1, boolean a2) { put(a0, "Muted", a2); }
  public static void TrackNative_setOg_sampleId(long a0, TrackNative a1, String a2) { put(a0, "Og_sampleId", a2); }
  public static void TrackNative_SetIsSelected(long a0, TrackNative a1) {
    long loop = asLong(get(a0, "loop", 0L));
    if (loop != 0) put(loop, "selectedTrack", a0);
  }
  public static void TrackNative_SetPitchLockVars(long a0, TrackNative a1, float a2, boolean a3) {
    put(a0, "Pitch_lock_freq", a2);
    put(a0, "Pitch_lock_smooth", a3);
  }
  public static void TrackNative_SetRealSampleId(long a0, TrackNative a1, String a2) { put(a0, "RealSampleId", a2); }
  public static void TrackNative_setPitch_lock_freq(long a0, TrackNative a1, float a2) { put(a0, "Pitch_lock_freq", a2); }
  public static void TrackNative_setPitch_lock_smooth(long a0, TrackNative a1, boolean a2) { put(a0, "Pitch_lock_smooth", a2); }
  public static void TrackNative_setRecBlobKey(long a0, TrackNative a1, String a2) { put(a0, "RecBlobKey", a2); }
  public static void TrackNative_setRecState(long a0, TrackNative a1, boolean a2) { put(a0, "RecState", a2); }
  public static void TrackNative_setSampBlobKey(long a0, TrackNative a1, String a2) { put(a0, "SampBlobKey", a2); }
  public static void TrackNative_SetSampleId(long a0, TrackNative a1, String a2) { put(a0, "SampleId", a2); }
  public static void TrackNative_setSampleId(long a0, TrackNative a1, String a2) { put(a0, "SampleId", a2); }
  public static void TrackNative_SetSampleInstrName(long a0, TrackNative a1, String a2) { put(a0, "SampleInstrName", a2); }
  public static void TrackNative_SetSampleName(long a0, TrackNative a1, String a2) { put(a0, "SampleName", a2); }
  public static void TrackNative_SetSampleSize(long a0, TrackNative a1, int a2) { put(a0, "SampleSize", a2); }
  public static void TrackNative_setSampSku(long a0, TrackNative a1, String a2) { put(a0, "SampSku", a2); }
  public static void TrackNative_SetSelectedEventsInRange(long a0, TrackNative a1, int a2, int a3, int a4, int a5, boolean a6) {
    for (long event : trackEvents(a0)) if (tick(event) >= a2 && tick(event) <= a3) put(event, "is_selected", true);
  }
  public static void TrackNative_setTrack_id(long a0, TrackNative a1, int a2) { put(a0, "Track_id", a2); }
  public static void TrackNative_setTrack_type(long a0, TrackNative a1, int a2) { put(a0, "Track_type", a2); }
  public static void TrackNative_SetTrimEnd(long a0, TrackNative a1, int a2) { put(a0, "TrimEnd", a2); }
  public static void TrackNative_SetTrimEndTime(long a0, TrackNative a1, float a2) { put(a0, "TrimEndTime", a2); }
  public static void TrackNative_SetTrimStart(long a0, TrackNative a1, int a2) { put(a0, "TrimStart", a2); }
  public static void TrackNative_SetTrimStartTime(long a0, TrackNative a1, float a2) { put(a0, "TrimStartTime", a2); }
  public static void TrackNative_SetupAutomationDefaultEvents(long a0, TrackNative a1) {  }
  public static void TrackNative_SkipToHereOnLiveEvent(long a0, TrackNative a1, int a2, int a3) {  }
  public static void TrackNative_UndoTimePitchAdjustment(long a0, TrackNative a1) {
    Object before = obj(a0).fields.remove("unadjustedSample");
    long ptr = trackSample(a0);
    if (before == null || ptr == 0) return;
    String id = samples.get(asString(get(a0, "RealSampleId", ""))) != null ? asString(get(a0, "RealSampleId", "")) : asString(get(a0, "SampleId", ""));
    samples.put(id, (Long) before);
    free(ptr);
  }
  public static void TrackNative_Unlock(long a0, TrackNative a1) {  }
  public static void TrackStack_AddTrackId(long a0, TrackStack a1, int a2) { if (!stackIds(a0).contains(a2)) stackIds(a0).add(a2); }
  public static void TrackStack_AdjustLivePitch(long a0, TrackStack a1, int a2, float a3) {  }
  public static long TrackStack_clone(long a0, TrackStack a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static boolean TrackStack_ContainsTrackId(long a0, TrackStack a1, int a2) { return stackIds(a0).contains(a2); }
  public static long TrackStack_GetAttachedIds(long a0, TrackStack a1) { return child(a0, "GetAttachedIds"); }
  public static int TrackStack_GetTrackIdAtIndex(long a0, TrackStack a1, int a2) { return a2 >= 0 && a2 < stackIds(a0).size() ? stackIds(a0).get(a2) : -1; }
  public static int TrackStack_GetTrackIdCnt(long a0, TrackStack a1) { return stackIds(a0).size(); }
  public static boolean TrackStack_HasTrackIds(long a0, TrackStack a1) { return !stackIds(a0).isEmpty(); }
  public static void TrackStack_RemoveLiveEvent(long a0, TrackStack a1, int a2) {  }
  public static void TrackStack_RemoveTrackId(long a0, TrackStack a1, int a2) { stackIds(a0).remove(Integer.valueOf(a2)); }
  public static void TrackStack_RemoveUnUsedIds(long a0, TrackStack a1) {
    // ids whose track is no longer in the stack track's loop go
    long loop = asLong(get(asLong(get(a0, "track", 0L)), "loop", 0L));
    stackIds(a0).removeIf(id -> find(list(loop, "tracks"), "Track_id", id) == 0L);
  }
  public static void TrackStack_Render(long a0, TrackStack a1, long a2, EventNative a3, long a4, AudioBuffer a5, long a6, int a7) {  }
  public static long TrackStack_SWIGUpcast(long a0) { return a0; }
  public static long Troiscillator_clone(long a0, Troiscillator a1, long a2, TrackNative a3, int a4) { return copy(a0); }
  public static int Troiscillator_GetFeatureCount(long a0, Troiscillator a1) { return 0; }
  public static void Troiscillator_GetState(long a0, Troiscillator a1, float[] a2, int a3) {  }
  public static boolean Troiscillator_IsVolAutomated(long a0, Troiscillator a1, int a2) { return false; }
  public static void Troiscillator_SetState(long a0, Troiscillator a1, float[] a2, int a3) { put(a0, "State" + "|" + a2, a3); }
  public static long Troiscillator_SWIGUpcast(long a0) { return a0; }
  public static void Troiscillator_UpdateAutomation(long a0, Troiscillator a1, int a2, int a3) {  }
  public static String Umm_getApiKey() {
    // The stand-in's own API key, sealed as SafeSearchTask opens it: AES/ECB/PKCS5 under Umm_getKey1, in Base64.
    try {
      javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
      c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(Umm_getKey1().getBytes(), "AES"));
      return java.util.Base64.getEncoder().encodeToString(c.doFinal("stand-in-api-key".getBytes("UTF-8")));
    } catch (Exception e) {
      return "";
    }
  }
  public static String Umm_getIv1() { return "StandInIv16Bytes"; }
  public static String Umm_getKey1() { return "StandInKey16Byte"; }
  public static String Umm_getPt1() { return "stand-in-pt1"; }
  public static String Umm_getPt2() { return "stand-in-pt2"; }
  public static String Umm_getSig(String a0) {
    // The stand-in's own signature: the SHA-256 of the message, in hex.
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(a0.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
      return sb.toString();
    } catch (Exception e) {
      return "";
    }
  }
  public static String UNABLE_TO_USE_LOW_LATENCY_get() { return "UNABLE_TO_USE_LOW_LATENCY"; }
  public static int VOCODER_TRK_get() { return 5; }
  public static int VOL_FUNC_get() { return 0; }
  public static double VOL_HI_get() { return 1.0; }
  public static double VOL_LO_get() { return 0.0; }
  public static int WAVE_BMP_SIZE_get() { return 512; }
  public static boolean WavFileEncoder_Encode(long a0, WavFileEncoder a1, String a2, String a3, boolean a4, int a5) {
    // Reads the rendered WAV a2 and writes it to a3 as 16-bit PCM at the sample rate a5.
    try {
      long ptr = readWav(a2);
      if (ptr == 0) return false;
      try {
        int rate = a5 > 0 ? a5 : audioRate(ptr);
        writeWav(a3, resample(audioData(ptr), audioChannels(ptr), audioRate(ptr), rate), audioChannels(ptr), rate, 16);
        return true;
      } finally {
        free(ptr);
      }
    } catch (IOException e) {
      return false;
    }
  }
  public static int Whoosher_GetRampType(long a0, Whoosher a1) { return asInt(get(a0, "RampType", 0)); }
  public static int Whoosher_GetWhoosherType(long a0, Whoosher a1) { return asInt(get(a0, "WhoosherType", 0)); }
  public static void Whoosher_SetRampType(long a0, Whoosher a1, int a2) { put(a0, "RampType", a2); }
  public static void Whoosher_SetWhoosherType(long a0, Whoosher a1, int a2) { put(a0, "WhoosherType", a2); }
  public static long Whoosher_SWIGUpcast(long a0) { return a0; }
  public static int WRITE_OUTPUT_MAX_SIZE_get() { return 4096; }
  public static void ZTXPitchLock_Init(long a0, ZTXPitchLock a1) {  }
  public static long ZTXPitchLock_Process(long a0, ZTXPitchLock a1, long a2, AudioBuffer a3, float a4, boolean a5) { return child(a0, "Process" + "|" + a2 + "|" + a4 + "|" + a5); }
}
