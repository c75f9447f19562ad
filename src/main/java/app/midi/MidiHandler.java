/*
 * Connects to MIDI devices through the system MidiManager and turns incoming bytes into note,
 * control and pitch-bend callbacks. The constructor looks up the MIDI service, opens each
 * non-virtual device already present, and registers a callback that opens newly added USB devices
 * and updates the port counts of tracked Bluetooth ports. Bluetooth devices are opened on request
 * and recorded in a list and in a map keyed by device info, which closeDevice keeps in step.
 * Output port 0 of an opened device feeds a MidiInputReceiver, which splits the byte stream into
 * messages for parseMidiMessage, which reports them to the MidiEventListener.
 */
package app.midi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.R;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MidiHandler {
    private Context context;

    private ConnectionListener statusListener;
    /**
     * The most recently opened device whose output port 0 opened, along with its info; each later
     * successful open replaces both, and getDevice returns it.
     */
    private MidiDevice device;
    private MidiDeviceInfo deviceInfo;

    private MidiManager midiManager;
    private MidiEventListener eventListener;

    /**
     * Created lazily by addDevice and holds only Bluetooth ports; getDevices returns it, or a
     * fresh empty list before the first add.
     */
    private List<BluetoothMidiPort> connectedDevices;
    /**
     * Holds the same ports as connectedDevices, keyed by their MidiDeviceInfo, so the status
     * callback can find a port without scanning the list.
     */
    private Map<MidiDeviceInfo, BluetoothMidiPort> connectedDeviceMap = new HashMap<>();

    private final String TAG = "MidiHandler";

    public MidiHandler(Context context, ConnectionListener connectionListener) {
        this.context = context;
        // The listener is stored before initMidiManager runs, because that method may report
        // unavailability to it.
        statusListener = connectionListener;

        initMidiManager();
    }

    /**
     * A null midiDevice is not stored; the user only sees a toast.
     */
    private void addBluetoothDevice(final BluetoothDevice device, MidiDevice midiDevice) {
       if (midiDevice != null) {
            addDevice(new BluetoothMidiPort(device, midiDevice));
       } else if (context != null) {
            showToast(context.getString(R.string.could_not_open_MIDI_device));
       }
    }

    /**
     * Posted to the main looper by initMidiManager. Removal only notifies the listeners; tracked
     * ports stay in the list and map until closeDevice removes them.
     */
    private MidiManager.DeviceCallback deviceCallback = new MidiManager.DeviceCallback() {

        @Override
        public void onDeviceAdded(MidiDeviceInfo info) {
            super.onDeviceAdded(info);

            if (info == null) {
                return;
            }

            int type = info.getType();

            // Only USB devices are opened automatically here; Bluetooth devices are opened through
            // openBluetoothDevice.
            if (type == MidiDeviceInfo.TYPE_USB) {
                openDevice(info);
            }
        }

        @Override
        public void onDeviceRemoved(MidiDeviceInfo info) {
            super.onDeviceRemoved(info);

            if (statusListener != null) {
                statusListener.onDeviceClosed();
            }

            if (eventListener != null) {
                eventListener.onDeviceRemoved(info);
            }

        }

        @Override
        public void onDeviceStatusChanged(MidiDeviceStatus status) {
            super.onDeviceStatusChanged(status);

            MidiDeviceInfo info = status.getDeviceInfo();

            BluetoothMidiPort midiPort = null;

            // Only Bluetooth ports recorded by addDevice get counters; status changes of other
            // devices are ignored.
            if (isDeviceConnected(info)) {
                midiPort = findDevice(info);
            }

            if(midiPort != null) {
                // Counters are reset and rebuilt because the status holds totals, not changes.
                // Example: two output ports with open counts 1 and 2 give 3, while one open and
                // one closed input port give 1, since inputs count open ports rather than
                // connections.
                midiPort.openOutputPorts = 0;
                for (int outport = 0; outport < info.getOutputPortCount(); ++outport) {
                    midiPort.openOutputPorts += status.getOutputPortOpenCount(outport);
                }

                midiPort.openInputPorts = 0;
                for (int inport = 0; inport < info.getInputPortCount(); ++inport) {
                    midiPort.openInputPorts += status.isInputPortOpen(inport) ? 1 : 0;
                }
            }
        }
    };

    /**
     * Duplicates are found through BluetoothMidiPort.equals, which compares device info, so a
     * second port for the same device is dropped and the map keeps the first.
     */
    private void addDevice(BluetoothMidiPort midiPort) {
        if (connectedDevices == null) {
            connectedDevices = new ArrayList<>();
        }

        if (!connectedDevices.contains(midiPort)) {
            connectedDevices.add(midiPort);

            MidiDeviceInfo info = midiPort.midiDevice.getInfo();
            connectedDeviceMap.put(info, midiPort);
        }
    }

    /**
     * A null manager or device gives an error toast; otherwise the open completes asynchronously
     * on the main looper.
     */
    public void openBluetoothDevice(final BluetoothDevice bluetoothDevice) {
        if (midiManager == null || bluetoothDevice == null) {
            if (context != null) {
                showToast(context.getString(R.string.error));
            }
            return;
        }

        midiManager.openBluetoothDevice(bluetoothDevice, new MidiManager.OnDeviceOpenedListener() {

            @Override
            public void onDeviceOpened(MidiDevice openedDevice) {

                if (openedDevice != null) {
                    // The port is tracked and the listeners notified even if output port 0 cannot
                    // be opened; a null opened device causes nothing at all.
                    addBluetoothDevice(bluetoothDevice, openedDevice);

                    MidiOutputPort outputPort = openedDevice.openOutputPort(0);
                    if (outputPort != null) {
                        String deviceName = getDeviceName(openedDevice.getInfo());
                        if (context != null) {
                            showToast(context.getString(R.string.connected_to) + " " + deviceName);
                        }

                        deviceInfo = openedDevice.getInfo();
                        device = openedDevice;

                        // Each connection gets its own receiver, so running-status and sysex state
                        // are never shared between devices.
                        outputPort.connect(new MidiInputReceiver());
                    }

                    if (statusListener != null) {
                        statusListener.onDeviceConnected();
                    }

                    if (eventListener != null) {
                        eventListener.onDeviceOpened(openedDevice);
                    }
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * Closes the device, ignoring IOException, then removes it from both the map and the list;
     * removal uses equals, so any tracked port with equal info is dropped. toClose must not be
     * null, and the list exists only after openBluetoothDevice has added a port.
     */
    @SuppressLint("NewApi")
    public void closeDevice(BluetoothMidiPort toClose) {
        if (toClose != null) {
            new StringBuilder().append("Closing Bluetooth MIDI device, info = ").append(toClose.midiDevice.getInfo());
        }

        closeQuietly(toClose.midiDevice);

        MidiDeviceInfo info = toClose.midiDevice.getInfo();
        if (connectedDeviceMap.containsKey(info)) {
            connectedDeviceMap.remove(info);
        }

        if (connectedDevices.contains(toClose)) {
            connectedDevices.remove(toClose);
        }
    }

    /**
     * Used for devices present at startup and for USB devices added later. Devices opened here are
     * not added to connectedDevices, so the status callback ignores them.
     */
    private void openDevice(final MidiDeviceInfo info) {
        // virtual devices are not opened
        if (info != null && info.getType() == MidiDeviceInfo.TYPE_VIRTUAL) {
            return;
        }

        midiManager.openDevice(info, new MidiManager.OnDeviceOpenedListener() {

            @Override
            public void onDeviceOpened(MidiDevice openedDevice) {

                if (openedDevice != null) {
                    MidiOutputPort outputPort = openedDevice.openOutputPort(0);
                    if (outputPort != null) {
                        String deviceName = getDeviceName(info);
                        if (context != null) {
                            showToast(context.getString(R.string.connected_to) + " " + deviceName);
                        }

                        deviceInfo = info;
                        device = openedDevice;

                        outputPort.connect(new MidiInputReceiver());
                    }

                    if (statusListener != null) {
                        statusListener.onDeviceConnected();
                    }

                    if (eventListener != null) {
                        eventListener.onDeviceOpened(openedDevice);
                    }
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * Falls back to manufacturer and product joined by a comma when there is no name, e.g.
     * manufacturer X and product Y give "X, Y"; a missing part is written as null by string
     * concatenation.
     */
    public String getDeviceName(MidiDeviceInfo info) {
        String deviceName = info.getProperties().getString(MidiDeviceInfo.PROPERTY_NAME);
        if (deviceName == null) {
            deviceName = info.getProperties().getString(MidiDeviceInfo.PROPERTY_MANUFACTURER)+", "
                    + info.getProperties().getString(MidiDeviceInfo.PROPERTY_PRODUCT);
        }

        return deviceName;
    }

    public MidiDevice getDevice() {
        return device;
    }

    private BluetoothMidiPort findDevice(MidiDeviceInfo info) {
        return connectedDeviceMap.get(info);
    }

    private boolean isDeviceConnected(MidiDeviceInfo info) {
        return connectedDeviceMap.containsKey(info);
    }

    /**
     * Replaces any earlier listener; null is allowed, since every callback site checks for it.
     */
    public void setEventListener(MidiEventListener listener) {
        eventListener = listener;
    }

    /**
     * Note keys arrive already mapped by parseMidiMessage as 120 minus the MIDI note number, and
     * pitch bend arrives as a float from -1 to just under 1.
     */
    public interface MidiEventListener {

        void onNoteOn(int channel, int midiKey, int velocity);
        void onNoteOff(int channel, int midiKey, int velocity);

        void onControlChange(int channel, int controller, int value);
        void onPitchBend(int channel, float value);

        void onDeviceOpened(MidiDevice device);

        void onDeviceRemoved(MidiDeviceInfo info);

    }

    public interface ConnectionListener {
        /**
         * Called in this class only with false, when the MIDI service is missing.
         */
        void onAvailabilityChanged(boolean connected);

        void onDeviceConnected();

        void onDeviceClosed();
    }

    // Splits raw incoming MIDI bytes into complete messages, handling running status and sysex
    @SuppressLint("NewApi") class MidiInputReceiver extends MidiReceiver {
        /**
         * Data bytes still needed to complete the current channel message.
         */
        private int pendingDataBytes;
        /**
         * Status byte in slot 0 plus up to two data bytes.
         */
        private byte[] messageBuffer = new byte[3];
        private int bufferPos;
        /**
         * The last channel status byte, reused for data bytes that arrive without a new status; 0
         * means none.
         */
        private byte runningStatus;
        /**
         * Kept across onSend calls, so a sysex split over several packets continues in the next
         * one.
         */
        private boolean inSysex;

        @Override
        public void onSend(byte[] data, int offset, int count, long timestamp) {

            // A sysex still open from the previous packet continues from the start of this one.
            int sysexStartOffset = (inSysex) ? offset : -1;

            int msgOffset = offset;

            for(int i = 0; i < count; ++i) {
                byte currentNum = data[msgOffset];
                int fullByte = (currentNum & 0xFF);
                if (fullByte >= 0x80) {
                    if (fullByte >= 0xF8) {
                        // Real-time message.
                        if (inSysex) {
                            // Real-time bytes may appear inside a sysex: the sysex part so far is
                            // delivered first, then the real-time byte alone, and the sysex
                            // restarts after it.
                            parseMidiMessage(data,
                                    sysexStartOffset, msgOffset - sysexStartOffset, timestamp);
                            sysexStartOffset = msgOffset + 1;
                        }
                        parseMidiMessage(data, msgOffset, 1, timestamp);
                    } else if (fullByte < 0xF0) {
                        // Channel status byte, kept as running status
                        runningStatus = currentNum;
                        bufferPos = 1; // slot 0 is reserved for the status byte
                        // Example: 0x90 has length 3, so two data bytes are awaited; slot 0 is
                        // filled from runningStatus when the message completes.
                        pendingDataBytes = MidiMessageLengths.getMessageLength(currentNum) - 1;
                    } else if (fullByte == 0xF0) {
                        // Beginning of System-Exclusive
                        inSysex = true;
                        sysexStartOffset = msgOffset;
                    } else if (fullByte == 0xF7) {
                        // End of System-Exclusive
                        if(inSysex) {
                            parseMidiMessage(data, sysexStartOffset,
                                    msgOffset - sysexStartOffset + 1, timestamp);
                            inSysex = false;
                            sysexStartOffset = -1;
                        } // else ignore a stray end of sysex.
                    } else {
                        // System common message
                        messageBuffer[0] = currentNum;
                        runningStatus = 0; // clear running status
                        bufferPos = 1; // set position in buffer to next available
                        pendingDataBytes = MidiMessageLengths.getMessageLength(currentNum) - 1;
                    }
                } else if (!inSysex && bufferPos < messageBuffer.length) {
                    // data bytes inside a sysex are passed on with the whole sysex block
                    messageBuffer[bufferPos++] = currentNum;

                    --pendingDataBytes;
                    // Trace of 0x90 0x3C 0x64 0x3E 0x64: the third byte completes a note-on,
                    // pendingDataBytes is reset to 2 from the same status, and the last two bytes
                    // form a second note-on without a new status byte.
                    if (pendingDataBytes == 0) {
                        if (runningStatus != 0) {
                            messageBuffer[0] = runningStatus;
                        }
                        parseMidiMessage(messageBuffer, 0, bufferPos, timestamp);
                        pendingDataBytes = MidiMessageLengths.getMessageLength(messageBuffer[0]) - 1;
                        bufferPos = 1; // use running status
                    }
                }

                msgOffset++;
            }
            // A sysex not ended in this packet is delivered in part; inSysex stays true for the
            // next call.
            if (sysexStartOffset >= 0 && (sysexStartOffset < msgOffset)) {
                // dump the rest of the sysex packets
                parseMidiMessage(data, sysexStartOffset, msgOffset - sysexStartOffset, timestamp);
            }
        }

    }

    /**
     * Ordered by the high nibble 0x8 to 0xE of channel status bytes.
     */
    public static final String[] NOTE_NAMES = {
            "NoteOff",
            "NoteOn",
            "PolyTouch",
            "Control",
            "Program",
            "Pressure",
            "Bend"
    };

    /**
     * Indexed by the low nibble of status bytes 0xF0 to 0xFF; empty entries have no name here.
     */
    public static final String[] SYSTEM_NAMES = {
            "",
            "TimeCode",
            "SongPos",
            "",
            "",
            "",
            "TuneReq",
            "EndSysex",
            "TimingClock",
            "",
            "Start",
            "Continue",
            "Stop",
            "",
            "ActiveSensing",
            "Reset"
    };

    /**
     * Acts only on channel status bytes 0x80 to 0xEF, so sysex and real-time blocks give no
     * callback. The kind comes from bits 4 to 6: 0x90 gives 1, 0x80 gives 0, 0xB0 gives 3 and 0xE0
     * gives 6, while the low nibble is the channel. Program change, pressure and poly touch have
     * no case.
     */
    private void parseMidiMessage(byte[] inData, int offset, int len, long timestamp) {
        int dataOffset = offset + 1;
        int msgType = inData[offset] & 0xFF;
        if (msgType < 0xF0 && msgType >= 0x80) {
            //Is a voice message
            int inst = msgType >> 4 & 0x7;
            int channel = (msgType >= 0x80 && msgType < 0xF0) ? (msgType & 0xF) : 0;
            // Reads the second data byte, so a note-on needs three bytes.
            if(inst == 1 && inData[dataOffset+1] == 0) {
                // per spec, a note on message with 0 velocity is the same as a note off message
                inst = 0;
            }

            switch (inst) {
                case 1: // note on
                    // Keys are reversed around 120: note 60 gives 60 and note 72 gives 48. Data
                    // bytes are below 0x80, so the signed byte is never negative.
                    int noteIndex = 120 - (inData[dataOffset]);
                    int velocity = inData[dataOffset+1];

                    new StringBuilder().append("Search22233 On Key Down, Engine listaner == null = ").append(eventListener == null);

                    if (eventListener != null) {
                        eventListener.onNoteOn(channel, noteIndex, velocity);
                    }
                    break;
                case 0: // note off
                    int noteOffIndex = 120 - (inData[dataOffset]);
                    int offVelocity = inData[dataOffset+1];
                    if (eventListener != null) {
                        eventListener.onNoteOff(channel, noteOffIndex, offVelocity);
                    }
                    break;
                case 3: // control change
                    byte controller = inData[dataOffset];
                    byte value = inData[dataOffset+1];

                    if (eventListener != null) {
                        eventListener.onControlChange(channel, controller, value);
                    }
                    break;
                case 6: // pitch bend
                    // Only the high data byte is used and the low one is ignored: 0x40 gives 0,
                    // 0x00 gives -1 and 0x7F gives 63/64.
                    float bendVal = (inData[dataOffset+1] - 64) / (64f);
                    if (eventListener != null) {
                        eventListener.onPitchBend(channel, bendVal);
                    }
                    break;
            }
        }
    }

    /**
     * Without the MIDI service, availability is reported as false and no device callback is
     * registered.
     */
    private void initMidiManager() {
        midiManager = (MidiManager) context.getSystemService(Context.MIDI_SERVICE);

        if (midiManager == null) {
            if (statusListener != null) {
                statusListener.onAvailabilityChanged(false);
            }

            return;
        }

        // check for already connected devices
        MidiDeviceInfo[] devices = midiManager.getDevices();

        // Every device already present goes through openDevice, which skips only virtual ones,
        // before the callback is registered for later changes.
        for (MidiDeviceInfo info : devices) {
            openDevice(info);
        }

        midiManager.registerDeviceCallback(deviceCallback, new Handler(Looper.getMainLooper()));
    }

    private void showToast(String text) {
        DialogHelper.showMessage(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Null is ignored and IOException is swallowed; other exceptions still propagate.
     */
    public void closeQuietly(Closeable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    /**
     * Returns the handler's own list once it exists, so changes made by the caller affect it.
     */
    public List<BluetoothMidiPort> getDevices() {
        if (connectedDevices == null) {
            return new ArrayList<>();
        }

        return connectedDevices;
    }

}
