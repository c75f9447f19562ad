/*
 * Gives the total byte length of a MIDI message, status byte included, from its status byte, and
 * returns 0 for data bytes and for codes without a table entry.
 */
package app.midi;

public class MidiMessageLengths {

    public static final int[] CHANNEL_MESSAGE_LENGTHS =
            new int[] {3, 3, 3, 3, 2, 2, 3};
    /**
     * Empty, so every status from 0xF0 up gets 0.
     */
    public static final int[] SYSTEM_MESSAGE_LENGTHS =
            new int[] {};

    public static int getMessageLength(byte startByte) {
        int inst = (startByte & 0xFF);
        if (inst >= 0xF0) {
            // System message
            int index = inst & 0xF;
            if (index >= SYSTEM_MESSAGE_LENGTHS.length) {
                return 0;
            }
            return SYSTEM_MESSAGE_LENGTHS[index];
        } else if (inst >= 0x80) {
            // Channel message
            int index = (inst >> 4) - 0x08;
            if (index < 0 || index >= CHANNEL_MESSAGE_LENGTHS.length) {
                return 0;
            }
            return CHANNEL_MESSAGE_LENGTHS[index];
        } else {
            // Invalid.
            return 0;
        }
    }

}
