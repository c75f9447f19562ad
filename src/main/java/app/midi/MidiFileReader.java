package app.midi;

import android.app.Activity;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.MidiTrackListDialog;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a Standard MIDI File for the MIDI import: each track's name and its notes, with their
 * start and end in beats. A file that is no Standard MIDI File is refused with an IOException.
 */
public class MidiFileReader {

    public final List<String> trackNames = new ArrayList<>();
    // per track: {key, start beat, end beat} of each note
    public final List<List<float[]>> trackNotes = new ArrayList<>();
    private int pos; // read position in the track being read

    public MidiFileReader(File file, String unnamedTrack) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            if (in.readInt() != 0x4D546864) throw new IOException("not a MIDI file"); // "MThd"
            int headerLength = in.readInt();
            in.readShort(); // format
            int tracks = in.readUnsignedShort();
            int division = in.readShort();
            if (headerLength < 6 || division <= 0) throw new IOException("unsupported MIDI header");
            in.skipBytes(headerLength - 6);
            for (int t = 0; t < tracks; t++) {
                if (in.readInt() != 0x4D54726B) throw new IOException("not a MIDI track"); // "MTrk"
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                readTrack(data, division, unnamedTrack + " " + (t + 1));
            }
        }
    }

    private int readVarLength(byte[] data) {
        int value = 0;
        byte b;
        do {
            b = data[pos++];
            value = (value << 7) | (b & 0x7F);
        } while (b < 0);
        return value;
    }

    private void readTrack(byte[] data, int division, String name) {
        List<float[]> notes = new ArrayList<>();
        Map<Integer, float[]> sounding = new HashMap<>();
        long ticks = 0;
        int status = 0;
        pos = 0;
        while (pos < data.length) {
            ticks += readVarLength(data);
            if ((data[pos] & 0x80) != 0) status = data[pos++] & 0xFF; // else running status
            float beat = ticks / (float) division;
            if (status == 0xFF) {
                int type = data[pos++] & 0xFF;
                int length = readVarLength(data);
                if (type == 0x03) name = new String(data, pos, length).trim(); // track name
                pos += length;
            } else if (status == 0xF0 || status == 0xF7) {
                pos += readVarLength(data);
            } else {
                int type = status & 0xF0;
                if (type == 0x90 && data[pos + 1] != 0) {
                    float[] note = {data[pos], beat, beat};
                    float[] previous = sounding.put(((status & 0x0F) << 7) | data[pos], note);
                    if (previous != null) previous[2] = beat; // a re-struck key ends its earlier note
                    notes.add(note);
                } else if (type == 0x80 || type == 0x90) {
                    float[] note = sounding.remove(((status & 0x0F) << 7) | data[pos]);
                    if (note != null) note[2] = beat;
                }
                pos += Math.max(MidiMessageLengths.getMessageLength((byte) status) - 1, 0);
            }
        }
        trackNames.add(name);
        trackNotes.add(notes);
    }

    /**
     * The import of a chosen file, off the main thread: its tracks are offered in the track list,
     * and the notes of the one picked are added to the selected track at the project's tempo.
     */
    public static void importFile(final Activity activity, final GroupHandler project, String path) {
        MidiFileReader read = null;
        try {
            read = new MidiFileReader(new File(path), activity.getString(R.string.track));
        } catch (IOException | RuntimeException e) {
            // no Standard MIDI File
        }
        final MidiFileReader midi = read;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.dismissDialog();
                if (midi == null) {
                    DialogHelper.showMessage(activity, activity.getString(R.string.not_acceptable_file_type), Toast.LENGTH_LONG).show();
                    return;
                }
                new MidiTrackListDialog(activity, "", midi.trackNames, 0f).setListener(new MidiTrackListDialog.TrackSelectListener() {
                    @Override
                    public void onTrackSelected(int position, String track, float startTime) {
                        TrackNative target = project.getSelectedTrack();
                        if (target == null) target = project.createNewTrack2(); // a loop with no tracks yet
                        float secondsPerBeat = 60f / project.getTempo();
                        for (float[] note : midi.trackNotes.get(position)) {
                            int key = (int) note[0];
                            target.AddEventFromBackend(startTime + note[1] * secondsPerBeat, startTime + note[2] * secondsPerBeat,
                                    120 - key, (float) (440 * Math.pow(2, (key - 69) / 12.0)));
                        }
                    }
                });
            }
        });
    }
}
