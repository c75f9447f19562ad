package app.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.os.Bundle;
import android.os.IBinder;

import backend.ServerTestBase;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineJNI;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

/** A key struck on a MIDI keyboard plays its note on the editor's selected track. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MidiHandlerTest.MidiDeviceApp.class)
public class MidiHandlerTest extends ServerTestBase {

    /** The app on a device that has the MIDI feature and service, with no device plugged in yet. */
    public static class MidiDeviceApp extends ApplicationClass {
        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
            ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, new IMidiManager.Default() {
                @Override public MidiDeviceInfo[] getDevices() { return new MidiDeviceInfo[0]; }
            });
            super.onCreate();
        }
    }

    /** The app on a device whose MIDI service lists a virtual device first and a USB keyboard after it. */
    public static class KeyboardAfterVirtualApp extends ApplicationClass {
        final MidiDeviceInfo keyboard = device(MidiDeviceInfo.TYPE_USB, 2);
        final List<MidiDeviceInfo> opened = new ArrayList<>();

        static MidiDeviceInfo device(int type, int id) {
            return new MidiDeviceInfo(type, id, 0, 1, new String[0], new String[] {"out"}, new Bundle(), false, -1);
        }

        @Override
        public void onCreate() {
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_MIDI, true);
            ShadowServiceManager.addBinderService(Context.MIDI_SERVICE, IMidiManager.class, new IMidiManager.Default() {
                @Override public MidiDeviceInfo[] getDevices() {
                    return new MidiDeviceInfo[] {device(MidiDeviceInfo.TYPE_VIRTUAL, 1), keyboard};
                }
                @Override public void openDevice(IBinder token, MidiDeviceInfo info, IMidiDeviceOpenCallback callback) {
                    opened.add(info);
                }
            });
            super.onCreate();
        }
    }

    @Test
    @Config(application = KeyboardAfterVirtualApp.class)
    public void aKeyboardListedAfterAVirtualDeviceIsOpenedAtStart() {
        KeyboardAfterVirtualApp deviceApp = (KeyboardAfterVirtualApp) app;
        assertEquals(List.of(deviceApp.keyboard), deviceApp.opened);
    }

    @Test
    public void aNoteOnFromAnInputPortPlaysOnTheSelectedTrack() throws Exception {
        assertNotNull(app.midiHandler);
        backend.EditorOpener.openProject(app, "ana@midi.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetIsSelected();

        // note on, channel 1, key 60 at velocity 100, as the keyboard's output port sends it
        app.midiHandler.new MidiInputReceiver().onSend(new byte[] {(byte) 0x90, 60, 100}, 0, 3, 0L);
        ShadowLooper.idleMainLooper();

        assertEquals(1, NativeAudioEngineJNI.liveNotes(track).size());
        assertEquals(1.0f, NativeAudioEngineJNI.liveNotes(track).get(60), 0f);
    }

    @Test
    public void twoDevicesKeepTheirOwnRunningStatus() throws Exception {
        backend.EditorOpener.openProject(app, "ana@midi-two.example");
        TrackNative track = app.getGroupHandler().createNewTrack2();
        track.SetIsSelected();

        // a keyboard's port strikes key 60, a second device's port sends a note off, then the
        // keyboard strikes key 62 in running status (its note-on status left out)
        MidiHandler.MidiInputReceiver keyboard = app.midiHandler.new MidiInputReceiver();
        keyboard.onSend(new byte[] {(byte) 0x90, 60, 100}, 0, 3, 0L);
        app.midiHandler.new MidiInputReceiver().onSend(new byte[] {(byte) 0x80, 64, 0}, 0, 3, 0L);
        keyboard.onSend(new byte[] {62, 100}, 0, 2, 0L);
        ShadowLooper.idleMainLooper();

        assertEquals(2, NativeAudioEngineJNI.liveNotes(track).size());
    }
}
