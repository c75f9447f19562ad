package music;

/**
 * The notes of the time/pitch dialog's note list, C0 to B8 in rising order: the name of index i
 * is noteNames[i] + noteSuffixes[i] (e.g. "A" + "4"), the form NativeAudioEngine.freqToNoteCaps
 * gives a frequency.
 */
public final class NoteTable {

    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    private static final int OCTAVES = 9;

    public static final String[] noteNames = new String[NAMES.length * OCTAVES];
    public static final String[] noteSuffixes = new String[NAMES.length * OCTAVES];

    static {
        for (int i = 0; i < noteNames.length; i++) {
            noteNames[i] = NAMES[i % NAMES.length];
            noteSuffixes[i] = Integer.toString(i / NAMES.length);
        }
    }

    private NoteTable() {
    }
}
