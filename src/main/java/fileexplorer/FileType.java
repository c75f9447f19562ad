/*
 * Kinds of list rows; the adapter sorts rows in reverse of this declaration order.
 */
package fileexplorer;

public enum FileType {
    FILE,
    DIRECTORY,
    AUDIO,
    MIDI,
    NONE
}
