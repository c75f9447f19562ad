/*
 * Pairs a Bluetooth device with the MIDI device opened for it, plus counters of its open ports.
 * Two ports are equal exactly when their MIDI devices report equal info, and hashCode follows the
 * same info.
 */
package app.midi;

import android.bluetooth.BluetoothDevice;
import android.media.midi.MidiDevice;

public class BluetoothMidiPort {
    /**
     * Both counters are rebuilt by MidiHandler's device status callback.
     */
    public int openInputPorts;
    public int openOutputPorts;

    public final BluetoothDevice bluetoothDevice;
    public final MidiDevice midiDevice;

    public BluetoothMidiPort(BluetoothDevice device, MidiDevice midiDevice) {
        bluetoothDevice = device;
        this.midiDevice = midiDevice;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof BluetoothMidiPort)) {
            return false;
        }
        MidiDevice otherDevice = ((BluetoothMidiPort) o).midiDevice;
        return midiDevice.getInfo().equals(otherDevice.getInfo());
    }

    @Override public int hashCode() {
        return midiDevice.getInfo().hashCode();
    }
}
